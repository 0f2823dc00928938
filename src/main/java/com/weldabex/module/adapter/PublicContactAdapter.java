/*
 * Adapts site contacts into list rows with a logo, a name and a notice line. Logos load through
 * Universal Image Loader with a default logo while loading or when the URI is empty. Each row's
 * image view is tagged with its URL so PublicContactImageListener can reject a result meant for an
 * earlier row. The name gets a fixed suffix when pid is 1. The notice combines uin and subName and
 * carries a link icon unless it is "0". A null list gives a count of 0 and a null item, and clear
 * does nothing for it.
 */
package com.weldabex.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.adapter2.ViewHolderUtil;
import com.weldabex.module.model.Contact;

import java.util.ArrayList;

public class PublicContactAdapter extends BaseAdapter {

	private ArrayList<Contact> contacts;
	Context context = null;
	private DisplayImageOptions imageOptions ;

	public PublicContactAdapter(ArrayList<Contact> contacts, Context context) {
		super();
		this.context = context;
		this.contacts = contacts ;

		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.site_port_lele_logo)//设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.site_port_lele_logo)//设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 设置图片可以旋转
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();
	}

	/**
	 * Empties the shared list but does not call notifyDataSetChanged; the caller must.
	 */
	public void clear(){
		if (contacts!=null) {
			contacts.clear();
		}
	}

	@Override
	public int getCount() {
		return contacts != null ? contacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contacts != null ? contacts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount returns 0 for a null list, so getView is reached only when a list exists.
		Contact info = (Contact) contacts.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lt_publist_item, parent, false);
		}

		ImageView ivPublic = (ImageView) ViewHolderUtil.findViewCached(
				convertView, R.id.head_public);
		// Tagged before the load starts; the listener compares this tag with the URI that finished
		// loading.
		ivPublic.setTag(info.getSiteImageUrl());
		ImageLoader.getInstance().displayImage(info.getSiteImageUrl(), ivPublic, imageOptions, new PublicContactImageListener(this));

		TextView tvPublicName = (TextView) ViewHolderUtil.findViewCached(
				convertView, R.id.tv_name_public);
		// A site read back from the database holds its name under nickName (a child account's row sets both).
		String name = info.getNickName();
		// A pid of 1 appends a fixed label in parentheses to the name.
		if (info.getPid() == 1) {
			name = name + "("+"官方演示平台"+")";

		}
		tvPublicName.setText(name);

		TextView tvPublicnNotice = (TextView) ViewHolderUtil.findViewCached(
				convertView, R.id.tv_notice_public);
		
		// The notice is the site account plus its name in parentheses when there is one, e.g.
		// "abc" and "x" give "abc(x)".
		String lastTime = info.getUin();
		if(!TextUtils.isEmpty(info.getSubName())) {
			lastTime = lastTime.concat("(");
			lastTime = lastTime.concat(info.getSubName());
			lastTime = lastTime.concat(")");
		}
		
		// Only a uin of "0" with an empty subName gives "0"; for example, uin "0" with subName "x"
		// becomes "0(x)" and still shows the icon.
		if (!lastTime.equals("0")) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.find__video_room_icon_linked);
			// setCompoundDrawables draws nothing unless bounds are set, so they are set to the
			// drawable's minimum size.
			drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvPublicnNotice.setCompoundDrawables(drawable, null, null, null);
			tvPublicnNotice.setText(lastTime);
		} else {
			tvPublicnNotice.setCompoundDrawables(null, null, null, null);
			tvPublicnNotice.setText("");
		}
		return convertView;
	}
	
}
