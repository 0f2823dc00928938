/*
 * Runs emoji package downloads one at a time from a first-in, first-out queue, reports progress
 * and results as BroadcastManager file events, and keeps per-download status maps that getProgress
 * reads. enqueue adds a task and starts it when the manager is idle. startNext launches the head
 * task through DownloadLauncher with a DownloadCallback. markFailed, markCanceled and
 * markSucceeded each end in removeTask, which drops the task and its status map and calls
 * startNext again. The head of the queue is the running task, so cancelDownload handles index 0
 * differently. A fetched file is handed to UnpackTask on a new thread.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.os.Handler;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.ResultListener;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.download.DownloadLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoDownloadManager {
  static String TAG = "TLDownloaderEmoUtil";

  /**
   * One queued download. Every callback checks cancelled, so a cancelled head task ignores any
   * results that arrive late.
   */
  protected class DownloadTask implements Serializable {
    private static final long serialVersionUID = 4545797556555856374L;

    public String url;
    public String localPath;
    public int emoId;
    public ChargeEmoModel emoItem = null;

    public boolean cancelled = false;
  }

  /**
   * Callback for one launch. Each method returns at once if its task has been cancelled.
   */
  private class DownloadCallback implements ResultListener {
    private String url = null;
    private DownloadTask task = null;
    private BroadcastManager statusStore = null;

    public DownloadCallback(DownloadTask task, String url) {
      this.url = url;
      this.task = task;
      // Built from the manager's context and used here only to send progress events.
      this.statusStore = BroadcastManager.getInstance(context);
    }

    @Override
    public void onError(String filePath, ErrorInfo error) {
      if (task.cancelled)
        return;
      // A null or empty path together with an error object counts as a failure. Any other call,
      // including one with a non-empty path, hands the path to downloadInBackground for unpacking.
      if (StringUtils.isNullOrEmpty(filePath) && error != null) {
        markFailed(url, task);
      } else {
        EmoDownloadManager.this.downloadInBackground(url, filePath, task);
      }
    }

    @Override
    public void onMessage(String path) {
      if (task.cancelled)
        return;
      // onMessage is treated as a failure whatever path it receives.
      markFailed(url, task);
    }

    @Override
    public void onCode(int progress) {
      if (task.cancelled)
        return;
      AppLog.log(TAG, "下载地址：" + url + "的下载进度：" + progress + "%");
      // Writes the shared state field, so an enqueue made during the download sees a non-idle
      // state and does not start a second download.
      state = STATUS_PROGRESS;
      // The update goes to the first status map, which is taken as the running download's. With no
      // maps there is nothing to update.
      if (statusRecords == null || statusRecords.size() - 1 < 0)
        return;
      Map<String, Object> map = statusRecords.get(0);
      map.put(KEY_STATUS, state);
      map.put(KEY_PROGRESS, progress);
      map.put(KEY_URL, url);

      // The map is already changed in place; removing it and inserting it again keeps it at index
      // 0.
      statusRecords.remove(0);
      statusRecords.add(0, map);
      statusStore.sendDownloadFileEvent(url, task.emoId, progress, state);

    }

  }

  private static final String KEY_URL = "downUrl";
  private static final String KEY_STATUS = "downStatu";
  private static final String KEY_PROGRESS = "downProgress";
  private static final String KEY_EMO_ID = "downEmoId";

  /**
   * PROGRESS, SUCCESS and FAILED are public because TLDownEmoLinearLayout compares the broadcast
   * status with them.
   */
  private static final int STATUS_IDLE = 1;
  public static final int STATUS_PROGRESS = 3;
  public static final int STATUS_SUCCESS = 4;
  private static final int STATUS_RUNNING = 2;
  private static final int STATUS_PAUSED = 5;
  public static final int STATUS_FAILED = 6;

  /**
   * Created on the first getInstance call; the context from that call is kept for all later calls.
   */
  private static EmoDownloadManager instance = null;
  /**
   * Index 0 is the task being downloaded; later entries wait their turn.
   */
  private List<DownloadTask> downloadQueue = new ArrayList<DownloadTask>();
  /**
   * One map per started task, holding url, emo id, status and progress. getProgress reads these
   * maps and onCode updates them.
   */
  private List<Map<String, Object>> statusRecords = new ArrayList<Map<String, Object>>();

  /**
   * Url of the launch in flight. startNext does not launch again when the head task's url equals
   * it.
   */
  private String currentUrl = null;
  private int state = STATUS_IDLE;
  Context context = null;

  /**
   * Handler bound to the application's main looper, constructed with the manager itself.
   */
  Handler handler = new UnpackResultHandler(this, WeldabexApp.getInstance().getMainLooper());

  private EmoDownloadManager(Context context) {
    this.context = context;
  }

  /**
   * Later context arguments are ignored once the instance exists.
   */
  public static EmoDownloadManager getInstance(Context context) {
    if (instance == null) {
      instance = new EmoDownloadManager(context);
    }

    return instance;
  }

  /**
   * Blank urls and emo ids already queued are dropped, so calling enqueue(u, 7, ...) twice adds
   * one task. A download starts at once only when state is idle; otherwise the task waits until
   * removeTask calls startNext.
   */
  public void enqueue(String url, int emoId, ChargeEmoModel emoItem, String localPath) {
    if (StringUtils.isNullOrEmpty(url) ||
        downloadQueue == null || isQueued(emoId))
      return;
    DownloadTask task = new DownloadTask();
    task.url = url;
    task.emoId = emoId;
    task.localPath = localPath;
    task.emoItem = emoItem;
    downloadQueue.add(task);
    if (state == STATUS_IDLE) {
      startNext();
    }
  }

  public static boolean isCancelling = false;

  /**
   * Only the first task with the id is touched, and a waiting task is simply removed. The head
   * task is running, so it is flagged cancelled to silence its callbacks. currentUrl is cleared so
   * the next launch is not skipped, and markCanceled broadcasts a cancel event, removes the task
   * and starts the next one.
   */
  public void cancelDownload(int emoId) {
    for (int n = 0; n < downloadQueue.size(); n++) {
      DownloadTask task = downloadQueue.get(n);
      if (task.emoId == emoId) {
        if (n == 0) {
          isCancelling = true;
          task.cancelled = true;
          currentUrl = null;
          markCanceled(downloadQueue.get(0).url, downloadQueue.get(0), "cancel_down");
        } else {
          downloadQueue.remove(n);
        }
        break;
      }
    }
  }

  /**
   * Launches at most one download, because the loop stops at the first non-blank url. For that
   * task it appends a fresh status map with progress 0, then starts the task unless its url equals
   * currentUrl. An empty queue sets the manager back to idle, so the next enqueue starts its task
   * directly.
   */
  private void startNext() {
    if (downloadQueue != null && downloadQueue.size() > 0) {
      state = STATUS_RUNNING;
      for (DownloadTask task : downloadQueue) {
        String url = task.url;
        int emoId = task.emoId;
        // Blank urls are skipped without a status map.
        if (!StringUtils.isNotBlank(url)) {
          continue;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_STATUS, state);
        map.put(KEY_PROGRESS, 0);
        map.put(KEY_URL, url);
        map.put(KEY_EMO_ID, emoId);
        statusRecords.add(map);
        // When the url matches the launch already in flight, no second launch is made.
        if (currentUrl == null || !currentUrl.equals(url)) {
          currentUrl = url;
          DownloadLauncher.createDownloadFromUrl(url, new DownloadCallback(task, url));
          break;
        } else {
          break;
        }
      }

      return;
    }
    state = STATUS_IDLE;
  }

  public boolean isQueued(int emoId) {
    if (downloadQueue != null) {
      for (DownloadTask task : downloadQueue) {
        if (task.emoId == emoId) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the progress from the first status map with this emo id, or -1 if there is none. For
   * example, a record with emoId 7 and progress 40 gives getProgress(7) = 40 and getProgress(8) =
   * -1.
   */
  public int getProgress(int emoId) {
    int progress = -1;
    if (statusRecords != null) {
      for (int k = 0; k < statusRecords.size(); k++) {
        Map<String, Object> map = statusRecords.get(k);
        if (map != null) {
          if (map.get(KEY_EMO_ID) != null && ((Integer) map.get(KEY_EMO_ID)).intValue() == emoId) {
            progress = (Integer) map.get(KEY_PROGRESS);
            break;
          }
        }
      }
    }
    return progress;
  }

  /**
   * A queued task and a status map are removed only when both the emo id and the url match, and
   * only the first match of each. startNext is always called afterwards, so the queue moves on
   * after a failure, a cancel or a success.
   */
  private void removeTask(DownloadTask task) {
    for (int n = 0; n < downloadQueue.size(); n++) {
      DownloadTask tk = downloadQueue.get(n);
      if (tk.emoId == task.emoId) {
        if (tk.url.compareTo(task.url) == 0) {
          downloadQueue.remove(n);
          break;
        }
      }
    }
    for (int n = 0; n < statusRecords.size(); n++) {
      Map<String, Object> map = statusRecords.get(n);
      if (map != null && map.get(KEY_EMO_ID) != null && map.get(KEY_URL) != null
          && ((Integer) map.get(KEY_EMO_ID)).intValue() == task.emoId) {
        if (map.get(KEY_URL).toString().compareTo(task.url) == 0) {
          statusRecords.remove(n);
          break;
        }
      }
    }
    startNext();
  }

  /**
   * Sends progress 0 with STATUS_FAILED. markCanceled sends the same status plus a cancel marker,
   * which TLDownEmoLinearLayout uses to tell the two cases apart.
   */
  final void markFailed(String url, DownloadTask task) {
    state = STATUS_FAILED;
    BroadcastManager.getInstance(context).sendDownloadFileEvent(url, task.emoId, 0, state);
    removeTask(task);
  }

  private void markCanceled(String url, DownloadTask task, String cancel) {
    state = STATUS_FAILED;
    BroadcastManager.getInstance(context).sendDownloadFileEventCancel(url, task.emoId, 0, state,cancel);
    removeTask(task);
  }

  /**
   * Broadcasts 100 percent with STATUS_SUCCESS before the task is removed.
   */
  final void markSucceeded(String url, DownloadTask task) {
    state = STATUS_SUCCESS;
    BroadcastManager.getInstance(context).sendDownloadFileEvent(url, task.emoId, 100, state);
    removeTask(task);
  }

  /**
   * Unpacking runs on a new thread, and UnpackTask receives the manager, the file path, the task
   * and the url.
   */
  private void downloadInBackground(String url, String localPath, DownloadTask task) {
    Thread thread = new Thread(new UnpackTask(this, localPath, task, url));
    thread.start();
  }
}
