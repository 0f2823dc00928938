package com.weldabex.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.global.ImConnectionTest;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.driver.Host;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.ViewManager;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.setting.TLSettingActivity;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.module.LoggedInStart;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.text.ApiRequests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account's jobs from the start (launcher, welcome screen), against the stub servers. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the update check runs in the first start of this JVM
public class AccountJobsTest {
	private static StubServers servers;
	/**
	 * Static because JUnit makes a new instance per test method, so numbers stay unique across the
	 * whole class run.
	 */
	private static int phones = 1000;
	private final Host host = new Host(System.out);

	@BeforeClass
	public static void startServers() throws Exception {
		servers = LoggedInStart.startServers();
	}

	@After
	public void endTheRun() throws Exception {
		endTheRun(host);
	}

	/** What a process ends with: the IM connection and the screens of this run. */
	public static void endTheRun(Host host) throws Exception {
		// The socket is closed first so the IM thread can wind down; the loop then steps the host
		// 100 ms at a time until that thread is idle, failing after 30 s of wall time.
		SocketEventHelper.disconnectSocket();
		for (long end = System.currentTimeMillis() + 30000; !ImConnectionTest.imThreadIdle(); host.pass(100)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the IM thread");
		}
		// finishAll ends every screen the app tracks, and settle runs their teardown before the
		// state below is reset.
		ViewManager.getInstance().finishAll();
		host.settle();
		// Without this reset, a later wait on loginMode == 2 could pass on the previous run's
		// value.
		LoginLogic.getInstance().loginMode = LoginLogic.NONE;
		// the app's preferences object outlives the test's application: the next start opens its own
		Field prefs = CommonPreferences.class.getDeclaredField("instance");
		// setAccessible lets the static field be cleared by reflection whatever its access
		// modifier.
		prefs.setAccessible(true);
		prefs.set(null, null);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		servers.close();
	}

	/** The device's pictures as the album picker reads them: one photo. */
	public static class Photos extends ContentProvider {
		/**
		 * Static so the provider instance registered with the resolver and the setup method share
		 * one path.
		 */
		public static String path;

		@Override public boolean onCreate() { return true; }

		/**
		 * Ignores the selection and sort order and returns one row; MatrixCursor.addRow needs
		 * exactly as many values as columns, so this matches a query for four columns filled with
		 * 1L, the path, 60 and 60 in that order.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] {1L, path, 60, 60});
			return c;
		}

		/** One picture, written under this name, in the album that the app's picker lists. */
		public static void albumWithOnePicture(String name) throws Exception {
			// Writes a blank 60x60 ARGB PNG into the app's cache directory under the given name.
			File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			try (FileOutputStream o = new FileOutputStream(photo)) {
				Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			path = photo.getPath();
			// Registering under the MediaStore authority routes the picker's queries here, and
			// external storage is also reported as mounted.
			ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Photos());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}

		/**
		 * The provider only answers queries: insert returns null, and delete and update report 0
		 * rows.
		 */
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static String newPhone() {
		// Appends the counter to a fixed prefix: the first call gives "13900001000", the next
		// "13900001001".
		return "1390000" + (phones++);
	}

	private State.User user(String password) {
		State.User user = servers.state.addUser(newPhone());
		// Stored as State.md5 of the plain text, the same form later checks compare against, as in
		// the forgot-password test.
		user.password = State.md5(password);
		return user;
	}

	/**
	 * Steps the host in 100 ms slices; on timeout host.screen() records the current screen before
	 * the AssertionError names what was awaited.
	 */
	private void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				host.screen();
				throw new AssertionError("timed out waiting for " + what);
			}
			host.pass(100);
		}
	}

	/** Clicks the shown view with this text (or its nearest clickable parent). */
	private void clickText(String text) {
		ImClient.clickText(host, text);
	}

	private boolean shows(String text) {
		return ImClient.shows(host, text);
	}

	private String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Welcome screen, log in with number and password. */
	private void logIn(String number, String password) {
		host.launch();
		host.click("btn_goto_login");
		host.type("etLoginAccount", number);
		host.type("etLoginPassword", password);
		host.click("btnLogin");
	}

	private void logInToMain(State.User user, String password) {
		logIn(user.phone, password);
		// Reaching the main screen is not enough: the IM login finishes later, and only then is
		// loginMode 2.
		waitFor("the main screen", () -> host.top() instanceof MainActivity);
		waitFor("the IM login", () -> LoginLogic.getInstance().loginMode == 2);
	}

	@Test
	public void registerWithAnSmsCodeEndsLoggedInAtTheMainScreen() throws Exception {
		// The picture must exist before the app starts, since the avatar picker lists it through
		// the Photos provider.
		Photos.albumWithOnePicture("me.png");

		String phone = newPhone();
		host.launch();
		host.click("btn_goto_registe");
		host.type("etMobilePhone", phone);
		host.click("btnRegist");
		waitFor("the code screen", () -> host.top() instanceof RegistCodeActivity);
		// The stub server keeps the code it sent for each phone, so the test types it with no SMS.
		host.type("etCode", servers.state.smsCodes.get(phone));
		host.click("tv_right");
		waitFor("the profile screen", () -> host.top() instanceof RegistSetInfoActivity);
		host.type("etNickName", "Newcomer");
		// The woman choice is saved on the server as gender 2, as asserted below.
		host.click("llWomanView");
		host.click("ivHeadView");
		clickText(string(R.string.lexin_get_pictures));
		// Picks the first grid item, which is the single photo that Photos serves.
		host.pick("gallery_grid", 0);
		host.click("tv_right");
		waitFor("the main screen", () -> host.top() instanceof MainActivity);
		waitFor("the IM login", () -> LoginLogic.getInstance().loginMode == 2);

		State.User user = servers.state.findUser(phone);
		assertEquals("Newcomer", user.nick);
		assertEquals(2, user.gender);
		// The avatar upload runs in the background, so the test waits until the state has a
		// customFace entry for the new uin.
		waitFor("the avatar upload", () -> servers.state.customFace.get(user.uin) != null);
		assertEquals(user.uin, LoginPasswordStore.getLoginNumber());
	}

	@Test
	public void registeringATakenNumberShowsTheCodesMessage() {
		State.User taken = user("secret");
		host.launch();
		host.click("btn_goto_registe");
		host.type("etMobilePhone", taken.phone);
		host.click("btnRegist");
		waitFor("the code screen", () -> host.top() instanceof RegistCodeActivity);
		host.type("etCode", servers.state.smsCodes.get(taken.phone));
		host.click("tv_right");
		// The taken number still receives a code; only after the code is confirmed does the
		// already-registered text appear, while the code screen stays on top.
		waitFor("the already-registered message", () -> shows(string(R.string.is_now_Login)));
		assertTrue(host.top() instanceof RegistCodeActivity);
	}

	@Test
	public void logInWithAWrongThenTheRightPassword() {
		State.User user = user("secret");
		logIn(user.phone, "wrong");
		waitFor("the login error", () -> host.top() instanceof ShowDialogActivity && shows(string(R.string.error_tips_pwdError)));
		// Each poll taps confirm while the error is still shown, and the wait ends once the login
		// screen is back on top.
		waitFor("the login screen", () -> {
			if (shows(string(R.string.error_tips_pwdError))) clickText(string(R.string.confirm));
			return host.top() instanceof LoginActivity;
		});

		// Both fields are typed again on the login screen that returns.
		host.type("etLoginAccount", user.phone);
		host.type("etLoginPassword", "secret");
		host.click("btnLogin");
		waitFor("the main screen", () -> host.top() instanceof MainActivity);
		waitFor("the IM login", () -> LoginLogic.getInstance().loginMode == 2);
		assertEquals(user.uin, LoginPasswordStore.getLoginNumber());
	}

	@Test
	public void forgotPasswordLogsInWithAnSmsCodeAndSetsANewOne() throws Exception {
		State.User user = user("old secret");
		host.launch();
		host.click("btn_goto_login");
		host.click("tvLoginErr");
		TextView tips = (TextView) host.find("tvMobileRegistContentips");
		Spanned text = (Spanned) tips.getText();
		// The forgot-password link is a ClickableSpan inside the tips text, which a click on the
		// view does not reach, so the first span's onClick is called directly.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
		host.settle();
		assertTrue(host.top() instanceof ForgetPasswordActivity);
		host.type("etMobilePhone", user.phone);
		host.click("btnNext");
		waitFor("the code screen", () -> host.top() instanceof ForgetPasswordCodeActivity);
		host.type("etCode", servers.state.smsCodes.get(user.phone));
		host.click("btnLogin");
		waitFor("the new password screen", () -> host.top() instanceof SetPasswordActivity);
		host.type("etPassword", "newpass1");
		host.type("etConfirmPassword", "newpass1");
		host.click("btnConfirm");
		// Waits until the server's stored hash for this account matches the new password.
		waitFor("the changed password", () -> State.md5("newpass1").equals(user.password));
		waitFor("the main screen", () -> host.top() instanceof MainActivity);
		assertEquals(State.md5("newpass1"), LoginPasswordStore.getLoginPassword());
		// An IM login with the old hash now gets error 2, where the same call with current
		// credentials returns 0 in the forced-offline test.
		assertEquals(2, ImConnectionTest.loginElsewhere(servers.imPort(), user.phone, State.md5("old secret")).getInt("error"));
	}

	@Test
	public void changeTheBoundPhoneThroughTheForgotPasswordScreens() {
		State.User user = user("secret");
		logInToMain(user, "secret");
		String phone = newPhone();
		// as the bound-phone screen opens it
		host.top().startActivity(new Intent(host.top(), ForgetPasswordActivity.class)
				.putExtra("isChangePhoneNum", true).putExtra("phoneNum", user.phone));
		host.settle();
		host.type("etMobilePhone", phone);
		host.click("btnNext");
		waitFor("the code screen", () -> host.top() instanceof ForgetPasswordCodeActivity);
		// The code is the one sent to the new number, not the old one.
		host.type("etCode", servers.state.smsCodes.get(phone));
		host.click("btnLogin");
		// The server's record for this same account now holds the new number.
		waitFor("the new bound phone", () -> phone.equals(user.phone));
		waitFor("the main screen", () -> host.top() instanceof MainActivity);
	}

	@Test
	public void theThirdPartyLoginRowEndsAtTheSignInStandIn() {
		host.launch();
		host.click("btn_goto_login");
		host.click("llLoginWechat");
		assertEquals("\u672a\u5b89\u88c5\u5fae\u4fe1", ShadowToast.getTextOfLatestToast());
		// Counts the toasts so far; the two taps that follow must add none.
		int toasts = ShadowToast.shownToastCount();
		host.pass(900);
		host.click("llLoginQQ");
		host.pass(900);
		host.click("llLoginSinaWeibo");
		// the stand-in's sign-in ends with an error: the row stays on the login screen, with no further word
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void logOutReturnsToTheLoginScreen() {
		State.User user = user("secret");
		logInToMain(user, "secret");
		host.click("radio_me");
		// Opens settings directly by intent rather than through the me tab.
		host.top().startActivity(new android.content.Intent(host.top(), TLSettingActivity.class));
		host.settle();
		host.click("btnLoginout");
		clickText(string(R.string.confirm));
		waitFor("the login screen", () -> host.top() instanceof LoginActivity);
		// The default true makes a missing key fail too; only an explicit false from logging out
		// passes.
		assertFalse(CommonPreferences.getInstance().getBoolean("isAutoLogin", true));
	}

	@Test
	public void aSecondLoginElsewhereForcesThisOneOffline() throws Exception {
		State.User user = user("secret");
		logInToMain(user, "secret");
		// A second IM login with the same phone and hash succeeds on the server (error 0), and the
		// app's session is then put offline.
		assertEquals(0, ImConnectionTest.loginElsewhere(servers.imPort(), user.phone, user.password).getInt("error"));
		waitFor("the forced-offline dialog", () -> shows(string(R.string.error_tips_LoginOnOtherDevice)));
		clickText(string(R.string.confirm));
		waitFor("the login screen", () -> host.top() instanceof LoginActivity);
	}
	@Test
	public void aNewerVersionOnTheServerShowsTheUpdatePrompt() throws Exception {
		// All release fields and the file are set while holding the state's lock, so they change
		// as one step for any code locking the same object.
		synchronized (servers.state) {
			servers.state.releaseVersion = "9.9.9";
			servers.state.releaseDescription = "Faster";
			servers.state.releasePath = "download/weldabex.apk";
			servers.state.putFile("download/weldabex.apk", new byte[] {1, 2, 3});
		}
		try {
			host.launch();
			// The prompt is a ShowDialogActivity whose type extra is TYPE_UPDATE; the default 0 is
			// used when the extra is missing.
			waitFor("the update prompt", () -> host.top() instanceof ShowDialogActivity
					&& host.top().getIntent().getIntExtra("type", 0) == ShowDialogActivity.TYPE_UPDATE);
			assertEquals("9.9.9", host.top().getIntent().getStringExtra("version"));
			// a package that is not the announced one (another MD5) is thrown away, and a new download offered
			servers.state.putFile("download/weldabex.apk", new byte[] {9, 9, 9});
			clickText(string(R.string.update_now));
			waitFor("the redownload offer", () -> shows(string(R.string.update_file_error)));
			// the announced package: its MD5 matches, the install prompt follows
			servers.state.putFile("download/weldabex.apk", new byte[] {1, 2, 3});
			clickText(string(R.string.update_redownload));
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			// The install prompt is a notification whose content intent carries a data address;
			// earlier notifications may have none.
			waitFor("the install prompt", () -> {
				for (Notification n : shadowOf(nm).getAllNotifications()) {
					if (n.contentIntent != null && shadowOf(n.contentIntent).getSavedIntent().getData() != null) return true;
				}
				return false;
			});
			// Keeps the last notification with a content intent; the wait above has already seen
			// one whose intent carries data.
			Intent install = null;
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if (n.contentIntent != null) install = shadowOf(n.contentIntent).getSavedIntent();
			}
			// The standard MIME type of an Android package, which the installer needs to accept
			// the intent.
			assertEquals("application/vnd.android.package-archive", install.getType());
			// the installer reads the package through the address it is given
			try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
				// Three bytes, the same length as the announced package {1, 2, 3}.
				assertEquals(3, in.readAllBytes().length);
			}
		} finally {
			// Restores version 1.0.0 even on failure, so later starts in this JVM see no newer
			// release.
			servers.state.releaseVersion = "1.0.0";
		}
	}

	@Test
	public void theRedownloadOfferShowsOnceWhenTheAppComesBack() {
		synchronized (servers.state) {
			servers.state.releaseVersion = "9.9.9";
			servers.state.releasePath = "download/weldabex.apk";
			servers.state.putFile("download/weldabex.apk", new byte[] {1, 2, 3});
		}
		try {
			host.launch();
			waitFor("the update prompt", () -> host.top() instanceof ShowDialogActivity);
			// a package that is not the announced one: the redownload offer
			servers.state.putFile("download/weldabex.apk", new byte[] {9, 9, 9});
			clickText(string(R.string.update_now));
			waitFor("the redownload offer", () -> shows(string(R.string.update_file_error)));
			// Goes to the home screen and back through the launcher, as a person returning to the
			// app would.
			host.home();
			host.launcher();
			host.pass(500);
			assertTrue(shows(string(R.string.update_file_error)));
			// Exactly two windows: the offer is still shown once, not stacked a second time.
			assertEquals(2, host.windows().size());
		} finally {
			servers.state.releaseVersion = "1.0.0";
		}
	}

	@Test
	public void aNoNewerVersionShowsNothing() {
		host.launch();
		// Waits until the version check has stored servicetype 0, then gives any prompt 500 ms to
		// appear before checking that none did.
		waitFor("the version check", () -> CommonPreferences.getInstance().getInt("servicetype", -1) == 0);
		host.pass(500);
		assertFalse(host.top() instanceof ShowDialogActivity);
	}

	/** A phone logged in to an account that has a friend: his message kept while it was away, and the post he forwards, make a recent chat and a chat bearing his name. */
	@Test
	public void aPhoneLoggedInToAnAccountNamesTheFriendWhoForwardsAPost() throws Exception {
		State.User user = user("secret");
		State.User bob = user("bob's");
		// Makes the two mutual friends and records bob's avatar version under the same lock the
		// other state writes use.
		synchronized (servers.state) {
			bob.nick = "bob";
			user.friends.add(bob.uin);
			bob.friends.add(user.uin);
			// his avatar, version 3, as his own phone's upload left it
			servers.state.customFace.put(bob.uin, 3);
		}
		// The app is not logged in yet, so the server keeps this message; the connection closes
		// before the app logs in.
		try (ImClient other = new ImClient(servers.imPort(), bob)) {
			other.sendMessage(user.uin, TLIMParams.MsgType.MSG_TEXT, "while you were away");
			waitFor("his message kept", () -> {
				synchronized (servers.state) {
					// Scans the kept messages, under the state's lock, for one addressed to the
					// user.
					for (State.Message m : servers.state.messages) if (m.dst.equals(user.uin)) return true;
					return false;
				}
			});
		}
		logInToMain(user, "secret");
		String face = ApiRequests.avatarUrl(bob.uin, 3);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The avatar URL's path without its leading slash names the file to serve; when it carries
		// an "@!" part, only what comes before it is used, so "a/b.png@!x" is stored as "a/b.png".
		String path = new URL(face).getPath().substring(1);
		servers.state.putFile(path.contains("@!") ? path.substring(0, path.indexOf("@!")) : path, png.toByteArray());
		host.click("radio_news");
		RecyclerView kept = (RecyclerView) host.top().findViewById(R.id.lvListView);
		// The row must show bob's nick and the kept text together, not just exist.
		waitFor("his kept message's recent chat, named", () -> kept.findViewHolderForAdapterPosition(0) != null
				&& "bob".equals(((TextView) kept.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSessionName)).getText().toString())
				&& "while you were away".equals(((TextView) kept.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSessionMessage)).getText().toString()));
		// his name may come first from his message's user info; his face comes with the friend list
		waitFor("the friend list, with his name and face", () -> ContactService.getInstance().getContactModel(bob.uin) != null
				&& "bob".equals(ContactService.getInstance().getContactModel(bob.uin).getNickName())
				&& ContactService.getInstance().getContactModel(bob.uin).getProfile() != null
				&& ContactService.getInstance().getContactModel(bob.uin).getProfile().getCustomFace() == 3);
		// A second connection sends the forwarded post after the app is logged in.
		try (ImClient other = new ImClient(servers.imPort(), bob)) {
			// a forwarded text post, as the app writes one (JsonUtil.buildShareTuiboMsgText)
			other.sendMessage(user.uin, TLIMParams.MsgType.MSG_TUIBO,
					"{\"msgType\":20,\"msg\":\"a post worth reading\",\"id\":\"7\",\"description\":\"a post\"}");
			RecyclerView sessions = (RecyclerView) host.top().findViewById(R.id.lvListView);
			waitFor("his recent chat, named", () -> sessions.findViewHolderForAdapterPosition(0) != null
					&& "bob".equals(((TextView) sessions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSessionName)).getText().toString()));
			host.pick("lvListView", 0);
			assertTrue(host.top() instanceof TLLeleChatActivity);
			assertEquals("bob", ((TextView) host.find("tv_title")).getText().toString());
			// his head in his chat is his own avatar, as the contacts list shows it
			ImageView head = (ImageView) ((RecyclerView) host.find("lvChatList")).getChildAt(0).findViewById(R.id.imageHead);
			MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
			// The head's bitmap must be the very object cached under a key starting with the
			// avatar URL; startsWith allows for anything the cache appends to the key.
			waitFor("his face on his chat's head", () -> head.getDrawable() instanceof BitmapDrawable && cache.keys().stream()
					.anyMatch(k -> k.startsWith(face) && cache.get(k) == ((BitmapDrawable) head.getDrawable()).getBitmap()));
		}
	}

	@Test
	public void aPushMessagePostsANotificationThatOpensThePost() throws Exception {
		State.User user = user("secret");
		logInToMain(user, "secret");
		// The push payload: the user's uin as a number, post id "7", comment id "9" and the time
		// in seconds.
		JSONObject push = new JSONObject().put("type_taolepush", 2).put("text_taolepush", "A new comment")
				.put("uin_taolepush", Long.parseLong(user.uin)).put("tid_taolepush", "7").put("cid_taolepush", "9")
				.put("ctime_taolepush", System.currentTimeMillis() / 1000);
		// The broadcast is limited to the app's own package and carries the push JSON in
		// "message_string".
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message_string", push.toString()));
		host.settle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = null;
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Keeps the last notification whose ticker is the pushed text; assertNotNull fails if
			// none was posted.
			if ("A new comment".equals(String.valueOf(n.tickerText))) posted = n;
		}
		assertNotNull(posted);
		// the notification opens the post it tells of, over the main screen
		host.launch(shadowOf(posted.contentIntent).getSavedIntent());
		assertTrue(host.top() instanceof TuiboDetailActivity);
	}
}
