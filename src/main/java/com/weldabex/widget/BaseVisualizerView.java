/*
 * Draws a bar-graph level meter in which each bar is a column of dashes: a single-dash base row
 * while idle, and columns stacked up to the latest amplitudes otherwise. updateAmplitudes and
 * resetAmplitudes fill the array and ask for a redraw with postInvalidate, which also works off
 * the UI thread. onDraw reads that array using the sizes worked out in onMeasure.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class BaseVisualizerView extends View {
	private int baseline, viewWidth, barUnit, barStep;
	private Paint paint = new Paint();
	private int amplitudes[];
	private boolean idle = true;
	
	public BaseVisualizerView(Context context) {
		super(context);
		initPaint();
	}

	public BaseVisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public BaseVisualizerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint(){
		paint.setStrokeWidth(15);
		paint.setAntiAlias(true);
		paint.setColor(0xff942cbc);		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sizes are in pixels. For example, a 300x126 view gives baseline 120, barUnit 10 (one
		// dash) and barStep 20, so bar i sits at x = 20 + 25*i.
		baseline = getMeasuredHeight() - 6;
		viewWidth = getMeasuredWidth();
		barUnit = baseline / 12;
		barStep = viewWidth / 15;
	}

	/**
	 * The array is allocated only on the first update after idle, with that update's length; later
	 * updates copy into it.
	 */
	public void updateAmplitudes(int[] neww) {
		if (idle) {
			idle = false;
			amplitudes = new int[neww.length];
		}
		System.arraycopy(neww, 0, amplitudes, 0, neww.length);
		postInvalidate();
	}

	public void resetAmplitudes() {
		if (!idle) {
			for (int i = 0; i < amplitudes.length; i++) {
				amplitudes[i] = 10;
			}
			idle = true;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Path barPath = new Path();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(barStep * 2 / 3);
		paint.setAntiAlias(true);
		if (!idle) {
			int size = amplitudes.length;
			for (int i = 0; i < size; i++) {
				barPath.moveTo(barStep + i * 5 * barStep / 4, baseline);
				barPath.lineTo(barStep + i * 5 * barStep / 4,
						baseline - barUnit);
				DashPathEffect barDashPathEffect = new DashPathEffect(
						new float[] { barUnit, barUnit - 2 }, 0);
				paint.setPathEffect(barDashPathEffect);
				canvas.drawPath(barPath, paint);
			}

			for (int i = 0; i < amplitudes.length; i++) {
				int scaled;
				// An amplitude is a percentage of the baseline: above 100 fills the full height,
				// and the first zero or negative value stops all later bars from being drawn.
				if (amplitudes[i] > 100)
					scaled = baseline;
				else if (amplitudes[i] <= 0)
					break;
				else
					scaled = amplitudes[i] * baseline / 100;

				if ((barStep + i * 5 * barStep / 4) > viewWidth)
					break;
				barPath.moveTo(barStep + i * 5 * barStep / 4, baseline);
				// Snaps the bar top to a whole dash period (barUnit*2-2). With baseline 120 and
				// amplitude 50, scaled is 60 and top is 60 - 60 % 18 = 54.
				int top = baseline - scaled - ((baseline - scaled) % (barUnit * 2 - 2));
				barPath.lineTo(barStep + i * 5 * barStep / 4, top);
				DashPathEffect highLightDashPathEffect = new DashPathEffect(
						new float[] { barUnit, barUnit - 2 }, barUnit * 2 - 2);
				paint.setPathEffect(highLightDashPathEffect);
				canvas.drawPath(barPath, paint);
			}
		} else {
			// While idle, a fresh ten-slot array gives ten single-dash base bars.
			amplitudes = new int[10];
			for (int i = 0; i < amplitudes.length; i++) {
				barPath.moveTo(barStep + i * 5 * barStep / 4, baseline);
				barPath.lineTo(barStep + i * 5 * barStep / 4,
						baseline - barUnit);
				DashPathEffect barDashPathEffect = new DashPathEffect(
						new float[] { barUnit, barUnit - 2 }, 0);
				paint.setPathEffect(barDashPathEffect);
				canvas.drawPath(barPath, paint);
			}
		}
	}
}
