/*
 * The callbacks a recording thread sends: one at the start, one for each buffer it reads and one
 * at the finish.
 */
package com.weldabex.chatroom;

public interface RecordListener {
    void onRecordStart();
    void onRecording(byte[] buffer, int bufferReadResult);
    void onRecordFinish(Exception error);
}
