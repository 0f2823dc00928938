/*
 * Releases the AudioRecordButton's recorder whenever the dialog it is attached to is dismissed.
 */
package com.weldabex.widget;

import android.content.DialogInterface;

class RecorderDismissListener implements DialogInterface.OnDismissListener {
	final AudioRecordButton recordButton;
	RecorderDismissListener(AudioRecordButton recordButton){
		this.recordButton = recordButton;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		recordButton.releaseRecorder();
	}

}
