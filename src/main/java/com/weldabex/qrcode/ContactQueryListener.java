/*
 * Handles replies to the lookups started in QrcodeLogic.handleScanContact and relies on the
 * QrcodeLogic.appContext that method stored. On code 0 a person reply is parsed and opens the
 * contact page; a site reply is parsed, marked as followed and opens public details. A non-zero
 * code opens the scan-failed page. Other URLs with code 0 only dismiss the progress dialog, which
 * is dismissed on every path, cancel included.
 */
package com.weldabex.qrcode;

import com.weldabex.common.CommonEnums;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ProgressDialogHelper;

/**
 * Receives replies to the contact and site lookups. Replies are handled in onResponse, where
 * code 0 means success.
 */
final class ContactQueryListener implements LoginCallback {
	
	@Override
	public void onRequestCancelled(String url, String result) {

		ProgressDialogHelper.dismiss();

	}

	@Override
	public void onResponse(String url, String result, ErrorInfo error) {

		if (error.code == 0) {
			
			if ("mapi/user/personInfo".equals(url)) { // 个人查询

				Contact contact = JsonUtil.parseUserDetail(QrcodeLogic.appContext, result);

				QrcodeLogic.openContactInfo(QrcodeLogic.appContext, contact);
				
				
			} else if ("mapi/yule/index.html".equals(url)) { //站点查询

				Contact contact = JsonUtil.parseSiteDetail(result);

				contact.setRelation(CommonEnums.ContactFilterType.PUBLIC_CONTACT_FOLLOW);

				QrcodeLogic.openPublicDetails(contact);
				
				
			}

		} else {
			QrcodeLogic.openScanFailedPage();

		}
		ProgressDialogHelper.dismiss();
	}

}
