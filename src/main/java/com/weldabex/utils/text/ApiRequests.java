/*
 * Gives a static request facade over GHttpRequestHelper, plus helpers that build image, avatar and
 * level-page URLs. Each request method passes its arguments to one GHttpRequestHelper call and
 * returns that call's result, typed as either Object or NetworkTask. A few first turn numbers into
 * strings or pack them into a HashMap, and several pairs of differently named methods reach the
 * same helper call. The URL helpers read only hallUrl, set when the class initialises, and
 * ServerUrlUtils; the three avatar builders share buildAvatarPath for the path part. No method
 * writes shared state, so calls need no particular order.
 */
package com.weldabex.utils.text;

import android.content.Context;

import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.http.GHttpRequestHelper;
import com.weldabex.utils.http.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiRequests {
	/**
	 * Computed once, when ApiRequests is first initialised, from the ServerUrlUtils instance;
	 * later changes inside ServerUrlUtils are not seen unless this public, non-final field is
	 * reassigned, and the LevelUrls builders read whatever value it holds at call time.
	 */
	public static String hallUrl = ServerUrlUtils.getInstance().getUrl(
			ServerUrlUtils.UrlType.HALL_URL, 1L);

	/**
	 * Builds level-page URLs by plain string concatenation onto hallUrl; values are not
	 * URL-encoded, so they must already be fit for a query string, and a null argument appears
	 * literally as "null".
	 */
	public static class LevelUrls {
		/**
		 * For example, activeDayLevelUrl("3", "4", "1001") yields hallUrl followed by
		 * "biz/level/user?activeDayLevel=3&activeDayNext=4&uin=1001".
		 */
		public static String activeDayLevelUrl(String activeDayLevel,
				String activeDayNext, String uin) {
			return hallUrl + "biz/level/user?" + "activeDayLevel="
					+ activeDayLevel + "&" + "activeDayNext=" + activeDayNext
					+ "&" + "uin=" + uin;

		}

		/**
		 * Same shape as activeDayLevelUrl, using path "biz/level/charm" and keys activeCharmLevel
		 * and activeCharmNext; activeWealthLevelUrl below does the same with "biz/level/wealth"
		 * and the wealth keys.
		 */
		public static String activeCharmLevelUrl(String activeCharmLevel,
				String activeCharmNext, String uin) {
			return hallUrl + "biz/level/charm?" + "activeCharmLevel="
					+ activeCharmLevel + "&" + "activeCharmNext="
					+ activeCharmNext + "&" + "uin=" + uin;
		}

		public static String activeWealthLevelUrl(String activeWealthLevel,
				String activeWealthNext, String uin) {
			return hallUrl + "biz/level/wealth?" + "activeWealthLevel="
					+ activeWealthLevel + "&" + "activeWealthNext="
					+ activeWealthNext + "&" + "uin=" + uin;
		}
	}

	/**
	 * Makes the same helper call as submitArticle, with the same arguments in the same order, but
	 * returns the result as Object instead of NetworkTask.
	 */
	public static Object addTuibo(final Context mContext, final int type,
			final int city, final String poi, final String longitude,
			final String latitude, String content, String imgUrl,
			final String audioUrl, final int audioDuration, final String videoUrl,
			final LoginCallback callback) {
		return GHttpRequestHelper.addTuibo(mContext, type, city, poi,
				longitude, latitude, content, imgUrl, audioUrl, audioDuration, videoUrl,
				callback);
	}

	public static Object favoriteRoom(final Context mContext,
			final String yulePid, final String yuleUin, final int pageCount,
			final LoginCallback callback) {
		return GHttpRequestHelper.favoriteRoom(mContext, yulePid, yuleUin, pageCount, callback);
	}

	public static Object shareTuibo(final Context mContext, final String articleId,
			final String articleIdSrc, final int flag, final int resource, final String shareUrl,
			final LoginCallback callback) {
		return GHttpRequestHelper.shareTuibo(mContext, articleId, articleIdSrc, flag, resource, shareUrl, callback);
	}

	/**
	 * Turns each number into a string with String.valueOf before delegating, so coordinates keep
	 * Java's double formatting: 116.4 becomes "116.4", an integral 30 becomes "30.0", and anything
	 * below 0.001, such as 0.0001, becomes "1.0E-4".
	 */
	public static Object getRichRank(final Context mContext, final int type,
			final double longitude, final double latitude, final int curpage, final int pageCount,
			final int gender, final LoginCallback callback) {
		String s1 = String.valueOf(type);
		String s2 = String.valueOf(longitude);
		String s3 = String.valueOf(latitude);
		String s4 = String.valueOf(curpage);
		String s5 = String.valueOf(pageCount);
		String s6 = String.valueOf(gender);
		return GHttpRequestHelper.getRichRank(mContext, s1, s2, s3, s4, s5, s6, callback);
	}

	// 附近的人，地理信息
	public static Object requestNearby(final Context mContext,
			final double longitude, final double latitude, final double distance, final int gender,
			final int page, final int pageCount, final long timeActive,
			final LoginCallback callback) {
		// Packs the query into a map keyed by the server's parameter names; values stay boxed
		// (Double, Integer, and a Long for time_active) rather than strings, so their text form is
		// left to getNearCoordinate, and HashMap gives no key order.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("longitude", Double.valueOf(longitude));
		hashMap.put("latitude", Double.valueOf(latitude));
		hashMap.put("distance", Double.valueOf(distance));
		hashMap.put("gender", Integer.valueOf(gender));
		hashMap.put("page", Integer.valueOf(page));
		// page_count and time_active rely on autoboxing instead of explicit valueOf, which gives
		// the same Integer and Long types.
		hashMap.put("page_count", pageCount);
		hashMap.put("time_active", timeActive);
		return GHttpRequestHelper.getNearCoordinate(mContext, hashMap, callback);

	}

	public static Object getGameServerList(final Context mContext,
			final int pid, final int roomType, final LoginCallback callback) {
		return GHttpRequestHelper.getGameServerList(mContext, pid, roomType, callback);
	}

	public static Object updateCustomface(final Context mContext,
			final String uinDst, final int pidDst, final LoginCallback callback) {
		// The target's uin goes in as a string under uin_dst and its pid as a boxed Integer under
		// pid_dst.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("uin_dst", uinDst);
		hashMap.put("pid_dst", pidDst);
		return GHttpRequestHelper.updateCustomface(mContext, hashMap, callback);
	}

	public static Object getHall(final Context mContext,
			final String pubId, final String type, final int pageCount, final int page,
			final LoginCallback callback) {
		// Here the page size comes before the page number among the arguments (pageCount then page), the
		// opposite of requestNearby.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("pub_id", pubId);
		hashMap.put("type", type);
		hashMap.put("page_count", pageCount);
		hashMap.put("page", page);
		// pubId is sent twice, under pub_id and again under pid_dst, so both keys carry the same
		// value on every call.
		hashMap.put("pid_dst", pubId);
		return GHttpRequestHelper.getHall(mContext, hashMap, callback);
	}

	public static Object getTuiboCommentList(final Context mContext,
			final String getTime, final String curpage, final String pageCount,
			final LoginCallback callback) {
		return GHttpRequestHelper.getTuiboCommentList(mContext, getTime, curpage, pageCount, callback);
	}

	public static Object getAdsSwitch(final Context mContext,
			final LoginCallback callback) {
		return GHttpRequestHelper.getAdsSwitch(mContext, callback);
	}

	public static Object getAdsInfo(final Context mContext1,
			final LoginCallback callback) {
		return GHttpRequestHelper.getAdsInfo(mContext1, callback);
	}

	public static Object getPhotoVersion(final Context mContext,
			final String uinStr, final LoginCallback callback) {
		return GHttpRequestHelper.getPhotoVersion(mContext, uinStr, callback);
	}

	/**
	 * Shorthand that passes 0 for longitude, latitude and radius to the six-argument overload
	 * below; what zero means there is decided by the helper.
	 */
	public static Object getUserCoordinate(final Context mContext,
			final ArrayList<String> list, final LoginCallback taskCallback) {
		return getUserCoordinate(mContext, list, 0, 0, 0, taskCallback);
	}

	public static Object getUserCoordinate(final Context mContext,
			final ArrayList<String> list, final double longitude, final double latitude,
			final double radius, final LoginCallback callback) {
		return GHttpRequestHelper.getUserCoordinate(mContext, list, longitude, latitude, radius, callback);
	}

	/**
	 * This method and requestByNameAndIndex reach the same followIndex call, but this one fills
	 * the int slot with a page number and the other with a status value.
	 */
	public static Object requestByIdIndex(Context mContext,
			final String uinDst, final int page,
			LoginCallback taskCallback) {
		return GHttpRequestHelper.followIndex(mContext, uinDst, page, taskCallback);
	}

	public static Object getFollowList(Context mContext,
			final String uinDst, final int page, final LoginCallback taskCallback) {
		return GHttpRequestHelper.getFollowList(mContext, uinDst, page, taskCallback);
	}

	/**
	 * Paged form of getUserCoordinate: besides the id list and the centre and distance, it
	 * forwards a page number and a per-page count.
	 */
	public static Object getUserCoordinatePaged(Context mContext,
			final ArrayList<String> idList, double longitude, double latitude,
			double distance, final int page, final int cnt,
			LoginCallback taskCallback) {
		return GHttpRequestHelper.getUserCoordinatePaged(mContext, idList, longitude, latitude,
				distance, page, cnt, taskCallback);
	}

	public static Object getOnlineDevice(Context mContext, String code,
			LoginCallback taskCallback) {
		return GHttpRequestHelper.getOnlineDevice(mContext, code, taskCallback);
	}

	/**
	 * Calls removeTuiboComment, the same call deleteComment makes; the two-string overload of
	 * requestByName further down fetches a room instead, so the argument count alone decides which
	 * endpoint is used.
	 */
	public static Object requestByName(Context mContext, String objectId,
			LoginCallback taskCallback) {
		return GHttpRequestHelper.removeTuiboComment(mContext, objectId, taskCallback);
	}

	public static Object removeTuibo(Context mContext, String version,
			LoginCallback callback) {
		return GHttpRequestHelper.removeTuibo(mContext, version, callback);
	}

	public static Object sendMobileMsg(Context mContext, String tag,
			LoginCallback callback) {
		return GHttpRequestHelper.sendMobileMsg(mContext, tag, callback);
	}

	public static Object getShareTitle(Context mContext, final int pid,
			final LoginCallback callback) {
		return GHttpRequestHelper.getShareTitle(mContext, pid, callback);
	}

	public static Object getFollowListByType(final Context mContext,
			final String uinDst, final int type,
			final LoginCallback callback) {
		return GHttpRequestHelper.getFollowListByType(mContext, uinDst, type, callback);
	}

	public static Object getAdsMenu(Context mContext, LoginCallback callback) {
		return GHttpRequestHelper.getAdsMenu(mContext, callback);
	}

	/**
	 * All nine query values arrive as strings and pass through unchanged, so any number formatting
	 * is up to the caller, unlike getRichRank, which converts its numbers itself.
	 */
	public static Object getTuiboIndex(final Context mContext,
			final String condition, final String uinDst, final String longitude, final String latitude,
			final String city, final String page, final String pageCount, final String articleId,
			final String startTime, final LoginCallback callback) {
		return GHttpRequestHelper.getTuiboIndex(mContext, condition, uinDst, longitude, latitude, city, page, pageCount, articleId,
				startTime, callback);
	}

	public static Object generateOrder(final Context context, final String goodsId,
			final LoginCallback callback) {
		return GHttpRequestHelper.generateOrder(context, goodsId, callback);
	}

	public static Object getTuiboComments(final Context mContext,
			final String msgId, final String articleId, final String getTime, final int upDown,
			final int timeOrder, final int curPage, final LoginCallback callback1) {
		return GHttpRequestHelper.getTuiboComments(mContext, msgId, articleId, getTime, upDown, timeOrder, curPage, callback1);
	}

	/**
	 * Takes latitude before longitude, the reverse of requestNearby and saveCoordinate;
	 * getGpsCityFromDoubles keeps this latitude-first order.
	 */
	public static Object getGpsCity(Context context, String latitude, String longitude,
			LoginCallback callback) {
		return GHttpRequestHelper.getGpsCity(context, latitude, longitude, callback);
	}

	public static Object getGameList(final Context mContext, final LoginCallback callback) {
		return GHttpRequestHelper.getGameList(mContext, callback);
	}

	public static Object voteTuibo(final Context mContext, final String articleId,
			final String articleIdSrc, final int status, final String nick,
			final LoginCallback callback1) {
		return GHttpRequestHelper.voteTuibo(mContext, articleId, articleIdSrc, status, nick, callback1);
	}

	/**
	 * Two-string overload: passes the yule pid and room id to getRoom.
	 */
	public static Object requestByName(Context mContext, String yule_pid,
			String roomid, LoginCallback taskCallback) {
		return GHttpRequestHelper.getRoom(mContext, yule_pid, roomid, taskCallback);
	}

  public static Object bindMobile(
      Context context, String mobile, String captcha, LoginCallback callback) {
    return GHttpRequestHelper.bindMobile(
        context, mobile, captcha, callback);
  }

	public static Object getPersonInfo(final Context mContext, String uinDst,
			String verUserInfo, LoginCallback callback) {
		return GHttpRequestHelper.getPersonInfo(mContext, uinDst, verUserInfo, callback);
	}

	/**
	 * Calls getFansTotal, the same call as the getFansTotal method below, but returns the result
	 * as Object.
	 */
	public static Object requestTga(final Context context, final String uinDst,
			final LoginCallback callback) {
		return GHttpRequestHelper.getFansTotal(context, uinDst, callback);
	}

	/**
	 * Calls getGiftInfo, the same call as the getGiftInfo method below.
	 */
	public static Object requestTel(final Context mContext, final String uinDst,
			final LoginCallback callback) {
		return GHttpRequestHelper.getGiftInfo(mContext, uinDst, callback);
	}

	/**
	 * Same call and arguments as getUserBatch, and typed NetworkTask like it.
	 */
	public static NetworkTask requestTon(final Context context, final String uins,
			final String queryColumns, final LoginCallback callback) {
		return GHttpRequestHelper.getUserBatch(context, uins, queryColumns, callback);
	}

	/**
	 * This method and saveCoordinate below are identical pass-throughs to saveCoordinate, with
	 * longitude before latitude.
	 */
	public static Object requestFrt(final Context context, final String longitude,
			final String latitude, final String country, final String province,
			final String city, final LoginCallback callback) {
		return GHttpRequestHelper.saveCoordinate(context, longitude, latitude, country, province, city, callback);
	}

	public static Object checkRegister(final Context mContext,
			final String mobile, final String captcha, final LoginCallback callback) {
		return GHttpRequestHelper.checkRegister(mContext, mobile, captcha, callback);
	}

	/**
	 * Same call and argument order as reportUser below.
	 */
	public static Object requestTargetParams(final Context context,
			final String pidReporter, final String uinReporter, final String contentInform,
			final String macReporter, final String ipReporter, final String reportPath,
			final LoginCallback callback) {
		return GHttpRequestHelper.reportUser(context, pidReporter, uinReporter, contentInform, macReporter, ipReporter, reportPath, callback);
	}

	public static Object getEmojiPackageDetail(final Context context, final int expid,
			final LoginCallback callback) {
		return GHttpRequestHelper.getEmojiPackageDetail(context, expid, callback);
	}

	/**
	 * Same call as checkLogin; randomPwd is forwarded untouched.
	 */
	public static Object requestTgs(final Context mContext, final String mobile,
			final String captcha, final String randomPwd, LoginCallback taskCallback) {
		return GHttpRequestHelper.checkLogin(mContext, mobile, captcha, randomPwd, taskCallback);
	}

	public static Object getUserExt(final Context context,
			final String uinDst, final int pidDst,
			final LoginCallback callback) {
		return GHttpRequestHelper.getUserExt(context, uinDst, pidDst, callback);
	}

	public static Object getLeftMoney(final Context mContext1,
			final LoginCallback callback) {
		return GHttpRequestHelper.getLeftMoney(mContext1, callback);
	}

	/**
	 * Same call as searchYule below, typed as Object; the page size comes before the page index.
	 */
	public static Object requestRangeByName(final Context mContext,
			final String keyword, final int pageCount, final int pageIndex, final int ylPid,
			final LoginCallback callback) {
		return GHttpRequestHelper.searchYule(mContext, keyword, pageCount, pageIndex, ylPid, callback);
	}

	public static Object getMyFollow(final Context mContext,
			final LoginCallback callback) {
		return GHttpRequestHelper.getMyFollow(mContext, callback);
	}

	public static Object registerUser(final Context context, final int gender,
			final String nick, final String mobile, final LoginCallback callback) {
		return GHttpRequestHelper.registerUser(context, gender, nick, mobile, callback);
	}

	/**
	 * All thirteen report fields are strings forwarded unchanged in declaration order, so swapping
	 * two adjacent arguments at a call site is not caught by the compiler.
	 */
	public static Object addUserReport(final Context context1,
			final String pub_id, final String pid_dst, final String room_id, final String own_uin,
			final String assistant, final String areas, final String subareas, final String magers,
			final String staffs, final String mic_info, final String desrc,
			final String img_path, final LoginCallback callback1) {
		return GHttpRequestHelper.addUserReport(context1, pub_id, pid_dst, room_id, own_uin, assistant, areas, subareas, magers,
				staffs, mic_info, desrc, img_path, callback1);
	}

	public static Object saveCoordinate(final Context context,
			final String longitude, final String latitude, final String country, final String province,
			final String city, final LoginCallback callback) {
		return GHttpRequestHelper.saveCoordinate(context, longitude, latitude, country, province, city, callback);
	}

	public static Object getYuleFollow(final Context mContext1, String yulePid,
			final LoginCallback callback) {
		return GHttpRequestHelper.getYuleFollow(mContext1, yulePid, callback);
	}

	/**
	 * Takes boxed Double coordinates, which can be null, unlike the primitive doubles other
	 * methods here accept.
	 */
	public static Object getGpsCityFromDoubles(final Context context, final Double latitude,
			final Double longitude, final LoginCallback callback) {
		return GHttpRequestHelper.getGpsCityFromDoubles(context, latitude, longitude, callback);
	}

	public static Object getFriendInfo(final Context context, final ArrayList<String> list,
			final LoginCallback callback) {
		return GHttpRequestHelper.getFriendInfo(context, list, callback);
	}

	public static Object getVersionInfo(final Context mContext,
			final String type, final LoginCallback callback) {
		return GHttpRequestHelper.getVersionInfo(mContext, type, callback);
	}

	/**
	 * Same call as getTuiboNotice.
	 */
	public static Object requestDefault(final Context mContext,
			final LoginCallback callback) {
		return GHttpRequestHelper.getTuiboNotice(mContext, callback);
	}

	public static Object followYule(final Context mContext,
			final String yulePid, final int isFollow, final LoginCallback callback) {
		return GHttpRequestHelper.followYule(mContext, yulePid, isFollow, callback);
	}

	/**
	 * Same call as getTuiboIndexByArticle, which gives the int argument the name condition rather
	 * than refreshType.
	 */
	public static Object requestPairWithIndex(final Context mContext,
			final String articleId, final String articleIdSrc, final int refreshType,
			final LoginCallback callback) {
		return GHttpRequestHelper.getTuiboIndexByArticle(mContext, articleId, articleIdSrc, refreshType, callback);
	}

	/**
	 * Same call and argument order as postComment; time is a long forwarded as is.
	 */
	public static Object submitProfileWithTime(final Context mContext,
			final String msgId, final String longitude, final String latitude, final String commentContent,
			final String nick, final String uinDst, final String pidDst, final String articleId,
			final String toNick, final long time, final LoginCallback callback) {
		return GHttpRequestHelper.postComment(mContext, msgId, longitude, latitude, commentContent, nick, uinDst, pidDst, articleId,
				toNick, time, callback);
	}

	/**
	 * Same call as getChargeInfo.
	 */
	public static NetworkTask fetchTaskByName(final Context mContext,
			final String orderNum, final LoginCallback callback) {
		return GHttpRequestHelper.getChargeInfo(mContext, orderNum, callback);
	}

	public static NetworkTask accountReg(final Context mContext,
			final String ylPid, final LoginCallback callback) {
		return GHttpRequestHelper.accountReg(mContext, ylPid, callback);
	}

	public static Object getFollowStatus(final Context mContext,
			final String uinDst, final int status, final LoginCallback callback) {
		return GHttpRequestHelper.getFollowStatus(mContext, uinDst, status, callback);
	}

	/**
	 * Same call as getHallScroll; flag and status stay strings and pass through unchanged.
	 */
	public static Object requestTripleRange(final Context mContext,
			final String yulePid, final String flag, final String status, final int pageCount,
			final int curpage, final LoginCallback callback) {
		return GHttpRequestHelper.getHallScroll(mContext, yulePid, flag, status, pageCount, curpage, callback);
	}

	/**
	 * Same call as searchRoom.
	 */
	public static Object requestPairPaged(final Context mContext,
			final String pidDst, final String keyword, final int pageCount, final int curpage,
			final LoginCallback callback) {
		return GHttpRequestHelper.searchRoom(mContext, pidDst, keyword, pageCount, curpage, callback);
	}

	/**
	 * Same call as recommendRoom.
	 */
	public static Object requestPairPagedAlt(final Context mContext,
			final String pidDst, final String yuleUin, final int pageCount, final int curpage,
			final LoginCallback callback) {
		return GHttpRequestHelper.recommendRoom(mContext, pidDst, yuleUin, pageCount, curpage, callback);
	}

	public static Object collectRoom(final Context context,
			final int type, final String yule_pid, final String pid_dst, final String yule_uin,
			final String roomid, final String timestamp, final LoginCallback callback) {
		return GHttpRequestHelper.collectRoom(context, type, yule_pid, pid_dst, yule_uin, roomid, timestamp, callback);
	}

	public static Object getChatRecord(final Context context,
			final int srcPid, final String src, final int page, final long time,
			final LoginCallback callback) {
		return GHttpRequestHelper.getChatRecord(context, srcPid, src, page, time, callback);
	}

	/**
	 * Same call as getEmojiPackageList, with the page size before the page number.
	 */
	public static Object requestTypedRange(final Context context,
			final int type, final int page_count, final int curpage, final String keyword,
			final LoginCallback callback) {
		return GHttpRequestHelper.getEmojiPackageList(context, type, page_count, curpage, keyword, callback);
	}

	/**
	 * This method, requestByRangeAlt and downloadEmojiPackage all forward type and expid to
	 * downloadEmojiPackage unchanged.
	 */
	public static Object requestRange(final Context context, final int type,
			final int expid, final LoginCallback callback) {
		return GHttpRequestHelper.downloadEmojiPackage(context, type, expid, callback);
	}

	/**
	 * Same call as checkPwdTime.
	 */
	public static NetworkTask fetchTaskByToken(final Context context,
			final String tel_passwd, final LoginCallback callback) {
		return GHttpRequestHelper.checkPwdTime(context, tel_passwd, callback);
	}

	/**
	 * Same call and argument order as authUser.
	 */
	public static NetworkTask fetchTaskWithForm(final Context context,
			final String open_id, final int source, final String nick, final int lt_pid,
			final String unionid, final String customface, final int age, final String country,
			final String province, final String city, final int sex,
			final LoginCallback callback) {
		return GHttpRequestHelper.authUser(context, open_id, source, nick, lt_pid, unionid, customface, age, country,
				province, city, sex, callback);
	}

	public static NetworkTask setUserBind(final Context context,
			final int yule_pid, final String yule_uin, final String passwd,
			final LoginCallback callback) {
		return GHttpRequestHelper.setUserBind(context, yule_pid, yule_uin, passwd, callback);
	}

	/**
	 * Same call as getYuleUrl.
	 */
	public static NetworkTask fetchTaskById(final Context context,
			final int yule_pid, final LoginCallback callback) {
		return GHttpRequestHelper.getYuleUrl(context, yule_pid, callback);
	}

	/**
	 * This method, fetchByIdName and getYuleSite all reach getYuleSite with the same arguments.
	 */
	public static NetworkTask fetchTaskTyped(final Context context,
			final int yule_pid, final String yule_uin, final LoginCallback callback) {
		return GHttpRequestHelper.getYuleSite(context, yule_pid, yule_uin, callback);
	}

	/**
	 * Same call as getUserInfo.
	 */
	public static NetworkTask fetchTaskTypedAlt(final Context context,
			final int yulePid, final String yuleUin, final LoginCallback callback) {
		return GHttpRequestHelper.getUserInfo(context, yulePid, yuleUin, callback);
	}

	/**
	 * Same call as getYuleBind.
	 */
	public static NetworkTask fetchTaskTypedByName(final Context context,
			final int yule_pid, final String yule_uin, final LoginCallback callback) {
		return GHttpRequestHelper.getYuleBind(context, yule_pid, yule_uin, callback);
	}

	public static NetworkTask searchYule(final Context mContext, final String keyword,
			final int pageCount, final int page, final int pid, final LoginCallback callback) {
		return GHttpRequestHelper.searchYule(mContext, keyword, pageCount, page, pid, callback);
	}

	public static NetworkTask getEmojiPackageList(final Context mContext, final int type,
			final int pageCount, final int page, final String keyword, final LoginCallback callback) {
		return GHttpRequestHelper.getEmojiPackageList(mContext, type, pageCount, page, keyword, callback);
	}

	public static NetworkTask submitArticle(final Context context, final int type, final int city,
			final String poi, final String longitude, final String latitude, final String content,
			final String imgUrl, final String audioUrl, final int audioDuration, final String videoUrl,
			final LoginCallback callback) {
		return GHttpRequestHelper.addTuibo(context, type, city, poi, longitude, latitude, content,
				imgUrl, audioUrl, audioDuration, videoUrl, callback);
	}

	public static NetworkTask postComment(final Context context, final String msgId,
			final String longitude, final String latitude, final String content, final String nick,
			final String uinDst, final String pidDst, final String articleId, final String toNick,
			final long time, final LoginCallback callback) {
		return GHttpRequestHelper.postComment(context, msgId, longitude, latitude, content, nick,
				uinDst, pidDst, articleId, toNick, time, callback);
	}

	public static NetworkTask getTuiboIndexByArticle(final Context context, final String articleId,
			final String articleIdSrc, final int condition, final LoginCallback callback) {
		return GHttpRequestHelper.getTuiboIndexByArticle(context, articleId, articleIdSrc, condition, callback);
	}

	public static NetworkTask getTuiboNotice(final Context context, final LoginCallback callback) {
		return GHttpRequestHelper.getTuiboNotice(context, callback);
	}

	public static NetworkTask deleteComment(final Context context, final String objectId,
			final LoginCallback callback) {
		return GHttpRequestHelper.removeTuiboComment(context, objectId, callback);
	}

	public static NetworkTask reportTuibo(final Context context, final String msgId,
			final String content, final String mac, final String ip, final String reportPath,
			final LoginCallback callback) {
		return GHttpRequestHelper.reportTuibo(context, msgId, content, mac, ip, reportPath, callback);
	}

	public static NetworkTask reportUser(final Context context, final String pidReporter,
			final String uinReporter, final String content, final String mac, final String ip,
			final String reportPath, final LoginCallback callback) {
		return GHttpRequestHelper.reportUser(context, pidReporter, uinReporter, content, mac, ip,
				reportPath, callback);
	}

	public static NetworkTask requestByNameAndIndex(final Context context, final String uinDst,
			final int status, final LoginCallback callback) {
		return GHttpRequestHelper.followIndex(context, uinDst, status, callback);
	}

	public static NetworkTask tuiboForward(final Context context, final String articleIdSrc,
			final String type, final LoginCallback callback) {
		return GHttpRequestHelper.tuiboForward(context, articleIdSrc, type, callback);
	}

	public static NetworkTask getYuleSite(final Context context, final int yulePid,
			final String yuleUin, final LoginCallback callback) {
		return GHttpRequestHelper.getYuleSite(context, yulePid, yuleUin, callback);
	}

	public static NetworkTask getUserInfo(final Context context, final int yulePid,
			final String yuleUin, final LoginCallback callback) {
		return GHttpRequestHelper.getUserInfo(context, yulePid, yuleUin, callback);
	}

	public static NetworkTask downloadEmojiPackage(final Context context, final int type,
			final int expId, final LoginCallback callback) {
		return GHttpRequestHelper.downloadEmojiPackage(context, type, expId, callback);
	}

	public static NetworkTask requestByRangeAlt(final Context context, final int type,
			final int expId, final LoginCallback callback) {
		return GHttpRequestHelper.downloadEmojiPackage(context, type, expId, callback);
	}

	public static NetworkTask getYuleUrl(final Context context, final int yulePid,
			final LoginCallback callback) {
		return GHttpRequestHelper.getYuleUrl(context, yulePid, callback);
	}

	public static NetworkTask fetchByIdName(final Context context, final int yulePid,
			final String yuleUin, final LoginCallback callback) {
		return GHttpRequestHelper.getYuleSite(context, yulePid, yuleUin, callback);
	}

	public static NetworkTask getYuleBind(final Context context, final int yulePid,
			final String yuleUin, final LoginCallback callback) {
		return GHttpRequestHelper.getYuleBind(context, yulePid, yuleUin, callback);
	}

	public static NetworkTask checkPwdTime(final Context context, final String telPasswd,
			final LoginCallback callback) {
		return GHttpRequestHelper.checkPwdTime(context, telPasswd, callback);
	}

	public static NetworkTask authUser(final Context context, final String openId,
			final int source, final String nick, final int ltPid, final String unionId,
			final String customFace, final int age, final String country, final String province,
			final String city, final int sex, final LoginCallback callback) {
		return GHttpRequestHelper.authUser(context, openId, source, nick, ltPid, unionId,
				customFace, age, country, province, city, sex, callback);
	}

	public static NetworkTask updatePhoto(final Context context, final String photoList,
			final LoginCallback callback) {
		return GHttpRequestHelper.updatePhoto(context, photoList, callback);
	}

	public static NetworkTask getGiftInfo(final Context context, final String uinDst,
			final LoginCallback callback) {
		return GHttpRequestHelper.getGiftInfo(context, uinDst, callback);
	}

	public static NetworkTask getFansTotal(final Context context, final String uinDst,
			final LoginCallback callback) {
		return GHttpRequestHelper.getFansTotal(context, uinDst, callback);
	}

	public static NetworkTask getChargeInfo(final Context context, final String orderNum,
			final LoginCallback callback) {
		return GHttpRequestHelper.getChargeInfo(context, orderNum, callback);
	}

	public static NetworkTask checkLogin(final Context context, final String mobile,
			final String captcha, final String randomPwd, final LoginCallback callback) {
		return GHttpRequestHelper.checkLogin(context, mobile, captcha, randomPwd, callback);
	}

	public static NetworkTask getUserBatch(final Context context, final String uins,
			final String queryColumns, final LoginCallback callback) {
		return GHttpRequestHelper.getUserBatch(context, uins, queryColumns, callback);
	}

	public static NetworkTask getHallScroll(final Context context, final String pid,
			final String flag, final String status, final int pageCount, final int page,
			final LoginCallback callback) {
		return GHttpRequestHelper.getHallScroll(context, pid, flag, status, pageCount, page, callback);
	}

	public static NetworkTask searchRoom(final Context context, final String pid,
			final String keyword, final int pageCount, final int page, final LoginCallback callback) {
		return GHttpRequestHelper.searchRoom(context, pid, keyword, pageCount, page, callback);
	}

	public static NetworkTask recommendRoom(final Context context, final String pid,
			final String yuleUin, final int pageCount, final int page, final LoginCallback callback) {
		return GHttpRequestHelper.recommendRoom(context, pid, yuleUin, pageCount, page, callback);
	}

	/**
	 * Alias for avatarUrl, which fixes the style at 1 and uses the non-raw path.
	 */
	public static String getAvatarUrl(String uin, int x) {
		return avatarUrl(uin, x);
	}

	/**
	 * Builds picurl + "." + picfmt, resolves it against ALI_IMG_URL, then adds a style suffix: 1
	 * album, 2 chat, 4 tuibo, 5 shuiyin, 0 none. For example, "a/b", "png" and style 2 give the
	 * full URL of "a/b.png" followed by "@!chat"; callers must handle a null return.
	 */
	public static String imageUrlWithStyle(String picurl, String picfmt,
			int style) {
		String url = null;
		// String concatenation turns a null picurl or picfmt into the text "null", so no exception
		// is raised here.
		String imgpath = picurl + "." + picfmt;

		url = ServerUrlUtils.getFullUrl(
				ServerUrlUtils.UrlType.ALI_IMG_URL, imgpath);

		// Only 0, 1, 2, 4 and 5 keep a URL; style 3, negatives and any other value fall through to
		// default, discarding the URL already built.
		switch (style) {
		case 1: {
			url += "@!album";
		}
			break;
		case 2: {
			url += "@!chat";
		}
			break;
		case 4: {
			url += "@!tuibo";
		}
			break;
		case 5: {
			url += "@!shuiyin";
		}
			break;
		case 0:
			break;

		default:
			// unknown styles have no url
			url = null;
			break;
		}

		return url;
	}

	/**
	 * Returns "" for x of zero or less without calling ServerUrlUtils; for x of 1 or 2,
	 * buildAvatarPath returns an empty path that is still passed to getFullUrl, so the result is
	 * whatever getFullUrl makes of that.
	 */
	public static String avatarUrl(String uin, int x) {
		String retUrl = "";

		if (x > 0) {
			String suffixUrl = buildAvatarPath(1, uin, x, false);
			retUrl = ServerUrlUtils.getFullUrl(
					ServerUrlUtils.UrlType.ALI_IMG_URL, suffixUrl);
		}

		return retUrl;
	}

	/**
	 * Passes style both to buildAvatarPath, which replaces values of zero or less with 1, and
	 * unchanged to buildFullUrl, so for style 0 the path says 1 while buildFullUrl receives 0.
	 */
	public static String avatarUrlByType(int style, String uin, int x) {
		String retUrl = "";

		if (x > 0) {
			String suffixUrl = buildAvatarPath(style, uin, x, false);
			retUrl = ServerUrlUtils.buildFullUrl(
					ServerUrlUtils.UrlType.ALI_IMG_URL, style, suffixUrl);
		}

		return retUrl;
	}

	/**
	 * Same as avatarUrl but with raw set, so the path ends at ".jpg" without the "@!avator"
	 * suffix.
	 */
	public static String rawAvatarUrl(String uin, int x) {
		String retUrl = "";

		if (x > 0) {
			String suffixUrl = buildAvatarPath(1, uin, x, true);
			retUrl = ServerUrlUtils.getFullUrl(
					ServerUrlUtils.UrlType.ALI_IMG_URL, suffixUrl);
		}

		return retUrl;
	}

	// Path is avator/<style>/<uin / 1000000>/<last three digits of uin / 1000>/<uin>/<size>.jpg
	private static String buildAvatarPath(int style, String uin, int x,
			boolean raw) {
		// A style of zero or less is replaced with 1, so the path never holds a non-positive style
		// segment.
		if (style <= 0) {
			style = 1;
		}

		// The size segment is (x - 1) / 2 in integer division: x of 3 or 4 gives 1 and x of 5
		// gives 2, while x of 2 or less gives 0 and returns "" before uin is read.
		int y = (x - 1) / 2;

		if (y <= 0) {
			return "";
		}

		long uuin = 0;

		// A blank uin leaves uuin at 0; otherwise the trimmed text goes to Long.parseLong, which
		// throws NumberFormatException for non-numeric text or for values outside the long range.
		if (StringUtils.isNotBlank(uin)) {
			uuin = Long.parseLong(uin.trim());
		}

		StringBuilder sb = new StringBuilder();
		// Example for uin "123456789" and x of 3: 123456789 / 1000 / 1000 = 123, so the path
		// starts "avator/1/123/".
		sb.append("avator/").append(style).append("/")
				.append(uuin / 1000 / 1000).append("/");

		String surfix = "" + uuin / 1000;

		// Continuing, 123456789 / 1000 = 123456, whose last three characters "456" are appended; a
		// shorter quotient is appended whole, so uin "5000" gives quotient 5 and the path
		// "avator/1/0/5".
		if (surfix.length() > 3) {
			sb.append(surfix.substring(surfix.length() - 3));
		} else {
			sb.append(surfix);
		}

		// Finishing the example, the raw path is "avator/1/123/456/123456789/1.jpg", and the
		// non-raw one has "@!avator" appended after ".jpg".
		if (raw) {
			sb.append("/").append(uuin).append("/" + y).append(".jpg");
		} else {
			sb.append("/").append(uuin).append("/" + y).append(".jpg")
					.append("@!avator");
		}
		return sb.toString();

	}

}
