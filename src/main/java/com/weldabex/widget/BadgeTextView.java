package com.weldabex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.weldabex.module.R;

/**
 * 
 * @ClassName: BadgeTextView
 * @Description: 角标类
 */
public class BadgeTextView extends TextView {

	/**
	 * Log tag for this class; nothing in the shown code logs with it.
	 */
	protected static final String TAG = "BadgeTextView";

	/**
	 * The default margin in dips of the badge's horizontal position relative to
	 * its anchor view.
	 */
	private static final int DEFAULT_MARGIN_DP = 5;

	/**
	 * The default padding in dips of the badge's left and right sides.
	 */
	private static final int DEFAULT_PADDING_DP = 5;

	/**
	 * The default corner radius in dips of the badge.
	 */
	private static final int CORNER_RADIUS_DP = 8;

	/**
	 * The default position of the badge relative to its anchor.
	 */
	private static final int DEFAULT_POSITION = BadgeTextView.POSITION_TOP_RIGHT;

	/**
	 * The default color value of the badge background.
	 */
	private static final int DEFAULT_BADGE_COLOR = Color.RED;

	/**
	 * The default color value of the badge text.
	 */
	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

	/**
	 * Static, so every badge's init replaces this and all badges share the pair built by the most
	 * recent one.
	 */
	private static Animation showAnimation;

	private static Animation hideAnimation;

	/**
	 * The context the application or component.
	 */
	private Context context;

	/**
	 * The view which the badge is attached
	 */
	private View anchorView;

	/**
	 * The position of the badge relative to the anchor tab.
	 */
	private int position;

	/**
	 * The badge's left margin from its anchor view.
	 */
	private int marginLeft;
	/**
	 * The badge's top margin from its anchor view.
	 */
	private int marginTop;
	/**
	 * The badge's right margin from its anchor view.
	 */
	private int marginRight;
	/**
	 * The badge's bottom margin from its anchor view.
	 */
	private int marginBottom;

	/**
	 * The left and right padding of the badge.
	 */
	private int horizontalPadding;

	/**
	 * The color of the badge background.
	 */
	private int badgeColor;

	/**
	 * The currently visibility state.
	 */
	private boolean shown;

	/**
	 * Built lazily by showInternal and rebuilt by setBadgeColor; it is applied only while the view
	 * has no other background.
	 */
	private ShapeDrawable badgeBackground;

	/**
	 * The tab index of the badge's anchor tab.
	 */
	private int targetIndex;

	/**
	 * Never clamped, so decreaseBadgeCount can drive it below zero; any value at or below zero
	 * counts as empty.
	 */
	private int badgeCount = 0;

	/**
	 * Despite the name, this decides whether a BadgeReceiver is registered in init and in
	 * setAnimationEnabled(true). Show and hide animations are chosen per call.
	 */
	private boolean animationEnabled = true;

	/**
	 * The color of the badge background.
	 */
	private int backgroundColor = Color.RED;

	/**
	 * Null until registerEvents runs, and set back to null by unregisterEvents.
	 */
	private BadgeReceiver receiver = null;
	/**
	 * badge is listening to receiver
	 */
	private boolean listening = true;

	public boolean isListening() {
		return listening;
	}

	/**
	 * When false, matching broadcasts are ignored, but the receiver stays registered on the
	 * context.
	 */
	public void setListening(boolean isEnabled) {
		this.listening = isEnabled;
	}

	public BadgeTextView(Context context) {
		this(context, (AttributeSet) null, android.R.attr.textViewStyle);
	}

	/**
	 * Constructor that allows custom styling via xml.
	 * 
	 * @param context
	 *            The context the application or component
	 * @param attrs
	 *            The attributes that define the look and behavior of the badge
	 */
	public BadgeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	/**
	 * For creating badges to attach to non-tab views dynamically in code.
	 * 
	 * @param context
	 *            The context the application or component
	 * @param target
	 *            The anchor view to which this badge should be attached
	 */
	public BadgeTextView(Context context, View target) {
		// A tab index of 0 is passed but only read when the anchor is a TabWidget.
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	/**
	 * For creating badges attached to tabs in a TabWidget dynamically in code.
	 * 
	 * @param context
	 *            The context the application or component
	 * @param tabWidget
	 *            The TabWidget to which this badge should be attached
	 * @param index
	 *            The position (tab index) of the tab to which this badge should
	 *            be attached
	 */
	public BadgeTextView(Context context, TabWidget tabWidget, int index) {
		this(context, null, android.R.attr.textViewStyle, tabWidget, index);
	}

	public BadgeTextView(Context context, AttributeSet aset, int defStyle) {
		this(context, aset, defStyle, null, 0);
	}

	/**
	 * Registers on the stored context; the owner must call unregisterEvents to release that
	 * registration.
	 */
	private void registerEvents() {
		receiver = new BadgeReceiver(context);
		receiver.startReceiving();

	}

	public boolean isAnimationEnabled() {
		return animationEnabled;
	}

	/**
	 * Passing false only stores the flag; a receiver that is already registered keeps running, and
	 * passing true registers one only when none is.
	 */
	public void setAnimationEnabled(boolean isEnabled) {
		this.animationEnabled = isEnabled;

		if (isEnabled && receiver == null) {
			registerEvents();
		}

	}

	public void unregisterEvents() {
		if (receiver != null) {
			receiver.stopReceiving();
			receiver = null;
		}
	}

	public BadgeTextView(Context context, AttributeSet aset, int defStyle, View target, int tabIndex) {

		super(context, aset, defStyle);

		if (aset != null) {

			// Index 1 is read as the receiver flag and index 0 as the background color. Both must
			// be set before init, which reads them.
			TypedArray typedArray = context.obtainStyledAttributes(aset, R.styleable.BadgePointRegBroadcast);

			this.animationEnabled = typedArray.getBoolean(1, true);
			this.backgroundColor = typedArray.getColor(0, Color.RED);
			typedArray.recycle();

		}

		init(context, target, tabIndex);

	}

	private void init(Context context, View target, int index) {
		this.context = context;
		this.anchorView = target;
		this.targetIndex = index;

		if (animationEnabled) {
			registerEvents();
		}

		position = DEFAULT_POSITION;

		// All four margins equal 5dp. For example, 5dp at density 2.0 gives 10 px.
		marginLeft = dpToPx(DEFAULT_MARGIN_DP);
		marginBottom = marginLeft;
		marginRight = marginLeft;
		marginTop = marginLeft;

		horizontalPadding = dpToPx(DEFAULT_PADDING_DP);

		badgeColor = backgroundColor;

		this.setTextColor(DEFAULT_TEXT_COLOR);
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		this.setGravity(Gravity.CENTER);

		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setDuration(200);

		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setDuration(200);

		shown = false;

		// With no anchor the badge is shown at once and the caller places it. With an anchor it
		// starts GONE inside the wrapper until show is called.
		if (anchorView != null) {
			wrapAnchorView(anchorView);
		} else {
			show();
		}

	}

	/**
	 * Precondition: a non-tab anchor must already have a ViewGroup parent, and a TabWidget child
	 * at targetIndex must be a ViewGroup. Otherwise the casts throw.
	 */
	private void wrapAnchorView(View anchor) {
		ViewGroup.LayoutParams params = anchor.getLayoutParams();
		ViewParent parentPre = anchor.getParent();

		FrameLayout container = new FrameLayout(context);

		// TabWidget
		if (anchor instanceof TabWidget) {
			// From here on, anchorView is the tab child, not the TabWidget that was passed in.
			anchorView = ((TabWidget) anchor).getChildTabViewAt(targetIndex);
			((ViewGroup) anchorView).addView(container, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			setVisibility(View.GONE);
			container.addView(this);

		} else {
			ViewGroup group = (ViewGroup) parentPre;
			int index = group.indexOfChild(anchor);
			group.removeView(anchor);
			// Reusing the anchor's index and layout params lets the wrapper take the anchor's
			// exact slot.
			group.addView(container, index, params);

			// The anchor fills the wrapper: its own params (e.g. a weighted 0dp width) belong to the old parent.
			container.addView(anchor, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.setVisibility(View.GONE);
			// Added after the anchor so the FrameLayout draws the badge on top of it.
			container.addView(this);

			group.invalidate();
		}

	}

	/**
	 * Make the badge visible in the UI.
	 */
	public void show() {
		showInternal(false, null);
	}

	/**
	 * Make the badge visible in the UI.
	 * 
	 * @param animate
	 *            Flag to apply the default fade-in animation.
	 */
	public void showAnimated(boolean animate) {
		showInternal(animate, showAnimation);
	}

	/**
	 * Make the badge visible using the supplied animation.
	 * 
	 * @param anim
	 *            The animation to apply to the view's appearance.
	 */
	public void showWithAnimation(Animation anim) {
		showInternal(true, anim);
	}

	/**
	 * Make the badge non-visible in the UI.
	 */
	public void hide() {
		hideInternal(false, null);
	}

	/**
	 * Make the badge non-visible with animation.
	 * 
	 * @param animate
	 *            Flag to apply the default fade-out animation.
	 */
	public void hideAnimated(boolean animate) {
		hideInternal(animate, hideAnimation);
	}

	/**
	 * Make the badge non-visible with a custom animation.
	 * 
	 * @param anim
	 *            The animation to apply to the view's disappearance.
	 */
	public void hideWithAnimation(Animation anim) {
		hideInternal(true, anim);
	}

	/**
	 * Toggle the badge visibility with no animation.
	 */
	public void toggleBadge() {
		toggleInternal(false, null, null);
	}

	/**
	 * Toggle the badge visibility using the default animating.
	 * 
	 * @param animate
	 *            Flag to apply the default animations.
	 */
	public void toggleBadgeAnimated(boolean animate) {
		toggleInternal(animate, showAnimation, hideAnimation);
	}

	/**
	 * Toggle the badge visibility with custom animations.
	 * 
	 * @param anim1
	 *            The animation applied when the badge is shown.
	 * @param anim2
	 *            The animation applied when the badge is hidden.
	 */
	public void toggleBadgeWithAnimations(Animation anim1, Animation anim2) {
		toggleInternal(true, anim1, anim2);
	}

	/**
	 * A background set from outside is kept; the rounded badge shape is only used when none
	 * exists.
	 */
	private void showInternal(boolean animate, Animation anim) {
		// do nothing if we have an external View with a custom background
		if (this.getBackground() == null) {
			if (badgeBackground == null) {
				badgeBackground = createBadgeBackground();
			}

			this.setBackgroundDrawable(badgeBackground);
		}

		// Must run before the params are read below: a badge with no parent yet has none until
		// it sets its FrameLayout ones.
		applyLayoutParams();

		if (animate) {
			this.startAnimation(anim);
		}
		// a badge with text wraps its width, an empty one is a small dot
		if (getText() != null && getText().length() > 0) {
			// A badge with text is at least 15dp, has a fixed height and wraps its width (a dot's
			// fixed width is lifted). An empty badge becomes a 10dp dot.
			setMaxWidth(Integer.MAX_VALUE);
			setMinWidth(dpToPx(15));
			setMinHeight(dpToPx(15));
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = dpToPx(15);
			setLayoutParams(lp);
		} else {
			setWidth(dpToPx(10));
			setHeight(dpToPx(10));
		}
		this.setVisibility(View.VISIBLE);

		shown = true;
	}

	private void hideInternal(boolean animate, Animation anim) {
		// Visibility becomes GONE before the animation starts.
		this.setVisibility(View.GONE);

		if (animate) {
			this.startAnimation(anim);
		}

		shown = false;
	}

	private void toggleInternal(boolean animate, Animation animIn, Animation animOut) {
		if (shown) {
			// A null animation disables animating even when animate is true.
			hideInternal(animate && animOut != null, animOut);
		} else {
			showInternal(animate && animIn != null, animIn);
		}
	}

	/**
	 * Stores the count but clears the text, so a positive count shows a plain dot. Zero or less
	 * hides the badge.
	 */
	private void setBadgeCountInternal(int count) {
		badgeCount = count;
		this.setText("");
		if (badgeCount <= 0) {
			if (shown) {
				hide();
			}
		} else {
			if (!shown) {
				show();
			}
		}

	}

	public void setBadgeCount(int count) {

		badgeCount = count;
		refreshText();

		if (badgeCount <= 0) {
			if (shown) {
				hide();
			}
		} else {
			// shown again even when shown, so a dot takes the size of the number
			show();
		}
	}

	/**
	 * Zero or less gives empty text, 1 to 99 give digits, and anything above 99 gives "N". For
	 * example, 42 shows "42" and 100 shows "N".
	 */
	private void refreshText() {
		String temp = "";
		if (badgeCount <= 0) {
			temp = "";
		} else if (badgeCount > 99) {
			temp = "N";
		} else {
			temp = badgeCount + "";
		}

		this.setText(temp);

	}

	/**
	 * Changes only the count and text, never visibility; callers show or hide the badge
	 * themselves. Returns the new count.
	 */
	public int increaseBadgeCount(int count) {
		badgeCount += count;
		refreshText();
		return badgeCount;
	}

	public int decreaseBadgeCount(int count) {
		return increaseBadgeCount(-count);
	}

	private ShapeDrawable createBadgeBackground() {
		int px = dpToPx(CORNER_RADIUS_DP);
		// Eight values are x/y radius pairs for the four corners, so every corner is rounded
		// equally.
		float[] outerRadii = new float[] { px, px, px, px, px, px, px, px };

		RoundRectShape r = new RoundRectShape(outerRadii, null, null);

		ShapeDrawable bg = new ShapeDrawable(r);
		bg.getPaint().setAntiAlias(true);
		bg.getPaint().setColor(badgeColor);

		return bg;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Any position other than the four constants leaves default gravity and no margins.
		switch (position) {
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			break;
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			break;
		case POSITION_TOP_RIGHT:
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
			lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			break;
		}

		// Only a FrameLayout parent (the anchor's wrapper) or none takes these; any other parent
		// casts the params to its own type when it lays out, so there only the size is wrapped.
		if (getParent() == null || getParent() instanceof FrameLayout) {
			this.setLayoutParams(lp);
		} else {
			getLayoutParams().width = lp.width;
			getLayoutParams().height = lp.height;
		}
		this.setPadding(horizontalPadding, 0, horizontalPadding, 0);
	}

	/**
	 * Returns the View to which the badge is currently attached.
	 */
	public View getAnchorView() {
		return anchorView;
	}

	/**
	 * Reports this badge's own flag, not whether the view and its ancestors are actually visible.
	 */
	@Override
	public boolean isShown() {
		return shown;
	}

	public int getBadgeCount() {
		return this.badgeCount;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Position, margins and padding take effect only at the next show, since applyLayoutParams
	 * runs only there; position and margins only in a FrameLayout parent or none.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	/**
	 * Margins and padding are raw pixels, not dips.
	 */
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	public int getBadgeColor() {
		return badgeColor;
	}

	/**
	 * The new drawable is used only when showInternal finds no background on the view.
	 */
	public void setBadgeColor(int badgeColor) {
		this.badgeColor = badgeColor;
		this.badgeBackground = createBadgeBackground();
	}

	/**
	 * Truncates toward zero. For example, 5dp at density 1.5 gives 7.5, which becomes 7 px.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());

	}

	/**
	 * Position constant indicating the badge should be positioned in the top
	 * left corner of its view.
	 */
	public static final int POSITION_TOP_LEFT = 1;

	/**
	 * Position constant indicating the badge should be positioned in the top
	 * right corner of its view.
	 */
	public static final int POSITION_TOP_RIGHT = 2;

	/**
	 * Position constant indicating the badge should be positioned in the
	 * bottom-left corner of its view.
	 */
	public static final int POSITION_BOTTOM_LEFT = 3;

	/**
	 * Position constant indicating the badge should be positioned in the
	 * bottom-right corner of its view.
	 */
	public static final int POSITION_BOTTOM_RIGHT = 4;

	/**
	 * Listens for the badge event action on the context passed to it. Registration failures are
	 * swallowed silently.
	 */
	class BadgeReceiver extends BroadcastReceiver {
		private Context context = null;

		public BadgeReceiver(Context context) {
			this.context = context;
		}

		public void startReceiving() {

			try {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.weldabex.module.badgeevent");
				context.registerReceiver(this, intentFilter);

			} catch (Exception e) {
			}
		}

		/**
		 * Exceptions are swallowed, so calling this when not registered does nothing.
		 */
		public void stopReceiving() {
			try {
				context.unregisterReceiver(this);
			} catch (Exception e) {
			}

		}

		@Override
		public void onReceive(Context context, Intent data) {
			if (data != null) {

				// An exit broadcast stops this receiver whatever tag it carries.
				boolean mIsExit = data.getBooleanExtra("isExit", false);
				if (mIsExit) {
					stopReceiving();

				} else if (getTag() != null) {
					// Precondition: the badge's view tag must be an Integer. The broadcast tag
					// defaults to 0, so a missing extra matches a badge tagged 0.
					int curTag = (Integer) getTag();
					int broadcastTag = data.getIntExtra("Tag", 0);
					int count = data.getIntExtra("Count", 0);

					boolean isIncrement = data.getBooleanExtra("isIncrement",
							false);
					boolean isShowNum = data.getBooleanExtra("isShowNum", false);
					if (curTag == broadcastTag && isListening()) {
						if (isShowNum) {
							// Increment mode adds to the count and shows the badge, but never
							// hides it, even if the total drops to zero.
							if (isIncrement) { // 增加
								increaseBadgeCount(count);
								show();
							} else { // 显示总数
								setBadgeCount(count);

							}
						} else { // 显示红色角标，无数字
							// Dot mode: a positive count shows an empty badge, and zero or less
							// hides it.
							setBadgeCountInternal(count);

						}
					}
				}
			}
		}
	}

}
