/*
 * Backs the user's owned package list, which can be reordered and pruned. Rows show a cover and a
 * name, with a delete button in normal mode and a drag handle in the static sort mode of
 * TLMyChargeEmoActivity. Reordering swaps neighbouring rows. Deleting marks the package free in
 * both store lists, removes it from UserEmoQueue, broadcasts the change and shows an empty hint
 * once nothing is left.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.adapter2.ListDataAdapter;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.widget.DragListView;

import java.util.List;

/**
 * 收费表情列表适配器
 * 
 */
public class MyChargeEmoAdapter extends ListDataAdapter<ChargeEmoModel> {
	private TLMyChargeEmoActivity activity = null; 
	public MyChargeEmoAdapter(Context context, List<ChargeEmoModel> list) {
		super(context, list);
		// The context must be a TLMyChargeEmoActivity: the cast fails otherwise, and deleteItem
		// uses the activity to find the list views.
		activity = (TLMyChargeEmoActivity) this.context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.my_emo_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tvEmoName);
			holder.moveView = (ImageView) convertView.findViewById(R.id.ivMove);
			holder.headerView = (ImageView) convertView.findViewById(R.id.ivEmoHeader);
			holder.stateButton = (Button) convertView.findViewById(R.id.btnState);
			holder.dividerView = (ImageView) convertView.findViewById(R.id.ivDividerLine); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ChargeEmoModel item = getItem(position);
		if(item != null) {
			// A row with a null name hides its cover and handle; in sort mode the handle check
			// below decides again, testing for null or empty.
			if (item.name == null) {
				holder.headerView.setVisibility(View.GONE);
				holder.moveView.setVisibility(View.GONE);
			} else {
				holder.headerView.setVisibility(View.VISIBLE);
				holder.moveView.setVisibility(View.VISIBLE);
			}
			String pictureUrl = item.pictureUrl;
			ImageLoader.getInstance().displayImage(pictureUrl, holder.headerView, ChatImageLogic.createImageOptions(R.drawable.default_lele_portrait));
			holder.nameView.setText(item.name);
			// A new listener is set on every bind because recycled rows move to new positions; it
			// keeps the position of this bind.
			holder.stateButton.setOnClickListener(new DeleteClickListener(this,position)); 
			
			if (TLMyChargeEmoActivity.isSortMode) {
				holder.stateButton.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(item.name)) {
					holder.moveView.setVisibility(View.GONE);
				} else {
					holder.moveView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.stateButton.setVisibility(View.VISIBLE);
				holder.moveView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 上移
	 */
	public void moveUp(int index) {
		// Swaps with the previous row: [A,B,C] with index 2 becomes [A,C,B], and index 0 leaves
		// the list unchanged.
		if (index == 0) {
			return;
		}
		ChargeEmoModel cEmo = items.get(index);
		ChargeEmoModel pEmo = items.get(index - 1);
		items.set(index, pEmo);
		items.set(index - 1, cEmo);
		
		notifyDataSetChanged();
	}
	
	/**
	 * 下移
	 */
	public void moveDown(int index) { 
		// Swaps with the next row; the last index leaves the list unchanged.
		if (index == items.size() - 1) {
			return;
		}
		ChargeEmoModel cEmo = items.get(index);
		ChargeEmoModel nEmo = items.get(index + 1);
		items.set(index, nEmo);
		items.set(index + 1, cEmo);
		
		notifyDataSetChanged();
	}
	
	/**
	 * 删除
	 */
	public void deleteItem(int position) { 
		// Positions past the end are ignored. State is cleared in both lists and in the queue
		// before the row is removed, so the item is read while it is still present.
		if(position <= items.size() - 1){
			ChargeEmoModel cEmo = items.get(position);
			EmoLogic.notifyEmoStateChanged(EmoLogic.STATE_FREE, cEmo.emoId);
			UserEmoQueue.getInstance().markRemoved(cEmo.emoId);
			BroadcastManager.getInstance(context).sendEmo(cEmo.emoId, 3);
			items.remove(position);
			// Once the list is empty, the hint is made visible and set as the list's empty view.
			if (items.size() == 0) {
				DragListView lv = (DragListView) activity.findViewById(R.id.drlvEmoList);
				TextView emptyHint = (TextView) activity.findViewById(R.id.tvEmpty);
				emptyHint.setVisibility(View.VISIBLE);
				lv.setEmptyView(emptyHint);
			}
			notifyDataSetChanged(); 
			ToastUtils.showToast(context,
					ResourcesUtil.getString2(context, R.string.emo_move_success));
		}
	}
	
	/**
	 * 删除item
	 * @param item
	 */
	public void removeItem(ChargeEmoModel item) { 
		// Removes by equality, so only the first matching item goes; an absent item changes
		// nothing but still triggers a refresh.
		items.remove(item);
		notifyDataSetChanged();
	}
	
	/**
	 * 插入到指定位置
	 * @param item
	 */
	public void insertItem (ChargeEmoModel item, int position) { 
		items.add(position, item);
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		ImageView headerView;
		TextView nameView;
		ImageView moveView;
		ImageView dividerView;
		Button stateButton;
	}
}
