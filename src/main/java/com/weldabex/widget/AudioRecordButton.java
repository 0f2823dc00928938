/*
 * A push-to-talk button that records AMR audio while pressed and hands the finished file and its
 * length in seconds to a RecordListener. A press shows a dialog and starts a MediaRecorder, plus a
 * sampling thread that picks the dialog's volume icon. Dragging out of range switches the dialog
 * to a release-to-cancel hint, and lifting the finger either finishes or cancels the recording.
 * Finishing rejects recordings under two seconds of wall time, or whose file duration reads as
 * zero or over sixty seconds. Phone calls, onPause and onStart stop any recording, and release
 * unregisters the call listener and frees the recorder.
 */
package com.weldabex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.lele.VoiceLogic;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.VoicePlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.util.Calendar;
import java.util.Locale;

public class AudioRecordButton extends Button {
	private static final String TAG = "AudioRecordButton";
	
	private MediaRecorder recorder = null;
	private String savePath = null;
	private String normalText = null;
	private int normalBackground = 0;
	private int normalTextColor = 0;
	private String recordingText = null;
	private int recordingBackground = 0;
	private int recordingTextColor = 0;

	private static final int MIN_DURATION_MS = 2000;
	private static final int MAX_DURATION_SEC = 60;

	TextView hintView = null;
	private ImageView garbageView = null;
	/**
	 * Static, so all instances share it; it points at the image found by the most recent
	 * initDialog, which is where VolumeHandler draws.
	 */
	private static ImageView volumeImage = null;
	/**
	 * Indexed 0 to 5 by the level the sampling thread sends as msg.what.
	 */
	private static int[] volumeIcons = { R.drawable.icon_micro,
			R.drawable.icon_micro1, R.drawable.icon_micro2,
			R.drawable.icon_micro3, R.drawable.icon_micro4,
			R.drawable.icon_micro5 };
	private RoundView progressView = null;

	private String currentFile = null;
	private long startTime = 0;
	private AmplitudeThread recordThread = null;
	private RecordListener recordListener = null;

	/**
	 * Created in init with the no-argument Handler constructor, so it runs on the thread that
	 * built the button and lets the sampling thread change the image through messages.
	 */
	protected class VolumeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			volumeImage.setImageResource(volumeIcons[msg.what]);
		}
	}
	private Handler volumeHandler = null;

	private Dialog recordDialog = null;

	private boolean inCancelArea = false;
	boolean ignoreTouch = false;
	private int viewWidth = -1;
	private int viewHeight = -1;
	private float downX;
	private float downY;

	private LayoutInflater inflater = null;
	private PhoneCallListener phoneListener = null;
	private TelephonyManager telephonyManager = null;
	
	private boolean active = true;

	private Context context;
	
	public AudioRecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 设置录音文件路径
	 * 
	 * @param path
	 */
	public void setSavePath(String path) {
		savePath = path;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public interface RecordListener {
		/**
		 * 录音成功结束
		 * 
		 * @param filePath
		 * @param duration 长度(秒)
		 */
		public void onRecordFinished(String filePath, int duration);
	}

	private class PhoneCallListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: /* 空闲状态，没有通话没有响铃 */
				AppLog.log(TAG, "空闲状态，没有通话没有响铃");
				break;
			case TelephonyManager.CALL_STATE_RINGING: /* 响铃状态，关闭录音功能 */
			case TelephonyManager.CALL_STATE_OFFHOOK: /* 通话状态，关闭录音功能 */
				AppLog.log(TAG,
						state == TelephonyManager.CALL_STATE_RINGING ? "响铃状态"
								: "通话状态");
				// A ringing or active call stops a recording in progress and deletes its file; a
				// finished one's file stays. The listener is not notified.
				stopRecording(recorder != null);
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}

	private void init() {
		if (phoneListener == null) {
			phoneListener = new PhoneCallListener();
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		// Stays registered until release switches it to LISTEN_NONE.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Must be set before initDialog below, which inflates the dialog layout with it.
		inflater = LayoutInflater.from(getContext());
		VoicePlayer.init(getContext());
		VoicePlayer.init(getContext());

		volumeHandler = new VolumeHandler();
		initDialog();
	}

	/**
	 * 设置回调监听器
	 * 
	 * @param listener
	 */
	public void setRecordListener(RecordListener listener) {
		recordListener = listener;
	}

	/**
	 * 设置普通状态样式
	 * 
	 * @param text
	 * @param backgroundResId
	 * @param textColor
	 */
	public void setNormalStyle(String text, int backgroundResId, int textColor) {
		normalText = text;
		normalBackground = backgroundResId;
		normalTextColor = textColor;
	}

	/**
	 * 改成录音状态样式
	 * 
	 * @param text
	 * @param backgroundResId
	 * @param textColor
	 */
	public void setRecordingStyle(String text, int backgroundResId,
			int textColor) {
		recordingText = text;
		recordingBackground = backgroundResId;
		recordingTextColor = textColor;
	}

	private class AmplitudeThread extends Thread {
		private volatile boolean running = true;
		private static final int AMPLITUDE_DIVISOR = 600;

		public void stopSampling() {
			running = false;
		}

		@Override
		public void run() {
			// Every 200 ms the recorder's peak amplitude since the previous read is scaled to an
			// icon level from 0 to 5. Nothing is sent while the scaled value is 1 or less.
			while (running) {
				// sleep 200ms
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
				// Read once into a local, so a concurrent releaseRecorder that nulls the field
				// cannot cause a null dereference between the check and the call.
				MediaRecorder current = recorder;
				if (!active || current == null || !running) {
					break;
				}
				int vol;
				try {
					vol = current.getMaxAmplitude() / AMPLITUDE_DIVISOR;
				} catch (RuntimeException e) {
					break;
				}
				if (vol > 1) {
					// Worked examples: a peak of 3000 gives vol 5, 20·log10(5) ≈ 13.98, truncated
					// to 13, which is level 3. A peak of 6000 gives vol 10, 20, level 5. The 32767
					// maximum gives vol 54, 34, index 8, which the default case clamps to 5.
					int ratio = (int) (20 * Math.log10(vol));
					int index = ratio / 4;
					switch (index) {
					case 0:
						volumeHandler.sendEmptyMessage(0);
						break;
					case 1:
						volumeHandler.sendEmptyMessage(1);
						break;
					case 2:
						volumeHandler.sendEmptyMessage(2);
						break;
					case 3:
						volumeHandler.sendEmptyMessage(3);
						break;
					case 4:
						volumeHandler.sendEmptyMessage(4);
						break;
					case 5:
						volumeHandler.sendEmptyMessage(5);
						break;
					default:
						volumeHandler.sendEmptyMessage(5);
					}
				}
			}
		}
	};

	/**
	 * 释放资源
	 */
	public void release() {
		// Undoes the call-state registration made in init.
		if(telephonyManager != null && phoneListener != null){
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		telephonyManager = null;
		phoneListener = null;
		inflater = null;
		
		if (recorder != null) {
			recorder.release();
		}
		recorder = null;
	}

	/**
	 * Leaves the button unchanged unless setRecordingStyle was given non-blank text;
	 * applyNormalStyle follows the same rule.
	 */
	final void applyRecordingStyle() {
		// 录音状态样式
		if (StringUtils.isNotBlank(recordingText)) {
			setText(recordingText);
			setBackgroundResource(recordingBackground);
			setTextColor(recordingTextColor);
		}
	}

	final void applyNormalStyle() {
		// 普通状态样式
		if (StringUtils.isNotBlank(normalText)) {
			setText(normalText);
			setBackgroundResource(normalBackground);
			setTextColor(normalTextColor);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// A press marks chat busy, stops voice playback, shows the dialog and starts a new file.
		// It also records the touch origin and the view size that updateCancelState measures
		// against.
		case MotionEvent.ACTION_DOWN:
			// ACTION_UP and ACTION_CANCEL clear the busy flag.
			ChatLogic.getInstance().setBusy(true);
			VoiceLogic.stopAllPlayback();
			// 录音状态样式
			applyRecordingStyle();
			beginRecording();
			downX = event.getX();
			downY = event.getY();
			viewWidth = this.getMeasuredWidth();
			viewHeight = this.getMeasuredHeight();
			ignoreTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!ignoreTouch)
				updateCancelState(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// 普通状态样式
			applyNormalStyle();
			if (ignoreTouch) {
			} else if (!inCancelArea) {
				// 录音正常结束
				releaseRecorder();
				finishRecording();
			} else {
				// 取消录音
				cancelRecording(true);
			}
			ignoreTouch = false;
			ChatLogic.getInstance().setBusy(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture always discards the file, wherever the finger was.
			cancelRecording(true);
			ChatLogic.getInstance().setBusy(false);
			// 普通状态样式
			applyNormalStyle();
			break;
		}
		// Always true, so the button keeps receiving the MOVE and UP events of a gesture it
		// started.
		return true;
	}

	/**
	 * Both lifecycle calls stop any recording, keep its file and restart voice capture.
	 */
	public void onPause() {
			active = false;
			AppLog.log(TAG, "界面暂停onPause");
			cancelRecording(false);
	}

	public void onStart() {
		active = true;
		AppLog.log(TAG, "界面开始onStart");
		cancelRecording(false);
	}

	/**
	 * Cancels when the finger strays sideways by more than the view's width, or moves more than
	 * its height while above the view's top edge. With a height of 100 and a press at y 50, moving
	 * to y -60 gives dY 110 and cancels, but moving down to y 200 never does.
	 */
	private boolean updateCancelState(float curX, float curY) {
		float dX = Math.abs(curX - downX);
		float dY = Math.abs(curY - downY);
		if (dX > viewWidth || (dY > viewHeight && curY < 0)) {
			// 超出范围认为用户移动手指到放弃状态
			showReleaseHint();
			inCancelArea = true; // true == cancel
		} else {
			// 回到转换状态
			showSlideHint();
			inCancelArea = false;
		}
		return inCancelArea;
	}

	private void showDialog() {
		// 实例化前都先判断下是否已经存在，避免堆积
		if (recordDialog == null) {
			initDialog();
		}
		recordDialog.show();
	}

	/**
	 * showDialog must run first: when the previous dialog was cleared, it rebuilds the dialog and
	 * its views, including progressView, which startRecording then uses.
	 */
	private void beginRecording() {
		showDialog();
		startRecording();
	}

	private void initDialog() {
		// Each call builds a new dialog and reassigns the shared volume image, hint, trash icon
		// and progress view to its views.
		recordDialog = new Dialog(getContext(), R.style.audioRecordDialogStyle);
		View view = inflater.inflate(R.layout.recording_layout, null);
		volumeImage = (ImageView) view.findViewById(R.id.ivRecordIng);
		hintView = (TextView) view.findViewById(R.id.tvMessage);
		garbageView = (ImageView) view.findViewById(R.id.ivRelsase);

		progressView = (RoundView) view.findViewById(R.id.myRoundView);
		recordDialog.setContentView(view);
		recordDialog.setOnDismissListener(dismissListener);
		recordDialog.getWindow().getAttributes().gravity = Gravity.CENTER; // 居中显示
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * init calls initDialog.
	 */
	private DialogInterface.OnDismissListener dismissListener = new RecorderDismissListener(
			this);

	private void showSlideHint() {

		// The dialog is null only after a stop or finish has cleared it; in that case sliding back
		// starts a fresh recording instead of updating the hint.
		if (recordDialog != null) {
			if (!recordDialog.isShowing()) {
				recordDialog.show();
			}
			volumeImage.setVisibility(View.VISIBLE);
			garbageView.setVisibility(View.GONE);
			hintView.setText(getContext().getResources().getString(R.string.move_up_to_cancel));
		} else {
			// 从垃圾桶状态滑回来时要恢复按下前状态
			beginRecording();
		}
	}

	private void showReleaseHint() {
		if (recordDialog != null) {
			if (!recordDialog.isShowing()) {
				recordDialog.show();
			}
			garbageView.setImageResource(R.drawable.icon_garabage);
			garbageView.setVisibility(View.VISIBLE);
			volumeImage.setVisibility(View.GONE);
			hintView.setText(getContext().getResources().getString(R.string.relsase_to_cancel));
		}
	}

	private void dismissDialog() {
		if (recordDialog != null) {
			if (recordDialog.isShowing()) {
				recordDialog.dismiss();
			}
			recordDialog = null;
		}
	}

	final void finishRecording() {
		// 开始处理录音音频文件
		boolean failed = false;
		dismissDialog();
		int duration = 0;
		// The two-second minimum is wall time since startRecording. A recording that passes it can
		// still fail below if its file duration reads as zero.
		if (System.currentTimeMillis() - startTime < MIN_DURATION_MS) {
			ToastUtils.showToast(context, getContext().getResources().getString(R.string.message_too_short));
			FileUtils.deleteRecursively(currentFile);
			failed = true;
			startTime = 0;
		} else {
			duration = getRecordDuration(currentFile);
			// 录音短了
			if (duration <= 0) {
				failed = true;
				ToastUtils.showToast(context, "录音失败，请确认是否开启录音权限！", ToastUtils.DURATION_SHORT);
				FileUtils.deleteRecursively(currentFile);
			}
		}

		// Voice capture restarts whether or not the recording was kept; only kept recordings reach
		// the listener.
		VoiceLogic.startVoiceCapture();

		if (!failed && recordListener != null) {
			recordListener.onRecordFinished(currentFile, duration);
		}
	}

	/**
	 * Returns whole seconds read with a throwaway MediaPlayer. It returns 0 when the descriptor is
	 * null, preparing fails, or the length is over 60 s or under 1 s. Integer division truncates
	 * before Math.round, so 2900 ms gives 2 and 999 ms gives 0.
	 */
	private int getRecordDuration(String filePath) {

		int duration = 0;
		MediaPlayer tmpPlayer = null;
		FileDescriptor fd = VoicePlayer.getInstance().getFileDescriptor(filePath);

		if (fd != null) {
			tmpPlayer = new MediaPlayer();
			try {
				tmpPlayer.reset();
				tmpPlayer.setDataSource(fd);
				tmpPlayer.prepare();

				tmpPlayer.start();
				tmpPlayer.pause();

				int totalDuration = tmpPlayer.getDuration();
				duration = Math.round(totalDuration / 1000);
				AppLog.log(TAG, totalDuration + "/ 1000 = "
						+ (totalDuration / 1000) + "格式化后：" + duration);
			} catch (Exception e) {
				AppLog.log(TAG, "getDuration Exception is " + e);
				duration = 0;
			} finally {
				// An IllegalStateException from stop is ignored so that release still runs.
				try {
					tmpPlayer.stop();
				} catch (IllegalStateException e) {
				}
				tmpPlayer.release();

				if (duration > MAX_DURATION_SEC || duration <= 0) {
					duration = 0;
				}
			}
		}
		return duration;
	}

	/**
	 * Shared by the call listener and every cancel path. It tears down the recorder, sampling
	 * thread and progress view, drops the dialog, and deletes the file only when asked.
	 */
	private void stopRecording(boolean deleteFile) {
		releaseRecorder();
		if (recordDialog != null) {
			if (recordDialog.isShowing()) {
				recordDialog.dismiss();
			}
			recordDialog = null;
		}
		if (deleteFile) {
			FileUtils.deleteRecursively(currentFile);
		}
	}

	private void cancelRecording(boolean deleteFile) {
		stopRecording(deleteFile);
		VoiceLogic.startVoiceCapture();
	}

	private void startRecording() {
		// The name comes from the current local time in 12-hour form, so two presses within the
		// same second reuse one name. savePath is joined without a separator and must already end
		// with one.
		@SuppressWarnings("deprecation")
		String fileName = "audio_" + new DateFormat().format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".amr"
				+ ".cache";
		currentFile = new File(savePath + fileName).getAbsolutePath();

		progressView.startAnimation(MAX_DURATION_SEC);
		progressView.setOnStateListener(progressListener);
		startTime = System.currentTimeMillis();

		boolean failed = false;
		try {
			if (recorder == null) {
				recorder = new MediaRecorder();
			}
			// Reset, then configured in the order MediaRecorder requires: source, output format,
			// encoding settings, encoder, output file, then prepare and start. The audio is 8000
			// Hz mono AMR-NB.
			recorder.reset();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncodingBitRate(5);
			recorder.setAudioChannels(1);
			recorder.setAudioSamplingRate(8000);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(currentFile);
			recorder.setOnErrorListener(new RecorderErrorListener(this));
			recorder.setOnInfoListener(new RecorderInfoListener(this));
			recorder.prepare();
			recorder.start();

		} catch (RuntimeException e) {
			AppLog.log(TAG, "startRecording failed！ " + e);
			e.printStackTrace();
			failed = true;
		} catch (Exception e) {
			AppLog.log(TAG, "startRecording failed！ " + e);
			e.printStackTrace();
			failed = true;
		}

		// The sampling thread starts only if the recorder started. active is set first because the
		// thread exits on its first pass while active is false.
		if (!failed) {
			active = true;
			recordThread = new AmplitudeThread();
			recordThread.start();
		}
	}

	final void releaseRecorder() {
		// Clearing active first makes the sampling thread exit even if it is between reads.
		active = false;
		if (recorder != null) {
			// stop throws when almost nothing was recorded; the exception is swallowed and the
			// field is still cleared, so the next press builds a new recorder.
			try {
				recorder.stop();
				recorder.reset();
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder = null;
		}
		if (recordThread != null) {
			recordThread.stopSampling();
			recordThread = null;
		}
		if (progressView != null) {
			progressView.stopAnimation();
			// Cleared here and rebuilt by the next initDialog.
			progressView = null;
		}
	}

	private RoundView.OnStateListener progressListener = new TimeOverListener(
			this);

}
