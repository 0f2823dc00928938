/*
 * Deletes the on-disk files behind each image of an article and logs, per image, whether each
 * deletion succeeded. It is a Runnable, so the caller chooses the thread it runs on.
 */
package com.weldabex.module.tuibo;

import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;

import java.util.List;

class DeleteImageLogTask implements Runnable {
	final TuiBoManager	manager;
	final Article news;
	
	DeleteImageLogTask(TuiBoManager manager,Article news){
		this.manager = manager;
		this.news = news;
	}
	
	@Override
	public void run(){
		List<ImageInfo> images = news.images;

		// An article with no image list is skipped. Each image gets two separate deletions, so a
		// failure on middleUrl does not stop the attempt on largeUrl. Logged numbers are 1-based,
		// so index 0 logs as 1.
		if (null != images) {

			for (int i = 0, size = images.size(); i < size; i++) {

				ImageInfo imageInfo = images.get(i);

				if (FileUtils.deleteRecursively(imageInfo.middleUrl)) {

					AppLog.log("TuiBoTools", "第" + (i + 1) + "张大图删除成功");
				} else {

					AppLog.log("TuiBoTools", "第" + (i + 1) + "张大图删除失败");
				}

				if (FileUtils.deleteRecursively(imageInfo.largeUrl)) {

					AppLog.log("TuiBoTools", "第" + (i + 1) + "张小图删除成功");
				} else {

					AppLog.log("TuiBoTools", "第" + (i + 1) + "张小图删除失败");
				}

			}

		}
	}
}
