/*
 * Robolectric test of the recent-chats tab and the main screen's badge, with the app logged in as
 * the first user and an ImClient connection acting as the friend. The @Before creates the two
 * users. The helpers read the session list by id from whichever activity is on top, and await
 * steps the host until a condition holds. The single test follows one session from start to end:
 * two texts make one row with unread count 2 and a tab badge, opening the chat hides the count,
 * and the context menu's delete removes both the row and the stored messages.
 */
package com.weldabex.module.lele.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.TextView;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.function.BooleanSupplier;

/** The recent chats tab and the main screen's badges, from the start: the app is alice, bob a plain IM connection. */
@RunWith(RobolectricTestRunner.class)
public class RecentChatsTest extends LoggedInStart {
    /**
     * me is the app's account and bob the friend; both are set fresh before each test.
     */
    private State.User me, bob;

    @Before
    public void friends() {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        me = users[0];
        bob = users[1];
    }

    @After
    public void quit() {
        // Runs the base class's teardown, then closes the app's IM socket.
        super.quit();
        SocketEventHelper.disconnectSocket();
    }

    private void await(BooleanSupplier condition) {
        ImClient.await(host, condition);
    }

    private RecyclerView sessions() {
        // Looked up on the current top activity at each call, so after returning from the chat it
        // finds the main screen's list again rather than keeping an old view.
        return (RecyclerView) host.top().findViewById(R.id.lvListView);
    }

    private String rowText(int position, int id) {
        // Reads one TextView of a bound session row; the row at that position must already have a
        // view holder.
        return ((TextView) sessions().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void textsFromAFriendFormOneSessionWithUnreadCountThatOpeningClearsAndDeleteRemoves() throws Exception {
        ImClient.start(host, bob.uin);
        // radio_news switches the main screen to the recent chats tab.
        host.click("radio_news");
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "hello");
            // getAdapter stays null until the tab's list is set up, hence the null check before
            // counting.
            await(() -> sessions().getAdapter() != null && sessions().getAdapter().getItemCount() == 1);
            // the server stamps messages in seconds: the second one comes a second later
            Thread.sleep(1100);
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "are you there");
            // Still exactly one row after two messages: texts from the same friend share one
            // session, and its unread count reaches "2".
            await(() -> sessions().getAdapter() != null && sessions().getAdapter().getItemCount() == 1
                    && "2".equals(rowText(0, R.id.tvSessionUnread)));
        }
        // The session row shows the text of the latest message.
        assertEquals("are you there", rowText(0, R.id.tvSessionMessage));
        // the chats tab's badge counts them
        TextView badge = (TextView) host.top().getWindow().getDecorView().findViewWithTag(1012);
        assertEquals("2", badge.getText().toString());
        assertTrue(badge.isShown());

        host.pick("lvListView", 0);
        assertTrue(host.top() instanceof TLLeleChatActivity);
        // Lets the chat screen run for 500 ms of host time before going back.
        host.pass(500);
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        // Once read, the unread view is hidden rather than showing zero, so the wait checks
        // isShown.
        await(() -> !sessions().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSessionUnread).isShown());

        // The long press opens the row's context menu; the item with id 104 passed below is the
        // one the following checks show removes the session.
        host.longPress("lvListView", 0);
        // the system hands the picked context-menu item to the activity, which passes it to its fragments
        host.top().onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(104));
        // Both the row and the stored history must be gone: a page query for bob's uin with
        // Long.MAX_VALUE as its bound has to come back empty.
        await(() -> sessions().getAdapter().getItemCount() == 0
                && ChatMessageManager.getInstance().getMessagesPage(bob.uin, 1, Long.MAX_VALUE, 10).isEmpty());
        assertEquals(0, sessions().getAdapter().getItemCount());
        assertEquals(0, ChatMessageManager.getInstance().getMessagesPage(bob.uin, 1, Long.MAX_VALUE, 10).size());
    }
}
