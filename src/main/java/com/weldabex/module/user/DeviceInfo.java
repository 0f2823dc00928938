/*
 * Describes one of the logged-in user's devices as a user entry. parseDeviceList builds entries
 * from a server response, UserHelper converts them to and from Contact, and onResult refreshes the
 * shared profile fields from a ContactInfo. In those conversions the device fields ride on Contact
 * slots: the model in siteKey, the type in level and the terminal type in remark. The fields from
 * the stored-profile block onward take part in none of these paths.
 */
package com.weldabex.module.user;

import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机设备我的设备信息
 */
public class DeviceInfo extends BaseUserInfo {
	
	private int deviceType;
	private String deviceModel;//设备型号
	/**
	 * Unlike ContactInfo and FriendInfo, this field has no STRANGER default, so it stays null
	 * until it is set.
	 */
	private ContactFilterType relationType;
	private String terminalType;
	
	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public ContactFilterType getRelationType() {
		return relationType;
	}

	public void setRelationType(ContactFilterType relationType) {
		this.relationType = relationType;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	@Override
	public void onResult(ContactInfo contactInfo) {
		// The profile fields are copied first. super.onResult then copies customFace and writes
		// nickName and friendMark again from the same contact.
		this.distance = contactInfo.getDistance();
		this.sex = contactInfo.getSex();
		this.nickName = contactInfo.getNickName();
		this.timeAdded = contactInfo.getTimeAdded();
		this.birthday = contactInfo.getBirthday();
		this.friendMark = contactInfo.getFriendMark();
		this.signature = contactInfo.getSignature();
		super.onResult(contactInfo);
	}

	/**
	 * Expects a JSON object whose "dataList" array holds entries with "uin", "terminal_type" and
	 * "devicetype". Bad text or a missing key throws JSONException, which is logged. The result is
	 * then null if the failure came before the list was created, or otherwise the devices parsed
	 * up to that point.
	 */
	public static List<DeviceInfo> parseDeviceList(String json){
		List<DeviceInfo> devices = null;
		JSONObject jsonobject;
		JSONArray jsonArray;
		try {
			jsonobject = new JSONObject(json);
			jsonArray = jsonobject.getJSONArray("dataList");
			if (jsonArray != null) {
				devices = new ArrayList<DeviceInfo>();
				// The host key is read once before the loop, and every device is stamped with it
				// as localUin.
				String hostKey = ServerKeyUtil.getHostKey();
				for (int i=0;i<jsonArray.length();i++){
					JSONObject jsonTmp = jsonArray.getJSONObject(i);
					String uin = jsonTmp.getString("uin");
					String terminal_type = jsonTmp.getString("terminal_type");
					int devicetype = jsonTmp.getInt("devicetype");
					// An entry with a blank uin is skipped. Its terminal_type and devicetype are
					// still read first, so a missing key there still ends the parse.
					if(StringUtils.isNotBlank(uin)){
						DeviceInfo device = new DeviceInfo();
						// Every parsed device gets pid 1.
						device.setPid(1);
						device.setUin(uin);
						device.setLocalUin(hostKey);
						device.setTerminalType(terminal_type);
						device.setDeviceType(devicetype);
						devices.add(device);
					}
				}
			}
		} catch (JSONException e) {
			AppLog.log("TLLeChatInfo", "getDeviceTypeReceiveJson-->json解析失败--->"
					+ json);
			e.printStackTrace();
		}
		
		return devices;
	}
	

    // the contact's stored profile
    private String serverKey;
    /**
     * Here age is text, unlike the int age in ContactInfo.
     */
    private String age;
    private String avatar;
    private String city;
    private String nickname;
    private String hobby;
    private int score;
    private Long contactId;

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }
    private int onlineState;
    private long updateTime;
    private String remark;
    private int level;

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
