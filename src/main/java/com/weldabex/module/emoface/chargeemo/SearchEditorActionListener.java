/*
 * Runs a search when the keyboard action fires. It hides the result list and the keyboard and
 * makes the typed text the only history entry. For non-empty text it also starts a spinner on the
 * first history row and requests the first page of results.
 */
package com.weldabex.module.emoface.chargeemo;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.widget.RoundProgressBar;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final ChargeEmoRightFragment fragment;

  SearchEditorActionListener(ChargeEmoRightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    fragment.searchListView.setVisibility(View.GONE);
    if (fragment.inputManager.isActive()) {
      fragment.inputManager.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 2);
    }
    // After these lines the history list holds a single entry, the current input text.
    fragment.history.clear();
    fragment.history.add(fragment.searchInput.getText().toString());
    fragment.historyAdapter.notifyDataSetChanged();
    if (!fragment.searchInput.getText().toString().equals("")) {
      // The spinner is looked up inside child 0 of the history list.
      fragment.loadingBar =
          (RoundProgressBar) fragment.searchHistoryList.getChildAt(0)
              .findViewById(R.id.serch_progress);
      fragment.loadingBar.setVisibility(View.VISIBLE);
      AnimationHelper.getInstance().cancelAnimation(fragment.loadingBar);
      AnimationHelper.getInstance().startRotateAnimation(fragment.loadingBar, fragment.context);
      // A new search restarts at page 1 with an empty result list. The request uses
      // fragment.keyword, not the input text read here.
      fragment.searchPage = 1;
      fragment.searchResults.clear();
      fragment.requestPackages(fragment.keyword);
    }
    // Returning true consumes the editor action for every action id.
    return true;
  }
}
