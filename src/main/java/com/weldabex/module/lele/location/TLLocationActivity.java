/*
 * Full-screen map screen that either lets the user pick their own position or shows a position
 * passed in, chosen by the locationType extra. onCreate wires up the views and calls configureMap,
 * which reads the extras and falls back to a stored coordinate pair. The map then drives location
 * fixes through activate and onLocationChanged, and camera moves trigger asynchronous reverse
 * geocoding. Results either fill the address bar and reveal the confirm button in my mode, or
 * reach LocationHandler as a message that places a marker in show mode. Package-visible fields are
 * shared with LocationHandler, LocationClickListener and MarkerBounceRunnable.
 */
package com.weldabex.module.lele.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.GeoUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

public class TLLocationActivity extends FragmentActivity implements AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, AMap.OnMyLocationChangeListener, LocationSource,
		GeocodeSearch.OnGeocodeSearchListener {
	private static final String TAG = "TLLocationActivity";

	/**
	 * Static reference set in onCreate and cleared in onDestroy, only when it still points at this
	 * instance.
	 */
	public static TLLocationActivity instance;

	/*
	 * 异常监听[消息]
	 */
	public static final int NETWORK_ERROR_MESSAGE = 1001;

	/*
	 * 地图操作[消息]
	 */
	public static final int MOVE_CAMERA_MESSAGE = 1004;

	/*
	 * 地图操作进行时相关[消息]
	 */
	public static final int UPDATE_SNIPPET_MESSAGE = 1008;

	/**
	 * Obtained once from mapView in setUpMapIfNeeded; the null check there keeps configureMap from
	 * running twice.
	 */
	AMap map = null;;

	private MapView mapView = null;

	/**
	 * Listener handed over by the map in activate; deactivate clears it so later fixes are no
	 * longer forwarded.
	 */
	private LocationSource.OnLocationChangedListener locationListener = null;

	private LocationManagerProxy locationManager = null;

	private GeocodeSearch geocodeSearch = null;

	private View infoWindowView = null;

	private View infoContentsView = null;

	/*
	 * 相关对象[地图]
	 */
	MarkerOptions markerOptions = null;
	Marker marker = null;
	/**
	 * Current point of interest. LocationHandler reads it when placing a marker or moving the
	 * camera, and the bounce animation uses it as its end point; each reverse geocode replaces it.
	 */
	LatLng latLng = null;
	/**
	 * Set only from a real location fix, the shown coordinates or a camera stop; confirming in my
	 * mode needs it non-null.
	 */
	LatLonPoint latLonPoint = null;
	Context context = null;

	private ImageView closeButton = null;
	ImageView confirmButton = null;
	private ImageView locationMarkerView = null;
	private LinearLayout addressLayout = null;
	private ImageView badgeView = null;
	private TextView titleView = null;
	TextView addressView = null;
	private ProgressBar progressBar = null;

	private View.OnClickListener clickListener = new LocationClickListener(this);

	/**
	 * -1 means not set; configureMap falls back to stored coordinates when both values are still
	 * non-positive.
	 */
	double latitude = -1;
	double longitude = -1;
	String nickname = "";
	String address = "";

	/*
	 * 位置类型
	 */
	int locationType;
	/**
	 * LOCATION_TYPE_SEARCH doubles as a handler message code, and 3000 does not clash with the
	 * 100x message codes.
	 */
	public static final int LOCATION_TYPE_MY = 1005;
	public static final int LOCATION_TYPE_SHOW = 1006;
	public static final int LOCATION_TYPE_SEARCH = 3000;
	public static final int LOCATION_TYPE_OTHER = 1007;

	/*
	 * 相关对象[handler]
	 */
	private Handler handler = new LocationHandler(this, WeldabexApp.getInstance().getMainLooper());
	/*
	 * 相关对象[缓存]
	 */
	private LatLng lastLatLng = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or requestWindowFeature
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_layout);
		context = this;
		instance = this;
		ViewManager.getInstance().push(this);

		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the lifecycle calls forwarded from this activity; this call also restores
		// its saved state.
		mapView.onCreate(savedInstanceState);

		closeButton = (ImageView) findViewById(R.id.ivFloatClose);
		confirmButton = (ImageView) findViewById(R.id.ivFloatConfirm);
		locationMarkerView = (ImageView) findViewById(R.id.ivLocationMarker);
		progressBar = (ProgressBar) findViewById(R.id.pbProgress);
		addressLayout = (LinearLayout) findViewById(R.id.llLocationAddress);
		badgeView = (ImageView) findViewById(R.id.ivBadge);
		titleView = (TextView) findViewById(R.id.tvTitle);
		addressView = (TextView) findViewById(R.id.tvAddress);

		progressBar.setVisibility(View.GONE);
		addressLayout.setVisibility(View.GONE);
		locationMarkerView.setVisibility(View.INVISIBLE);
		badgeView.setVisibility(View.GONE);

		closeButton.setVisibility(View.VISIBLE);
		// Confirm stays hidden until a successful reverse geocode in my mode reveals it.
		confirmButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);

		infoWindowView = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		infoContentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

		// The loading dialog is dismissed by the first reverse-geocode result, by a search-result
		// message, or by a failure path in activate.
		ProgressDialogHelper.show(context, ResourcesUtil.getString2(context, R.string.loading), true, true);

		setUpMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);

		mapView.onResume();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMapIfNeeded() {
		if (map == null) {
			map = mapView.getMap();
			configureMap();
		}
	}

	private void configureMap() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras leave locationType at 0, which matches neither mode, so only the
			// camera move runs.
			locationType = bundle.getInt("locationType", 0);
			if (locationType == LOCATION_TYPE_SHOW) {
				String showLat = bundle.getString("mLat");
				String showLng = bundle.getString("mLng");
				// A missing or empty coordinate keeps the -1 default.
				if (!StringUtils.isNullOrEmpty(showLat)) {
					latitude = Double.parseDouble(showLat);
				}
				if (!StringUtils.isNullOrEmpty(showLng)) {
					longitude = Double.parseDouble(showLng);
				}
				nickname = bundle.getString("mNickname");
				address = bundle.getString("address");
			}
		}

		// 当前的经纬度
		if (latitude <= 0 && longitude <= 0) {
			String latAndlng = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "");
			if (StringUtils.isNotBlank(latAndlng)) {
				AppLog.log(TAG, "转换纬度-->" + "latAndlng is " + latAndlng);
				try {
					String[] arrays = latAndlng.split(",");
					latitude = Double.parseDouble(arrays[0]);
					longitude = Double.parseDouble(arrays[1]);
				} catch (Exception e) {
					AppLog.log(TAG, "转换纬度失败-->" + "latAndlng is " + latAndlng + "Exception is " + e);
				}
			}
		}

		locationManager = LocationManagerProxy.getInstance(context);

		// Registering this activity as the location source makes the map call activate, which
		// starts location updates once my-location is enabled.
		map.setLocationSource(this);
		map.setMyLocationEnabled(true);
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);
		map.setInfoWindowAdapter(this);
		map.setOnMarkerDragListener(this);
		map.setOnMapLoadedListener(this);
		map.setMapType(AMap.MAP_TYPE_NORMAL);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setLogoPosition(2);
		map.setOnCameraChangeListener(this);
		map.setOnMyLocationChangeListener(this);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.getUiSettings().setScaleControlsEnabled(false);

		// 设置地理编码监听
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);

		// The camera move is posted rather than done here, so it runs after the current
		// main-thread work.
		latLng = new LatLng(latitude, longitude);
		handler.sendMessage(Message.obtain(handler, MOVE_CAMERA_MESSAGE));
		// Show mode displays the fixed point at once through showLocation; my mode waits for a
		// location fix.
		if (locationType == LOCATION_TYPE_MY) {
			locationMarkerView.setVisibility(View.INVISIBLE);
		} else if (locationType == LOCATION_TYPE_SHOW) {
			closeButton.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.GONE);
			locationMarkerView.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);
			showLocation(nickname, latitude, longitude, address);
		}
	}

	/*
	 * 描述： 定位
	 * 
	 * latLonPoint - 坐标点
	 */
	private void reverseGeocode(LatLonPoint latLonPoint) {
		// latLng is updated first, so the marker and any message handled later use the geocoded
		// point.
		latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());

		// While the address is looked up, a spinner is shown and the overlay marker image is moved
		// to the point's screen position.
		if (locationType == LOCATION_TYPE_MY && this.latLonPoint != null) {
			progressBar.setVisibility(View.VISIBLE);
			locationMarkerView.setVisibility(View.VISIBLE);
			Point point = map.getProjection().toScreenLocation(latLng);
			int bottomY = locationMarkerView.getWidth();
			int bottomX = locationMarkerView.getHeight();
			int ntoptY = point.x;
			int ntopX = point.y;
			locationMarkerView.layout(ntoptY, ntopX, ntoptY + bottomY, ntopX + bottomX);
		}
		// Asks for an address within 100 metres of the point; the answer arrives in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100F, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/*
	 * 描述： 显示位置
	 */
	private void showLocation(String nickname, double latitude, double longitude, String address) {
		// Without a given address, the coordinates are reverse-geocoded. With one, the marker data
		// is posted straight to the handler and no lookup is made.
		if (StringUtils.isNullOrEmpty(address)) {
			latLonPoint = new LatLonPoint(latitude, longitude);
			latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
			handler.sendMessage(Message.obtain(handler, MOVE_CAMERA_MESSAGE));

			// 逆向地址编码
			reverseGeocode(latLonPoint);
		} else {
			handler.sendMessage(Message.obtain(handler, MOVE_CAMERA_MESSAGE));

			Message msg = new Message();
			msg.what = LOCATION_TYPE_SEARCH;
			Bundle bundle = new Bundle();
			bundle.putString("title", nickname);
			bundle.putString("address", address);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 自定义View
	 */
	public View createMarkerView(String title, String snippet) {
		LayoutInflater mInflater = getLayoutInflater();
		View marker = mInflater.inflate(R.layout.marker, null);

		TextView tv_title = (TextView) marker.findViewById(R.id.marker_title);
		TextView tv_snippet = (TextView) marker.findViewById(R.id.marker_text);

		tv_title.setText(title);
		tv_snippet.setText(snippet);

		return marker;
	}

	// view to bitmap
	public static Bitmap viewToBitmap(View view) {
		// Unspecified measure specs let the view take its natural size before it is laid out and
		// drawn into its drawing cache.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	/**
	 * 清空自定义Marker
	 */
	public void onClearMap(View view) {
		if (!GeoUtils.checkMapAvailable(this, map)) {
			return;
		}
		map.clear();
	}

	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 */
	@Override
	public View getInfoContents(Marker marker) {
		renderInfoWindow(marker, infoContentsView);
		return infoContentsView;
	}

	/**
	 * 监听自定义infowindow窗口的infowindow事件回调
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		renderInfoWindow(marker, infoWindowView);
		return infoWindowView;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void renderInfoWindow(Marker marker, View infoWindowView) {
		ImageView badge = (ImageView) infoWindowView.findViewById(R.id.badge);
		// The info-window views are inflated once and reused for every marker, so each call resets
		// the badge and both texts.
		badge.setImageResource(0); // 清除徽标
		String title = marker.getTitle();

		TextView titleUi = ((TextView) infoWindowView.findViewById(R.id.title));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleUi.setText(titleText);
		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) infoWindowView.findViewById(R.id.snippet));
		// Snippet width is the screen width less 60 dp, so long addresses wrap onto several lines.
		int maxWidth = MainActivity.screenWidth - DensityUtil.dipToPx(context, 60.0F);
		snippetUi.setMaxWidth(maxWidth);
		snippetUi.setSingleLine(false);
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
	}

	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {
	}

	/*
	 * 描述： 单击事件
	 * 
	 * marker - 标志对象
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Only the activity's own marker bounces. Returning false on every path leaves the map's
		// default marker-click handling in place.
		if (!marker.equals(this.marker)) {
			return false;
		}
		if (!GeoUtils.checkMapAvailable(this, map)) {
			return false;
		}
		bounceMarker(marker);
		return false;
	}

	/*
	 * 描述： 跳动标志
	 * 
	 * marker - 标志对象
	 */
	public void bounceMarker(Marker marker) {
		if (latLng == null) {
			return;
		}
		// Created on the calling main thread; the runnable reposts itself to this handler.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = map.getProjection();
		Point startPoint = proj.toScreenLocation(latLng);
		// The start point is 100 pixels above the marker on screen, converted back to map
		// coordinates.
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final BounceInterpolator interpolator = new BounceInterpolator();
		handler.post(new MarkerBounceRunnable(this, start, interpolator, startLatLng, marker, handler));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates and destroys the location manager when leaving the screen.
		deactivate();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 监听拖动marker时事件回调
	 */
	@Override
	public void onMarkerDrag(Marker marker) {
	}

	/**
	 * 监听拖动marker结束事件回调
	 */
	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	/**
	 * 监听开始拖动marker事件回调
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {
		marker.hideInfoWindow();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null fix leaves both values at 0.0.
		Double geoLat = 0.0;
		Double geoLng = 0.0;
		if (amapLocation != null) {
			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();
		}
		// My mode uses only the first non-null fix: it recenters, looks up the address, then stops
		// location updates.
		if (locationType == LOCATION_TYPE_MY) {// 自己
			if (amapLocation != null) {
				AppLog.log(TAG, "geoLat: " + geoLat + "\n" + "geoLng: " + geoLng);
				latLonPoint = new LatLonPoint(geoLat, geoLng);
				latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
				handler.sendMessage(Message.obtain(handler, MOVE_CAMERA_MESSAGE));

				// 逆向地址编码
				reverseGeocode(latLonPoint);
				deactivate();
			}
		} else if (locationType == LOCATION_TYPE_SHOW) {// 对方位置展示的情况
			AppLog.log(TAG, "定位到了...");
			// Show mode skips a fix equal to the last one. A new fix goes to the map's listener to
			// draw the user's own position, and the camera then returns to the shown point latLng
			// at zoom 17.
			if (lastLatLng != null && geoLat.compareTo(lastLatLng.latitude) == 0 && geoLng.compareTo(lastLatLng.longitude) == 0) {
				return;
			}
			AppLog.log(TAG, "设置小蓝点了，经纬度为：" + geoLat + "," + geoLng);
			lastLatLng = new LatLng(geoLat, geoLng);
			if (locationListener != null) {
				locationListener.onLocationChanged(amapLocation);

				if (latLng != null) {
					// 移动到地图中心
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

				}
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		AppLog.log(TAG, "provider is disabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 
	 * 激活位置资源提供者
	 * 
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
		}
		// Requests network-based updates at most every 1000 ms or every 10 m of movement,
		// delivered to onLocationChanged.
		locationManager.requestLocationUpdates(LocationProviderProxy.AMAPNetwork, 1000, 10, this);

		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			boolean enabled = locationManager.isProviderEnabled(LocationProviderProxy.AMAPNetwork);
			AppLog.log(TAG, "isEnabled:" + enabled);
			boolean status = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
			// If the network is up but both the network provider and GPS are off, the user is
			// asked to enable location services and the screen closes.
			if (!enabled && !status) {
				ToastUtils.showToast(context, ResourcesUtil.getString2(context, R.string.please_open_location_services), ToastUtils.DURATION_SHORT);
				ProgressDialogHelper.dismiss();
				deactivate();
				ViewManager.getInstance().finishActivity(TLLocationActivity.this);
			}

		} else {

			// Without a network, the spinner and dialog are cleared but the screen stays open.
			progressBar.setVisibility(View.GONE);
			ToastUtils.showToast(context, ResourcesUtil.getString2(context, R.string.check_network_tip), ToastUtils.DURATION_SHORT);
			ProgressDialogHelper.dismiss();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Can be called more than once: after the first call the manager is null, so teardown is
		// skipped, and activate creates a new manager.
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * 监听我的位置变化事件
	 */
	@Override
	public void onMyLocationChange(Location location) {
		AppLog.log(TAG, "onMyLocationChange");
	}

	/**
	 * 地图视角变化时隐藏地址栏
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		// Hides the address bar while the map moves, so a stale address is not shown.
		if (locationType == LOCATION_TYPE_MY) {
			addressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 地图视角移动结束后的回调接口
	 * 
	 * CameraPosition cameraPosition 地图改变后，新的地图状态
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Each camera stop in my mode looks up the address of the map centre, which becomes the
		// point that confirm returns.
		if (locationType == LOCATION_TYPE_MY) {
			AppLog.log(TAG, "onCameraChangeFinish");
			LatLng target = position.target;
			latLonPoint = new LatLonPoint(target.latitude, target.longitude);
			reverseGeocode(latLonPoint);
		}
	}

	/**
	 * 地址编码后响应事件的回调
	 * 
	 * GeocodeResult result 地理编码查询返回结果 int rCode 錯誤碼
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Forward geocoding results are only logged.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				AppLog.log(TAG, "地址：" + address.getFormatAddress());
			}
		} else {
			showGeocodeError(rCode);
		}
	}

	/**
	 * 逆地理编码后响应事件的回调
	 * 
	 * RegeocodeResult result 逆地理编码查询的返回结果 int rCode 錯誤碼
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Both loading indicators are cleared whatever the result code.
		progressBar.setVisibility(View.GONE);
		ProgressDialogHelper.dismiss();
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				String address = result.getRegeocodeAddress().getFormatAddress();
				if (locationType == LOCATION_TYPE_MY) {
					// An empty address is replaced by a fixed placeholder.
					if (StringUtils.isNullOrEmpty(address)) {
						address = "未知";
					}
					String title = "[" + context.getResources().getString(R.string.my) + context.getResources().getString(R.string.who_is_location) + "]";
					locationMarkerView.setVisibility(View.VISIBLE);
					// Revealing confirm here is what lets LocationClickListener accept a confirm
					// tap.
					confirmButton.setVisibility(View.VISIBLE);
					addressLayout.setVisibility(View.VISIBLE);
					titleView.setText(title);
					addressView.setText(address);
				} else if (locationType == LOCATION_TYPE_SHOW) {
					// Show mode passes the nickname and address to the handler, which adds the
					// marker.
					String title = nickname;
					Message msg = new Message();
					msg.what = LOCATION_TYPE_SEARCH;
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					bundle.putString("address", address);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}

			}
		} else {
			showGeocodeError(rCode);
		}
	}

	/**
	 * Maps known geocoder error codes to log text, and any code not listed falls to the default
	 * text. The result is only logged, never shown in the UI.
	 */
	private void showGeocodeError(int rCode) {
		String errorMessage;
		switch (rCode) {
		case 22:
			errorMessage = "连接异常";
			break;
		case 24:
			errorMessage = "无效的参数";
			break;
		case 25:
			errorMessage = "空指针异常";
			break;
		case 32:
			errorMessage = "key 鉴权失败";
			break;
		case 23:
			errorMessage = "连接超时";
			break;
		case 29:
			errorMessage = "协议解析错误";
			break;
		case 26:
			errorMessage = "url 异常";
			break;
		case 21:
			errorMessage = "IO 操作异常";
			break;
		case 27:
			errorMessage = "未知主机";
			break;
		case 31:
			errorMessage = "未知的错误";
			break;
		case 30:
			errorMessage = "http 连接失败";
			break;
		case 28:
			errorMessage = "服务器连接失败";
			break;
		default:
			errorMessage = "正常";
			break;
		}
		AppLog.log(TAG, errorMessage);
	}
}
