/*
 * Groups Photo entries under one album identity. addPhoto is the only way the class builds a
 * Photo, and getPhotos hands out the backing list itself, so changes made through it show up in
 * the album. Equality and hashing rest on identity alone.
 */
package com.weldabex.module.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册类
 *
 */
public class PhotoAlbum implements Serializable
{
    private static final long serialVersionUID = -5596489535002660947L;
    
    /**
     * 相册标识
     */
    public String identity = "";
    
    private ArrayList<Photo> photos = new ArrayList<Photo>();

    /**
     * 添加一个照片，如果照片列表不存在则创建
     */
    public void addPhoto(String orginalImage, String thumnailImage, String identity, int width, int height)
    {
        // The list is created at construction, so this only matters if the album was read back
        // through serialization with a null list.
        if (photos == null)
        {
            photos = new ArrayList<Photo>();
        }
        // The new photo keeps index 0 and selected false, because only the URLs, identity and size
        // are copied in. With no duplicate check, adding the same URLs twice stores two entries.
        Photo photo = new Photo();

        photo.originalUrl = orginalImage;
        photo.thumbnailUrl = thumnailImage;
        photo.identity = identity;
        photo.width = width;
        photo.height = height;
        photos.add(photo);

    }

    public String getFirstOriginalUrl()
    {
        // An empty or missing list gives "" instead of throwing.
        return photos != null && !photos.isEmpty() ? photos.get(0).originalUrl : "";
    }
    
    public ArrayList<Photo> getPhotos()
    {
        return photos;
    }
    
    /**
     * 获取图片数量
     * @return
     */
    public int getPhotoCount()
    {
        return photos != null ? photos.size() : 0;
    }
    
    /**
     * Albums with the same identity but different photos compare equal; hashCode below agrees by
     * hashing the same field and returning 0 for null.
     */
    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof PhotoAlbum))
        {
            return false;
        }
        return identity.equals(((PhotoAlbum) other).identity);
    }

    @Override
    public int hashCode()
    {
        return identity != null ? identity.hashCode() : 0;
    }
}
