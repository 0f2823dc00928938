/*
 * Draws in three steps: the optional oval border, then the image into an offscreen layer, then the
 * mask bitmap trims that layer, so the mask touches only the image and not the border. The mask
 * comes from the subclass's createMask(), made lazily on the first draw and again after each
 * resize.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image only where the subclass's mask is opaque, with an optional oval
 * border (and shadow) around it.
 */
public abstract class MaskedImage extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mask;
	private boolean borderEnabled;

	public MaskedImage(Context context) {
		super(context);
		init();
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// DST_IN keeps the already drawn image only where the mask has alpha, scaled by that
		// alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public abstract Bitmap createMask();

	public void setBorderEnabled(boolean enabled) {
		borderEnabled = enabled;
		invalidate();
	}

	public void setShadowEnabled(boolean enabled) {
		if (enabled) {
			// Shadow layers on shapes are drawn only in software on many Android versions, so the
			// view switches to a software layer.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			borderPaint.setShadowLayer(4, 0, 2, 0x55000000);
		} else {
			borderPaint.clearShadowLayer();
		}
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Dropping the mask makes the next onDraw build one at the new size.
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (borderEnabled) {
			canvas.drawOval(0, 0, getWidth(), getHeight(), borderPaint);
		}
		if (mask == null) {
			mask = createMask();
		}
		// Without this layer DST_IN would also cut the border and whatever lies beneath the view.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		canvas.restoreToCount(layer);
	}
}
