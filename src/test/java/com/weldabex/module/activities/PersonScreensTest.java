package com.weldabex.module.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.MainActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.model.Contact;
import com.weldabex.module.pictureaction.ShowImageViewActivity;
import com.weldabex.module.tuibo.TuiboTestBase;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.utils.ShareHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Screens a person reaches from the start: bob is the app, alice another user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonScreensTest extends TuiboTestBase {

    @After
    public void disconnect() {
        SocketEventHelper.disconnectSocket();
    }

    private void befriendAlice() {
        synchronized (servers.state) {
            alice.friends.add(bob.uin);
            bob.friends.add(alice.uin);
        }
    }

    @Test
    public void aFriendsAvatarOpensInThePictureViewer() {
        befriendAlice();
        ImClient.start(host, alice.uin);
        synchronized (servers.state) {
            servers.state.customFace.put(alice.uin, 3);   // her first upload: only then is it tappable
        }
        ImClient.openFriendProfile(host, alice.uin);
        ImClient.await(host, () -> {   // her profile has come from the server: her avatar takes a tap
            android.view.View header = host.top().findViewById(host.idOf("header"));
            return header != null && header.isShown() && header.isEnabled();
        });
        host.click("header");
        assertTrue(host.top() instanceof ShowImageViewActivity);
        // The viewer loads her avatar's own picture, built from its version (not from her level).
        Contact shown = (Contact) host.top().getIntent().getExtras().get("images");
        assertTrue(shown.getBio(), shown.getBio().endsWith("/" + alice.uin + "/1.jpg"));
    }

    /** Messages from two people: their notification opens the app's chats, the app stays. */
    @Test
    public void aNotificationForTwoSendersKeepsTheApp() throws Exception {
        befriendAlice();
        State.User carol = servers.state.addUser("13700009999");
        synchronized (servers.state) {
            carol.friends.add(bob.uin);
            bob.friends.add(carol.uin);
        }
        ImClient.start(host, alice.uin);
        try (ImClient a = new ImClient(servers.imPort(), alice); ImClient c = new ImClient(servers.imPort(), carol)) {
            a.sendMessage(bob.uin, TLIMParams.MsgType.MSG_TEXT, "from alice");
            c.sendMessage(bob.uin, TLIMParams.MsgType.MSG_TEXT, "from carol");
            // each row shows before its message is kept and notified: the wait is for the notification of both
            NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
            ImClient.await(host, () -> {
                List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();   // once: the app cancels it before it posts the next
                return ImClient.shows(host, "from carol") && ImClient.shows(host, "from alice") && !all.isEmpty()
                        && Shadows.shadowOf(all.get(0).contentIntent).getSavedIntent().getIntExtra("push_notif_open_type", 0) == 2;
            });
        }
        host.openNotification();
        assertTrue(host.top() instanceof MainActivity);
    }

    /** A device without WeChat: the share stand-in answers "not installed" as the real helper does there. */
    @Test
    public void weChatNotInstalledSharesNothing() throws Exception {
        Field instance = ShareHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new ShareHelper() {
            @Override
            public boolean isWeixinInstalled(Context context) {
                return false;
            }
        });
        try {
            add(alice, "worth sharing");
            assertTrue(host.launch() instanceof MainActivity);
            host.pass(1000);
            host.click("btn_right");
            host.pass(1500);
            RecyclerView feed = (RecyclerView) host.find("mRecycleView");
            ImClient.await(host, () -> feed.findViewHolderForAdapterPosition(2) != null);   // the post, once the feed has come
            feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tvInfo")).performClick();
            host.pass(1000);
            assertTrue(host.top() instanceof TuiboDetailActivity);
            host.click("btn_share");
            host.click("share_to_wechat");
            host.pass(1000);
            assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
            assertEquals(0, post(0).shares);
        } finally {
            instance.set(null, null);
        }
    }

    /** The public accounts' search: nothing found, then found, followed from its page, and its hall entered. */
    @Test
    public void aSearchedHallIsFollowedAndEntered() {
        synchronized (servers.state) {
            servers.state.rooms.addSite(3, "Hall3");
        }
        assertTrue(host.launch() instanceof MainActivity);
        host.click("radio_find");
        host.pick("rl_contentList", 0);
        host.menu("menu_pub_list");
        assertTrue(host.top() instanceof TLPublicSearchActivity);
        host.click("tvSearch");   // a finger's first tap only focuses the field, the second opens the search
        host.click("tvSearch");
        host.type("tvSearch", "Nothing");
        host.click("tv_text_search");
        ImClient.await(host, () -> host.top().findViewById(host.idOf("tv_no_result_notice_search")).isShown());
        assertTrue(!host.top().findViewById(host.idOf("pb_search")).isShown());

        host.type("tvSearch", "Hall");
        host.click("tv_text_search");
        RecyclerView found = (RecyclerView) host.top().findViewById(host.idOf("ptr_search"));
        ImClient.await(host, () -> found.isShown() && found.getAdapter().getItemCount() > 0);
        host.pick("ptr_search", 0);
        assertTrue(host.top() instanceof TLPublicDetailsActivity);
        TextView action = (TextView) host.find("btn_action_public_home");
        assertEquals("关注", action.getText().toString());
        host.click("btn_action_public_home");
        ImClient.await(host, () -> "立即进入大厅".equals(action.getText().toString()));
        host.pass(2100);
        host.click("btn_action_public_home");
        ImClient.await(host, () -> host.top() instanceof TLPublicTheHallActivity);
    }
}
