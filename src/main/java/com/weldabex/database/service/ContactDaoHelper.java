/*
 * Converts between ContactDao's UserInfo rows and the app's Contact and FriendInfo models, and
 * saves friends through ContactService. Reads are limited to the current host key and filter on
 * the stored relation type, friend or followed public contact, or on a platform id. Column names
 * on UserInfo do not match their use here: job gives the nickname, district the uin, region the
 * local uin, age the relation ordinal, and unread the signature or pid. A change to one mapping
 * therefore needs matching changes in the others. Linked UserDetails2 rows add profile data when
 * present.
 */
package com.weldabex.database.service;

import de.greenrobot.dao.query.QueryBuilder;
import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonEnums.FriendRequestType;
import com.weldabex.database.greendao.ContactDao;
import com.weldabex.database.greendao.UserDetails2;
import com.weldabex.database.greendao.UserInfo;
import com.weldabex.module.model.Contact;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.EnumUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

/**
 * 对好友的操作
 */
public class ContactDaoHelper {

    private final String tag = "ContactDaoHelper";

    private static ContactDaoHelper instance;


    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private ContactDaoHelper() {

    }

    public static ContactDaoHelper getInstance() {
        if(instance == null)
            instance = new ContactDaoHelper();
        return instance;
    }

    public synchronized Contact saveFriend(String userId) {
        AppLog.log(tag, "saveFriend" + userId);
        Contact contact = ContactService.getInstance().getContactModel(userId);
        // With no stored contact for this user, a minimal friend record is built and saved with
        // the false flag; its nickname is set to the accepted-request type's string rather than a
        // real name.
        if(contact == null) {
            contact = new Contact();
            contact.setUin(userId);
            contact.setNickname(FriendRequestType.ADD_FRIEND_ACCEPTED.toString());
            contact.setRelation(ContactFilterType.FRIEND);
            contact.setDistanceText("#");
            contact.setSignature("#");
            contact.setLocalUin(ServerKeyUtil.getHostKey());
            contact.setLastSeenTime(1);
            ContactService.getInstance().saveContact(contact, false);
        } else{
            contact.setNickname(FriendRequestType.ADD_FRIEND_ACCEPTED.toString());
            contact.setRelation(ContactFilterType.FRIEND);
            // Pinyin and initial are recomputed only when distance text or signature is empty; the
            // new-contact branch fills both with "#" instead.
            if(StringUtils.isNullOrEmpty(contact.getDistanceText()) || StringUtils.isNullOrEmpty(contact.getSignature()))
                UserHelper.setPinyinAndInitial(contact);
            ContactService.getInstance().updateContact(contact);
        }
        // Returns either the updated stored contact or the newly built one.
        return contact;
    }

    /**
     * 批量保存联系人
     */
    public synchronized void saveFriends(ArrayList<Contact> contacts) {
        // A null list throws here, before any save.
        AppLog.log(tag, "saveFriends,size:" + contacts.size());
        int size = contacts.size();
        Contact contact;
        for(int i = 0; i < size; i ++) {
            contact = contacts.get(i);
            // A positive id means the contact already has a row, so it is updated; otherwise it is
            // saved with the true flag.
            if(contact.getId() > 0l) {//该联系人存在数据库中
                ContactService.getInstance().updateContact(contact);
            } else {
                ContactService.getInstance().saveContact(contact, true);
            }
        }
    }

    /**
     * 获取好友列表
     */
    public ArrayList<FriendInfo> getFriendsInfos() {
        AppLog.log(tag, "getFriendsInfos：");
        String hostKey = ServerKeyUtil.getHostKey();
        QueryBuilder<UserInfo> queryBuilder = WeldabexApp.getInstance().getDaoSession().getContactDao().queryBuilder();
        queryBuilder.where(ContactDao.Properties.hostKey.eq(hostKey),
                ContactDao.Properties.relationType.eq(ContactFilterType.FRIEND.getValue()));
        ArrayList<UserInfo> contacts = (ArrayList<UserInfo>) queryBuilder.list();
        // Passing true also loads each friend's UserDetails2.
        ArrayList<FriendInfo> friends = toFriendInfos(contacts, true);
        AppLog.log(tag, "getFriendsInfos 总共获取了：" + friends.size() + " 个好友");
        return friends;
    }
    // --------------------------------------------------------------------------
    // 从数据库UserInfo的获取成FriendInfo
    // --------------------------------------------------------------------------

    public FriendInfo toFriendInfo(UserInfo contact, boolean withDetails) {
        // Null is rejected up front; toFriendInfos passes list elements straight through, so one
        // null element ends the whole conversion.
        if(contact == null) {
            throw new NullPointerException("getInfoFromContact contact cant be null");
        }
        FriendInfo friendInfo = new FriendInfo();
        friendInfo.setUserId(contact.getContactId().longValue());
        friendInfo.setNickName(contact.getJob());
        friendInfo.setFriendMark(contact.getCompany());
        friendInfo.setPinyin(contact.getWebsite());
        friendInfo.setInitial(contact.getWeibo());
        friendInfo.setUin(contact.getDistrict());
        friendInfo.setDistance(contact.getHobby());

        // The signature column holds the add time as decimal text; blank gives 0, and non-numeric
        // text throws NumberFormatException.
        String time = contact.getSignature();
        if (StringUtils.isNotBlank(time))
            friendInfo.setTimeAdded(Long.valueOf(time));
        else {
            friendInfo.setTimeAdded(0L);
        }
        // A missing score defaults sex to 1.
        if (contact.getScore() != null)
            friendInfo.setSex(contact.getScore().intValue());
        else {
            friendInfo.setSex(1);
        }
        friendInfo.setBirthday(contact.getNickname());
        // The signature starts from the unread column and is replaced by the detail row's sign
        // when details are loaded.
        friendInfo.setSignature(String.valueOf(contact.getUnread()));
        friendInfo.setRemark(contact.getZipCode());
        // The age column stores the ordinal of the relation enum.
        friendInfo.setRelationType(EnumUtil.getEnumByOrdinal(ContactFilterType.class, contact.getAge().intValue()));
        friendInfo.setNote(contact.getSchool());
        friendInfo.setLocalUin(contact.getRegion());

        if (withDetails) {
            UserDetails2 details = null;
            // A failure to load the linked details is printed and ignored, leaving only the fields
            // taken from the row.
            try {
                details = contact.getContact();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (details != null) {
                // customFace is unboxed outside the try, so a detail row without it throws.
                friendInfo.setCustomFace(details.getCustomFace().intValue());
                friendInfo.setSignature(details.getSign());
            }
        }
        return friendInfo;
    }

    public ArrayList<FriendInfo> toFriendInfos(ArrayList<UserInfo> contacts, boolean withDetails) {
        AppLog.log(tag, "getInfosFromContacts：");
        ArrayList<FriendInfo> friendInfos = new ArrayList<>();
        // A null list yields an empty result rather than null.
        if (contacts != null) {
            int size = contacts.size();
            for (int i = 0; i < size; i++) {
                UserInfo contact = contacts.get(i);
                FriendInfo friendInfo = toFriendInfo(contact, withDetails);
                friendInfos.add(friendInfo);
            }
        }
        return friendInfos;
    }
    // --------------------------------------------------------------------------
    // 从数据库UserInfo的获取成Contact
    // --------------------------------------------------------------------------

    /**
     * 获取所有关注信息
     */
    public ArrayList<Contact> getAllFollowedSites() {
        AppLog.log(tag, "getAllFollowedSites：");
        ArrayList<Contact> sites = new ArrayList<Contact>();
        // Followed public contacts of this host, newest activeTime first.
        ArrayList<UserInfo> records = (ArrayList<UserInfo>) WeldabexApp.getInstance().getDaoSession().getContactDao().queryBuilder()
                .where(ContactDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                        ContactDao.Properties.relationType.eq(ContactFilterType.PUBLIC_CONTACT_FOLLOW.getValue()))
                .orderDesc(ContactDao.Properties.activeTime).list();//获取所有关注的内容
        int size = records.size();
        for(int i = 0; i < size; i++) {
            UserInfo record = records.get(i);
            if(record != null) {
                UserDetails2 details = record.getContact();
                // toContactModel rejects null details, so when no linked row exists an empty
                // detail object carrying the contact id is used.
                if(details == null) {
                    details = new UserDetails2();
                    details.setId(record.getContactId());
                }
                Contact model = toContactModel(record, details);
                if(model != null) {
                    sites.add(model);
                }
            }
        }
        return sites;
    }

    /**
     * 根据 pid 获取对应的站点信息
     */
    public Contact getSiteByPid(int pid) {
        AppLog.log(tag, "getSiteByPid：" + pid);
        // Identity "0" narrows the match; unique() returns null for no row and fails if several
        // rows match.
        UserInfo record =  WeldabexApp.getInstance().getDaoSession().getContactDao().queryBuilder()
                .where(ContactDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                        ContactDao.Properties.platformId.eq(pid), ContactDao.Properties.identity.eq("0")).unique();
        Contact result = null;
        if(record != null) {
            UserDetails2 details = record.getContact();
            if(details == null) {
                details = new UserDetails2();
                details.setId(record.getContactId());
            }
            // Uses the same empty-details fallback as getAllFollowedSites.
            result = toContactModel(record, details);
        }
        return result;
    }

    public Contact toContactModel(UserInfo contact, UserDetails2 details) {
        AppLog.log(tag, "getContactModel：" + contact.getUnread());
        // Either argument being null ends in a NullPointerException.
        if(contact == null || details == null)
            throw new NullPointerException("getContactModel contact or details cant be null");

        Contact contactModel = new Contact();
        // The contact id goes through its decimal text into an int, so 42 becomes 42; ids outside
        // the int range throw NumberFormatException.
        contactModel.setId(Integer.valueOf(contact.getContactId() + "").intValue());
        contactModel.setUin(contact.getDistrict());
        contactModel.setLocalUin(contact.getRegion());
        contactModel.setNickName(contact.getJob());
        contactModel.setNickname(contact.getSchool());   // where ContactService keeps a site's name
        contactModel.setRelation(EnumUtil.getEnumByOrdinal(ContactFilterType.class, contact.getAge().intValue()));
        // The unread column feeds both the signature and the pid.
        contactModel.setSignature(String.valueOf(contact.getUnread()));
        contactModel.setPid(contact.getUnread());
        contactModel.setSiteKey(contact.getVipLevel() + "");
        // Score is parsed from the signature column only when it is non-empty; otherwise setScore
        // is not called, and non-numeric text throws.
        if (!StringUtils.isNullOrEmpty(contact.getSignature())) {
            contactModel.setScore(Long.parseLong(contact.getSignature()));
        }
        if (contact.getLastLogin() != null) {
            contactModel.setLastLoginTime(contact.getLastLogin().longValue());
        }
        contactModel.setLocation(contact.getAddress());
        // Profile data are built from the details by UserDetailService.
        contactModel.setProfile(UserDetailService.getInstance().toUserDetailsModel(details));
        return contactModel;
    }

}
