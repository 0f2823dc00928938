/*
 * Compound badge showing a sex icon and an age number on a sex-dependent background. Callers set
 * sex and birthday, then call refresh. refresh parses the birthday as yyyy-MM-dd, computes the age
 * through DateUtil, and decides what stays visible. For sex 0 the whole badge hides without a
 * usable age; for other values only the age text hides.
 */
package com.weldabex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SexAndAgeLinearLayout extends LinearLayout {	
	private static final String TAG = "SexAndAgeLinearLayout";
	
	private ImageView sexIcon = null;
	private TextView ageView = null;
	private int sex = 0 ;
	private String birthday;
	
	/**
	 * Takes effect only at the next refresh and is expected in yyyy-MM-dd form.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setSex(int sex) {
		// The background changes immediately, but the icon and age change only on the next
		// refresh.
		setBackgroundResource(ResourcesUtil.getSexBackground(sex));
		this.sex = sex ;
	}
	
	public SexAndAgeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SexAndAgeLinearLayout(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * Builds the two children once, icon at index 0 and age text at index 1, sharing one
	 * wrap-content, vertically centred params object.
	 */
	private void initViews(){
		this.setBackgroundColor(ResourcesUtil.getColor2(getContext(), R.color.transparent));
		this.setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
        
		LayoutParams l_params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		l_params.gravity=Gravity.CENTER_VERTICAL;
        sexIcon = new ImageView(getContext());
        sexIcon.setLayoutParams(l_params);
        sexIcon.setPadding(5, 0, 2, 0);
        ageView = new TextView(getContext());
        ageView.setLayoutParams(l_params);
        ageView.setPadding(0, 0, 2, 0);
        ageView.setSingleLine(true);
        ageView.setTextColor(ResourcesUtil.getColor2(getContext(),R.color.white));
        ageView.setTextSize(10);
        ageView.setGravity(Gravity.CENTER_VERTICAL);
        ageView.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
        
        addView(sexIcon,0);
        addView(ageView,1);
	}
	
	@SuppressLint({ "WrongCall", "SimpleDateFormat" })
	public void refresh(){
		if(sexIcon != null && ageView != null){
			int age = 0;
			boolean ex = false;
			if(StringUtils.isNotBlank(birthday)){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date=null;
				try {
					date = sdf.parse(birthday);
					age = DateUtil.getAge(date);
				} catch (ParseException e) {
					e.printStackTrace();
					AppLog.log(TAG, "setAgeAndSex-->出生日期是："+birthday+" ParseException-->"+e);
					ex =true;
				}catch (Exception e) {
					e.printStackTrace();
					AppLog.log(TAG, "setAgeAndSex-->出生日期是："+birthday+" Exception-->"+e);
					ex =true;
				}
			}
			if(ex){
				AppLog.log(TAG, "计算年龄出错，出生日期是："+birthday);
			}
		
			int sex_icon = ResourcesUtil.getSexIcon(sex);
	
			sexIcon.setImageResource(sex_icon);
			ageView.setText(age + "");
			setBackgroundResource(ResourcesUtil.getSexBackground(sex));
			sexIcon.setPadding(5, 2, 2, 2);
			ageView.setPadding(0, 0, 2, 0);
			sexIcon.setVisibility(VISIBLE);
			ageView.setVisibility(VISIBLE);
			setVisibility(View.VISIBLE);
			if(sex == 0){
				// A blank birthday, the literal 1899-01-01, or a non-positive age all count as no
				// usable age. For example, a birthday that fails to parse gives age 0 and hides
				// the badge when sex is 0.
				if(!StringUtils.isNotBlank(birthday) || birthday.compareTo("1899-01-01")==0 || age <=0){
					setVisibility(View.GONE);
				}else{
					ageView.setVisibility(VISIBLE);
					setVisibility(View.VISIBLE);
				}
			}else{
				// For nonzero sex, the icon stays and gets wider horizontal padding to fill the
				// space left by the hidden age text.
				if(!StringUtils.isNotBlank(birthday) || birthday.compareTo("1899-01-01")==0 || age <=0){
					ageView.setText("");
					sexIcon.setPadding(10, 2, 10, 2);
					ageView.setVisibility(View.GONE);
					sexIcon.setVisibility(View.VISIBLE);
					setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Empties the icon and text only; visibility and background keep their last state until
	 * refresh runs.
	 */
	public void clear(){
		sexIcon.setImageBitmap(null);
		ageView.setText("");
	}
	
}
