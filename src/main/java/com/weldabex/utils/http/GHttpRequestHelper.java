/*
 * Builds and sends the app's server API requests. Each public static method packs its arguments
 * into a list of RequestParam name/value pairs and names a server path, then passes both to
 * request or requestWithPriority. Both of those end in sendRequest. sendRequest sets the
 * ApiRequest priority, appends the common fields (uin, pid, clientId, clientVer and, when one is
 * held, sessionkey), adds an MD5 sign computed by generateSign, logs the parameters with the
 * session key masked, and starts a NetworkTask that reports to the caller's LoginCallback. No
 * state is kept between calls: the user id, default type and session key are read again on every
 * request.
 */
package com.weldabex.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DeviceInfo;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiPaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static request builders and the log tag used by sendRequest and generateSign; nothing
 * here is instantiated or shared between calls.
 */
public class GHttpRequestHelper {
    private static final String TAG = "GHttpRequestHelper";

    /**
     * queryType, page and count are sent as decimal strings, with count under the key pageSize;
     * ylPid and ylUin are passed through unchanged.
     */
    public static NetworkTask getBindList(Context ctx, int queryType, String ylPid, String ylUin, int page, int count, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("query_type", String.valueOf(queryType)));
        params.add(new RequestParam("yule_pid", ylPid));
        params.add(new RequestParam("yule_uin", ylUin));
        params.add(new RequestParam("page", String.valueOf(page)));
        params.add(new RequestParam("pageSize", String.valueOf(count)));
        return request(ctx, "mapi/user/listBind.html", params, callback);
    }

    /**
     * 查询禾声id绑定的乐陶号及乐陶登录态密码
     */
    public static NetworkTask accountReg(Context ctx, String ylPid, LoginCallback callback) {
        // Only yule_pid is set here; the fields that identify the caller (uin, pid, client and
        // session) are appended later by sendRequest.
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("yule_pid", ylPid));
        return request(ctx, "mapi/site/accountReg.html", params, callback);
    }

    /**
     * 设置、绑定、解绑
     * @param passwd 为空时不传
     * @param isbind 1绑定，其他解绑
     * @param bindLetaoUin  is_bind为1时使用
     */
    public static NetworkTask modifyBind(Context ctx, int queryType,
            String yulePid, String yuleUin, String passwd, int isbind, String bindLetaoUin, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("query_type", String.valueOf(queryType)));
        params.add(new RequestParam("yule_pid", yulePid));
        params.add(new RequestParam("yule_uin", yuleUin));
        // TextUtils.isEmpty is true for both null and "", so either value leaves passwd out of the
        // request rather than sending it empty.
        if (!TextUtils.isEmpty(passwd)) {
            params.add(new RequestParam("passwd", passwd));
        }
        // Only isbind == 1 binds; any other value, such as 0, 2 or -1, takes the unbind branch.
        if (isbind == 1) {
            // bind
            params.add(new RequestParam("is_bind", "1"));
            params.add(new RequestParam("bind_letao_uin", bindLetaoUin));
        } else {
            // unbind
            params.add(new RequestParam("is_bind", "0"));
            // When unbinding, bindLetaoUin is ignored and the literal "0" is sent, so
            // bind_letao_uin is present in both modes.
            params.add(new RequestParam("bind_letao_uin", "0"));
        }
        return request(ctx, "mapi/site/modifyBind.html", params, callback);
    }

    /**
     * 获取推播提醒
     */
    public static NetworkTask getTuiboNotice(Context context, LoginCallback callback) {
        // An empty list is passed, so after sendRequest the request holds only the common fields
        // and the sign.
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        return request(context, "mapi/tuibo/notice.html", params, callback);
    }

    /**
     * 转播号外帖子
     */
    public static NetworkTask tuiboForward(Context context, String articleIdSrc, String type, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("articleid_src", articleIdSrc));
        params.add(new RequestParam("type", type));
        // The path comes from an ApiPaths constant instead of a literal; both arguments are sent
        // as given, even if null.
        return request(context, ApiPaths.tuiboForwardUrl, params, callback);
    }

    /**
     * 关注 or 取消关注的统一
     */
    public static NetworkTask followIndex(Context context, String uinDst, int status, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uin_dst", uinDst));
        // status goes out as its decimal text. getFollowStatus sends the same two keys to the same
        // path.
        params.add(new RequestParam("status", String.valueOf(status)));
        return request(context, "mapi/follow/index.html", params, callback);
    }

    /**
     * 获取粉丝或关注列表
     */
    public static NetworkTask getFollowList(Context context, String uinDst, int type, LoginCallback callback) {
        // Same path and keys as getFollowListByType; String.valueOf(type) and type + "" give
        // identical text for an int.
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uin_dst", uinDst));
        params.add(new RequestParam("type", String.valueOf(type)));
        return request(context, "mapi/follow/list.html", params, callback);
    }

    public static NetworkTask getShareTitle(Context context,int type, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // "" + type yields the decimal form, so 3 becomes "3".
        params.add(new RequestParam("type", "" + type));
        return request(context, "mapi/tuibo/shareTitle.html", params, callback);
    }

    /**
     * 分享推播
     */
    public static NetworkTask shareTuibo(Context context,String articleId,String articleIdSrc,int flag,int resource,String shareUrl, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // Concatenating with "" turns a null articleId, articleIdSrc or shareUrl into the text
        // "null", so all five keys always carry a string.
        params.add(new RequestParam("article_id", "" + articleId));
        params.add(new RequestParam("articleid_src", "" + articleIdSrc));
        params.add(new RequestParam("flag", "" + flag));
        params.add(new RequestParam("resource", "" + resource));
        params.add(new RequestParam("share_url", "" + shareUrl));
        return request(context, "mapi/tuibo/share.html", params, callback);
    }

    /**
     * 推播接口
     * @param condition 查询哪种类型的推播，为7时只按article_id查询
     */
    public static NetworkTask getTuiboIndex(Context context,String condition,String uinDst,String longitude,String latitude,String city,String page,String pageCount,String articleId,String startTime, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // Integer.valueOf parses condition, so a null or non-numeric value throws
        // NumberFormatException before any request is built; 7 is the only value with its own
        // branch.
        switch (Integer.valueOf(condition)) {
            case 7:
                // For condition 7 only condition and article_id are sent, and the location, paging
                // and start time arguments are ignored.
                params.add(new RequestParam("condition", condition));
                params.add(new RequestParam("article_id", articleId));
                break;
            default:
                //更新推播
                params.add(new RequestParam("condition", condition));
                // Each location field and uin_dst is left out only when null; an empty string is
                // still sent.
                if (longitude != null) {
                    params.add(new RequestParam("longitude", longitude));
                }
                if (latitude != null) {
                    params.add(new RequestParam("latitude", latitude));
                }
                if (city != null) {
                    params.add(new RequestParam("city", city));
                }
                if (uinDst != null) {
                    params.add(new RequestParam("uin_dst", uinDst));
                }
                // type is fixed at "1" for every query other than 7.
                params.add(new RequestParam("type", "1"));
                //分页使用
                params.add(new RequestParam("page", page));
                // The same pageCount is sent under both pageSize and page_count, so a pageCount of
                // "20" gives both keys the value "20".
                params.add(new RequestParam("pageSize", pageCount));
                params.add(new RequestParam("page_count", pageCount));
                // get_time is added only for a non-empty startTime, so a load with no start time
                // omits the key entirely.
                if (!TextUtils.isEmpty(startTime)) {
                    params.add(new RequestParam("get_time", startTime));
                }
                break;
        }
        return request(context, "mapi/tuibo/index.html", params, callback);
    }

    /**
     * 推播接口，按文章查询
     */
    public static NetworkTask getTuiboIndexByArticle(Context context,String articleId,String articleIdSrc,int refreshType, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        String idSrc = articleIdSrc;
        // A source id that StringUtils.isNullOrEmpty flags is replaced by "", so articleid_src is
        // always present, while article_id goes out as given.
        if(StringUtils.isNullOrEmpty(idSrc)){
            idSrc = "";
        }
        params.add(new RequestParam("articleid_src", idSrc));
        params.add(new RequestParam("article_id", articleId));
        // refreshType goes to the same condition key that getTuiboIndex uses, but no value is
        // treated specially here, so 7 does not drop any parameters.
        params.add(new RequestParam("condition", String.valueOf(refreshType)));
        return request(context, "mapi/tuibo/index.html", params, callback);
    }

    /**
     * 留言or回复评论
     */
    public static NetworkTask postComment(Context context, String msgId, String longitude,
                                          String latitude, String commentContent, String nick,
                                          String uin_dst,String pidDst,String articleId,String toNick,long time, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // The first five fields are added even when null; the target fields and the timestamp
        // below are optional.
        params.add(new RequestParam("msg_id", msgId));
        params.add(new RequestParam("longitude", longitude));
        params.add(new RequestParam("latitude", latitude));
        params.add(new RequestParam("msg", commentContent));
        params.add(new RequestParam("nick", nick));

        // Each optional field is added only when StringUtils.isNotBlank accepts it. Note that
        // articleId is sent under articleid_src, not article_id.
        if(StringUtils.isNotBlank(articleId)) {
            params.add(new RequestParam("articleid_src", articleId));
        }
        if(StringUtils.isNotBlank(uin_dst)) {
            params.add(new RequestParam("uin_dst", uin_dst));
        }
        if(StringUtils.isNotBlank(pidDst)){
            params.add(new RequestParam("pid_dst",pidDst));
        }
        if(StringUtils.isNotBlank(toNick)){
            params.add(new RequestParam("nick_dst",toNick));
        }
        // A time of 0 omits tl_timestamp; any other value, including a negative one, is sent as
        // its decimal text.
        if(time!=0){
            params.add(new RequestParam("tl_timestamp",time + ""));
        }
        return request(context, "mapi/tuibo/commentTuibo.html", params, callback);
    }

    /**
     * 获取广告悬浮窗菜单信息
     */
    public static NetworkTask getAdsMenu(Context context, LoginCallback callback) {
        // The cast gives the null literal the list type; sendRequest replaces null with a new
        // empty list, so the common fields can still be added.
        return request(context, "mapi/ads/menu.html", (ArrayList<RequestParam>)null, callback);
    }

    /**
     * 发布推播
     */
    public static NetworkTask addTuibo(Context context, int vType, int city, String position,
            String longitude, String latitude, String msg, String imgUrl, String audioUrl,
            int audioDuration, String videoUrl, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // Any exception thrown while the list is filled is caught and printed, and the request is
        // still sent with whatever fields were added before the failure.
        try {
            params.add(new RequestParam("type", String.valueOf(vType)));
            // city is an int, so it is always sent; 0 goes out as "0".
            params.add(new RequestParam("city", String.valueOf(city)));
            params.add(new RequestParam("longitude", longitude));
            params.add(new RequestParam("latitude", latitude));
            if (StringUtils.isNotBlank(msg)) {
                params.add(new RequestParam("msg", msg));
            }
            if (StringUtils.isNotBlank(imgUrl)) {
                params.add(new RequestParam("img_url", imgUrl));
            }
            if (StringUtils.isNotBlank(audioUrl)) {
                params.add(new RequestParam("audio_url", audioUrl));
            }
            if (StringUtils.isNotBlank(position)) {
                params.add(new RequestParam("poi", position));
            }
            // audio_duration is sent only when positive; 0 or a negative value leaves it out.
            if (audioDuration > 0) {
                params.add(new RequestParam("audio_duration", String.valueOf(audioDuration)));
            }
            if (StringUtils.isNotBlank(videoUrl)) {
                params.add(new RequestParam("video_url", videoUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request(context, "mapi/tuibo/add.html", params, callback);
    }

    /**
     * 举报帖子
     * @param ip 为空时不传
     */
    public static NetworkTask reportTuibo(Context context, String msgId, String msgContent, String mac, String ip, String reportPath, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("msg_id", msgId));
        params.add(new RequestParam("msg_content", msgContent));
        params.add(new RequestParam("mac", mac));
        // Only a null ip is left out; an empty string passes this check and is sent as ip.
        if (ip != null) {
            params.add(new RequestParam("ip", ip));
        }
        params.add(new RequestParam("report_path", reportPath));
        return request(context, "mapi/report/tuiBo.html", params, callback);
    }

    /**
     * 评论点赞
     */
    public static NetworkTask voteTuibo(Context context, String articleId, String articleIdSrc, int status, String nick, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("article_id", articleId));
        if(StringUtils.isNotBlank(articleIdSrc)) {
            params.add(new RequestParam("articleid_src", articleIdSrc));
        }
        // The caller's status is sent under the key operation, not status.
        params.add(new RequestParam("operation", String.valueOf(status)));
        params.add(new RequestParam("nick", nick));
        return request(context, "mapi/tuibo/vote.html", params, callback);
    }

    /**
     * 删除自己发布的乐聊
     */
    public static NetworkTask removeTuibo(Context context, String msgId, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("msg_id", msgId));
        return request(context, "mapi/tuibo/remove.html", params, callback);
    }

    /**
     * 获取乐聊评论列表，每页20条
     */
    public static NetworkTask getTuiboComments(Context context, String msgId, String articleId, String getTime, int upDown, int timeOrder, int curPage, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("msg_id", msgId));
        params.add(new RequestParam("page", String.valueOf(curPage)));
        if(StringUtils.isNotBlank(articleId)) {
            params.add(new RequestParam("articleid_src", articleId));
        }

        // get_time is skipped when StringUtils.isNotBlank rejects it or when it equals "0", so
        // passing "0" builds the same request as passing nothing.
        if(StringUtils.isNotBlank(getTime) && !getTime.equals("0")) {
            params.add(new RequestParam("get_time", getTime));
        }

        // up_down and time_order are each sent only when positive; 0 or a negative value leaves
        // them out.
        if(upDown > 0){
            params.add(new RequestParam("up_down", String.valueOf(upDown)));
        }

        if(timeOrder > 0){
            params.add(new RequestParam("time_order", String.valueOf(timeOrder)));
        }
        // The page size is fixed at 20 whatever the caller wants, and curPage picks the page.
        params.add(new RequestParam("page_count", String.valueOf(20)));
        return request(context, "mapi/tuibo/itemCommentsListNew.html", params, callback);
    }

    /**
     * 删除自己留言
     */
    public static NetworkTask removeTuiboComment(Context context, String objectId, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("object_id", objectId));
        return request(context, "mapi/tuibo/removeComment.html", params, callback);
    }

    /**
     * 获取推播评论列表
     */
    public static NetworkTask getTuiboCommentList(Context context, String getTime, String curpage, String pageCount, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // All three keys are always sent, even with null values; none is optional here.
        params.add(new RequestParam("get_time", getTime));
        params.add(new RequestParam("page", curpage));
        params.add(new RequestParam("page_count", pageCount));
        return request(context, "mapi/tuibo/comment.html", params, callback);
    }

    /**
     * 获取土豪榜列表
     */
    public static NetworkTask getRichRank(Context context, String type, String longitude, String latitude, String curpage, String pageCount, String gender, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // Every field is required here, with no null or blank checks; gender and type are passed
        // as the caller's strings.
        params.add(new RequestParam("longitude", longitude));
        params.add(new RequestParam("latitude", latitude));
        params.add(new RequestParam("type", type));
        params.add(new RequestParam("page", curpage));
        params.add(new RequestParam("page_count", pageCount));
        params.add(new RequestParam("gender", gender));
        return request(context, "mapi/rank/rich.html", params, callback);
    }

    /**
     * 获取附近的人列表
     */
    public static NetworkTask getNearCoordinate(Context context, HashMap<String, Object> baseParams, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // Each map entry becomes one parameter whose value is the object's toString(); a null
        // value throws NullPointerException here. HashMap iteration order is not fixed, but
        // generateSign sorts its copy, so that order does not affect the signature.
        for (Map.Entry<String, Object> entry : baseParams.entrySet()) {
            params.add(new RequestParam(entry.getKey(), entry.getValue().toString()));
        }
        return request(context, "mapi/position/nearCoordinate.html", params, callback);
    }

    /**
     * 修改头像
     */
    public static NetworkTask updateCustomface(Context context, HashMap<String, Object> baseParams, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // The map is flattened exactly as in getNearCoordinate; only the path differs, and here it
        // carries the action as a query string.
        for (Map.Entry<String, Object> entry : baseParams.entrySet()) {
            params.add(new RequestParam(entry.getKey(), entry.getValue().toString()));
        }
        return request(context, "api.php?act=updateCustomface", params, callback);
    }

    /***
     * 获取荣耀榜
     */
    public static NetworkTask getHall(Context context, HashMap<String, Object> baseParams, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // The map is flattened as in getNearCoordinate, with the same NullPointerException on a
        // null value.
        for (Map.Entry<String, Object> entry : baseParams.entrySet()) {
            params.add(new RequestParam(entry.getKey(), entry.getValue().toString()));
        }
        return request(context, "mapi/rank/hall.html", params, callback);
    }

    /**
     * 获取多个广告信息
     */
    public static NetworkTask getAdsInfo(Context context, LoginCallback callback) {
        // Like getAdsMenu, no request-specific parameters are given, so the request carries only
        // the common fields and the sign.
        return request(context, "mapi/ads/info.html?", (ArrayList<RequestParam>) null, callback);
    }

    /**
     * 获取广告开关信息（看是否要显示该广告）
     */
    public static NetworkTask getAdsSwitch(Context context, LoginCallback callback) {
        return request(context, "mapi/ads/switch.html", (ArrayList<RequestParam>) null, callback);
    }

    /**
     * 举报用户
     */
    public static NetworkTask reportUser(Context context, String pidReporter, String uinReporter,
                                         String contentInform, String macReporter, String ipReporter, String reportPath, LoginCallback callback) {
        // Every report field is sent as given. Unlike reportTuibo, ipReporter has no null check.
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("pid_reporter", pidReporter));
        params.add(new RequestParam("uin_reporter", uinReporter));
        params.add(new RequestParam("content_inform", contentInform));
        params.add(new RequestParam("mac_reporter", macReporter));
        params.add(new RequestParam("ip_reporter", ipReporter));
        params.add(new RequestParam("report_path", reportPath));
        return request(context, "mapi/report/user.html", params, callback);
    }

    /**
     * 更新个人相册列表
     */
    public static NetworkTask updatePhoto(Context context, String photoList, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("photoList", photoList));
        return request(context, "mapi/user/updatePhoto.html", params, callback);
    }

    /**
     * 相册：获取个人相册版本
     */
    public static NetworkTask getPhotoVersion(Context context, String uinStr, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uin_dst", uinStr));
        return request(context, "mapi/user/photoVer.html", params, callback);
    }

    /**
     * 获取周围人的位置信息
     */
    public static NetworkTask getUserCoordinate(Context context, ArrayList<String> uins, LoginCallback callback) {
        // Delegates with zero longitude, latitude and radius. Double concatenation prints these as
        // "0.0" on the wire.
        return getUserCoordinate(context, uins, 0, 0, 0, callback);
    }

    public static NetworkTask getUserCoordinate(Context context, ArrayList<String> uins, double longitude, double latitude, double radius, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // ArrayList.toString renders the ids in brackets, separated by comma and space: ids 101
        // and 102 become "[101, 102]", and an empty list becomes "[]".
        params.add(new RequestParam("uin_dst", uins.toString()));
        params.add(new RequestParam("latitude", latitude + ""));
        params.add(new RequestParam("longitude", longitude + ""));
        params.add(new RequestParam("distance", radius + ""));
        // The page size is fixed at 50 and no page is sent; getUserCoordinatePaged takes both from
        // the caller.
        params.add(new RequestParam("page_count", "50"));
        return request(context, "mapi/position/userCoordinate.html", params, callback);
    }

    /**
     * 获取粉丝数
     */
    public static NetworkTask getFansTotal(Context context, String uinDst, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uin_dst", uinDst));
        return request(context, "mapi/user/fansTotal.html", params, callback);
    }

    /**
     * 获取粉丝 关注列表
     */
    public static NetworkTask getFollowListByType(Context context, String uinDst, int type, LoginCallback callback) {
        // Same request as getFollowList: same path, same keys, same text for type.
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uin_dst", uinDst));
        params.add(new RequestParam("type", type + ""));
        return request(context, "mapi/follow/list.html", params, callback);
    }
    /**
     * 关注、取消关注获取状态
     */
    public static NetworkTask getFollowStatus(Context context, String uinDst, int status, LoginCallback callback) {
        // Same path and keys as followIndex; status + "" gives the same text as String.valueOf.
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uin_dst", uinDst));
        params.add(new RequestParam("status", status + ""));
        return request(context, "mapi/follow/index.html", params, callback);
    }

    /**
     * 分页获取周围人的位置信息
     */
    public static NetworkTask getUserCoordinatePaged(Context context, ArrayList<String> uins, double longitude, double latitude, double radius, int curpage, int pageCount, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // Same id formatting and coordinate text as getUserCoordinate, with page and page_count
        // taken from the caller instead of a fixed 50.
        params.add(new RequestParam("uin_dst", uins.toString()));
        params.add(new RequestParam("latitude", latitude + ""));
        params.add(new RequestParam("longitude", longitude + ""));
        params.add(new RequestParam("distance", radius + ""));
        params.add(new RequestParam("page_count", pageCount + ""));
        params.add(new RequestParam("page", curpage + ""));
        return request(context, "mapi/position/userCoordinate.html", params, callback);
    }

    /**
     * 获得个人信息
     */
    public static NetworkTask getPersonInfo(Context context, String uinDst, String verUserInfo, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uin_dst", uinDst));
        params.add(new RequestParam("ver_user_info", verUserInfo));
        // Both values pass through unchanged; unlike most paths here, this one has no .html
        // suffix.
        return request(context, "mapi/user/personInfo", params, callback);
    }

    public static NetworkTask getUserExt(Context context, String uinDst, int pidDst, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uin_dst", uinDst));
        // pidDst is an int here, so it is always sent as decimal text; the priority still comes
        // from request and is therefore 1.
        params.add(new RequestParam("pid_dst", pidDst + ""));
        return request(context, "mapi/user/getUserExt.html", params, callback);
    }

    /**
     * 获取某人的积分等级信息
     */
    public static NetworkTask getGiftInfo(Context context, String uinDst, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uin_dst", uinDst));
        return request(context, "mapi/gift/gid.html", params, callback);
    }

    /**
     * 获取余额信息
     */
    public static NetworkTask getLeftMoney(Context context, LoginCallback callback) {
        // No parameters beyond the common fields and the sign.
        return request(context, "mapi/user/leftMoney.html", (ArrayList<RequestParam>)null, callback) ;
    }

    /**
     * 反向地理编码
     */
    public static NetworkTask getGpsCityFromDoubles(Context context, Double latitude, Double longitude, LoginCallback callback) {
        // Concatenating a Double gives its toString text, so 31.5 becomes "31.5", and a null
        // Double becomes "null". The arguments stay in the latitude-then-longitude order that
        // getGpsCity expects.
        return getGpsCity(context, latitude + "", longitude + "", callback);
    }
    /**
     * 获取gps所在城市
     */
    public static NetworkTask getGpsCity(Context context, String latitude, String longitude, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("latitude", latitude));
        params.add(new RequestParam("longitude", longitude));
        return request(context, "mapi/position/gpsCity.html", params, callback);
    }

    /**
     * 获取好友信息
     */
    public static NetworkTask getFriendInfo(Context context, ArrayList<String> uins, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // The ids are formatted by ArrayList.toString, as in getUserCoordinate.
        params.add(new RequestParam("uin_dst", uins.toString()));
        return request(context, "mapi/user/friendInfo.html", params, callback);
    }

    /**
     * 批量获取用户信息
     */
    public static NetworkTask getUserBatch(Context context, String uins, String queryColumns, LoginCallback callback) {

        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // uins is sent under uinlist as a string already built by the caller, unlike
        // getFriendInfo, which formats a list itself.
        params.add(new RequestParam("uinlist", uins));
        params.add(new RequestParam("queryColumns", queryColumns));
        return request(context, "mapi/user/batch.html", params, callback);
    }

    /**
     * 绑定手机号
     * @param mobile
     * @param captcha 验证码
     */
    public static NetworkTask bindMobile(Context context, String mobile, String captcha, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("mobile", mobile));
        params.add(new RequestParam("captcha", captcha));
        return request(context, "mapi/mobile/bind.html", params, callback);
    }

    /**
     * 版本更新信息
     */
    public static NetworkTask getVersionInfo(Context context, String type, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("type", type));
        return request(context, "mapi/version/info.html", params, callback);
    }

    /**
     * 生成订单号
     */
    public static NetworkTask generateOrder(Context context, String goodsId, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // The server key is the mixed-case goodsID, not goods_id.
        params.add(new RequestParam("goodsID", goodsId));
        return request(context, "mapi/order/generate.html", params, callback);
    }

    /**
     * 获取好友在线状态
     */
    public static NetworkTask getOnlineDevice(Context context, String uins, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("uinlist", uins));
        return request(context, "mapi/user/onlineDevice.html", params, callback);
    }

    /**
     * 发送手机短信
     * @param mobile 手机号
     */
    public static NetworkTask sendMobileMsg(Context context, String mobile, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("mobile", mobile));
        return request(context, "mapi/mobile/sendMsg.html", params, callback);
    }

    public static NetworkTask checkLogin(Context context, String mobile, String captcha, String randomPwd, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("mobile", mobile));
        params.add(new RequestParam("captcha", captcha));
        // randomPwd is sent under the key telPasswd.
        params.add(new RequestParam("telPasswd", randomPwd));
        return request(context, "mapi/login/check.html", params, callback);
    }

    public static NetworkTask registerUser(Context context, int gender, String nick, String mobile, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("gender", String.valueOf(gender)));
        // nick is sent under the key name, and gender as its decimal text.
        params.add(new RequestParam("name", nick));
        params.add(new RequestParam("mobile", mobile));
        return request(context, "mapi/register/user.html", params, callback);
    }

    /**
     * 验证注册状态
     */
    public static NetworkTask checkRegister(Context context, String mobile, String captcha, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("mobile", mobile));
        params.add(new RequestParam("captcha", captcha));
        return request(context, "mapi/register/check.html", params, callback);
    }

    /**
     * 提交坐标数据到服务器
     */
    public static NetworkTask saveCoordinate(Context context, String longitude, String latitude, String country, String province, String city, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // All five location fields are sent as given, with no null checks.
        params.add(new RequestParam("longitude", longitude));
        params.add(new RequestParam("latitude", latitude));
        params.add(new RequestParam("country", country));
        params.add(new RequestParam("province", province));
        params.add(new RequestParam("city", city));
        return request(context, "mapi/position/coordinateSave.html", params, callback);
    }

    /**
     * 获取充值提示信息
     */
    public static NetworkTask getChargeInfo(Context context, String orderNum, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("orderNum", orderNum));
        return request(context, "mapi/order/chargeInfo.html", params, callback);
    }

    /**
     * 获取聊天记录
     */
    public static NetworkTask getChatRecord(Context context, int srcPid, String src, int page, long lastTime, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // srcPid and lastTime are turned into decimal text, so a lastTime of 0 is sent as "0".
        params.add(new RequestParam("srcPid", srcPid + ""));
        params.add(new RequestParam("src", src));
        params.add(new RequestParam("page", page + ""));
        params.add(new RequestParam("lastTime", lastTime + ""));
        return request(context, "api.php?act=chatrecord", params, callback);
    }

    /**
     * 房间举报
     */
    public static NetworkTask addUserReport(Context context, String pub_id, String pid_dst, String room_id, String own_uin, String assistant,
                                            String areas, String subareas, String magers, String staffs, String mic_info, String desrc, String img_path, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("pub_id", pub_id));
        params.add(new RequestParam("pid_dst", pid_dst));
        // types is fixed at "16" for this report; all other fields are sent as given.
        params.add(new RequestParam("types", "16"));
        params.add(new RequestParam("roomid", room_id));
        params.add(new RequestParam("ownuin", own_uin));
        params.add(new RequestParam("assistant", assistant));
        params.add(new RequestParam("areas", areas));
        params.add(new RequestParam("subareas", subareas));
        params.add(new RequestParam("magers", magers));
        params.add(new RequestParam("staffs", staffs));
        params.add(new RequestParam("micinfo", mic_info));
        params.add(new RequestParam("desrc", desrc));
        params.add(new RequestParam("imgpath", img_path));
        // pid_dst is also the priority string: requestWithPriority parses it, and sendRequest
        // lifts any result at or below zero to 1.
        return requestWithPriority(context, "api.php?act=addUserReport",pid_dst, params, callback);
    }

    /**
     * 扫描首页接口
     */
    public static NetworkTask getHallScroll(Context context, String yulePid, String flag, String status, int pageCount, int curpage, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // yulePid is sent as pid_dst and also sets the priority.
        params.add(new RequestParam("pid_dst", yulePid));
        params.add(new RequestParam("flag", flag));
        params.add(new RequestParam("status", status));
        params.add(new RequestParam("page_count", String.valueOf(pageCount)));
        params.add(new RequestParam("page", String.valueOf(curpage)));
        return requestWithPriority(context, "mapi/room/hallScroll.html",yulePid, params, callback);
    }

    /**
     * 查找乐聊
     * @param ylPid 未使用
     */
    public static NetworkTask searchYule(Context context, String keyword, int pageCount, int pageIndex, int ylPid, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("keyword", keyword));
        params.add(new RequestParam("page_count", String.valueOf(pageCount)));
        params.add(new RequestParam("page", String.valueOf(pageIndex)));

        // isFollow is always "0" here. followYule posts to the same path with yule_pid and the
        // caller's isFollow instead of a keyword and paging.
        params.add(new RequestParam("isFollow","0"));
        return request(context, "mapi/yule/index.html",params, callback);
    }


    /**
     * 我关注的乐聊
     */
    public static NetworkTask getMyFollow(Context context, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // Sends no fields of its own; only the common fields and the sign identify the user.
        return request(context, "mapi/yule/myFollow.html",params, callback);
    }

    /**
     * 关注or取消关注乐聊
     */
    public static NetworkTask followYule(Context context, String yule_pid, int isFollow, LoginCallback callback) {
        ArrayList<RequestParam> req_params = new ArrayList<RequestParam>();
        req_params.add(new RequestParam("yule_pid", yule_pid));
        req_params.add(new RequestParam("isFollow", isFollow + ""));
        // yule_pid is both a parameter and the priority string for sendRequest.
        return requestWithPriority(context, "mapi/yule/index.html", yule_pid, req_params, callback);
    }

    /**
     * 查询用户信息
     */
    public static NetworkTask getUserInfo(Context context, int yulePid, String yuleUin, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // yulePid is an int here and goes out as decimal text; this call uses the default priority
        // of 1.
        params.add(new RequestParam("yule_pid", yulePid + ""));
        params.add(new RequestParam("yule_uin", yuleUin));
        return request(context, "mapi/user/info.html",params, callback);
    }

    /**
     * 查找房间
     */
    public static NetworkTask searchRoom(Context context, String pidDst, String keyword, int pageCount, int curpage, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("pid_dst", pidDst));
        params.add(new RequestParam("page_count", String.valueOf(pageCount)));
        params.add(new RequestParam("page", String.valueOf(curpage)));
        params.add(new RequestParam("keyword", keyword));
        // pidDst is sent as a field and also sets the priority.
        return requestWithPriority(context, "mapi/room/search.html",pidDst, params, callback);
    }

    /**
     * 发现推荐房间
     */
    public static NetworkTask recommendRoom(Context context, String pidDst, String yuleUin, int pageCount, int curpage, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("pid_dst", pidDst));
        params.add(new RequestParam("page_count", String.valueOf(pageCount)));
        params.add(new RequestParam("page", String.valueOf(curpage)));
        params.add(new RequestParam("yule_uin", yuleUin));
        return requestWithPriority(context, "mapi/room/recommend.html",pidDst, params, callback);
    }

    /**
     * 最爱房间
     */
    public static NetworkTask favoriteRoom(Context context, String yulePid, String yuleUin, int pageCount, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("page_count", String.valueOf(pageCount)));
        params.add(new RequestParam("yule_pid", yulePid));
        params.add(new RequestParam("yule_uin", yuleUin));
        // Unlike searchRoom and recommendRoom, this call uses request, so its priority is 1 and
        // not derived from yulePid.
        return request(context, "mapi/room/favorite.html",params, callback);
    }

    /**
     * 收藏或删除
     */
    public static NetworkTask collectRoom(Context context, int type, String yule_pid, String pid_dst, String yule_uin, String roomid, String timestamp, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("type", type + ""));
        params.add(new RequestParam("pid_dst", pid_dst));
        params.add(new RequestParam("yule_pid", yule_pid));
        params.add(new RequestParam("yule_uin", yule_uin));
        // roomid and timestamp are already Strings, so + "" only changes null into the text
        // "null".
        params.add(new RequestParam("roomid", roomid + ""));
        params.add(new RequestParam("tl_timestamp", timestamp + ""));
        // pid_dst + "" gives the priority string; a null pid_dst becomes "null" before it reaches
        // NumberUtil.parseInt.
        return requestWithPriority(context, "mapi/room/collect.html",pid_dst + "", params, callback);
    }

    /**
     * 获取关注的乐聊
     */
    public static NetworkTask getYuleFollow(Context context, String yulePid, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("yule_pid", yulePid));
        // yulePid + "" gives the priority string, and a null yulePid becomes "null".
        return requestWithPriority(context, "mapi/yule/follow.html",yulePid +"", params, callback);
    }

    /**
     * 聊天表情（表情和装饰）列表
     */
    public static NetworkTask getEmojiPackageList(Context context, int type, int page_count, int curpage, String keyword, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("type", type+""));
        params.add(new RequestParam("page_count", page_count+""));
        params.add(new RequestParam("page", curpage+""));
        // keyword is sent even when null; type, page_count and page go out as decimal text.
        params.add(new RequestParam("keyword", keyword));
        return request(context, "mapi/emoji/packageList",params, callback);
    }

    /**
     * 表情，装饰下载
     */
    public static NetworkTask downloadEmojiPackage(Context context, int type, int expid, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // expid is sent under exp_id, and type as decimal text.
        params.add(new RequestParam("exp_id", expid+""));
        params.add(new RequestParam("type", type+""));
        return request(context, "mapi/emoji/packageDown",params, callback);
    }

    /**
     * 表情，装饰详情
     */
    public static NetworkTask getEmojiPackageDetail(Context context, int expid, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("exp_id", expid+""));
        return request(context, "mapi/emoji/packageDetail",params, callback);
    }

    /**
     * 用户免密码登录验证码有效时间检测
     */
    public static NetworkTask checkPwdTime(Context context, String tel_passwd, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // The caller's tel_passwd is passed through unchanged.
        params.add(new RequestParam("tel_passwd", tel_passwd));
        return request(context, "mapi/yule/checkPwdTime",params, callback);
    }

    /**
     * 授权接口
     * @param sex 作为gender提交
     */
    public static NetworkTask authUser(Context context, String open_id, int source, String nick, int lt_pid, String unionid, String customface, int age, String country, String province, String city, int sex, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // source, lt_pid and age are ints sent as decimal text; the string fields are sent even
        // when null.
        params.add(new RequestParam("open_id", open_id));
        params.add(new RequestParam("source", source+""));
        params.add(new RequestParam("nick", nick));
        params.add(new RequestParam("lt_pid", lt_pid+""));
        params.add(new RequestParam("unionid", unionid));
        params.add(new RequestParam("customface", customface));
        params.add(new RequestParam("age", age+""));
        params.add(new RequestParam("country", country));
        params.add(new RequestParam("province", province));
        params.add(new RequestParam("city", city));
        params.add(new RequestParam("gender", sex+""));
        return request(context, "mapi/user/auth.html",params, callback);
    }

    /**
     * 设置绑定关系
     * @param yule_pid 平台号
     * @param yule_uin 禾声号
     * @param passwd 密码
     */
    public static NetworkTask setUserBind(Context context, int yule_pid, String yule_uin, String passwd, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("yule_pid", yule_pid+""));
        params.add(new RequestParam("yule_uin", yule_uin));
        // passwd is added without an empty check, unlike modifyBind.
        params.add(new RequestParam("passwd", passwd));

        // The int yule_pid is sent as a field and, as decimal text, sets the request priority.
        return requestWithPriority(context, "mapi/user/setBind.html",yule_pid +"", params, callback);
    }

    /**
     * 获取乐聊地址
     * @param yule_pid 乐聊平台号
     */
    public static NetworkTask getYuleUrl(Context context, int yule_pid, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("yule_pid", yule_pid+""));
        // yule_pid sets both the field and the priority; a value of 0 or less gives priority 1.
        return requestWithPriority(context, "mapi/yule/url.html",yule_pid +"", params, callback);
    }

    /**
     * 获取房间最新信息
     * @param yule_pid 乐聊平台号
     * @param roomid 房间id
     */
    public static NetworkTask getRoom(Context context, String yule_pid, String roomid, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("yule_pid", yule_pid));
        // yule_pid sets the priority; "" + roomid turns a null id into "null".
        params.add(new RequestParam("roomid", "" + roomid));
        return requestWithPriority(context, "mapi/yule/getRoom.html",yule_pid, params, callback);
    }

    /**
     * 乐聊登录
     * @param yule_pid 乐聊平台号
     * @param yule_uin 禾声号
     */
    public static NetworkTask getYuleSite(Context context, int yule_pid, String yule_uin, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("yule_pid", yule_pid + ""));
        params.add(new RequestParam("yule_uin", yule_uin));
        // This call uses request, so its priority is 1 and not derived from yule_pid.
        return request(context, "mapi/yule/site.html",params, callback);
    }

    /**
     * 乐聊绑定
     * @param yule_pid 乐聊平台号
     * @param yule_uin 禾声号
     */

    public static NetworkTask getYuleBind(Context context, int yule_pid, String yule_uin, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("yule_pid", yule_pid + ""));
        params.add(new RequestParam("yule_uin", yule_uin));
        // Same parameters as getYuleSite, sent to a different path.
        return request(context, "mapi/yule/getBind.html",params, callback);
    }

    /**
     * 游戏列表
     */
    public static NetworkTask getGameList(Context context, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // An empty list is sent, so only the common fields and the sign are posted.
        return request(context, "mapi/game/list.html",params, callback);
    }

    /****
     * 游戏大厅服列表
     * @param pid 游戏id
     * @param roomType 游戏房间id
     */
    public static NetworkTask getGameServerList(Context context, int pid, int roomType, LoginCallback callback) {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        // pid is sent under yule_pid and roomType under roomtype.
        params.add(new RequestParam("yule_pid", pid + ""));
        params.add(new RequestParam("roomtype", roomType + ""));
        return request(context, "mapi/game/serverList.html",params, callback);
    }


    /**
     * Passes the fixed priority string "1", which sendRequest parses to priority 1, and always
     * asks for the uin field.
     */
    private static NetworkTask request(Context context, String url, ArrayList<RequestParam> arraylist,
                                       LoginCallback callback) {

        return sendRequest(context, url, "1", arraylist, callback, true);
    }

    /**
     * Uses the caller's pid string as the priority instead of "1"; needuin is also true, so
     * requests from both helpers carry uin.
     */
    private static NetworkTask requestWithPriority(Context context, String url, String pid, ArrayList<RequestParam> arraylist,
                                       LoginCallback callback) {

        return sendRequest(context, url, pid, arraylist, callback, true);
    }

    /**
     * Order matters here: the common fields must be in the list before generateSign runs so that
     * they are covered by the signature, and sign must be appended after signing so that it is not
     * part of its own input.
     */
    private static NetworkTask sendRequest(Context context, String url, String pid, ArrayList<RequestParam> arraylist,
                                           LoginCallback callback, boolean needuin) {

        ApiRequest apiRequest = new ApiRequest(url);
        // A null list is replaced with a new one. A non-null list is used as the same object, so
        // the caller's list also gains the common fields and the sign.
        if (arraylist == null) {
            apiRequest.params = new ArrayList<RequestParam>();
        } else {
            apiRequest.params = arraylist;
        }

        // Example: "12" gives priority 12, while "0" or a negative value gives 1.
        int p = NumberUtil.parseInt(pid);
        if (p <= 0)
            p = 1;
        apiRequest.priority = p;

        // The user id and default type are read from HostUserQueue on every call, so each request
        // uses the values current at send time.
        String mainuin = HostUserQueue.getInstance()
                .getUserId();

        long mainpid = HostUserQueue.getInstance()
                .getDefaultType();
        // A default type of 0 or less is sent as pid 1.
        if (mainpid <= 0)
            mainpid = 1L;

        // 通用字段的添加
        if (needuin)
            apiRequest.params.add(new RequestParam("uin", mainuin));
        // These keys are appended after the caller's own fields, so a map-based caller that
        // already supplies pid or uin ends up sending the key twice.
        apiRequest.params.add(new RequestParam("pid", mainpid + ""));
        apiRequest.params.add(new RequestParam("clientId", "android"));
        // The version name is read through the application's context, not the context passed in.
        apiRequest.params.add(new RequestParam("clientVer", DeviceInfo.getAppVersionName(WeldabexApp.getInstance().getApplicationContext())));

        // The log line shows "***" when a session key exists and nothing when it does not, so the
        // key itself is never printed here.
        String sessionkey = ServerKeyUtil.getSessionKey();
        AppLog.log(TAG, "接口请求的=====================>sessionKey：" + (StringUtils.isNullOrEmpty(sessionkey) ? "" : "***") + "<====funcKey：" + url + "<=====================");
        // sessionkey is added only when a non-empty key is held; otherwise the field is absent.
        if (!StringUtils.isNullOrEmpty(sessionkey))
            apiRequest.params.add(new RequestParam("sessionkey", sessionkey));

        // After the common fields the list is never empty, so every request built here gets a
        // sign, appended as its last parameter.
        if (apiRequest.params != null && apiRequest.params.size() > 0) {
            String sign = generateSign(apiRequest.params);
            apiRequest.params.add(new RequestParam("sign", sign));
        }

        // 日志中不输出会话密钥
        String loggedParams = apiRequest.params.toString();
        // Every occurrence of the session key text in the joined parameter string is replaced with
        // "***" before logging.
        if (!StringUtils.isNullOrEmpty(sessionkey))
            loggedParams = loggedParams.replace(sessionkey, "***");
        AppLog.log(TAG, "post params: " + loggedParams);

        // Returns the started task to the caller; the server response reaches the caller through
        // callback.
        return NetworkTask.start(callback, apiRequest);
    }

    /**
     * 生成签名
     * @param params
     * @return 参数为null时返回null
     */
    public static String generateSign(ArrayList<RequestParam> params) {
        // Stays null and is returned as null only when params is null; an empty list still
        // produces a sign over the api_key entry alone.
        String sign = null;
        if (params != null) {
            // 拷贝到新的List中操作
            ArrayList<RequestParam> signParams = new ArrayList<RequestParam>();
            // Works on a new list of copied pairs, so adding api_key and sorting never change the
            // request's own list. Without the copy, api_key would be posted and the caller's order
            // changed.
            for (RequestParam pair : params) {
                signParams.add(new RequestParam(pair.getName(), pair.getValue()));
            }

            // 增加密钥
            signParams.add(new RequestParam("api_key", "YOUR_API_KEY"));

            // 排序
            Collections.sort(signParams, new ParamComparator());

            // 生成待签名字符串
            StringBuffer buffer = new StringBuffer();
            // Puts '&' only between entries, never before the first: three pairs give p1&p2&p3,
            // where each part is that pair's toString() after ParamComparator ordering.
            for (RequestParam pair : signParams) {
                if (buffer.length() != 0) {
                    buffer.append('&');
                }
                buffer.append(pair.toString());
            }

            // 签名
            sign = Md5Utils.md5(buffer.toString());
            // Only the resulting digest is logged, not the string that was signed.
            AppLog.log(TAG, "md5 sign: " + sign);
        }
        // The caller appends this value as the sign parameter after every other field.
        return sign;
    }
}
