package com.weldabex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.common.WeldabexChatService;
import com.weldabex.common.global.ImConnectionTest;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.activities.TLPublicTheHallActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.room.RoomEventHandler2;
import com.weldabex.module.room.RoomJobsTest;
import com.weldabex.module.room.RoomManager;
import com.weldabex.module.emoface.TLEmoGridView;
import com.weldabex.module.emoface.chargeemo.ChargeEmoModel;
import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.emoface.chargeemo.EmoPackage;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.mysetting.UserAddWealthActivity;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.setting.TLAboutActivity;
import com.weldabex.module.setting.TLSettingActivity;
import com.weldabex.stubserver.State;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.widget.TLEmoTabView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The dialogs of CustomDialogManager, each from the start: what it shows and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest extends LoggedInStart {
	private static int phones = 3000;
	private State.User me;

	@Before
	public void storeAccount() {
		me = LoggedInStart.storeAccount(servers.state, "1390000" + (phones++));
		// the preferences outlive a test: the daily update reminder starts unshown
		CommonPreferences.getInstance().putLong("updatetime", 0L);
	}

	@After
	public void quit() {
		super.quit();
		SocketEventHelper.disconnectSocket();
		servers.state.releaseVersion = "1.0.0";
		// FileProvider keeps the folders it read once for the process; each test has its own data folder
		org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
	}

	@Test
	public void anAlreadyDownloadedUpdateOffersItsInstall() throws Exception {
		synchronized (servers.state) {
			servers.state.releaseVersion = "9.9.9";
			servers.state.releaseDescription = "Faster";
		}
		// the package of 9.9.9 is in the download folder under the name the app gives it
		String dir = (String) CacheManager.getInstance().getCachePath(RuntimeEnvironment.getApplication(), "Download/", false, "");
		File apk = new File(dir, Md5Utils.md5("9.9.9") + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(new byte[] {1, 2, 3});
		}
		host.launch();
		waitFor(() -> host.top() instanceof ShowDialogActivity);
		assertEquals(2, host.top().getIntent().getIntExtra("actionType", 0));
		assertTrue(shows(string(R.string.found_new_version)));
		assertTrue(shows(string(R.string.have_download_newest_version) + "\nFaster"));
		assertTrue(shows(string(R.string.after_to_ask)));
		// install: the package goes to the installer, the prompt closes
		find(string(R.string.install_now)).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the installer reads the package through the address it is given
		try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
			assertEquals(3, in.readAllBytes().length);
		}
		host.settle();
		assertFalse(host.top() instanceof ShowDialogActivity);
	}

	@Test
	public void aFinishedDownloadHandsTheInstallerAnAddressItMayRead() throws Exception {
		synchronized (servers.state) {
			servers.state.releaseVersion = "9.9.9";
			servers.state.releasePath = "download/weldabex.apk";
			servers.state.putFile("download/weldabex.apk", new byte[] {4, 5, 6, 7});
		}
		host.launch();
		waitFor(() -> host.top() instanceof ShowDialogActivity);
		clickText(string(R.string.update_now));
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty() && shadowOf(nm).getAllNotifications().get(0).contentIntent != null
				&& shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getData() != null);
		Intent install = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// a current platform lets no file: address leave the app: the package goes through a content address,
		// with leave to read it
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
			assertEquals(4, in.readAllBytes().length);
		}
	}

	@Test
	public void aVersionAnswerWithoutANumericVersionIsReportedAsAFailedCheck() {
		// the answer of the version source: a version name and an address, but no version number
		com.weldabex.core.update.FirVersionCheck check = new com.weldabex.core.update.FirVersionCheck("app", "token");
		final java.util.List<Object> results = new ArrayList<>();
		org.robolectric.util.ReflectionHelpers.setField(com.weldabex.update.UpdateTask.class, check, "callback",
				(com.weldabex.update.CheckCallback) (state, info) -> results.add(info == null ? "failed" : info));
		check.onResponse("{\"versionShort\":\"1.4.0\",\"install_url\":\"http://127.0.0.1/a.apk\",\"version\":\"\"}", "fir_request");
		assertEquals("[failed]", results.toString());
	}

	@Test
	public void aCheckFromAboutWithNoNewerVersionSaysItIsTheNewest() {
		assertTrue(host.launch() instanceof MainActivity);
		waitFor(() -> CommonPreferences.getInstance().getInt("servicetype", -1) == 0);
		host.click("radio_me");
		host.pass(300);
		host.pick("recycleview", 5);
		assertTrue(host.top() instanceof TLSettingActivity);
		host.click("relativelayout_aboutLeyou");
		host.click("rel_chack_update");
		waitFor(() -> host.top() instanceof ShowDialogActivity);
		assertEquals(3, host.top().getIntent().getIntExtra("actionType", 0));
		assertTrue(shows(string(R.string.is_newest_version)));
		assertTrue(shows(string(R.string.have_used_newest_version) + "1.3.12"));
		clickText(string(R.string.sure));
		assertTrue(host.top() instanceof TLAboutActivity);
		assertEquals(0, CommonPreferences.getInstance().getInt("servicetype", -1));
	}

	@Test
	public void aLoginAfterAnotherDeviceTookTheAccountOffersToLogInAgain() throws Exception {
		// this device was logged in and ended without logging out; another device logged in meanwhile
		assertTrue(host.launch() instanceof MainActivity);
		waitFor(() -> LoginLogic.getInstance().loginMode == 2);
		host.quit();
		SocketEventHelper.disconnectSocket();
		LoginLogic.getInstance().loginMode = LoginLogic.NONE;
		waitFor(() -> ImConnectionTest.imThreadIdle() && me.deviceType == 0);
		assertEquals(0, ImConnectionTest.loginElsewhere(servers.imPort(), me.phone, me.password).getInt("error"));
		// back on this device (its Application starts the chat service) the stored account's quick login
		// is refused, and the person is told
		host.app().startService(new Intent(host.app(), WeldabexChatService.class));
		host.launch();
		waitFor(() -> shows(string(R.string.error_tips_LoginOnOtherDevice)));
		assertTrue(shows(string(R.string.alert_title_tips)));
		// log in again: the account comes back to this device
		clickText(string(R.string.ReLogin));
		waitFor(() -> host.top() instanceof MainActivity && LoginLogic.getInstance().loginMode == 2);
		assertEquals(8, me.deviceType);
	}

	/** bob, a friend whose chat the app opens; a paid emoticon pack (5 coins a face) among the device's own. */
	private TLLeleChatActivity chatWithBobAndAPaidPack(long money) {
		State.User bob;
		synchronized (servers.state) {
			bob = servers.state.addUser("1380000" + (phones++));
			me.friends.add(bob.uin);
			bob.friends.add(me.uin);
		}
		ChargeEmoModel pack = new ChargeEmoModel();
		pack.emoId = 77;
		pack.name = "Cats";
		pack.price = "5";
		pack.packageInfo = new EmoPackage();
		pack.packageInfo.faces = new ArrayList<EmoFace>();
		EmoFace face = new EmoFace();
		face.id = 1;
		face.name = "smile";
		face.fileName = "e77_1.png";
		pack.packageInfo.faces.add(face);
		UserEmoQueue.getInstance().add(pack);

		ImClient.start(host, bob.uin);
		// the balance the device holds for its user
		UserProfile profile = new UserProfile();
		profile.setMoney(String.valueOf(money));
		HostUserQueue.getInstance().getHostContact().setProfile(profile);
		ImClient.openFriendProfile(host, bob.uin);
		host.click("send_message");
		assertTrue(host.top() instanceof TLLeleChatActivity);
		// the face button opens the emoticon panel; the pack's tab shows its faces
		host.click("ivFace");
		TLEmoTabView tabs = (TLEmoTabView) ImClient.shownOf(host.top().getWindow().getDecorView(), TLEmoTabView.class);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getId() == 77 && tabs.getChildAt(i).isClickable()) tabs.getChildAt(i).performClick();
		}
		host.settle();
		return (TLLeleChatActivity) host.top();
	}

	/** A tap on the first face of the shown pack page. */
	private void tapFirstFace() {
		TLEmoGridView grid = (TLEmoGridView) ImClient.shownOf(host.top().getWindow().getDecorView(), TLEmoGridView.class);
		View cell = grid.getChildAt(0);
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	private String costText() {
		return Html.fromHtml(String.format(string(R.string.sendEmojiCostTips), 5L, string(R.string.lelebi))).toString();
	}

	@Test
	@Config(qualifiers = "h720dp")
	public void aPaidEmoticonAsksBeforeItIsSent() {
		TLLeleChatActivity chat = chatWithBobAndAPaidPack(100);
		tapFirstFace();
		assertTrue(shows(costText()));
		assertTrue(shows(string(R.string.confirmSend)));
		clickText(string(R.string.cancel));
		assertFalse(shows(costText()));
		assertEquals(0, chat.getMessages().size());

		tapFirstFace();
		clickText(string(R.string.confirmSend));
		waitFor(() -> chat.getMessages().size() == 1);
		assertEquals("smile", chat.getMessages().get(0).getDetail());
	}

	@Test
	@Config(qualifiers = "h720dp")
	public void anEmoticonBeyondTheBalanceOffersATopUp() {
		chatWithBobAndAPaidPack(0);
		tapFirstFace();
		clickText(string(R.string.confirmSend));
		assertTrue(shows(string(R.string.not_sufficient_funds)));
		// cancel only closes it; confirm opens the top-up screen
		clickText(string(R.string.cancel));
		assertFalse(shows(string(R.string.not_sufficient_funds)));
		tapFirstFace();
		clickText(string(R.string.confirmSend));
		clickText(string(R.string.confirm));
		assertTrue(host.top() instanceof UserAddWealthActivity);
	}

	private static long micUin(int index) {
		return RoomManager.getInstance().roomDetail.getMicList().get(index).getMicUin();
	}

	@Test
	public void leavingTheMicIsConfirmedFirst() {
		String account;
		synchronized (servers.state) {
			servers.state.rooms.addSite(3, "Hall3");
			account = servers.state.rooms.account(servers.state, 3, me.uin);
			servers.state.rooms.addRoom(7, 3, "Room7", me.uin, servers.roomPort()).managers.add(account);
		}
		try {
			RoomJobsTest.enterRoomFromTheHall(host);
			// the mic button takes the free second mic, the room server confirms
			RoomJobsTest.tapMicButton(host);
			waitFor(() -> micUin(1) == Long.parseLong(account));
			// on the mic, it asks first: cancel keeps the mic
			RoomJobsTest.tapMicButton(host);
			assertTrue(shows("是否确定下麦?"));
			clickText("取消");
			assertFalse(shows("是否确定下麦?"));
			host.pass(300);
			assertEquals(Long.parseLong(account), micUin(1));
			// confirm leaves it
			RoomJobsTest.tapMicButton(host);
			clickText("确定");
			waitFor(() -> micUin(1) == 0);
		} finally {
			leaveRoom();
		}
	}

	@Test
	public void aRoomThatBannedTheUserSaysForHowLongAndClosesOnConfirm() {
		synchronized (servers.state) {
			servers.state.rooms.addSite(3, "Hall3");
			String account = servers.state.rooms.account(servers.state, 3, me.uin);
			servers.state.rooms.addRoom(7, 3, "Room7", me.uin, servers.roomPort()).banned
					.put(account, System.currentTimeMillis() + 150_000);
		}
		try {
			RoomJobsTest.enterRoomFromTheHall(host);
			assertTrue(shows("你被踢出该房间，还剩2分钟解封"));
			clickText("确定");
			assertTrue(host.top() instanceof TLPublicTheHallActivity);
		} finally {
			leaveRoom();
		}
	}

	/** What the app's own exit from a room leaves. */
	private static void leaveRoom() {
		RoomEventHandler2.clearEventListener();
		RoomManager.getInstance().reset();
		RoomManager.getInstance().setRoomInfo(null);
		TLChatServerBinder.ShutDown();
		RoomEventHandler2.loggedIn = false;
	}

	private void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				host.screen();
				throw new AssertionError("timed out at " + host.top());
			}
			host.pass(100);
		}
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The shown view with this text, in the top screen or its dialogs. */
	private View find(String text) {
		return ImClient.shown(host, text);
	}

	private boolean shows(String text) {
		return find(text) != null;
	}

	private void clickText(String text) {
		ImClient.clickText(host, text);
	}
}
