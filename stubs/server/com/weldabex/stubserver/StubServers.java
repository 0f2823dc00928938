package com.weldabex.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Starts the stub servers on loopback with one shared State: the HTTP API, the IM server and the
 * chat-room server. Port 0 picks a free port; the getters tell the ports taken. The app reaches the
 * API when started with -Dweldabex.api.host=127.0.0.1:PORT.
 */
public class StubServers implements Closeable {
    public final State state = new State();
    public final ApiServer api;
    public final ImServer im;
    public final RoomServer room;
    /** The demo's PC client, which shows a fresh log-in code before the last one expires. */
    private Timer pc;
    /** The picture of the code the PC shows (demo()). */
    public File pcCode;

    private StubServers(int apiPort, int imPort, int roomPort) throws IOException {
        api = new ApiServer(state, apiPort).start();
        im = new ImServer(state, imPort).start();
        room = new RoomServer(state, roomPort).start();
    }

    public static StubServers start(int apiPort, int imPort, int roomPort) throws IOException {
        return new StubServers(apiPort, imPort, roomPort);
    }

    public int apiPort() {
        return api.getPort();
    }

    public int imPort() {
        return im.getPort();
    }

    public int roomPort() {
        return room.getPort();
    }

    /** The newer version the demo offers, and the demo's first account, who owns the demo hall's rooms. */
    public static final String DEMO_VERSION = "1.4.0", FIRST_ACCOUNT = "100001";

    /**
     * What a person running the servers by hand needs, where a test sets state of its own (main
     * calls it): a newer version of the app with its package, the PC client's log-in code for the
     * first account registered (a key, and its QR picture in a file), a discover menu entry and a
     * game with a server in the demo hall (pid 1). Prints what a person needs to know of it.
     */
    public StubServers demo() throws IOException {
        String base = "http://127.0.0.1:" + apiPort() + "/";
        DiscoverApi.Game game = new DiscoverApi.Game(26, "示例游戏", "com.example.cards");
        synchronized (state) {
            state.releaseVersion = DEMO_VERSION;
            state.releaseDescription = "示例更新";
            state.releasePath = "download/weldabex-" + DEMO_VERSION + ".apk";
            state.putFile(state.releasePath, ("weldabex " + DEMO_VERSION).getBytes(StandardCharsets.UTF_8));
            state.putFile("discover/event.png", EmoApi.png(new Color(0xE0A030)));
            state.putFile("discover/event.html", "<html><head><title>活动</title></head><body>活动</body></html>"
                    .getBytes(StandardCharsets.UTF_8));
            state.discover.menu.add(new String[] {"活动", base + "discover/event.png", base + "discover/event.html"});
            state.putFile("discover/game.png", EmoApi.png(new Color(0x30A060)));
            state.putFile("download/cards.apk", "cards".getBytes(StandardCharsets.UTF_8));
            game.logo = base + "discover/game.png";
            game.downloadUrl = base + "download/cards.apk";
            game.description = "示例大厅的游戏";
            game.servers.put(1, Arrays.asList("127.0.0.1:" + roomPort()));
            state.discover.games.add(game);
        }
        pcCode = new File(System.getProperty("java.io.tmpdir"), "weldabex-pc-code-" + imPort() + ".png");
        System.out.println("Offered: version " + DEMO_VERSION + " (" + base + state.releasePath + ")");
        System.out.println("Demo hall (pid 1): rooms 101 and 102 belong to the first account registered (uin "
                + FIRST_ACCOUNT + ")");
        System.out.println("Discover: menu entry 活动, game " + game.name + " (package " + game.packageName + ")");
        pc = new Timer("pc-code", true);
        pc.schedule(new TimerTask() {
            @Override
            public void run() {
                showPcCode();
            }
        }, 0, State.PC_KEY_LIFE_MS - 60 * 1000);
        return this;
    }

    /** The PC client, logged in with the first account, shows a new log-in code: its key and a picture of it. */
    void showPcCode() {
        byte[] random = new byte[6];
        new SecureRandom().nextBytes(random);
        String key = String.format("%012x", new java.math.BigInteger(1, random));
        String json = "{\"identity\":" + FIRST_ACCOUNT + ",\"platformId\":1,\"key\":\"" + key + "\"}";
        Base64.Encoder b64 = Base64.getEncoder();
        String link = "http://www.qrlink.example/r?" + b64.encodeToString(b64.encode(json.getBytes(StandardCharsets.UTF_8)));
        try {
            BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
            File part = new File(pcCode.getPath() + ".part");
            ImageIO.write(img, "png", part);
            if (!part.renameTo(pcCode)) throw new IOException("cannot write " + pcCode);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        synchronized (state) {
            state.pcKeys.put(key, System.currentTimeMillis());
        }
        System.out.println("PC log-in code of account " + FIRST_ACCOUNT + ": key " + key + ", picture " + pcCode
                + " (the app's camera: -Dweldabex.camera.frame=" + pcCode + ")");
    }

    @Override
    public void close() throws IOException {
        if (pc != null) pc.cancel();
        api.close();
        im.close();
        room.close();
    }

    /** Ports from the arguments (API, IM, room); by default 8080, 8800 and 8900. With the demo's state. */
    public static void main(String[] args) throws Exception {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 8800;
        int roomPort = args.length > 2 ? Integer.parseInt(args[2]) : 8900;
        StubServers s = start(apiPort, imPort, roomPort);
        System.out.println("API server on 127.0.0.1:" + s.apiPort() + " (run the app with -Dweldabex.api.host=127.0.0.1:"
                + s.apiPort() + "), IM server on " + s.imPort() + ", room server on " + s.roomPort());
        s.demo();
        Thread.currentThread().join();
    }
}
