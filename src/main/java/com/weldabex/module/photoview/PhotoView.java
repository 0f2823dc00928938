/*
 * Places its picture through three matrices. baseMatrix fits the drawable into the padded view,
 * suppMatrix holds the user's zoom and pan, and drawMatrix, base followed by supp, is what the
 * view draws with. Pinch, double tap and drag only change suppMatrix; applyMatrix then rebuilds
 * drawMatrix and shifts it to centre the picture or keep it at the edges. A new drawable or a
 * changed frame rebuilds baseMatrix and clears suppMatrix, so any zoom is lost.
 */
package com.weldabex.module.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and, once zoomable, scales it with a pinch or a
 * double tap (1x to 3x) and pans it with a drag. A single tap reports whether it hit the picture
 * (in picture fractions 0..1) or the space around it; a long press goes to its long-click listener.
 */
public class PhotoView extends ImageView {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private boolean zoomable = true;
	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The override below ignores scale types, so MATRIX is set on the superclass directly.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Drags are ignored while a pinch is under way, so the two gestures never both
				// move the picture.
				if (zoomable && !scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoomable) {
					// Above 1.01x, the factor 1/scale brings the picture back to fit; for example,
					// 2x gets 0.5. At fit size it zooms by 3, to the maximum.
					zoomBy(getScale() > 1.01f ? 1f / getScale() : MAX_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF bounds = getDisplayRect();
				if (bounds != null && bounds.contains(e.getX(), e.getY())) {
					if (photoTapListener != null) {
						// Reports fractions of the shown picture: with bounds from 100 to 500
						// wide, a tap at x 300 gives 0.5.
						photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - bounds.left) / bounds.width(),
								(e.getY() - bounds.top) / bounds.height());
					}
				} else if (viewTapListener != null) {
					viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		if (!zoomable) {
			suppMatrix.reset();
			applyMatrix();
		}
	}

	/**
	 * Only suppMatrix is read, so 1 means fitted whatever scale baseMatrix applies.
	 */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The picture is always placed by this view's own matrix.
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomable) {
			scaleDetector.onTouchEvent(event);
		}
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// While zoomed in, the parent is told not to take over the gesture, so drags pan the
			// picture instead of scrolling the parent.
			getParent().requestDisallowInterceptTouchEvent(zoomable && getScale() > 1.01f);
		}
		// Returns true to keep receiving the rest of the gesture.
		return true;
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Clamps the total scale. For example, at 2.5x a factor of 1.5 would give 3.75, so the
		// target is 3 and the factor applied is 1.2.
		float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
		factor = target / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void resetMatrix() {
		// setImageDrawable can run from ImageView's constructor before this class's field
		// initializers, so baseMatrix may still be null here.
		if (baseMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		// Without a drawable, or when any size is zero, baseMatrix stays the identity.
		if (d != null && width > 0 && height > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		}
		suppMatrix.reset();
		applyMatrix();
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		// Keeps the picture from being dragged away from the view's edges.
		RectF bounds = getDisplayRect();
		if (bounds != null) {
			float dx = 0, dy = 0;
			// A picture narrower than the view is centred: with view width 1000 and a 600-wide
			// picture at left 50, dx is 150. A wider picture is pulled back only when an edge
			// leaves a gap.
			if (bounds.width() <= getWidth()) {
				dx = (getWidth() - bounds.width()) / 2 - bounds.left;
			} else if (bounds.left > 0) {
				dx = -bounds.left;
			} else if (bounds.right < getWidth()) {
				dx = getWidth() - bounds.right;
			}
			if (bounds.height() <= getHeight()) {
				dy = (getHeight() - bounds.height()) / 2 - bounds.top;
			} else if (bounds.top > 0) {
				dy = -bounds.top;
			} else if (bounds.bottom < getHeight()) {
				dy = getHeight() - bounds.bottom;
			}
			// drawMatrix is rebuilt after the shift so it matches the corrected suppMatrix.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		setImageMatrix(drawMatrix);
	}
}
