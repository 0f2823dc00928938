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
 * settings, favourites, the site account that enters a hall, the gift catalogue file
 * upload/xml/giftMobile_PID.xml the room downloads, the gifts a user asks to be added by gifts, and
 * the rooms' reports.
 * Rooms and their live state are in State.rooms, which RoomServer shares. A hall's banners, the sites' logos and the gifts' pictures are served too.
 */
public class RoomApi {

    /** A room of a hall: its settings and what the chat-room server keeps of it. */
    public static class Room {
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
        public final Set<String> managers = new HashSet<>();
        /** Uins on mic 1 to 3, null when free, and the mic queue. */
        final String[] mics = new String[3];
        final List<String> queue = new ArrayList<>();
        /** Uin -> millis until which it may not speak or enter. */
        final Map<String, Long> muted = new HashMap<>();
        public final Map<String, Long> banned = new HashMap<>();
        public final List<String> history = new ArrayList<>();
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

    /** A site (public account) whose hall holds rooms of its pid. */
    public static class Site {
        final int pid;
        String fullname;
        String notice = "";
        String moneyName = "乐豆";
        int level = 1;
        int logoVer = 1;
        String created = "2020-01-01 00:00:00";

        Site(int pid, String fullname) {
            this.pid = pid;
            this.fullname = fullname;
        }
    }

    /**
     * A room reported from its more menu (举报): by whom, and the room as the reporter saw it: its
     * owner, its members by rank (named as the app sends them), its mics and the key of the picture
     * uploaded for it.
     */
    public static class Report {
        public final int room;
        public final String reporter;
        public final String owner;
        public final Map<String, String> members = new LinkedHashMap<>();
        public final String mics;
        public final String picture;

        Report(int room, String reporter, String owner, String mics, String picture) {
            this.room = room;
            this.reporter = reporter;
            this.owner = owner;
            this.mics = mics;
            this.picture = picture;
        }
    }

    /** Rooms, site accounts, favourites and the gift catalogue. Guarded by the State's lock. */
    public static class Rooms {
        final Map<Integer, Room> rooms = new LinkedHashMap<>();
        /** Site account uin -> the user who owns it, and "pid:owner" -> the site accounts he holds in that hall, the earliest first. */
        final Map<String, String> accountOwner = new HashMap<>();
        public final Map<String, List<String>> accounts = new HashMap<>();
        final Map<String, List<Integer>> favorites = new HashMap<>();
        final Map<String, List<Integer>> histories = new HashMap<>();
        final List<Gift> gifts = new ArrayList<>();
        final Map<Integer, Site> sites = new LinkedHashMap<>();
        /** Uin -> pids of the sites it follows. */
        final Map<String, List<Integer>> follows = new HashMap<>();
        /** Gifts given in the rooms: {pid, sender uin, cost, millis}, for a hall's fans ranking. */
        public final List<Object[]> spent = new ArrayList<>();
        /** The rooms' reports, oldest first. */
        public final List<Report> reports = new ArrayList<>();
        /** How many are in a room now: the chat-room server counts its members. */
        java.util.function.ToIntFunction<Room> online = r -> 0;
        private long nextAccount = 800001;

        Gift gift(int id) {
            for (Gift g : gifts) if (g.id == id) return g;
            return null;
        }

        List<Integer> history(String uin) {
            return histories.computeIfAbsent(uin, k -> new ArrayList<>());
        }

        /** The site accounts a user holds in a hall, the earliest first. */
        List<String> held(int pid, String owner) {
            return accounts.computeIfAbsent(pid + ":" + owner, k -> new ArrayList<>());
        }

        /** The site account of a user in a hall (the earliest he holds), made on first use. */
        public String account(State state, int pid, String owner) {
            if (held(pid, owner).isEmpty()) {
                String uin = String.valueOf(nextAccount++);
                held(pid, owner).add(uin);
                accountOwner.put(uin, owner);
                State.User ownerUser = state.users.get(owner);
                State.User account = new State.User(uin);
                account.nick = ownerUser == null ? uin : ownerUser.nick;
                account.password = ownerUser == null ? "" : ownerUser.password;
                state.users.put(uin, account);
            }
            return held(pid, owner).get(0);
        }

        /** Adds a site; a test or the start sets up halls with it. */
        public Site addSite(int pid, String fullname) {
            Site site = new Site(pid, fullname);
            sites.put(pid, site);
            return site;
        }

        int roomCount(int pid) {
            int n = 0;
            for (Room r : rooms.values()) if (r.pid == pid) n++;
            return n;
        }

        /** Told (earlier holder, pid, account) when a user takes a site account over; the IM server tells her. */
        interface Taken { void from(String holder, int pid, String account) throws JSONException; }
        Taken taken = (holder, pid, account) -> { };

        /** Binds a site account to a user beside any others he holds in that hall; its earlier holder keeps it no more there, and is told. */
        void bind(int pid, String owner, String account) throws JSONException {
            String earlier = accountOwner.get(account);
            accounts.getOrDefault(pid + ":" + earlier, new ArrayList<>()).remove(account);
            if (!held(pid, owner).contains(account)) held(pid, owner).add(account);
            accountOwner.put(account, owner);
            if (earlier != null && !earlier.equals(owner)) taken.from(earlier, pid, account);
        }

        /** Adds a room; a test or the start sets up halls with it. */
        public Room addRoom(int id, int pid, String name, String owner, int port) {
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

    static JSONObject roomJson(Room room, Rooms rooms, String uin) throws JSONException {
        List<Integer> fav = uin == null ? null : rooms.favorites.get(uin);
        return new JSONObject().put("roomid", room.id).put("roomname", room.name).put("pid", String.valueOf(room.pid))
                .put("descript", room.description).put("logo", room.logo).put("roomsize", room.size)
                .put("currentuser", rooms.online.applyAsInt(room)).put("ip", "127.0.0.1").put("port", room.port).put("roomtype", 0)
                .put("serverid", 1).put("ver_room", 1).put("iscollect", fav != null && fav.contains(room.id) ? 1 : 0);
    }

    /** A gift's picture as the room's gift panel loads it (upload/img/gift/ID/ID.gif): a square of its own colour. */
    static byte[] gif(int id) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_BYTE_INDEXED);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color((70 * id) % 256, 160, (255 - 60 * id) & 255));
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "gif", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A site's logo, site_img/PID.png, kept with the files once the site is listed: a plain square. */
    static void logo(State state, Site site) {
        String path = "site_img/" + site.pid + ".png";
        if (state.getFile(path) == null) state.putFile(path, EmoApi.png(new java.awt.Color(70, 130, 180)));
    }

    /** The asked page (page, page_count) of hall pid_dst's rooms that keep passes. */
    static List<Room> hallPage(Rooms rooms, ApiServer.Request req, java.util.function.Predicate<Room> keep) {
        int pid = req.intParam("pid_dst", 0);
        int page = Math.max(1, req.intParam("page", 1)), count = req.intParam("page_count", 30);
        List<Room> found = new ArrayList<>();
        int i = 0;
        for (Room r : rooms.rooms.values()) {
            if (r.pid != pid || !keep.test(r)) continue;
            if (i >= (page - 1) * count && i < page * count) found.add(r);
            i++;
        }
        return found;
    }

    static void register(ApiServer api, State state) {
        Rooms rooms = state.rooms;
        synchronized (state) {
            if (rooms.gifts.isEmpty()) {
                rooms.gifts.add(new Gift(1, "玫瑰", 10));
                rooms.gifts.add(new Gift(2, "掌声", 50));
                rooms.gifts.add(new Gift(3, "跑车", 1000));
            }
            // a demo hall for a person driving the app: its rooms belong to the first account made
            if (rooms.sites.isEmpty()) {
                rooms.addSite(1, "示例大厅").notice = "欢迎";
                rooms.addRoom(101, 1, "音乐房", "100001", 8900);
                rooms.addRoom(102, 1, "聊天房", "100001", 8900);
            }
        }
        api.on("mapi/room/recommend.html", req -> {
            JSONArray list = new JSONArray();
            synchronized (state) {
                for (Room r : hallPage(rooms, req, r -> true)) list.put(roomJson(r, rooms, req.param("yule_uin")));
            }
            return new JSONObject().put("roomInfo", list);
        });
        api.on("mapi/room/favorite.html", req -> {
            JSONArray list = new JSONArray();
            synchronized (state) {
                for (int id : rooms.favorites.getOrDefault(req.param("yule_uin"), new ArrayList<>())) {
                    Room r = rooms.rooms.get(id);
                    if (r != null) list.put(roomJson(r, rooms, req.param("yule_uin")).toString());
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
                        list.put(roomJson(r, rooms, null));
                    }
                }
            }
            return new JSONObject().put("list_num", list.length()).put("dataList", list);
        });
        // a hall's scrolling banners: its rooms that have a logo picture
        api.on("mapi/room/hallScroll.html", req -> {
            JSONArray list = new JSONArray();
            synchronized (state) {
                for (Room r : hallPage(rooms, req, r -> !r.logo.isEmpty())) {
                    list.put(new JSONObject().put("img", r.logo).put("title", r.name).put("roomid", String.valueOf(r.id)));
                }
            }
            return new JSONObject().put("dataList", list);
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
        // a hall's fans: who gave the most in its rooms today (type 1) or in the last 7 days (type 2)
        api.on("mapi/rank/hall.html", req -> {
            int pid = req.intParam("pid_dst", 0);
            long since = req.intParam("type", 1) == 2 ? System.currentTimeMillis() - 7 * 86400000L
                    : System.currentTimeMillis() - 86400000L;
            int page = Math.max(1, req.intParam("page", 1)), count = req.intParam("page_count", 20);
            JSONArray list = new JSONArray();
            synchronized (state) {
                Map<String, Long> totals = new LinkedHashMap<>();
                for (Object[] g : rooms.spent) {
                    if ((Integer) g[0] == pid && (Long) g[3] >= since) totals.merge((String) g[1], (Long) g[2], Long::sum);
                }
                List<Map.Entry<String, Long>> sorted = new ArrayList<>(totals.entrySet());
                sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                for (int i = (page - 1) * count; i < Math.min(sorted.size(), page * count); i++) {
                    String uin = sorted.get(i).getKey();
                    State.User u = state.users.get(uin);
                    list.put(new JSONObject().put("uin", uin).put("nick", u == null ? uin : u.nick)
                            .put("level", u == null ? 1 : u.level).put("customface", 0).put("lordlevel", 0).put("rich", 0)
                            .put("expense", String.valueOf(sorted.get(i).getValue())).put("pid", pid));
                }
            }
            return new JSONObject().put("dataList", list);
        });
        api.on("mapi/yule/getRoom.html", req -> {
            synchronized (state) {
                Room r = rooms.rooms.get(req.intParam("roomid", 0));
                if (r == null) throw new ApiServer.ApiError(2, "no such room");
                // the room's gift panel downloads its hall's catalogue next
                state.putFile("upload/xml/giftMobile_" + r.pid + ".xml", catalogue(rooms, r.pid));
                for (Gift g : rooms.gifts) state.putFile("upload/img/gift/" + g.id + "/" + g.id + ".gif", gif(g.id));
                return new JSONObject().put("roomid", r.id).put("roomtype", 0).put("voicecode1", 32)
                        .put("voicecode2", 32).put("voicecode3", 32).put("maxframeVer", "1").put("roomName", r.name)
                        .put("prgName", "room").put("prgVer", "1").put("maxprgVer", "1").put("frameVer", "1");
            }
        });
        // a room's report: kept and printed; answered as the room reads it, its message ending in how
        // many times the reporter has reported that room ("举报成功-N")
        api.on("api.php?act=addUserReport", req -> {
            String reporter = req.require("uin");
            Report report;
            String name;
            int count = 0;
            synchronized (state) {
                Room r = rooms.rooms.get(req.intParam("roomid", 0));
                if (r == null) return new ApiServer.Raw(new JSONObject().put("error", 2).put("message", "no such room").toString());
                name = r.name;
                report = new Report(r.id, reporter, req.param("ownuin"), req.param("micinfo"), req.param("imgpath"));
                for (String rank : new String[] {"assistant", "areas", "subareas", "magers", "staffs"}) {
                    report.members.put(rank, req.param(rank) == null ? "" : req.param(rank));
                }
                rooms.reports.add(report);
                for (Report earlier : rooms.reports) {
                    if (earlier.room == r.id && earlier.reporter.equals(reporter)) count++;
                }
            }
            byte[] picture = state.getFile(report.picture + ".jpg");
            System.out.println("Report of room " + report.room + " (" + name + ") by " + reporter + ": owner " + report.owner + ", members "
                    + report.members + ", mics " + report.mics + ", picture " + report.picture
                    + (picture == null ? " (not uploaded)" : " (" + req.origin + "/" + report.picture + ".jpg, " + picture.length + " bytes)"));
            return new ApiServer.Raw(new JSONObject().put("error", 0).put("message", "举报成功-" + count).toString());
        });
        // ---- public accounts: the sites a user follows, a site's detail, follow, bind ----
        api.on("mapi/yule/myFollow.html", req -> {
            String uin = req.require("uin");
            JSONArray list = new JSONArray();
            synchronized (state) {
                for (int pid : rooms.follows.getOrDefault(uin, new ArrayList<>())) {
                    Site site = rooms.sites.get(pid);
                    if (site == null) continue;
                    logo(state, site);
                    List<String> held = rooms.held(pid, uin);
                    list.put(new JSONObject().put("lt_logo", site.logoVer).put("notice", site.notice)
                            .put("level", site.level).put("moneyname", site.moneyName).put("pid", pid)
                            .put("uin", held.isEmpty() ? "0" : held.get(0)).put("create_time", site.created)
                            .put("fullname", site.fullname).put("uinlist", new JSONArray(held)));
                }
            }
            return new JSONObject().put("ver_follow_site", System.currentTimeMillis() / 1000).put("dataList", list);
        });
        api.on("mapi/yule/index.html", req -> {
            int pid = req.intParam("yule_pid", 0);
            if (req.param("keyword") != null && req.param("yule_pid") == null) {
                // the public-account search: sites whose name holds the keyword or whose pid it is
                String keyword = req.param("keyword");
                int page = Math.max(1, req.intParam("page", 1)), count = req.intParam("page_count", 20);
                JSONArray list = new JSONArray();
                synchronized (state) {
                    List<Integer> followed = rooms.follows.getOrDefault(req.uin(), new ArrayList<>());
                    int i = 0;
                    for (Site site : rooms.sites.values()) {
                        if (!site.fullname.contains(keyword) && !String.valueOf(site.pid).equals(keyword)) continue;
                        if (i >= (page - 1) * count && i < page * count) {
                            logo(state, site);
                            list.put(new JSONObject().put("pid", site.pid).put("level", site.level)
                                    .put("lt_logo", String.valueOf(site.logoVer)).put("create_time", site.created)
                                    .put("follow_status", followed.contains(site.pid) ? 1 : 0).put("notice", site.notice)
                                    .put("fullname", site.fullname));
                        }
                        i++;
                    }
                }
                return new JSONObject().put("sum_num", list.length()).put("dataList", list);
            }
            synchronized (state) {
                Site site = rooms.sites.get(pid);
                if (site == null) throw new ApiServer.ApiError(2, "no such site");
                logo(state, site);
                boolean followed = rooms.follows.getOrDefault(req.uin(), new ArrayList<>()).contains(pid);
                return new JSONObject().put("dataList", new JSONObject().put("room_num", rooms.roomCount(pid))
                        .put("pid", pid).put("level", site.level).put("lt_logo", String.valueOf(site.logoVer))
                        .put("create_time", site.created).put("follow_status", followed ? 1 : 0)
                        .put("notice", site.notice).put("fullname", site.fullname));
            }
        });
        api.on("mapi/yule/follow.html", req -> {
            String uin = req.require("uin");
            int pid = req.intParam("yule_pid", 0);
            synchronized (state) {
                if (rooms.sites.get(pid) == null) throw new ApiServer.ApiError(2, "no such site");
                List<Integer> follows = rooms.follows.computeIfAbsent(uin, k -> new ArrayList<>());
                if (!follows.contains(pid)) follows.add(pid);
                return new JSONObject().put("pid", pid).put("uin", rooms.account(state, pid, uin));
            }
        });
        api.on("mapi/site/modifyBind.html", req -> {
            String owner = req.require("uin");
            int pid = req.intParam("yule_pid", 0);
            String account = req.param("yule_uin");
            synchronized (state) {
                if (req.intParam("query_type", 1) == 2) {
                    // unbind: the user keeps that site account no more (his others in that hall stay)
                    rooms.held(pid, owner).remove(account);
                    rooms.accountOwner.remove(account);
                    return new JSONObject().put("uin", account);
                }
                State.User user = account == null ? null : state.users.get(account);
                // the codes of the app's own site-account login: 1 no account, 2 wrong password, each
                // answered with its message (the request chain shows a refusal's retData)
                if (user == null) throw new ApiServer.ApiError(1, "账号不存在").with("账号不存在");
                if (!user.password.equals(req.param("passwd"))) throw new ApiServer.ApiError(2, "密码错误").with("密码错误");
                String boundTo = rooms.accountOwner.get(account);
                if (boundTo != null && !boundTo.equals(owner) && req.intParam("is_bind", 0) != 1) {
                    // the bind screen offers to take the account over from the user named by lt_uin
                    throw new ApiServer.ApiError(-200801, "账号已被绑定").with(new JSONObject().put("lt_uin", boundTo));
                }
                rooms.bind(pid, owner, account);
                return new JSONObject().put("uin", account);
            }
        });
        // the charm a user asks of whoever adds him by gifts: his saved "sendCnt" setting, 0 when unset
        api.on("mapi/gift/gid.html", req -> {
            synchronized (state) {
                State.User user = state.users.get(req.require("uin_dst"));
                if (user == null) throw new ApiServer.ApiError(2, "no such user");
                JSONObject kept = state.profiles.info.get(user.uin);
                return new JSONObject().put("sendCnt", String.valueOf(kept == null ? 0 : kept.optInt("sendCnt")));
            }
        });
        api.on("mapi/site/accountReg.html", req -> {
            String owner = req.require("uin");
            int pid = req.intParam("yule_pid", 0);
            synchronized (state) {
                if (state.users.get(owner) == null) throw new ApiServer.ApiError(2, "no such user");
                String uin = rooms.account(state, pid, owner);
                return new JSONObject().put("uin", uin);
            }
        });
    }
}
