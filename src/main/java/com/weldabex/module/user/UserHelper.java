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
        // A null argument gives "". The result can still be null when mark, nickname and uin are
        // all missing.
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
  		// Upper-cased with a fixed locale so the pinyin lookup does not depend on the device
  		// locale. The display name must not be null. Names with no pinyin go under "#".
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
  		// Contact fields are reused as slots here: distanceText holds pinyin, signature holds the
  		// initial, city the birthday, avatarUrl the distance, score timeAdded, photoCount sex,
  		// note the remark and nickname the note. contactToFriendInfo reads the same slots and must
  		// change with it. A null argument gives an empty Contact.
  		Contact user = new Contact();
  		if (friendInfo != null) {
  			// Ids above Integer.MAX_VALUE wrap when cast.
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
  			user.setPid(friendInfo.getPid());
  			user.setNote(friendInfo.getRemark());
  			user.setRelation(friendInfo.getRelationType());
  			user.setNickname(friendInfo.getNote());
  			// getLocalUin may fill this from the host key as a side effect.
  			user.setLocalUin(friendInfo.getLocalUin());
  			UserProfile profile = new UserProfile();
  			
  			profile.setCustomFace(friendInfo.getCustomFace());
  			profile.setSign(friendInfo.getSignature());
  			user.setProfile(profile);
  		}
  		return user;
  	}

  	 //将Contact信息转化为FriendInfo信息
  	public static FriendInfo contactToFriendInfo(Contact user) {
  		// Mirror of friendInfoToContact. A null argument gives a blank FriendInfo. Without a
  		// profile, face and signature keep their defaults.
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
  		 // No null check, so the argument must not be null. Contact.age holds the album flag and
  		 // the profile's gender holds the career. contactToContactInfo reads both back from the
  		 // same slots.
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
  	
  	//用contact1的信息覆盖contact，返回contact
    public static Contact mergeContact(Contact contact, Contact contact1) {
        // contact1 must not be null. Every listed field is overwritten, nulls included. Fields not
        // listed here, such as id, avatarUrl, distanceText, signature, age, siteKey and level,
        // keep contact's values.
        contact.setUin(contact1.getUin());
        contact.setRelation(contact1.getRelation());
        contact.setNickname(contact1.getNickname());
        contact.setPid(contact1.getPid());
        contact.setNickName(contact1.getNickName());
        contact.setMessageCount(contact1.getMessageCount());
        contact.setFriendMark(contact1.getFriendMark());
        contact.setPhotoCount(contact1.getPhotoCount());
        contact.setAddTime(contact1.getAddTime());
        contact.setScore(contact1.getScore());
        contact.setCity(contact1.getCity());
        contact.setRemark(contact1.getRemark());
        contact.setNote(contact1.getNote());
        contact.setLocalUin(contact1.getLocalUin());
        contact.setLastLoginTime(contact1.getLastLoginTime());
        contact.setDeviceId(contact1.getDeviceId());

        UserProfile contactProfile1 = contact1.getProfile();
        if(contactProfile1 != null) {
            // The existing profile is updated in place when there is one. When contact1 has no
            // profile, contact's profile is left untouched.
            UserProfile contactProfile = contact.getProfile();
            if(contactProfile == null) {
                contactProfile = new UserProfile();
            }
            contactProfile.setAuth(contactProfile1.getAuth());
            contactProfile.setLevel(contactProfile1.getLevel());
            contactProfile.setProvince(contactProfile1.getProvince());
            contactProfile.setCity(contactProfile1.getCity());
            contactProfile.setCountry(contactProfile1.getCountry());
            contactProfile.setMotto(contactProfile1.getMotto());
            contactProfile.setRegisterTime(contactProfile1.getRegisterTime());
            contactProfile.setCustomFace(contactProfile1.getCustomFace());
            contactProfile.setSchool(contactProfile1.getSchool());
            contactProfile.setBannerUrl(contactProfile1.getBannerUrl());
            contactProfile.setFavoriteSong(contactProfile1.getFavoriteSong());
            contactProfile.setVipType(contactProfile1.getVipType());
            contactProfile.setCollege(contactProfile1.getCollege());
            contactProfile.setRemark(contactProfile1.getRemark());
            contactProfile.setBio(contactProfile1.getBio());
            contactProfile.setRealName(contactProfile1.getRealName());
            contactProfile.setMoney(contactProfile1.getMoney());
            contactProfile.setAlias(contactProfile1.getAlias());
            contactProfile.setCharmLevel(contactProfile1.getCharmLevel());
            contactProfile.setCurrency(contactProfile1.getCurrency());
            contactProfile.setAvatarFrame(contactProfile1.getAvatarFrame());
            contactProfile.setWealthLevel(contactProfile1.getWealthLevel());
            contactProfile.setEmail(contactProfile1.getEmail());
            contactProfile.setActiveDay(contactProfile1.getActiveDay());
            contactProfile.setActiveDayLevel(contactProfile1.getActiveDayLevel());
            contactProfile.setHometown(contactProfile1.getHometown());
            contactProfile.setSign(contactProfile1.getSign());
            contactProfile.setGender(contactProfile1.getGender());
            contactProfile.setRank(contactProfile1.getRank());
            contactProfile.setHobby(contactProfile1.getHobby());
            contactProfile.setCompany(contactProfile1.getCompany());
            contactProfile.setCover(contactProfile1.getCover());
            contactProfile.setOccupation(contactProfile1.getOccupation());
            contactProfile.setFriendGiftId(contactProfile1.getFriendGiftId());
            contactProfile.setNativePlace(contactProfile1.getNativePlace());
            contactProfile.setLevelRich(contactProfile1.getLevelRich());
            contactProfile.setFriendCount(contactProfile1.getFriendCount());
            contact.setProfile(contactProfile);
        }

        UserStatus contactStatus1 = contact1.getSite();
        if(contactStatus1 != null) {
            // Same rule as the profile: the existing site is reused, and it is kept as it is when
            // contact1 has none.
            UserStatus contactStatus = contact.getSite();
            if(contactStatus == null) {
                contactStatus = new UserStatus();
            }
            contactStatus.setLevel(contactStatus1.getLevel());
            contactStatus.setUserType(contactStatus1.getUserType());
            contactStatus.setLordLevel(contactStatus1.getLordLevel());
            contactStatus.setLevelEndDays(contactStatus1.getLevelEndDays());
            contactStatus.setAccstat(contactStatus1.getAccstat());
            contactStatus.setReceived(contactStatus1.getReceived());
            contactStatus.setCompanyMgr(contactStatus1.getCompanyMgr());
            contactStatus.setRichOrder(contactStatus1.getRichOrder());
            contact.setSite(contactStatus);
        }

        return contact;
    }
    
    //DeviceInfo 设备信息转化到Contact
    public static Contact deviceInfoToContact(DeviceInfo deviceInfo) {
  		// siteKey holds the device model, level the device type and remark the terminal type.
  		// contactToDeviceInfo reads the same slots.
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
		// A null argument gives a blank DeviceInfo. Without a profile, face and signature keep
		// their defaults.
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
    	// A null contact gives "". Otherwise this follows the same order as the BaseUserInfo
    	// overload.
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
		String displayName = "";
		// Tries company first, then job, then district; a null userInfo gives "".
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
		// Unlike the other converters, a null argument returns null here. The profile's charm
		// level goes into age and its wealth level into charmLevel, matching what
		// NearInfo.onResult expects.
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
		// The contact must not be null; it is dereferenced before any other step. The pinyin goes
		// into distanceText and the initial into signature, the same slots friendInfoToContact
		// uses.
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
		// The model and its profile must both be non-null.
		SuperBaseInfo info = new SuperBaseInfo();
		info.setUin(model.getUin());
		info.setPid(model.getPid());
		info.setCustomFace(model.getProfile().getCustomFace());
		return info;
	}
	
	public static void applyContactInfo(FriendInfo friend,ContactInfo info){
		// Copies the same fields as FriendInfo.onResult, but leaves relation type, pinyin and
		// initial untouched.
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
		// Pinyin and initial are set directly, so fillPinyin is not needed. The uin is always
		// "10000", pid 1 and sex -1.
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
