package com.weldabex.module.emoface.chargeemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.weldabex.driver.Host;
import com.weldabex.module.R;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.widget.EmoTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The emoticon shop against the stub API: hot and all lists, paging, a package's download into the chat panel. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonShopTest {
	private final Host host = new Host(System.out);
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = StubServers.start(0, 0, 0);
		System.setProperty("weldabex.api.host", "127.0.0.1:" + servers.apiPort());
	}

	@After
	public void stopServers() throws Exception {
		servers.close();
	}

	@Test
	public void theShopListsPagesAndDownloadsAPackageIntoTheChatPanel() {
		host.launch(new Intent(host.app(), TLChargeEmoActivity.class));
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

		// Pack 2 (row 2 after the search header) opens its detail; add -> downloading -> use
		host.pick("lvList", 2);
		assertTrue(host.top() instanceof TLChargeEmoInfoActivity);
		Button status = (Button) host.find("btnStatu");
		assertEquals(host.top().getString(R.string.addText), status.getText().toString());
		host.click("btnStatu");
		await(() -> UserEmoQueue.getInstance().contains(2));
		await(() -> host.top().getString(R.string.useText).equals(status.getText().toString()));
		String dir = EmoLogic.encodeEmoName("2");
		assertTrue(new File(dir + "e2_1.png").isFile());
		assertEquals(3, UserEmoQueue.getInstance().getEmoji(2).packageInfo.faces.size());

		// the chat's emoticon panel now has the package's tab next to the built-in one and the shop
		EmoTabView panel = new EmoTabView(host.top(), new EditText(host.top()), 2, 10001, "coins");
		assertTrue(panel.findViewById(2) != null);
	}

	private void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			host.pass(50);
		}
	}
}
