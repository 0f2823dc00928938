/*
 * When run, uploads the photos in the given JSON array through infoHelper and then sends message
 * 5. ContactInfoHandler then updates the views on the handler's thread, not the thread running
 * this task.
 */
package com.weldabex.module.mysetting;

import org.json.JSONArray;

class ContactLoadTask implements Runnable {
	final JSONArray array;
	final ContactInfoFragment fragment;
	ContactLoadTask(ContactInfoFragment fragment, JSONArray array) {
		this.fragment = fragment;
		this.array = array; 
	}
	
	@Override
	public void run() {
		fragment.infoHelper.uploadPhotos(array, fragment.photoPathMaps, fragment.photoList, fragment.context);
		fragment.handler.sendEmptyMessage(5);
	}
};
