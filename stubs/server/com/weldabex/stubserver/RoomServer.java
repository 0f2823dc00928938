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
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stub of the chat-room server that the replacement native library stubs/native/chatRoomLib.c talks
 * to. Packets are 4-byte big-endian length + UTF-8 JSON with an int "cmd", numbered as chatRoomLib
 * numbers them. The rooms, their members, mics, bans and the users' balances live in the State
 * shared with the HTTP API stub (State.rooms, State.users). Every request is answered with
 * IM_CHAT_CMD_SENDTIMEOUT {subCmd, result} after its own reply, as the app's send results expect.
 */
public class RoomServer implements Closeable {

    /** Command numbers, as chatRoomLib's CmdSync gives them. */
    static final int KEEP_ALIVE = 0x001, CMD_SENDTIMEOUT = 0x002, LOGON_ROOM = 0x100, LOGOUT_ROOM = 0x101,
            KICKOUT = 0x102, VISITOR = 0x103, FORBID_CHAT = 0x104, CONF_JOIN = 0x202, CONF_EXIT = 0x203,
            ROOM_MSG = 0x206, GET_MIC_LIST = 0x207, CFWAITLIST = 0x208, CANCEL_CFWAIT = 0x209, TEXT = 0x300,
            USEGIFT = 0x301, GLOBLE_MSG = 0x304, SRV_USER_ONLINE = 0x500, SRV_USER_OFFLINE = 0x501,
            SRV_KICKOUT = 0x502, SRV_FORCE_OFFLINE = 0x503, SRV_FORBIDCHAT_NTY = 0x504, SRV_CONF_JOIN = 0x505,
            SRV_CONF_EXIT = 0x506, SRV_ADDCFWAIT = 0x508, SRV_REMOVECFWAIT = 0x509, SRV_ROOM_BROADCAST = 0x50a,
            SRV_USEGIFT = 0x50b, SRV_GLOBLE_MSG = 0x50c, SRV_NTY_MSG = 0x50d;
    /** Logon results (RoomCmdState from 0). */
    static final int LOGON_SUCCESS = 0, LOGON_INVALID_UIN = 2, LOGON_WRONG_PASSWD = 3, LOGON_NO_THIS_ROOM = 6,
            LOGON_BLACKLIST_UIN = 13;
    /** Rank bits (RoomUserRankType: bit n for the n-th constant). */
    static final int RANK_GENERAL = 1, RANK_ROOMMAN = 1 << 3, RANK_ROOMOWNER = 1 << 4;
    /** Send results: 0 done, 1 no right, 2 not enough money, 3 muted. */
    static final int OK = 0, NO_RIGHT = 1, NO_MONEY = 2, MUTED = 3;

    private final State state;
    private final ServerSocket serverSocket;
    private final List<Session> sessions = new ArrayList<>();

    public RoomServer(State state, int port) throws IOException {
        this.state = state;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        state.rooms.online = r -> members(r).size();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public RoomServer start() {
        Thread t = new Thread(this::acceptLoop, "room-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        synchronized (state) {
            for (Session s : new ArrayList<>(sessions)) s.close();
            sessions.clear();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Session session = new Session(serverSocket.accept());
                Thread t = new Thread(session::readLoop, "room-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    final class Session {
        final Socket socket;
        final DataOutputStream out;
        String uin;
        RoomApi.Room room;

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
            } catch (IOException e) {
                // already closed
            }
        }

        void readLoop() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                while (true) {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    JSONObject req = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    synchronized (state) {
                        handle(this, req);
                    }
                }
            } catch (Exception e) {
                synchronized (state) {
                    try {
                        leave(this);
                    } catch (JSONException e2) {
                        // nothing more to tell
                    }
                }
            }
        }
    }

    /** The members of a room, each once. */
    private List<Session> members(RoomApi.Room room) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) if (s.room == room && s.uin != null) list.add(s);
        return list;
    }

    private Session member(RoomApi.Room room, String uin) {
        for (Session s : members(room)) if (s.uin.equals(uin)) return s;
        return null;
    }

    private void toRoom(RoomApi.Room room, JSONObject packet) {
        for (Session s : members(room)) s.send(packet);
    }

    private static JSONObject packet(int cmd) throws JSONException {
        return new JSONObject().put("cmd", cmd);
    }

    private State.User user(String uin) {
        return state.users.get(uin);
    }

    private String nick(String uin) {
        State.User u = user(uin);
        return u == null ? uin : u.nick;
    }

    /** The balance that pays for a room user: the owner's when the uin is a site account. */
    private State.User payer(String uin) {
        String owner = state.rooms.accountOwner.get(uin);
        return user(owner != null ? owner : uin);
    }

    /** The room's owner as he is in the room: the earliest site account he holds in the room's hall, once he has one. */
    private String owner(RoomApi.Room room) {
        List<String> held = state.rooms.held(room.pid, room.owner);
        return held.isEmpty() ? room.owner : held.get(0);
    }

    /** The owner holds his rights under his own uin and under his site accounts, as the app logs on with one. */
    private int rank(RoomApi.Room room, String uin) {
        if (uin.equals(room.owner) || room.owner.equals(state.rooms.accountOwner.get(uin))) return RANK_ROOMOWNER;
        if (room.managers.contains(uin)) return RANK_ROOMMAN;
        return RANK_GENERAL;
    }

    /** Rights digits: 0 kick, 1 mic, 2 mute, ..., 8 speaker; managers and owners hold them all. */
    private String aclCtrl(RoomApi.Room room, String uin) {
        return rank(room, uin) == RANK_GENERAL ? "0100000000" : "1111111111";
    }

    private JSONObject userJson(RoomApi.Room room, String uin) throws JSONException {
        State.User payer = payer(uin);
        Long until = room.muted.get(uin);
        long forbid = until == null ? 0 : Math.max(0, (until - System.currentTimeMillis()) / 1000);
        return new JSONObject().put("uin", uin).put("customFace", 0).put("userNick", b64(nick(uin)))
                .put("userRank", rank(room, uin)).put("level", user(uin) == null ? 1 : user(uin).level)
                .put("richOrder", 0).put("devType", 3).put("lordLevel", 0).put("forBitTime", forbid)
                .put("money", String.valueOf(payer == null ? 0 : payer.money)).put("received", "0")
                .put("userType", 0);
    }

    private JSONArray micList(RoomApi.Room room) throws JSONException {
        JSONArray mics = new JSONArray();
        for (String m : room.mics) {
            mics.put(new JSONObject().put("devType", 3).put("micTime", 0).put("micUin", m == null ? 0 : Long.parseLong(m)));
        }
        return mics;
    }

    private void reply(Session s, int cmd, int result) throws JSONException {
        s.send(packet(CMD_SENDTIMEOUT).put("subCmd", cmd).put("result", result));
    }

    void handle(Session s, JSONObject req) throws JSONException {
        int cmd = req.getInt("cmd");
        if (cmd == KEEP_ALIVE) {
            if (s.room != null) {
                s.send(packet(KEEP_ALIVE).put("giftVer", s.room.giftVer).put("sortVer", 0).put("stampVer", 0)
                        .put("broadcastPrice", s.room.broadcastPrice).put("discount", s.room.discount));
            }
            return;
        }
        if (cmd == LOGON_ROOM) {
            logon(s, req);
            reply(s, cmd, OK);
            return;
        }
        RoomApi.Room room = s.room;
        if (room == null || s.uin == null) {
            reply(s, cmd, NO_RIGHT);
            return;
        }
        switch (cmd) {
        case LOGOUT_ROOM:
            leave(s);
            break;
        case VISITOR: {
            JSONArray list = new JSONArray();
            for (Session m : members(room)) list.put(userJson(room, m.uin));
            s.send(packet(VISITOR).put("userList", list).put("packetindex", 0).put("totalpacket", 1));
            break;
        }
        case TEXT: {
            Long until = room.muted.get(s.uin);
            if (until != null && until > System.currentTimeMillis()) {
                reply(s, cmd, MUTED);
                return;
            }
            String dst = String.valueOf(req.optLong("dstUin"));
            boolean pub = req.optBoolean("chatPublic", true);
            JSONObject text = packet(TEXT).put("msg", req.optString("msg")).put("chatPublic", pub ? 1 : 0)
                    .put("chatTime", System.currentTimeMillis() / 1000).put("srcUin", s.uin)
                    .put("chatType", req.optInt("chatType")).put("dstUin", pub ? "0" : dst);
            if (req.has("expressionList")) text.put("expressionList", req.get("expressionList"));
            // the sender's room shows his text as he sends it: it goes to the others alone
            for (Session m : members(room)) {
                if (m != s && (pub || m.uin.equals(dst))) m.send(text);
            }
            room.history.add(text.toString());
            break;
        }
        case CONF_JOIN:
            micJoin(room, s.uin, req.optInt("micIndex", 1));
            break;
        case CONF_EXIT:
            micExit(room, s.uin);
            break;
        case GET_MIC_LIST:
        case CFWAITLIST: {
            JSONArray queue = new JSONArray();
            for (String q : room.queue) {
                queue.put(new JSONObject().put("giftid1", 0).put("giftid2", 0).put("amount1", 0)
                        .put("userNick", b64(nick(q))).put("uin", Long.parseLong(q)));
            }
            s.send(packet(CFWAITLIST).put("dstUin", s.uin).put("srcUin", s.uin).put("onMicList", queue));
            break;
        }
        case KICKOUT: {
            String dst = String.valueOf(req.optLong("dstUin"));
            Session target = member(room, dst);
            if (rank(room, s.uin) == RANK_GENERAL || target == null || rank(room, dst) == RANK_ROOMOWNER) {
                reply(s, cmd, NO_RIGHT);
                return;
            }
            long block = req.optLong("blockTime");
            int flag = req.optInt("flag");
            if (flag == 1 && block > 0) room.banned.put(dst, System.currentTimeMillis() + block * 1000);
            toRoom(room, packet(SRV_KICKOUT).put("dstUin", dst).put("srcUin", s.uin).put("actionType", 0)
                    .put("blockTime", block).put("flag", flag));
            // the kick tells the room he is out: no offline notice after it
            sessions.remove(target);
            target.room = null;
            micExit(room, dst);
            break;
        }
        case FORBID_CHAT: {
            String dst = String.valueOf(req.optLong("dstUin"));
            if (rank(room, s.uin) == RANK_GENERAL || member(room, dst) == null || rank(room, dst) == RANK_ROOMOWNER) {
                reply(s, cmd, NO_RIGHT);
                return;
            }
            long seconds = req.optInt("forbidOrNot") == 1 ? req.optLong("forBitTime") : 0;
            if (seconds > 0) {
                room.muted.put(dst, System.currentTimeMillis() + seconds * 1000);
            } else {
                room.muted.remove(dst);
            }
            toRoom(room, packet(SRV_FORBIDCHAT_NTY).put("cmd", SRV_FORBIDCHAT_NTY).put("dstUin", dst)
                    .put("forBitTime", seconds).put("srcUin", s.uin));
            break;
        }
        case USEGIFT: {
            String dst = String.valueOf(req.optLong("dstUin"));
            RoomApi.Gift gift = state.rooms.gift(req.optInt("giftid"));
            int amount = Math.max(1, req.optInt("amount", 1));
            State.User payer = payer(s.uin);
            if (gift == null || member(room, dst) == null || payer == null) {
                reply(s, cmd, NO_RIGHT);
                return;
            }
            long cost = gift.price * amount;
            if (payer.money < cost) {
                s.send(packet(SRV_NTY_MSG).put("money", String.valueOf(payer.money)).put("msg", "余额不足"));
                reply(s, cmd, NO_MONEY);
                return;
            }
            payer.money -= cost;
            state.rooms.spent.add(new Object[] {room.pid, s.uin, cost, System.currentTimeMillis()});
            State.User receiver = payer(dst);
            if (receiver != null) receiver.money += cost / 2;
            for (Session m : members(room)) {
                State.User mine = payer(m.uin);
                m.send(packet(SRV_USEGIFT).put("amount", amount).put("dstUin", dst).put("giftName", gift.name)
                        .put("giftUrl", gift.png).put("count", amount).put("giftid", gift.id).put("srcUin", s.uin)
                        .put("money", mine == null ? 0 : mine.money).put("received", cost));
            }
            break;
        }
        case ROOM_MSG:
        case GLOBLE_MSG: {
            State.User payer = payer(s.uin);
            long price = (long) room.broadcastPrice * room.discount / 100;
            if (payer == null || payer.money < price) {
                reply(s, cmd, NO_MONEY);
                return;
            }
            payer.money -= price;
            if (cmd == ROOM_MSG) {
                toRoom(room, packet(SRV_ROOM_BROADCAST).put("msg", req.optString("msg")).put("srcUin", s.uin));
            } else {
                JSONObject msg = packet(SRV_GLOBLE_MSG).put("color", 0).put("fontSize", 10).put("bold", 0)
                        .put("italic", 0).put("msg", req.optString("msg")).put("userNick", b64(nick(s.uin)))
                        .put("roomId", room.id).put("onToCp", 0).put("uin", s.uin).put("actionType", 0);
                for (Session m : new ArrayList<>(sessions)) if (m.uin != null) m.send(msg);
            }
            s.send(packet(SRV_NTY_MSG).put("money", String.valueOf(payer.money)).put("msg", ""));
            break;
        }
        default:
            break;
        }
        reply(s, cmd, OK);
    }

    private void logon(Session s, JSONObject req) throws JSONException {
        String uin = String.valueOf(req.optLong("uin"));
        RoomApi.Room room = state.rooms.rooms.get(req.optInt("roomId"));
        State.User payer = payer(uin);
        int result = LOGON_SUCCESS;
        Long banned = room == null ? null : room.banned.get(uin);
        if (room == null) {
            result = LOGON_NO_THIS_ROOM;
        } else if (payer == null) {
            result = LOGON_INVALID_UIN;
        } else if (!req.optString("pass").equals(payer.password)) {
            result = LOGON_WRONG_PASSWD;
        } else if (banned != null && banned > System.currentTimeMillis()) {
            s.send(packet(LOGON_ROOM).put("result", LOGON_BLACKLIST_UIN)
                    .put("blockTime", (banned - System.currentTimeMillis()) / 1000));
            return;
        }
        if (result != LOGON_SUCCESS) {
            s.send(packet(LOGON_ROOM).put("result", result));
            return;
        }
        // the same uin in this room from another device is put out
        Session old = member(room, uin);
        if (old != null && old != s) {
            old.send(packet(SRV_FORCE_OFFLINE).put("devType", 3).put("ip", "127.0.0.1").put("roomId", room.id));
            sessions.remove(old);
            old.room = null;
            old.close();
        }
        leave(s);
        s.uin = uin;
        s.room = room;
        sessions.add(s);
        JSONObject user = userJson(room, uin);
        s.send(packet(LOGON_ROOM).put("result", LOGON_SUCCESS).put("accountState", 1)
                .put("aclCtrl", aclCtrl(room, uin)).put("customFace", 0).put("enterPic", "").put("enterTitle", "")
                .put("money", String.valueOf(payer.money)).put("userRank", rank(room, uin)).put("received", "0")
                .put("level", user.getInt("level")).put("lordLevel", 0).put("richOrder", 0).put("avBitrate", "32")
                .put("roomMaxIndex", room.mics.length).put("roomAutoMic", "0").put("avIp", 0x7f000001)
                .put("avPort", getPort()).put("avKey", b64(uin + ":" + room.id)).put("roomBroadcast", room.notice)
                .put("roomDes", room.description).put("roomPublic", "1").put("roomMaxMicList", room.mics.length)
                .put("roomName", room.name).put("roomState", "1").put("roomOwner", owner(room))
                .put("roomSize", String.valueOf(room.size)).put("roomId", room.id).put("userNick", b64(nick(uin)))
                .put("userType", "0").put("roomMicList", micList(room)));
        JSONObject online = userJson(room, uin).put("cmd", SRV_USER_ONLINE).put("enterPic", "").put("enterTitle", "")
                .put("msg", "").put("srcUin", uin).put("stampId", 0).put("stampTime", 0);
        for (Session m : members(room)) if (m != s) m.send(online);
        if (!state.rooms.history(uin).contains(room.id)) state.rooms.history(uin).add(0, room.id);
    }

    /** Takes the session out of its room: off the mic and the queue, and tells the others. */
    private void leave(Session s) throws JSONException {
        RoomApi.Room room = s.room;
        sessions.remove(s);
        if (room == null || s.uin == null) return;
        s.room = null;
        if (member(room, s.uin) != null) return;
        micExit(room, s.uin);
        toRoom(room, packet(SRV_USER_OFFLINE).put("uin", s.uin));
    }

    private void micJoin(RoomApi.Room room, String uin, int index) throws JSONException {
        for (String m : room.mics) if (uin.equals(m)) return;
        if (index < 1 || index > room.mics.length) index = 1;
        if (room.mics[index - 1] == null) {
            room.mics[index - 1] = uin;
            toRoom(room, packet(SRV_CONF_JOIN).put("dstUin", uin).put("micIndex", index).put("srcUin", uin));
        } else if (!room.queue.contains(uin)) {
            room.queue.add(uin);
            toRoom(room, packet(SRV_ADDCFWAIT).put("giftid1", 0).put("giftid2", 0).put("uin", Long.parseLong(uin))
                    .put("userNick", b64(nick(uin))));
        }
    }

    private void micExit(RoomApi.Room room, String uin) throws JSONException {
        int index = room.queue.indexOf(uin);
        if (index >= 0) {
            room.queue.remove(index);
            toRoom(room, packet(SRV_REMOVECFWAIT).put("dstUin", uin).put("srcUin", uin).put("micQueueIndex", index + 1));
        }
        for (int i = 0; i < room.mics.length; i++) {
            if (uin.equals(room.mics[i])) {
                room.mics[i] = null;
                toRoom(room, packet(SRV_CONF_EXIT).put("dstUin", uin).put("micIndex", i + 1).put("srcUin", uin));
                // the first in the queue takes the freed mic
                if (!room.queue.isEmpty()) {
                    String next = room.queue.remove(0);
                    toRoom(room, packet(SRV_REMOVECFWAIT).put("dstUin", next).put("srcUin", next).put("micQueueIndex", 1));
                    micJoin(room, next, i + 1);
                }
            }
        }
    }
}
