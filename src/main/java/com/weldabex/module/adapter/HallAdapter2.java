/*
 * Adapts a list of RoomInfo items into grid cells showing each room's logo, current user count and
 * name. The cell size is computed once in the constructor, two cells per screen row, and applied
 * to every cell in getView. Cell views are reused through a ViewHolder kept in the view's tag.
 * Logos load through Universal Image Loader with memory and disk caching.
 */
package com.weldabex.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.utils.DensityUtil;

import java.util.ArrayList;

public class HallAdapter2 extends BaseAdapter {
	private final String tag = getClass().getSimpleName(); 
	private Context context;
	private ArrayList<RoomInfo> rooms = new ArrayList<RoomInfo>() ;

	private DisplayImageOptions imageOptions ;
	private AbsListView.LayoutParams itemParams;

	public HallAdapter2(Context context, ArrayList<RoomInfo> rooms){
		this.context = context;
		// The caller's list is stored by reference, so later changes to it show up after
		// notifyDataSetChanged.
		this.rooms = rooms ;

		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 设置图片可以旋转
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();
		
		int space = DensityUtil.dipToPx(context, 4);
		// Two cells and a 4dp gap fill the screen width, and height is 60% of width. With
		// screenWidth 1080 and the gap at 12px, width is (1080-12)/2 = 534 and height is
		// (int)320.4 = 320. MainActivity.screenWidth must already be set when the adapter is
		// built.
		int width = (MainActivity.screenWidth - space)/2;
		int height = (int) (width * 0.6);
		itemParams = new AbsListView.LayoutParams(width, height);
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomInfo room  = rooms.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.public_the_hall_item, parent,false);
			holder.background=(ImageView)convertView.findViewById(R.id.idv_bg_the_hall);
			holder.numberView=(TextView)convertView.findViewById(R.id.tv_num_the_hall_item);
			holder.nameView=(TextView)convertView.findViewById(R.id.tv_room_name);
			// optimizer for list view
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder)convertView.getTag();
			// Clearing the reused image stops the previous room's logo from showing while the new
			// one loads.
			holder.background.setImageBitmap(null);
		}

		// 设置list view item的高度和宽度
		convertView.setLayoutParams(itemParams);


		holder.background.setTag(room);
		ImageLoader.getInstance().displayImage(room.getLogoUrl(), holder.background, imageOptions);
		// The count is shown with a fixed suffix after it, e.g. 25 becomes "25人".
		holder.numberView.setText(room.getCurrentUser()+"人");
		holder.nameView.setText(room.getRoomName());
		
		return convertView;
	}

	private static class ViewHolder{
		ImageView background;
		TextView numberView;
		TextView nameView;
	}


}
