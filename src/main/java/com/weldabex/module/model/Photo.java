/*
 * Holds one picture's URLs, size and selection flag as public fields. New instances have empty
 * URLs, identity "0" and zero size. With no equals override, two photos are equal only when they
 * are the same object.
 */
package com.weldabex.module.model;

import java.io.Serializable;

/**
 * 相片信息实体
 *
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 3774373715926783442L;
	
	/**
	 * 缩略图地址
	 */
    public String thumbnailUrl = "";
    
    /**
     * 原图地址
     */
    public String originalUrl = "";
    
    /**
     * 是否被选择了
     */
    public boolean selected = false;
    
    /**
     * 在原始相册的下标
     */
    public int index = 0;
    
    /**
     * 标识
     */
    public String identity = "0";
    
    /**
     * 原始宽度
     */
    public int width = 0;

    /**
     * 原始高度
     */
    public int height = 0;
}
