package com.weldabex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weldabex.module.R;
import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.emoface.chargeemo.ChargeEmoModel;
import com.weldabex.module.emoface.chargeemo.EmoDownloadManager;
import com.weldabex.module.emoface.chargeemo.TLChargeEmoActivity;
import com.weldabex.utils.UserEmoQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel under an input box: the page of the selected tab above a row of tabs. The
 * first tab is the built-in emoji, which edit the EditText; with tabType 2 the user's own packs
 * follow, whose faces are paid for (sourceType 10001 chat, 10002 room) and handed to the
 * EmoSelectCallback. moneyUnit is the coin name shown with a face's price.
 */
public class EmoTabView extends LinearLayout implements TLEmoTabView.OnTabSelectedListener,
		EmoticonItemView.OnEmoticonSelectedListener {

	/** Tab id of the button that ends the row of own packs and opens the emoticon shop (a named id, so a tap can name it). */
	static final int SHOP_TAB_ID = R.id.emo_shop_tab;
	private static final String DOWNLOAD_EVENT = "com.weldabex.module.download_file_event";

	public interface EmoSelectCallback {
		void onEmoSelected(EmoFace face);
	}

	private final EditText editText;
	private final int sourceType;
	private final String moneyUnit;
	private final FrameLayout pageContainer;
	private final SparseArray<EmoticonItemView> pages = new SparseArray<EmoticonItemView>();
	private EmoSelectCallback callback;
	private final int tabType;
	private final TLEmoTabView tabView;
	private int shownPacks;
	/**
	 * The shop's pack changes (BroadcastManager.sendEmo): type 1 a pack to use, whose tab is then
	 * shown; 3 a pack removed and 4 the packs reordered, which rebuild the tabs. A download's news
	 * (EmoDownloadManager) gives a pack unpacked since its tab.
	 */
	private final BroadcastReceiver emoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DOWNLOAD_EVENT.equals(intent.getAction())) {
				// A download's end makes that pack's page and the tabs anew, also for a pack owned before.
				if (intent.getIntExtra("downStatu", 0) == EmoDownloadManager.STATUS_SUCCESS) {
					pages.remove(intent.getIntExtra("emoId", 0));
					setupTabs(EmoticonItemView.ALL_TAB_TYPE);
					onTabSelected(EmoticonItemView.ALL_TAB_TYPE);
				}
				return;
			}
			int emoId = intent.getIntExtra("emoid", 0);
			int shown = intent.getIntExtra("type", 0) == 1 && UserEmoQueue.getInstance().contains(emoId)
					? emoId : EmoticonItemView.ALL_TAB_TYPE;
			pages.remove(emoId);
			setupTabs(shown);
			onTabSelected(shown);
		}
	};

	public EmoTabView(Context context, EditText editText, int tabType, int sourceType, String moneyUnit) {
		super(context);
		this.editText = editText;
		this.sourceType = sourceType;
		this.moneyUnit = moneyUnit;
		setOrientation(VERTICAL);
		pageContainer = new FrameLayout(context);
		addView(pageContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		this.tabType = tabType;
		tabView = new TLEmoTabView(context);
		setupTabs(EmoticonItemView.ALL_TAB_TYPE);
		addView(tabView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (40 * context.getResources().getDisplayMetrics().density)));
		onTabSelected(EmoticonItemView.ALL_TAB_TYPE);
		if (tabType == 2) {
			IntentFilter filter = new IntentFilter("com.weldabex.module.emo");
			filter.addAction(DOWNLOAD_EVENT);
			context.registerReceiver(emoReceiver, filter);
		}
	}

	/** The built-in tab, then (tabType 2) one tab per own pack and the shop button; selected is marked. */
	private void setupTabs(int selected) {
		List<TLEmoTabView.EmoTab> tabs = new ArrayList<TLEmoTabView.EmoTab>();
		TLEmoTabView.EmoTab allTab = new TLEmoTabView.EmoTab();
		allTab.id = EmoticonItemView.ALL_TAB_TYPE;
		tabs.add(allTab);
		if (tabType == 2) {
			List<ChargeEmoModel> own = UserEmoQueue.getInstance().getOwnEmojis();
			for (ChargeEmoModel emo : own) {
				EmoticonItemView.TabInfo info = getPage(emo.emoId).currentTabInfo();
				TLEmoTabView.EmoTab tab = new TLEmoTabView.EmoTab();
				tab.id = emo.emoId;
				tab.dirPath = info.imagePath;
				tab.fileName = info.lastText;
				tabs.add(tab);
			}
			shownPacks = own.size();
			TLEmoTabView.EmoTab shopTab = new TLEmoTabView.EmoTab();
			shopTab.id = SHOP_TAB_ID;
			tabs.add(shopTab);
		}
		tabView.setup(getContext(), selected, true, tabs, this);
	}

	/** Shown again (the panel put back under its input box): packs added or removed since get their tabs. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		showAddedPacks();
	}

	private void showAddedPacks() {
		if (tabType == 2 && UserEmoQueue.getInstance().getOwnEmojis().size() != shownPacks) {
			setupTabs(EmoticonItemView.ALL_TAB_TYPE);
			onTabSelected(EmoticonItemView.ALL_TAB_TYPE);
		}
	}

	public void setCallback(EmoSelectCallback callback) {
		this.callback = callback;
	}

	public void release() {
		if (tabType == 2) {
			try {
				getContext().unregisterReceiver(emoReceiver);
			} catch (IllegalArgumentException e) {
				// released before
			}
		}
		callback = null;
		pageContainer.removeAllViews();
		pages.clear();
	}

	private EmoticonItemView getPage(int emoId) {
		EmoticonItemView page = pages.get(emoId);
		if (page == null) {
			page = new EmoticonItemView(getContext(), moneyUnit, sourceType);
			page.setInputEditText(editText);
			ChargeEmoModel emo = UserEmoQueue.getInstance().getEmoji(emoId);
			if (emo == null) {
				emo = new ChargeEmoModel();
				emo.emoId = emoId;
			}
			page.setEmoTab(emo);
			page.setOnEmoticonSelectedListener(this);
			pages.put(emoId, page);
		}
		return page;
	}

	@Override
	public void onTabSelected(int id) {
		if (id == SHOP_TAB_ID) {
			getContext().startActivity(new Intent(getContext(), TLChargeEmoActivity.class));
			return;
		}
		pageContainer.removeAllViews();
		pageContainer.addView(getPage(id));
	}

	@Override
	public void onSelected(EmoFace item) {
		if (callback != null) {
			callback.onEmoSelected(item);
		}
	}
}
