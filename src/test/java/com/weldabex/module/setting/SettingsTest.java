/*
 * Robolectric tests that drive the settings screen of a logged-in app against the stub servers,
 * and check that each action reaches the server's state or the local preferences. The host
 * inherited from LoggedInStart launches, clicks, types and lets time pass; servers.state holds
 * what the servers know. Most tests first call startInSettings, which must come before any click
 * because it launches and navigates. Results that come later are checked through waitFor. The test
 * changes servers.state only while holding its lock. The game test instead builds its own site and
 * games, installs fake packages, and reads the result EmpowerActivity returns.
 */
package com.weldabex.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.stubserver.State;
import com.weldabex.utils.text.ApiRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen from the "me" tab, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends LoggedInStart {
	/**
	 * The server-side record of the account this test logged in with, set before launch; later
	 * waits read its blacklist and password from it.
	 */
	private State.User me;

	/** A stored account: the start opens the main screen, which logs in; then settings from the "me" tab. */
	private void startInSettings(String phone) {
		me = LoggedInStart.storeAccount(servers.state, phone);
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_me");
		// Gives the me tab time to fill its list before row 5 is picked; the next assertion checks
		// that row 5 opened settings.
		host.pass(500);
		host.pick("recycleview", 5);
		assertTrue(host.top() instanceof TLSettingActivity);
	}

	/**
	 * Passes 100 ms of host time per round so that queued work and server replies can run, and
	 * fails with "timed out" after 30 s of wall-clock time, not host time. A condition that is
	 * already true returns at once.
	 */
	private void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.pass(100);
		}
	}

	/**
	 * Dispatches a lone ACTION_DOWN at (1,1) with no ACTION_UP, so only a view that acts on the
	 * press itself responds, then settles the host.
	 */
	private void touch(String id) {
		long now = SystemClock.uptimeMillis();
		host.find(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		host.settle();
	}

	/** Picks button i of the shown action sheet (its buttons are numbered from 101). */
	private void sheetButton(int i) {
		// With i = 0 the id is 101, the sheet's first button; the sheet must belong to the top
		// activity's window to be found.
		host.top().getWindow().getDecorView().findViewById(101 + i).performClick();
		host.settle();
	}

	@Test
	public void soundBlacklistCacheAboutAndPassword() {
		startInSettings("13900000021");
		// The second user is blacklisted and given avatar version 3 directly in the state, before
		// the blacklist screen is opened.
		State.User other = servers.state.addUser("13900000022");
		synchronized (servers.state) {
			me.blacklist.add(other.uin);
			servers.state.customFace.put(other.uin, 3);
		}

		host.click("relativelayout_pushsetting");
		touch("btnAudioSlipButton");
		host.click("btnvibrationSlipButton");
		// The audio switch got a touch and the vibration switch a click; both are expected off
		// afterwards.
		assertFalse(CommonPreferences.isVoiceOn());
		assertFalse(CommonPreferences.isVibrationOn());
		host.back();

		// listed from the IM server; removing one there too
		host.click("relativelayout_blacklist");
		// A count of 1 means the single blacklisted user has come from the server.
		waitFor(() -> ((ListView) host.top().findViewById(host.idOf("blacklist"))).getCount() == 1);
		// the row's portrait is his avatar of version 3
		String avatar = ApiRequests.avatarUrl(other.uin, 3);
		// The portrait is matched by its image view's tag, which must equal the URL
		// ApiRequests.avatarUrl builds for version 3.
		waitFor(() -> avatar.equals(((ListView) host.find("blacklist")).getChildAt(0).findViewById(host.idOf("ivImageHead")).getTag()));
		host.pick("blacklist", 0);
		sheetButton(0);
		// Only once the server's blacklist is empty is the row count checked, so the removal
		// reached the server and not just the list.
		waitFor(() -> me.blacklist.isEmpty());
		assertEquals(0, ((ListView) host.find("blacklist")).getCount());
		host.back();

		host.click("relativelayout_clearcache");
		host.click("relativelayout_clearcache");
		// This toast is awaited, while the one after clearing messages is asserted straight after
		// its click.
		waitFor(() -> "已清理缓存".equals(ShadowToast.getTextOfLatestToast()));
		host.click("relativelayout_clearMessage");
		assertEquals("清理成功！", ShadowToast.getTextOfLatestToast());
		host.back();

		host.click("relativelayout_aboutLeyou");
		assertTrue(((TextView) host.find("tvAboutVersion")).getText().toString().contains("1.3.12"));
		host.back();

		// the old password stops working: the server keeps only the new one, the app forgets the old
		host.click("relativelayout_passwordsetting");
		// The old password typed is the same string as the phone passed to startInSettings.
		host.type("etOldPassword", "13900000021");
		host.type("etNewpassword", "newpass1");
		host.type("etPasswordagain", "newpass1");
		host.click("rl_right");
		// The server keeps the password as its md5, so the new one is compared through State.md5.
		waitFor(() -> State.md5("newpass1").equals(me.password));
		waitFor(() -> LoginPasswordStore.getLoginPassword().isEmpty());
	}

	@Test
	public void logoutLeavesTheLoginScreenAndNoAutoLogin() {
		startInSettings("13900000023");
		host.click("btnLoginout");
		sheetButton(0);
		waitFor(() -> host.top() instanceof LoginActivity);
		// The default of true means the check only passes if false was actually stored.
		assertFalse(CommonPreferences.getInstance().getBoolean("isAutoLogin", true));
	}

	@Test
	public void charmPointsAndVerificationModeAreSavedOnTheServer() {
		startInSettings("13900000024");
		assertEquals("10点", ((TextView) host.find("tv_charm")).getText().toString());
		host.click("setting_charm_validation");
		// the list's header is row 0: 10, 15, 20, ... points; 10 is marked, as the settings show
		android.widget.ListView points = (android.widget.ListView) host.find("setting_list");
		assertEquals(android.view.View.VISIBLE, points.getChildAt(1).findViewById(host.idOf("choose_img")).getVisibility());
		// Row 0 is the header, so rows 1, 2 and 3 are 10, 15 and 20 points; row 3 gives 20, as
		// tv_charm then shows.
		host.pick("setting_list", 3);
		assertTrue(host.top() instanceof TLSettingActivity);
		assertEquals("20点", ((TextView) host.find("tv_charm")).getText().toString());
		host.click("setting_message_validation");
		// needless, needed, no one
		host.pick("setting_list", 3);
		// Both choices are awaited together: auth 2 for row 3 of the verification list and
		// friend_giftid "20" from the charm choice; the null check covers a profile not yet
		// written.
		waitFor(() -> servers.state.profiles.info.get(me.uin) != null
				&& servers.state.profiles.info.get(me.uin).optInt("auth", -1) == 2
				&& "20".equals(servers.state.profiles.info.get(me.uin).optString("friend_giftid")));
	}

	@Test
	public void aboutPageInTheWebViewAndTheUpdateCheck() {
		startInSettings("13900000025");
		host.click("relativelayout_aboutLeyou");
		host.click("rel_functionIsIntroduced");
		assertTrue(host.top() instanceof com.weldabex.module.activities.MyWebViewActivity);
		String page = org.robolectric.Shadows.shadowOf((android.webkit.WebView) host.find("mywebview")).getLastLoadedUrl();
		// The page must come from the loopback stub server and have the features page's path.
		assertTrue(page, page.startsWith("http://127.0.0.1") && page.endsWith("/biz/mbsamp.html"));
		// the server has the page: the bar shows its title
		waitFor(() -> "Features".equals(((TextView) host.find("tv_title")).getText().toString()));
		assertEquals("Features", ((TextView) host.find("tv_title")).getText().toString());
		host.back();
		// the server's release is older than this app: the check tells so
		synchronized (servers.state) {
			servers.state.releaseVersion = "1.0.0";
		}
		host.click("rel_chack_update");
		waitFor(() -> host.top() instanceof com.weldabex.module.ShowDialogActivity);
		// Here the dialog gets actionType 3, against 1 when a newer release is offered below.
		assertEquals(3, host.top().getIntent().getIntExtra("actionType", 0));
		assertTrue(host.top().getIntent().getStringExtra("content").contains("1.3.12"));
	}

	@Test
	public void theFeaturesPageLoadsFromTheServerWithNoAccessToTheFilesOnThePhone() {
		startInSettings("13900000028");
		host.click("relativelayout_aboutLeyou");
		host.click("rel_functionIsIntroduced");
		waitFor(() -> "Features".equals(((TextView) host.find("tv_title")).getText().toString()));
		// a page from the network may not open the phone's files
		assertFalse(((android.webkit.WebView) host.find("mywebview")).getSettings().getAllowFileAccess());
	}

	@Test
	public void aboutAfterAnUpdateNotificationWithTheServiceGoneChecksAgain() {
		startInSettings("13900000027");
		// an update notification opened About and the app ended before it showed: the flag is stored
		synchronized (servers.state) {
			servers.state.releaseVersion = "9.9.9";
		}
		try {
			// An updatetime of 0 with the stored updateaboutshow flag makes opening About check
			// for updates again.
			CommonPreferences.getInstance().putLong("updatetime", 0L);
			CommonPreferences.getInstance().putBoolean("updateaboutshow", true);
			host.click("relativelayout_aboutLeyou");
			// the update service starts and offers the newer version
			waitFor(() -> host.top() instanceof com.weldabex.module.ShowDialogActivity);
			assertEquals(1, host.top().getIntent().getIntExtra("actionType", 0));
			assertEquals("9.9.9", host.top().getIntent().getStringExtra("version"));
		} finally {
			// Puts back the older release even when an assertion above fails.
			servers.state.releaseVersion = "1.0.0";
		}
	}

	/** A reply of a request the test makes itself. */
	private static final class Reply implements com.weldabex.utils.callback.LoginCallback {
		/**
		 * Null until onResponse stores the request's ErrorInfo; the follow below waits for it to
		 * become non-null.
		 */
		com.weldabex.utils.text.ErrorInfo error;

		@Override
		public void onRequestCancelled(String api, String result) {
		}

		@Override
		public void onResponse(String api, String result, com.weldabex.utils.text.ErrorInfo error) {
			this.error = error;
		}
	}

	/** The shown dialog that offers to upgrade the game, or null. */
	private static android.app.Dialog upgradeDialog() {
		// isShowing is checked too, because the list may hold dialogs that were shown and later
		// dismissed.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && says(d.getWindow().getDecorView(), "当前游戏版本过低")) return d;
		}
		return null;
	}

	/**
	 * Walks the view tree depth first and stops at the first TextView whose text contains the
	 * given text; any other view without children gives false.
	 */
	private static boolean says(android.view.View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (says(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/**
	 * Registers a package with the shadow package manager; calling it again with a higher
	 * versionCode stands for an update.
	 */
	private void installed(String packageName, int versionCode) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		org.robolectric.Shadows.shadowOf(host.app().getPackageManager()).installPackage(info);
	}

	@Test
	public void gameSignInChecksTheGameVersionAndReturnsTheChosenSiteAccount() throws Exception {
		// No startInSettings here: the site and games must be in the state before launch.
		me = LoggedInStart.storeAccount(servers.state, "13900000026");
		String account;
		synchronized (servers.state) {
			servers.state.rooms.addSite(5, "Hall5");
			account = servers.state.rooms.account(servers.state, 5, me.uin);
			servers.state.discover.games.add(new com.weldabex.stubserver.DiscoverApi.Game(26, "Cards", "com.example.cards"));
			com.weldabex.stubserver.DiscoverApi.Game racing = new com.weldabex.stubserver.DiscoverApi.Game(27, "Racing", "com.example.racing");
			// Racing needs version 2 and has a server for site 5; Cards has neither.
			racing.minVersion = 2;
			racing.servers.put(5, java.util.Arrays.asList("127.0.0.1:9000"));
			servers.state.discover.games.add(racing);
		}
		assertTrue(host.launch() instanceof MainActivity);
		// the site is followed (as its detail page does); the public list then stores its account
		Reply follow = new Reply();
		com.weldabex.utils.text.ApiRequests.getYuleFollow(host.app(), "5", follow);
		waitFor(() -> follow.error != null);
		host.click("radio_find");
		host.pick("rl_contentList", 0);
		// The site's account is stored locally once the public list has been opened; the app is
		// then quit.
		waitFor(() -> !com.weldabex.database.service.ChildAccountDaoHelper.getInstance().getChildAccountsByPid(5).isEmpty());
		host.quit();

		// the game asks for a sign-in, as after an earlier one; its installed version is too old
		installed("com.example.racing", 1);
		CommonPreferences.getInstance().putBoolean("gameautoempower", true);
		// Roomtype=27 is racing's game id.
		host.launch(new android.content.Intent(android.content.Intent.ACTION_VIEW,
				android.net.Uri.parse("weldabex://Roomtype=27&sourceappname=Racing&pic=none"))
				.setClass(host.app(), com.weldabex.module.mysetting.EmpowerActivity.class));
		waitFor(() -> host.top() instanceof com.weldabex.module.mysetting.TLGameAccountsActivity);
		// Kept so its result can be read after the accounts screen returns to it.
		android.app.Activity empower = com.weldabex.module.ViewManager.getInstance().findActivityByName("com.weldabex.module.mysetting.EmpowerActivity");
		android.support.v7.widget.RecyclerView accounts = (android.support.v7.widget.RecyclerView) host.find("rv_account");
		waitFor(() -> accounts.getAdapter().getItemCount() == 1);
		accounts.getChildAt(0).performClick();
		waitFor(() -> upgradeDialog() != null);
		upgradeDialog().dismiss();

		// updated: the chosen account goes back to the game
		installed("com.example.racing", 2);
		accounts.getChildAt(0).performClick();
		waitFor(() -> host.top() == empower);
		host.click("empower_sure");
		waitFor(() -> empower.isFinishing());
		org.robolectric.shadows.ShadowActivity result = org.robolectric.Shadows.shadowOf(empower);
		assertEquals(1, result.getResultCode());
		assertEquals(account, result.getResultIntent().getStringExtra("uin"));
		// The result carries the site's account as uin and racing's server for site 5 in roomdata.
		assertTrue(result.getResultIntent().getStringExtra("roomdata").contains("127.0.0.1:9000"));
	}
}
