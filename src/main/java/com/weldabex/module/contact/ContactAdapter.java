/*
 * List adapter for friend requests. Each row shows a portrait, texts and age/sex data taken from a
 * ContentInfo, plus an accept button whose state depends on the request's title. Rows reuse
 * inflated views through a ViewHolder kept in the view tag. Each bind attaches a new
 * AcceptClickListener, which reports the row's ContentInfo to the OnAcceptListener given to the
 * constructor.
 */
package com.weldabex.module.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.CommonEnums;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weldabex.module.R;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.model.ContentInfo;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.SexAndAgeLinearLayout;

import java.util.ArrayList;

/**
 * getItem and getItemId return null and 0, so callers must work from positions and the backing
 * list.
 */
public class ContactAdapter extends BaseAdapter {
	private Context context;
	
	private ArrayList<ContentInfo> list;
	/**
	 * The image options use the default portrait while loading, for an empty URI and on failure.
	 * Images are cached in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options;
	private String acceptText;
	private String hasBeenAddedText;
	public interface OnAcceptListener {
		void onAccept(ContentInfo model);
	}
	/**
	 * Package-private so AcceptClickListener can read it. It may be null, and clicks are then
	 * ignored.
	 */
	OnAcceptListener listener;
	
	public ContactAdapter(Context context,ArrayList<ContentInfo> list,OnAcceptListener res) {
		super();
		this.context = context;
		this.list = list;
		this.listener = res;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_lele_portrait).showImageForEmptyUri(R.drawable.default_lele_portrait).showImageOnFail(R.drawable.default_lele_portrait)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Both button labels are resolved once here so getView does not look them up for every
		// row.
		acceptText = ResourcesUtil.getString2(this.context, R.string.accept);
		 hasBeenAddedText = ResourcesUtil.getString2(context, R.string.have_been_added);
	}

	/**
	 * Only the reference is swapped. Observers are not notified here.
	 */
	public void setData(ArrayList<ContentInfo> Data){
		this.list=Data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		// position must be inside the list; getView gets no call when getCount is 0.
		ContentInfo contact = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The view is inflated without attaching it to the parent, and the list view adds it
			// itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.addnewfriend_adapter, null,false);

			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvNick);
			holder.sexAgeView = (SexAndAgeLinearLayout) convertView.findViewById(R.id.llSex);
			holder.signView = (TextView) convertView.findViewById(R.id.tvSign);
			holder.acceptButton = (Button) convertView.findViewById(R.id.btnAccept);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 解决图片跳动
			holder.avatarView.setImageBitmap(null);
			holder.nameView.setText("");
		}
		ChatImageLogic.displayPortrait(holder.avatarView, contact.getNickname(), contact.getPriority());
		holder.nameView.setText(contact.getDescription());
		// The contact's getCount value drives the sex icon and getTag drives the birthday.
		// refresh() must follow both setters so the widget redraws with them.
		holder.sexAgeView.setSex(contact.getCount());
		holder.sexAgeView.setBirthday(contact.getTag());
		holder.sexAgeView.refresh();
		holder.signView.setText(contact.getAvatar());
		// The title chooses the button state: the request value gives an enabled accept button,
		// and the accepted value gives a disabled "added" button. A title that matches neither
		// leaves the text, background and enabled state from the recycled row.
		if (CommonEnums.FriendRequestType.ADD_FRIEND_AUTH_REQ.toString().equals(contact.getTitle())) {
			holder.acceptButton.setText(acceptText);
			holder.acceptButton.setBackgroundResource(R.drawable.btn_accept_selector);
			holder.acceptButton.setEnabled(true);
		}else if(CommonEnums.FriendRequestType.ADD_FRIEND_ACCEPTED.toString().equals(contact.getTitle())){
			holder.acceptButton.setText(hasBeenAddedText);
			holder.acceptButton.setBackgroundResource(R.drawable.btn_been_accept_selector);
			holder.acceptButton.setEnabled(false);
		}
		
		// A new listener is bound on every call so a recycled button always reports the contact
		// now in this row.
		View.OnClickListener acceptListener = new AcceptClickListener(this, contact);
		holder.acceptButton.setOnClickListener(acceptListener);

		return convertView;
	}

	static class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		SexAndAgeLinearLayout sexAgeView;
		TextView signView;
		Button acceptButton;
	}
}
