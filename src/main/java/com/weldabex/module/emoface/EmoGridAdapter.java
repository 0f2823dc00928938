/*
 * Fills a grid page with built-in emoticons: each EmoItem with a resource id shows that drawable,
 * items with resId 0 become invisible disabled blanks, and the cell at index count - 1 always
 * becomes the delete button, whatever item sits there.
 */
package com.weldabex.module.emoface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldabex.module.R;
import com.weldabex.module.adapter2.ListDataAdapter;
import com.weldabex.module.adapter2.ViewHolderUtil;

import java.util.List;

public class EmoGridAdapter extends ListDataAdapter<EmoItem> {
	/**
	 * The delete button sits at index count - 1, so with count 21 cell 20 is the delete button.
	 */
	private final int count;

	/**
	 * 总的表情数，包括“删除按钮”
	 * 
	 * @param context
	 * @param aList
	 * @param count
	 */
	public EmoGridAdapter(Context context, List<EmoItem> aList, int count) {
		super(context, aList);
		this.count = count;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expression_cell, null);
		}
		LinearLayout llFace = (LinearLayout) ViewHolderUtil.findViewCached(convertView, R.id.llFace);
		ImageView ivFace = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.ivFace);
		EmoItem emoItem = items.get(position);
		if (emoItem.resId != 0) {
			ivFace.setImageResource(emoItem.resId);
			ivFace.setVisibility(View.VISIBLE);
			ivFace.setEnabled(true);
		} else {
			setDeleteButton(false, llFace, ivFace);
		}

		// Runs after the item branch so the delete icon overrides both a real emoticon and a
		// blank, re-showing and re-enabling a view the blank branch hid.
		if (position == this.count - 1) {
			setDeleteButton(true, llFace, ivFace);
		}

		return convertView;
	}

	private void setDeleteButton(boolean isDeleteButton, LinearLayout llFace, ImageView ivFaceBtn) {
		if (isDeleteButton) {
			ivFaceBtn.setImageResource(R.drawable.del_btn);
			ivFaceBtn.setVisibility(View.VISIBLE);
			ivFaceBtn.setEnabled(true);
		} else {
			llFace.setBackgroundResource(0);
			ivFaceBtn.setEnabled(false);
			ivFaceBtn.setVisibility(View.INVISIBLE);
		}
	}

}
