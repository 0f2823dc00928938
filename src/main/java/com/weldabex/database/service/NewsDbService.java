/*
 * Stores news posts (Article) and their images in the TuiboNews and TuiboImgUrls tables, scoped by
 * the current host key from ServerKeyUtil. A single post goes through insertOrUpdateNews, which
 * updates by article id or inserts while capping other users' posts; a batch goes through
 * insertTuiboNews, which runs NewsInsertTask in runInTx so the batch is one transaction. An
 * Article's srcTime carries its row id in both directions, so an Article read back can be written
 * onto the same row again. The newsDao and imgUrlsDao fields are shared and reassigned before use
 * by methods here and by NewsInsertTask.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.data.MediaInfo;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.database.greendao.CommentDao;
import com.weldabex.database.greendao.CommentDynamicDao;
import com.weldabex.database.greendao.DaoSession;
import com.weldabex.database.greendao.TuiboImgUrls;
import com.weldabex.database.greendao.TuiboImgUrlsDao;
import com.weldabex.database.greendao.TuiboNews;
import com.weldabex.database.greendao.TuiboNewsDao;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class NewsDbService {
    private static final String TAG = "DBService";
    private static NewsDbService instance;
    /**
     * Set from the current DaoSession by each method that uses it; NewsInsertTask assigns this and
     * imgUrlsDao directly.
     */
    TuiboNewsDao newsDao;
    TuiboImgUrlsDao imgUrlsDao;

    public static NewsDbService getInstance() {
        if (instance == null) {
            instance = new NewsDbService();
        }
        return instance;
    }

    public synchronized void insertOrUpdateNews(Article item) {
        AppLog.log(TAG, "insertOrUpdate");
        DaoSession session = WeldabexApp.getInstance().getDaoSession();
        newsDao = session.getTuiboNewsDao();

        // An existing row is found by article id under the current host key; copying its srcTime
        // gives the record that row's id, so update overwrites it. Image rows are not touched on
        // this path.
        Article stored = queryNewsByArticleId(item.articleId);
        if (stored != null) {
            item.srcTime = stored.srcTime;
            newsDao.update(toNewsRecord(item));
        } else {
            // 删除多余的推播（他人的推播最多保留24条）
            if (!item.uin.equals(HostUserQueue.getInstance().getUserId())) { //不是自己的推播，别人的推播
                // Only posts by someone other than the current user are capped; the count covers
                // that author's platform-1 posts under this host key.
                QueryBuilder<TuiboNews> qb = WeldabexApp.getInstance().getDaoSession().getTuiboNewsDao().queryBuilder()
                        .where(TuiboNewsDao.Properties.hostkey
                                        .eq(ServerKeyUtil.getHostKey()),
                                TuiboNewsDao.Properties.identity
                                        .eq(item.uin),
                                TuiboNewsDao.Properties.platformId
                                        .eq(1));

                // With 24 stored, the post with the smallest timeAdd is deleted and the insert
                // below brings the count back to 24; a count already above 24 still loses only one
                // row.
                if (qb.buildCount().count() >= 24) {
                    TuiboNews news = qb.orderAsc(TuiboNewsDao.Properties.timeAdd).limit(1).unique();
                    // where adds the host key and article-id conditions to the same builder, which
                    // still holds the author and platform conditions, so only the chosen post's
                    // rows are deleted.
                    qb.where(TuiboNewsDao.Properties.hostkey.eq(ServerKeyUtil.getHostKey()),
                            TuiboNewsDao.Properties.newsKey.eq(news.getNewsKey())).buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }
            }
            // 插入推播
            item.srcTime = newsDao.insert(toNewsRecord(item));

            // 插入图片url表
            imgUrlsDao = session.getTuiboImgUrlsDao();
            // srcTime now holds the inserted row's id. Each image row's caption is set to the
            // post's article id, replacing the image's own articleId.
            for (ImageInfo image : item.images) {
                TuiboImgUrls tmpObj = toImgRecord(image);
                tmpObj.setCaption(item.articleId);
                imgUrlsDao.insertInTx(tmpObj);
            }
        }
    }

    public List<TuiboNews> queryNewsByUin(String uin) {
        // Posts by uin under the current host key on platform 1.
        return WeldabexApp.getInstance().getDaoSession().getTuiboNewsDao().queryBuilder()
                .where(TuiboNewsDao.Properties.hostkey.eq(ServerKeyUtil.getHostKey()),
                        TuiboNewsDao.Properties.identity.eq(uin),
                        TuiboNewsDao.Properties.platformId.eq(1))
                .list();
    }

    public void deleteNewsByUin(String uin) {
        List<TuiboNews> queryNewsByUin = queryNewsByUin(uin);
        if (queryNewsByUin != null)
            for (TuiboNews news : queryNewsByUin) {
                // Each post goes through deleteByArticalId so its comments and image rows are
                // removed with it.
                deleteByArticalId(news.getNewsKey());
            }
    }

    public synchronized Article queryNewsByArticleId(String articleId) {
        AppLog.log(TAG, "queryNewsByArticleId");
        TuiboNews tmpNews;
        try {
            // unique() throws when more than one row shares this article id under the host key;
            // the catch handles that case.
            tmpNews = WeldabexApp.getInstance().getDaoSession().getTuiboNewsDao().queryBuilder()
                    .where(TuiboNewsDao.Properties.hostkey
                                    .eq(ServerKeyUtil.getHostKey()),
                            TuiboNewsDao.Properties.newsKey
                                    .eq(articleId)).unique();
        } catch (Exception e) {
            //存在重复数据时保留第一条，删除其余数据
            AppLog.log(TAG, "两条重复推播 删除其中一条");

            // The first listed row is kept and every later one deleted by key, so the next lookup
            // finds a single row.
            List<TuiboNews> newsList = WeldabexApp.getInstance().getDaoSession().getTuiboNewsDao().queryBuilder()
                    .where(TuiboNewsDao.Properties.hostkey
                                    .eq(ServerKeyUtil.getHostKey()),
                            TuiboNewsDao.Properties.newsKey.eq(articleId))
                    .list();
            if (newsList != null && newsList.size() > 1) {
                for (int i = 1; i < newsList.size(); i++) {
                    WeldabexApp.getInstance().getDaoSession().getTuiboNewsDao().deleteByKey(newsList.get(i).getId());
                }
            }
            tmpNews = newsList.get(0);
        }

        // null when no row matches; otherwise the row is converted, images included.
        if (tmpNews == null) {
            return null;
        }
        return toNewsItem(tmpNews);
    }

    public synchronized void deleteByArticalId(String articleId) {
        AppLog.log(TAG, "deleteByArticalId");
        newsDao = WeldabexApp.getInstance().getDaoSession().getTuiboNewsDao();

        // Deletes the post, then its comments, then its image rows; the image delete matches on
        // article id alone, without the host key.
        newsDao.queryBuilder()
                .where(TuiboNewsDao.Properties.hostkey.eq(ServerKeyUtil.getHostKey()),
                        TuiboNewsDao.Properties.newsKey.eq(articleId),
                        TuiboNewsDao.Properties.platformId.eq(1)).buildDelete()
                .executeDeleteWithoutDetachingEntities();

        CommentService.getInstance().deleteComments(articleId);

        deleteImgUrlsByArticalId(articleId);
    }

    /**
     * Returns the matching rows, not a count. The second argument is compared with the hostkey
     * column; NewsInsertTask passes an article's localUin there.
     */
    final List<TuiboNews> queryCount(String uin, String title, int srcType) {
        AppLog.log(TAG, "queryCount :" + uin);
        newsDao = WeldabexApp.getInstance().getDaoSession().getTuiboNewsDao();
        return newsDao.queryBuilder()
                .where(TuiboNewsDao.Properties.identity.eq(uin),
                        TuiboNewsDao.Properties.hostkey.eq(title),
                        TuiboNewsDao.Properties.platformId.eq(srcType))
                .build().list();
    }

    public synchronized void insertTuiboNews(final List<Article> items, final boolean isTop) {
        AppLog.log(TAG, "insertTuiboNews ");
        // Returns before a task is built, since NewsInsertTask reads the first item.
        if (null == items || items.isEmpty())
            return;

        DaoSession session = WeldabexApp.getInstance().getDaoSession();
        // isTop becomes the task's replace flag: true matches stored rows by article id, false by
        // position.
        Runnable task = new NewsInsertTask(this, items, isTop);
        session.runInTx(task);
    }

    final List<TuiboImgUrls> getNewsImgUrls(String articleId) {
        AppLog.log(TAG, "getNewsImgUrls ");
        // Matches on article id only, with no host-key condition.
        return WeldabexApp.getInstance().getDaoSession().getTuiboImgUrlsDao().queryBuilder()
                .where(TuiboImgUrlsDao.Properties.articleId.eq(articleId))
                .build().list();
    }

    private synchronized void deleteImgUrlsByArticalId(String articalId) {
        AppLog.log(TAG, "deleteImgUrlsByArticalId ,articalId: " + articalId);
        WeldabexApp.getInstance().getDaoSession().getTuiboImgUrlsDao().queryBuilder()
                .where(TuiboImgUrlsDao.Properties.articleId.eq(articalId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public synchronized void clearAllCommentAndDynamic() {
        AppLog.log(TAG, "clearAllCommentAndDynamic");
        // Removes this host's comments with pid 1, then all of this host's comment-dynamic rows.
        WeldabexApp.getInstance().getDaoSession()
                .getCommentDao().queryBuilder()
                .where(CommentDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                        CommentDao.Properties.pid.eq(1)).buildDelete()
                .executeDeleteWithoutDetachingEntities();

        WeldabexApp.getInstance().getDaoSession().getCommentDynamicDao()
                .queryBuilder()
                .where(CommentDynamicDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Reverses toImgRecord's column mapping, rebuilding height and width into a new MediaInfo.
     */
    private static ImageInfo toNewsImg(TuiboImgUrls obj) {
        ImageInfo image = new ImageInfo();
        image.infoKey = obj.getUrl3();
        image.middleUrl = obj.getUrl6();
        image.thumbnailUrl = obj.getUrl5();
        image.largeUrl = obj.getUrl8();
        image.originalUrl = obj.getUrl7();
        image.articleId = obj.getCaption();
        image.type = obj.getUrl4();

        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.height = obj.getHeight();
        mediaInfo.width = obj.getWidth();
        image.mediaInfo = mediaInfo;
        return image;
    }

    /**
     * info.mediaInfo must not be null. The row id comes from mediaId, so an image carrying a
     * stored row's id overwrites that row under insertOrReplace.
     */
    static TuiboImgUrls toImgRecord(ImageInfo info) {
        TuiboImgUrls image = new TuiboImgUrls();
        image.setUrl3(info.infoKey);
        image.setUrl5(info.thumbnailUrl);
        image.setUrl6(info.middleUrl);
        image.setHeight(info.mediaInfo.height);
        image.setWidth(info.mediaInfo.width);
        image.setUrl8(info.largeUrl);
        image.setUrl7(info.originalUrl);
        image.setUrl4(info.type);
        image.setCaption(info.articleId);
        image.setId(info.mediaId); //图片主键
        return image;
    }

    /**
     * Article fields go to columns whose names differ from theirs, and toNewsItem reads the same
     * pairs back except platformId and title; a change to one mapping has to be made in the other
     * too.
     */
    static TuiboNews toNewsRecord(Article item) {
        TuiboNews news = new TuiboNews();
        news.setViews(item.type);
        news.setAuthor(item.uin);
        news.setNewsKey(item.articleId);
        news.setStatus(item.commentNum);
        news.setCover(item.birthdate);
        news.setLikes(item.city);
        news.setCommentCount(item.praiseNum);
        news.setCollects(item.shareNum);
        news.setTagB(item.tagB);
        news.setRank(item.gender);
        news.setSource(item.latitude);
        news.setUrl(item.longitude);
        news.setExtraA(item.praiseUins);
        news.setCreateTime(item.timeAdd);
        news.setSummary(item.thumb);
        news.setTagA(item.content);
        news.setContent(item.poi);
        news.setShares(item.isPraise);
        news.setScore(item.score);
        news.setTop(item.top);
        news.setFlagB(item.flag);
        news.setType(item.newsType);
        news.setPlatformId(item.getPid());
        news.setTitle(item.getLocalUin());
        // srcTime becomes the primary key, which is how update and insertOrReplace reach an
        // existing row.
        news.setId(item.srcTime);
        return news;
    }

    private static Article toNewsItem(TuiboNews news) {
        Article item = new Article();
        item.articleId = news.getNewsKey();
        item.isPraise = news.getShares();
        item.type = news.getViews();
        item.uin = news.getAuthor();
        item.commentNum = news.getStatus();
        item.birthdate = news.getCover();
        item.city = news.getLikes();
        item.praiseUins = news.getExtraA();
        item.praiseNum = news.getCommentCount();
        item.shareNum = news.getCollects();
        item.tagB = news.getTagB();
        item.gender = news.getRank();
        item.latitude = news.getSource();
        item.longitude = news.getUrl();
        item.timeAdd = news.getCreateTime();
        item.thumb = news.getSummary();
        item.content = news.getTagA();
        item.poi = news.getContent();
        item.score = news.getScore();
        item.top = news.getTop();
        item.flag = news.getFlagB();
        item.newsType = news.getType();
        item.srcTime = news.getId();
        // Images are built only when the row has a related image list; otherwise item.images keeps
        // the Article's own value.
        if (news.getImgUrls() != null) {
            item.images = new ArrayList<>();
            for (TuiboImgUrls tmpImgUrl : news.getImgUrls()) {
                ImageInfo image = toNewsImg(tmpImgUrl);
                item.images.add(image);
            }
        }
        return item;
    }
}
