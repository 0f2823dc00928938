/*
 * One screen serves two settings, chosen by the "requestCode" extra. With "charm" it lists point
 * values that are stored as the profile's friend gift id; with any other value it lists three
 * friend-verification styles stored as the profile's auth code. initViews loads the host contact
 * and the three style labels, and setUpToolbarTitles builds the list through initListView, so
 * initViews must run first. The adapter checks the row whose text equals currentSetting. A tap
 * writes the chosen value into the profile, uploads it as one typed property, saves it locally,
 * returns RESULT_OK and finishes.
 */
package com.weldabex.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.mysetting.UserInfoUploader;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TLCharmMessageSetActivity extends ParentActivity {

	private static final String TAG = "CharmMessageSetActivity";
	/**
	 * The requestCode value that selects point mode; every other value selects verification-style
	 * mode.
	 */
	private static String CHARM_TYPE = "charm";
	/**
	 * The auth code written on a style tap: 0 means no check, 1 means check, 2 means not allowed.
	 * It keeps its last value if the tapped text matches none of the three labels.
	 */
	private int selectedStyle = 1; // 第几个选择了
	private List<String> items = null;
	private Context context = null;
	private String requestCode = null;
	private CharmItemAdapter adapter = null;
	private String currentSetting = null;
	/**
	 * Holds a ListView position, where the header is position 0, so data row i is position i+1; -1
	 * means nothing has been tapped yet.
	 */
	private int selectedPosition = -1; // 选中列表位置
	private Contact userInfo = null;
	private UserProfile userSettings = null;
	private String needCheckText = null;
	private String noNeedCheckText = null;
	private String noWayText = null;

	@Override
	protected void initViews() {
		context = this;
		// Both extras are read without checks; requestCode must be present because later equals
		// calls dereference it.
		requestCode = (String) getIntent().getExtras().get("requestCode");
		currentSetting = (String) getIntent().getExtras().get("haveChooseSet");
		userInfo = HostUserQueue.getInstance().getHostContact();
		// Without a host contact the screen finishes at once, and userSettings stays null.
		if (null == userInfo) {
			ViewManager.getInstance().finishActivity(this);
			return;
		}
		userSettings = userInfo.getProfile();
		needCheckText = ResourcesUtil.getString2(context,
				R.string.need_check_to_be_my_friend);
		noNeedCheckText = ResourcesUtil.getString2(context,
				R.string.no_need_check_to_be_my_friend);
		noWayText = ResourcesUtil.getString2(context,
				R.string.no_way_to_be_my_friend);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.charm_message_setting);
	}

	/**
	 * 初始化选项列表及其表头
	 */
	private void initListView() {
		ListView listview = (ListView) findViewById(R.id.setting_list);

		View view = LayoutInflater.from(context).inflate(
				R.layout.prodession_list_header_view, null);
		TextView header = null;
		header = (TextView) view.findViewById(R.id.industry);
		header.setTextColor(ResourcesUtil.getColor2(context,
				R.color.edit_userinfo_album_bg));
		header.setPadding(15, 20, 0, 20);

		items = new ArrayList<String>();

		if (requestCode.equals(CHARM_TYPE)) {
			// No value (0) is 10 points, as the settings screen shows it.
			currentSetting = (userSettings.getFriendGiftId() == 0 ? 10 : userSettings.getFriendGiftId())
					+ ResourcesUtil.getString2(context, R.string.point);
			// Example: friendGiftId 25 gives currentSetting "25" plus the point string, which
			// equals the fourth option, so that row is checked.
			header.setText(ResourcesUtil.getString2(context,
					R.string.stranger_send_gift_point_to_be_my_friend));
			header.setTextSize(12);
			String point = ResourcesUtil.getString2(context, R.string.point);
			// Each option is a number followed by the point string. The click handler drops only
			// the last character to get the number back, so this relies on the point string being
			// one character long.
			String[] options = new String[] { "10" + point,
					"15" + point, "20" + point, "25" + point, "50" + point,
					"100" + point, "200" + point, "500" + point,
					"1000" + point };
			items.addAll(Arrays.asList(options));

		} else {
			header.setText(ResourcesUtil.getString2(context,
					R.string.choose_style_for_me));
			header.setTextSize(14);
			String[] options = new String[] { noNeedCheckText,
					needCheckText, noWayText };
			items.addAll(Arrays.asList(options));
			// Maps auth codes 0, 1 and 2 to their labels. Any other code leaves currentSetting as
			// the "haveChooseSet" extra.
			switch (userSettings.getAuth()) {
			case 0: // 无需验证
				currentSetting = noNeedCheckText;
				break;
			case 1: // 需要验证
				currentSetting = needCheckText;
				break;
			case 2: // 不允许添加
				currentSetting = noWayText;
				break;
			default:
				break;
			}
		}

		// The header is added before setAdapter and passed as not selectable; it shifts every data
		// position by one.
		listview.addHeaderView(view, null, false);
		adapter = new CharmItemAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemClickHandler());
	}

	@Override
	protected void onPauseBroadcast(Context context, Intent intent) {
	}

	@Override
	protected IntentFilter getPauseFilter() {
		return null;
	}

	@Override
	public void setUpToolbarTitles(ToolbarTitleController toolbar) {
		toolbar.setLeftText(0, R.drawable.btn_back_selector, 0);
		if (requestCode.equals(CHARM_TYPE)) {
			toolbar.setTitle(R.string.set_less_charm_value, 0, 0);
		} else {
			toolbar.setTitle(R.string.set_check_style, 0, 0);
		}
		// The list is built here, at toolbar setup, once initViews has loaded requestCode and
		// userSettings.
		initListView();
	}

	@Override
	public boolean onToolbarItemSelected(int resId) {
		switch (resId) {

		case R.id.tv_left:
			onBackPressed();
			break;
		default:
			break;
		}

		return super.onToolbarItemSelected(resId);
	}

	@Override
	public void onBackPressed() {

		ViewManager.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class CharmItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.charm_message_item, null);
				TextView text = (TextView) convertView
						.findViewById(R.id.set_text);
				ImageView choose = (ImageView) convertView
						.findViewById(R.id.choose_img);
				holder = new ViewHolder();
				holder.textView = text;
				holder.checkIcon = choose;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String item = items.get(position);
			holder.textView.setText(item);
			// This first sets the check from the tapped position (position + 1 because of the
			// header). The currentSetting comparison below then overrides it whenever
			// currentSetting is non-null.
			switch (selectedPosition) {
			case -1:
				break;
			default:
				holder.checkIcon.setVisibility((selectedPosition == position + 1) ? View.VISIBLE
						: View.GONE);
				break;
			}
			if (currentSetting != null) {
				holder.checkIcon
						.setVisibility(!currentSetting.equals(item) ? View.GONE
								: View.VISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			TextView textView = null;
			ImageView checkIcon = null;
		}
	}

	private class ItemClickHandler implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Refreshes the list only when the tap moves the selection.
			if (selectedPosition != position) {
				selectedPosition = position;
				adapter.notifyDataSetChanged();
			}
			// 列表带有表头，数据下标需减一
			int checkedIndex = position - 1;
			if (checkedIndex >= 0) {
				String haveChecked = (String) adapter.getItem(checkedIndex);
				if (haveChecked != null) {
					Contact currentContact = HostUserQueue.getInstance()
							.getHostContact();
					// If there is no host contact, the edits go to a new Contact that is not kept
					// anywhere.
					if (currentContact == null) {
						currentContact = new Contact();
					}
					// Each upload carries exactly one property type and its value.
					int[] proTypes = new int[1];
					Object[] proValues = new Object[1];
					if (requestCode.equals(CHARM_TYPE)) {
						// Example: "25" followed by a one-character point string becomes "25". The
						// profile gets the parsed int, and the upload gets the string under type
						// 21.
						String charmValue = haveChecked.substring(0,
								haveChecked.length() - 1);
						userSettings.setFriendGiftId(Integer.parseInt(charmValue));
						currentContact.getProfile().setFriendGiftId(Integer.parseInt(charmValue));
						proTypes[0] = 21;
						proValues[0] = charmValue;
					} else {
						// Maps the label back to its auth code by text, not by list position.
						if (haveChecked.equals(needCheckText)) {
							selectedStyle = 1;
						} else if (haveChecked.equals(noNeedCheckText)) {
							selectedStyle = 0;
						} else if (haveChecked.equals(noWayText)) {
							selectedStyle = 2;
						}
						userSettings.setAuth(selectedStyle);
						currentContact.getProfile().setAuth(selectedStyle);
						proTypes[0] = 5;
						proValues[0] = selectedStyle;
					}
					userInfo.setProfile(userSettings);
					// Both contact objects get the same note: the adjusted current time in
					// seconds.
					long unixEpochTime = DateUtil
							.getNowMillisAdjusted(true) / 1000;
					userInfo.setNote(String.valueOf(unixEpochTime));
					currentContact.setNote(String.valueOf(unixEpochTime));
					// The server upload comes first, then the host user record and the contact
					// record are saved locally.
					UserInfoUploader userInfoUploader = new UserInfoUploader();
					userInfoUploader.saveUserInfo(userInfo.getUin(),
							proTypes, proValues);
					HostUserService.getInstance().saveHostUserInfo(userInfo,
							false, false);
					ContactService.getInstance().saveContact(userInfo);
					// The result carries no extras; the caller rereads its own profile on
					// RESULT_OK.
					Intent intent = new Intent(context, TLSettingActivity.class);
					setResult(RESULT_OK, intent);
					ViewManager.getInstance().finishActivity(
							TLCharmMessageSetActivity.this);
				}
			}

		}
	}
}
