/*
 * Holds the identity and naming fields that every user record shares: the owner's uin, the target
 * uin, pid, custom face, nickname and display mark. As a ValueCallback of ContactInfo, its
 * onResult copies the face and names from a looked-up contact. Subclasses call it after copying
 * their own fields. parseList builds bare entries from a server response in the same way as
 * DeviceInfo.parseDeviceList.
 */
package com.weldabex.module.user;

import android.text.TextUtils;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.ValueCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联两者信息不多的基础信息
 *
 */
public class SuperBaseInfo implements ValueCallback<ContactInfo>, Serializable {

	private static final long serialVersionUID = 7770376430017984857L;

	// 当前用户的Uin，为空时取当前登录的uin
	public String localUin;

	public int pid;

	public int customFace;// 个性头像
	public String nickName; // 昵称
	public String friendMark; // 显示用的名字（当有备注名时，会优先显示备注名）
	public String uin;

	public String getLocalUin() {
		// A null or empty localUin is replaced by the current host key on first read and then
		// stored. Later reads keep that value even if the host key changes.
		if (StringUtils.isNullOrEmpty(localUin)) {
			localUin = ServerKeyUtil.getHostKey();
		}
		return localUin;
	}

	public void setLocalUin(String localUin) {
		this.localUin = localUin;
	}

	public int getPid() {
		// A negative pid is changed to 1 and stored, so -3 reads as 1. Zero and positive values
		// pass through unchanged.
		if (pid < 0)
			pid = 1;
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getCustomFace() {
		return customFace;
	}

	public void setCustomFace(int customFace) {
		this.customFace = customFace;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFriendMark() {
		return friendMark;
	}

	public void setFriendMark(String friendMark) {
		this.friendMark = friendMark;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getDisplayName() {
		// TextUtils.isEmpty treats only null and "" as empty, so a mark made only of spaces is
		// still returned here.
		if (!TextUtils.isEmpty(friendMark)) {
			return friendMark;
		} else if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		} else {
			return uin;
		}
	}

	@Override
	public void onResult(ContactInfo contactInfo) {
		this.customFace = contactInfo.getCustomFace();
		this.nickName = contactInfo.getNickName();
		this.friendMark = contactInfo.getFriendMark();
	}

	public static List<SuperBaseInfo> parseList(String json) {
		// Each entry needs "uin", "friendMark", "nick" and "customface". If parsing fails before
		// the list exists, the result is null. A bad entry later on keeps the entries read before
		// it.
		List<SuperBaseInfo> friends = null;
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONArray array = jsonobject.getJSONArray("dataList");
			if (array != null) {
				friends = new ArrayList<SuperBaseInfo>();
				String hostKey = ServerKeyUtil.getHostKey();
				for (int i = 0; i < array.length(); i++) {
					JSONObject userobj = array.getJSONObject(i);
					String uin = userobj.getString("uin");
					String friendMark = userobj.getString("friendMark");
					String nick = userobj.getString("nick");
					int customFace = userobj.getInt("customface");
					SuperBaseInfo superBaseInfo = new SuperBaseInfo();
					superBaseInfo.setLocalUin(hostKey);
					superBaseInfo.setUin(uin);
					superBaseInfo.setFriendMark(friendMark);
					superBaseInfo.setNickName(nick);
					superBaseInfo.setCustomFace(customFace);
					friends.add(superBaseInfo);
				}
			}
		} catch (JSONException e) {
			AppLog.log("SuperBaseInfo", "解析Json失败-->" + json);
			e.printStackTrace();
		}
		return friends;
	}
}
