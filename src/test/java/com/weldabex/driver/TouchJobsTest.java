/*
 * Drives the app under Robolectric through a Host that takes typed commands and prints its answers
 * into a buffer, which run resets and returns per call. The stub servers start once for the class
 * and are shared by every test, so each test adds its own users with distinct phone numbers. The
 * other side of each exchange is played directly: Bob through an ImClient, or a raw socket that
 * logs into the room server with length-prefixed JSON packets. Tests that enter a room reset the
 * room singletons in a finally block so that the next test starts without a room session.
 */
package com.weldabex.driver;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.emoface.TLEmoGridView;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.login.ForgetPasswordActivity;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.room.RoomEventHandler2;
import com.weldabex.module.room.RoomJobsTest;
import com.weldabex.module.room.RoomManager;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;
import com.weldabex.stubserver.TuiboApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Touches as a person makes them with the driver's commands: taps by id, text and place, long-press menus, swipes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchJobsTest {
    /**
     * Static because it is started in the BeforeClass method, so the server state carries over
     * from one test to the next.
     */
    private static StubServers servers;
    /**
     * The host's PrintStream autoflushes into this buffer, so what a command printed can be read
     * as soon as it returns.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Host host = new Host(new PrintStream(printed, true));

    @BeforeClass
    public static void startServers() throws Exception {
        servers = LoggedInStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.close();
    }

    @After
    public void quit() {
        host.quit();
        SocketEventHelper.disconnectSocket();
    }

    /** Runs the commands as typed, and returns what they printed. */
    private String run(String... commands) throws Exception {
        // Emptied first so the returned text holds only these commands' output; the room test
        // relies on this when it polls "screen" again and again.
        printed.reset();
        for (String c : commands) {
            host.run(c);
        }
        // Decoded as UTF-8 so that Chinese labels in the dump compare as text.
        return printed.toString("UTF-8");
    }

    @Test
    public void aTapOnTheFindPasswordLinkInsideTheTipsOpensItsScreen() throws Exception {
        host.launch();
        // Opens the login screen, then the error tips, and taps the link by its quoted visible
        // text rather than by id.
        run("click btn_goto_login", "click tvLoginErr", "click \"Find my password\"");
        assertTrue(host.top() instanceof ForgetPasswordActivity);
    }

    /**
     * An emoticon tapped in the chat's panel goes to the friend; the friend's message goes from its
     * long-press menu, and the recent chat from its own.
     */
    @Test
    public void anEmoticonIsSentAndAMessageAndARecentChatAreDeletedFromTheirMenus() throws Exception {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        try (ImClient bob = new ImClient(servers.imPort(), users[1])) {
            ImClient.start(host, users[1].uin);
            ImClient.openFriendProfile(host, users[1].uin);
            // Opens the chat from the profile, switches the input type, and then opens the face
            // panel.
            run("click send_message", "click ivBtnType", "click ivFace");
            TLLeleChatActivity chat = (TLLeleChatActivity) host.top();
            // the first face of the panel's shown page, where the screen's picture shows it
            int[] at = firstFace(chat.getWindow().getDecorView());
            // A click with "x,y" taps that screen place, which is the centre of the face that
            // firstFace found.
            run("click " + at[0] + "," + at[1], "click btnSend");
            JSONObject got = bob.nextMessage(host);
            // A sent emoticon arrives as a bracketed tag, so only the shape of the text is
            // checked; the text is also the failure message.
            assertTrue(got.getString("text"), got.getString("text").matches("\\[.+\\]"));

            bob.sendMessage(users[0].uin, TLIMParams.MsgType.MSG_TEXT, "delete me");
            ImClient.await(host, () -> ImClient.shows(host, "delete me"));
            assertTrue(run("longpress \"delete me\"", "screen").contains("\"Delete\""));
            run("click \"Delete\"");
            // The chat held the emoticon and "delete me"; after the delete only the emoticon is
            // left, so the size is 1.
            ImClient.await(host, () -> chat.getMessages().size() == 1);
            for (ContactResult m : chat.getMessages()) assertTrue(!"delete me".equals(m.getDetail()));

            while (!(host.top() instanceof MainActivity)) run("back");
            run("click radio_news", "longpress lvListView 0", "click \"Delete\"");
            RecyclerView sessions = (RecyclerView) host.top().findViewById(host.idOf("lvListView"));
            ImClient.await(host, () -> sessions.getAdapter().getItemCount() == 0);
        }
    }

    /** A swipe down on the posts' 好友 tab reloads it: the friend's new post shows, the tab left as it was. */
    @Test
    public void aSwipeDownOnTheFriendsPostsReloadsThem() throws Exception {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        ImClient.start(host, users[1].uin);
        run("click radio_tuibo", "click btn_left", "wait 500");
        // the tab's own load has come back: a pull while it still runs is not taken, and it may not have the post
        ImClient.await(host, () -> !((android.support.v4.widget.SwipeRefreshLayout) host.find("swip_to_refresh")).isRefreshing());
        // Holds the state's lock because the server threads read the posts list; nextId++ gives
        // the post a fresh id.
        synchronized (servers.state) {
            TuiboApi.Post post = new TuiboApi.Post();
            post.id = String.valueOf(servers.state.posts.nextId++);
            post.uin = users[1].uin;
            post.nick = users[1].nick;
            post.content = "bob pulled in";
            // Post times are in seconds, not milliseconds.
            post.time = System.currentTimeMillis() / 1000;
            servers.state.posts.posts.add(post);
        }
        run("swipe swip_to_refresh down");
        ImClient.await(host, () -> ImClient.shows(host, "bob pulled in"));
    }

    /**
     * The share window an ad's page opens sits at the bottom of the screen, as the app shows it
     * there: a tap where its QQ shows there shares.
     */
    @Test
    public void aTapWhereTheShareWindowShowsAtTheBottomShares() throws Exception {
        LoggedInStart.storeAccount(servers.state, "13800000021");
        ImClient.start(host, null);
        // Waits until the banner pager is shown and has an adapter, so the click lands on an ad
        // page.
        ImClient.await(host, () -> {
            View banner = host.top().findViewById(host.idOf("vp_public_head"));
            return banner != null && banner.isShown() && ((ViewPager) banner).getAdapter() != null;
        });
        run("click vp_public_head", "wait 500", "click tv_right");
        // More than one window means the share popup has been added above the activity.
        ImClient.await(host, () -> host.windows().size() > 1);
        View qq = host.find("share_to_qq_friend");
        int[] in = new int[2];
        qq.getLocationInWindow(in);
        // getLocationInWindow is relative to the popup's own window, which sits at the bottom of
        // the screen, so its top is at the main window's height minus the popup root's height. For
        // example, a 640 px window and a 200 px popup give 440; a button at y 50 with height 40 is
        // tapped at 440 + 50 + 20 = 510.
        int bottom = host.windows().get(0).getHeight() - qq.getRootView().getHeight();
        run("click " + (in[0] + qq.getWidth() / 2) + "," + (bottom + in[1] + qq.getHeight() / 2));
        ImClient.await(host, () -> servers.api.lastRequest != null && "mapi/tuibo/share.html".equals(servers.api.lastRequest.path));
    }

    /** In a room: a right swipe over the chat shows the members, a left one the gifts; another member's text reads in screen. */
    @Test
    public void theRoomsSwipesOpenMembersAndGiftsAndScreenReadsItsChat() throws Exception {
        State.User me = LoggedInStart.storeAccount(servers.state, "13800000011");
        State.User bob;
        synchronized (servers.state) {
            // Room 7 is created inside site 3, owned by bob and served on the stub room port, so
            // the hall can list it.
            bob = servers.state.addUser("13800000012");
            servers.state.rooms.addSite(3, "Hall3");
            servers.state.rooms.addRoom(7, 3, "Room7", bob.uin, servers.roomPort());
        }
        try {
            RoomJobsTest.enterRoomFromTheHall(host);
            // Swipes only work once the room login has finished.
            ImClient.await(host, () -> RoomEventHandler2.loggedIn);
            run("swipe room_pub_chat right");
            assertTrue(host.find("member_listview").isShown());
            // a touch on the room puts them away again
            run("swipe room_pub_chat left", "wait 600");
            assertTrue(!host.find("room_pub_chat").getRootView().findViewById(host.idOf("member_listview")).isShown());
            run("swipe room_pub_chat left", "wait 600");
            assertTrue(host.find("btn_give").isShown());
            run("swipe room_pub_chat right", "wait 600");

            // A separate connection logs in as bob so that the app sees another member join.
            try (Socket other = new Socket("127.0.0.1", servers.roomPort())) {
                DataOutputStream out = new DataOutputStream(other.getOutputStream());
                send(out, new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE)
                        .put("uin", Long.parseLong(bob.uin)).put("roomId", 7).put("pass", bob.password));
                ImClient.await(host, () -> RoomManager.getInstance().findRoomUser(bob.uin) != null);
                // dstUin 0 together with chatPublic sends the text to the whole room.
                send(out, new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_TEXT.VALUE).put("msg", "hi all from bob")
                        .put("dstUin", 0).put("chatPublic", true).put("chatType", 0));
                ImClient.await(host, () -> {
                    try {
                        // The (?s) flag lets .* span the dump's lines; the text must appear inside
                        // a userTalk call under room_pub_chat.
                        return run("screen").matches("(?s).*room_pub_chat.*javascript:userTalk\\(.*hi all from bob.*");
                    } catch (Exception e) {
                        // The wait's condition cannot throw checked exceptions, so run's
                        // exceptions are rethrown unchecked.
                        throw new AssertionError(e);
                    }
                });
            }
        } finally {
            // Runs even when an assertion fails, clearing the room statics so that later tests do
            // not see a live room.
            RoomEventHandler2.clearEventListener();
            RoomManager.getInstance().reset();
            RoomManager.getInstance().setRoomInfo(null);
            TLChatServerBinder.ShutDown();
            RoomEventHandler2.loggedIn = false;
        }
    }

    /** The middle of the first cell of the face grid that is on the screen. */
    private static int[] firstFace(View v) {
        // Searches depth first. A grid counts only if its first cell starts inside the root's
        // width, which skips the pager's off-screen pages: with a width of 720, a page at x 720 is
        // passed over and the search goes on to the next sibling. Returns null when no grid is
        // found.
        if (v instanceof TLEmoGridView) {
            View cell = ((ViewGroup) v).getChildAt(0);
            int[] at = new int[2];
            cell.getLocationOnScreen(at);
            if (at[0] >= 0 && at[0] < v.getRootView().getWidth()) {
                return new int[] {at[0] + cell.getWidth() / 2, at[1] + cell.getHeight() / 2};
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int[] at = firstFace(((ViewGroup) v).getChildAt(i));
                if (at != null) return at;
            }
        }
        return null;
    }

    private static void send(DataOutputStream out, JSONObject packet) throws Exception {
        // The length is the count of UTF-8 bytes, not characters, so non-ASCII text is framed
        // correctly.
        byte[] b = packet.toString().getBytes(StandardCharsets.UTF_8);
        // The frame is a 4-byte big-endian length followed by the JSON bytes, the same framing
        // that RoomClient in ByHandServersTest reads back.
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }
}
