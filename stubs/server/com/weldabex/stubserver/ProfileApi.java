package com.weldabex.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The API paths of profiles: a user's photo wall and its version, the profile's extra levels, fan
 * and praise counts, following, reporting a user once a day, the nicks and remarks of a list of
 * users, the bound phone of a batch of users, the balance and top-up orders. The profile fields a user saves through the IM
 * info update are kept here too and shown in mapi/user/personInfo.
 */
class ProfileApi {

    /** retCode of a second report by the same user on the same day. */
    static final int REPORTED_TODAY = 24;

    public static class Profiles {
        /** Fields saved through MOBILE_IM_MOBILE_INFO_UPDATE, by uin, under personInfo's keys. */
        public final Map<String, JSONObject> info = new LinkedHashMap<>();
        /** Photo wall entries {info_key, type} by uin, and the wall's version. */
        public final Map<String, List<JSONObject>> photos = new LinkedHashMap<>();
        public final Map<String, Integer> photoVer = new LinkedHashMap<>();
        /** Follower uin -> the uins it follows. */
        public final Map<String, Set<String>> follows = new LinkedHashMap<>();
        /** "reporter/reported/day" of each report of a user. */
        public final Set<String> reports = new LinkedHashSet<>();
        /** Top-up orders: order number -> "uin/goodsID"; payment is not rebuilt, so none is ever paid. */
        public final Map<String, String> orders = new LinkedHashMap<>();

        /** Applies an info update (a JSON object of personInfo keys) to a user. */
        void apply(State.User user, String text) throws Exception {
            JSONObject update = new JSONObject(text);
            JSONObject kept = info.computeIfAbsent(user.uin, k -> new JSONObject());
            for (Iterator<String> it = update.keys(); it.hasNext(); ) {
                String key = it.next();
                kept.put(key, update.get(key));
            }
            if (update.has("nick")) user.nick = update.getString("nick");
            if (update.has("gender")) user.gender = update.getInt("gender");
            user.userInfoVer = (int) (System.currentTimeMillis() / 1000);
        }

        /** Puts a user's saved fields over a profile built for personInfo. */
        void fill(State.User user, JSONObject profile) throws Exception {
            JSONObject kept = info.get(user.uin);
            if (kept == null) return;
            for (Iterator<String> it = kept.keys(); it.hasNext(); ) {
                String key = it.next();
                // personInfo sends the text fields as strings
                profile.put(key, profile.opt(key) instanceof String ? String.valueOf(kept.get(key)) : kept.get(key));
            }
        }

        /** The user's saved auth setting (0 anyone may add, 1 with validation, 2 no one); unsaved, 1 as the app's own. */
        int auth(State.User user) {
            JSONObject kept = info.get(user.uin);
            return kept == null ? 1 : kept.optInt("auth", 1);
        }

        int followers(String uin) {
            int n = 0;
            for (Set<String> s : follows.values()) if (s.contains(uin)) n++;
            return n;
        }
    }

    static void register(ApiServer api, State state) {
        Profiles p = state.profiles;
        api.on("mapi/user/photoVer.html", req -> {
            String uin = req.require("uin_dst");
            synchronized (state) {
                JSONArray list = new JSONArray();
                for (JSONObject photo : p.photos.getOrDefault(uin, new ArrayList<>())) list.put(photo);
                return new JSONObject().put("photo_ver", String.valueOf(p.photoVer.getOrDefault(uin, 0)))
                        .put("photo_name", list);
            }
        });
        api.on("mapi/user/updatePhoto.html", req -> {
            String uin = req.require("uin");
            JSONArray given = new JSONArray(req.require("photoList"));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < given.length(); i++) {
                Object entry = given.get(i);
                JSONObject photo = entry instanceof JSONObject ? (JSONObject) entry : new JSONObject(entry.toString());
                list.add(new JSONObject().put("info_key", photo.getString("info_key")).put("type", photo.getString("type")));
            }
            synchronized (state) {
                p.photos.put(uin, list);
                int ver = p.photoVer.getOrDefault(uin, 0) + 1;
                p.photoVer.put(uin, ver);
                return new JSONObject().put("photo_ver", String.valueOf(ver));
            }
        });
        api.on("mapi/user/getUserExt.html", req -> {
            synchronized (state) {
                State.User user = state.users.get(req.require("uin_dst"));
                if (user == null) throw new ApiServer.ApiError(-200001, "no such user");
                return new JSONObject().put("charm", "0").put("charm_level", 0).put("charm_next", "")
                        .put("wealth", "0").put("wealth_level", 0).put("wealth_next", "")
                        .put("active_day_level", user.level).put("active_day_next", "").put("onlineTime", 0L)
                        .put("lastLoginTime", System.currentTimeMillis() / 1000);
            }
        });
        api.on("mapi/user/fansTotal.html", req -> {
            String uin = req.require("uin_dst");
            synchronized (state) {
                int praise = 0;
                for (TuiboApi.Post post : state.posts.posts) {
                    if (post.uin.equals(uin)) praise += post.praisers.size();
                }
                return new JSONObject().put("fans_num", p.followers(uin)).put("total_praise_num", praise);
            }
        });
        // type 1: whether the caller follows uin_dst, as 1 or 0
        api.on("mapi/follow/list.html", req -> {
            String uin = req.require("uin_dst");
            synchronized (state) {
                Set<String> followed = p.follows.get(req.require("uin"));
                return followed != null && followed.contains(uin) ? 1 : 0;
            }
        });
        // status 1 follows uin_dst, 0 stops following
        api.on("mapi/follow/index.html", req -> {
            String me = req.require("uin");
            String uin = req.require("uin_dst");
            synchronized (state) {
                if (!state.users.containsKey(uin)) throw new ApiServer.ApiError(-200001, "no such user");
                Set<String> followed = p.follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
                if (req.intParam("status", 1) == 1) {
                    followed.add(uin);
                } else {
                    followed.remove(uin);
                }
                return "";
            }
        });
        // the app sends the reported uin as pid_reporter and uin_reporter; the reporter is the caller
        api.on("mapi/report/user.html", req -> {
            String key = req.require("uin") + "/" + req.require("uin_reporter") + "/"
                    + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            synchronized (state) {
                if (!p.reports.add(key)) throw new ApiServer.ApiError(REPORTED_TODAY, "reported today");
                return "";
            }
        });
        // the caller's balance and levels
        api.on("mapi/user/leftMoney.html", req -> {
            synchronized (state) {
                State.User user = state.users.get(req.uin());
                if (user == null) throw new ApiServer.ApiError(-200001, "no such user");
                return new JSONObject().put("money", String.valueOf(user.money)).put("received", "0").put("accstat", 0)
                        .put("charm", "0").put("charm_level", 0).put("charm_next", "").put("wealth", "0")
                        .put("wealth_level", 0).put("wealth_next", "").put("money_level", 0);
            }
        });
        // a top-up order for one of the products; the balance changes only when an order is paid
        api.on("mapi/order/generate.html", req -> {
            String goods = req.require("goodsID");
            synchronized (state) {
                String orderNum = String.valueOf(100000 + p.orders.size());
                p.orders.put(orderNum, req.uin() + "/" + goods);
                return new JSONObject().put("orderNum", orderNum);
            }
        });
        // nick, avatar version and the caller's remark of each uin in "[uin, uin]"
        api.on("mapi/user/friendInfo.html", req -> {
            JSONArray list = new JSONArray();
            synchronized (state) {
                State.User viewer = state.users.get(req.uin());
                for (String uin : req.require("uin_dst").replaceAll("[\\[\\]\" ]", "").split(",")) {
                    State.User user = state.users.get(uin);
                    if (user == null) continue;
                    String mark = viewer == null ? null : viewer.remarks.get(uin);
                    Integer face = state.customFace.get(uin);
                    list.put(new JSONObject().put("uin", uin).put("nick", user.nick).put("friendMark", mark == null ? "" : mark)
                            .put("customface", face == null ? 0 : face));
                }
            }
            return new JSONObject().put("dataList", list);
        });
        api.on("mapi/user/batch.html", req -> {
            JSONObject infos = new JSONObject();
            synchronized (state) {
                for (String uin : req.require("uinlist").replaceAll("[\\[\\]\" ]", "").split(",")) {
                    State.User user = state.users.get(uin);
                    if (user != null) infos.put(uin, new JSONArray().put(user.phone == null ? "" : user.phone).toString());
                }
            }
            return new JSONObject().put("uinInfos", infos);
        });
    }
}
