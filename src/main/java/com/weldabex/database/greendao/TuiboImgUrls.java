/*
 * Plain holder for one row handled by TuiboImgUrlsDao, with ten nullable fields and plain getters
 * and setters. Its field names differ from the table's columns. TuiboImgUrlsDao stores caption in
 * article_id, url3 in info_key, url4 in type, url7 and url8 in originalUrl and originalPath, and
 * url5 and url6 in smallUrl and smallPath.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "tuiboImgUrls" (one image of a post).
 */
public class TuiboImgUrls {

    private Long id;
    private String caption;
    /**
     * The url fields are declared as url3, url4, url7, url8, url5, url6, not in numeric order. The
     * constructor and the DAO both follow this declared order.
     */
    private String url3;
    private String url4;
    private String url7;
    private String url8;
    private String url5;
    private String url6;
    private Integer width;
    private Integer height;

    public TuiboImgUrls() {
    }

    /**
     * Takes url7 and url8 before url5 and url6. Passing them in numeric order would put the values
     * in the wrong columns.
     */
    public TuiboImgUrls(Long id, String caption, String url3, String url4, String url7, String url8, String url5, String url6, Integer width, Integer height) {
        this.id = id;
        this.caption = caption;
        this.url3 = url3;
        this.url4 = url4;
        this.url7 = url7;
        this.url8 = url8;
        this.url5 = url5;
        this.url6 = url6;
        this.width = width;
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public String getUrl4() {
        return url4;
    }

    public void setUrl4(String url4) {
        this.url4 = url4;
    }

    public String getUrl7() {
        return url7;
    }

    public void setUrl7(String url7) {
        this.url7 = url7;
    }

    public String getUrl8() {
        return url8;
    }

    public void setUrl8(String url8) {
        this.url8 = url8;
    }

    public String getUrl5() {
        return url5;
    }

    public void setUrl5(String url5) {
        this.url5 = url5;
    }

    public String getUrl6() {
        return url6;
    }

    public void setUrl6(String url6) {
        this.url6 = url6;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

}
