package com.weldabex.module.tuibo.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.module.R;
import com.weldabex.utils.AppLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One context-menu entry: an icon and a tooltip inflated from layout, animated per child by
 * springs that a shared timer steps.
 */
public class ContextMenuItemView extends LinearLayout {
	public static interface AnimationCallback {
		public void onCancel();

		public void onComplete();
	}

	/**
	 * Runs on the UI thread. It advances each child's springs one frame and fires completion
	 * callbacks once, then asks for the next frame.
	 */
	private class ChildUpdater implements Runnable {
		private ContextMenuItemView targetView;

		public ChildUpdater(ContextMenuItemView view) {
			targetView = view;
		}

		@Override
		public void run() {
			for (int i = 0; i < springs.length; i++) {
				View child = getChildAt(i);
				for (int channel = 0; channel < springs[i].length; channel++) {
					DampedSpring spring = springs[i][channel];
					if (spring == null) {
						continue;
					}
					float value = spring.advance();
					if (spring.isMoving()) {
						setVisibility(View.VISIBLE);
						child.setVisibility(View.VISIBLE);
					}

					switch (channel) {
					case CHANNEL_Y:
						child.setTranslationY(value);
						break;
					case CHANNEL_SCALE:
						child.setScaleX(value);
						child.setScaleY(value);
						// if above value is met, the view will not be able to
						// receive focus
						if (value == 0.0f)
							child.setVisibility(View.INVISIBLE);
						break;
					case CHANNEL_ALPHA:
						if (value > 1.0f)
							value = 1.0f;
						else if (value < 0.0f)
							value = 0.0f;
						child.setAlpha(value);
						break;
					default:
						child.setTranslationX(value);
						break;
					}

					// Check for callback
					if (!spring.isMoving() && callbacks[i][channel] != null) {
						// Spring movement is finished
						callbacks[i][channel].onComplete();
						// Cleared so that onComplete fires only once per animateChannel call.
						callbacks[i][channel] = null;
					}
				}
			}

			if (targetView != null) {
				try {
					ViewCompat.postInvalidateOnAnimation(targetView);
				} catch (Exception e) {
					AppLog.log("erro", "*******************");
				}
			}
		}
	}

	/**
	 * Fires on the timer's background thread, so it only posts the frame work to the UI thread.
	 */
	private class TimerTaskImpl extends TimerTask {
		@Override
		public void run() {
			ContextMenuItemView.this.post(ContextMenuItemView.this.uiUpdater);
		}
	}

	// Per-child animation channels
	private static final int CHANNEL_X = 0;
	private static final int CHANNEL_Y = 1;
	private static final int CHANNEL_SCALE = 2;
	private static final int CHANNEL_ALPHA = 3;

	/**
	 * Indexed [child][channel]. Sized once, from the child count, on the first animation.
	 */
	private AnimationCallback callbacks[][];
	private ImageView iconView;
	private int iconResId;
	private int index;

	private boolean detached;

	private boolean highlighted;
	private boolean pinned;
	private DampedSpring springs[][];

	private TextView tooltipView;

	private static final float tooltipBottomMargin;

	static {
		WeldabexApp.getInstance();
		tooltipBottomMargin = WeldabexApp
				.getDimensionPixelSize(R.dimen.contextmenu_tooltip_bottom_margin);
	}

	private Timer timer;
	private TimerTask timerTask = new TimerTaskImpl();
	private Runnable uiUpdater = new ChildUpdater(this);

	public ContextMenuItemView(Context context) {
		this(context, null);
	}

	public ContextMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Centers the icon on x. For a 48 px icon, x = 200 gives 176.
	 */
	private float computeX(float x) {
		return x - iconView.getMeasuredWidth() / 2;
	}

	/**
	 * Also subtracts the icon's offset inside this view, so that the icon, not the tooltip above
	 * it, lands on y.
	 */
	private float computeY(float y) {
		return y - iconView.getMeasuredHeight() / 2 - iconView.getY();
	}

	/**
	 * Does nothing while the tooltip text is empty, leaving the icon background and the tooltip
	 * untouched.
	 */
	private void updateIcon(boolean highlighted) {
		if (!isTooltipEmpty()) {
			iconView.setBackgroundResource(highlighted ? R.drawable.shape_tuibo_menu_on
					: R.drawable.shape_tuibo_menu_off);

			if (highlighted) {
				tooltipView.setScaleX(1.0f);
				tooltipView.setScaleY(1.0f);
				tooltipView.setVisibility(View.VISIBLE);
			} else {
				tooltipView.setScaleX(0.0f);
				tooltipView.setScaleY(0.0f);
				tooltipView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void refreshState() {
		// A pinned tooltip stays shown. Only the icon follows the highlight.
		if (!pinned) {
			if (highlighted) {
				tooltipView.setScaleX(1.0f);
				tooltipView.setScaleY(1.0f);
			} else {
				tooltipView.setVisibility(View.INVISIBLE);
				tooltipView.setScaleX(0.0f);
				tooltipView.setScaleY(0.0f);
			}
		}
		updateIcon(highlighted);
	}

	/** A picked item closes the menu it stands in before its click runs. */
	@Override
	public boolean performClick() {
		if (getParent() instanceof ContextMenuView) {
			((ContextMenuView) getParent()).hide();
		}
		return super.performClick();
	}

	public void moveTo(float x, float y) {
		setX(computeX(x));
		setY(computeY(y));
	}

	public int getIndex() {
		return index;
	}

	public boolean isTooltipEmpty() {
		return TextUtils.isEmpty(tooltipView.getText().toString());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// iconView and tooltipView are set only here. This view must be inflated from a layout
		// holding R.id.image and R.id.tooltip before any setter is called.
		iconView = (ImageView) findViewById(R.id.image);
		tooltipView = (TextView) findViewById(R.id.tooltip);

		// Hide tooltip
		tooltipView.setVisibility(View.INVISIBLE);

		refreshState();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (!isTooltipEmpty()) {
			// Layout less if no tooltip is present
			LayoutParams layoutParams = (LayoutParams) tooltipView
					.getLayoutParams();
			// Centers the tooltip over the scaled, shifted icon. Example: a 48 px icon, a 100 px
			// tooltip and no translation give margins of -26 on both sides.
			int translationXOffset = (int) ((int) ((iconView.getMeasuredWidth()
					* iconView.getScaleX() - tooltipView.getMeasuredWidth()) / 2.0f) + iconView
					.getTranslationX());

			layoutParams.setMargins(translationXOffset, 0, translationXOffset,
					0);

			((LayoutParams) iconView.getLayoutParams()).setMargins(0,
					(int) (tooltipBottomMargin + -1.0f
							* iconView.getTranslationY()), 0, 0);

			// Pivot is at the bottom center, so the tooltip scales out toward the icon rather than
			// from its own middle.
			tooltipView.setPivotX(tooltipView.getMeasuredWidth() / 2);
			tooltipView.setPivotY(tooltipView.getMeasuredHeight());
		}
	}

	//
	// Public methods
	//

	public void animateScale(float start, float end) {
		// Alpha and scale share the same endpoints, so child 0 fades as it grows.
		animateChannel(0, CHANNEL_ALPHA, start, end, 0.75f, 0.25f, null);
		animateChannel(0, CHANNEL_SCALE, start, end, 0.75f, 0.25f, null);
	}

	public void setIconResource(int iconResId) {
		this.iconResId = iconResId;
		this.iconView.setImageResource(iconResId);
		refreshState();
	}

	public void setHighlighted(boolean highlighted) {
		// A call with the current state is ignored, so no animation restarts.
		if (this.highlighted != highlighted && tooltipView.getText() != null) {
			this.highlighted = highlighted;

			// Update tooltip highlight and text visibility
			if (!pinned) {
				if (highlighted) {
					animateScale(0.0f, 1.0f);
				} else {
					animateScale(1.0f, 0.0f);
				}
			}

			// Update icon
			updateIcon(highlighted);
		}
	}

	public void setTooltipText(String text) {
		tooltipView.setText(text);
		refreshState();
	}

	public void setPinned(boolean pinned) {
		// Pinning forces the tooltip visible at full scale. Unpinning falls back to the current
		// highlight state.
		this.pinned = pinned;

		if (pinned) {
			tooltipView.setVisibility(View.VISIBLE);
			tooltipView.setScaleX(1.0f);
			tooltipView.setScaleY(1.0f);
		} else {
			refreshState();
		}
	}

	//
	// Animation/Timer methods
	//

	private void stopTimer() {
		// Stop timer
		if (timer != null) {
			// A cancelled TimerTask cannot be scheduled again, so a fresh one replaces it for the
			// next startTimer.
			timer.cancel();
			timer.purge();
			timerTask.cancel();
			timerTask = new TimerTaskImpl();
			timer = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		stopTimer();
	}

	// use the same timer for all children
	protected void startTimer() {
		// One daemon timer per view, started lazily on the first animation, with a 16 ms period
		// (1000 / 60 in integer math).
		if (timer == null && !detached) {
			timer = new Timer("Timer Thread - " + this.toString(), true);
			timer.scheduleAtFixedRate(timerTask, 0, 1000 / 60);
		}
	}

	/**
	 * Children added after the first animation get no slots, and an index beyond the initial count
	 * throws.
	 */
	private void ensureSpringArrays() {
		if (springs == null) {
			int children = getChildCount();
			springs = new DampedSpring[children][4];
			callbacks = new AnimationCallback[children][4];
		}
	}

	/**
	 * Lower-level method to animate a 1D channel
	 * 
	 * @param index
	 *            Index of the child to animate
	 * @param channel
	 *            One of CHANNEL_XXX values
	 * @param start
	 *            Starting value of the spring
	 * @param end
	 *            Ending value of the spring
	 * @param speed
	 *            Friction value of the spring
	 * @param smoothness
	 *            Force of the spring
	 * @param cb
	 *            Callback to execute after a certain movement completes.
	 *            <b>Passing in null will remove any existing callback for this
	 *            channel.</b>
	 */

	public void animateChannel(int index, int channel, float start, float end,
			float speed, float smoothness, AnimationCallback cb) {
		DampedSpring spring;
		ensureSpringArrays();
		// index must be below the child count seen on first use, and channel must be 0 to 3.
		spring = springs[index][channel];

		if (spring == null) {
			// An existing spring keeps its current value, so start is ignored when re-seating.
			springs[index][channel] = new DampedSpring(start, end, speed,
					smoothness);
		} else {
			// Re-seat the spring
			spring.setTarget(end);
			spring.setFriction(speed);
			spring.setForce(smoothness);

			// The replaced callback gets onCancel and never receives onComplete.
			if (callbacks[index][channel] != null) {
				// Notify callback
				callbacks[index][channel].onCancel();
			}
		}

		// Null clears any callback. Only one callback is held per channel.
		callbacks[index][channel] = cb;

		startTimer();
	}

	public void animateTo(float x, float y, float scale) {
		animateToWithCallback(x, y, scale, null);
	}

	// Animate a menu item + tooltip to a given location
	public void animateToWithCallback(float x, float y, float scale,
			AnimationCallback cb) {
		// Set initial values and start moving springs
		float destX = computeX(x) - getX();
		// Targets are offsets from the current position, not absolute coordinates.
		float destY = computeY(y) - getY();

		// Animate first child
		animateChannel(0, CHANNEL_X, 0.0f, destX, 0.17f, 0.055f, null);
		animateChannel(0, CHANNEL_Y, 0.0f, destY, 0.17f, 0.055f, null);

		// Animate second child - include callback here for sequencing
		animateChannel(1, CHANNEL_X, 0.0f, destX, 0.17f, 0.055f, cb);
		animateChannel(1, CHANNEL_Y, 0.0f, destY, 0.17f, 0.055f, null);
		animateChannel(1, CHANNEL_SCALE, 0.0f, scale, 0.17f, 0.055f, null);
	}
	
	
}
