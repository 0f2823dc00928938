/*
 * List adapter that draws blacklist entries, each row showing an avatar, a display name and the
 * date the entry was added. getView reuses rows through a view holder and starts an asynchronous
 * avatar load for each row, with AvatarLoadListener deciding whether the result is shown.
 * removeItem and clear change the list in place, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.weldabex.module.setting;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.model.BlackListItem;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseAdapter {

	private Context context = null;
	private List<BlackListItem> items = new ArrayList<BlackListItem>();
	/**
	 * Loading, empty-URI and failure states all show the default portrait; RGB_565 stores two
	 * bytes per pixel, half of what ARGB_8888 uses.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_lele_portrait)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showImageForEmptyUri(R.drawable.default_lele_portrait)
			.showImageOnFail(R.drawable.default_lele_portrait)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * One listener instance serves every row.
	 */
	private ImageLoadingListener imageLoadListener = new AvatarLoadListener(this);

	/**
	 * Keeps the caller's list by reference, so removals here also change the caller's list.
	 */
	public BlacklistAdapter(Context context, List<BlackListItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Positions at or past the end are ignored; for example, size 3 with position 3 does nothing.
	 * A negative position throws.
	 */
	public void removeItem(int position) {
		if (items != null && items.size() > 0) {
			if (items.size() > position) {
				items.remove(position);
			}
		}
	}

	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
    return getEntry(position);
  }

	/**
	 * Returns null only when there is no list; an out-of-range position throws.
	 */
	public BlackListItem getEntry(int position) {
    return items == null ? null : items.get(position);
  }

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null entry skips all binding and returns convertView as given, which may be null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		BlackListItem contactInfoBean = items.get(position);
		ViewHolder viewHolder;
		if (contactInfoBean != null) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.blacklist_adapter, null);
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.ivImageHead);
				viewHolder.nickname = (TextView) convertView.findViewById(R.id.tvNick);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				contactInfoBean.setStatus(position);
				// Resetting to the default first keeps a recycled row from showing the previous
				// user's avatar while the new one loads.
				viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.default_lele_portrait));
				// An avatar version of zero or below is passed as type 0.
				int type = 0;
				if (contactInfoBean.getCustomFace() > 0) {
					type = contactInfoBean.getCustomFace();
				}
				String avatarUrl = ApiRequests.avatarUrl(contactInfoBean.getUin(), type);
				// The URL tag is set on the image view, not on the row, so the row's tag stays the
				// view holder.
				viewHolder.avatar.setTag(avatarUrl);
				ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.avatar,
												   this.displayOptions, this.imageLoadListener);

				if (StringUtils.isNullOrEmpty(contactInfoBean.getNickName())) {
					viewHolder.nickname.setText(contactInfoBean.getUin());
				} else {
					viewHolder.nickname.setText(contactInfoBean.getNickName());
				}
				String updateTime = DateUtil.formatTime("yyyy.MM.dd", contactInfoBean.getAddTime());
				viewHolder.time.setText(context.getResources().getString(R.string.blacklist_time) + updateTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView avatar = null;
		TextView nickname = null;
		TextView time = null;
	}
}
