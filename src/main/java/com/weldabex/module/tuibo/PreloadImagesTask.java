package com.weldabex.module.tuibo;

import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;

class PreloadImagesTask implements Runnable {
	
	final TuiboFragment owner;
	final Article news;
	final com.weldabex.d.b.c_2 options;
	
	PreloadImagesTask(TuiboFragment owner,Article news,com.weldabex.d.b.c_2 options){
		this.owner = owner;
		this.news = news;
		this.options = options;
	}
	
	@Override
	public void run(){
		// news.images must not be null. Each thumbnail is fetched through p with the given
		// options.
		for (ImageInfo imageInfo : news.images) {

			com.weldabex.d.b.p.n().a(imageInfo.thumbnailUrl,
					options, new ImageDownloadListener(this));

		}
	}
}
