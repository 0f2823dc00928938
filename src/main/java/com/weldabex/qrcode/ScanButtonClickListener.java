/*
 * Click handler for the album button in CaptureFragment's toolbar menu; it routes the click
 * through onToolbarItemSelected with R.id.rl_right, which opens the gallery picker.
 */
package com.weldabex.qrcode;

import android.view.View;

import com.weldabex.module.R;

class ScanButtonClickListener implements View.OnClickListener {

    final CaptureFragment fragment;

    ScanButtonClickListener(CaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onToolbarItemSelected(R.id.rl_right);
    }
}
