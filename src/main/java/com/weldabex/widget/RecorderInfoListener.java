/*
 * Receives MediaRecorder info events for an AudioRecordButton and only writes a log entry, leaving
 * the recorder and the button unchanged.
 */
package com.weldabex.widget;

import android.media.MediaRecorder;

import com.weldabex.utils.AppLog;

class RecorderInfoListener implements MediaRecorder.OnInfoListener{
	private static final String TAG = "AudioRecordButton";

	final AudioRecordButton recordButton;
	RecorderInfoListener(AudioRecordButton recordButton){
		this.recordButton = recordButton;
	}
	
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		AppLog.log(TAG, "");
	}
}
