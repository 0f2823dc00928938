/*
 * Builds the long-press context menu for one chat message view. The constructor registers this
 * listener on that view, and setLongClickView lets a long press on another view open the same
 * menu. Which items appear depends on the message type code and, for the "chat" source, on the
 * code of the attached ContactResult.
 */
package com.weldabex.module.lele;

import android.view.ContextMenu;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.StringUtils;

public class ChatContextMenuListener implements View.OnCreateContextMenuListener {
	protected static final String TAG = "TLContentLongLickMenuListener";
	public static final String TYPE_CHAT = "chat";
	public static final String APP_NAME = "leTalk";

	private View view = null;
	private int type = 0;
	private String sourceType = "";
	private Object data = null;
	private String title = "";

	/**
	 * 为消息视图注册长按菜单
	 * 
	 * @param view 触发对象
	 * @param type 消息类型
	 * @param sourceType 来源分类
	 * @param data 消息内容
	 * @param title 菜单标题
	 */
	public ChatContextMenuListener(View view, int type, String sourceType, Object data, String title) {
		this.view = view;
		this.type = type;
		this.sourceType = sourceType;
		this.data = data;
		this.title = title;
		if (this.view != null) {
			this.view.setOnCreateContextMenuListener(this);
		}
	}

	public void setLongClickView(View bindView, View longClickView) {
		if (bindView != null) {
			// The menu shown belongs to longClickView, so it carries this listener's items only
			// when longClickView is the view given to the constructor.
			bindView.setOnLongClickListener(new LongClickListener(ChatContextMenuListener.this, longClickView));
		}
	}

	/**
	 * 长按弹出菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Opening the menu switches off ChatLogic's enabled flag; nothing in this class turns it
		// back on.
		ChatLogic.getInstance().enabled = false;
		if (StringUtils.isNotBlank(title)) {
			menu.setHeaderTitle(title);
		}

		// Only the "chat" source gets items, so for any other sourceType the menu has at most the
		// header title.
		if (TYPE_CHAT.equals(sourceType)) {
			// For this source, data must be a ContactResult or null, or the cast throws
			// ClassCastException.
			ContactResult result = (ContactResult) data;
			// A resend item is offered when the result code is 4, except for types 6 and 7. For
			// example, type 1 with code 4 shows resend, copy, forward and delete.
			if (type != 6 && type != 7
					&& result != null && result.getCode() == 4) {
				menu.add(0, R.id.resend_chat_message_menu_item, 0,
						R.string.resend);
			}
			// The third argument to add is the sort order, so resend at order 0 always sits above
			// the type-specific items.
			switch (type) {
			case 1: {
				menu.add(0, R.id.copy_text_menu_item, 1,
						R.string.copy);
				menu.add(0, R.id.pass_on_menu_item, 2,
						R.string.forward);
				menu.add(0, R.id.delete_menu_item, 3, R.string.delete);
				break;
			}
			case 2: {
				menu.add(0, R.id.pass_on_menu_item, 1,
						R.string.forward);
				menu.add(0, R.id.delete_menu_item, 3, R.string.delete);
				break;
			}
			case 3: {
				menu.add(0, R.id.delete_menu_item, 1, R.string.delete);
				break;
			}
			case 4:
			case 5:
			case 16:
			case 17:
			case 20:
			case 21:
			case 22: {
				menu.add(0, R.id.pass_on_menu_item, 1,
						R.string.forward);
				menu.add(0, R.id.delete_menu_item, 2, R.string.delete);
				break;
			}
			case 6:
			case 18:
			case 19: {
				menu.add(0, R.id.delete_menu_item, 1, R.string.delete);
				break;
			}
			case 7: {
				menu.add(0, R.id.pass_on_menu_item, 1,
						R.string.passOn);
				menu.add(0, R.id.delete_menu_item, 2, R.string.delete);
				break;
			}
			// Unlisted types such as 8 add nothing here and can leave a menu holding only the
			// resend item.
			default: // 其他，勿处理
				break;
			}
		}
	}
}
