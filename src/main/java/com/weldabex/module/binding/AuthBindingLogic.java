/*
 * Static helpers for the scan and authorize flow: building a site image address, opening the
 * public hall screen with its entry report, and building a followed public-account contact.
 * pendingContact is a static slot filled by the scan page before it starts login, shared across
 * the process.
 */
package com.weldabex.module.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonEnums.NewsNotifyType;
import com.weldabex.module.R;
import com.weldabex.module.activities.TLPublicTheHallActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.ServerUrlUtils;

public class AuthBindingLogic
{
    protected static final String TAG = "TLAuthBindingLogic";

    /** 授权登录 */
    public static final int TYPE_LOGIN = 1;

    /** 授权绑定 */
    public static final int TYPE_BIND = 2;

    /** 授权解绑 */
    public static final int TYPE_CANCEL = 3;

    /** 手动绑定 */
    public static final int TYPE_MANUAL = 4;

    public static final int TYPE_NONE = 0;

    public static final int TYPE_OTHER = 1;

    public static Contact pendingContact = null;

    public static String getSiteImageUrl(long pid, int timeSuffix) {
        // For pid 12 and timeSuffix 5 the path is "site_img/12.png?ver=5"; a new timeSuffix
        // changes the query and so gives a new address for the same image.
        return ServerUrlUtils.buildFullUrl(ServerUrlUtils.UrlType.EMO_API_URL, pid, "site_img/" + pid + ".png?ver=" + timeSuffix);
    }

    public static void openPublicHall(Context context, Contact publicContact, boolean isRequestSiteInfo, int enterSource)
    {
        Intent intent = new Intent(context, TLPublicTheHallActivity.class);
        intent.putExtra("public_contactModel", publicContact);
        intent.putExtra("isRequestSiteInfo", isRequestSiteInfo);
        // context must be an Activity, because the transition call right after this casts it.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.popup_buttom_enter, R.anim.no_anim);

        // Only enterSource 0 and 1 send an entry report; any other value opens the hall without
        // one.
        switch (enterSource) {
            case 0:
                EventReporter.getInstance().reportEnterHall(context, "扫描二维码进入大厅");
                break;

            case 1:
                EventReporter.getInstance().reportEnterHall(context, "乐滔-聊天列表进入大厅");
                break;
        }
    }

    /**
     * 生成公众号对象
     *
     * @param nickName
     * @param pid
     * @return Contact
     */
    public static Contact buildPublicContact(String nickName, int pid)
    {
        Contact contact = new Contact();
        contact.setNickName(nickName);
        contact.setFriendMark(nickName);
        contact.setPid(pid);
        // The contact gets uin "0" and its pid both as pid and, as text, as siteKey; nickName also
        // fills the friend mark.
        contact.setUin("0");
        contact.setSiteKey("" + pid);
        contact.setRelation(ContactFilterType.PUBLIC_CONTACT_FOLLOW);

        UserProfile userProfile = new UserProfile();
        userProfile.setWeight(NewsNotifyType.NEWS_NOTIF_ACC.getValue());

        contact.setProfile(userProfile);
        return contact;
    }

}
