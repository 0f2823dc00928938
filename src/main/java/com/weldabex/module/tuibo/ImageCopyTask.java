/*
 * Rewrites an article's image URLs once its images are uploaded, on a worker thread, then moves
 * its cached image files to match. Each entry in the server's JSON array updates the image at the
 * same index with server-built original and thumbnail URLs. The locally cached large and middle
 * files in the image loader's disk cache are re-saved under those URLs and their old entries
 * removed. It then posts the JSON string and the article to the manager's handler.
 */
package com.weldabex.module.tuibo;

import android.os.Bundle;
import android.os.Message;

import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.text.ApiRequests;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

 class ImageCopyTask implements Runnable {
	final ImageUploadCallback owner;
 	final JSONArray imageArray;
 	final Article news;

	ImageCopyTask(ImageUploadCallback owner, JSONArray imageArray, Article news) {
		this.owner = owner;
		this.imageArray = imageArray;
		this.news = news;
	}

	@Override
	public void run() {
		int size = imageArray.length();
		for (int i = 0; i < size; i++) {
			try {
				JSONObject imageObj = (JSONObject) imageArray.get(i);
				String infoKey = imageObj.getString("info_key");
				String type = imageObj.getString("type");

				// JSON entries are matched to images by position; entries past the end of
				// news.images, and null images, are skipped.
				if (i < news.images.size()) {

					ImageInfo image = news.images.get(i);
					if (image != null) {
						image.type = type;

						int quality = 4; // 原图
						image.originalUrl = ApiRequests.imageUrlWithStyle(infoKey, type, quality);
						quality = 0; // 缩略图
						image.thumbnailUrl = ApiRequests.imageUrlWithStyle(infoKey, type, quality);
						// Disk-cache entries are keyed by URL, so saving the local large file
						// under originalUrl lets a later load of the server URL find the local
						// copy.
						File originalLargeCacheFile = DiskCacheUtils.findInCache(image.largeUrl, ImageLoader.getInstance().getDiskCache());
						if (originalLargeCacheFile != null) {
							FileInputStream fis = new FileInputStream(originalLargeCacheFile);
							ImageLoader.getInstance().getDiskCache().save(image.originalUrl, fis, null);
							fis.close();
						}

						//复制中图过去服务器缓存里面对应的缩略图kEy的物理路径下面
						File originalMiddleCacheFile = DiskCacheUtils.findInCache(image.middleUrl, ImageLoader.getInstance().getDiskCache());
						if (originalMiddleCacheFile != null) {
							FileInputStream fis = new FileInputStream(originalMiddleCacheFile);
							ImageLoader.getInstance().getDiskCache().save(image.thumbnailUrl, fis, null);
							fis.close();
						}
						// The old entries are removed even when no cached file was found.
						ImageLoader.getInstance().getDiskCache().remove(image.middleUrl);
						ImageLoader.getInstance().getDiskCache().remove(image.largeUrl);
					}
				}

			} catch (Exception e) {
				// A failure on one entry is logged, the loop moves on to the next, and the message
				// below is still sent.
				AppLog.log("TuiBoTools", "拷贝图片异常");
				e.printStackTrace();
			}
		}

		final Message message = owner.manager.handler.obtainMessage();
		message.obj = imageArray.toString();
		Bundle bundle=new Bundle();
		bundle.putSerializable("news", news);
		message.setData(bundle);
		message.what=1;// 1代表拷贝图片完成

		owner.manager.handler.sendMessage(message);
	}
}
