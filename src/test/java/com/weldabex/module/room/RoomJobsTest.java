package com.weldabex.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.module.room.model.GiftDetail;
import com.weldabex.module.room.model.KickRecord;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat-room jobs through RoomManager and RoomEventHandler2 over the replacement chatRoomLib,
 * against the stub room server: the app is one user, a plain socket client is the other.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {
    private StubServers servers;
    private State.User alice, bob;
    private final Recorder events = new Recorder();
    private boolean selfKicked;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0, 0, 0);
        System.setProperty("weldabex.room.host", "127.0.0.1");
        System.setProperty("weldabex.room.port", String.valueOf(servers.roomPort()));
        synchronized (servers.state) {
            alice = servers.state.addUser("13800000001");
            alice.nick = "alice";
            alice.money = 100;
            bob = servers.state.addUser("13800000002");
            bob.nick = "bob";
            bob.money = 0;
            servers.state.rooms.addRoom(7, 3, "Room7", bob.uin, servers.roomPort());
        }
        // the app's user is alice, logged in with her IM password
        LoginPasswordStore.saveLogin(TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, alice.uin, alice.password);
        Contact me = new Contact();
        me.setUin(alice.uin);
        me.setId(Long.parseLong(alice.uin));
        HostUserQueue.getInstance().setHostContactUser(me);
        RoomManager.getInstance().setCurrentUser(me);
        RoomInfo room = new RoomInfo();
        room.setRoomId(7);
        room.setPort(servers.roomPort());
        RoomManager.getInstance().setRoomInfo(room);
        RoomEventHandler2.setEventListener(events);
        RoomEventHandler2.setKickListener(() -> selfKicked = true);
    }

    @After
    public void tearDown() throws Exception {
        TLChatServerBinder.ShutDown();
        RoomEventHandler2.clearEventListener();
        servers.close();
    }

    /** Connects the app and logs alice on to room 7. */
    private void enterRoom() {
        TLChatServerBinder.StartUpWrapper("127.0.0.1", servers.roomPort());
        await(() -> events.connected);
        RoomManager.getInstance().joinRoom(7);
        await(() -> events.logon != null);
    }

    @Test
    public void logonBringsTheMemberListWithTheOtherUser() throws Exception {
        Client other = new Client(bob);
        enterRoom();
        assertEquals("Room7", events.logon.getRoomName());
        assertEquals("100", RoomManager.getInstance().roomDetail.getMoney());
        RoomManager.getInstance().sendVisitorCommand();
        await(() -> WeldabexApp.getInstance().getRoomList().size() == 2);
        RoomMemberInfo owner = RoomManager.getInstance().findRoomUser(bob.uin);
        assertNotNull(owner);
        assertEquals("bob", owner.getUserNick());
        assertTrue((owner.getUserRank() & TLChatParams.RoomUserRankType.USER_RANK_ROOMOWNER.VALUE) != 0);
        other.close();
        await(() -> RoomManager.getInstance().findRoomUser(bob.uin) == null);
    }

    @Test
    public void giftIsPaidFromTheBalanceAndRefusedBeyondIt() throws Exception {
        Client other = new Client(bob);
        enterRoom();
        // two roses of 10: the balance goes from 100 to 80 and both members see the gift
        sendGift(1, 2, bob.uin);
        await(() -> events.gift != null);
        assertEquals(80, events.gift.getMoney());
        assertEquals("80", RoomManager.getInstance().roomDetail.getMoney());
        synchronized (servers.state) {
            assertEquals(80, alice.money);
        }
        JSONObject seen = other.next(TLChatParams.CMD.IM_CHAT_SRV_USEGIFT.VALUE);
        assertEquals(alice.uin, seen.getString(TLChatParams.JSKEY.SRCUIN));
        // a car costs 1000: refused, the balance stays
        sendGift(3, 1, bob.uin);
        await(() -> events.notice != null);
        assertEquals("80", events.notice.getMoney());
        synchronized (servers.state) {
            assertEquals(80, alice.money);
        }
        other.close();
    }

    @Test
    public void kickReachesTheKickedUsersHandler() throws Exception {
        Client owner = new Client(bob);
        enterRoom();
        JSONObject kick = new JSONObject().put("cmd", 258).put("dstUin", Long.parseLong(alice.uin)).put("flag", 1)
                .put("blockTime", 3600);
        owner.send(kick);
        await(() -> selfKicked);
        assertEquals(alice.uin, events.kick.getUin());
        assertEquals(bob.uin, events.kick.getSrcUin());
        owner.close();
    }

    /** As GiftClickListener sends it. */
    private void sendGift(int giftId, int amount, String to) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("amount", amount);
        params.put("cmd", 769);
        params.put("dstUin", Long.valueOf(to));
        params.put("giftid", giftId);
        RoomEventHandler2.sendRequest(params);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The other user: a plain client of the room server. */
    private final class Client {
        final Socket socket;
        final DataOutputStream out;
        final BlockingQueue<JSONObject> in = new LinkedBlockingQueue<>();

        Client(State.User user) throws Exception {
            socket = new Socket("127.0.0.1", servers.roomPort());
            out = new DataOutputStream(socket.getOutputStream());
            Thread t = new Thread(() -> {
                try {
                    DataInputStream data = new DataInputStream(socket.getInputStream());
                    while (true) {
                        byte[] b = new byte[data.readInt()];
                        data.readFully(b);
                        in.add(new JSONObject(new String(b, StandardCharsets.UTF_8)));
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            t.setDaemon(true);
            t.start();
            send(new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE)
                    .put("uin", Long.parseLong(user.uin)).put("roomId", 7).put("pass", user.password));
            next(TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE);
        }

        void send(JSONObject packet) throws Exception {
            byte[] b = packet.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(b.length);
            out.write(b);
            out.flush();
        }

        JSONObject next(int cmd) throws Exception {
            while (true) {
                JSONObject p = in.poll(10, TimeUnit.SECONDS);
                if (p == null) throw new AssertionError("no packet " + cmd);
                if (p.getInt("cmd") == cmd) return p;
            }
        }

        void close() throws Exception {
            socket.close();
        }
    }

    /** Keeps what the room hub reports. */
    private static final class Recorder implements RoomEventHandler2.RoomEventListener {
        volatile boolean connected;
        volatile com.weldabex.module.room.model.RoomInfo logon;
        volatile GiftDetail gift;
        volatile RoomMemberInfo notice;
        volatile KickRecord kick;

        public void onConnectResult(int result) { connected = result == TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE; }
        public void onDisconnected() {}
        public void onUserOffline(com.weldabex.module.room.model.UserEvent userInfo, int cmd) {}
        public void onKickedOut(KickRecord kickRecord, int cmd) { kick = kickRecord; }
        public void onLogonSuccess(com.weldabex.module.room.model.RoomInfo roomInfo, int result, int cmd) { logon = roomInfo; }
        public void onCfWaitAdded(com.weldabex.module.room.model.GiftRecord giftRecord, int cmd) {}
        public void onCfWaitList(com.weldabex.module.room.model.OnMicListInfo mictList, int cmd) {}
        public void onCfWaitRemoved(com.weldabex.module.room.model.MicActionMessage m, int cmd) {}
        public void onText(com.weldabex.module.room.model.ChatMessage chatMessage) {}
        public void onConfKickout(com.weldabex.module.room.model.MicActionMessage m, int cmd) {}
        public void onConfJoin(com.weldabex.module.room.model.MicIndexInfo m, int cmd) {}
        public void onConfExitEvent(com.weldabex.module.room.model.MicIndexInfo m, int cmd) {}
        public void onPrize(com.weldabex.module.room.model.PrizeResult prizeModel, int cmd) {}
        public void onBroadcast(com.weldabex.module.room.model.ChatMessage broadCast, int cmd) {}
        public void onGiftUsed(GiftDetail giftDetail, int cmd) { gift = giftDetail; }
        public void onVisitors(java.util.List<RoomMemberInfo> visitorList, int cmd) {}
        public void onGlobalMsg(com.weldabex.module.room.model.ChatMessage m, int cmd) {}
        public void onGreatGift(GiftDetail g, int cmd) {}
        public void onUserOnline(RoomMemberInfo userInfo, int cmd) {}
        public void onUserLeft(RoomMemberInfo user) {}
        public void onNotify(RoomMemberInfo n) { notice = n; }
        public void onShake(com.weldabex.module.room.model.UserEvent userInfo, int cmd) {}
        public void onForbidChat(RoomMemberInfo forbidChat, int cmd) {}
        public void onMicTimeChanged(com.weldabex.module.room.model.UserEvent moneySync, int cmd) {}
        public void onForceOffline(RoomMemberInfo deviceInfo) {}
        public void onCmdResult(int result, int cmd) {}
        public void onKeepAlive(RoomInfo roomDetail) {}
    }
}
