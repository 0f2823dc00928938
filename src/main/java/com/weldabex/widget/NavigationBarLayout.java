/*
 * A horizontal bar that inflates R.layout.z_navigation_bar, looks up left and right image buttons,
 * icons and text buttons, and adds a NavigationBarTitleLayout to the title container. All six side
 * controls start hidden, so a screen shows only the ones it turns on through the matching
 * visibility setters. The public methods are null-checked setters and getters over those views,
 * and the title methods forward to the title layout. The get...Id methods return the same ids used
 * in the lookups, which a shared click listener can compare with View.getId().
 */
package com.weldabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.module.R;

/**
 * <pre>
 * 自定义导航控件
 * </pre>
 *
 */
public class NavigationBarLayout extends LinearLayout {
    protected static final String TAG = "NavigationBarLayout";
    private Context context = null;

    private ImageButton leftButton = null;
    private ImageButton rightButton = null;

    private ImageView leftIcon = null;
    private ImageView rightIcon = null;

    private Button leftText = null;
    private Button rightText = null;

    private RelativeLayout titleContainer = null;
    private NavigationBarTitleLayout titleView = null;

    public NavigationBarLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public NavigationBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * 设置title文字所占宽度
     * @param width
     */
    public void setTitleColor(int width){
        titleView.setMaxTitleWidth(width);
    }

    private void initView(Context context) {
        // Gives the bar fill-parent width and wrap-content height as its starting layout params.
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.HORIZONTAL);

        View navView;
    	LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null root means the layout_ attributes on z_navigation_bar's root
        // element are not applied; navView gets default params when it is added at the end.
        navView = inflater.inflate(R.layout.z_navigation_bar,null);
        navView.setPadding(0, 0, 0, 0);
        leftButton  = (ImageButton)navView.findViewById(R.id.imgNavLeft);
        rightButton = (ImageButton)navView.findViewById(R.id.imgNavRight);

        leftIcon = (ImageView) navView.findViewById(R.id.ivNavLeft);
        rightIcon = (ImageView) navView.findViewById(R.id.ivNavRight);

        leftText = (Button) navView.findViewById(R.id.btnNavLeft);
        rightText = (Button) navView.findViewById(R.id.btnNavRight);

        titleContainer  = (RelativeLayout)navView.findViewById(R.id.relTitle);

        // Buttons and text buttons are GONE and take no space, while the icons are INVISIBLE and
        // keep their space in the layout.
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);

        leftIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);

        leftText.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);

        titleView = new NavigationBarTitleLayout(context);
        titleContainer.addView(titleView);

        // The title layout is made clickable, focusable and enabled so it can take clicks and
        // focus itself.
        titleView.setClickable(true);
        titleView.setFocusable(true);
        titleView.setEnabled(true);

        this.addView(navView);
    }

    /**
     * The int overload goes to the title layout's setMode, so it is not treated as a string
     * resource id.
     */
    public void setTitle(int mode){
    	if (titleView != null) {
    		titleView.setMode(mode);
    	}
    }

    public void setTitle(CharSequence title){
    	if (titleView != null) {
    		titleView.setTitle(title);
    	}
    }

    /**
     * The value goes to the title layout's setTitleVisibility, not to a text-size setter.
     */
    public void setTitleSize(int size){
    	if (titleView != null) {
    		titleView.setTitleVisibility(size);
    	}
    }

    public void setTitleClickListener(View.OnClickListener listener){
    	if (titleView != null) {
    		titleView.setTitleClickListener(listener);
    	}
    }

    /**
     * Falls back to an empty string, never null, when there is no title layout.
     */
    public CharSequence getTitle(){
    	CharSequence title = "";
    	if (titleView != null) {
    		title = titleView.getTitle();
    	}
    	return title;
    }

    /**
     * Returns null without a title layout; otherwise it returns whatever TextView the title layout
     * exposes.
     */
    public TextView getTitleView(){
    	TextView text = null;
    	if (titleView != null) {
    		text = titleView.getTitleView();
    	}
    	return text;
    }

    /**
     * The Resource setters change the image and the Background setters change the view background.
     * Neither shows a hidden icon, so setLeftIconVisibility(View.VISIBLE) is needed as well.
     */
    public void setLeftIconResource(int resId){
        if(this.leftIcon != null)
            this.leftIcon.setImageResource(resId);
    }

    public void setLeftIconBackground(int resId){
        if(this.leftIcon != null)
            this.leftIcon.setBackgroundResource(resId);
    }

    public ImageView getLeftIcon(){
        return this.leftIcon;
    }

    /**
     * Returns the layout id rather than the view, for matching against View.getId() in a click
     * handler.
     */
    public int getLeftIconId(){
        return R.id.ivNavLeft;
    }

    public void setLeftIconClickListener(OnClickListener listener){
        if(leftIcon != null)
            leftIcon.setOnClickListener(listener);
    }

    public void setLeftIconVisibility(int visibility){
        if(this.leftIcon != null)
            leftIcon.setVisibility(visibility);
    }

    /**
     * The left button starts GONE; setting its image does not show it, so setLeftButtonVisibility
     * must also be called.
     */
    public void setLeftButtonResource(int resId){
        if(this.leftButton != null)
            leftButton.setImageResource(resId);
    }

    public void setLeftButtonBackground(int resId){
        if(this.leftButton != null)
            leftButton.setBackgroundResource(resId);
    }
    public ImageButton getLeftButton(){
        return this.leftButton;
    }
    public int getLeftButtonId(){
        return R.id.imgNavLeft;
    }
    public void setLeftButtonClickListener(OnClickListener listener){
        if(leftButton != null)
            leftButton.setOnClickListener(listener);
    }
    public void setLeftButtonVisibility(int visibility){
        if(this.leftButton != null)
            leftButton.setVisibility(visibility);
    }

    /**
     * The left text button also starts GONE and needs setLeftTextVisibility before the text
     * appears.
     */
    public void setLeftText(String text){
        if(this.leftText != null)
            leftText.setText(text);
    }

    public void setLeftTextBackground(int resId){
        if(this.leftText != null)
            leftText.setBackgroundResource(resId);
    }
    public Button getLeftText(){
        return this.leftText;
    }
    public int getLeftTextId(){
        return R.id.btnNavLeft;
    }
    public void setLeftTextClickListener(OnClickListener listener){
        if(leftText != null)
            leftText.setOnClickListener(listener);
    }
    public void setLeftTextVisibility(int visibility){
        if(this.leftText != null)
            leftText.setVisibility(visibility);
    }

    /**
     * The right-side methods mirror the left ones on the ivNavRight, imgNavRight and btnNavRight
     * views, with the same hidden starting state.
     */
    public void setRightIconResource(int resId){
        if(this.rightIcon != null)
            this.rightIcon.setImageResource(resId);
    }

    public void setRightIconBackground(int resId){
        if(this.rightIcon != null)
            this.rightIcon.setBackgroundResource(resId);
    }

    public ImageView getRightIcon(){
        return this.rightIcon;
    }

    public int getRightIconId(){
        return R.id.ivNavRight;
    }

    public void setRightIconClickListener(OnClickListener listener){
        if(rightIcon != null)
            rightIcon.setOnClickListener(listener);
    }

    public void setRightIconVisibility(int visibility){
        if(this.rightIcon != null)
            rightIcon.setVisibility(visibility);
    }

    public void setRightButtonResource(int resId){
        if(this.rightButton != null)
            rightButton.setImageResource(resId);
    }

    public void setRightButtonBackground(int resId){
        if(this.rightButton != null)
            rightButton.setBackgroundResource(resId);
    }
    public ImageButton getRightButton(){
        return this.rightButton;
    }
    public int getRightButtonId(){
        return R.id.imgNavRight;
    }
    public void setRightButtonClickListener(OnClickListener listener){
        if(rightButton != null)
            rightButton.setOnClickListener(listener);
    }
    public void setRightButtonVisibility(int visibility){
        if(this.rightButton != null)
            rightButton.setVisibility(visibility);
    }

    public void setRightText(String text){
        if(this.rightText != null)
            rightText.setText(text);
    }

    public void setRightTextBackground(int resId){
        if(this.rightText != null)
            rightText.setBackgroundResource(resId);
    }
    public Button getRightText(){
        return this.rightText;
    }
    public int getRightTextId(){
        return R.id.btnNavRight;
    }
    public void setRightTextClickListener(OnClickListener listener){
        if(rightText != null)
            rightText.setOnClickListener(listener);
    }
    public void setRightTextVisibility(int visibility){
        if(this.rightText != null)
            rightText.setVisibility(visibility);
    }

    /**
     * Only the right text button has gravity and enabled setters; when disabled it stays visible
     * but does not take clicks.
     */
    public void setRightTextGravity(int gravity){
        if(rightText != null)
            rightText.setGravity(gravity);
    }

    public void setRightTextEnabled(boolean enabled){
        if(rightText != null)
            rightText.setEnabled(enabled);
    }
}
