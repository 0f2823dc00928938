/*
 * Starts a fresh keyword search when the keyboard's search action is pressed. If there is nothing
 * to search or a search is already running, it asks the user to enter a keyword instead.
 */
package com.weldabex.module.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;

class SearchActionListener implements TextView.OnEditorActionListener {
    final TBLocationActivity activity;

    SearchActionListener(TBLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // keyword is only updated for non-empty text, so it can keep an old value after the
            // field is cleared; checking the field itself covers that case. loadingMore blocks
            // repeated submissions until the result listener clears it.
            if (StringUtils.isNotBlank(activity.keyword) && StringUtils.isNotEmpty(activity.searchEdit
                    .getText()) && !activity.loadingMore) {
                // Page 0 with loading set to false makes the result listener replace the list
                // instead of appending to it.
                activity.searchPage = 0;
                activity.loading = false;
                activity.loadingMore = true;
                activity.refreshLayout.setEnabled(true);
                activity.refreshLayout.setRefreshing(true);
                activity.searchKeyword();
            } else {
                ToastUtils.showToast(activity.context, activity.getResources().getString(R.string
                        .input_the_key_u_wanna_search_plz));
            }
        }
        // Returning false leaves the editor's default action handling in place.
        return false;
    }
}
