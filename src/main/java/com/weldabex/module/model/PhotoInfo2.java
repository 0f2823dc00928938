package com.weldabex.module.model;

/**
 * Holds one photo. originalUrl, thumbnailUrl and identity are null until set, while description
 * starts empty.
 */
public class PhotoInfo2 extends BaseEntity
{
    private static final long serialVersionUID = 3697693846062137833L;

    /**
     * Has no range check: any int, including a negative one, is stored as given.
     */
    private int index;

    /**
     * 原图路径
     */
    private String originalUrl;

    /**
     * 缩略图路径
     */
    private String thumbnailUrl;

    /**
     * 宽度
     */
    private int width;

    /**
     * 相册标记
     */
    private String identity;

    /**
     * 描述
     */
    private String description = "";

    /**
     * 构造函数
     */
    public PhotoInfo2()
    {

    }

    /**
     * 获取相册下标
     * 
     * @return the index
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * 设置相册下标
     * 
     * @param index the index to set
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * 获取原图地址。
     * 
     * @return the originalUrl
     */
    public String getOriginalUrl()
    {
        return originalUrl;
    }

    /**
     * 设置原图地址
     * 
     * @param originalUrl the originalUrl to set
     */
    public void setOriginalUrl(String originalUrl)
    {
        this.originalUrl = originalUrl;
    }

    /**
     * 获取缩略图地址
     * 
     * @return the thumbnailUrl
     */
    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    /**
     * 设置缩略图地址
     * 
     * @param thumbnailUrl the thumbnailUrl to set
     */
    public void setThumbnailUrl(String thumbnailUrl)
    {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * @return the identity
     */
    public String getIdentity()
    {
        return identity;
    }

    /**
     * 设置标识
     * 
     * @param identity the identity to set
     */
    public void setIdentity(String identity)
    {
        this.identity = identity;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Prints identity, index and both URLs only, leaving out width and description. Unset fields
     * print as "null". For example, identity a1, index 2, o.jpg and t.jpg give
     * "identity=a1,index=2,originalUrl=o.jpg,thumbnailUrl=t.jpg".
     */
    @Override
    public String toString()
    {
        return "identity=" + identity + ",index=" + index + ",originalUrl="
            + originalUrl + ",thumbnailUrl=" + thumbnailUrl;
    }
    private String uin;

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }
}
