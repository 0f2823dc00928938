package com.weldabex.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.WeldabexApp;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.lele.ImClient;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.module.room.model.GiftDetail;
import com.weldabex.module.room.model.KickRecord;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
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
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat-room jobs over the replacement chatRoomLib against the stub room server: through
 * RoomManager and RoomEventHandler2, and from the start in the room's own screens (entered from the
 * hall). The app is alice; plain socket clients of the room server are the other users.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomJobsTest {
    private StubServers servers;
    private State.User alice, bob;
    private com.weldabex.stubserver.RoomApi.Room room7;
    private final Recorder events = new Recorder();
    private boolean selfKicked;
    private final Host host = new Host(System.out);

    @Before
    public void setUp() throws Exception {
        servers = LoggedInStart.startServers();
        alice = LoggedInStart.storeAccount(servers.state, "13800000001");
        synchronized (servers.state) {
            alice.nick = "alice";
            alice.money = 100;
            bob = servers.state.addUser("13800000002");
            bob.nick = "bob";
            bob.money = 0;
            room7 = servers.state.rooms.addRoom(7, 3, "Room7", bob.uin, servers.roomPort());
            servers.state.rooms.addSite(3, "Hall3");
        }
        // the app's user is alice, stored as a login stores her
        RoomManager.getInstance().setCurrentUser(HostUserQueue.getInstance().getHostContact());
        RoomInfo room = new RoomInfo();
        room.setRoomId(7);
        room.setPort(servers.roomPort());
        RoomManager.getInstance().setRoomInfo(room);
        RoomEventHandler2.setEventListener(events);
        RoomEventHandler2.setKickListener(() -> selfKicked = true);
    }

    /** Ends the app, and leaves the room as the app's own exit from a room does. */
    @After
    public void tearDown() throws Exception {
        System.clearProperty(com.weldabex.driver.Device.NETWORK);
        host.quit();
        RoomEventHandler2.clearEventListener();
        RoomManager.getInstance().reset();
        RoomManager.getInstance().setRoomInfo(null);
        TLChatServerBinder.ShutDown();
        servers.close();
    }

    /**
     * From the start: discover, the public accounts, the hall of site 3 (followed as its detail
     * page does), and its room 7, where the app's user is alice's site account.
     */
    public static RoomActivity enterRoomFromTheHall(Host host) {
        assertTrue(host.launch() instanceof com.weldabex.module.MainActivity);
        host.click("radio_find");
        host.pick("rl_contentList", 0);
        final boolean[] followed = {false};
        ApiRequests.getYuleFollow(host.app(), "3", new LoginCallback() {
            public void onRequestCancelled(String api, String result) {}
            public void onResponse(String api, String result, ErrorInfo error) { followed[0] = true; }
        });
        until(host, () -> followed[0]);
        host.back();
        host.pick("rl_contentList", 0);
        until(host, () -> !ContactDaoHelper.getInstance().getAllFollowedSites().isEmpty());
        host.back();
        host.pick("rl_contentList", 0);
        until(host, () -> ((android.widget.ListView) host.top().findViewById(host.idOf("ptrlv_thepublic"))).getAdapter().getCount() > 0);
        host.pick("ptrlv_thepublic", 0);
        until(host, () -> host.top() instanceof com.weldabex.module.activities.TLPublicTheHallActivity);
        android.support.v7.widget.RecyclerView rooms = (android.support.v7.widget.RecyclerView) host.find("ptrsgv_the_hall");
        until(host, () -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() > 1);
        host.pick("ptrsgv_the_hall", 1);   // position 0 is the hall's header
        until(host, () -> host.top() instanceof RoomActivity && RoomEventHandler2.loggedIn);
        return (RoomActivity) host.top();
    }

    /** The mic button hides with the room's bars a second after the room opens; a tap on the video brings them back. */
    public static void tapMicButton(Host host) {
        showBars(host);
        host.click("room_mic_state");
    }

    /**
     * The room's bars (and the mic button with them) hide a second after the room opens and four
     * after they come back: a tap on the video brings them back, as a person does before a tap on them.
     */
    public static void showBars(Host host) {
        RoomActivity room = (RoomActivity) host.top();
        if (room.titleBar.getVisibility() != View.VISIBLE) host.click("room_video");
        until(host, () -> room.titleBar.getVisibility() == View.VISIBLE && room.micStateButton.isShown());
    }

    /** Lets the app run until the condition holds (30 s at most, as the other classes wait). */
    private void until(BooleanSupplier done) {
        until(host, done);
    }

    private static void until(Host host, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            host.pass(50);
        }
    }

    @Test
    public void roomChatGoesBothWaysWithMentionAndHistory() throws Exception {
        RoomActivity room = enterRoomFromTheHall(host);
        Client other = new Client(bob);
        until(() -> RoomManager.getInstance().findRoomUser(bob.uin) != null);
        // the bars hide a second after the room opens; a tap on the video brings them back for a while
        until(() -> room.titleBar.getVisibility() == View.GONE);
        showBars(host);
        // alice to all
        host.click("txtEdit");
        host.type("txtEdit", "hello all");
        host.click("btnSend");
        JSONObject text = other.next(TLChatParams.CMD.IM_CHAT_TEXT.VALUE);
        assertTrue(text.getString("msg").contains("hello all"));
        assertEquals(1, text.getInt("chatPublic"));
        // @bob: '@' opens the member picker, bob is picked, and the text goes to him alone
        showBars(host);   // the bars hid meanwhile
        host.type("txtEdit", "@");
        android.widget.ListView picker = (android.widget.ListView) host.find("room_contact_list");
        int bobAt = -1;
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            if (bob.uin.equals(((com.weldabex.module.room.model.RoomMemberInfo) picker.getAdapter().getItem(i)).getUin())) bobAt = i;
        }
        assertTrue(bobAt >= 0);
        host.pick("room_contact_list", bobAt);
        host.type("txtEdit", "psst");
        host.click("btnSend");
        text = other.next(TLChatParams.CMD.IM_CHAT_TEXT.VALUE);
        assertTrue(text.getString("msg").contains("psst"));
        assertEquals(0, text.getInt("chatPublic"));
        assertTrue(String.join("", WeldabexApp.getInstance().historyList).contains("psst"));
        // bob to all: the room shows it and keeps it; alice's own texts, sent before it, show once each
        other.send(new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_TEXT.VALUE).put("msg", "hi alice")
                .put("dstUin", 0).put("chatPublic", true).put("chatType", 0));
        until(() -> String.join("", WeldabexApp.getInstance().nameList).contains("hi alice") && chatLines("hi alice") > 0);
        assertEquals(1, chatLines("hello all"));
        assertEquals(1, chatLines(room.chatWebFragment.priChatView, "psst"));

        // an emoticon of the face panel goes into the text and out with it
        host.click("iv_face");
        host.pass(300);
        View grid = ImClient.shownOf(room.smilePanel, com.weldabex.module.emoface.TLEmoGridView.class);
        View cell = ((ViewGroup) grid).getChildAt(0);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
        String face = room.messageEdit.getText().toString();
        assertTrue(face.startsWith("["));
        host.click("btnSend");
        text = other.next(TLChatParams.CMD.IM_CHAT_TEXT.VALUE);
        assertTrue(text.getString("msg").contains(face));
        other.close();
    }

    @Test
    public void anAtWithNoOtherMemberInTheRoomOpensNoPicker() throws Exception {
        RoomActivity room = enterRoomFromTheHall(host);
        showBars(host);
        host.click("txtEdit");
        host.type("txtEdit", "hi @");
        host.settle();
        assertFalse(room.searchContainer.isShown());
    }

    @Test
    public void aMemberIsGiftedMutedAndKickedFromTheRoomPages() throws Exception {
        State.User carol;
        synchronized (servers.state) {
            room7.managers.add(servers.state.rooms.account(servers.state, 3, alice.uin));
            carol = servers.state.addUser("13800000003");
            carol.nick = "carol";
            alice.money = 1000;
        }
        RoomActivity room = enterRoomFromTheHall(host);
        Client other = new Client(carol);
        until(() -> room.memberFragment.searchMembers("carol").size() == 1);
        // a swipe to the right over the chat shows the members, and carol's row her buttons
        swipe(room.chatWebFragment.pubChatView, 0, com.weldabex.module.MainActivity.screenWidth);
        android.widget.ExpandableListView members = (android.widget.ExpandableListView) host.find("member_listview");
        int carolAt = -1;
        for (int i = 0; i < members.getExpandableListAdapter().getGroupCount(); i++) {
            if (carol.uin.equals(((com.weldabex.module.room.model.RoomMemberInfo) members.getExpandableListAdapter().getGroup(i)).getUin())) carolAt = i;
        }
        assertTrue(carolAt >= 0);
        View buttons = members.getExpandableListAdapter().getChildView(carolAt, 0, true, null, members);

        // her gift button opens the gifts for her: roses of 10, as many as the first count
        buttons.findViewById(host.idOf("room_member_btn2")).performClick();
        host.settle();
        GiftFragment gifts = room.giftFragment;
        until(() -> gifts.pageViews.size() > 0 && ((android.widget.GridView) gifts.pageViews.get(0)).getCount() > 0);
        android.widget.GridView page = (android.widget.GridView) gifts.pageViews.get(gifts.giftPager.getCurrentItem());
        pickGift(page, 1);
        host.click("fr_count");
        host.pick("gift_count", 0);
        // carol picked in the receiver list: the send button reads her name once
        host.click("fr_send");
        host.pick("send_list", 0);
        assertEquals("carol", "" + ((android.widget.TextView) host.find("text_send_label")).getText() + ((android.widget.TextView) host.find("send_spinner")).getText());
        final int n = gifts.currentCountItem.getId();
        host.click("btn_give");
        JSONObject gift = other.next(TLChatParams.CMD.IM_CHAT_SRV_USEGIFT.VALUE);
        assertEquals(n, gift.getInt("amount"));
        assertEquals(carol.uin, gift.getString("dstUin"));
        until(() -> String.valueOf(1000 - 10 * n).equals(RoomManager.getInstance().roomDetail.getMoney()));
        synchronized (servers.state) {
            assertEquals(1000 - 10 * n, alice.money);
        }
        // as many cars of 1000 are more than the balance: the room's dialog says so, and nothing is sent
        host.pass(600);   // the gift page slides away
        swipe(room.chatWebFragment.pubChatView, com.weldabex.module.MainActivity.screenWidth, 0);
        host.pass(600);
        pickGift(page, 3);
        // a finger where Give is drawn, the bars hidden since the room opened, reaches Give (not the hidden bar's 更多)
        assertEquals(View.GONE, room.bottomBar.getVisibility());
        tapWhereDrawn("btn_give");
        assertNotNull(shown(room.getString(com.weldabex.module.R.string.not_enough_money_at_room)));
        clickText(room.getString(com.weldabex.module.R.string.confirm));
        synchronized (servers.state) {
            assertEquals(1000 - 10 * n, alice.money);
        }

        swipe(room.chatWebFragment.pubChatView, 0, com.weldabex.module.MainActivity.screenWidth);
        // mute for 30 minutes, confirmed in the dialog
        View mute = buttons.findViewById(host.idOf("room_member_btn4"));
        long t = android.os.SystemClock.uptimeMillis();
        mute.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        mute.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        host.settle();
        clickText(room.getString(com.weldabex.module.R.string.confirm));
        JSONObject muted = other.next(TLChatParams.CMD.IM_CHAT_SRV_FORBIDCHAT_NTY.VALUE);
        assertEquals(carol.uin, muted.getString("dstUin"));
        assertEquals(1800, muted.getLong("forBitTime"));
        // kick, confirmed in the dialog: carol is put out of the room
        buttons.findViewById(host.idOf("room_member_btn3")).performClick();
        host.settle();
        clickText(room.getString(com.weldabex.module.R.string.confirm));
        JSONObject kicked = other.next(TLChatParams.CMD.IM_CHAT_SRV_KICKOUT.VALUE);
        assertEquals(carol.uin, kicked.getString("dstUin"));
        until(() -> RoomManager.getInstance().findRoomUser(carol.uin) == null);
        other.close();
    }

    /** The owner mutes alice for 30 minutes: her send is refused by a dialog that counts the minutes left. */
    @Test
    public void aMutedMembersSendSaysTheMinutesLeft() throws Exception {
        RoomActivity room = enterRoomFromTheHall(host);
        Client owner = new Client(bob);
        String mine;
        synchronized (servers.state) {
            mine = servers.state.rooms.account(servers.state, 3, alice.uin);
        }
        owner.send(new JSONObject().put("cmd", 260).put("dstUin", Long.parseLong(mine)).put("forbidOrNot", 1)
                .put("forBitTime", 1800));
        // the mute's end, ahead (the member list at entry set it to the entry time: not 0, and no mute)
        until(() -> WeldabexApp.getInstance().getMutedUntil() > System.currentTimeMillis() && room.titleBar.getVisibility() == View.GONE);
        showBars(host);
        host.click("txtEdit");
        host.type("txtEdit", "hello");
        host.click("btnSend");
        assertNotNull(shown("你被禁言30分钟,还剩30分钟解封，请稍后再试"));
        owner.close();
    }

    @Test
    public void theRoomIsFavouredReportedAndSpokenToFromItsMoreMenu() throws Exception {
        String mine;
        synchronized (servers.state) {
            mine = servers.state.rooms.account(servers.state, 3, alice.uin);
            room7.managers.add(mine);
            alice.money = 1000;
        }
        RoomActivity room = enterRoomFromTheHall(host);
        Client other = new Client(bob);
        // favourite: the hall's favourites list the room (the bars hide a second after the room opens; a tap brings them back)
        until(() -> room.titleBar.getVisibility() == View.GONE);
        showBars(host);
        host.click("iv_more");
        host.pass(300);
        host.click("more1");
        final String[] favourites = {null};
        until(() -> {
            if (favourites[0] == null || !favourites[0].contains("Room7")) {
                ApiRequests.favoriteRoom(host.app(), "3", mine, 1, new LoginCallback() {
                    public void onRequestCancelled(String api, String result) {}
                    public void onResponse(String api, String result, ErrorInfo error) { favourites[0] = result; }
                });
                host.pass(200);
            }
            return favourites[0] != null && favourites[0].contains("Room7");
        });
        // report: the room says it is reported
        host.click("more5");
        assertEquals("举报成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the speaker (the menu stays open): a message heard in every room, paid from the balance
        host.click("more3");
        assertTrue(host.top() instanceof SpeakerActivity);
        host.type("speaker_input", "hear me");
        host.click("speaker_send");
        JSONObject heard = other.next(TLChatParams.CMD.IM_CHAT_SRV_GLOBLE_MSG.VALUE);
        assertEquals("hear me", heard.getString("msg"));
        until(() -> host.top() instanceof RoomActivity);
        synchronized (servers.state) {
            assertEquals(900, alice.money);
        }
        // the report went with the video's next frame, drawn as the room came back: its picture uploaded
        // as a report's, then the room with its owner and members
        until(() -> {
            synchronized (servers.state) {
                return !servers.state.rooms.reports.isEmpty();
            }
        });
        synchronized (servers.state) {
            com.weldabex.stubserver.RoomApi.Report report = servers.state.rooms.reports.get(0);
            assertEquals(7, report.room);
            assertEquals(alice.uin, report.reporter);
            assertEquals(bob.uin, report.owner);
            assertEquals(mine, report.members.get("magers"));
            assertTrue(report.picture.startsWith("upload/report/"));
            assertNotNull(servers.state.getFile(report.picture + ".jpg"));
        }
        other.close();
    }

    /** The device's microphone, which the host lacks: whole stereo frames, silence at a device's pace. */
    @org.robolectric.annotation.Implements(android.media.AudioRecord.class)
    public static class Microphone {
        @org.robolectric.annotation.Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return 4096;
        }

        @org.robolectric.annotation.Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) throws InterruptedException {
            Thread.sleep(20);
            return size;
        }
    }

    /** On the mic the own audio goes to the replacement library (opened, then recorded into it); off the mic it stops. */
    @Test
    @org.robolectric.annotation.Config(shadows = Microphone.class)
    public void theMicOpensTheOwnAudioStreamAndLeavingItClosesIt() throws Exception {
        String mine;
        synchronized (servers.state) {
            mine = servers.state.rooms.account(servers.state, 3, alice.uin);
            room7.managers.add(mine);
        }
        enterRoomFromTheHall(host);
        tapMicButton(host);
        until(() -> RoomManager.getInstance().roomDetail.getMicList().get(1).getMicUin() == Long.parseLong(mine));
        // the room's chat tells each once: the mic taken, then its stream started (the second line stood in for both)
        until(() -> chatLines("已经启动") > 0);
        assertEquals(1, chatLines("已进入"));
        assertEquals(1, chatLines("已经启动"));
        // openSelfAudioStream and joinMic returned, and the recorder hands its buffers to receiveRecordings
        until(() -> com.weldabex.chatroom.AVStreamHelper.getInstance().isRecording());
        tapMicButton(host);
        clickText("确定");
        until(() -> RoomManager.getInstance().roomDetail.getMicList().get(1).getMicUin() == 0);
        until(() -> !com.weldabex.chatroom.AVStreamHelper.getInstance().isRecording());
    }

    /**
     * On mobile data the room warns on entry: continue keeps the room (the library connects again and
     * logs on again), and after a change of network cancel leaves it for the hall. No network error
     * shows on the hall, in the room or on the hall's detail page.
     */
    @Test
    public void onMobileDataTheRoomWarnsAndItsButtonsContinueOrLeave() throws Exception {
        System.setProperty(com.weldabex.driver.Device.NETWORK, "mobile");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) host.app()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        String warning = "你正处于2G/3G/4G网络，观看视频会造成较大流量消耗，建议使用wifi观看";
        enterRoomFromTheHall(host);
        Client other = new Client(bob);
        assertNotNull(shown(warning));
        clickText("继续观看");
        other.next(TLChatParams.CMD.IM_CHAT_SRV_USER_ONLINE.VALUE);   // alice back on the new connection
        other.send(new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_TEXT.VALUE).put("msg", "still here")
                .put("dstUin", 0).put("chatPublic", true).put("chatType", 0));
        until(() -> String.join("", WeldabexApp.getInstance().nameList).contains("still here"));
        // 3G now: the room warns again, and cancel leaves the room
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE,
                android.telephony.TelephonyManager.NETWORK_TYPE_UMTS, true, android.net.NetworkInfo.State.CONNECTED));
        host.app().sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> shown(warning) != null);
        clickText("取消");
        other.next(TLChatParams.CMD.IM_CHAT_SRV_USER_OFFLINE.VALUE);
        assertTrue(host.top() instanceof com.weldabex.module.activities.TLPublicTheHallActivity);
        host.menu("action_more");
        assertTrue(host.top() instanceof com.weldabex.module.activities.TLPublicDetailsActivity);
        host.pass(1500);
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast(host.app().getString(com.weldabex.module.R.string.error_network)));
        other.close();
    }

    /** Picks the gift of that id on a page of the gift panel. */
    private void pickGift(android.widget.GridView page, int id) {
        for (int i = 0; i < page.getCount(); i++) {
            if (((com.weldabex.module.model.RoomStatus) page.getItemAtPosition(i)).getType() == id) {
                View cell = page.getChildAt(i - page.getFirstVisiblePosition());
                if (cell == null) cell = page.getAdapter().getView(i, null, page);   // below the shown rows
                page.performItemClick(cell, i, page.getItemIdAtPosition(i));
            }
        }
        host.settle();
    }

    /** A finger's tap where the shown view of that id name is drawn (its middle, a point of the png), whatever view takes it there. */
    private void tapWhereDrawn(String name) {
        View v = host.find(name);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        host.click((at[0] + v.getWidth() / 2) + "," + (at[1] + v.getHeight() / 2));
    }

    private void swipe(View v, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        host.settle();
    }

    /** Clicks the shown view with that text, in the topmost window (a dialog's button). */
    private void clickText(String text) {
        ImClient.clickText(host, text);
    }

    /** How many of the calls made on the room's chat page hold the text. */
    private long chatLines(String text) {
        return chatLines(host.find("room_pub_chat"), text);
    }

    /** How many of the calls made on that chat view of the room (public or private) hold the text. */
    private long chatLines(View page, String text) {
        com.weldabex.driver.WebViewRecord chat = org.robolectric.shadow.api.Shadow.extract(page);
        return chat.given().stream().filter(call -> call.contains(text)).count();
    }

    private View shown(String text) {
        return ImClient.shown(host, text);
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
        await(() -> WeldabexApp.getInstance().getRoomMembers().size() == 2);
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

    /** The gift shop from a friend's chat: the catalogue the app stored at its start, one flower sent, paid from the balance. */
    @Test
    public void aGiftFromTheChatsGiftScreenIsPaidFromTheBalance() throws Exception {
        synchronized (servers.state) {
            alice.friends.add(bob.uin);
            bob.friends.add(alice.uin);
        }
        // the balance stored from an earlier session
        com.weldabex.database.service.HostUserService.getInstance().setHostUserMoney("100");
        com.weldabex.module.lele.ImClient.start(host, bob.uin);
        com.weldabex.module.lele.ImClient.openFriendProfile(host, bob.uin);
        host.click("send_message");
        until(() -> !WeldabexApp.getInstance().giftList.isEmpty());   // the catalogue stored (the gift screen reads it once, as it opens)
        host.click("ivTypeSelect");
        com.weldabex.module.lele.ImClient.clickText(host, host.top().getString(com.weldabex.module.R.string.tool_gift));
        assertTrue(host.top() instanceof com.weldabex.module.gift.GiftActivity);
        android.widget.GridView gifts = (android.widget.GridView) host.find("myGiftsGridView");
        until(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 3);   // the shown ones of the catalogue
        host.pick("myGiftsGridView", 0);   // a flower, 10
        until(() -> "90".equals(HostUserQueue.getInstance().getHostContact().getProfile().getMoney()));
        synchronized (servers.state) {
            assertEquals(90, alice.money);
        }
        until(() -> !(host.top() instanceof com.weldabex.module.gift.GiftActivity));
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

    /** Enters a room from the hall; her site account there, the one she is in the room with. */
    private String enterRoomFromTheHallWithHerAccount() {
        enterRoomFromTheHall(host);
        synchronized (servers.state) {
            return servers.state.rooms.accounts.get("3:" + alice.uin).get(0);
        }
    }

    /** From the hall: the owner kicks the app's user (her site account) out; the room closes and she is told why. */
    @Test
    public void aKickedMemberIsToldSoAndBackInTheHall() throws Exception {
        String mine = enterRoomFromTheHallWithHerAccount();
        Client owner = new Client(bob);
        owner.send(new JSONObject().put("cmd", 258).put("dstUin", Long.parseLong(mine)).put("flag", 1)
                .put("blockTime", 3600));
        until(() -> shown("你被其他高等级用户踢出了房间") != null);
        clickText("确定");
        until(() -> host.top() instanceof com.weldabex.module.activities.TLPublicTheHallActivity);
        owner.close();
    }

    /** From the hall, in a room: bob takes her site account over (his PC's scan); she is told, and Sure leaves her on the list, not out of the app. */
    @Test
    public void anAccountTakenOverInTheRoomLeavesHerOnTheList() throws Exception {
        String mine = enterRoomFromTheHallWithHerAccount();
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            other.bindByScan(3, mine);
            until(() -> shown(String.format(host.app().getString(com.weldabex.module.R.string.unbindTips), "", mine)) != null);
        }
        clickText(host.app().getString(com.weldabex.module.R.string.sure));
        assertTrue(host.top() instanceof com.weldabex.module.activities.TLPublicListActivity);
    }

    @Test
    public void aFreedMicGoesToTheFirstInTheQueue() throws Exception {
        Client other = new Client(bob);
        enterRoom();
        RoomManager.getInstance().sendMicJoin(2);
        await(() -> events.mics.contains("join " + alice.uin + " 2"));
        for (int i = 0; i < 10; i++) {
            // mic 2 is taken: the other waits in the queue, and takes the mic when it is freed
            other.send(new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_CONF_JOIN.VALUE).put("micIndex", 2));
            other.next(TLChatParams.CMD.IM_CHAT_SRV_ADDCFWAIT.VALUE);
            events.mics.clear();
            RoomManager.getInstance().sendMicExit();
            await(() -> events.mics.size() == 2);
            assertEquals(java.util.Arrays.asList("exit " + alice.uin + " 2", "join " + bob.uin + " 2"), events.mics);
            assertEquals(Long.parseLong(bob.uin), RoomManager.getInstance().roomDetail.getMicList().get(1).getMicUin());
            // and the same the other way round
            RoomManager.getInstance().sendMicJoin(2);
            other.next(TLChatParams.CMD.IM_CHAT_SRV_ADDCFWAIT.VALUE);
            events.mics.clear();
            other.send(new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_CONF_EXIT.VALUE));
            await(() -> events.mics.size() == 2);
            assertEquals(java.util.Arrays.asList("exit " + bob.uin + " 2", "join " + alice.uin + " 2"), events.mics);
            assertEquals(Long.parseLong(alice.uin), RoomManager.getInstance().roomDetail.getMicList().get(1).getMicUin());
        }
        other.close();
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
        long end = System.currentTimeMillis() + 30000;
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
                JSONObject p = in.poll(30, TimeUnit.SECONDS);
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
        final java.util.List<String> mics = new java.util.concurrent.CopyOnWriteArrayList<>();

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
        public void onConfJoin(com.weldabex.module.room.model.MicIndexInfo m, int cmd) { mics.add("join " + m.getUin() + " " + m.getMicIndex()); }
        public void onConfExitEvent(com.weldabex.module.room.model.MicIndexInfo m, int cmd) { mics.add("exit " + m.getUin() + " " + m.getMicIndex()); }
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
