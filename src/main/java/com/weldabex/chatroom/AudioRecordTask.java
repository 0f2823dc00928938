/*
 * Records stereo, 16-bit, 44.1 kHz microphone audio on its own thread and hands each buffer it
 * reads to the owner's listener until the owner's recording flag is cleared. The listener gets a
 * start callback, one callback per buffer and a finish callback. The finish callback is sent from
 * the finally block, after running has been cleared, and carries any exception that was caught.
 */
package com.weldabex.chatroom;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.weldabex.utils.AppLog;

class AudioRecordTask implements Runnable {
	
	final AVStreamHelper owner;
	
	AudioRecordTask(AVStreamHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Exception error = null;
		try {
			AppLog.log("TLAVStreamHelper", "record start!");

			if (owner.listener != null)
				owner.listener.onRecordStart();

			// buffer
			int audioBufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			// A failed size query is only logged; construction goes ahead, and any exception it
			// causes reaches the outer catch.
			if (audioBufSize == AudioRecord.ERROR || audioBufSize == AudioRecord.ERROR_BAD_VALUE) {
				AppLog.log("TLAVStreamHelper", "record \u521d\u59cb\u5316\u9519\u8bef");
			}

			// recorder
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,  AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, audioBufSize);

			// buffer
			byte[] audioBuffer = new byte[audioBufSize];

			// start recording
			try {
			record.startRecording();

			// recording
			while(owner.recording) {
				AppLog.log("TLAVStreamHelper", "recording block~~~");

				// read blocks until data arrives, so a stop request takes effect only after the
				// current read returns. Negative results are error codes and are passed on with a
				// null buffer.
				int bufferReadResult = record.read(audioBuffer, 0, audioBuffer.length);
				if (owner.listener != null) {
					if(bufferReadResult < 0) {
						owner.listener.onRecording(null, bufferReadResult);
					}
					else {
						owner.listener.onRecording(audioBuffer, bufferReadResult);
					}
				}
			}

			} finally {
				record.release();
			}
			
		} catch(Exception ex) {
			AppLog.log("TLAVStreamHelper", "recording exception: " + ex.toString());
			error = ex;
		} finally {
			owner.running = false;
			if (owner.listener != null)
			owner.listener.onRecordFinish(error);
		}
	}
}
