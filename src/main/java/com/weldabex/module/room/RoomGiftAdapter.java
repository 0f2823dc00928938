/*
 * Supplies one view per RoomStatus entry for a gift picker. Each item shows the entry's name, its
 * getTime value as the cost text, and a GIF loaded asynchronously. The GIF URL is the EMO_API_URL
 * base for apiGroup plus a path built from getType. The item at selectedPosition gets a
 * highlighted background. The list must be redrawn after setSelectedPosition before the change
 * appears.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldabex.module.R;
import com.weldabex.module.model.RoomStatus;
import com.weldabex.utils.ServerUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomGiftAdapter extends BaseAdapter{
	protected static final String TAG = "RoomGiftAdapter";
	private Context context;
	/**
	 * A failed load shows icon_snap. RGB_565 uses two bytes per pixel and drops transparency.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.icon_snap).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	private static final String imageTagPrefix = "GiftImageView@";
	private List<RoomStatus> gifts = new ArrayList<RoomStatus>();
	private int selectedPosition = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int apiGroup;
	
	public RoomGiftAdapter(Context context,List<RoomStatus> gifts, int apiGroup){
		this.context = context;
		if(gifts != null){
			// The caller's list is kept by reference. A null list leaves the empty default, so
			// getCount returns 0.
			this.gifts = gifts;
		}
		this.apiGroup = apiGroup;
	}
	
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}
	
	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		// Recycled item views carry their holder in the tag, so the findViewById lookups run only
		// when a view is first inflated.
		if (convertView == null) {
			holder = new GiftViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.room_gift_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.ivGifImage);
			holder.name = (TextView) convertView.findViewById(R.id.tv_gift_name);
			holder.cost = (TextView) convertView.findViewById(R.id.tv_gift_cost);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(holder);
				
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		RoomStatus gift = gifts.get(position);
		if(gift != null){
			holder.name.setText(gift.getName());
			String costText = String.valueOf(gift.getTime());
			holder.cost.setText(costText);
		}
		// Both branches set a background, so a recycled view never keeps an old highlight.
		if(position == selectedPosition){
			holder.layout.setBackgroundResource(R.drawable.room_gift_broad);
		}else{
			holder.layout.setBackgroundResource(R.drawable.room_gift_white);
		}
		if(gift != null){
			// For type 5 the path is "upload/img/gift/5/5.gif".
			String path = "upload/img/gift/" + gift.getType() +"/"+ gift.getType() +".gif";
			String fullUrl = ServerUrlUtils.getInstance().getUrl(ServerUrlUtils.UrlType.EMO_API_URL, apiGroup) + path;
			imageLoader.displayImage(fullUrl,
					holder.icon, imageOptions);
		}

		return convertView;
	}
	
	private static class GiftViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView name;
		TextView cost;
	}

}
