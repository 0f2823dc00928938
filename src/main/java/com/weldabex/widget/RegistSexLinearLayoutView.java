package com.weldabex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One gender choice of the registration form. select() lights it up (its children follow through
 * the selected state), deselect() dims it; a click tells the SexClickListener.
 */
public class RegistSexLinearLayoutView extends LinearLayout {

	public interface SexClickListener {
		void onSexClick();
	}

	private SexClickListener sexClickListener;

	public RegistSexLinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnSexClickListener(SexClickListener listener) {
		sexClickListener = listener;
	}

	public void select() {
		setSelected(true);
		setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
	}

	public void deselect() {
		setSelected(false);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean performClick() {
		if (sexClickListener != null) {
			sexClickListener.onSexClick();
		}
		return super.performClick();
	}
}
