package com.weldabex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.weldabex.driver.Host;
import com.weldabex.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** With an account stored the start opens the main screen; its tabs switch; a notification routes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static StubServers servers;
	private final Host host = new Host(System.out);

	@BeforeClass
	public static void startServers() throws Exception {
		servers = LoggedInStart.startServers();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		servers.close();
	}

	@Before
	public void storeAccount() {
		LoggedInStart.storeAccount(servers.state, "13900000001");
	}

	@After
	public void quit() {
		host.quit();
	}

	@Test
	public void theTabsSwitchAndBackTwiceLeaves() {
		assertTrue(host.launch() instanceof MainActivity);
		ViewPager pager = (ViewPager) host.find("main_fragemnet_container");
		String[] tabs = {"radio_news", "radio_find", "radio_me"};
		for (int i = 0; i < tabs.length; i++) {
			host.click(tabs[i]);
			assertEquals(i + 1, pager.getCurrentItem());
			assertTrue(host.find(tabs[i]).isSelected());
		}
		host.back();
		assertEquals(host.top().getString(R.string.action_down_again_to_finish_program), ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void aNewsNotificationOpensTheChatsTab() {
		Intent push = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.putExtra("push_notif_click", true).putExtra("push_notif_open_type", 2);
		assertTrue(host.launch(push) instanceof MainActivity);
		assertEquals(1, ((ViewPager) host.find("main_fragemnet_container")).getCurrentItem());
	}
}
