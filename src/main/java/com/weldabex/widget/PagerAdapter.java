package com.weldabex.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages inside a VerticalViewPager.
 */
public abstract class PagerAdapter {
	
	private DataSetObservable mObservable = new DataSetObservable();

	/**
	 * Return the number of views available.
	 */
	public abstract int getCount();
	
	public void startUpdate(ViewGroup container) {
		startUpdate((View) container);
	}
	
	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateItem((View) container, position);
	}
	
	public void destroyItem(ViewGroup container, int position, Object object) {
		destroyItem((View) container, position, object);
	}
	
	public void startUpdate(View container) {
	}

	public Object instantiateItem(View container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(View container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	/**
	 * Called when the a change in the shown pages has been completed.  At this
	 * point you must ensure that all of the pages have actually been added or
	 * removed from the container as appropriate.
	 * @param container The containing View which is displaying this adapter's
	 * page views.
	 */
	public void finishUpdate(ViewGroup container) {
		finishUpdate((View) container);
	}
	
	public void finishUpdate(View container) {
	}

	/**
	 * Called to inform the adapter of which item is currently considered to
	 * be the "primary", that is the one show to the user as the current page.
	 *
	 * @param container The containing View in which the page will be shown.
	 * @param position The page position that is now the primary.
	 * @param object The same object that was returned by
	 * {@link #instantiateItem}.
	 */
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		setPrimaryItem((View) container, position, object);
	}

	/**
	 * Called to inform the adapter of which item is currently considered to
	 * be the "primary", that is the one show to the user as the current page.
	 *
	 * @param container The containing View in which the page will be shown.
	 * @param position The page position that is now the primary.
	 * @param object The same object that was returned by
	 * {@link #instantiateItem}.
	 */
	public void setPrimaryItem(View container, int position, Object object) {
	}
	
	/**
	 * This method may be called by the ViewPager to obtain a title string
	 * to describe the specified page. This method may return null
	 * indicating no title for this page. The default implementation returns
	 * null.
	 *
	 * @param position The position of the title requested
	 * @return A title for the requested page
	 */
	public CharSequence getPageTitle(int position) {
		return null;
	}
	
	/**
	 * Returns the position of the view item which may be used when calling notifyDataSetChanged().
	 * NOTE: Subclasses must override this method for complete dataset changes.  If no
	 * override exists, the data will be assumed to be the same.
	 *
	 * @param object The object that was returned by instantiateItem(View, int)
	 * @return POSITION_NONE if the item is no longer present in the adapter, POSITION_UNCHANGED if the item hasn't changed or the new
	 * position of the item if it has been relocated.
	 */
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	/**
	 * This method should be called by the application if the data backing this adapter has changed
	 * and associated views should update.
	 */
	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}
	
	public Parcelable saveState() {
		return null;
	}
	
	public void restoreState(Parcelable state, ClassLoader loader) {}

	/**
	 * Register an observer to receive callbacks related to the adapter's data changing.
	 *
	 * @param observer The {@link android.database.DataSetObserver} which will receive callbacks.
	 */
	void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	/**
	 * Unregister an observer from callbacks related to the adapter's data changing.
	 *
	 * @param observer The {@link android.database.DataSetObserver} which will be unregistered.
	 */
	void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
	
	/**
	 * Determines whether a page View is associated with a specific key object
	 * as returned by {@link #instantiateItem(ViewGroup, int)}.
	 * @param view Page View to check for association with <code>object</code>
	 * @param object Object to check for association with <code>view</code>
	 * @return true if <code>view</code> is associated with the key object <code>object</code>
	 */
	public abstract boolean isViewFromObject(View view, Object object);
	
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;
	
}
