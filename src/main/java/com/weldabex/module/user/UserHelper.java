/*
 * Converts between this package's user records, the Contact model and ContactInfo, and derives
 * display names and pinyin sort keys. The converters store values in Contact slots meant for
 * something else, and each pair of converters uses the same slots in both directions. For a
 * friend, pinyin goes to distanceText, initial to signature, birthday to city, distance to
 * avatarUrl, timeAdded to score, sex to photoCount, remark to note and note to nickname. Keeping
 * those pairs in step is what lets a record survive a round trip through Contact. mergeContact
 * copies one Contact onto another.
 */
package com.weldabex.module.user;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.database.greendao.UserInfo;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.model.UserStatus;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.PinyinComparator;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;

import java.util.Locale;

/**
 * 用户信息帮助类
 */
public class UserHelper {

	private final static String TAG = "UserHelper";
	
    /**
     * 有备注名返回备注名；否则返回昵称，昵称都没有则返回uin
     */
    public static String displayNameOf(BaseUserInfo userInfo) {
        // Falls back from friendMark to nickName to uin, taking each only when the earlier ones
        // fail isNotBlank. A null user gives "", and a user with neither name gives its uin, which
        // can itself be null.
        if (userInfo != null) {
            if (StringUtils.isNotBlank(userInfo.getFriendMark())) {
                return userInfo.getFriendMark();
            } else if (StringUtils.isNotBlank(userInfo.getNickName())) {
                return userInfo.getNickName();
            } else {
                return userInfo.getUin();
            }
        }
        return "";
    }

    /**
     * 获取昵称：好友列表中有备注名时返回备注名，否则返回原昵称，都没有则返回uin
     */
    public static String resolveNickName(String uin, String origNick) {
        // Scans friendList in order and uses the first friend whose uin matches. Every entry there
        // must have a non-null uin. A match with an empty mark falls back to origNick, then to the
        // uin. With a blank uin, the result is origNick or "".
        String nick = "";
        if (StringUtils.isNotBlank(uin)) {
        	for (FriendInfo i : WeldabexApp.getInstance().friendList) {
				if (i.getUin().equals(uin)) {
					nick = i.getFriendMark();
					break;
				}
			}
        	
            // For example, uin "42" matching a friend marked "Bo" gives "Bo". With no match and
            // origNick "Ann" the result is "Ann", and with a blank origNick as well it is "42".
            if (StringUtils.isNullOrEmpty(nick)) {
                if (StringUtils.isNotBlank(origNick)) {
                    return origNick;
                }
                return uin;
            }
            return nick;
        } else if (StringUtils.isNotBlank(origNick)) {
            return origNick;
        }
        return nick;
    }
    
    //获取联系人相关的拼音
  	public static void fillPinyin(FriendInfo friendInfo){
  		// friendInfo must not be null. The sort text comes from the display name upper-cased under
  		// Locale.CHINA. The initial is the first character of that text's pinyin key, or "#" when
  		// the pinyin is blank.
  		String name = displayNameOf(friendInfo).toUpperCase(Locale.CHINA);
  		String pinyin = PinyinComparator.getSortLetter(name);
  		friendInfo.setPinyin(pinyin);
  		String oneChart = StringUtils.isNotBlank(pinyin) ? PinyinComparator.getPinyinKey(
  				pinyin).substring(0, 1) : "#";
  		friendInfo.setInitial(oneChart);
  		if (StringUtils.isNullOrEmpty(friendInfo.getInitial())) {
  			friendInfo.setInitial("#");
  		}
  	}

    //将FriendInfo信息转化为Contact信息
  	public static Contact friendInfoToContact(FriendInfo friendInfo) {
  		// A null friend gives an empty Contact rather than null. The long userId is narrowed to
  		// int, so values beyond the int range wrap; 4294967297 becomes 1.
  		Contact user = new Contact();
  		if (friendInfo != null) {
  			user.setId((int) friendInfo.getUserId());
  			user.setUin(friendInfo.getUin());
  			user.setNickName(friendInfo.getNickName());
  			user.setFriendMark(friendInfo.getFriendMark());
  			user.setDistanceText(friendInfo.getPinyin());
  			user.setSignature(friendInfo.getInitial());
  			user.setCity(friendInfo.getBirthday());
  			user.setAvatarUrl(friendInfo.getDistance());
  			user.setScore(friendInfo.getTimeAdded());
  			user.setPhotoCount(friendInfo.getSex());
  			// getPid turns a negative pid into 1 before it is copied.
  			user.setPid(friendInfo.getPid());
  			user.setNote(friendInfo.getRemark());
  			user.setRelation(friendInfo.getRelationType());
  			// remark goes into note and note into nickname. contactToFriendInfo swaps them back,
  			// and contactToContactInfo also reads note as the remark.
  			user.setNickname(friendInfo.getNote());
  			user.setLocalUin(friendInfo.getLocalUin());
  			// A new profile is always attached, and it carries only the custom face and the
  			// signature.
  			UserProfile profile = new UserProfile();
  			
  			profile.setCustomFace(friendInfo.getCustomFace());
  			profile.setSign(friendInfo.getSignature());
  			user.setProfile(profile);
  		}
  		return user;
  	}

  	 //将Contact信息转化为FriendInfo信息
  	public static FriendInfo contactToFriendInfo(Contact user) {
  		// A null contact gives a FriendInfo with only its defaults: STRANGER, with "" for remark
  		// and note. When the contact has no profile, customFace stays 0 and signature stays null.
  		FriendInfo friendInfo = new FriendInfo();
  		if (user != null) {
  			friendInfo.setUserId(user.getId());
  			friendInfo.setNickName(user.getNickName());
  			friendInfo.setFriendMark(user.getFriendMark());
  			friendInfo.setPinyin(user.getDistanceText());
  			friendInfo.setInitial(user.getSignature());
  			friendInfo.setUin(user.getUin());
  			friendInfo.setDistance(user.getAvatarUrl());
  			friendInfo.setTimeAdded(user.getScore());
  			friendInfo.setSex(user.getPhotoCount());
  			friendInfo.setBirthday(user.getCity());
  			friendInfo.setPid(user.getPid());
  			friendInfo.setRemark(user.getNote());
  			friendInfo.setRelationType(user.getRelation());
  			friendInfo.setNote(user.getNickname());
  			friendInfo.setLocalUin(user.getLocalUin());
  			UserProfile profile = user.getProfile();
  			if(profile != null){
  				friendInfo.setCustomFace(profile.getCustomFace());
  				friendInfo.setSignature(profile.getSign());
  			}
  		}
  		return friendInfo;
  	}
  	
  	//NearInfo to Contact
  	public static Contact nearInfoToContact(NearInfo nearlyFriend) {
  		 // nearlyFriend must not be null. id, relation, localUin and note keep Contact's defaults.
  		 // hasAlbum is stored in Contact's age and career in the profile's gender, the slots
  		 // contactToContactInfo reads them from.
  		 Contact user = new Contact();
  		 UserProfile profile = new UserProfile();
  		 user.setUin(nearlyFriend.getUin());
  		 user.setNickName(nearlyFriend.getNickName());
  		 user.setFriendMark(nearlyFriend.getFriendMark());
  		 user.setAvatarUrl(nearlyFriend.getDistance());
  		 user.setScore(nearlyFriend.getTimeAdded());
  		 user.setCity(nearlyFriend.getBirthday());
  		 user.setPid(nearlyFriend.getPid());
  		 user.setPhotoCount(nearlyFriend.getSex());
  		 user.setAge(nearlyFriend.getHasAlbum());
  		 profile.setCustomFace(nearlyFriend.getCustomFace());
  		 profile.setSign(nearlyFriend.getSignature());
  		 profile.setWealthLevel(nearlyFriend.getWealthLevel());
  		 profile.setCharmLevel(nearlyFriend.getCharmLevel());
  		 profile.setGender(nearlyFriend.getCareer());
  		 user.setProfile(profile);
  		 
  		 return user;
  	}
  	
  	//用source的信息覆盖contact，返回contact
    public static Contact mergeContact(Contact contact, Contact source) {
        // source must not be null. Every listed field is overwritten, nulls included. Fields not
        // listed here, such as id, avatarUrl, distanceText, signature, age, siteKey and level,
        // keep contact's values.
        contact.setUin(source.getUin());
        // contact must not be null either. The same contact instance is returned.
        contact.setRelation(source.getRelation());
        contact.setNickname(source.getNickname());
        contact.setPid(source.getPid());
        contact.setNickName(source.getNickName());
        contact.setMessageCount(source.getMessageCount());
        contact.setFriendMark(source.getFriendMark());
        contact.setPhotoCount(source.getPhotoCount());
        contact.setAddTime(source.getAddTime());
        contact.setScore(source.getScore());
        contact.setCity(source.getCity());
        contact.setRemark(source.getRemark());
        contact.setNote(source.getNote());
        contact.setLocalUin(source.getLocalUin());
        contact.setLastLoginTime(source.getLastLoginTime());
        contact.setDeviceId(source.getDeviceId());

        UserProfile sourceProfile = source.getProfile();
        if(sourceProfile != null) {
            // The existing profile is updated in place when there is one. When source has no
            // profile, contact's profile is left untouched.
            UserProfile contactProfile = contact.getProfile();
            if(contactProfile == null) {
                contactProfile = new UserProfile();
            }
            contactProfile.setAuth(sourceProfile.getAuth());
            contactProfile.setLevel(sourceProfile.getLevel());
            contactProfile.setProvince(sourceProfile.getProvince());
            contactProfile.setCity(sourceProfile.getCity());
            contactProfile.setCountry(sourceProfile.getCountry());
            contactProfile.setMotto(sourceProfile.getMotto());
            contactProfile.setRegisterTime(sourceProfile.getRegisterTime());
            contactProfile.setCustomFace(sourceProfile.getCustomFace());
            contactProfile.setSchool(sourceProfile.getSchool());
            contactProfile.setBannerUrl(sourceProfile.getBannerUrl());
            contactProfile.setFavoriteSong(sourceProfile.getFavoriteSong());
            contactProfile.setVipType(sourceProfile.getVipType());
            contactProfile.setCollege(sourceProfile.getCollege());
            contactProfile.setRemark(sourceProfile.getRemark());
            contactProfile.setBio(sourceProfile.getBio());
            contactProfile.setRealName(sourceProfile.getRealName());
            contactProfile.setMoney(sourceProfile.getMoney());
            contactProfile.setAlias(sourceProfile.getAlias());
            contactProfile.setCharmLevel(sourceProfile.getCharmLevel());
            contactProfile.setCurrency(sourceProfile.getCurrency());
            contactProfile.setAvatarFrame(sourceProfile.getAvatarFrame());
            contactProfile.setWealthLevel(sourceProfile.getWealthLevel());
            contactProfile.setEmail(sourceProfile.getEmail());
            contactProfile.setActiveDay(sourceProfile.getActiveDay());
            contactProfile.setActiveDayLevel(sourceProfile.getActiveDayLevel());
            contactProfile.setHometown(sourceProfile.getHometown());
            contactProfile.setSign(sourceProfile.getSign());
            contactProfile.setGender(sourceProfile.getGender());
            contactProfile.setRank(sourceProfile.getRank());
            contactProfile.setHobby(sourceProfile.getHobby());
            contactProfile.setCompany(sourceProfile.getCompany());
            contactProfile.setCover(sourceProfile.getCover());
            contactProfile.setOccupation(sourceProfile.getOccupation());
            contactProfile.setFriendGiftId(sourceProfile.getFriendGiftId());
            contactProfile.setNativePlace(sourceProfile.getNativePlace());
            contactProfile.setLevelRich(sourceProfile.getLevelRich());
            contactProfile.setFriendCount(sourceProfile.getFriendCount());
            contact.setProfile(contactProfile);
        }

        UserStatus sourceStatus = source.getSite();
        if(sourceStatus != null) {
            // Same rule as the profile: the existing site is reused, and it is kept as it is when
            // source has none.
            UserStatus contactStatus = contact.getSite();
            if(contactStatus == null) {
                contactStatus = new UserStatus();
            }
            contactStatus.setLevel(sourceStatus.getLevel());
            contactStatus.setUserType(sourceStatus.getUserType());
            contactStatus.setLordLevel(sourceStatus.getLordLevel());
            contactStatus.setLevelEndDays(sourceStatus.getLevelEndDays());
            contactStatus.setAccstat(sourceStatus.getAccstat());
            contactStatus.setReceived(sourceStatus.getReceived());
            contactStatus.setCompanyMgr(sourceStatus.getCompanyMgr());
            contactStatus.setRichOrder(sourceStatus.getRichOrder());
            contact.setSite(contactStatus);
        }

        return contact;
    }
    
    //DeviceInfo 设备信息转化到Contact
    public static Contact deviceInfoToContact(DeviceInfo deviceInfo) {
  		// A null device gives an empty Contact. userId is narrowed to int, as in
  		// friendInfoToContact. Model, type and terminal type go into siteKey, level and remark,
  		// and contactToDeviceInfo reads them back from there.
  		Contact user = new Contact();
  		if (deviceInfo != null) {
  			user.setId((int) deviceInfo.getUserId());
  			user.setUin(deviceInfo.getUin());
  			user.setNickName(deviceInfo.getNickName());
  			user.setFriendMark(deviceInfo.getFriendMark());
  			user.setCity(deviceInfo.getBirthday());
  			user.setAvatarUrl(deviceInfo.getDistance());
  			user.setScore(deviceInfo.getTimeAdded());
  			user.setPhotoCount(deviceInfo.getSex());
  			user.setPid(deviceInfo.getPid());
  			user.setRelation(deviceInfo.getRelationType());
  			// getLocalUin falls back to the host key, so the Contact gets an owner uin even when
  			// the device had none.
  			user.setLocalUin(deviceInfo.getLocalUin());
  			user.setSiteKey(deviceInfo.getDeviceModel());//设备型号
  			user.setLevel(deviceInfo.getDeviceType());//设备类型
  			user.setRemark(deviceInfo.getTerminalType());
  			
  			UserProfile profile = new UserProfile();
  			
  			profile.setCustomFace(deviceInfo.getCustomFace());
  			profile.setSign(deviceInfo.getSignature());
  			user.setProfile(profile);
  		}
  		return user;
  	}

	//Contact 信息转化到DeviceInfo
	public static DeviceInfo contactToDeviceInfo(Contact contact) {
		// A null contact gives a DeviceInfo with only its defaults, including a null relationType.
		// When the contact has no profile, customFace stays 0 and signature stays null.
		DeviceInfo deviceInfo = new DeviceInfo();
		if (contact != null) {
			deviceInfo.setUserId(contact.getId());
			deviceInfo.setUin(contact.getUin());
			deviceInfo.setNickName(contact.getNickName());
			deviceInfo.setFriendMark(contact.getFriendMark());
			deviceInfo.setBirthday(contact.getCity());
			deviceInfo.setDistance(contact.getAvatarUrl());
			deviceInfo.setTimeAdded(contact.getScore());
			deviceInfo.setSex(contact.getPhotoCount());
			deviceInfo.setPid(contact.getPid());
			deviceInfo.setRelationType(contact.getRelation());
			deviceInfo.setLocalUin(contact.getLocalUin());
			deviceInfo.setDeviceModel(contact.getSiteKey());
			deviceInfo.setDeviceType(contact.getLevel());
			deviceInfo.setTerminalType(contact.getRemark());
			UserProfile profile = contact.getProfile();
			if (profile != null) {
				deviceInfo.setCustomFace(profile.getCustomFace());
				deviceInfo.setSignature(profile.getSign());
			}
		}
		return deviceInfo;
	}
 
    /** 获取当前用户显示的名字
     *有备注名返回备注名；否则返回昵称，昵称都没有则返回uin*/
    public static String displayNameOf(Contact contact){
    	// Uses the same order as the BaseUserInfo overload: friendMark, then nickName, then uin,
    	// with "" for a null contact.
    	String result = "";
        if (contact != null) {
            if (StringUtils.isNotBlank(contact.getFriendMark())) {
            	result = contact.getFriendMark();
            } else if (StringUtils.isNotBlank(contact.getNickName())) {
            	result = contact.getNickName();
            } else {
            	result = contact.getUin();
            }
        }
        return result;
    }

    /**
	 * 获取UserInfo的显示名
	 * */
	public static String displayNameOf(UserInfo userInfo) {
		// Takes company, then job, then district, skipping each one that fails isNotBlank. A null
		// UserInfo gives "", while district itself may be null.
		String displayName = "";
		if (userInfo != null) {
			if (StringUtils.isNotBlank(userInfo.getCompany())) {
				displayName = userInfo.getCompany();
			} else if (StringUtils.isNotBlank(userInfo.getJob())) {
				displayName = userInfo.getJob();
			} else {
				displayName = userInfo.getDistrict();
			}
		}
		return displayName;
	}
	
	/**
	 * 将Contact信息转化为ContactInfo
	 */
	public static ContactInfo contactToContactInfo(Contact contact) {
		// Unlike the other converters, a null contact gives null here. The slots are read in the
		// layout nearInfoToContact writes: Contact's age becomes hasAlbum, the profile's charm
		// level becomes age, its gender becomes career and its wealth level becomes charmLevel.
		// NearInfo.onResult then moves these back into their own fields.
		ContactInfo contactInfo = null;
		if (contact != null) {
			contactInfo = new ContactInfo();
			contactInfo.setUin(contact.getUin());
			contactInfo.setTimeAdded(contact.getScore());
			contactInfo.setHasAlbum(contact.getAge());
			contactInfo.setRemark(contact.getNote());
			contactInfo.setBirthday(contact.getCity());
			contactInfo.setDistance(contact.getAvatarUrl());
			contactInfo.setUserId(contact.getId());
			contactInfo.setFriendMark(contact.getFriendMark());
			contactInfo.setNickName(contact.getNickName());
			contactInfo.setPid(contact.getPid());
			contactInfo.setSex(contact.getPhotoCount());

			UserProfile profile = contact.getProfile();
			if (profile != null) {
				contactInfo.setAge(profile.getCharmLevel());
				contactInfo.setCareer(profile.getGender());
				contactInfo.setCharmLevel(profile.getWealthLevel());
				contactInfo.setCustomFace(profile.getCustomFace());
				contactInfo.setSignature(profile.getSign());
			}
		}
		return contactInfo;
	}
	
	//设置联系人的拼音和首字母
	public static void setPinyinAndInitial(Contact contact) {
		// contact must not be null, because its uin is logged first. The pinyin goes into
		// distanceText and the initial into signature, the same slots friendInfoToContact uses. A
		// converted friend therefore gets the same keys fillPinyin would give it.
		AppLog.log(TAG, "setPyAndOneChart contactModel:" + contact.getUin());
		String name = displayNameOf(contact).toUpperCase(Locale.CHINA);
		String pinyin = PinyinComparator.getSortLetter(name);
		contact.setDistanceText(pinyin);
		String oneChart = StringUtils.isNotBlank(pinyin) ? PinyinComparator.getPinyinKey(
				pinyin).substring(0, 1) : "#";
		contact.setSignature(oneChart);
		if (StringUtils.isNullOrEmpty(contact.getSignature())) {
			contact.setSignature("#");
		}
	}
	
	public static SuperBaseInfo contactToSuperBaseInfo(Contact model) {
		// model and its profile must both be non-null. A negative pid is stored as it is and only
		// turns into 1 when the new info's getPid is read.
		SuperBaseInfo info = new SuperBaseInfo();
		info.setUin(model.getUin());
		info.setPid(model.getPid());
		info.setCustomFace(model.getProfile().getCustomFace());
		return info;
	}
	
	public static void applyContactInfo(FriendInfo friend,ContactInfo info){
		// Copies the same nine fields that FriendInfo.onResult copies together with its super
		// call. pinyin and initial are not recomputed, so after a name change they reflect the old
		// name until fillPinyin runs.
		friend.setDistance(info.getDistance());
		friend.setSignature(info.getSignature());
		friend.setCustomFace(info.getCustomFace());
		friend.setTimeAdded(info.getTimeAdded());
		friend.setBirthday(info.getBirthday());
		friend.setFriendMark(info.getFriendMark());
		friend.setNickName(info.getNickName());
		friend.setSex(info.getSex());
		friend.setRemark(info.getRemark());
	}
	
	//创建团队列表信息
	public static FriendInfo createTeamFriend(){
		// Builds a fixed friend entry with uin "10000", owned by the current host. Its pinyin and
		// initial are preset instead of coming from fillPinyin, and the initial is the pinyin's
		// first letter. Sex is -1 rather than the default 0.
		FriendInfo user = new FriendInfo();
		user.setRelationType(ContactFilterType.FRIEND);
		user.setLocalUin(ServerKeyUtil.getHostKey());
		user.setPinyin("LANJINGXIAOZU");
		user.setNickName("蓝鲸小组");
		user.setSex(-1);
		user.setUin(String.valueOf(10000L));
		user.setInitial("L");
		user.setNote("");
		user.setPid(1);
		return user;
	}


}
