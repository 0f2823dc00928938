/*
 * Robolectric tests of friend requests and removing a friend, run with the app logged in as one
 * stub-server user while a second user speaks over a plain IM connection. Before each test both
 * users are taken from the shared stub state; after it the host quits and the app's socket is
 * dropped. One test drives the chats list into the request screen, one stores a stranger contact
 * twice through the contact service, and one makes both users friends before opening the delete
 * sheet.
 */
package com.weldabex.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.Contact;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.R;
import com.weldabex.module.activities.AddNewFriendActivity;
import com.weldabex.module.lele.ImClient;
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

/** Friend requests and leaving a friendship: the app is alice, a plain IM connection is bob. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendRequestsTest extends LoggedInStart {
    /**
     * me is element 0 of aliceAndBob, the account the app runs as; bob is element 1, used only
     * over the test's own connection.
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
        super.quit();
        // The socket helper is called statically, so its connection is closed here as well rather
        // than left to the next test in the same process.
        SocketEventHelper.disconnectSocket();
    }

    /**
     * Throws ClassCastException if the view found by that id name is not a TextView.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** Bob asks as his app does: the request, then his message. */
    @Test
    public void aRequestIsAnnouncedInTheChatsAndShowsHisMessage() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            ImClient.start(host, null);
            host.click("radio_news");
            // destid must be a number, so me.uin is parsed; the add-friend command goes first and
            // the auth message follows, in that order.
            other.send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_ADDFRIEND.VALUE).put("destid", Long.parseLong(me.uin)));
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_AUTH_REQ, "I am bob");
            RecyclerView chats = (RecyclerView) host.top().findViewById(R.id.lvListView);
            // Bob's request should yield exactly one chat row, so a count other than 1 keeps the
            // wait going until it times out.
            ImClient.await(host, () -> chats.isShown() && chats.getAdapter() != null && chats.getAdapter().getItemCount() == 1);
            ImClient.await(host, () -> ImClient.shows(host, host.top().getString(R.string.msgNewFriendsTips_More, "bob")));
            host.pick("lvListView", 0);
            assertTrue(host.top() instanceof AddNewFriendActivity);
            assertEquals("I am bob", text("tvSign"));
        }
    }

    /**
     * A stranger stored again, as the "not friends yet" notice and the requesters' nick sync do, with
     * the host's friend-list version still blank as a log in leaves it.
     */
    @Test
    public void aStrangerIsUpdatedWhileTheHostsVersionIsBlank() {
        HostUserQueue.getInstance().getHostContact().setBirthday("");
        Contact stranger = new Contact();
        stranger.setUin(bob.uin);
        // The first save stores the stranger without a nick; the second save of the same uin must
        // update that row, which the assertion checks.
        ContactService.getInstance().saveContact(stranger, false);
        stranger.setNickName("bob");
        ContactService.getInstance().saveContact(stranger, false);
        assertEquals("bob", ContactService.getInstance().getContactModel(bob.uin).getNickName());
    }

    @Test
    public void deletingAFriendAsksWithTheDeleteWarning() {
        // Both friend lists change together under the state's lock, so the stub servers never see
        // one side's friendship without the other.
        synchronized (servers.state) {
            me.friends.add(bob.uin);
            bob.friends.add(me.uin);
        }
        ImClient.start(host, bob.uin);
        ImClient.openFriendProfile(host, bob.uin);
        host.click("rl_right");
        host.top().getWindow().getDecorView().findViewById(104).performClick();   // the sheet's delete
        // Lets the confirmation dialog appear before its text is looked for.
        host.settle();
        assertTrue(ImClient.shows(host, host.top().getString(R.string.user_delete_tips)));
    }
}
