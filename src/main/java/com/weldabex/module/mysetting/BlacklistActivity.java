/*
 * Shows the user's blacklist, first from FriendDao and then from the server. initList fills the
 * list from the database and asks SyncService for the server copy. That copy arrives as a
 * broadcast, which onReceiveBroadcast parses, sorts and turns into a friend-info request.
 * onHttpResponse stores the details, swaps in the server list, copies nickname, avatar and
 * signature onto each entry, then saves and redraws. A sync broadcast marks the list for refresh
 * on the next resume, and a successful add-friend broadcast removes that user from the list.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldabex.common.SyncService;
import com.weldabex.database.dao.ContactDao2;
import com.weldabex.database.dao.FriendDao;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.entity.FriendDetail;
import com.weldabex.module.model.FriendEntry;
import com.weldabex.utils.FriendJsonParser;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.BindCallback;
import com.weldabex.utils.http.HttpRequester;
import com.weldabex.utils.http.HttpResult;
import com.weldabex.widget.NavigationBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的黑名单
 * 
 */
public class BlacklistActivity extends ParentActivity implements BindCallback {
	
	int selectedIndex;
	
	Context context = null;
	NavigationBarLayout navBar = null;
	private ListView blacklistView = null;
	BlacklistAdapter adapter = null;
	/**
	 * The adapter's backing list. It is only cleared, refilled or edited in place, so the adapter
	 * keeps seeing every change.
	 */
	private List<FriendEntry> blacklist = new ArrayList<FriendEntry>();
	/**
	 * The last list parsed from the server result broadcast, sorted by nameComparator.
	 */
	private List<FriendEntry> serverBlacklist = null;
	/**
	 * Becomes true once a non-empty server list arrives and is never reset; from then on
	 * onHttpResponse replaces the local entries with serverBlacklist.
	 */
	private boolean hasServerData = false;
	FriendEntry selectedItem = null;
	
	/**
	 * Set by the sync broadcast and consumed in onResume.
	 */
	private boolean needRefresh = false;
	
	private View.OnClickListener clickListener = new BlacklistClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new BlacklistItemClickListener(this);
	
	private Comparator<FriendEntry> nameComparator = new BlacklistComparator(this);
	
	com.weldabex.widget.ActionSheet.NavigationBarListener navListener = new BlacklistNavListener(this);
	
	@Override
	protected void initView() {
		setContentView(R.layout.blacklist_layout);
		initNavBar();
		blacklistView = (ListView) findViewById(R.id.blacklist);
		initList();
	}
	
	@Override
	protected void initData() {
		context = this;
	}
	
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightVisibility(View.INVISIBLE);
		navBar.setRightMode(1);
		navBar.setTitle(ResourcesUtil.getString(context, R.string.blacklist_manager));
		navBar.setLeftImage(R.drawable.btn_back_selector);
		navBar.setLeftClickListener(clickListener);
	}

	private void initList() {
		blacklist.clear();
		blacklist.addAll(FriendDao.getInstance().getBlacklist());
		// Database entries are shown before the server request made below returns.
		adapter = new BlacklistAdapter(context, blacklist);
		blacklistView.setAdapter(adapter);
		blacklistView.setOnItemClickListener(itemClickListener);
		adapter.notifyDataSetChanged();
		SyncService.requestBlacklist();
	}
	
	/**
	 * Collects each entry's user id; a null or empty list sends no request. Responses come back to
	 * onHttpResponse because this activity is passed as the callback.
	 */
	private void requestFriendInfo(List<FriendEntry> blacklist) {
		if (blacklist == null) {
			return;
		}
		int size = blacklist.size();
		ArrayList<String> phoneList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			phoneList.add(blacklist.get(i).getUserId());
		}
		if (phoneList.size() == 0) {
			return;
		}
		HttpRequester.requestFriendInfo(context, phoneList, this);
	}
	
	private void requestBlacklist(String myUserid) {
		SyncService.requestUserBlacklist(myUserid);
	}
	
	@Override
	protected void onResume() {
		if (needRefresh) {
			needRefresh = false;
			// The adapter is redrawn only when applyChange returns an entry.
			FriendEntry tempFriend = SyncManager.getInstance().applyChange(blacklist,
					1567);
			if (tempFriend != null) {
				adapter.notifyDataSetChanged();
			}
		}
		super.onResume();
	}
	
	@Override
	protected IntentFilter getReceiverFilter() {
		// This is the action that onReceiveBroadcast handles.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldabex.module.ongetblacklistresult");
		return filter;
	}
	
	@Override
	protected IntentFilter getExtraFilter() {
		// These are the two actions that handleBroadcast checks.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldabex.module.synchronous");
		filter.addAction("com.weldabex.module.onaddfriendresult");
		return filter;
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (StringUtils.isNotEmpty(action) && action.equals("com.weldabex.module.synchronous")) {
				needRefresh = true;
			} else if ("com.weldabex.module.onaddfriendresult".equals(action)) {
				String addResult = intent.getStringExtra("result");
				if (StringUtils.isNotEmpty(addResult)) {
					try {
						JSONObject json = new JSONObject(addResult);
						int result = json.getInt("result");
						// A result of 0 means success; destid names the friend who was added.
						if (result == 0) {
							String friendID = json.getString("destid");
							// Removes the first entry with that id and stops, so the loop never
							// continues over shifted indexes.
							for (int i = 0; i < blacklist.size(); i++) {
								// 用户把已拉黑的黑名单人移除黑名单后重新加为好友
								if (blacklist.get(i).getUserId().equals(friendID)) {
									blacklist.remove(i);
									adapter.notifyDataSetChanged();
									break;
								}
							}
						} else {
							AppLog.log("ParentActivity", "添加好友广播，错误结果码为："+result);
						}
					} catch (JSONException e) {
						AppLog.log("ParentActivity", ""+addResult);
						e.printStackTrace();
					}
				}
			}
			// The parent handler still runs for every non-null intent.
			super.handleBroadcast(context, intent);
		}
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.weldabex.module.ongetblacklistresult".equals(action)) {
				String result2 = intent.getStringExtra("result");
				serverBlacklist = FriendJsonParser.parseBlacklist(result2);
				// A null parse result skips both the sort and the request.
				if (serverBlacklist != null) {
					Collections.sort(serverBlacklist, nameComparator);
					// An empty server list leaves hasServerData and the shown list unchanged.
					if (serverBlacklist != null && serverBlacklist.size() != 0) {
						hasServerData = true;
						requestFriendInfo(serverBlacklist);
					}
				}
			}
		}
	}
	
	@Override
	public void onHttpResponse(String url, String response, HttpResult result) {
		if (result.code == 0) {
			int code = result.code;
			// Only successful friendInfo responses are handled; other URLs and failures are
			// ignored.
			if ("mapi/user/friendInfo.html".equals(url)) {
				if (code == 0) {
					try {
						AppLog.log("ParentActivity", "");
						List<FriendDetail> serverData = FriendJsonParser.parseFriendDetails(response);
						// Details are saved to ContactDao2 before the list is merged.
						ContactDao2.getInstance().saveFriendDetails(serverData);
						// With server data, the shown list is replaced; otherwise the database
						// entries are enriched in place.
						if (hasServerData) {
							blacklist.clear();
							blacklist.addAll(serverBlacklist);
						} 
						int size = blacklist.size();
						// Each entry is compared by user id against every detail. For example, 3
						// entries and 4 details make 12 comparisons, and a later match overwrites
						// an earlier one.
						for (int i = 0; i < size; i++) {
							for (int j = 0; j < serverData.size(); j++) {
								FriendEntry friend = blacklist.get(i);
								FriendDetail server = serverData.get(j);
								if (friend.getUserId().equals(server.getUserId())) {
									friend.setNickName(server.getNickName());
									friend.setAvatar(server.getAvatar());
									friend.setSignature(server.getSignature());
									blacklist.set(i, friend);
								}
							}
						}
						// An empty list is neither saved nor redrawn, so the stored blacklist is
						// not overwritten with nothing.
						if (blacklist.size() != 0) {
							FriendDao.getInstance().saveBlacklist(blacklist, false);
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						AppLog.log("ParentActivity", "onFinishWithError:解析Json失败-->"+e);
					}
				}
			}
		}
	}
	
	@Override
	public void onHttpFailure(String url, String message) {
		
	}
	
	@Override
	public void onBackPressed() {
		// Removes this activity from ActivityStack before the default back handling.
		ActivityStack.getInstance().finishActivity(BlacklistActivity.this);
		super.onBackPressed();
	}
}
