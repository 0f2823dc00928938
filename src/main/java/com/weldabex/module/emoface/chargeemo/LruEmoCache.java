/*
 * Caches packages by ID and drops the eldest entry once a put makes the size exceed maxSize: with
 * a limit of 10, the eleventh distinct key evicts one entry. The eldest entry is the least
 * recently accessed only when accessOrder is true; otherwise it is the earliest inserted.
 */
package com.weldabex.module.emoface.chargeemo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情包LRU算法缓存实现类
 * 
 */
public class LruEmoCache extends LinkedHashMap<Integer, EmoPackage> {
	private static final long serialVersionUID = -7708044225992873857L;
	
	private int maxSize = 10;

    public LruEmoCache(int maxSize, float loadFactor) {
        super(maxSize, loadFactor);
        this.maxSize = maxSize;
    }

    public LruEmoCache(int maxSize, float loadFactor, boolean accessOrder) {
        super(maxSize, loadFactor, accessOrder);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Integer, EmoPackage> eldest) {
        return size() > maxSize;
    }
}
