/*
 * Receives text and image shares from other apps and packs them into an Article for the app's own
 * posting flow. Text sets the content; each image becomes an ImageInfo holding its file path,
 * extension, 1-based index and pixel bounds. The "isExitApp" preference, read on entry, sends the
 * Article to LoginActivity when true and to MainActivity when false, both with share_type 2. Any
 * image that cannot be resolved, lies in the app's data directory or cannot be read aborts the
 * share with a toast.
 */
package com.weldabex.module.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.weldabex.common.CommonPreferences;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.data.MediaInfo;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginActivity;
import com.weldabex.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareToTuiboActivity extends ParentActivity{
	
	/**
	 * Read on each initViews and defaults to true, so without a stored value shares go through
	 * LoginActivity.
	 */
	private boolean isExitApp;
	private static final String TAG9 = "ShareToTuiboActivity";

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		isExitApp = CommonPreferences.getInstance().getBoolean("isExitApp", true);
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("text/")) {
				handleSendText(intent); // Handle text being sent
			} else if (type.startsWith("image/")) {
				handleSendImage(intent); // Handle single image being sent
			} else {
				ToastUtils.showToast(this, "不支持的文件类型");
				// Unsupported types finish directly, not through ViewManager.
				this.finish();
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleSendMultiple(intent); // Handle multiple images being sent
			} else {
				ToastUtils.showToast(this, "不支持的文件类型");
				this.finish();
			}
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	void handleSendText(Intent intent) {
		// Text with no EXTRA_TEXT does nothing; otherwise it becomes the Article's content with no
		// images.
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
			Article news = new Article();
			news.content = sharedText;
			if(isExitApp){
				forwardToLogin(news);
			}else{
				forwardToMain(news);
			}
		}
	}

	void handleSendImage(Intent intent) {
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

		if (imageUri != null) {

			Article news = new Article();
			// Non-empty text becomes the post text above the image.
			if(!TextUtils.isEmpty(sharedText))
				news.content = sharedText;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			String path = imageUri.toString();
			if(path.startsWith("content")){
				path = getImagePath(imageUri);
			}else{
				path = imageUri.getPath();
			}
			// Unlike the multi-image handler in the contact share screen, a single bad path fails
			// the share outright.
			if (path == null || isPrivateFile(path)) {
				ToastUtils.showToast(this, "分享失败");
				this.finish();
				return;
			}
			ImageInfo imageInfo = new ImageInfo();
			news.images = new ArrayList<ImageInfo>();
			imageInfo.thumbnailUrl = path;
			// Example: "/sdcard/DCIM/a.jpg" gives "jpg". With no dot, lastIndexOf returns -1, so
			// the whole path is kept.
			imageInfo.type = path.substring(path.lastIndexOf(".")+1, path.length());
			imageInfo.index = 1;
			try {
				FileInputStream in = new FileInputStream(path);
				try {
					// The inner finally closes the stream even if decoding throws. The outer catch
					// also covers the case where the file cannot be opened.
					BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				ToastUtils.showToast(this, "分享失败");
				this.finish();
				return;
			}
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.width = options.outWidth;
			mediaInfo.height = options.outHeight;
			imageInfo.mediaInfo = mediaInfo;
			news.images.add(imageInfo);
			
			if(isExitApp){
				forwardToLogin(news);
			}else{
				forwardToMain(news);
			}
		}
	}

	void handleSendMultiple(Intent intent) {
		ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (imageUris != null) {

			Article news = new Article();
			news.images = new ArrayList<ImageInfo>();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// At most 8 images: with 10 URIs, indices 0 to 7 are used.
			for (int i = 0, j = imageUris.size(); i < j && i < 8; i++) {
				Uri imgUri = imageUris.get(i);
				String path = imgUri.toString();
				
				if(path.startsWith("content")){
					path = getImagePath(imgUri);
				}else{
					path = imgUri.getPath();
				}
				// One unusable image aborts the whole share, and nothing is forwarded.
				if (path == null || isPrivateFile(path)) {
					ToastUtils.showToast(this, "分享失败");
					this.finish();
					return;
				}
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.thumbnailUrl = path;
				int dot = path.lastIndexOf(".");
				// Here the extension keeps its dot: "/sdcard/a.png" gives ".png", and a path with
				// no dot gives "".
				imageInfo.type = dot < 0 ? "" : path.substring(dot, path.length());
				imageInfo.index = i + 1;
				try {
					FileInputStream in = new FileInputStream(path);
					try {
						BitmapFactory.decodeStream(in, null, options);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					ToastUtils.showToast(this, "分享失败");
					this.finish();
					return;
				}
				// The options object is shared by every iteration. Its bounds are copied into a
				// fresh MediaInfo right after each decode.
				MediaInfo mediaInfo = new MediaInfo();
				mediaInfo.width = options.outWidth;
				mediaInfo.height = options.outHeight;
				imageInfo.mediaInfo = mediaInfo;
				news.images.add(imageInfo);
			}
			if(isExitApp){
				forwardToLogin(news);
			}else{
				forwardToMain(news);
			}
		}
	}

	/**
	 * 通过Uri分享的是本地图时，获取本地地址
	 */
	public String getImagePath(Uri uri) {
		// Returns the DATA column of the first row, or null when the cursor, the column or the row
		// is missing.
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (index >= 0 && cursor.moveToFirst()) {
			path = cursor.getString(index);
		}
		cursor.close();
		return path;
	}
	/**
	 * 转发到主界面
	 * 
	 * @param news 要分享的文章
	 */
	private void forwardToMain(Article news) {
		// Passes the Article under "news" with share_type 2, then closes whatever ViewManager
		// reports as the top activity, not this instance explicitly.
		Intent intent = new Intent(ShareToTuiboActivity.this, MainActivity.class);
		intent.putExtra("share_type", 2);
		intent.putExtra("news", news);
		startActivity(intent);

		setResult(RESULT_OK);
		ViewManager.getInstance().finishTopActivity();
	}

	private void forwardToLogin(Article news){
		// Same extras as forwardToMain, sent to LoginActivity so the share can continue after
		// sign-in.
		Intent intent = new Intent(ShareToTuiboActivity.this, LoginActivity.class);
		intent.putExtra("news", news);
		intent.putExtra("share_type", 2);
		startActivity(intent);
		setResult(RESULT_OK);
		ViewManager.getInstance().finishTopActivity();
	}
	
	/**
	 * 判断路径是否位于本应用的数据目录内
	 */
	private boolean isPrivateFile(String path) {
		if (path == null) {
			return false;
		}
		try {
			// Compares resolved paths, so ".." or a symlink cannot hide a file inside the data
			// directory. The separator suffix stops a sibling directory name with the same prefix
			// from matching.
			String canonical = new File(path).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// Paths that cannot be resolved count as private, and the caller aborts the share.
			return true;
		}
	}
	
	@Override
	public String getPageName() {
		return TAG9;
	}
}
