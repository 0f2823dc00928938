package com.weldabex.stubserver;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The API paths of the start, the uploads and the statistics reports.
 */
class BaseApi {

    static void register(ApiServer api, State state) {
        api.on("mapi/version/info.html", req -> {
            synchronized (state) {
                byte[] pkg = state.files.get(state.releasePath);
                return new JSONObject()
                        .put("version", state.releaseVersion)
                        .put("md5", pkg == null ? "" : md5(pkg))
                        .put("url", req.origin + "/" + state.releasePath)
                        .put("description", state.releaseDescription);
            }
        });
        // Positions as the app reads them: 1 upload, 2 download, 3 hall, 5 web API, 9 emoticons, 10 images.
        // The hosts are the service's own names; the app's host setting maps them to this server.
        api.on("mapi/yule/url.html", req -> ApiServer.array("http://upload.app.example", "http://upload.app.example/",
                "http://hall.app.example/", "", "http://api.app.example", "", "", "", "http://emo.app.example/",
                "http://img.app.example/"));
        // Asked columns of each user; a column's value comes as the text of a JSON array, which the
        // app strips of its two bracket-and-quote characters at each end ("bind_tel": the bound phone).
        api.on("mapi/user/batch.html", req -> {
            JSONObject infos = new JSONObject();
            synchronized (state) {
                for (String uin : req.require("uinlist").split(",")) {
                    State.User user = state.users.get(uin.trim());
                    if (user != null) {
                        String phone = "bind_tel".equals(req.param("queryColumns")) && user.phone != null ? user.phone : "";
                        infos.put(user.uin, new JSONArray().put(phone).toString());
                    }
                }
            }
            return new JSONObject().put("uinInfos", infos);
        });
        api.on("mapi/ads/switch.html", req -> new JSONObject().put("ads", state.adsSwitch));
        api.on("mapi/statistics/report/index?", req -> {
            String uin = req.require("uin");
            synchronized (state) {
                state.statistics.add(new String[] {uin, new String(req.body, java.nio.charset.StandardCharsets.UTF_8)});
            }
            return "";
        });
        api.on("mapi/tbimage/customface?", req -> {
            String uin = req.require("uin");
            byte[] file = req.files.get("userfile0");
            if (file == null) throw new ApiError(2, "no file");
            int ver;
            synchronized (state) {
                Integer old = state.customFace.get(uin);
                ver = old == null || old < 3 ? 3 : old + 2;
                state.customFace.put(uin, ver);
                state.putFile(avatarPath(uin, ver), file);
            }
            return new JSONObject().put("ver", ver);
        });
        api.on("mapi/tbimage/upload?", req -> {
            String uin = req.require("uin");
            String type = req.param("type") == null ? "album" : req.param("type");
            if (req.files.isEmpty()) throw new ApiError(2, "no file");
            JSONArray list = new JSONArray();
            for (byte[] file : req.files.values()) {
                String key;
                // an AMR recording keeps its kind and its length in seconds; anything else is an image
                int seconds = amrSeconds(file);
                String ext = seconds < 0 ? "jpg" : "amr";
                synchronized (state) {
                    key = "upload/" + type + "/" + uin + "/" + (state.files.size() + 1);
                    state.putFile(key + "." + ext, file);
                }
                int w = 0, h = 0;
                try {
                    BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
                    if (img != null) {
                        w = img.getWidth();
                        h = img.getHeight();
                    }
                } catch (Exception e) {
                    // not an image: kept with no size
                }
                JSONObject info = new JSONObject().put("width", w).put("height", h)
                        .put("time_add", System.currentTimeMillis() / 1000);
                if (seconds >= 0) info.put("duration", seconds);
                // the app builds the image's URL as image host + info_key + "." + type
                list.put(new JSONObject().put("info_key", key).put("type", ext).put("sourceinfo", info.toString()));
            }
            // a room report's picture is answered as the room reads it: {"error":0,"message":[...]}
            if ("report".equals(type)) return new ApiServer.Raw(new JSONObject().put("error", 0).put("message", list).toString());
            return list;
        });
    }

    /** The seconds of an AMR-NB file (20 ms frames, each as long as its mode says), or -1 when it is none. */
    static int amrSeconds(byte[] file) {
        byte[] magic = "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        if (file.length < magic.length || !java.util.Arrays.equals(java.util.Arrays.copyOf(file, magic.length), magic)) return -1;
        int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        int frames = 0;
        for (int i = magic.length; i < file.length; i += 1 + sizes[(file[i] >> 3) & 0x0f]) frames++;
        return Math.round(frames * 20 / 1000f);
    }

    /** The path of a user's avatar of a version, as the app builds it after the image host. */
    static String avatarPath(String uin, int ver) {
        long u = Long.parseLong(uin.trim());
        String mid = String.valueOf(u / 1000);
        if (mid.length() > 3) mid = mid.substring(mid.length() - 3);
        return "avator/1/" + (u / 1000 / 1000) + "/" + mid + "/" + u + "/" + ((ver - 1) / 2) + ".jpg";
    }

    static String md5(byte[] data) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class ApiError extends ApiServer.ApiError {
        ApiError(int code, String message) {
            super(code, message);
        }
    }
}
