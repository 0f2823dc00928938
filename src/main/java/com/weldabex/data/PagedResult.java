/*
 * Carries one page of results: a list, a total count, a fetch timestamp, an optional data payload
 * and minTime. parseArticlePage builds an Article page. It parses the forwarded source articles
 * into data first, then each listed article, copying images and content from its source when
 * articleIdSrc matches, raising praiseNum from WeldabexApp.changedArticles, and skipping locally
 * deleted ids. Praise entries are attached last, and minTime records the timeAdd of the first
 * article not posted by the host user.
 */
package com.weldabex.data;

import android.text.TextUtils;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PagedResult<T> implements Serializable {
	private static final long serialVersionUID = 7366357760424029630L;

	private long timestamp;
	private int count;
	/**
	 * 数据列表
	 */
	private T list;
	
	private T data;
	
	/**
	 * Long.MAX_VALUE means no qualifying article was found; there is no setter, so only
	 * parseArticlePage writes it.
	 */
	private long minTime = Long.MAX_VALUE;

	public long getMinTime() {
		return minTime;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public T getList() {
		return list;
	}

	public void setList(T list) {
		this.list = list;
	}

	public static PagedResult<List<Article>> parseArticlePage(String json) {
		PagedResult<List<Article>> result = new PagedResult<List<Article>>();
		List<Article> articleList = new ArrayList<Article>();

		// The timestamp is taken before parsing starts, so it is set even when parsing fails.
		result.setTimestamp(System.currentTimeMillis());

		try {
			JSONArray array;
			JSONObject obj = new JSONObject(json); 
			// list_num drives the loop below, so dataList must hold at least that many entries or
			// the parse drops into the catch.
			int listNum = obj.getInt("list_num");  
			result.setCount(listNum);
			String articleIdSrc;
			


			if (listNum > 0) {
				array = obj.getJSONArray("dataList"); 
				// forwardArticleList is required whenever list_num is above 0, and data is set
				// before the main loop because that loop searches it.
				JSONArray forwardsArray = obj.getJSONArray("forwardArticleList");
				
				List<Article> forwardedArticle = new ArrayList<Article>();
				if (forwardsArray.length() != 0){
					for (int j = 0;j < forwardsArray.length();j ++){
						forwardedArticle.add(Article.parseArticle(forwardsArray.getString(j)));
					}
				}
				result.setData(forwardedArticle);
				
				for (int i = 0; i < listNum; i++) {
					Article temp = Article.parseArticle(array.getString(i));

					// Only the first article whose uin differs from the host user sets minTime.
					// Example: uins host, 7, 9 with times 30, 20, 10 give a minTime of 20.
					if (result.minTime == Long.MAX_VALUE && !TextUtils.equals(temp.uin, HostUserQueue.getInstance().getUserId())) {
						result.minTime = temp.timeAdd;
					}
					
					articleIdSrc = temp.articleIdSrc;

					// 转发的动态从被转发的原动态取图片和内容
					if (!TextUtils.isEmpty(articleIdSrc)) {
						// Every matching source is applied, so if two forwarded entries share an
						// id the last one wins. parentId falls back to the source uin when no
						// nickname resolves.
						for (Article article : result.getData()) {

							if (articleIdSrc.equals(article.articleId)) {
								temp.images = article.images;
								temp.content = article.content;
								temp.parentId = UserHelper.resolveNickName(article.uin, article.nickName);
								if (TextUtils.isEmpty(temp.parentId)) {
								    temp.parentId = article.uin;
								}
								temp.srcUin = article.uin;
							}

						}
					}

					// 本地缓存的点赞数更大时，沿用本地的点赞数
					if (WeldabexApp.getInstance().changedArticles.containsKey(temp.articleId)
							&& WeldabexApp.getInstance().changedArticles.get(temp.articleId).sourceType == 1) {
						Article changedArticle = WeldabexApp.getInstance().changedArticles
								.get(temp.articleId);
						// Only cached entries with sourceType 1 take part, and the count never
						// drops: server 5 with cached 8 gives 8, while server 9 with cached 8
						// keeps 9.
						if (temp.praiseNum < changedArticle.praiseNum) {
							temp.praiseNum = changedArticle.praiseNum;
						}
					}

					// Articles deleted here are left out of the list but still counted in count.
					if (!WeldabexApp.getInstance().getDeletedArticleIds().contains(temp.articleId)) {
						articleList.add(temp);
					}
					// Setting the list inside the loop means a failure mid-loop still leaves the
					// articles added so far in place.
					result.setList(articleList);
				}

				

				// All praise entries attach to the first listed article. If every article was
				// deleted here, get(0) throws and count becomes 0.
				if (obj.has("praise")) {
					array = obj.getJSONArray("praise");
					int cnt = array.length();
					JSONObject jsonItem;
					List<String> praiseUins = new ArrayList<String>();
					for (int j = 0; j < cnt; j++) {
						SuperBaseInfo current = new SuperBaseInfo();
						jsonItem = (JSONObject) array.get(j);
						String uin = jsonItem.getString("uin");
						int pid = jsonItem.getInt("pid");
						int customface = jsonItem.getInt("customface");

						current.setUin(uin);
						current.setPid(pid);
						current.setCustomFace(customface);
						HashMap<String, Object> praiseItem = new HashMap<String, Object>();
						praiseItem.put("uin", uin);
						praiseItem.put("customface", customface);
						praiseItem.put("pid", pid);
						JSONObject temp = new JSONObject(praiseItem);
						String jsonUin = temp.toString();
						praiseUins.add(jsonUin);
						// praiseUins is rewritten on each entry from the growing list's toString,
						// so after two entries it holds the form "[{...}, {...}]".
						result.getList().get(0).praiseUins = praiseUins
								.toString();
						result.getList().get(0).praises.add(current);
					}
				}

			} else if (listNum == 0) {
				result.setList(articleList);
			}
		} catch (Exception e) {
			// On failure count becomes 0 and list holds the articles gathered so far; data may
			// already hold the forwarded articles.
			AppLog.log("Result", "l" + 0);
			result.setCount(0);
			result.setList(articleList);
			e.printStackTrace();
		}

		return result;
	}

}
