package com.weldabex.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The emoticon shop paths of the API: the package list (hot or all, by page, or found by a
 * keyword), a package's detail and its download. The server keeps its own small packages in
 * State.emoji; each is served as a zip of its face pictures and the emotion.xml that names them.
 */
class EmoApi {

    /** The package list's types as the app sends them. */
    static final int ALL_TYPE = 0;
    static final int HOT_TYPE = 1;

    static class Pack {
        int id;
        String name;
        /** Coins a face of the package costs to send; 0 is free. */
        long price;
        String keywords;
        String uin = "10000";
        String nick = "shop";
        boolean hot;
        int downloads;
        final List<String> faces = new ArrayList<>();
    }

    /** The shop's packages, by id. */
    static class Packs {
        final List<Pack> all = new ArrayList<>();

        Pack find(int id) {
            for (Pack p : all) {
                if (p.id == id) return p;
            }
            return null;
        }
    }

    private static final String[] WORDS = {"cat", "dog", "smile", "heart", "star"};

    static void register(ApiServer api, State state) {
        synchronized (state) {
            if (state.emoji.all.isEmpty()) {
                // 25 packages: a browse page is 20, so "all" has a second page; the first three are hot.
                for (int i = 1; i <= 25; i++) {
                    Pack p = new Pack();
                    p.id = i;
                    p.name = "Pack " + i;
                    p.price = i % 2 == 0 ? 5 : 1;   // a face's price, paid on each send (the app takes no price of 0)
                    p.keywords = WORDS[(i - 1) % WORDS.length];
                    p.hot = i <= 3;
                    for (int f = 1; f <= 3; f++) p.faces.add("e" + i + "_" + f + ".png");
                    state.emoji.all.add(p);
                    state.putFile(coverPath(p), png(new Color(40 * (i % 6), 200 - 5 * i, 120)));
                    state.putFile(zipPath(p), zip(p));
                    // each face on its own too, where a page shows a pack not yet downloaded
                    for (int f = 0; f < p.faces.size(); f++) {
                        state.putFile("upload/emoji/" + p.id + "/" + p.faces.get(f), face(p, f));
                    }
                }
            }
        }
        api.on("mapi/emoji/packageList", req -> {
            int type = req.intParam("type", ALL_TYPE);
            int size = Math.max(1, req.intParam("page_count", 20));
            int page = Math.max(1, req.intParam("page", 1));
            String keyword = req.param("keyword") == null ? "" : req.param("keyword").trim();
            List<Pack> found = new ArrayList<>();
            synchronized (state) {
                for (Pack p : state.emoji.all) {
                    if (type == HOT_TYPE && !p.hot) continue;
                    if (!keyword.isEmpty() && !p.name.contains(keyword) && !p.keywords.contains(keyword)) continue;
                    found.add(p);
                }
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                    Pack p = found.get(i);
                    list.put(new JSONObject().put("id", p.id).put("name", p.name).put("price", String.valueOf(p.price))
                            .put("pid", 1).put("uin", p.uin).put("nick", p.nick).put("keywords", p.keywords)
                            .put("size", String.valueOf(p.faces.size())).put("picture", req.origin + "/" + coverPath(p)));
                }
                return new JSONObject().put("type", type).put("keyword", !keyword.isEmpty()).put("list", list);
            }
        });
        api.on("mapi/emoji/packageDetail", req -> {
            synchronized (state) {
                Pack p = state.emoji.find(req.intParam("exp_id", -1));
                if (p == null) throw new ApiServer.ApiError(2, "no package");
                JSONObject info = new JSONObject().put("id", p.id).put("name", p.name).put("price", p.price)
                        .put("uin", p.uin).put("nick", p.nick).put("keywords", p.keywords)
                        .put("size", String.valueOf(p.faces.size()));
                return new JSONObject().put("packageInfo", info).put("list", new JSONArray(p.faces));
            }
        });
        // The answer is the address of the package's zip.
        api.on("mapi/emoji/packageDown", req -> {
            synchronized (state) {
                Pack p = state.emoji.find(req.intParam("exp_id", -1));
                if (p == null) throw new ApiServer.ApiError(2, "no package");
                p.downloads++;
                return req.origin + "/" + zipPath(p);
            }
        });
    }

    static String coverPath(Pack p) {
        return "upload/emoji/cover/" + p.id + ".png";
    }

    static String zipPath(Pack p) {
        return "upload/emoji/package/" + p.id + ".zip";
    }

    /** Face f of the package: a square of its own colour, the same in the zip and on its own. */
    static byte[] face(Pack p, int f) {
        return png(new Color(60 * f, 100, 255 - 10 * p.id));
    }

    /** emotion.xml (&lt;emotionpacket id name money&gt;&lt;Item id tip md5 filename/&gt;...) and the faces. */
    static byte[] zip(Pack p) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
                xml.append("<emotionpacket id=\"").append(p.id).append("\" name=\"").append(p.name)
                        .append("\" money=\"").append(p.price).append("\">\n");
                for (int f = 0; f < p.faces.size(); f++) {
                    byte[] face = face(p, f);
                    zip.putNextEntry(new ZipEntry(p.faces.get(f)));
                    zip.write(face);
                    zip.closeEntry();
                    xml.append("  <Item id=\"").append(f + 1).append("\" tip=\"").append(p.name).append(' ').append(f + 1)
                            .append("\" md5=\"").append(State.md5(new String(face, "ISO-8859-1")))
                            .append("\" filename=\"").append(p.faces.get(f)).append("\"/>\n");
                }
                xml.append("</emotionpacket>\n");
                zip.putNextEntry(new ZipEntry("emotion.xml"));
                zip.write(xml.toString().getBytes("UTF-8"));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png(Color color) {
        try {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
