/*
 * Lets the user find a user by number, and opens QR scanning and public-account search. A search
 * starts from the search icon, limited by isRepeatClick, or from an Enter or Search key.
 * performSearch normalises the number and checks the local ContactService first. It queries the
 * server through ApiRequests.getPersonInfo only when the number is not stored locally and the
 * network is up. Both a local hit and a parsed server reply end in showContactInfo, which sets the
 * relation from the app's friend list and opens ContactInfoActivity. openType, read from the
 * intent, chooses the toolbar's left item and the back animation.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.weldabex.database.service.ContactService;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.lele.LeleLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.user.UserHelper;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

public class AddContactActivity extends ParentActivity implements View.OnClickListener,LoginCallback{

	private static final String TAG3 = "AddContactActivity";
	
	private Context context = null;
	EditText searchInput = null;
	ImageView searchButton = null;
	private int openType = -1;
	private InputMethodManager inputMethodManager=null;
	
	@Override
	protected void initViews() {
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// A value of 1001 selects the cancel-text toolbar item and the popup exit animation on
		// back; any other value gets the back arrow.
		openType = LeleLogic.getIntExtraOrDefault(getIntent(), "openType");
	}

	@Override
	protected void initData() {
		// The layout is set here, not in initViews, so every findViewById in this class depends on
		// initData having run.
		setContentView(R.layout.add_contact_layout);
		
		searchInput = (EditText) findViewById(R.id.etleTaoNum);
		searchButton = (ImageView) findViewById(R.id.ivIconSearch);
		searchButton.setOnClickListener(this);
		searchButton.setEnabled(false);
		
		searchInput.addTextChangedListener(textWatcher);
		
		findViewById(R.id.llQrcode).setOnClickListener(this);

		// 公众号
		findViewById(R.id.ll_thepublic).setOnClickListener(this);
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}


	/**
	 * Built when the field is initialised, with this activity passed in; initData attaches it to
	 * the search field.
	 */
	private final TextWatcher textWatcher = new AddContactTextWatcher(this);

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The keyboard is hidden on every click before the id is dispatched.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
		switch (v.getId()) {

		case R.id.ivIconSearch:
			// Only the search icon is debounced; the QR and public-account entries open on every
			// tap.
			if (!isRepeatClick()) {
				performSearch();
				EventReporter.getInstance().reportSearchFriend(context, "号码查找");
			}
			break;
			
		case R.id.llQrcode:
			// 扫描二维码
			QrcodeLogic.startCaptureActivity(context,1003);
			EventReporter.getInstance().reportSearchFriend(context, "扫描查找");
			break;
		case R.id.ll_thepublic:
			// 公众号
			intent = new Intent(context,TLPublicSearchActivity.class);
			ViewManager.getInstance().startActivity(this, intent,false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Returning false leaves the touch unconsumed; the only effect is hiding the keyboard.
		return false;
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AppLog.log(TAG3, "keyCode is "+keyCode);
		// Only Enter or Search with non-blank text starts a search. This path skips isRepeatClick,
		// and the key still goes on to super.onKeyUp.
		if((keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_SEARCH)
			&& !TextUtils.isEmpty(searchInput.getText().toString().trim())){
			performSearch();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		if (openType==1001) {
			inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
			ViewManager.getInstance().finishActivity(this);
			overridePendingTransition(R.anim.no_anim, R.anim.popup_buttom_exit);
		} else {
			ViewManager.getInstance().finishActivity(this);
		}
	}

	@Override
	public void onResponse(String url, String strJson, ErrorInfo errorInfo) {
		ProgressDialogHelper.dismiss();
		
		// The progress dialog is already closed at this point. Only -100010 produces the not-found
		// toast, so other error codes end silently.
		if (errorInfo.code != 0) {
            if (errorInfo.code == -100010) {
                ToastUtils.showToast(context, "用户不存在");
            }
        }else{
        	// Successful replies from any other URL are ignored. A parse exception is logged, and
        	// a null model produces the not-found toast.
        	if ("mapi/user/personInfo".equals(url)) {
				try {
					Contact model = JsonUtil.parseUserDetail(context,strJson);
					if (model == null) {
						ToastUtils.showToast(context, "用户不存在");
					} else {
						showContactInfo(model);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.log(TAG3, "搜索contact  出错");
				}
			}
        }
	}

	@Override
	public void onRequestCancelled(String url, String strJson) {
		ProgressDialogHelper.dismiss();
	}
	
	@Override
	public boolean isToolbarReady() {
		return true;
	}
	
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarController) {
		toolbarController.setTitle(ResourcesUtil.getString2(context, R.string.add_contact), 0, 0);

        if (openType == 1001) {
            toolbarController.setLeftText(R.string.cancel, 0, 0);
        } else {
            toolbarController.setLeftText(0, R.drawable.btn_back_selector, 0);
        }
	}
	
	@Override
	public boolean onToolbarItemSelected(int id) {
		switch (id) {
		case R.id.tv_left:
			inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
			// This path always uses the slide-out-right animation, even when openType is 1001,
			// unlike onBackPressed.
			ViewManager.getInstance().finishActivity((Activity)context);
			overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
			break;

		default:
			break;
		}
		return true;
	}
	
	private void showContactInfo(Contact model) {
		// Closed again here because the local-database path opens the progress dialog in
		// performSearch and never passes through onResponse.
		ProgressDialogHelper.dismiss();
		if (model != null) {
			Intent intent =null;
			// 界面上显示的用户关系用表中的为准
			if(WeldabexApp.getInstance().friendList.contains(UserHelper.contactToFriendInfo(model))){
				AppLog.log(TAG3, "搜索出来的用户在通讯录列表里还有"+model.getSignature()+"；关系为："+model.getRelation());
				model.setRelation(CommonEnums.ContactFilterType.FRIEND);
			}else{
				model.setRelation(CommonEnums.ContactFilterType.STRANGER);
			}
			intent = new Intent(context, ContactInfoActivity.class);
			intent.putExtra("contactModel", model);
			intent.putExtra("isEditMode", false);
			
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		} else {
			ToastUtils.showToast(context, "用户不存在");
		}
	}
	
	@Override
	public String getPageName() {
		return TAG3;
	}

	/**
	 * Removes one leading zero per recursive call: "0012" becomes "012", then "12". "000" ends as
	 * the empty string.
	 */
	private String stripLeadingZeros(String phoneNumber){
        if ((phoneNumber.startsWith("0"))) {
            return stripLeadingZeros(phoneNumber.substring(1, phoneNumber.length()));
        }
		return phoneNumber;
	}
	
	private long lastClickTime;
	
	/**
	 * Rejects a click that comes less than 800 ms after the last accepted one; rejected clicks do
	 * not move lastClickTime. For clicks at 1000, 1500 and 1900 ms, 1500 is rejected (500 ms gap),
	 * and 1900 is accepted because it is measured from 1000 (900 ms). A gap of zero or less is
	 * accepted.
	 */
	private boolean isRepeatClick(){
		long lastClick = System.currentTimeMillis();
		long sub = lastClick - lastClickTime;
		if (0<sub&&sub<800) {
			return true;
		} else {
			lastClickTime = lastClick;
			return false;
		}	
	}
	
	private void performSearch(){
		String tel = searchInput.getText().toString().trim();
		if (tel.startsWith("0")) {
			tel = stripLeadingZeros(tel);
		}
		// Stripping turns all-zero input into the empty string, which is rejected here, and
		// "10000" is rejected outright; both get the not-found toast without any lookup.
		if (StringUtils.isNullOrEmpty(tel)||tel.equals("10000")||(tel.length()==1&&Long.valueOf(tel)==0)) {
			ToastUtils.showToast(context, "用户不存在");
		} else {
			// The dialog opens before the local lookup and is closed by showContactInfo, the
			// no-network branch, or the server callbacks.
			ProgressDialogHelper.show(context,ResourcesUtil.getString2(context, R.string.searchIng),true,true);
			// 去lele数据库搜索该用户
			Contact contact = ContactService.getInstance().getContactModel(tel);
			if (contact!=null) {
				AppLog.log(TAG3, "数据库搜索到的用户是："+contact.getSignature()+"；关系为："+contact.getRelation());
				showContactInfo(contact);
			} else {
				// With no network, the progress dialog is closed and a message shown. Otherwise
				// the server is queried, and the reply arrives in onResponse.
				if (!NetworkHelper.getInstance().isNetworkAvailable()) {
					ProgressDialogHelper.dismiss();
					ToastUtils.showToast(context, "网络不给力");
				} else {
					ApiRequests.getPersonInfo(context, tel, "0", AddContactActivity.this);
				}
			}
		}
	}
	
}
