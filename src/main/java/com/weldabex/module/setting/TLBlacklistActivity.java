/*
 * Shows the user's blacklist, first from the local BlackListService store and then refreshed from
 * the server. initList fills the list and calls ImRequests.getBlacklist; the reply arrives as the
 * ongetblacklistresult broadcast, is parsed and sorted, and its uins are sent to
 * ApiRequests.getFriendInfo. The friendInfo response in onResponse merges nickname, remark and
 * face into the entries, writes them back to BlackListService and redraws. Resume-time broadcasts
 * either mark the list for a cache refresh on the next onResume or drop an entry once that user is
 * added as a friend.
 */
package com.weldabex.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldabex.common.ImRequests;
import com.weldabex.database.service.BlackListService;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.BlackListItem;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TLBlacklistActivity extends ParentActivity implements LoginCallback{

	Context context = null;
	private ListView blacklistView = null;
	BlacklistAdapter adapter = null;
	/**
	 * The list the adapter shows; it is only changed in place and never reassigned, so the adapter
	 * keeps seeing the same object.
	 */
	private List<BlackListItem> friends = new ArrayList<BlackListItem>();
	/**
	 * Latest server blacklist; hasLoaded turns true once a non-empty one arrives and never turns
	 * back, after which each friendInfo response replaces friends with this list.
	 */
	private List<BlackListItem> loadedFriends = null;
	private boolean hasLoaded = false;
	BlackListItem selectedFriend = null;
	int selectedPosition;
	/**
	 * Set by the synchronous broadcast and consumed by the next onResume.
	 */
	private boolean needRefresh = false;
	private AdapterView.OnItemClickListener itemClickListener = new BlacklistItemClickListener(this);
	
	private Comparator<BlackListItem> friendComparator = new ContactTimeComparator(this);
	
	@Override
	protected void initViews() {
		context = this;
	}
	@Override
	protected void initData() {
		setContentView(R.layout.blacklist_layout);
		blacklistView = (ListView) findViewById(R.id.blacklist);
		initList();
	}
	
	@Override
	protected void onResume() {
		if (needRefresh) {
			needRefresh = false;
			
			// friends is passed to ContactSyncCache.fillFromCache, and the list is redrawn only on
			// a non-null return.
			if (com.weldabex.module.mysetting.ContactSyncCache.getInstance().fillFromCache(friends, 1567) != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
		super.onResume();
	}
	
	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbarController) {
		toolbarController.resetTitleBar();
		toolbarController.setToolbarVisibility(View.VISIBLE);
		toolbarController.setLeftText(View.VISIBLE, R.drawable.btn_back_selector, 0);
		toolbarController.setTitle(R.string.blacklist_manager,View.VISIBLE,0);
	}
	@Override
	public boolean onToolbarItemSelected(final int id) {
		switch(id)
		{
		case R.id.tv_left://返回设置页
			onBackPressed();
			break;
		}
		
		return super.onToolbarItemSelected(id);
	}
	@Override
	protected IntentFilter getPauseFilter() {
		IntentFilter filter = new IntentFilter();
		// The server blacklist reply is registered as a pause-time broadcast.
		filter.addAction("com.weldabex.module.ongetblacklistresult");
		return filter;
	}
	   
	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		if (intent != null && "com.weldabex.module.ongetblacklistresult".equals(intent.getAction())) {
			String result = intent.getStringExtra("result");
			loadedFriends = BlackListItem.parseBlackList(result);
			if (loadedFriends != null) {
				Collections.sort(loadedFriends, friendComparator);
				// An empty server list leaves hasLoaded and friends unchanged and sends no
				// friendInfo request.
				if (loadedFriends != null && loadedFriends.size() != 0) {
					hasLoaded = true;
					requestFriendInfo(loadedFriends);
				}
			}
		
		}
	}
	
	@Override
	protected IntentFilter getResumeFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldabex.module.synchronous");
		filter.addAction("com.weldabex.module.onaddfriendresult");
		return filter;
	}
	
	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		
		if (StringUtils.isNotBlank(action) && action.equals("com.weldabex.module.synchronous")) {
			needRefresh = true;
			
		} else if ("com.weldabex.module.onaddfriendresult".equals(action)) {
			JSONObject j;
			int result;
			String destId;
			String str = intent.getStringExtra("result");
			
			if (StringUtils.isNotBlank(str)) {
				try {
					j = new JSONObject(str);
					result = j.getInt("result");
					
					if (result == 0) {
						destId = j.getString("destid");
						
						// The break after the first match ends the loop right after the removal,
						// so the shifted indices are never used. Example: result 0 with destid
						// "42" removes the row whose uin is "42".
						for (int i =0; i < friends.size(); i++) {				
							if (friends.get(i).getUin().equals(destId)) {
								friends.remove(i);
								adapter.notifyDataSetChanged();
								break;
							}
						}
						
					} else {
						AppLog.log(logTag, "添加好友广播，错误结果码为：" + result);
					}
				} catch (JSONException e) {
					AppLog.log(logTag, "解析添加好友json失败！" + str);
					e.printStackTrace();
				}
			}			
		}
		
		super.onResumeBroadcast(context, intent);
	}

	@Override
	public void onBackPressed() {
		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}
	@Override
	public String getPageName() {
		return logTag;
	}
	private static final String logTag = "BlacklistActivity";
	private void initList(){
		friends.clear();
		friends.addAll(BlackListService.getInstance().getAllBlackList());
		adapter = new BlacklistAdapter(context, friends);
		blacklistView.setAdapter(adapter);
		blacklistView.setOnItemClickListener(itemClickListener);
		adapter.notifyDataSetChanged();
		// The server request goes out after the local list is shown, so the page has content while
		// the reply is pending.
		ImRequests.getBlacklist();
	}
	ActionSheet.ActionSheetListener dialogListener = new BlacklistActionListener(this);
	/**
	 * The parameter shadows the friends field; uins are collected from the list given, and an
	 * empty list sends no request.
	 */
	private void requestFriendInfo(List<BlackListItem> friends){
		if (friends != null) {
			int length = friends.size();
			ArrayList<String> uinList = new ArrayList<String>();
			for (int i = 0; i < length; i++) {
				uinList.add(friends.get(i).getUin());
			}
			
			if (uinList.size() != 0) {
				ApiRequests.getFriendInfo(context,uinList,this);
			}
		}
	}
	@Override
	public void onResponse(String urlPath, String result,
			com.weldabex.utils.text.ErrorInfo erroInfo) {
		// Only a successful reply for the friendInfo path is handled; any other path or a nonzero
		// code is ignored.
		if(erroInfo.code != 0 || !"mapi/user/friendInfo.html"
				.equals(urlPath) || erroInfo.code != 0){
			return;
		}
		try {
			AppLog.log(logTag, "通讯录------onFinishWithError：获取通讯录昵称和备注的数据返回");
			List<SuperBaseInfo> infos = SuperBaseInfo.parseList(result);
			ContactService.getInstance().updateContacts(infos);
			// Before merging, friends is replaced by the server list once one has loaded; until
			// then the local entries receive the merge.
			if(hasLoaded){
				friends.clear();
				friends.addAll(loadedFriends);
			}
			int length = friends.size();
			// Matching is by uin over every pair: with friends [A, B] and infos [B], only B takes
			// the nickname, the friendMark as remark and the face, and A stays as it was.
			for(int i=0;i<length;i++){
				for(int j=0;j<infos.size();j++){
					BlackListItem item = friends.get(i);
					SuperBaseInfo info = infos.get(j);
					if(item.getUin().equals(info.getUin())){
						item.setNickName(info.getNickName());
						item.setRemark(info.getFriendMark());
						item.setCustomFace(info.getCustomFace());
						friends.set(i, item);
					}
				}
			}
			// The merged list is saved with insertBlackList(friends, false) only when non-empty,
			// so an empty list neither writes the store nor redraws.
			if(friends.size()!=0){
				BlackListService.getInstance().insertBlackList(friends, false);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			AppLog.log(logTag, "onFinishWithError:解析Json失败-->"+e);
		}
	}
	@Override
	public void onRequestCancelled(String urlPath, String result) {
		
	}
	/**
	 * Only sends the delete request; the displayed list is not changed here.
	 */
	void requestDeleteBlacklist(String uin){
		ImRequests.deleteBlacklist(uin);
	}		
}
