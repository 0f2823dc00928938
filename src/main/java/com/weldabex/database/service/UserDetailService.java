/*
 * Stores and converts per-contact profile details through greenDAO's UserDetailsDao. A UserProfile
 * becomes a UserDetails2 row in one of two ways: toUserDetails converts it whole, or
 * updateUserDetails and saveUserInfoDetail copy fields onto the details object a UserInfo already
 * holds. Both of those methods then key the row by the contact id, insertOrReplace it and attach
 * it back to the UserInfo. toUserDetailsModel turns a stored row back into a UserProfile. Many
 * fields sit in columns with different names, such as a profile's school kept in charmValue, so
 * both converters must stay mirror images. Insert, delete, update and save are synchronized on the
 * service object, while removeUserDetails and updateUserDetailsRecord are not.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.UserDetails2;
import com.weldabex.database.greendao.UserDetailsDao;
import com.weldabex.database.greendao.UserInfo;
import com.weldabex.module.model.UserProfile;
import com.weldabex.utils.AppLog;

public class UserDetailService   {

    private final String tag = "UserDetailService";
    public static final int TYPE_ONE =1;
    public static final int TYPE_TWO =2;

    public static final int TYPE_THREE =3;
    public static final int TYPE_FOUR =4;
    private static UserDetailService instance = null;

    public UserDetailService() {

    }

    /**
     * Created on the first call and reused after that.
     */
    public static UserDetailService  getInstance(){
        if(instance==null){
           instance = new UserDetailService();
        }
        return instance;
    }

    public UserDetails2 getUserDetailsByContactId(long id) {
        AppLog.log(tag, "getUserDetailsByContactId ："+id);
        // The id is the table key, so unique() returns the single match, or null when the contact
        // has no stored details.
        return getDao().queryBuilder() .where(UserDetailsDao.Properties.Id.eq(id)).unique();

    }

    /**
     * 插入联系人的详细信息
     */
    public synchronized void insertUserDetails(UserDetails2 userInfo) {
        AppLog.log(tag, "insertUserDetails ：");
        // A null argument is ignored. Otherwise any existing row with the same id is replaced
        // whole.
        if (userInfo != null) {
            getDao().insertOrReplace(userInfo);
        }
    }

    /**
     * id 是个人信息的id
     */
    public synchronized void deleteUserDetails( long id) {
        AppLog.log(tag, "删除联系人详情 id 为" + id);
        // Deletes by primary key; a key with no row deletes nothing.
        getDao().deleteByKey(id);
    }


    /**
     * 更新用户详情
     *
     * @throws NullPointerException
     */
    public synchronized UserDetails2 updateUserDetails(UserProfile userDetails,UserInfo userInfo) {
        // Only userDetails is checked; a null userInfo fails with NullPointerException on the next
        // line.
        if (userDetails == null)
            throw new NullPointerException(" userDetailsModel cant be null!!");

        UserDetails2 details = userInfo.getContact();
        // With cached details, only money, register time (stored in onlinetimes) and custom face
        // are refreshed, and every other stored field keeps its value. Without cached details, the
        // whole profile is converted.
        if (details != null) {
            details.setMoney(userDetails.getMoney());
            details.setOnlinetimes(userDetails.getRegisterTime());
            details.setCustomFace(userDetails.getCustomFace());
        } else {
            details = toUserDetails(userDetails, false);
        }
        // The key always comes from userInfo's contact id and overrides any id the details had, so
        // each contact has at most one row. For example, contactId 42 replaces row 42.
        details.setId(userInfo.getContactId());
        getDao().insertOrReplace(details);
        // Attaching the saved object keeps userInfo.getContact() matching the database for the
        // next call.
        userInfo.setContact(details);
        return details;
    }

    public synchronized UserDetails2 saveUserInfoDetail( UserProfile userDetails,UserInfo userInfo) {
        AppLog.log(tag, "saveUserInfoDetail");
        if (userDetails == null )
            throw new NullPointerException("userDetailsModel cant be null!!");
        UserDetails2 details = userInfo.getContact();
        // Copies most profile fields onto the cached object. Birthday, hobby, height and weight
        // are not copied here and keep their stored values, while the toUserDetails branch sets
        // all of them.
        if (details != null) {

            details.setAuth(userDetails.getAuth());
            // Field pairs follow toUserDetails; for example, age is stored in professionId and
            // gender in blood.
            details.setProfessionId(userDetails.getAge());
            details.setProvince(userDetails.getProvince());
            details.setCity(userDetails.getCity());
            details.setCountry(userDetails.getCountry());
            details.setActiveDayNext(userDetails.getMotto());
            details.setOnlinetimes(userDetails.getRegisterTime());
            details.setCustomFace(userDetails.getCustomFace());
            details.setCharmValue(userDetails.getSchool());
            details.setHomepage(userDetails.getBannerUrl());
            details.setSystemFace(userDetails.getFavoriteSong());
            details.setPubLevel(userDetails.getVipType());
            details.setCollege(userDetails.getCollege());
            details.setNeedCharmValue(userDetails.getRemark());

            details.setIntro(userDetails.getBio());
            details.setRealName(userDetails.getRealName());
            details.setMoney(userDetails.getMoney());
            details.setTel(userDetails.getAlias());

            details.setCharmLevel(userDetails.getCharmLevel());
            details.setWealthValue(userDetails.getCurrency());
            details.setQCodePath(userDetails.getAvatarFrame());
            details.setWealthLevel(userDetails.getWealthLevel());
            details.setEmail(userDetails.getEmail());
            details.setActiveDay(userDetails.getActiveDay());
            details.setActiveDayLevel(userDetails.getActiveDayLevel());

            details.setAddress(userDetails.getHometown());
            details.setSign(userDetails.getSign());
            details.setBlood(userDetails.getGender());
            details.setSocialThreshold(userDetails.getTagline());
            details.setCompany(userDetails.getCompany());
            details.setCover(userDetails.getCover());
            details.setProfession(userDetails.getOccupation());
            details.setZipcode(userDetails.getNativePlace());
        } else {
            details = toUserDetails(userDetails, false);
        }
        // Same keying, saving and attaching steps as in updateUserDetails.
        details.setId(userInfo.getContactId());
        getDao().insertOrReplace(details);
        userInfo.setContact(details);
        return details;
    }



    private UserDetailsDao getDao() {
        return WeldabexApp.getInstance().getDaoSession().getUserDetailsDao();
    }

    public UserProfile toUserDetailsModel(UserDetails2 userDetails) {
        if (userDetails == null)
            throw new NullPointerException("changeToUserDetailsModel userDetails cant be null");
        UserProfile userDetailsModel = new UserProfile();
        // The Long id passes through text into an int, so 42L becomes "42" and then 42, which is
        // used for both lastActiveTime and contactId. A null id makes parseInt throw
        // NumberFormatException, as does an id beyond the int range.
        int id= Integer.parseInt(userDetails.getId()+"");
        userDetailsModel.setLastActiveTime((long) id);
        userDetailsModel.setContactId(id);
        userDetailsModel.setActiveDay(userDetails.getActiveDay());
        // Nullable fields like this one are copied only when set, so the model keeps its own
        // default when the stored value is absent.
        if(userDetails.getActiveDayLevel()!=null){
            userDetailsModel.setActiveDayLevel(userDetails.getActiveDayLevel());
        }

        userDetailsModel.setHometown(userDetails.getAddress());
        userDetailsModel.setSchool(userDetails.getCharmValue());
        if(userDetails.getAuth()!=null){
            userDetailsModel.setAuth(userDetails.getAuth());
        }

        if(userDetails.getPubLevel()!=null) {
            userDetailsModel.setVipType(userDetails.getPubLevel());
        }

        if(userDetails.getCharmLevel()!=null){
            userDetailsModel.setCharmLevel(userDetails.getCharmLevel());
        }

        userDetailsModel.setAlias(userDetails.getTel());
        userDetailsModel.setCity(userDetails.getCity());
        userDetailsModel.setCollege(userDetails.getCollege());
        userDetailsModel.setCompany(userDetails.getCompany());
        userDetailsModel.setCountry(userDetails.getCountry());
        userDetailsModel.setCover(userDetails.getCover());

        if(userDetails.getCustomFace()!=null){
            userDetailsModel.setCustomFace(userDetails.getCustomFace());
        }

        // Renamed pairs are read back from the same fields toUserDetails wrote, e.g. motto from
        // activeDayNext and tagline from socialThreshold.
        userDetailsModel.setMotto(userDetails.getActiveDayNext());
        userDetailsModel.setTagline(userDetails.getSocialThreshold());
        userDetailsModel.setBio(userDetails.getIntro());
        userDetailsModel.setRealName(userDetails.getRealName());
        userDetailsModel.setMoney(userDetails.getMoney());
        userDetailsModel.setCurrency(userDetails.getWealthValue());
        userDetailsModel.setEmail(userDetails.getEmail());
        userDetailsModel.setRegisterTime(userDetails.getOnlinetimes());
        userDetailsModel.setRemark(userDetails.getNeedCharmValue());

        if(userDetails.getBlood()!=null){
            userDetailsModel.setGender(userDetails.getBlood());
        }

        userDetailsModel.setProvince(userDetails.getProvince());
        userDetailsModel.setBirthday(userDetails.getNeedWealthValue());
        userDetailsModel.setNativePlace(userDetails.getZipcode());
        userDetailsModel.setSign(userDetails.getSign());
        userDetailsModel.setOccupation(userDetails.getProfession());
        userDetailsModel.setHobby(userDetails.getHobbies());
        userDetailsModel.setFavoriteSong(userDetails.getSystemFace());

        if(userDetails.getWealthLevel()!=null) {
            userDetailsModel.setWealthLevel(userDetails.getWealthLevel());
        }

        userDetailsModel.setAvatarFrame(userDetails.getQCodePath());
        userDetailsModel.setBannerUrl(userDetails.getHomepage());
        // Besides the int copies above, the model also gets the original Long id.
        userDetailsModel.setId(userDetails.getId());

        if(userDetails.getRoomNum()!=null){
            userDetailsModel.setHeight(userDetails.getRoomNum());
        }

        if(userDetails.getProfessionId()!=null){
            userDetailsModel.setAge(userDetails.getProfessionId());
        }

        if(userDetails.getNewsNotif()!=null){
            userDetailsModel.setWeight(userDetails.getNewsNotif());
        }

        return userDetailsModel;
    }

    /**
     * 是否返回含有id 的userDetails
     *
     * @throws NullPointerException
     */
    public UserDetails2 toUserDetails(UserProfile userDetailsModel, boolean hasId) {
        if (userDetailsModel == null)
            throw new NullPointerException(" userDetailsModel cant be null !");
        UserDetails2 userDetails = new UserDetails2();

        // With hasId false the id stays null. updateUserDetails and saveUserInfoDetail pass false
        // and set the contact id themselves afterwards.
        if (hasId)
            userDetails.setId(userDetailsModel.getContactId());

        // Each setter here mirrors a line in toUserDetailsModel; for example, school goes to
        // charmValue and height to roomNum. Change both methods together.
        userDetails.setActiveDay(userDetailsModel.getActiveDay());
        userDetails.setActiveDayLevel(userDetailsModel.getActiveDayLevel());

        userDetails.setAddress(userDetailsModel.getHometown());
        userDetails.setCharmValue(userDetailsModel.getSchool());

        userDetails.setAuth(userDetailsModel.getAuth());
        userDetails.setPubLevel(userDetailsModel.getVipType());

        userDetails.setCharmLevel(userDetailsModel.getCharmLevel());

        userDetails.setTel(userDetailsModel.getAlias());
        userDetails.setCity(userDetailsModel.getCity());
        userDetails.setCollege(userDetailsModel.getCollege());
        userDetails.setCompany(userDetailsModel.getCompany());
        userDetails.setCountry(userDetailsModel.getCountry());
        userDetails.setCover(userDetailsModel.getCover());
        userDetails.setCustomFace(userDetailsModel.getCustomFace());

        userDetails.setActiveDayNext(userDetailsModel.getMotto());
        userDetails.setSocialThreshold(userDetailsModel.getTagline());
        userDetails.setIntro(userDetailsModel.getBio());
        userDetails.setRealName(userDetailsModel.getRealName());
        userDetails.setMoney(userDetailsModel.getMoney());
        userDetails.setWealthValue(userDetailsModel.getCurrency());
        userDetails.setEmail(userDetailsModel.getEmail());
        userDetails.setOnlinetimes(userDetailsModel.getRegisterTime());

        userDetails.setNeedCharmValue(userDetailsModel.getRemark());
        userDetails.setBlood(userDetailsModel.getGender());

        userDetails.setProvince(userDetailsModel.getProvince());
        userDetails.setNeedWealthValue(userDetailsModel.getBirthday());
        userDetails.setZipcode(userDetailsModel.getNativePlace());
        userDetails.setSign(userDetailsModel.getSign());
        userDetails.setProfession(userDetailsModel.getOccupation());
        userDetails.setHobbies(userDetailsModel.getHobby());
        userDetails.setSystemFace(userDetailsModel.getFavoriteSong());

        userDetails.setWealthLevel(userDetailsModel.getWealthLevel());
        userDetails.setQCodePath(userDetailsModel.getAvatarFrame());
        userDetails.setHomepage(userDetailsModel.getBannerUrl());
        userDetails.setRoomNum(userDetailsModel.getHeight());
        userDetails.setProfessionId(userDetailsModel.getAge());
        userDetails.setNewsNotif(userDetailsModel.getWeight());

        return userDetails;
    }



    /**
     * Deletes the row matching the entity's key; null is ignored.
     */
    public void removeUserDetails(UserDetails2 userDetails ){
        if(userDetails!=null){
            getDao().delete(userDetails);
        }
    }

    /**
     * Overwrites the row with the same key; null is ignored. Unlike insertOrReplace, it creates no
     * row when none exists.
     */
    public void updateUserDetailsRecord(UserDetails2 userDetails ){
        if(userDetails!=null){
            getDao().update(userDetails);
        }
    }


}
