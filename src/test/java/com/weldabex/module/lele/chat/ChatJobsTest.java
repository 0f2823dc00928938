package com.weldabex.module.lele.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.utils.JsonUtil;
import com.weldabex.module.model.Contact;
import com.weldabex.stubserver.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/** One-to-one chat from the start: the app is alice, a plain IM connection is her friend bob. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static StubServers servers;
    private final Host host = new Host(System.out);
    private State.User me, bob;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = LoggedInStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.close();
    }

    @Before
    public void friends() {
        synchronized (servers.state) {
            me = LoggedInStart.storeAccount(servers.state, "1390000" + (1000 + (int) (Math.random() * 8999)));
            me.nick = "alice";
            bob = servers.state.addUser("1380000" + (1000 + (int) (Math.random() * 8999)));
            bob.nick = "bob";
            me.friends.add(bob.uin);
            bob.friends.add(me.uin);
        }
        // the device keeps the friend list of its last sync (a start with a stored account syncs none)
        for (Contact friend : JsonUtil.parseFriendList("{\"friendlist\":[{\"frienduin\":\"" + bob.uin + "\"}]}")) {
            ContactService.getInstance().saveContact(friend, false);
        }
    }

    @After
    public void quit() {
        host.quit();
        SocketEventHelper.disconnectSocket();
    }

    private void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.pass(50);
        }
    }

    /** From the start to the chat with bob, picked from the contacts the chats tab opens. */
    private TLLeleChatActivity openChatWithBob() {
        assertTrue(host.launch() instanceof MainActivity);
        await(() -> LoginLogic.getInstance().loginMode == 2);
        host.click("radio_news");
        host.click("tv_left");
        ListView list = (ListView) host.find("lvShow");
        int row = 1;
        while (!bob.uin.equals(((FriendInfo) list.getAdapter().getItem(row)).getUin())) row++;
        host.pick("lvShow", row);
        // the friend's profile opens; its send-message button opens the chat
        host.click("send_message");
        assertTrue(host.top() instanceof TLLeleChatActivity);
        return (TLLeleChatActivity) host.top();
    }

    @Test
    public void textGoesToTheFriendBlankDoesNotAndTheReplyShows() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            TLLeleChatActivity chat = openChatWithBob();
            // the chat starts in voice mode; the keyboard button brings the text field
            host.click("ivBtnType");
            host.type("txtEdit", "   ");
            host.click("btnSend");
            assertEquals(0, chat.getMessages().size());

            host.type("txtEdit", "hello bob");
            host.click("btnSend");
            JSONObject got = other.nextMessage();
            assertEquals(me.uin, got.getString("src"));
            assertEquals("hello bob", got.getString("text"));

            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "hi alice");
            await(() -> chat.getMessages().size() == 2);
            List<ContactResult> shown = chat.getMessages();
            assertEquals("hello bob", shown.get(0).getDetail());
            assertTrue(shown.get(0).isSuccess());
            assertEquals("hi alice", shown.get(1).getDetail());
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
            assertEquals(2, shown.getPage());
            assertEquals("photo1|jpg|640|480", shown.getDetail());
        }
    }
}
