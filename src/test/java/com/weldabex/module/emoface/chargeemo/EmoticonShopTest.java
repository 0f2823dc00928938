package com.weldabex.module.emoface.chargeemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.widget.EmoTabView;
import com.weldabex.widget.TLEmoTabView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The emoticon shop from the emoticon panel's shop button, against the stub API: hot and all lists,
 * paging, a package's download and unpacking, and its tab in the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonShopTest {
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

	@Before
	public void storeAccount() {
		LoggedInStart.storeAccount(servers.state, "13900000021");
	}

	@After
	public void quit() {
		host.quit();
	}

	@Test
	public void theShopListsPagesAndDownloadsAPackageIntoTheChatPanel() {
		// the start, then the emoticon panel as a chat builds it (ChatRecycleViewFragment.initInputPanel)
		assertTrue(host.launch() instanceof MainActivity);
		Activity main = host.top();
		EmoTabView panel = new EmoTabView(main, new EditText(main), 2, 10001, "coins");
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		content.addView(panel);
		// the tab row: the built-in emoji and the shop button
		TLEmoTabView tabs = (TLEmoTabView) panel.getChildAt(1);
		assertEquals(null, tab(tabs, 2));
		// its shop button opens the shop
		panel.findViewById(-1000).performClick();
		host.settle();
		assertTrue(host.top() instanceof TLChargeEmoActivity);

		await(() -> ChargeEmoLeftFragment.emoList.size() == 3);
		assertEquals("Pack 1", ChargeEmoLeftFragment.emoList.get(0).name);
		host.click("tvEmoRight");
		await(() -> ChargeEmoRightFragment.emoList.size() == EmoLogic.PAGE_SIZE);
		// scrolled to the end, the next page comes
		ListView all = (ListView) host.find("lvList");
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(all, "mOnScrollListener");
		all.setSelection(all.getCount() - 1);
		host.settle();
		scroll.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> ChargeEmoRightFragment.emoList.size() == 25);

		// Pack 2 (row 2 after the search header) opens its detail: add -> downloading -> use
		host.pick("lvList", 2);
		assertTrue(host.top() instanceof TLChargeEmoInfoActivity);
		Button status = (Button) host.find("btnStatu");
		assertEquals(host.top().getString(R.string.addText), status.getText().toString());
		host.click("btnStatu");
		await(() -> UserEmoQueue.getInstance().contains(2));
		await(() -> host.top().getString(R.string.useText).equals(status.getText().toString()));
		assertTrue(new File(EmoLogic.encodeEmoName("2") + "e2_1.png").isFile());
		assertEquals(3, UserEmoQueue.getInstance().getEmoji(2).packageInfo.faces.size());

		// shown again, the panel has the package's tab
		content.removeView(panel);
		content.addView(panel);
		assertTrue(tab(tabs, 2) != null);
	}

	private static View tab(TLEmoTabView tabs, int id) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getId() == id && tabs.getChildAt(i).isClickable()) return tabs.getChildAt(i);
		}
		return null;
	}

	private void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				host.screen();
				throw new AssertionError("timed out at " + host.top());
			}
			host.pass(50);
		}
	}
}
