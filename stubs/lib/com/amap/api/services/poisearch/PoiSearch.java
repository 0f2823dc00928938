// Stand-in for AMap's search SDK PoiSearch (not served): answers keyword and nearby searches from a
// small list of places it keeps, a page at a time, on the main thread like the real search.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    /** The places kept: name, address, type, and offset north and east in metres from CENTER. */
    public static final LatLonPoint CENTER = new LatLonPoint(39.9087, 116.3975);
    private static final Object[][] PLACES = {
            {"人民广场", "中心大街1号", "风景名胜", 120, 80},
            {"中心书店", "中心大街18号", "购物服务", 250, -60},
            {"老街面馆", "老街3号", "餐饮服务", -90, 150},
            {"河畔咖啡", "滨河路7号", "餐饮服务", 300, 420},
            {"城市图书馆", "文化路2号", "科教文化服务", -400, -200},
            {"第一中学", "文化路10号", "科教文化服务", -520, -260},
            {"市人民医院", "健康路5号", "医疗保健服务", 700, 100},
            {"东门超市", "东门路12号", "购物服务", 60, 900},
            {"西山公园", "西山路", "风景名胜", -200, -1500},
            {"火车站", "站前路1号", "交通设施服务", 1800, 300},
            {"长途汽车站", "站前路9号", "交通设施服务", 1750, 450},
            {"中心银行", "金融街1号", "金融保险服务", 180, 220},
            {"星光电影院", "中心大街30号", "体育休闲服务", 320, -120},
            {"体育馆", "体育路1号", "体育休闲服务", -900, 600},
            {"市政府", "政务路1号", "政府机构及社会团体", 50, -300},
            {"阳光小区", "阳光路8号", "商务住宅", -650, 350},
            {"绿地花园", "绿地路2号", "商务住宅", 1100, -800},
            {"快捷酒店", "站前路20号", "住宿服务", 1650, 250},
            {"汽车维修中心", "工业路6号", "汽车维修", -1300, -900},
            {"加油站", "环城路88号", "汽车服务", 2100, -1200},
            {"邮局", "中心大街22号", "生活服务", 140, 40},
            {"科技公司", "软件园1号", "公司企业", 2500, 1900},
            {"夜市小吃街", "老街", "餐饮服务", -150, 260},
            {"湖边茶馆", "湖滨路3号", "餐饮服务", 2700, -2200},
            {"公共厕所", "中心大街", "公共设施", 100, 10},
    };

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Empty in this stub: the discount and group-buy limits never change the results.
         */
        public void setLimitDiscount(boolean limit) {
        }

        public void setLimitGroupbuy(boolean limit) {
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is unused and the query's city is never read, so every search covers only the
     * places in PLACES, whatever city it asks for, unlike AMap's online search.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public PoiResult searchPOI() {
        List<PoiItem> found = new ArrayList<PoiItem>();
        final LatLonPoint from = bound != null && bound.center != null ? bound.center : CENTER;
        for (int i = 0; i < PLACES.length; i++) {
            Object[] p = PLACES[i];
            // Places sit at fixed offsets from CENTER, not from the bound's centre. For example,
            // 120 m north and 80 m east give about +0.00108° latitude and +0.00094° longitude,
            // since a degree of longitude there spans about 85,200 m.
            PoiItem item = new PoiItem("poi" + i, new LatLonPoint(
                    CENTER.getLatitude() + ((Integer) p[3]) / 111000.0,
                    CENTER.getLongitude() + ((Integer) p[4]) / (111000.0 * Math.cos(Math.toRadians(CENTER.getLatitude())))),
                    (String) p[0], (String) p[1]);
            item.setTypeDes((String) p[2]);
            if (matches(item) && (bound == null || distance(from, item.getLatLonPoint()) <= bound.radius)) {
                found.add(item);
            }
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(from, a.getLatLonPoint()), distance(from, b.getLatLonPoint()));
                }
            });
        }
        int start = Math.min(query.pageNum * query.pageSize, found.size());
        int end = Math.min(start + query.pageSize, found.size());
        int pages = (found.size() + query.pageSize - 1) / query.pageSize;
        return new PoiResult(query, new ArrayList<PoiItem>(found.subList(start, end)), pages);
    }

    /** The query is one or more words joined by "|"; a place matches when any word is in its name, address or type. */
    private boolean matches(PoiItem item) {
        String text = query.query == null || query.query.isEmpty() ? query.category : query.query;
        if (text == null || text.isEmpty()) {
            return true;
        }
        for (String word : text.split("\\|")) {
            if (!word.isEmpty() && (item.getTitle().contains(word) || item.getSnippet().contains(word)
                    || item.getTypeDes().contains(word) || word.contains(item.getTypeDes()))) {
                return true;
            }
        }
        return false;
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dy = (a.getLatitude() - b.getLatitude()) * 111000.0;
        double dx = (a.getLongitude() - b.getLongitude()) * 111000.0 * Math.cos(Math.toRadians(a.getLatitude()));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Runs the whole search on the calling thread and only posts the result, with code 0, to the
     * main thread, whereas AMap's search runs off the calling thread.
     */
    public void searchPOIAsyn() {
        final PoiResult result = searchPOI();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            }
        });
    }
}
