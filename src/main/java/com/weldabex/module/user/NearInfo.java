/*
 * Represents a nearby user from a location search. Two parsers turn a JSON array into entries;
 * they differ in which keys they read and in how they fail. UserHelper.nearInfoToContact writes an
 * entry into a Contact, contactToContactInfo reads it back out, and onResult copies the result
 * onto a NearInfo. Along that chain the level, career and album fields pass through other slots
 * and land back in the fields they started from. Neither parser fills id or telephone.
 */
package com.weldabex.module.user;

import android.content.Context;

import com.weldabex.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人
 *
 */
public class NearInfo extends BaseUserInfo {

	private static final long serialVersionUID = 7790076952580695647L;

	private int wealthLevel = 0;
	private int charmLevel = 0;
	private int career = 0;
	private int hasAlbum;

	public int getWealthLevel() {
		return wealthLevel;
	}

	public void setWealthLevel(int wealthLevel) {
		this.wealthLevel = wealthLevel;
	}

	public int getCharmLevel() {
		return charmLevel;
	}

	public void setCharmLevel(int charmLevel) {
		this.charmLevel = charmLevel;
	}

	public int getCareer() {
		return career;
	}

	public void setCareer(int career) {
		this.career = career;
	}

	public int getHasAlbum() {
		return hasAlbum;
	}

	public void setHasAlbum(int hasAlbum) {
		this.hasAlbum = hasAlbum;
	}

	@Override
	public void onResult(ContactInfo contactInfo) {
		this.birthday = contactInfo.getBirthday();
		this.distance = contactInfo.getDistance();
		this.timeAdded = contactInfo.getTimeAdded();
		this.signature = contactInfo.getSignature();
		this.sex = contactInfo.getSex();
		// These lines restore the chain's shifted slots. nearInfoToContact puts wealthLevel in the
		// profile's wealth level, and contactToContactInfo moves that into charmLevel, so
		// getCharmLevel here returns the wealth level. In the same way, charm goes through the
		// profile's charm level into age, career goes through the profile's gender, and hasAlbum
		// goes through Contact's age. For example, wealth 3 and charm 5 come back as 3 and 5.
		this.wealthLevel = contactInfo.getCharmLevel();
		this.charmLevel = contactInfo.getAge();
		this.career = contactInfo.getCareer();
		this.hasAlbum = contactInfo.getHasAlbum();
		super.onResult(contactInfo);
	}

	/** 解析Json 获得附近的人 */
	public static ArrayList<NearInfo> parseNearList(Context context,
			JSONArray jsonArray) {
		// A null array gives an empty list. Each entry needs every key read below. A missing key
		// or a wrong type ends the loop with a JSONException, and the entries parsed before it are
		// still returned.
		ArrayList<NearInfo> nearlyFriendList = new ArrayList<NearInfo>();
		if (jsonArray != null) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonTmp = jsonArray.getJSONObject(i);
					int pid = jsonTmp.getInt("pid");
					String uin = jsonTmp.getString("uin");
					long timeAdded = jsonTmp.getLong("time_add");
					double dis = jsonTmp.getDouble("dis"); // 距离

					int sex = jsonTmp.getInt("gender");
					int charmLevel = jsonTmp.getInt("charm_lv");
					int wealthLevel = jsonTmp.getInt("wealth_lv");
					String nickName = jsonTmp.getString("nickname");
					int career = jsonTmp.getInt("career");
					String location = jsonTmp.getString("birthday");
					String signature = jsonTmp.getString("signature");
					int customFace = jsonTmp.getInt("customface");
					int hasAlbum = jsonTmp.getInt("hasAlbum");

					// resolveNickName prefers a mark from the app's friend list, so a known friend
					// shows under that mark instead of the server nickname.
					String friendMark = UserHelper.resolveNickName(uin, nickName);
					NearInfo nearlyFriend = new NearInfo();
					nearlyFriend.setPid(pid);
					nearlyFriend.setUin(uin);
					// dis is divided by 1000 and kept to two decimals in the default locale, so
					// 1234.5 becomes "1.23".
					nearlyFriend.setDistance(String.format("%.2f", dis / 1000)); // 距离/1000
					nearlyFriend.setSex(sex);
					nearlyFriend.setFriendMark(friendMark);
					nearlyFriend.setNickName(nickName);
					nearlyFriend.setBirthday(location);
					nearlyFriend.setHasAlbum(hasAlbum);
					// time_add is multiplied by 1000, so 1700 becomes 1700000. The other parser
					// does the same.
					nearlyFriend.setTimeAdded(timeAdded * 1000);
					nearlyFriend.setCharmLevel(charmLevel);
					nearlyFriend.setWealthLevel(wealthLevel);
					nearlyFriend.setCareer(career);
					nearlyFriend.setSignature(signature);
					nearlyFriend.setCustomFace(customFace);

					nearlyFriendList.add(nearlyFriend);
				}
			} catch (JSONException e) {
				AppLog.log("NearInfo", "解析Json失败-->" + e);
			}
		}
		return nearlyFriendList;
	}

	public static List<NearInfo> parseNearList(JSONArray jsons) {
		// Unlike the first overload, any failure here, including a null array, throws away the
		// entries parsed so far and returns null. This parser also sets no friendMark, signature,
		// career or hasAlbum.
		List<NearInfo> infos = new ArrayList<NearInfo>();
		try {
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject jsonTmp = jsons.getJSONObject(i);
				int pid = jsonTmp.getInt("pid");
				String uin = jsonTmp.getString("uin");
				long timeAdded = jsonTmp.getLong("time_add");
				double dis = jsonTmp.getDouble("dis"); // 距离
				int customFace = jsonTmp.getInt("customface");

				int sex = jsonTmp.getInt("gender");
				int charmLevel = jsonTmp.getInt("charm_lv");
				int wealthLevel = jsonTmp.getInt("wealth_lv");
				String nickName = jsonTmp.getString("nickname");
				String location = jsonTmp.getString("birthday");

				NearInfo nearlyFriend = new NearInfo();
				nearlyFriend.setPid(pid);
				nearlyFriend.setUin(uin);
				nearlyFriend.setTimeAdded(timeAdded * 1000);
				nearlyFriend.setSex(sex);
				nearlyFriend.setNickName(nickName);
				nearlyFriend.setBirthday(location);
				nearlyFriend.setDistance(String.valueOf(String.format("%.2f",
						dis / 1000)));
				nearlyFriend.setCharmLevel(charmLevel);
				nearlyFriend.setWealthLevel(wealthLevel);
				nearlyFriend.setCustomFace(customFace);
				infos.add(nearlyFriend);
			}
		} catch (Exception e) {
			AppLog.log("NearInfo", "解析json失败-->" + e.getMessage());
			infos = null;
		}
		return infos;

	}
    private long id;
    private String telephone;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
