/*
 * Runs a barcode scanning screen: it checks for a camera, opens it through CameraManager2 once the
 * preview surface exists, animates a scan line over the framing rectangle and reports decoded
 * results to a static ResultCallback after a beep and vibration. The camera opens on every
 * onResume, at once if hasSurface is set or else from surfaceCreated, and closes on every onPause,
 * so decodeThread exists only between those calls. The album button opens a gallery picker under
 * request 115. The picked image is decoded on a new thread, and the outcome returns through
 * resultHandler on the main looper into handleDecodeResult.
 */
package com.weldabex.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.DecodeHintType;
import com.weldabex.WeldabexApp;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.lele.LeleLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;
import com.weldabex.widget.ViewLineView;
import com.weldabex.widget.ViewfinderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CaptureFragment extends BaseFragment implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureFragment";
    /**
     * Applied to both channels of the beep player; MediaPlayer volumes run from 0 to 1.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds for each decoded result.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * These match the message codes 0 and 1 that ImageDecodeRunnable sends and ResultHandler
     * switches on.
     */
    private static final int DECODE_SUCCESS_FLAG = 0;
    private static final int DECODE_FAILURE_FLAG = 1;
    /**
     * Set to the latest fragment in initViews and returned by getInstance; null before any
     * initViews.
     */
    private static CaptureFragment INSTANCE = null;
    /**
     * Static, so every instance shares it and it stays until setResultCallback replaces it; when
     * null, handleDecodeResult only beeps and vibrates.
     */
    private static ResultCallback resultCallback = null;
    Context context = null;
    /**
     * Read from the hallContact extra; its uin2 becomes the uid given to the callback, and without
     * it the uid is 0.
     */
    private Contact hallContact = null;
    private DecodeThread decodeThread = null;
    /**
     * Reset to null by each initCamera and handed to a new DecodeThread in openCamera.
     */
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats = null;
    private IdleTimer inactivityTimer = null;
    private MediaPlayer mediaPlayer = null;
    private ViewfinderView viewfinderView = null;
    private ViewLineView scanLine = null;
    private FrameLayout scanTipsLayer = null;
    private ImageView scanTipsBg = null;
    private boolean playBeep = false;
    private boolean vibrate = false;
    /**
     * True from surfaceCreated until surfaceDestroyed; initCamera opens the camera at once only
     * when it is set.
     */
    private boolean hasSurface = false;
    private CameraManager2 cameraManager = null;
    private View rootView = null;
    /**
     * Used for gallery image decoding by ImageDecodeRunnable, with hints installed by
     * initDecodeHints.
     */
    com.google.zxing.MultiFormatReader barcodeReader = new com.google.zxing.MultiFormatReader();
    /** The reader's hints (initDecodeHints); the camera's decode thread takes them too. */
    final Map<DecodeHintType, Object> decodeHints = new HashMap<>();
    /**
     * Read from the openType extra. 1001 hides the album button and picks the login tip, while
     * 1002 and 1003 pick the general scan tip. It is -1 until initViews runs.
     */
    private int openType = -1;
    private View.OnClickListener rightClickListener = new ScanButtonClickListener(this);
    /**
     * Set by openCamera; when true, surfaceCreated skips the scan line and tip layout.
     */
    private boolean cameraError = false;
    private final MediaPlayer.OnCompletionListener beepListener = new LoopPlaybackListener(this);
    /**
     * Bound to the application's main looper, so messages sent from the image decoding thread are
     * handled on the UI thread.
     */
    Handler resultHandler = new ResultHandler(this, WeldabexApp.getInstance().getMainLooper());

    public static CaptureFragment getInstance() {
        return INSTANCE;
    }

    /**
     * Captures the context that initData and every later call use, registers this fragment as
     * INSTANCE, reads the extras and installs the decode hints.
     */
    @Override
    protected void initViews() {
        context = getActivity();
        INSTANCE = this;
        Intent intent = getActivity().getIntent();
        openType = LeleLogic.getIntExtraOrDefault(intent, "openType");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing extra leaves hallContact null, so handleDecodeResult passes uid 0.
                hallContact = (Contact) bundle.get("hallContact");
            }
        }
        initDecodeHints();

        // Needed for onCreateOptionsMenu to be called, which adds the album button.
        setHasOptionsMenu(true);

    }

    @Override
    protected void initData() {
        this.cameraManager = new CameraManager2(this.context);
        // Without a camera the screen shows a toast and finishes; the views and the idle timer are
        // then never assigned.
        if (!cameraManager.hasCamera()) {
            ToastUtils.showToast(this.context, ResourcesUtil.getString2(this.context, R.string.no_camera), ToastUtils.DURATION_SHORT);
            goBack();
        } else {
            FrameLayout scanCameraLayout = (FrameLayout) rootView.findViewById(R.id.frl_Camera);
            LinearLayout loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_Loading);
            viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
            scanLine = (ViewLineView) rootView.findViewById(R.id.viewline_view);
            scanTipsLayer = (FrameLayout) rootView.findViewById(R.id.fr_scanTips);
            scanTipsBg = (ImageView) rootView.findViewById(R.id.ivScanTipsbg);
            // Cleared so that the first surfaceCreated opens the camera.
            hasSurface = false;
            this.inactivityTimer = new IdleTimer(this.getActivity());
            // The loading layer shows first, the camera layout appears after 500 ms, and loading
            // hides 500 ms after that.
            loadingLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new PreviewRevealTask(this, scanCameraLayout, loadingLayout), 500L);
            scanTipsBg.setVisibility(View.GONE);
        }
    }

    /**
     * The camera opens on every resume and closes in onPause, so each visible period gets its own
     * driver session and decode thread.
     */
    @Override
    public void onResume() {
        AppLog.log(TAG, "onResume");
        super.onResume();
        initCamera();
    }

    public void initCamera() {
        SurfaceView surfaceView = (SurfaceView) this.rootView.findViewById(R.id.preview_view);
        if (surfaceView != null) {
            surfaceView.setBackgroundColor(ResourcesUtil.getColor2(this.context, R.color.transparent));
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // With a surface already in place the camera opens now; otherwise this fragment registers
        // as the holder callback and surfaceCreated opens it.
        if (this.hasSurface) {
            openCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Camera preview surfaces needed push buffers on early Android releases; newer
            // releases ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.decodeFormats = null;
        this.playBeep = true;
        // The beep plays only in normal ringer mode; silent and vibrate modes turn it off while
        // vibration stays on.
        if (((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }
        // Creates the player only once, since it lives until onDestroy releases it.
        initBeepSound();
        this.vibrate = true;
    }

    /**
     * Stops the decode thread before closing the driver and clears the field, so the next
     * openCamera creates a fresh thread.
     */
    public void closeCamera() {
        if (this.decodeThread != null) {
            this.decodeThread.quit();
            this.decodeThread = null;
        }
        this.cameraManager.closeDriver();
    }

    @Override
    public void onPause() {
        AppLog.log(TAG, "onPause");
        super.onPause();
        closeCamera();
    }

    @Override
    public void onDestroy() {
        // Without a camera initData finished the screen before making the idle timer.
        if (this.inactivityTimer != null) this.inactivityTimer.release();
        QrcodeLogic.clearContext();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Shared exit for the back button, the no-camera case and the camera error dialog; it finishes
     * the host activity through ViewManager.
     */
    final void goBack() {
        ViewManager.getInstance().finishActivity(this.getActivity());
    }


    /**
     * Any exception from openDriver sets cameraError and shows a dialog whose button leaves the
     * screen. On success a DecodeThread is created unless one already exists, and the cast
     * requires the host activity to be a CaptureActivity.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            this.cameraManager.openDriver(surfaceHolder);
            cameraError = false;
        } catch (RuntimeException e) {
            cameraError = true;
            AppLog.log(TAG, "打开摄像头失败！");
            e.printStackTrace();
        } catch (Exception e) {
            cameraError = true;
            AppLog.log(TAG, "打开摄像头失败！");
            e.printStackTrace();
        }
        if (!cameraError) {
            if (this.decodeThread == null) {
                this.decodeThread = new DecodeThread((CaptureActivity) this.getActivity(), this.decodeFormats, null);
            }
        } else {
            String msg = ResourcesUtil.getString2(this.context, R.string.noCameraPower);
            showErrorDialog(msg);
        }
    }

    /**
     * A null or empty message shows nothing; pressing the button dismisses the dialog and then
     * goes back through BackAfterDialogListener.
     */
    private void showErrorDialog(String errorMsg) {
        if (!StringUtils.isNullOrEmpty(errorMsg)) {
            String title = ResourcesUtil.getString2(this.context, R.string.alert_title_tips);
            String submit = ResourcesUtil.getString2(this.context, R.string.sure);
            CustomDialogManager.showConfirmDialog(this.context, title, submit, errorMsg,
                    new BackAfterDialogListener(this));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after hasSurface was cleared opens the camera, so a repeated
        // callback cannot open it twice.
        if (!this.hasSurface) {
            this.hasSurface = true;
            openCamera(holder);
        }
        if (cameraError) return;
        Rect frame = this.cameraManager.getFramingRect();
        if (frame != null) {
            // The scan line is 50 px wider than the framing rectangle; for example, left 100 and
            // right 600 give a 550 px line.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frame.right - frame.left + 50, FrameLayout.LayoutParams.WRAP_CONTENT);
            scanLine.setLayoutParams(layoutParams);
            int offset = frame.height() / 5;
            // The line travels from 0 down to the frame height less a fifth and 5 px; for example,
            // top 200 and bottom 700 give offset 100 and a run of 700 - 100 - 200 - 5 = 395 px.
            TranslateAnimation translateAnimation = AnimationHelper.getInstance().createTranslateAnimation(0.0F, 0.0F, 0.0F, frame.bottom - offset - frame.top - 5);
            // Each pass takes 2.5 s, and the line sweeps back and forth without end.
            translateAnimation.setDuration(2500L);
            translateAnimation.setFillAfter(true);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            scanLine.setAnimation(translateAnimation);
            scanLine.startAnimation(translateAnimation);
            TextView scanTipsText = (TextView) this.rootView.findViewById(R.id.tvScanTipsText);
            scanTipsText.setVisibility(View.VISIBLE);
            String tips = "";
            // Any other openType leaves the tip text empty.
            switch (openType) {
                case 1001:
                    tips = ResourcesUtil.getString2(this.context, R.string.msgScanQrcodeLoginTips);
                    break;
                case 1002:
                case 1003:
                    tips = ResourcesUtil.getString2(this.context, R.string.msgScanQrcodeTips);
                    break;
            }
            scanTipsText.setText(tips);
            int top = frame.bottom;
            FrameLayout.LayoutParams tipLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            int viewHeight = getResources().getDimensionPixelSize(R.dimen.fourty_eight_dp);
            int bgHeight = getResources().getDimensionPixelSize(R.dimen.six_dp);
            // The tips layer is 48 dp high and its top sits 42 dp above the frame bottom, so it
            // ends 6 dp below the frame; at density 1, a bottom of 700 gives a top of 700 + 6 - 48
            // = 658.
            int topEnd = top + bgHeight - viewHeight;
            tipLayoutParams.setMargins(0, topEnd, 0, 0);
            scanTipsLayer.setLayoutParams(tipLayoutParams);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the surface gone, the next initCamera waits for surfaceCreated instead of opening
        // at once.
        this.hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    /**
     * Returns the decode thread as the target for decode messages; null while the camera is closed
     * or failed to open.
     */
    public Handler getHandler() {
        return this.decodeThread;
    }

    public void drawViewfinder() {
        this.viewfinderView.drawViewfinder();
    }

    /**
     * Resets the idle timer made in initData, beeps and vibrates, then passes the result to the
     * static callback with the uid from hallContact, or 0 without one.
     */
    public void handleDecodeResult(com.google.zxing.Result result, Bitmap barcode) {
        AppLog.log(TAG, "result：" + result.getText() + "\r\nBarcodeFormat:" + result.getBarcodeFormat().toString());
        this.inactivityTimer.resetTimer();
        playBeepAndVibrate();
        if (resultCallback != null) {
            int uid = 0;
            if (hallContact != null) {
                uid = NumberUtil.parseInt(hallContact.getUin2());
            }
            resultCallback.onResultDecoded(context, openType, uid, result, barcode);
        }
    }


    /**
     * Runs only when the beep is enabled and no player exists yet; any failure leaves mediaPlayer
     * null, so playBeepAndVibrate skips the sound.
     */
    private void initBeepSound() {
        if (this.playBeep && mediaPlayer == null) {
            // The hardware volume keys then adjust the music stream that the beep uses.
            this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnCompletionListener(beepListener);
            try {
                AssetFileDescriptor file = this.getResources().getAssets().openFd("sound/beep.ogg");
                this.mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                this.mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Prepared synchronously here, so start() can play at once on each decode.
                this.mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                this.mediaPlayer = null;
            }
        }
    }

    /**
     * A failing start() is logged and does not stop the vibration that follows.
     */
    private void playBeepAndVibrate() {
        if (this.playBeep && this.mediaPlayer != null) {
            try {
                this.mediaPlayer.start();
            } catch (Exception e) {
                AppLog.log(TAG, "播放声音失败");
                e.printStackTrace();
            }
        }
        if (this.vibrate) {
            Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    /**
     * Static: the callback applies to every instance and persists until it is replaced.
     */
    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker that returns no intent is ignored.
        if (data != null) {
            // 115 is the gallery request sent from onToolbarItemSelected.
            if (requestCode == 115 && resultCode == Activity.RESULT_OK) {
                decodeGalleryImage(data.getExtras());
            }
        }
    }

    /**
     * Receives each decoded result; uid is 0 when no hall contact was passed, and barcode is null
     * for gallery images.
     */
    public interface ResultCallback {
        void onResultDecoded(Context context, int openType, int uid, com.google.zxing.Result result, Bitmap barcode);
    }

    /**
     * Builds one list of one-dimensional, QR and Data Matrix formats from Message2's sets and adds
     * a UTF8 character set hint. It installs both on barcodeReader, and the same map stays in
     * decodeHints.
     */
    private void initDecodeHints() {
        Map<DecodeHintType, Object> hints = decodeHints;
        Vector<com.google.zxing.BarcodeFormat> decodeFormats = null;
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.addAll(Message2.ONE_D_FORMATS);
            decodeFormats.addAll(Message2.QR_CODE_FORMATS);
            decodeFormats.addAll(Message2.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        barcodeReader.setHints(hints);
    }


    private void decodeGalleryImage(Bundle extras) {
        if (extras != null) {
            // Only the first picked entry is decoded; a missing or empty list does nothing.
            List<GPhotoPickEntry> mSelectedEntryList = (ArrayList<GPhotoPickEntry>) extras.get("result-data");
            if (mSelectedEntryList != null && mSelectedEntryList.size() > 0) {
                // The progress dialog stays up until ResultHandler dismisses it when the decode
                // outcome arrives.
                ProgressDialogHelper.show(this.context, "", false, true);
                GPhotoPickEntry entry = mSelectedEntryList.get(0);
                String path = entry.path;
                // Decoding starts 2000 ms later through ImageDecodeStarter, which moves it onto a
                // new thread.
                new Handler().postDelayed(new ImageDecodeStarter(this, path), 2000);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The login scan (1001) gets no album button; for other types, clicks on the action view
        // go through ScanButtonClickListener to onToolbarItemSelected.
        if (openType != 1001) {
            inflater.inflate(R.menu.menu_chat_right_action, menu);
            MenuItem multiChatItem = menu.findItem(R.id.action_chat_right);
            View rightMenuView = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
            TextView tvRight = (TextView) rightMenuView.findViewById(R.id.tv_right);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.PhotoAlbum);
            rightMenuView.setOnClickListener(rightClickListener);
            multiChatItem.setActionView(rightMenuView);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbarController) {
        toolbarController.setLeftText(0, R.drawable.btn_back_selector, 0);
        toolbarController.setTitle(R.string.qrcode_scanning);
    }

    /**
     * Always returns true. tv_left leaves the screen, and rl_right opens the gallery to pick one
     * photo under request 115, which onActivityResult handles.
     */
    @Override
    public boolean onToolbarItemSelected(int viewId) {
        if (viewId == R.id.tv_left)
            // 判断是点击返回
            goBack();
        else if (viewId == R.id.rl_right) {
            Intent intent = new Intent(this.context, Gallery.class);
            intent.putExtra("pick-photo-nums", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            CaptureFragment.this.startActivityForResult(intent, 115);
            getActivity().overridePendingTransition(R.anim.popup_buttom_enter, R.anim.no_anim);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the root for every later findViewById in initData, initCamera and
        // surfaceCreated.
        rootView = (inflater).inflate(R.layout.qrcode_decoder, container, false);
        return rootView;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Null until initData runs.
     */
    public CameraManager2 getCameraManager() {
        return cameraManager;
    }
}
