/*
 * Builds a circular mask for MaskedImage, inset from the view edges. The border, shadow, border
 * color and inset width are read from the CircleHeader styleable attributes.
 */
package com.weldabex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.weldabex.module.R;

public class CircularImage extends MaskedImage {
	private int borderWidth = 0;

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleHeader);

		boolean enableBorder = typedArray.getBoolean(0, false);
		boolean enableShadow = typedArray.getBoolean(2, false);
		int borderColor = typedArray.getColor(3, context.getResources().getColor(R.color.ring_circle));

		setBorderEnabled(enableBorder);
		setShadowEnabled(enableShadow);
		setBorderColor(borderColor);

		// Attribute 1 sets the inset; without it, the inset is 6 px when the border is on and 0
		// otherwise. Only this constructor reads attributes, so the other constructors keep an
		// inset of 0.
		this.borderWidth = typedArray.getInt(1, enableBorder ? 6 : 0);

		typedArray.recycle();
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// Needs a laid-out view, since createBitmap throws for a zero width or height.
		Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);

		float w = getWidth();
		float h = getHeight();

		// The oval is the mask shape. For example, a 100x100 view with inset 6 gets an oval from 6
		// to 94 on both axes.
		canvas.drawOval(new RectF(borderWidth, borderWidth, w - borderWidth, h - borderWidth), paint);

		return output;
	}

}
