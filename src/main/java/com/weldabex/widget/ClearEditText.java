/*
 * Adds a clear button to an EditText: the right compound drawable (the one set in the layout, or a
 * default icon) is shown only while the field has focus and holds text, and a tap released on it
 * empties the field. The view listens to its own focus and text changes. onFocusChange records
 * focus in a field that onTextChanged checks, and both call setClearIconVisible. A static helper
 * also builds a one-second horizontal shake animation.
 */
package com.weldabex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.weldabex.module.R;

/**
 * 这是带有删除功能的EditText
 */
public class ClearEditText extends EditText implements TextWatcher,View.OnFocusChangeListener{
	private Drawable clearIcon;
	private boolean focused;
	public ClearEditText(Context context) {
		this(context,null) ;
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// Index 2 is the right-hand drawable; it is captured before being hidden so it can be put
		// back later.
		clearIcon = getCompoundDrawables()[2] ;
		if(clearIcon == null){
			clearIcon = getResources().getDrawable(R.drawable.btn_cleartext_close_selector) ;
		}
		
		// Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws with the drawable's existing bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false) ;
		
		setOnFocusChangeListener(this) ;
		addTextChangedListener(this) ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			//获取组合按钮
			Drawable[] comDraws = getCompoundDrawables() ;
			//如果右侧有图片,并且用户触摸到了图片,则清空输入框
			if(comDraws[2] != null){
				// The icon sits between the total right padding, which includes the drawable, and
				// the plain padding. For example, width 400, total padding 60 and padding 10 make
				// x between 340 and 390 a hit.
				boolean isClear = event.getX() > (getWidth() - getTotalPaddingRight()) && 
						event.getX() < (getWidth() - getPaddingRight()) ;
				if(isClear){
					// Clearing fires onTextChanged with an empty string, which hides the icon
					// again while focused.
					setText("") ;
				}
			}
			
		}
		// Normal EditText handling still runs, so the tap also moves the cursor or takes focus.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Stored because onTextChanged gives no focus information and must not show the icon on an
		// unfocused field.
		this.focused = hasFocus ;
		if(hasFocus){
			setClearIconVisible(getText().length() > 0) ;
		}else{
			setClearIconVisible(false) ;
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null ;
		// Only the right slot changes; left, top and bottom drawables are passed back unchanged.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], 
				right, 
				getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(focused){
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	*
	* 设置抖动效果
	*/
	public void startShakeAnimation() {
		setAnimation(createShakeAnimation(5));
	}
	/**
	 * 抖动效果
	 * @param counts 1秒钟抖动次数
	 */
	public static Animation createShakeAnimation(int counts) {
		// Moves 0 to 10 px on x. CycleInterpolator outputs sin(2π·counts·t), so the offset swings
		// between -10 and +10 px, counts times in 1000 ms; 5 gives five shakes.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
