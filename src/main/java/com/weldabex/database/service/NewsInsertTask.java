/*
 * Writes a batch of articles and their images inside the transaction opened by
 * NewsDbService.insertTuiboNews. It loads the stored rows sharing the first article's author, host
 * key and platform, hands their ids to the new articles by article id or by position, deletes
 * stored rows past the batch length, then writes each image and article with insertOrReplace, so
 * rows given a reused id are overwritten and the others are added.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.database.greendao.TuiboImgUrls;
import com.weldabex.database.greendao.TuiboNews;

import java.util.List;

class NewsInsertTask implements Runnable {

    final NewsDbService service;
    /**
     * Raw list of Article, cast on each access; insertTuiboNews only passes a non-empty list.
     */
    final List items;
    final boolean replace;

    NewsInsertTask(NewsDbService service, List items, boolean replace) {
        this.service = service;
        this.items = items;
        this.replace = replace;
    }

    @Override
    public void run() {
        // Every item is matched using the first item's uin, host key (localUin) and platform (pid).
        Article tmpNews = (Article) items.get(0);
        List<Article> tmpItems = items;
        service.newsDao = WeldabexApp.getInstance().getDaoSession().getTuiboNewsDao();
        service.imgUrlsDao = WeldabexApp.getInstance().getDaoSession().getTuiboImgUrlsDao();
        List<TuiboNews> queryCount = service.queryCount(tmpNews.uin, tmpNews.getLocalUin(), tmpNews.getPid());
        // replace为true 表示覆盖式插入 以articalId为依据
        if (replace) {
            // For example, an article with id "a7" takes the id of the stored row whose newsKey is
            // "a7"; an article with no match keeps its own srcTime.
            for (int i = 0; i < this.items.size(); i++) {
                for (int j = 0; j < queryCount.size(); j++) {
                    if (queryCount.get(j).getNewsKey().equals(((Article) this.items.get(i)).articleId)) {
                        ((Article) this.items.get(i)).srcTime = queryCount.get(j).getId();
                        break;
                    }
                }
            }
        } else {
            // replace为false 表示从下标0直接覆盖
            int minSize = Math.min(this.items.size(), queryCount.size());
            for (int i = 0; i < minSize; i++) {
                ((Article) this.items.get(i)).srcTime = queryCount.get(i).getId();
            }
        }

        // Removes stored rows from the tail. With 5 stored and 3 new, rows 3-4 are deleted, and
        // the ids of rows 0-2 may be written again below by insertOrReplace.
        if (queryCount.size() > this.items.size()) {
            // 删除多余的推播记录
            for (int i = this.items.size(); i < queryCount.size(); i++) {
                // In replace mode a deleted tail row may be one whose id an article took above;
                // insertOrReplace below writes that id back.
                service.newsDao.deleteByKey(queryCount.get(i).getId());
            }
        }

        for (int i = 0; i < tmpItems.size(); i++) {
            Article tmpList = tmpItems.get(i);
            TuiboNews record = NewsDbService.toNewsRecord(tmpList);

            // Stored image rows hand their ids to the new images by position: with 3 stored and 2
            // new, the first two rows are overwritten and the third stays.
            List<TuiboImgUrls> queryImgCount = service.getNewsImgUrls(tmpList.articleId);
            int length = Math.min(tmpList.images.size(), queryImgCount.size());
            for (int j = 0; j < length; j++) {
                tmpList.images.get(j).mediaId = queryImgCount.get(j).getId();
            }

            for (ImageInfo image : tmpList.images) {
                TuiboImgUrls tmpObj = NewsDbService.toImgRecord(image);
                service.imgUrlsDao.insertOrReplace(tmpObj);
            }
            // The article row is written after its images; tmpList.images must not be null.
            service.newsDao.insertOrReplace(record);
        }
    }
}
