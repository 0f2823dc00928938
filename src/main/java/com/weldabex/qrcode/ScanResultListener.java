package com.weldabex.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.c.a.r;
import com.weldabex.utils.AppLog;

/**
 * Points appContext at the scanning context before handling, so later dialogs and launches use
 * this screen.
 */
final class ScanResultListener implements CaptureFragment.ResultCallback {

	@Override
	public void onResultDecoded(Context context, int openType, int reputation,
			r rawResult, Bitmap barcode) {

		QrcodeLogic.appContext = context;

		String result = rawResult.a();

		AppLog.log("TLQrcodeLogic", "扫描结果onResult-->result is：" + result);

		QrcodeLogic.handleScanResult(context, openType, reputation, result);

	}

}
