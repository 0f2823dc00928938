/*
 * Shows the gift shop grid and sends the gift the user taps to the contact passed in the launch
 * extras. Gifts come from the app-wide cached list or, when that is empty, from the database
 * through LoadGiftsTask. A tap goes to GiftItemClickListener, which sets selectedGift, sending and
 * packetId here and calls GiftLogic.sendGift. With openType 137 the screen also listens for
 * timeout and give-gift result broadcasts matched by packetId. A success result runs
 * GiftResultTask off the main thread, which posts to GiftHandler to close the screen, while
 * failures reset sending and show a toast or dialog.
 */
package com.weldabex.module.gift;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.Gift;
import com.weldabex.database.service.GiftService;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.user.UserHelper;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.NoScrollGridView;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends ParentActivity  {
	private static final String TAG = "GiftActivity";
	private static final int REQUEST_CODE = 1;

	/**
	 * Launch mode read from the extras. 137 turns on add-friend mode, the result broadcasts, the
	 * first-tap statistic and the threshold-based gift multiple. Any other value sends a single
	 * gift without adding a friend.
	 */
	int openType = 0;
	Context context = null;

	private NoScrollGridView giftGrid = null;
	GiftListAdapter adapter = null;
	private ScrollView scrollView = null;

	com.weldabex.module.model.Contact contact = null; //本窗口开启后，需要做好友关系的用户

	Gift selectedGift = null; //选中的礼物
	String packetId = null; //发送请求的唯一id，用于对请求和广播响应进行一一对应。避免错乱
	long balance = 0; //自己的金币余额
	/**
	 * Parsed from the contact profile's occupation in readBalanceAndLevel. The click listener
	 * divides it by the gift's charm value to get the multiple, and the adapter receives it once,
	 * when it is created.
	 */
	int friendLevel = 1; //好友门槛
	int extraCount = 0;

	/**
	 * Stops a second send while one is in flight. The click listener sets it, and the timeout and
	 * failure branches below and GiftHandler clear it.
	 */
	boolean sending = false; //是否正在发送
	private boolean addFriendMode = false; //只有从添加好友进入才能送花交友
	boolean firstClick = false; //第一次点击，统计数据

	private LoadGiftsTask loadTask = null;
	/**
	 * Backs the adapter. LoadGiftsTask also stores this same list object as the app-wide gift
	 * cache.
	 */
	private List<Gift> gifts = new ArrayList<Gift>();

	@Override
	protected void initViews() {
		context = this;
		// Set again for each new screen, so the add-friend statistic is reported only on the first
		// tap.
		firstClick = true;

		// initData, getPauseFilter, readBalanceAndLevel and the click listener all read openType
		// and contact.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			openType = bundle.getInt("openType", 0);
			Object object = bundle.get("contactModel");
			if(object != null){
				// The extra must be a Contact; any other type throws ClassCastException here.
				contact = (com.weldabex.module.model.Contact) object;
			}
		}

		AppLog.log("GiftActivity", "gift 界面获取自己的信息，uin:" + HostUserQueue.getInstance().getHostContact().getUin());
	}

	@Override
	protected void initData() {
		setContentView(R.layout.gift_layout);
		LinearLayout llGiveGiftsAddFriendTips = (LinearLayout)findViewById(R.id.llGiveGiftsAddFriendTips);
		TextView tvGiveGiftsTips = (TextView)findViewById(R.id.tvGiveGiftsTips);
		giftGrid = (NoScrollGridView) findViewById(R.id.myGiftsGridView); //礼物列表
		scrollView = (ScrollView)findViewById(R.id.giftscroll);
		giftGrid.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		if(openType == 137){ //从添加好友窗口进入
			this.addFriendMode = true;
			
			String tips = ResourcesUtil.getString2(this.context, R.string.giveGiftsAddFriendTips);
			if(contact != null){
				// The tips string is a format pattern; without a contact it is shown unformatted.
				tips = String.format(tips, UserHelper.resolveNickName(contact.getDisplayName(), contact.getDisplayName()));
			}
			tvGiveGiftsTips.setText(tips);
			
			llGiveGiftsAddFriendTips.setVisibility(View.VISIBLE);
		}else{
			this.addFriendMode = false;
			llGiveGiftsAddFriendTips.setVisibility(View.GONE);
		}
		
		giftGrid.setOnItemClickListener(itemClickListener);//礼物点击事件
		// Balance and threshold are read before loadGifts because showGifts, which can run
		// synchronously from loadGifts, builds the adapter with friendLevel and addFriendMode.
		readBalanceAndLevel();
		loadGifts();

	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		boolean handled = false;

		if("com.weldabex.module.onsockettimeout".equals(intent.getAction())){ //请求超时
			String packetId = intent.getStringExtra("packetId");
			// Timeouts for other requests, or arriving when nothing was sent, are ignored so they
			// cannot reset this screen's state.
			if(this.packetId == null || !this.packetId.equals(packetId)) return;

			sending = false;
			handled = true;
			ProgressDialogHelper.dismiss();
			String toastError = ResourcesUtil.getString2(this.context, R.string.requestTimeout);
			ToastUtils.showToast(this.context, toastError, ToastUtils.DURATION_SHORT) ;
		}

		if(!handled && "com.weldabex.module.ongivegiftresult".equals(intent.getAction())){ //送花交友
			String result = intent.getStringExtra("result");
			// If parsing fails, toastError stays empty, and the !handled fallback below still
			// resets sending and dismisses the dialog.
			String toastError = "";
			try {
				JSONObject obj = new JSONObject(result);
				int errorCode = obj.getInt("error");
				AppLog.log("GiftActivity", "ON_GIVEGIFT_RESULT   送花交友的广播结果为：" + errorCode);

				if(errorCode == TLIMParams.GiftCode.IM_GIFT_GIVE_SUCCESS.VALUE){ //送花交友成功
					handled = true;
					// The progress dialog stays up here. GiftHandler dismisses it after
					// GiftResultTask has posted the gift messages.
					new Thread(new GiftResultTask(this, result)).start();
				}else{
					sending = false;
					toastError = ResourcesUtil.getString2(this.context, R.string.giveGiftFailed);
					// Codes with no enum match, or not listed in the switch, keep the generic
					// failure text.
					TLIMParams.GiftCode errCode = TLIMParams.GiftCode.Enumeration(errorCode);
					if(errCode != null){
						switch (errCode) {
						case IM_GIFT_NOT_THIS_GIFT:
							toastError = ResourcesUtil.getString2(this.context, R.string.notThisGift);
							break;
						case IM_GIFT_IN_BLACKLIST:
							toastError = ResourcesUtil.getString2(this.context, R.string.notAcceptableGift);
							break;
						case IM_GIFT_NOT_HAVE_ENOUGH_MONEY:
							// The insufficient-money and reported cases show their own dialog and
							// set handled, so no toast follows.
							handled = true;
							ProgressDialogHelper.dismiss();
							CustomDialogManager.showGiftInsufficientDialog(context, sendCallback) ;
							break;
						case IM_GIFT_IS_REPORTED: //被举报
							long reportTime = 0;
							if(obj.has("reportTime")){
								reportTime = obj.getLong("reportTime");
							}
							handled = true;
							ProgressDialogHelper.dismiss();
							CustomDialogManager.showUnlockTipsDialog(this.context, reportTime, true);
							break;
						default:
							break;
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached for unlisted and listed-but-toast error codes and for parse failures;
			// success and the two dialog cases skip it.
			if(!handled){
				sending = false;
				ProgressDialogHelper.dismiss();
				ToastUtils.showToast(this.context, toastError, ToastUtils.DURATION_SHORT) ;
			}
		}

	}

	@Override
	protected IntentFilter getPauseFilter() {
		IntentFilter filter = null;

		// Returns null in every other mode, so only add-friend mode asks for these actions.
		if(openType == 137){ //从添加好友窗口进入才启用广播
			filter = new IntentFilter();
			filter.addAction("com.weldabex.module.onsockettimeout");
			filter.addAction("com.weldabex.module.ongivegiftresult");
		}

		return filter;
	}

	@Override
	public void onBackPressed() {
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// 取消加载数据库礼物数据
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}

		// Drops a pending success message, so GiftHandler does not toast or finish this screen
		// after it is destroyed.
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarTitleController) {
		toolbarTitleController.resetTitleBar();
		toolbarTitleController.setToolbarVisibility(View.VISIBLE);
		toolbarTitleController.setLeftText(0, R.drawable.btn_back_selector, 0);
		toolbarTitleController.setTitle(R.string.gift_shop, 0, 0);
	}

	@Override
	public boolean onToolbarItemSelected(int id) {
		switch (id) {
		case R.id.tv_left:
			this.onBackPressed();
			break;
		default:
			break;
		}
		return super.onToolbarItemSelected(id);
	}

	private void showGifts() {
		//初始化礼物列表
		if(adapter == null) adapter = new GiftListAdapter(this.context, this.addFriendMode, this.friendLevel, this.gifts);
		giftGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		giftGrid.setSelection(0);
		scrollView.smoothScrollTo(0, 0);
	}

	private void readBalanceAndLevel(){
		String level = "";
		String uin = "";
		// Without a contact profile, level stays empty and uin stays blank.
		if(contact != null && contact.getProfile() != null){
			uin = contact.getUin();
			level = contact.getProfile().getOccupation();
		}
		// Own balance comes from the host user's profile money.
		this.balance = NumberUtil.parseMoney(HostUserQueue.getInstance().getHostContact().getProfile().getMoney());
		this.friendLevel = NumberUtil.parseSocialThreshold(level);
		
		AppLog.log("GiftActivity", "自己的余额为：" + NumberUtil.formatGold(this.context, balance) + " 用户" + uin + " 的交友门槛为：" + friendLevel); 
	}

	/**
	 * 从数据库中加载礼物列表
	 *
	 */
	private class LoadGiftsTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showGifts();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Refills the shared list on a worker thread and publishes it as the app-wide cache.
			// Later screens copy that cache in loadGifts instead of querying the database again.
			gifts.clear();
			gifts.addAll(GiftService.getInstance().getAllGifts());
			WeldabexApp.getInstance().giftList = gifts;
			return 1;
		}

	}

	private void loadGifts(){
		// Skips loading when the adapter already has gifts.
		if(adapter == null || adapter.getCount() <= 0){
			if(WeldabexApp.getInstance().giftList != null && WeldabexApp.getInstance().giftList.size() > 0){
				gifts.clear();
				gifts.addAll(WeldabexApp.getInstance().giftList);
				showGifts();
			}else{
				// An AsyncTask can execute only once. The PENDING check stops a second call from
				// executing the same task again, which would throw.
				if(loadTask == null){
					loadTask = new LoadGiftsTask();
				}
				if (loadTask.getStatus() == AsyncTask.Status.PENDING){//任务没启动
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	/**
	 * These initializers run when the activity object is built. The handler uses the application's
	 * main looper, so GiftResultTask can post to it from a worker thread while handleMessage still
	 * runs on the UI thread.
	 */
	GiftLogic.GiftSendCallback sendCallback = new GiftActivityCallback(this);
	Handler handler = new GiftHandler(this, WeldabexApp.getInstance().getMainLooper());

	private AdapterView.OnItemClickListener itemClickListener = new GiftItemClickListener(this);
}
