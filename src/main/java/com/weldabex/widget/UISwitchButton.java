package com.weldabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch drawn as a rounded track with a round knob: green with the knob on the right when
 * checked, grey with the knob on the left when not. A click flips it on the next frame.
 */
public class UISwitchButton extends CheckBox {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	public boolean performClick() {
		post(new SwitchCheckedTask(this, !isChecked()));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		float radius = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(isChecked() ? w - radius : radius, radius, radius - 2, paint);
	}
}
