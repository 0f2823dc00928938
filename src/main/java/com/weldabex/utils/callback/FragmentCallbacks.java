package com.weldabex.utils.callback;

import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * The steps of a tab fragment's life that its host calls besides the platform's own.
 */
public interface FragmentCallbacks {
	void onPreCreate(Bundle args);

	void onRestoreState(Bundle args, PersistableBundle pers);

	void onPostActivityCreated(Bundle args);

	void onPreStart();

	void onPostResume();

	void onSelected();

	void onDeselected();

	void onPrePause();

	void onPreDestroy();

	boolean isToolbarReady();
}
