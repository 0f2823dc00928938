/*
 * Hosts a CaptureFragment in the toolbar layout and forwards toolbar selections and camera-manager
 * requests to it. The pause-broadcast hooks and initViews do nothing.
 */
package com.weldabex.qrcode;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

/**
 * Manages a {@link CaptureFragment}.
 * @see CaptureFragment
 */
public class CaptureActivity extends ParentActivity {
    private static final String TAG = "CaptureActivity";

    private CaptureFragment fragment = null;
    
    @Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

    @Override
	protected void initViews() {

	}

    @Override
	protected void initData() {
        setContentView(R.layout.toolbar_activity);
        
        // onToolbarItemSelected and getCameraManager call the fragment directly, so they throw
        // NullPointerException if called before initData has run.
        fragment = new CaptureFragment();
        
        // The fragment goes into R.id.ll_content, which exists only after setContentView above, so
        // this order must stay.
        getSupportFragmentManager().beginTransaction().add(
				R.id.ll_content, fragment).show(fragment).commit();
    }
    

    @Override
	public boolean onToolbarItemSelected(int filterType) {
    	return fragment.onToolbarItemSelected(filterType);
    }
    
    @Override
	public void onBackPressed() {
    	// Removes this screen from ViewManager before the default back handling finishes it.
    	ViewManager.getInstance().finishTopActivity();
    	super.onBackPressed();
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	/**
	 * @return the fragment
	 */
	public CaptureFragment getFragment() {
		return fragment;
	}

	/**
	 * 提供给外面获取CameraManger的接口
	 */
	public CameraManager2 getCameraManager() {
		return fragment.getCameraManager();
	}

}
