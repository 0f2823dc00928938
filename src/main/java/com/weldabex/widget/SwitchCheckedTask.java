/*
 * When run, sets a UISwitchButton to the checked value captured at construction.
 */
package com.weldabex.widget;

class SwitchCheckedTask implements Runnable {
	final private UISwitchButton switchButton;
	final private boolean checked;
	SwitchCheckedTask(UISwitchButton switchButton, boolean checked){
		this.switchButton = switchButton;
		this.checked = checked;
		
	}
	
	@Override
	public void run() {
		switchButton.setChecked(this.checked);
	}
}
