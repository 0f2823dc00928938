/*
 * Screen shown when a QR scan fails. It has a back icon and a rescan button, and both are handled
 * by one ScanQrcodeClickListener that tells the static ScanFailListener what was chosen. The
 * caller registers that listener with setResumeCallback before opening the screen, and initNavBar
 * depends on context already being set by initViews.
 */
package com.weldabex.module.contact;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.NavigationBarLayout;

public class ScanQrcodeFaildActivity extends ParentActivity {
	protected static final String TAG = "ScanQrcodeFaildActivity";
	private Context context = null;
	private Button scanButton = null;
	/**
	 * Built at construction with a reference to this activity, so the same handler serves the back
	 * icon and the scan button.
	 */
	private View.OnClickListener clickListener = new ScanQrcodeClickListener(this);
	/**
	 * Package-private so the click handler can compare a clicked view's id with the left icon id.
	 */
	NavigationBarLayout navBar = null;
	

	public interface  ScanFailListener {
		public void onRescan();
		public void onBack();		
	}
	/**
	 * One slot for the whole class, so the most recent setResumeCallback wins. It stays set after
	 * this screen closes.
	 */
	public static ScanFailListener listener = null;

	@Override
	protected void initViews() {
		context = this;
	}
	
	@Override
	protected void initData() {
		// The layout is inflated here rather than in initViews, so the views exist only after
		// initData.
		setContentView(R.layout.scan_qrcode_faild_layout);
		initNavBar();
		scanButton = (Button) findViewById(R.id.btnScan);
		scanButton.setOnClickListener(this.clickListener);
	}

	private void initNavBar() {
		this.navBar = (NavigationBarLayout) this.findViewById(R.id.navBar);
		this.navBar.setLeftIconVisibility(View.VISIBLE);
		this.navBar.setTitleSize(0);
		this.navBar.setRightIconVisibility(View.INVISIBLE);
		this.navBar.setTitle(1);
		// getString2 uses this.context, which initViews assigned, so initViews must run before
		// initData.
		this.navBar.setTitle(ResourcesUtil.getString2(this.context, R.string.scan_failed));
		this.navBar.setLeftIconResource(R.drawable.btn_back_selector);
		this.navBar.setLeftIconClickListener(this.clickListener);
	}
	
	public static void setResumeCallback(ScanFailListener l) {
		listener = l;		
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public String getPageName() {
		return TAG;
	}	

}
