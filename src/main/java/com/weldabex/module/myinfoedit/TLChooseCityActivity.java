/*
 * Lets the host user choose a province and then a city from a single ListView. The toolbar title
 * doubles as the level marker: CityListAdapter's getView and both back handlers compare it with
 * the choose_province and choose_city strings to decide which rows show and what back does. City
 * data is loaded through XmlManager with a CityLoadCallback, and row clicks go to a
 * CityPickerItemListener; both are built with this activity and can reach its package-visible
 * fields. Going back from the city level rebuilds the adapter from the province list alone.
 */
package com.weldabex.module.myinfoedit;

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

import com.weldabex.data.ItemDetail;
import com.weldabex.data.ItemGroup;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.XmlManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.mysetting.UserInfoUploader;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ToolbarTitleController;

import java.util.List;

/**
 * 选择城市界面
 */
public class TLChooseCityActivity extends ParentActivity {

    private static final String TAG = "ChooseCityActivity";
    private final int maxLevel = 11;
    Context context = null;
    ListView cityList = null;
    Contact hostContact = null;
    /**
     * The back handlers replace this with a new instance on each level change rather than updating
     * the existing one.
     */
    CityListAdapter adapter = null;
    List<ItemDetail> cities = null;
    UserProfile profile = null;
    UserInfoUploader uploader = null;
    /**
     * Province groups that the back handlers reuse to rebuild the province level.
     */
    List<ItemGroup> provinces = null;
    ItemDetail selectedCity = null;

    @Override
    protected void initViews() {
        context = this;
        // initCityList dereferences this contact to get the profile, so the host contact must
        // exist by the time the list is set up.
        hostContact = HostUserQueue.getInstance().getHostContact();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.choose_city_activity);
        initCityList();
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
        toolbar.resetTitleBar();
        toolbar.setToolbarVisibility(View.VISIBLE);
        toolbar.setLeftText(0, R.drawable.btn_back_selector, 0);
        // The title starts at choose_province, which getView and the back handlers read as the
        // province level.
        toolbar.setTitle(ResourcesUtil.getString2(context, R.string.choose_province), 0, 0);
    }

    @Override
    public boolean onToolbarItemSelected(int id) {
        switch (id) {
            case R.id.tv_left:
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onToolbarItemSelected(id);
    }

    /**
     * Sets up the list. The arrays give the item listener mutable slots that
     * outlive this call.
     */
    private void initCityList() {
        profile = hostContact.getProfile();
        cityList = (ListView) findViewById(R.id.city_list);

        final int[] provinceClick = new int[2];
        final String[] lastProvincePickedName = new String[2];

        cityList.setOnItemClickListener(new CityPickerItemListener(this, provinceClick, lastProvincePickedName));

        // Loading is handed to XmlManager, and the callback it receives is built with this
        // activity.
        XmlManager.getInstance().loadCities(context, new CityLoadCallback(this));
    }

    /**
     * The toolbar title serves as the level state. On the city level, back returns to provinces;
     * otherwise the screen finishes. Returns true for the back key; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String titleStr = ((TextView) getToolbarManager().findLeftView(R.id.tv_title)).getText().toString();
            if (ResourcesUtil.getString2(context, R.string.choose_city).equals(titleStr)) {
                ((TextView) getToolbarManager().findLeftView(R.id.tv_title)).
                        setText(ResourcesUtil.getString2(context, R.string.choose_province));
                // A null city list makes getCount and getItem read only the provinces.
                adapter = new CityListAdapter(provinces, null);
                cityList.setAdapter(adapter);
            } else {
                ViewManager.getInstance().finishActivity(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // The same two-level handling as the back key, reached from the toolbar's left button
        // through onToolbarItemSelected.
        String titleStr = ((TextView) getToolbarManager().findLeftView(R.id.tv_title)).getText().toString();
        if (ResourcesUtil.getString2(context, R.string.choose_city).equals(titleStr)) {
            ((TextView) getToolbarManager().findLeftView(R.id.tv_title)).
                    setText(ResourcesUtil.getString2(context, R.string.choose_province));
            adapter = new CityListAdapter(provinces, null);
            cityList.setAdapter(adapter);
        } else {
            ViewManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Serves either level from one class. Which list getCount and getItem read depends on which
     * one is non-null, with provinces winning when both are set, while getView chooses by the
     * toolbar title.
     */
    class CityListAdapter extends BaseAdapter {

        private List<ItemGroup> provinces = null;
        private List<ItemDetail> cities = null;

        CityListAdapter(List<ItemGroup> provinces, List<ItemDetail> cities) {
            this.provinces = provinces;
            this.cities = cities;
        }

        @Override
        public int getCount() {
            // For example, 34 provinces with null cities gives 34 rows, 34 provinces with 20
            // cities still gives 34, and both lists null gives 0.
            if (provinces == null && cities == null) {
                return 0;
            } else if (provinces != null && cities == null) {
                return provinces.size();
            } else if (provinces == null && cities != null) {
                return cities.size();
            } else {
                return provinces.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (provinces == null && cities == null) {
                // The boxed 0 is returned only when both lists are null, a case where getCount
                // already reports no rows.
                return 0;
            } else if (provinces != null && cities == null) {
                return provinces.get(position);
            } else if (provinces == null && cities != null) {
                return cities.get(position);
            } else {
                return provinces.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflates without a parent, then caches the two child views in a ViewHolder
                // through setTag so recycled rows skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.choose_city_item, null);
                TextView nameText = (TextView) convertView.findViewById(R.id.place_name);
                ImageView toImg = (ImageView) convertView.findViewById(R.id.to_below);
                holder.nameText = nameText;
                holder.arrowIcon = toImg;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The title is read for every row, and it, not the adapter's lists, chooses the branch
            // below.
            String titleStr = ((TextView) getToolbarManager().findLeftView(R.id.tv_title)).getText().toString();
            if (ResourcesUtil.getString2(context, R.string.choose_province).equals(titleStr)) {
                holder.nameText.setText(provinces.get(position).title);
                // The arrow shows only for a province with more than one item; a province with a
                // single item shows none.
                holder.arrowIcon.setVisibility((provinces.get(position).items.size() > 1) ? View.VISIBLE : View.GONE);
            } else if (ResourcesUtil.getString2(context, R.string.choose_city).equals(titleStr)
                    && cities != null) {
                holder.nameText.setText(cities.get(position).name);
                holder.arrowIcon.setVisibility(View.GONE);
            } else if (ResourcesUtil.getString2(context, R.string.choose_city).equals(titleStr)
                    && cities == null) {
                // On the city level with no city list, rows fall back to province titles; if the
                // title matches neither string, a recycled row keeps its old text.
                holder.nameText.setText(provinces.get(position).title);
                holder.arrowIcon.setVisibility((provinces.get(position).items.size() > 1) ? View.VISIBLE : View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView nameText = null;
            ImageView arrowIcon = null;
        }
    }

}
