/*
 * Holds one feed post and builds it from a server JSON object. parseArticle reads the scalar
 * fields first, then turns the img_url array into ImageInfo entries whose URLs come from
 * ApiRequests.imageUrlWithStyle. onResult and resolveNick copy contact details in after parsing:
 * onResult fills birthdate, face and a resolved display nick, while resolveNick fills parentId
 * only when articleIdSrc and srcUin are both set. Equality compares articleId alone.
 */
package com.weldabex.data;

import android.text.TextUtils;

import com.weldabex.module.user.ContactInfo;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.text.ApiRequests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Article extends SuperBaseInfo implements Serializable {
	public String title;
	public int platformId;
	public int newsType;
	public String tagB;
	public int top;
    private static final long serialVersionUID = 3917786031226708843L;
    public String parentId;
	public String extraText = "";
	public String articleId = "";
	public String content = "";
	public String longitude;
	public String latitude;
	public String poi;
	public Long timeAdd;
	public Long srcTime;
	public int commentNum;
	public String videoUrl = "";
	public int city;
	public String praiseUins = "";
	// 出生日期
	public String birthdate = "";
	/**
	 * Stays -1 until parseArticle reads is_praise, so -1 marks a value the server never supplied.
	 */
	public int isPraise = -1;
	public String articleIdSrc;
	public String srcUin;
	public int flag = 0;
	public int sourceType;
	public List<ImageInfo> images;

	public int audioDuration;
	public String thumb;

	public int shareNum;
	public int praiseNum;
	public int awardNum;// 打赏数量
	public int gender;
	public ExtraInfo author;
	public int type;
	public int level = 3;
	public List<AudioInfo> audios;

	/**
	 * Starts empty and is only appended to; PagedResult.parseArticlePage adds one SuperBaseInfo
	 * per praise entry.
	 */
	public List<SuperBaseInfo> praises = new ArrayList<SuperBaseInfo>();
	public Double score;

	public Article() {
	}

	@Override
	public void onResult(ContactInfo contact) {
		birthdate = contact.getBirthday();
		customFace = contact.getCustomFace();
		// The nick goes through UserHelper.resolveNickName with the contact's uin rather than
		// being copied raw.
		this.nickName = UserHelper.resolveNickName(contact.getUin(), contact.getNickName());
		super.onResult(contact);
	}

	public void resolveNick(ContactInfo contact) {
		// Articles missing either articleIdSrc or srcUin are left unchanged; otherwise the
		// contact's resolved nickname is stored in parentId.
		if (articleIdSrc == null || srcUin == null) {
			return;
		}

		this.parentId = UserHelper.resolveNickName(contact.getUin(), contact.getNickName());
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Article) {
			Article a = ((Article) o);
			// Only articleId is compared, so two objects with different content but the same id
			// are equal.
			return a.articleId.equals(this.articleId);
		}
		return false;
	}

	public static Article parseArticle(String json) {
		Article article = new Article();
		JSONObject obj;
		JSONArray array;
		// Any missing key or wrong type throws; the catch prints it and returns the partly filled
		// article, so fields after the failing key keep their defaults.
		try {
			obj = new JSONObject(json);
			// localUin comes from ServerKeyUtil.getHostKey, not from the JSON.
			article.localUin = ServerKeyUtil.getHostKey();
			article.awardNum = obj.getInt("award_num");
			article.nickName = obj.getString("nickname");
			article.uin = obj.getString("uin");
			article.pid = obj.getInt("pid");
			article.type = obj.getInt("type");

			article.audioDuration = obj.getInt("audio_duration");
			article.city = obj.getInt("city");
			article.content = obj.getString("content");
			article.articleId = obj.getString("article_id");
			article.isPraise = obj.getInt("is_praise");
			article.videoUrl = obj.getString("video_url");

			article.birthdate = obj.getString("birthdate");
			article.gender = obj.getInt("gender");
			article.commentNum = obj.getInt("comment_num");
			article.praiseNum = obj.getInt("praise_num");
			article.longitude = obj.getString("longitude");

			article.timeAdd = obj.getLong("time_add");
			article.latitude = obj.getString("latitude");
			article.customFace = obj.getInt("customface");
			article.articleIdSrc = obj.getString("articleid_src");
			article.poi = obj.getString("poi");

			// Both lists are created before images are read, so once parsing gets this far neither
			// list is null; audios is left empty by this method.
			article.audios = new ArrayList<AudioInfo>();
			article.images = new ArrayList<ImageInfo>();

			String img_url = obj.getString("img_url");
			ImageInfo imageInfo;
			// img_url is a string that itself holds a JSON array; an empty string means no images.
			if (!TextUtils.isEmpty(img_url)) {
			    array = new JSONArray(img_url);
			    int cnt = array.length();

	            for (int i = 0; i < cnt; i ++) {
	                JSONObject jobj = (JSONObject) array.get(i);
	                imageInfo = new ImageInfo();
	                imageInfo.infoKey = jobj.getString("info_key");
	                imageInfo.type = jobj.getString("type");
	                imageInfo.articleId = article.articleId;
	                // sourceinfo is optional; without it mediaInfo stays null.
	                if (jobj.optJSONObject("sourceinfo") != null) {
	                    JSONObject jsonObject = jobj.getJSONObject("sourceinfo");
	                    MediaInfo info = new MediaInfo();
	                    info.height = jsonObject.getInt("height");
	                    info.width = jsonObject.getInt("width");
	                    info.timeAdd = jsonObject.getLong("time_add");
	                    imageInfo.mediaInfo = info;
	                }

	                // Style codes 4, 0 and 5 are passed to ApiRequests.imageUrlWithStyle
	                // unchanged.
	                imageInfo.originalUrl = ApiRequests.imageUrlWithStyle(imageInfo.infoKey,
	                        imageInfo.type, 4);
	                // gif 取原图作为缩略图
	                if (!TextUtils.isEmpty(imageInfo.type) && imageInfo.type.toLowerCase().endsWith("gif")) {
	                    // Example: type "image/GIF" lowercases to end in "gif" and takes style 0;
	                    // type "jpg" falls to style 5.
	                    imageInfo.thumbnailUrl = ApiRequests.imageUrlWithStyle(imageInfo.infoKey,
	                            imageInfo.type, 0);
	                } else {
	                    imageInfo.thumbnailUrl = ApiRequests.imageUrlWithStyle(imageInfo.infoKey,
	                        imageInfo.type, 5);
	                }

	                article.images.add(imageInfo);
	            }
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return article;
	}
}
