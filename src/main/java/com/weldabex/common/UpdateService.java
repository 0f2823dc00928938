/*
 * Checks a server for a newer app version, prompts the user, and downloads and verifies the
 * package inside an Android service. onCreate either resumes a download recorded in preferences or
 * sends a version request with this service as its callback. The reply reaches onResponse or
 * onCheckResult, which compare versions, save the URL, digest, file path and name in
 * CommonPreferences, and then open ShowDialogActivity or post a notification. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, turns "isload" codes into a
 * download or a re-shown prompt. Downloads run on their own thread through DownloadVerifier, which
 * reports its outcome to a Handler as message codes, while the static serviceType, mirrored under
 * "servicetype", records the stage until stopUpdateService resets it.
 */
package com.weldabex.common;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.weldabex.dialog.NetworkHelper;
import com.weldabex.update.CheckCallback;
import com.weldabex.update.UpdateInfo;
import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.setting.TLAboutActivity;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DeviceInfo;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both CheckCallback and LoginCallback, so one instance can be passed as the version
 * request's callback. Every reply path ends either in a prompt or in stopUpdateService.
 */
public class UpdateService extends Service implements CheckCallback,
        LoginCallback {

    private static final String TAG = "UpdateService";
    /**
     * serviceType takes these numbers in this class: 0 idle, 1 while the version request is
     * outstanding, 2 once a download offer is shown, 3 while downloading, and 4 once an install
     * offer for an existing file is shown.
     */
    private static final int STATE_READY = 1;
    private static final int STATE_CHECKED = 2;
    public static final int TYPE_IDLE = 0;
    public static final int TYPE_DOWNLOADING = 3;
    private static final int STATE_NOTIFIED = 4;
    /**
     * Static so that the static prepareDownloadFile can share it with the instance methods.
     * onCreate sets it from the cache path, and prepareDownloadFile reloads it from the
     * "updatedir" preference.
     */
    private static File downloadDir = null;
    /**
     * Points to "<name>.apk.temp" while a download is being written, and to the final "<name>.apk"
     * after the rename in downloadApk. onCreate and the check callbacks also assign it.
     */
    static File apkFile = null;
    /**
     * A static value lasts only as long as the process. The "servicetype" preference carries it
     * across restarts, which is how onCreate finds an interrupted download.
     */
    static int serviceType = 0;
    NotificationManager notificationManager;

    /**
     * Created together with notificationView in showDownloadNotification and re-posted as progress
     * changes. Both stay null until that call.
     */
    Notification notification;

    PendingIntent pendingIntent;
    private RemoteViews notificationView;
    private Intent intent;
    /**
     * Set by startDownloadThread. onCreate checks it before restarting a download, and the
     * handler's interrupt case calls interrupt on it.
     */
    private Thread downloadThread;
    /**
     * Message.what codes passed between DownloadVerifier and the handler: 0 download failed, 1
     * digest verified, 2 digest mismatch or no download folder, 3 progress carried in msg.obj, 4
     * interrupt the download thread.
     */
    private final int STATE_NONE = 1;
    private final int STATE_ZERO = 0;
    private final int STATE_TWO = 2;
    private final int STATE_ONE = 1;
    private final int STATE_TWO_ALT = 2;
    private final int STATE_THREE = 3;
    private final int STATE_FOUR = 4;
    Context context;
    /**
     * The update notification and the download notification both use id 0, so posting one replaces
     * the other.
     */
    int notificationId = 0;
    String appName;
    /**
     * Set from the "isClose" start extra. The check callbacks parse the reply and prompt only when
     * it is true; otherwise they stop the service at once.
     */
    private boolean closeAfterCheck = false;
    /**
     * Set from the "isAutoUpdate" extra. When true, prompts are limited to one per 24 hours and an
     * up-to-date result stays silent. When false, the user is prompted every time and an
     * up-to-date version is reported. It stays true when the start intent has no extras.
     */
    private boolean autoUpdate=true;
    /**
     * Copied from autoUpdate in onStartCommand. showUpdateNotification uses it to choose
     * ShowDialogActivity (true) or TLAboutActivity (false) as the tap target.
     */
    private boolean showDialog =false;
    /**
     * Name stem of the package file, produced by Md5Utils.md5 from the new version string. On a
     * resumed download it is restored from the "filename" preference.
     */
    String fileName = null;

    private UpdateReceiver receiver = null;


    /**
     * Handles "com.weldabex.module.update" broadcasts by switching on the integer extra "isload";
     * a missing bundle counts as 0. Code 0 and any unknown value start a download. Codes 1 and 3
     * show toasts. Code 2 re-shows the download offer and code 4 re-shows the install offer, both
     * built from fields cached by the last check.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.log("UpdateService","Broadcast OnReceive");
            Bundle bundle = intent.getExtras();
            int isload = bundle != null ? bundle.getInt("isload") : 0;
            switch (isload) {

                case 0:
                    // The stage is saved before the thread starts, so a restarted service reads 3
                    // and resumes the download in onCreate.
                    serviceType = TYPE_DOWNLOADING;
                    CommonPreferences.getInstance().putInt("servicetype",
                            serviceType);
                    // The notification has to exist first, because downloadApk and the handler
                    // write progress into notificationView and notification.
                    showDownloadNotification();
                    startDownloadThread();
                    break;
                case 1:
                    String warn = ResourcesUtil.getString2(
                            UpdateService.this.context,
                            R.string.update_checking);
                    ToastUtils.showToast(UpdateService.this.context, warn);
                    break;
                case 2:
                    // The version here comes from the preference rather than from newVersion. The
                    // prompt text combines it with a fixed message and updateDescription, the same
                    // text the check callbacks build for actionType 1.
                    String netversion = CommonPreferences.getInstance()
                            .getString("netversion", null);

                    showUpdateDialog(
                            1,
                            downloadUrl,
                            "芬洛新版本" + netversion + "发布\n"
                                    + updateDescription,currentVersion,newVersion);
                    break;
                case 3:
                    String tp = ResourcesUtil.getString2(
                            UpdateService.this.context,
                            R.string.downloading);
                    ToastUtils.showToast(UpdateService.this.context, tp,
                            ToastUtils.DURATION_SHORT);
                    break;
                case 4:
                    // actionType 2 passes the local package path instead of a download URL.
                    showUpdateDialog(2,
                            apkPath, updateDescription,currentVersion,newVersion);
                    break;

                default:
                    serviceType = TYPE_DOWNLOADING;
                    CommonPreferences.getInstance().putInt("servicetype",
                            serviceType);
                    showDownloadNotification();
                    startDownloadThread();
                    break;
            }
        }

        /**
         * Uses the enclosing service's context, the same one the receiver was registered with in
         * onCreate.
         */
        public void unregister() {
            context.unregisterReceiver(this);
        }
    }

    public UpdateService() {
    }

    @Override
    public void onCreate() {

        super.onCreate();
        closeAfterCheck = false;
        context = UpdateService.this;
        // dialogCallback is already built by its field initializer during construction.
        // Registering it here lets ShowDialogActivity report the user's choice back to this
        // service.
        ShowDialogActivity.setDialogListener(dialogCallback);
        // Resolves the cache "Download/" folder and saves it under "updatedir". The static
        // prepareDownloadFile reads it back from there because it has no instance to ask.
        String dir = (String) CacheManager.getInstance().getCachePath(context,
                "Download/", false, "");
        CommonPreferences.getInstance().putString("updatedir", dir);
        downloadDir = new File(dir);
        appName = ResourcesUtil
                .getString2(context, R.string.app_name);
        // A stored 3 means an earlier instance was downloading when it ended. Any other value
        // starts a fresh check.
        serviceType = CommonPreferences.getInstance()
                .getInt("servicetype", TYPE_IDLE);
        switch (serviceType) {
            case TYPE_DOWNLOADING:
                AppLog.log(TAG, "onCreate  +  UPDATE_STATE_DOWNLOADING");

                // Restores everything DownloadVerifier needs from what the check callback saved:
                // the URL, the file path (defaulting to the folder itself), the file name stem and
                // the expected digest.
                updateUrl = CommonPreferences.getInstance().getString("updateurl",
                        "");
                apkFile = new File(CommonPreferences.getInstance()
                        .getString(
                                "updatefilepath",
                                downloadDir
                                        .getAbsolutePath()));
                fileName = CommonPreferences.getInstance().getString(
                        "filename", "Fenlo");
                md5 = CommonPreferences.getInstance().getString("updatemd5", null);
                // In a new instance downloadThread is still null, so this branch restarts the
                // download from the beginning. prepareDownloadFile recreates the temp file empty.
                if (downloadThread == null) {
                    this.showDownloadNotification();
                    this.startDownloadThread();
                }
                // Runs only if the thread started just above has already ended. The folder is then
                // emptied and the download started again.
                if (downloadThread != null && !downloadThread.isAlive()) {
                    this.clearDownloadDir();
                    this.showDownloadNotification();
                    this.startDownloadThread();
                }
                break;
            default:
                // Passes this service as the callback for the version request. serviceType becomes
                // 1 while the request is outstanding.
                ApiRequests.getVersionInfo(this, "android",
                        this);
                serviceType = 1;
                CommonPreferences.getInstance().putInt("servicetype",
                        serviceType);
                AppLog.log(TAG, "onCreate");
                break;
        }

        notificationManager = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted up to this point.
        notificationManager.cancelAll();
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldabex.module.update");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach it. Older releases use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.log(TAG,
                "onStartCommand");
        // By the time this runs, onCreate has already issued the check. Boolean extras that are
        // absent read as false, and with no extras at all the fields keep their initial values.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                autoUpdate = bundle.getBoolean("isAutoUpdate");
                showDialog = autoUpdate;
                closeAfterCheck = bundle.getBoolean("isClose");
                AppLog.log(TAG, ""+autoUpdate);
            }
        }
        // The base class's return value decides the restart policy.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Built during construction, so it is non-null when onCreate registers it. It holds a
     * reference to this service.
     */
    ShowDialogActivity.DialogListener dialogCallback = new UpdateDialogCallback(this);

    /**
     * Cached by the check callbacks so the broadcast receiver can re-show a prompt without asking
     * the server again.
     */
    private String currentVersion = null;
    private String newVersion = null;
    private String updateDescription = null;
    private String apkPath = null;
    private String downloadUrl = null;
    /**
     * updateUrl and md5 are read by DownloadVerifier on its own thread. Both are also saved as
     * "updateurl" and "updatemd5" so a resumed download can restore them.
     */
    String updateUrl = null;
    String md5 = null;

    /**
     * Handles the JSON reply. With code 0 and closeAfterCheck true, it reads "version", "md5",
     * "url" and "description" and makes the same decisions as onCheckResult. Any other code,
     * closeAfterCheck false, or a missing key (JSONException) stops the service.
     */
    @Override
    public void onResponse(String key, String msg, ErrorInfo error) {
        AppLog.log(TAG, "update onfinishwitherror");
        switch (error.code) {
            case 0:
                if (!closeAfterCheck) {
                    this.stopUpdateService();
                } else {
                    try {
                        JSONObject jobj = new JSONObject(msg);
                        switch (error.code) {
                            case 0:
                                String netVersion = jobj.getString("version");

                                md5 = jobj.getString("md5");
                                CommonPreferences.getInstance().putString("updatemd5", md5);
                                // The file name stem is derived from the version. Each version
                                // therefore gets its own package file, and an earlier download of
                                // the same version is found by apkFile.exists() below.
                                fileName = Md5Utils.md5(netVersion);

                                String url = jobj.getString("url");
                                String cleanUrl;
                                // Line breaks are removed from the URL and the result is trimmed;
                                // for example "abc\ndef " becomes "abcdef". A URL with no newline
                                // is kept as received, without trimming.
                                if (url.contains("\n")) {
                                    cleanUrl = url.replaceAll("\n", "").trim();
                                } else {
                                    cleanUrl = url;
                                }
                                String updateDesc = jobj
                                        .getString("description");
                                String currentVerString = DeviceInfo.getAppVersionName(UpdateService.this.context);
                                currentVersion = currentVerString;
                                newVersion = netVersion;
                                updateDescription = updateDesc;
                                apkFile = new File(downloadDir + "/" + fileName
                                        + ".apk");


                                // The preferences below are written whether or not a newer version
                                // is found. A later resume or broadcast therefore always sees the
                                // latest server values.
                                boolean canUpdate = isNewerVersion(
                                        currentVerString, netVersion);
                                updateUrl = cleanUrl;
                                CommonPreferences.getInstance().putString(
                                        "updateurl", updateUrl);
                                CommonPreferences.getInstance().putString(
                                        "netversion", netVersion);
                                CommonPreferences.getInstance()
                                        .putString(
                                                "updatefilepath",
                                                apkFile.getAbsolutePath());
                                CommonPreferences.getInstance().putString(
                                        "filename", fileName);

                                downloadUrl = updateUrl;
                                apkPath = apkFile.getAbsoluteFile().toString();
                                // Decision tree: a newer version leads to a dialog when this app's
                                // task is on top, or a notification otherwise. In each case, no
                                // local file means a download offer (actionType 1, stage 2), and
                                // an existing file means an install offer (actionType 2, stage 4).
                                if (canUpdate) {
                                    boolean isShow = isOtherAppOnTop(UpdateService.this.context);
                                    if (!isShow) {
                                        if (!apkFile.exists()) {
                                            if (autoUpdate) {
                                                long time = CommonPreferences.getInstance().getLong("updatetime", 0l);
                                                // 3600 * 1000 * 24 is 86,400,000 ms, or 24 hours. A
                                                // prompt 23 hours ago gives 82,800,000, which is not
                                                // greater, so the service stops without prompting.
                                                // On the first check the stored 0 always passes.
                                                if (((System.currentTimeMillis() - time) > 3600 * 1000 * 24)) {
                                                    CommonPreferences.getInstance().putLong("updatetime", System.currentTimeMillis());
                                                    // 2 marks that a download offer is open. A later
                                                    // download start moves the stage to 3.
                                                    serviceType = 2;
                                                    CommonPreferences.getInstance().putInt("servicetype", serviceType);

                                                    String updateStr = "芬洛新版本" + netVersion
                                                            + "发布\n" + updateDesc;
                                                    showUpdateDialog(
                                                            1,
                                                            updateUrl, updateStr,
                                                            currentVerString,
                                                            netVersion);
                                                } else {
                                                    stopUpdateService();
                                                }
                                            } else {
                                                serviceType = 2;
                                                CommonPreferences.getInstance()
                                                        .putInt("servicetype", serviceType);
                                                String updateStr = "芬洛新版本" + netVersion
                                                        + "发布\n" + updateDesc;
                                                showUpdateDialog(
                                                        1,
                                                        updateUrl, updateStr,
                                                        currentVerString, netVersion);
                                            }
                                        } else {
                                            // The package for this version is already on disk, so
                                            // the offer is to install it, using the file path and
                                            // stage 4.
                                            if (autoUpdate) {
                                                long time = CommonPreferences.getInstance()
                                                        .getLong("updatetime", 0l);
                                                if (((System.currentTimeMillis() - time) > 3600 * 1000 * 24)) {
                                                    CommonPreferences.getInstance()
                                                            .putLong("updatetime", System.currentTimeMillis());
                                                    serviceType = 4;
                                                    CommonPreferences.getInstance()
                                                            .putInt("servicetype", serviceType);
                                                    showUpdateDialog(
                                                            2,
                                                            apkFile.getAbsoluteFile()
                                                                    .toString(),
                                                            updateDesc,
                                                            currentVerString, netVersion);
                                                } else {
                                                    stopUpdateService();
                                                }
                                            } else {
                                                serviceType = 4;
                                                CommonPreferences.getInstance()
                                                        .putInt("servicetype", serviceType);
                                                showUpdateDialog(
                                                        2,
                                                        apkFile.getAbsoluteFile()
                                                                .toString(),
                                                        updateDesc,
                                                        currentVerString, netVersion);
                                            }
                                        }
                                    } else {//通知栏
                                        // Another app is in front, so the same choices go to a
                                        // status-bar notification instead of a dialog.
                                        if (!apkFile.exists()) {
                                            if (autoUpdate) {
                                                long time = CommonPreferences.getInstance()
                                                        .getLong("updatetime", 0l);
                                                if (((System.currentTimeMillis() - time) > 3600 * 1000 * 24)) {
                                                    CommonPreferences.getInstance().putLong("updatetime",
                                                            System.currentTimeMillis());
                                                    serviceType = 2;
                                                    CommonPreferences.getInstance()
                                                            .putInt("servicetype", serviceType);

                                                    String updateStr = "芬洛新版本"
                                                            + netVersion + "发布\n"
                                                            + updateDesc;
                                                    showUpdateNotification(
                                                            1,
                                                            updateUrl, updateStr,
                                                            currentVerString,
                                                            netVersion);
                                                } else {
                                                    stopUpdateService();
                                                }
                                            } else {
                                                serviceType = 2;
                                                CommonPreferences.getInstance()
                                                        .putInt("servicetype", serviceType);
                                                String updateStr = "芬洛新版本" + netVersion
                                                        + "发布\n" + updateDesc;
                                                showUpdateNotification(
                                                        1,
                                                        updateUrl, updateStr,
                                                        currentVerString, netVersion);
                                            }
                                        } else {
                                            if (autoUpdate) {
                                                long time = CommonPreferences.getInstance().getLong("updatetime", 0l);
                                                if (((System.currentTimeMillis() - time) > 3600 * 1000 * 24)) {
                                                    CommonPreferences.getInstance().putLong("updatetime",
                                                            System.currentTimeMillis());
                                                    serviceType = 4;
                                                    CommonPreferences.getInstance().putInt("servicetype",
                                                            serviceType);
                                                    showUpdateNotification(
                                                            2,
                                                            apkFile.getAbsoluteFile()
                                                                    .toString(),
                                                            updateDesc,
                                                            currentVerString, netVersion);
                                                } else {
                                                    stopUpdateService();
                                                }
                                            } else {
                                                serviceType = 4;
                                                CommonPreferences.getInstance()
                                                        .putInt("servicetype", serviceType);
                                                showUpdateNotification(
                                                        2,
                                                        apkFile.getAbsoluteFile()
                                                                .toString(),
                                                        updateDesc,
                                                        currentVerString, netVersion);
                                            }
                                        }
                                    }

                                } else {
                                    // With no newer version, only a manual check (autoUpdate
                                    // false) while this app is in front reports it. It uses
                                    // actionType 3, with the current version appended to the
                                    // message.
                                    if (!autoUpdate) {
                                        boolean isShow = isOtherAppOnTop(UpdateService.this.context);
                                        if (!isShow) {
                                            showUpdateDialog(
                                                    3,
                                                    "", ResourcesUtil.getString2(
                                                            UpdateService.this.context,
                                                            R.string.have_used_newest_version)
                                                            + currentVerString,
                                                    currentVerString, netVersion);
                                        } else {
                                            this.stopUpdateService();
                                        }
                                    } else {
                                        this.stopUpdateService();
                                    }
                                }

                                break;
                            default:
                                AppLog.log(TAG, "error code is "
                                        + error.code);
                                this.stopUpdateService();
                                break;
                        }

                    } catch (JSONException e) {
                        // A malformed reply or a missing key ends the service without a prompt.
                        AppLog.log(TAG, "json error! Excention is "
                                + e);
                        this.stopUpdateService();
                    }
                }
                break;
            default:
                this.stopUpdateService();
                break;
        }

    }

    @Override
    public void onRequestCancelled(String tag, String result) {
        // A cancelled request ends the service and resets the stage to idle.
        this.stopUpdateService();
    }

    @Override
    public void onDestroy() {
        AppLog.log(TAG,
                "onDestroy");
        // The receiver exists from onCreate onward. Unregistering here keeps the registration from
        // outliving the service.
        if (receiver != null)
            receiver.unregister();
        super.onDestroy();
    }

    @Override
    public void onCheckResult(int state, UpdateInfo info) {
        // Makes the same decisions as onResponse, but reads an UpdateInfo and ignores state. When
        // closeAfterCheck is false the service stops at once.
        AppLog.log(TAG, "update onfinishwitherror");
        if (!closeAfterCheck) {
            this.stopUpdateService();
        } else {
            String netVersion = info.version;

            md5 = info.md5;
            CommonPreferences.getInstance().putString("updatemd5", md5);
            // As in onResponse, the file name is derived from the version, so apkFile.exists()
            // below detects a package already downloaded for it.
            fileName = Md5Utils.md5(netVersion);

            String url = info.url;
            String cleanUrl;
            // Newlines are stripped and the result trimmed only when the URL contains a newline.
            if (url.contains("\n")) {
                cleanUrl = url.replaceAll("\n", "").trim();
            } else {
                cleanUrl = url;
            }
            String updateDesc = info.description;
            String currentVerString = DeviceInfo.getAppVersionName(UpdateService.this.context);
            currentVersion = currentVerString;
            newVersion = netVersion;
            updateDescription = updateDesc;
            apkFile = new File(downloadDir + "/" + fileName + ".apk");


            // The version comparison runs after apkFile is set. All four preferences below are
            // written whatever the result.
            boolean canUpdate = isNewerVersion(currentVerString, netVersion);
            updateUrl = cleanUrl;
            CommonPreferences.getInstance().putString("updateurl", updateUrl);
            CommonPreferences.getInstance().putString("netversion", netVersion);
            CommonPreferences.getInstance().putString("updatefilepath",
                    apkFile.getAbsolutePath());
            CommonPreferences.getInstance().putString("filename", fileName);

            downloadUrl = updateUrl;
            apkPath = apkFile.getAbsoluteFile().toString();
            // A newer version is offered by dialog when this app is in front, or by notification
            // otherwise. Without a local file the offer is a download (actionType 1, stage 2);
            // with one it is an install (actionType 2, stage 4). Automatic checks also need 24
            // hours since the last automatic prompt.
            if (canUpdate) {
                boolean isShow = isOtherAppOnTop(UpdateService.this.context);
                if (!isShow) {
                    if (!apkFile.exists()) {
                        if (autoUpdate) {
                            long time = CommonPreferences.getInstance().getLong("updatetime", 0l);
                            // The timestamp is saved before the prompt appears, so dismissing it
                            // still suppresses automatic prompts for the next 24 hours.
                            if (((System.currentTimeMillis() - time) > 3600 * 1000 * 24)) {
                                CommonPreferences.getInstance()
                                        .putLong("updatetime", System.currentTimeMillis());
                                serviceType = 2;
                                CommonPreferences.getInstance().putInt(
                                        "servicetype", serviceType);

                                String updateStr = "芬洛新版本" + netVersion
                                        + "发布\n" + updateDesc;
                                showUpdateDialog(
                                        1,
                                        updateUrl, updateStr, currentVerString,
                                        netVersion);
                            } else {
                                stopUpdateService();
                            }
                        } else {
                            // A manual check skips the 24-hour gate and does not update
                            // "updatetime".
                            serviceType = 2;
                            CommonPreferences.getInstance().putInt(
                                    "servicetype", serviceType);
                            String updateStr = "芬洛新版本" + netVersion
                                    + "发布\n" + updateDesc;
                            showUpdateDialog(
                                    1,
                                    updateUrl, updateStr, currentVerString,
                                    netVersion);
                        }
                    } else {
                        // The package file for this version already exists, so the install offer
                        // passes its absolute path instead of the URL.
                        if (autoUpdate) {
                            long time = CommonPreferences.getInstance().getLong(
                                    "updatetime", 0l);
                            if (((System.currentTimeMillis() - time) > 3600 * 1000 * 24)) {
                                CommonPreferences.getInstance().putLong(
                                        "updatetime", System.currentTimeMillis());
                                serviceType = 4;
                                CommonPreferences.getInstance().putInt(
                                        "servicetype", serviceType);
                                showUpdateDialog(
                                        2,
                                        apkFile.getAbsoluteFile().toString(), updateDesc,
                                        currentVerString, netVersion);
                            } else {
                                stopUpdateService();
                            }
                        } else {
                            serviceType = 4;
                            CommonPreferences.getInstance().putInt(
                                    "servicetype", serviceType);
                            showUpdateDialog(
                                    2,
                                    apkFile.getAbsoluteFile().toString(), updateDesc,
                                    currentVerString, netVersion);
                        }
                    }
                } else {//通知栏
                    // The notification branch mirrors the dialog branch above, with the same
                    // stages, action types and 24-hour gate.
                    if (!apkFile.exists()) {
                        if (autoUpdate) {
                            long time = CommonPreferences.getInstance()
                                    .getLong("updatetime", 0l);
                            if (((System.currentTimeMillis() - time) > 3600 * 1000 * 24)) {
                                CommonPreferences.getInstance().putLong("updatetime",
                                        System.currentTimeMillis());
                                serviceType = 2;
                                CommonPreferences.getInstance().putInt(
                                        "servicetype", serviceType);

                                String updateStr = "芬洛新版本"
                                        + netVersion + "发布\n"
                                        + updateDesc;
                                showUpdateNotification(
                                        1,
                                        updateUrl, updateStr, currentVerString,
                                        netVersion);
                            } else {
                                stopUpdateService();
                            }
                        } else {
                            serviceType = 2;
                            CommonPreferences.getInstance().putInt(
                                    "servicetype", serviceType);
                            String updateStr = "芬洛新版本" + netVersion
                                    + "发布\n" + updateDesc;
                            showUpdateNotification(
                                    1,
                                    updateUrl, updateStr, currentVerString,
                                    netVersion);
                        }
                    } else {
                        if (autoUpdate) {
                            long time = CommonPreferences.getInstance().getLong(
                                    "updatetime", 0l);
                            if (((System.currentTimeMillis() - time) > 3600 * 1000 * 24)) {
                                CommonPreferences.getInstance().putLong("updatetime",
                                        System.currentTimeMillis());
                                serviceType = 4;
                                CommonPreferences.getInstance().putInt(
                                        "servicetype", serviceType);
                                showUpdateNotification(
                                        2,
                                        apkFile.getAbsoluteFile().toString(), updateDesc,
                                        currentVerString, netVersion);
                            } else {
                                stopUpdateService();
                            }
                        } else {
                            serviceType = 4;
                            CommonPreferences.getInstance().putInt(
                                    "servicetype", serviceType);
                            showUpdateNotification(
                                    2,
                                    apkFile.getAbsoluteFile().toString(), updateDesc,
                                    currentVerString, netVersion);
                        }
                    }
                }

            } else {
                // When the installed version is not older, only a manual check with this app in
                // front gets an answer. Every other case stops silently.
                if (!autoUpdate) {
                    boolean isShow = isOtherAppOnTop(UpdateService.this.context);
                    if (!isShow) {
                        showUpdateDialog(
                                3,
                                "", ResourcesUtil.getString2(
                                        UpdateService.this.context,
                                        R.string.have_used_newest_version)
                                        + currentVerString, currentVerString,
                                netVersion);
                    } else {
                        this.stopUpdateService();
                    }
                } else {
                    this.stopUpdateService();
                }
            }
        }
    }

    /**
     * Any check error ends the service; the message is not shown.
     */
    public void onCheckError(int error, String msg) {
        this.stopUpdateService();
    }

    /**
     * Deletes every entry in folder whose name, taken after the last '/', differs from
     * reservedFile's name, so only the newly renamed package remains. Only direct children are
     * touched, and File.delete does not remove folders that still have contents.
     */
    private void deleteOldFiles(File folder, File reservedFile) {
        String path = reservedFile.getAbsolutePath();
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String pathn = files[i].getAbsolutePath();
                    String fileNamen = pathn.substring(pathn.lastIndexOf("/") + 1);
                    if (!(fileNamen.equals(fileName))) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    // MD5 of the file as a hex string, or null if it cannot be read
    String computeMd5(File file) {
        // Reads the file in 1024-byte blocks. A directory, a nonexistent path or any read failure
        // returns null.
        String strResult = null;
        if (file.isFile()) {
            // 1. 获得文件的数据摘要对象
            MessageDigest digest;
            byte[] buffer = new byte[1024];
            int length = -1;
            try {
                digest = MessageDigest.getInstance("MD5");

                // 2. 打开文件输入流
                FileInputStream in = new FileInputStream(file);
                // 3. 读文件

                while ((length = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, length);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return strResult;
            }

            // Sign 1 makes BigInteger treat the digest as positive, and %032x pads it to 32 hex
            // digits. A digest starting with a zero byte therefore still yields a leading "00"
            // instead of a shorter string.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            strResult = String.format("%032x", bigInt);
        }
        return strResult;
    }

    /**
     * Starts ShowDialogActivity in a new task, which is needed when starting an activity from a
     * service, with "type" 4 and the given actionType. Callers pass 1 with a download URL, 2 with
     * a local path, and 3 with an empty path and message text only.
     */
    private void showUpdateDialog(int type, String urlOrPath, String content,
                                  String curVersion, String version) {
        intent = new Intent();
        intent.putExtra("curVersion", curVersion);
        intent.putExtra("version", version);
        intent.putExtra("type", 4);
        intent.putExtra("url_or_path", urlOrPath);
        intent.putExtra("actionType", type);
        intent.putExtra("content", content);
        intent.putExtra("isredown",false);
        intent.setClass(this, ShowDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }

    /**
     * Opens the same activity with the same type as showUpdateDialog, but sets isredown to true
     * and sends no version or content extras.
     */
    void showRedownloadDialog(int type,
                                      String urlOrPath) {
        intent = new Intent();
        intent.putExtra("type", 4);
        intent.putExtra("url_or_path", urlOrPath);
        intent.putExtra("actionType", type);
        intent.putExtra("isredown",true);
        intent.setClass(this, ShowDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Requests the single most recent task and compares its top activity's package with this app's
     * package. An empty list counts as this app being on top, which selects the dialog path.
     */
    private boolean isOtherAppOnTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        if (!rti.isEmpty()) {
            if (!rti.get(0).topActivity.getPackageName().equals(
                    context.getPackageName())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // Compares dotted version numbers; anything after the last '_' of the current version is ignored
    private boolean isNewerVersion(String curVersion, String newVersion) {
        // Example: current "1.2.3_beta" becomes "1.2.3", and new "1.3" is padded to "1.3.0". The
        // first parts tie at 1, then 2 < 3 gives true. Equal lists never set coverals, so equal
        // versions give false, as does a larger current part. Each part must parse as an int,
        // otherwise Integer.valueOf throws NumberFormatException to the caller.
        boolean canUpgrade = false;
        boolean coverals = false;
        if (curVersion.contains("_")) {
            curVersion = curVersion.substring(0, curVersion.lastIndexOf("_"));
        }
        String[] curs = curVersion.split("\\.");
        String[] news = newVersion.split("\\.");
        List<String> curlist = new ArrayList<String>();
        List<String> newlist = new ArrayList<String>();
        curlist.addAll(Arrays.asList(curs));
        newlist.addAll(Arrays.asList(news));
        // The shorter list is padded with "0" so both lists are the same length; for example "2.0"
        // and "2.0.0" compare as equal.
        int more = Math.abs(curlist.size() - newlist.size());
        if (more > 0) {
            if (curlist.size() > newlist.size()) {
                for (int i = 0; i < more; i++) {
                    newlist.add("0");
                }
            } else {
                for (int i = 0; i < more; i++) {
                    curlist.add("0");
                }
            }
        }
        // Stops at the first differing part. The last-index break only ends the loop when every
        // part has tied.
        for (int i = 0; i < curlist.size(); i++) {
            if (Integer.valueOf(curlist.get(i)) > Integer
                    .valueOf(newlist.get(i))) {
                canUpgrade = false;
                coverals = true;
                break;
            } else if (Integer.valueOf(curlist.get(i)) < Integer.valueOf(newlist
                    .get(i))) {
                canUpgrade = true;
                coverals = true;
                break;
            } else {
                if (i == (curlist.size() - 1)) {
                    break;
                }
            }
        }
        if (coverals) {
        } else {
            canUpgrade = false;
        }
        return canUpgrade;

    }


    /**
     * Posts an auto-cancelling notification whose tap opens the prompt. The URL or path,
     * actionType and text go into the intent, and actionType and text are also saved as
     * "actiontype" and "updatecontent".
     */
    private void showUpdateNotification(int type, String url,
                                        String updateStr, String curVersion, String version) {
        notificationManager = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        // 设置statusbar显示的icon
        notification.icon = R.drawable.app_icon;
        // 设置statusbar显示的文字信息
        notification.tickerText = appName + "更新版本已发布";

        // FLAG_AUTO_CANCEL removes the notification once it is tapped, unlike the progress
        // notification's FLAG_NO_CLEAR.
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;

		/* 设置Notification留言条的参数 */
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.auto_update_notification);
        views.setTextViewText(R.id.tvTitle, appName + "有新版本更新");
        String notificationText = "点击此处更新至" + version + "版本";
        views.setTextViewText(R.id.tvProcess, notificationText);

        notification.contentView = views;
        // 设置pendingintent

        intent = new Intent();
        intent.putExtra("curVersion", curVersion);
        intent.putExtra("version", version);
        // showDialog mirrors autoUpdate. Automatic checks open ShowDialogActivity. Manual checks
        // set "updateaboutshow" and open TLAboutActivity, whose "type" extra here is the string
        // "About" instead of the integer 4.
        if(showDialog){
            intent.putExtra("type", 4);
            intent.setClass(this, ShowDialogActivity.class);
        }else{
            CommonPreferences.getInstance().putBoolean("updateaboutshow",true);
            intent.putExtra("type", "About");
            intent.setClass(this, TLAboutActivity.class);
        }
        intent.putExtra("url_or_path", url);
        intent.putExtra("actionType", type);
        intent.putExtra("content", updateStr);
        intent.putExtra("isredown",false);

        // The action type and text are also saved, so the prompt can be rebuilt from preferences
        // after the notification is gone.
        CommonPreferences.getInstance().putInt("actiontype", type);
        CommonPreferences.getInstance().putString("updatecontent", updateStr);

        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any earlier pending
        // intent with the same code. API 31 and later require an explicit mutability flag such as
        // FLAG_IMMUTABLE.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendingIntent;
        // 把Notification传递给NotificationManager
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Receives DownloadVerifier's result messages. The fully qualified name refers to
     * com.weldabex.common.UpdateHandler, a class in this package, constructed with this service.
     */
    final Handler handler = new com.weldabex.common.UpdateHandler(this);

    /**
     * Maps message codes to actions on the service. Failure shows a toast and stops. Success and
     * mismatch store a stage and stop. Code 3 redraws the progress from an int in msg.obj, and
     * code 4 interrupts the download thread. Every branch that stops the service first cancels the
     * download notification.
     */
    private class UpdateHandler extends Handler {
        private final UpdateService service;

        UpdateHandler(UpdateService service) {
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_ZERO:
                    String tip = "";
                    tip = ResourcesUtil.getString2(service.context,
                            R.string.update_downloadfail);
                    ToastUtils.showToast(service.context, tip,
                            ToastUtils.DURATION_SHORT);
                    service.notificationManager.cancel(service.notificationId);
                    service.stopUpdateService();
                    break;
                case STATE_ONE:// download success
                    serviceType = TYPE_IDLE;
                    CommonPreferences.getInstance().putInt("servicetype",
                            serviceType);
                    service.notificationManager.cancel(service.notificationId);

                    service.stopUpdateService();
                    break;
                case STATE_TWO_ALT:
                    serviceType = STATE_TWO_ALT;
                    CommonPreferences.getInstance().putInt("servicetype",
                            serviceType);
                    // cancel download notification
                    service.notificationManager.cancel(service.notificationId);

                    service.stopUpdateService();
                    break;
                case 3:

                    // msg.obj must be a boxed Integer from 0 to 100, since the progress bar's
                    // maximum is 100.
                    int progress = (int) msg.obj;
                    service.notificationView.setTextViewText(R.id.tvProcess,
                            progress + "%");
                    service.notificationView.setProgressBar(R.id.pbDownload,
                            100, progress, false);
                    service.notificationManager.notify(service.notificationId,
                            service.notification);

                    break;

                case STATE_FOUR:
                    // downloadThread must already have been set by startDownloadThread, or this
                    // call throws NullPointerException.
                    service.downloadThread.interrupt();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Streams url into apkFile (the temp file prepared by DownloadVerifier) and returns the number
     * of bytes written. It returns 0 without connecting when the network is unavailable. On a
     * non-200 status or an exception, onDownloadFailed empties the folder, shows a toast and stops
     * the service. The inner finally shuts down the connection manager whether or not the status
     * was OK.
     */
    long downloadApk(String url, File apkFile) {
        long downloadSize = 0;
        try {
            String apkFilePath = apkFile.getAbsolutePath().toString();
            if (!NetworkHelper.getInstance(
            ).isNetworkAvailable()) {
                String tip = ResourcesUtil.getString2(this.context,
                        R.string.network_unavailable);
                ToastUtils.showToast(this.context, tip,
                        ToastUtils.DURATION_SHORT);
                downloadSize = 0;
            } else {
                HttpClient client = new DefaultHttpClient();
                try {
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    // The content length is the denominator of the progress percentage.
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    FileOutputStream fos = null;
                    try {
                    fos = new FileOutputStream(apkFilePath);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    byte[] buffer = new byte[1024];
                    int count;
                    int progress = 0;
                    int progressn = 0;

                    while ((count = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, count);
                        downloadSize += count;
                        progress = (int) ((double) downloadSize / length * 100);
                        // Redraws only when the percentage rises by at least one point. With a
                        // length of 2,000,000, after 20 blocks of 1024 bytes (20,480 bytes)
                        // progress reaches 1 and the notification updates; the next redraw waits
                        // for 2.
                        if (progress - progressn >= 1) {
                            progressn = progress;
                            notificationView.setTextViewText(R.id.tvProcess,
                                    progress + "%");
                            notificationView.setProgressBar(R.id.pbDownload,
                                    100, progress, false);
                            notificationManager.notify(notificationId,
                                    notification);
                        }
                    }
                    bos.flush();
                    bos.close();
                    fos.flush();
                    fos.close();
                    is.close();
                    bis.close();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            bis.close();
                        }
                    }
                    // The parameter apkFile is the temp file. The static field is reassigned to
                    // the final "<name>.apk", the temp file is renamed onto it, and every other
                    // file in the folder is deleted.
                    UpdateService.apkFile = new File(downloadDir + "/" + fileName + ".apk");
                    apkFile.renameTo(UpdateService.apkFile);
                    deleteOldFiles(downloadDir, UpdateService.apkFile);
                    return downloadSize;
                }
                } finally {
                    client.getConnectionManager().shutdown();
                }
                // Reached only for a non-200 status, because the success path has already returned
                // above.
                onDownloadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onDownloadFailed();
        }
        return downloadSize;
    }

    /**
     * Runs on the download thread. It prepares the temp file, downloads it, then compares the
     * server digest with the digest of the renamed file. It posts 1 on a match; 2 on a mismatch
     * (after deleting the file) or when the folder does not exist; and 0 when the download
     * returned zero bytes. Each run sends the Message on exactly one path.
     */
    private class DownloadVerifier implements Runnable {
        private final UpdateService service;
        private final Message m;

        DownloadVerifier(UpdateService service, Message m) {
            this.service = service;
            this.m = m;
        }

        @Override
        public void run() {
            if (UpdateService.downloadDir.isDirectory()) {
                String fileName = service.fileName;
                // prepareDownloadFile replaces the static apkFile with an empty temp file, which
                // is what downloadApk receives next.
                UpdateService.prepareDownloadFile(fileName);
                long fileSize = service.downloadApk(
                        service.updateUrl,
                        UpdateService.apkFile);
                // A size of 0 covers both an unavailable network and a failed request. downloadApk
                // has already reported a failed request before this point.
                if (fileSize <= 0) {
                    m.what = STATE_ZERO;
                    handler.sendMessage(m);
                    return;
                }
                    String serverMd5 = service.md5;
                    File downloadedFile = new File(
                            downloadDir + "/" + fileName + ".apk");
                    String localMd5 = service.computeMd5(downloadedFile);
                    // A null digest on either side counts as a mismatch, so a download is reported
                    // as verified only when both digests exist and are equal.
                    if (serverMd5 != null && localMd5 != null
                            && serverMd5.equals(localMd5)) {
                        m.what = STATE_ONE;
                        handler.sendMessage(m);
                    } else {
                        if (downloadedFile.exists()) {
                            downloadedFile.delete();
                        }
                        m.what = STATE_TWO_ALT;
                        handler.sendMessage(m);
                    }

            } else {
                m.what = STATE_TWO_ALT;
                handler.sendMessage(m);
            }
        }
    }

    /**
     * Each call creates a new thread with a fresh Message; downloadThread keeps only the latest
     * one.
     */
    final void startDownloadThread() {
        Message m = new Message();

        downloadThread = new Thread(new DownloadVerifier(this, m));
        downloadThread.start();
    }

    /**
     * Posts the non-clearable progress notification at 0% and keeps notification and
     * notificationView in fields for downloadApk and the handler to update. Its pending intent
     * wraps an intent with no target class.
     */
    private void showDownloadNotification() {
        notificationManager = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        // 设置statusbar显示的icon
        notification.icon = android.R.drawable.stat_sys_download;
        // 设置statusbar显示的文字信息
        notification.tickerText = appName + "下载";

        notification.when = System.currentTimeMillis();
        // FLAG_NO_CLEAR stops the user from swiping the notification away while the download runs.
        // The handler or onDownloadFailed removes it by id.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.defaults = Notification.DEFAULT_LIGHTS;

		/* 设置Notification留言条的参数 */
        notificationView = new RemoteViews(getPackageName(),
                R.layout.update_app_notification_item);
        notificationView.setTextViewText(R.id.tvTitle, appName + "正在下载");
        notificationView.setTextViewText(R.id.tvProcess, "0%");
        notificationView.setProgressBar(R.id.pbDownload, 100, 0, false);
        notification.contentView = notificationView;
        // 设置pendingintent

        intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendingIntent;
        // 把Notification传递给NotificationManager
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Called from downloadApk on the download thread. It empties the whole download folder,
     * including the partial temp file, before stopping the service.
     */
    private void onDownloadFailed() {
        clearDownloadDir();
        String tip = ResourcesUtil.getString2(context,
                R.string.update_downloadfail);
        ToastUtils.showToast(context, tip, ToastUtils.DURATION_SHORT);
        notificationManager.cancel(notificationId);
        stopUpdateService();
    }

    /**
     * Resets the stage to idle in memory and in preferences, then asks the system to stop this
     * service. Stopping leads to onDestroy, which unregisters the receiver.
     */
    final void stopUpdateService() {
        serviceType = TYPE_IDLE;
        CommonPreferences.getInstance().putInt("servicetype", serviceType);
        Intent intent = new Intent(getApplicationContext(), UpdateService.class);
        stopService(intent);
    }

    /**
     * Deletes every direct child of the download folder, unlike deleteOldFiles, which keeps one
     * file.
     */
    final void clearDownloadDir() {
        if (downloadDir.isDirectory()) {
            File[] files = downloadDir.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Static, reading its folder from the "updatedir" preference instead of instance state. When
     * external storage is mounted, it reloads downloadDir, points apkFile at
     * "<dir>/<fileName>.apk.temp" and saves that path as "updatefilepath". It then creates the
     * folder if needed and replaces any old temp file with an empty one. When storage is not
     * mounted, both static fields keep their previous values.
     */
    public static void prepareDownloadFile(String fileName) {
        String sdState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            String filePath = CommonPreferences.getInstance().getString("updatedir",
                    "");
            downloadDir = new File(filePath);
            apkFile = new File(downloadDir + "/" + fileName + ".apk" + ".temp");
            CommonPreferences.getInstance().putString("updatefilepath",
                    apkFile.getAbsolutePath());
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // An existing temp file is deleted first, so each download starts from an empty file
            // rather than appending to an old one.
            if (apkFile.exists()) {
                try {
                    apkFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


}
