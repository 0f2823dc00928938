/*
 * Drives the SMS code screens through the app's UI under Robolectric. Stub servers stand in for
 * the backend; they are started once for the class and kept in a static field. Each test reaches a
 * screen by launching the app and typing or clicking by view id. It then reads the code that the
 * stub server issued from the server's state, and polls with await until the UI or the server
 * state shows the outcome. After every test the shared end-of-run step in AccountJobsTest runs on
 * the host.
 */
package com.weldabex.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.lele.ImClient;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The SMS code screens of registering and of changing the bound phone, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeScreensTest {
    private static StubServers servers;
    /**
     * Static and never reset, so numbers stay distinct across all tests in the class: the first
     * call yields 13700005000 and the next 13700005001.
     */
    private static int phones = 5000;
    /**
     * JUnit creates a new instance for each test, so each test gets its own Host writing to
     * standard output.
     */
    private final Host host = new Host(System.out);

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once before any test and shared by all of them; tests keep their users apart by
        // distinct phone numbers.
        servers = LoggedInStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.close();
    }

    @After
    public void endTheRun() throws Exception {
        // Runs after every test, pass or fail, handing this test's host to the shared cleanup in
        // AccountJobsTest.
        AccountJobsTest.endTheRun(host);
    }

    private static String newPhone() {
        return "1370000" + (phones++);
    }

    private void await(java.util.function.BooleanSupplier condition) {
        // Delegates polling to ImClient.await with this test's host.
        ImClient.await(host, condition);
    }

    /** Logged in, on the bound phone's change screen as the bound-phone screen opens it. */
    private State.User onTheChangePhoneScreen() {
        // The account is stored before the launch, and the launch must land on MainActivity. The
        // change-phone screen is then started on top of it with the two extras, and settle lets it
        // come up before anything is typed.
        State.User user = LoggedInStart.storeAccount(servers.state, newPhone());
        assertTrue(host.launch() instanceof MainActivity);
        host.top().startActivity(new Intent(host.top(), ForgetPasswordActivity.class)
                .putExtra("isChangePhoneNum", true).putExtra("phoneNum", user.phone));
        host.settle();
        return user;
    }

    private void nextTo(String phone) {
        host.type("etMobilePhone", phone);
        host.click("btnNext");
        // Returns only once the code screen is on top, so callers can read the server's code right
        // after.
        await(() -> host.top() instanceof ForgetPasswordCodeActivity);
    }

    /** A code sent to one number, then another number typed and confirmed: the code goes to the new one. */
    @Test
    public void aSecondNumberConfirmedGetsTheCode() {
        onTheChangePhoneScreen();
        String first = newPhone(), second = newPhone();
        nextTo(first);
        // Going back after a code was requested for the first number and asking for a second
        // number raises a confirmation dialog; its positive button sends the new request.
        host.back();
        host.type("etMobilePhone", second);
        host.click("btnNext");
        host.click("positiveButton");
        await(() -> host.top() instanceof ForgetPasswordCodeActivity);
        // The code is read only once the server holds one for the second number, so the login uses
        // that code and not the first number's.
        await(() -> servers.state.smsCodes.containsKey(second));
        host.type("etCode", servers.state.smsCodes.get(second));
        host.click("btnLogin");
        // Passes when the server finds a user under the second number.
        await(() -> servers.state.findUser(second) != null);
    }

    /**
     * Changing to a number another account already holds: the code screen opens and a code is
     * issued, but submitting it yields the server's message as a toast.
     */
    @Test
    public void aTakenNumberShowsTheServersMessage() {
        onTheChangePhoneScreen();
        State.User other = servers.state.addUser(newPhone());
        nextTo(other.phone);
        host.type("etCode", servers.state.smsCodes.get(other.phone));
        host.click("btnLogin");
        await(() -> "already registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registering a taken number, then "log in with it now": the code logs in to that account. */
    @Test
    public void aTakenNumberOnRegisteringLogsInWithTheCode() {
        State.User taken = servers.state.addUser(newPhone());
        host.launch();
        host.click("btn_goto_registe");
        host.type("etMobilePhone", taken.phone);
        host.click("btnRegist");
        await(() -> host.top() instanceof RegistCodeActivity);
        host.type("etCode", servers.state.smsCodes.get(taken.phone));
        // tv_right submits the code; for a taken number the app asks whether to log in with it
        // now, and the dialog's positive button accepts.
        host.click("tv_right");
        await(() -> ImClient.shows(host, host.top().getString(R.string.is_now_Login)));
        host.click("positiveButton");
        // The test expects loginMode 2 after this login, and the stored login number must then be
        // the taken account's uin.
        await(() -> host.top() instanceof MainActivity && LoginLogic.getInstance().loginMode == 2);
        assertEquals(taken.uin, LoginPasswordStore.getLoginNumber());
    }
}
