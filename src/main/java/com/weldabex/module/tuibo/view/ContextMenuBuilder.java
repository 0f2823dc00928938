/*
 * Fills a ContextMenuView with three inflated items for one Article and shows it. Each item gets
 * an icon, tooltip text, an integer tag and a click listener. Every listener reports through one
 * static callback along with one static article, so all builders and menus share both. Clicks do
 * nothing until setClickCallback has been called.
 */
package com.weldabex.module.tuibo.view;

import android.view.LayoutInflater;
import android.view.View;

import com.weldabex.data.Article;
import com.weldabex.module.R;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuBuilder {
	public interface ItemClickCallback {
		public void onItemClick(View view, Article article);
	}
	
	static ItemClickCallback clickCallback;
	static Article menuItem;
	
	private ContextMenuItemView createRepostItem(LayoutInflater inflater) {
		ContextMenuItemView menuItem = (ContextMenuItemView) inflater.inflate(
				R.layout.contextmenu_item, null);
		menuItem.setIconResource(R.drawable.ic_contextual_edit);
		menuItem.setTooltipText("转播");
		menuItem.setVisibility(View.INVISIBLE);
		// Tags 1 to 4 tell the four possible items apart; this item is always 1.
		menuItem.setTag(1);
		menuItem.setOnClickListener(new ForwardClickListener(this));
		return menuItem;
	}
	
	private ContextMenuItemView createTopItem(LayoutInflater inflater, boolean isTop) {
		ContextMenuItemView menuItem = (ContextMenuItemView) inflater.inflate(
				R.layout.contextmenu_item, null);
		// isTop picks the variant: true gives tag 3 and the like icon, false gives tag 2 and the
		// send icon.
		if (!isTop) {
			menuItem.setIconResource(R.drawable.ic_contextual_send);
			menuItem.setTag(2);
			menuItem.setTooltipText("顶");
		} else {
			menuItem.setIconResource(R.drawable.ic_contextual_like);
			menuItem.setTag(3);
			menuItem.setTooltipText("取消顶");
		}
		
		menuItem.setOnClickListener(new TopClickListener(this));
		menuItem.setVisibility(View.INVISIBLE);
		
		return menuItem;
	}
	
	private ContextMenuItemView createCommentItem(LayoutInflater inflater) {
		ContextMenuItemView menuItem = (ContextMenuItemView) inflater.inflate(
				R.layout.contextmenu_item, null);
		menuItem.setIconResource(R.drawable.ic_contextual_pinit);
		menuItem.setTooltipText("评论");
		menuItem.setTag(4);
		menuItem.setVisibility(View.INVISIBLE);
		menuItem.setOnClickListener(new CommentClickListener(this));
		return menuItem;
	}
	
	public void populate(ContextMenuView menuView, Article data) {
		List<View> menuItems;
		LayoutInflater inflater;

		// This writes the static field, so any later populate on any builder replaces the article
		// that every listener reports.
		this.menuItem = data;
		// Create menu icons
		menuItems = new ArrayList<View>(3);
		ContextMenuItemView item;
		inflater = LayoutInflater.from(menuView.getContext());
		// Only isPraise == 1 gives the tag-3 variant; any other value, such as 0, gives tag 2.
		if (data.isPraise == 1) {
			item = createTopItem(inflater, true);
		}
		else {
			item = createTopItem(inflater, false);
		}
		menuItems.add(item);

		menuItems.add(createCommentItem(inflater));

		menuItems.add(createRepostItem(inflater));

		menuView.setItems(menuItems);
		menuView.show();
	}

	/**
	 * Throws ClassCastException unless data is an Article; null passes the cast but then fails at
	 * data.isPraise.
	 */
	public void populateFromObject(ContextMenuView menuView, Object data) {
		populate(menuView, (Article) data);
	}

	public static void setClickCallback(ItemClickCallback clickCallback) {
		ContextMenuBuilder.clickCallback = clickCallback;
	}
}
