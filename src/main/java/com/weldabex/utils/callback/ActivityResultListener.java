package com.weldabex.utils.callback;

import android.content.Intent;

/**
 * Receives an activity result that the host screen hands on.
 */
public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
