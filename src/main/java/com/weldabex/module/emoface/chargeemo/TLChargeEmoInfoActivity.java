/*
 * Shows one emoticon package passed in the intent, fills a draggable grid with its faces, and
 * moves one status button between the add, downloading and use states. Faces come from the shared
 * TLChargeEmoActivity.emoCache first, then from a local emotion XML, then from a server request.
 * Tapping the button in the add state requests a download address, and the reply is queued in
 * EmoDownloadManager. download_file_event broadcasts whose emoId matches the button and progress
 * tags then update the progress or change the state. Every state change here updates the static
 * EmoLogic.currentState together with the button, and initViews must run before initData because
 * initData reads what initViews sets.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.XmlManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.emoface.TLEmoGridView;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FastClickFilter;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.NetworkTask;
import com.weldabex.widget.MyDragScrollView;
import com.weldabex.widget.ToolbarTitleController;

/**
 * 专辑详情
 * 
 */
public class TLChargeEmoInfoActivity extends ParentActivity implements View.OnClickListener,
        LoginCallback {

    Context context = null;
    private static final String TAG = "TLChargeEmoInfoActivity";

    ChargeEmoModel emoModel = null;// 传入的表情模型
    MyDragScrollView scrollView = null;

    Button statusButton = null;// 状态按钮
    ProgressBar progressBar = null;
    TLEmoGridView gridView = null;
    ImageView cancelImage = null;
    ChargeEmoDetailAdapter adapter = null;

    // 缓存KEY
    private String cacheKey = "";

    // 视图状态
    private static final int VIEW_MODE_NORMAL = 0;
    private static final int VIEW_MODE_EDIT = 1;
    private static final int VIEW_MODE_PREVIEW = 2;
    /**
     * Starts as the intent's url extra when that is not blank, and is replaced by the address in a
     * packageDown reply.
     */
    private String url = null;// 下载地址

    /**
     * Tags built from these prefixes, such as "btnTag7" and "proTag7" for emoId 7, let
     * onResumeBroadcast act only on events for the package shown here.
     */
    private static final String BTN_TAG_PREFIX = "btnTag";
    private static final String PRO_TAG_PREFIX = "proTag";

    NetworkTask downloadTask = null;
    Handler uiHandler = new InfoActivityHandler(this, WeldabexApp.getInstance().getMainLooper());

    @Override
    protected void initViews() {
        // initData and setUpToolbarTitles read the context, emoModel and cacheKey set here.
        context = this;
        // 获取传入的表情模型
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            emoModel = (ChargeEmoModel) bundle.get("ChargeEmoModel");
            String strUrl = bundle.getString("url");
            if (StringUtils.isNotBlank(strUrl)) {
                url = strUrl;
            }
        }
        // The intent must carry a ChargeEmoModel extra, because emoModel.emoId is read here with
        // no null check. The cache key encodes the id as a string, so id 7 becomes
        // encodeEmoName("7"); the grid prefix, the XML lookup and the download queue all use it.
        cacheKey = EmoLogic.encodeEmoName("" + emoModel.emoId);
        AppLog.log(TAG, "传入Url：" + url + "，传入的表情id：" + emoModel.emoId);
    }

    /**
     * 初始化页面
     */
    @Override
    protected void initData() {
        setContentView(R.layout.charge_emo_info);
        scrollView = (MyDragScrollView) findViewById(R.id.svEmoScrollView);
        TextView title = (TextView) findViewById(R.id.tvTitle);// 名称
        TextView author = (TextView) findViewById(R.id.tvAuthor);// 作者
        statusButton = (Button) findViewById(R.id.btnStatu);// 状态
        progressBar = (ProgressBar) findViewById(R.id.pbDownload);// 进度
        cancelImage = (ImageView) findViewById(R.id.ivCancelDown);// 中断
        gridView = (TLEmoGridView) findViewById(R.id.gvEmoGridView);// 表情

        statusButton.setTag(BTN_TAG_PREFIX + emoModel.emoId);
        progressBar.setTag(PRO_TAG_PREFIX + emoModel.emoId);

        // 初始化GridView
        gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        gridView.setPrefix(cacheKey);// 设置缓存Key的前缀
        gridView.setEmoType(emoModel.emoId);// 设置表情类型
        gridView.setDisplayMode(1);
        gridView.setDragEnabled(true);// 可以拖拽
        gridView.setNumColumns(4);
        gridView.setVibrateEnabled(false);

        // 设置花费显示
        String costUnit2 = getIntent().getStringExtra("costUnit");
        // The costUnit extra becomes the grid's text format and may be null.
        gridView.setTextFormat(costUnit2);
        // The adapter starts with no items; loadFaces fills it.
        adapter = new ChargeEmoDetailAdapter(context, null, emoModel.emoId, cacheKey);
        gridView.setAdapter(adapter);

        // 名称
        title.setText(String.format(ResourcesUtil.getString2(context, R.string.emoTitle),
                emoModel.name));
        // 作者
        author.setText(String.format(ResourcesUtil.getString2(context, R.string.emoAuthor),
                emoModel.nick));

        // 注册监听
        statusButton.setOnClickListener(this);
        cancelImage.setOnClickListener(this);

        // 设置Button值
        EmoLogic.setCurrentState(EmoLogic.STATE_ADD);
        // The button starts in the add state and is then overridden: if UserEmoQueue holds the id
        // it becomes use. Otherwise, if EmoDownloadManager has the id queued, it becomes
        // downloading with the stored progress, unless that progress is -1. Otherwise the model's
        // own state decides.
        EmoLogic.updateButtonState(EmoLogic.STATE_ADD, context, statusButton, progressBar);
        // 如果用户队列中存在这个表情id
        if (UserEmoQueue.getInstance().contains(emoModel.emoId)) {
            EmoLogic.setCurrentState(EmoLogic.STATE_USE);
            EmoLogic.updateButtonState(EmoLogic.STATE_USE, context, statusButton, progressBar);
        } else {
            if (EmoDownloadManager.getInstance(context).isQueued(emoModel.emoId)) {
                showCancelIcon(true);
                EmoLogic.setCurrentState(EmoLogic.STATE_DOWNLOADING);
                EmoLogic.updateButtonState(EmoLogic.STATE_DOWNLOADING, context, statusButton,
                        progressBar);
                int progress = EmoDownloadManager.getInstance(context).getProgress(emoModel.emoId);
                if (progress != -1) {
                    progressBar.setProgress(progress);
                }
            } else {
                // Free and add both show as add, and downloading also shows the cancel icon; any
                // other state is applied unchanged and the cancel icon is left as it is.
                int actionState = emoModel.getActionState();
                switch (actionState) {
                case EmoLogic.STATE_FREE:
                case EmoLogic.STATE_ADD:
                    actionState = EmoLogic.STATE_ADD;
                    showCancelIcon(false);
                    break;
                case EmoLogic.STATE_DOWNLOADING:
                    showCancelIcon(true);
                    actionState = EmoLogic.STATE_DOWNLOADING;
                    break;
                default:
                    break;
                }
                EmoLogic.setCurrentState(actionState);
                EmoLogic.updateButtonState(actionState, context, statusButton, progressBar);
            }
        }

        loadFaces();
    }

    // 显示或隐藏取消下载按钮
    private void showCancelIcon(boolean show) {
        if (!show) {
            cancelImage.setVisibility(View.GONE);
        } else {
            cancelImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A hit in the cache or in the XML clears the grid, refills it and scrolls back to the top. A
     * network request instead returns through onResponse as packageDetail.
     */
    private void loadFaces() {
        EmoPackage emoPckage = TLChargeEmoActivity.emoCache.get(emoModel.emoId);
        if (emoPckage != null) {
            AppLog.log(TAG, "------------cache");
            adapter.clearItems();
            adapter.addItems(emoPckage.faces);
            gridView.setSelection(0);
            scrollView.smoothScrollTo(0, 0);
        } else if (EmoLogic.hasEmotionXml(cacheKey)) {
            String path = EmoLogic.getEmotionXmlPath(cacheKey);
            // If the XML exists but does not parse into a package, the page falls back to the
            // network as it does when the file is missing.
            emoPckage = XmlManager.getInstance().loadEmotionPackets(context, path);
            if (emoPckage != null) {
                AppLog.log(TAG, "------------xml");
                // Stored under the id the parsed package reports, while the next lookup uses
                // emoModel.emoId.
                TLChargeEmoActivity.emoCache.put(emoPckage.id, emoPckage);
                adapter.clearItems();
                adapter.addItems(emoPckage.faces);
                gridView.setSelection(0);
                scrollView.smoothScrollTo(0, 0);
            } else {
                AppLog.log(TAG, "------------net");
                ApiRequests.getEmojiPackageDetail(context, emoModel.emoId, this);
            }
        } else {
            AppLog.log(TAG, "------------net");
            ApiRequests.getEmojiPackageDetail(context, emoModel.emoId, this);
        }
    }

    private void requestDownload() {
        // Requests the download address. The reply arrives in onResponse under
        // "mapi/emoji/packageDown".
        downloadTask = (NetworkTask) ApiRequests.requestByRangeAlt(context, 2, emoModel.emoId, this);
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    @Override
    protected IntentFilter getResumeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weldabex.module.download_file_event");
        return intentFilter;
    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        // Missing extras default to -1, so an event without an emoId or a status does nothing, and
        // the url must not be blank. Each status is acted on only when both view tags match the
        // event's emoId.
        if (intent.getAction().equals("com.weldabex.module.download_file_event")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String downUrl = bundle.getString("url");
                int emoId = bundle.getInt("emoId", -1);
                int downStatu = bundle.getInt("downStatu", -1);

                if (StringUtils.isNotBlank(downUrl) && emoId >= 0) {
                    // Status 6 goes through onDownloadFinished, which returns the button to add
                    // and hides the cancel icon.
                    if (downStatu == 6) {
                        String btnTag = statusButton.getTag().toString();
                        String proTag = progressBar.getTag().toString();
                        if (btnTag.compareTo(BTN_TAG_PREFIX + emoId) == 0
                                && proTag.compareTo(PRO_TAG_PREFIX + emoId) == 0) {
                            onDownloadFinished();
                        }
                    } else if (downStatu == 4) {
                        String btnTag = statusButton.getTag().toString();
                        String proTag = progressBar.getTag().toString();
                        if (btnTag.compareTo(BTN_TAG_PREFIX + emoId) == 0
                                && proTag.compareTo(PRO_TAG_PREFIX + emoId) == 0) {
                            // 设置状态样式图片为已经下载完成样式
                            EmoLogic.setCurrentState(EmoLogic.STATE_USE);
                            // Status 4 switches the button to use and hides the cancel icon.
                            EmoLogic.updateButtonState(EmoLogic.STATE_USE, context, statusButton, progressBar);

                            showCancelIcon(false);
                        }
                    } else if (downStatu == 3) {// 下载进度
                        String btnTag = statusButton.getTag().toString();
                        String proTag = progressBar.getTag().toString();
                        // Progress comes in the "process" extra and defaults to 0. The button is
                        // hidden directly here rather than through updateButtonState.
                        int progress = bundle.getInt("process", 0);
                        if (btnTag.compareTo(BTN_TAG_PREFIX + emoId) == 0
                                && proTag.compareTo(PRO_TAG_PREFIX + emoId) == 0) {

                            EmoLogic.setCurrentState(EmoLogic.STATE_DOWNLOADING);
                            statusButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);

                            showCancelIcon(true);
                            // 设置进度
                            progressBar.setProgress(progress);
                        }
                    }
                }
            }

        }
        // The base class receives every broadcast, matched or not.
        super.onResumeBroadcast(context, intent);
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController controller) {
        controller.resetTitleBar();
        controller.setToolbarVisibility(View.VISIBLE);
        controller.setLeftText(0, R.drawable.btn_back_selector, 0);// 设置返回按钮
        // The title reads emoModel, so initViews must have run first.
        controller.setTitle(emoModel.name, 0, 0);// 设置名称
    }

    @Override
    public boolean onToolbarItemSelected(int itemid) {
        switch (itemid) {
        case R.id.tv_left:// 返回
            onBackPressed();
            break;
        }
        return super.onToolbarItemSelected(itemid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnStatu:// 状态
            if (!FastClickFilter.isFastClick()) {
                // EmoLogic.currentState is static; initData, the broadcasts and these taps keep it
                // in step with this page's button. A tap in the downloading state does nothing.
                switch (EmoLogic.currentState) {

                case EmoLogic.STATE_ADD:// 未抓取
                    // The button shows downloading before the server answers. A failed or
                    // cancelled request sets it back to add through onResponse or
                    // onRequestCancelled.
                    showCancelIcon(true);
                    // 设置Button值和进度条显示
                    EmoLogic.setCurrentState(EmoLogic.STATE_DOWNLOADING);
                    EmoLogic.updateButtonState(EmoLogic.STATE_DOWNLOADING, context,
                            statusButton, progressBar);
                    // 抓取
                    requestDownload();
                    // 通知状态改变
                    EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_DOWNLOADING, emoModel.emoId);
                    break;
                case EmoLogic.STATE_USE:// 已下载
                    // Sends this package id with the value 1, then closes every page except chat
                    // and room through ViewManager.
                    BroadcastManager.getInstance(context).sendEmo(emoModel.emoId, 1);
                    ViewManager.getInstance().finishAllExceptChatAndRoom();
                    break;
                default:
                    break;
                }
            }
            break;
        case R.id.ivCancelDown:
            // This tap is not fast-click filtered, and the dialog's confirm and cancel buttons
            // share the one cancelListener.
            String confirmStr = ResourcesUtil.getString2(context, R.string.confirm);
            String title = ResourcesUtil.getString2(context, R.string.cancel_download);
            String cancelStr = ResourcesUtil.getString2(context, R.string.cancel);
            CustomDialogManager.showTwoButtonDialog(context, null , title,
                    confirmStr, cancelStr, cancelListener, cancelListener);
            break;
        }
    }

    /**
     * 取消下载确认对话框点击事件
     */
    private DialogInterface.OnClickListener cancelListener = new ConfirmDialogListener(TLChargeEmoInfoActivity.this);

    /**
     * Package-private and final, so other classes in this package can call it. It resets the
     * button to add with a free notification, the same result as onDownloadFailedState with the
     * steps in another order.
     */
    final void onDownloadFinished() {
        // 更新事件通知
        EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_FREE, emoModel.emoId);
        EmoLogic.setCurrentState(EmoLogic.STATE_ADD);
        EmoLogic.updateButtonState(EmoLogic.STATE_ADD, context, statusButton, progressBar);
        showCancelIcon(false);
    }

    final void onDownloadFailedState() {
        showCancelIcon(false);
        // 更新事件通知
        EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_FREE, emoModel.emoId);
        EmoLogic.setCurrentState(EmoLogic.STATE_ADD);
        EmoLogic.updateButtonState(EmoLogic.STATE_ADD, context, statusButton, progressBar);
    }

    /**
     * Applies the same reset as onDownloadFailedState and adds a long toast; it is used when the
     * download-address request is cancelled.
     */
    private void showDownloadFailed() {
        // 更新事件通知
        EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_FREE, emoModel.emoId);
        EmoLogic.setCurrentState(EmoLogic.STATE_ADD);
        EmoLogic.updateButtonState(EmoLogic.STATE_ADD, context, statusButton, progressBar);
        showCancelIcon(false);
        String message = ResourcesUtil.getString2(context, R.string.cancel_download_emo);
        ToastUtils.showToast(context, message, ToastUtils.DURATION_LONG);
    }

    @Override
    public void onResponse(String api, String response, ErrorInfo error) {
        // Treated as a network error only when the response is empty and error is non-null. An
        // empty response with a null error goes to the other branch, where it is ignored.
        if (StringUtils.isNullOrEmpty(response) && error != null) {// 网络请求错误
            if ("mapi/emoji/packageDown".equals(api)) {
                String msg = ResourcesUtil.getString2(context, R.string.update_downloadfail);
                ToastUtils.showToast(context, msg, ToastUtils.DURATION_SHORT);
                // new Handler() binds to the calling thread's looper, so this needs onResponse to
                // run on a looper thread; InfoLoadRunnable runs 500 ms later.
                new Handler().postDelayed(new InfoLoadRunnable(this), 500L);
            } else {
                // An error from any other api, such as packageDetail, resets the button to add.
                onDownloadFailedState();
                // 其它错误暂不处理
                if (error.code != 0) {
                }
            }
        } else {
            if ("mapi/emoji/packageDetail".equals(api)) {
                // Success needs an ErrorInfo with code 0, so a reply with a null error is dropped.
                // The package detail is handed to LoadPackageRunnable on a new thread, off the
                // caller's thread.
                if (error != null && error.code == 0) {
                    new Thread(new LoadPackageRunnable(this, response)).start();
                }
            } else if ("mapi/emoji/packageDown".equals(api)) {
                if (error != null && error.code == 0) {
                    if (StringUtils.isNotBlank(response)) {
                        // The response body itself is the download address. A blank address is
                        // ignored, and the button then stays in downloading.
                        url = response;
                        AppLog.log(TAG, "下载地址为：" + url);
                        // 将下载请求加入下载列表
                        EmoDownloadManager.getInstance(context).enqueue(response, emoModel.emoId, emoModel, cacheKey);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestCancelled(String api, String msg) {
        // A cancelled address request shows a toast, while any other cancelled request resets the
        // button without one.
        if ("mapi/emoji/packageDown".equals(api)) {
            showDownloadFailed();
        } else {
            onDownloadFailedState();
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }
    
    @Override
    public void onBackPressed() {
        // Back presses in quick succession are swallowed, including those from the toolbar button
        // via onToolbarItemSelected.
        if (!FastClickFilter.isFastClick()) {
            ViewManager.getInstance().finishActivity(this);
        }
    }
}
