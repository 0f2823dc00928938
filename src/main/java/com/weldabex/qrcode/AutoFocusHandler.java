package com.weldabex.qrcode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.weldabex.utils.AppLog;

/**
 * Forwards an auto-focus result to the registered handler once, after a delay.
 */
final class AutoFocusHandler implements Camera.AutoFocusCallback {

  private static final long AUTO_FOCUS_DELAY_MS = 1500L;
  private static final String TAG = AutoFocusHandler.class.getSimpleName();

  private Handler handler;
  private int messageId;
  

  /**
   * A handler gets at most one focus result per registration, so call this again before each
   * auto-focus request.
   */
  void setHandler(Handler handler, int message) {
    this.handler = handler;
    this.messageId = message;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    // Send the registered handler one message for this callback
    if (handler != null) {
      // The message object is the boxed success flag.
      Message message = handler.obtainMessage(messageId, success);
      // Deliver the focus result after AUTO_FOCUS_DELAY_MS milliseconds.
      handler.sendMessageDelayed(message, AUTO_FOCUS_DELAY_MS);
      // Clearing the handler makes any repeat callback for the same request be logged and dropped.
      handler = null;
    } else {
      AppLog.log(TAG, "Got auto-focus callback, but no handler for it");
    }
  }
}
