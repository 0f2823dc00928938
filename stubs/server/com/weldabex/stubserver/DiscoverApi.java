/*
 * Handlers registered on the ApiServer read and change the shared State while holding a lock on
 * it. The people lists are all built the same way: each matching user becomes a JSON row through
 * entry, with a great-circle distance in metres from distance, and the rows are cut to one page by
 * page. A near query also saves the asker's own position whenever it sends a non-zero one, so
 * asking moves the asker. In the near, user and rich paths, missing or unparsable coordinates
 * count as 0 through number, and a rich-list user with no saved position gets distance 0. A
 * server-list request that matches no game's room type and site fails with NO_SUCH_GAME.
 */
package com.weldabex.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The API paths of the discover tab: saving a user's position, the people near a position (sex and
 * last-seen filters, pages), the positions of given users, the rich list (3 week, 4 month, 5 friends,
 * ranked by balance), the discover menu entries and the games with their servers. Positions, menu
 * entries and games are kept in State.discover.
 */
public class DiscoverApi {

    /** A user's last saved position; time in seconds since the epoch. */
    public static class Position {
        public double latitude;
        public double longitude;
        public String country = "";
        public String province = "";
        public String city = "";
        public long time;
    }

    /** A game of the discover tab, and the servers each site (pid) runs it on. */
    public static class Game {
        public final int roomType;
        public final String name;
        public final String packageName;
        public String logo = "";
        public String downloadUrl = "";
        public String description = "";
        public int minVersion;
        public final Map<Integer, List<String>> servers = new LinkedHashMap<>();

        public Game(int roomType, String name, String packageName) {
            this.roomType = roomType;
            this.name = name;
            this.packageName = packageName;
        }
    }

    /** What the discover paths answer from. */
    public static class Discover {
        public final Map<String, Position> positions = new LinkedHashMap<>();
        /** Menu entries: title, icon url, page url. */
        public final List<String[]> menu = new ArrayList<>();
        public final List<Game> games = new ArrayList<>();

        /** Saves a user's position as seen now. */
        public Position place(String uin, double latitude, double longitude) {
            Position p = new Position();
            p.latitude = latitude;
            p.longitude = longitude;
            p.time = System.currentTimeMillis() / 1000;
            positions.put(uin, p);
            return p;
        }
    }

    /** retCode of a server list for a site without that game. */
    static final int NO_SUCH_GAME = -200901;

    static void register(ApiServer api, State state) {
        api.on("mapi/position/coordinateSave.html", req -> {
            String uin = req.require("uin");
            synchronized (state) {
                Position p = state.discover.place(uin, Double.parseDouble(req.require("latitude")),
                        Double.parseDouble(req.require("longitude")));
                p.country = value(req.param("country"));
                p.province = value(req.param("province"));
                p.city = value(req.param("city"));
            }
            return "";
        });
        api.on("mapi/position/nearCoordinate.html", req -> {
            String uin = req.require("uin");
            double lat = number(req.param("latitude")), lon = number(req.param("longitude"));
            double radius = number(req.param("distance"));
            int gender = req.intParam("gender", 0);
            long since = (long) number(req.param("time_active"));
            synchronized (state) {
                // the asker is seen where it asks from
                if (lat != 0 || lon != 0) state.discover.place(uin, lat, lon);
                List<JSONObject> found = new ArrayList<>();
                for (Map.Entry<String, Position> e : state.discover.positions.entrySet()) {
                    State.User user = state.users.get(e.getKey());
                    Position p = e.getValue();
                    if (user == null || user.uin.equals(uin) || (gender != 0 && user.gender != gender) || p.time < since) continue;
                    double dis = distance(lat, lon, p.latitude, p.longitude);
                    if (radius > 0 && dis > radius) continue;
                    found.add(entry(state, user, p, dis));
                }
                found.sort(Comparator.comparingDouble(o -> o.optDouble("dis")));
                return page(found, req);
            }
        });
        api.on("mapi/position/userCoordinate.html", req -> {
            String uin = req.require("uin");
            double lat = number(req.param("latitude")), lon = number(req.param("longitude"));
            double radius = number(req.param("distance"));
            synchronized (state) {
                Position mine = state.discover.positions.get(uin);
                if (lat == 0 && lon == 0 && mine != null) {
                    lat = mine.latitude;
                    lon = mine.longitude;
                }
                List<JSONObject> found = new ArrayList<>();
                // uin_dst is a list as Java prints it: "[100001, 100002]"
                for (String dst : value(req.param("uin_dst")).replaceAll("[\\[\\] ]", "").split(",")) {
                    State.User user = state.users.get(dst);
                    Position p = state.discover.positions.get(dst);
                    if (user == null || p == null) continue;
                    double dis = distance(lat, lon, p.latitude, p.longitude);
                    if (radius > 0 && dis > radius) continue;
                    found.add(entry(state, user, p, dis));
                }
                return page(found, req);
            }
        });
        api.on("mapi/rank/rich.html", req -> {
            String uin = req.require("uin");
            int type = req.intParam("type", 3);
            int gender = req.intParam("gender", 0);
            double lat = number(req.param("latitude")), lon = number(req.param("longitude"));
            long now = System.currentTimeMillis() / 1000;
            synchronized (state) {
                State.User me = state.users.get(uin);
                List<State.User> ranked = new ArrayList<>();
                for (State.User user : state.users.values()) {
                    Position p = state.discover.positions.get(user.uin);
                    if (gender != 0 && user.gender != gender) continue;
                    if (type == 5) {
                        // friends: the caller and its friends
                        if (me == null || !(user == me || me.friends.contains(user.uin))) continue;
                    } else {
                        // week and month: the users seen in the last 7 or 30 days
                        long days = type == 4 ? 30 : 7;
                        if (p == null || p.time < now - days * 86400) continue;
                    }
                    ranked.add(user);
                }
                ranked.sort((a, b) -> Long.compare(b.money, a.money));
                List<JSONObject> list = new ArrayList<>();
                for (State.User user : ranked) {
                    Position p = state.discover.positions.get(user.uin);
                    list.add(entry(state, user, p, p == null ? 0 : distance(lat, lon, p.latitude, p.longitude)));
                }
                return page(list, req);
            }
        });
        api.on("mapi/ads/menu.html", req -> {
            synchronized (state) {
                JSONArray list = new JSONArray();
                for (String[] m : state.discover.menu) {
                    list.put(new JSONObject().put("title", m[0]).put("icon", m[1]).put("url", m[2]));
                }
                return list;
            }
        });
        api.on("mapi/game/list.html", req -> {
            synchronized (state) {
                JSONArray list = new JSONArray();
                for (Game g : state.discover.games) {
                    list.put(new JSONObject().put("roomtype", g.roomType).put("roomname", g.name).put("logo", g.logo)
                            .put("android_package_name", g.packageName).put("android_download_url", g.downloadUrl)
                            .put("descr", g.description).put("ver_int", g.minVersion));
                }
                return new JSONObject().put("list_num", list.length()).put("dataList", list);
            }
        });
        api.on("mapi/game/serverList.html", req -> {
            int pid = req.intParam("yule_pid", 0);
            int roomType = req.intParam("roomtype", -1);
            synchronized (state) {
                for (Game g : state.discover.games) {
                    List<String> servers = g.servers.get(pid);
                    if (g.roomType != roomType || servers == null) continue;
                    return new JSONObject().put("yule_pid", pid).put("roomtype", roomType).put("roomname", g.name)
                            .put("dataList", new JSONArray(servers));
                }
            }
            throw new ApiServer.ApiError(NO_SUCH_GAME, "no such game");
        });
    }

    /** One user of a people list, with every key the app's list parsers read. */
    private static JSONObject entry(State state, State.User user, Position p, double dis) throws Exception {
        Integer face = state.customFace.get(user.uin);
        return new JSONObject().put("pid", 1).put("uin", user.uin).put("nickname", user.nick).put("gender", user.gender)
                .put("time_add", p == null ? 0 : p.time).put("dis", Math.round(dis))
                .put("latitude", p == null ? 0 : p.latitude).put("longitude", p == null ? 0 : p.longitude)
                .put("customface", face == null ? 0 : face).put("birthday", "").put("signature", "").put("age", 0)
                .put("career", 0).put("hasAlbum", 0).put("charm_lv", 0).put("charm", 0).put("rankValue", 0)
                .put("wealth_lv", 0).put("wealth", user.money);
    }

    /** Page "page" (from 1) of "page_count" entries (20 by default), as {list_num, dataList}. */
    private static JSONObject page(List<JSONObject> all, ApiServer.Request req) throws Exception {
        int size = Math.max(1, req.intParam("page_count", 20));
        int from = (Math.max(1, req.intParam("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < all.size() && i < from + size; i++) list.put(all.get(i));
        return new JSONObject().put("list_num", list.length()).put("dataList", list);
    }

    /** Metres between two positions on the earth's surface. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String value(String text) {
        return text == null ? "" : text;
    }
}
