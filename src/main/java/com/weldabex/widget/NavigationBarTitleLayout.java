/*
 * Centre area of a navigation bar that shows either a caller-supplied view or a title it builds
 * itself. setMode swaps the children between a plain text title and an inflated connecting layout
 * with an animated progress image. It then re-applies the remembered title visibility and click
 * listener to whichever TextView is now current. The title setters act on that current titleView
 * and do nothing while it is null, which is the case when a custom view was passed in and setMode
 * has not been called.
 */
package com.weldabex.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;

public class NavigationBarTitleLayout extends RelativeLayout {
	
	protected static final String TAG = "NavigationBarTitleLayout";

	/**
	 * Values for setMode; MODE_UNUSED leaves the current children and titleView untouched.
	 */
	public final static int MODE_TITLE = 1;
	public final static int MODE_NETWORK = 2;
	public final static int MODE_UNUSED = 3;
	
	
	private int cachedIndex = 0;
	
	private Context context = null;
	
	private int mode = MODE_TITLE;
	
	/**
	 * Kept so each rebuilt title view gets the last visibility set through setTitleVisibility.
	 */
	private int titleVisibility = View.VISIBLE;
	
	/**
	 * Read at click time by TitleClickForwarder.
	 */
	View.OnClickListener titleClickListener = null;
	
	private View customView = null;
	
	TextView titleView = null;
	
	
	public NavigationBarTitleLayout(Context context) {
		this(context, null);
	}
	
	public NavigationBarTitleLayout(Context context, View layout) {
		
		this(context, null, layout);		
	}
	
	
	public NavigationBarTitleLayout(Context context, AttributeSet attrs, View layout) {
		super(context, attrs);
		setupLayout(context, layout);
	}
	
	private void setupLayout(Context context, View layout) {
		this.context = context;
		this.customView = layout;
		
		// Stretches across the parent with equal horizontal margins taken from a dimension
		// resource, and is centred vertically.
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		
		int margin = this.context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.fifty_dp);
		p.setMargins(margin, 0, margin, 0);
		
		setLayoutParams(p);
		setGravity(Gravity.CENTER);
		
		// Top and bottom padding are raw pixels, not dp.
		setPadding(0, 10, 0, 10);
		
		if (layout != null) {
			addView(this.customView);
		} else {
			showTitleText();
		}
	}
	
	private void showTitleText() {
		// Clears whatever was shown before, including a custom view passed to the constructor.
		removeAllViews();
		
		
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		
		titleView = new TextView(context);
		titleView.setLayoutParams(p);
		
		styleTitleView(titleView);
		
		addView(titleView);
	}
	
	private void showNetworkConnecting(){
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.nav_networkconnect_layout, null);
		ImageView progress = (ImageView) view.findViewById(R.id.ivProgress);
		// The inflated layout supplies its own title TextView, which replaces the previous
		// reference; it is not restyled by styleTitleView.
		titleView = (TextView) view.findViewById(R.id.tvNavTitle);
		titleView.setVisibility(titleVisibility);
		Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		progress.startAnimation(loadingAnim);
		addView(view);
	}
	
	
	private void styleTitleView(TextView titleView) {
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(20f);		
		titleView.setPadding(0, 0, 0, 0);
		titleView.setTextColor(ResourcesUtil.getColor2(context, R.color.toolbar_title_color));
		titleView.setSingleLine(true);
		titleView.setText("");
	}
	
	
	public void setMode(int mode) {
		this.mode = mode;
		switch(this.mode) {
		case MODE_TITLE:
			showTitleText();
			break;
		case MODE_NETWORK:
			showNetworkConnecting();
			break;
		case MODE_UNUSED:
			
			break;
		}
		
		if(titleView != null)
		{
			titleView.setVisibility(titleVisibility);
			if (titleClickListener != null)
			{
				// A new forwarder is attached on every mode change because the title view may have
				// been recreated.
				TitleClickForwarder clickForwarder = new TitleClickForwarder(this);
				titleView.setOnClickListener(clickForwarder);
			}
		}
	}
	
	
	
	public void setMaxTitleWidth(int widthInPx) {
		if(titleView != null) {
			titleView.setMaxWidth(widthInPx);
		}
	}
	public void setTitle(CharSequence title) {
		if(titleView != null) {
			titleView.setText(title);
		}
	}
	
	public void setTitleVisibility(int visibility) {
		titleVisibility = visibility;
		if(titleView != null) {
			titleView.setVisibility(titleVisibility);
		}
	}
	
	public TextView getTitleView() {
		return titleView;
	}
	
	public CharSequence getTitle() {
		return titleView != null ? titleView.getText() : "";
	}
	
	public void setTitleClickListener(OnClickListener listener) {
		titleClickListener = listener;
		if(titleView != null) {
			titleView.setClickable(true);
			// Unlike setMode, this captures the given listener directly in a TitleClickListener.
			titleView.setOnClickListener(new TitleClickListener(this, listener));
		}
	}
}
