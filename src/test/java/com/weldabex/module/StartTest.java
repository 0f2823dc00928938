/*
 * Starts the app with no account stored and checks the welcome screen, its rendered pixels and its
 * routes to register and log in, then a login by scanning a PC's QR code. The QR test writes the
 * code to a PNG and points the weldabex.camera.frame property at it, so the camera reads that
 * file. It then polls with its own await until MainActivity is on top and loginMode is 2. The
 * class-wide stub servers come from LoggedInStart; storeAccount is never called here.
 */
package com.weldabex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldabex.module.login.AccountJobsTest;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.login.RegistActivity;
import com.weldabex.module.mysetting.WelcomeActivity;
import com.weldabex.stubserver.State;
import com.weldabex.utils.Base64Codec;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The start: the launcher opens the welcome screen, and its buttons lead on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends LoggedInStart {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit runs this before the base class's quit(), so AccountJobsTest.endTheRun gets the host
	 * before it has quit.
	 */
	@After
	public void endTheRun() throws Exception {
		AccountJobsTest.endTheRun(host);
	}

	@Test
	public void withNoAccountTheWelcomeScreenShowsRegisterLoginAndTheThirdPartyRow() throws Exception {
		Activity first = host.launch();
		assertTrue(first instanceof WelcomeActivity);
		assertEquals(first.getString(R.string.welcome_register), ((TextView) host.find("btn_goto_registe")).getText().toString());
		assertEquals(first.getString(R.string.welcome_login), ((TextView) host.find("btn_goto_login")).getText().toString());
		host.find("llLoginWechat");
		host.find("llLoginQQ");
		host.find("llLoginSinaWeibo");

		File png = tmp.newFile("welcome.png");
		host.png(png);
		Bitmap bmp = BitmapFactory.decodeFile(png.getPath());
		Set<Integer> colors = new HashSet<Integer>();
		// Samples every fourth pixel in both directions; more than four distinct colours separates
		// a drawn screen from a blank window.
		for (int y = 0; y < bmp.getHeight(); y += 4) {
			for (int x = 0; x < bmp.getWidth(); x += 4) {
				colors.add(bmp.getPixel(x, y));
			}
		}
		assertTrue("a blank window: " + colors.size() + " colours", colors.size() > 4);

		host.click("btn_goto_registe");
		assertTrue(host.top() instanceof RegistActivity);
		host.back();
		assertTrue(host.top() instanceof WelcomeActivity);
		host.click("btn_goto_login");
		assertTrue(host.top() instanceof LoginActivity);
		// back on the login screen closes the whole app
		host.back();
		assertNull(host.top());
	}

	@Test
	public void scanningAPcsCodeLogsInWithItsAccountOnceThePcAgrees() throws Exception {
		// the PC, logged in with its account, shows a log-in code with a fresh key
		State.User pc = servers.state.addUser("13900000077");
		// The key is registered with the current time, which is what makes it fresh for the
		// server.
		servers.state.pcKeys.put("pc-key-1", System.currentTimeMillis());
		String json = "{\"identity\":" + pc.uin + ",\"platformId\":1,\"key\":\"pc-key-1\"}";
		// The JSON is Base64-encoded twice and put after the link's '?'; below, the 300×300 matrix
		// is copied pixel by pixel, black where a module is set.
		BitMatrix m = new QRCodeWriter().encode("http://www.qrlink.example/r?" + Base64Codec.encodeString(Base64Codec.encodeString(json)),
				BarcodeFormat.QR_CODE, 300, 300);
		Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				code.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File picture = tmp.newFile("pc.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The property is cleared in finally, so later tests open the camera without this frame.
		System.setProperty("weldabex.camera.frame", picture.getPath());
		try {
			host.launch();
			// the camera sees the code: the waiting screen asks the PC over an IM connection of its own,
			// the PC agrees, and the app logs in with the PC's account and the code's key
			host.click("llLoginQrCode");
			await(() -> host.top() instanceof MainActivity && LoginLogic.getInstance().loginMode == 2);
			assertEquals(pc.uin, LoginPasswordStore.getLoginNumber());
			assertEquals("pc-key-1", LoginPasswordStore.getLoginPassword());
		} finally {
			System.clearProperty("weldabex.camera.frame");
		}
	}

	private void await(BooleanSupplier done) {
		// Waits up to 30 s of wall-clock time, passing 100 at a time; on timeout it captures the
		// screen and fails, naming the top activity.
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
