/*
 * Backs a list of comment notices. Each row shows an unread-count text and an avatar, which the
 * image loader fetches from a server URL, or a fixed icon when the notice has no image URL. Rows
 * reuse their inflated views through a ViewHolder kept as the view's tag. Each row's click goes to
 * a ShareClickListener built with this adapter and that notice. The list passed in is held by
 * reference, so changes to it appear after a data-set refresh.
 */
package com.weldabex.module.tuibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.data.NewCommentNotice;
import com.weldabex.module.R;
import com.weldabex.utils.ServerUrlUtils;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	Context context;
	String cacheKey;

	/**
	 * Avatars are cached in memory and on disk, rotated per EXIF, and decoded as RGB_565 at 2
	 * bytes per pixel to save memory.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private List<NewCommentNotice> items;
	Handler handler;

	public NoticeAdapter(Context context, List<NewCommentNotice> items, Handler handler) {

		this.context = context;
		this.items = items;
		this.handler = handler;
	}
	
	@Override
	public Object getItem(int position) {
		return getNoticeItem(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public NewCommentNotice getNoticeItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so an id follows the position, not the notice, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so a new row is inflated with a null
		// parent and given a holder. Otherwise the holder from the tag skips the findViewById
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_notice_layout, null);
			holder = new ViewHolder();

			holder.avatar = (ImageView) convertView.findViewById(R.id.friends_head);
			
			holder.unreadCount = (TextView) convertView.findViewById(R.id.message_num);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		NewCommentNotice notice = items.get(position);
		/* 填充未读的数量 */
		holder.unreadCount.setText("你有" + notice.getNewCommentNum() + "条新消息");

		String imgUrl = notice.getImgUrl();
		// A null or empty URL falls back to the default icon. Setting the icon here also replaces
		// any avatar left on a recycled row.
		if (TextUtils.isEmpty(imgUrl)) {
			holder.avatar.setImageResource(R.drawable.icon_tuibo);
		} else {
			// The stored value is turned into a full URL of type EMO_API_URL before it is loaded.
			imgUrl = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.EMO_API_URL, notice.getImgUrl());
			ImageLoader.getInstance().displayImage(imgUrl, holder.avatar, imageOptions);

		}
		
		// A new listener is set on every bind, so a recycled row's click goes to the notice it
		// shows now.
		convertView.setOnClickListener(new ShareClickListener(this, notice));

		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		TextView unreadCount;
	}
}
