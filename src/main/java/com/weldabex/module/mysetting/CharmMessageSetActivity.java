/*
 * Lets the user choose one value for a contact setting from a fixed list and sends that choice to
 * the server. When requestCode equals CHARM_TYPE, the list holds nine point thresholds; otherwise
 * it holds the three friend-check styles. A tap writes the value into charmSetting and into the
 * profile of the account's current contact. It stamps an update time, sends the edited and the
 * original contact through FriendSettingSender, then returns the chosen text and contact with
 * RESULT_OK and finishes. The adapter draws the check mark from selectedIndex and chosenSetting.
 */
package com.weldabex.module.mysetting;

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

import com.weldabex.database.dao.ContactDao2;
import com.weldabex.manager.AccountManager;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.ContactModel;
import com.weldabex.module.model.UserProfile;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.TimeUtils;
import com.weldabex.widget.NavigationBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CharmMessageSetActivity extends ParentActivity {
	/** 标题栏 */
	NavigationBarLayout navBar = null;
	/** 返回路由 */
	private Intent resultIntent = null;
	/** 控件显示数据 */
	private List<String> options = null;
	/** 环境 */
	private Context context = null;
	/** 请求类型 */
	private String requestCode = null;
	/** 适配器 */
	private CharmOptionAdapter adapter = null;
	/**
	 * Text of the option chosen earlier, passed in as "haveChooseSet". When it is non-null, the
	 * adapter ticks the row with exactly that text.
	 */
	private String chosenSetting = null;
	/**
	 * Written by getView for each row it draws; it only carries that row's text.
	 */
	private String currentItem = null;
	/** 当前选中 */
	private int selectedIndex = -1;
	/** 选中的内容 */
	private String selectedText = null;
	/** 选中内容的值 */
	private String selectedValue = null;
	/** 选中内容的长度 */
	private int selectedLength = 0;
	/** 标志魅力值设置 */
	public static String CHARM_TYPE = "charm";
	/** 当前联系人 */
	private ContactModel contact = null;
	/** 原始联系人 */
	private ContactModel originalContact = null;
	/** 联系人配置 */
	private UserProfile charmSetting = null;
	/** 添加好友方式 */
	private int friendStyle = 1;
	/** 内容：需要验证才能成为好友 */
	private String needCheckText = null;
	/** 内容：不需要验证就可以成为好友 */
	private String noNeedCheckText = null;
	/** 内容：没有办法添加为好友 */
	private String noWayText = null;
	/** 标题栏点击事件 */
	private View.OnClickListener navClickListener = new NavClickListener(this);

	@Override
	protected void initData() {
		context = this;
		// Decides which option list initListView builds. It is compared against CHARM_TYPE, so it
		// must not be null.
		requestCode = (String) getIntent().getExtras().get("requestCode");
		chosenSetting = (String) getIntent().getExtras().get("haveChooseSet");
		charmSetting = new UserProfile();
		// Snapshot from the caller, sent next to the edited contact. If the current contact has no
		// profile, it is replaced by a reload from ContactDao2.
		originalContact = (ContactModel) getIntent().getExtras().get("contactModel");
		contact = AccountManager.getInstance().getCurrentContact();
		charmSetting = contact.getUserProfile();
		// No cached profile: the contact is loaded again from ContactDao2, and both fields take
		// the reloaded data so charmSetting is never left as the empty placeholder.
		if (charmSetting == null) {
			originalContact = ContactDao2.getInstance().getContact(contact.getId(), true, false);
			contact = ContactDao2.getInstance().getContact(contact.getId(), true, false);
			charmSetting = contact.getUserProfile();
		}
		noNeedCheckText = ResourcesUtil.getString(context, R.string.no_need_check_to_be_my_friend);
		needCheckText = ResourcesUtil.getString(context, R.string.need_check_to_be_my_friend);
		noWayText = ResourcesUtil.getString(context, R.string.no_way_to_be_my_friend);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.charm_message_setting);
		initNavBar();
		initListView();

	}

	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftButtonVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightButtonVisibility(4);
		navBar.setLeftButtonBackground(R.drawable.btn_back_selector);
		navBar.setButtonClickListener(navClickListener);
	}

	/**
	 * 初始化列表控件
	 */
	public void initListView() {
		ListView listView = (ListView) findViewById(R.id.setting_list);
		View header = LayoutInflater.from(context).inflate(R.layout.prodession_list_header_view, null);
		TextView headerTextView = (TextView) header.findViewById(R.id.industry);
		headerTextView.setTextColor(ResourcesUtil.getColor(context, R.color.edit_userinfo_album_bg));
		headerTextView.setPadding(15, 20, 0, 20);
		options = new ArrayList<String>();
		// Also sets the title and header text, so one layout serves both setting types.
		if (requestCode.equals(CHARM_TYPE)) {
			navBar.setTitle(ResourcesUtil.getString(context, R.string.set_less_charm_value));
			headerTextView.setText(ResourcesUtil.getString(context, R.string.stranger_send_gift_point_to_be_my_friend));
			headerTextView.setTextSize(12);
			String charms = ResourcesUtil.getString(context, R.string.point);
			// The value of each option is the numeric prefix. The click handler later strips the
			// point suffix back off.
			String[] choose = new String[] { "10" + charms, "15" + charms, "20" + charms, "25" + charms, "50" + charms, "100" + charms,
					"200" + charms, "500" + charms, "1000" + charms };
			for (String option : choose) {
				options.add(option);
			}
		} else {
			navBar.setTitle(ResourcesUtil.getString(context, R.string.set_check_style));
			headerTextView.setText(ResourcesUtil.getString(context, R.string.choose_style_for_me));
			headerTextView.setTextSize(14);
			String need = ResourcesUtil.getString(context, R.string.need_check_to_be_my_friend);
			String[] choose = new String[] { ResourcesUtil.getString(context, R.string.no_need_check_to_be_my_friend), need, ResourcesUtil.getString(context, R.string.no_way_to_be_my_friend) };
			for (String option : choose) {
				options.add(option);
			}
		}
		// The header is added as not selectable, but it still takes list position 0, so every
		// option sits one position below its index in options.
		listView.addHeaderView(header, null, false);
		adapter = new CharmOptionAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OptionClickListener());
	}

	@Override
	protected void onReceive(Context arg0, Intent arg1) {

	}

	@Override
	protected IntentFilter createIntentFilter() {
		return null;
	}

	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().finishActivity(this);
		super.onBackPressed();
	}

	/**
	 * 列表选项点击监听
	 * 
	 * 
	 */
	private class OptionClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Stores the raw list position, header included. The adapter therefore compares it
			// with position + 1.
			if (selectedIndex != position) {
				selectedIndex = position;
				adapter.notifyDataSetChanged();
			}

			// Converts the list position to an options index. For example, tapping the second
			// option gives list position 2 and index 1, and the header, at position 0, is dropped
			// by the check below.
			position--;
			if (position >= 0) {
				selectedText = (String) adapter.getItem(position);
				if (selectedText != null) {
					ContactModel currentContact = AccountManager.getInstance().getCurrentContact();
					if (currentContact == null) {
						currentContact = new ContactModel();
					}
					if (currentContact.getUserProfile() == null) {
						currentContact.setUserProfile(charmSetting);
					}
					if (requestCode.equals(CHARM_TYPE)) {
						selectedLength = selectedText.length();
						// Removes only the last character. The stored value is a bare number only
						// when the point suffix is one character long.
						selectedValue = selectedText.substring(0, selectedLength - 1);
						charmSetting.setCharmValue(selectedValue);
						currentContact.getUserProfile().setCharmValue(selectedValue);
					} else {

						// The mapping is need check → 1, no check → 0, no way → 2. Text that
						// matches none of them keeps the previous friendStyle, which starts at 1.
						if (selectedText.equals(needCheckText)) {
							friendStyle = 1;
						} else if (selectedText.equals(noNeedCheckText)) {
							friendStyle = 0;
						} else if (selectedText.equals(noWayText)) {
							friendStyle = 2;
						}
						charmSetting.setFriendCheckType(friendStyle);
						currentContact.getUserProfile().setFriendCheckType(friendStyle);
					}
					// The edited profile goes into contact, the object sent and returned.
					// currentContact already shares or mirrors the same change.
					contact.setUserProfile(charmSetting);
					// The update time is stored as whole seconds, in text form.
					long now = TimeUtils.getCurrentTime(true) / 1000;
					contact.setUpdateTime(String.valueOf(now));
					currentContact.setUpdateTime(String.valueOf(now));
					// 发送请求
					FriendSettingSender ss = new FriendSettingSender(context);
					// A JSONException is only logged. The activity still returns RESULT_OK and
					// finishes as though the setting had been sent.
					try {
						ss.sendSetting(contact, originalContact);
					} catch (JSONException e) {
						e.printStackTrace();
						AppLog.log("ParentActivity", "发送失败");
					}
					// The caller reads the chosen text under "setText" and the edited contact
					// under "contactModel".
					resultIntent = new Intent(context, SettingActivity.class);
					resultIntent.putExtra("setText", selectedText);
					resultIntent.putExtra("contactModel", contact);
					setResult(RESULT_OK, resultIntent);
					ActivityStack.getInstance().finishActivity(CharmMessageSetActivity.this);
				}
			}
		}
	}

	/**
	 * 列表选项适配器
	 * 
	 * 
	 */
	private class CharmOptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter can be attached before options is
			// filled.
			return options == null ? 0 : options.size();
		}

		@Override
		public Object getItem(int position) {
			return options == null ? null : options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.charm_message_item, null);
				TextView textView = (TextView) convertView.findViewById(R.id.set_text);
				ImageView chooseView = (ImageView) convertView.findViewById(R.id.choose_img);
				holder = new ViewHolder();
				holder.textView = textView;
				holder.chooseIcon = chooseView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			currentItem = options.get(position);
			holder.textView.setText(currentItem);

			// While selectedIndex is -1, the icon keeps whatever visibility the recycled view
			// already had.
			switch (selectedIndex) {
			case -1:
				break;

			default:
				holder.chooseIcon.setVisibility(selectedIndex == position + 1 ? View.VISIBLE : View.GONE);
				break;
			}

			// Applied after the selectedIndex check, so a passed-in choice decides the tick even
			// after the user taps another row.
			if (chosenSetting != null) {
				holder.chooseIcon.setVisibility(chosenSetting.equals(currentItem) ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			TextView textView = null;
			ImageView chooseIcon = null;
		}
	}

}
