/*
 * Singleton that carries an article through release. handleReleaseIntent starts the image upload,
 * and ImageUploadCallback with ImageCopyTask turns the upload reply into server image URLs posted
 * to handler. submitNews sends the article with this object as callback, and onResponse finishes
 * it. Waiting articles live in pendingNews in insertion order and are saved to a per-host cache
 * file. taskNewsIds maps each request's hashCode to an article id so replies find their article,
 * and results are reported through releaseNews, which updates the level and broadcasts unless a
 * stored release limit is still in force.
 */
package com.weldabex.module.tuibo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.data.Article;
import com.weldabex.data.NewCommentNotice;
import com.weldabex.database.service.NewsDbService;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.callback.ServiceCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.upload.task.UploadLauncher;
import com.weldabex.utils.upload.task.UploadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class TuiBoManager implements LoginCallback {

	private final static String TAG = "TuiBoTools";

	private static TuiBoManager instance = null;

	/**
	 * The host-key prefix gives each host its own pending-article file.
	 */
	private final String cacheFilePath;

	Context context = null;

	private LinkedHashMap<String, Article> pendingNews = new LinkedHashMap<String, Article>(); // 待发送列表

	private LinkedHashMap<Integer, String> taskNewsIds = new LinkedHashMap<Integer, String>();// 上传图片所执行的任务和newsid的对应map

	/**
	 * Created lazily on first call; the constructor restores pendingNews from the cache file.
	 */
	public static TuiBoManager getInstance() {
		if (instance == null) {
			instance = new TuiBoManager();

		}
		return instance;

	}

	public TuiBoManager() {
		context = WeldabexApp.getInstance().getAppContext();
		cacheFilePath = ServerKeyUtil.getHostKey() + "releasetuibo.dat";
		loadCache(context);
	}

	Handler handler = new TuiboMessageHandler(this);

	/**
	 * Clears in-memory state only; the cache file keeps its contents until the next saveCache.
	 */
	public void clearAll() {
		WeldabexApp app = WeldabexApp.getInstance();
		app.replyDrafts.clear();
		pendingNews.clear();
		taskNewsIds.clear();
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	public void copyToClipboard(Context context, String forwardurl) {
		// Blank URLs are ignored; API 11 and up uses the ClipData clipboard, and older versions
		// the legacy text clipboard.
		if (StringUtils.isNotBlank(forwardurl)) {

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText("label", forwardurl);
				clipboard.setPrimaryClip(clip);

			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(forwardurl);

			}
		}
	}

	public interface KeyboardToggleListener {

		void onKeyboardToggle(boolean isKeyboard);
	}

	/**
	 * This method does not remove the listener again, so it keeps firing on every layout pass of
	 * that view.
	 */
	public void listenKeyboardVisibility(final Activity act, final KeyboardToggleListener listener) {
		final View activityRootView = act.getWindow().getDecorView();

		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, activityRootView, listener));
	}

	/**
	 * sucessLevel chooses the status update in updateNewsStatus; a null context or a null article
	 * makes the call do nothing.
	 */
	public void releaseNews(Context context, int sucessLevel, Article news, String tempId) {
		if (context == null)
			return;

		if (news != null) {

			// A limitReleaseTime still ahead of now (in seconds) stops every release, including level
			// updates for failures and successes. The article's status is left unchanged and no
			// broadcast is sent. Once it has passed, it is cleared.
			long limitReleaseTime = CommonPreferences.getInstance().getLong(ServerKeyUtil.prependHostKey("limitReleaseTime"), 0);
			if (limitReleaseTime > DateUtil.getNowMillisAdjusted(true) / 1000) {
				Intent intent = new Intent(context, ShowDialogActivity.class);
				intent.putExtra("type", 11);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Remaining seconds: a limit of 1000 with now at 900 passes 100.
				intent.putExtra("time", limitReleaseTime - DateUtil.getNowMillisAdjusted(true) / 1000);
				context.startActivity(intent);
				return;

			} else {
				// 清除解封时间
				CommonPreferences.getInstance().putLong(ServerKeyUtil.prependHostKey("limitReleaseTime"), 0);
			}

			// The status is updated before the broadcast so receivers read the new level.
			updateNewsStatus(news, sucessLevel, tempId);
			Intent intent = new Intent("com.weldabex.module.releasetuibo");
			intent.putExtra("news", news);
			intent.putExtra("temp_id", tempId);
			context.sendBroadcast(intent);
		}

	}

	/**
	 * 1 stores the article and saves the cache, and 2 sets level 2 and stores it without saving. 3
	 * sets level 3 and puts it first in sessionItems without touching pendingNews, and 5 sets
	 * level 5, removes it and saves. Other values change nothing. Failure paths here and in
	 * ImageUploadCallback pass 2; a successful post passes 3.
	 */
	private void updateNewsStatus(Article news, int successLevel, String tempId) {
		switch (successLevel) {
		case 1:
			pendingNews.put(news.articleId, news);
			saveCache(context);
			break;
		case 2:
			news.level = 2;
			pendingNews.put(news.articleId, news);
			break;

		case 3:
			news.level = 3;
			// 插入到当前邻里的第一个位置
			WeldabexApp.getInstance().sessionItems.add(0, news);
			break;
		case 5:
			news.level = 5;
			pendingNews.remove(news.articleId);
			AppLog.log(TAG, "map中的推播还剩" + pendingNews.size() + "条");
			saveCache(context);

			break;

		}
	}

	/**
	 * Expects an Article under the extras key news; the cache is saved before the upload starts.
	 */
	public void handleReleaseIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		Article news = (Article) bundle.get("news");
		if (news != null) {
			saveCache(context);
			uploadNewsImages(news);

		}

	}

	/**
	 * Without network the article fails at once. Only images whose middleUrl file still exists are
	 * uploaded, so three images with one file deleted upload two. The upload task's hashCode is
	 * mapped to the article id so ImageUploadCallback can find the article.
	 */
	private void uploadNewsImages(Article news) {
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			int count = news.images.size();
			List<String> uploadImgs = new ArrayList<String>();
			long timestart = System.currentTimeMillis();
			for (int i = 0; i < count; i++) {
				String path = news.images.get(i).middleUrl; // middleUrl正确的路径
				if (new File(path).exists()) {
					uploadImgs.add(path);
				}

			}
			AppLog.log("TuiBoTools", "消耗时间:" + (System.currentTimeMillis() - timestart));
			if (uploadImgs.size() > 0) {
				UploadTask task = UploadLauncher.uploadFiles("tuibo", uploadImgs, null, uploadListener);
				taskNewsIds.put(task.hashCode(), news.articleId);

			} else {
				// 不存在原始图片的情况下
				if (StringUtils.isNullOrEmpty(news.content)) { // 如果图片和内容都为空，那么就相当于图片上传失败
					releaseNews(context, 2, news, news.articleId);

				} else {// 只有内容，没有图片的情况下

					submitNews(news, "");
				}
			}

		} else {
			releaseNews(context, 2, news, news.articleId);
		}
	}

	/**
	 * onResponse later finds the article by the number after # in the response tag, matched
	 * against this hashCode key.
	 */
	void submitNews(Article news, String imgJson) {
		Object task = ApiRequests.submitArticle(context, news.type, news.city, news.poi, news.longitude, news.latitude, news.content, imgJson, "", 0, "", this);// 待发送到服务器
		taskNewsIds.put(task.hashCode(), news.articleId);
	}

	/**
	 * Linear scan of taskNewsIds that removes the matching mapping and returns the pending
	 * article. It returns null when the id is unknown or its article is no longer in pendingNews.
	 * Returning right after the removal stops the loop from iterating over the changed map.
	 */
	Article removeNewsByTaskId(int taskId) {
		Set<Entry<Integer, String>> sets = taskNewsIds.entrySet();
		for (Entry<Integer, String> entry : sets) {
			int key = entry.getKey();
			if (key == taskId) {
				String articleId = entry.getValue();
				Article news = pendingNews.get(articleId);
				taskNewsIds.remove(taskId);
				return news;
			}
		}
		return null;
	}

	/**
	 * Items are added at index 0, so the newest insertion comes first: inserting A, B, C gives C,
	 * B, A. With the flag set, every stored article is itself changed to level 2.
	 */
	public List<Article> getNewsList(boolean isPendingNewsStatus) {
		List<Article> listNews = new ArrayList<Article>();
		for (Entry<String, Article> entry : pendingNews.entrySet()) {
			Article newsItem = entry.getValue();
			if (isPendingNewsStatus) {
				newsItem.level = 2;
			}
			listNews.add(0, newsItem);
		}
		return listNews;
	}

	public void saveCache(Context context) {

		if (context != null) {
			File cacheFile = (File) CacheManager.getInstance().getCachePath(context, "tuibocache/", true, cacheFilePath);
			WeldabexApp.getInstance().saveObject(pendingNews, cacheFile);
		}

	}

	/**
	 * A null load keeps the current map and returns an empty list. Otherwise pendingNews is
	 * replaced and its articles come back newest first, all set to level 2.
	 */
	public List<Article> loadCache(Context context) {
		File cacheFile = (File) CacheManager.getInstance().getCachePath(context, "tuibocache/", true, cacheFilePath);
		List<Article> mRemainTweets = new ArrayList<Article>();
		LinkedHashMap<String, Article> remainTweets = (LinkedHashMap<String, Article>) WeldabexApp.getInstance().loadObject(cacheFile);
		if (remainTweets != null) {
			this.pendingNews = remainTweets;
			mRemainTweets = getNewsList(true);
		}
		return mRemainTweets;
	}

	private ServiceCallback uploadListener = new ImageUploadCallback(this);

	/**
	 * A missing file is first created empty, then whatever loadObject reads from it is returned.
	 */
	public ArrayList<NewCommentNotice> getCommentNotices(Context context) {
		File file = new File(context.getCacheDir() + "/" + ServerKeyUtil.getHostKey() + "commentNotice.dat");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (ArrayList<NewCommentNotice>) WeldabexApp.getInstance().loadObject(file);
	}

	public void saveCommentNotices(Context context, ArrayList<NewCommentNotice> addNotices) {
		File file = new File(context.getCacheDir() + "/" + ServerKeyUtil.getHostKey() + "commentNotice.dat");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		WeldabexApp.getInstance().saveObject(addNotices, file);
	}

	@Override
	public void onRequestCancelled(String tag, String json) {

	}

	@Override
	public void onResponse(String tag, String json, ErrorInfo errorInfo) {

		// The tag has the form action#taskId, so mapi/tuibo/add.html#123 gives the action
		// mapi/tuibo/add.html and task id 123.
		int idx = tag.indexOf("#");
		String content = tag.substring(idx + 1, tag.length());
		String action = tag.substring(0, idx);

		Article news = removeNewsByTaskId(NumberUtil.parseInt(content));

		// Only the add action is acted on; any other action just drops its task mapping.
		if (news != null) {

			if (errorInfo.code == 0) {
				try {
					if ("mapi/tuibo/add.html".equals(action)) {
						JSONObject jsonObject = new JSONObject(json);
						String articleId = jsonObject.getString("article_id");
						if (StringUtils.isNotBlank(articleId)) {
							news.articleId = articleId;
							// The pending entry is removed by extraText rather than by the new
							// server id, and extraText is also sent as temp_id in the broadcast.
							pendingNews.remove(news.extraText);

							AppLog.log(TAG, "map中还有" + pendingNews.size() + "条数据");

							// Level 3 is set here too, so it holds even if releaseNews below
							// returns early because a limit is active.
							news.level = 3;
							this.saveCache(context);
							releaseNews(context, 3, news, news.extraText);

							NewsDbService.getInstance().insertOrUpdateNews(news);
							// 删除图片缓存记录
							new Thread(new DeleteImageLogTask(this, news)).start();
							this.saveCache(context);

							AppLog.log(TAG, "推播发布成功");

							EventReporter.getInstance().reportUmengEvent(context, "Tuibo_publish_Suc");
						} else {
							// A blank article_id means posting is blocked. The article is marked
							// failed first; then the expire time is stored as limitReleaseTime,
							// and until that time releaseNews shows the unlock dialog instead of
							// releasing.
							long expireTime = 0;
							// Without expire_time, 0 is stored, which the check in releaseNews
							// never finds ahead of now.
							if (jsonObject.has("expire_time")) {
								expireTime = jsonObject.getInt("expire_time");
							}
							long currentTime = DateUtil.getNowMillisAdjusted(true) / 1000;

							releaseNews(context, 2, news, news.articleId);
							CommonPreferences.getInstance().putLong(ServerKeyUtil.prependHostKey("limitReleaseTime"), expireTime);
							CustomDialogManager.showUnlockTipsDialog(context, expireTime - currentTime, false);
						}

					}
				} catch (Exception e) {
					// Any JSON parsing error marks the article with level 2.
					releaseNews(context, 2, news, news.articleId);
				}
			} else if ("mapi/tuibo/add.html".equals(action)) {

				releaseNews(context, 2, news, news.articleId);
			}
		}

	}

}
