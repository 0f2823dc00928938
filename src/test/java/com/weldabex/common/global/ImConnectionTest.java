package com.weldabex.common.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weldabex.common.ImRequests;
import com.weldabex.common.WeldabexChatService;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.ImServer;
import com.weldabex.stubserver.State;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM connection against the stub IM server: the chat service connects through the native
 * library, logs in with the stored account, and reacts to what the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest {

    private static State state;
    private static ImServer server;
    private Application app;
    private State.User user;

    @BeforeClass
    public static void startServer() throws Exception {
        state = new State();
        server = new ImServer(state, 0).start();
        System.setProperty("weldabex.im.host", "127.0.0.1:" + server.getPort());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        user = state.addUser("139" + (10000000 + (int) (Math.random() * 8999999)));
        Robolectric.buildService(WeldabexChatService.class).create();
    }

    @After
    public void tearDown() {
        SocketEventHelper.disconnectSocket();
        waitFor(() -> SocketEventHelper.threadIdle);
    }

    private void login(String password) {
        LoginPasswordStore.saveLogin(TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, user.uin, password);
        LoginLogic.getInstance().loginMode = LoginLogic.NONE;
        SocketEventHelper.reconnectDisabled = false;
        SocketEventHelper.startConnection();
    }

    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Intent waitForDialog(int type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ShowDialogActivity.class.getName().equals(next.getComponent().getClassName())
                    && next.getIntExtra("type", -1) == type) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the app's IM connection thread has ended. */
    public static boolean imThreadIdle() {
        return SocketEventHelper.threadIdle;
    }

    /** A second device: logs in over its own connection and returns the login reply. */
    public static JSONObject loginElsewhere(int port, String number, String password) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            JSONObject login = new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_PHONE_NUM_LOGIN.VALUE)
                    .put("packetid", "1").put("number", number).put("strPass", password)
                    .put("loginType", TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE);
            byte[] data = login.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(data.length);
            out.write(data);
            while (true) {
                byte[] reply = new byte[in.readInt()];
                in.readFully(reply);
                JSONObject packet = new JSONObject(new String(reply, StandardCharsets.UTF_8));
                if (packet.getInt("cmd") == TLIMParams.CMD.MOBILE_IM_LOGIN.VALUE) {
                    return packet;
                }
            }
        }
    }

    @Test
    public void logsInWithTheStoredAccount() {
        login(user.password);
        waitFor(() -> LoginLogic.getInstance().loginMode == 2);
        assertEquals(user.uin, LoginPasswordStore.getLoginNumber());
    }

    @Test
    public void theConnectionFollowsTheImHostSetting() {
        // a host name in the setting is what the app resolves for the server's address
        System.setProperty("weldabex.im.host", "localhost:" + server.getPort());
        try {
            login(user.password);
            waitFor(() -> LoginLogic.getInstance().loginMode == 2);
            assertEquals("127.0.0.1", SocketEventHelper.getInstance().getServerIp());
        } finally {
            System.setProperty("weldabex.im.host", "127.0.0.1:" + server.getPort());
        }
    }

    @Test
    public void wrongPasswordShowsTheLoginError() {
        login(State.md5("wrong"));
        Intent dialog = waitForDialog(ShowDialogActivity.TYPE_LOGIN_ERROR);
        assertEquals(TLIMParams.LoginResult.LOGIN_WRONG_PASSWD,
                TLIMParams.LoginResult.Enumeration(Integer.parseInt(dialog.getStringExtra("erroCode"))));
        assertEquals(0, LoginLogic.getInstance().loginMode);
    }

    @Test
    public void secondLoginForcesTheFirstOffline() throws Exception {
        login(user.password);
        waitFor(() -> LoginLogic.getInstance().loginMode == 2);
        assertEquals(0, loginElsewhere(server.getPort(), user.phone, user.password).getInt("error"));
        Intent dialog = waitForDialog(ShowDialogActivity.TYPE_FORCE_OFFLINE);
        assertEquals(TLIMParams.ForceOffline.FORCEOFF_ANOTHER,
                TLIMParams.ForceOffline.Enumeration(new JSONObject(dialog.getStringExtra("jsonStr")).getInt("forceType")));
        waitFor(() -> SocketEventHelper.threadIdle);
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        String old = user.password;
        login(old);
        waitFor(() -> LoginLogic.getInstance().loginMode == 2);
        String changed = State.md5("new secret");
        ImRequests.modifyPassword(old, changed, TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE);
        waitFor(() -> changed.equals(user.password));
        assertEquals(TLIMParams.LoginResult.LOGIN_WRONG_PASSWD.VALUE, loginElsewhere(server.getPort(), user.uin, old).getInt("error"));
    }
}
