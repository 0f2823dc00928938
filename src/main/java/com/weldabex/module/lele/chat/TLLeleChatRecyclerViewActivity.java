/*
 * An activity shell whose lifecycle and broadcast hooks only call the ParentActivity versions, and
 * whose init and HTTP callbacks are empty.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldabex.module.ParentActivity;
import com.weldabex.utils.callback.BindCallback;
import com.weldabex.utils.http.HttpResult;

public class TLLeleChatRecyclerViewActivity extends ParentActivity implements BindCallback {

	private static final String logTag = "TLLeleChatRecyclerViewActivity";

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		
	}

	@Override
	protected IntentFilter getReceiverFilter() {
		// Returns no filter, so this class declares no actions of its own for onReceiveBroadcast.
		return null;
	}
	
	@Override
	protected IntentFilter getExtraFilter() {
		return super.getExtraFilter();
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * As a BindCallback it receives HTTP results and failures, but both callbacks ignore them.
	 */
	@Override
	public void onHttpResponse(String url, String response, HttpResult result) {
		
	}

	@Override
	public void onHttpFailure(String url, String message) {
		
	}

}
