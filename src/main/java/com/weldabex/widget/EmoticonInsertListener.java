/*
 * Handles taps on a built-in emoticon grid by editing the owner's input field at the cursor. The
 * cell at ALL_PAGE_SIZE - 1 deletes text: one character, or the whole emoticon token when the text
 * from the last "[" to the cursor has nothing after its "]" and FaceTextUtil.containsEmoji accepts
 * it. Any other non-blank cell inserts its text and re-renders the field through replaceEmoji.
 */
package com.weldabex.widget;

import android.text.Selection;
import android.text.Spannable;

import com.weldabex.module.emoface.EmoGridAdapter;
import com.weldabex.module.emoface.EmoItem;
import com.weldabex.module.emoface.FaceTextUtil;
import com.weldabex.module.emoface.TLEmoGridView;
import com.weldabex.utils.StringUtils;

class EmoticonInsertListener implements TLEmoGridView.OnEmoPickListener {

    final EmoticonItemView owner;
    final EmoGridAdapter adapter;

    EmoticonInsertListener(EmoticonItemView owner, EmoGridAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onPick(int pos) {
        if (owner.inputEdit != null) {
            //光标所在位置
            int start = owner.inputEdit.getSelectionStart();
            //最后一个是删除按钮
            if (pos == EmoticonItemView.ALL_PAGE_SIZE - 1) {
                String text = owner.inputEdit.getText().toString();
                if (!StringUtils.isNullOrEmpty(text) && start > 0) {
                    String faceStr = text.substring(0, start);

                    // Example: "hi[smile]" with the cursor at 9 gives index 2 and nowStr
                    // "[smile]". split drops the trailing empty part and leaves one element, so
                    // size becomes 7 if containsEmoji accepts it, and "[smile]" is removed.
                    int index = StringUtils.isNotBlank(faceStr) ? faceStr.lastIndexOf("[") : 0;
                    int size = 1;
                    if (index != -1) {
                        String nowStr = faceStr.substring(index, faceStr.length());
                        String[] strArr = nowStr.split("]");
                        //光标前是未闭合的表情时，删除整个表情的长度
                        if (strArr == null || strArr.length < 2) {
                            if (FaceTextUtil.containsEmoji(nowStr)) {
                                size = nowStr.length();
                            }
                        }
                    }
                    owner.inputEdit.getText().delete(start - size, start);
                }
            } else {
                EmoItem item = adapter.getItem(pos);
                //防止itme为空
                if (item != null && StringUtils.isNotBlank(item.text)) {
                    //添加表情字符
                    CharSequence builder = owner.inputEdit.getText().insert(start, item.text);

                    CharSequence face = FaceTextUtil.replaceEmoji(owner.context, builder.toString());
                    owner.inputEdit.setText(face);
                    // setText replaced the whole content, so the cursor is placed again at start
                    // plus the inserted length. For example, start 4 and "[ok]" put it at 8.
                    if (face instanceof Spannable) {
                        Selection.setSelection((Spannable) face, start + item.text.length());
                    }
                    owner.inputEdit.setSelection(start + item.text.length());
                }
            }
        }
    }
}
