/*
 * Handles clicks on the QR card's action sheet: the first extra button (index 0) starts the
 * owner's SaveQrCodeTask with the name from buildImageFileName. Dismissing does nothing.
 */
package com.weldabex.module.mysetting;

import com.weldabex.widget.ActionSheet;

class ActionSheetClickListener implements ActionSheet.ActionSheetListener{
    final QrCodeCardFragment owner;
    
	ActionSheetClickListener(QrCodeCardFragment owner){
        this.owner = owner;
    }
	
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
	    if(0 == index) {
	        owner.new SaveQrCodeTask().execute(owner.buildImageFileName());
	    }
	}
}
