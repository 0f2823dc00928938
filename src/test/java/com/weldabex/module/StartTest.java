package com.weldabex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.weldabex.driver.Host;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.module.login.RegistActivity;
import com.weldabex.module.mysetting.WelcomeActivity;
import com.weldabex.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The start: the launcher opens the welcome screen, and its buttons lead on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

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

	@After
	public void quit() {
		host.quit();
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
}
