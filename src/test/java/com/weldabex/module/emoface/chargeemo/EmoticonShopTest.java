package com.weldabex.module.emoface.chargeemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.database.service.HostUserService;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.emoface.TLEmoGridView;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.stubserver.ApiServer;
import com.weldabex.stubserver.State;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.widget.DragListView;
import com.weldabex.widget.EmoTabView;
import com.weldabex.widget.EmoticonItemView;
import com.weldabex.widget.TLEmoTabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The emoticon shop from the emoticon panel's shop button, against the stub API: hot and all lists,
 * paging, a package's download and unpacking, and its tab in the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonShopTest extends LoggedInStart {
	@Before
	public void storeAccount() {
		LoggedInStart.storeAccount(servers.state, "13900000021");
		// no packs of an earlier test
		UserEmoQueue.deleteCache();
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
		panel.findViewById(R.id.emo_shop_tab).performClick();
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

	/** A pack whose zip can't be reached: the failed download gives its Add button back. */
	@Test
	public void aPackWhoseDownloadFailsCanBeAddedAgain() throws Exception {
		Map<String, ApiServer.Handler> handlers = ReflectionHelpers.getField(servers.api, "handlers");
		ApiServer.Handler down = handlers.get("mapi/emoji/packageDown");
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		servers.api.on("mapi/emoji/packageDown", req -> "http://127.0.0.1:" + closedPort + "/1.zip");
		try {
			openShop();
			await(() -> ChargeEmoLeftFragment.emoList.size() == 3);
			host.pass(900);
			pickHot(1);
			Button status = (Button) host.find("btnStatu");
			host.pass(900);
			host.click("btnStatu");
			await(() -> status.getVisibility() == View.VISIBLE
					&& host.top().getString(R.string.addText).equals(status.getText().toString()));
		} finally {
			servers.api.on("mapi/emoji/packageDown", down);
		}
		assertFalse(UserEmoQueue.getInstance().contains(1));
	}

	/** The all tab's search bar: a word typed, its row picked, lists the packs it finds; Cancel leaves the search. */
	@Test
	public void theSearchListsThePacksOfAWordAndCancelLeavesIt() {
		openShop();
		host.click("tvEmoRight");
		await(() -> ChargeEmoRightFragment.emoList.size() == EmoLogic.PAGE_SIZE);
		host.click("rlSearch");
		// a word no pack has: its row turns into the grey, disabled no-result row
		host.type("etSearch", "moon");
		host.click("lvSearchBefore", 0);
		ListView keys = (ListView) host.find("lvSearchBefore");
		await(() -> keys.getChildCount() > 0 && host.top().getString(R.string.emo_no_result)
				.equals(((TextView) keys.getChildAt(0).findViewById(R.id.tvSearchKey)).getText().toString()));
		assertEquals(Color.GRAY, ((TextView) keys.getChildAt(0).findViewById(R.id.tvSearchKey)).getCurrentTextColor());
		assertFalse(keys.getAdapter().isEnabled(0));
		host.type("etSearch", "heart");
		// a finger's tap on the keyword row (the overlay for the empty field lies beneath it)
		host.click("lvSearchBefore", 0);
		// packs 4, 9, 14, 19 and 24 have the word
		ListView found = (ListView) host.top().findViewById(R.id.lvSearchList);
		await(() -> found.isShown() && found.getCount() == 5 && found.getChildCount() > 0);
		// a result row shows the pack's picture and name, no button without a word
		assertNull(found.getChildAt(0).findViewById(R.id.btnStatu));
		host.click("btnCancelSearch");
		assertEquals(View.GONE, host.top().findViewById(R.id.rlSearchReal).getVisibility());
		assertEquals(View.VISIBLE, host.find("toolbar").getVisibility());
	}

	@Test
	public void myEmoticonsAreReorderedAndDeletedAndADeletedPackIsOfferedAgain() {
		openShop();
		await(() -> ChargeEmoLeftFragment.emoList.size() == 3);
		add(1);
		host.back();
		add(3);
		host.back();

		// my emoticons from the shop's toolbar: the newest first
		host.pass(900);
		host.menu("action_menu");
		assertTrue(host.top() instanceof TLMyChargeEmoActivity);
		DragListView list = (DragListView) host.find("drlvEmoList");
		assertEquals(3, ((ChargeEmoModel) list.getItemAtPosition(0)).emoId);
		// sort mode: pack 3's handle drags it below pack 1; ending it keeps the order
		host.pass(900);
		host.menu("action_menu");
		View handle = list.getChildAt(0).findViewById(R.id.ivMove);
		assertEquals(View.VISIBLE, handle.getVisibility());
		int[] at = new int[2];
		handle.getLocationInWindow(at);
		float x = at[0] + handle.getWidth() / 2f, y = list.getChildAt(0).getHeight() / 2f;
		float below = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, below, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, below, 0));
		host.pass(900);
		host.menu("action_menu");
		assertEquals(1, UserEmoQueue.getInstance().getOwnEmojis().get(0).emoId);
		assertEquals(3, UserEmoQueue.getInstance().getOwnEmojis().get(1).emoId);

		// pack 1 deleted: gone from the list and the user's packs, also after the screen is left
		list.getChildAt(0).findViewById(R.id.btnState).performClick();
		host.settle();
		assertEquals("Pack deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
		host.back();
		assertTrue(host.top() instanceof TLChargeEmoActivity);
		assertEquals(1, UserEmoQueue.getInstance().getOwnEmojis().size());
		host.pass(900);
		host.menu("action_menu");
		assertEquals(1, ((ListView) host.find("drlvEmoList")).getCount());
		host.back();
		// its detail offers it again
		host.pass(900);
		pickHot(1);
		assertEquals(host.top().getString(R.string.addText), ((Button) host.find("btnStatu")).getText().toString());
	}

	@Test
	public void aPackDraggedPastTwoRowsInOneMoveLandsBelowThemAndACancelledDragKeepsItsPack() {
		openShop();
		await(() -> ChargeEmoLeftFragment.emoList.size() == 3);
		add(1);
		host.back();
		add(2);
		host.back();
		add(3);
		host.back();
		host.pass(900);
		host.menu("action_menu");
		host.pass(900);
		host.menu("action_menu");
		// 3, 2, 1: pack 3's handle drags it to the last row in one move
		DragListView list = (DragListView) host.find("drlvEmoList");
		View handle = list.getChildAt(0).findViewById(R.id.ivMove);
		int[] at = new int[2];
		handle.getLocationInWindow(at);
		float x = at[0] + handle.getWidth() / 2f, y = list.getChildAt(0).getHeight() / 2f;
		float last = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, last, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, last, 0));
		// a drag the list loses to its parent: pack 2 stays
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_CANCEL, x, y, 0));
		host.pass(900);
		host.menu("action_menu");
		int[] order = new int[3];
		for (int i = 0; i < 3; i++) order[i] = UserEmoQueue.getInstance().getOwnEmojis().get(i).emoId;
		assertEquals("[2, 1, 3]", Arrays.toString(order));
	}

	@Test
	public void usingAPackShowsItInTheChatPanelWhereItsFacesCostCoins() throws Exception {
		State.User[] users = ImClient.aliceAndBob(servers.state, true);
		State.User bob = users[1];
		try (ImClient other = new ImClient(servers.imPort(), bob)) {
			// the chat with bob, from his profile
			ImClient.start(host, bob.uin);
			ImClient.openFriendProfile(host, bob.uin);
			host.click("send_message");
			TLLeleChatActivity chat = (TLLeleChatActivity) host.top();
			// the chat's own emoticon panel (ChatRecycleViewFragment.initInputPanel), shown on the chat's screen
			EmoTabView panel = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "chatFragment"), "inputPanel");
			((ViewGroup) chat.findViewById(android.R.id.content)).addView(panel);
			host.settle();
			panel.findViewById(R.id.emo_shop_tab).performClick();
			host.settle();
			await(() -> ChargeEmoLeftFragment.emoList.size() == 3);
			// pack 2 (5 coins a face) added, then used: back in the chat, its page is shown
			add(2);
			host.click("btnStatu");
			assertTrue(host.top() == chat);
			EmoticonItemView page = (EmoticonItemView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
			assertEquals(2, page.currentTabInfo().tabId);
			// 7 coins, stored as the wallet's balance answer (mapi/user/leftMoney.html) stores them
			HostUserService.getInstance().setHostUserMoney("7");
			assertEquals("7", HostUserQueue.getInstance().getHostMoney());

			// a face: its cost is asked first, then it goes to bob and the balance drops by 5
			pickFace(page);
			clickText(chat.getString(R.string.confirmSend));
			await(() -> chat.getMessages().size() == 1);
			assertEquals(19, chat.getMessages().get(0).getPage());
			await(() -> HostUserQueue.getInstance().getHostMoney().equals("2"));
			// with 2 coins left the next one is refused
			pickFace(page);
			clickText(chat.getString(R.string.confirmSend));
			assertTrue(shows(chat.getString(R.string.not_sufficient_funds)));
			host.pass(300);
			assertEquals(1, chat.getMessages().size());
		}
	}

	/** Taps the first face of the page's first grid. */
	private void pickFace(EmoticonItemView page) {
		TLEmoGridView grid = find(page, TLEmoGridView.class);
		View cell = grid.getChildAt(0);
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	private boolean shows(String text) {
		return ImClient.shows(host, text);
	}

	private void clickText(String text) {
		ImClient.clickText(host, text);
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** From the hot list: pack emoId's detail. */
	private void pickHot(int emoId) {
		int row = 0;
		while (ChargeEmoLeftFragment.emoList.get(row).emoId != emoId) row++;
		host.pick("lvEmo", row + ((ListView) host.find("lvEmo")).getHeaderViewsCount());
		assertTrue(host.top() instanceof TLChargeEmoInfoActivity);
	}

	/** Adds pack emoId from its detail screen and waits until it is unpacked (the button says use). */
	private void add(int emoId) {
		host.pass(900);
		pickHot(emoId);
		Button status = (Button) host.find("btnStatu");
		host.pass(900);
		host.click("btnStatu");
		await(() -> host.top().getString(R.string.useText).equals(status.getText().toString()));
		host.pass(900);
	}

	private static View tab(TLEmoTabView tabs, int id) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getId() == id && tabs.getChildAt(i).isClickable()) return tabs.getChildAt(i);
		}
		return null;
	}

	private void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				host.screen();
				throw new AssertionError("timed out at " + host.top());
			}
			host.pass(50);
		}
	}

	/** The start, then the emoticon panel as a chat builds it, and its shop button. */
	private void openShop() {
		assertTrue(host.launch() instanceof MainActivity);
		Activity main = host.top();
		EmoTabView panel = new EmoTabView(main, new EditText(main), 2, 10001, "coins");
		((ViewGroup) main.findViewById(android.R.id.content)).addView(panel);
		panel.findViewById(R.id.emo_shop_tab).performClick();
		host.settle();
	}
}
