/*
 * Hosts one fragment in a bare activity, chosen by the integer "type" extra, and closes it on the
 * back key, with a bottom-exit animation when asked. initData reads the type, then initViews
 * inflates open_fragment_layout and calls showFragment, which adds the chosen fragment to
 * fragment_container. initData must set type before initViews runs, or type stays -1 and nothing
 * is shown. Only the TYPE_PUBLIC branch reads "is_from_pub", and onKeyDown uses it to pick the
 * exit animation.
 */
package com.weldabex.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.weldabex.module.contactlist.ContactFragment;
import com.weldabex.module.lele.news.LeleNewsFragment;
import com.weldabex.module.mysetting.ContactInfoFragment;
import com.weldabex.module.tuibo.TuiboFragment;

/**
 * 	独立打开一个Fragment
 * @create_extra_bundle
 *	bundle:
 *		type: 要显示Fragment 类型
 *		is_from_pub: 退出时是否使用底部弹出退出动画
 */
public class TLOpenFragmentActivity extends ParentActivity {

	protected static final String TAG = "TLOpenFragmentActivity";
	protected Context context = null;
	protected RelativeLayout rootLayout = null;
	
	private Fragment fragment = null;
	/**
	 * -1 is the value when no type extra is given; it falls to the default branch of showFragment,
	 * so no fragment is added.
	 */
	private int type = -1;//要显示的Fragment类型
	public static final int TYPE_NONE = 0;
	public static final int TYPE_TUIBO = 1;
	public static final int TYPE_LELE = 2;
	public static final int TYPE_PUBLIC = 3;
	public static final int TYPE_CONTACT = 4;//通讯录详细页
	
	private boolean isFromPub = false;

	
	@Override
	protected void initData() {
		context = this;
        // With no intent or no extras, type keeps -1 and the container stays empty.
        if(getIntent() == null) {
        	return;
        } else {
        	Bundle bundle = getIntent().getExtras();
        	if(bundle != null) {
        		type = bundle.getInt("type", -1);
        	}
        }
		
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.open_fragment_layout);
		showFragment();
	}
	
	private void showFragment() {
		switch (type) {
		case TYPE_TUIBO:
			fragment = new TuiboFragment();
			break;
		case TYPE_LELE:
			fragment = new LeleNewsFragment();
			break;
		case TYPE_PUBLIC:
			fragment = new ContactFragment();
			// isFromPub is only set here, so for every other type the back key finishes without
			// the popup exit animation.
			isFromPub = getIntent().getBooleanExtra("is_from_pub", false);
			break;
		case TYPE_CONTACT:
		    fragment = new ContactInfoFragment();
		    break;
		// TYPE_NONE and unknown values such as -1 both leave fragment null, so no transaction is
		// started below.
		case TYPE_NONE:
			break;
		default:
			fragment = null;
			break;
		}
		if(fragment != null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}
	
	@Override
	protected void onReceive(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter createIntentFilter() {
		return null;
	}

	@Override
	protected void onDestroy() {
		fragment = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the result is true only when isFromPub is set; the plain finish path
		// returns false, and other keys get the superclass result.
		boolean value = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isFromPub) {
				ViewManager.getInstance().finishActivity(this);
				// The transition must be overridden right after finishing so the activity slides
				// out at the bottom instead of using the default animation.
				overridePendingTransition(R.anim.no_anim, R.anim.popup_buttom_exit);
				value = true;
			} else {
				ViewManager.getInstance().finishActivity(this);
			}
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}
	
}
