package com.weldabex.cache.disk;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * 最简单的本地文件缓存
 * 
 */
public class SimpleDiskCache extends BaseDiskCache {

	/**
	 * @param directory
	 *            缓存目录
	 */
	public SimpleDiskCache(File directory) {
		// This adds no expiry; each constructor only forwards its arguments to BaseDiskCache.
		super(directory);
	}

	/**
	 * @param directory
	 *            缓存目录
	 * @param reserveCacheDir
	 *            缓存目录未获得SD卡访问权限时 可选的缓存目录
	 */
	public SimpleDiskCache(File directory, File reserveCacheDir) {
		// reserveCacheDir is the fallback directory when the main one cannot be used.
		super(directory, reserveCacheDir);
	}

	/**
	 * @param directory
	 *            缓存目录
	 * @param reserveCacheDir
	 *            缓存目录未获得SD卡访问权限时 可选的缓存目录
	 * @param fileNameGenerator
	 *            缓存Key（cacheKey）转换为缓存文件名的工具实例
	 */
	public SimpleDiskCache(File directory, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		super(directory, reserveCacheDir, fileNameGenerator);
	}

}
