/*
 * Two-level picker that first lists provinces and then the cities of one province. The navigation
 * bar title serves as the level state: choose_province text means the province list, and
 * choose_city text means the city list. The back key, onBackPressed and the bar's left button all
 * check that title. From the city level they show the province list again; from the province level
 * they finish. Loading goes through CityDataManager with a CityLoadCallback, and taps go to a
 * CityItemClickListener. Both receive this activity, and the package-private fields are the state
 * they share with it.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.bean.City;
import com.weldabex.bean.Province;
import com.weldabex.manager.AccountManager;
import com.weldabex.manager.CityDataManager;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.ContactModel;
import com.weldabex.module.model.UserProfile;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.NavigationBarLayout;

import java.util.List;

/**
 * 选择城市
 * 
 * 
 */
public class ChooseCityActivity extends ParentActivity {
	private static final String TAG = "ChooseCityActivity";
	/** 导航条 */
	NavigationBarLayout navBar = null;
	Context context = null;
	/** 城市显示列表控件 */
	ListView cityList = null;
	/** 原联系人 */
	ContactModel contact = null;
	/** 当前联系人 */
	ContactModel currentContact = null;
	/** 列表适配器 */
	CityListAdapter adapter = null;
	private String title = null;
	/** 城市列表 */
	List<City> cities = null;
	Intent intent = null;
	UserProfile profile = null;
	FriendSettingSender sender = null;
	/** 省份列表 */
	List<Province> provinces = null;
	/** 选中城市 */
	City selectedCity = null;
	int regionId = 11;

	@Override
	protected void initData() {
		context = this;
		intent = getIntent();
		// These placeholder objects are replaced at once by the intent extra and the account's
		// current contact.
		contact = new ContactModel();
		currentContact = new ContactModel();
		contact = (ContactModel) intent.getExtras().get("contactModel");
		// Must be non-null, because initCityList reads its profile.
		currentContact = AccountManager.getInstance().getCurrentContact();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.choose_city_activity);
		initNavBar();
		// Resets the title to the province level after initNavBar, so the list starts at the
		// province level.
		title = ResourcesUtil.getString(context, R.string.choose_province);
		initCityList();
	}

	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftButtonVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightButtonVisibility(4);
		title = ResourcesUtil.getString(context, R.string.choose_province);
		navBar.setTitleMode(1);
		navBar.setTitle(title);
		navBar.setLeftButtonBackground(R.drawable.btn_back_selector);
		navBar.setButtonClickListener(new BackClickListener());
	}

	@Override
	protected void onReceive(Context arg0, Intent arg1) {

	}

	@Override
	protected IntentFilter createIntentFilter() {
		return null;
	}

	public void initCityList() {
		profile = new UserProfile();
		// The UserProfile created just before is discarded. profile is the current contact's own
		// profile object.
		profile = currentContact.getUserProfile();
		cityList = (ListView) findViewById(R.id.city_list);
		cityList.setOnItemClickListener(new CityItemClickListener(this));
		// The list gets its adapter only through this callback. Until then, cityList has no
		// adapter.
		CityDataManager.getInstance().loadCities(context, new CityLoadCallback(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The title text is the only record of which level is shown, so these strings must
			// stay in step with the titles set elsewhere.
			String currentTitle = navBar.getTitle().toString();
			String province = ResourcesUtil.getString(context, R.string.choose_city);
			if (province.equals(currentTitle)) {
				navBar.setTitle(ResourcesUtil.getString(context, R.string.choose_province));
				adapter = new CityListAdapter(provinces, null);
				cityList.setAdapter(adapter);
			} else {
				ActivityStack.getInstance().finishActivity(this);
			}
			// Returning true consumes the back key here. The province-level rebuild then happens
			// without the default back handling.
			return true;
		}
		// Only the back key is consumed here; other keys go to the base handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Same level check as onKeyDown. Afterwards super.onBackPressed runs whichever branch was
		// taken.
		String currentTitle = navBar.getTitle().toString();
		String province = ResourcesUtil.getString(context, R.string.choose_city);
		if (province.equals(currentTitle)) {
			navBar.setTitle(ResourcesUtil.getString(context, R.string.choose_province));
			adapter = new CityListAdapter(provinces, null);
			cityList.setAdapter(adapter);
		} else {
			ActivityStack.getInstance().finishActivity(this);
		}
		super.onBackPressed();
	}

	/**
	 * 导航条点击监听
	 * 
	 * 
	 */
	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the left button is handled. Other navigation bar clicks do nothing.
			if (v.getId() == navBar.getLeftButtonId()) {
				String currentTitle = navBar.getTitle().toString();
				String province = ResourcesUtil.getString(context, R.string.choose_city);
				if (province.equals(currentTitle)) {
					navBar.setTitle(ResourcesUtil.getString(context, R.string.choose_province));
					adapter = new CityListAdapter(provinces, null);
					cityList.setAdapter(adapter);
				} else {
					ActivityStack.getInstance().finishActivity(ChooseCityActivity.this);
				}
			}
		}
	}

	/**
	 * 城市列表适配器
	 * 
	 * 
	 */
	class CityListAdapter extends BaseAdapter {
		private List<Province> provinceList = null;
		private List<City> cityList = null;

		/**
		 * Either list may be null. The null pattern, together with the title, decides what the
		 * adapter shows.
		 */
		CityListAdapter(List<Province> province, List<City> citys) {
			provinceList = province;
			cityList = citys;
		}

		@Override
		public int getCount() {
			// When both lists are set, the province list wins, so its size decides the row count.
			if (provinceList == null && cityList == null) {
				return 0;
			} else if (provinceList != null && cityList == null) {
				return provinceList.size();
			} else if (cityList != null && provinceList == null) {
				return cityList.size();
			} else {
				return provinceList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// With no data it returns the Integer 0 and not null, so callers must check the type
			// before casting.
			if (provinceList == null && cityList == null) {
				return 0;
			} else if (provinceList != null && cityList == null) {
				return provinceList.get(position);
			} else if (cityList != null && provinceList == null) {
				return cityList.get(position);
			} else {
				return provinceList.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.choose_city_item, null);
				TextView placeNameView = (TextView) convertView.findViewById(R.id.place_name);
				ImageView toBelowView = (ImageView) convertView.findViewById(R.id.to_below);
				holder.nameView = placeNameView;
				holder.arrowView = toBelowView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row content follows the current title rather than which list is set. The title
			// is read again for every row.
			String currentTitle = navBar.getTitle().toString();
			String province = ResourcesUtil.getString(context, R.string.choose_province);
			String city = ResourcesUtil.getString(context, R.string.choose_city);
			if (province.equals(currentTitle)) {
				holder.nameView.setText(provinceList.get(position).name);
				// The arrow appears only when a province has more than one city. A single-city
				// province shows none.
				holder.arrowView.setVisibility(provinceList.get(position).cities.size() > 1 ? View.VISIBLE : View.GONE);
			} else if (city.equals(currentTitle) && cityList != null) {
				holder.nameView.setText(cityList.get(position).name);
				holder.arrowView.setVisibility(View.GONE);
			} else if (city.equals(currentTitle) && cityList == null) {
				holder.nameView.setText(provinceList.get(position).name);
				holder.arrowView.setVisibility(provinceList.get(position).cities.size() > 1 ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView nameView = null;
			ImageView arrowView = null;
		}

	}

}
