/*
 * Routes clicks on the about screen. The feature-introduction row opens an in-app web page whose
 * address is built from the hall server URL, with the title bar shown. The update row starts an
 * update check unless the owning activity reports a fast repeated click.
 */
package com.weldabex.module.setting;

import android.content.Intent;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerUrlUtils;

class AboutClickListener implements View.OnClickListener {

	private final TLAboutActivity context;

	AboutClickListener(TLAboutActivity tlAboutActivity) {
		context = tlAboutActivity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rel_functionIsIntroduced:
			// 功能介绍
			Intent intent = new Intent(context.context, MyWebViewActivity.class);
			String url = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.HALL_URL, "biz/mbsamp.html");
			AppLog.log("AboutActivity", "功能介绍的链接是--> " + url);
			intent.putExtra("weburl", url);
			intent.putExtra("isShowBar", true);
			context.startActivity(intent);
			// The web page slides in from the right while the about screen stays still.
			context.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		case R.id.rel_chack_update:
			//检查更新
			if (!context.isFastClick()) {
				CacheManager.getInstance().startUpdateService(context.context, false);
			}

			break;
		}

	}
}
