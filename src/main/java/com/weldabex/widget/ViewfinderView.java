/*
 * Everything is drawn in onDraw from the view's current size, so the frame follows layout changes.
 * Decoder points come in through addPossibleResultPoint, possibly from another thread, sit in a
 * list guarded by the view's lock, and each batch is drawn once and then dropped.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of the QR code scanner: darkens everything outside a centred square frame, marks the
 * frame's corners and dots the points the decoder reports as possible code corners.
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (this) {
			possibleResultPoints.add(point);
		}
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame is 5/8 of the shorter side, centred: on 1080x1920 the side is 675 and the
		// frame runs from (202, 622) to (877, 1297).
		int side = Math.min(width, height) * 5 / 8;
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		// Four bands above, beside and below the frame darken all but the frame itself.
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(Color.GREEN);
		// Each corner gets two bars a tenth of the side long and 6 px thick.
		int len = side / 10;
		int thick = 6;
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

		List<ResultPoint> points;
		synchronized (this) {
			// Swapping in a fresh list under the lock lets the decoder keep adding while this draw
			// walks the old one.
			points = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		paint.setColor(Color.YELLOW);
		for (ResultPoint point : points) {
			// Point coordinates are taken as relative to the frame's top-left corner.
			canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, paint);
		}
	}
}
