package com.weldabex.widget;

import android.os.Parcel;

final class SavedStateCreator implements android.support.v4.g.f {
	@Override
	public Object a(Parcel in, ClassLoader loader) {
		return createSavedState(in, loader);
	}

	@Override
	public Object[] a(int size) {
		return newSavedStateArray(size);
	}

	public VerticalViewPager.SavedState createSavedState(Parcel in, ClassLoader loader) {
		return new VerticalViewPager.SavedState(in, loader);
	}

	public VerticalViewPager.SavedState[] newSavedStateArray(int size) {
		return new VerticalViewPager.SavedState[size];
	}

	
}
