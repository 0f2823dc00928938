/*
 * A button-and-progress-bar view for one paid emoji package. Clicks move the item through the
 * free, add, downloading and use states. In the add state a click requests the package url through
 * ApiRequests, and onResponse passes that url to EmoDownloadManager. The manager's
 * download_file_event broadcasts reach DownloadReceiver, which applies only those whose emo id
 * matches this row's button and bar tags. Changes are reported to an optional DownStatusListener,
 * and releaseReceiver removes the receivers this row registers.
 */
package com.weldabex.module.emoface.chargeemo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.NetworkTask;

public class TLDownEmoLinearLayout extends LinearLayout implements View.OnClickListener,LoginCallback{

	
	/**
	 * Package-visible so DownloadResetRunnable can update the button and the bar directly.
	 */
	Button statusButton = null;//状态按钮
	ProgressBar progressBar = null;//进度条
	
	/**
	 * Set through setEmoItem. onClick returns early while it is null.
	 */
	ChargeEmoModel emoItem = null;
	
	Context context = null;
	
	/**
	 * Together with tagSuffix, forms the tags a broadcast must match. An event for emo id 12 is
	 * applied only if the button tag equals tagPrefix + 12 and the bar tag equals tagSuffix + 12;
	 * with prefix btn, that is btn12.
	 */
	private String tagPrefix = null;
	private String tagSuffix = null;
	
	/**
	 * Holds the last package-url request started by a click.
	 */
	private NetworkTask downloadRequest = null;
	
	private DownloadReceiver downloadReceiver = null;
	
	private ExitDownReceiver exitDown = null;
	
	
	private DownStatusListener statusListener = null;
	
	@SuppressLint("NewApi")
	public TLDownEmoLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Both receivers are registered on the constructing context for every instance.
		// releaseReceiver and the exit broadcast both remove both receivers.
		downloadReceiver = new DownloadReceiver();
		downloadReceiver.register();
		exitDown = new ExitDownReceiver();
		exitDown.register();
		initView(context);
	}
	public TLDownEmoLinearLayout(Context context) {
		this(context, null, 0);

	}

	public TLDownEmoLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	
	/**
	 * Inflates the button-and-bar layout, adds it to this view, and makes this view the button's
	 * click listener.
	 */
	private void initView(Context context)
	{
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_down_btn_pb_item, null);
		statusButton = (Button) v.findViewById(R.id.btnStatu);
		progressBar = (ProgressBar) v.findViewById(R.id.pbDownload);
		statusButton.setOnClickListener(this);
		this.addView(v);
	}
	
	public void setTagPrefix(String tag)
	{
		tagPrefix = tag;
	}
	
	public void setTagSuffix(String tag)
	{
		tagSuffix = tag;
	}
	
	
	/**
	 * DownloadReceiver compares this tag, so it has to follow the item shown for broadcasts to
	 * reach the right row.
	 */
	public void setStatusTag(String tag)
	{
		if(statusButton != null )
		{
			statusButton.setTag(tag);
		}
	}
	
	public void setProgressTag(String tag)
	{
		if(progressBar != null)
		{
			progressBar.setTag(tag);
		}
	}
	
	public void setEmoItem(ChargeEmoModel item)
	{
		emoItem = item;
	}
	
	public Button getStatusButton()
	{
		return statusButton;
	}

	public ProgressBar getProgressBar()
	{
		return progressBar;
	}
	
	
	@Override
	public void onResponse(String action, String url, ErrorInfo errorInfo) {
		// Only the package-download action goes on; a non-zero code shows the failure. A blank url
		// leaves the row as it is.
		if ("mapi/emoji/packageDown".equals(action)) {
			if (errorInfo.code == 0) {
				String ul = url;
				if (StringUtils.isNotBlank(ul)) {
					// The emo id, encoded by EmoLogic, becomes the task's localPath.
					String emoPackageName = EmoLogic.encodeEmoName(emoItem.emoId + "");

					if(statusListener != null)
					{
						statusListener.onTextChanged("");
					}
					// enqueue ignores emo ids that are already queued, so a repeated response adds
					// no second task.
					EmoDownloadManager.getInstance(context).enqueue(ul, emoItem.emoId, emoItem, emoPackageName);
				}
			} else {
				showDownloadFailed();
			}
		}
	}
	
	/**
	 * A cancelled url request is shown as a failed download.
	 */
	@Override
	public void onRequestCancelled(String action, String url) {
		showDownloadFailed();
	}

	/**
	 * 显示下载失败的界面
	 */
	private void showDownloadFailed()
	{
		if(statusListener != null)
		{
			statusListener.onTextChanged("");
		}
		EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_FREE, emoItem.emoId);
		String warnFail = ResourcesUtil.getString2(context, R.string.update_downloadfail);
		ToastUtils.showToast(context, warnFail, ToastUtils.DURATION_SHORT);
		Handler handler = new Handler();
		handler.postDelayed(new DownloadResetRunnable(this), 500);
	}
	
	/**
	 * Unlike showDownloadFailed, this resets the model and the button at once.
	 */
	private void showCancelDownload()
	{
		if(statusListener != null)
		{
			statusListener.onTextChanged("");
		}
		EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_FREE, emoItem.emoId);
		emoItem.setActionState(EmoLogic.STATE_FREE);
		EmoLogic.updateButtonState(EmoLogic.STATE_FREE,context,statusButton,progressBar);
		String warnFail = ResourcesUtil.getString2(context, R.string.cancel_download_emo);
		ToastUtils.showToast(context, warnFail, ToastUtils.DURATION_SHORT);
	}

	@Override
	public void onClick(View v) {
		//清楚文本提示
		if(statusListener != null)
		{
			statusListener.onTextChanged("");
		}
		
		// The click cycle is free to add (no request), add to downloading (the url request
		// starts), downloading to use (only the model changes), and use stays use. Each listener
		// call passes the state before the change. Tapping a free item twice sets add, then
		// downloading, and sends the request.
		switch (v.getId()) {
		case R.id.btnStatu:
			if (emoItem == null)
				return;
			if (emoItem.getActionState() == EmoLogic.STATE_FREE) {
				emoItem.setActionState(EmoLogic.STATE_ADD);
				EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_ADD, emoItem.emoId);
				if(statusListener != null)
				{
					statusListener.onStatusChanged(EmoLogic.STATE_FREE, statusButton, progressBar, emoItem);
				}
			} else if (emoItem.getActionState() == EmoLogic.STATE_ADD) {
				emoItem.setActionState(EmoLogic.STATE_DOWNLOADING);
				EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_DOWNLOADING, emoItem.emoId);

				if(statusListener != null)
				{
					statusListener.onStatusChanged(EmoLogic.STATE_ADD, statusButton, progressBar, emoItem);
				}
				// The reply arrives through onResponse or onRequestCancelled on this object.
				downloadRequest = (NetworkTask) ApiRequests.downloadEmojiPackage(context, 2, emoItem.emoId, this);

			} else if (emoItem.getActionState() == EmoLogic.STATE_DOWNLOADING) {
				// The model becomes use here with no button update, and the listener receives
				// STATE_DOWNLOADING.
				emoItem.setActionState(EmoLogic.STATE_USE);
				if(statusListener != null)
				{
					statusListener.onStatusChanged(EmoLogic.STATE_DOWNLOADING, statusButton, progressBar, emoItem);
				}
				
			}else if (emoItem.getActionState() == EmoLogic.STATE_USE)
			{
				if(statusListener != null)
				{
					statusListener.onStatusChanged(EmoLogic.STATE_USE, statusButton, progressBar, emoItem);
				}
			}

			break;
		}
	}
	
	
	/**
	 * Listens for the exit-download action, then unregisters both receivers of this row.
	 */
	private class ExitDownReceiver extends BroadcastReceiver
	{
		/**
		 * If registering throws, it unregisters and tries once more; a second failure is ignored.
		 */
		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.weldabex.module.exit_download_file_event");
			try {
				context.registerReceiver(this, filter);
			} catch (Exception e) {
				this.unregister();
				try {
					context.registerReceiver(this, filter);
				} catch (Exception e2) {
				}
			}
		}

		/**
		 * Android throws IllegalArgumentException when a receiver that is not registered is
		 * unregistered. Swallowing it lets this be called repeatedly.
		 */
		public void unregister() {
			try {
				context.unregisterReceiver(this);
			} catch (Exception e) {
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.weldabex.module.exit_download_file_event")) {
				if(downloadReceiver != null)
				{
					downloadReceiver.unregister();
				}
				this.unregister();
			}
		}
		
	}
	
	
	/**
	 * Either receiver may already be unregistered after the exit broadcast; unregister tolerates
	 * that.
	 */
	public void releaseReceiver()
	{
		if(downloadReceiver != null)
		{
			downloadReceiver.unregister();
		}
		if(exitDown != null)
		{
			exitDown.unregister();
		}
	}


	private class DownloadReceiver extends BroadcastReceiver {

		/**
		 * Uses the same single retry as ExitDownReceiver.register.
		 */
		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.weldabex.module.download_file_event");
			try {
				context.registerReceiver(this, filter);
			} catch (Exception e) {
				this.unregister();
				try {
					context.registerReceiver(this, filter);
				} catch (Exception e2) {
				}
			}
		}

		public void unregister() {
			try {
				context.unregisterReceiver(this);
			} catch (Exception e) {
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.weldabex.module.download_file_event")) {
				Bundle b = intent.getExtras();
				if (b != null) {
					String url = b.getString("url");
					// A missing emoId gives -1 and a missing url is blank; either one makes the
					// event ignored.
					int emoId = b.getInt("emoId", -1);
					int progress = -1;
					int status = b.getInt("downStatu", -1);
					String cancelDown = b.getString("cancel");
					if (StringUtils.isNotBlank(url) && emoId >= 0) {
						if (status == EmoDownloadManager.STATUS_FAILED) {
							// toString() on the tags requires setStatusTag and setProgressTag to
							// have run before events arrive.
							String status_btn_tag = statusButton.getTag().toString();
							String progress_tag = progressBar.getTag().toString();

							if(status_btn_tag.compareTo(tagPrefix + emoId) == 0 && progress_tag.compareTo(tagSuffix + emoId) == 0)
							{
								// cancelDownload in EmoDownloadManager sends this cancel_down
								// marker, which turns a failed status into the cancel message.
								if (cancelDown != null && cancelDown.equals("cancel_down")) 
								{
									showCancelDownload();
									return;
								}
								showDownloadFailed();
							}
							
						}else if(status == EmoDownloadManager.STATUS_SUCCESS){
							String status_btn_tag = statusButton.getTag().toString();
							String progress_tag = progressBar.getTag().toString();
							if(status_btn_tag.compareTo(tagPrefix + emoId)==0 && progress_tag.compareTo(tagSuffix + emoId) == 0)
							{
								// Success moves the row straight to use and tells the listener
								// that the previous state was downloading.
								emoItem.setActionState(EmoLogic.STATE_USE);
								EmoLogic.updateButtonState(EmoLogic.STATE_USE, context, statusButton, progressBar);
								
								if(statusListener != null)
								{
									statusListener.onTextChanged("");
									statusListener.onStatusChanged(EmoLogic.STATE_DOWNLOADING, statusButton, progressBar, emoItem);
								}
							}
						}else if(status == EmoDownloadManager.STATUS_PROGRESS){
							String status_btn_tag = statusButton.getTag().toString();
							String progress_tag = progressBar.getTag().toString();
							// Progress comes from the process extra and defaults to 0. The button
							// is hidden while the bar shows the progress.
							progress = b.getInt("process", 0);
							if(status_btn_tag.compareTo(tagPrefix + emoId)==0 && progress_tag.compareTo(tagSuffix + emoId) == 0)
							{
								statusButton.setVisibility(View.GONE);
								progressBar.setVisibility(View.VISIBLE);
								progressBar.setProgress(progress);
							}
							
						}
						
					}
				}
			}
		}
	}
	
	public void setStatusListener(DownStatusListener listener)
	{
		statusListener = listener;
	}
	
	/**
	 * onStatusChanged receives the state the row had before the click or event.
	 */
	public static interface DownStatusListener
	{
		//文本更改，如果有时候不需要提示文本
		public void onTextChanged(String remarkText);
		//状态改变
		public void onStatusChanged(int newStatus,Button statusBtn,ProgressBar progressBar,ChargeEmoModel emoItem);
	}
	
	
	
}
