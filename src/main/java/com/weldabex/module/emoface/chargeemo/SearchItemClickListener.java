/*
 * Starts a fresh keyword search when a row of the suggestion list is tapped. It hides the soft
 * keyboard, shows a spinner inside the tapped row, resets paging to page 1 and then requests
 * results. The message handler later stops that spinner once results arrive.
 */
package com.weldabex.module.emoface.chargeemo;

import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.widget.RoundProgressBar;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    private final RightTextWatcher owner;

    SearchItemClickListener(RightTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        if (owner.fragment.inputManager.isActive()) {
            owner.fragment.inputManager.hideSoftInputFromWindow(owner.fragment.searchInput
                    .getWindowToken(), 2);
        }
        // The tapped row's progress bar becomes the fragment's shared loadingBar, which is the
        // view the message handler later hides.
        owner.fragment.loadingBar = (RoundProgressBar) view.findViewById(R.id.serch_progress);
        owner.fragment.loadingBar.setVisibility(View.VISIBLE);
        // Cancelling before starting restarts the rotation, so repeated taps on the same row do
        // not stack animations.
        AnimationHelper.getInstance().cancelAnimation(owner.fragment.loadingBar);
        AnimationHelper.getInstance().startRotateAnimation(owner.fragment.loadingBar,
                owner.fragment.context);
        // Paging and the stored results are reset before the request, so the new results do not
        // mix with an earlier search.
        owner.fragment.searchPage = 1;
        owner.fragment.searchResults.clear();
        owner.fragment.requestPackages(owner.fragment.keyword);
    }

}
