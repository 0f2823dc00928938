package com.weldabex.module.tuibo.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldabex.module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press menu over a posts screen: a dim overlay and the items that ContextMenuBuilder
 * gives, sprung out on an arc around the point last pressed. Sliding onto an item and lifting, or
 * tapping it, clicks it; lifting or tapping elsewhere, after the press that opened it, closes it.
 * It lies over the whole screen; while isShown() the screen sends it every touch, and while hidden
 * it only notes where a press starts and lets the touch through.
 */
@SuppressLint("NewApi")
public class ContextMenuView extends FrameLayout {
	View overlayView;
	Animator pendingAnimator;
	Animator secondaryAnimator;
	boolean animationFinished;

	/** Until an item was picked once, each opening shows the hint. */
	private static boolean learned;

	private final List<ContextMenuItemView> items = new ArrayList<ContextMenuItemView>();
	private ContextMenuEduTooltip eduTooltip;
	private boolean showing;
	private boolean released;
	private float touchX = -1;
	private float touchY = -1;
	private float[][] targets;
	private final float radius;
	private final float hitRadius;

	/** Springs the items out from the pressed point to their places; the last one marks the end. */
	class ItemAnimation implements Runnable {
		final ContextMenuView menuView = ContextMenuView.this;

		@Override
		public void run() {
			int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < items.size(); i++) {
				ContextMenuItemView item = items.get(i);
				item.measure(spec, spec);
				item.moveTo(touchX, touchY);
				item.setVisibility(View.VISIBLE);
				item.animateToWithCallback(targets[i][0], targets[i][1], 1.0f,
						i == items.size() - 1 ? new ItemAnimationListener(this) : null);
			}
		}
	}

	public ContextMenuView(Context context) {
		this(context, null);
	}

	public ContextMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 90 * density;
		hitRadius = 36 * density;
		// the items' icons and tooltips spring out of the items' own bounds
		setClipChildren(false);
		overlayView = new View(context);
		overlayView.setBackgroundColor(0x99000000);
		overlayView.setVisibility(View.GONE);
		addView(overlayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setItems(List<View> menuItems) {
		for (ContextMenuItemView item : items) {
			removeView(item);
		}
		items.clear();
		for (View view : menuItems) {
			// Named by the tag ContextMenuBuilder gives (1 forward, 2 and 3 like, 4 comment), so a
			// driver can pick an item by name.
			int tag = (Integer) view.getTag();
			view.setId(tag == 1 ? R.id.contextmenu_forward : tag == 4 ? R.id.contextmenu_comment : R.id.contextmenu_praise);
			items.add((ContextMenuItemView) view);
			addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void show() {
		showing = true;
		released = false;
		animationFinished = false;
		placeItems();
		overlayView.setVisibility(View.VISIBLE);
		ObjectAnimator fadeIn = AnimatorHelper.createPropertyAnimator(overlayView, "alpha", 0f, 1f, 0, 0);
		fadeIn.addListener(new StartOnEndListener(this));
		pendingAnimator = null;
		secondaryAnimator = null;
		if (!learned) {
			showHint();
		}
		fadeIn.start();
		post(new ItemAnimation());
	}

	public void hide() {
		showing = false;
		pendingAnimator = null;
		secondaryAnimator = null;
		for (ContextMenuItemView item : items) {
			removeView(item);
		}
		items.clear();
		if (eduTooltip != null) {
			eduTooltip.setVisibility(View.GONE);
		}
		ObjectAnimator fadeOut = AnimatorHelper.createPropertyAnimator(overlayView, "alpha", 1f, 0f, 0, 0);
		fadeOut.addListener(new HideOnEndListener(this));
		fadeOut.start();
	}

	/** Shown while the menu is open, not merely while this view is visible. */
	@Override
	public boolean isShown() {
		return showing && super.isShown();
	}

	/**
	 * The items go on an arc of 50 degrees a step above the pressed point, below it near the top
	 * of the screen, and tilted inwards near either side.
	 */
	private void placeItems() {
		if (touchX < 0) {
			touchX = getWidth() / 2f;
			touchY = getHeight() / 2f;
		}
		double base = touchY > radius * 1.5f ? -90 : 90;
		double tilt = touchX < getWidth() / 4f ? 35 : touchX > getWidth() * 3 / 4f ? -35 : 0;
		base += base < 0 ? tilt : -tilt;
		targets = new float[items.size()][2];
		for (int i = 0; i < items.size(); i++) {
			double angle = Math.toRadians(base + (i - (items.size() - 1) / 2.0) * 50);
			targets[i][0] = touchX + (float) (radius * Math.cos(angle));
			targets[i][1] = touchY + (float) (radius * Math.sin(angle));
		}
	}

	/** The hint fades in after the overlay, stays a while, and fades out. */
	private void showHint() {
		if (eduTooltip == null) {
			eduTooltip = new ContextMenuEduTooltip(getContext());
			eduTooltip.setTooltipText(getContext().getString(R.string.contextmenu_hint));
			addView(eduTooltip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		eduTooltip.bringToFront();
		eduTooltip.setVisibility(View.VISIBLE);
		eduTooltip.setAlpha(0f);
		float top = touchY;
		for (float[] target : targets) {
			top = Math.min(top, target[1]);
		}
		int height = eduTooltip.measureHeight();
		float y = top - hitRadius - height;
		eduTooltip.setY(y < 0 ? touchY + radius + hitRadius : y);
		eduTooltip.setX(Math.max(0, Math.min(getWidth() - eduTooltip.getMeasuredWidth(), touchX - eduTooltip.getMeasuredWidth() / 2f)));
		pendingAnimator = AnimatorHelper.createPropertyAnimator(eduTooltip, "alpha", 0f, 1f, 0, 0);
		pendingAnimator.addListener(new SecondaryStartOnEndListener(this));
		secondaryAnimator = AnimatorHelper.createPropertyAnimator(eduTooltip, "alpha", 1f, 0f, 0, 0);
		secondaryAnimator.setStartDelay(2000L);
	}

	private ContextMenuItemView itemAt(float x, float y) {
		for (int i = 0; i < items.size(); i++) {
			float dx = x - targets[i][0];
			float dy = y - targets[i][1];
			if (dx * dx + dy * dy <= hitRadius * hitRadius) {
				return items.get(i);
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		float x = ev.getRawX() - location[0];
		float y = ev.getRawY() - location[1];
		if (!showing) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				touchX = x;
				touchY = y;
			}
			return false;
		}
		ContextMenuItemView hit = itemAt(x, y);
		if (animationFinished) {
			for (ContextMenuItemView item : items) {
				item.setHighlighted(item == hit);
			}
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			if (hit != null) {
				learned = true;
				hit.performClick();
			} else if (released) {
				hide();
			}
			released = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			hide();
			break;
		default:
			break;
		}
		return true;
	}
}
