/*
 * Screen that lists the user's own paid emoji packages in a drag list, with a toolbar action that
 * switches sort mode on and off. The list is copied from UserEmoQueue when the screen is built.
 * Back or the left toolbar item writes the list back and closes the screen. Ending sort mode
 * writes the list back and sends an emo broadcast. onCreateOptionsMenu uses menuView from initData
 * and stores the menu that toggleSortMode and refreshMenuTitle change.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.FastClickFilter;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.widget.DragListView;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.List;

public class TLMyChargeEmoActivity extends ParentActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreateOptionsMenu; toggleSortMode and refreshMenuTitle call getItem(0) on it.
	 */
	private Menu menu;
	/**
	 * Custom action view inflated in initData and placed in the action menu item; its text mirrors
	 * the menu title.
	 */
	private View menuView;

	/**
	 * This is static, so it outlives any one instance. It is cleared when the screen is left
	 * through saveAndFinish and when sorting ends.
	 */
	public static boolean isSortMode = false;
	Context context = null;

	MyChargeEmoAdapter adapter = null;
	/**
	 * Read from the emodetile extra when present, otherwise left null.
	 */
	LruEmoCache emoTile;
	private TextView tipView = null;

	/**
	 * Local copy of the owned packages. The drag adapter works on this list, and its order is what
	 * gets saved back.
	 */
	private List<ChargeEmoModel> emoList = new ArrayList<ChargeEmoModel>();
	private static final String TAG21 = "TLMyChargeEmoActivity";
	String costUnit = "";

	@Override
	protected void initViews() {
		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			emoTile = (LruEmoCache) bundle.get("emodetile");
		}

	}

	@Override
	protected void initData() {
		setContentView(R.layout.my_charge_emo);
		tipView = (TextView) findViewById(R.id.tvEmoSortTips);
		TextView tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		DragListView query = (DragListView) findViewById(R.id.drlvEmoList);
		emoList.addAll(UserEmoQueue.getInstance().getOwnEmojis());
		adapter = new MyChargeEmoAdapter(context, emoList);// 拖拽适配器
		query.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		tipView.setText(getResources().getString(R.string.my_emo_not_move));
		// The costUnit extra goes to the item click listener; the costUnit field stays empty.
		String extraCostUnit = getIntent().getStringExtra("costUnit");
		query.setOnItemClickListener(new EmoItemClickListener(this, extraCostUnit));

		// With no packages, the empty text is shown and set as the list's empty view.
		if (emoList.size() == 0) {
			tvEmpty.setVisibility(View.VISIBLE);
			query.setEmptyView(tvEmpty);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		menuView = inflater.inflate(R.layout.toolbar_right_menu, null);
		TextView tvRight = (TextView) menuView.findViewById(R.id.tv_right);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(R.string.emo_move_tip);
		// Clicks on the whole action view go to onClick.
		menuView.setOnClickListener(this);
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		// No pause broadcasts are handled here: the filter is null and the receiver method is
		// empty.
		return null;
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController title) {
		title.resetTitleBar();
		title.setToolbarVisibility(View.VISIBLE);
		title.setLeftText(0, R.drawable.btn_back_selector, 0);
		title.setTitle(R.string.mychargeemo, 0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // refreshMenuTitle reads the static flag, so a screen opened while it is still true shows
		 // the complete text.
		 getMenuInflater().inflate(R.menu.menu_toolbar, menu);
		 menu.findItem(R.id.action_menu).setActionView(menuView);
		 this.menu = menu;
		 refreshMenuTitle();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onToolbarItemSelected(int menuId) {
		switch (menuId) {
		case R.id.tv_left:
			saveAndFinish();
			break;
		case R.id.action_menu:
			toggleSortMode();
			break;

		}
		return super.onToolbarItemSelected(menuId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Back saves the list and finishes, then returns false so default handling still runs.
		// Every other key is passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndFinish();
			handle = false;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	/**
	 * Writes the current list order to UserEmoQueue, clears sort mode, and closes the screen
	 * through ViewManager.
	 */
	private void saveAndFinish() {
		UserEmoQueue.getInstance().addAll(emoList);
		isSortMode = false;
		ViewManager.getInstance().finishActivity(this);

	}

	@Override
	public String getPageName() {
		return TAG21;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_right:
			toggleSortMode();
			break;
		}
	}

	private void toggleSortMode() {
		// Taps that come too quickly one after another are dropped.
		if (FastClickFilter.isFastClick()) {
			return;
		}
		// Entering sort mode needs at least two packages: zero does nothing and one shows a toast.
		// With three packages, sort mode turns on, the menu and action view show the complete
		// text, and the adapter redraws.
		if (!isSortMode) {
			if (emoList.size() == 0) {
				return;
			}
			if (emoList.size() == 1) {
				ToastUtils.showToast(context,
						ResourcesUtil.getString2(context, R.string.emo_only_one));
				return;
			}
			isSortMode = true;
			tipView.setText(getResources().getString(
					R.string.my_emo_move));
			menu.getItem(0).setTitle(
					ResourcesUtil.getString2(context,
							R.string.emo_move_complete));
			((TextView) menuView.findViewById(R.id.tv_right))
					.setText(R.string.emo_move_complete);
			adapter.notifyDataSetChanged();
		} else {
			// Leaving sort mode restores the texts, redraws the list, saves the new order to
			// UserEmoQueue, then sends the emo broadcast.
			isSortMode = false;
			tipView.setText(getResources().getString(
					R.string.my_emo_not_move));
			menu.getItem(0).setTitle(
					ResourcesUtil.getString2(context,
							R.string.emo_move_tip));
			((TextView) menuView.findViewById(R.id.tv_right))
					.setText(R.string.emo_move_tip);
			adapter.notifyDataSetChanged();
			UserEmoQueue.getInstance().addAll(emoList);
			BroadcastManager.getInstance(context).sendEmo(0, 4);
		}
	}

	
	/**
	 * Keeps the menu title and the action view text matched to isSortMode.
	 */
	private void refreshMenuTitle(){
		if (!isSortMode) {
			menu.getItem(0).setTitle(
					ResourcesUtil.getString2(context,
							R.string.emo_move_tip));
			((TextView) menuView.findViewById(R.id.tv_right))
					.setText(R.string.emo_move_tip);
		} else {
			menu.getItem(0).setTitle(
					ResourcesUtil.getString2(context,
							R.string.emo_move_complete));
			((TextView) menuView.findViewById(R.id.tv_right))
					.setText(R.string.emo_move_complete);
		}
		
	}
}
