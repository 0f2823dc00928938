package com.weldabex.module.lele;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;

/**
 * 账号逻辑
 */
public class UserAccountLogic {
	/**
	 * Values returned by getAccountType, which returns 0 when nothing matches.
	 */
	public static final int TYPE_1 = 1; // 陌生人
	public static final int TYPE_2 = 2; // 普通账号
	public static final int TYPE_3 = 3; // 官方账号
	public static final int TYPE_4 = 4; // 新的朋友1
	public static final int TYPE_5 = 5; // 新的朋友2
	private static final String TAG = "TLUserAccountLogic";

	/**
	 * 创建官方账号联系人
	 * 
	 * @return 官方账号
	 */
	public static Contact createLeleAccount() {
		// Official account record: uin "10000", pid 1, relation FRIEND. isLeleAccountId recognises
		// it by uin alone.
		Contact newFriend = new Contact();
		newFriend.setUin(String.valueOf(10000L));
		newFriend.setPid(1);
		newFriend.setRelation(CommonEnums.ContactFilterType.FRIEND);
		newFriend.setNickName(ResourcesUtil.getString2(WeldabexApp.getInstance().getApplicationContext(), R.string.lele_official));
		newFriend.setNickname("");
		newFriend.setLocation("");
		newFriend.setBio("");
		newFriend.setPhotoCount(-1);
		newFriend.setDistanceText("LANSHANKEFU");
		newFriend.setSignature("L");
		return newFriend;
	}

	/**
	 * 创建一个“新的朋友”
	 * 
	 * @return contact 联系人
	 */
	public static Contact createNewFriendAccount() {
		// "New friend" placeholder: uin "1" with pid 0, the pair isNewFriendRecord matches.
		Contact newFriend = new Contact();
		newFriend.setUin(String.valueOf(1));
		newFriend.setPid(0);
		newFriend.setRelation(CommonEnums.ContactFilterType.STRANGER);
		newFriend.setNickName(ResourcesUtil.getString2(WeldabexApp.getInstance().getApplicationContext(), R.string.new_friend));
		newFriend.setNickname("");
		newFriend.setLocation("");
		newFriend.setBio("");
		newFriend.setPhotoCount(-1);
		newFriend.setDistanceText("XINDEPENGYOU");
		newFriend.setSignature("X");
		return newFriend;
	}

	/**
	 * 是否是官方账号
	 * 
	 * @param contact 联系人
	 * @return true/false
	 */
	public static boolean isLeleAccount(Contact contact) {
		return contact == null ? false : isLeleAccountId(contact.getUin());
	}

	/**
	 * 是否是官方账号
	 * 
	 * @param device 设备信息
	 * @return true/false
	 */
	public static boolean isLeleAccount(DeviceInfo device) {
		return device == null ? false : isLeleAccountId(device.getUin());
	}

	/**
	 * 是否是官方账号
	 * 
	 * @param uin 用户ID
	 * @return true/false
	 */
	public static boolean isLeleAccountId(String uin) {
		// A null or blank uin yields false.
		return StringUtils.isNotBlank(uin) && uin.equals(String.valueOf(10000L));
	}

	public static boolean isSpecialChat(Contact contact) {
		return contact != null ? isSpecialChatRecord(contact.getUin(), contact.getSiteKey(), contact.getPid()) : false;
	}

	public static boolean isSpecialChat(DeviceInfo device) {
		return device != null ? isSpecialChatRecord(device.getUin(), device.getDeviceModel(), device.getPid()) : false;
	}

	/**
	 * True only for uin "0" with a nonzero pid and a non-blank device model or site key.
	 */
	public static boolean isSpecialChatRecord(String uin, String deviceModel, long pid) {
		return StringUtils.isNotBlank(deviceModel) && StringUtils.isNotBlank(uin)
				&& ("0".equals(uin)) && pid != 0 && !isLeleAccountId(uin);
	}

	/**
	 * 是否爲合法的聊天对象
	 * 
	 * @param pid 账号
	 * @return true/false
	 */
	public static boolean isRegularAccountType(long pid) {
		// pid 0 and pid 1 are the values used by the built-in records and by stranger targets.
		return pid != 0 && pid != 1;
	}

	/**
	 * Stranger target
	 * 
	 * @param uin 用户ID
	 * @param pid pid
	 * @return boolean
	 */
	public static boolean isStrangerTarget(String uin, long pid) {
		// Any uin other than blank, "10000" or "0", paired with pid 1.
		return StringUtils.isNotBlank(uin) && !uin.equals("10000") && !uin.equals("0") && pid == 1L;
	}

	/**
	 * 能否接收消息
	 * 
	 * @param cr 联系人信息
	 * @return true/false
	 */
	public static boolean canReceiveMessage(ContactResult cr) {
		// Requires the chat screen to be resumed and the contact to match the current openChatContact
		// user.
		return cr != null && isSameUser(cr.getContact()) && WeldabexApp.getInstance().chatScreenResumed;
	}

	/**
	 * 正常好友
	 * 
	 * @param contact 联系人
	 * @return true/false
	 */
	public static boolean isNormalFriend(Contact contact) {
		return contact != null && !isLeleAccountId(contact.getUin()) && !isSpecialChatRecord(contact.getUin(), contact.getSiteKey(), contact.getPid())
				&& !isNewFriendRecord(contact.getUin(), contact.getPid()) && !isNewFriendRecord2(contact.getUin(), contact.getPid());
	}

	/**
	 * 获取账号类型
	 * 
	 * @param uin 用户ID
	 * @param pid pid
	 * @return type 账号类型，无匹配时为0
	 */
	public static int getAccountType(String uin, long pid) {
		// Checks run in order and the first match wins. ("123",1) gives 1, ("123",7) gives 2,
		// ("10000",1) gives 3, ("1",0) gives 4, ("0",0) gives 0. "10000" with a pid other than 0
		// or 1 gives 2.
		int type = 0;
		if (isStrangerTarget(uin, pid)) {
			type = TYPE_1;
		} else if (isRegularAccountType(pid)) {
			type = TYPE_2;
		} else if (isLeleAccountId(uin)) {
			type = TYPE_3;
		} else if (isNewFriendRecord(uin, pid)) {
			type = TYPE_4;
		} else if (isNewFriendRecord2(uin, pid)) {
			type = TYPE_5;
		}
		return type;
	}

	/**
	 * 正常好友
	 * 
	 * @param device 设备信息
	 * @return true/false
	 */
	public static boolean isNormalFriend(DeviceInfo device) {
		return device != null && !isLeleAccountId(device.getUin()) && !isSpecialChatRecord(device.getUin(), device.getDeviceModel(), device.getPid())
				&& !isNewFriendRecord(device.getUin(), device.getPid()) && !isNewFriendRecord2(device.getUin(), device.getPid());
	}

	/**
	 * 是否是“新朋友”记录
	 * 
	 * @param device 设备信息
	 * @return true/false
	 */
	public static boolean isNewFriendRecord(DeviceInfo device) {
		return device == null ? false : isNewFriendRecord(device.getUin(), device.getPid());
	}

	/**
	 * 是否是“新朋友”记录
	 * 
	 * @param uin
	 *            用户ID【必须】
	 * @param pid
	 *            产品ID【必须】
	 * @return true/false
	 */
	public static boolean isNewFriendRecord(String uin, long pid) {
		return StringUtils.isNotBlank(uin) && uin.equals(String.valueOf(1)) && pid == 0;
	}

	/**
	 * 是否是“新朋友”记录
	 * 
	 * @param uin
	 *            用户ID【必须】
	 * @param pid
	 *            产品ID【必须】
	 * @return true/false
	 */
	public static boolean isNewFriendRecord2(String uin, long pid) {
		// Accepts a null uin, because equals is called on the constant.
		return String.valueOf(1).equals(uin) && pid == 0;
	}

	/**
	 * 是否是“特殊联系人”
	 * 
	 * @param contact 联系人
	 * @return true/false
	 */
	public static boolean isSpecialContact(Contact contact) {
		// True for normal friends and for the official account.
		return isNormalFriend(contact) || isLeleAccount(contact);
	}

	/**
	 * 是否是同一个人
	 * 
	 * @param contact 联系人
	 * @return true/false
	 */
	public static boolean isSameUser(Contact contact) {
		// Special chat records all share uin "0", so they are matched by pid and local uin instead
		// of by uin.
		boolean isSameUser = false;
		boolean isSpecialChat1 = isSpecialChat(contact);
		boolean isSpecialChat2 = isSpecialChat(WeldabexApp.openChatContact);
		if (isSpecialChat1 && isSpecialChat2
				&& contact != null && WeldabexApp.openChatContact != null
				&& contact.getPid() == WeldabexApp.openChatContact.getPid() && contact.getLocalUin().equals(WeldabexApp.openChatContact.getLocalUin())) {
			isSameUser = true;
		} else {
			// Otherwise both sides must be normal friends or the official account, so new-friend
			// placeholders never match.
			boolean special2 = isSpecialContact(contact);
			boolean special2m = isSpecialContact(WeldabexApp.openChatContact);
			if (special2 && special2m && contact != null && WeldabexApp.openChatContact != null
					&& contact.getUin().equals(WeldabexApp.openChatContact.getUin()) && contact.getLocalUin().equals(WeldabexApp.openChatContact.getLocalUin())) {
				isSameUser = true;
			}
		}
		return isSameUser;
	}
}
