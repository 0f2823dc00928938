package com.weldabex.module;

/**
 * Wraps finish() as a Runnable, so whoever runs it decides the thread and timing.
 */
class FinishActivityTask
  implements Runnable
{
  final ShowDialogActivity activity;

  FinishActivityTask(ShowDialogActivity showDialogActivity)
  {
    this.activity = showDialogActivity;
  }
  
  @Override
  public void run()
  {
    this.activity.finish();
  }
}
