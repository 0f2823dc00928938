/*
 * Help screen shown after a failed login, listing three recovery options, each as a title and a
 * body taken from string resources. The mobile option's body is a format string. Its last part,
 * the forgot-password text, is made clickable and coloured, and clicks go to
 * ForgetPasswordClickListener. The QR-code body is rendered as HTML, and the other-auth body is
 * plain text. Leaving through the toolbar back item, the nav bar left icon or the back key
 * finishes the screen through ViewManager.
 */
package com.weldabex.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.texts.TLTextClickableSpan;
import com.weldabex.widget.NavigationBarLayout;
import com.weldabex.widget.ToolbarTitleController;

/**
 * 登录错误界面
 */
public class TLLoginErrActivity extends ParentActivity implements View.OnClickListener{
	
	private static final String TAG = "TLLoginErrActivity";
	Context context = null;
	private NavigationBarLayout navBar = null;
	
	private TextView mobileRegistTitleView = null;
	private TextView mobileRegistContentView = null;
	
	private TextView qrCodeTitleView = null;
	private TextView qrCodeContentView = null;
	
	private TextView otherAuthTitleView = null;
	private TextView otherAuthContentView = null;

	@Override
	protected void initViews() {
		context = this;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.login_err_layout);
		mobileRegistTitleView = (TextView) findViewById(R.id.tvMobileRegistTitleTips);
		mobileRegistContentView = (TextView) findViewById(R.id.tvMobileRegistContentips);
		
		qrCodeTitleView = (TextView) findViewById(R.id.tvQrCodeTitleTips);
		qrCodeContentView = (TextView) findViewById(R.id.tvQrCodeContentips);
		
		otherAuthTitleView = (TextView) findViewById(R.id.tvOtherAuthTitleTips);
		otherAuthContentView = (TextView) findViewById(R.id.tvOtherAuthContentips);
		
		showTips();
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		
	}

	@Override
	protected IntentFilter getPauseFilter() {
		// No broadcast actions are registered for this screen.
		return null;
	}
	
    @Override
    public void setUpToolbarTitles(ToolbarTitleController titleController){
    	titleController.setTitle(getResources().getString(R.string.loginErr), 0, 0);
    	titleController.setLeftText(0, R.drawable.btn_back_selector, 0);
    }

	@Override
	public boolean onToolbarItemSelected(int id) {
		switch (id) {
		case R.id.tv_left:
			// Finishes through ViewManager first, then overrides the exit animation so the screen
			// slides out to the right.
			ViewManager.getInstance().finishActivity((Activity) context);
			overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
			break;
		}
		
		// Returns true for every id, including ones that match no case.
		return true;
	}
	
	/**
	 * Configures the nav bar: back icon visible, right icon hidden, title from the loginErr
	 * string, and this activity as the left icon's click listener.
	 */
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftIconVisibility(View.VISIBLE);
		navBar.setTitleSize(0);
		navBar.setRightIconVisibility(View.INVISIBLE);
		navBar.setTitle(1);
		navBar.setTitle((CharSequence) ResourcesUtil.getString2(context, R.string.loginErr));
		
		navBar.setLeftIconResource(R.drawable.btn_back_selector);
		navBar.setRightIconResource(R.drawable.btn_more_selector);
		navBar.setLeftIconClickListener(this);
	}
	
	/**
	 * Fills the three tip sections. Only the mobile section carries a clickable span.
	 */
	private void showTips() {
		final String mobileRegistTitle = ResourcesUtil.getString2(context, R.string.loginErrMobileRegistTitleTips);

		final String mobileRegistContentTemp = ResourcesUtil.getString2(context, R.string.loginErrMobileRegistContentTips);
		final String mobileFindPasswordTips = ResourcesUtil.getString2(context, R.string.mobileFindPasswordTips);
		String mobileRegistContent = String.format(mobileRegistContentTemp, mobileFindPasswordTips);
		final SpannableString mobileRegistContentSpanable = new SpannableString(mobileRegistContent);
		//字的字体设置为可操作的
		final int start = mobileRegistContent.length() - mobileFindPasswordTips.length();
		final int end = mobileRegistContent.length();
		int color = ResourcesUtil.getColor2(context, R.color.loginErrColor);
		// The span gets no URL; its click goes to ForgetPasswordClickListener, and it is drawn in
		// the loginErrColor colour.
		mobileRegistContentSpanable.setSpan(new TLTextClickableSpan(null, color, new ForgetPasswordClickListener(TLLoginErrActivity.this)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mobileRegistTitleView.setText(mobileRegistTitle);
		mobileRegistContentView.setText(mobileRegistContentSpanable);
		// LinkMovementMethod is what sends taps on the text to the clickable span; without it, the
		// span would be drawn but never fire.
		mobileRegistContentView.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		final String qrCodeTitle = ResourcesUtil.getString2(context, R.string.loginErrQrCodeTitleTips);
		final String qrCodeTempContent = ResourcesUtil.getString2(context, R.string.loginErrQrCodeContentTips);
		// Html.fromHtml turns any markup in this resource into styled text before it is displayed.
		final Spanned qrCodeContent = Html.fromHtml(qrCodeTempContent);
		
		qrCodeTitleView.setText(qrCodeTitle);
		qrCodeContentView.setText(qrCodeContent);
		
		
		final String otherAuthTitle = ResourcesUtil.getString2(context, R.string.loginErrOtherAuthTitleTips);
		final String otherAuthContent = ResourcesUtil.getString2(context, R.string.loginErrOtherAuthContentTips);
		
		otherAuthTitleView.setText(otherAuthTitle);
		otherAuthContentView.setText(otherAuthContent);
	}
	
	@Override
	public void onClick(View v) {
		// Reacts only when the clicked view's id equals the nav bar's left icon id.
		if(v.getId() == navBar.getLeftIconId()){
	        ViewManager.getInstance().finishActivity(TLLoginErrActivity.this);
		}
	}
	
	@Override
	public void onBackPressed() { 
		// Finishes through ViewManager before the default back handling runs.
		ViewManager.getInstance().finishActivity(TLLoginErrActivity.this);
		super.onBackPressed();
	}

	@Override
	public String getPageName() {
		return TAG;
	}
	
}
