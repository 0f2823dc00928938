/*
 * Pull-to-refresh on the search list sets the fragment's load type to 1 and loads the next page.
 */
package com.weldabex.module.emoface.chargeemo;

import com.aosp.SwipeRefreshLayout;

class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  final ChargeEmoRightFragment fragment;

  SearchRefreshListener(ChargeEmoRightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh() {
    fragment.loadType = 1;
    fragment.loadNextPage();
  }
}
