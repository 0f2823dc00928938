/*
 * Receives ACTION_SEND and ACTION_SEND_MULTIPLE intents from other apps and turns them into data
 * for the app's contact-sharing flow. Text and single images become a ContactResult with a page
 * code. Multiple images become a list of "path|width|height" strings. Content URIs are resolved to
 * file paths through MediaStore, paths inside the app's own data directory are refused, and image
 * bounds are read without decoding pixels. needsLogin then decides between MainActivity and
 * LoginActivity, and the activity finishes itself once it has handed off.
 */
package com.weldabex.module.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareToContactActivity extends ParentActivity {

	private static final String TAG8 = "ShareToContactActivity";
	
	@Override
	protected void initViews() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		
		
		AppLog.log(TAG8, "intent：" + intent + ",type:" + type);

		// A missing type, or any action other than the two send actions, matches neither branch.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("text/")) {
				handleSendText(intent); // Handle text being sent
			} else if (type.startsWith("image/")) {
				handleSendImage(intent); // Handle single image being sent
			} else {
				handleUnsupportedType();
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleSendMultiple(intent); // Handle multiple images being sent
			} else {
				handleUnsupportedType();
			}
		}
	}

	@Override
	protected void initData() {

	}
	
	/**
	 * Shows a toast and closes through ViewManager, so this activity never shows a layout of its
	 * own.
	 */
	private void handleUnsupportedType() {
		ToastUtils.showToast(this, "不支持该文件类型");
		ViewManager.getInstance().finishActivity(this);
	}

	private void handleSendText(Intent intent) {
		AppLog.log(TAG8, "handleSendText:" + intent);
		// A send with no EXTRA_TEXT does nothing; otherwise the text goes out with page code 1.
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (text != null) {
			ContactResult result = new ContactResult();
			result.setPage(1);
			result.setDetail(text);
			forwardModel(result);
		}
	}

	private void handleSendImage(Intent intent) {
		AppLog.log(TAG8, "handleSendImage:" + intent);
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);

		if (imageUri != null) {

			String path = imageUri.toString();
			if(path.startsWith("content")){
				path = getImagePath(imageUri);
			}else{
				path = imageUri.getPath();
			}
			
			// A null path passes this check, because isPrivateFile returns false for null.
			// getImageInfoPath then fails to open it, shows "分享失败" and finishes.
			if (isPrivateFile(path)) {
				ToastUtils.showToast(this, "分享失败");
				ViewManager.getInstance().finishActivity(this);
				return;
			}
			
			path = getImageInfoPath(path);
			// Null means getImageInfoPath has already shown the error and finished the activity.
			if (path == null) {
				return;
			}

			ContactResult news = new ContactResult();
			// Page code 2 marks an image alone, and 13 marks an image with accompanying text.
			if (TextUtils.isEmpty(text)) {
				news.setPage(2);
			} else {
				news.setPage(13);
			}
			news.setMessage(text);
			news.setDetail(path);
			forwardModel(news);

		}
	}
	

	/**
	 * 处理多图分享
	 */
	private void handleSendMultiple(Intent intent) {
		ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		ArrayList<String> imagePaths = new ArrayList<String>();
		if (imageUris != null) {
			// The loop stops at index 10. With 15 URIs, indices 0 to 10 are read, so at most 11
			// images are taken.
			for (int i = 0, j = imageUris.size(); i < j && i<=10; i++) {
				
				Uri imgUri = imageUris.get(i);
				String path = imgUri.toString();
				
				if(path.startsWith("content")){
					path = getImagePath(imgUri);
				}else{
					path = imgUri.getPath();
				}
				// Empty or private paths are skipped silently, and the rest of the batch
				// continues.
				if(!TextUtils.isEmpty(path) && !isPrivateFile(path)){
					String infoPath = getImageInfoPath(path);
					// One file that cannot be opened abandons the whole batch. getImageInfoPath
					// has already finished the activity.
					if (infoPath == null) {
						return;
					}
					imagePaths.add(infoPath);
				}
			}

			if (!imagePaths.isEmpty()) {
				// Both destinations get the list under "img_paths" with share_type 1; only the
				// login intent also carries "share_muti_imgs".
				if (needsLogin()) {
					Intent news = new Intent(this, LoginActivity.class);
					news.putExtra("img_paths", imagePaths);
					news.putExtra("share_type", 1);
					news.putExtra("share_muti_imgs", true);

					int pid = android.os.Process.myPid();
					ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					// 在正在运行的进程列表中查找当前进程
					boolean isRun = false;
					// isRun becomes true only if the entry with this process's pid has a name
					// other than "com.weldabex.module". In every other case,
					// FLAG_ACTIVITY_NEW_TASK is added.
					for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
						if (appProcess.pid == pid && !appProcess.processName.equalsIgnoreCase("com.weldabex.module")) {
							isRun = true;
							break;
						}
					}

					if (!isRun) {
						// 如果主程序已经销毁，打开主程序要建立新的任务
						news.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					startActivity(news);
					ViewManager.getInstance().finishActivity(this);
				} else {
					Intent news = new Intent(this, MainActivity.class);
					news.putExtra("img_paths", imagePaths);
					news.putExtra("share_type", 1);
					
					int pid = android.os.Process.myPid();
					ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					// 在正在运行的进程列表中查找当前进程
					boolean isRun = false;
					for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
						if (appProcess.pid == pid && !appProcess.processName.equalsIgnoreCase("com.weldabex.module")) {
							isRun = true;
							break;
						}
					}

					if (!isRun) {
						// 如果主程序已经销毁，打开主程序要建立新的任务
						news.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					startActivity(news);
					ViewManager.getInstance().finishActivity(this);
				}
			}
		}
	}

	/**
	 * 通过Uri分享的是本地图时，获取本地地址
	 */
	private String getImagePath(Uri uri) {
		// Returns the DATA column of the first row. The result is null when the cursor is null,
		// the column is absent or the result is empty.
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		String path = null;
		if (index >= 0 && cursor.moveToFirst()) {
			path = cursor.getString(index);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return path;
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}
	
	/**
	 * 发送消息到登录界面
	 */
	private void forwardToLogin(ContactResult message) {
		// Sends the ContactResult to LoginActivity under "forward_model", reports RESULT_OK to any
		// caller, and then finishes.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("forward_model", message);
		intent.putExtra("share_type", 1);
		startActivity(intent);

		setResult(RESULT_OK);
		ViewManager.getInstance().finishActivity(this);
	}
	
	private void forwardModel(ContactResult message) {
		// needsLogin picks the destination; both paths use the "forward_model" extra and
		// share_type 1.
		if (!needsLogin()) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("share_type", 1);
			intent.putExtra("forward_model", message);
			startActivity(intent);

			setResult(RESULT_OK);
			ViewManager.getInstance().finishActivity(this);
		} else {
			forwardToLogin(message);
		}
	}
	
	private boolean needsLogin(){
		// Login is required if the saved number is blank, auto-login is off, or the saved password
		// is blank. All three must pass to skip login.
		boolean isAutoLogin = CommonPreferences.getInstance().getBoolean("isAutoLogin",false);
		String uin = LoginPasswordStore.getLoginNumber();
		String secKey = LoginPasswordStore.getLoginPassword();
		boolean needsLogin = !StringUtils.isNotBlank(uin)
				|| !isAutoLogin
				|| !StringUtils.isNotBlank(secKey);
		
		if(!needsLogin){
			// Called only when login can be skipped, before the caller starts MainActivity.
			HostUserQueue.getInstance().getHostContact();
		}
		return needsLogin;
	}
	
	
	/**
	 * 处理本地路径
	 * 
	 * @param path 图片地址
	 * @return 附带图片宽高的路径
	 */
	private String getImageInfoPath(String path) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the width and height, without allocating pixel memory.
		options.inJustDecodeBounds = true;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			ToastUtils.showToast(this, "分享失败");
			ViewManager.getInstance().finishActivity(this);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// Example: /sdcard/a.jpg with a 1080x1920 image gives "/sdcard/a.jpg|1080|1920".
		String infoPath = path + "|" + options.outWidth + "|" + options.outHeight;

		AppLog.log(TAG8, "初始path为：" + path+",处理后的path为："+infoPath);
		return infoPath;
	}
	
	/**
	 * 判断路径是否位于本应用的数据目录内
	 */
	private boolean isPrivateFile(String path) {
		if (path == null) {
			return false;
		}
		try {
			// Canonical paths resolve ".." and symlinks, so "/sdcard/../data/data/pkg/x" is
			// compared in resolved form. Adding the separator keeps a sibling such as ".../pkg2"
			// from matching ".../pkg".
			String canonical = new File(path).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as private, so the share is refused.
			return true;
		}
	}
	
	@Override
	public String getPageName() {
		return TAG8;
	}
}
