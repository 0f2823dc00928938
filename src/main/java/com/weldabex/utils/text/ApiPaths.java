/*
 * Holds the relative endpoint paths, a character set name and a timeout value for talking to the
 * server, all as static fields. None of the paths has a host part, so a caller must prefix a base
 * URL. Most paths end in ".html". A few have no suffix, some already end in "?" so a query string
 * can follow directly, and the "api.php?act=" ones already carry a query. Every field is a
 * compile-time constant except tuiboForwardUrl, which code can reassign at run time.
 */
package com.weldabex.utils.text;

public class ApiPaths {
	public static final String onlineDeviceUrl = "mapi/user/onlineDevice.html";

	public static final String mobileBindUrl = "mapi/mobile/bind.html";

	public static final String userBatchUrl = "mapi/user/batch.html";

	/**
	 * Unlike the "mapi/" paths, this one points at a script with its act parameter already in the
	 * query, so any further parameter must be joined with "&", not "?"; chatRecordUrl and
	 * addUserReportUrl have the same form.
	 */
	public static final String updateCustomFaceUrl = "api.php?act=updateCustomface";

	public static final String giftIdUrl = "mapi/gift/gid.html";

	public static final String sendMsgUrl = "mapi/mobile/sendMsg.html";

	public static final String registerCheckUrl = "mapi/register/check.html";

	public static final String loginCheckUrl = "mapi/login/check.html";

	public static final String registerUserUrl = "mapi/register/user.html";

	public static final String nearCoordinateUrl = "mapi/position/nearCoordinate.html";

	public static final String rankHallUrl = "mapi/rank/hall.html";

	public static final String rankRichUrl = "mapi/rank/rich.html";

	public static final String versionInfoUrl = "mapi/version/info.html";

	public static final String tuiboAddUrl = "mapi/tuibo/add.html";

	public static final String orderCompleteNoticeUrl = "mapi/order/completeNotice.html";

	public static final String chargeInfoUrl = "mapi/order/chargeInfo.html";

	public static final String hallScrollUrl = "mapi/room/hallScroll.html";

	public static final String chatRecordUrl = "api.php?act=chatrecord";

	/**
	 * The three emoji paths, like yuleCheckPwdTimeUrl, tuiboForwardUrl and personInfoUrl, have no
	 * ".html" suffix; the string is the exact resource name, so adding a suffix names a different
	 * endpoint.
	 */
	public static final String emojiPackageListUrl = "mapi/emoji/packageList";

	public static final String emojiPackageDownUrl = "mapi/emoji/packageDown";

	public static final String emojiPackageDetailUrl = "mapi/emoji/packageDetail";

	public static final String roomRecommendUrl = "mapi/room/recommend.html";

	public static final String roomFavoriteUrl = "mapi/room/favorite.html";

	public static final String roomSearchUrl = "mapi/room/search.html";

	public static final String roomCollectUrl = "mapi/room/collect.html";

	public static final String addUserReportUrl = "api.php?act=addUserReport";

	/**
	 * Charset name held as a string rather than a Charset object; Java's charset lookup matches
	 * names without regard to case, so this lower-case spelling resolves to UTF-8.
	 */
	public static final String charset = "utf-8";

	public static final String yuleFollowUrl = "mapi/yule/follow.html";

	public static final String yuleIndexUrl = "mapi/yule/index.html";

	public static final String yuleCheckPwdTimeUrl = "mapi/yule/checkPwdTime";

	public static final String userAuthUrl = "mapi/user/auth.html";

	public static final String userSetBindUrl = "mapi/user/setBind.html";

	public static final String yuleLinkUrl = "mapi/yule/url.html";

	public static final String yuleGetRoomUrl = "mapi/yule/getRoom.html";

	public static final String userInfoUrl = "mapi/user/info.html";

	public static final String yuleSiteUrl = "mapi/yule/site.html";

	/**
	 * Declared without final, so it is the one path code can replace at run time, and readers see
	 * whatever was last assigned; the final String fields are compile-time constants that other
	 * classes inline when compiled, while this one is read at run time.
	 */
	public static String tuiboForwardUrl = "mapi/tuibo/forward";

	public static final String yuleMyFollowUrl = "mapi/yule/myFollow.html";

	public static final String yuleGetBindUrl = "mapi/yule/getBind.html";

	public static final String tuiboIndexUrl = "mapi/tuibo/index.html";

	public static final String tuiboShareTitleUrl = "mapi/tuibo/shareTitle.html";
	public static final String tuiboShareUrl = "mapi/tuibo/share.html";
	public static final String followIndexUrl = "mapi/follow/index.html";

	public static final String followListUrl = "mapi/follow/list.html";

	public static final String fansTotalUrl = "mapi/user/fansTotal.html";

	public static final String siteModifyBindUrl = "mapi/site/modifyBind.html";

	public static final String siteAccountRegUrl = "mapi/site/accountReg.html";

	public static final String userListBindUrl = "mapi/user/listBind.html";

	public static final String gameListUrl = "mapi/game/list.html";

	public static final String gameServerListUrl = "mapi/game/serverList.html";

	/**
	 * 60 * 1000 = 60000 milliseconds, one minute.
	 */
	public static final int timeoutMillis = 60 * 1000;

	/**
	 * Ends in "?" so the caller's query parameters can be appended straight after it;
	 * imageUploadUrl and adsInfoUrl have the same form.
	 */
	public static final String customFaceUrl = "mapi/tbimage/customface?";

	public static final String imageUploadUrl = "mapi/tbimage/upload?";

	public static final String tuiboNoticeUrl = "mapi/tuibo/notice.html";
	public static final String tuiboVoteUrl = "mapi/tuibo/vote.html";

	/**
	 * This tuibo path sits under "mapi/report/" next to userReportUrl, not under "mapi/tuibo/"
	 * like the other tuibo paths.
	 */
	public static final String tuiboReportUrl = "mapi/report/tuiBo.html";

	public static final String tuiboCommentPostUrl = "mapi/tuibo/commentTuibo.html";

	public static final String tuiboRemoveUrl = "mapi/tuibo/remove.html";

	public static final String tuiboCommentListUrl = "mapi/tuibo/itemCommentsListNew.html";

	public static final String tuiboRemoveCommentUrl = "mapi/tuibo/removeComment.html";

	public static final String tuiboCommentAddUrl = "mapi/tuibo/comment.html";

	public static final String coordinateSaveUrl = "mapi/position/coordinateSave.html";

	public static final String adsInfoUrl = "mapi/ads/info.html?";

	public static final String adsSwitchUrl = "mapi/ads/switch.html";

	public static final String userExtUrl = "mapi/user/getUserExt.html";

	public static final String adsMenuUrl = "mapi/ads/menu.html";

	public static final String userReportUrl = "mapi/report/user.html";

	public static final String userCoordinateUrl = "mapi/position/userCoordinate.html";

	public static final String leftMoneyUrl = "mapi/user/leftMoney.html";

	public static final String photoVersionUrl = "mapi/user/photoVer.html";

	public static final String updatePhotoUrl = "mapi/user/updatePhoto.html";

	public static final String orderGenerateUrl = "mapi/order/generate.html";

	public static final String friendInfoUrl = "mapi/user/friendInfo.html";

	public static final String personInfoUrl = "mapi/user/personInfo";

	public static final String gpsCityUrl = "mapi/position/gpsCity.html";

}
