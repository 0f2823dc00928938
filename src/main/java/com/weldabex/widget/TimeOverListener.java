/*
 * Ends an AudioRecordButton's recording when its RoundView reports a state change. Every step runs
 * whatever the flag is; the flag itself only sets ignoreTouch.
 */
package com.weldabex.widget;

import com.weldabex.module.R;

class TimeOverListener implements RoundView.OnStateListener{
	final AudioRecordButton recordButton;
	TimeOverListener(AudioRecordButton recordButton){
		this.recordButton = recordButton;
	}
	
	@Override
	public void onStateChanged(boolean timeOver) {
		recordButton.ignoreTouch = timeOver;
		recordButton.releaseRecorder();
		// The time-over hint is shown before the style is reset and recording is finished.
		recordButton.hintView.setText(recordButton.getContext().getResources().getString(R.string.time_over));
		recordButton.applyNormalStyle();
		recordButton.finishRecording();
	}
	
}
