/*
 * A daemon thread accepts loopback connections and gives each Session its own reading thread,
 * which decodes the length-prefixed packets and passes them to handle. Handle runs while holding a
 * lock on the shared State; the online, requests, lastDevice and displaced maps are changed there,
 * or in a session's closing step under the same lock. Apart from keep-alive, phone login, scan and
 * binding, a command from a connection that has not logged in is acked with -1 and does nothing
 * more. A chat message is stored in State.messages and sent at once if its receiver is online;
 * otherwise it goes out after that receiver next asks for its contact list. A successful login
 * from another device, while the account has no online session, marks the last device as
 * displaced. That device's first login on each new connection is then refused with
 * LOGIN_OTHER_DEVICE_LOGIN, and a second login on the same connection gets the account back.
 */
package com.weldabex.stubserver;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stub of the IM server (im2.chatserver.example, port 8800) that the replacement native library
 * stubs/native/WeldabexSocketLib.c talks to. Packets are 4-byte big-endian length + UTF-8 JSON, each
 * with an int "cmd" and a "packetid" that replies echo. Users, friends, blacklists and messages live
 * in the State shared with the HTTP API stub. Every request but the keep-alive is acknowledged with
 * MOBILE_IM_SEND_TIMEOUT {subcmd: its cmd, packetid, result}, which is what clears the app's retry
 * queue.
 */
public class ImServer implements Closeable {

    /** Constant names numbered as the native library numbers them (CMD and MsgType from 1). */
    static final String[] CMD = {"MOBILE_IM_LOGIN", "MOBILE_IM_LOGOUT", "MOBILE_IM_SEARCH_FRIEND",
            "MOBILE_IM_GETCONTACTLIST", "MOBILE_IM_GETUSER_INFO", "MOBILE_IM_MODIFY_INFO", "MOBILE_IM_DELETE_FRIEDN",
            "MOBILE_IM_SEND_MESSAGE", "MOBILE_IM_SEND_ISINPUT", "MOBILE_IM_MESSAGE_ISREADED", "MOBILE_IM_ADDFRIEND",
            "MOBILE_IM_MODIFY_PASSWORD", "MOBILE_IM_DELETE_ADDFRIEND", "MOBILE_IM_SEND_TIMEOUT", "MOBILE_IM_GIVE_GIFT",
            "MOBILE_IM_ADD_BLACKLIST", "MOBILE_IM_DELETE_BLACKLIST", "MOBILE_IM_GET_BLACKLIST",
            "MOBILE_IM_MODIFY_REMARK", "MOBILE_IM_MODIFY_COORDINATE", "MOBILE_IM_MOBILE_INFO_GET",
            "MOBILE_IM_MOBILE_INFO_UPDATE", "MOBILE_IM_UPLOAD_DEVICE_INFO", "MOBILE_IM_UPLOAD_PUSH_TOKEN",
            "MOBILE_IM_ISNOT_FRIEND", "MOBILE_IM_KEEPLIVE", "MOBILE_IM_NEW_GIFT", "MOBILE_IM_USER_ONLINE_NOTIFY",
            "MOBILE_IM_FORCE_OFFLINE", "MOBILE_IM_BC_MSG", "MOBILE_IM_POPUP_MSG", "MOBILE_IM_GET_URL",
            "MOBILE_IM_PHONE_NUM_LOGIN", "MOBILE_IM_UPDATE_PUSH_TIMES", "MOBILE_NEW_SITUATION_NOTIFY_USER",
            "MOBILE_ADD_FRIEND_MSG", "MOBILE_IM_NEW_REVIEW_NOTIFY", "MOBILE_IM_GET_ROOM_ADDR",
            "MOBILE_IM_SYS_NOTIC_NEW", "MOBILE_IM_SEND_BINGDING_NOTIFY", "MOBILE_IM_ADD_CONNCTION_TO_IM",
            "MOBILE_IM_CANCEL_BINGDING_NOTIFY"};
    static final String[] MSG_TYPE = {"MSG_TEXT", "MSG_AUTO_REPLY", "MSG_AUTH_ACCEPTED", "MSG_AUTH_REQ",
            "MSG_AUTH_REJECTED", "MSG_ADDED", "MSG_TCP_REQUEST", "MSG_TCP_ACCEPTED", "MSG_TCP_REJECTED", "MSG_XML",
            "MSG_UPGRADE", "MSG_FILTER", "MSG_FILTER_ONLINE", "MSG_XML_AUTH", "MSG_NOTIFY", "MSG_PLUGIN",
            "MSG_NEW_SYSMSG", "MSG_PLUGIN_NEW", "MSG_POPMSG", "MSG_IMAGE", "MSG_VOICE", "MSG_VIDEO", "MSG_LOCATION",
            "MSG_CONTACT", "MSG_GIFT", "MSG_SNAP_PICTURE", "MSG_IMAGE_TEXT", "MSG_NEED_TRANS_SRCUIN",
            "MSG_NOT_NEED_TRANS_SRCUIN", "MSG_NEWS", "MSG_ROOM", "MSG_EXPRESSION", "MSG_TUIBO", "MSG_COMPLEX"};
    /** LoginResult numbers: LOGIN_SUCCESS 0, LOGIN_INVALID_UIN 1, LOGIN_WRONG_PASSWD 2. */
    static final int LOGIN_SUCCESS = 0, LOGIN_INVALID_UIN = 1, LOGIN_WRONG_PASSWD = 2;
    /** LoginResult LOGIN_OTHER_DEVICE_LOGIN. */
    static final int LOGIN_OTHER_DEVICE_LOGIN = 6;
    /** ForceOffline FORCEOFF_ANOTHER, GiftCode IM_GIFT_GIVE_SUCCESS / IM_GIFT_NOT_HAVE_ENOUGH_MONEY / IM_GIFT_WITH_ADDFRIEND. */
    static final int FORCEOFF_ANOTHER = 1, GIFT_SUCCESS = 0, GIFT_NOT_ENOUGH_MONEY = 4, GIFT_WITH_ADDFRIEND = 8;
    /** PassWdType IM_PHONE_NUMBER_PASSWD; AuthorizationLogin AUTHORIZATION_LOGIN, BINGDING_UIN, CANCEL_BINGING. */
    static final int PHONE_NUMBER_PASSWD = 1, AUTHORIZATION_LOGIN = 1, BINGDING_UIN = 2, CANCEL_BINGING = 3;
    /** A profile's auth setting (how friend requests are taken): 0 lets anyone add the user, 2 no one. */
    static final int AUTH_ANYONE = 0, AUTH_NO_ONE = 2;

    static int cmd(String name) {
        for (int i = 0; i < CMD.length; i++) if (CMD[i].equals(name)) return i + 1;
        throw new IllegalArgumentException(name);
    }

    static int msgType(String name) {
        for (int i = 0; i < MSG_TYPE.length; i++) if (MSG_TYPE[i].equals(name)) return i + 1;
        throw new IllegalArgumentException(name);
    }

    private final State state;
    private final ServerSocket serverSocket;
    private final Map<String, Session> online = new HashMap<>();
    /** Friend requests not yet answered: requester uin -> uins asked. */
    private final Map<String, List<String>> requests = new HashMap<>();
    /**
     * Per uin: the device (macaddr/deviceName/deviceType) of its last login that did not log out, and
     * a device that was away while another device logged in to the account, until it logs in again.
     */
    private final Map<String, String> lastDevice = new HashMap<>();
    private final Map<String, String> displaced = new HashMap<>();

    public ImServer(State state, int port) throws IOException {
        this.state = state;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        // a comment or like on a post: its author, if online, is told there are new reviews
        state.posts.reviewNotify = uin -> {
            Session to = online.get(uin);
            try {
                if (to != null) to.send(packet(cmd("MOBILE_IM_NEW_REVIEW_NOTIFY"), null));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        };
        // a site account taken over: its earlier holder, if online, is told it is no longer hers
        state.rooms.taken = (holder, pid, account) -> {
            Session to = online.get(holder);
            if (to != null) to.send(packet(cmd("MOBILE_IM_SEND_BINGDING_NOTIFY"), null).put("type", CANCEL_BINGING)
                    .put("srcUin", account).put("srcPid", pid));
        };
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public ImServer start() {
        Thread t = new Thread(this::acceptLoop, "im-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        synchronized (state) {
            for (Session s : new ArrayList<>(online.values())) s.close();
            online.clear();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Session session = new Session(serverSocket.accept());
                Thread t = new Thread(session::readLoop, "im-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    final class Session {
        final Socket socket;
        final DataOutputStream out;
        String uin;
        /** Whether a login on this connection was told that another device has the account. */
        boolean toldOtherDevice;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void send(JSONObject packet) {
            byte[] data = packet.toString().getBytes(StandardCharsets.UTF_8);
            synchronized (out) {
                try {
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void readLoop() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                while (true) {
                    int len = in.readInt();
                    byte[] data = new byte[len];
                    in.readFully(data);
                    handle(this, new JSONObject(new String(data, StandardCharsets.UTF_8)));
                }
            } catch (IOException | JSONException e) {
                // connection ended
            } finally {
                synchronized (state) {
                    if (uin != null && online.get(uin) == this) {
                        online.remove(uin);
                        state.users.get(uin).deviceType = 0;
                    }
                }
                close();
            }
        }
    }

    private static JSONObject packet(int cmd, JSONObject request) throws JSONException {
        JSONObject p = new JSONObject();
        p.put("cmd", cmd);
        p.put("packetid", request == null ? String.valueOf(System.currentTimeMillis()) : request.optString("packetid"));
        return p;
    }

    private void ack(Session session, JSONObject request, int result) throws JSONException {
        JSONObject p = packet(cmd("MOBILE_IM_SEND_TIMEOUT"), request);
        p.put("subcmd", request.getInt("cmd"));
        p.put("result", result);
        session.send(p);
    }

    private static JSONObject message(String src, String msgId, int type, String text, long when) throws JSONException {
        JSONObject m = new JSONObject();
        m.put("src", src);
        m.put("msgid", msgId);
        m.put("type", type);
        m.put("text", text);
        m.put("when", when);
        return m;
    }

    /** Sends msgData to dst if it is online, as one MOBILE_IM_SEND_MESSAGE packet. */
    private void deliver(String dst, JSONArray msgData) throws JSONException {
        Session to = online.get(dst);
        if (to != null && msgData.length() > 0) {
            JSONObject p = packet(cmd("MOBILE_IM_SEND_MESSAGE"), null);
            p.put("msgData", msgData);
            to.send(p);
        }
    }

    private void notice(String src, String dst, String type, String text) throws JSONException {
        long now = System.currentTimeMillis();
        deliver(dst, new JSONArray().put(message(src, "sys" + now, msgType(type), text, now / 1000)));
    }

    void handle(Session session, JSONObject req) throws JSONException {
        int cmd = req.getInt("cmd");
        String name = cmd >= 1 && cmd <= CMD.length ? CMD[cmd - 1] : "";
        synchronized (state) {
            if (name.equals("MOBILE_IM_KEEPLIVE")) {
                session.send(packet(cmd, req));
                return;
            }
            if (name.equals("MOBILE_IM_PHONE_NUM_LOGIN")) {
                ack(session, req, 0);
                login(session, req);
                return;
            }
            if (name.equals("MOBILE_IM_ADD_CONNCTION_TO_IM")) {
                // a scan-to-log-in connection names the account it is for
                ack(session, req, state.users.containsKey(String.valueOf(req.optLong("uin"))) ? 0 : -1);
                return;
            }
            if (name.equals("MOBILE_IM_SEND_BINGDING_NOTIFY")) {
                // Stands in for the PC client whose QR code was scanned: it answers at once, agreeing,
                // when the account exists (else no PC gets the request); an agreed log-in makes the
                // scanned key that account's one-time password, an agreed binding binds that site
                // account to the scanning user.
                ack(session, req, 0);
                State.User pc = state.users.get(String.valueOf(req.optLong("destUin")));
                if (pc == null) return;
                String key = req.optString("strkey");
                if (req.optInt("type") == AUTHORIZATION_LOGIN) pc.mobileToken = key;
                if (req.optInt("type") == BINGDING_UIN && session.uin != null) {
                    state.rooms.bind(req.optInt("destPid"), session.uin, pc.uin);
                }
                JSONObject reply = packet(cmd, req);
                reply.put("srcUin", pc.uin);
                reply.put("srcPid", req.optInt("destPid", 1));
                reply.put("type", req.optInt("type"));
                reply.put("okOrNo", 1);
                reply.put("strKey", key);
                session.send(reply);
                return;
            }
            State.User me = session.uin == null ? null : state.users.get(session.uin);
            if (me == null) {
                ack(session, req, -1);
                return;
            }
            String dest = req.has("destid") ? String.valueOf(req.getLong("destid")) : null;
            State.User other = dest == null ? null : state.users.get(dest);
            JSONObject reply = packet(cmd, req);
            switch (name) {
                case "MOBILE_IM_LOGOUT":
                    ack(session, req, 0);
                    online.remove(me.uin);
                    me.deviceType = 0;
                    lastDevice.remove(me.uin);
                    session.uin = null;
                    return;
                case "MOBILE_IM_GETCONTACTLIST": {
                    ack(session, req, 0);
                    JSONArray list = new JSONArray();
                    for (String f : me.friends) list.put(new JSONObject().put("frienduin", f));
                    reply.put("friendlist", list);
                    reply.put("friendListVer", String.valueOf(me.friendListVer));
                    session.send(reply);
                    // messages kept while the user was away follow the contact list
                    JSONArray pending = new JSONArray();
                    for (State.Message m : state.messages) {
                        if (m.dst.equals(me.uin) && !m.delivered) {
                            m.delivered = true;
                            pending.put(message(m.src, m.msgId, m.type, m.text, m.when));
                        }
                    }
                    deliver(me.uin, pending);
                    return;
                }
                case "MOBILE_IM_SEND_MESSAGE": {
                    if (other == null && !State.TEAM_UIN.equals(dest)) {
                        ack(session, req, -1);
                        return;
                    }
                    State.Message m = new State.Message();
                    m.msgId = req.optString("msgid");
                    m.src = me.uin;
                    m.dst = dest;
                    m.type = req.optInt("type", msgType("MSG_TEXT"));
                    m.text = req.optString("text");
                    m.when = System.currentTimeMillis() / 1000;
                    if (other == null) {
                        // the team account, the service's own: it takes and keeps what anyone sends it
                        ack(session, req, 0);
                        state.messages.add(m);
                        return;
                    }
                    // a message to a stranger (but a friend request or its acceptance) is refused: the
                    // sender's app marks it failed on the ack's result, and is told he is not a friend
                    boolean stranger = !me.friends.contains(other.uin) && m.type != msgType("MSG_AUTH_REQ")
                            && m.type != msgType("MSG_AUTH_ACCEPTED");
                    ack(session, req, stranger && !other.blacklist.contains(me.uin) ? -1 : 0);
                    // a sender on the receiver's blacklist is acked but never delivered
                    if (other.blacklist.contains(me.uin)) return;
                    if (m.type == msgType("MSG_AUTH_ACCEPTED")) {
                        acceptRequest(session, me, other);
                        return;
                    }
                    // a friend request's message reaches a stranger
                    if (m.type != msgType("MSG_AUTH_REQ") && notFriend(session, me, other, m.type)) return;
                    state.messages.add(m);
                    if (online.containsKey(other.uin)) {
                        m.delivered = true;
                        deliver(other.uin, new JSONArray().put(message(m.src, m.msgId, m.type, m.text, m.when)));
                    }
                    return;
                }
                case "MOBILE_IM_SEND_ISINPUT": {
                    ack(session, req, 0);
                    JSONArray dests = req.optJSONArray("destuins");
                    for (int i = 0; dests != null && i < dests.length(); i++) {
                        Session to = online.get(String.valueOf(dests.getJSONObject(i).getLong("destid")));
                        if (to == null) continue;
                        JSONObject p = packet(cmd, null);
                        p.put("destuin", me.uin);
                        p.put("needTrans", 0);
                        p.put("nflag", req.optInt("nflag"));
                        p.put("srcPid", 1);
                        p.put("subcmd", req.optInt("subcmd"));
                        to.send(p);
                    }
                    return;
                }
                case "MOBILE_IM_MESSAGE_ISREADED": {
                    ack(session, req, 0);
                    JSONArray ids = new JSONArray();
                    JSONArray in = req.optJSONArray("msgid");
                    for (int i = 0; in != null && i < in.length(); i++) {
                        String id = in.getJSONObject(i).getString("msgid");
                        ids.put(id);
                        for (State.Message m : state.messages) {
                            if (m.msgId.equals(id) && m.dst.equals(me.uin)) m.read = true;
                        }
                    }
                    Session to = dest == null ? null : online.get(dest);
                    if (to != null) {
                        JSONObject p = packet(cmd, null);
                        p.put("destid", me.uin);
                        p.put("statu", req.optInt("statu"));
                        p.put("msgid", ids.toString());
                        to.send(p);
                    }
                    return;
                }
                case "MOBILE_IM_ADDFRIEND": {
                    if (other == null) {
                        ack(session, req, -1);
                        return;
                    }
                    ack(session, req, 0);
                    List<String> asked = requests.get(other.uin);
                    if (me.friends.contains(other.uin) || (asked != null && asked.remove(me.uin))) {
                        // an answer to the other user's request: both become friends
                        me.friends.add(other.uin);
                        other.friends.add(me.uin);
                        me.friendListVer++;
                        other.friendListVer++;
                        me.blacklist.remove(other.uin);
                        reply.put("result", 0);
                        reply.put("destid", other.uin);
                        reply.put("friendListVer", String.valueOf(me.friendListVer));
                        session.send(reply);
                        notice(me.uin, other.uin, "MSG_AUTH_ACCEPTED", me.nick);
                    } else if (state.profiles.auth(other) == AUTH_ANYONE) {
                        // the other user lets anyone add them: both are friends at once, and he is told
                        me.friends.add(other.uin);
                        other.friends.add(me.uin);
                        me.friendListVer++;
                        other.friendListVer++;
                        reply.put("result", 0);
                        reply.put("destid", other.uin);
                        reply.put("friendListVer", String.valueOf(me.friendListVer));
                        session.send(reply);
                        Session to = online.get(other.uin);
                        if (to != null) {
                            // his app stores the friend from the same answer, as an accepted request's
                            JSONObject added = packet(cmd, null);
                            added.put("result", 0);
                            added.put("destid", me.uin);
                            added.put("friendListVer", String.valueOf(other.friendListVer));
                            to.send(added);
                        }
                        notice(me.uin, other.uin, "MSG_ADDED", me.nick);
                    } else if (state.profiles.auth(other) == AUTH_NO_ONE) {
                        // the other user lets no one add them (the auth setting of their profile)
                        reply.put("result", AUTH_NO_ONE);
                        reply.put("destid", other.uin);
                        reply.put("friendListVer", String.valueOf(me.friendListVer));
                        session.send(reply);
                    } else {
                        requests.computeIfAbsent(me.uin, k -> new ArrayList<>()).remove(other.uin);
                        requests.get(me.uin).add(other.uin);
                        reply.put("result", 1);
                        reply.put("destid", other.uin);
                        reply.put("friendListVer", String.valueOf(me.friendListVer));
                        // the asking app sends the request's own message (MSG_AUTH_REQ) on this answer
                        session.send(reply);
                    }
                    return;
                }
                case "MOBILE_IM_DELETE_FRIEDN":
                    ack(session, req, 0);
                    if (other != null) {
                        me.friends.remove(other.uin);
                        other.friends.remove(me.uin);
                        me.friendListVer++;
                        other.friendListVer++;
                    }
                    reply.put("destid", dest);
                    reply.put("error", 0);
                    session.send(reply);
                    return;
                case "MOBILE_IM_MODIFY_PASSWORD": {
                    String old = req.optString("oldPass");
                    boolean ok = old.equals(me.password) || old.equals(me.mobileToken);
                    ack(session, req, 0);
                    if (ok) {
                        me.password = req.getString("newPass");
                        me.mobileToken = null;
                    }
                    reply.put("error", ok ? 0 : -1);
                    session.send(reply);
                    return;
                }
                case "MOBILE_IM_GIVE_GIFT": {
                    if (other == null) {
                        ack(session, req, -1);
                        return;
                    }
                    ack(session, req, 0);
                    long cost = parseLong(req.optString("needMoney"));
                    int num = req.optInt("giftnum", 1);
                    reply.put("destid", Long.parseLong(other.uin));
                    reply.put("destpid", req.optInt("destpid", 1));
                    reply.put("giftid", req.optLong("giftid"));
                    if (cost < 0 || cost > me.money) {
                        reply.put("error", GIFT_NOT_ENOUGH_MONEY);
                        reply.put("money", String.valueOf(me.money));
                        reply.put("wealthValue", "0");
                        session.send(reply);
                        return;
                    }
                    me.money -= cost;
                    if (req.optInt("giftWithAddFriend") == GIFT_WITH_ADDFRIEND && me.friends.add(other.uin)) {
                        // a gift with add-friend makes both friends, whatever the receiver's auth setting
                        other.friends.add(me.uin);
                        me.friendListVer++;
                        other.friendListVer++;
                    }
                    reply.put("error", GIFT_SUCCESS);
                    reply.put("money", String.valueOf(me.money));
                    reply.put("wealthValue", String.valueOf(cost));
                    session.send(reply);
                    Session to = online.get(other.uin);
                    if (to != null) {
                        JSONObject gift = new JSONObject();
                        gift.put("charmValue", String.valueOf(cost));
                        gift.put("currtime", System.currentTimeMillis() / 1000);
                        gift.put("destid", Long.parseLong(me.uin));
                        gift.put("destpid", 1);
                        gift.put("giftNum", num);
                        gift.put("giftWithAddFriend", req.optInt("giftWithAddFriend"));
                        gift.put("giftid", req.optLong("giftid"));
                        gift.put("giftname", "");
                        gift.put("money", String.valueOf(other.money));
                        JSONObject p = packet(cmd("MOBILE_IM_NEW_GIFT"), null);
                        p.put("onlinegift", 1);
                        p.put("giftinfo", new JSONArray().put(gift).toString());
                        to.send(p);
                    }
                    return;
                }
                case "MOBILE_IM_ADD_BLACKLIST":
                    ack(session, req, 0);
                    if (other != null) me.blacklist.add(other.uin);
                    // a friend blacklisted is a friend no more, as the app makes him a stranger and
                    // moves its friend list version on
                    if (other != null && me.friends.remove(other.uin)) {
                        other.friends.remove(me.uin);
                        me.friendListVer++;
                        other.friendListVer++;
                    }
                    reply.put("destid", dest);
                    reply.put("error", other == null ? -1 : 0);
                    session.send(reply);
                    return;
                case "MOBILE_IM_DELETE_BLACKLIST":
                    ack(session, req, 0);
                    boolean removed = dest != null && me.blacklist.remove(dest);
                    reply.put("destid", dest);
                    reply.put("error", removed ? 0 : -1);
                    session.send(reply);
                    return;
                case "MOBILE_IM_GET_BLACKLIST": {
                    ack(session, req, 0);
                    JSONArray list = new JSONArray();
                    for (String b : me.blacklist) {
                        list.put(new JSONObject().put("destid", b).put("addtime", System.currentTimeMillis() / 1000));
                    }
                    reply.put("error", 0);
                    reply.put("blackList", list.length() == 0 ? "" : list);
                    session.send(reply);
                    return;
                }
                case "MOBILE_IM_MODIFY_REMARK":
                    ack(session, req, 0);
                    if (dest != null) me.remarks.put(dest, req.optString("remark"));
                    me.friendListVer++;
                    reply.put("friendListVer", String.valueOf(me.friendListVer));
                    reply.put("error", 0);
                    session.send(reply);
                    return;
                case "MOBILE_IM_MOBILE_INFO_UPDATE":
                    ack(session, req, 0);
                    me.mobileInfo = req.optString("info");
                    try {
                        state.profiles.apply(me, me.mobileInfo);
                    } catch (Exception e) {
                        // not a JSON object of profile fields: kept as sent
                    }
                    reply.put("error", 0);
                    session.send(reply);
                    return;
                case "MOBILE_IM_UPLOAD_PUSH_TOKEN":
                    ack(session, req, 0);
                    me.pushToken = req.optString("uploadPushToken");
                    reply.put("error", 0);
                    session.send(reply);
                    return;
                default:
                    ack(session, req, 0);
            }
        }
    }

    /**
     * Friend requests: me accepts other's request with a MSG_AUTH_ACCEPTED message. Both become
     * friends; each is told with a MOBILE_IM_ADDFRIEND result 0 naming the other, and the requester
     * also gets the accepted notice. Without a pending request nothing changes.
     */
    private void acceptRequest(Session session, State.User me, State.User other) throws JSONException {
        List<String> asked = requests.get(other.uin);
        if (asked == null || !asked.remove(me.uin)) return;
        me.friends.add(other.uin);
        other.friends.add(me.uin);
        me.friendListVer++;
        other.friendListVer++;
        me.blacklist.remove(other.uin);
        for (State.User u : new State.User[] {me, other}) {
            Session to = online.get(u.uin);
            if (to == null) continue;
            JSONObject p = packet(cmd("MOBILE_IM_ADDFRIEND"), null);
            p.put("result", 0);
            p.put("destid", u == me ? other.uin : me.uin);
            p.put("friendListVer", String.valueOf(u.friendListVer));
            to.send(p);
        }
        notice(me.uin, other.uin, "MSG_AUTH_ACCEPTED", me.nick);
    }

    /**
     * Chat: a message to someone who is not (or no longer) a friend is not delivered; the sender is
     * told with MOBILE_IM_ISNOT_FRIEND, which the app turns into its "not friends yet" notice.
     */
    private boolean notFriend(Session session, State.User me, State.User other, int type) throws JSONException {
        if (me.friends.contains(other.uin)) return false;
        JSONObject p = packet(cmd("MOBILE_IM_ISNOT_FRIEND"), null);
        p.put("destid", other.uin);
        p.put("error", 0);
        p.put("type", type);
        session.send(p);
        return true;
    }

    private void login(Session session, JSONObject req) throws JSONException {
        State.User user = state.findUser(req.optString("number"));
        String pass = req.optString("strPass");
        String device = req.optString("macaddr") + "/" + req.optString("deviceName") + "/" + req.optInt("deviceType");
        int error = LOGIN_SUCCESS;
        if (user == null) {
            error = LOGIN_INVALID_UIN;
        } else if (!(pass.equals(user.password)
                || (req.optInt("loginType") == PHONE_NUMBER_PASSWD && pass.equals(user.mobileToken)))) {
            error = LOGIN_WRONG_PASSWD;
        } else if (device.equals(displaced.get(user.uin)) && !session.toldOtherDevice) {
            // another device logged in to the account while this one was away: the first login on each
            // of its connections is told so, a second one on the same connection takes the account back
            session.toldOtherDevice = true;
            error = LOGIN_OTHER_DEVICE_LOGIN;
        }
        JSONObject reply = packet(cmd("MOBILE_IM_LOGIN"), req);
        reply.put("error", error);
        if (error != LOGIN_SUCCESS) {
            session.send(reply);
            return;
        }
        Session previous = online.get(user.uin);
        if (previous != null && previous != session) {
            // the same user logged in elsewhere: the earlier connection is told and dropped
            JSONObject off = packet(cmd("MOBILE_IM_FORCE_OFFLINE"), null);
            off.put("forceType", FORCEOFF_ANOTHER);
            off.put("reason", "");
            off.put("location", "");
            previous.uin = null;
            previous.send(off);
        } else if (previous == null && lastDevice.containsKey(user.uin) && !device.equals(lastDevice.get(user.uin))) {
            displaced.put(user.uin, lastDevice.get(user.uin));
        }
        displaced.remove(user.uin, device);
        lastDevice.put(user.uin, device);
        session.uin = user.uin;
        online.put(user.uin, session);
        user.deviceType = req.optInt("deviceType");
        user.deviceName = req.optString("deviceName");
        reply.put("uin", user.uin);
        reply.put("accstat", 0);
        reply.put("companyMgr", 0);
        Integer face = state.customFace.get(user.uin);
        reply.put("customFace", face == null ? 0 : face);
        reply.put("friendListVer", String.valueOf(user.friendListVer));
        reply.put("userInfoVer", String.valueOf(user.userInfoVer));
        reply.put("ip", "127.0.0.1");
        reply.put("level", user.level);
        reply.put("levelEndDays", 0);
        reply.put("lordLevel", 0);
        reply.put("money", String.valueOf(user.money));
        reply.put("onlinetimes", 0L);
        reply.put("received", "0");
        reply.put("richOrder", 0);
        reply.put("serverTime", System.currentTimeMillis() / 1000);
        reply.put("sessionkey", State.md5(user.uin + System.nanoTime()));
        reply.put("str", "");
        reply.put("usertype", 0);
        reply.put("voipport", 0);
        session.send(reply);
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Runs the IM server alone: port from the first argument or -Dim.port, 8800 by default. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("im.port", 8800);
        ImServer server = new ImServer(new State(), port).start();
        System.out.println("IM server on port " + server.getPort());
        Thread.currentThread().join();
    }
}
