/*
 * Robolectric tests drive the chat screen against the stub servers. The app is logged in as the
 * first user, and a separate ImClient connection acts as the friend, sending messages over the IM
 * port. Each test opens the chat through the friend's profile. It then waits on the host until the
 * message reaches the activity's message list and its row is bound in the RecyclerView, and checks
 * that row's views and what a tap on it opens. After each test the app's IM socket is closed, so
 * no live connection carries into the next test.
 */
package com.weldabex.module.lele.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.data.Article;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.R;
import com.weldabex.module.emoface.chargeemo.TLChargeEmoActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The chat screen as a person sees it: the app is alice, a plain IM connection is her friend bob. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreenTest extends LoggedInStart {
    @After
    public void disconnect() {
        // Runs after every test, failed ones included, so a socket left open by one test never
        // reaches the next.
        SocketEventHelper.disconnectSocket();
    }

    /**
     * Starts the app's IM side with the friend's uin, opens his profile and taps its send-message
     * button; the cast below relies on the chat activity then being the top screen.
     */
    private TLLeleChatActivity openChatWith(State.User bob) {
        ImClient.start(host, bob.uin);
        ImClient.openFriendProfile(host, bob.uin);
        host.click("send_message");
        return (TLLeleChatActivity) host.top();
    }

    @Test
    public void aPostTheFriendForwardsShowsInTheChat() throws Exception {
        // users[0] is the app's own account and users[1] the friend it chats with.
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        State.User bob = users[1];
        // The try-with-resources closes the friend's connection even when an assertion inside
        // fails.
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWith(bob);
            // a forwarded text post, as the app writes one (JsonUtil.buildShareTuiboMsgText)
            other.sendMessage(users[0].uin, TLIMParams.MsgType.MSG_TUIBO,
                    "{\"msgType\":20,\"msg\":\"a post worth reading\",\"id\":\"7\",\"description\":\"a post\"}");
            // Delivery over the IM connection is asynchronous, so await keeps stepping the host
            // until the activity holds exactly one message.
            ImClient.await(host, () -> chat.getMessages().size() == 1);
            // The msgType 20 written in the JSON body reads back as the stored message's page
            // value.
            assertEquals(20, chat.getMessages().get(0).getPage());
            RecyclerView list = (RecyclerView) host.find("lvChatList");
            // The adapter can bind the row later than the message is listed, so a second wait
            // covers the view holder.
            ImClient.await(host, () -> list.findViewHolderForAdapterPosition(0) != null);
            TextView text = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvPushText);
            assertEquals("a post worth reading", text.getText().toString());
            assertTrue(text.isShown());
            // a tap on the card opens that post
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llPushTextTitle).performClick();
            // settle lets the activity start triggered by the click finish before top() is read.
            host.settle();
            assertTrue(host.top() instanceof TuiboDetailActivity);
            // The post id "7" from the JSON body reaches the detail screen as the articleId of the
            // Article extra named "news".
            assertEquals("7", ((Article) host.top().getIntent().getSerializableExtra("news")).articleId);
        }
    }

    @Test
    public void anArticleShowsItsTitleAndDate() throws Exception {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        try (ImClient other = new ImClient(servers.imPort(), users[1])) {
            TLLeleChatActivity chat = openChatWith(users[1]);
            other.sendMessage(users[0].uin, TLIMParams.MsgType.MSG_NEWS, "Weekend events");
            ImClient.await(host, () -> chat.getMessages().size() == 1);
            // A news message reads back with page value 16, unlike the 20 of a forwarded post
            // above.
            assertEquals(16, chat.getMessages().get(0).getPage());
            RecyclerView list = (RecyclerView) host.find("lvChatList");
            ImClient.await(host, () -> list.findViewHolderForAdapterPosition(0) != null);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Weekend events", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            // The expected date is built from the message's own timestamp with the same yyyy-MM-dd
            // pattern in the default time zone, so the check holds on any day the test runs.
            assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(chat.getMessages().get(0).getTimestamp())),
                    ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
            // a received article carries no link: a tap on it leaves the chat as it was
            host.click("llSimpleNewsItem");
            // Compared by identity: the very same chat activity must still be on top.
            assertTrue(host.top() == chat);
        }
    }

    @Test
    public void theEmoticonPanelsTabRowIsOnTheScreenAndItsShopTabOpensTheShop() {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        openChatWith(users[1]);
        // ivFace opens the emoticon panel that holds the shop tab.
        host.click("ivFace");
        View shop = host.find("emo_shop_tab");
        Rect seen = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen; the equal
        // height and width that follow prove the tab is not clipped at the 360x640 dp size set in
        // @Config.
        assertTrue(shop.getGlobalVisibleRect(seen));
        assertEquals(shop.getHeight(), seen.height());
        assertEquals(shop.getWidth(), seen.width());
        host.click("emo_shop_tab");
        assertTrue(host.top() instanceof TLChargeEmoActivity);
    }
}
