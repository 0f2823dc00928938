/*
 * Drives the app toolbar of a ParentActivity. The constructor installs the toolbar as the support
 * action bar and routes clicks on the left text and the centre title back to the activity by view
 * id. Title, image, tab and state methods fill views looked up inside the toolbar, and the clear
 * methods undo them, with resetTitleBar clearing menu, title, tabs and left text together. The tab
 * styling methods need setupTabs to have run first, since only it sets tabLayout.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;

@SuppressWarnings("deprecation")
public class ToolbarTitleController implements Toolbar.OnMenuItemClickListener, View.OnClickListener
{
	
	private Context context;
	
	private Toolbar toolbar;
	
	/**
	 * Mode value for the drawable arguments; it puts the title drawable on the left but the
	 * left-text drawable on the right.
	 */
	private static final int LEFT_DRAWABLE_MODE = 1;
	
	/**
	 * Values accepted by setState; any other value is ignored.
	 */
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_DISCONNECTED = 2;
	
	private SlidingTabLayout tabLayout = null;
	
	/**
	 * Holds only the view most recently passed to setCenterView, so clearTitle removes that one
	 * view from the centre layout.
	 */
	private View centerView = null;
	
	public ToolbarTitleController(Context context)
	{
		this.context = context;
		
		// The context must be both an ActionBarActivity and a ParentActivity, and its layout must
		// contain the toolbar id, or these casts and calls fail.
		toolbar = (Toolbar) ((ActionBarActivity) context).findViewById(R.id.toolbar);
		((ParentActivity) context).setSupportActionBar(toolbar);
		// The built-in title is hidden so only the custom centre layout shows text.
		getActionBar().setDisplayShowTitleEnabled(false);
		
		View tempTextView = findLeftView(R.id.tv_left);
		tempTextView.setOnClickListener(this);
		
		View tempView = findLeftView(R.id.ll_center_title);
		tempView.setOnClickListener(this);
	}
	
	public void setTitle(int pid) {
		// A zero image id means no drawable is applied.
		setTitle(pid, 0 , 0);
	}
	
	public void setTitle(String pTitle) {
		setTitle(pTitle ,0 , 0);
	}
	
	public void setTitle(int pid , int pImgRId, int pImgMode)
	{
		ensureCenterLayout();
		TextView textView = (TextView) toolbar.findViewById(R.id.tv_title);
		textView.setVisibility(View.VISIBLE);
		// A zero id keeps the current text, so the call only updates the drawable.
		if(pid != 0){
			textView.setText(pid);
		}
		// With a zero image id, a drawable set earlier stays on the text view.
		applyTitleDrawable(textView, pImgRId, pImgMode);

	}
	
	public void setToolbarVisibility(int visibility) {
		toolbar.setVisibility(visibility);
	}
	
	public void setTitle(String pTitle ,int pImgRId, int pImgMode)
	{
		ensureCenterLayout();
		LinearLayout centerTitleLayout = (LinearLayout) toolbar.findViewById(R.id.ll_center_title);
		centerTitleLayout.setVisibility(View.VISIBLE);
		
		TextView textView = (TextView) toolbar.findViewById(R.id.tv_title);
		textView.setVisibility(View.VISIBLE);
		textView.setText(pTitle);
		applyTitleDrawable(textView, pImgRId, pImgMode);
	}
	
	public void setRightImage(int pImgRId) {
		ensureCenterLayout();
		LinearLayout centerTitleLayout = (LinearLayout) toolbar.findViewById(R.id.ll_center_title);
		centerTitleLayout.setVisibility(View.VISIBLE);
		
		ImageView rightImageView = (ImageView) toolbar.findViewById(R.id.iv_title_right_img);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setImageResource(pImgRId);
	}
	
	public void setLeftImage(int pImgRId) {
		ensureCenterLayout();
		LinearLayout centerTitleLayout = (LinearLayout) toolbar.findViewById(R.id.ll_center_title);
		centerTitleLayout.setVisibility(View.VISIBLE);
		
		ImageView leftImageView = (ImageView) toolbar.findViewById(R.id.iv_title_left_img);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setImageResource(pImgRId);
	}
	
	public void setCenterView(View view) {
		centerView = view;
		// ensureCenterLayout also makes the centre layout visible and resets its centred layout
		// params.
		ensureCenterLayout().addView(view);
	}
	
	public void setDisplayOption(int pPos) {
		// Replaces every action bar display option bit with the given flags.
		getActionBar().setDisplayOptions(pPos);
	}
	
	@SuppressWarnings("deprecation")
	public void setLeftText(int pid , int pImgRId, int pImgMode)
	{
		// Found through the activity, while clearLeft finds the same id inside the toolbar.
		TextView leftTextView = (TextView) ((ParentActivity) context).findViewById(R.id.tv_left);
		leftTextView.setVisibility(View.VISIBLE);
		if(pid != 0) {
			leftTextView.setText(pid);
		}
		if (pImgRId != 0)
		{
			Drawable titleDrawable = context.getResources().getDrawable(pImgRId);
			// setCompoundDrawables draws a drawable at its current bounds, so they are set to its
			// minimum size first.
			titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
			if (titleDrawable != null)
			{
				if(pImgMode == LEFT_DRAWABLE_MODE)
				{
					leftTextView.setCompoundDrawables(null,null, titleDrawable, null);
				}
				else
				{
					leftTextView.setCompoundDrawables(titleDrawable, null, null, null);
				}
			}
		}
	}
	
	public Toolbar getToolbar() {
		return toolbar;
	}
	
	public View findLeftView(int id) {
		
		return ((ParentActivity) context).findViewById(id);
	}
	
	public void setupTabs(ViewPager viewPager, int tabTextStyle, int tabTextColor, int pWidth) {
		tabLayout = (SlidingTabLayout) toolbar.findViewById(R.id.tabs_layout);
		// pWidth is a dimension resource id, converted here to pixels.
		int widthPixels = context.getResources().getDimensionPixelSize(pWidth);
		Toolbar.LayoutParams para = new Toolbar.LayoutParams(widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
		para.gravity = Gravity.CENTER;
		tabLayout.setLayoutParams(para);
		tabLayout.setVisibility(View.VISIBLE);
		tabLayout.setTabTextStyle(tabTextStyle, tabTextColor);
		tabLayout.setViewPager(viewPager);
	}
	
	public void setTabSelection(int tabSelectedTextStyle, int tabSelectedTextColor) {
		tabLayout.setSelectedTextStyle(tabSelectedTextStyle, tabSelectedTextColor);
	}
	
	public void setTabPosition(int pColor) {
		// A zero colour is ignored, so the tab layout keeps its current colours.
		if (pColor != 0)
		{
			tabLayout.setSelectedIndicatorColors(pColor);
		}
	}
	
	public void setTabScroll(int pColor) {
		if (pColor != 0)
		{
			tabLayout.setDividerColors(pColor);
		}
	}
	
	public void showCenterViewWithUp(View view) {
		// Uses the action bar's custom view slot, which is separate from the centre layout that
		// clearTitle empties.
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(view);
	}
	/**
	 * 清理数据
	 */
	public void resetTitleBar()
	{
		clearMenu();
		clearTitle();
		hideTabs();
		clearLeft();
	}
	
	
	/**
	 * 清理菜单
	 */
	public void clearMenu()
	{
		toolbar.getMenu().clear();
	}
	
	/**
	 * 清理标题中的数据
	 */
	public void clearTitle()
	{
		TextView titleView = (TextView) toolbar.findViewById(R.id.tv_title);
		titleView.setText("");
		titleView.setCompoundDrawables(null, null, null, null);
		
		ImageView rightImageView = (ImageView) toolbar.findViewById(R.id.iv_title_right_img);
		// Both side images are cleared and hidden so a later setTitle shows only text.
		rightImageView.setImageBitmap(null);
		rightImageView.setVisibility(View.GONE);
		
		ImageView leftImageView = (ImageView) toolbar.findViewById(R.id.iv_title_left_img);
		leftImageView.setImageBitmap(null);
		leftImageView.setVisibility(View.GONE);
		
		LinearLayout centerTitleLayout = (LinearLayout) toolbar.findViewById(R.id.ll_center_title);
		if (centerView != null) {
			centerTitleLayout.removeView(centerView);
			centerView = null;
		}
		
		// Hidden last; the next title or image setter shows it again through ensureCenterLayout.
		centerTitleLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏tabs
	 */
	public void hideTabs()
	{
		// Looked up again rather than read from tabLayout, so this works even when setupTabs never
		// ran.
		SlidingTabLayout tabsView = (SlidingTabLayout) toolbar.findViewById(R.id.tabs_layout);
		tabsView.setVisibility(View.GONE);
	}
	
	public void clearLeft() {
		TextView leftView = (TextView) toolbar.findViewById(R.id.tv_left);
		leftView.setText("");
		leftView.setCompoundDrawables(null, null, null, null);
		leftView.setVisibility(View.GONE);
	}
	
	private LinearLayout ensureCenterLayout() {
		LinearLayout centerTitleLayout = (LinearLayout) toolbar.findViewById(R.id.ll_center_title);
		// Reapplied on each call so the centre layout is wrap-content and centred within the
		// toolbar.
		Toolbar.LayoutParams pl = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pl.gravity = Gravity.CENTER;
		centerTitleLayout.setLayoutParams(pl);
		centerTitleLayout.setVisibility(View.VISIBLE);
		return centerTitleLayout;
	}
	
	private ActionBar getActionBar() {
		return ((ParentActivity) context).getSupportActionBar();
	}
	
	private void applyTitleDrawable(TextView textView, int pImgRId, int pImgMode)
	{
		Drawable titleDrawable = null;
		if(pImgRId != 0)
		{
			titleDrawable = context.getResources().getDrawable(pImgRId);
			titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
		}
		
		if(titleDrawable != null)
		{
			// Mode 1 puts the drawable to the left of the text, and any other mode puts it to the
			// right.
			if(pImgMode == LEFT_DRAWABLE_MODE)
			{
				textView.setCompoundDrawables(titleDrawable, null, null, null);
			}
			else
			{
				textView.setCompoundDrawables(null, null, titleDrawable, null);
			}
		}
	}

	public void setState(int i) {
		switch(i){
		case STATE_DEFAULT:
			showDefault();
			break;
		case STATE_CONNECTING:
			showConnecting();
			break;
		case STATE_DISCONNECTED:
			showDisconnected();
			break;
		default:
			break;
		}
	}

	private void showConnecting() {
		// Shows the connecting text with the waiting image animated to the left of it, going
		// through setTitle so the centre layout is visible.
		setTitle(R.string.connecting);
		ImageView leftImageView = (ImageView) toolbar.findViewById(R.id.iv_title_left_img);
		leftImageView.setImageResource(R.drawable.waiting);
		leftImageView.setVisibility(View.VISIBLE);
		Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		leftImageView.startAnimation(loadingAnim);
		
	}

	private void showDisconnected() {
		ImageView leftImageView = (ImageView) toolbar.findViewById(R.id.iv_title_left_img);
		// Stops the animation started by showConnecting before hiding the image.
		leftImageView.clearAnimation();
		leftImageView.setVisibility(View.GONE);
		// The title is the message string followed directly by the not-connected string.
		setTitle(context.getResources().getString(R.string.my_msg)+context.getResources().getString(R.string.not_connect));
	}

	private void showDefault() {
		ImageView leftImageView = (ImageView) toolbar.findViewById(R.id.iv_title_left_img);
		leftImageView.clearAnimation();
		leftImageView.setVisibility(View.GONE);
		setTitle(R.string.my_msg);
	}

	/**
	 * Both the left text and the centre title report their view id to the activity.
	 */
	@Override
	public void onClick(View view) {
		((ParentActivity)context).onToolbarItemSelected(view.getId());
		
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The activity's return value tells the toolbar whether the menu click was handled.
		return ((ParentActivity)context).onToolbarItemSelected(item.getItemId());
	}
}
