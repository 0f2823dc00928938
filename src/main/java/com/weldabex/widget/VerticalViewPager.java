/*
 * Keeps one ItemInfo per page it holds; populate() trims and fills that list around the current
 * page, and onLayout places each child at its position times the pager's height, so a scroll of
 * currentItem times the height shows that page. Touch input drives the scroll, and release ends in
 * setCurrentItem, which settles it with the Scroller. Adapter changes arrive through the
 * DataSetObserver, and saved state waits in the restored fields until an adapter is set.
 */
package com.weldabex.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pager whose pages (from a widget.PagerAdapter) stand one above the other, each the pager's full
 * size. A vertical drag moves them; on release it settles on the nearer page, or the next one after
 * a fling. The current page and its neighbours are kept; the others are handed back to the
 * adapter.
 */
public class VerticalViewPager extends ViewGroup {

	/**
	 * Pairs what instantiateItem returned with its page number; children are matched to it through
	 * isViewFromObject.
	 */
	static class ItemInfo {
		Object object;
		int position;
	}

	private static final ItemPositionComparator COMPARATOR = new ItemPositionComparator();
	/**
	 * In pixels per second, as the velocity is computed over 1000 ms.
	 */
	private static final int MIN_FLING_VELOCITY = 400;

	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private final Scroller scroller;
	private final int touchSlop;
	private PagerAdapter adapter;
	private int currentItem;
	/**
	 * -1 means no saved position is waiting for an adapter.
	 */
	private int restoredCurItem = -1;
	private Parcelable restoredAdapterState;
	private ClassLoader restoredClassLoader;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};
	private VelocityTracker velocityTracker;
	private float lastY;
	private float downY;
	private boolean dragging;

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new EaseOutQuintInterpolator());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Each page held is given back to the old adapter and the scroll reset before the new one is
	 * used; a state restored earlier without an adapter is applied here once, then cleared.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
			for (ItemInfo ii : items) {
				this.adapter.destroyItem(this, ii.position, ii.object);
			}
			items.clear();
			removeAllViews();
			currentItem = 0;
			scrollTo(0, 0);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			if (restoredCurItem >= 0) {
				adapter.restoreState(restoredAdapterState, restoredClassLoader);
				currentItem = restoredCurItem;
				restoredCurItem = -1;
			}
			populate();
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Targets are clamped: with 5 pages, 7 becomes 4 and -1 becomes 0, and the scroll target
		// is then 4 times the height.
		currentItem = Math.max(0, Math.min(item, adapter.getCount() - 1));
		populate();
		int destY = currentItem * getHeight();
		if (smoothScroll) {
			// Runs for 400 ms; computeScroll moves the view along it frame by frame.
			scroller.startScroll(0, getScrollY(), 0, destY - getScrollY(), 400);
			invalidate();
		} else {
			scroller.abortAnimation();
			scrollTo(0, destY);
		}
	}

	void dataSetChanged() {
		boolean changed = false;
		for (int i = items.size() - 1; i >= 0; i--) {
			ItemInfo ii = items.get(i);
			int newPos = adapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_NONE) {
				items.remove(i);
				adapter.destroyItem(this, ii.position, ii.object);
				changed = true;
			} else if (newPos != PagerAdapter.POSITION_UNCHANGED && newPos != ii.position) {
				ii.position = newPos;
				changed = true;
			}
		}
		Collections.sort(items, COMPARATOR);
		// How many pages the window around currentItem should hold: with 5 pages and page 0
		// current it is min(4, 1) - 0 + 1 = 2, with page 2 current it is 3.
		int needed = Math.min(adapter.getCount() - 1, currentItem + 1) - Math.max(0, currentItem - 1) + 1;
		// Calling setCurrentItem without animation repopulates and snaps the scroll to the page.
		if (changed || items.isEmpty() || items.size() < needed) {
			setCurrentItem(currentItem, false);
			requestLayout();
		}
	}

	private void populate() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// The window is the current page and one on each side, cut at the ends: with 5 pages and
		// page 3 current, pages 2 to 4 stay and 0 and 1 are destroyed. With no pages last is -1,
		// so every held page goes and none is made.
		int first = Math.max(0, currentItem - 1);
		int last = Math.min(count - 1, currentItem + 1);
		// startUpdate and finishUpdate bracket all instantiate and destroy calls of one pass.
		adapter.startUpdate(this);
		for (int i = items.size() - 1; i >= 0; i--) {
			ItemInfo ii = items.get(i);
			if (ii.position < first || ii.position > last) {
				items.remove(i);
				adapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int pos = first; pos <= last; pos++) {
			if (infoForPosition(pos) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = adapter.instantiateItem(this, pos);
				items.add(ii);
			}
		}
		Collections.sort(items, COMPARATOR);
		ItemInfo current = infoForPosition(currentItem);
		if (current != null) {
			adapter.setPrimaryItem(this, currentItem, current.object);
		}
		adapter.finishUpdate(this);
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : items) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : items) {
			if (adapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Each child gets exactly the pager's size less padding, so every page fills it.
		int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.abortAnimation();
		// Keeps the current page in view when the height changes, since page offsets scale with
		// it.
		scrollTo(0, currentItem * h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = child.getVisibility() == GONE || adapter == null ? null : infoForChild(child);
			if (ii != null) {
				// Pages stand one full pager height apart, matching the scroll offset currentItem
				// times the height.
				int top = ii.position * height + getPaddingTop();
				child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
						top + child.getMeasuredHeight());
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			// A press during a settle animation is taken at once, so the moving page can be
			// caught.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
				// Resetting lastY here keeps the touch slop from being applied as a jump when the
				// drag begins.
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive dy and scrolls toward later pages; the scroll
			// stays between 0 and (count - 1) times the height, e.g. 0 to 2000 for 3 pages 1000 px
			// tall.
			float dy = lastY - ev.getY();
			lastY = ev.getY();
			int maxY = (adapter.getCount() - 1) * getHeight();
			scrollTo(0, (int) Math.max(0, Math.min(maxY, getScrollY() + dy)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			// Rounds the scroll to the nearest page, with Math.max guarding a zero height: scroll
			// 1400 at height 1000 gives page 1.
			int page = (getScrollY() + getHeight() / 2) / Math.max(1, getHeight());
			// A fling moves one page past the current one if rounding has not already done so:
			// page 1 current, scroll 1300 and velocity -800 give page 2; setCurrentItem clamps a
			// result past either end.
			if (velocity < -MIN_FLING_VELOCITY && page <= currentItem) {
				page = currentItem + 1;
			} else if (velocity > MIN_FLING_VELOCITY && page >= currentItem) {
				page = currentItem - 1;
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			setCurrentItem(page, true);
			break;
		}
		return true;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.position = currentItem;
		if (adapter != null) {
			ss.adapterState = adapter.saveState();
		}
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		if (adapter != null) {
			adapter.restoreState(ss.adapterState, ss.loader);
			setCurrentItem(ss.position, false);
		} else {
			restoredCurItem = ss.position;
			restoredAdapterState = ss.adapterState;
			restoredClassLoader = ss.loader;
		}
	}

	/**
	 * The current page and the adapter's own state, kept across the activity's recreation.
	 */
	public static class SavedState extends BaseSavedState {
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			// Without a loader the class's own loader reads the adapter's state.
			if (loader == null) {
				loader = getClass().getClassLoader();
			}
			// Fields are read in the order writeToParcel writes them; the loader is not written,
			// only kept for the adapter's restoreState.
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());
	}
}
