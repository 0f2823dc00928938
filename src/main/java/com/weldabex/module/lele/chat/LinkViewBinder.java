/*
 * Binds a packet's text as a link: if MessageLinkHelper recognizes a link type, the url is opened
 * through handleLinkClick with mode 4.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.view.View;

import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.callback.ViewBinder;

import java.util.Date;

final class LinkViewBinder implements ViewBinder {

	final Context context;

	LinkViewBinder(Context context) {
		this.context = context;
	}

	@Override
	public void bind(Object packet, View ack) {
		String url = packet.toString();
		int type = MessageLinkHelper.matchLinkType(url, 2, false);
		// A result of -1 means no link type matched, and the click is then ignored.
		if(-1 != type) {

			if(1 == type) {
				// Only this exact relative path of type 1 is expanded. The hall base url is
				// prepended, and the host contact's pid and uin plus an eight-digit yyyyMMdd date
				// are appended as query parameters.
				if(url.equals("biz/mbsamp/loginawd.html?")) {
					Contact user = HostUserQueue.getInstance().getHostContact();
					String pid = "" + user.getPid();
					String uin = user.getUin();
					url = new StringBuffer().append(ServerUrlUtils.getInstance().getUrl(ServerUrlUtils.UrlType.HALL_URL, 1L)).append(url).append("pid=" + pid).append("&uin=" + uin)
							.append("&date=" + DateUtil.formatDate(new Date(), "yyyyMMdd")).toString();
				}

			}
			MessageLinkHelper.handleLinkClick(context, 4, url);
		}
	}

}
