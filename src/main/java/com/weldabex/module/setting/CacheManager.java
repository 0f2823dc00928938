/*
 * Holds one shared instance of app-wide helpers for cache files, number and text formatting,
 * logout, the update service, storage checks, cache paths, picture uploads and fragment titles.
 * getCachePath builds its directory with buildCacheDirPath, which picks external storage or the
 * app cache directory by checking mount state. prepareUploadPictures uses getCachePath to get its
 * target directories, then passes per-picture path maps to ImageUtils.runInBackground. logout
 * clears session state at once, then posts LogoutTask, which in turn posts LogoutFinishTask.
 * setFragmentName stores the state that getFragmentTitle reads.
 */
package com.weldabex.module.setting;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.baidu.android.pushservice.PushManager;
import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.ImRequests;
import com.weldabex.common.UpdateService;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.common.global.TaskQueue;
import com.weldabex.database.service.BlackListService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.NotificationHelper;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.TabarLogic;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.room.RoomEventHandler2;
import com.weldabex.module.room.RoomManager;
import com.weldabex.module.tuibo.TuiBoManager;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.widget.FloatingMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheManager {
	private static final String logTag = "SettingTools";
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CacheManager instance = null;
	/**
	 * Simple class name saved by setFragmentName; stays empty until a non-blank name is set.
	 */
	private String fragmentName = "";

	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}

		return instance;
	}

	/**
	 * 清理缓存文件
	 */
	public boolean deleteCacheFile(String filePath) {
		// Returns false for a null or empty path or a missing file. A plain file goes to
		// FileUtils.deleteRecursively, while a directory goes to deleteRecursive, which empties it
		// and then removes it.
		boolean isDeleted = false;

		if (!StringUtils.isNullOrEmpty(filePath)) {
			File file = new File(filePath);

			if (!file.exists()) {
				return isDeleted;
			}

			if (file.isFile()) {
				isDeleted = FileUtils.deleteRecursively(filePath);
			} else {
				isDeleted = deleteRecursive(filePath);
			}
		}

		return isDeleted;
	}

	private boolean deleteRecursive(String folder) {
		boolean isSuccess = false;

		// A trailing separator is added before the File is built; listed children are handled
		// depth first.
		if (!folder.endsWith(File.separator)) {
			folder += File.separator;
		}

		File path = new File(folder);

		if (path.exists() && path.isDirectory()) {
			AppLog.log(logTag, "清理缓存文件：" + folder);

			boolean isSafe = true;

			File[] files = path.listFiles();

			// Stops at the first child that fails, so later entries and the folder itself are left
			// in place.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					isSafe = FileUtils.deleteRecursively(files[i]
							.getAbsolutePath());

					if (!isSafe) {
						break;
					}
				} else {
					isSafe = deleteRecursive(files[i].getAbsolutePath());

					if (!isSafe) {
						break;
					}
				}
			}

			// Because of short-circuit &&, the folder is deleted only when every child was
			// removed; true means the whole tree is gone.
			isSuccess = isSafe && path.delete();

			if (isSuccess) {
				AppLog.log(logTag, "删除成功");
			}
		} else {
			AppLog.log(logTag, "文件不存在或不是一个文件目录");
		}

		return isSuccess;
	}

	/**
	 * Walks from the last character to the first, counting in s, and puts a comma before every
	 * third character from the right unless it is the leftmost one. For "1234567", s=3 at '5' and
	 * s=6 at '2' add commas, and s=7 equals len, giving "1,234,567". "123" stays "123", and blank
	 * input returns "". Characters are not checked to be digits.
	 */
	public String addThousandSeparators(String digit) {
		String strResult = "";

		if (StringUtils.isNotBlank(digit)) {
			int i = 0;
			int len = 0;
			int s = 0;
			int m3 = 0;
			String ch = "";

			len = digit.length();
			for (i = len; i > 0; i--) {
				ch = digit.substring(i - 1, i);
				s += 1;

				m3 = s % 3;

				if (m3 == 0 && s < len) {
					ch = "," + ch;
				}

				strResult = ch + strResult;
			}
		}

		return strResult;
	}

	/**
	 * Removes exactly one trailing "\n" when the string is longer than two characters and the
	 * character before it is not also "\n". "ab\n" becomes "ab", while "ab\n\n" and "a\n" are
	 * returned unchanged, and null comes back as null.
	 */
	public String trimTrailingNewline(String strPara) {
		String strReturn = strPara;

		if (strPara != null) {
			int newLen = strPara.length();
			if (newLen > 2) {
				String str1 = strPara.substring(newLen - 2, newLen - 1);

				String str2 = strPara.substring(newLen - 1, newLen);

				if (!str1.equals("\n") && str2.equals("\n")) {
					strReturn = strPara.substring(0, newLen - 1);
				}
			}
		}

		return strReturn;
	}

	public void logout(final Context context) {
		// Clears server, room, push, notification, blacklist and cached app state synchronously
		// before the delayed UI step runs.
		ImRequests.logout();

		SocketEventHelper.reconnectDisabled = false;

		RoomManager.getInstance().reset();

		TuiBoManager.getInstance().clearAll();

		SessionHelper.getInstance().clearAll();

		PushManager.stopWork(context);

		TabarLogic.contactOpened = false;

		NotificationHelper.clearNotifications();

		BlackListService.getInstance().clearAll();

		// These flags stop the next launch from logging in automatically.
		CommonPreferences.getInstance().putBoolean("isAutoLogin", false);

		CommonPreferences.getInstance().putBoolean("isExitApp", true);

		CommonPreferences.getInstance().putBoolean("gameautoempower", false);
		
		ContactSyncCache.getInstance().clearCache();

		if (WeldabexApp.getInstance().changedArticles != null)

		{
			WeldabexApp.getInstance().changedArticles.clear();
		}

		if (WeldabexApp.getInstance().sessionItems != null)

		{
			WeldabexApp.getInstance().sessionItems.clear();
		}

		if (WeldabexApp.getInstance().chatHistories != null)

		{
			WeldabexApp.getInstance().chatHistories.clear();
		}

		if (WeldabexApp.getInstance().deletedCommentIds != null)

		{
			WeldabexApp.getInstance().deletedCommentIds.clear();
		}

		WeldabexApp.getInstance().getDeletedArticleIds().clear();

		if (WeldabexApp.getInstance().chatItems != null)

		{
			WeldabexApp.getInstance().chatItems.clear();
		}

		WeldabexApp.getInstance().friendList.clear();

		WeldabexApp.getInstance().phoneBindState = -1;

		WeldabexApp.getInstance().boundPhoneNumber = "";

		ServerKeyUtil.clearSession();

		UserEmoQueue.clearQueue();

		TaskQueue.clearAll();

		ServerUrlUtils.clearCache();

		// Room teardown runs only while RoomEventHandler2.loggedIn is set. It resets the floating
		// menu position and clears the room info before it sends the room logout and shuts down
		// the native binder.
		if (RoomEventHandler2.loggedIn) {
			FloatingMenuView.lastY = 0;
			FloatingMenuView.isLeftSide = true;
			RoomManager.getInstance().setRoomInfo((RoomInfo) null);
			RoomManager.getInstance().sendLogoutRoom();
			TLChatServerBinder.ShutDown();
		}

		// new Handler() binds to the calling thread's Looper, so logout must run on a thread that
		// has one, normally the main thread. LogoutTask runs 3000 ms later and keeps the context
		// until then.
		Handler handler = new Handler();
		handler.postDelayed(new LogoutTask(this, context), 3000);
	}

	/**
	 * In auto mode the service is started only when it is not already running. In manual mode a
	 * running service instead gets a broadcast carrying the stored "servicetype" (default 0)
	 * rather than a second start.
	 */
	public void startUpdateService(Context context, boolean isAuto) {
		final Intent serviceIntent = new Intent(context, UpdateService.class);
		serviceIntent.putExtra("isAutoUpdate", isAuto); // true自动更新，false手动更新
		serviceIntent.putExtra("isClose", true);

		if (isAuto) {
			if (!isUpdateServiceRunning(context)) {
				context.startService(serviceIntent);
			}
		} else {
			if (!isUpdateServiceRunning(context)) {
				context.startService(serviceIntent);
			} else {
				BroadcastManager.getInstance(context).sendUpdate(
						CommonPreferences.getInstance().getInt("servicetype", 0));
			}
		}
	}

	/** 判断是否正在运行升级service */
	public boolean isUpdateServiceRunning(Context context) {
		// Looks at no more than 30 entries from getRunningServices and matches by class name
		// string, so the literal must be kept in step with UpdateService's actual name.
		boolean isRun = false;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(30);
		ComponentName cn = null;

		for (int j = 0; j < list.size(); j++) {
			cn = list.get(j).service;
			if (cn.getClassName().equals("com.weldabex.common.UpdateService")) {
				isRun = true;
				break;
			}
		}

		return isRun;
	}

	private boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public boolean ensureStorageMounted(Context context) {
		// When storage is not mounted, opens ShowDialogActivity with type 5 and returns false, so
		// callers should stop their storage work.
		boolean mounted = false;

		if (!isExternalStorageMounted()) {
			Intent intentShowDialogActivity = new Intent(context,
					ShowDialogActivity.class);
			intentShowDialogActivity.putExtra("type", 5);
			context.startActivity(intentShowDialogActivity);
		} else {
			mounted = true;
		}

		return mounted;
	}

	/**
	 * The result type depends on the flags. With isReturnFile it is a File for dir+imageCacheName,
	 * with a non-blank name it is the String dir+name, and otherwise it is the directory String
	 * ending in "/". Callers cast to match, e.g. getCachePath(ctx,"relTuiboImg/",false,"") gives
	 * "<root>relTuiboImg/". The directory is created as a side effect.
	 */
	public Object getCachePath(Context context, String filename,
			boolean isReturnFile, String imageCacheName) {
		Object result = null;

		String directoryName = buildCacheDirPath(context, filename);

		result = directoryName;

		File cacheDirectory = new File(directoryName);
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}

		if (isReturnFile) {
			String cachePath = directoryName + imageCacheName;
			result = new File(cachePath);
		} else if (StringUtils.isNotBlank(imageCacheName)) {
			result = directoryName + imageCacheName;
		}

		return result;
	}

	private String buildCacheDirPath(Context context, String filename) {
		// An empty filename throws StringIndexOutOfBoundsException, because substring is called
		// with length-1. A missing trailing "/" is appended before the storage root is chosen.
		String oldFilename = filename;

		String lastStr = oldFilename.substring(oldFilename.length() - 1,
				oldFilename.length());

		if (!lastStr.equals("/")) {
			filename = oldFilename + "/";
		}

		if (isExternalStorageMounted()) {
			return SdFileUtil.getInstance().getExternalDirectory() + filename;
		} else {
			return context.getCacheDir() + File.separator + filename;
		}
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param paths
	 *            图片路径集合
	 * @param bigWidth
	 *            大图宽
	 * @param bigHeight
	 *            大图高
	 * @param mode
	 *            缓存 模式
	 */

	public void prepareUploadPictures(Context context, ArrayList<String> paths,
			int bigWidth, int bigHeight, int smallWidth, int mode) {

		// Builds one map per input path with the keys oriPath, bigPath and smallPath, and skips
		// entries whose file name is blank. Any exception is printed and swallowed, so nothing is
		// queued if it occurs before runInBackground.
		try {

			ArrayList<HashMap<String, String>> pathList = new ArrayList<HashMap<String, String>>();
			int size = paths.size();

			switch (mode) {
			case 3:

				String tuiBoPath = (String) getCachePath(context,
						"relTuiboImg/", false, "");
				String tuiBoThumbPath = (String) getCachePath(context,
						"relTuiboImgThumb/", false, "");

				for (int i = 0; i < size; i++) {
					HashMap<String, String> pathMap = new HashMap<String, String>();

					String path = paths.get(i);

					pathMap.put("oriPath", path);

					// Mode 3 splits name and extension: "/sd/a/photo.jpg" gives bigPath
					// "<relTuiboImg dir>photo<millis>.jpg.cache". A file name with no "." gets
					// an empty extension.
					int slashIndex = path.lastIndexOf("/");
					int dotIndex = path.lastIndexOf(".");
					// A dot that sits in a directory name or is missing altogether means no
					// extension, e.g. "/sd/a.b/photo" gives name "photo" and an empty postfix.
					if (dotIndex <= slashIndex) {
						dotIndex = path.length();
					}
					String name = path.substring(slashIndex + 1, dotIndex);
					String postfix = path.substring(dotIndex, path.length());
					// One timestamp is shared by the big path and the small path, so the two cache
					// files for a picture carry the same name.
					String timeStamp = String.valueOf(System
							.currentTimeMillis());

					if (StringUtils.isNotBlank(name)) {

						String bigPath = tuiBoPath + name + timeStamp + postfix
								+ ".cache";

						if (StringUtils.isNotBlank(bigPath)) {
							AppLog.log(logTag, "bigPath ---> " + bigPath);
							pathMap.put("bigPath", bigPath);
						}

						String smallPath = tuiBoThumbPath + name + timeStamp
								+ postfix + ".cache";

						AppLog.log(logTag, "smallPath ---> " + smallPath);

						pathMap.put("smallPath", smallPath);

						pathList.add(pathMap);
					}
				}

				break;

			default:

				String directoryPathBig = (String) getCachePath(context,
						"WeldabexPictures/", false, "");
				String directoryPathSmall = (String) getCachePath(context,
						"ThumbnailPicthres/", false, "");

				for (int i = 0; i < size; i++) {
					HashMap<String, String> pathMap = new HashMap<String, String>();

					String path = paths.get(i);

					pathMap.put("oriPath", path);

					// Outside mode 3 the whole file name, extension included, is kept without a
					// timestamp, so "/sd/a/photo.jpg" maps to "<WeldabexPictures
					// dir>photo.jpg.cache".
					String name = path.substring(path.lastIndexOf("/") + 1,
							path.length());

					if (StringUtils.isNotBlank(name)) {

						String bigPath = directoryPathBig + name + ".cache";

						if (StringUtils.isNotBlank(bigPath)) {
							AppLog.log(logTag, "bigPath ---> " + bigPath);
							pathMap.put("bigPath", bigPath);
						}

						String smallPath = directoryPathSmall + name + ".cache";

						AppLog.log(logTag, "smallPath ---> " + smallPath);

						pathMap.put("smallPath", smallPath);

						pathList.add(pathMap);
					}
				}

				break;
			}

			// Hands the collected maps, the target sizes and the mode to ImageUtils in one call.
			ImageUtils.runInBackground(context, pathList, bigWidth, bigHeight,
					smallWidth, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setFragmentName(String fragmentFullName) {
		// Keeps the text after the last ".", so "x.y.NearFragment" gives "NearFragment", and a
		// name with no dot is kept whole. Blank input leaves the previous name unchanged.
		if (StringUtils.isNotBlank(fragmentFullName)) {
			String tempName = fragmentFullName.substring(
					fragmentFullName.lastIndexOf(".") + 1,
					fragmentFullName.length());
			this.fragmentName = tempName;
		}
	}

	public String getFragmentTitle() {
		// Known simple names map to Chinese tab titles, and an unknown or unset name yields "".
		String fragmentTitle = "";

		if (StringUtils.isNotBlank(fragmentName)) {
			switch (fragmentName) {
			case "NearFragment":
				fragmentTitle = "附近";
				break;
			case "TuiboFragment":
				fragmentTitle = "推播";
				break;
			case "TLLeleActivity":
				fragmentTitle = "乐滔";
				break;
			case "ContactFragment":
				fragmentTitle = "通讯录";
				break;
			case "ContactInfoFragment":
				fragmentTitle = "我";
				break;
			default:
				break;
			}
		}
		return fragmentTitle;
	}

	/**
	 * Treats the app as backgrounded when the top activity of the most recent task belongs to
	 * another package, and saves ContactSyncCache as a side effect in that case. An empty task
	 * list returns false.
	 */
	public boolean isAppInBackground(Context context) {
		boolean isInBackground = false;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		if (!runningTasks.isEmpty()) {
			ComponentName topActivity = runningTasks.iterator().next().topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				isInBackground = true;

				ContactSyncCache.getInstance().saveCache(context);
			}
		}

		return isInBackground;
	}
}
