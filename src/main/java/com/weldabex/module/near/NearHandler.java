package com.weldabex.module.near;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.module.user.NearInfo;

import java.util.ArrayList;

/**
 * MSG_UPDATE refreshes the list; MSG_DATA brings a parsed page (arg1 is the request mode).
 */
class NearHandler extends Handler {
	private final NearFragment owner;

	NearHandler(NearFragment owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == owner.MSG_UPDATE) {
			owner.refreshNearby();
		} else if (msg.what == owner.MSG_DATA) {
			owner.stopRefreshing();
			owner.updateList(msg.arg1, (ArrayList<NearInfo>) msg.obj);
		}
	}
}
