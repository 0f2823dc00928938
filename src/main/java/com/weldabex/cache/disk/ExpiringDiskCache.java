/*
 * Extends the library's base disk cache so that files older than a fixed age are deleted when they
 * are looked up. Each save stamps the file's modification time with the current clock and records
 * that time in an in-memory map. get compares the map entry, or the file's own modification time
 * when there is no entry, against the age limit. remove and clear keep the map in step with the
 * files.
 */
package com.weldabex.cache.disk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 采用被修改时间来追踪文件，并删除其中过期的文件
 * 
 */
public class ExpiringDiskCache extends BaseDiskCache {
	/**
	 * Age limit in milliseconds; for example, maxAgeSeconds 3600 gives 3,600,000.
	 */
	private final long maxAgeMillis;

	/**
	 * Save times by file, filled by touch and by the first get of each file; synchronized so that
	 * concurrent calls can share it.
	 */
	private final Map<File, Long> modifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());

	/**
	 * 
	 * @param directory
	 *            缓存目录
	 * @param reserveCacheDir
	 *            缓存目录未获得SD卡访问权限时 可选的缓存目录
	 * @param fileNameGenerator
	 *            缓存Key（cacheKey）转换为缓存文件名的工具实例
	 * @param maxAgeSeconds
	 *            缓存文件的最大存活时间（秒）
	 */
	public ExpiringDiskCache(File directory, File reserveCacheDir, FileNameGenerator fileNameGenerator, long maxAgeSeconds) {
		super(directory, reserveCacheDir, fileNameGenerator);
		maxAgeMillis = 1000L * maxAgeSeconds;
	}

	/**
	 * 
	 * @param directory
	 *            缓存目录
	 * @param maxAgeSeconds
	 *            缓存文件的最大存活时间（秒）
	 */
	public ExpiringDiskCache(File directory, long maxAgeSeconds) {
		this(directory, null, DefaultConfigurationFactory.createFileNameGenerator(), maxAgeSeconds);
	}

	/**
	 * 
	 * @param directory
	 *            缓存目录
	 * @param reserveCacheDir
	 *            缓存目录未获得SD卡访问权限时 可选的缓存目录
	 * @param maxAgeSeconds
	 *            缓存文件的最大存活时间（秒）
	 */
	public ExpiringDiskCache(File directory, File reserveCacheDir, long maxAgeSeconds) {
		this(directory, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator(), maxAgeSeconds);
	}

	@Override
	public File get(String uri) {
		File file = super.get(uri);
		if (file != null && file.exists()) {
			boolean cached;
			// A map entry takes precedence over the file's own modification time, which is read
			// only when there is no entry, as for files saved before this instance existed.
			Long savedModifiedDate = modifiedTimes.get(file);
			if (savedModifiedDate == null) {
				cached = false;
				savedModifiedDate = file.lastModified();
			} else {
				cached = true;
			}

			// Example: with a one-hour limit, a file stamped 3,600,001 ms ago is deleted and
			// dropped from the map, and the same File object is still returned.
			if (System.currentTimeMillis() - savedModifiedDate > maxAgeMillis) {
				file.delete();
				modifiedTimes.remove(file);
			} else if (!cached) {
				modifiedTimes.put(file, savedModifiedDate);
			}
		}
		return file;
	}

	@Override
	public boolean save(String cacheKey, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
		boolean saved = super.save(cacheKey, imageStream, listener);
		// Runs after the base save whatever it returned, setting the file time and the map entry
		// to now, so get measures age from the latest save.
		touch(cacheKey);
		return saved;
	}

	@Override
	public boolean save(String cacheKey, Bitmap bitmap) throws IOException {
		boolean saved = super.save(cacheKey, bitmap);
		touch(cacheKey);
		return saved;
	}

	@Override
	public boolean remove(String cacheKey) {
		// The file is resolved from the key before the base removal runs.
		modifiedTimes.remove(getFile(cacheKey));
		return super.remove(cacheKey);
	}

	@Override
	public void clear() {
		super.clear();
		modifiedTimes.clear();
	}

	/**
	 * 给cachedKey对应的文件刷新保存时间
	 * 
	 * @param cacheKey
	 */
	private void touch(String cacheKey) {
		File file = getFile(cacheKey);
		long currentTime = System.currentTimeMillis();
		file.setLastModified(currentTime);
		modifiedTimes.put(file, currentTime);
	}

}
