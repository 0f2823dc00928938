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
        if (owner.This.inputManager.isActive()) {
            owner.This.inputManager.hideSoftInputFromWindow(owner.This.searchInput
                    .getWindowToken(), 2);
        }
        owner.This.loadingBar = (RoundProgressBar) view.findViewById(R.id.serch_progress);
        owner.This.loadingBar.setVisibility(View.VISIBLE);
        AnimationHelper.getInstance().cancelAnimation(owner.This.loadingBar);
        AnimationHelper.getInstance().startRotateAnimation(owner.This.loadingBar,
                owner.This.context);
        owner.This.searchPage = 1;
        owner.This.searchResults.clear();
        owner.This.requestPackages(owner.This.keyword);
    }

}
