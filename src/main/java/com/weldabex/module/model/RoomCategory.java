/*
 * Models one room category and builds category lists from server JSON. parseList reads the
 * "dataMap" array of a response and hands each element to parseFromJson, which copies its keys
 * into a new object through the setters. Missing keys never fail an element, because parseFromJson
 * uses only opt lookups.
 */
package com.weldabex.module.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.weldabex.utils.AppLog;

public class RoomCategory implements Serializable {
    private static final long serialVersionId = -893021184272085459L;

    private int fid; // 上级分类id
    private int id; // 分类id
    private int partnerId; // 渠道号
    private int sortIndex; // 排序
    private int regionMgr; // 大区管理员
    private String name; // 名称

    public RoomCategory() {
        super();
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getRegionMgr() {
        return regionMgr;
    }

    public void setRegionMgr(int regionMgr) {
        this.regionMgr = regionMgr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * optInt gives 0 and optString gives an empty string for an absent key, so {"id":3} yields id
     * 3, every other int 0 and name "". A null argument throws NullPointerException.
     */
    public static RoomCategory parseFromJson(JSONObject dataMap) {
        RoomCategory category = new RoomCategory();

        int fid = dataMap.optInt("fid"); // 上级分类id
        int id = dataMap.optInt("id"); // 分类id
        int partnerId = dataMap.optInt("partnerid"); // 渠道号
        // The "xh" key is the one that fills sortIndex.
        int xh = dataMap.optInt("xh"); // 排序
        int regionMgr = dataMap.optInt("regionMgr"); // 大区管理员
        String name = dataMap.optString("name"); // 名称

        category.setFid(fid);
        category.setId(id);
        category.setPartnerId(partnerId);
        category.setSortIndex(xh);
        category.setRegionMgr(regionMgr);
        category.setName(name);

        return category;
    }

    /**
     * The result is never null. Any exception, including a missing "dataMap" key or unparsable
     * text, is logged, and the list parsed so far is returned, possibly empty. Order follows the
     * array and duplicates are kept.
     */
    public static ArrayList<RoomCategory> parseList(String jsonData) {
        ArrayList<RoomCategory> list = new ArrayList<RoomCategory>();

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray dataArrays = jsonObject.getJSONArray("dataMap");
            JSONObject dataMap;
            for (int i = 0; i < dataArrays.length(); i++) {
                dataMap = dataArrays.getJSONObject(i);
                RoomCategory category = parseFromJson(dataMap);
                list.add(category);
            }

        } catch (Exception ex) {
            AppLog.log("JSON", "解析房间分类异常");
        }

        return list;
    }
}
