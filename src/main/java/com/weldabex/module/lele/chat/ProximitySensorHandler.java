/*
 * Watches the proximity sensor while started. When something is near, it lays a translucent black
 * overlay over the screen, and when far it removes the overlay. Each reading also starts a
 * VoiceModeSwitcher thread that, in speaker mode, moves audio between speaker and earpiece. Call
 * start to register and stop to unregister and remove any overlay. The overlay views are created
 * lazily and discarded on every hide.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.utils.AppLog;

/**
 * 接近传感器处理类
 *
 */
public class ProximitySensorHandler implements SensorEventListener {

    private static final String TAG = "TLSensorEvent";

    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;

    /**
     * Package-visible so VoiceModeSwitcher can use it and fill it in when it is null.
     */
    AudioManager audioManager = null;

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    Context context = null;
    // 手机处于听筒模式，还是扬声器模式;122为扬声器模式，121为听筒模式
    int voiceMode = 122; // 默认为扬声器模式

    /**
     * Last raw sensor reading, compared against the sensor's maximum range.
     */
    protected float proximity;

    WindowManager windowManager = null;
    TextView tipView = null;
    WindowManager.LayoutParams layoutParams = null;
    /**
     * Set once an overlay add was attempted and cleared after removal; stop relies on it to decide
     * whether to hide.
     */
    private boolean windowShown = false;
    private ProximityCallback listener = null;

    public ProximitySensorHandler(Context context) {

        this.context = context;

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        sensorManager = ((SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE));
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        proximity = 0;
    }

    public void start() {
        // Reset so that a following stop only removes an overlay shown after this start.
        this.windowShown = false;
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(this, proximitySensor);
        if (windowShown) {
            hideWindow();
        }
    }

    private void showWindow() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.alpha = 0.6f;
            // Alpha 0.6 makes the black view partly see-through, and the flags are a fixed bit
            // mask.
            layoutParams.flags = 33664;
        }

        if (tipView == null) {
            tipView = new TextView(context);
            tipView.setBackgroundColor(context.getResources().getColor(R.color.black));
        }

        // A failing addView is only logged, and windowShown is still set to true afterwards.
        try {
            windowManager.addView(tipView, layoutParams);
        } catch (Exception ae) {
            ae.printStackTrace();
        }

        windowShown = true;
    }

    public void hideWindow() {
        AppLog.log(TAG, "coming removeWindow method");
        if (windowManager != null) {
            if (tipView != null) {
                try {
                    // Waits 200 ms on the calling thread before removing the overlay; for
                    // onSensorChanged that is the thread delivering sensor events.
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                try {
                    windowManager.removeView(tipView);
                } catch (Exception e) {
                    AppLog.log(TAG, "removeWindow method wm.removeView(tv) failed!" + e.toString());
                    e.printStackTrace();
                }
                // Dropping the view and the window manager makes the next showWindow build both
                // again.
                tipView = null;
                windowShown = false;
            }
            windowManager = null;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Callback for near or far changes; setListener stores the receiver.
     */
    public interface ProximityCallback {
	    /**
	     *<b>方法描述：</b> 接近传感器接近或者远离时的回调
	     */
        void onProximityChanged(boolean isProximity);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        proximity = event.values[0];
        AppLog.log(TAG, "onSensorChanged-->mProximiny is " + proximity + " msensor.getMaximumRange() is " + proximitySensor.getMaximumRange());

        boolean isFar;
        // A reading at or above the maximum range counts as far and anything smaller counts as
        // near: with a range of 5, a value of 5 is far and 0 is near.
        if (proximity >= proximitySensor.getMaximumRange()) {
            isFar = true;
            AppLog.log(TAG, "离开");
            hideWindow();
        } else {
            isFar = false;
            AppLog.log(TAG, "靠近");
            showWindow();
        }

        // Audio routing runs on a new thread for each sensor event.
        new Thread(new VoiceModeSwitcher(this, isFar)).start();
    }

    public void setListener(ProximityCallback listener) {
        this.listener = listener;
    }

}
