/*
 * Gives a button pressed feedback by changing its text colour on touch down and setting it back to
 * white on release or cancel.
 */
package com.weldabex.module.mysetting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.weldabex.module.R;

class WelcomeButtonTouchListener implements View.OnTouchListener {

	final WelcomeActivity activity;
	WelcomeButtonTouchListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int action = event.getAction();
		switch (action) {
			//按下的时候将字体设置为按下状态的颜色
			case MotionEvent.ACTION_DOWN :
				((Button) view).setTextColor(activity.getResources().getColor(R.color.btn_login_press));
				break;
			// CANCEL falls through to the UP branch, so a cancelled gesture also turns the text
			// white again.
			case MotionEvent.ACTION_CANCEL :
			//抬起的时候将字体设置为白色
			case MotionEvent.ACTION_UP :
				((Button) view).setTextColor(activity.getResources().getColor(R.color.white));
				break;
		}
		
    	// Returning false leaves the event unconsumed, so the button's own click handling still
    	// runs.
    	return false;
	}
}
