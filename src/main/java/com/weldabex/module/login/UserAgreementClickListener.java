/*
 * View binder on the registration screen that opens the user agreement. It builds the page URL
 * from ServerUrlUtils with UrlType.HALL_URL and a fixed relative path. It then starts
 * MyWebViewActivity through ViewManager, with the URL in "weburl" and "isShowBar" set to false.
 */
package com.weldabex.module.login;

import android.content.Intent;
import android.view.View;

import com.weldabex.module.ViewManager;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.callback.ViewBinder;

class UserAgreementClickListener implements ViewBinder{
	
	final RegistActivity activity;
	
	UserAgreementClickListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void bind(Object source, View view) {
		String url = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.HALL_URL,
                "biz/mbsamp/useragree.html");
        Intent intent = new Intent(activity.context, MyWebViewActivity.class);
        intent.putExtra("weburl", url);
        intent.putExtra("isShowBar", false);
        ViewManager.getInstance().startActivity(activity, intent, false);
	}

}
