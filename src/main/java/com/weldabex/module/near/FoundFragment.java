/*
 * Builds the "found" tab as a single-column RecyclerView whose rows come from one shared `items`
 * list: three fixed entry rows, then server menu entries, then game rows. `initData` builds the
 * list and requests the menu. It also shows the games cached on disk. `onSelected` requests the
 * game list, and `onResponse` merges each reply into `items` and refreshes the adapter.
 * `FoundGameAdapter` picks each row's layout from its item's `sequence` field and tags clickable
 * views with their position. `onClick` reads that position back to choose an action, and package
 * install or remove broadcasts rebind the matching game row.
 */
package com.weldabex.module.near;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.WeldabexApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.data.MessageItem;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.R;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.activities.TLPublicListActivity;
import com.weldabex.module.mysetting.TLGameAccountsActivity;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.CircularImage;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundFragment extends BaseFragment implements View.OnClickListener, LoginCallback{
	private final String TAG51 = "FoundFragment";
	private Activity activity;
	private View rootView;
	private List<MessageItem> items;
	/**
	 * Menu reply state: 0 until a reply arrives, 1 once the menu rows have been merged (later
	 * replies are ignored), 2 after a failed menu request.
	 */
	private int menuState = 0;
	private FoundGameAdapter adapter = null;
	/**
	 * Index in `items` of the first game row; `bindHolder` uses it to give that row the top
	 * spacer. It starts at 3 after the fixed entries and moves up by the number of menu rows.
	 */
	private int gameSectionStart;
	/**
	 * Shows the plain background colour while an icon loads or when its URL is empty, and keeps
	 * loaded icons in the memory and disk caches.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.color.gift_bgcolor)
			.showImageOnLoading(R.color.gift_bgcolor).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Set at the end of `initData` so that `onSelected` only requests the game list once the
	 * adapter and views exist.
	 */
	private boolean readyToRefresh = false;
	/**
	 * Retry budget for failed game-list requests; `requestGameList(true)` decrements it and stops
	 * once it drops below zero.
	 */
	private int retryCount = 3;
	private boolean gameListLoaded = false;
	private File cacheFile;
	/**
	 * The games last saved to `cacheFile`; it is kept so the same items can be taken back out of
	 * `items` when a fresh list arrives.
	 */
	private ArrayList<MessageItem> cachedGames;
	
	public FoundFragment() {
		items = new ArrayList<MessageItem>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.found_fragment, container, false);
		return rootView;
	}

	@Override
	protected void initViews() {
		activity = getActivity();
	}

	@Override
	protected void initData() {
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_contentList);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
		// The lookup gives every row both spans of the 2-column grid, so rows always fill the full
		// width.
		gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));
		recyclerView.setLayoutManager(gridLayoutManager);
		
		MessageItem messageItem1 = new MessageItem();
		messageItem1.sender = getResources().getString(R.string.entertainment_voide);
		messageItem1.sequence = 0;
		
		MessageItem messageItem2 = new MessageItem();
		messageItem2.sender = getResources().getString(R.string.near_person);
		messageItem1.sequence = 0;
		
		MessageItem messageItem3 = new MessageItem();
		messageItem3.sender = getResources().getString(R.string.add_from_qrcode);
		messageItem1.sequence = 0;
		
		items.add(messageItem1);
		items.add(messageItem2);
		items.add(messageItem3);
		
		// The game section starts right after the three fixed entries; menu rows inserted later
		// push it further down.
		gameSectionStart = 3;
		
		adapter = new FoundGameAdapter();
		recyclerView.setAdapter(adapter);
		
		// The reply arrives in `onResponse` under the path "mapi/ads/menu.html".
		ApiRequests.getAdsMenu(activity, this);
		
		readyToRefresh = true;
		
		// The cache file name starts with the value from `ServerKeyUtil.getHostKey()`, so each
		// host key gets its own saved game list.
		cacheFile = new File(activity.getCacheDir(), ServerKeyUtil.getHostKey() + "gamelist.dat");
		loadCachedGames();
	}
	
	/**
	 * Appends the saved games after the fixed entries so rows show before the network reply. When
	 * nothing is loaded it still creates an empty list, so the later `removeAll` and `clear` in
	 * `onResponse` have a list to work on.
	 */
	private void loadCachedGames() {
		WeldabexApp app = WeldabexApp.getInstance();
		cachedGames = (ArrayList<MessageItem>) app.loadObject(cacheFile);
		if(cachedGames == null)
			cachedGames = new ArrayList<MessageItem>();
		else
			items.addAll(cachedGames);
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {	
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}
	
	/**
	 * Package broadcasts carry a "package:" URI, so the filter needs that data scheme or no
	 * install or remove broadcast would match.
	 */
	@Override
	protected IntentFilter getResumeFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		return intentFilter;
	}
	
	/**
	 * On install or removal, rebinding the matching game row re-runs the launch-intent check in
	 * `bindHolder`, which switches its button between download and open.
	 */
	@Override
	protected void onResumeBroadcast(Context context, Intent intent) {
		final String action = intent.getAction();
		if(action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			final String packageName = intent.getData().getSchemeSpecificPart();
			AppLog.log(TAG51, "ACTION_PACKAGE_ADDED:" + packageName);

			MessageItem item = findGameByPackage(packageName);
			if(item != null) {
				
				int index = items.indexOf(item);
				adapter.notifyItemChanged(index);
			}
		}
		
		if(action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			final String packageName = intent.getData().getSchemeSpecificPart();
			
			AppLog.log(TAG51, "ACTION_PACKAGE_REMOVED:" + packageName);
			MessageItem item = findGameByPackage(packageName);
			if(item != null) {
				
				int index = items.indexOf(item);
				adapter.notifyItemChanged(index);
			}
		}

		super.onResumeBroadcast(context, intent);
	}

	@Override
	public String getPageName() {
		return TAG51;
	}

	@Override
	public boolean isToolbarReady() {
		return false;
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController titleController) {
		titleController.resetTitleBar();
		titleController.setTitle(R.string.found);
	}
	
	/**
	 * Row types: `TYPE_ENTRY` (fixed entries and menu rows, inflated from `found_fragment_item`)
	 * and `TYPE_GAME` (items with `sequence` 2, inflated from `gamelayoutlist`). Both share one
	 * holder class whose fields for the other layout stay whatever `findViewById` returned.
	 */
	public class FoundGameAdapter extends RecyclerView.Adapter<FoundGameAdapter.FoundViewHolder> {
		private int TYPE_ENTRY = 1;
		private int TYPE_GAME = 2;
		@Override
		public FoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(FoundViewHolder holder, int position) {
			bindHolder(holder, position);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
		
		public FoundViewHolder createHolder(ViewGroup parent, int viewType) {
			if(viewType == TYPE_ENTRY) {
				View view = LayoutInflater.from(activity).inflate(R.layout.found_fragment_item, parent, false);
				return new FoundViewHolder(view);
			} else {
				View view = LayoutInflater.from(activity).inflate(R.layout.gamelayoutlist, parent, false);
				return new FoundViewHolder(view);
			}
		}

		/**
		 * Row styling depends on absolute position. Positions 0 to 2 are the fixed entries (video,
		 * nearby, QR scan), and entry rows at 3 or higher are menu rows whose icon is loaded from
		 * the `error` URL. Game rows are styled relative to `gameSectionStart` and the list end.
		 */
		public void bindHolder(FoundViewHolder holder, int position) {

			MessageItem item = items.get(position);
			
			if(item.sequence != 2) {
				holder.titleText.setText(item.sender);
				holder.contentText.setText(item.receiver);
				if(position == 0) {
					holder.downLine.setVisibility(View.GONE);
					holder.emptyView.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(R.drawable.find_icon_video);
				} else if(position == 1) {
					// A 1-pixel-high divider indented by sixteen_dp on the left, separating the
					// second entry from the first.
					LayoutParams layoutParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							1);
					layoutParams.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.sixteen_dp), 0, 0, 0);
					holder.upLine.setLayoutParams(layoutParams);
					holder.emptyView.setVisibility(View.GONE);
					holder.icon.setImageResource(R.drawable.find_icon_near);
				} else {
					if(position == 2) {
						holder.icon.setImageResource(R.drawable.find_icon_scan);
					} else {
						ImageLoader.getInstance().displayImage(item.error, holder.icon, imageOptions);
					}
					holder.emptyView.setVisibility(View.VISIBLE);
				}
				
				// `onClick` reads this tag to tell which entry row was tapped.
				holder.container.setTag(position);
				holder.container.setOnClickListener(FoundFragment.this);
			} else {
				// The first game row gets the spacer and a full-width top line. Later game rows
				// get an indented 1-pixel top line and no spacer, so the section looks like one
				// grouped block.
				if(position == gameSectionStart) {
					holder.gameEmptyView.setVisibility(View.VISIBLE);
					holder.upGameLine.setVisibility(View.VISIBLE);
					holder.downGameLine.setVisibility(View.GONE);
				} else {
					LayoutParams layoutParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							1);
					layoutParams.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.sixteen_dp), 0, 0, 0);
					holder.upGameLine.setLayoutParams(layoutParams);
					holder.downGameLine.setVisibility(View.GONE);
					holder.gameEmptyView.setVisibility(View.GONE);
				}
				
				// The last row also shows its bottom line. The spacer stays only if it is also the
				// first game row, for example when the list holds a single game.
				if(position == items.size() - 1) {
					holder.upGameLine.setVisibility(View.VISIBLE);
					holder.downGameLine.setVisibility(View.VISIBLE);
					if(position != gameSectionStart) {
						holder.gameEmptyView.setVisibility(View.GONE);
					}
					else {
						holder.gameEmptyView.setVisibility(View.VISIBLE);
					}
				}
				
				holder.gameNameText.setText(item.sender);
				holder.gameDetailText.setText(item.extra);
				ImageLoader.getInstance().displayImage(item.error, holder.gameIcon, imageOptions);
				
				// Only the state button of a game row is clickable; its position tag sends taps to
				// the game branch of `onClick`.
				holder.gameStateText.setTag(position);
				holder.gameStateText.setOnClickListener(FoundFragment.this);
				// A package with no launch intent counts as not installed, so the button offers a
				// download instead of open.
				if(activity.getPackageManager().getLaunchIntentForPackage(item.identity) == null) {
					holder.gameStateText.setText(R.string.game_download);
				} else {
					holder.gameStateText.setText(R.string.game_open);
				}
			}
		}
		
		@Override
		public int getItemViewType(int position) {
			MessageItem item = items.get(position);
			if(item.sequence == 2) {
				return TYPE_GAME;
			}
			return TYPE_ENTRY;
		}
		
		class FoundViewHolder extends RecyclerView.ViewHolder {
			public View container;
			public View emptyView;
			public CircularImage icon;
			public TextView titleText;
			public TextView contentText;
			public View upLine;
			public View downLine;
			public TextView gameNameText;
			public TextView gameDetailText;
			public TextView gameStateText;
			public ImageView gameIcon;
			public View gameEmptyView;
			public View upGameLine;
			public View downGameLine;
			
			FoundViewHolder(View itemView) {
				super(itemView);
				container = itemView;
				emptyView = itemView.findViewById(R.id.v_empty);
				upLine = itemView.findViewById(R.id.v_up_line);
				downLine = itemView.findViewById(R.id.v_down_line);
				icon = (CircularImage)itemView.findViewById(R.id.iv_icon);
				titleText = (TextView)itemView.findViewById(R.id.tv_title);
				contentText = (TextView)itemView.findViewById(R.id.tv_content);
				
				gameNameText = (TextView)itemView.findViewById(R.id.tv_game_name);
				gameDetailText = (TextView)itemView.findViewById(R.id.tv_game_detail);
				gameStateText = (TextView)itemView.findViewById(R.id.tv_game_state);
				gameIcon = (ImageView)itemView.findViewById(R.id.iv_game_icon);
				gameEmptyView = itemView.findViewById(R.id.v_game_empty);
				upGameLine = itemView.findViewById(R.id.v_up_game_line);
				downGameLine = itemView.findViewById(R.id.v_down_game_line);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The tag is the adapter position set in `bindHolder`, and it doubles as the index into
		// `items`.
		int pos = (Integer)view.getTag();
		switch(pos)
		{
		case 0:
			Intent in = new Intent(activity, TLPublicListActivity.class);
			startActivity(in);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		case 1:
			Intent intent = new Intent(activity, NearActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			break;
		case 2:
			// Opens the QR scanner with request code 1003.
			QrcodeLogic.startCaptureActivity(activity, 1003);
			break;
		default:
			MessageItem item = items.get(pos);
			// Menu rows have `sequence` 1 and open their `avatar` URL in the in-app web view; any
			// other row reaching here is treated as a game.
			if(item.sequence == 1) 
			{
				Intent gameIntent = new Intent(activity,MyWebViewActivity.class);
				gameIntent.putExtra("weburl", items.get((Integer) view.getTag()).avatar);
				gameIntent.putExtra("isShowBar", false);
				startActivity(gameIntent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
			}
			else 
			{
				// The game is not installed, so its download URL (`text`) is opened through a
				// browser chooser.
				if(activity.getPackageManager().getLaunchIntentForPackage(item.identity) == null) {
					if(activity.getPackageManager().getLaunchIntentForPackage(item.identity) != null){
						Toast.makeText(activity, "您还没有安装该游戏", Toast.LENGTH_SHORT).show();
					}
					Intent downloadWeb  = new Intent();
					downloadWeb.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(item.text);
					downloadWeb.setData(content_url);
					startActivity(Intent.createChooser(downloadWeb, "请选择浏览器进行下载"));
				} else {
					PackageManager pManager = activity.getPackageManager();
					// If the package lookup fails, `version` stays 0. Any server version above 0
					// then shows the upgrade dialog instead of opening the accounts screen.
					int version = 0;
					try {
						version = pManager.getPackageInfo(item.identity,PackageManager.GET_META_DATA).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// Installed `versionCode` is compared with the server version kept as a string
					// in `time`. For example, installed 10 against "17" shows the upgrade dialog;
					// 17 or higher opens the accounts screen with the item.
					if(version < Integer.valueOf(item.time)){
						CustomDialogManager.showUpgradeDialog(activity, item.text);
					}else{
						Intent gameIntent = new Intent(activity, TLGameAccountsActivity.class);
						gameIntent.putExtra("game", item);
						startActivity(gameIntent);
						activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onSelected() {	
		AppLog.log(TAG51, "onCustomResume");
		
		// Requests the game list each time the tab is selected until one reply succeeds, and only
		// after `initData` has run.
		if(!gameListLoaded && readyToRefresh) {
			ApiRequests.getGameList(activity, this);
		}
		ProgressDialogHelper.dismiss();
		super.onSelected();
	}

	/**
	 * Linear search by package name against each item's `identity`; it returns the first match or
	 * null.
	 */
	private MessageItem findGameByPackage(String packageName) {
        int cnt = items.size();
        MessageItem mItem = null;
        for (int i = 0; i < cnt; i++) {
        	mItem = items.get(i);
			if (mItem.identity.equals(packageName)) {
				return mItem;
			}
		}
        
        return null;
	}

	/**
	 * First failures set `retryCount` from 3 down to 2, 1 and 0 and request again; the fourth
	 * failure takes it to -1 and stops, giving three retries in all.
	 */
	private void requestGameList(boolean retry) {
		if(retry) {
			AppLog.log(TAG51, "getGameInfo() called with: " + "retry = [" + retry + "]");
			retryCount--;
			if(retryCount < 0)
				return;
		}
		ApiRequests.getGameList(activity, this);
	}

	@Override
	public void onRequestCancelled(final String path, final String result) {

	}

	@Override
	public void onResponse(final String path, final String result, final ErrorInfo errorInfo) {
		AppLog.log(TAG51, result);
		ProgressDialogHelper.dismiss();
		if (errorInfo.code == 0) {
			if (path.equals("mapi/ads/menu.html")) {
				try {				
					if (menuState != 1) {
						int size = items.size();
						JSONArray array = new JSONArray(result);
						// Moves the game section down by the number of menu entries, for example
						// from 3 to 5 for two entries.
						gameSectionStart += array.length();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = (JSONObject) array.get(i);
							MessageItem item = new MessageItem();
							item.error = object.getString("icon");
							item.sender = object.getString("title");
							item.avatar = object.getString("url");
							item.sequence = 1;
							// Each menu entry is inserted at index 3, so the entries end up in
							// reverse server order after the fixed rows.
							items.add(3, item);
						}
						adapter.notifyDataSetChanged();
						menuState = 1;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if("mapi/game/list.html".equals(path)) {
				if(!gameListLoaded) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray dataList = jsonObject.getJSONArray("dataList");
						int size = dataList.length();
						
						// The cached games come out first, so `gameSectionStart` becomes the count
						// of fixed and menu rows before the fresh games are appended.
						items.removeAll(cachedGames);
						gameSectionStart = items.size();
						
						cachedGames.clear();
						for(int i = 0; i < size; i++) {
							JSONObject object = dataList.getJSONObject(i);
							String icon = object.optString("logo");
							String title = object.optString("roomname");
							String packageName = object.optString("android_package_name");
							String androidUrl= object.optString("android_download_url");
							int roomType = object.optInt("roomtype");
							String content = object.optString("descr");
							int ver_int= object.optInt("ver_int");
							
							MessageItem item = new MessageItem();
							item.error = icon;
							item.sender = title;
							item.viewType = roomType;
							item.identity = packageName;
							item.text = androidUrl;
							item.extra = content;
							item.sequence = 2;
							item.time = String.valueOf(ver_int);
							// When the server sends `ver_int` 0, a fixed version is chosen from
							// the package-name suffix; for other suffixes `time` stays "0".
							if(ver_int == 0)
							{
								if (packageName.endsWith("ppc")) {
									item.time = "17";
								}else if(packageName.endsWith("coc")){
									item.time = "11";
								}
							}
							// The accounts screen reads the game under its own names.
							item.roomType = roomType;
							item.packageName = packageName;
							item.downloadUrl = androidUrl;
							item.version = item.time;
							
							// Both `contains` checks use `MessageItem.equals`, so an item equal to
							// one already present is not added twice.
							if(!items.contains(item)) {
								items.add(item);
							}
							
							if(!cachedGames.contains(item))
								cachedGames.add(item);
						}
						adapter.notifyDataSetChanged();
						gameListLoaded = true;
						// 保存到文件
						WeldabexApp app = WeldabexApp.getInstance();
						// The fresh list replaces the saved one, so the next start shows these
						// games before the network reply.
						app.saveObject(cachedGames, cacheFile);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (path.equals("mapi/ads/menu.html")) {
				menuState = 2;
			} else if("mapi/game/serverList.html".equals(path)) {

				AppLog.log(TAG51, "errorCode:" + errorInfo.code);
				if(-200901 == errorInfo.code) {
					Toast.makeText(activity, "娱乐站没有该类型的游戏", Toast.LENGTH_SHORT).show();
				}
			} else if("mapi/game/list.html".equals(path)) {
				// A failed game-list reply retries until `retryCount` is used up.
				requestGameList(true);
			}
		}
	}
}
