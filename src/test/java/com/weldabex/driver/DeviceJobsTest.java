/*
 * Drives the whole app under Robolectric against stub servers started once for the class, with the
 * device given through system properties (pictures folder, position, microphone recording, camera
 * frame) and Session folders standing for phones. The four lettered tests share the folders phone1
 * and phone2 and the number 13900044444, and rely on name order: a registers and saves phone1, b
 * restarts from it, c logs the same account in on phone2, d goes back to phone1 and meets the
 * relogin dialog. Every test ends through endTheRun, so the next start sees only what its folder
 * keeps.
 */
package com.weldabex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.login.AccountJobsTest;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.RegistCodeActivity;
import com.weldabex.module.login.RegistSetInfoActivity;
import com.weldabex.module.login.SetPasswordActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.user.NearInfo;
import com.weldabex.natives.TLIMParams;
import com.weldabex.qrcode.CaptureActivity;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.stubserver.DiscoverApi;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The device as the driver gives it from the README's settings: a user's data folder kept between
 * runs and a device of its own for each folder, mounted storage, the pictures folder, the camera
 * frame, a position and the microphone. The first four run in order: one person's runs on two phones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = Device.Microphone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceJobsTest {
	/**
	 * As a class rule the folder lives for the whole class, so the phone folders saved by one
	 * lettered test are still there for the next.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static StubServers servers;
	private static File phone1, phone2, pictures;
	private static String number = "13900044444";
	/**
	 * Not static: JUnit makes a new instance for each test, so each test drives a fresh Host.
	 */
	private final Host host = new Host(System.out);

	@BeforeClass
	public static void startServers() throws Exception {
		servers = LoggedInStart.startServers();
		phone1 = tmp.newFolder("phone1");
		phone2 = tmp.newFolder("phone2");
		pictures = tmp.newFolder("pictures");
		// Set before any test starts, so every launch lists pictures from this temporary folder.
		System.setProperty(Device.PICTURES, pictures.getPath());
	}

	@Before
	public void aPictureOnThePhone() throws Exception {
		File me = new File(pictures, "me.png");
		if (!me.exists()) {
			write(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), me);
			// Dated a minute back so a picture a test writes later, such as code.png, is the newer
			// one; the scan test expects its album pick at cell 0 to be that code.
			me.setLastModified(System.currentTimeMillis() - 60000);
		}
	}

	@AfterClass
	public static void stopServers() throws Exception {
		servers.close();
		// Clears every device property the class may set, so later classes in the same JVM start
		// without them.
		for (String p : Arrays.asList(Device.PICTURES, Device.POSITION, Device.MICROPHONE, "weldabex.camera.frame")) {
			System.clearProperty(p);
		}
	}

	/** The end of the phone's process: the next start knows only what its data folder keeps. */
	@After
	public void endTheRun() throws Exception {
		AccountJobsTest.endTheRun(host);
		host.quit();
		// HostUserQueue is a singleton; without this the cached host contact would carry into the
		// next test's start.
		ReflectionHelpers.setField(HostUserQueue.getInstance(), "hostContact", null);
	}

	@Test
	public void aNewUserRegistersWithAnAvatarFromThePicturesFolder() throws Exception {
		Session.start(phone1);
		host.launch();
		host.click("btn_goto_registe");
		host.type("etMobilePhone", number);
		host.click("btnRegist");
		await(() -> host.top() instanceof RegistCodeActivity);
		// The code the stub server sent to this number, read from its state.
		host.type("etCode", servers.state.smsCodes.get(number));
		host.click("tv_right");
		await(() -> host.top() instanceof RegistSetInfoActivity);
		host.type("etNickName", "Newcomer");
		host.click("ivHeadView");
		host.run("click \"" + host.top().getString(R.string.lexin_get_pictures) + "\"");
		// At this point me.png is the only picture: the tests that write more (n, s) sort after a.
		host.pick("gallery_grid", 0);
		host.click("tv_right");
		await(() -> host.top() instanceof MainActivity && LoginLogic.getInstance().loginMode == 2);
		State.User user = servers.state.findUser(number);
		// Waits until the chosen avatar has reached the server for the new user.
		await(() -> servers.state.customFace.get(user.uin) != null);
		// the app asks a new account for a password: the number, as the server has it
		await(() -> host.top() instanceof SetPasswordActivity);
		host.type("etPassword", number);
		host.type("etConfirmPassword", number);
		host.click("btnConfirm");
		await(() -> host.top() instanceof MainActivity);
		// Keeps phone1's data folder for b and d.
		Session.save(host.app(), phone1);
	}

	@Test
	public void bAfterARestartTheStoredAccountLogsInByItself() throws Exception {
		Session.start(phone1);
		// No login screen: the account stored in phone1's folder starts straight into
		// MainActivity.
		assertTrue(host.launch() instanceof MainActivity);
		await(() -> LoginLogic.getInstance().loginMode == 2);
		Session.save(host.app(), phone1);
	}

	@Test
	public void cTheSameAccountLogsInOnASecondPhone() throws Exception {
		// phone2 is a fresh folder, so logIn goes through the login screen with number and
		// password.
		Session.start(phone2);
		// the server has seen the first phone's connection end (else it takes this login for a switch, not a displacement)
		await(() -> servers.state.findUser(number).deviceType == 0);
		logIn();
		await(() -> host.top() instanceof MainActivity && LoginLogic.getInstance().loginMode == 2);
	}

	@Test
	public void dBackOnTheFirstPhoneALoginGivesTheReloginDialog() throws Exception {
		Session.start(phone1);
		host.launch();
		// the stored account's quick login is refused, and the person is told
		await(() -> ImClient.shows(host, host.top().getString(R.string.error_tips_LoginOnOtherDevice)));
	}

	@Test
	public void sendingAChatPictureFromThePicturesFolderAndAVoiceMessageFromTheMicrophone() throws Exception {
		File recording = tmp.newFile("hello.amr");
		// 656 bytes: a 6-byte header then 50 blocks of 13; a block starts where (i - 6) % 13 is 0,
		// e.g. i = 19 gives 0x04 and i = 7 gives the byte 7.
		byte[] sound = new byte[6 + 50 * 13];
		System.arraycopy("#!AMR\n".getBytes(), 0, sound, 0, 6);
		for (int i = 6; i < sound.length; i++) sound[i] = (byte) ((i - 6) % 13 == 0 ? 0x04 : i);
		Files.write(recording.toPath(), sound);
		System.setProperty(Device.MICROPHONE, recording.getPath());
		Session.start(null);
		State.User[] users = ImClient.aliceAndBob(servers.state, true);
		// Bob's connection to the IM server, closed when the test ends, receives what the app
		// sends.
		try (ImClient bob = new ImClient(servers.imPort(), users[1])) {
			ImClient.start(host, users[1].uin);
			ImClient.openFriendProfile(host, users[1].uin);
			host.click("send_message");
			TLLeleChatActivity chat = (TLLeleChatActivity) host.top();
			// a finger holds the talk button for three seconds
			host.run("hold btnVoice 3000");
			JSONObject voice = new JSONObject(bob.nextMessage(host).getString("text"));
			// The 3000 ms hold comes back as a duration of 3.
			assertEquals(3, voice.getInt("duration"));
			// the lifted finger leaves the talk button at rest
			assertEquals(chat.getString(R.string.hold_to_talk), ((TextView) host.find("btnVoice")).getText().toString());
			byte[] sent;
			synchronized (servers.state) {
				sent = servers.state.files.get(voice.getString("info_key"));
			}
			// what the microphone heard: the recording, from its start
			assertTrue(Arrays.equals(Arrays.copyOf(sound, 300), Arrays.copyOf(sent, 300)));

			host.click("ivTypeSelect");
			host.run("click \"" + chat.getString(R.string.tool_photo) + "\"");
			// each cell shows its picture; the picked one is checked
			GridView grid = (GridView) host.find("gallery_grid");
			// The thumbnails load after the grid shows, so the test waits for the first cell's
			// image.
			await(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.gallery_item_image)).getDrawable() != null);
			host.pick("gallery_grid", 0);
			assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.gallery_item_check)).isChecked());
			host.click("gallery_done");
			assertEquals(TLIMParams.MsgType.MSG_IMAGE.VALUE, bob.nextMessage(host).getInt("type"));
		}
	}

	@Test
	public void scanningAUsersCodeFromTheCameraFrameAndFromAnAlbumPicture() throws Exception {
		State.User seen = servers.state.addUser("13900055555");
		State.User picked = servers.state.addUser("13900066666");
		File frame = tmp.newFile("frame.png");
		// Two different users: the camera frame carries seen's code, the album picture carries
		// picked's.
		write(code(seen.uin), frame);
		write(code(picked.uin), new File(pictures, "code.png"));
		System.setProperty("weldabex.camera.frame", frame.getPath());
		Session.start(null);
		LoggedInStart.storeAccount(servers.state, "13900077777");
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		// The third entry of the find list opens the scanner, which reads the frame file set
		// above.
		host.pick("rl_contentList", 2);
		await(() -> host.top() instanceof ContactInfoActivity);
		assertEquals(seen.uin, ((Contact) host.top().getIntent().getSerializableExtra("contactModel")).getUin());

		// the camera sees a plain picture; the code comes from the album
		Bitmap plain = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		plain.eraseColor(Color.WHITE);
		write(plain, frame);
		// Backs out at most four screens, stopping as soon as MainActivity is on top.
		for (int i = 0; i < 4 && !(host.top() instanceof MainActivity); i++) {
			host.back();
		}
		host.pick("rl_contentList", 2);
		assertTrue(host.top() instanceof CaptureActivity);
		// The scanner's right button picks an album picture; cell 0 is code.png, newer than
		// me.png.
		host.click("rl_right");
		host.pick("gallery_grid", 0);
		await(() -> host.top() instanceof ContactInfoActivity);
		assertEquals(picked.uin, ((Contact) host.top().getIntent().getSerializableExtra("contactModel")).getUin());
	}

	@Test
	public void nearbyPeopleAreListedByDistanceFromThePhonesPosition() throws Exception {
		// Latitude and longitude, comma-separated, as the device property takes them.
		System.setProperty(Device.POSITION, "31.2304,121.4737");
		Session.start(null);
		State.User me = LoggedInStart.storeAccount(servers.state, "13900088888");
		State.User other = servers.state.addUser("13900099999");
		other.nick = "neighbour";
		synchronized (servers.state) {
			// The neighbour sits 0.01 degree of latitude north of the phone, about 1.1 km away, so
			// the distance shown must be above zero.
			servers.state.discover.place(other.uin, 31.2404, 121.4737);
		}
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		host.pick("rl_contentList", 1);
		ListView list = (ListView) host.find("lvListView");
		await(() -> list.getCount() > 0);
		NearInfo near = (NearInfo) list.getItemAtPosition(0);
		assertEquals("neighbour", near.getNickName());
		// The distance arrives as a string; it is also the failure message.
		assertTrue(near.getDistance(), Double.parseDouble(near.getDistance()) > 0);
		// and the others see this phone where it is (the map service's shift aside)
		DiscoverApi.Position mine = servers.state.discover.positions.get(me.uin);
		// The 0.02 degree tolerance leaves room for the map service's shift of the reported
		// position.
		assertEquals(31.23, mine.latitude, 0.02);
		assertEquals(121.47, mine.longitude, 0.02);
	}

	/** Number and password on the login screen, or the stored account's password (a new account's first password is its number). */
	private void logIn() {
		// From a start other than the login screen, launch first and move to the login form.
		if (!(host.top() instanceof LoginActivity)) {
			host.launch();
			host.click("btn_goto_login");
		}
		// Which field is shown decides the path: the stored-account form asks only for a password.
		if (host.top().findViewById(host.idOf("etDefaultLoginPassword")).isShown()) {
			// the login screen after a logout offers the stored account: its password only
			host.type("etDefaultLoginPassword", number);
		} else {
			host.type("etLoginAccount", number);
			host.type("etLoginPassword", number);
		}
		host.click("btnLogin");
	}

	/**
	 * Polls the condition, advancing the host by pass(100) between checks, for up to 30 seconds of
	 * wall time; on timeout it captures the screen before failing with the top activity's name.
	 */
	private void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				host.screen();
				throw new AssertionError("timed out at " + host.top());
			}
			host.pass(100);
		}
	}

	private static Bitmap code(String uin) throws Exception {
		Contact c = new Contact();
		c.setUin(uin);
		c.setPid(1);
		// The payload comes from QrcodeLogic.buildQrcodeUrl, so the app's scanner reads it as its
		// own user code.
		BitMatrix m = new QRCodeWriter().encode(QrcodeLogic.buildQrcodeUrl(c, null), BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Each set module becomes a black pixel and each clear one white, on a 300 by 300
				// bitmap matching the matrix.
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return b;
	}

	private static void write(Bitmap b, File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value of 100 has no effect on the pixels written.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
