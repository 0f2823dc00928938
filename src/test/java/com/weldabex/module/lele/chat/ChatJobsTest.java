/*
 * Runs one-to-one chat scenarios end to end: the app under a Robolectric host is alice, and bob
 * (sometimes carol too) is a raw ImClient connection to the stub IM server. Before each test,
 * alice and bob are made friends on the server. Most tests reach the chat through openChatWithBob
 * and then drive the screen through host clicks, typing, touches and reflection. They check
 * results in four places: the activity's getMessages list, the history stored by
 * ChatMessageManager, the stub server's State, and the packets bob's connection receives. Every
 * change to servers.state made from the test thread is made while holding its lock.
 */
package com.weldabex.module.lele.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.model.ContactResult;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.net.Uri;

import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.gift.GiftActivity;
import com.weldabex.module.lele.location.TLLocationActivity;
import com.weldabex.module.login.AccountJobsTest;
import com.weldabex.module.mysetting.ContactInfoActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.Shadows;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import com.weldabex.utils.VoicePlayer;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** One-to-one chat from the start: the app is alice, a plain IM connection is her friend bob. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends LoggedInStart {
    /**
     * Set afresh by friends() before every test; me is the account stored on the device as logged
     * in, bob exists on the servers only.
     */
    private State.User me, bob;

    /**
     * The true flag makes the two friends on the server, so the app's friend sync after login puts
     * bob among alice's contacts.
     */
    @Before
    public void friends() {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        me = users[0];
        bob = users[1];
    }

    /**
     * The inherited quit runs first, then the app's IM socket is disconnected through
     * SocketEventHelper.
     */
    @After
    public void quit() {
        super.quit();
        SocketEventHelper.disconnectSocket();
    }

    /**
     * Polls the condition, passing 50 ms of host time between checks, and fails with "timed out"
     * once 30 s have gone by.
     */
    private void await(BooleanSupplier condition) {
        ImClient.await(host, condition);
    }

    /** From the start to the chat with bob, picked from the contacts the chats tab opens. */
    private TLLeleChatActivity openChatWithBob() {
        // Asserts the launch lands on MainActivity, waits until the login mode reads 2, then waits
        // until bob is in the device's contact store.
        ImClient.start(host, bob.uin);
        // Goes through the chats tab to the contacts, pausing 900 ms so the tap is not dropped by
        // the fast-click filter, and picks bob's row once it has loaded.
        ImClient.openFriendProfile(host, bob.uin);
        // the friend's profile opens; its send-message button opens the chat
        host.click("send_message");
        // The cast below depends on this check; the send-message button must have opened the chat
        // and not some other screen.
        assertTrue(host.top() instanceof TLLeleChatActivity);
        return (TLLeleChatActivity) host.top();
    }

    @Test
    public void textGoesToTheFriendBlankDoesNotAndTheReplyShows() throws Exception {
        // The constructor logs bob in and blocks until the server's login reply arrives, so bob is
        // online before alice's chat opens.
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            // the chat starts in voice mode; the keyboard button brings the text field
            host.click("ivBtnType");
            // Spaces only; the zero count asserted after the send shows that blank text never
            // becomes a message.
            host.type("txtEdit", "   ");
            host.click("btnSend");
            assertEquals(0, chat.getMessages().size());

            host.type("txtEdit", "hello bob");
            host.click("btnSend");
            // Waits while letting the app's main thread run, since the app sends from there; what
            // comes back is the first msgData entry of the packet bob received.
            JSONObject got = other.nextMessage(host);
            // The server stamps the sender, so src must be alice's uin.
            assertEquals(me.uin, got.getString("src"));
            assertEquals("hello bob", got.getString("text"));

            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "hi alice");
            // The reply is appended after the sent message: index 0 is alice's text and index 1 is
            // bob's.
            await(() -> chat.getMessages().size() == 2);
            List<ContactResult> shown = chat.getMessages();
            assertEquals("hello bob", shown.get(0).getDetail());
            // The sent message must have been acknowledged by the server, not just shown.
            assertTrue(shown.get(0).isSuccess());
            assertEquals("hi alice", shown.get(1).getDetail());
        }
    }

    @Test
    public void aMessageReadInTheOpenChatIsStoredAsRead() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "hi alice");
            // The message first shows in the open chat; the read state is then checked in storage,
            // which may lag behind.
            await(() -> chat.getMessages().size() == 1);
            await(() -> {
                // Reads bob's chat history from the device store; the last argument caps the count
                // (twenty in the paging test returns all twelve).
                List<ContactResult> stored = ChatMessageManager.getInstance().getMessagesPage(bob.uin, 1, Long.MAX_VALUE, 10);
                // A state of 3 is what this test takes as read, the message having been seen while
                // its chat was open.
                return stored.size() == 1 && stored.get(0).getState() == 3;
            });
        }
    }

    @Test
    public void anImageFromTheFriendShowsAsAnImageMessage() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            // an image goes as its uploaded key and size
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_IMAGE, "{\"info_key\":\"photo1.jpg\",\"width\":640,\"height\":480}");
            await(() -> chat.getMessages().size() == 1);
            ContactResult shown = chat.getMessages().get(0);
            // Page 2 is the message kind this test expects for an image.
            assertEquals(2, shown.getPage());
            // The key's dot becomes a bar and the size follows: "photo1.jpg" with 640 and 480
            // reads "photo1|jpg|640|480".
            assertEquals("photo1|jpg|640|480", shown.getDetail());
        }
    }

    @Test
    public void anImagePickedFromTheAlbumIsUploadedAndGoesToTheFriend() throws Exception {
        // Puts a single picture in the device's album, so grid position 0 below is that picture.
        AccountJobsTest.Photos.albumWithOnePicture("chat.png");
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            // Opens the tool panel; the photo tool is then found by its label text, since
            // clickText climbs to the nearest clickable parent.
            host.click("ivTypeSelect");
            ImClient.clickText(host, chat.getString(R.string.tool_photo));
            // The first grid item is picked and gallery_done confirms the choice.
            host.pick("gallery_grid", 0);
            host.click("gallery_done");
            JSONObject got = other.nextMessage(host);
            assertEquals(TLIMParams.MsgType.MSG_IMAGE.VALUE, got.getInt("type"));
            // An image message's text is JSON whose info_key names the uploaded file.
            String key = new JSONObject(got.getString("text")).getString("info_key");
            synchronized (servers.state) {
                // The upload must have reached the stub server before the message went out; on
                // failure the message lists every stored key.
                assertTrue(servers.state.files.keySet().toString(), servers.state.files.keySet().toString().contains(key));
            }
            // the thread that read the upload's answer has ended
            await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().endsWith("UploadResultParser"))));
        }
    }

    @Test
    public void aBurnAfterReadingImageGoesFromTheAlbumAndTheFriendsOneBurnsAfterOneViewing() throws Exception {
        // The album holds one picture, which the burn-after-reading tool picks from the grid.
        AccountJobsTest.Photos.albumWithOnePicture("snap.png");
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            host.click("ivTypeSelect");
            // The snap tool offers a source choice; the album option is clicked by its label.
            ImClient.clickText(host, chat.getString(R.string.tool_snap));
            ImClient.clickText(host, chat.getString(R.string.lexin_get_pictures));
            host.pick("gallery_grid", 0);
            JSONObject got = other.nextMessage(host);
            // The message goes out with the snap-picture kind, not as a plain image.
            assertEquals(TLIMParams.MsgType.MSG_SNAP_PICTURE.VALUE, got.getInt("type"));
            String key = new JSONObject(got.getString("text")).getString("info_key");
            synchronized (servers.state) {
                assertTrue(servers.state.files.keySet().toString(), servers.state.files.keySet().toString().contains(key));
            }

            // bob's burn image shows once: held, it counts down eight seconds and is gone for good
            await(() -> chat.getMessages().size() == 1);   // her own shows in her chat
            host.pass(1500);   // a moment later, as a person answers
            // Bob sends back alice's own payload, so its info_key names a file the server really
            // holds.
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_SNAP_PICTURE, got.getString("text"));
            await(() -> chat.getMessages().size() == 2);
            // Page 6 is the kind this test expects for bob's burn-after-reading image.
            assertEquals(6, chat.getMessages().get(1).getPage());
            RecyclerView list = (RecyclerView) host.find("lvChatList");
            // RecyclerView binds rows later than the data changes, so the holder is awaited before
            // its views are used.
            await(() -> list.findViewHolderForAdapterPosition(1) != null);
            View image = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mySnapImageView);
            // A down now and an up 500 ms later, the host time passed in between matching the
            // event times, make a hold rather than a tap.
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            host.pass(500);
            image.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 5, 5, 0));
            // Nine seconds of the main looper cover the eight-second countdown that the hold
            // started.
            ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
            // Once burned, the message's detail is emptied in the chat's list.
            await(() -> chat.getMessages().get(1).getDetail().isEmpty());
            TextView note = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvNote);
            // The row's note then shows the app's expired-message string.
            assertEquals(chat.getString(R.string.message_expires), note.getText().toString());
            // The token ties the shown message to its stored copy in the history.
            String token = chat.getMessages().get(1).getToken();
            boolean burned = false;
            // Scans bob's stored history; |= keeps burned true once any row with that token has an
            // empty detail.
            for (ContactResult m : ChatMessageManager.getInstance().getMessagesPage(bob.uin, 1, Long.MAX_VALUE, 10)) {
                burned |= m.getToken().equals(token) && m.getDetail().isEmpty();
            }
            assertTrue(burned);
        }
    }

    @Test
    public void unsentTextStaysAsTheChatsDraftInTheRecentChatsAndTheChat() throws Exception {
        // The chat is opened before bob connects, and his connection is closed after one message,
        // so the draft part runs with bob offline.
        TLLeleChatActivity chat = openChatWithBob();
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "hi");
            // One received message makes sure the chat has a recent-chats row for the draft to
            // show in.
            await(() -> chat.getMessages().size() == 1);
        }
        // Switches from voice mode to the text field; the text is typed but never sent.
        host.click("ivBtnType");
        host.type("txtEdit", "see you");
        while (!(host.top() instanceof MainActivity)) host.back();
        // On the chats tab, the only session is bob's, so its row at position 0 must carry the
        // draft.
        host.click("radio_news");
        RecyclerView sessions = (RecyclerView) host.top().findViewById(R.id.lvListView);
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() == 1);
        TextView last = (TextView) sessions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSessionMessage);
        // Only containment is checked, so any prefix the row adds before the draft passes.
        assertTrue(last.getText().toString(), last.getText().toString().contains("see you"));
        // Reopening the chat from the row must restore the draft into the text field.
        host.pick("lvListView", 0);
        assertTrue(host.top() instanceof TLLeleChatActivity);
        assertEquals("see you", ((TextView) host.find("txtEdit")).getText().toString());
    }

    /** Pasted text goes in at the cursor; a clipboard holding only a picture's address pastes too. */
    @Test
    public void pastedTextGoesInAtTheCursor() throws Exception {
        TLLeleChatActivity chat = openChatWithBob();
        host.click("ivBtnType");
        // Typing puts "see you" in the field before the cursor is moved.
        host.type("txtEdit", "see you");
        EditText edit = (EditText) host.find("txtEdit");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "later, "));
        // Index 4 is right after "see ", so pasting "later, " there gives "see " + "later, " +
        // "you" = "see later, you".
        edit.setSelection(4);
        assertTrue(edit.onTextContextMenuItem(android.R.id.paste));
        assertEquals("see later, you", edit.getText().toString());
        // A clip holding only a content URI; nothing is asserted for this paste, so the test only
        // requires that it does not throw.
        clipboard.setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://media/external/images/media/1")));
        edit.onTextContextMenuItem(android.R.id.paste);
    }

    @Test
    public void olderMessagesLoadTenAtATimeWhenTheListIsPulledDown() throws Exception {
        // twelve messages kept on the server while alice is away, a second apart
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            // Sent before the app is launched, so the server keeps all twelve for alice.
            for (int i = 1; i <= 12; i++) other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "m" + i);
            // Waits until all twelve are on the server and rewrites their times in list order:
            // with n counting 1 to 12, m1 is now-99 s and m12 is now-88 s, one second apart.
            await(() -> {
                synchronized (servers.state) {
                    int n = 0;
                    for (State.Message m : servers.state.messages) if (m.dst.equals(me.uin)) m.when = System.currentTimeMillis() / 1000 - 100 + ++n;
                    return n == 12;
                }
            });
        }
        // Launching now makes the app fetch the twelve kept messages after login.
        ImClient.start(host, bob.uin);
        // the twelve are all kept on the phone before the chat opens (a chat opened while they come shows the late ones as new)
        await(() -> ChatMessageManager.getInstance().getMessagesPage(bob.uin, 1, Long.MAX_VALUE, 20).size() == 12);
        ImClient.openFriendProfile(host, bob.uin);
        host.click("send_message");
        TLLeleChatActivity chat = (TLLeleChatActivity) host.top();
        // The chat first shows the latest ten: m3 through m12, so index 0 is m3.
        await(() -> chat.getMessages().size() == 10);
        assertEquals("m3", chat.getMessages().get(0).getDetail());
        // the pull-down gesture hands over to the refresh listener
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(host.find("sw_refresh"))).onRefresh();
        // The remaining two load on top: m1 becomes index 0 and m12 index 11.
        await(() -> chat.getMessages().size() == 12);
        assertEquals("m1", chat.getMessages().get(0).getDetail());
        assertEquals("m12", chat.getMessages().get(11).getDetail());
    }

    /** Long-presses the text of the message at position and picks a context-menu item (101 copy, 102 forward, 108 resend). */
    private void messageMenu(TLLeleChatActivity chat, int position, int item) {
        RecyclerView list = (RecyclerView) host.find("lvChatList");
        // The message row is awaited because binding lags behind the list of messages.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The long-press on the message text registers its context menu with the activity.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvFaceContent).performLongClick();
        // A RoboMenuItem carrying the id is passed straight to the activity's menu handler, as
        // choosing that item would; 104 is used below to delete.
        chat.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(item));
        // Lets the work the menu item started finish before the caller asserts.
        host.settle();
    }

    @Test
    public void aMessageIsCopiedForwardedToAnotherFriendAndDeleted() throws Exception {
        // Created before the app starts, so the friend sync brings carol into alice's contacts.
        State.User carol = carol();
        // Both connections are logged in before the chat opens; carol's one receives the forwarded
        // message.
        try (ImClient other = new ImClient(servers.imPort(), bob); ImClient third = new ImClient(servers.imPort(), carol)) {
            TLLeleChatActivity chat = openChatWithBob();
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "pass it on");
            await(() -> chat.getMessages().size() == 1);
            // 101 copies the message text to the clipboard, checked on the next line.
            messageMenu(chat, 0, 101);
            ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("pass it on", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // 102 forwards and opens a contacts picker; carol's row is awaited because the list
            // loads after it opens.
            messageMenu(chat, 0, 102);
            ListView friends = (ListView) host.find("lvShow");
            ImClient.await(host, () -> ImClient.friendRow(friends, carol.uin) > 0);   // the contacts, once they have loaded
            int row = ImClient.friendRow(friends, carol.uin);
            host.pick("lvShow", row);
            // A confirmation dialog follows the pick, and its button is found by its label.
            ImClient.clickText(host, chat.getString(R.string.confirm));
            // Carol receives the message from alice, not from bob.
            JSONObject got = third.nextMessage(host);
            assertEquals(me.uin, got.getString("src"));
            assertEquals("pass it on", got.getString("text"));

            // and deleted from the chat and its history
            assertTrue(host.top() instanceof TLLeleChatActivity);
            // Back in bob's chat, 104 removes the message from both the shown list and the stored
            // history.
            messageMenu(chat, 0, 104);
            await(() -> chat.getMessages().isEmpty());
            assertEquals(0, ChatMessageManager.getInstance().getMessagesPage(bob.uin, 1, Long.MAX_VALUE, 10).size());
        }
    }

    /** Forwarded to the team account (listed among the contacts): its recent chat bears its name and opens. */
    @Test
    public void aMessageForwardedToTheTeamAccountMakesARecentChatThatOpens() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "for the team");
            await(() -> chat.getMessages().size() == 1);
            messageMenu(chat, 0, 102);
            ListView friends = (ListView) host.find("lvShow");
            // The team account has uin "10000" and is listed among alice's contacts like a friend.
            ImClient.await(host, () -> ImClient.friendRow(friends, "10000") > 0);
            host.pick("lvShow", ImClient.friendRow(friends, "10000"));
            ImClient.clickText(host, chat.getString(R.string.confirm));
            // After confirming, the app stays in bob's chat and does not move to the team chat.
            assertTrue(host.top() instanceof TLLeleChatActivity);
        }
        while (!(host.top() instanceof MainActivity)) host.back();
        host.click("radio_news");
        RecyclerView sessions = (RecyclerView) host.top().findViewById(R.id.lvListView);
        // Two sessions are expected: bob's and the new one with the team account.
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() == 2);
        int row = -1;
        // The row is found by its name, since the order of the two sessions is not assumed.
        for (int i = 0; i < 2; i++) {
            TextView name = (TextView) sessions.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvSessionName);
            if ("蓝鲸小组".equals(name.getText().toString())) row = i;
        }
        assertTrue("no row named 蓝鲸小组", row >= 0);
        host.pick("lvListView", row);
        assertTrue(host.top() instanceof TLLeleChatActivity);
        assertEquals("蓝鲸小组", ((TextView) host.find("tv_title")).getText().toString());
        // the server's team account takes it: delivered, not failed
        TLLeleChatActivity team = (TLLeleChatActivity) host.top();
        // A code of 2 is what this test takes as delivered; the server's team account accepts the
        // message.
        await(() -> team.getMessages().size() == 1 && team.getMessages().get(0).getCode() == 2);
    }

    /** A third user, alice's friend too. */
    private State.User carol() {
        // Holds the state's lock, the same one held around every other change to servers.state in
        // these tests.
        synchronized (servers.state) {
            // Math.random in [0, 1) times 8999 gives 0 to 8998, plus 1000 gives 1000 to 9998, so
            // the uin is "1370000" followed by four digits.
            State.User carol = servers.state.addUser("1370000" + (1000 + (int) (Math.random() * 8999)));
            carol.nick = "carol";
            // The friendship is set on the server only; the device learns of it from the friend
            // sync.
            me.friends.add(carol.uin);
            carol.friends.add(me.uin);
            return carol;
        }
    }

    @Test
    public void aFriendsCardTheOwnLocationAndTheGiftScreenGoFromTheToolPanel() throws Exception {
        State.User carol = carol();
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            // card: a friend picked from the contacts (bob himself is left out)
            host.click("ivTypeSelect");
            ImClient.clickText(host, chat.getString(R.string.tool_contact));
            ListView friends = (ListView) host.find("lvShow");
            // Carol's row is awaited since the picker list loads after it opens; bob is not
            // offered in it.
            ImClient.await(host, () -> ImClient.friendRow(friends, carol.uin) > 0);   // the contacts, once they have loaded
            int row = ImClient.friendRow(friends, carol.uin);
            host.pick("lvShow", row);
            assertTrue(host.top() instanceof TLLeleChatActivity);
            // The card goes to bob as a contact message whose text is JSON naming the friend.
            JSONObject card = other.nextMessage(host);
            assertEquals(TLIMParams.MsgType.MSG_CONTACT.VALUE, card.getInt("type"));
            JSONObject carolsCard = new JSONObject(card.getString("text"));
            assertEquals(carol.uin, carolsCard.getString("uin"));
            assertEquals("carol", carolsCard.getString("nickename"));

            // location: the map's fix, confirmed
            host.click("ivTypeSelect");
            ImClient.clickText(host, chat.getString(R.string.tool_location));
            assertTrue(host.top() instanceof TLLocationActivity);
            // The confirm button appears only once the map has a fix, so it is awaited before the
            // click.
            await(() -> host.top().findViewById(host.idOf("ivFloatConfirm")).isShown());
            host.click("ivFloatConfirm");
            JSONObject point = other.nextMessage(host);
            assertEquals(TLIMParams.MsgType.MSG_LOCATION.VALUE, point.getInt("type"));
            // A location's text holds three parts separated by bars.
            assertEquals(3, point.getString("text").split("\\|").length);

            // gift: the gift screen opens for bob
            host.click("ivTypeSelect");
            ImClient.clickText(host, chat.getString(R.string.tool_gift));
            // The gift tool opens GiftActivity instead of sending a message.
            assertTrue(host.top() instanceof GiftActivity);
        }
    }

    /** The team account's card, from the contacts (they list it): a tap opens its page under its name, as a friend's. */
    @Test
    public void theTeamAccountsCardOpensItsPageAsAFriends() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            host.click("ivTypeSelect");
            ImClient.clickText(host, chat.getString(R.string.tool_contact));
            ListView friends = (ListView) host.find("lvShow");
            ImClient.await(host, () -> ImClient.friendRow(friends, "10000") > 0);
            host.pick("lvShow", ImClient.friendRow(friends, "10000"));
            // The card bob receives names the team account's uin.
            assertEquals("10000", new JSONObject(other.nextMessage(host).getString("text")).getString("uin"));
            openTheTeamsCardPage();
            // The page's nickname line ends with a colon followed by the team's name.
            assertTrue(((TextView) host.find("nickName")).getText().toString().endsWith(":蓝鲸小组"));
            // Send message is shown and the add-friend button hidden, so the page treats the team
            // account as a friend.
            assertTrue(host.find("send_message").isShown() && !host.top().findViewById(R.id.ok_to_be_friend).isShown());
        }
    }

    /** The team account's card from bob, kept while alice was away, tapped before her contacts were ever opened: its page as a friend's, whose Send message opens the team chat. */
    @Test
    public void theTeamAccountsCardReceivedOpensItsPageAsAFriends() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            // The card's JSON is written as a client sends it, uin as a number.
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_CONTACT, "{\"uin\":10000,\"partner\":1,\"nickename\":\"蓝鲸小组\",\"customFace\":0}");
            // Waits until the server holds a message for alice and backdates every one by 100 s,
            // so they arrive as kept while she was away.
            await(() -> {
                synchronized (servers.state) {
                    boolean kept = false;
                    for (State.Message m : servers.state.messages) if (m.dst.equals(me.uin)) { m.when = System.currentTimeMillis() / 1000 - 100; kept = true; }
                    return kept;
                }
            });
        }
        // The app starts only after the card is kept, and the contacts are never opened before the
        // card is tapped.
        ImClient.start(host, bob.uin);
        host.click("radio_news");
        RecyclerView sessions = (RecyclerView) host.top().findViewById(R.id.lvListView);
        // Bob's chat is the single session, made by the kept card.
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() == 1);
        host.pick("lvListView", 0);
        openTheTeamsCardPage();
        // The stranger bar stays hidden, so the page is a friend's even though the contacts were
        // never loaded.
        assertTrue(host.find("send_message").isShown() && !host.top().findViewById(R.id.bottom_stranger).isShown());
        host.click("send_message");
        assertTrue(host.top() instanceof TLLeleChatActivity);
        // Send message on the card's page leads to the team chat, titled with its name.
        assertEquals("蓝鲸小组", ((TextView) host.find("tv_title")).getText().toString());
    }

    /** The team account's card, the chat's first row, tapped: its page, titled by the card's name. */
    private void openTheTeamsCardPage() {
        RecyclerView list = (RecyclerView) host.find("lvChatList");
        // The card is row 0 in both tests that call this, and its holder is awaited until bound.
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The contact area of the card row takes the tap that opens the page.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llContact).performClick();
        host.settle();
        assertTrue(host.top() instanceof ContactInfoActivity);
        assertEquals("蓝鲸小组", ((TextView) host.find("tv_title")).getText().toString());
    }

    /**
     * The tools put over the faces and, while they still slide in, the place picker opened and left:
     * the tools open again and slide out, and the chat stays.
     */
    @Test
    public void theToolsOpenAgainAfterAToolLeftWhileTheySlidIn() throws Exception {
        TLLeleChatActivity chat = openChatWithBob();
        // The tool panel's view is kept so its visibility can be checked once the slides end.
        View tools = chat.findViewById(R.id.linearLayoutTool);
        // Faces first, then the tool panel over them; the place picker is opened while the panel
        // still slides in.
        host.click("ivFace");
        host.click("ivTypeSelect");
        ImClient.clickText(host, chat.getString(R.string.tool_location));
        assertTrue(host.top() instanceof TLLocationActivity);
        // Leaving the picker must return to the same chat activity.
        host.back();
        assertTrue(host.top() == chat);
        // The panel opens again, and back then closes it rather than the chat.
        host.click("ivTypeSelect");
        host.back();
        // Waits for the slide-out to end with the panel gone.
        await(() -> tools.getVisibility() == View.GONE);
        assertTrue(host.top() == chat);
    }

    @Test
    public void aMessageTheServerRefusedIsMarkedFailedAndResent() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            // Keeps the removed user so the same object goes back into the server.
            State.User away;
            synchronized (servers.state) {
                // the server knows no such user for a while: it refuses the message
                away = servers.state.users.remove(bob.uin);
            }
            host.click("ivBtnType");
            host.type("txtEdit", "try again");
            host.click("btnSend");
            // A code of 4 is what these tests take as failed; the refused message is kept and
            // marked.
            await(() -> chat.getMessages().size() == 1 && chat.getMessages().get(0).getCode() == 4);
            synchronized (servers.state) {
                // Restored before the resend, so the server now accepts the message.
                servers.state.users.put(bob.uin, away);
            }
            // 108 resends the failed message, which bob then receives.
            messageMenu(chat, 0, 108);
            JSONObject got = other.nextMessage(host);
            assertEquals("try again", got.getString("text"));
        }
    }

    @Test
    public void aMessageToOneWhoEndedTheFriendshipIsMarkedFailedWithTheNotice() throws Exception {
        // No connection for bob is opened: only the server's friendship record matters here.
        TLLeleChatActivity chat = openChatWithBob();
        synchronized (servers.state) {
            // bob has ended the friendship on the server; this phone does not know it yet
            bob.friends.remove(me.uin);
            // Both sides are removed, so the server no longer counts them as friends.
            me.friends.remove(bob.uin);
        }
        host.click("ivBtnType");
        host.type("txtEdit", "still there");
        host.click("btnSend");
        // The refusal adds a notice row at index 1 of page 12 after the sent text.
        await(() -> chat.getMessages().size() == 2 && chat.getMessages().get(1).getPage() == 12);
        // The sent message itself ends up failed.
        await(() -> chat.getMessages().get(0).getCode() == 4);
    }

    /** An AMR file of the given seconds (silent frames of 20 ms), as a microphone would leave it. */
    private static byte[] amr(int seconds) {
        // A 6-byte header plus 50 frames a second of 13 bytes each: three seconds give 6 + 150 *
        // 13 = 1956 bytes.
        byte[] b = new byte[6 + seconds * 50 * 13];
        System.arraycopy("#!AMR\n".getBytes(), 0, b, 0, 6);
        // Every 13th byte from offset 6 gets 0x04; all the other frame bytes stay zero.
        for (int i = 6; i < b.length; i += 13) b[i] = 0x04;
        return b;
    }

    @Test
    public void aVoiceMessageIsRecordedUploadedAndSentAndTheFriendsOnePlays() throws Exception {
        // the device's part: every sound the players open lasts three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            // The voice button records while held and sends on release.
            View button = host.find("btnVoice");
            // The press creates the recorder whose output path is read next.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // the microphone's part: the file the recorder was told to write
            Field recorder = button.getClass().getDeclaredField("recorder");
            recorder.setAccessible(true);
            String file = Shadows.shadowOf((MediaRecorder) recorder.get(button)).getOutputPath();
            // Writes three seconds of frames to the recorder's path before the release, so the
            // upload has real content.
            Files.write(Paths.get(file), amr(3));
            // The hold lasts three seconds of host time, matching the up event's time of 3000.
            host.pass(3000);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
            JSONObject got = other.nextMessage(host);
            assertEquals(TLIMParams.MsgType.MSG_VOICE.VALUE, got.getInt("type"));
            JSONObject voice = new JSONObject(got.getString("text"));
            // The reported duration is three seconds, matching the hold and the file.
            assertEquals(3, voice.getInt("duration"));
            synchronized (servers.state) {
                // The server holds the uploaded file at the message's info_key with exactly
                // amr(3)'s 1956 bytes.
                assertEquals(amr(3).length, servers.state.files.get(voice.getString("info_key")).length);
            }

            // bob's voice comes back: it shows in the chat and a tap plays it
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_VOICE, got.getString("text"));
            await(() -> chat.getMessages().size() == 2);
            // Page 3 is the kind this test expects for bob's voice message.
            assertEquals(3, chat.getMessages().get(1).getPage());
            RecyclerView list = (RecyclerView) host.find("lvChatList");
            await(() -> list.findViewHolderForAdapterPosition(1) != null);
            // Tapping the voice area starts playback in the shared VoicePlayer.
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llVoice).performClick();
            await(() -> VoicePlayer.getInstance().isPlaying());

            // a call rings afterwards: the sent message's recording stays
            Shadows.shadowOf((TelephonyManager) chat.getSystemService(Context.TELEPHONY_SERVICE))
                    .setCallState(TelephonyManager.CALL_STATE_RINGING);
            host.settle();
            assertTrue(Files.exists(Paths.get(file)));
        }
    }

    /** The phone's open files of voice messages: what the app's process holds under an audio folder. */
    private static long openVoiceFiles() throws Exception {
        // /proc/self/fd lists the open descriptors of the process running the tests, which
        // includes the app under Robolectric.
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // A descriptor counts when its link target has an audio folder in its path.
                    return Files.readSymbolicLink(fd).toString().contains("/audio/");
                } catch (Exception e) {
                    return false; // closed while listed
                }
            }).count();
        }
    }

    @Test
    public void aVoiceMessagePlayedAgainAndAgainKeepsNoMoreThanOneOfItsFilesOpen() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Puts the voice file on the stub server at the key the message below names.
        servers.state.putFile("upload/voice/" + bob.uin + "/1.amr", amr(3));
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_VOICE,
                    "{\"info_key\":\"upload/voice/" + bob.uin + "/1.amr\",\"duration\":3}");
            await(() -> chat.getMessages().size() == 1);
            RecyclerView list = (RecyclerView) host.find("lvChatList");
            await(() -> list.findViewHolderForAdapterPosition(0) != null);
            // The count before any playback, which the final check compares against.
            long before = openVoiceFiles();
            // played three times: a tap plays it, a tap while it plays stops it
            for (int i = 0; i < 3; i++) {
                // One tap starts playback and the next, while it plays, stops it; each state is
                // awaited before the next tap.
                list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llVoice).performClick();
                await(() -> VoicePlayer.getInstance().isPlaying());
                list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llVoice).performClick();
                await(() -> !VoicePlayer.getInstance().isPlaying());
            }
            // Three plays may leave at most one more open voice file than before; the message
            // shows the count on failure.
            assertTrue("open voice files: " + openVoiceFiles(), openVoiceFiles() <= before + 1);
        }
    }
}
