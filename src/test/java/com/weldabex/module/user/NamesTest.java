/*
 * Robolectric UI tests that log in as the first of two stub-server users and check which name the
 * screens show for that user and for the second one. The @Before step takes both users from
 * ImClient.aliceAndBob on the shared servers.state. Most tests start the app with ImClient.start
 * and drive it through host clicks, typing and polling waits, and the @After step runs the base
 * quit before disconnecting SocketEventHelper. The last test skips the UI and checks contact
 * storage through ContactService and ContactDaoHelper.
 */
package com.weldabex.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.mysetting.MyQrCodeActivity;
import com.weldabex.module.mysetting.UpdateFriendRemarkActivity;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The names a person sees for himself and his friends: alice is the app, bob a plain IM connection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NamesTest extends LoggedInStart {
    /**
     * me is element 0 of the pair (the account the app runs as), and bob is element 1 (the other
     * party).
     */
    private State.User me, bob;

    @Before
    public void users() {
        State.User[] users = ImClient.aliceAndBob(servers.state, false);
        me = users[0];
        bob = users[1];
    }

    @After
    public void quit() {
        // The base teardown runs first, then the shared socket helper is disconnected, so no
        // socket from one test is carried into the next.
        super.quit();
        SocketEventHelper.disconnectSocket();
    }

    /**
     * Reads the text of the view with the given id name; a view that is not a TextView gives a
     * ClassCastException.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void myQrCardShowsMyNick() {
        // the profile's one-time birthday note was seen before
        CommonPreferences.getInstance().putBoolean(ServerKeyUtil.prependHostKey("selfinfobirthday"), false);
        ImClient.start(host, null);
        // Path to the card: the "me" tab, then the profile header, then the QR code row.
        host.click("radio_me");
        host.click("header_bord");
        host.click("qr_code_bord");
        assertTrue(host.top() instanceof MyQrCodeActivity);
        assertEquals("alice", text("tv_qrcode_name"));
    }

    @Test
    public void aPostJustSentShowsMyNick() {
        ImClient.start(host, null);
        // Lets a second of app time pass so the main screen is up before the long click on the
        // toolbar button.
        host.pass(1000);
        host.find("toolbar").findViewById(host.idOf("iv_right")).performLongClick();   // a text post
        host.settle();
        host.type("etInput", "my first post");
        host.click("tv_right");
        ImClient.await(host, () -> ImClient.shows(host, "my first post"));
        View row = ImClient.shown(host, "my first post");
        while (row.findViewById(R.id.tvName) == null && row.getParent() instanceof View) row = (View) row.getParent();
        assertEquals("alice", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
    }

    /** Alice finds bob by number and asks, bob accepts and writes: his chat is titled with his nick. */
    @Test
    public void aFriendWhoAcceptedHasHisNickOnTheChat() throws Exception {
        // try-with-resources closes bob's own IM connection when the test ends, even when an
        // assertion fails.
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            ImClient.start(host, null);
            host.click("radio_news");
            host.click("iv_right");
            // The search box takes bob's uin as the number to look up.
            host.type("etleTaoNum", bob.uin);
            host.click("ivIconSearch");
            ImClient.await(host, () -> host.top() instanceof ContactInfoActivity);
            host.click("check_friend");
            host.type("etValidationMsg", "I am alice");
            host.click("tv_right");
            // Reads the next message arriving on bob's connection, which here is alice's friend
            // request.
            other.nextMessage(host);
            ImClient.await(host, () -> host.top() instanceof ContactInfoActivity);   // her page has the server's word that it went
            host.pass(1500);   // bob reads the request before he accepts
            // Bob accepts, addressing the accept message to alice's uin.
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_AUTH_ACCEPTED, "ok");
            // Bob's text is sent only once the device stores him as a friend, so the chat opens as
            // a friend's chat.
            ImClient.await(host, () -> ImClient.isFriendOnDevice(bob.uin));
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "hello alice");
            while (!(host.top() instanceof MainActivity)) host.back();
            ImClient.await(host, () -> ImClient.shows(host, "hello alice"));
            ImClient.clickText(host, "hello alice");
            assertTrue(host.top() instanceof TLLeleChatActivity);
            // No remark was set, so the title is bob's nick.
            assertEquals("bob", text("tv_title"));
        }
    }

    @Test
    public void theRemarkFieldOpensWithTheFriendsNick() {
        // Both friend lists change under the lock on servers.state, so the stub server sees the
        // two sides of the friendship together.
        synchronized (servers.state) {
            me.friends.add(bob.uin);
            bob.friends.add(me.uin);
        }
        // The app starts with bob's uin, where the other tests pass null.
        ImClient.start(host, bob.uin);
        ImClient.openFriendProfile(host, bob.uin);
        host.click("rl_right");
        host.top().getWindow().getDecorView().findViewById(101).performClick();   // the sheet's remark
        host.settle();
        assertTrue(host.top() instanceof UpdateFriendRemarkActivity);
        // With no remark stored, the remark field is filled with the friend's nick.
        assertEquals("bob", text("et_info"));
    }

    /** What a new log in reads back: a friend's remark and nick as stored, kept through another save. */
    @Test
    public void aFriendsRemarkAndNickSurviveAReloadAndSave() {
        // The stored friend has nick "bob" and remark "Bobby", so the assertions can tell the two
        // fields apart.
        Contact friend = new Contact();
        friend.setUin(bob.uin);
        friend.setNickName("bob");
        friend.setFriendMark("Bobby");
        friend.setRelation(ContactFilterType.FRIEND);
        ContactService.getInstance().saveContact(friend, false);
        // Saves again the model read back from storage, which checks that a save of loaded data
        // keeps both fields.
        ContactService.getInstance().saveContact(ContactService.getInstance().getContactModel(bob.uin), false);
        // Takes row 0, since bob is the only friend stored.
        FriendInfo stored = ContactDaoHelper.getInstance().getFriendsInfos().get(0);
        assertEquals("Bobby", stored.getFriendMark());
        assertEquals("bob", stored.getNickName());
    }
}
