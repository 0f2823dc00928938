/*
 * Supplies the support-library parcelable creator callbacks for VerticalViewPager.SavedState.
 * Reading a state passes the parcel and class loader to the SavedState constructor, and array
 * requests return a new array of the given size with every slot null.
 */
package com.weldabex.widget;

import android.os.Parcel;

final class SavedStateCreator implements android.support.v4.os.ParcelableCompatCreatorCallbacks<VerticalViewPager.SavedState> {
	@Override
	public VerticalViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
		return createSavedState(in, loader);
	}

	@Override
	public VerticalViewPager.SavedState[] newArray(int size) {
		return newSavedStateArray(size);
	}

	public VerticalViewPager.SavedState createSavedState(Parcel in, ClassLoader loader) {
		return new VerticalViewPager.SavedState(in, loader);
	}

	public VerticalViewPager.SavedState[] newSavedStateArray(int size) {
		return new VerticalViewPager.SavedState[size];
	}

	
}
