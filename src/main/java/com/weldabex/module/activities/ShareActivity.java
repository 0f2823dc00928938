/*
 * A share sheet anchored to the bottom of the screen that sends either an Article or a ready-made
 * ShareInfo to one of five external share targets through ShareHelper, or forwards an article
 * inside the app. A tap on an external target records the chosen platform in a field. For
 * articles, it then asks the server for a share title; onResponse hands that title to
 * shareToPlatform, which builds the ShareInfo and dispatches it. For ShareInfo input,
 * shareToPlatform is called at once with an empty title. The isSharing, platform and isDestroyed
 * fields carry state between the click handler and the asynchronous callbacks.
 */
package com.weldabex.module.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.data.Article;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.model.ShareInfo;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ShareHelper;
import com.weldabex.utils.ShareHelper.ShareCallback;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiPaths;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends ParentActivity implements OnClickListener, LoginCallback{
	
	Context context;
	/**
	 * Read from the "shareMode" extra. The value 1 hides the two in-app forward entries; any other
	 * value wires them to onClick.
	 */
	private int shareMode = 0;
	boolean shareNews = true;			// true 分享文章，false 分享ShareInfo
	private Article news;
	private ShareInfo shareModel;
	private int shareSource = 1;		// 分享来源：默认1，分享ShareInfo时为2
	private static final String TAG7 = "ShareActivity";

	/**
	 * Passed to every ShareHelper share call; it is set to null in onDestroy.
	 */
	private ShareCallback shareCallback = new ShareActivityCallback(this);
	private View friendLayout,tuiboLayout;
	private TextView cancelButton;
	
	/**
	 * True only while a title request is in flight, so repeat taps on a platform button are
	 * ignored. It is cleared by onResponse, onRequestCancelled, the offline branch of requestShare
	 * and onDestroy.
	 */
	boolean isSharing = false;
	
	/**
	 * Set before the asynchronous title request, so shareToPlatform, called later from onResponse,
	 * still knows the target. While it is still -1 it matches no case there, and nothing is
	 * shared.
	 */
	private int platform = -1;
	
	/**
	 * Case labels for shareToPlatform only; they are numbered apart from the 1/2/3 request ids
	 * that requestShare sends.
	 */
	private final int platformWechat = 1;
	private final int platformQzone = 2;
	private final int platformSina = 3;
	private final int platformWechatFriend = 4;
	private final int platformQqFriend = 5;
	
	private RelativeLayout wechatLayout;
	
	private RelativeLayout wechatFriendLayout;
	
	private ImageView wechatIcon;
	
	private ImageView wechatFriendIcon;

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	protected void initData() {
		wechatLayout = (RelativeLayout) findViewById(R.id.share_to_wechat);
		wechatLayout.setOnClickListener(this);
		wechatFriendLayout = (RelativeLayout) findViewById(R.id.share_to_wechat_friend);
		wechatFriendLayout.setOnClickListener(this);
		
		wechatIcon = (ImageView) findViewById(R.id.wechat);
		wechatFriendIcon = (ImageView) findViewById(R.id.wechat_friend);
		
		findViewById(R.id.share_to_qzone).setOnClickListener(this);
		findViewById(R.id.share_to_qq_friend).setOnClickListener(this);
		findViewById(R.id.share_to_sina).setOnClickListener(this);
		this.tuiboLayout = findViewById(R.id.share_to_mytuibo);
		this.friendLayout = findViewById(R.id.share_to_friend);
		// INVISIBLE keeps the two entries' space in the layout, and no listener is attached, so
		// they cannot be tapped.
		if(shareMode == 1){
			tuiboLayout.setVisibility(View.INVISIBLE);
			friendLayout.setVisibility(View.INVISIBLE);
		}else{
			tuiboLayout.setOnClickListener(this);
			friendLayout.setOnClickListener(this);
		}
		cancelButton = (TextView) this.findViewById(R.id.tvCancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.share_layout);
		context = this;
		// With no extras at all, the defaults stay: shareMode 0, shareNews true and news null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			shareMode  = extras.getInt("shareMode", 0);
			// getBoolean returns false when the key is missing. Extras that lack "shareNews"
			// therefore take the ShareInfo branch and set shareSource to 2.
			shareNews = extras.getBoolean("shareNews");
			if(shareNews){
				news = (Article) extras.getSerializable("news");
			}else{
				shareModel = (ShareInfo) extras.getSerializable("shareModel");
				shareSource = 2;
			}
		}
		com.umeng.socialize.utils.i.a = false;
		// Stretches the window to full width and wraps its height at the bottom edge, so the
		// activity shows as a bottom sheet.
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(wl);
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		
	}

	@Override
	public void onClick(View v) {
		
		// The debounce runs before the switch, so a second tap inside the window is dropped even
		// on Cancel.
		if(isFastClick()){
			return;
		}
		switch(v.getId()){
		case R.id.tvCancel:
			exitShare();
			break;
		case R.id.share_to_wechat:
			if(!isSharing){
				platform = platformWechat;
				if(!ShareHelper.getInstance().isWeixinInstalled(context)){
					ToastUtils.showToast(context, "你还没有安装微信");
					exitShare();
				}
				// Articles fetch a title first; both WeChat targets send request id 1. ShareInfo
				// input is shared straight away with an empty title.
				if(shareNews){
					EventReporter.getInstance().reportTuiboShare(context, "分享到微信");
					this.requestShare(1);
				}else{
					shareToPlatform("");
				}
			}
			break;
		case R.id.share_to_wechat_friend:
			if(!isSharing){
				platform = platformWechatFriend;
				if(!ShareHelper.getInstance().isWeixinInstalled(context)){
					ToastUtils.showToast(context, "你还没有安装微信");
					exitShare();
				}
				if(shareNews){
					EventReporter.getInstance().reportTuiboShare(context, "分享到微信好友");
					this.requestShare(1);
				}else{
					shareToPlatform("");
				}
			}
			break;
		case R.id.share_to_qzone:
			if(!isSharing){
				platform = platformQzone;
				if(shareNews){
					EventReporter.getInstance().reportTuiboShare(context, "分享到qq");
					// Both QQ targets send request id 2 for the title; Sina sends 3.
					this.requestShare(2);
				}else{
					shareToPlatform("");
				}
			}
			break;
		case R.id.share_to_qq_friend:
			if(!isSharing){
				platform = platformQqFriend;
				if(shareNews){
					EventReporter.getInstance().reportTuiboShare(context, "分享到qq好友");
					this.requestShare(2);
				}else{
					shareToPlatform("");
				}
			}
			break;
		case R.id.share_to_sina:
			if(!isSharing){
				platform = platformSina;
				if(shareNews){
					EventReporter.getInstance().reportTuiboShare(context, "分享到微博");
					this.requestShare(3);
				}else{
					shareToPlatform("");
				}
			}
			break;
		case R.id.share_to_mytuibo:
			EventReporter.getInstance().reportTuiboShare(context, "转发到朋友圈");
			// Uses articleIdSrc when it is non-empty, otherwise articleId. The reply arrives in
			// onResponse under ApiPaths.tuiboForwardUrl.
			if(!TextUtils.isEmpty(news.articleIdSrc)){
				ApiRequests.tuiboForward(context, news.articleIdSrc, "3", this);
			}else{
				ApiRequests.tuiboForward(context, news.articleId, "3", this);
			}
			break;
		case R.id.share_to_friend:
			EventReporter.getInstance().reportTuiboShare(context, "转发到好友");
			// 20: 只有文字，21: 只有图片，22: 图片加文字
			int code = StringUtils.isNullOrEmpty(news.content)? 21 : 22;
			code = (news.images == null || news.images.size() <= 0)? 20 : code;
			Intent intent = new Intent(context,ContactActivity.class);
			intent.putExtra("open_type", 2);
			intent.putExtra("uin", "");
			intent.putExtra("request_code", code);
			intent.putExtra("news", news);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			// The activity is removed from ViewManager's tracking before finish, so ViewManager
			// does not keep a finished entry.
			ViewManager.getInstance().removeActivity(this);
			this.finish();
			
			break;
		}
	}
	

	@Override
	public void onResponse(String url, String response, ErrorInfo error) {
		// Responses that arrive after finishing are dropped. Success means error.code is 0 and the
		// body is non-empty. The progress dialog from requestShare is dismissed first on every
		// path.
		if(!isFinishing()){
			ProgressDialogHelper.dismiss();
			if(error.code == 0 && !TextUtils.isEmpty(response)){
				if(url.equals(ApiPaths.tuiboForwardUrl)){
					EventReporter.getInstance().reportTuiboShareComplete(context, "成功转发到朋友圈");
					ToastUtils.showToast(context, "转发成功",Toast.LENGTH_SHORT);
					BroadcastManager.getInstance(context).sendForwardSuccess();
					this.exitShare();
				}else if(url.equals("mapi/tuibo/shareTitle.html")){
					String title = "";
					// If the body has no "title" or is not JSON, title stays "". The finally block
					// still clears isSharing and shares, so the share goes out with an empty
					// title.
					try {
						JSONObject obj = new JSONObject(response);
						title = obj.getString("title");
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						AppLog.log(TAG7, "分享的标题为："+title);
						isSharing = false;
						shareToPlatform(title);
					}
				}else if(url.equals("mapi/tuibo/share.html")){
					AppLog.log(TAG7, "分享成功之后上报回来："+response);
				}
			}else{
				// A failed title request still shares with an empty title, so the user's tap is
				// not lost.
				if(url.equals("mapi/tuibo/shareTitle.html")){
					isSharing = false;
					shareToPlatform("");
				}
			}
		}
	}
	
	/**
	 * Example: an accepted click at t=1000 ms, then a click at 2500 (delta 1500) returns true.
	 * lastClickTime is not updated on rejected clicks, so a click at 3100 (delta 2100) is
	 * accepted. A delta of 0 or less is also accepted and resets the time.
	 */
	public boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		long delta = currentTime - lastClickTime;
		if (0 < delta && delta < 2000) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Read by shareToPlatform, so a title response that arrives after destruction does not
		// start a share.
		isDestroyed = true;
		shareCallback = null;
		
		isSharing = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitShare();
	}

	
	/**
	 * Static, so the 2000 ms window is shared by every instance and carries over when the sheet is
	 * reopened.
	 */
	private static long lastClickTime;
	
	final void exitShare(){
		ViewManager.getInstance().finishActivity(this);
		this.overridePendingTransition(R.anim.no_anim, R.anim.popup_buttom_exit);
	}
	
	private void shareWithModel(int shareType, String title) {
		// Sends shareModel's id and url with the chosen type and shareSource, which is 1 for
		// articles and 2 for ShareInfo.
		ApiRequests.shareTuibo(context, shareModel.shareId, shareModel.shareUrl, shareType, shareSource, title,this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the icons follow whether WeChat is installed, including
		// changes made while the app was in the background.
		if(!ShareHelper.getInstance().isWeixinInstalled(context)){
			wechatIcon.setImageResource(R.drawable.share_wechat_unable);
			wechatFriendIcon.setImageResource(R.drawable.wechat_friend_unable);
		}else{
			wechatFriendIcon.setImageResource(R.drawable.wechat_friend);
			wechatIcon.setImageResource(R.drawable.wechat);
		}
	}
	
	private boolean isDestroyed = false;

	// requestId: 1 微信，2 QQ，3 微博
	private void requestShare(int requestId){
		// The dialog is shown before the network check, so the offline branch has to dismiss it
		// itself.
		ProgressDialogHelper.show(context, "", true, true);
		if (!NetworkHelper.getInstance().isNetworkAvailable()) {
			ToastUtils.showToast(context, "网络不给力，请稍后重试");
			isSharing = false;
			ProgressDialogHelper.dismiss();
			return;
		}
		// Set only after the network check passes; the flag is cleared when the title response or
		// a cancel arrives.
		isSharing = true;
		ApiRequests.getShareTitle(context, requestId, this);
	}
	
	private void shareToPlatform(String title) {
		if(isDestroyed){
			return;
		}
		if(shareNews){
			// For articles, shareModel is rebuilt on each call from news plus the fetched title. A
			// ShareInfo passed in through extras is used as given.
			shareModel = ShareHelper.getInstance().buildShareInfo(news, title);
		}
		switch (platform) {
		case platformWechat:
			ShareHelper.getInstance().shareToWeixinCircle(context, shareModel,shareCallback);
			break;
		case platformWechatFriend:
			ShareHelper.getInstance().shareToWeixin(context, shareModel,shareCallback);
			break;
		case platformQzone:
			ShareHelper.getInstance().shareToQZone( context, shareModel,shareCallback);
			break;
		case platformQqFriend:
			ShareHelper.getInstance().shareToQq( context, shareModel,shareCallback);
			break;
		case platformSina:
			ShareHelper.getInstance().shareToSinaWeibo(context, shareModel,shareCallback);
			break;
		}
	}
	
	@Override
	public void onRequestCancelled(String url, String json) {
		// Clears the in-flight flag so the platform buttons respond again after a cancelled title
		// request.
		isSharing = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareHelper.getInstance().onAuthActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPageName() {
		return TAG7;
	}

}
