/*
 * Receives location fixes and passes a fix on to the chat service's reportLocation only when it is
 * far enough from the cached position. The last position is read from CommonPreferences under the
 * host-prefixed "LatitudeAndLongitude" key. If nothing is cached, the fix is reported; otherwise
 * it is reported only at a distance of 5 or more, as measured by GeoUtils.getDistance. Location
 * errors are only logged.
 */
package com.weldabex.common;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.GeoUtils;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;

class ChatServicePositionListener implements LocationHelper.LocationCallback {

	final WeldabexChatService service;
	ChatServicePositionListener(WeldabexChatService service) {
		this.service = service;
	}
	@Override
	public void onLocationReceived(double latitude, double longitude,
			String province) {
		AppLog.log("WeldabexChatService","----20分钟获取位置服务获取GPS成功!"
	            +	"latitude：" + latitude + ",longitude：" + longitude + ",city：" + province 
	              + "------");

		boolean isSave = true;
		String LatitudeAndLongitude = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "");
        if(StringUtils.isNullOrEmpty(LatitudeAndLongitude)){
        	isSave = true;
        }
        else{
        		// The cached value is read as "latitude,longitude"; for example "30.5,114.3" gives
        		// 30.5 and 114.3.
        		String[] strs = LatitudeAndLongitude.split(",");
        		double cacheLatitude = Double.valueOf(strs[0]);
        		double cacheLongitude = Double.valueOf(strs[1]);
        		double distance = GeoUtils.getDistance(cacheLatitude, cacheLongitude, latitude, longitude);
        		// 与缓存位置的距离达到5时才上报
        		if(distance >= 5)
        		{
        		}else{
        			// Closer than 5 to the cached point, so the fix is dropped and nothing is
        			// sent.
        			isSave = false;
        		}
        }
		if (isSave) {
			service.reportLocation(latitude, longitude, province);
		}
	}

	@Override
	public void onLocationError(String result) {
		AppLog.log("WeldabexChatService","20分获取位置服务失败：失败的信息为："+result);
	}
}
