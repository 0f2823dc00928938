/*
 * Builds and starts view animations through one shared helper that getInstance creates on its
 * first call. startRotateAnimation loads the progressbar_rotate animation, gives it a linear
 * interpolator so it turns at constant speed, and posts it in an AnimationRunnable so the view
 * starts it on a later message. cancelAnimation clears whatever animation the view holds. The
 * create methods only return configured animations, and the caller starts them.
 */
package com.weldabex.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.weldabex.module.R;

public class AnimationHelper {
	
	private static AnimationHelper instance = null;
	
	public static AnimationHelper getInstance(){
		if(instance == null){
			instance = new AnimationHelper();
		}
		return instance;
	}
	
	
	
	public void startRotateAnimation(View view, Context context){
		
		Animation ra = AnimationUtils.loadAnimation(context, R.anim.progressbar_rotate);
		ra.setFillAfter(true);
		LinearInterpolator interpolator = new LinearInterpolator();
		ra.setInterpolator(interpolator);
		
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the UI thread. The 1 ms post makes the view start the animation after
		// the current message finishes.
		new Handler().postDelayed(new AnimationRunnable(this, view, ra), 1);
	}
	
	public void cancelAnimation(View view){
		view.clearAnimation();
	}
	
	
	
	public  ScaleAnimation createScaleInAnimation(){
		ScaleAnimation sAnimation;  
		sAnimation = new ScaleAnimation(0, 1, 
				                        0, 1, 
				                        Animation.RELATIVE_TO_SELF, 0.5f,
				                        Animation.RELATIVE_TO_SELF, 0.5f);
		sAnimation.setDuration(500);
		sAnimation.setFillAfter(true);  
		return sAnimation;
	}
	
	
	public  AlphaAnimation createFadeInAnimation(){
		AlphaAnimation aAnimation = new AlphaAnimation(0F, 1F);
		aAnimation.setDuration(500);
		aAnimation.setFillAfter(true);
		return aAnimation;
	}
	
	public  AlphaAnimation createAlphaAnimation(float from, float to, long duration, boolean fillAfter){
		AlphaAnimation aAnimation = new AlphaAnimation(from, to);
		aAnimation.setDuration(duration);
		aAnimation.setFillAfter(fillAfter);;
		return aAnimation;
	}
	
	public TranslateAnimation createTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta){
		TranslateAnimation trAnimation = new TranslateAnimation( fromXDelta,  toXDelta,  fromYDelta,  toYDelta);  
		trAnimation.setFillAfter(true);  
		trAnimation.setDuration(800);  
		
		return trAnimation;
	}
}
