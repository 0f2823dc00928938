/*
 * Reads facts about the device and the app: the telephony device id, manufacturer and model, this
 * package's version name and code, and screen dimensions. It also scans installed services that
 * answer the push-service action and picks the package with the highest stored priority. Every
 * method is static and stands alone; the ones taking a Context read from it and share no state.
 */
package com.weldabex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.List;

public class DeviceInfo {
	
	private static final String LOG_TAG = "GetDeviceInfo";
	
	public static final String PUSH_SERVICE_ACTION = "com.baidu.android.pushservice.action.PUSH_SERVICE";

	// 获取设备id
	public static String getDeviceId(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Requires phone-state permission; the value comes straight from TelephonyManager.
		return tm.getDeviceId();
	}
	
	//获取设备型号 
	public static String getDeviceModel() {
		int version = Build.VERSION.SDK_INT; 
        String release = Build.VERSION.RELEASE; 
        String brand= Build.MANUFACTURER; 
        String model= Build.MODEL; 
        AppLog.log(LOG_TAG, brand + "," + model + "," + release);
        // Logs manufacturer, model and OS release, but returns only "manufacturer,model".
        return brand + "," + model;
	}
	
	public static String getAppVersionName(Context context) {
        // Stays "" when this package cannot be found.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        // Stays 0 when this package cannot be found.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @SuppressLint("NewApi")
    public static int[] getScreenSize(Context context) {
      // Returns null unless context is an Activity, because the measurement needs that activity's
      // window manager.
      if (null == context || !(context instanceof Activity)) {
        return null;
      }
      
      Activity activity = null;
      try {
        activity = (Activity) context;
      } catch (Exception e) {
      }

      if (null == activity) {
        return null;
      }

      DisplayMetrics metrics = new DisplayMetrics();
      int width;
      int height;
      // API 17 and later read the full physical display through getRealMetrics; older levels fall
      // back to getMetrics.
      if (Build.VERSION.SDK_INT >= 17) {
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
      } else {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
      }

      // 减去状态栏高度 25

      return new int[] { width, height - DensityUtil.dpToPx(activity, 25.0F) };
    }
    
    /**
     * @return 屏幕宽高
     */
    public static Point getDisplayPoint(Context context) {
    	// Reads the resource display metrics, so any Context works.
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	int w_screen = dm.widthPixels;
    	int h_screen = dm.heightPixels;
    	Point point = new Point();
    	point.x = w_screen;
    	point.y = h_screen;
    	return point;
    }
    
    public static String getHighestPriorityPushPackage(Context context) {
      AppLog.log(LOG_TAG, "PushManager.getHighPriorityPackage");
      
      Intent intent = new Intent(PUSH_SERVICE_ACTION);

      List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent,
          0);
      String highPriorityPackage = "";
      long currHigh = 0;

      String selfPackage = context.getPackageName();

      // For each exported service, reads the long "priority2" from that package's
      // "<package>.push_sync" preferences through a package context. Packages whose context cannot
      // be created are skipped.
      for (ResolveInfo resolve : services) {
        ServiceInfo service = resolve.serviceInfo;

        if (service.exported) {
          String packageName = service.packageName;

          if (service.exported) {
            Context otherContext;
            try {
              otherContext = context.createPackageContext(packageName,
                  Context.CONTEXT_IGNORE_SECURITY);
            } catch (NameNotFoundException e) {
              continue;
            }

            SharedPreferences pref = otherContext.getSharedPreferences(packageName
                + ".push_sync", Context.MODE_PRIVATE);

            long priority = pref.getLong("priority2", 0);

            // Strictly higher priority wins, and this package also wins ties. Starting from 0,
            // another package needs a priority above 0 to be picked, while this package can win at
            // 0. Returns "" when nothing qualifies.
            if (priority > currHigh || (selfPackage.equals(packageName) && priority >= currHigh)) {
              currHigh = priority;
              highPriorityPackage = packageName;
            }
            
            AppLog.log(LOG_TAG, "pkg--" + packageName + ", priority=" + priority);
          }
        }
      }
      return highPriorityPackage;
    }

}
