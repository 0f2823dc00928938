/*
 * Holds one news post row as plain fields, plus a list of image rows that belong to the post and
 * are loaded only when first asked for. The column fields are only stored and returned; nothing
 * here checks or converts them. Images come through a DaoSession that must first be handed in with
 * attach. getImgUrls then queries the TuiboImgUrls table for rows whose articleId equals newsKey
 * and keeps the result on the instance. That cached list stays until resetImgUrls clears it, so
 * the order is attach, read, and reset after the images change in the database.
 */
package com.weldabex.database.greendao;

import java.util.List;

/**
 * Entity mapped to table "tuiboNews" (one post). The fields keep the names the news service uses; TuiboNewsDao maps them to the columns (title is the hostkey column, author the identity, newsKey the article id).
 */
public class TuiboNews {

    private Long id;
    private String title;
    private String content;
    private String author;
    private Integer platformId;
    private String url;
    private String source;
    /**
     * The only floating-point field. Like every field here it is boxed, so null stands for a
     * missing value, and unboxing a null into a double throws NullPointerException.
     */
    private Double score;
    private Integer type;
    private Integer likes;
    private Integer commentCount;
    private Integer shares;
    private Integer collects;
    private Integer views;
    private Integer status;
    private String tagA;
    private String tagB;
    private Integer rank;
    private String cover;
    private String summary;
    private Long createTime;
    private Integer top;
    private String audioInfoKey;
    private Integer audioType;
    private Integer audioDuration;
    private Integer flagB;
    private String extraA;
    /**
     * Join key for the image lookup in getImgUrls. While it is null that method runs no query and
     * returns the cached list, which starts out null.
     */
    private String newsKey;

    public TuiboNews() {
    }

    /**
     * Assigns every column field in declaration order but leaves daoSession and imgUrls unset, so
     * an instance built here still needs attach before getImgUrls can load anything. Many
     * neighbouring parameters share a type (String or Integer), so a swapped argument compiles and
     * silently lands in the wrong field.
     */
    public TuiboNews(Long id, String title, String content, String author, Integer platformId, String url, String source, Double score, Integer type, Integer likes, Integer commentCount, Integer shares, Integer collects, Integer views, Integer status, String tagA, String tagB, Integer rank, String cover, String summary, Long createTime, Integer top, String audioInfoKey, Integer audioType, Integer audioDuration, Integer flagB, String extraA, String newsKey) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.author = author;
        this.platformId = platformId;
        this.url = url;
        this.source = source;
        this.score = score;
        this.type = type;
        this.likes = likes;
        this.commentCount = commentCount;
        this.shares = shares;
        this.collects = collects;
        this.views = views;
        this.status = status;
        this.tagA = tagA;
        this.tagB = tagB;
        this.rank = rank;
        this.cover = cover;
        this.summary = summary;
        this.createTime = createTime;
        this.top = top;
        this.audioInfoKey = audioInfoKey;
        this.audioType = audioType;
        this.audioDuration = audioDuration;
        this.flagB = flagB;
        this.extraA = extraA;
        this.newsKey = newsKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getShares() {
        return shares;
    }

    public void setShares(Integer shares) {
        this.shares = shares;
    }

    public Integer getCollects() {
        return collects;
    }

    public void setCollects(Integer collects) {
        this.collects = collects;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTagA() {
        return tagA;
    }

    public void setTagA(String tagA) {
        this.tagA = tagA;
    }

    public String getTagB() {
        return tagB;
    }

    public void setTagB(String tagB) {
        this.tagB = tagB;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public String getAudioInfoKey() {
        return audioInfoKey;
    }

    public void setAudioInfoKey(String audioInfoKey) {
        this.audioInfoKey = audioInfoKey;
    }

    public Integer getAudioType() {
        return audioType;
    }

    public void setAudioType(Integer audioType) {
        this.audioType = audioType;
    }

    public Integer getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(Integer audioDuration) {
        this.audioDuration = audioDuration;
    }

    public Integer getFlagB() {
        return flagB;
    }

    public void setFlagB(Integer flagB) {
        this.flagB = flagB;
    }

    public String getExtraA() {
        return extraA;
    }

    public void setExtraA(String extraA) {
        this.extraA = extraA;
    }

    public String getNewsKey() {
        return newsKey;
    }

    /**
     * Changing the key does not clear imgUrls. A list already cached for the old key keeps being
     * returned until resetImgUrls is called.
     */
    public void setNewsKey(String newsKey) {
        this.newsKey = newsKey;
    }

    /** Used to resolve the images; set by TuiboNewsDao when the entity is attached. */
    private transient DaoSession daoSession;

    /** The tuiboImgUrls rows of this post (by its article id), loaded on first use. */
    private List<TuiboImgUrls> imgUrls;

    /**
     * Only stores the session; nothing is loaded here. Passing null makes later getImgUrls calls
     * skip the query and return only what is already cached.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public List<TuiboImgUrls> getImgUrls() {
        // A query needs all three conditions: nothing cached yet, a session attached and a key
        // present. With no session or no key the method returns the current cache, which is null
        // until a list has been loaded.
        if (imgUrls == null && daoSession != null && newsKey != null) {
            // The query runs outside the lock, so two threads that both find the cache empty may
            // each query. The check inside the synchronized block keeps the first list stored and
            // drops the later result.
            List<TuiboImgUrls> urls = daoSession.getTuiboImgUrlsDao().queryBuilder()
                    .where(TuiboImgUrlsDao.Properties.articleId.eq(newsKey)).list();
            synchronized (this) {
                if (imgUrls == null) {
                    // An empty result is stored as an empty list, not null, so a post with no
                    // images is not queried again until resetImgUrls.
                    imgUrls = urls;
                }
            }
        }
        return imgUrls;
    }

    /**
     * Setting the cache to null makes the next getImgUrls call query again, as long as a session
     * and newsKey are still present at that time.
     */
    public synchronized void resetImgUrls() {
        imgUrls = null;
    }

}
