package com.weldabex.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 抽象的文件级别的缓存
 * 
 */
public interface DiskCache {

	/**
	 * 返回缓存的根目录
	 * 
	 * @return
	 */
	File getDirectory();

	/**
	 * 返回以此uri为标识的缓存文件
	 * 
	 * @param uri
	 * @return
	 */
	File getFile(String uri);

	/**
	 * 从输入流中存放该cacheKey标识的数据，提供写入过程的回调机制
	 * 
	 * @param cacheKey
	 * @param imageStream
	 * @param progressListener
	 * @return
	 * @throws IOException
	 */
	boolean put(String cacheKey, InputStream imageStream, IoUtils.CopyListener progressListener) throws IOException;

	/**
	 * 从bitmap中存放该cacheKey标识的数据
	 * 
	 * @param cacheKey
	 * @param bitmap
	 * @return
	 * @throws IOException
	 */
	boolean put(String cacheKey, Bitmap bitmap) throws IOException;

	/**
	 * 删除标识为cacheKey的数据
	 * 
	 * @param cacheKey
	 * @return
	 */
	boolean remove(String cacheKey);

	/**
	 * 关闭缓存并释放其占用的资源
	 */
	void close();

	/**
	 * 清除所有缓存
	 */
	void clear();
}
