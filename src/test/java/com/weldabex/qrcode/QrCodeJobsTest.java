/*
 * Robolectric tests of the QR code screens: showing and saving the user's own card, scanning with
 * a camera whose frame is the image file named by the CameraManager2.FRAME_PROPERTY system
 * property, and picking a code picture from the album, which AccountJobsTest.Photos serves from
 * Photos.path. Each test writes its code pictures with the helpers: code encodes text as a 300x300
 * black-and-white bitmap with ZXing, write stores it as PNG, and decode reads a bitmap back to
 * text. The frame property and Photos.path must be set before the scan screen opens. await polls
 * the UI, and the frame property is cleared after each test.
 */
package com.weldabex.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.common.CommonPreferences;
import com.weldabex.module.lele.ImClient;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.login.AccountJobsTest;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.mysetting.MyQrCodeActivity;
import com.weldabex.module.myinfoedit.TLShowMySelfInfoActivity;
import com.weldabex.stubserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** My QR card, scanning it with the camera, and picking a code picture from the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeJobsTest extends LoggedInStart {
	private State.User me;

	/**
	 * Holds the generated code pictures; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void storeAccount() {
		me = LoggedInStart.storeAccount(servers.state, "13900000001");
		me.nick = "alice";
		// the profile's one-time birthday note was seen before
		CommonPreferences.getInstance().putBoolean(ServerKeyUtil.prependHostKey("selfinfobirthday"), false);
		// the device's media store: one picture, AccountJobsTest.Photos.path
		Robolectric.setupContentProvider(AccountJobsTest.Photos.class, MediaStore.AUTHORITY);
	}

	@After
	public void quit() {
		super.quit();
		// Clearing the frame property keeps this test's camera picture out of the next test.
		System.clearProperty(CameraManager2.FRAME_PROPERTY);
	}

	@Test
	public void myCardShowsMyCodeSavesItAndScansBackToMyProfile() throws Exception {
		assertTrue(host.launch() instanceof MainActivity);
		// the IM login's answer makes the user's platform 1 (JsonUtil.parseLoginResult)
		HostUserQueue.getInstance().getHostContact().setPid(1);
		host.click("radio_me");
		host.click("header_bord");
		assertTrue(host.top() instanceof TLShowMySelfInfoActivity);
		host.click("qr_code_bord");
		assertTrue(host.top() instanceof MyQrCodeActivity);
		// the code is drawn once the avatar has loaded (or failed to)
		await(() -> ((ImageView) host.top().findViewById(host.idOf("iv_qrcode"))).getDrawable() instanceof BitmapDrawable);
		Bitmap card = ((BitmapDrawable) ((ImageView) host.find("iv_qrcode")).getDrawable()).getBitmap();
		// Decodes the shown bitmap and compares it with the URL that QrcodeLogic builds for the
		// logged-in contact with a null second argument.
		assertEquals(QrcodeLogic.buildQrcodeUrl(HostUserQueue.getInstance().getHostContact(), null), decode(card));

		// more -> save to phone
		host.menu("action_more");
		clickText(host.top().getString(R.string.save_to_phone));
		// The file that save-to-phone is expected to write; await then polls until it exists.
		File saved = new File(SdFileUtilPath.of(me.uin));
		await(saved::isFile);

		// the saved card, held before the camera, opens my profile
		for (int i = 0; i < 4 && !(host.top() instanceof MainActivity); i++) {
			// Backs out at most four times, stopping as soon as MainActivity is on top.
			host.back();
		}
		// Feeds the saved card file to the camera as its frame.
		System.setProperty(CameraManager2.FRAME_PROPERTY, saved.getPath());
		host.click("radio_find");
		// Item 2 of the find list opens the scanner; the second test asserts CaptureActivity after
		// the same pick.
		host.pick("rl_contentList", 2);
		await(() -> host.top() instanceof ContactInfoActivity);
		// The profile opened by the scan carries a Contact extra whose uin is mine.
		assertEquals(me.uin, ((Contact) host.top().getIntent().getSerializableExtra("contactModel")).getUin());
	}

	@Test
	public void anAlbumPictureIsPickedAndItsLinkOpensTheWebView() throws Exception {
		File link = tmp.newFile("link.png");
		write(code("http://www.example.org/page"), link);
		File plain = tmp.newFile("plain.png");
		// A 200x200 all-white bitmap contains no code, so the camera finds nothing and only the
		// album picture is decoded.
		Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		write(white, plain);
		// The album's one picture is the code holding the link.
		AccountJobsTest.Photos.path = link.getPath();
		// the camera sees no code
		System.setProperty(CameraManager2.FRAME_PROPERTY, plain.getPath());

		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		host.pick("rl_contentList", 2);
		assertTrue(host.top() instanceof CaptureActivity);
		// the tip shows on the screen, at the foot of the frame drawn in the scanner's middle
		View scanner = host.top().findViewById(host.idOf("frl_Camera"));
		View tip = host.top().findViewById(host.idOf("fr_scanTips"));
		await(() -> scanner.isShown() && ((TextView) tip.findViewById(host.idOf("tvScanTipsText"))).length() > 0
				&& !tip.isLayoutRequested());
		// The tip's top lies below half the scanner's height, and its bottom is no lower than the
		// scanner's bottom.
		assertTrue(tip.getTop() > scanner.getHeight() / 2 && tip.getBottom() <= scanner.getHeight());
		host.click("rl_right");
		assertTrue(host.top() instanceof Gallery);
		// Grid item 0 is the only picture in the album.
		host.pick("gallery_grid", 0);
		// The scan screen comes back first while the picture is decoded; the web view opens after
		// that.
		assertTrue(host.top() instanceof CaptureActivity);
		await(() -> host.top() instanceof MyWebViewActivity);
		assertEquals("http://www.example.org/page", host.top().getIntent().getStringExtra("weburl"));
	}

	@Test
	public void hallAndPcCodesOpenTheirScreensAndAPictureWithoutCodeFails() throws Exception {
		Contact hall = new Contact();
		hall.setUin("123");
		hall.setPid(1);
		File hallCode = tmp.newFile("hall.png");
		// The hall's code is built with "Hall" as the second argument, where the user codes pass
		// null.
		write(code(QrcodeLogic.buildQrcodeUrl(hall, "Hall")), hallCode);
		File pcCode = tmp.newFile("pc.png");
		String pc = "{\"identity\":456,\"platformId\":2,\"key\":\"k1\"}";
		servers.state.pcKeys.put("k1", System.currentTimeMillis()); // the PC shows its code now
		// The PC's JSON is Base64-encoded twice and sent as the query of the link.
		write(code("http://www.qrlink.example/r?" + com.weldabex.utils.Base64Codec.encodeString(
				com.weldabex.utils.Base64Codec.encodeString(pc))), pcCode);
		File plain = tmp.newFile("plain.png");
		Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		write(white, plain);
		// The camera sees the blank picture, so only the album picks are decoded.
		System.setProperty(CameraManager2.FRAME_PROPERTY, plain.getPath());
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");

		// the hall's code opens the public account (looked up on the server)
		pickFromAlbum(hallCode);
		await(() -> host.top() instanceof com.weldabex.module.activities.TLPublicDetailsActivity);
		host.back();
		// a picture with no code: the recognition failed note, the scan screen stays
		pickFromAlbum(plain);
		String failed = host.top().getString(R.string.identification_of_failure);
		// Searches the views of every window, so the failure note is found whatever window shows
		// it.
		await(() -> {
			for (View w : host.windows()) {
				ArrayList<View> found = new ArrayList<>();
				w.findViewsWithText(found, failed, View.FIND_VIEWS_WITH_TEXT);
				if (!found.isEmpty()) return true;
			}
			return false;
		});
		assertTrue(host.top() instanceof CaptureActivity);

		// Dismisses the failure note with its confirm button before the next pick.
		clickText(host.top().getString(R.string.sure));
		// a user's code whom the server does not know: the scan-failed screen; its back leaves the scan too
		Contact nobody = new Contact();
		nobody.setUin("999999");
		nobody.setPid(1);
		File nobodyCode = tmp.newFile("nobody.png");
		write(code(QrcodeLogic.buildQrcodeUrl(nobody, null)), nobodyCode);
		pickFromAlbum(nobodyCode);
		await(() -> host.top() instanceof com.weldabex.module.contact.ScanQrcodeFaildActivity);
		// One back from the failed screen lands on MainActivity, skipping the scan screen.
		host.click("ivNavLeft");
		assertTrue(host.top() instanceof MainActivity);
		// a PC code the scan-login screen
		pickFromAlbum(pcCode);
		await(() -> host.top() instanceof com.weldabex.module.binding.TLScanWaittingAuthActivity);
		// The scan-login screen gets the PC key "k1" from the code as its "key" extra.
		assertEquals("k1", host.top().getIntent().getStringExtra("key"));
	}

	@Test
	public void aPlainTextCodeShowsItsTextInATipThatGoesAwayByItself() throws Exception {
		File text = tmp.newFile("text.png");
		write(code("hello plain text"), text);
		System.setProperty(CameraManager2.FRAME_PROPERTY, text.getPath());
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		host.pick("rl_contentList", 2);
		// Waits until any dialog has been shown; its message must equal the code's text.
		await(() -> !ShadowDialog.getShownDialogs().isEmpty());
		assertTrue(((TextView) ShadowDialog.getShownDialogs().get(0).findViewById(R.id.message)).getText().toString()
				.equals("hello plain text"));
		// the camera, restarted, sees the code again and again: each tip is gone before the next
		for (int i = 0; i < 20; i++) {
			// In each of 20 steps of 100 ms, counts the dialogs still showing; more than one at
			// once fails the test.
			host.pass(100);
			int showing = 0;
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing()) showing++;
			}
			assertTrue(showing <= 1);
		}
		assertTrue(host.top() instanceof CaptureActivity);
	}

	/**
	 * Backs out to the main screen (at most four times), points the album at the picture, opens
	 * the scanner, and picks the only album item through the gallery button.
	 */
	private void pickFromAlbum(File picture) {
		for (int i = 0; i < 4 && !(host.top() instanceof MainActivity); i++) {
			host.back();
		}
		AccountJobsTest.Photos.path = picture.getPath();
		host.pick("rl_contentList", 2);
		assertTrue(host.top() instanceof CaptureActivity);
		host.click("rl_right");
		host.pick("gallery_grid", 0);
	}

	private static final class SdFileUtilPath {
		/**
		 * Path that save-to-phone writes to: the photo folder followed by "qrcode_", the uin and
		 * ".png"; uin "42" gives ".../qrcode_42.png".
		 */
		static String of(String uin) {
			return com.weldabex.utils.SdFileUtil.getInstance().getFolderPath(null,
					com.weldabex.common.CommonEnums.FolderType.FOLDER_PHOTO) + "qrcode_" + uin + ".png";
		}
	}

	private void clickText(String text) {
		ImClient.clickText(host, text);
	}

	private static Bitmap code(String text) throws Exception {
		// ZXing gives a 300x300 matrix; each set cell becomes a black pixel and each clear cell a
		// white one.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return b;
	}

	private static void write(Bitmap b, File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so Android ignores the quality value of 100.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String decode(Bitmap b) throws Exception {
		// The bitmap is read as luminance, HybridBinarizer turns it black and white, and
		// MultiFormatReader tries the known formats; a picture without a code throws ZXing's
		// NotFoundException.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(b)))).getText();
	}

	/**
	 * Polls for up to 30 s of wall time, advancing the app by 100 ms between checks; on timeout it
	 * captures the screen and fails, naming the top activity.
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
}
