/*
 * Puts an invisible full-screen window over the app that swallows every touch, and removes it
 * again. show always removes any earlier overlay first, so at most one is attached at a time. The
 * view is kept in the single, lazily created instance so that hide can find and remove it.
 */
package com.weldabex.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class OverlayManager {
	public static boolean isShowing = false;
	
	private static OverlayManager INSTANCE = null;
	private OverlayView overlayView = null;
	
	private static OverlayManager getInstance() {
		if (OverlayManager.INSTANCE == null) {
			OverlayManager.INSTANCE = new OverlayManager();
		}
		return OverlayManager.INSTANCE;
	}

	
	public static void show(Context ctx) {		
		// Without this call, a second show would leave the first overlay attached with no
		// reference left to remove it.
		hide(ctx);
		
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
		
		localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// These flags let the window cover the entire screen, ignoring decorations such as the
		// status bar, and extend past its edges.
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// The view draws nothing, and a translucent format leaves whatever is beneath it visible.
		localLayoutParams.format = PixelFormat.TRANSLUCENT;
		localLayoutParams.windowAnimations = 0;
		
		OverlayView view = getInstance().new OverlayView(ctx);
		windowManager.addView(view, localLayoutParams);
		getInstance().overlayView = view;
	}
	
	public static void hide(Context ctx) {
		if (getInstance().overlayView != null) {
			WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(getInstance().overlayView);
			getInstance().overlayView = null;
		}
	}
	
	private class OverlayView extends View {
		public OverlayView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Consuming every event is what keeps touches from reaching the windows underneath.
			return true;
		}
	}
}
