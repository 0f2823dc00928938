/*
 * Stores the context in QrcodeLogic.appContext before anything else because later steps read it.
 * It then logs the decoded text and passes openType, uid and text to handleScanResult; the barcode
 * bitmap is not used.
 */
package com.weldabex.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.weldabex.utils.AppLog;

final class ScanResultListener implements CaptureFragment.ResultCallback {

	@Override
	public void onResultDecoded(Context context, int openType, int uid,
			Result rawResult, Bitmap barcode) {

		QrcodeLogic.appContext = context;

		String result = rawResult.getText();

		AppLog.log("TLQrcodeLogic", "扫描结果onResult-->result is：" + result);

		QrcodeLogic.handleScanResult(context, openType, uid, result);

	}

}
