/*
 * Builds a vertical tooltip: a rounded text bubble capped at maxWidth, with an anchor image below
 * it. A negative top margin pulls the anchor up to overlap the bubble. Sizes come from static
 * fields computed once at class load from ParentActivity display values and app dimensions, so
 * those values must be ready before the class is first used. setTooltipText renders HTML, and
 * measureHeight returns a height that can be used before layout.
 */
package com.weldabex.module.tuibo.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;

public class ContextMenuEduTooltip extends LinearLayout {
	private static final int anchorMarginTop;
	public static final float maxWidth;
	private static final int paddingLeftRight;
	private static final int paddingTopBottom;

	private TextView textView;

	static {
		anchorMarginTop = (int) (-9.0f * ParentActivity.displayMetrics.density);
		WeldabexApp.getInstance();
		// Example: a 1080 px wide screen caps the width at 756 px, unless the dimension resource
		// is smaller.
		maxWidth = Math.min(WeldabexApp.getDimensionPixelSize(R.dimen.overlay_max_width),
				0.7f * ParentActivity.screenWidth);
		WeldabexApp.getInstance();
		paddingLeftRight = (int) WeldabexApp
				.getDimensionPixelSize(R.dimen.contextmenu_edu_tooltip_padding_leftright);
		WeldabexApp.getInstance();
		paddingTopBottom = (int) WeldabexApp
				.getDimensionPixelSize(R.dimen.contextmenu_edu_tooltip_padding_topbottom);
	}

	public ContextMenuEduTooltip(Context context) {
		this(context, null);
	}

	public ContextMenuEduTooltip(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Converts 9 dp to pixels, rounds it and negates it; at density 2.0 this gives -18.
	 */
	private int computeAnchorMargin() {
		int margin = Math.round(9.0f * ParentActivity.displayMetrics.density) * -1;

		// Only densities inside (1.33, 1.34) take one extra pixel: at 1.33125, 9 × 1.33125 = 11.98
		// rounds to 12, which gives -13.
		if (ParentActivity.displayMetrics.density > 1.33 && ParentActivity.displayMetrics.density < 1.34) {
			margin -= 1;
		}

		return margin;
	}

	private void initViews(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		textView = new TextView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) maxWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.dialog_bg_5dp_rounded);
		textView.setLineSpacing(0.0f, 1.15f);
		textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight,
				paddingTopBottom - 1);
		this.addView(textView);

		ImageView anchor = new ImageView(context);
		LinearLayout.LayoutParams anchorlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		anchorlayoutParams.setMargins(0, computeAnchorMargin(), 0, 0);
		anchor.setLayoutParams(anchorlayoutParams);
		anchor.setImageResource(R.drawable.dialog_anchor_bottom);
		this.addView(anchor);
	}

	/**
	 * If the view has not been measured yet (height 0), it is measured here with no size limits so
	 * callers can place it before layout.
	 */
	public int measureHeight() {
		int height = super.getMeasuredHeight();

		if (height == 0) {
			int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			measure(spec, spec);
			height = super.getMeasuredHeight();
		}

		return height;
	}

	@SuppressWarnings("deprecation")
	public void setTooltipText(String text) {
		textView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
	}
}
