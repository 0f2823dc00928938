package com.weldabex.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The posts ("tuibo") paths of the API: the feeds, posting, forwarding, likes, comments, notices,
 * share reports and the ads banner, answered from the posts kept in State.posts.
 */
public class TuiboApi {

    /** One post; a forward keeps its source's id in srcId and shows the source's text and pictures. */
    public static class Post {
        public String id;
        public String uin;
        public String nick;
        public String content = "";
        public String imgUrl = "";
        public String poi = "";
        public String longitude = "";
        public String latitude = "";
        public int city;
        public int type;
        public long time;
        public String srcId = "";
        public int shares;
        public final Set<String> praisers = new LinkedHashSet<>();
    }

    public static class Comment {
        public String id;
        public String postId;
        public String uin;
        public String nick;
        public String text;
        public String uinDst = "";
        public String nickDst = "";
        public String pidDst = "";
        public String longitude = "";
        public String latitude = "";
        public long time;
    }

    /** A comment or like on someone's post, for the post author's messages tab. */
    public static class Notice {
        public String owner;
        public int praiseType;
        public Comment comment;
        public Post post;
        public String uin;
        public String nick;
        public long time;
        /** Whether the author has been told of this comment as a new one (notice.html). */
        public boolean told;
    }

    /** The posts' part of State. */
    public static class Posts {
        public final List<Post> posts = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<Notice> notices = new ArrayList<>();
        /** "uin/post id/day" of each report made. */
        public final Set<String> reports = new LinkedHashSet<>();
        public int nextId = 1;
        /** The ads banner: image path among the files, and the path of the page a tap opens. */
        public final List<String[]> ads = new ArrayList<>();
        /** Tells a user that his posts have a new comment or like: the IM server sends him its notice. */
        java.util.function.Consumer<String> reviewNotify = uin -> {};
    }

    static void register(ApiServer api, State state) {
        Posts p = state.posts;
        api.on("mapi/tuibo/index.html", req -> {
            String me = req.uin();
            int condition = req.intParam("condition", 11);
            synchronized (state) {
                List<Post> found = new ArrayList<>();
                State.User user = me == null ? null : state.users.get(me);
                for (int i = p.posts.size() - 1; i >= 0; i--) {
                    Post post = p.posts.get(i);
                    boolean friend = user != null && user.friends.contains(post.uin);
                    if (condition == 7 ? post.id.equals(req.param("article_id"))
                            : condition == 8 ? post.uin.equals(req.param("uin_dst"))
                            : condition == 12 ? friend || post.uin.equals(me)
                            : !friend) {
                        found.add(post);
                    }
                }
                int size = req.intParam("page_count", 24);
                int from = Math.min(found.size(), (Math.max(1, req.intParam("page", 1)) - 1) * size);
                List<Post> page = condition == 7 ? found : found.subList(from, Math.min(found.size(), from + size));
                JSONArray list = new JSONArray();
                JSONArray sources = new JSONArray();
                for (Post post : page) {
                    list.put(article(state, post, me));
                    Post src = find(p, post.srcId);
                    if (src != null) sources.put(article(state, src, me));
                }
                JSONObject result = new JSONObject().put("list_num", list.length()).put("dataList", list)
                        .put("forwardArticleList", sources);
                if (condition == 7 && !page.isEmpty()) {
                    JSONArray praise = new JSONArray();
                    for (String uin : page.get(0).praisers) {
                        praise.put(new JSONObject().put("uin", uin).put("pid", 1).put("customface", face(state, uin)));
                    }
                    result.put("praise", praise);
                }
                return result;
            }
        });
        api.on("mapi/tuibo/add.html", req -> {
            String me = req.require("uin");
            String msg = req.param("msg") == null ? "" : req.param("msg");
            String images = req.param("img_url") == null ? "" : req.param("img_url");
            if (msg.trim().isEmpty() && images.isEmpty()) throw new ApiServer.ApiError(2, "empty post");
            if (msg.length() > 1000) throw new ApiServer.ApiError(3, "post too long");
            synchronized (state) {
                Post post = newPost(state, me);
                post.content = msg;
                post.imgUrl = images(images);
                post.poi = req.param("poi") == null ? "" : req.param("poi");
                post.longitude = req.param("longitude") == null ? "" : req.param("longitude");
                post.latitude = req.param("latitude") == null ? "" : req.param("latitude");
                post.type = req.intParam("type", 0);
                post.city = req.intParam("city", 0);
                return new JSONObject().put("article_id", post.id);
            }
        });
        api.on("mapi/tuibo/forward", req -> {
            String me = req.require("uin");
            synchronized (state) {
                Post src = find(p, req.require("articleid_src"));
                if (src == null) throw new ApiServer.ApiError(4, "no such post");
                if (src.uin.equals(me)) throw new ApiServer.ApiError(5, "own post");
                Post post = newPost(state, me);
                post.srcId = src.id;
                return new JSONObject().put("article_id", post.id);
            }
        });
        api.on("mapi/tuibo/remove.html", req -> {
            String me = req.require("uin");
            synchronized (state) {
                Post post = find(p, req.require("msg_id"));
                if (post == null || !post.uin.equals(me)) throw new ApiServer.ApiError(4, "no such post");
                p.posts.remove(post);
                return new JSONObject().put("msg_id", post.id);
            }
        });
        api.on("mapi/tuibo/vote.html", req -> {
            String me = req.require("uin");
            synchronized (state) {
                Post post = find(p, req.require("article_id"));
                if (post == null) throw new ApiServer.ApiError(4, "no such post");
                if (req.intParam("operation", 1) == 2) {
                    post.praisers.remove(me);
                } else if (post.praisers.add(me) && !post.uin.equals(me)) {
                    notice(state, post.uin, 1, post, null, me);
                }
                return new JSONObject().put("article_id", post.id).put("praise_num", post.praisers.size())
                        .put("is_praise", post.praisers.contains(me) ? 1 : 0);
            }
        });
        api.on("mapi/tuibo/commentTuibo.html", req -> {
            String me = req.require("uin");
            String text = req.require("msg");
            synchronized (state) {
                Post post = find(p, req.require("msg_id"));
                if (post == null) throw new ApiServer.ApiError(4, "no such post");
                Comment c = new Comment();
                c.id = "c" + (p.nextId++);
                c.postId = post.id;
                c.uin = me;
                c.nick = nick(state, me);
                c.text = text;
                c.uinDst = or(req.param("uin_dst"));
                c.nickDst = or(req.param("nick_dst"));
                c.pidDst = or(req.param("pid_dst"));
                c.longitude = or(req.param("longitude"));
                c.latitude = or(req.param("latitude"));
                c.time = System.currentTimeMillis() / 1000;
                p.comments.add(c);
                if (!post.uin.equals(me)) notice(state, post.uin, 2, post, c, me);
                if (!c.uinDst.isEmpty() && !c.uinDst.equals(me) && !c.uinDst.equals(post.uin)) {
                    notice(state, c.uinDst, 2, post, c, me);
                }
                return new JSONObject().put("object_id", c.id).put("msg_id", post.id).put("uin", me).put("pid", 1)
                        .put("msg", text).put("nick", c.nick).put("uin_dst", c.uinDst).put("nick_dst", c.nickDst)
                        .put("pid_dst", c.pidDst).put("img_url", "").put("audio_url", "").put("audio_duration", 0)
                        .put("longitude", c.longitude).put("latitude", c.latitude).put("time_add", c.time);
            }
        });
        api.on("mapi/tuibo/itemCommentsListNew.html", req -> {
            synchronized (state) {
                String postId = req.require("msg_id");
                List<Comment> all = new ArrayList<>();
                for (int i = p.comments.size() - 1; i >= 0; i--) {
                    if (p.comments.get(i).postId.equals(postId)) all.add(p.comments.get(i));
                }
                int size = req.intParam("page_count", 20);
                int from = Math.min(all.size(), (Math.max(1, req.intParam("page", 1)) - 1) * size);
                JSONArray list = new JSONArray();
                for (Comment c : all.subList(from, Math.min(all.size(), from + size))) {
                    list.put(new JSONObject().put("object_id", c.id).put("content", c.text).put("nick", c.nick)
                            .put("nick_dst", c.nickDst).put("uin_dst", c.uinDst).put("time_add", c.time)
                            .put("uin", c.uin).put("pid", 1).put("customface", face(state, c.uin)));
                }
                return new JSONObject().put("msg_num", list.length()).put("dataList", list);
            }
        });
        api.on("mapi/tuibo/removeComment.html", req -> {
            String me = req.require("uin");
            synchronized (state) {
                String id = req.require("object_id");
                for (Iterator<Comment> it = p.comments.iterator(); it.hasNext(); ) {
                    Comment c = it.next();
                    Post post = find(p, c.postId);
                    if (c.id.equals(id) && (c.uin.equals(me) || post != null && post.uin.equals(me))) {
                        it.remove();
                        return new JSONObject().put("object_id", id);
                    }
                }
                throw new ApiServer.ApiError(4, "no such comment");
            }
        });
        api.on("mapi/tuibo/comment.html", req -> {
            String me = req.require("uin");
            synchronized (state) {
                List<Notice> mine = new ArrayList<>();
                for (int i = p.notices.size() - 1; i >= 0; i--) {
                    if (p.notices.get(i).owner.equals(me)) mine.add(p.notices.get(i));
                }
                int size = req.intParam("page_count", 10);
                int from = Math.min(mine.size(), (Math.max(1, req.intParam("page", 1)) - 1) * size);
                JSONArray list = new JSONArray();
                for (Notice n : mine.subList(from, Math.min(mine.size(), from + size))) {
                    Comment c = n.comment;
                    list.put(new JSONObject().put("praise_type", n.praiseType).put("msg_id", n.post.id)
                            .put("img_url", firstImage(p, n.post)).put("object_id", c == null ? "" : c.id)
                            .put("uin", n.uin).put("nick", n.nick).put("pid", 1).put("customface", face(state, n.uin))
                            .put("content", c == null ? "" : c.text).put("time_add", n.time)
                            .put("uin_src", n.post.uin).put("nick_src", nick(state, n.post.uin)).put("pid_src", "1")
                            .put("uin_dst", c == null ? "" : c.uinDst).put("nick_dst", c == null ? "" : c.nickDst)
                            .put("pid_dst", c == null ? "" : c.pidDst));
                }
                return new JSONObject().put("dataList", list);
            }
        });
        api.on("mapi/tuibo/notice.html", req -> {
            String me = req.require("uin");
            synchronized (state) {
                JSONArray list = new JSONArray();
                for (Post post : p.posts) {
                    int count = 0;
                    // each comment is new once: the app adds these counts to those it was told before
                    for (Notice n : p.notices) {
                        if (n.owner.equals(me) && n.post == post && n.praiseType == 2 && !n.told) {
                            n.told = true;
                            count++;
                        }
                    }
                    if (count > 0) {
                        list.put(new JSONObject().put("msg_id", post.id).put("img_url", firstImage(p, post))
                                .put("new_comment_num", String.valueOf(count)));
                    }
                }
                return new JSONObject().put("dataList", list);
            }
        });
        api.on("mapi/report/tuiBo.html", req -> {
            String me = req.require("uin");
            String day = String.valueOf(System.currentTimeMillis() / 86400000L);
            synchronized (state) {
                if (!p.reports.add(me + "/" + req.require("msg_id") + "/" + day)) {
                    throw new ApiServer.ApiError(24, "reported today");
                }
                return "";
            }
        });
        api.on("mapi/tuibo/shareTitle.html", req -> new JSONObject().put("title", "分享一条推播"));
        api.on("mapi/tuibo/share.html", req -> {
            synchronized (state) {
                Post post = find(p, req.param("article_id"));
                if (post != null) post.shares++;
                return new JSONObject().put("share_num", post == null ? 0 : post.shares);
            }
        });
        api.on("mapi/ads/info.html", req -> {
            synchronized (state) {
                JSONArray list = new JSONArray();
                for (String[] ad : p.ads) {
                    list.put(new JSONObject().put("img_url", req.origin + "/" + ad[0]).put("type", "1")
                            .put("contentUrl", req.origin + "/" + ad[1]));
                }
                return list;
            }
        });
        // The place picker's fix: the map service's coordinate conversion (GPS to its own
        // coordinates, x and y in Base64, answered without the envelope), then the city of a point.
        api.on("ag/coord/convert", req -> {
            try {
                double[] bd = com.amap.api.location.LocationManagerProxy.mapCoordinates(Double.parseDouble(req.require("x")), Double.parseDouble(req.require("y")));
                java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
                return new ApiServer.Raw(new JSONObject().put("error", 0)
                        .put("x", b64.encodeToString(String.valueOf(bd[0]).getBytes("UTF-8")))
                        .put("y", b64.encodeToString(String.valueOf(bd[1]).getBytes("UTF-8"))).toString());
            } catch (ApiServer.ApiError | NumberFormatException e) {
                return new ApiServer.Raw(new JSONObject().put("error", 1).toString());
            }
        });
        api.on("mapi/position/gpsCity.html", req -> {
            double lat = Double.parseDouble(req.require("latitude"));
            double lon = Double.parseDouble(req.require("longitude"));
            Object[] nearest = CITIES[0];
            for (Object[] city : CITIES) {
                if (Math.hypot((Double) city[1] - lat, (Double) city[2] - lon)
                        < Math.hypot((Double) nearest[1] - lat, (Double) nearest[2] - lon)) {
                    nearest = city;
                }
            }
            return nearest[0];
        });
        // Two banners to scroll through: solid images kept with the files, and the pages they open;
        // the switch (mapi/ads/switch.html) is on, so the posts tab shows them.
        synchronized (state) {
            state.adsSwitch = 1;
            Color[] colors = {new Color(0x3F7FBF), new Color(0xBF7F3F)};
            for (int i = 0; i < colors.length; i++) {
                String path = "ads/banner" + (i + 1) + ".png";
                String page = "ads/page" + (i + 1) + ".html";
                state.putFile(path, png(colors[i]));
                String title = "Ad " + (i + 1);
                // the page offers sharing as a site's page does: share() hands the app what to share
                api.on(page, req -> new ApiServer.Page(title, "<p>" + title + "</p>").script("function share() {"
                        + " control.callNative(JSON.stringify({title: '" + title + "', content: '" + title + " of the posts tab',"
                        + " imgUrl: '" + req.origin + "/" + path + "', targetUrl: '" + req.origin + "/" + page + "'})); }"));
                p.ads.add(new String[] {path, page});
            }
        }
    }

    /** The cities gpsCity names, with their centres. */
    private static final Object[][] CITIES = {
            {"北京市", 39.9042, 116.4074}, {"上海市", 31.2304, 121.4737}, {"广州市", 23.1291, 113.2644},
            {"深圳市", 22.5431, 114.0579}, {"成都市", 30.5728, 104.0668}, {"武汉市", 30.5928, 114.3055},
            {"西安市", 34.3416, 108.9398}, {"哈尔滨市", 45.8038, 126.5350},
    };

    private static Post newPost(State state, String uin) {
        Post post = new Post();
        post.id = String.valueOf(state.posts.nextId++);
        post.uin = uin;
        post.nick = nick(state, uin);
        post.time = System.currentTimeMillis() / 1000;
        state.posts.posts.add(post);
        return post;
    }

    private static Post find(Posts p, String id) {
        for (Post post : p.posts) {
            if (post.id.equals(id)) return post;
        }
        return null;
    }

    private static void notice(State state, String owner, int praiseType, Post post, Comment c, String from) {
        Notice n = new Notice();
        n.owner = owner;
        n.praiseType = praiseType;
        n.post = post;
        n.comment = c;
        n.uin = from;
        n.nick = nick(state, from);
        n.time = System.currentTimeMillis() / 1000;
        state.posts.notices.add(n);
        state.posts.reviewNotify.accept(owner);
    }

    /** A post as the app parses it; a forward shows its source's text and pictures. */
    private static JSONObject article(State state, Post post, String me) throws Exception {
        Post shown = post.srcId.isEmpty() ? post : find(state.posts, post.srcId);
        State.User author = state.users.get(post.uin);
        int comments = 0;
        for (Comment c : state.posts.comments) {
            if (c.postId.equals(post.id)) comments++;
        }
        return new JSONObject().put("article_id", post.id).put("uin", post.uin).put("nickname", post.nick)
                .put("pid", 1).put("type", post.type).put("award_num", 0).put("audio_duration", 0)
                .put("city", post.city).put("content", shown == null ? "" : shown.content)
                .put("img_url", shown == null ? "" : shown.imgUrl).put("video_url", "")
                .put("is_praise", post.praisers.contains(me) ? 1 : 0).put("praise_num", post.praisers.size())
                .put("comment_num", comments).put("birthdate", "").put("gender", author == null ? 0 : author.gender)
                .put("longitude", post.longitude).put("latitude", post.latitude).put("time_add", post.time)
                .put("customface", face(state, post.uin)).put("articleid_src", post.srcId).put("poi", post.poi);
    }

    /**
     * The pictures of a post as the feed gives them: each with its key and format apart (so that
     * key + "." + format is the uploaded file) and its size as an object.
     */
    private static String images(String uploaded) throws Exception {
        if (uploaded.isEmpty()) return "";
        JSONArray in = new JSONArray(uploaded);
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject img = in.getJSONObject(i);
            String key = img.getString("info_key");
            String type = img.optString("type");
            int dot = key.lastIndexOf('.');
            if (dot > key.lastIndexOf('/')) {
                type = key.substring(dot + 1);
                key = key.substring(0, dot);
            }
            Object info = img.opt("sourceinfo");
            JSONObject size = info instanceof JSONObject ? (JSONObject) info
                    : info instanceof String && ((String) info).startsWith("{") ? new JSONObject((String) info)
                    : new JSONObject().put("width", 1).put("height", 1).put("time_add", System.currentTimeMillis() / 1000);
            if (size.optInt("width") <= 0 || size.optInt("height") <= 0) {
                // a picture of unknown size is shown square
                size.put("width", 1).put("height", 1);
            }
            out.put(new JSONObject().put("info_key", key).put("type", type).put("sourceinfo", size));
        }
        return out.toString();
    }

    private static String firstImage(Posts p, Post post) throws Exception {
        Post shown = post.srcId.isEmpty() ? post : find(p, post.srcId);
        if (shown == null || shown.imgUrl.isEmpty()) return "";
        JSONObject img = new JSONArray(shown.imgUrl).getJSONObject(0);
        return img.getString("info_key") + "." + img.getString("type");
    }

    private static String nick(State state, String uin) {
        State.User user = state.users.get(uin);
        return user == null || user.nick.isEmpty() ? uin : user.nick;
    }

    private static int face(State state, String uin) {
        Integer ver = state.customFace.get(uin);
        return ver == null ? 0 : ver;
    }

    private static String or(String value) {
        return value == null ? "" : value;
    }

    private static byte[] png(Color color) {
        try {
            BufferedImage img = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 640, 200);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
