/*
 * Text watcher for a length-limited input. It enables an optional action view only while the box
 * holds text, and shows how many words are left. Width is weighted: characters that take more than
 * one byte in the default charset count as 1 and the rest count as 0.5. onTextChanged stores the
 * current text, and afterTextChanged counts it again from scratch on each change.
 */
package com.weldabex.module.contact;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;

/**
 * 文字输入的监听类
 */
public class SignatureTextWatcher implements TextWatcher {

	private CharSequence lastText;
	/**
	 * 有效字数
	 */
	private double pendingCount;
	/**
	 * 编辑框
	 */
	private final EditText editText;
	/**
	 * 字数显示控件
	 */
	private final TextView countView;
	private final String hintFormat;
	private final int maxWords;
	private static final String TAG = "EditTextWatcher";

	private Context context = null;
	private final View view;
	/**
	 * Set in onTextChanged and read by afterTextChanged, so the count always uses the latest full
	 * text of the box.
	 */
	String text= "";

	/**
	 * @param context
	 * @param view
	 *            有输入时才可用的控件
	 * @param editText
	 *            输入框
	 * @param text
	 *            字数显示控件
	 * @param maxWords
	 *            编辑最大字数
	 */
	public SignatureTextWatcher(Context context,View view, EditText editText, TextView text,
			int maxWords) {
		this.context = context;
		this.view = view;
		this.editText = editText;
		this.countView = text;
		this.maxWords = maxWords;
		hintFormat = ResourcesUtil.getString2(this.context, R.string.howManyWords);
		// Before any typing the counter shows the full maxWords.
		countView.setText(String.format(hintFormat, maxWords));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		text = editText.getText().toString();
		lastText = s;
		// The action view is optional. When it is given, it is enabled only while the box is not
		// empty.
		if (view != null) {
			if(text.length() > 0){
				view.setEnabled(true);
		}else{
			view.setEnabled(false);
		}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		char[] array = text.toCharArray();
		for (int i = 0; i < array.length; i++) {
			int length = String.valueOf(array[i]).getBytes().length;
			if (length > 1) {
				pendingCount += 1.0;
			} else {
				pendingCount += 0.5;
			}
		}
		// Math.round rounds halves up. For "ab你" the sum is 0.5+0.5+1 = 2, and with maxWords 30
		// the counter shows 28. A lone "abc" sums to 1.5 and rounds to 2.
		int count = (int) Math.round(pendingCount);
		int show = maxWords - count;
		// This local text hides the field of the same name, so the counter string never overwrites
		// the stored input.
		String text = String.format(hintFormat, show);
		countView.setText(text);
		AppLog.log(TAG,
				"剩余字数：" + text);
		// A negative remainder turns the counter red, and zero or more keeps it grey. Input past
		// the limit is not trimmed here.
		if (show < 0) {
			countView.setTextColor(ResourcesUtil.getColor2(context, R.color.red));
		} else {
			countView.setTextColor(ResourcesUtil.getColor2(context, R.color.grey_text_color));
		}
		pendingCount = 0;
	}
}
