/*
 * Closes the search view when the touched view is released, hiding the keyboard and restoring the
 * toolbar.
 */
package com.weldabex.module.emoface.chargeemo;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
  final ChargeEmoRightFragment fragment;

  SearchTouchListener(ChargeEmoRightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Acts only on finger lift: hides the keyboard, shows the toolbar again and calls
    // hideSearchView.
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        fragment.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        ((TLChargeEmoActivity) fragment.getActivity()).getTitleBar()
            .setToolbarVisibility(View.VISIBLE);
        fragment.hideSearchView();
        break;

      default:
        break;
    }
    // Returns true for every event, so the view consumes the whole gesture and not just the lift.
    return true;
  }
}
