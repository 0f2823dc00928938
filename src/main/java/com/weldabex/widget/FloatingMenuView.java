/*
 * Builds its buttons in code and puts itself on screen in the constructor, as a window added
 * through the WindowManager, so a new instance shows at once and removeFloatingView() takes it
 * off. Clicks all go to one callback, which tells the buttons apart by their string tags. Dragging
 * is split between the two touch methods: the intercept step records where a press starts and
 * takes over once the finger travels far enough, and the touch step moves the window and picks a
 * side on release. The static fields outlive any one instance, so the next window opens where the
 * last was left.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.module.R;

/**
 * The room's floating window, shown over other screens while a room plays in the background: a
 * button back to the room ("main"), the sound bars, pause/resume ("pause") and leave ("exit"),
 * each click handed to the ButtonClickCallback with the button. It can be dragged up and down and
 * sticks to the nearer side; lastY and isLeftSide keep its place for the next time it shows.
 */
public class FloatingMenuView extends LinearLayout implements View.OnClickListener {

	public interface ButtonClickCallback {
		void onButtonClick(View v);
	}

	/**
	 * Shared by every instance; sDismissed turns false whenever a window is added here.
	 */
	public static int sMode = 0;
	public static boolean sDismissed = true;
	public static int lastY = 0;
	public static boolean isLeftSide = true;

	private final WindowManager windowManager;
	private final WindowManager.LayoutParams params;
	private final ImageView pauseButton;
	private final BaseVisualizerView visualizer;
	private ButtonClickCallback callback;
	private float downRawY;
	private int downY;

	@SuppressWarnings("deprecation")
	public FloatingMenuView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Alpha 200 of 255 leaves the dark background slightly see-through, which the TRANSLUCENT
		// pixel format lets show.
		setBackgroundColor(Color.argb(200, 40, 40, 40));
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);

		TextView mainButton = new TextView(context);
		mainButton.setText(R.string.app_name);
		mainButton.setTextColor(Color.WHITE);
		mainButton.setTag("main");
		mainButton.setOnClickListener(this);
		addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
		visualizer = new BaseVisualizerView(context);
		addView(visualizer, new LayoutParams(size, size));
		pauseButton = new ImageView(context);
		pauseButton.setImageResource(R.drawable.icon_pause_2x);
		pauseButton.setTag("pause");
		pauseButton.setOnClickListener(this);
		addView(pauseButton, new LayoutParams(size, size));
		TextView exitButton = new TextView(context);
		exitButton.setText("×");
		exitButton.setTextColor(Color.WHITE);
		exitButton.setTextSize(20);
		exitButton.setGravity(Gravity.CENTER);
		exitButton.setTag("exit");
		exitButton.setOnClickListener(this);
		addView(exitButton, new LayoutParams(size, size));

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Apps cannot use TYPE_PHONE for overlays from API 26 on, hence TYPE_APPLICATION_OVERLAY
		// there; FLAG_NOT_FOCUSABLE keeps key input with whatever lies underneath.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// With TOP gravity params.y counts down from the screen's top, and the side gravity makes
		// x measure from that edge.
		params.gravity = Gravity.TOP | (isLeftSide ? Gravity.LEFT : Gravity.RIGHT);
		params.y = lastY;
		windowManager.addView(this, params);
		sDismissed = false;
	}

	public void setOnButtonClickListener(ButtonClickCallback callback) {
		this.callback = callback;
	}

	public void setPauseIcon(int resId) {
		pauseButton.setImageResource(resId);
	}

	public BaseVisualizerView getVisualizer() {
		return visualizer;
	}

	public void removeFloatingView() {
		windowManager.removeView(this);
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onButtonClick(v);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_DOWN always passes through here first, so the start point is set even when the
		// press lands on a button.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downRawY = ev.getRawY();
			downY = params.y;
		}
		// Taking over only after more than 10 px of vertical travel leaves taps to the buttons: a
		// finger going from rawY 500 to 505 still clicks.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawY() - downRawY) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The window follows the finger by the distance since the press: pressed at rawY 500
			// with y 120, a move to rawY 560 gives y 180.
			params.y = downY + (int) (ev.getRawY() - downRawY);
			windowManager.updateViewLayout(this, params);
			break;
		case MotionEvent.ACTION_UP:
			// On a 1080 px wide screen a release at rawX 400 is under 540, so the window snaps to
			// the left edge.
			isLeftSide = ev.getRawX() < getResources().getDisplayMetrics().widthPixels / 2;
			params.gravity = Gravity.TOP | (isLeftSide ? Gravity.LEFT : Gravity.RIGHT);
			lastY = params.y;
			windowManager.updateViewLayout(this, params);
			break;
		}
		return true;
	}
}
