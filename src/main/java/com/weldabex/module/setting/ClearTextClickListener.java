/*
 * Click handler that empties the EditText it was built with.
 */
package com.weldabex.module.setting;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {

        final TLPasswordSettingActivity.PasswordTextWatcher owner;
        final TLPasswordSettingActivity activity;
        final EditText editText;

        ClearTextClickListener(TLPasswordSettingActivity.PasswordTextWatcher owner, TLPasswordSettingActivity activity, EditText editText) {
            this.owner = owner;
            this.activity = activity;
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            // setText fires the field's text watchers, so anything they update on a text change
            // also reacts to the clear.
            editText.setText("");
        }
    }
