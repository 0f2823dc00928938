/*
 * Handler that advances a RoundView's progress by one step for each message with what 16 while the
 * sweep animator is running, and stops the animator at the view's max.
 */
package com.weldabex.widget;

import android.os.Handler;
import android.os.Message;

class RoundProgressHandler extends Handler
{
	final RoundView.SweepAnimator progressState;
	final RoundView view;

	RoundProgressHandler(RoundView.SweepAnimator progressState, RoundView view)
	{
		this.progressState = progressState;
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 16:
				if (progressState.running)
				{
					progressState.animatedProgress += 1f;
					view.setProgress((int) progressState.animatedProgress);

					progressState.startTime = System.currentTimeMillis();

					// With max 100, the hundredth step reaches 100, notifies the listener and
					// calls stop.
					if (progressState.animatedProgress >= view.max)
					{
						if (view.listener != null)
						{
							// 通知监听者，已经到达最大值
							view.listener.onStateChanged(true);
						}

						progressState.stop();

					}

				}
				break;
		}
	}
}
