/*
 * Lets the user reorder a grid of photos by holding and dragging a cell. On touch down,
 * dispatchTouchEvent records the cell, the grip offset and a translucent snapshot, and posts
 * dragStarter; leaving the cell or lifting the finger before the delay cancels it. While dragging
 * is set, onTouchEvent moves the floating image that dispatchDraw paints, posts autoScroller and,
 * over another cell, has the adapter move the item and hide the target cell, with reorder
 * animating the shift. Release ends in stopDrag, which shows the cell again and clears the hidden
 * position.
 */
package com.weldabex.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.weldabex.module.mysetting.PhotoWallOperations;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of photos whose cells, held for a second, can be dragged to a new place: the picked cell
 * follows the finger, the cells in between slide over, and the adapter (a PhotoWallOperations)
 * moves its data along. Only the first itemCount cells (not an "add" cell after them) move. The
 * list scrolls while the finger is near its top or bottom edge. Dropping tells the
 * OnDragFinishListener.
 */
public class DragGridView extends GridView {

	public interface OnDragFinishListener {
		void onDragComplete();
	}

	private static final long DRAG_DELAY = 1000;

	boolean dragEnabled = false;
	boolean dragging = false;
	boolean animationFinished = true;
	int dragPosition;
	int targetPosition;
	/**
	 * Cells at or past this position never take a drop: with five photos and an add cell at
	 * position 5, setItemCount(5) keeps the add cell fixed.
	 */
	int maxPosition = Integer.MAX_VALUE;
	int downX;
	int downY;
	int currentY;
	int topEdge;
	int bottomEdge;
	View dragView;
	View downView;
	final Vibrator vibrator;
	final Handler handler = new Handler();
	final Runnable autoScroller = new AutoScrollRunnable(this);
	private final Runnable dragStarter = new DragStartRunnable(this);
	private int offsetX;
	private int offsetY;
	private int floatX;
	private int floatY;
	private View floatingView;
	private OnDragFinishListener dragFinishListener;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inside the profile list the grid is asked for any height: it takes all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setItemCount(int count) {
		maxPosition = count;
	}

	public void setDragCallback(OnDragFinishListener listener) {
		dragFinishListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition == INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			dragView = getChildAt(dragPosition - getFirstVisiblePosition());
			handler.postDelayed(dragStarter, DRAG_DELAY);
			// The finger's offset inside the cell, so the floating image keeps the same grip point
			// as it follows.
			offsetX = downX - dragView.getLeft();
			offsetY = downY - dragView.getTop();
			// The auto-scroll zones are the top and bottom quarters of the grid's height.
			topEdge = getHeight() / 4;
			bottomEdge = getHeight() * 3 / 4;
			// Bitmap.createBitmap rejects a zero size, hence the minimum of 1 for a cell not yet
			// laid out; the snapshot is laid out by hand because it is never attached to a window.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, dragView.getWidth()), Math.max(1, dragView.getHeight()),
					Bitmap.Config.ARGB_8888);
			dragView.draw(new Canvas(bitmap));
			ImageView mirror = new ImageView(getContext());
			mirror.setImageBitmap(bitmap);
			mirror.setAlpha(0.7f);
			mirror.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
			downView = mirror;
			break;
		case MotionEvent.ACTION_MOVE:
			// Leaving the pressed cell before the hold delay ends cancels the pending drag start.
			if (!dragging && dragView != null && !isInside(dragView, (int) ev.getX(), (int) ev.getY())) {
				handler.removeCallbacks(dragStarter);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(dragStarter);
			handler.removeCallbacks(autoScroller);
			break;
		}
		// Every event still reaches GridView, so taps and scrolling work when no drag runs.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging || floatingView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int x = (int) ev.getX();
			currentY = (int) ev.getY();
			handleDrag(floatingView, x, currentY);
			handler.post(autoScroller);
			int position = pointToPosition(x, currentY);
			// animationFinished keeps a new swap from starting while the last slide is still
			// running.
			if (position != INVALID_POSITION && position != dragPosition && position < maxPosition
					&& animationFinished) {
				PhotoWallOperations operations = (PhotoWallOperations) getAdapter();
				operations.onItemMove(dragPosition, position);
				operations.setHidePosition(position);
				targetPosition = position;
				getViewTreeObserver().addOnPreDrawListener(new ReorderPreDrawListener(this, getViewTreeObserver()));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// GridView gets a cancel instead of the real release, so lifting after a drag isn't
			// taken as a click on the cell under the finger.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			stopDrag();
			break;
		}
		return true;
	}

	/**
	 * Puts the picked cell's image under the finger at (x, y).
	 */
	void handleDrag(View view, int x, int y) {
		floatingView = view;
		floatX = x - offsetX;
		floatY = y - offsetY;
		invalidate();
	}

	private void stopDrag() {
		dragging = false;
		floatingView = null;
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		((PhotoWallOperations) getAdapter()).setHidePosition(-1);
		invalidate();
		if (dragFinishListener != null) {
			dragFinishListener.onDragComplete();
		}
	}

	/**
	 * Slides the cells between the two positions from where they stood before the move.
	 */
	void reorder(int oldPosition, int newPosition) {
		// Each view now shows the item that was one cell further along the move, so it starts from
		// that cell's old place. Moving forward with 3 columns, the view at position 2 came from
		// position 3, first of the next row, so it starts two cell widths left and one row down;
		// the others start one cell width right.
		int columns = getNumColumns();
		View first = getChildAt(0);
		if (first == null || columns <= 0) {
			return;
		}
		int width = first.getWidth() + getHorizontalSpacing();
		int height = first.getHeight() + getVerticalSpacing();
		List<Animator> animators = new ArrayList<Animator>();
		if (newPosition > oldPosition) {
			for (int pos = oldPosition; pos < newPosition; pos++) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				if ((pos + 1) % columns == 0) {
					animators.add(slide(view, -width * (columns - 1), height));
				} else {
					animators.add(slide(view, width, 0));
				}
			}
		} else {
			for (int pos = oldPosition; pos > newPosition; pos--) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				if (pos % columns == 0) {
					animators.add(slide(view, width * (columns - 1), -height));
				} else {
					animators.add(slide(view, -width, 0));
				}
			}
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(300);
		set.addListener(new DragAnimatorListener(this));
		set.start();
	}

	private Animator slide(View view, float fromX, float fromY) {
		AnimatorSet set = new AnimatorSet();
		// A cell scrolled out of view has no child view, so it gets an empty set and doesn't
		// animate.
		if (view != null) {
			set.playTogether(ObjectAnimator.ofFloat(view, "translationX", fromX, 0),
					ObjectAnimator.ofFloat(view, "translationY", fromY, 0));
		}
		return set;
	}

	/**
	 * Bounds are half-open and in the grid's coordinates, the same as the touch point.
	 */
	private static boolean isInside(View view, int x, int y) {
		return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the floating image sits above every cell.
		if (dragging && floatingView != null) {
			canvas.save();
			canvas.translate(floatX, floatY);
			floatingView.draw(canvas);
			canvas.restore();
		}
	}
}
