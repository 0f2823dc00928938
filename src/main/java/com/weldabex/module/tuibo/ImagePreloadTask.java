/*
 * Runnable started on a plain thread by TuiboListFragment.cacheArticleImages. It only starts
 * asynchronous ImageLoader loads with the given options, so the disk caching itself happens in
 * each ImagePreloadListener callback. The fragment field is stored but not read here.
 */
package com.weldabex.module.tuibo;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Loads every thumbnail of one article through ImageLoader, with a new listener per image.
 */
class ImagePreloadTask implements Runnable {
	final TuiboListFragment fragment;
	
	final Article article;
	
	final DisplayImageOptions imageOptions;
	
	ImagePreloadTask(TuiboListFragment fragment,
			Article article,
			DisplayImageOptions imageOptions) {
		this.fragment = fragment;
		this.article = article;
		this.imageOptions = imageOptions;
		
	}
	
	@Override
	public void run() {
		// article.images must be non-null here; cacheArticleImages returns early before creating
		// this task when it is null.
		for (ImageInfo imageInfo : article.images) {
			ImageLoader.getInstance().loadImage(imageInfo.thumbnailUrl, imageOptions,
					new ImagePreloadListener(this));
		}
	}

}
