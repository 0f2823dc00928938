/*
 * Runs a long-lived Android service that owns app-wide background work. onCreate registers a
 * global broadcast receiver, sets up a LocationHelper with a listener, and starts a Timer that
 * runs HeartbeatTask at once and then every twenty minutes. reportLocation saves the latest
 * "lat,lon,address" string in CommonPreferences and sends the coordinates through ApiRequests.
 * Bound clients get the service instance through LocalBinder and can then call startLogin.
 * onDestroy cancels the receiver, the timer and location updates, then calls the static cleanup,
 * which persists queued tasks and stranger users.
 */
package com.weldabex.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.common.global.TLGlobalBroadcastReceiver;
import com.weldabex.common.global.TaskQueue;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StrangerUsersUtils;
import com.weldabex.utils.text.ApiRequests;

import java.util.Timer;

public class WeldabexChatService extends Service {
    private final static String TAG = "WeldabexChatService";
    private Context context;
    private TLGlobalBroadcastReceiver broadcastReceiver = null;
    
    /**
     * Supplies location updates to pushListener; onDestroy stops it.
     */
    LocationHelper pushManager = null;
    
    private Timer locationTimer = null;
    /**
     * This is 1000 × 60 × 20 = 1,200,000 ms, which is 20 minutes between heartbeat runs.
     */
    private final int reportIntervalMs = 1000 * 60 * 20;

    
    /**
     * Binding clients cast the returned IBinder to this class to reach the running service
     * directly.
     */
    public class LocalBinder extends Binder {
        public WeldabexChatService getService() {
            return WeldabexChatService.this;
        }
    }
    
    @Override
    public IBinder onBind(Intent arg0) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        AppLog.log(TAG, "service oncreate!!!!!!!!!!!!");
        
        // 初始化全局BroadcastReceiver
        broadcastReceiver = new TLGlobalBroadcastReceiver(this);
        // Registered first so that onDestroy has a matching unregister.
        broadcastReceiver.register();
        
        // The helper receives the application context, which outlives this service.
        context = getApplicationContext();
        pushManager = new LocationHelper();
        pushManager.init(context);
        pushManager.setLocationCallback(pushListener);
        
        Intent localIntent = new Intent("com.baidu.android.pushservice.action.PUSH_SERVICE");
        // pushManager was assigned just above, so the heartbeat timer starts on every creation.
        if (pushManager != null) {
            startTimer();
        }
        
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it kills it. The intent
        // passed to onStartCommand is not used.
        return START_STICKY;
    }

    public void startLogin() {
        AppLog.log(TAG, "开始登录·········");
        
        // Opens the socket connection; callers reach this through LocalBinder.
        SocketEventHelper.startConnection();
    }
    
    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        AppLog.log(TAG, "onDestroy");
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
            broadcastReceiver = null;
        }
        // Cancelling discards the scheduled heartbeat so HeartbeatTask stops running after
        // destruction.
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
        
        if (pushManager!=null)
            pushManager.stopLocation();
        // Runs after the receiver, timer and location updates have been stopped, and before
        // super.onDestroy.
        cleanup();
        super.onDestroy();
    }

    
    /**
     * Static, so it can be called without a service instance.
     */
    public static void cleanup() {
        
        TaskQueue.saveTasks();
        
        // Expired users are pruned before saving, so they are not written out.
        StrangerUsersUtils.getInstance().removeExpiredUsers();
        StrangerUsersUtils.saveUsers();
        
    }
    
    /**
     * Field initializers run before onCreate, so this listener exists when setLocationCallback is
     * called; it receives this service as its argument.
     */
    private LocationHelper.LocationCallback pushListener = new ChatServicePositionListener(this);

    private void startTimer() {
        // Cancelling any earlier timer keeps a single heartbeat schedule running.
        if (locationTimer != null) {
            try {
                locationTimer.cancel();
            } catch (Exception ex) {
                // ignore
            }
            locationTimer = null;
        }
        locationTimer = new Timer();
        // A delay of 0 makes the first heartbeat run immediately; later runs follow every
        // reportIntervalMs.
        locationTimer.schedule(new HeartbeatTask(this), 0, reportIntervalMs);
    }

    final void reportLocation(double latitude, double longitude,
            String translatedAddress) {
        // For latitude 31.2, longitude 121.5 and address "A", the stored string is "31.2,121.5,A"
        // under the host-prefixed key.
        CommonPreferences.getInstance().putString(
                ServerKeyUtil.prependHostKey(CommonPreferences.LATITUDE_AND_LONGITUDE_KEY),
                latitude + "," + longitude + "," + translatedAddress);
        // saveCoordinate takes longitude before latitude, which is the reverse of the stored
        // string's order.
        ApiRequests.saveCoordinate(context,
                String.valueOf(longitude),
                String.valueOf(latitude),
                "", "", translatedAddress,
                null);
    }
}
