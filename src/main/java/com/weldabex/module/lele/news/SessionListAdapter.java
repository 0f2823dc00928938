package com.weldabex.module.lele.news;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.dialog.DraftMsgQueue;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.TabarLogic;
import com.weldabex.module.activities.AddNewFriendActivity;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent chats list: one row a session with its name, last message, time and unread count.
 * A click opens the chat (the new-friends entry opens the friend requests); a long press offers
 * delete (menu id 104, handled by the fragment).
 */
public class SessionListAdapter extends RecyclerView.Adapter<SessionListAdapter.Holder> {

	private final Context context;

	/** The fragment's session list; rows show a copy that refreshAll takes again. */
	private final List<LeleHistoryItem> source;

	private final List<LeleHistoryItem> rows = new ArrayList<LeleHistoryItem>();

	/** The row whose context menu is open. */
	public int selectedPosition = -1;

	public SessionListAdapter(Context context, List<LeleHistoryItem> items) {
		this.context = context;
		this.source = items;
		rows.addAll(items);
	}

	public void removeItem(int position) {
		rows.remove(position);
		notifyItemRemoved(position);
	}

	public void notifyRangeChanged(int position, int count) {
		notifyItemRangeChanged(position, count);
	}

	public void updateItem(int position) {
		refreshAll();
	}

	public void refreshItem(int position) {
		if (position >= 0 && position < rows.size() && position < source.size()) {
			rows.set(position, source.get(position));
			notifyItemChanged(position);
		}
	}

	public void refreshAll() {
		rows.clear();
		rows.addAll(source);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.lele_session_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		final LeleHistoryItem item = rows.get(position);
		DeviceInfo contact = item.getContact();
		holder.name.setText(contact != null ? contact.getDisplayName() : "");
		// a chat left with unsent text shows that draft instead of its last message
		String draft = contact == null ? null : DraftMsgQueue.getInstance().getDraftContent(contact.getPid(), contact.getUin());
		holder.message.setText(StringUtils.isNotBlank(draft)
				? ChatLogic.getInstance().getStatusText(context, 9) + " " + draft : item.getLastMessage());
		holder.time.setText(TimeUtils.formatElapsedTime(item.getLastTime()));
		int unread = item.getUnreadCount();
		holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		holder.unread.setText(String.valueOf(unread));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserAccountLogic.isNewFriendRecord(item.getContact())) {
					context.startActivity(new Intent(context, AddNewFriendActivity.class));
				} else if (item.getContact() != null && UserAccountLogic.isLeleAccountId(item.getContact().getUin())) {
					// the team account is not stored with the contacts (openChat reloads from there): its
					// chat opens with its record, as the contacts list opens it
					context.startActivity(new Intent(context, TLLeleChatActivity.class).putExtra("ContactModel", UserAccountLogic.createLeleAccount()));
				} else if (item.getContact() != null) {
					TabarLogic.openChat((ParentActivity) context, UserHelper.deviceInfoToContact(item.getContact()));
				}
			}
		});
		holder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				selectedPosition = holder.getAdapterPosition();
				menu.add(0, 104, 0, R.string.delete);
			}
		});
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView message;
		final TextView time;
		final TextView unread;

		Holder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.tvSessionName);
			message = (TextView) view.findViewById(R.id.tvSessionMessage);
			time = (TextView) view.findViewById(R.id.tvSessionTime);
			unread = (TextView) view.findViewById(R.id.tvSessionUnread);
		}
	}
}
