/*
 * Runs on the app's task executor for saveContactInfos and writes each DeviceInfo's device type
 * and terminal type into the matching contact row. Each entry first has its pid and local uin
 * normalised in place with the same defaults as ContactService, then is looked up through
 * findContactEntity. Rows with an id are updated and rows without one are inserted, while entries
 * without a row are skipped.
 */
package com.weldabex.database.service;

import com.weldabex.database.greendao.UserInfo;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;

import java.util.List;

class ContactUpdateTask implements Runnable {
    final ContactService outer;
    /**
     * Raw list; each element must be a DeviceInfo or the cast in run fails.
     */
    final List contactInfos;

    ContactUpdateTask(final ContactService outer, final List contactInfos) {
        this.outer = outer;
        this.contactInfos = contactInfos;
    }

    @Override
    public void run() {
        for (int i = 0; i < contactInfos.size(); i++) {
            DeviceInfo info = (DeviceInfo) contactInfos.get(i);
            String uin = info.getUin();
            String hostKey = info.getLocalUin();
            long pid = info.getPid();
            if (pid <= 0) {
                pid = 1;
                info.setPid(1);
            }
            if (StringUtils.isNullOrEmpty(hostKey)) {
                hostKey = ServerKeyUtil.getHostKey();
                info.setLocalUin(hostKey);
            }
            // 更新数据库信息
            int deviceType = info.getDeviceType();
            String terminalType = info.getTerminalType();
            UserInfo contact = outer.findContactEntity(uin, hostKey, pid);
            if (contact != null) {
                contact.setRank(deviceType);
                contact.setBio(terminalType);
                if (contact.getContactId() != null && contact.getContactId() > 0) {
                    outer.updateUserInfo(contact);
                } else {
                    outer.insertUserInfo(contact);
                }
            }
        }
    }
}
