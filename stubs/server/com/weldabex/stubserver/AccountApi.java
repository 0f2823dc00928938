package com.weldabex.stubserver;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The API paths of the account: SMS codes (the code goes to State.smsCodes and the server's output,
 * where a person or a test reads it, in place of a text message), registration, the SMS-code login
 * check (its token becomes the user's one-time IM password), a user's profile, the devices users are
 * online on, binding another phone, and what a scan of a PC's code asks (its key, the account, its binding).
 */
class AccountApi {

    /** retCodes the app tells apart: a number already registered, a number not registered. */
    static final int ALREADY_REGISTERED = -500002, NOT_REGISTERED = -500003, WRONG_CODE = -500001;
    /** retCode of a profile asked for a uin or number of no user, which the add-friend search tells as such. */
    static final int NO_SUCH_USER = -100010;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer api, State state) {
        api.on("mapi/mobile/sendMsg.html", req -> {
            String mobile = req.require("mobile");
            String code = String.format("%04d", RANDOM.nextInt(10000));
            synchronized (state) {
                state.smsCodes.put(mobile, code);
            }
            System.out.println("SMS code for " + mobile + ": " + code);
            // the app acts on an answer with data only
            return new JSONObject().put("mobile", mobile);
        });
        api.on("mapi/register/check.html", req -> {
            String mobile = req.require("mobile");
            synchronized (state) {
                checkCode(state, mobile, req.require("captcha"), false);
                if (state.findUser(mobile) != null) throw new ApiServer.ApiError(ALREADY_REGISTERED, "already registered").with("already registered");
                return new JSONObject().put("mobile", mobile);
            }
        });
        api.on("mapi/register/user.html", req -> {
            String mobile = req.require("mobile");
            synchronized (state) {
                if (state.findUser(mobile) != null) throw new ApiServer.ApiError(ALREADY_REGISTERED, "already registered").with("already registered");
                State.User user = state.addUser(mobile);
                user.nick = req.param("name") == null ? "" : req.param("name");
                user.gender = req.intParam("gender", 0);
                state.smsCodes.remove(mobile);
                return user.uin;
            }
        });
        api.on("mapi/login/check.html", req -> {
            String mobile = req.require("mobile");
            synchronized (state) {
                State.User user = state.findUser(mobile);
                if (user == null) throw new ApiServer.ApiError(NOT_REGISTERED, "not registered").with("not registered");
                checkCode(state, mobile, req.require("captcha"), true);
                user.mobileToken = req.require("telPasswd");
                return new JSONObject().put("pid", 1).put("uin", user.uin);
            }
        });
        // uin_dst is a uin or, from the add-friend search, a phone number
        api.on("mapi/user/personInfo", req -> {
            synchronized (state) {
                State.User user = state.findUser(req.require("uin_dst"));
                if (user == null) throw new ApiServer.ApiError(NO_SUCH_USER, "no such user");
                return profile(state, user, state.users.get(req.uin()));
            }
        });
        // the device each user of "[uin, uin]" is logged in on over IM (devicetype 0: offline)
        api.on("mapi/user/onlineDevice.html", req -> {
            JSONArray uins = new JSONArray(req.require("uinlist"));
            JSONArray list = new JSONArray();
            synchronized (state) {
                for (int i = 0; i < uins.length(); i++) {
                    State.User user = state.users.get(String.valueOf(uins.get(i)));
                    if (user != null) {
                        list.put(new JSONObject().put("uin", user.uin).put("terminal_type", user.deviceName)
                                .put("devicetype", user.deviceType));
                    }
                }
            }
            return new JSONObject().put("dataList", list);
        });
        // ---- a PC's code scanned: its key's lifetime, the account's site info and its binding ----
        // "0" while the key of a code the PC showed is alive, "1" once it has expired or is unknown
        api.on("mapi/yule/checkPwdTime", req -> {
            String key = req.require("tel_passwd");
            synchronized (state) {
                Long shown = state.pcKeys.get(key);
                return shown != null && System.currentTimeMillis() - shown < State.PC_KEY_LIFE_MS ? "0" : "1";
            }
        });
        // the account's nick and avatar version, with its site's name and currency (RoomApi's sites)
        api.on("mapi/yule/site.html", req -> {
            synchronized (state) {
                State.User user = state.users.get(req.require("yule_uin"));
                RoomApi.Site site = state.rooms.sites.get(req.intParam("yule_pid", 0));
                if (user == null || site == null) throw new ApiServer.ApiError(2, "no such account");
                Integer face = state.customFace.get(user.uin);
                return new JSONObject().put("nick", user.nick).put("fullname", site.fullname)
                        .put("customface", String.valueOf(face == null ? 0 : face)).put("moneyname", site.moneyName);
            }
        });
        // a site account's page in its hall (a room member's, or a user's own): its profile under that pid
        api.on("mapi/user/info.html", req -> {
            synchronized (state) {
                State.User user = state.users.get(req.require("yule_uin"));
                int pid = req.intParam("yule_pid", 0);
                if (user == null || state.rooms.sites.get(pid) == null) throw new ApiServer.ApiError(2, "no such account");
                return profile(state, user, state.users.get(req.uin())).put("pid", String.valueOf(pid));
            }
        });
        // the user a site account is bound to (lt_pid/lt_uin); all four empty when it is bound to none
        api.on("mapi/yule/getBind.html", req -> {
            String account = req.require("yule_uin");
            int pid = req.intParam("yule_pid", 0);
            synchronized (state) {
                String owner = state.rooms.accountOwner.get(account);
                boolean bound = owner != null && state.rooms.held(pid, owner).contains(account);
                return new JSONObject().put("pid", bound ? String.valueOf(pid) : "").put("uin", bound ? account : "")
                        .put("lt_pid", bound ? "1" : "").put("lt_uin", bound ? owner : "");
            }
        });
        api.on("mapi/mobile/bind.html", req -> {
            String mobile = req.require("mobile");
            synchronized (state) {
                State.User user = state.users.get(req.require("uin"));
                if (user == null) throw new ApiServer.ApiError(NOT_REGISTERED, "not registered").with("not registered");
                State.User other = state.findUser(mobile);
                if (other != null && other != user) throw new ApiServer.ApiError(ALREADY_REGISTERED, "already registered").with("already registered");
                checkCode(state, mobile, req.require("captcha"), true);
                user.phone = mobile;
                return "";
            }
        });
    }

    /** A user's profile as the app's profile parser reads it (every key it requires). */
    static JSONObject profile(State state, State.User user, State.User viewer) throws Exception {
        JSONObject p = new JSONObject();
        for (String key : new String[] {"province", "oldMsgId", "city", "country", "email", "promoteid", "address",
                "zipcode", "tel", "college", "profession", "homepage", "intro", "enterTitle", "enterpic", "received",
                "lordEnd", "carTitle", "carUrl", "carExpire", "charm_next", "wealth_next", "active_day_next", "hobby",
                "company", "wallpaper", "birthdate", "bankmoney", "terminal_type", "user_symbol", "name", "signature", "regtime"}) {
            p.put(key, "");
        }
        p.put("auth", 1);   // friend requests with validation until the user saves another setting
        for (String key : new String[] {"face", "age", "locked", "hide", "usertype", "blood", "lordLevel",
                "levelEndTime", "accstat", "flowinout", "level2", "levelEndTime2", "companyMgr", "car_default",
                "charm_level", "wealth_level", "active_day_level", "major_group", "money_level", "level_rich",
                "sort_rich", "friend_giftid"}) {
            p.put(key, 0);
        }
        Integer face = state.customFace.get(user.uin);
        p.put("uin", user.uin).put("pid", "1").put("nick", user.nick).put("gender", user.gender)
                .put("level", user.level).put("money", String.valueOf(user.money)).put("onlineTime", 0L)
                .put("customface", face == null ? 0 : face).put("charm", "0").put("wealth", "0").put("active_day", "0")
                .put("lastLoginTime", String.valueOf(System.currentTimeMillis() / 1000))
                .put("ver_user_info", String.valueOf(user.userInfoVer)).put("bind_tel", user.phone)
                .put("remark", viewer == null || viewer.remarks.get(user.uin) == null ? "" : viewer.remarks.get(user.uin));
        state.profiles.fill(user, p);
        return p;
    }

    private static void checkCode(State state, String mobile, String code, boolean use) throws ApiServer.ApiError {
        if (!code.equals(state.smsCodes.get(mobile))) throw new ApiServer.ApiError(WRONG_CODE, "wrong code").with("wrong code");
        if (use) state.smsCodes.remove(mobile);
    }
}
