/*
 * Checks the Me tab's photo grid on a fixed 360 x 640 dp screen with native graphics, so view
 * sizes and bitmaps are real. One test seeds four photos on the server and measures the grid's
 * height against a cell's. The other picks one picture from a prepared album and checks that its
 * cell holds a bitmap. Both poll in 100 ms steps until the grid has enough children.
 */
package com.weldabex.module.mysetting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.login.AccountJobsTest;
import com.weldabex.stubserver.State;
import com.weldabex.widget.DragGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Me tab's photo wall inside the profile list: all its rows, and a photo just picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWallRowsTest extends LoggedInStart {
	@Test
	public void fourPhotosAndTheAddCellTakeTwoRows() throws Exception {
		State.User me = LoggedInStart.storeAccount(servers.state, "13900000401");
		List<JSONObject> photos = new ArrayList<>();
		// Four photo entries, keys p0 to p3, stored with photoVer 1 under the server lock.
		for (int i = 0; i < 4; i++) photos.add(new JSONObject().put("info_key", "p" + i).put("type", "1"));
		synchronized (servers.state) {
			servers.state.profiles.photos.put(me.uin, photos);
			servers.state.profiles.photoVer.put(me.uin, 1);
		}
		assertTrue(host.launch() instanceof MainActivity);
		host.pass(1500);
		host.click("radio_me");
		DragGridView grid = null;
		// Up to 300 rounds of 100 ms; stops once the grid exists with five children, the four
		// photos and the add cell.
		for (int i = 0; i < 300 && (grid == null || grid.getChildCount() < 5); i++) {
			host.pass(100);
			grid = (DragGridView) host.top().findViewById(host.idOf("photo_view"));
		}
		View cell = grid.getChildAt(0);
		// Two rows need at least twice one cell's height; on failure the message gives both
		// heights.
		assertTrue("grid " + grid.getHeight() + ", cell " + cell.getHeight(), grid.getHeight() >= 2 * cell.getHeight());
	}

	@Test
	public void aPhotoJustPickedShowsItsPicture() throws Exception {
		LoggedInStart.storeAccount(servers.state, "13900000402");
		AccountJobsTest.Photos.albumWithOnePicture("wall.png");
		assertTrue(host.launch() instanceof MainActivity);
		host.pass(1500);
		host.click("radio_me");
		host.pass(500);
		host.click("photo_view", 0);
		ImClient.clickText(host, host.top().getString(R.string.lexin_get_pictures));
		host.pick("gallery_grid", 0);
		host.click("gallery_done");
		DragGridView grid = null;
		// Two children: the picked photo and the add cell.
		for (int i = 0; i < 300 && (grid == null || grid.getChildCount() < 2); i++) {
			host.pass(100);
			grid = (DragGridView) host.top().findViewById(host.idOf("photo_view"));
		}
		BitmapDrawable photo = (BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(host.idOf("item_image"))).getDrawable();
		// Fails both when the cell holds no BitmapDrawable and when the drawable has no bitmap.
		assertNotNull(photo == null ? null : photo.getBitmap());
	}
}
