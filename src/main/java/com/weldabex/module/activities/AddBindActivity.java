/*
 * Runs the screen that binds an existing account to the site passed in the intent under
 * "mPublicContact", or asks the server to register a new account for that site. initData reads the
 * contact's nick name for the title, so it depends on initViews having set contact first.
 * sureToBind and jumpToCreateNew send their requests through GHttpRequestHelper with this activity
 * as the LoginCallback. onResponse handles the reply: if the account is already bound, it offers a
 * forced bind in a dialog; on success it stores or refreshes a child-account row, broadcasts the
 * bind action and closes the top activity. The isBusy flag is shared by the two request starters
 * and both callbacks.
 */
package com.weldabex.module.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.http.GHttpRequestHelper;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ClearEditText;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBindActivity extends ParentActivity implements LoginCallback{
	Context context;
	ClearEditText numberInput;
	ClearEditText passwordInput;

	Contact contact;

	@Override
	protected void initViews() {
		context = this;
		setContentView(R.layout.activity_add_account);
		// If the extra is missing, contact stays null, and initData and both request methods throw
		// when they use it.
		contact = (Contact) getIntent().getSerializableExtra("mPublicContact");
		// Stored for hiding the keyboard in onBackPressed and after a successful bind in
		// onResponse.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {

	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public String getPageName() {
		return "AddBindActivity";
	}

	@Override
	protected void initData() {

		numberInput = (ClearEditText) findViewById(R.id.et_user_change_num);
		passwordInput = (ClearEditText) findViewById(R.id.et_user_change_pwd);

		// The hall read from the database (a row without its account) holds its name under nickName.
		TextView title_tips = (TextView) findViewById(R.id.title_tips);
		title_tips.setText(String.format(getResources().getString(R.string.add_count_tips),contact.getNickName()));

	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarController) {
		toolbarController.resetTitleBar();
		toolbarController.setToolbarVisibility(android.view.View.VISIBLE);
		toolbarController.setLeftText(0, R.drawable.btn_back_selector, 0);
		toolbarController.setTitle(R.string.hall_add_title, 0, 0);
	}

	@Override
	public boolean onToolbarItemSelected(int id) {
		// Only the left item acts, going back through onBackPressed; every id, handled or not,
		// returns true.
		switch (id) {
		case R.id.tv_left:
			onBackPressed();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean isToolbarReady() {
		return true;
	}


	/**
	 * Set when a request starts and cleared in onResponse and onRequestCancelled; jumpToCreateNew
	 * starts nothing while it is set.
	 */
	boolean isBusy;
	private String bindNumber;
	public void sureToBind(View view) {
		// Both fields are checked after trimming, so input of only spaces counts as empty, but the
		// untrimmed text is what gets sent below.
		if(StringUtils.isNullOrEmpty(numberInput.getText().toString().trim()) ||
				StringUtils.isNullOrEmpty(passwordInput.getText().toString().trim())){
			ToastUtils.showToast(context, "请输入要绑定的账号和密码");
		}else{
			isBusy=true;
			ProgressDialogHelper.show((Context)context, "", true, false);
			// Kept for the already-bound dialog built in onResponse.
			bindNumber = numberInput.getText().toString();
			// Only the MD5 digest of the password is passed to the request, never the typed text.
			GHttpRequestHelper.modifyBind(context,1, contact.getSiteKey(), numberInput.getText().toString(), Md5Utils.md5(passwordInput.getText().toString()), 0, "", this);
		}
	}

	public void jumpToCreateNew(View view) {
		if(!isBusy){
			isBusy=true;
			ProgressDialogHelper.show((Context)context, "", true, false);
			// Registration needs only the site key; the reply comes back to onResponse like a bind
			// reply.
			GHttpRequestHelper.accountReg(context,contact.getSiteKey(), this);
		} 
	}

	@Override
	public void onBackPressed() {
		ViewManager.getInstance().finishTopActivity();
		inputMethodManager.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
		super.onBackPressed();
	}

	private static final String TAG3 = "AddBindActivity";
	private InputMethodManager inputMethodManager;
	@Override
	public void onResponse(String url, String strJson, ErrorInfo errorInfo) {
		ProgressDialogHelper.dismiss();
		// On error the busy flag is cleared and the progress dialog is already closed; only code
		// -200801 from the bind URL gets a response, and other errors show nothing here.
		if(errorInfo.code!=0){
			isBusy=false;
			if(errorInfo.code==-200801 && url.equals("mapi/site/modifyBind.html")){
				// 该账号已经被绑定
				try {
					JSONObject json = new JSONObject(strJson);
					// If the error body lacks lt_uin, the JSONException is caught and no dialog
					// appears. Otherwise lt_uin goes into the message after the site name and the
					// entered account, and is handed to the confirm listener.
					final String lt_uin = json.getString("lt_uin");
					String info = String.format(getResources().getString(R.string.add_bind_force), contact.getNickName(),bindNumber,lt_uin);
					CustomDialogManager.createDialog(
							this,
							"温馨提示",
							info, 
							"确定",
							"取消", 
							false,
							new AddBindConfirmListener(this,lt_uin),
							new AddBindDismissListener(this)
							).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}else{
			isBusy=false;
			try {
				JSONObject json = new JSONObject(strJson);
				// A success body without uin falls into the catch, and the screen stays open.
				String uin = json.getString("uin");
				// The lookup key is the site key parsed as an int plus the uin. A non-numeric site
				// key throws NumberFormatException, which the JSONException catch does not handle.
				Announcement notice = ChildAccountDaoHelper.getInstance().getChildAccount(Integer.parseInt(contact.getSiteKey()), uin);
				// An existing row only gets its updated time refreshed; otherwise a new row is
				// inserted. Both paths broadcast the bind action and close the top activity.
				if (notice!=null) {
					inputMethodManager.hideSoftInputFromWindow(numberInput.getWindowToken(), 0); //强制隐藏键盘
					notice.setUpdated(String.valueOf(System.currentTimeMillis()));
					ChildAccountDaoHelper.getInstance().updateChildAccount(notice);
					sendBroadcast(new Intent("com.weldabex.module.bind"));
					ViewManager.getInstance().finishTopActivity();
				} else {

					// New row: type is the site key, body is the host key, title is the uin, url is the
					// site's name, and updated is the current millis as text.
					Announcement an = new Announcement();
					an.setType(Integer.parseInt(contact.getSiteKey()));
					// The host key from ServerKeyUtil ties the row to the current server.
					an.setBody(ServerKeyUtil.getHostKey());
					an.setTitle(uin);
					an.setUrl(contact.getNickName());
					an.setUpdated(String.valueOf(System.currentTimeMillis()));
					ChildAccountDaoHelper.getInstance().insertChildAccount(an);
					sendBroadcast(new Intent("com.weldabex.module.bind"));
					inputMethodManager.hideSoftInputFromWindow(numberInput.getWindowToken(), 0); //强制隐藏键盘
					ViewManager.getInstance().finishTopActivity();
				}
			} catch (JSONException e) {
				isBusy=false;
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onRequestCancelled(String url, String strJson) {
		// Results, successful ones included, arrive in onResponse with code 0; this only clears
		// the busy flag.
		isBusy=false;
	}

}
