/*
 * Changes pasting so that clipboard text runs through FaceTextUtil.replaceEmoji before it enters
 * the field; other context-menu commands, and pastes with blank or missing text, go to the
 * standard EditText handling.
 */
package com.weldabex.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.weldabex.module.emoface.FaceTextUtil;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

public class MessageEditTextView extends EditText {

	private static final String TAG = "TLMessageEditTextView";

	public MessageEditTextView(Context context) {
		this(context, null);
	}

	public MessageEditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 重写父类的onTextContextMenuItem方法
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean consumed = false;
		switch(id){
		case android.R.id.paste:// 点击系统提供的粘贴命令
			// 1.获取剪贴板管理器
			ClipboardManager cam = (ClipboardManager) getContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			// 2.获取剪贴内容，得到的是要粘贴的内容
			String text = null; 
			ClipData clipData = cam.getPrimaryClip();
			// Only the first clip item is used; an empty clip or an item without text leaves text
			// null.
			if (clipData != null && clipData.getItemCount() > 0) {
				// 取第一个内容条目的文本
				CharSequence clipText = clipData.getItemAt(0).getText();
				text = clipText != null ? clipText.toString() : null;
			}
			AppLog.log(TAG, "聊天中粘贴！ text is " + text);
			// 3.解析文本中的表情
			if (StringUtils.isNotBlank(text)) {
				CharSequence cs = FaceTextUtil.replaceEmoji(getContext(), text);
				// Replaces the current selection, or inserts at the cursor.
				int selStart = Math.max(0, getSelectionStart());
				int selEnd = Math.max(0, getSelectionEnd());
				getText().replace(Math.min(selStart, selEnd), Math.max(selStart, selEnd), cs);
				consumed = true;
				break;
			}
			// 内容为空时交给系统默认处理
		default:
			// Reached directly for other ids, and by fall-through from a paste with blank text.
			consumed = super.onTextContextMenuItem(id);
			break;
		}
		return consumed;
	}
}
