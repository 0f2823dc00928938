/*
 * Static handlers that take raw server response strings, parse them with JsonUtil or DeviceInfo,
 * and push the results into app state. Site URL lists go to ServerUrlUtils under a type, an
 * enabled ads switch triggers a broadcast, a contact matching the logged-in user is saved as host
 * user info, and friend lists are saved to the contact store before being returned.
 */
package com.weldabex.dialog;

import android.content.Context;

import com.weldabex.WeldabexApp;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.module.model.Contact;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ServerUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class RequestApiManager {
    private static final String logTag = "TLRequestAPIManager";

    public static void deliverResponse(int type, String result) {
        List<String> list = JsonUtil.parseSiteUrls(result);
        // The type chooses which URL list the parsed entries are stored under.
        ServerUrlUtils.getInstance().putUrlList(type, list);
    }

    public static void handleServerMessage(String result) {
        // check isAdsOn
        boolean isAdSwitchOn = JsonUtil.parseAdsSwitch(result);
        // Only an enabled switch sends a broadcast; when off nothing is sent.
        if (isAdSwitchOn) {
            BroadcastManager.getInstance(
                    WeldabexApp.getInstance().getApplicationContext())
                    .sendSwitchResult();
        }

    }

    public static Contact fetchContact(String result) {
        Context context = WeldabexApp.getInstance().getApplicationContext();
        Contact contact = JsonUtil.parseUserDetail(context, result);

        // 返回的是本地登录用户时，更新本地用户数据
        if (contact != null) {
            // Compared with the login number, so only the signed-in user's own details update the
            // local host user record.
            if (contact.getUin().equals(HostUserQueue.getInstance().getUserId())) {
                HostUserService.getInstance().saveHostUserInfo(
                        contact, true,
                        false);
            }
        }

        return contact;
    }

    /**
     * 获取好友列表
     * @param result
     */
    public static ArrayList<DeviceInfo> fetchFriendList(String result) {
        List<DeviceInfo> usersList = DeviceInfo.parseDeviceList(result);

        // Saved to the contact store before the list is returned to the caller.
        ContactService.getInstance().saveContactInfos(usersList);

        // The cast holds only if parseDeviceList returns an ArrayList; any other List type throws
        // ClassCastException.
        return (ArrayList<DeviceInfo>) usersList;
    }
}
