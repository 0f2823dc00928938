/*
 * Starts one image-loader request per article image for its thumbnail URL, using the given
 * options. Each request gets its own ImageDownloadListener, which moves the result into the disk
 * cache. news.images must not be null.
 */
package com.weldabex.module.tuibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;

class PreloadImagesTask implements Runnable {
	
	final TuiboFragment owner;
	final Article news;
	final DisplayImageOptions options;
	
	PreloadImagesTask(TuiboFragment owner,Article news,DisplayImageOptions options){
		this.owner = owner;
		this.news = news;
		this.options = options;
	}
	
	@Override
	public void run(){
		for (ImageInfo imageInfo : news.images) {

			ImageLoader.getInstance().loadImage(imageInfo.thumbnailUrl,
					options, new ImageDownloadListener(this));

		}
	}
}
