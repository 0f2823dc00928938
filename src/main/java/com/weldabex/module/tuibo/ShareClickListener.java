/*
 * Click handler on a comment-notice row that opens the detail screen for the notice's message id.
 * Before opening it, the handler clears the related badge and preference and records a statistics
 * event.
 */
package com.weldabex.module.tuibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.data.Article;
import com.weldabex.data.NewCommentNotice;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.R;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.utils.ServerKeyUtil;

class ShareClickListener implements View.OnClickListener {
	final NoticeAdapter owner;
	final NewCommentNotice item;
	
	ShareClickListener(NoticeAdapter owner,
			NewCommentNotice item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		// The message id doubles as the article id. It is stored on the adapter, sent to the
		// adapter's handler as message 1, and put in the stub Article below.
		owner.cacheKey = item.getMsgId();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = owner.cacheKey;
		owner.handler.sendMessage(msg);

		BroadcastManager.getInstance(owner.context).sendBadgeUpdate(1011, 0, false,
				false);
		CommonPreferences.getInstance().putBoolean(
				ServerKeyUtil.prependHostKey("showRidePoint"), false);
		// Only articleId is set on this Article, so the detail screen receives an id rather than a
		// loaded article.
		Article news = new Article();
		news.articleId  = owner.cacheKey;
		Intent intent = new Intent(owner.context, TuiboDetailActivity.class);

		EventReporter.getInstance()
				.reportTuiboDetailWatch(owner.context, "推播中动态按钮");
		intent.putExtra("news", news);
		intent.putExtra("comefrom", 2);
		intent.putExtra("time_add", System.currentTimeMillis());
		// The cast below requires the adapter's context to be an Activity; otherwise the
		// transition call throws ClassCastException.
		owner.context.startActivity(intent);
		((Activity) owner.context).overridePendingTransition(R.anim.in_from_right,
				R.anim.no_anim);
	}

}
