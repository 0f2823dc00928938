/*
 * Offers third-party login through WeChat, Sina Weibo and QQ via the Umeng social SDK, and login
 * by scanning a QR code. The constructor sets up the shared UMSocialService and its SSO handlers
 * before inflating the layout. A click that passes the 800 ms debounce reports an analytics event,
 * then starts OAuth with a listener for that platform, or opens the QR capture screen.
 * loginWithAuth shows a progress dialog and sends the authorized profile to ApiRequests.authUser,
 * and LoginRequestCallback handles the reply. The host must pass activity results to onAuthResult
 * so the SSO handler can finish authorization.
 */
package com.weldabex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.data.Article;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.text.ApiRequests;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

public class TLOtherLoginLogicLinearLayout extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "TLOtherLoginLogicLinearLayout";

	Context context = null;
	private LinearLayout wechatLayout = null;
	private ImageView wechatIcon = null;
	private TextView wechatText = null;
	private LinearLayout weiboLayout = null;
	private ImageView weiboIcon = null;
	private TextView weiboText = null;
	private LinearLayout qqLayout = null;
	private ImageView qqIcon = null;
	private TextView qqText = null;

	private LinearLayout qrLayout = null;
	private ImageView qrIcon = null;
	private TextView qrText = null;

	private View leftDivider = null;
	private View rightDivider = null;
	private TextView titleText = null;

	/**
	 * Shared by all three auth methods and by onAuthResult, which looks up SSO handlers through
	 * its config.
	 */
	UMSocialService shareService = null;
	private com.umeng.socialize.weixin.controller.UMWXHandler wechatSsoHandler = null;
	private com.umeng.socialize.sso.UMQQSsoHandler qqSsoHandler = null;
	/**
	 * Created lazily on the first Weibo click and then reused.
	 */
	private com.umeng.socialize.sso.SinaSsoHandler sinaSsoHandler = null;


	/** 上次点击登录按钮的时间 */
	private long lastClickTime;




	/**
	 * Set by setLoginParams; these are package-private, so other classes in this package can read
	 * them.
	 */
	int sourceType = 0;
	ContactResult loginInfo;
	Article callback;
	ArrayList<String> accounts;

	public TLOtherLoginLogicLinearLayout(Context context) {
		this(context, null);
	}

	/**
	 * initShare runs first; its QQ handler casts context to Activity, so this view needs an
	 * Activity context.
	 */
	public TLOtherLoginLogicLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initShare();
		initViews();
	}

	/**
	 * 初始化第三方登录平台
	 * */
	private void initShare() {
		// Turns off the Umeng SDK's own logging.
		com.umeng.socialize.utils.Log.LOG = false;
		shareService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("WeldaBex_Login_Release");
		wechatSsoHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(context,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		// addToSocialSDK registers the handler with the SDK so OAuth calls for that platform can
		// use it.
		wechatSsoHandler.addToSocialSDK();

		qqSsoHandler = new com.umeng.socialize.sso.UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
	}

	private void initViews() {
		View v = LayoutInflater.from(context).inflate(R.layout.other_login_layout, null);

		leftDivider = v.findViewById(R.id.view_left_divider);
		rightDivider = v.findViewById(R.id.view_right_divider);
		titleText = (TextView)v.findViewById(R.id.tv_other_login);

		wechatLayout = (LinearLayout)v.findViewById(R.id.llLoginWechat);
		wechatIcon = (ImageView)v.findViewById(R.id.ivLoginWechat);
		wechatText = (TextView)v.findViewById(R.id.tvLoginWechat);
		weiboLayout = (LinearLayout)v.findViewById(R.id.llLoginSinaWeibo);
		weiboIcon = (ImageView)v.findViewById(R.id.ivLoginSinaWeibo);
		weiboText = (TextView)v.findViewById(R.id.tvLoginSinaWeibo);
		qqLayout = (LinearLayout)v.findViewById(R.id.llLoginQQ);
		qqIcon = (ImageView)v.findViewById(R.id.ivLoginQQ);
		qqText = (TextView)v.findViewById(R.id.tvLoginQQ);

		qrLayout = (LinearLayout)v.findViewById(R.id.llLoginQrCode);
		qrIcon = (ImageView)v.findViewById(R.id.ivLoginQrCode);
		qrText = (TextView)v.findViewById(R.id.tvLoginQrCode);

		// Layout, icon and label of each platform share this listener, so a tap on any part of the
		// row reaches the same case in onClick.
		wechatLayout.setOnClickListener(this);
		wechatIcon.setOnClickListener(this);
		wechatText.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		weiboIcon.setOnClickListener(this);
		weiboText.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		qqText.setOnClickListener(this);
		qrLayout.setOnClickListener(this);
		qrIcon.setOnClickListener(this);
		qrText.setOnClickListener(this);

		addView(v);
	}

	/**
	 * 设置分隔线和文本的颜色。
	 * @param color 颜色值。
	 */
	public void applyTextColor(int color) {
		// Takes a packed color value, applied directly to the dividers and all labels.
		leftDivider.setBackgroundColor(color);
		rightDivider.setBackgroundColor(color);
		titleText.setTextColor(color);
		wechatText.setTextColor(color);
		qqText.setTextColor(color);
		weiboText.setTextColor(color);
		qrText.setTextColor(color);
	}

	/**
	 * 设置登录窗口必须的一些参数。
	 * @param sourceType 数据来源
	 * @param loginInfo
	 * @param callback
	 * @param accounts*/
	public void setLoginParams(int sourceType,ContactResult loginInfo,Article callback,ArrayList<String> accounts){
		this.sourceType = sourceType;
		this.loginInfo = loginInfo;
		this.callback = callback;
		this.accounts = accounts;
	}

	@Override
	public void onClick(View v) {
			// Taps within 800 ms of the last accepted tap are ignored before any platform is
			// started.
			if(isFastClick()){
				return;
			}
		switch(v.getId()) {
		case R.id.llLoginSinaWeibo:
		case R.id.ivLoginSinaWeibo:
		case R.id.tvLoginSinaWeibo:
			EventReporter.getInstance().reportLogin(context, "微博登录");

			authSinaWeibo();
			break;
		case R.id.llLoginQQ:
		case R.id.ivLoginQQ:
		case R.id.tvLoginQQ:
			EventReporter.getInstance().reportLogin(context, "QQ登录");

			authQQ();
			break;
		case R.id.llLoginWechat:
		case R.id.ivLoginWechat:
		case R.id.tvLoginWechat:
			EventReporter.getInstance().reportLogin(context, "微信登录");

			authWeChat();
			break;
			case R.id.llLoginQrCode:
			case R.id.ivLoginQrCode:
			case R.id.tvLoginQrCode:
				EventReporter.getInstance().reportUmengEvent(context, "QR_Login");
				// Opens the QR scanner with request code 1001.
				QrcodeLogic.startCaptureActivity(context, 1001);
				break;
		}
	}

	/**
	 * 拉起微信第三方授权。
	 */
	private void authWeChat() {
		// Without the WeChat client installed, any progress dialog is dismissed and a toast is
		// shown instead of starting OAuth.
		if (!wechatSsoHandler.isClientInstalled()) {
			ProgressDialogHelper.dismiss();
			ToastUtils.showToast(context, "未安装微信");

			AppLog.log(TAG, "authWeChat-->未安装微信");

			return;
		}

		shareService.doOauthVerify(context, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, new WeChatAuthListener(this));
	}

	private void authSinaWeibo() {
		// The Weibo handler is attached to the service config on first use.
		if (sinaSsoHandler == null) {
			sinaSsoHandler = new com.umeng.socialize.sso.SinaSsoHandler();
			shareService.getConfig().setSsoHandler(sinaSsoHandler);
		}

		shareService.doOauthVerify(context, com.umeng.socialize.bean.SHARE_MEDIA.SINA, new SinaAuthListener(this));
	}

	private void authQQ() {
		shareService.doOauthVerify(context, com.umeng.socialize.bean.SHARE_MEDIA.QQ, new QqAuthListener(this));
	}

	/**
	 * Finds the SSO handler registered for requestCode and passes the result to it. If there is no
	 * service or no matching handler, nothing happens.
	 */
	public void onAuthResult(int requestCode, int resultCode, Intent data) {
		AppLog.log(TAG, "onAuthActivityResult");
		if (shareService != null) {
			com.umeng.socialize.sso.UMSsoHandler authHandler = shareService.getConfig().getSsoHandler(requestCode);
			if (authHandler != null) {
				authHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 授权成功，然后在传送到服务器后，再执行登录。
	 */
	final void loginWithAuth(String phone,
			int type, String path, String token, String name, int gender, String signature,
			final String birthday, String pic, int visibility)
	{
		// Called after a platform has authorized. The progress dialog stays up until something
		// dismisses it. The callback is given type, phone and token to go on with the login.
		AppLog.log(TAG, "授权成功，要传送到服务器，再执行登录");
		String showText = ResourcesUtil.getString2(context, R.string.logining);
		ProgressDialogHelper.show(context, showText, false, true);
		ApiRequests.authUser(context, phone, type, path, 1, token, name, gender, signature, birthday, pic,
				visibility, new LoginRequestCallback(this, type, phone, token));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears any progress dialog left from an earlier auth attempt when the view is shown
		// again.
		ProgressDialogHelper.dismiss();
	}

	/**
	 * 两次点击间隔小于800毫秒时视为快速点击。
	 *
	 * @return true为快速点击，false则相反。
	 */
	public boolean isFastClick() {
		// Measures from the last accepted click, because a fast click does not update
		// lastClickTime. For example, accepted at 1000: a click at 1500 gives a difference of 500
		// and is fast; a click at 1900 gives 900, is accepted and becomes the new base. The first
		// click, with lastClickTime 0, and a zero or negative difference are never fast.
		boolean isFastClick = false;

		long currentTime = System.currentTimeMillis();
		if (0 < currentTime - lastClickTime && (currentTime - lastClickTime < 800)) {
			isFastClick = true;
		} else {
			lastClickTime = currentTime;
		}

		return isFastClick;
	}

}
