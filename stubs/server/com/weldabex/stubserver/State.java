package com.weldabex.stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory state shared by the stub servers (HTTP API and IM): users, their passwords, friends,
 * blacklists and messages. Every access goes through this object's lock (synchronized on it).
 */
public class State {

    public static class User {
        public final String uin;
        public String phone;
        /** The IM password: the MD5 hex the app sends as strPass (IM_UIN_PASSWD). */
        public String password;
        /** One-time token set by an SMS-code login check (IM_PHONE_NUMBER_PASSWD). */
        public String mobileToken;
        public String nick = "";
        public int gender;
        public long money;
        public int level = 1;
        public final Set<String> friends = new LinkedHashSet<>();
        public final Set<String> blacklist = new LinkedHashSet<>();
        public final Map<String, String> remarks = new LinkedHashMap<>();
        public String pushToken = "";
        public String mobileInfo = "";
        public int friendListVer;
        public int userInfoVer;
        /** The device of the user's IM login (its deviceType and deviceName) while online; 0 when offline. */
        public int deviceType;
        public String deviceName = "";

        User(String uin) {
            this.uin = uin;
        }
    }

    public static class Message {
        public String msgId;
        public String src;
        public String dst;
        public int type;
        public String text;
        /** Seconds since the epoch. */
        public long when;
        public boolean delivered;
        public boolean read;
    }

    /** The service's own team account, which the app puts in every user's contacts; no one logs in as it. */
    public static final String TEAM_UIN = "10000";

    public final Map<String, User> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone number (AccountApi), until it is used. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    private long nextUin = 100001;

    /** Adds a user for a phone number; its first password is the MD5 of the number, as the app logs in after registering. */
    public synchronized User addUser(String phone) {
        User user = new User(String.valueOf(nextUin++));
        user.phone = phone;
        user.password = md5(phone);
        users.put(user.uin, user);
        return user;
    }

    /** A user by uin or by phone number, or null. */
    public synchronized User findUser(String number) {
        if (number == null) return null;
        User user = users.get(number);
        if (user != null) return user;
        for (User u : users.values()) {
            if (number.equals(u.phone)) return u;
        }
        return null;
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP API: uploaded files, statistics reports, the published release ----

    /** Uploaded files by the path the app fetches them at after the image or download host. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Statistics report bodies as uploaded, with the uploader's uin. */
    public final List<String[]> statistics = new ArrayList<>();
    /** The newest app version the API announces, and the path of its package among the files. */
    public String releaseVersion = "1.0.0";
    public String releaseDescription = "";
    public String releasePath = "";
    /** The ads switch the API reports (0 off). */
    public int adsSwitch;
    /**
     * The keys of the log-in codes the PC client has shown (the PC client is not rebuilt: demo() or a test
     * shows them), with the time in ms each was shown; a key lives PC_KEY_LIFE_MS from then.
     */
    public final Map<String, Long> pcKeys = new LinkedHashMap<>();
    public static final long PC_KEY_LIFE_MS = 5 * 60 * 1000;
    /** Avatar version (customface) per uin: 0 until the first upload, then 3, 5, ... */
    public final Map<String, Integer> customFace = new LinkedHashMap<>();

    /** The posts, their comments and notices, and the ads banner (TuiboApi). */
    public final TuiboApi.Posts posts = new TuiboApi.Posts();

    /** The halls' rooms, site accounts, room favourites and the gift catalogue (RoomApi, RoomServer). */
    public final RoomApi.Rooms rooms = new RoomApi.Rooms();

    /** Saved profile fields, photo walls, follows and user reports (ProfileApi). */
    public final ProfileApi.Profiles profiles = new ProfileApi.Profiles();

    /** The emoticon shop's packages (EmoApi). */
    public final EmoApi.Packs emoji = new EmoApi.Packs();

    /** Saved positions, the discover menu and the games (DiscoverApi). */
    public final DiscoverApi.Discover discover = new DiscoverApi.Discover();

    public synchronized void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    public synchronized byte[] getFile(String path) {
        return files.get(path);
    }
}
