package com.weldabex.driver;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.weldabex.common.WeldabexChatService;
import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.qrcode.CaptureActivity;
import com.weldabex.stubserver.State;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What the phone gives the app as a person starts it: its position, its camera. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneFaultsTest extends LoggedInStart {

    @After
    public void clearPosition() {
        System.clearProperty(Device.POSITION);
    }

    /**
     * The chat service's heartbeat with the app logged in (its first run comes before the login, the
     * next 20 minutes later: here the service is created again, as the system restarts it) sends the
     * phone's first fix to the server.
     */
    @Test
    public void theHeartbeatReportsTheFirstFix() throws Exception {
        heartbeatReportsTheFirstFix("13900077777");
    }

    /** The same on a phone set to German, which writes decimals with a comma. */
    @Test
    public void theHeartbeatReportsTheFirstFixInALocaleWithADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            heartbeatReportsTheFirstFix("13900077776");
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void heartbeatReportsTheFirstFix(String phone) throws Exception {
        System.setProperty(Device.POSITION, "31.2304,121.4737");
        Session.start(null);
        State.User me = storeAccount(servers.state, phone);
        ImClient.start(host, null);
        ServiceController<WeldabexChatService> service = Robolectric.buildService(WeldabexChatService.class).create();
        ImClient.await(host, () -> servers.state.discover.positions.get(me.uin) != null);
        service.destroy();
    }

    /** Without a camera frame set, the scanner is a camera that sees nothing: it stays, and its album opens. */
    @Test
    public void theScannerHasACameraWithoutAFrame() throws Exception {
        storeAccount(servers.state, "13900077778");
        assertTrue(host.launch() instanceof MainActivity);
        host.run("click radio_find");
        host.run("pick rl_contentList 2");
        host.run("wait 1500");
        assertTrue(host.top() instanceof CaptureActivity);
        host.run("click rl_right");
        assertTrue(host.top() instanceof Gallery);
    }

    /** A wait lets its whole time pass on the main looper's clock: a delayed step comes within its wait. */
    @Test
    public void aWaitLetsItsWholeTimePassOnTheMainLooper() throws Exception {
        storeAccount(servers.state, "13900077779");
        assertTrue(host.launch() instanceof MainActivity);
        boolean[] ran = {false};
        new Handler(Looper.getMainLooper()).postDelayed(() -> ran[0] = true, 3000);
        host.run("wait 3000");
        assertTrue(ran[0]);
    }
}
