/*
 * Lists room members found by a search and reuses row views through a SearchViewHolder kept as
 * each row's tag. Each getView styles the row from the adapter-wide delete mode and builds the
 * nick label from the member type. It also wires the delete icon to a SearchDeleteClickListener,
 * which calls the adapter's current DeleteClickListener. setDeleteMode only stores the flag, so
 * visible rows change only when they are next bound.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.room.model.RoomMemberInfo;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	DeleteClickListener deleteListener;

	private boolean deleteMode;

	public boolean isDeleteMode() {
		return deleteMode;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}


	private List<RoomMemberInfo> items;

	private Context context;

	public SearchResultAdapter(List<RoomMemberInfo> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		RoomMemberInfo model = items.get(position);
		if (convertView == null) {
			holder = new SearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_room_searche_item, null);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.image_delete);
			holder.nickView = (TextView) convertView.findViewById(R.id.user_nick);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		if (deleteMode) {
			holder.nickView.setTextColor(Color.parseColor("#952ebc"));
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.nickView.setTextColor(Color.parseColor("#b6b6b6"));
			holder.deleteButton.setVisibility(View.GONE);
		}
		// Type 200 shows only @nick, type 100 shows @nick(uin), and any other type shows
		// nick(uin); for example, nick "a" with uin 5 gives a(5).
		if (model.getMemberType() == 200) {
			holder.nickView.setText("@" + model.getUserNick());
		} else if (model.getMemberType() == 100) {
			holder.nickView.setText("@" + model.getUserNick() + "(" + model.getUin() + ")");
		} else {
			holder.nickView.setText(model.getUserNick() + "(" + model.getUin() + ")");
		}
		holder.deleteButton.setOnClickListener(new SearchDeleteClickListener(this));
		// Tags the nick view with uin#nick, for example 5#a, so the member can be read back from
		// the view.
		holder.nickView.setTag(model.getUin() + "#" + model.getUserNick());
		return convertView;
	}

	public void setOnDeleteListener(DeleteClickListener listener) {
		this.deleteListener = listener;
	}

	public interface DeleteClickListener {

		void onDeleteClick(View view);
	}

	class SearchViewHolder {

		TextView nickView;

		ImageView deleteButton;
	}
}
