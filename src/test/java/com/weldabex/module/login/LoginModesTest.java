package com.weldabex.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.R;
import com.weldabex.stubserver.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The login screen's two modes: a stored account (its nick and password) and another account (number and password). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginModesTest extends LoggedInStart {
	@After
	public void endTheRun() throws Exception {
		AccountJobsTest.endTheRun(host);
	}

	@Test
	public void anAccountLoggedOutLogsInAgainWithItsStoredPasswordOrSwitchesToAnother() {
		State.User me;
		synchronized (servers.state) {
			me = servers.state.addUser("13900000201");
			me.nick = "Stored";
		}
		// no stored account: number and password
		host.launch();
		host.click("btn_goto_login");
		assertTrue(shown("etLoginAccount"));
		assertFalse(shown("etDefaultLoginPassword"));
		host.type("etLoginAccount", me.phone);
		host.type("etLoginPassword", me.phone);
		host.click("btnLogin");
		ImClient.await(host, () -> host.top() instanceof MainActivity);
		host.click("radio_me");
		host.pass(500);
		host.pick("recycleview", 5);
		host.click("btnLoginout");
		ImClient.clickText(host, host.top().getString(R.string.confirm));
		ImClient.await(host, () -> host.top() instanceof LoginActivity);

		// the stored account: its nick and its password
		assertTrue(shown("etDefaultLoginPassword"));
		assertFalse(shown("etLoginAccount"));
		assertEquals("Stored", ((TextView) host.find("tvNickName")).getText().toString());
		// switch account: number and password again, then back to the stored one, which logs in
		host.click("rl_right");
		assertTrue(shown("etLoginAccount"));
		assertFalse(shown("tvNickName"));
		host.back();
		host.click("btnLogin");
		ImClient.await(host, () -> host.top() instanceof MainActivity);
	}

	private boolean shown(String id) {
		return host.top().findViewById(host.idOf(id)).isShown();
	}
}
