/*
 * Shows a pager of banner images in one of three modes. Floating mode starts hidden and only shows
 * anything while the host-prefixed "setAdsSwitch" preference is non-zero. It fills from a file
 * cache and, when LoginLogic's loginMode is 2, from getAdsInfo. Category and level modes fill from
 * the banner JSON stored on the hall's contact and refresh it through getHallScroll. Every load
 * replaces ads, clears views, rebuilds one ImageView per banner and starts the auto-scroll thread
 * when there is more than one page. currentPage and autoScroll are shared with the page listener,
 * the scroll task and the handler.
 */
package com.weldabex.module.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.data.HallBanner;
import com.weldabex.data.PagedResult;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.R;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsView extends FrameLayout implements View.OnClickListener, LoginCallback {
    /**
     * Tag for AppLog lines; the image listeners log under it too.
     */
    final String logTag = this.getClass().getSimpleName();
    private int mode = 0;     //1=浮层，2=分类，3=等级
    public static final int MODE_FLOATING = 1;
    public static final int MODE_CATEGORY = 2;
    public static final int MODE_LEVEL = 3;

    private int hallId;

    private Contact publicDetail;
    private ArrayList<View> views;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    private TextView categoryTitle;
    private TextView levelTitle;

    /**
     * Used by category and level modes: the default hall picture stands in while loading, for an
     * empty URI and on failure. RGB_565 stores two bytes per pixel.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_public_home_pic)
            .showImageForEmptyUri(R.drawable.default_public_home_pic)
            .showImageOnFail(R.drawable.default_public_home_pic)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Floating-mode options: the same caching and pixel format but no placeholder, so a floating
     * banner stays blank until its image arrives.
     */
    DisplayImageOptions plainDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Banners currently shown; every reload clears and refills this list before the views are
     * rebuilt from it.
     */
    private List<HallBanner> ads = new ArrayList<HallBanner>();

    /**
     * Page index shared by the page listener, the scroll task's increment and the scroll handler.
     */
    int currentPage = 0;
    private ViewPager.OnPageChangeListener pageChangeListener = new AdsPageChangeListener(this);

    /**
     * Read by the scroll thread on each loop; setting it false ends the loop after the current
     * sleep.
     */
    boolean autoScroll = true;
    private Runnable scrollTask = new AdsScrollTask(this);
    Handler scrollHandler = new AdsScrollHandler(this);

    /**
     * Registered only in floating mode, from createHeader.
     */
    private SwitchResultReceiver switchReceiver;

    public interface AdsCallback {
        void onLoaded();

        void onClose();
    }

    AdsCallback callback;

    private Context context;
    /**
     * Path of the floating-mode cache file; stays null until loadCachedAds runs or a response
     * needs to be saved.
     */
    private File cacheFile;
    private Thread scrollThread;

    public AdsView(Context context) {
        this(context, null);
    }

    public AdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Programmatic constructor; unlike the XML one, it runs init for every mode, level included.
     */
    public AdsView(Context context, int hall_id, int mode) {
        super(context);
        this.hallId = hall_id;
        this.context = context;
        this.mode = mode;
        init();
    }

    /**
     * Level mode skips init in the XML constructor, so this call is what builds its header and
     * banners for the given hall id.
     */
    public void setHallId(int hall_id) {
        this.hallId = hall_id;
        init();
    }

    public AdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdsView);
        // Attribute index 0 of the AdsView styleable gives the mode; it is floating when unset.
        mode = ta.getInt(0, AdsView.MODE_FLOATING);
        ta.recycle();
        if (mode != AdsView.MODE_LEVEL) {
            init();
        }

    }

    /**
     * Builds the header first, because populateViews and onResponse write into the pager and the
     * views list that createHeader creates.
     */
    private void init() {
        createHeader();
        if (this.mode == AdsView.MODE_FLOATING) {
            setVisibility(View.GONE);
            // With the switch off, floating mode stops here hidden, with no cached load, no views
            // and no request. A later switch broadcast can still trigger a request.
            if (CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("setAdsSwitch"), 0) == 0) {
                return;
            }
            loadCachedAds();
        } else {
            publicDetail = ContactDaoHelper.getInstance().getSiteByPid(this.hallId);
            // A missing contact passes an empty string to parseBanners. An empty result is
            // replaced by one placeholder banner pointing at the default drawable, so these modes
            // start with one page.
            List<HallBanner> topNews = HallBanner.parseBanners(publicDetail != null ? publicDetail.getProfile().getBannerJson() : "");
            if (topNews.size() == 0) {
                HallBanner banner = new HallBanner();
                banner.imgUrl = "drawable://" + R.drawable.default_public_home_pic;
                ads.add(banner);
            } else {
                ads.clear();
                ads.addAll(topNews);
            }
        }
        // Cached or stored banners are shown first; requestAds then asks the server for fresh
        // ones.
        populateViews();
        requestAds();
    }

    /**
     * Inflates head_the_hall, wires its pager to an adapter over views, and sizes the pager per
     * mode.
     */
    private void createHeader() {

        LayoutInflater mInflater = LayoutInflater.from(context);
        LinearLayout topicHall = (LinearLayout) mInflater.inflate(R.layout.head_the_hall, null, false);

        viewPager = (ViewPager) topicHall.findViewById(R.id.vp_public_head);
        views = new ArrayList<View>();
        pagerAdapter = new AdsPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        if (mode == AdsView.MODE_FLOATING) {
            // Lets a later switch change trigger requestAds without rebuilding the view.
            switchReceiver = new SwitchResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.weldabex.module.onswitchresult");
            context.registerReceiver(switchReceiver, filter);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            // Floating banners are a fixed 50dp strip with a visible close icon.
            layoutParams.height = DensityUtil.dipToPx(context, 50.0F);
            viewPager.setLayoutParams(layoutParams);

            ImageView ivClose = (ImageView) topicHall.findViewById(R.id.iv_close);
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new AdsCloseClickListener(this));
        } else {
            // Other modes size the pager to the placeholder drawable's intrinsic height.
            int height = getResources().getDrawable(R.drawable.default_public_home_pic).getIntrinsicHeight();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.height = height;
            viewPager.setLayoutParams(layoutParams);
            if (mode == AdsView.MODE_CATEGORY) {
                categoryTitle = (TextView) topicHall.findViewById(R.id.tv_category_head);
                categoryTitle.setVisibility(View.VISIBLE);
                topicHall.findViewById(R.id.ll_cate_the_hall).setVisibility(View.VISIBLE);

            } else if (mode == AdsView.MODE_LEVEL) {
                topicHall.findViewById(R.id.tv_level_head_detail).setVisibility(View.VISIBLE);   //等级
                levelTitle = (TextView) topicHall.findViewById(R.id.tv_level_head_detail);
            }
        }
        addView(topicHall);
    }

    /**
     * Appends one ImageView per entry of ads; callers that reload clear views first.
     */
    private void populateViews() {
        if (mode == AdsView.MODE_FLOATING) {
            // Same switch check as init, so server results are not shown while floating ads are
            // switched off.
            if (CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("setAdsSwitch"), 0) == 0) {
                return;
            }
            int cc = ads.size();
            for (int i = 0; i < cc; i++) {
                HallBanner hallBanner = ads.get(i);
                String subtitle = hallBanner.subtitle;
                String img_url = hallBanner.imgUrl;
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The floating tag is subtitle, which onResponse fills from contentUrl; onClick
                // opens it as the link.
                image.setTag(subtitle);
                image.setOnClickListener(this);
                ImageLoader.getInstance().displayImage(img_url, image, plainDisplayOptions,
                        new AdsImageLoadedListener(this));
                views.add(image);
            }
        } else {
            for (int i = 0; i < ads.size(); i++) {
                ImageView image = new ImageView(context);
                if (mode == AdsView.MODE_CATEGORY) {
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (mode == AdsView.MODE_LEVEL) {
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                image.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Here the tag is the image URL itself, so a tap opens the image address in the
                // web view.
                image.setTag(ads.get(i).imgUrl);
                image.setOnClickListener(this);
                ImageLoader.getInstance().displayImage(ads.get(i).imgUrl, image, displayOptions,
                        new AdsImageShowListener(this));

                views.add(image);
            }
        }
        // The adapter is notified before the scroll starts, so its count matches views when the
        // task wraps.
        pagerAdapter.notifyDataSetChanged();
        // One page or none gives no auto-scroll. For example, three banners start the thread,
        // while the placeholder alone does not.
        if (views.size() > 1) {
            autoScroll = true;
            scrollThread = new Thread(scrollTask);
            scrollThread.start();
        } else {
            autoScroll = false;
        }
    }

    /**
     * Reads the serialized PagedResult from doc/ads_content.dat under the app cache dir, creating
     * the directory on first use, and appends its list to ads. Returns true only when that leaves
     * ads non-empty.
     */
    private boolean loadCachedAds() {
        String cacheDirPath = context.getCacheDir() + File.separator + "doc/";
        cacheFile = new File(cacheDirPath);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        cacheDirPath += File.separator + "ads_content.dat";
        cacheFile = new File(cacheDirPath);
        PagedResult<List<HallBanner>> cachedResult = (PagedResult<List<HallBanner>>) WeldabexApp.getInstance()
                .loadObject(cacheFile);
        if (null != cachedResult && null != cachedResult.getList()) {
            ads.addAll(cachedResult.getList());
            if (!ads.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        // A JSONObject tag opens its "url" field and does nothing when that field is empty. Any
        // other tag is turned into a URL with toString and opened with sharing enabled.
        if (o instanceof JSONObject) {
            String url = ((JSONObject) o).optString("url");
            if (!StringUtils.isNullOrEmpty(url)) {
                AppLog.log(logTag, "跳转网页，网址为：" + url);
                Intent intent = new Intent();
                intent.setClass(context, MyWebViewActivity.class);
                intent.putExtra("weburl", url);
                intent.putExtra("isShowBar", true);
                // The transition call casts context to Activity, so this view must be built with
                // an Activity context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.in_from_right, R.anim.no_anim);
            }
        } else {//HallBanner
            String url = o.toString();
            Intent intent = new Intent(context, MyWebViewActivity.class);
            intent.putExtra("weburl", url);
            intent.putExtra("isShowBar", true);
            intent.putExtra("needShare", true);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                    R.anim.no_anim);
        }
    }

    /**
     * Ignored outside category mode or when the title view was never found.
     */
    public void setCategoryTitle(String title) {
        if (mode == AdsView.MODE_CATEGORY && null != categoryTitle) {
            categoryTitle.setText(title);
        }
    }

    public void setLevelTitle(String leveTitle) {
        if (mode == AdsView.MODE_LEVEL && null != levelTitle) {
            levelTitle.setText(leveTitle);
        }
    }

    /**
     * Only floating mode registers, so other modes skip the call; the owner must call this when it
     * is done with a floating view.
     */
    public void unregisterReceiver() {
        if (switchReceiver != null)
            context.unregisterReceiver(switchReceiver);
    }

    /**
     * Turning scrolling off also removes queued increment posts and scroll messages, so no pending
     * jump happens after the call.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (!autoScroll && null != scrollHandler) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Results come back through onResponse. Floating mode requests only when loginMode is 2;
     * category and level request the hall's scroll list by hallId.
     */
    public void requestAds() {
        switch (mode) {
            case MODE_FLOATING:
                if (LoginLogic.getInstance().loginMode == 2) {
                    ApiRequests.getAdsInfo(context, this);
                }
                break;
            case MODE_CATEGORY:
            case MODE_LEVEL:
                ApiRequests.getHallScroll(context, "" + hallId, "2,3", "1", 30, 1, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestCancelled(String logURL, String responseBody) {

    }

    @Override
    public void onResponse(String logURL, String responseBody, ErrorInfo error) {
        // Any non-zero error code is dropped, and the current banners stay.
        if (error.code == 0) {
            AppLog.log(logTag, "广告结果：" + responseBody);
            // The request path tells the two replies apart: the hall scroll list, or, for anything
            // else, the floating ads array.
            if (logURL.equals("mapi/room/hallScroll.html")) {
                if (mode == AdsView.MODE_CATEGORY || mode == AdsView.MODE_LEVEL) {
                    List<HallBanner> topNews = HallBanner.parseBanners(responseBody);
                    ads.clear();
                    ads.addAll(topNews);
                    // views is emptied and the adapter notified before populateViews refills it,
                    // so the pager drops the old pages first.
                    views.clear();
                    pagerAdapter.notifyDataSetChanged();
                    populateViews();
                    // Only a non-empty reply is saved into the contact's banner JSON, so init can
                    // show it next time without a request.
                    if (ads.size() != 0) {
                        if (null != publicDetail) {
                            publicDetail.getProfile().setBannerJson(responseBody);
                            ContactService.getInstance().saveContact(publicDetail, true);
                        }
                    }
                }
            } else {
                try {
                    JSONArray adsJA = new JSONArray(responseBody);
                    int adsLen = adsJA.length();
                    // Cleared before parsing. A missing field or a bad entry throws into the catch
                    // with ads partly refilled, and then neither the views nor the cache are
                    // rebuilt.
                    ads.clear();
                    for (int i = 0; i < adsLen; i++) {
                        JSONObject banner = (JSONObject) adsJA.get(i);
                        HallBanner ad = new HallBanner();
                        // type goes into link and contentUrl into subtitle, which populateViews
                        // uses as the click tag.
                        ad.imgUrl = banner.getString("img_url");
                        ad.link = banner.getString("type");
                        ad.subtitle = banner.getString("contentUrl");
                        ads.add(ad);
                    }
                    views.clear();
                    pagerAdapter.notifyDataSetChanged();
                    populateViews();
                    PagedResult<List<HallBanner>> result = new PagedResult<List<HallBanner>>();
                    result.setList(ads);
                    // cacheFile is still null when loadCachedAds never ran, for example when the
                    // switch was off at init; the same doc/ads_content.dat path is built here.
                    if (null == cacheFile) {
                        File cacheDir = new File(context.getCacheDir() + File.separator + "doc/");
                        cacheDir.mkdirs();
                        cacheFile = new File(context.getCacheDir() + File.separator + "doc/" + File.separator + "ads_content.dat");
                    }
                    // Writes the same PagedResult shape that loadCachedAds reads back.
                    WeldabexApp.getInstance().saveObject(result, cacheFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.log(logTag, "广告JSON解析失败");
                }
            }
        }
    }

    public void setCallback(AdsCallback callback) {
        this.callback = callback;
    }

    /**
     * Listens for the switch-result broadcast and re-requests floating ads when the stored switch
     * is now 1; with any other value it only logs.
     */
    private class SwitchResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.weldabex.module.onswitchresult".equals(intent.getAction())) {
                int adsSwitch = CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("setAdsSwitch"), 0);
                AppLog.log(logTag, "receive broadcast,adsswitch:" + adsSwitch);
                if (adsSwitch == 1) {
                    requestAds();
                }
            }
        }

    }
}
