package com.weldabex.module.pictureaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weldabex.dialog.HostUserQueue;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.photoview.PhotoView;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.text.ApiRequests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The picture viewer as the profile opens it on the user's avatar: shown, zoomed by a double tap, saved to the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureViewerTest {
	private final Host host = new Host(System.out);
	private StubServers servers;

	@After
	public void quit() throws Exception {
		host.quit();
		servers.close();
	}

	@Test
	public void theAvatarShowsZoomsOnADoubleTapAndSavesToTheAlbum() throws Exception {
		servers = LoggedInStart.startServers();
		String uin = LoggedInStart.storeAccount(servers.state, "13900000011").uin;
		// the avatar version 3 as the profile builds its addresses (ContactInfoFragment.updateLevelInfo)
		String big = ApiRequests.avatarUrl(uin, 3);
		String small = ApiRequests.rawAvatarUrl(uin, 3);
		Bitmap avatar = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		avatar.eraseColor(Color.rgb(30, 120, 200));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
		for (String url : new String[] {big, small}) {
			String path = new URL(url).getPath().substring(1);
			servers.state.putFile(path.contains("@!") ? path.substring(0, path.indexOf("@!")) : path, png.toByteArray());
		}
		Contact me = HostUserQueue.getInstance().getHostContact();
		me.setLocation(big);
		me.setBio(small);
		Intent viewer = new Intent(host.app(), ShowImageViewActivity.class);
		viewer.putExtra("index", 1);
		viewer.putExtra("images", me);
		viewer.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_HEAD_IMAGE);
		viewer.putExtra("IsEditMode", false);
		viewer.putExtra("contactModel", me);
		assertTrue(host.launch(viewer) instanceof ShowImageViewActivity);

		PhotoView photo = (PhotoView) host.find("image");
		await(() -> photo.getDrawable() != null);
		host.pass(300);
		// a double tap zooms in
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue("scale " + photo.getScale(), photo.getScale() > 1.5f);

		// long press -> save to the phone's album
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		int before = camera.isDirectory() ? camera.list().length : 0;
		photo.performLongClick();
		host.settle();
		clickText("保存到手机相册");
		assertEquals(before + 1, camera.list().length);
	}

	private void clickText(String text) {
		for (View w : host.windows()) {
			ArrayList<View> found = new ArrayList<>();
			w.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				found.get(0).performClick();
				host.settle();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	private void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				host.screen();
				throw new AssertionError("timed out at " + host.top());
			}
			host.pass(100);
		}
	}
}
