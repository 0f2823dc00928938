package com.weldabex.module.mysetting;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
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

/** The Me tab's photo wall inside the profile list shows all its rows, not the first one only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWallRowsTest extends LoggedInStart {
	@Test
	public void fourPhotosAndTheAddCellTakeTwoRows() throws Exception {
		State.User me = LoggedInStart.storeAccount(servers.state, "13900000401");
		List<JSONObject> photos = new ArrayList<>();
		for (int i = 0; i < 4; i++) photos.add(new JSONObject().put("info_key", "p" + i).put("type", "1"));
		synchronized (servers.state) {
			servers.state.profiles.photos.put(me.uin, photos);
			servers.state.profiles.photoVer.put(me.uin, 1);
		}
		assertTrue(host.launch() instanceof MainActivity);
		host.pass(1500);
		host.click("radio_me");
		DragGridView grid = null;
		for (int i = 0; i < 100 && (grid == null || grid.getChildCount() < 5); i++) {
			host.pass(100);
			grid = (DragGridView) host.top().findViewById(host.idOf("photo_view"));
		}
		View cell = grid.getChildAt(0);
		assertTrue("grid " + grid.getHeight() + ", cell " + cell.getHeight(), grid.getHeight() >= 2 * cell.getHeight());
	}
}
