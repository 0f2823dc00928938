/*
 * Hosts the chat in one ChatRecycleViewFragment and forwards activity-level events and lookups to
 * it. initData sets the toolbar layout and adds the fragment into ll_content. Every delegating
 * method then dereferences chatFragment, so any call before initData meets null. ChatDataLogic
 * reaches the adapter, the list, the handler and the refresh layout through these getters. Key
 * presses and toolbar selections return whatever the fragment decides.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;

import java.util.List;

public class TLLeleChatActivity extends ParentActivity {
	
	private final static String TAG = "TLLeleChatActivity";
	
	private ChatRecycleViewFragment chatFragment = null;
	
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		setContentView(R.layout.toolbar_activity);
		chatFragment = new ChatRecycleViewFragment();
		getSupportFragmentManager()
		.beginTransaction()
		.add(R.id.ll_content, chatFragment)
		.show(chatFragment)
		.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chat's pickers are started from this activity (ChatJumpLogic); their results are the fragment's.
		chatFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Closing a context menu sets ChatLogic's enabled flag back to true.
		ChatLogic.getInstance().enabled = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called, so the fragment's return value alone decides whether any key,
		// including Back, is consumed.
		return chatFragment.onKeyPressed(keyCode);
	}

	@Override
	public boolean onToolbarItemSelected(int currentIndex) {
		return chatFragment.onToolbarItemSelected(currentIndex);
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public String getPageName() {
		return TAG;
	}
	
	public ChatRecycleViewFragment getChatFragment() {
		return chatFragment;
	}
	
	public void sendMessage(Contact toUser) {
		chatFragment.onContactSelected(toUser);
	}
	
	/**
	 * Send methods in ChatDataLogic pass what 0 with the new message; the fragment interprets the
	 * code.
	 */
	public void dispatchEvent(int what, Object data) {
		chatFragment.onChatDataUpdate(what, data);
	}
	
	public LeleChatAdapter getMessageAdapter() {
		return chatFragment.getMessageAdapter();
	}
	
	public RecyclerView getRecyclerView() {
		return chatFragment.getRecyclerView();
	}
	
	public void reload() {
		chatFragment.scrollToLastMessage();
	}
	
	public Runnable getReloadRunnable() {
		return chatFragment.getScrollTask();
	}
	
	public ChatViewHelper getChatViewHelper() {
		return chatFragment.getInputHelper();
	}
	
	public Handler getHandler() {
		return chatFragment.getUiHandler();
	}
	
	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return chatFragment.refreshLayout;
	}
	
	public List<ContactResult> getMessages() {
		return chatFragment.getMessages();
	}
	
	public SparseArray<Boolean> getSelectedMap() {
		return chatFragment.getSelectedItems();
	}

}
