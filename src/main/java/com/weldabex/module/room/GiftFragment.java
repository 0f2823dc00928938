/*
 * Runs the gift panel of a room: gift pages in a ViewPager with tab titles and a sliding red
 * indicator, a drop-down grid of gift counts, a drop-down list of receivers, the user's balance,
 * and a fly-in animation of gift images. initData wires the views, shows the loading state, then
 * starts the gift XML load through XmlManager and the count list load from a cache file or the
 * server, each delivered to a callback object. The pager is built by setupPager and buildTabs from
 * tabNames and tabGifts. The current choice lives in selectedGift, currentCountItem and
 * selectedReceiver. checkGiftUpdate and downloadXml share canDownload and pendingReload to run one
 * XML download at a time and reload the gifts once it has finished.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.data.PagedResult;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.dialog.XmlManager;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.RoomStatus;
import com.weldabex.module.model.ScoreTable;
import com.weldabex.module.mysetting.ViewPagerAdapter;
import com.weldabex.module.richlist.TabClickListener;
import com.weldabex.module.room.model.MicUser;
import com.weldabex.module.room.model.RoomInfo;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.MyFrameLayout;
import com.weldabex.widget.MyLinearLayout;
import com.weldabex.widget.MyViewPager;
import com.weldabex.widget.RoomGiftFrameLayout;
import com.weldabex.widget.RoundProgressBar;
import com.weldabex.widget.ToolbarTitleController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.droidsonroids.gif.GifImageView;

/**
 * Also acts as the room member adapter's selection listener, so picking a member elsewhere in the
 * room makes that member the gift receiver.
 */
public class GiftFragment extends BaseFragment implements RoomMemberAdapter.OnMemberSelectedListener {
	private static final String TAG = "GiftFragment";
	private View rootView;
	RoomActivity activity;
	Context context = null;
	TextView countSpinner = null, sendSpinner = null;
	private ImageView countImage = null, sendImage = null;
	ImageView titleIndicator = null;
	private ImageView countArrow = null, sendArrow = null;
	private TextView balanceText = null;
	private LinearLayout titleLayout = null;
	TextView sendLabel;
	RelativeLayout sendLayout;
	/**
	 * Count options shown in countGrid through giftAdapter; filled from the cached count file, and
	 * searched by id in playGiftAnimation.
	 */
	List<ScoreTable> gifts = new ArrayList<ScoreTable>();
	GridView countGrid;
	GiftAdapter giftAdapter;
	/**
	 * List shown in sendList: mic users first, then recent receivers who are not on the mic;
	 * rebuilt in refreshMicUsers and onMemberSelected.
	 */
	private List<RoomMemberInfo> sendUsers = new ArrayList<RoomMemberInfo>();
	/**
	 * Room members currently on the mic, leaving out the current user.
	 */
	private List<RoomMemberInfo> roomUsers = new ArrayList<RoomMemberInfo>();
	/**
	 * Receivers picked by the user, most recent first, with at most one entry per uin.
	 */
	List<RoomMemberInfo> recentUsers = new ArrayList<RoomMemberInfo>();
	ListView sendList;
	SendNameAdapter userAdapter;
	boolean receiverInRoom = false;
	/**
	 * Set when no gift XML exists locally, so that loadGifts runs again once a download succeeds.
	 */
	boolean pendingReload = false;
	/**
	 * Cleared just before a download thread starts and set back to true on every outcome of
	 * downloadXml, so a second download cannot start while one is running.
	 */
	boolean canDownload = true;

	RelativeLayout loadLayout;
	private Animation arrowAnim, arrowBackAnim;
	/**
	 * Pixel width of the red line drawable, measured in setupPager.
	 */
	private int redLineWidth;
	/**
	 * 指示线在每个标签宽度内左右两侧的留白
	 * */
	private int indicatorPadding = 0;
	/**
	 * Tab index where the indicator currently rests; it is the start point of the next slide.
	 */
	private int lastIndicatorPosition = 0;
	RoundProgressBar loadingProgress;
	TextView loadingText;
	List<String> tabNames = new ArrayList<String>();
	/**
	 * Gift lists per tab, in the same order as tabNames; buildTabs copies each into pageGifts.
	 */
	List<List<RoomStatus>> tabGifts = new ArrayList<List<RoomStatus>>();
	/**
	 * Gift lists keyed by type name; LinkedHashMap keeps the insertion order.
	 */
	Map<String, List<RoomStatus>> giftsByType = new LinkedHashMap<String, List<RoomStatus>>();
	public RoomGiftFrameLayout giftFrame = null;
	private List<TextView> tabViews = new ArrayList<TextView>();
	ArrayList<View> pageViews = new ArrayList<View>();
	private List<RoomGiftAdapter> pageAdapters = new ArrayList<RoomGiftAdapter>();
	/**
	 * Five lists made once in initData; each page adapter keeps its own list instance, and
	 * buildTabs refills it in place.
	 */
	private List<List<RoomStatus>> pageGifts = new ArrayList<List<RoomStatus>>();
	/**
	 * Selected item position per page; updateSelectedGift reads it to set selectedGift.
	 */
	List<Integer> pageSelected = new ArrayList<Integer>();
	List<Integer> pageLastSelected = new ArrayList<Integer>();
	public ViewPager giftPager;
	String balanceCount;
	/**
	 * Caches in memory and on disk, and decodes with RGB_565, which uses half the memory of
	 * ARGB_8888.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	RoomStatus selectedGift;
	ScoreTable currentCountItem;
	RoomMemberInfo selectedReceiver;
	int selectedIndex;
	int selectedPosition;

	/**
	 * Dotted version of the loaded gift XML; while it is null, checkGiftUpdate only checks whether
	 * the cached XML file exists.
	 */
	public static String xmlVersion;

	private AdapterView.OnItemClickListener gridItemClickListener = new GiftGridClickListener(this);
	View.OnClickListener clickListener = new GiftClickListener(this);
	Runnable downloadTask = new GiftDownloadRunnable(this);

	/**
	 * Gets message 0 whenever a gift XML download fails.
	 */
	Handler handler = new GiftHandler(this);
	
	@Override
	public String getPageName() {
		return "GiftFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		rootView = inflater.inflate(R.layout.room_gift_fragment, container, false);
		return rootView;
	}

	@Override
	protected void initViews() {
		activity = (RoomActivity) getActivity();
		context = getActivity();
		((RoomActivity) getActivity()).getMemberAdapter().setMemberSelectedListener(this);
	}

	@Override
	protected void initData() {
		// Both arrow animations are shared by all drop-down toggles; fillAfter keeps the arrow at
		// its end state after the animation.
		arrowAnim = AnimationUtils.loadAnimation(context, R.anim.room_gift_arrow);
		LinearInterpolator lin = new LinearInterpolator();
		arrowAnim.setInterpolator(lin);
		arrowAnim.setFillAfter(true);

		arrowBackAnim = AnimationUtils.loadAnimation(context, R.anim.room_gift_arrow_back);
		arrowBackAnim.setInterpolator(lin);
		arrowBackAnim.setFillAfter(true);

		titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
		titleIndicator = (ImageView) rootView.findViewById(R.id.fans_title_hor_view);
		sendLabel = (TextView) rootView.findViewById(R.id.text_send_label);
		countArrow = (ImageView) rootView.findViewById(R.id.count_arrow);
		sendArrow = (ImageView) rootView.findViewById(R.id.send_arrow);
		RelativeLayout countLayout = (RelativeLayout) rootView.findViewById(R.id.fr_count), balanceLayout;

		sendLayout = (RelativeLayout) rootView.findViewById(R.id.fr_send);
		MyFrameLayout gl = (MyFrameLayout) rootView.findViewById(R.id.room_fans_body_title);
		// A swipe on the title area or the bottom bar calls switchPage(0) on the activity.
		gl.setSwipeListener(new ResetClickListener());
		MyLinearLayout bl = (MyLinearLayout) rootView.findViewById(R.id.bottom_linear);
		bl.setSwipeListener(new ResetClickListener());

		balanceLayout = (RelativeLayout) rootView.findViewById(R.id.balance_layout);
		countSpinner = (TextView) rootView.findViewById(R.id.count_spinner);
		sendSpinner = (TextView) rootView.findViewById(R.id.send_spinner);
		countImage = (ImageView) rootView.findViewById(R.id.im_count);
		sendImage = (ImageView) rootView.findViewById(R.id.im_send);
		TextView vr = (TextView) rootView.findViewById(R.id.empty);
		// Passing a null listener still makes the view clickable, so taps on it are consumed and
		// do not reach the views behind it.
		vr.setOnClickListener(null);
		balanceText = (TextView) rootView.findViewById(R.id.balance_count);
		Button giveButton = (Button) rootView.findViewById(R.id.btn_give);
		countLayout.setOnClickListener(clickListener);
		sendLayout.setOnClickListener(clickListener);
		balanceLayout.setOnClickListener(clickListener);
		giveButton.setOnClickListener(clickListener);
		loadingProgress = (RoundProgressBar) rootView.findViewById(R.id.loading_progress);
		loadingText = (TextView) rootView.findViewById(R.id.tv_loading);
		loadLayout = (RelativeLayout) rootView.findViewById(R.id.load_layout);
		loadLayout.setClickable(true);
		loadLayout.setOnClickListener(null);
		giftFrame = (RoomGiftFrameLayout) rootView.findViewById(R.id.view_layout);
		giftPager = (ViewPager) rootView.findViewById(R.id.room_gift_listpager);

		countGrid = (GridView) rootView.findViewById(R.id.gift_count);
		sendList = (ListView) rootView.findViewById(R.id.send_list);
		// Five slots match the five-tab cap in setupPager, so every tab index used by buildTabs
		// has a list and selection entries.
		for (int i = 0; i < 5; i++) {
			pageGifts.add(new ArrayList<RoomStatus>());
			pageSelected.add(0);
			pageLastSelected.add(0);
		}

		giftAdapter = new GiftAdapter(context, gifts);
		userAdapter = new SendNameAdapter(context, sendUsers);
		countGrid.setOnItemClickListener(new GiftItemClickListener(this));
		sendList.setOnItemClickListener(new GiftItemClickListener2(this));
		// Shows the known room balance at once; Long.valueOf throws NumberFormatException if the
		// money string is not a number.
		if (RoomManager.getInstance().roomDetail != null)
			balanceText.setText(NumberUtil.formatAbbreviatedCount(context, Long
					.valueOf(RoomManager.getInstance().roomDetail.getMoney())));
		// Shows the loading state first, then starts the gift load and the count load.
		showLoading();
		loadGifts();
		loadCachedGifts();
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
		
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			AppLog.log("ViewPager", "------------" + state);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			AppLog.log("ViewPager", "------------" + position + "  " + positionOffset + "  " + positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {

			AppLog.log("ViewPager", "aaaaaaaaaaaa" + titleIndicator.getLeft());

			// Width of one tab slot: the line plus its padding on both sides. For example, with
			// 1080 px and 4 tabs a slot is 270 px; a 90 px line gives padding 90, so one is 270,
			// and going from tab 0 to tab 2 slides the indicator from 0 to 540.
			int one = indicatorPadding * 2 + redLineWidth;

			Animation animation = new TranslateAnimation(lastIndicatorPosition * one, one * position, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			titleIndicator.startAnimation(animation);
			lastIndicatorPosition = position;
			animation.startNow();
			// Recolors the tabs, re-reads the selected gift for the new page, and closes any open
			// drop-down.
			onPageChanged(position);
		}
	}

	final void setupPager() {
		FrameLayout.LayoutParams linearParams;
		// Uses the smaller of the tab count and 5. tabNames must not be empty, because count
		// divides the screen width below.
		int count = 5;
		if (tabNames.size() > count) {
			count = 5;
		} else {
			count = tabNames.size();
		}
		// The indicator spans exactly one tab slot; -1 is MATCH_PARENT for the height.
		linearParams = new FrameLayout.LayoutParams(MainActivity.screenWidth / count, -1);
		titleIndicator.setLayoutParams(linearParams);

		// Decodes the drawable just to read its width in pixels.
		redLineWidth = BitmapFactory.decodeResource(WeldabexApp.getInstance().getResources(),
				R.drawable.top_bottom_redline).getWidth();

		// Centers the line in its slot. For example, a 360 px slot and a 120 px line give (360 -
		// 120) / 2 = 120 px on each side.
		indicatorPadding = (MainActivity.screenWidth / count - redLineWidth) / 2;
		Matrix matrix = new Matrix();
		// Moves the line right by the padding so it starts centered under the first tab.
		matrix.postTranslate(indicatorPadding, 0);
		titleIndicator.setImageMatrix(matrix);
		LayoutInflater inflator = LayoutInflater.from(context);
		// One GridView page per tab, all using the same item click listener.
		for (int i = 0; i < count; i++) {
			GridView v = (GridView) inflator.inflate(R.layout.room_gift_view, null);
			pageViews.add(v);
			v.setOnItemClickListener(gridItemClickListener);
		}
		buildTabs(count);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
		giftPager.addOnPageChangeListener(new PageChangeListener());
		giftPager.setAdapter(pagerAdapter);
		giftPager.setCurrentItem(0);
		// Keeps every gift page alive while the user swipes between them.
		giftPager.setOffscreenPageLimit(count);
	}

	private void onPageChanged(int page) {
		updateTabColors(page);
		updateSelectedGift(page);
		// Switching page closes whichever drop-down is open.
		if (countGrid.getVisibility() == View.VISIBLE)
			toggleCountGrid();
		if (sendList.getVisibility() == View.VISIBLE)
			toggleSendList();
	}

	final void loadGifts() {
		// The gift XML for this room's publicId is delivered to GiftLoadCallback.
		XmlManager.getInstance().loadGiftMobile(context, activity.publicId, new GiftLoadCallback(this));
	}

	/**
	 * 加载本地的礼物数量数据，本地没有时从服务器请求
	 */
	private void loadCachedGifts() {
		// Recursion goes at most one level deep: a bad cache file is deleted, so the second call
		// finds no file and asks the server.
		if (new File(context.getCacheDir() + "/RoomGift/Count/giftcount.dat").exists()) {
			PagedResult pageResult = (PagedResult) WeldabexApp.getInstance().loadObject(
					new File(context.getCacheDir() + "/RoomGift/Count/giftcount.dat"));
			if (pageResult != null) {
				List<ScoreTable> list = (List<ScoreTable>) pageResult.getList();
				if (list != null) {
					gifts.clear();
					gifts.addAll(list);
					countGrid.setAdapter(giftAdapter);
					giftAdapter.notifyDataSetChanged();
					// The first count item is the default selection, and its id is shown as the
					// count. An empty list leaves the current default as is.
					if (!list.isEmpty()) {
						currentCountItem = list.get(0);
						countSpinner.setText(currentCountItem.getId() + "个");
					}
					return;
				}
				// The file loaded but held no list, so it is deleted and the counts are fetched
				// again.
				new File(context.getCacheDir() + "/RoomGift/Count/giftcount.dat").delete();
				loadCachedGifts();
				return;
			}
			// The file exists but yielded no object, so it is deleted and the counts are fetched
			// again.
			new File(context.getCacheDir() + "/RoomGift/Count/giftcount.dat").delete();
			loadCachedGifts();
			return;
		}

		// No cache file: the server result is delivered to GiftListCallback.
		XmlManager.getInstance().loadGiftCounts(context, new GiftListCallback(this));
	}

	/**
	 * 刷新可赠送的用户列表：麦上用户在前，最近选择过的用户在后
	 * */
	public void refreshMicUsers() {

		// Nothing on the mic is rebuilt when the activity has no room info, but the merged list
		// below is still rebuilt from the current roomUsers.
		RoomInfo roomInfo = ((RoomActivity) getActivity()).getRoomInfo();
		if (roomInfo != null) {

			List<MicUser> list = roomInfo.getMicList();
			if (list != null && list.size() > 0) {
				roomUsers.clear();
				for (int i = 0; i < list.size(); i++) {
					// Maps each mic uin to a room member; uins with no member are skipped, and the
					// current user is left out by comparing the uin with getCurrentUserName.
					RoomMemberInfo u = RoomManager.getInstance().findRoomUser(String.valueOf(list.get(i).getMicUin()));
					if (u != null) {
						if (!u.getUin().equals(RoomManager.getInstance().getCurrentUserName())) {
							roomUsers.add(u);
						}
					}
				}
				// Picks the first mic user as the default receiver only when no receiver has been
				// chosen yet.
				if (selectedReceiver == null && roomUsers.size() > 0) {
					selectedReceiver = roomUsers.get(0);
					sendSpinner.setText(getDisplayName(selectedReceiver));
				}
			} else {
				// An empty mic list clears roomUsers but keeps any chosen receiver.
				roomUsers.clear();
			}
		}
		// Drops recent receivers who are already on the mic so nobody appears twice. For example,
		// mic [A, B] and recents [C, A] give the list [A, B, C].
		List<RoomMemberInfo> copy = new ArrayList<RoomMemberInfo>();
		copy.addAll(recentUsers);
		for (int i = 0; i < roomUsers.size(); i++) {
			for (int j = 0; j < copy.size(); j++) {
				if (copy.get(j).getUin().equals(roomUsers.get(i).getUin())) {
					copy.remove(j);
				}
			}
		}
		sendUsers.clear();
		sendUsers.addAll(roomUsers);
		sendUsers.addAll(copy);
		sendList.setAdapter(userAdapter);
		// indexOf gives -1 when the receiver is not in the merged list, for example when it is
		// null.
		selectedPosition = sendUsers.indexOf(selectedReceiver);

		userAdapter.setSelectedIndex(selectedPosition);
		userAdapter.notifyDataSetChanged();
	}

	public void toggleCountGrid() {
		// Opening the count grid first closes the send list, so at most one drop-down is open at a
		// time.
		if (countGrid.getVisibility() == View.GONE) {
			// Clears any running arrow animation before starting the next one, so the two do not
			// overlap.
			countImage.clearAnimation();
			sendImage.clearAnimation();
			countImage.startAnimation(arrowAnim);
			if (sendList.getVisibility() == View.VISIBLE) {
				sendImage.startAnimation(arrowBackAnim);
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.room_count_anim_back);
				sendList.setAnimation(anim);
				anim.startNow();
				sendList.setVisibility(View.GONE);
				sendArrow.setVisibility(View.GONE);
			}
			final Animation anim = AnimationUtils.loadAnimation(context, R.anim.room_count_anim);
			countGrid.setAnimation(anim);
			anim.startNow();
			countGrid.setVisibility(View.VISIBLE);
			countArrow.setVisibility(View.VISIBLE);
		} else {
			countImage.clearAnimation();
			sendImage.clearAnimation();
			countImage.startAnimation(arrowBackAnim);
			final Animation anim = AnimationUtils.loadAnimation(context, R.anim.room_count_anim_back);
			countGrid.setAnimation(anim);
			anim.startNow();
			countGrid.setVisibility(View.GONE);
			countArrow.setVisibility(View.GONE);
		}

	}

	public void toggleSendList() {
		// Mirror of toggleCountGrid: opening the send list closes the count grid first.
		if (sendList.getVisibility() == View.GONE) {
			countImage.clearAnimation();
			sendImage.clearAnimation();
			sendImage.startAnimation(arrowAnim);
			if (countGrid.getVisibility() == View.VISIBLE) {

				countImage.startAnimation(arrowBackAnim);
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.room_count_anim_back);
				countGrid.setAnimation(anim);
				anim.startNow();
				countGrid.setVisibility(View.GONE);
				countArrow.setVisibility(View.GONE);
			}
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.room_count_anim);
			sendList.setAnimation(anim);
			anim.startNow();
			sendList.setVisibility(View.VISIBLE);
			sendArrow.setVisibility(View.VISIBLE);
		} else {
			countImage.clearAnimation();
			sendImage.clearAnimation();
			sendImage.startAnimation(arrowBackAnim);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.room_count_anim_back);
			sendList.setAnimation(anim);
			anim.startNow();
			sendList.setVisibility(View.GONE);
			sendArrow.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes whichever drop-down is open and does nothing when both are hidden; unlike the toggles
	 * it never opens one.
	 */
	final void hidePanels() {
		if (countGrid.getVisibility() == View.VISIBLE) {
			countImage.clearAnimation();
			sendImage.clearAnimation();
			countImage.startAnimation(arrowBackAnim);
			final Animation anim = AnimationUtils.loadAnimation(context, R.anim.room_count_anim_back);
			countGrid.setAnimation(anim);
			anim.startNow();
			countGrid.setVisibility(View.GONE);
			countArrow.setVisibility(View.GONE);
		}
		if (sendList.getVisibility() == View.VISIBLE) {
			countImage.clearAnimation();
			sendImage.clearAnimation();
			sendImage.startAnimation(arrowBackAnim);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.room_count_anim_back);
			sendList.setAnimation(anim);
			anim.startNow();
			sendList.setVisibility(View.GONE);
			sendArrow.setVisibility(View.GONE);
		}

	}

	/**
	 * @param giftId
	 *            礼物ID
	 * @param countId
	 *            礼物数量
	 */
	public void playGiftAnimation(long giftId, int countId) {
		// Stays an empty table when no count item has the given countId.
		ScoreTable countTable = new ScoreTable();
		for (Map.Entry<String, List<RoomStatus>> item : giftsByType.entrySet()) {
			List<RoomStatus> list = item.getValue();
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getType() == giftId) {
					break;
				}
			}

		}
		// Finds the count item whose id matches countId, taking the first match.
		for (int i = 0; i < gifts.size(); i++) {
			if (gifts.get(i).getId() == countId) {
				countTable = gifts.get(i);
				break;
			}
		}

		// A full-size layer is added to the activity's animation_layout for each call, so several
		// animations can run at once.
		FrameLayout layout = (FrameLayout) activity.findViewById(R.id.animation_layout);
		FrameLayout giftLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		giftLayout.setLayoutParams(params);
		layout.addView(giftLayout);
		layout.setClickable(false);
		layout.setFocusable(false);
		layout.setEnabled(false);
		layout.setVisibility(View.VISIBLE);
		// Each entry is one point of the count's shape, read through the keys "X" and "Y"; one GIF
		// is placed per point.
		ArrayList<Map<String, Integer>> numItems = countTable.getEntries();

		if (numItems != null) {
			int bound = numItems.size();
			for (int i = 0; i < bound; i++) {
				Map<String, Integer> map = numItems.get(i);
				GifImageView image = new GifImageView(context);
				image.setClickable(false);
				image.setFocusable(false);
				image.setEnabled(false);

				try {
					// The GIF path repeats giftId as folder and file name, and is prefixed with
					// the EMO_API_URL base for the current uid.
					String url = "upload/img/gift/" + giftId + "/" + giftId + ".gif";
					url = ServerUrlUtils.getInstance().getUrl(ServerUrlUtils.UrlType.EMO_API_URL,
							RoomManager.getInstance().getCurrentUid()) + url;
					ImageLoader.getInstance().displayImage(url, image, imageOptions);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Each image starts at a random point on the screen.
				int x = (int) (Math.random() * (MainActivity.screenWidth));
				int y = (int) (Math.random() * (MainActivity.screenHeight));
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dipToPx(context, 12),
						DensityUtil.dipToPx(context, 12));
				lp.setMargins(x, y, 0, 0);
				image.setLayoutParams(lp);
				giftLayout.addView(image);
				// Target deltas: X is scaled by screenWidth/450, then screenWidth*130/450/2 is
				// added; Y is scaled by screenHeight/750, then 40 dp is added; the start point is
				// subtracted because TranslateAnimation moves relative to it. For example, width
				// 900, X 100 and start 500 give 200 + 130 - 500 = -170 px.
				TranslateAnimation animationMove = new TranslateAnimation(0, map.get("X") * MainActivity.screenWidth
						/ 450 + MainActivity.screenWidth * 130 / 450 / 2 - x, 0, map.get("Y")
						* MainActivity.screenHeight / 750 + DensityUtil.dipToPx(context, 40) - y);

				// The move lasts two seconds, and fillAfter holds each image at its target.
				animationMove.setDuration(2000);
				animationMove.setFillAfter(true);
				image.setAnimation(animationMove);
				image.startAnimation(animationMove);
				animationMove.startNow();

			}
		}
		// Posts ClearLayoutRunnable with the host layout three seconds later, one second after the
		// moves end.
		new Handler().postDelayed(new ClearLayoutRunnable(this, layout), 3000);

	}

	private void buildTabs(int count) {
		// Weight 1 shares the title bar width equally between the tabs.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MainActivity.screenWidth / count, -1);
		params.weight = 1f;

		for (int i = 0; i < count; i++) {
			TextView tv = new TextView(context);
			tv.setText(tabNames.get(i));
			tv.setTextSize(14f);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(params);
			tabViews.add(tv);
			titleLayout.addView(tv);
			// Refills the adapter's own list in place, so RoomGiftAdapter keeps the same list
			// instance.
			pageGifts.get(i).clear();
			pageGifts.get(i).addAll(tabGifts.get(i));
			RoomGiftAdapter rga = new RoomGiftAdapter(context, pageGifts.get(i), activity.publicId);
			pageAdapters.add(rga);
			((GridView) pageViews.get(i)).setAdapter(pageAdapters.get(i));
			// Every page starts with its first gift marked as selected.
			pageAdapters.get(i).setSelectedPosition(0);
			pageAdapters.get(i).notifyDataSetChanged();
			TabClickListener l = new TabClickListener(giftPager, i);
			tv.setOnClickListener(l);
		}
		// Highlights the first tab and sets selectedGift from the pager's current page.
		updateTabColors(0);
		updateSelectedGift(giftPager.getCurrentItem());
	}

	public void checkGiftUpdate(String serverVersion) {
		if (xmlVersion != null) {
			// 把点分的版本号按每段8位合成一个数值，与服务器版本比较
			String[] split = xmlVersion.split("\\.");
			long[] values = new long[split.length];
			long localValue = 0L;
			for (int i = 0; i < split.length; i++) {
				values[i] = Long.parseLong(split[i]);
				localValue += (values[i] << ((values.length - 1 - i) * 8));
			}
			// The server value must already be packed the same way. Long.valueOf throws
			// NumberFormatException when serverVersion is not a plain number.
			Long serverValue = Long.valueOf(serverVersion);
			// Downloads only when the server value is larger and no download is running.
			if (serverValue > localValue && canDownload) {
				canDownload = false;
				new Thread(downloadTask).start();
			}
		} else {
			// With no version loaded, a download starts only when no cached XML exists;
			// pendingReload makes loadGifts run after it succeeds.
			if (!new File(context.getCacheDir() + "/RoomGift/XML/giftMobile_" + activity.publicId + ".xml")
					.exists()) {
				pendingReload = true;
				if (canDownload) {
					canDownload = false;
					new Thread(downloadTask).start();
				}
			}
		}
	}

	@Override
	public void onMemberSelected(RoomMemberInfo selectedItem) {
		sendSpinner.setText(getDisplayName(selectedItem));
		boolean notFound = true;
		int loc = 0;
		// Moves the picked member to the front of recentUsers, matched by uin. For example, [A, B,
		// C] with B picked becomes [B, A, C]; a new member D gives [D, A, B, C].
		if (recentUsers.size() != 0) {
			for (loc = 0; loc < recentUsers.size(); loc++) {
				if (selectedItem.getUin().equals(recentUsers.get(loc).getUin())) {
					notFound = false;
					break;
				}
			}
			if (notFound)
				recentUsers.add(0, selectedItem);
			else {
				recentUsers.remove(loc);
				recentUsers.add(0, selectedItem);
			}
		} else {
			recentUsers.add(selectedItem);

		}

		List<RoomMemberInfo> copy = new ArrayList<RoomMemberInfo>();
		copy.addAll(recentUsers);
		for (int i = 0; i < roomUsers.size(); i++) {
			for (int j = 0; j < copy.size(); j++) {
				if (copy.get(j).getUin().equals(roomUsers.get(i).getUin())) {
					copy.remove(j);
				}
			}
		}
		sendUsers.clear();
		sendUsers.addAll(roomUsers);
		sendUsers.addAll(copy);
		// The merged list is rebuilt the same way as in refreshMicUsers.
		selectedReceiver = selectedItem;
		sendList.setAdapter(userAdapter);
		selectedPosition = sendUsers.indexOf(selectedReceiver);
		userAdapter.setSelectedIndex(selectedPosition);
		userAdapter.notifyDataSetChanged();
	}

	public void setBalance(String balanceStr) {
		balanceCount = balanceStr;
		// A blank string is stored and saved but does not change the text on screen; a non-numeric
		// string makes Long.valueOf throw NumberFormatException.
		if (StringUtils.isNotBlank(balanceCount)) {
			String showString = NumberUtil.formatAbbreviatedCount(context, Long.valueOf(balanceCount));

			if (balanceText != null) {
				balanceText.setText(showString);
			}
		}
		// Writes the balance into the current user's profile and saves it through
		// ChildAccountDaoHelper, so the new value outlives the room.
		Contact c = RoomManager.getInstance().getCurrentUser();
		if (c != null) {
			c.getProfile().setMoney(balanceStr);
			ChildAccountDaoHelper.getInstance().saveChildAccountModel(c);
		}
	}

	public String getBalance() {
		return balanceCount;
	}

	/**
	 * Blocking network and file work; Android does not allow this on the main thread. On success
	 * the body goes into f, which is then renamed to the cached XML path for this room.
	 */
	void downloadXml(String url, File f) {
		HttpClient client = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			String path = f.getAbsolutePath();
			if (!NetworkHelper.getInstance().isNetworkAvailable()) {
				String content = ResourcesUtil.getString2(context, R.string.network_unavailable);
				ToastUtils.showToast(context, content, ToastUtils.DURATION_SHORT);
			}
			client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse responseGet = client.execute(get);
			int status = responseGet.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				InputStream input = responseGet.getEntity().getContent();
				bis = new BufferedInputStream(input);
				FileOutputStream fos = new FileOutputStream(path);
				bos = new BufferedOutputStream(fos);
				byte[] b = new byte[1024];
				int count = 0;
				// Copies the response body in 1 KB chunks until read returns -1.
				while ((count = bis.read(b)) != -1) {
					bos.write(b, 0, count);
				}
				bos.flush();
				bos.close();
				fos.flush();
				fos.close();
				input.close();
				bis.close();
				// The renamed file is the path that checkGiftUpdate checks and that later loads
				// read.
				f.renameTo(new File(context.getCacheDir() + "/RoomGift/XML/giftMobile_"
						+ activity.publicId + ".xml"));
				// Allows the next download, and reloads gifts if the download was started because
				// no local XML existed.
				canDownload = true;
				if (pendingReload) {
					pendingReload = false;
					loadGifts();
				}
			} else {
				// Non-200 reply: the file is removed, downloads are allowed again, and message 0
				// tells the handler.
				f.delete();
				canDownload = true;
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			// Any exception follows the same path as a non-200 reply.
			canDownload = true;
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
			e.printStackTrace();
		} finally {
			// Runs on every path; closing already-closed buffered streams again has no effect.
			closeQuietly(bos);
			closeQuietly(bis);
			if (client != null) {
				// Shuts down the connection manager to release the client's connections.
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Ignores null and prints close errors instead of throwing, so the finally block always runs
	 * to the end.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GridView getCountGrid() {
		return countGrid;
	}

	public ListView getSendList() {
		return sendList;
	}

	final void showLoading() {
		// Hides the indicator and the pager and shows the blocking load layout with a spinning
		// progress bar.
		titleIndicator.setVisibility(View.GONE);
		giftPager.setVisibility(View.GONE);
		loadLayout.setVisibility(View.VISIBLE);
		RoundProgressBar bar = (RoundProgressBar) rootView.findViewById(R.id.loading_progress);
		loadingText.setText(ResourcesUtil.getString2(context, R.string.loading_gift));
		bar.setVisibility(View.VISIBLE);
		loadLayout.setClickable(true);
		loadLayout.setOnClickListener(null);
		// Cancels any running rotation first so repeated calls do not stack animations.
		AnimationHelper.getInstance().cancelAnimation(bar);
		AnimationHelper.getInstance().startRotateAnimation(bar, context);
	}

	String getDisplayName(RoomMemberInfo item) {
		// Uses the note, then the nickname, then the uin. A nickname of "" is returned as is,
		// since only null moves on to the uin.
		String dName = item.getNote();
		if (dName == null || dName.equals("")) {
			if (item.getUserNick() != null)
				dName = item.getUserNick();
			else
				dName = item.getUin();
		}
		return dName;
	}

	@Override
	public void onDestroy() {
		// Drops pending handler messages, such as a late download failure, before the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void updateTabColors(int page) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (i == page) {
				// The current tab is white and every other tab is grey.
				tabViews.get(i).setTextColor(Color.parseColor("#ffffff"));
			} else {
				tabViews.get(i).setTextColor(Color.parseColor("#8f8f8f"));
			}
		}
	}

	private void updateSelectedGift(int page) {
		// selectedGift is null when the page has no gifts; otherwise it is the item at that page's
		// stored position. page must be below the number of built pages.
		selectedGift = null;
		if (pageAdapters.get(page).getCount() > 0) {
			selectedGift = (RoomStatus) pageAdapters.get(page).getItem(pageSelected.get(page));
		}
	}

	/**
	 * Any swipe it receives switches the activity to page 0.
	 */
	private class ResetClickListener implements MyFrameLayout.SwipeListener, MyLinearLayout.SwipeListener,
			MyViewPager.SwipeListener {

		@Override
		public void onSwipe() {
			((RoomActivity) getActivity()).switchPage(0);
		}
		
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController controller) {
		
	}
}
