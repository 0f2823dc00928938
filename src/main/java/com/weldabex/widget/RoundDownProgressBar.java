/*
 * Draws a circle outline with a progress arc over it, either as a stroked ring with a centred
 * percentage or as a filled pie wedge. Appearance comes from RoundProgressBar styleable attributes
 * in the XML constructor or from the setters. setProgress clamps the value and requests a redraw,
 * while the other setters only take effect at the next draw.
 */
package com.weldabex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.weldabex.module.R;

public class RoundDownProgressBar extends View {

	private Paint paint;

	private int color;
	private int progressColor;
	private int textColor;
	private float textSize;
	private float strokeWidth;
	private int max;
	private int progress;
	private boolean showText;
	private int style;
	private float startAngle;
	public static final int STYLE_RING = 0;
	public static final int STYLE_FILL = 1;

	public RoundDownProgressBar(Context context) {
		super(context);
		paint = new Paint();
		startAngle = (float) -90;
	}

	public RoundDownProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		startAngle = (float) -90;
		// Attributes are read by index within the RoundProgressBar styleable, each with a fallback
		// default. The single-argument constructor leaves colours, sizes and max at zero.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		color = a.getColor(0,
				0xFFFF0000);
		progressColor = a.getColor(
				1, 0xFF00FF00);
		textColor = a.getColor(3,
				0xFF00FF00);
		textSize = a.getDimension(4,
				12);
		strokeWidth = a.getDimension(2, 3);
		max = a.getInteger(5, 100);
		showText = a.getBoolean(7, true);
		style = a.getInt(9, 0);
		startAngle = a.getFloat(8, -90);
		a.recycle();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the width serves as both centre coordinates, so the view is drawn as if square. The
		// radius is inset by half the stroke so the ring stays inside. For example, width 100 and
		// stroke 4 give centre 50 and radius 48.
		int width = getWidth() / 2;

		int radius = (int) (width - strokeWidth / 2);

		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(width, width, radius, paint);

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The percentage is truncated: progress 2 of max 3 gives 66. The text is skipped at 0 or
		// in fill style.
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = paint.measureText(percent + "%");

		if (showText && percent != 0 && style == STYLE_RING) {
			// Adding half the text size to the baseline roughly centres the digits vertically on
			// the circle.
			canvas.drawText(percent + "%", width - textWidth / 2, width
					+ textSize / 2, paint);
		}

		paint.setStrokeWidth(strokeWidth);
		paint.setColor(progressColor);
		RectF oval = new RectF(width - radius, width - radius, width + radius,
				width + radius);
		// Sweep is proportional to progress. For example, 25 of 100 gives 90 degrees clockwise
		// from startAngle, which defaults to -90, the top.
		float sweepAngle = (float) 360 * ((float) progress / (float) max);
		switch (style) {
		case STYLE_RING:
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, startAngle , sweepAngle , false,
					paint);
			break;
		case STYLE_FILL:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// In fill style, zero progress draws no wedge, while ring style still calls drawArc
			// with a zero sweep.
			if (progress != 0) {
				canvas.drawArc(oval, startAngle, sweepAngle , true,
						paint);
			}
			break;
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max <= 0) {
			max = 0;
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Clamps into [0, max] and uses postInvalidate, so it may be called from a background thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress <= 0) {
			progress = 0;
		}
		if (progress >= this.max) {
			progress = this.max;
		}
		this.progress = progress;
		postInvalidate();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	
	public int getProgressColor() {
		return progressColor;
	}

	
	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	
	public int getTextColor() {
		return textColor;
	}

	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	
	public float getTextSize() {
		return textSize;
	}

	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	
	public float getStrokeWidth() {
		return strokeWidth;
	}

	
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
	
	public void setStartAngle(float startAngle){
		this.startAngle = startAngle;
	}

}
