/*
 * Shows stored chat history, private or public, inside a ChatWebView loaded with a local
 * Chat.html. A JavaScript bridge exposes loadMessages, which feeds history lines into the page in
 * batches of 40. The paging state lives in the RoomManager singleton, so it persists between
 * calls, and onDestroy resets it.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.widget.ChatWebView;
import com.weldabex.widget.NavigationBarLayout;

import java.util.ArrayList;

public class HistoryInfoActivity extends ParentActivity implements View.OnClickListener{

	private Context context = null;
	private NavigationBarLayout navBar = null;
	boolean isPrivate = false;
	ChatWebView chatWebView = null;//加载html文件
	boolean initialized = false;
	TextView noMessageView = null;
	private static final String TAG = "HistoryInfoActivity";
	ChatWebView.PageLoadListener callback = new HistoryWebListener( this );

	
	@Override
	protected void initViews(){
		context = this;
		initialized = true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void initData(){
		setContentView( R.layout.history_info_activity);
		noMessageView = (TextView) findViewById(R.id.tv_have_no_msg);
		chatWebView = (ChatWebView) findViewById(R.id.chat_webview);
		chatWebView.getSettings().setJavaScriptEnabled(true ); //设置webview可以使用js
		// JsBridge methods are exposed to the page's script under the name doInterface.
		chatWebView.addJavascriptInterface( new JsBridge(), "doInterface");
		chatWebView.loadUrl("file:///android_asset/Chat.html");
		chatWebView.setScrollBarStyle(0x02000000);
		chatWebView.setPageLoadListener(callback);
		Bundle extras = getIntent().getExtras();
		// Without extras the mode stays public and the navigation bar is never set up.
		if (extras != null ) {
			isPrivate = extras.getBoolean("isPri");
			initNavBar(isPrivate);
		}
	}
	
	/**
	 * Runs the page's loadshow script, then posts HistoryInfoRunnable to run 500 ms later on a
	 * Handler bound to the calling thread's looper.
	 */
	final void scheduleHistoryLoad() {
		chatWebView.loadUrl("javascript:loadshow()");
		new Handler().postDelayed(new HistoryInfoRunnable( this ), 500);
	}
	
	private void initNavBar(boolean isPrivate) {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftIconVisibility(View.VISIBLE);
		navBar.setTitleSize(0);
		navBar.setRightIconVisibility(View.INVISIBLE);
		if (isPrivate) {
			navBar.setTitle((CharSequence) ResourcesUtil.getString2(context,
					R.string.pri_his_info));
		} else {
			navBar.setTitle((CharSequence) ResourcesUtil.getString2(context,
					R.string.pub_his_info));
		}
		navBar.setLeftIconResource(R.drawable.btn_back_selector);
		navBar.getLeftIcon().setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPauseBroadcast(Context arg0, Intent arg1) {
		
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}
	
	@Override
	protected void onDestroy() {
		// Resets the shared paging state so the next history screen starts at page 0 with no
		// pending lines.
		RoomManager.getInstance().historyPage = 0;
		RoomManager.getInstance().historyTimeText = "";
		RoomManager.getInstance().hasMoreHistory = false;
		RoomManager.getInstance().historyLines.clear();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == navBar.getLeftIconId()) {
			ViewManager.getInstance().finishActivity(this);
		}
	}
	
	@Override
	public String getPageName() {
		return TAG;
	}
	
	class JsBridge{
		
		public JsBridge(){
			
		}
		
		public void onReady() {
		}
		
		public void loadMessages() {
			loadHistory(chatWebView, isPrivate);
		}
	}
	
	/**
	 * Private mode reads the app's historyList; public mode reads its nameList.
	 */
	public void loadHistory( ChatWebView chatWebView, boolean isPrivate )
	{
		if( isPrivate )
		{
			showMessages( chatWebView,WeldabexApp.getInstance().historyList );
		}
		else
		{
			showMessages( chatWebView,WeldabexApp.getInstance().nameList );
		}
	}
	
	private void showMessages( ChatWebView chatWebView, ArrayList<String> list ){
		
		// Lines are copied in only when a new pass starts at page 0, so later pages read the same
		// snapshot.
		if( RoomManager.getInstance().historyPage==0 )
		{
			RoomManager.getInstance().historyLines.addAll( list );
		}
		
		int size = RoomManager.getInstance().historyLines.size();
		RoomManager.getInstance().historyPage += 1;
		// Each call shows one 40-line page. With 100 lines, the first two calls show 0–39 and
		// 40–79 with hasMoreHistory true, and the third shows 80–99, resets the page to 0 and
		// clears hasMoreHistory. An empty list gives to = -1 and shows nothing.
		int to = RoomManager.getInstance().historyPage*40;
		int from = to-40;
		if( size <= to)//超过40条历史纪录分批次显示
		{
			RoomManager.getInstance().historyPage = 0;
			RoomManager.getInstance().hasMoreHistory = false;
			to = size-1;
		}
		else{
			RoomManager.getInstance().hasMoreHistory = true;
			to -= 1;
		}
		
		for( int i=from; i<=to; i++ )	
		{
			if( to < size )
			{
				String obj = RoomManager.getInstance().historyLines.get(i);
				// Each line holds HTML before its last '#' and a timestamp after its last '*'; the
				// HTML is passed to loadUrl unchanged.
				String htmlString = obj.substring(0, obj.lastIndexOf("#"));
				long timestamp = Long.valueOf(obj.substring(obj.lastIndexOf("*")+1, obj.length()));
				if (StringUtils.isNotBlank(htmlString)) {
					// For every line but the last, the formatted time minus its last three
					// characters is compared with historyTimeText. When it changes, a getTimer
					// call with the previously stored timestamp is sent before the new text and
					// timestamp are stored.
					if (i != RoomManager.getInstance().historyLines.size()-1) {
						String sformat = "\"yyyy-MM-dd hh:mm:ss\"";
						String time = TimeUtils.formatTime(sformat, timestamp);
						if (StringUtils.isNotBlank(time)&& time.length()>3) {
							String timer = time.substring(0,time.length()-3);
							if(StringUtils.isNullOrEmpty(RoomManager.getInstance().historyTimeText))
							{
								RoomManager.getInstance().timestamp = timestamp;
								RoomManager.getInstance().historyTimeText = timer;
							}
							else if (!RoomManager.getInstance().historyTimeText.equals(timer)) {
								RoomManager.getInstance().historyTimeText = timer;
								chatWebView.loadUrl("javascript:getTimer("+RoomManager.getInstance().timestamp+")");
								RoomManager.getInstance().timestamp = timestamp;
							}
						}
					}
					
					chatWebView.loadUrl(htmlString);
					
					// The last line gets its own getTimer call, then the timestamp and the line
					// buffer are cleared for the next pass.
					if (i == size-1) {
						chatWebView.loadUrl("javascript:getTimer("+timestamp+")");
						RoomManager.getInstance().timestamp = 0;
						RoomManager.getInstance().historyLines.clear();
					}
				}
			}
		}
	}
}
