package com.weldabex.driver;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A finger on the screen: taps, holds and drags go as touch events into the window under it,
 * from the window's root, as the system delivers them. A place is named by a view's id name, by
 * a text it shows ("in quotes"), or by a point X,Y of the screen (the pixels of the png).
 */
class Finger {
	/** A point in a window: x and y in the window's root view, ox and oy its origin on the screen. */
	static final class Point {
		final View root;
		final float x, y, ox, oy;

		Point(View root, float x, float y, int[] origin) {
			this.root = root;
			this.x = x;
			this.y = y;
			this.ox = origin[0];
			this.oy = origin[1];
		}

		Point moved(float dx, float dy) {
			return new Point(root, x + dx, y + dy, new int[] {(int) ox, (int) oy});
		}
	}

	private final Host host;

	Finger(Host host) {
		this.host = host;
	}

	/** The view a command names (none for a point of the screen), or item index of it when index is not negative. */
	View view(String place, int index) {
		if (place.matches("\\d+,\\d+")) {
			return null;
		}
		View v = place.startsWith("\"") ? withText(unquote(place)) : host.find(place);
		return index >= 0 ? item(v, index) : v;
	}

	private static String unquote(String place) {
		return place.substring(1, place.endsWith("\"") && place.length() > 1 ? place.length() - 1 : place.length());
	}

	/**
	 * The point of the place a command names, or of item index of it when index is not negative;
	 * null when it is a view with no area on the screen to touch.
	 */
	Point at(String place, int index) {
		if (place.matches("\\d+,\\d+")) {
			String[] xy = place.split(",");
			return onScreen(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		}
		View v = view(place, index);
		Point p = index < 0 && place.startsWith("\"") && !unquote(place).equals(((TextView) v).getText().toString())
				? atText((TextView) v, unquote(place)) : at(v);
		if (p == null) {
			return null;
		}
		// a window over it (a dialog) takes the finger there, as on a device
		Point top = onScreen(p.x + p.ox, p.y + p.oy);
		return top.root == p.root ? p : top;
	}

	/** The middle of the part of v that is on the screen, scrolled into view first; null when it has none. */
	Point at(View v) {
		Rect r = new Rect();
		if (!v.getGlobalVisibleRect(r) && v.getWidth() > 0 && v.getHeight() > 0) {
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
			host.settle();
		}
		if (!v.getGlobalVisibleRect(r) || r.isEmpty()) {
			return null;
		}
		float x = r.exactCenterX(), y = r.exactCenterY();
		if (v.isClickable() && v instanceof ViewGroup) {
			// a finger meaning the view itself goes where no view inside it takes touches of its own
			List<Rect> taken = new java.util.ArrayList<Rect>();
			inner((ViewGroup) v, taken);
			for (int i = 0; i < 400 && inside(taken, x, y); i++) {
				x = r.left + r.width() * (i % 20 + 0.5f) / 20f;
				y = r.top + r.height() * (i / 20 + 0.5f) / 20f;
			}
			if (inside(taken, x, y)) {
				x = r.exactCenterX();
				y = r.exactCenterY();
			}
		}
		return new Point(v.getRootView(), x, y, origin(v.getRootView()));
	}

	/** Where the shown views inside g that take touches themselves are. */
	private static void inner(ViewGroup g, List<Rect> taken) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			Rect r = new Rect();
			if (c.getVisibility() != View.VISIBLE || !c.getGlobalVisibleRect(r)) {
				continue;
			}
			if (c.isClickable() || c.isLongClickable()) {
				taken.add(r);
			} else if (c instanceof ViewGroup) {
				inner((ViewGroup) c, taken);
			}
		}
	}

	private static boolean inside(List<Rect> rects, float x, float y) {
		for (Rect r : rects) {
			if (r.contains((int) x, (int) y)) {
				return true;
			}
		}
		return false;
	}

	/** Where that part of the text view's text is drawn (a link inside a longer text). */
	private Point atText(TextView v, String text) {
		if (at(v) == null) {
			return null;
		}
		int start = v.getText().toString().indexOf(text);
		int mid = start + text.length() / 2;
		Layout layout = v.getLayout();
		int line = layout.getLineForOffset(mid);
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		float x = loc[0] + v.getTotalPaddingLeft() - v.getScrollX() + layout.getPrimaryHorizontal(mid);
		float y = loc[1] + v.getTotalPaddingTop() - v.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		return new Point(v.getRootView(), x, y, origin(v.getRootView()));
	}

	/** The point of the screen, in the topmost window that takes touches there. */
	private Point onScreen(float x, float y) {
		List<View> ws = host.windows();
		for (int i = ws.size() - 1; i >= 0; i--) {
			View w = ws.get(i);
			int flags = Host.flags(w);
			if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
				continue;
			}
			int[] o = origin(w);
			boolean inside = x >= o[0] && y >= o[1] && x < o[0] + w.getWidth() && y < o[1] + w.getHeight();
			// a window that is not modal (one that takes no focus is not) lets touches outside it through
			if (inside || i == 0 || (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
				return new Point(w, x - o[0], y - o[1], o);
			}
		}
		throw new IllegalStateException("no window");
	}

	/**
	 * Where a window is on the screen, as png draws it: placed by the window manager as the app
	 * asked, by its gravity and offsets on the screen (a dialog's window attributes, a popup's
	 * showAtLocation or the place under its anchor).
	 */
	int[] origin(View window) {
		int[] at = new int[2];
		View screen = host.screenWindow();
		if (screen == null || window == screen) {
			return at;
		}
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
		Rect frame = new Rect();
		Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()),
				lp.x, lp.y, frame, window.getLayoutDirection());
		at[0] = frame.left;
		at[1] = frame.top;
		return at;
	}

	/** Item index of a list or recycler (scrolled to it), or child index of another group. */
	View item(View v, int index) {
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			if (index < list.getFirstVisiblePosition() || index > list.getLastVisiblePosition()) {
				list.setSelection(index);
				host.settle();
			}
			View child = list.getChildAt(index - list.getFirstVisiblePosition());
			if (child == null) {
				throw new IllegalArgumentException("no item " + index);
			}
			return child;
		} else if (v instanceof RecyclerView) {
			RecyclerView rv = (RecyclerView) v;
			rv.scrollToPosition(index);
			host.settle();
			RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(index);
			if (h == null) {
				throw new IllegalArgumentException("no item " + index);
			}
			return h.itemView;
		} else if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			return ((ViewGroup) v).getChildAt(index);
		}
		throw new IllegalArgumentException("no list: " + v);
	}

	/** The shown view with that text, in the topmost window first; else one whose text holds it. */
	TextView withText(String text) {
		List<View> ws = host.windows();
		for (boolean whole : new boolean[] {true, false}) {
			for (int i = ws.size() - 1; i >= 0; i--) {
				TextView t = withText(ws.get(i), text, whole);
				if (t != null) {
					return t;
				}
			}
		}
		throw new IllegalArgumentException("no shown text \"" + text + "\"");
	}

	private static TextView withText(View v, String text, boolean whole) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString();
			if (whole ? t.equals(text) : t.contains(text)) {
				return (TextView) v;
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				TextView f = Host.offPage(g, g.getChildAt(i)) ? null : withText(g.getChildAt(i), text, whole);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	// ---- the finger's moves ----
	// The events carry the times a finger takes; the main looper runs only where the finger rests
	// (background threads may move the clock on, and a tap must not turn into a long press).

	/**
	 * A tap: down and up 50 ms later at the same point. When the view meant is given and another
	 * view takes the touch there (one drawn over it), the finger is taken back and that view is
	 * returned.
	 */
	View tap(Point p, View meant) {
		long down = SystemClock.uptimeMillis();
		send(p, MotionEvent.ACTION_DOWN, down, down);
		View taker = touched(p.root);
		View other = covering(p.root, meant, taker);
		// taken back when a view over the one meant took it; a window over it gets the whole tap
		send(p, other != null && p.root == meant.getRootView() ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, down, down + 50);
		lifted(taker);
		return other;
	}

	/**
	 * A finger held on the point past the long-press time, or for ms milliseconds of real time
	 * (the app's work runs meanwhile) when ms is not negative, then lifted; as tap when another
	 * view takes it.
	 */
	View hold(Point p, View meant, long ms) {
		long down = SystemClock.uptimeMillis();
		send(p, MotionEvent.ACTION_DOWN, down, down);
		View taker = touched(p.root);
		View other = covering(p.root, meant, taker);
		if (other == null && ms >= 0) {
			host.pass(ms);
		} else if (other == null) {
			ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
		}
		send(p, other != null && p.root == meant.getRootView() ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis());
		lifted(taker);
		return other;
	}

	/**
	 * The view that took the finger's touch in the window (its root when none did, or the window
	 * kept it) when the one meant did not get it; null when it did.
	 */
	private static View covering(View root, View meant, View v) {
		if (v == null || meant == null || within(v, meant)) {
			return null;
		}
		if (root != meant.getRootView()) {
			return v; // a window over it took the touch
		}
		// one that takes touches itself must get it; another may leave it to what holds it
		boolean holds = v == root || within(meant, v);
		return meant.isClickable() || meant.isLongClickable() || !holds ? v : null;
	}

	/** The view that takes the finger's touches in the window, down from its root; the root when none. */
	private static View touched(View root) {
		View v = root;
		try {
			java.lang.reflect.Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
			first.setAccessible(true);
			while (v instanceof ViewGroup) {
				Object target = first.get(v);
				if (target == null) {
					break;
				}
				java.lang.reflect.Field child = target.getClass().getDeclaredField("child");
				child.setAccessible(true);
				v = (View) child.get(target);
			}
		} catch (ReflectiveOperationException e) {
			return null;
		}
		return v;
	}

	private static boolean within(View v, View group) {
		while (v != null) {
			if (v == group) {
				return true;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return false;
	}

	/** A finger put down at from and drawn by dx, dy in a quarter of a second, then lifted. */
	void drag(Point from, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		send(from, MotionEvent.ACTION_DOWN, down, down);
		int steps = 12;
		for (int i = 1; i <= steps; i++) {
			send(from.moved(dx * i / steps, dy * i / steps), MotionEvent.ACTION_MOVE, down, down + 20 * i);
		}
		send(from.moved(dx, dy), MotionEvent.ACTION_UP, down, down + 20 * steps);
		// what the swipe set going (a fling, a page settling, a spinner sliding in) runs on, frame by frame
		for (int t = 0; t < 300; t += 20) {
			host.frame();
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** Two taps on the point, the second put down 100 ms after the first is lifted (a double tap). */
	void doubleTap(Point p) {
		long down = SystemClock.uptimeMillis();
		send(p, MotionEvent.ACTION_DOWN, down, down);
		send(p, MotionEvent.ACTION_UP, down, down + 50);
		send(p, MotionEvent.ACTION_DOWN, down + 150, down + 150);
		send(p, MotionEvent.ACTION_UP, down + 150, down + 200);
	}

	/**
	 * Two fingers put down about the point, one after the other, and drawn apart (factor above 1)
	 * or together (below 1) along the screen's diagonal in a quarter of a second, then lifted: from
	 * the shortest span a pinch is read at, the span grows (or shrinks) by about factor once the
	 * fingers have moved past the slop, as far as the window lets them.
	 */
	void pinch(Point p, float factor) {
		ViewConfiguration conf = ViewConfiguration.get(p.root.getContext());
		float least = conf.getScaledMinimumScalingSpan() + 1, slop = 2 * conf.getScaledTouchSlop();
		float w = p.root.getWidth(), h = p.root.getHeight(), diagonal = (float) Math.hypot(w, h);
		float from = factor >= 1 ? least : least / factor + slop;
		float to = Math.min(factor >= 1 ? factor * (least + slop) : least, diagonal * 0.9f);
		from = Math.min(from, diagonal * 0.9f);
		long down = SystemClock.uptimeMillis();
		int steps = 12;
		send(p, from, w / diagonal, h / diagonal, MotionEvent.ACTION_DOWN, down, down);
		send(p, from, w / diagonal, h / diagonal, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, down, down + 10);
		for (int i = 1; i <= steps; i++) {
			send(p, from + (to - from) * i / steps, w / diagonal, h / diagonal, MotionEvent.ACTION_MOVE, down, down + 10 + 20 * i);
		}
		send(p, to, w / diagonal, h / diagonal, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, down, down + 20 + 20 * steps);
		send(p, to, w / diagonal, h / diagonal, MotionEvent.ACTION_UP, down, down + 30 + 20 * steps);
	}

	/** A list clicks its item a moment after the finger lifts: that moment passes. */
	private static void lifted(View taker) {
		if (taker instanceof AbsListView) {
			ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration() + 1, TimeUnit.MILLISECONDS);
		}
	}

	/** A swipe across the place, from one side to the other: left, right, up or down. */
	void swipe(Point p, String direction) {
		Rect r = new Rect(0, 0, p.root.getWidth(), p.root.getHeight());
		float w = r.width() * 0.7f, h = r.height() * 0.5f;
		float dx = 0, dy = 0;
		switch (direction) {
			case "left": dx = -w; break;
			case "right": dx = w; break;
			case "up": dy = -h; break;
			case "down": dy = h; break;
			default: throw new IllegalArgumentException("swipe left, right, up or down");
		}
		// the finger goes through the point, as far on one side of it as on the other
		float x0 = clamp(p.x - dx / 2, r.width()), y0 = clamp(p.y - dy / 2, r.height());
		float x1 = clamp(p.x + dx / 2, r.width()), y1 = clamp(p.y + dy / 2, r.height());
		drag(p.moved(x0 - p.x, y0 - p.y), x1 - x0, y1 - y0);
	}

	private static float clamp(float v, int size) {
		return Math.max(1, Math.min(size - 2, v));
	}

	/**
	 * An event of two fingers span apart about the point, along (dx, dy) from one to the other
	 * (kept on the window); one finger (the first) for ACTION_DOWN and ACTION_UP.
	 */
	private void send(Point p, float span, float dx, float dy, int action, long downTime, long eventTime) {
		int n = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			float side = i == 0 ? -0.5f : 0.5f;
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = clamp(p.x + side * span * dx, p.root.getWidth()) + p.ox;
			at[i].y = clamp(p.y + side * span * dy, p.root.getHeight()) + p.oy;
			at[i].pressure = 1;
			at[i].size = 1;
		}
		MotionEvent e = MotionEvent.obtain(downTime, eventTime, action, n, ids, at, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		e.offsetLocation(-p.ox, -p.oy);
		p.root.dispatchTouchEvent(e);
		e.recycle();
	}

	private void send(Point p, int action, long downTime, long eventTime) {
		MotionEvent e = MotionEvent.obtain(downTime, eventTime, action, p.x + p.ox, p.y + p.oy, 0);
		e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		// raw coordinates are the screen's, the event's own the window's
		e.offsetLocation(-p.ox, -p.oy);
		p.root.dispatchTouchEvent(e);
		e.recycle();
	}
}
