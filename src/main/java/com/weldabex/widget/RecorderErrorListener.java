/*
 * Receives MediaRecorder errors for an AudioRecordButton and only writes a log entry, leaving the
 * recorder and the button unchanged.
 */
package com.weldabex.widget;

import android.media.MediaRecorder;

import com.weldabex.utils.AppLog;

class RecorderErrorListener implements MediaRecorder.OnErrorListener{
	private static final String TAG = "AudioRecordButton";

	final AudioRecordButton recordButton;
	RecorderErrorListener(AudioRecordButton recordButton){
		this.recordButton = recordButton;
	}
	
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		AppLog.log(TAG,  "");
	}
}
