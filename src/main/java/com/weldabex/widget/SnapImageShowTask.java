/*
 * Runnable that announces that a snap view is being shown and then puts it on screen as a window
 * overlay.
 */
package com.weldabex.widget;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.weldabex.module.model.ContactResult;

/**
 * Does nothing unless snapView is set. The view's tag must be a ContactResult, or the cast
 * throws.
 */
class SnapImageShowTask implements Runnable
{
	final SnapImageView view;

	SnapImageShowTask(SnapImageView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
        if (view.snapView!=null){
            ContactResult model = (ContactResult) view.getTag();

            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

            // Broadcasts the contact model and fixed type and status codes to receivers of this
            // action before the overlay appears.
            Intent mintent = new Intent();
            mintent.setAction("com.weldabex.module.mysnapevent");
            mintent.putExtra("type", 6);
            mintent.putExtra("statu", 5);
            mintent.putExtra("upstatu", 5);
            mintent.putExtra("chatModel", model);
            mintent.putExtra("onDestory", false);
            view.getContext().sendBroadcast(mintent);
            view.timeView.setText("");

            // Stored on the view rather than in a local, so the view holds the manager that
            // receives snapView.
            view.windowManager = (WindowManager) view.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            try
            {
                // Default LayoutParams are used, so the window gets the platform's default type,
                // size and flags.
                view.windowManager.addView(view.snapView, wmParams);

            }
            catch (Exception e)
            {
            }
        }
	}
}
