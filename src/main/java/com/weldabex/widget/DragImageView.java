/*
 * An ImageView that draws only when its drawable is a BitmapDrawable whose bitmap exists and has
 * not been recycled. Otherwise it draws nothing.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldabex.utils.AppLog;

/**
 * 只在位图未被回收时绘制的ImageView
 */
public class DragImageView extends ImageView {
	private static final String LOG_TAG = "DragImageView";

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// A drawable of any other type throws ClassCastException here, which the catch below
			// logs instead of drawing. A recycled bitmap is skipped because drawing it throws.
			BitmapDrawable bitmaplDrawable = (BitmapDrawable) getDrawable();
			if(bitmaplDrawable != null && bitmaplDrawable.getBitmap() != null && !bitmaplDrawable.getBitmap().isRecycled()){
				super.onDraw(canvas) ;
			}
		} catch (Exception e) {
			AppLog.log(LOG_TAG, "Exception：" + e);
		}
	}
}
