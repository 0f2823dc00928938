/*
 * Forwards a tap on the floating banner's close icon to the registered callback; with no callback
 * set the tap does nothing.
 */
package com.weldabex.module.ads;

import android.view.View;

class AdsCloseClickListener implements View.OnClickListener {
	
	final AdsView adsView;
	
	AdsCloseClickListener(AdsView adsView){
		this.adsView = adsView;
	}

	@Override
	public void onClick(View v) {
		if (adsView.callback != null) {
			adsView.callback.onClose();
		}
	}

}
