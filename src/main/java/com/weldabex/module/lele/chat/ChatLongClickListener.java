/*
 * On a long press, calls LoginLogic.focusInput with the input field and false, then returns false
 * so the long click is not consumed.
 */
package com.weldabex.module.lele.chat;

import android.view.View;

import com.weldabex.module.login.LoginLogic;

class ChatLongClickListener implements View.OnLongClickListener {
    final ChatRecycleViewFragment fragment;

    ChatLongClickListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        LoginLogic.getInstance().focusInput(this.fragment.inputEdit, false);
        return false;
    }
}
