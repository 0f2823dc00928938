/*
 * Exercises the Me tab's profile pages through the app's UI under Robolectric, against the stub
 * servers and host inherited from LoggedInStart. Each test stores an account on the server,
 * launches to MainActivity and opens the Me tab. It then edits fields, picks pictures or buys
 * coins, and polls with waitFor until the server state, a toast or a view shows the result.
 * servers.state is read or changed under its lock wherever several of its values are handled
 * together.
 */
package com.weldabex.module.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.TextView;

import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.AccountJobsTest;
import com.weldabex.module.myinfoedit.TLShowMySelfInfoActivity;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.TuiboApi;
import com.weldabex.utils.alipay.AlipayHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** My profile from the "me" tab, against the stub servers: shown, edited, saved on the server; statistics uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends LoggedInStart {
	/**
	 * Set by each test through startOnMyTab or directly; later checks compare the server's state
	 * against this user's uin.
	 */
	private State.User me;

	/** A stored account: the start opens the main screen, which logs in; then the "me" tab. */
	private void startOnMyTab(String phone) {
		// The account must be on the server before the launch, so the start logs in with it.
		me = LoggedInStart.storeAccount(servers.state, phone);
		me.nick = "alice";
		openMyTab();
	}

	private void openMyTab() {
		// The pauses give the main screen time to log in and load before the tab is clicked, and
		// then give the tab's rows time to fill.
		assertTrue(host.launch() instanceof MainActivity);
		host.pass(1500);
		host.click("radio_me");
		host.pass(1000);
	}

	/** Lets time pass until the condition holds (the app's requests and the IM replies arrive). */
	private void waitFor(java.util.function.BooleanSupplier condition) {
		// The 30 s deadline is wall-clock time, while each round advances the host's time by 100
		// ms; a condition that never holds fails with "timed out" instead of looping forever.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.pass(100);
		}
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	@Test
	public void showAndEditMyProfileWhileEarlierStatisticsGoUp() throws Exception {
		// on wifi, statistics files left from an earlier run go up when the IM login succeeds
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network info and the storage state are both set before the launch, so they already
		// hold when the upload is triggered.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "statistics");
		dir.mkdirs();
		File earlier = new File(dir, "1.dat");
		// A leftover file holding one JSON line; the test later expects its exact text, newline
		// included, as the uploaded body, and the file itself gone.
		Files.write(earlier.toPath(), "{\"earlier\":1}\n".getBytes(StandardCharsets.UTF_8));
		me = LoggedInStart.storeAccount(servers.state, "13900000011");
		me.nick = "alice";
		synchronized (servers.state) {
			// one of my posts, liked once
			TuiboApi.Post post = new TuiboApi.Post();
			// nextId is post-incremented, so each added post takes a fresh id; the single praiser
			// makes the like count 1.
			post.id = String.valueOf(servers.state.posts.nextId++);
			post.uin = me.uin;
			post.nick = me.nick;
			post.time = System.currentTimeMillis() / 1000;
			post.praisers.add("100099");
			servers.state.posts.posts.add(post);
		}
		openMyTab();
		// the header shows the name from mapi/user/personInfo, the likes from mapi/user/fansTotal
		waitFor(() -> "alice".equals(text("weldabex_num")));
		// endsWith(" 1") matches a count of exactly 1 after the space and rejects 11.
		waitFor(() -> text("tv_praise_count").endsWith(" 1"));
		host.click("header_bord");
		// no birthday yet: the birthday editor opens first
		((DatePicker) host.find("datePicker")).updateDate(2000, 0, 5);
		host.click("button1");
		host.back();
		assertTrue(host.top() instanceof TLShowMySelfInfoActivity);
		assertEquals("Capricorn", text("constellation_text"));

		host.click("name_bord");
		// A name of only a space is refused with the empty-name toast; a real name is then
		// accepted.
		host.type("et_info", " ");
		host.click("rl_right");
		assertEquals(host.top().getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
		host.type("et_info", "Bob");
		host.click("rl_right");
		assertEquals("Bob", text("name_text"));

		host.click("mysignatrue_bord");
		host.type("et_info", "hello");
		host.click("rl_right");
		assertEquals("hello", text("mysignatrue_text"));

		host.click("city_bord");
		// Two picks, first a province row, then a city row; the text shown joins both names with a
		// tab.
		host.pick("city_list", 2);
		host.pick("city_list", 1);
		assertEquals("广东省\t深圳市", text("city_text"));

		// Waits on the city because it is the last field edited, then on the old statistics file
		// being removed, before checking the other fields under the lock.
		waitFor(() -> servers.state.profiles.info.get(me.uin) != null
				&& "深圳市".equals(servers.state.profiles.info.get(me.uin).optString("city")));
		waitFor(() -> !earlier.exists());
		synchronized (servers.state) {
			assertEquals("Bob", me.nick);
			JSONObject saved = servers.state.profiles.info.get(me.uin);
			assertEquals("2000-01-05", saved.getString("birthdate"));
			assertEquals("hello", saved.getString("signature"));
			assertEquals("广东省", saved.getString("province"));
			// Each statistics entry pairs the uploader's uin with the uploaded file's text.
			assertEquals(me.uin, servers.state.statistics.get(0)[0]);
			assertEquals("{\"earlier\":1}\n", servers.state.statistics.get(0)[1]);
		}
	}

	/** Picks button i of the shown action sheet (its buttons are numbered from 101). */
	private void sheetButton(int i) {
		// Looks the button up by id in the whole decor view: i = 0 is id 101, i = 1 is id 102.
		host.top().getWindow().getDecorView().findViewById(101 + i).performClick();
		host.settle();
	}

	@Test
	public void photoWallAddFromTheAlbum() throws Exception {
		AccountJobsTest.Photos.albumWithOnePicture("me.png");
		startOnMyTab("13900000013");
		host.pass(1000);
		host.pick("photo_view", 0);
		sheetButton(0);
		host.pick("gallery_grid", 0);
		host.click("gallery_done");
		// Polls the server's photo list for this uin, taken as empty while absent, until exactly
		// one photo is kept.
		waitFor(() -> servers.state.profiles.photos.getOrDefault(me.uin, java.util.Collections.emptyList()).size() == 1);
		synchronized (servers.state) {
			// the server counts the version up after it keeps the list, under this lock
			assertEquals(1, (int) servers.state.profiles.photoVer.get(me.uin));
		}
	}

	@Test
	public void avatarFromTheAlbumIsUploadedAndShown() throws Exception {
		AccountJobsTest.Photos.albumWithOnePicture("me.png");
		startOnMyTab("13900000012");
		host.click("header_bord");
		// no birthday yet: the birthday editor opens first
		host.click("button1");
		host.back();
		host.click("header_bord");
		sheetButton(0);
		host.pick("gallery_grid", 0);
		waitFor(() -> servers.state.customFace.get(me.uin) != null);
		// The stored face version goes into the avatar URL. The header counts as shown once the
		// image loader has no load pending for it and its memory cache holds a key starting with
		// that URL.
		int ver = servers.state.customFace.get(me.uin);
		String url = com.weldabex.utils.text.ApiRequests.avatarUrl(me.uin, ver);
		waitFor(() -> com.nostra13.universalimageloader.core.ImageLoader.getInstance().getLoadingUriForView(
				(android.widget.ImageView) host.find("header")) == null
				&& com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().keys().stream()
						.anyMatch(k -> k.startsWith(url)));
	}

	@Test
	public void hobbyCompanyAndJobAreSavedAndShownAfterARestart() throws Exception {
		startOnMyTab("13900000014");
		host.click("header_bord");
		// no birthday yet: the birthday editor opens first
		host.click("button1");
		host.back();
		host.click("hobby_bord");
		host.type("et_info", "chess");
		host.click("rl_right");
		host.click("company_bord");
		host.type("et_info", "Acme");
		host.click("rl_right");
		host.click("job_bord");
		host.type("et_info", "welder");
		// the list's header is row 0; row 2 is the second profession, id 1
		host.pick("industry_list", 2);
		host.click("rl_right");
		waitFor(() -> servers.state.profiles.info.get(me.uin) != null
				&& "welder".equals(servers.state.profiles.info.get(me.uin).optString("profession")));
		synchronized (servers.state) {
			JSONObject saved = servers.state.profiles.info.get(me.uin);
			assertEquals("chess", saved.getString("hobby"));
			assertEquals("Acme", saved.getString("company"));
			// major_group must be the profession id picked from row 2 of the list.
			assertEquals(1, saved.getInt("major_group"));
		}

		// a new process: nothing in memory, the stored account starts again
		host.quit();
		// Clears HostUserQueue's private hostContact by reflection and resets loginMode, so the
		// second launch logs in again and the shown values cannot come from what the first run
		// held in memory.
		java.lang.reflect.Field held = HostUserQueue.class.getDeclaredField("hostContact");
		held.setAccessible(true);
		held.set(HostUserQueue.getInstance(), null);
		LoginLogic.getInstance().loginMode = LoginLogic.NONE;
		openMyTab();
		host.click("header_bord");
		assertTrue(host.top() instanceof TLShowMySelfInfoActivity);
		assertEquals("chess", text("hobby_text"));
		assertEquals("Acme", text("company_text"));
		assertEquals("welder", text("job_text"));
		// the job is no charm setting
		host.back();
		host.pick("recycleview", 5);
		assertEquals("10点", text("tv_charm"));
	}

	@Test
	public void theSignatureFieldTellsTheKeyboardItTakesText() {
		startOnMyTab("13900000017");
		host.click("header_bord");
		// no birthday yet: the birthday editor opens first
		host.click("button1");
		host.back();
		host.click("mysignatrue_bord");
		EditorInfo keyboard = new EditorInfo();
		host.find("et_info").onCreateInputConnection(keyboard);
		// Masking keeps only the input type's class, so flags such as multi-line don't matter;
		// only the text class passes.
		assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
	}

	@Test
	public void topUpIsNotPaidAndTheBalanceStays() {
		// Payment is set to fail before the start, so a purchase goes no further than the order.
		AlipayHelper.setPaidForTest(false);
		startOnMyTab("13900000015");
		synchronized (servers.state) {
			// Set after the start but before the balance page opens, so the page reads 1500, shown
			// with a grouping comma as 1,500.
			me.money = 1500;
		}
		// the balance row of the "me" list
		host.pick("recycleview", 4);
		assertTrue(host.top() instanceof UserAddWealthActivity);
		waitFor(() -> "1,500".equals(text("my_weldabex_coin")));
		android.widget.ListView products = (android.widget.ListView) host.find("add_wealth");
		// Counts the list's items without its header views: three products.
		assertEquals(3, products.getAdapter().getCount() - products.getHeaderViewsCount());
		products.getChildAt(1).findViewById(R.id.btn_ad_coin).performClick();
		waitFor(() -> "payment unavailable".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (servers.state) {
			// The order, of the form uin/1001, is still recorded on the server, while the balance
			// stays 1500 both on the server and on screen.
			assertTrue(servers.state.profiles.orders.containsValue(me.uin + "/1001"));
			assertEquals(1500, me.money);
		}
		assertEquals("1,500", text("my_weldabex_coin"));
	}

	@Test
	public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
		// the camera's picture
		File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
		try (FileOutputStream o = new FileOutputStream(frame)) {
			// An 80 x 60 PNG stands as the camera's picture; the property naming its path is
			// cleared in finally, so later tests don't see it even when this one fails.
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.setProperty("weldabex.camera.frame", frame.getPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			startOnMyTab("13900000016");
			host.click("header_bord");
			// no birthday yet: the birthday editor opens first
			host.click("button1");
			host.back();
			host.click("header_bord");
			// take a picture; the crop cuts it square
			sheetButton(1);
			waitFor(() -> servers.state.customFace.get(me.uin) != null);
		} finally {
			System.clearProperty("weldabex.camera.frame");
		}
		byte[] uploaded;
		synchronized (servers.state) {
			// Takes the last value of the server's file map, in its iteration order, as the
			// upload.
			uploaded = new java.util.ArrayList<byte[]>(servers.state.files.values()).get(servers.state.files.size() - 1);
		}
		java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(uploaded));
		// The 80 x 60 frame comes back as 300 x 300, so the crop made it square at that size.
		assertEquals(300, image.getWidth());
		assertEquals(300, image.getHeight());
	}
}
