/*
 * Passes each candidate point that ZXing reports during decoding to the viewfinder view so it can
 * be drawn; the view is fixed at construction.
 */
package com.weldabex.qrcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.weldabex.widget.ViewfinderView;

public final class ResultPointCallbackAdapter implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	/**
	 * 构造函数
	 * @param viewfinderView
	 */
	public ResultPointCallbackAdapter(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint dot) {
		// 向viewfinderView传递预览的点
		viewfinderView.addPossibleResultPoint(dot);
	}
}
