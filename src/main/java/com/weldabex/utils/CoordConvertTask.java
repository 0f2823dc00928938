/*
 * Converts one longitude/latitude pair through a remote coordinate-conversion service and derives
 * a corrected position from the reply for the owning LocationHelper. run() builds the request URL,
 * fetches it with LocationHelper.fetchUrl, decodes the Base64 x and y fields, and stores the
 * rounded result in the owner's gpsLatitude and gpsLongitude. It then either posts
 * WHAT_REQUEST_GEOPOINT to the owner's handler or calls resolveAddress, depending on
 * geoRequestPending. An empty reply or JSON that cannot be parsed posts WHAT_COORD_ERROR instead.
 */
package com.weldabex.utils;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class CoordConvertTask implements Runnable {
    final LocationHelper owner; final double longitude; final double latitude;

    CoordConvertTask(LocationHelper locationHelper, double longitude, double latitude) {
        this.owner = locationHelper;this.longitude = longitude;this.latitude = latitude;
    }

    @Override
    public void run() {
        // The setting weldabex.map.host ("host:port") points the conversion service at this machine.
        String urlFormat = "http://" + System.getProperty("weldabex.map.host", "api.map.baidu.com")
                + "/ag/coord/convert?from=0&to=4&x=%1$s&y=%2$s";
        // %1$s takes the longitude and %2$s the latitude, so the argument order decides which
        // value lands in x and which in y.
        String urlStr = String.format(urlFormat, String.valueOf(longitude), String.valueOf(latitude));
        String content = LocationHelper.fetchUrl(urlStr);
        if (StringUtils.isNullOrEmpty(content)) {
            owner.handler.sendEmptyMessage(LocationHandler.WHAT_COORD_ERROR);
        } else {
            try {
                JSONObject json = new JSONObject(content);
                AppLog.log("TLBDLocation", json.toString());
                // getInt and getString throw JSONException when a key is missing, which lands in
                // the catch below and reports WHAT_COORD_ERROR.
                int error = json.getInt("error");
                if (error == 0) {
                    String baiduLon = json.getString("x");// 获取百度的经度
                    String baiduLat = json.getString("y");
                    // The reply carries x and y Base64-encoded, so they are decoded to text before
                    // being parsed as doubles.
                    Double lon = Double.parseDouble(Base64Codec.decodeToString(baiduLon));
                    Double lat = Double.parseDouble(Base64Codec.decodeToString(baiduLat));
                    String format = " baiduLat,baiduLon is ";
                    String aaa = format + latitude + "," + longitude;
                    AppLog.log("TLBDLocation", "转换出来的百度坐标经度:" + lon + "纬度:" + lat + aaa);

                    // Applies the service's shift in reverse: input*2 - converted equals input -
                    // (converted - input). Example: latitude 30.0 converted to 30.006 gives 60.0 -
                    // 30.006 = 29.994.
                    Double gps_lat = latitude * 2 - lat;
                    Double gps_lon = longitude * 2 - lon;
                    String bbb = " gpsLat,gpsLon is " + gps_lat + "," + gps_lon;
                    AppLog.log("TLBDLocation", "算法转算后的百度坐标经度:" + gps_lon + "纬度:" + gps_lat + " gpsLat,gpsLon is "
                            + gps_lat + "," + gps_lon + bbb);
                    // 保留六位小数点。
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                    // Locale.US keeps '.' as the decimal separator, so Double.parseDouble can read
                    // the formatted text back. Values are rounded to at most six decimals, e.g.
                    // 29.9940004 becomes 29.994.
                    nf.setMaximumFractionDigits(6);
                    String latString = nf.format(gps_lat);
                    String lonString = nf.format(gps_lon);
                    Double gpsLat = Double.parseDouble(latString);
                    Double gpsLon = Double.parseDouble(lonString);
                    // Both fields are set before the handler message or resolveAddress runs,
                    // because both paths read the coordinates from the owner.
                    owner.gpsLatitude = gpsLat;
                    owner.gpsLongitude = gpsLon;

                    AppLog.log("TLBDLocation", "保留六位小数的经度为:" + gpsLat + "纬度为:" + gpsLon);

                    if (owner.geoRequestPending) {
                        owner.handler.sendEmptyMessage(LocationHandler.WHAT_REQUEST_GEOPOINT);
                    } else {
                        owner.resolveAddress("");
                    }
                }
            } catch (JSONException e) {
                AppLog.log("TLBDLocation", "JSONException " + e);
                owner.handler.sendEmptyMessage(LocationHandler.WHAT_COORD_ERROR);
            }
        }
    }
}// CoordConvertTask class
