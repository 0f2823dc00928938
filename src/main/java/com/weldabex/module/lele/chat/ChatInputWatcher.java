/*
 * Keeps chatEntryMode in step with the input text and limits ImRequests.updateMobileInfo to one
 * call per 10 seconds of typing. The inputLocked flag is set before the call and cleared by a
 * ChatInputCooldownReset posted on the main looper.
 */
package com.weldabex.module.lele.chat;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.weldabex.WeldabexApp;
import com.weldabex.common.ImRequests;

class ChatInputWatcher implements TextWatcher {
    final ChatRecycleViewFragment fragment;

    ChatInputWatcher(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Modes 3, 4 and 5 form their own group: empty text gives 5 inside it and 0 elsewhere,
        // while text gives 4 inside it and 1 elsewhere. For example, typing after the face panel
        // set mode 3 gives 4, and clearing the field then gives 5.
        if (this.fragment.inputEdit.getText().toString().length() <= 0) {
            if (this.fragment.chatEntryMode == 3 || this.fragment.chatEntryMode == 4 || this.fragment.chatEntryMode == 5) {
                this.fragment.chatEntryMode = 5;
            } else {
                this.fragment.chatEntryMode = 0;
            }
            this.fragment.switchInputMode(this.fragment.chatEntryMode);
        } else {
            if (this.fragment.chatEntryMode == 3 || this.fragment.chatEntryMode == 4 || this.fragment.chatEntryMode == 5) {
                this.fragment.chatEntryMode = 4;
            } else {
                this.fragment.chatEntryMode = 1;
            }
            this.fragment.switchInputMode(this.fragment.chatEntryMode);
        }
        try {
            // The first change starts the cooldown; changes in the next 10000 ms skip the call.
            if (!this.fragment.inputLocked) {
                this.fragment.inputLocked = true;
                ImRequests.updateMobileInfo(this.fragment.contactModel.getUin(), this.fragment.contactModel.getUin());
                new Handler(WeldabexApp.getInstance().getMainLooper()).postDelayed(
                    new ChatInputCooldownReset(this), 10000L);
            }
        } catch (Exception e) {
            // A thrown exception is only printed and does not reach the text field.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
