/*
 * Resets a download row to the free state, in both its model and its button and progress bar, when
 * it runs.
 */
package com.weldabex.module.emoface.chargeemo;

class DownloadResetRunnable implements Runnable {
  final TLDownEmoLinearLayout layout;

  DownloadResetRunnable(TLDownEmoLinearLayout layout) {
    this.layout = layout;
  }

  @Override
  public void run() {
    layout.emoItem.setActionState(EmoLogic.STATE_FREE);
    EmoLogic.updateButtonState(EmoLogic.STATE_FREE, layout.context, layout.statusButton,
        layout.progressBar);
  }
}
