package com.weldabex.stubserver;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The API paths of the chat rooms and the hall: room lists (recommended, favourite, search), a room's
 * settings, favourites, the site account that enters a hall, and the gift catalogue file
 * upload/xml/giftMobile_PID.xml the room downloads. Rooms and their live state are in State.rooms,
 * which RoomServer shares.
 */
class RoomApi {

    /** A room of a hall: its settings and what the chat-room server keeps of it. */
    static class Room {
        final int id;
        final int pid;
        String name;
        String owner;
        String description = "";
        String notice = "";
        String logo = "";
        int size = 500;
        /** Port of the chat-room server, as the hall lists it. */
        int port;
        final Set<String> managers = new HashSet<>();
        /** Uins on mic 1 to 3, null when free, and the mic queue. */
        final String[] mics = new String[3];
        final List<String> queue = new ArrayList<>();
        /** Uin -> millis until which it may not speak or enter. */
        final Map<String, Long> muted = new HashMap<>();
        final Map<String, Long> banned = new HashMap<>();
        final List<String> history = new ArrayList<>();
        long giftVer = 1;
        int broadcastPrice = 100;
        int discount = 100;

        Room(int id, int pid) {
            this.id = id;
            this.pid = pid;
        }
    }

    /** A gift of the catalogue: price in coins. */
    static class Gift {
        final int id;
        final String name;
        final long price;
        final String png;

        Gift(int id, String name, long price) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.png = id + ".png";
        }
    }

    /** Rooms, site accounts, favourites and the gift catalogue. Guarded by the State's lock. */
    static class Rooms {
        final Map<Integer, Room> rooms = new LinkedHashMap<>();
        /** Site account uin -> the user who owns it, and "pid:owner" -> site account uin. */
        final Map<String, String> accountOwner = new HashMap<>();
        final Map<String, String> accounts = new HashMap<>();
        final Map<String, List<Integer>> favorites = new HashMap<>();
        final Map<String, List<Integer>> histories = new HashMap<>();
        final List<Gift> gifts = new ArrayList<>();
        private long nextAccount = 800001;

        Gift gift(int id) {
            for (Gift g : gifts) if (g.id == id) return g;
            return null;
        }

        List<Integer> history(String uin) {
            return histories.computeIfAbsent(uin, k -> new ArrayList<>());
        }

        /** The site account of a user in a hall, made on first use. */
        String account(State state, int pid, String owner) {
            String key = pid + ":" + owner;
            String uin = accounts.get(key);
            if (uin == null) {
                uin = String.valueOf(nextAccount++);
                accounts.put(key, uin);
                accountOwner.put(uin, owner);
                State.User ownerUser = state.users.get(owner);
                State.User account = new State.User(uin);
                account.nick = ownerUser == null ? uin : ownerUser.nick;
                account.password = ownerUser == null ? "" : ownerUser.password;
                state.users.put(uin, account);
            }
            return uin;
        }

        /** Adds a room; a test or the start sets up halls with it. */
        Room addRoom(int id, int pid, String name, String owner, int port) {
            Room room = new Room(id, pid);
            room.name = name;
            room.owner = owner;
            room.port = port;
            rooms.put(id, room);
            return room;
        }
    }

    /** The catalogue file as the room reads it: GBK, GIFT groups of ITEMs. */
    static byte[] catalogue(Rooms rooms, int pid) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<GIFTLE>\n<GIFTSET ver=\"1\"/>\n");
        xml.append("<GIFT NAME=\"礼物\">\n");
        for (Gift g : rooms.gifts) {
            xml.append("<ITEM><ID>").append(g.id).append("</ID><name>").append(g.name).append("</name><png>")
                    .append(g.png).append("</png><price>").append(g.price).append("</price></ITEM>\n");
        }
        xml.append("</GIFT>\n<GIFTSTATIC/>\n</GIFTLE>\n");
        return xml.toString().getBytes(Charset.forName("GBK"));
    }

    static JSONObject roomJson(Room room, Rooms rooms, String uin, int online) throws JSONException {
        List<Integer> fav = uin == null ? null : rooms.favorites.get(uin);
        return new JSONObject().put("roomid", room.id).put("roomname", room.name).put("pid", String.valueOf(room.pid))
                .put("descript", room.description).put("logo", room.logo).put("roomsize", room.size)
                .put("currentuser", online).put("ip", "127.0.0.1").put("port", room.port).put("roomtype", 0)
                .put("serverid", 1).put("ver_room", 1).put("iscollect", fav != null && fav.contains(room.id) ? 1 : 0);
    }

    static void register(ApiServer api, State state) {
        Rooms rooms = state.rooms;
        synchronized (state) {
            if (rooms.gifts.isEmpty()) {
                rooms.gifts.add(new Gift(1, "玫瑰", 10));
                rooms.gifts.add(new Gift(2, "掌声", 50));
                rooms.gifts.add(new Gift(3, "跑车", 1000));
            }
        }
        api.on("mapi/room/recommend.html", req -> {
            int pid = req.intParam("pid_dst", 0);
            int page = Math.max(1, req.intParam("page", 1)), count = req.intParam("page_count", 30);
            JSONArray list = new JSONArray();
            synchronized (state) {
                int i = 0;
                for (Room r : rooms.rooms.values()) {
                    if (r.pid != pid) continue;
                    if (i >= (page - 1) * count && i < page * count) list.put(roomJson(r, rooms, req.param("yule_uin"), 0));
                    i++;
                }
            }
            return new JSONObject().put("roomInfo", list);
        });
        api.on("mapi/room/favorite.html", req -> {
            JSONArray list = new JSONArray();
            synchronized (state) {
                for (int id : rooms.favorites.getOrDefault(req.param("yule_uin"), new ArrayList<>())) {
                    Room r = rooms.rooms.get(id);
                    if (r != null) list.put(roomJson(r, rooms, req.param("yule_uin"), 0).toString());
                }
            }
            return list;
        });
        api.on("mapi/room/search.html", req -> {
            String keyword = req.param("keyword") == null ? "" : req.param("keyword");
            JSONArray list = new JSONArray();
            synchronized (state) {
                for (Room r : rooms.rooms.values()) {
                    if (r.pid == req.intParam("pid_dst", r.pid)
                            && (r.name.contains(keyword) || String.valueOf(r.id).equals(keyword))) {
                        list.put(roomJson(r, rooms, null, 0));
                    }
                }
            }
            return new JSONObject().put("list_num", list.length()).put("dataList", list);
        });
        api.on("mapi/room/collect.html", req -> {
            int type = req.intParam("type", 1);
            int id = req.intParam("roomid", 0);
            String uin = req.require("yule_uin");
            synchronized (state) {
                if (rooms.rooms.get(id) == null) throw new ApiServer.ApiError(2, "no such room");
                List<Integer> fav = rooms.favorites.computeIfAbsent(uin, k -> new ArrayList<>());
                fav.remove(Integer.valueOf(id));
                if (type == 1) fav.add(0, id);
            }
            return new JSONObject().put("type", type);
        });
        api.on("mapi/yule/getRoom.html", req -> {
            synchronized (state) {
                Room r = rooms.rooms.get(req.intParam("roomid", 0));
                if (r == null) throw new ApiServer.ApiError(2, "no such room");
                return new JSONObject().put("roomid", r.id).put("roomtype", 0).put("voicecode1", 32)
                        .put("voicecode2", 32).put("voicecode3", 32).put("maxframeVer", "1").put("roomName", r.name)
                        .put("prgName", "room").put("prgVer", "1").put("maxprgVer", "1").put("frameVer", "1");
            }
        });
        api.on("mapi/site/accountReg.html", req -> {
            String owner = req.require("uin");
            int pid = req.intParam("yule_pid", 0);
            synchronized (state) {
                if (state.users.get(owner) == null) throw new ApiServer.ApiError(2, "no such user");
                String uin = rooms.account(state, pid, owner);
                state.putFile("upload/xml/giftMobile_" + pid + ".xml", catalogue(rooms, pid));
                return new JSONObject().put("uin", uin);
            }
        });
    }
}
