/*
 * Runs an authorisation login for an external app started through a URI. It parses the URI's
 * parameters and shows the app's name and picture. When the stored auto flag is set and a password
 * is saved, it waits for an account chosen in TLGameAccountsActivity; otherwise it opens
 * LoginActivity once. The chosen account arrives as an EventBus TypedItem. Handler message 0
 * caches that account and starts an IpResolveTask thread. returnLoginResult packs an ip with the
 * account and credentials into the result and finishes every managed activity.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.module.room.RoomManager;
import com.weldabex.model.typed.TypedItem;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

public class EmpowerActivity extends ParentActivity {
	private static final String TAG = "EmpowerActivity";
	// 启动URI中的参数名
	private static final String KEY_SOURCE_APP_NAME = "sourceappname";
	private static final String KEY_PIC = "pic";
	private static final int RESULT_NONE = 0;
	private static int RETRY_INTERVAL = 1000;
	Context context = null;
	private HashMap<String, String> extraParams;
	private boolean autoEmpower = false;
	private ImageView headerView = null;
	private TextView nickView = null;
	/**
	 * Path under the cache directory where the account list is serialised; createCacheFile creates
	 * it and its Game folder.
	 */
	private String userCacheFile = "/Game/gameUser.dat";
	/**
	 * Codes passed to setResult. Success is 1, which differs from Activity.RESULT_OK (-1), so the
	 * caller has to test for 1.
	 */
	private int RESULT_CANCEL = 0;
	private int RESULT_SUCCESS = 1;
	private int RESULT_FAILED = 2;
	// 保存的用户列表
	private ArrayList<Contact> cachedAccounts = null;
	/**
	 * Set by the TypedItem event; returnLoginResult dereferences it without a null check.
	 */
	Contact selectedAccount = null;
	/**
	 * Set when LoginActivity is started, so later resumes do not start it again.
	 */
	private boolean pendingLogin = false;
	private String tmpText = "";
	private String loginUin = "";
	private String loginPassword = "";
	private String statusText = "";
	private String tmpValue = "";
	private String customFaceUrl = "";
	private String roomData = "";
	/**
	 * Nothing in this class changes it from -1, so onResume reopens the account picker on every
	 * resume while no account is chosen.
	 */
	private int pendingState = -1;
	EmpowerHandler handler;

	private View.OnClickListener clickListener = new EmpowerClickListener(this);
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_lele_portrait)
			.showImageOnFail(R.drawable.default_lele_portrait)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	@Override
	protected void initViews() {
		// 注册eventbus
		EventBus.getDefault().register(this);
		// context must be set before loadCachedAccounts, which builds cache paths from it. The
		// stored login number is read first because the cache lookup compares against it.
		context = this;
		handler = new EmpowerHandler(this);
		this.loginUin = LoginPasswordStore.getLoginNumber();
		this.loginPassword = LoginPasswordStore.getLoginPassword();
		Intent intent = getIntent();
		// The launching URI. A launch without data makes parseParams throw on null.
		String vendor = intent.getDataString();
		loadCachedAccounts();
		parseParams(vendor);
	}

	@Override
	protected void initData() {
		// Auto-authorisation needs both the stored flag and a saved password. The flag is written
		// true after each successful returnLoginResult.
		this.autoEmpower = CommonPreferences.getInstance().getBoolean(
				"gameautoempower", false);
		// 没有保存密码时不自动授权
		if (loginPassword.equals("")) {
			autoEmpower = false;
		}
		setContentView(R.layout.empower_layout);
		Button button = (Button) findViewById(R.id.empower_sure);
		headerView = (ImageView) findViewById(R.id.ivHeader);
		nickView = (TextView) findViewById(R.id.userNick);
		ImageView imgHeader = (ImageView) findViewById(R.id.ivGameHeader);
		TextView gameName = (TextView) findViewById(R.id.gameName);
		// Relies on extraParams having been filled by initViews.
		gameName.setText(extraParams.get(KEY_SOURCE_APP_NAME));

		ImageLoader.getInstance().displayImage(extraParams.get(KEY_PIC),
				imgHeader, displayOptions);
		button.setOnClickListener(clickListener);
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. Without a network it reports failure and finishes. With
		// auto-authorisation and no account yet it opens the account picker, passing the Roomtype
		// parameter. Otherwise it starts LoginActivity only on the first resume.
		if (autoEmpower) {
			if (!NetworkHelper.getInstance().isNetworkAvailable()) {
				ToastUtils.showToast(context, "网络不可用，登录失败", 0);
				this.finishWithCancel();
				return;
			}
			// 尝试自动登录
			if (selectedAccount == null && this.pendingState == -1) {
				Intent intent = new Intent(context, TLGameAccountsActivity.class);
				intent.putExtra("game_empower", true);
				intent.putExtra("game_roomtype", extraParams.get("Roomtype"));
				startActivity(intent);
			}
		} else if (!pendingLogin) {
			pendingLogin = true;
			startActivity(new Intent(context, LoginActivity.class));
		}
	}

	public void onEventMainThread(TypedItem event) {
		// kind 0 is handled as a cancellation: it sets RESULT_CANCEL and closes the page. Any
		// other kind carries the chosen account in owner and room data in text.
		if (event.kind == 0) {
			Intent intent = new Intent();
			setResult(RESULT_CANCEL, intent);
			ProgressDialogHelper.dismiss();
			ToastUtils.showToast(context, "授权登录取消", ToastUtils.DURATION_LONG);
			ViewManager.getInstance().finishActivity(this);
		} else {
			final Contact contact = event.owner;
			roomData = event.text;
			selectedAccount = contact;
			// An empty display name falls back to the host contact's nickname.
			nickView
					.setText(TextUtils.isEmpty(contact.getDisplayName()) ? HostUserQueue
							.getInstance().getHostContact().getNickname()
							: contact.getDisplayName());
			this.customFaceUrl = ApiRequests.rawAvatarUrl(
					contact.getUin(), contact.getCustomFace());
			// If the contact yields no avatar URL, one is built from the host user's id and points
			// instead.
			if (TextUtils.isEmpty(this.customFaceUrl)) {
				this.customFaceUrl = ApiRequests.rawAvatarUrl(
						HostUserQueue.getInstance().getUserId(),
						HostUserQueue.getInstance().getHostPoints());
			}
			ImageLoader.getInstance().displayImage(this.customFaceUrl,
					headerView, displayOptions);
		}
	}

	/**
	 * Holds the activity through a WeakReference, and messages that arrive after it has been
	 * collected are dropped. Message 0 runs saveAndLogin; message 1 dismisses the progress dialog.
	 */
	static class EmpowerHandler extends Handler {
		private WeakReference<EmpowerActivity> activityRef;

		public EmpowerHandler(EmpowerActivity activity) {
			this.activityRef = new WeakReference<EmpowerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			EmpowerActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 0:
					activity.saveAndLogin();
					break;
				case 1:
					ProgressDialogHelper.dismiss();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Reads the serialised account list and replaces a missing or empty result with a new list. It
	 * then picks one of two status texts by whether the stored login number is already among the
	 * cached uins.
	 */
	private void loadCachedAccounts() {
		createCacheFile();
		this.cachedAccounts = (ArrayList<Contact>) WeldabexApp.getInstance()
				.loadObject(new File(context.getCacheDir() + userCacheFile));
		if (cachedAccounts == null || cachedAccounts.size() <= 0) {
			cachedAccounts = new ArrayList<Contact>();
		}
		for (int i = 0; i < cachedAccounts.size(); i++) {
			if (cachedAccounts.get(i).getUin().equals(loginUin)) {
				statusText = "乐滔授权信息获取中...";
				return;
			}
		}
		statusText = "乐滔授权登录中...";
	}

	private void parseParams(String text) {
		extraParams = new HashMap<String, String>();
		// Keeps the text after the first "//". Without "//", indexOf gives -1, so parsing starts
		// at index 1.
		String substring = text.substring(text.indexOf("//") + 2);
		String[] slices = substring.split("&");
		for (int i = 0; i < slices.length; i++) {
			String[] pair = slices[i].split("=", -1);
			String key = pair[0];
			String value = pair.length > 1 ? pair[1] : "";
			extraParams.put(key, value);
		}
	}

	/**
	 * Ensures the Game folder and the account file exist. A failed creation is only printed, and
	 * loadObject is then given a missing file.
	 */
	private void createCacheFile() {
		File file = new File(context.getCacheDir() + "/Game");
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(context.getCacheDir() + userCacheFile);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the selected account only when its uin is not yet cached, then saves the whole list.
	 * The IpResolveTask thread is started even when no account is selected.
	 */
	private void saveAndLogin() {
		if (selectedAccount != null) {
			boolean foundInCache = false;
			// 本地缓存中不存在则插入
			for (int i = 0; i < cachedAccounts.size(); i++) {
				if (cachedAccounts.get(i).getUin()
						.equals(selectedAccount.getUin())) {
					foundInCache = true;
					break;
				}
			}
			if (!foundInCache) {
				cachedAccounts.add(selectedAccount);
				WeldabexApp.getInstance().saveObject(
						cachedAccounts,
						new File(context.getCacheDir() + userCacheFile));
			}
		}
		Runnable runnable = new IpResolveTask(this);
		new Thread(runnable).start();
	}

	/**
	 * bindLogin is 0 when the account's pid matches the host's default type as strings, else 1.
	 * The nickname falls back to the host contact's when empty.
	 */
	void returnLoginResult(String ip) {
		Intent intent = new Intent();
		intent.putExtra("uin", selectedAccount.getUin());
		intent.putExtra(
				"nick",
				TextUtils.isEmpty(selectedAccount.getNickname()) ? HostUserQueue
						.getInstance().getHostContact().getNickname()
						: selectedAccount.getNickname());
		intent.putExtra("pid", String.valueOf(selectedAccount.getPid()));
		intent.putExtra("customface", customFaceUrl);
		intent.putExtra("pwd", LoginPasswordStore.getLoginPassword());
		intent.putExtra("roompwd", "");
		intent.putExtra("ip", ip);
		intent.putExtra("roomdata", roomData);
		intent.putExtra("passType", LoginPasswordStore.getLoginType());
		if (String.valueOf(selectedAccount.getPid()).equals(
			String.valueOf(HostUserQueue.getInstance().getDefaultType()))) {
			intent.putExtra("bindLogin", 0);
		} else {
			intent.putExtra("bindLogin", 1);
		}
		String macKey = RoomManager.getUniqueIdentifier();
		// A missing or empty identifier is generated from the current time and saved together with
		// that time.
		if (macKey == null || macKey.equals("")) {
			long millis = System.currentTimeMillis();
			macKey = TLChatServerBinder.getUniqueIdentifierNumeric(millis);
			RoomManager.saveIdentifier(macKey, millis);
		}
		intent.putExtra("macKey", macKey);
		intent.putExtra("imgpre", ServerUrlUtils.getInstance()
				.getAliImgUrl(selectedAccount.getPid()));
		ProgressDialogHelper.dismiss();
		this.setResult(RESULT_SUCCESS, intent);
		CommonPreferences.getInstance().putBoolean("gameautoempower", true);
		ViewManager.getInstance().finishActivity(this);
		// Finishes this activity and then every activity ViewManager tracks.
		ViewManager.getInstance().finishAll();
	}

	/**
	 * Reports RESULT_FAILED (2), not RESULT_CANCEL. Used when no network is available on resume.
	 */
	final void finishWithCancel() {
		Intent intent = new Intent();
		setResult(RESULT_FAILED, intent);
		ViewManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Drops queued messages, so a pending message 0 cannot start saveAndLogin after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbar) {
		toolbar.resetTitleBar();
		toolbar.setToolbarVisibility(View.VISIBLE);
		toolbar.setLeftText(R.string.cancel, View.VISIBLE, 0);
		toolbar.setTitle(R.string.game_login_title, View.VISIBLE, 0);
	}

	@Override
	public boolean onToolbarItemSelected(int id) {
		switch (id) {
		// The left toolbar text cancels the same way as back, yet the id still reaches the parent
		// handler below.
		case R.id.tv_left:
			Intent intent = new Intent();
			this.setResult(RESULT_CANCEL, intent);
			ProgressDialogHelper.dismiss();
			ToastUtils.showToast(context, "授权登录取消",
					ToastUtils.DURATION_LONG);
			ViewManager.getInstance().finishActivity(this);
			break;

		default:
			break;
		}
		return super.onToolbarItemSelected(id);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		this.setResult(RESULT_CANCEL, intent);
		ProgressDialogHelper.dismiss();
		ToastUtils.showToast(context, "授权登录取消",
				ToastUtils.DURATION_LONG);
		ViewManager.getInstance().finishActivity(this);
	}

	@Override
	public String getPageName() {
		return "EmpowerActivity";
	}
}
