/*
 * Lists room members as recipient names and highlights the row at selectedIndex with a different
 * background. Each row shows the member's note when present, else the user nick, else the uin. Row
 * views are reused through a GiftViewHolder tag. setSelectedIndex only stores the index, so
 * callers must refresh the list to move the highlight.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.room.model.RoomMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class SendNameAdapter extends BaseAdapter {

	private List<RoomMemberInfo> items = new ArrayList<RoomMemberInfo>();

	private Context context;
	
	private int selectedIndex = 0;

	public SendNameAdapter(Context context, List<RoomMemberInfo> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every item reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int id) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder gh;
		if (convertView == null) {
			gh = new GiftViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.send_gift_sb_item, null);
			gh.nameView = (TextView) convertView.findViewById(R.id.send_name);
			convertView.setTag(gh);
		} else {
			gh = (GiftViewHolder) convertView.getTag();
		}
		// An empty note counts as absent, but the nick fallback only checks for null, so an empty
		// nick is still shown ahead of the uin.
		String nick = items.get(position).getNote();
		if (nick != null && !nick.equals("")) {
			gh.nameView.setText(nick);
		} else if (items.get(position).getUserNick() != null) {
			gh.nameView.setText(items.get(position).getUserNick());
		} else {
			gh.nameView.setText(items.get(position).getUin());
		}
		if(position == selectedIndex){
			convertView.setBackgroundResource(R.drawable.room_send_to_backgroud);
		}else{
			convertView.setBackgroundResource(R.drawable.room_gift_to_sb);
		}
		return convertView;
	}

	private static class GiftViewHolder {
		TextView nameView;
	}
}
