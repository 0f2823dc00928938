/*
 * Reads and writes contact rows through the greenDAO ContactDao, converting between UserInfo
 * entities and Contact models, where the entity columns hold unrelated-looking fields (the
 * relation ordinal lives in age, the name in school, the platform id in unread). Lookups by key
 * fill a missing platform id with 1 and a missing group key with the current host key, then query
 * through findContactEntity. Saves go through saveContact, which decides between insertUserInfo
 * and updateUserInfo by whether a row id already exists. Both of those also log stranger contacts,
 * and linked details, albums and news rows are saved or deleted alongside the contact through the
 * other services.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.database.greendao.ChildAccount;
import com.weldabex.database.greendao.ContactDao;
import com.weldabex.database.greendao.UserDetails2;
import com.weldabex.database.greendao.UserInfo;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.EnumUtil;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.PinyinComparator;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StrangerUsersUtils;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人操作
 */
public class ContactService {

    private final String tag = "ContactService";

    public ContactService() {
    }

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static ContactService instance = null;

    /** 获取实例 */
    public static ContactService getInstance() {
        if (instance == null) {
            instance = new ContactService();
        }
        return instance;
    }

    private ContactDao contactDao;

    /**
     * The DAO is looked up from the app's current session each time, so it never outlives that session.
     */
    public ContactDao getContactDao() {
        contactDao = WeldabexApp.getInstance().getDaoSession().getContactDao();
        return contactDao;
    }

    /**
     * Loads the model together with its profile and album tags.
     */
    public Contact getContactModel(String uin) {
        return loadContactModel(uin, true, true);
    }

    /**
     * Returns null when findContact finds no row. Otherwise tags are set to an empty list when the
     * entity has no messages, and the profile is only set when the entity has linked details.
     */
    public Contact loadContactModel(String uin, boolean loadProfile, boolean loadTags) {
        Contact model = null;
        UserInfo contact = findContact(uin);
        if (contact != null) {
            model = toContactModel(contact);
            if (loadTags) {
                List<ChildAccount> tags = contact.getMessages();
                List<PhotoInfo2> userAlbums = new ArrayList<>();
                if (tags != null) {
                    for (ChildAccount tagItem : tags) {
                        userAlbums.add(UserAlbumsService.getInstance().toUserAlbumsModel(tagItem));
                    }
                }
                model.setTags(userAlbums);
            }
            if (loadProfile && contact.getContact() != null) {
                model.setProfile(
                        UserDetailService.getInstance()
                                .toUserDetailsModel(contact.getContact())
                );
            }
        }
        return model;
    }

    /**
     * A blank identity returns null without querying. Matches only rows of the current host key;
     * limit(1) keeps unique() to at most one result even if duplicates exist.
     */
    public synchronized UserInfo findContact(String identity) {
        return StringUtils.isNotBlank(identity) ? getContactDao().queryBuilder()
                .where(ContactDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
                        ContactDao.Properties.identity.eq(identity)).limit(1).unique() : null;
    }

    /**
     * Expects a row with this id: with none, unique() gives null and toContactModel throws a
     * NullPointerException.
     */
    public Contact getContactModelById(long id) {
        UserInfo contact = getContactDao().queryBuilder().where(ContactDao.Properties.id.eq(id)).unique();
        return toContactModel(contact);
    }

    /**
     * Removes the row, then its details by the same id and its albums and news by uin; a null
     * model does nothing.
     */
    public synchronized void deleteContactModel(Contact cm) {
        if (cm != null) {
            getContactDao().deleteByKey(cm.getId());
            UserDetailService.getInstance().deleteUserDetails(Long.valueOf(cm.getId() + ""));
            UserAlbumsService.getInstance().deleteUserAlbums(cm.getUin());
            NewsDbService.getInstance().deleteNewsByUin(cm.getUin());
        }
    }

    public synchronized void removeContact(String uin) {
        if (uin == null) {
            return;
        }
        Contact contactModel = getContactModel(uin);
        // Blacklisted users keep their row and linked data, and an unknown uin has nothing to
        // delete.
        if (BlackListService.getInstance().isUserInBlackList(uin) || contactModel == null) {
            return;
        }

        getContactDao().deleteByKey(contactModel.getId());
        UserDetailService.getInstance().deleteUserDetails(Long.valueOf(contactModel.getId() + ""));
        UserAlbumsService.getInstance().deleteUserAlbums(contactModel.getUin());
        NewsDbService.getInstance().deleteNewsByUin(uin);
    }

    /**
     * A platform id of 0 or less is read as 1 and an empty group key as the host key, so (uin, "",
     * 0) matches the row stored under (uin, hostKey, 1).
     */
    public ContactFilterType getRelationType(String uin, String groupkey, long pid) {
        if (pid <= 0) {
            pid = 1;
        }
        String userkey = groupkey;
        if (StringUtils.isNullOrEmpty(userkey)) {
            userkey = ServerKeyUtil.getHostKey();
        }

        UserInfo contact = getContactDao().queryBuilder()
                .where(ContactDao.Properties.identity.eq(uin),
                        ContactDao.Properties.hostKey.eq(userkey),
                        ContactDao.Properties.platformId.eq(pid)).unique();
        // No matching row means the user is treated as a stranger.
        ContactFilterType ctfiltertype = ContactFilterType.STRANGER;
        if (contact != null) {
            // A row without a stored relation gets the stranger ordinal on the entity, so the
            // mapping below has a value to convert.
            if (contact.getAge() == null) {
                contact.setAge(ContactFilterType.STRANGER.getValue());
            }
            ctfiltertype = EnumUtil.getEnumByOrdinal(ContactFilterType.class, contact.getAge());
        }

        return ctfiltertype;
    }

    public String getContactName(String uin, String groupkey, long pid) {
        if (pid <= 0) {
            pid = 1;
        }
        String userkey = groupkey;
        if (StringUtils.isNullOrEmpty(userkey)) {
            userkey = ServerKeyUtil.getHostKey();
        }

        UserInfo contact = getContactDao().queryBuilder()
                .where(ContactDao.Properties.identity.eq(uin),
                        ContactDao.Properties.hostKey.eq(userkey),
                        ContactDao.Properties.platformId.eq(pid)).unique();

        // Empty string, not null, when no row matches; otherwise the name kept in the school
        // column.
        String contactName = "";

        if (contact != null)
            contactName = contact.getSchool();

        return contactName;
    }

    /**
     * Package-private so ContactUpdateTask can use the same lookup; every keyed lookup here
     * funnels into this triple of identity, group key and platform id.
     */
    final UserInfo findContactEntity(
            String identity, String groupkey, long platformId) {
        if (platformId <= 0) {
            platformId = 1;
        }
        if (StringUtils.isNullOrEmpty(groupkey)) {
            groupkey = ServerKeyUtil.getHostKey();
        }

        return getContactDao().queryBuilder()
                .where(ContactDao.Properties.identity.eq(identity),
                        ContactDao.Properties.hostKey.eq(groupkey),
                        ContactDao.Properties.platformId.eq(platformId)).unique();
    }

    /**
     * Null when no row matches the normalised key.
     */
    public Contact getContactModelByKey(String uin, String groupkey, long platformId) {
        if (platformId <= 0) {
            platformId = 1;
        }
        UserInfo contact = findContactEntity(uin, groupkey, platformId);
        return contact != null ? toContactModel(contact) : null;
    }

    /**
     * Returns only the host's rows whose identity is "0".
     */
    public List<UserInfo> getAllContacts() {
        return getContactDao().queryBuilder()
                .where(ContactDao.Properties.identity.eq("0"),
                        ContactDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()))
                .list();
    }

    /**
     * Only negative pids become 1 here; a pid of 0 is still mapped to 1 inside findContactEntity.
     * With no row an empty DeviceInfo is returned.
     */
    public DeviceInfo getContactInfo(String uin, long pid, String localUin) {
        if (pid < 0) {
            pid = 1;
        }
        UserInfo contact = findContactEntity(uin, localUin, pid);

        DeviceInfo deviceInfo = new DeviceInfo();
        if (contact != null) {
            deviceInfo.setRelationType(EnumUtil.getEnumByOrdinal(ContactFilterType.class, contact.getAge()));
            deviceInfo.setTerminalType(contact.getBio());
            deviceInfo.setPid(contact.getUnread());
            // Rank and score default to 0 when the column is null.
            deviceInfo.setDeviceType(contact.getRank() == null ? 0 : contact.getRank());
            deviceInfo.setDeviceModel(contact.getVipLevel() + "");
            deviceInfo.setLocalUin(contact.getRegion());
            deviceInfo.setNickname(contact.getNickname());
            deviceInfo.setHobby(contact.getHobby());
            deviceInfo.setScore(contact.getScore() == null ? 0 : contact.getScore());
            deviceInfo.setContactId(contact.getContactId());
            deviceInfo.setUin(contact.getDistrict());
            deviceInfo.setFriendMark(contact.getCompany());
            deviceInfo.setNickName(contact.getJob());
            // Remark and custom face come from the details row keyed by the contact id, and are
            // left unset when there is none.
            UserDetails2 details = UserDetailService.getInstance().getUserDetailsByContactId(contact.getContactId());
            if (details != null) {
                deviceInfo.setRemark(details.getNeedCharmValue());
                deviceInfo.setCustomFace(details.getCustomFace());
            }
        }
        return deviceInfo;
    }

    /**
     * Returns 0 when there is no row or the row has no id, which saveContact reads as "not stored
     * yet".
     */
    public synchronized long getContactId(String uin, String localUin, long pid) {
        if (pid <= 0) {
            pid = 1;
        }
        UserInfo contact = findContactEntity(uin, localUin, pid);
        return contact != null && contact.getContactId() != null ? contact.getContactId() : 0;
    }

    /**
     * Returns at once; the rows are written later on the app's task executor, so the lock only
     * covers handing the list over. A null list is ignored.
     */
    public synchronized void saveContactInfos(final List<DeviceInfo> contactInfos) {
        if (contactInfos == null)
            return;

        WeldabexApp.getInstance().taskExecutor.execute(new ContactUpdateTask(this, contactInfos));
    }

    public synchronized void updateContacts(List<SuperBaseInfo> items) {
        if (items == null) {
            return;
        }

        // Only items that already have a row are touched; new uins are skipped. The item's pid and
        // local uin are normalised in place, so the caller sees the defaults afterwards.
        for (int i = 0; i < items.size(); i++) {
            SuperBaseInfo item = items.get(i);
            String uin = item.getUin();
            String localUin = item.getLocalUin();
            long pid = item.getPid();
            if (pid <= 0) {
                pid = 1;
                item.setPid(1);
            }
            if (StringUtils.isNullOrEmpty(localUin)) {
                localUin = ServerKeyUtil.getHostKey();
                item.setLocalUin(localUin);
            }
            UserInfo contact = findContactEntity(uin, localUin, pid);
            if (contact != null) {
                contact.setJob(item.getNickName());
                contact.setCompany(item.getFriendMark());
                // his face goes to his details, where the chat's head reads it; a new phone has none yet
                // (set before it is attached: the friend list is read meanwhile on other threads)
                UserDetails2 details = contact.getContact();
                if (details == null) {
                    details = new UserDetails2();
                    details.setId(contact.getContactId());
                }
                details.setCustomFace(item.getCustomFace());
                contact.setContact(details);

                // The upper-cased display name gives the sort letter stored in website, and the
                // first character of its pinyin key is stored in weibo.
                String name = PinyinComparator.getSortLetter(item.getDisplayName().toUpperCase());
                String pinyinKey = PinyinComparator.getPinyinKey(name);
                contact.setWebsite(name);
                contact.setWeibo(pinyinKey.substring(0, 1));
                // A row with a positive id is updated; one without is inserted as a new row.
                if (contact.getContactId() != null && contact.getContactId() > 0) {
                    updateUserInfo(contact);
                } else {
                    insertUserInfo(contact);
                }
            }
        }
    }

    /**
     * Returns -1 when the model is null, a row already exists, or the uin and pid form a
     * new-friend record; otherwise the id from resolveContactId.
     */
    public synchronized long insertContact(Contact contact) {
        long result = -1;

        if (contact != null) {
            final String groupkey = contact.getLocalUin();
            final long platformId = contact.getPid();
            String entityKey = contact.getUin();
            String userKey = groupkey;
            if (StringUtils.isNullOrEmpty(groupkey)) {
                userKey = ServerKeyUtil.getHostKey();
                contact.setLocalUin(userKey);
            }
            long pid = platformId;
            // Only negative pids are reset here; a pid of 0 is left on the model but
            // findContactEntity still looks it up as 1.
            if (pid < 0) {
                pid = 1;
                contact.setPid(1);
            }

            if (findContactEntity(entityKey, userKey, pid) == null) {
                if (!UserAccountLogic.isNewFriendRecord(entityKey, pid)) {
                    // A Lele account is replaced entirely by the model createLeleAccount builds
                    // before it is stored.
                    if (UserAccountLogic.isLeleAccount(contact)) {
                        contact = UserAccountLogic.createLeleAccount();
                    }
                    result = resolveContactId(contact);
                }
            }
        }
        return result;
    }

    /**
     * Throws on null instead of returning null. Nullable numeric columns are skipped when null, so
     * the model keeps its defaults for them.
     */
    public Contact toContactModel(UserInfo contact) {
        if (contact == null) {
            throw new NullPointerException(" contact cant be null !");
        }
        Contact model = new Contact();
        if (contact.getContactId() != null) {
            model.setId(Integer.valueOf(contact.getContactId() + ""));
        }
        if (contact.getLevel() != null) {
            model.setMessageCount(contact.getLevel());
        }
        model.setCity(contact.getNickname());
        model.setBirthday(contact.getAvatar());
        if (contact.getSex() != null) {
            model.setOnlineStatus(contact.getSex());
        }
        model.setLocalUin(contact.getRegion());
        model.setUin(contact.getDistrict());
        model.setAddress(contact.getCity());
        // Add time and score are kept as text in the province and signature columns and parsed
        // back to numbers here.
        model.setAddTime(NumberUtil.parseLong(contact.getProvince()));
        model.setScore(NumberUtil.parseLong(contact.getSignature()));
        model.setAvatarUrl(contact.getHobby());
        model.setNickname(contact.getSchool());
        model.setFriendMark(contact.getCompany());
        model.setNickName(contact.getJob());
        model.setBio(contact.getPhone());
        model.setRemark(contact.getBio());
        if (contact.getRank() != null) {
            model.setLevel(contact.getRank());
        }
        model.setLocation(contact.getAddress());
        model.setNote(contact.getZipCode());
        model.setPhone(contact.getFax());
        model.setDistanceText(contact.getWebsite());
        model.setSignature(contact.getWeibo());
        model.setPid(contact.getUnread());
        if (contact.getVipLevel() != null) {
            model.setSiteKey(contact.getVipLevel() + "");
        }
        if (contact.getCreatedAt() != null) {
            model.setFirstSeenTime(contact.getCreatedAt());
        }
        if (contact.getUpdatedAt() != null) {
            model.setLastSeenTime(contact.getUpdatedAt());
        }
        if (contact.getFlags() != null) {
            model.setSortIndex(contact.getFlags());
        }
        if (contact.getLastLogin() != null) {
            model.setLastLoginTime(contact.getLastLogin());
        }
        if (contact.getAge() != null) {
            ContactFilterType ctfiltertype =
                    EnumUtil.getEnumByOrdinal(ContactFilterType.class, contact.getAge());
            model.setRelation(ctfiltertype);
        }

        if (contact.getScore() != null) {
            model.setPhotoCount(contact.getScore());
        }

        // The profile is only converted for a stored row (positive id) that has linked details.
        if (contact.getContactId() != null && contact.getContactId() > 0) {
            if (contact.getContact() != null)
                model.setProfile(UserDetailService.getInstance().toUserDetailsModel(contact.getContact()));
        }
        return model;
    }

    /**
     * Fills the given entity, or a new one when it is null. The id is only copied when exists is
     * true, so an insert lets the database assign the key.
     */
    public UserInfo toUserInfo(Contact contactModel, UserInfo contact, boolean exists) {
        if (contactModel == null) {
            throw new NullPointerException(" contactModel cant be null !");
        }
        // Sets the model's pinyin and initial first, since distanceText and signature read below
        // may depend on them.
        UserHelper.setPinyinAndInitial(contactModel);
        if (contact == null) {
            contact = new UserInfo();
        }
        if (exists) {
            contact.setContactId(contactModel.getId());
        }
        contact.setLevel(contactModel.getMessageCount());
        contact.setNickname(contactModel.getCity());
        contact.setAvatar(contactModel.getBirthday());
        contact.setSex(contactModel.getOnlineStatus());
        String hostKey = ServerKeyUtil.getHostKey();
        // The region always gets the current host key, whatever local uin the model carries.
        contact.setRegion(hostKey);
        contact.setDistrict(contactModel.getUin());
        contact.setCity(contactModel.getAddress());
        contact.setProvince(contactModel.getAddTime() + "");
        // A score of 0 or -1 leaves the signature column unchanged, so existing text is not
        // overwritten by these values.
        if (contactModel.getScore() != 0 && contactModel.getScore() != -1) {
            contact.setSignature(contactModel.getScore() + "");
        }
        contact.setHobby(contactModel.getAvatarUrl());
        contact.setSchool(contactModel.getNickname());
        contact.setCompany(contactModel.getFriendMark());
        contact.setJob(contactModel.getNickName());
        contact.setPhone(contactModel.getBio());
        // A pid of 0 or less is stored as 1, matching the default used by every lookup.
        if (contactModel.getPid() <= 0)
            contact.setUnread(1);
        else
            contact.setUnread(contactModel.getPid());
        contact.setLastLogin(contactModel.getLastLoginTime());
        // The model's relation must be set; its value is stored as the relation ordinal in age.
        contact.setAge(contactModel.getRelation().getValue());
        contact.setScore(contactModel.getPhotoCount());
        contact.setBio(contactModel.getRemark());
        contact.setRank(contactModel.getLevel());
        contact.setAddress(contactModel.getLocation());
        contact.setZipCode(contactModel.getNote());
        contact.setFax(contactModel.getPhone());
        contact.setWebsite(contactModel.getDistanceText());
        contact.setWeibo(contactModel.getSignature());
        contact.setVipLevel(NumberUtil.parseInt(contactModel.getSiteKey()));
        contact.setCreatedAt(contactModel.getFirstSeenTime());
        contact.setUpdatedAt(contactModel.getLastSeenTime());
        contact.setFlags(contactModel.getSortIndex());
        UserProfile profileModel = contactModel.getProfile();
        if (profileModel != null) {
            // For a stored row the profile gets the contact id, also written as its last active
            // time, before it is converted to details.
            if (exists) {
                profileModel.setContactId(contactModel.getId());
                profileModel.setLastActiveTime(contactModel.getId());
            }
            contact.setContact(UserDetailService.getInstance().toUserDetails(profileModel, exists));
        }

        return contact;
    }

    /** 增加联系人信息 */
    synchronized long insertUserInfo(UserInfo contact) {
        if (contact.getAge() != null) {
            ContactFilterType ctfiltertype =
                    EnumUtil.getEnumByOrdinal(ContactFilterType.class, contact.getAge());
            // 陌生人
            if (ContactFilterType.STRANGER.equals(ctfiltertype)) {
                Contact hostContact = HostUserQueue.getInstance().getHostContact();
                String birthday = "0";
                if (hostContact != null) {
                    birthday = hostContact.getBirthday();
                }
                StrangerUsersUtils.getInstance().saveNewUser(contact.getDistrict(), ContactFilterType.STRANGER,
                        DateUtil.getNowMillis(), NumberUtil.parseLong(birthday));
            }
        }
        return getContactDao().insert(contact);
    }

    /** 更新联系人信息 */
    void updateUserInfo(UserInfo contact) {
        if (contact.getAge() != null) {
            ContactFilterType ctfiltertype =
                    EnumUtil.getEnumByOrdinal(ContactFilterType.class, contact.getAge());
            if (ContactFilterType.STRANGER.equals(ctfiltertype)) {
                Contact hostContact = HostUserQueue.getInstance().getHostContact();
                String birthday = "0";
                if (hostContact != null) {
                    birthday = hostContact.getBirthday();
                }
                StrangerUsersUtils.getInstance().saveNewUser(contact.getDistrict(), ContactFilterType.STRANGER,
                        DateUtil.getNowMillis(), NumberUtil.parseLong(birthday));
            }
        }
        getContactDao().update(contact);
        UserDetailService.getInstance().insertUserDetails(contact.getContact());
    }

    /** 保存联系人信息 */
    public void updateContact(Contact contactModel) {
        UserInfo contact = toUserInfo(contactModel, null, true);
        UserProfile userDetailsModel = contactModel.getProfile();
        if (userDetailsModel != null) {
            UserDetails2 userDetails2Entity = UserDetailService.getInstance().toUserDetails(userDetailsModel, true);
            UserDetailService.getInstance().insertUserDetails(userDetails2Entity);
        }
        getContactDao().update(contact);
    }

    /**
     * Fills a missing pid and local uin on the model itself. For example, getContactId returning 0
     * means no row, so the entity is inserted and the new id is written back to the model; a
     * positive id leads to an update instead. Ids must fit in an int because of the Integer
     * conversion.
     */
    public synchronized long saveContact(Contact cm, boolean saveDetail) {
        if (cm.getPid() <= 0) {
            cm.setPid(1);
        }
        if (StringUtils.isNullOrEmpty(cm.getLocalUin())) {
            cm.setLocalUin(ServerKeyUtil.getHostKey());
        }
        boolean exists = false;
        // The existing row is looked up under the host key, not the model's own local uin.
        long contactId = getContactId(cm.getUin(), ServerKeyUtil.getHostKey(), cm.getPid());
        if (contactId > 0) {
            exists = true;
        }
        cm.setId(Integer.valueOf(contactId + ""));
        UserInfo contact = toUserInfo(cm, null, exists);

        if (exists) {
            updateUserInfo(contact);
        } else {
            contactId = insertUserInfo(contact);
            cm.setId(Integer.valueOf(contactId + ""));
        }
        // The profile is tied to the resolved id before saving, so a newly inserted contact gets
        // details pointing to its new row.
        if (saveDetail && cm.getProfile() != null) {
            UserProfile userDetailsModel = cm.getProfile();
            userDetailsModel.setLastActiveTime(contactId);
            userDetailsModel.setContactId(contactId);
            UserDetails2 userDetails2Entity =
                    UserDetailService.getInstance().toUserDetails(userDetailsModel, true);

            UserDetailService.getInstance().insertUserDetails(userDetails2Entity);
        }
        return contactId;
    }

    /** 新增或更新联系人信息 */
    public synchronized long saveContact(Contact cm) {
        return saveContact(cm, true);
    }

    /**
     * Returns the stored id when a row already matches the model's key, and only saves when none
     * does.
     */
    private synchronized long resolveContactId(Contact contact) {
        Contact record = getContactModelByKey(contact.getUin(), contact.getLocalUin(), contact.getPid());
        if (record == null) {
            return saveContact(contact, true);
        } else {
            return record.getId();
        }
    }
}
