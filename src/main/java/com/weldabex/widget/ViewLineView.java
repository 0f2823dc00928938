package com.weldabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan line of the QR code scanner: a thin green bar that the scanner animates across its
 * frame.
 */
public class ViewLineView extends View {

	private final Paint paint = new Paint();

	public ViewLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GREEN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float mid = getHeight() / 2f;
		canvas.drawRect(0, mid - 1, getWidth(), mid + 1, paint);
	}
}
