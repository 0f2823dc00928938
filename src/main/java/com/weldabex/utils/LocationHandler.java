/*
 * Turns messages from the location code into actions on the owning LocationHelper, on the thread
 * of the Looper given to the constructor. A message either requests the address for the stored
 * coordinates, shows a conversion error, or delivers the final result to the listener. Every case
 * reads the owner's gpsLatitude and gpsLongitude, so those must be set before a message is sent.
 */
package com.weldabex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.module.R;
import com.weldabex.utils.text.ApiRequests;

/** 处理定位结果 */
class LocationHandler extends Handler {

    final LocationHelper owner;

    /** 获取 地址成功 */
    final static int WHAT_LOCATION_SUCCESS = 0x0;
    /** 坐标转换失败 */
    final static int WHAT_COORD_ERROR = 0x1;
    /** 获取 地址信息的经纬度... */
    final static int WHAT_REQUEST_GEOPOINT = 0x02;

    /***
     * Constructor
     * @param looper
     */
    LocationHandler(LocationHelper locationHelper, Looper looper) {
        super(looper);
        this.owner = locationHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 请求坐标点信息
            case WHAT_REQUEST_GEOPOINT: {
                // GeoCallback is an inner class of LocationHelper, so it is created through owner.
                ApiRequests.getGpsCityFromDoubles(owner.context, owner.gpsLatitude, owner.gpsLongitude,
                        owner.new GeoCallback());
            }
            break;
            // 获取坐标转换失败。
            case WHAT_COORD_ERROR: {
                String err = ResourcesUtil.getString2(owner.context, R.string.locationGetGPSFailed);
                owner.showError(err);
            }
            break;
            // 获取定位信息成功
            case WHAT_LOCATION_SUCCESS: {
                String addr = "";
                // A missing or empty msg.obj leaves the address as an empty string.
                if (StringUtils.isNotEmpty(msg.obj)) {
                    addr = msg.obj.toString();
                }
                // With no listener set, the result is dropped.
                if (owner.listener != null) {
                    owner.listener.onLocationReceived(owner.gpsLatitude, owner.gpsLongitude, addr);
                }
            }
            break;
        }

    }

}
