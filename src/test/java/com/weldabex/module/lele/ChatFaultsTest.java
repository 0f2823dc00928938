package com.weldabex.module.lele;

import static org.junit.Assert.assertTrue;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Chats as a person meets them from the start: the app is alice, bob a plain IM connection or the push service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatFaultsTest extends LoggedInStart {

    @After
    public void quit() {
        super.quit();
        SocketEventHelper.disconnectSocket();
    }

    /** A message deleted from the chat leaves the recent chat, which then shows the one before it. */
    @Test
    public void aDeletedLastMessageLeavesTheRecentChatsLine() throws Exception {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        try (ImClient bob = new ImClient(servers.imPort(), users[1])) {
            ImClient.start(host, users[1].uin);
            ImClient.openFriendProfile(host, users[1].uin);
            host.run("click send_message");
            bob.sendMessage(users[0].uin, TLIMParams.MsgType.MSG_TEXT, "keep me");
            ImClient.await(host, () -> ImClient.shows(host, "keep me"));
            Thread.sleep(1100);
            bob.sendMessage(users[0].uin, TLIMParams.MsgType.MSG_TEXT, "delete me");
            ImClient.await(host, () -> ImClient.shows(host, "delete me"));
            host.run("longpress \"delete me\"");
            host.run("click \"Delete\"");
            while (!(host.top() instanceof MainActivity)) host.run("back");
            host.run("click radio_news");
            assertTrue(ImClient.shows(host, "keep me"));
        }
    }

    /** A friend's voice message shows its length, as it comes and when the chat is opened again. */
    @Test
    public void aReceivedVoiceShowsItsLength() throws Exception {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        try (ImClient bob = new ImClient(servers.imPort(), users[1])) {
            ImClient.start(host, users[1].uin);
            ImClient.openFriendProfile(host, users[1].uin);
            host.run("click send_message");
            bob.sendMessage(users[0].uin, TLIMParams.MsgType.MSG_VOICE, "{\"info_key\":\"v1\",\"duration\":5}");
            ImClient.await(host, () -> ImClient.shows(host, "5''"));
            while (!(host.top() instanceof MainActivity)) host.run("back");
            host.run("wait 4000");
            host.run("click radio_news");
            host.run("click lvListView 0");
            ImClient.await(host, () -> ImClient.shows(host, "5''"));   // the chat reads its history on a worker thread
        }
    }

    /** A friend's text with a picture right after it shows the text whole. */
    @Test
    public void aTextBeforeAPictureKeepsItsLastLetter() throws Exception {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        try (ImClient bob = new ImClient(servers.imPort(), users[1])) {
            ImClient.start(host, users[1].uin);
            ImClient.openFriendProfile(host, users[1].uin);
            host.run("click send_message");
            bob.sendMessage(users[0].uin, TLIMParams.MsgType.MSG_IMAGE_TEXT, "hello<img src=\"a/b.jpg\" width=\"120\" height=\"80\">");
            ImClient.await(host, () -> ImClient.shows(host, "hello"));
        }
    }

    /** A friend's push with the app in the background is notified, and the notification opens his chat. */
    @Test
    public void aPushInTheBackgroundIsNotified() throws Exception {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        ImClient.start(host, users[1].uin);
        host.run("home");
        host.run("push " + new JSONObject().put("type_taolepush", 1).put("uin_taolepush", Long.parseLong(users[1].uin))
                .put("text_taolepush", "bob says hi"));
        host.run("notification");
        ImClient.await(host, () -> ImClient.shows(host, "bob says hi"));
    }
}
