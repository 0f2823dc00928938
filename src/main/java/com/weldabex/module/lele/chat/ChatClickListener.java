/*
 * Handles clicks on the chat input bar: the type button, the text field, the face and add buttons,
 * send, and the tips close button. Each branch sets the fragment's shared chatEntryMode, passes it
 * to switchInputMode, and shows or hides the keyboard and the tool layout through inputHelper.
 * keyboardPending is set before a slide-out so that ChatViewStateListener raises the keyboard as
 * the panel leaves. The toolLayout tag is compared with R.id.ivFace and R.id.ivTypeSelect to tell
 * which panel is showing.
 */
package com.weldabex.module.lele.chat;

import android.view.View;

import com.weldabex.module.R;
import com.weldabex.utils.AppLog;

class ChatClickListener implements View.OnClickListener {
    final ChatRecycleViewFragment fragment;

    ChatClickListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void onClick(View view) {
        // The type button and its layout share one branch with three outcomes. Mode 2 returns to 0
        // and opens the keyboard. Mode 1 or 4, or any typed text, sends. Anything else switches to
        // mode 2. For example, mode 0 with an empty field becomes mode 2 and slides the tool
        // layout out if it was visible.
        switch (view.getId()) {
            case R.id.relBtnType:
            case R.id.ivBtnType:
                AppLog.log("TLChatRecycleViewFragment", "----->输入状态：" + this.fragment.chatEntryMode);
                if (this.fragment.chatEntryMode == 2) {
                    this.fragment.chatEntryMode = 0;
                    this.fragment.switchInputMode(this.fragment.chatEntryMode);
                    // Marks the keyboard as up; the face and add branches read this to hide the
                    // keyboard instead of sliding the tool layout in.
                    this.fragment.keyboardPending = true;
                    this.fragment.inputHelper.showInput(this.fragment.inputEdit);
                    return;
                } else if (this.fragment.chatEntryMode == 1 ||
                    this.fragment.chatEntryMode == 4 ||
                    this.fragment.inputEdit.getText().length() > 0) {
                    // Mode 4 also reaches this send, so text typed while a panel is open is sent
                    // the same way.
                    this.fragment.chatManager.sendInputText(this.fragment.inputEdit, this.fragment.pendingMessage);
                    return;
                } else {
                    this.fragment.chatEntryMode = 2;
                    // Only a visible tool layout is animated out; a hidden one needs no slide.
                    if (this.fragment.toolLayout.getVisibility() == View.VISIBLE) {
                        this.fragment.inputHelper.slideOut(this.fragment.toolLayout);
                    }
                    this.fragment.switchInputMode(this.fragment.chatEntryMode);
                    return;
                }
            // Tapping the field always lands in mode 0, hides and clears the tool layout without
            // animation, and opens the keyboard.
            case R.id.txtEdit:/*点击输入框*/
                this.fragment.chatEntryMode = 0;
                this.fragment.switchInputMode(this.fragment.chatEntryMode);
                this.fragment.inputHelper.hideAndClearLayout(this.fragment.toolLayout);
                this.fragment.keyboardPending = true;
                this.fragment.inputHelper.showInput(this.fragment.inputEdit);
                return;
            case R.id.ivFace:/*点击表情*/
                AppLog.log("TLChatRecycleViewFragment", "点击切换到表情");
				/*如果工具栏是显示的，则需要加动画*/
                if (this.fragment.toolLayout.getVisibility() == View.VISIBLE) {
					/*如果当前显示的是添加面板*/
                    if (((Integer) this.fragment.toolLayout.getTag()).intValue() == R.id.ivTypeSelect) {
                        this.fragment.showToolView(this.fragment.inputPanel, R.id.ivFace);
                        this.fragment.inputHelper.slideIn(this.fragment.inputPanel);
                        this.fragment.chatEntryMode = 3;
                    } else if (((Integer) this.fragment.toolLayout.getTag()).intValue() == R.id.ivFace) {
                        this.fragment.chatEntryMode = 0;
                        this.fragment.keyboardPending = true;
                        this.fragment.inputHelper.slideOut(this.fragment.toolLayout);
                    }
                } else {
					/*如果键盘正在推起，则需要关闭*/
                    if (this.fragment.keyboardPending) {
                        this.fragment.inputHelper.hideInput(this.fragment.inputEdit, this.fragment.inputMethodManager);
                    } else {
                        this.fragment.inputHelper.slideIn(this.fragment.toolLayout);
                    }
                    this.fragment.showToolView(this.fragment.inputPanel, R.id.ivFace);
                    this.fragment.chatEntryMode = 3;
                }
                // Runs after every face branch, including a tag that matches neither id, where
                // chatEntryMode stays unchanged.
                this.fragment.switchInputMode(this.fragment.chatEntryMode);
                return;
            case R.id.ivTypeSelect:/*点击添加*/
                // Mirrors the face branch for the add panel, except that the mode always ends at
                // 0.
                if (this.fragment.toolLayout.getVisibility() == View.VISIBLE) {
                    if (((Integer) this.fragment.toolLayout.getTag()).intValue() == R.id.ivFace) {
                        this.fragment.showToolView(this.fragment.toolPanel, R.id.ivTypeSelect);
                        this.fragment.inputHelper.slideIn(this.fragment.toolPanel);
                    } else if (((Integer) this.fragment.toolLayout.getTag()).intValue() == R.id.ivTypeSelect) {
                        this.fragment.keyboardPending = true;
                        this.fragment.inputHelper.slideOut(this.fragment.toolLayout);
                    }
                } else {
                    if (this.fragment.keyboardPending) {
                        this.fragment.inputHelper.hideInput(this.fragment.inputEdit, this.fragment.inputMethodManager);
                    } else {
                        this.fragment.inputHelper.slideIn(this.fragment.toolLayout);
                    }
                    this.fragment.showToolView(this.fragment.toolPanel, R.id.ivTypeSelect);
                }
                this.fragment.chatEntryMode = 0;
                this.fragment.switchInputMode(this.fragment.chatEntryMode);
                return;
            case R.id.btnSend:/*发送消息*/
                // Sends whatever the field holds, in any mode, then clears the chat manager's
                // isFirstSend flag; the type-button send above leaves that flag unchanged.
                this.fragment.chatManager.sendInputText(this.fragment.inputEdit, this.fragment.pendingMessage);
                this.fragment.chatManager.isFirstSend = false;
                return;
            case R.id.ivCloseTips:
                // The pending scrollTask is removed from uiHandler first, so it does not run after
                // the tips are faded out here.
                this.fragment.uiHandler.removeCallbacks(this.fragment.scrollTask);
                this.fragment.inputHelper.fadeOutTips(this.fragment.tipsLayout);
                return;
            // Any other view id is ignored.
            default:
                return;
        }
    }
}
