/*
 * Builds an avatar with an optional badge entirely in code. An inner FrameLayout with top and
 * right padding holds a centre-cropped ImageView showing a default portrait, and a BadgeTextView
 * is attached to that inner frame when the BadgePoint attribute allows it. The badge flag is read
 * before any view is built, so it fixes the structure for the view's lifetime.
 */
package com.weldabex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldabex.module.R;

/**
 * 带有角标的头像视图
 */
public class HeadImageFrameLayout extends FrameLayout {

	protected static final String TAG = "HeadImageFrameLayout";
	/**
	 * 上下文
	 */
	private Context context = null;

	/**
	 * 头像视图
	 */
	private ImageView avatarView = null;

	/**
	 * 角标视图
	 */
	private BadgeTextView badgeView = null;
	
	private boolean showBadge = true;
	
	public HeadImageFrameLayout(Context context) {
		this(context, null);
	}

	public HeadImageFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BadgePoint);
		// Index 0 of BadgePoint, defaulting to true when the attribute is absent or attrs is null.
		showBadge = array.getBoolean(0, true);
		array.recycle();
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		
		LayoutParams fl = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		FrameLayout imageFrameLayout = new FrameLayout(this.context);
		imageFrameLayout.setLayoutParams(fl);
		imageFrameLayout.setPadding(0, 5, 10, 0);

		// 用户头像视图
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (!showBadge) {
        	params.rightMargin = 3;
		}
		avatarView = new ImageView(this.context);
		params.gravity = Gravity.CENTER;
		avatarView.setLayoutParams(params);
		avatarView.setImageResource(R.drawable.default_lele_portrait);
		avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageFrameLayout.addView(avatarView, 0);
		this.addView(imageFrameLayout, 0);

		// 小红点
		if (showBadge) {
			badgeView = new BadgeTextView(context, imageFrameLayout);
			badgeView.setTag(22);
			badgeView.setMarginTop(0);
			badgeView.setMarginRight(5);
			badgeView.setMarginLeft(10);
			badgeView.setHorizontalPadding(3);
			badgeView.setPosition(2);
			// The badge is created hidden.
			badgeView.hide();
		}
	}

	/**
	 * @return the avatarView
	 */
	public ImageView getAvatarView() {
		return avatarView;
	}
	
	public void setAvatarSize(int width, int height) {
		// Edits the avatar's existing FrameLayout params in place and reapplies them, so the new
		// size takes effect on the next layout.
		FrameLayout.LayoutParams lp = (LayoutParams) avatarView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		avatarView.setLayoutParams(lp);
	}

	/**
	 * @return the badgeView
	 */
	public BadgeTextView getBadgeView() {
		// Null when showBadge is false.
		return badgeView;
	}

}
