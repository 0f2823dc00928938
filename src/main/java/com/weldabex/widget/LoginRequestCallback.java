/*
 * Handles the server reply to a third-party authorization request made from
 * TLOtherLoginLogicLinearLayout. For the auth URL with no error code, it parses the login
 * parameter from the JSON content and passes it to LoginLogic, together with the layout's source
 * type, login info, callback and accounts. Auth failures, and replies with empty content and an
 * error code, dismiss the shared progress dialog.
 */
package com.weldabex.widget;

import com.weldabex.module.login.LoginLogic;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;

class LoginRequestCallback implements LoginCallback {
	final TLOtherLoginLogicLinearLayout layout;
	final int loginType;
	final String phone;
	final String password;
	
	LoginRequestCallback(TLOtherLoginLogicLinearLayout layout,
			int loginType, String phone, String password) {
			this.layout = layout;
		this.loginType = loginType;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void onResponse(String url, String content, ErrorInfo errorInfo) {
		// Proceeds when there is content or no error code; the else branch runs only when the
		// content is empty and errorInfo carries a non-zero code.
		if(!StringUtils.isNullOrEmpty(content) || errorInfo == null || errorInfo.code == 0){
			if(("mapi/user/auth.html").equals(url)){// 第三方授权登陆
				if (errorInfo == null || errorInfo.code == 0){
					String param = JsonUtil.parseAuthLoginParam(content);
					if(StringUtils.isNotBlank(param)){
						ProgressDialogHelper.dismiss();
						// loginType 1 sends the password field as the account, and any other type
						// sends phone.
						String account = loginType ==1 ? password : phone;
						LoginLogic.getInstance().loginWithThirdParty(
								layout.context, loginType, account, param, layout.sourceType, layout.loginInfo, layout.callback, layout.accounts);
					}else{
						ProgressDialogHelper.dismiss();
						ToastUtils.showToast(layout.context, "");
					}
				}else{
					ProgressDialogHelper.dismiss();
					// Reached only with non-empty content and a non-zero error code.
					errorInfo.show(layout.context);
				}
				
			}
			
		}else{
			ProgressDialogHelper.dismiss();
		}
	}

	@Override
	public void onRequestCancelled(String url, String content) {
		ProgressDialogHelper.dismiss();
	}
}
