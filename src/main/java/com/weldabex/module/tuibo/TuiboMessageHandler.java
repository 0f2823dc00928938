/*
 * Forwards message 1 to the manager, passing the Article stored under "news" in the message data
 * and msg.obj as a String.
 */
package com.weldabex.module.tuibo;

import android.os.Handler;
import android.os.Message;

import com.weldabex.data.Article;

class TuiboMessageHandler extends Handler {
	final TuiBoManager	manager;
	
	TuiboMessageHandler(TuiBoManager manager){
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {

		if(msg.what == 1){
			
			Article news = (Article) msg.peekData().get("news");
			
			manager.submitNews(news,(String)msg.obj);
		}

		super.handleMessage(msg);
	}
}
