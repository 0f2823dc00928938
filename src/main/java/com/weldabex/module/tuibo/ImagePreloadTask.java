package com.weldabex.module.tuibo;

import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.image.loader.DisplayOptions;
import com.weldabex.image.loader.ImageLoader2;

/**
 * Loads every thumbnail of one article through ImageLoader2, with a new listener per image.
 */
class ImagePreloadTask implements Runnable {
	final TuiboListFragment fragment;
	
	final Article article;
	
	final DisplayOptions imageOptions;
	
	ImagePreloadTask(TuiboListFragment fragment,
			Article article,
			DisplayOptions imageOptions) {
		this.fragment = fragment;
		this.article = article;
		this.imageOptions = imageOptions;
		
	}
	
	@Override
	public void run() {
		for (ImageInfo imageInfo : article.images) {
			ImageLoader2.getInstance().loadImage(imageInfo.thumbnailUrl, imageOptions,
					new ImagePreloadListener(this));
		}
	}

}
