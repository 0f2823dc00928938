/*
 * Binds a list of NearInfo entries to ranked rich_list_item rows numbered from 1. getView reuses
 * recycled rows through a ViewHolder and gives the top three ranks a special colour and a crown.
 * It loads each avatar with Universal Image Loader using shared display options and a
 * RichListImageListener, then fills in the name, levels, distance and elapsed time.
 */
package com.weldabex.module.richlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.user.NearInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.TimeUtils;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.SexAndAgeLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RichListAdapter extends BaseAdapter {

	private List<NearInfo> items = new ArrayList<NearInfo>();
	private Context context = null;
	/**
	 * Display options shared by every row: the default portrait appears while loading, for an
	 * empty uri and on failure; images are cached in memory and on disk and decoded as RGB_565.
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_lele_portrait)
			.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED).showImageForEmptyUri(R.drawable.default_lele_portrait).showImageOnFail(R.drawable.default_lele_portrait).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();
	private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener = new RichListImageListener(this);

	public RichListAdapter(Context context, List<NearInfo> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing.
		return this.items == null ? 0 : this.items.size();
	}

	public Object getItem(int position) {
		// With a null list this returns the Integer 0 instead of a NearInfo.
		return this.items == null ? 0 : this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// pos is the 1-based rank shown to the user, so position 0 displays "1".
		int pos = position + 1;
		ViewHolder holder = null;
		// New rows inflate the layout and cache their child views in a ViewHolder tag; recycled
		// rows reuse that holder. Every field below is therefore set on each call so no state from
		// the previous row remains.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.rich_list_item, null);
			holder.rankText = (TextView) convertView.findViewById(R.id.num);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.crownIcon = (ImageView) convertView.findViewById(R.id.crown);
			holder.headerIcon = (ImageView) convertView.findViewById(R.id.header);
			holder.charmLvText = (TextView) convertView.findViewById(R.id.charm_lv_text);
			holder.wealthLvText = (TextView) convertView.findViewById(R.id.wealth_lv_text);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tvDis);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
			holder.sexAgeLayout = (SexAndAgeLinearLayout) convertView.findViewById(R.id.llSex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed, and the row is returned partly filled instead of
		// failing the whole list.
		try {
			boolean crownVisibility = false;
			int crownIconResId = 0;
			int textColor = 0;
			// Ranks 1 to 3 get rich_num_font_color and a crown drawable from
			// ResourcesUtil.getCrownIcon(pos); every later rank gets black text and no crown.
			switch (pos) {
			case 1:
			case 2:
			case 3:
				textColor = ResourcesUtil.getColor2(this.context, R.color.rich_num_font_color);
				crownVisibility = true;
				crownIconResId = ResourcesUtil.getCrownIcon(pos);
				break;
			default:
				textColor = ResourcesUtil.getColor2(this.context, R.color.black);
				crownVisibility = false;
			}

			holder.rankText.setTextColor(textColor);
			if (crownVisibility) {
				holder.crownIcon.setBackgroundResource(crownIconResId);
			}
			// 0 and 8 are View.VISIBLE and View.GONE. Visibility is set on every bind, so a
			// recycled top-three row loses its crown when it is reused for rank 4 or below.
			holder.crownIcon.setVisibility(crownVisibility ? 0 : 8);

			NearInfo rankingList = this.items.get(position);
			int peerSex = rankingList.getSex();
			holder.sexAgeLayout.setSex(peerSex);
			holder.sexAgeLayout.setBirthday(rankingList.getBirthday());
			holder.sexAgeLayout.refresh();
			int customHeader = rankingList.getCustomFace();
			// The avatar URL is built from the user's uin and the getCustomFace value; the
			// listener then applies the bitmap only if the view's tag_first matches this URL.
			String avatarUrl = ApiRequests.avatarUrl(rankingList.getUin(), customHeader);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatarUrl, holder.headerIcon, this.displayOptions, this.imageListener);
			holder.rankText.setText(String.valueOf(pos));
			String displayName = UserHelper.resolveNickName(rankingList.getUin(), rankingList.getNickName());
			holder.nameText.setText(displayName);
			holder.wealthLvText.setText(String.valueOf(rankingList.getWealthLevel()));
			String charmLv = String.valueOf(rankingList.getCharmLevel());
			holder.charmLvText.setText(charmLv);

			String friendlyDis;
			// A null distance, "0", "0.0", "0.00" or the text "null" all display as "0.00km"; any
			// other value gets "km" appended as is, so "1.5" shows "1.5km".
			if (rankingList.getDistance() != null && !rankingList.getDistance().equals("0") && !rankingList.getDistance().equals("0.0")
					&& !rankingList.getDistance().equals("0.00") && !rankingList.getDistance().equals("null")) {
				friendlyDis = rankingList.getDistance() + "km";
			} else {
				friendlyDis = "0.00km";
			}
			holder.distanceText.setText(friendlyDis);
			String friendlyTime = TimeUtils.formatElapsedTime(rankingList.getTimeAdded());
			holder.timeText.setText(friendlyTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {

		SexAndAgeLinearLayout sexAgeLayout;
		TextView rankText = null;
		TextView nameText = null;
		ImageView crownIcon = null;
		ImageView headerIcon = null;
		TextView charmLvText = null;
		TextView wealthLvText = null;
		TextView distanceText = null;
		TextView timeText = null;
	}
}
