/*
 * Handles the scan-failed page's callbacks: onBack finishes every activity above
 * QrcodeLogic.appContext and then appContext itself, which must be an Activity; onRescan does
 * nothing.
 */
package com.weldabex.qrcode;

import android.app.Activity;

import com.weldabex.module.ViewManager;
import com.weldabex.module.contact.ScanQrcodeFaildActivity;

/**
 * 处理二维码扫描失败的时候的回调的方法
 *
 */
final class ScanFailedListener implements ScanQrcodeFaildActivity.ScanFailListener {

	@Override
	public void onBack() {
		ViewManager.getInstance().finishAllAbove((Activity) QrcodeLogic.appContext);
        ((Activity) QrcodeLogic.appContext).finish();
	}

	@Override
	public void onRescan() {
	
	}


}
