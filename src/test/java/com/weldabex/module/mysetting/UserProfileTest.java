package com.weldabex.module.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile card, found by number from the chats tab, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
	private static StubServers servers;
	private final Host host = new Host(System.out);
	private State.User me;

	@BeforeClass
	public static void startServers() throws Exception {
		servers = LoggedInStart.startServers();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		servers.close();
	}

	private void start(String phone) {
		me = LoggedInStart.storeAccount(servers.state, phone);
		assertTrue(host.launch() instanceof MainActivity);
	}

	private void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.pass(100);
		}
	}

	/** Picks button i of the shown action sheet (its buttons are numbered from 101). */
	private void sheetButton(int i) {
		host.top().getWindow().getDecorView().findViewById(101 + i).performClick();
		host.settle();
	}

	@Test
	public void findFollowAndAskToBeFriends() {
		State.User bob = servers.state.addUser("13900000032");
		bob.nick = "bob";
		start("13900000031");
		host.click("radio_news");
		host.click("iv_right");
		host.type("etleTaoNum", bob.uin);
		host.click("ivIconSearch");
		waitFor(() -> host.top() instanceof ContactInfoActivity);
		waitFor(() -> ((TextView) host.find("nickName")).getText().toString().endsWith("bob"));

		host.click("rl_right");
		sheetButton(2);
		waitFor(() -> servers.state.profiles.follows.getOrDefault(me.uin, java.util.Collections.emptySet()).contains(bob.uin));
		waitFor(() -> host.top().getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> ((TextView) host.find("tv_fans_count")).getText().toString().endsWith(" 1"));

		// bob asks for verification: the request goes out, then the typed message
		host.click("check_friend");
		host.type("etValidationMsg", "hi");
		host.click("tv_right");
		waitFor(() -> host.top() instanceof ContactInfoActivity);
		assertEquals(host.top().getString(R.string.sendVmsgSuccess), ShadowToast.getTextOfLatestToast());
	}
}
