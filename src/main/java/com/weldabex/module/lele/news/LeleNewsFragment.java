/*
 * Shows the chat session list in a RecyclerView with pull-to-refresh and keeps it current from
 * broadcasts. Rows come from SessionHelper, and the items list is changed both by broadcast
 * handlers and by jobs submitted to the app's lele manager, which call the synchronized
 * mergeChatModels. Changes end with a NOTIFY_LIST_ACTION broadcast that this fragment receives
 * itself; that redraws the adapter and toggles the empty view. initData relies on rootView from
 * onCreateView and on context set in initViews.
 */
package com.weldabex.module.lele.news;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.dialog.RequestApiManager;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.TabarLogic;
import com.weldabex.module.activities.AddContactActivity;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FastClickFilter;
import com.weldabex.utils.ItemComparator;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新消息界面
 */
public class LeleNewsFragment extends BaseFragment implements View.OnClickListener,LoginCallback {

	private static final String TAG = "TLLeleNewsFragment";

	/**
	 * Sent after merges, device updates and user syncs, and also registered in getResumeFilter, so
	 * redraws go through onResumeBroadcast.
	 */
	private static final String NOTIFY_LIST_ACTION = "com.weldabex.module.notifylistresult";

	private TextView emptyView = null;

	/**
	 * Package-private because ScrollListener reads and drives its refreshing state.
	 */
	SwipeRefreshLayout refreshLayout = null;

	private RecyclerView recyclerView = null;

	private View rootView = null;

	/**
	 * Starts as SessionHelper's cached sessions and is replaced by getSessions() when the first
	 * reload broadcast builds the adapter; removals, reorders and contact updates happen only
	 * while holding this fragment's lock.
	 */
	List<LeleHistoryItem> items = null;

	private SessionListAdapter adapter = null;

	/**
	 * The host activity, set in initViews; it is cast to MainActivity and ParentActivity and used
	 * to send broadcasts.
	 */
	Context context = null;

	/**
	 * True from the start of a pull or scroll-to-top refresh until stopRefresh runs;
	 * RefreshListener ignores pulls while it is set.
	 */
	boolean loading = false;

	private ImageView btnRight = null;

	/**
	 * Set by the synchronous broadcast and consumed by flushPendingSync on the next onSelected.
	 */
	private boolean isNeedSync = false;

	/**
	 * Both refresh triggers set it to 1, and refreshList does nothing for any other value.
	 */
	int page = 1;

	/**
	 * ScrollListener sets it on every scroll and clears it when a scroll-to-top refresh starts, so
	 * an idle event without movement does not refresh.
	 */
	boolean scrolledDown = false;

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(this);
	
	RecyclerView.OnScrollListener onScrollListener = new ScrollListener(this);

	@Override
	protected void initViews() {
		// Needed so onCreateOptionsMenu runs and creates btnRight.
		setHasOptionsMenu(true);
		this.context = getActivity();
		// Gives items a non-null value before any broadcast, since updateEmptyView and
		// mergeChatModels call items.size() without a null check.
		items = SessionHelper.getInstance().getCachedSessions();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lele_list, container, false);
		return rootView;
	}

	@Override
	protected void initData() {
		this.emptyView = (TextView) this.rootView.findViewById(R.id.tvEmpty);
		this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.slRefreashView);
		this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.lvListView);
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setRefreshing(false);
		LinearLayoutManager llm = new LinearLayoutManager(context);
		this.recyclerView.setLayoutManager(llm);
		this.recyclerView.addOnScrollListener(onScrollListener);
		// Only starts SessionHelper's load; the adapter is created later, when a reload-list
		// broadcast arrives.
		SessionHelper.getInstance().load(context);
	}

	/**
	 * With zero rows only the empty text shows and the whole refresh layout is hidden, so
	 * pull-to-refresh is unavailable until a row exists.
	 */
	final void updateEmptyView() {
		if (items.size() > 0) {
			emptyView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public synchronized boolean onContextItemSelected(final MenuItem item) {
		try {
			final int position = adapter.selectedPosition;
			final LeleHistoryItem hl = items.get(position);
			if (hl != null) {
				switch (item.getItemId()) {
					case 104:
						items.remove(position);
						adapter.removeItem(position);
						// After removing index p, rows p to size-1 have shifted, so size - p rows
						// are rebound; deleting index 2 of 5 leaves 4 rows and rebinds indexes 2
						// and 3.
						adapter.notifyRangeChanged(position,items.size()-position);
						if(hl.getMessageType()>0){
							SessionHelper.getInstance().decreaseUnread(hl.getMessageType());
						}
						// 删除数据库聊天记录
						clearChatHistory(hl);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			AppLog.log(TAG, "onContextItemSelected failed！");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Queues MarkReadTask for the row's contact uin and pid, with RefreshCallback to cancel that
	 * uin's notification and recheck the empty view afterward; the row has already left items by
	 * then.
	 */
	private void clearChatHistory(final LeleHistoryItem hl) {
		if (hl != null) {
			final String contactUin = hl.getContact().getUin();
			WeldabexApp.getInstance().getLeleManager()
					.submit(new MarkReadTask(this, hl, contactUin), new RefreshCallback(this, contactUin));
		}
	}

	@Override
	public void onSelected() {
		if (this.context != null) {
			flushPendingSync();
			setUpToolbarTitles(((MainActivity) context).getToolbarManager());
			AppLog.log(TAG, "onCustomResume");
		}
	}

	@Override
	public void onDeselected() {
		AppLog.log(TAG, "onCustomPause");
		// Ends any running refresh so the spinner is not left on while the page is away.
		stopRefresh();
	}

	/**
	 * True only when row 0 has a view and its getTop is at least the RecyclerView's getTop; if row
	 * 0 is not laid out, findViewByPosition returns null and the result is false.
	 */
	final boolean isListAtTop() {
		View view = ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(0);
		return view != null && view.getTop() >= recyclerView.getTop();
	}

	final void refreshList() {
		// Queues DelayTask with DoneCallback, so a refresh only waits about half a second before
		// stopRefresh runs; no session data is reloaded on this path.
		if (page == 1) {
			WeldabexApp.getInstance().getLeleManager().submit(new DelayTask(this), new DoneCallback(this));
		}
	}

	/**
	 * Clearing loading lets RefreshListener accept the next pull. There is a null check because
	 * this can run before initData, from onDeselected or onResponse.
	 */
	final void stopRefresh() {
		loading = false;
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	/**
	 * Reloads sent while the tab was covered (its receiver is off then, e.g. while a chat is open)
	 * are missed: the rows are taken again from the sessions when it shows again.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.refreshAll();
			updateEmptyView();
		}
	}

	@Override
	protected IntentFilter getResumeFilter() {
		// NOTIFY_LIST_ACTION is listed so the fragment receives the refresh broadcasts it sends
		// itself.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldabex.module.synchronous");
		filter.addAction("com.weldabex.module.onsendmessageaction");
		filter.addAction("com.weldabex.module.onsendmessage_many_action");
		filter.addAction("com.weldabex.module.onhistorylistmessageaction");
		filter.addAction("com.weldabex.module.reloadletaolistaction");
		// 获取对方设备类型回调
		filter.addAction("com.weldabex.module.onlinedeviceresult");
		// 草稿箱
		filter.addAction("com.weldabex.module.onlechatdraftresult");
		filter.addAction("com.weldabex.module.onconnectionready");
		filter.addAction("com.weldabex.module.ondisconnect");
		filter.addAction("com.weldabex.module.onloginresult");
		filter.addAction(NOTIFY_LIST_ACTION);
		return filter;
	}

	@Override
	protected synchronized void onResumeBroadcast(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.weldabex.module.synchronous".equals(action)) {
				// The sync job is not queued here but by flushPendingSync on the next onSelected.
				this.isNeedSync = true;
			} else if ("com.weldabex.module.onsendmessageaction".equals(action)) {
				AppLog.log(TAG, "接收到发送消息更新列表通知...");
				ContactResult cm = (ContactResult) intent.getExtras().get("chatModel");
				if (cm != null) {
					// Wrapped in a one-element list because mergeChatModels takes a list.
					ArrayList<ContactResult> alChats = new ArrayList<ContactResult>();
					alChats.add(cm);
					// Submitted without a callback; the merge itself broadcasts NOTIFY_LIST_ACTION
					// when anything changed.
					WeldabexApp.getInstance().getLeleManager().submit(new AddChatsTask(this, alChats));
				}
			} else if ("com.weldabex.module.onsendmessage_many_action".equals(action)) {
				AppLog.log(TAG, "接收到发送多条消息更新列表通知...");
				ArrayList<ContactResult> alChats = (ArrayList<ContactResult>) intent.getExtras().get("chatModel");
				if (alChats != null && alChats.size() > 0) {
					WeldabexApp.getInstance().getLeleManager().submit(new MergeChatsTask(this, alChats));
				}
			} 
			else if ("com.weldabex.module.reloadletaolistaction".equals(action)) {
				AppLog.log(TAG, "接收到重新加载列表的通知...");
				// The first reload builds the adapter from the full session list; later reloads
				// apply the change type sent with the intent.
				if (adapter == null) {
					items = SessionHelper.getInstance().getSessions();
					adapter = new SessionListAdapter(this.context, items);
					recyclerView.setAdapter(adapter);
				} else {
					// type defaults to 4, refreshing every row, and position to -1; senders of
					// types 1 to 3 must pass a valid index, since 2 removes that row from items
					// and the adapter, 1 updates it and 3 refreshes it.
					int resultType = intent.getIntExtra("type", 4);
					int position = intent.getIntExtra("position", -1);
					switch (resultType) {
						case 2:
							items.remove(position);
							adapter.removeItem(position);
							break;
						case 1:
							adapter.updateItem(position);
							break;
						case 3:
							adapter.refreshItem(position);
							break;
						case 4:
							adapter.refreshAll();
							break;
						default:
							break;
					}
				}
				// Runs on both paths, so the first reload also reveals the list when sessions
				// exist.
				updateEmptyView();
			} else if ("com.weldabex.module.onlinedeviceresult".equals(action)) {
				AppLog.log(TAG, "同步设备信息");
				ArrayList<DeviceInfo> arrChatInfoModel = (ArrayList<DeviceInfo>) intent.getExtras().get(
						"chatInfoModel");
				// A missing or empty device list is ignored.
				if (arrChatInfoModel != null && arrChatInfoModel.size() > 0) {
					updateContactInfo(arrChatInfoModel);
				}
			} else if ("com.weldabex.module.onlechatdraftresult".equals(action)) {
				ContactResult cm = (ContactResult) intent.getExtras().get("chatModel");
				if (cm != null) {
					ArrayList<ContactResult> chats = new ArrayList<ContactResult>();
					chats.add(cm);
					// Drafts use the same merge with false, so a matched row with a detail changes
					// only its detail and time.
					WeldabexApp.getInstance().getLeleManager().submit(new ReplaceChatsTask(this, chats));
				}
			} else if (NOTIFY_LIST_ACTION.equals(action)) {
				updateEmptyView();
				if (adapter != null) {
					adapter.refreshAll();
				}
			} else if ("com.weldabex.module.onconnectionready".equals(action)
					|| "com.weldabex.module.ondisconnect".equals(action)
					|| "com.weldabex.module.onloginresult".equals(action)) {
				// The tab bar is refreshed only when getCurrentTab on MainActivity returns 1.
				int healthState = ((MainActivity) this.context).getCurrentTab();
				if (healthState == 1) {
					TabarLogic.refreshTabState(((ParentActivity) this.context).getToolbarManager());
				}
			}
		}
		// Called after every branch, including when intent is null.
		super.onResumeBroadcast(context, intent);
	}

	/**
	 * Runs on pool threads and is synchronized, as are the main thread's changes and copies of
	 * items, so merges from separate jobs and the list's rows don't interleave. A
	 * match requires uin, localUin and pid to be equal, and the matched session moves to index 0.
	 */
	synchronized void mergeChatModels(final ArrayList<ContactResult> chats, boolean sortByTime) {
		if (chats != null && chats.size() > 0) {
			boolean notify = false;
			boolean updated = false;
			int index = -1;

			// Gets the current chat's uin on each pass and is emptied on any match, so after the
			// inner loop it is non-empty exactly when this chat matched no row.
			ArrayList<String> tempSessionList = new ArrayList<String>();
			for (int i = 0; i < chats.size(); i++) {
				final ContactResult cm = chats.get(i);
				final String uin = cm.getContact().getUin();
				final String localUin = cm.getContact().getLocalUin();
				final long pid = cm.getContact().getPid();

				tempSessionList.add(uin);
				for (int j = 0; j < items.size(); j++) {
					final LeleHistoryItem hl = items.get(j);
					final DeviceInfo contact = hl.getContact();
					if (uin.equals(contact.getUin()) && localUin.equals(contact.getLocalUin())
							&& pid == contact.getPid()) {
						tempSessionList.remove(contact.getUin());
						// Clearing also drops uins left over from earlier unmatched chats in this
						// call.
						tempSessionList.clear();
						LeleHistoryItem chatItem = null;
						// A non-blank detail updates the row in place; a blank one reloads the
						// conversation from ChatMessageManager and sets updated, which later
						// causes a sort.
						if (StringUtils.isNotBlank(cm.getDetail())) {
							chatItem = updateEntry(uin, pid, sortByTime, cm, hl);
						} else {
							chatItem = ChatMessageManager.getInstance().getConversation(uin, pid);
							updated = true;
						}
						items.remove(j);
						// If getConversation returned null, the old row object is reinserted so
						// the row is not lost.
						items.add(0, chatItem != null ? chatItem : hl);
						notify = true;
						break;
					}
				}
				// A new chat is not inserted into items by this method; the loaded conversation
				// goes to SessionHelper.updateSession, and updated plus index 0 lead to a sort and
				// broadcast.
				if (tempSessionList.size() > 0) {
					updated = true;
					index = 0;
					LeleHistoryItem leleHistoryItem = ChatMessageManager.getInstance().getConversation(uin, pid);
					notify = true;
					if (leleHistoryItem != null) {
						SessionHelper.getInstance().updateSession(leleHistoryItem);
					}
				}
			}
			// Example: a match with a detail leaves updated false, so no sort and selectIndex 0; a
			// blank-detail match gives updated true with index -1, so items is sorted and
			// selectIndex -1 is sent.
			if (notify) {
				sortAndNotify(index, updated);
			}
		}
	}

	/**
	 * Mutates and returns the existing row: detail and timestamp are always copied, and with
	 * sortByTime the code, success flag, page and token become state, unread flag, unread count
	 * and last message.
	 */
	private LeleHistoryItem updateEntry(final String uin, final long pid, boolean sortByTime, final ContactResult cm,
			final LeleHistoryItem contact) {
		LeleHistoryItem chatItem;
		chatItem = contact;
		chatItem.setOwnerName(cm.getDetail());
		chatItem.setLastTime(cm.getTimestamp());
		if (sortByTime) {
			chatItem.setState(cm.getCode());
			chatItem.setUnread(cm.isSuccess());
			chatItem.setUnreadCount(cm.getPage());
			// 为更新显示最后一条消息
			chatItem.setLastMessage(cm.getToken());
		}
		return chatItem;
	}

	/**
	 * mergeChatModels passes its updated flag as sortByTime: true sorts items with ItemComparator
	 * and keeps index, false skips sorting and forces index 0, which is sent as selectIndex.
	 */
	private void sortAndNotify(int index, boolean sortByTime) {
		if (sortByTime) {
			if (items != null) {
				final ItemComparator<LeleHistoryItem> comparator = new ItemComparator<LeleHistoryItem>();
				Collections.sort(items, comparator);
			}
		} else {
			index = 0;
		}
		final Intent intent = new Intent();
		intent.setAction(NOTIFY_LIST_ACTION);
		intent.putExtra("selectIndex", index);
		context.sendBroadcast(intent);
	}

	/**
	 * 更新用户的设备类型
	 */
	private synchronized void updateContactInfo(ArrayList<DeviceInfo> alChatInfoModel) {
		boolean notify = false;
		if (items != null && items.size() > 0) {
			for (int i = 0; i < alChatInfoModel.size(); i++) {
				DeviceInfo chatInfoModel = alChatInfoModel.get(i);
				final String mUin = chatInfoModel.getUin();
				final String mLocalUin = chatInfoModel.getLocalUin();
				for (int j = 0; j < items.size(); j++) {
					final LeleHistoryItem hl = items.get(j);
					final DeviceInfo contact = hl.getContact();
					if (UserAccountLogic.isNormalFriend(contact)) {
						if (mUin.equals(contact.getUin()) && mLocalUin.equals(contact.getLocalUin())) {
							contact.setTerminalType(chatInfoModel.getTerminalType());
							contact.setDeviceType(chatInfoModel.getDeviceType());
							hl.setContact(contact);
							notify = true;
							break;
						}
					}
				}
			}
		}
		if (notify) {
			final Intent intent = new Intent();
			intent.setAction(NOTIFY_LIST_ACTION);
			context.sendBroadcast(intent);
		}
	}

	private synchronized void flushPendingSync() {
		if (isNeedSync) {
			// Cleared before submitting, so repeated selections queue one sync until another
			// synchronous broadcast arrives.
			this.isNeedSync = false;
			WeldabexApp.getInstance().getLeleManager().submit(new SyncUserInfoTask(this));
		}
	}

	@Override
	public void onRequestCancelled(String serviceUrl, String result) {

	}
	@Override
	public void onResponse(String serviceUrl, String result, ErrorInfo error) {
		stopRefresh();
		// 好友设备
		if ("mapi/user/onlineDevice.html".equals(serviceUrl)) {
			if (error.code == 0) {
				ArrayList<DeviceInfo> alChatInfoModel = RequestApiManager.fetchFriendList(result);
				updateContactInfo(alChatInfoModel);
			} else {
				AppLog.log(TAG, "获取用户设备类型错误：errorCode:" + error.code + " msg:" + error.getMessage());
			}
		}
	}

	@Override
	public boolean isToolbarReady() {
		return false;
	}

	/**
	 * Dispatches toolbar clicks. Navigation is skipped on a fast click or while the fragment is not
	 * added.
	 */
	@Override
	public boolean onToolbarItemSelected(int id) {
		// Returning true here still reports the click as consumed.
		if (FastClickFilter.isFastClick() || !isAdded()) {
			return true;
		}
		if (id == R.id.iv_right) {
			Intent intent = new Intent(getActivity(), AddContactActivity.class);
			intent.putExtra("openType", -1);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			EventReporter.getInstance().reportQuickOperation(context, "乐滔-右上角＋号");
		}else if(id==R.id.tv_left){
			Intent intent = new Intent(context,ContactActivity.class);
			intent.putExtra("open_type", 0);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		}
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Replaces action_menu's view with the image button from toolbar_right_menu, with this
		// fragment as its click listener.
		inflater.inflate(R.menu.menu_toolbar, menu);
		final MenuItem item = menu.findItem(R.id.action_menu);
		View view = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
		// Kept as a field so setUpToolbarTitles can reattach it to the shared toolbar.
		btnRight = (ImageView)view.findViewById(R.id.iv_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setImageResource(R.drawable.btn_lele_addmore_selector);
		item.setActionView(btnRight);
		btnRight.setOnClickListener(this);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarController) {
		// Resets the shared toolbar, inflates the menu if action_menu is missing, and reattaches
		// btnRight; before onCreateOptionsMenu has run btnRight is null and the action view is
		// cleared. Tab state and the left icon are then refreshed.
		toolbarController.resetTitleBar();
		AppLog.log(TAG, "navigationBar VISIBLE");
		MenuItem item = toolbarController.getToolbar().getMenu().findItem(R.id.action_menu);
		if (item == null) {
			toolbarController.getToolbar().inflateMenu(R.menu.menu_toolbar);
			item = toolbarController.getToolbar().getMenu().findItem(R.id.action_menu);
		}
		item.setActionView(btnRight);
		TabarLogic.refreshTabState(toolbarController);
		toolbarController.setLeftText(0, R.drawable.btn_news_contact_icon_selector, 0);
		
	}

	@Override
	public void onClick(View view) {
		// Clicks on btnRight go through onToolbarItemSelected.
		this.onToolbarItemSelected(view.getId());
	}


}
