package com.weldabex.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen from the "me" tab, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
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

	@After
	public void quit() {
		host.quit();
	}

	/** A stored account: the start opens the main screen, which logs in; then settings from the "me" tab. */
	private void startInSettings(String phone) {
		me = LoggedInStart.storeAccount(servers.state, phone);
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_me");
		host.pass(500);
		host.pick("recycleview", 5);
		assertTrue(host.top() instanceof TLSettingActivity);
	}

	private void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.pass(100);
		}
	}

	private void touch(String id) {
		long now = SystemClock.uptimeMillis();
		host.find(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		host.settle();
	}

	/** Picks button i of the shown action sheet (its buttons are numbered from 101). */
	private void sheetButton(int i) {
		host.top().getWindow().getDecorView().findViewById(101 + i).performClick();
		host.settle();
	}

	@Test
	public void soundBlacklistCacheAboutAndPassword() {
		startInSettings("13900000021");
		State.User other = servers.state.addUser("13900000022");
		synchronized (servers.state) {
			me.blacklist.add(other.uin);
		}

		host.click("relativelayout_pushsetting");
		touch("btnAudioSlipButton");
		host.click("btnvibrationSlipButton");
		assertFalse(CommonPreferences.isVoiceOn());
		assertFalse(CommonPreferences.isVibrationOn());
		host.back();

		// listed from the IM server; removing one there too
		host.click("relativelayout_blacklist");
		waitFor(() -> ((ListView) host.find("blacklist")).getCount() == 1);
		host.pick("blacklist", 0);
		sheetButton(0);
		waitFor(() -> me.blacklist.isEmpty());
		assertEquals(0, ((ListView) host.find("blacklist")).getCount());
		host.back();

		host.click("relativelayout_clearcache");
		host.click("relativelayout_clearcache");
		waitFor(() -> "已清理缓存".equals(ShadowToast.getTextOfLatestToast()));
		host.click("relativelayout_clearMessage");
		assertEquals("清理成功！", ShadowToast.getTextOfLatestToast());
		host.back();

		host.click("relativelayout_aboutLeyou");
		assertTrue(((TextView) host.find("tvAboutVersion")).getText().toString().contains("1.3.12"));
		host.back();

		// the old password stops working: the server keeps only the new one, the app forgets the old
		host.click("relativelayout_passwordsetting");
		host.type("etOldPassword", "13900000021");
		host.type("etNewpassword", "newpass1");
		host.type("etPasswordagain", "newpass1");
		host.click("rl_right");
		waitFor(() -> State.md5("newpass1").equals(me.password));
		waitFor(() -> LoginPasswordStore.getLoginPassword().isEmpty());
	}

	@Test
	public void logoutLeavesTheLoginScreenAndNoAutoLogin() {
		startInSettings("13900000023");
		host.click("btnLoginout");
		sheetButton(0);
		waitFor(() -> host.top() instanceof LoginActivity);
		assertFalse(CommonPreferences.getInstance().getBoolean("isAutoLogin", true));
	}
}
