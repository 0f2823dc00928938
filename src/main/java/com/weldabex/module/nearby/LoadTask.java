/*
 * Each run advances the loader's pageIndex and requests that page of coordinates, with the loader
 * as callback. Nothing is sent before prepare has set contactIds, or once pageIndex passes
 * pageCount.
 */
package com.weldabex.module.nearby;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.text.ApiRequests;

 class LoadTask implements Runnable {
	
	final ContactLoader loader;

	LoadTask(ContactLoader loader){
		this.loader=loader;
	}
	@Override
	public void run() {
		if (loader.contactIds != null) {
			loader.pageIndex++;
			// After a retry from page 0 the index would be 0 here, so it is clamped to the first
			// page.
			if (loader.pageIndex <= 0) {
				loader.pageIndex = 1;
			}

			// The index is still incremented when no request is sent, so it can exceed pageCount.
			if (loader.pageIndex <= loader.pageCount) {
				AppLog.log(loader.tag, "线程启动，开始分页加载第" + loader.pageIndex + "页数据");
				ApiRequests.getUserCoordinatePaged(loader.context,
						loader.contactIds, loader.longitude, loader.latitude, loader.radius, loader.pageIndex, 20,
						loader);
			}
		}
	}

}
