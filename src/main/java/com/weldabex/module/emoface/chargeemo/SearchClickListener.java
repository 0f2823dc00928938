/*
 * Handles clicks on the search row, its cancel button and the switch button of a
 * ChargeEmoRightFragment.
 */
package com.weldabex.module.emoface.chargeemo;

import android.view.View;

import com.weldabex.module.R;

class SearchClickListener implements View.OnClickListener {
  final ChargeEmoRightFragment fragment;

  SearchClickListener(ChargeEmoRightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Stops any running refresh and disables pull-to-refresh, hides the toolbar, then shows the
      // search view.
      case R.id.rlSearch:
        fragment.refreshLayout.setRefreshing(false);
        fragment.refreshLayout.setEnabled(false);
        ((TLChargeEmoActivity) fragment.getActivity()).getTitleBar().setToolbarVisibility(View.GONE);
        fragment.showSearchView();
        break;
      case R.id.btnCancelSearch:
        ((TLChargeEmoActivity) fragment.getActivity()).getTitleBar().setToolbarVisibility(View.VISIBLE);
        fragment.hideSearchView();
        break;
      // Clears the input, hides the switch button and both lists, and shows frameView instead.
      case R.id.ibtnSwitch:
        fragment.searchInput.setText("");
        fragment.switchButton.setVisibility(View.GONE);
        fragment.searchHistoryList.setVisibility(View.GONE);
        fragment.searchListView.setVisibility(View.GONE);
        fragment.frameView.setVisibility(View.VISIBLE);
        break;
    }
  }
}
