package com.weldabex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.utils.MetaDataUtils;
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

import java.io.File;
import java.io.FileOutputStream;

/** What other apps and the system give the app, by the driver's commands: a share, a push, the Home key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherAppsTest extends LoggedInStart {
    private State.User me, bob;

    @Before
    public void friends() {
        State.User[] users = ImClient.aliceAndBob(servers.state, true);
        me = users[0];
        bob = users[1];
    }

    @After
    public void quit() {
        super.quit();
        SocketEventHelper.disconnectSocket();
    }

    /** A picture shared from another app to a contact goes to the friend picked, as an image message. */
    @Test
    public void aPictureSharedFromAnotherAppGoesToAFriend() throws Exception {
        File picture = File.createTempFile("shared", ".jpg");
        picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            ImClient.start(host, bob.uin);
            host.run("share contact " + picture.getPath());
            assertTrue(host.top() instanceof ContactActivity);
            android.widget.ListView friends = (android.widget.ListView) host.find("lvShow");
            ImClient.await(host, () -> ImClient.friendRow(friends, bob.uin) > 0);   // the contacts, once they have loaded
            int row = ImClient.friendRow(friends, bob.uin);
            host.run("pick lvShow " + row);
            host.run("click positiveButton");
            JSONObject got = other.nextMessage(host);
            assertEquals(TLIMParams.MsgType.MSG_IMAGE.VALUE, got.getInt("type"));
        }
    }

    /**
     * The push service's message from a friend, with the app in front, is a notification that opens
     * the chat; Home sends the app to the background, as the app itself sees, and the launcher
     * brings the chat back.
     */
    @Test
    public void aPushOpensTheChatAndHomeAndTheLauncherLeaveAndBringItBack() throws Exception {
        ImClient.start(host, bob.uin);
        host.run("push " + push("bob says hi"));
        host.run("notification");
        ImClient.await(host, () -> host.top() instanceof TLLeleChatActivity);
        TLLeleChatActivity chat = (TLLeleChatActivity) host.top();

        host.run("home");
        assertTrue(CacheManager.getInstance().isAppInBackground(host.app()));
        assertTrue(MetaDataUtils.isAppInBackground(host.app()));
        host.run("launcher");
        assertTrue(host.top() == chat);
        assertTrue(!CacheManager.getInstance().isAppInBackground(host.app()));
    }

    private String push(String text) throws Exception {
        return new JSONObject().put("type_taolepush", 1).put("uin_taolepush", Long.parseLong(bob.uin))
                .put("text_taolepush", text).toString();
    }
}
