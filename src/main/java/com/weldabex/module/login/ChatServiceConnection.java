/*
 * Connects the waiting screen to the chat service: when the service connects, its local binder
 * yields the service instance. That instance is stored on the activity's chatService field first,
 * so the activity can reach it, and is then asked to start logging in.
 */
package com.weldabex.module.login;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.weldabex.common.WeldabexChatService;

class ChatServiceConnection implements ServiceConnection{
	
	final WaitingActivity activity;
	
	ChatServiceConnection(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.chatService = ((WeldabexChatService.LocalBinder) service).getService();
        activity.chatService.startLogin();
	}

}
