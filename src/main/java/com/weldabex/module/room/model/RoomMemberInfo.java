/*
 * Holds one room member as parsed from the server's JSON messages, plus plain getters and setters
 * for fields the parsers never touch. Each static parse method builds a fresh record for one
 * message type, reads keys in a fixed order with the throwing JSONObject getters, and on the first
 * JSONException prints the trace and returns what it has so far. Records compare by uin, so
 * List.contains and similar lookups match a user whatever else differs. The source uin shares the
 * nickname field, and getWealth turns the money string into a number.
 */
package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room-side user record (RoomMemberInfo) built from server JSON; the parse methods below each fill only the fields
 * their message carries and leave the rest at defaults.
 */
public class RoomMemberInfo extends RoomBase{
    /**
     * Holds the source uin despite its name; the parsers store the decoded display nickname with
     * setUserNick instead.
     */
    private String nickname;
    private String message;
    private long stampTime;
    private long stampId;
    private String enterPic;
    private String enterTitle;
    /**
     * No parser here calls setRichOrder2, so records they build keep 0 here; the rich order they
     * read goes through setRichOrder.
     */
    private int richOrder2;
    private String ip;
	/**
	 * Likewise never set by the parsers, which call setLevel; only setLevel2 changes it.
	 */
	private int level2;
	private int roomId;
	/**
	 * Read with getLong by parseUserList, parseCommand and parseUserInfo, so values beyond the int
	 * range keep their size.
	 */
	private long forbidTime;
	private String note;
	private int userType;
    private int userRank;
    private String received;
    /**
     * Filled by parseUserList, parseUserInfo and parseDeviceInfo; records from the other parsers
     * keep 0.
     */
    private int devType;
    /**
     * Starts at -1 and stays there until parseBlockTime or a setter assigns it, so a server value
     * of 0 can be told apart from "not received".
     */
    private int blockTime = -1;
    /**
     * Also starts at -1 as a not-set marker, but no parse method assigns it, so only setMode
     * changes it.
     */
    private int mode = -1;
    private String rankIcon;
    private int vipLevel;
    private int sex;
    private String image;
    private int clientType;
    private long vipTime;
    private int vipTimeIndex;
    private int starLevel;
    private String favoriteRankIcon;
    private String preferredImage;
    private String avatarUrl;
    private String city;
    private String bio;
    private int memberType;
    /**
     * cmd and dstUin are filled only by parseCommand among the parsers.
     */
    private int cmd;
    private String dstUin;

    /**
     * The getter hands out the stored list itself, so changes a caller makes to it show here; it
     * is null until setUserIds runs.
     */
    private ArrayList<Integer> userIds;
    public ArrayList<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(ArrayList<Integer> userIds) {
        this.userIds = userIds;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getStampTime() {
        return stampTime;
    }

    public void setStampTime(long stampTime) {
        this.stampTime = stampTime;
    }

    public long getStampId() {
        return stampId;
    }

    public void setStampId(long stampId) {
        this.stampId = stampId;
    }

    public String getEnterPic() {
        return enterPic;
    }

    public void setEnterPic(String enterPic) {
        this.enterPic = enterPic;
    }
    public String getEnterTitle() {
        return enterTitle;
    }

    public void setEnterTitle(String enterTitle) {
        this.enterTitle = enterTitle;
    }
    public int getRichOrder2() {
        return richOrder2;
    }

    public void setRichOrder2(int richOrder) {
        this.richOrder2 = richOrder;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getLevel2() {
        return level2;
    }

    public void setLevel2(int level) {
        this.level2 = level;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

	public long getForbidTime() {
		return forbidTime;
	}

	public void setForbidTime(long forbidTime) {
		this.forbidTime = forbidTime;
	}

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getBlockTime() {
        return blockTime;
    }

    public void setBlockTime(int blockTime) {
        this.blockTime = blockTime;
    }
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    /**
     * The source uin is kept in the nickname field; this getter and setSrcUin are its only
     * accessors.
     */
    @Override
    public String getSrcUin() {
        return nickname;
    }

    @Override
    public void setSrcUin(String nickname) {
        this.nickname = nickname;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public void setRankIcon(String rankIcon) {
        this.rankIcon = rankIcon;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public long getVipTime() {
        return vipTime;
    }

    public void setVipTime(long vipTime) {
        this.vipTime = vipTime;
    }

    public int getVipTimeIndex() {
        return vipTimeIndex;
    }

    public void setVipTimeIndex(int vipTimeIndex) {
        this.vipTimeIndex = vipTimeIndex;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public String getFavoriteRankIcon() {
        return favoriteRankIcon;
    }

    public void setFavoriteRankIcon(String favoriteRankIcon) {
        this.favoriteRankIcon = favoriteRankIcon;
    }

    public String getPreferredImage() {
        return preferredImage;
    }

    public void setPreferredImage(String preferredImage) {
        this.preferredImage = preferredImage;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getDstUin() {
        return dstUin;
    }

    public void setDstUin(String dstUin) {
        this.dstUin = dstUin;
    }

    /** The money field read as a number, for sorting by wealth. */
    public long getWealth() {
        // Null or empty money counts as 0; a string such as "1200" gives 1200, while a non-numeric
        // string makes Long.parseLong throw NumberFormatException.
        return getMoney() == null || getMoney().isEmpty() ? 0 : Long.parseLong(getMoney());
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

	/**
	 * Two Contacts are equal when their uin strings match, whatever their other fields; uin must
	 * be non-null on this object. Any other argument type falls back to RoomBase equality.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equals;
		// A null argument fails instanceof and goes to RoomBase equality.
		if (o instanceof RoomMemberInfo) {
			RoomMemberInfo friend = (RoomMemberInfo) o;
			equals = uin.equals(friend.getUin());
		} else {
			equals = super.equals(o);
		}
		
		return equals;
	}
	
	/**
	 * Returns null only for null input. Every key is required per entry: a missing one throws,
	 * ends the loop and returns the entries already added.
	 */
	public static List<RoomMemberInfo> parseUserList(String jsonStr) {
		List<RoomMemberInfo> list = null;
		RoomMemberInfo friend;
		JSONObject jb;
		JSONArray array;
		String str;
		
		if (jsonStr != null) {
			try {
				// The list exists before parsing starts, so malformed JSON yields an empty list
				// rather than null.
				list = new ArrayList<RoomMemberInfo>();
				jb = new JSONObject(jsonStr);
				// getJSONArray throws when the key is absent or not an array, which lands in the
				// catch and returns the empty list.
				array = jb.getJSONArray(TLChatParams.JSKEY.USERLIST);
				
				if (array != null) {
					// Entries are added in array order; two entries with the same uin become two
					// separate records.
					for (int i = 0; i < array.length(); i++) {
						jb = array.getJSONObject(i);
						friend = new RoomMemberInfo();
						str = jb.getString(TLChatParams.JSKEY.UIN);
                        friend.setUin(str);

						friend.setCustomFace(jb.getInt(TLChatParams.JSKEY.CUSTOMFACE));
						
						str = jb.getString(TLChatParams.JSKEY.USERNICK);
						// The nickname arrives Base64-encoded and is stored decoded.
						str = com.weldabex.utils.Base64Codec.decodeToString(str);
						friend.setUserNick(str);
						
						// The int fields use getInt, which throws for a missing key or a value
						// that can't be read as a number.
						friend.setUserRank(jb.getInt(TLChatParams.JSKEY.USERRANK));
						friend.setLevel(jb.getInt(TLChatParams.JSKEY.LEVEL));
						friend.setRichOrder(jb.getInt(TLChatParams.JSKEY.RICHORDER));
						friend.setDevType(jb.getInt(TLChatParams.JSKEY.DEVTYPE));
						friend.setLordLevel(jb.getInt(TLChatParams.JSKEY.LORDLEVEL));
						friend.setForbidTime(jb.getLong(TLChatParams.JSKEY.FORBITTIME));
						// Money and received stay strings; getWealth parses money only when asked.
						friend.setMoney(jb.getString(TLChatParams.JSKEY.MONEY));
						friend.setReceived(jb.getString(TLChatParams.JSKEY.RECEIVED));
						friend.setCustomFace(jb.getInt(TLChatParams.JSKEY.CUSTOMFACE));
                        friend.setUserType(jb.getInt(TLChatParams.JSKEY.USERTYPE));
						// An entry is added only after every key has been read, so a failing entry
						// never appears half-filled in the list.
						list.add(friend);
					}
				}
			} catch (JSONException e) {
				// Only JSONException is caught here; an unchecked exception, from the decoder for
				// example, propagates to the caller.
				e.printStackTrace();
			}
		}
		
		// Callers must handle null for null input and an empty or short list for bad input.
		return list;
	}
	
	/**
	 * Returns null only for null input. Once parsing starts, a missing key still returns the
	 * Contact, with only the fields read before that key set.
	 */
	public static RoomMemberInfo parseCommand(String jsonStr) {
		RoomMemberInfo friend = null;
		JSONObject jb;
		String str;
		
		if (jsonStr != null) {
			try {
				// The record exists before parsing, so malformed JSON returns a record with every
				// field at its default, not null.
				friend = new RoomMemberInfo();
				jb = new JSONObject(jsonStr);
				// Keys are read in this order; a missing dstUin key, for example, leaves cmd set
				// and forbidTime and the source uin unset.
				friend.setCmd(jb.getInt(TLChatParams.JSKEY.CMD));
                str = jb.getString(TLChatParams.JSKEY.DSTUIN);
                friend.setDstUin(str);
				
				friend.setForbidTime(jb.getLong(TLChatParams.JSKEY.FORBITTIME));
				// The source uin goes into the nickname field through setSrcUin.
				str = jb.getString(TLChatParams.JSKEY.SRCUIN);
                friend.setSrcUin(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return friend;
	}

    /**
     * Every key is mandatory; on the first missing one, the fields read so far stay set and the
     * later ones keep their defaults.
     */
    public static RoomMemberInfo parseUserInfo(String jsonStr) {
        RoomMemberInfo friend = null;
        JSONObject jb;
        String str;

        if (jsonStr != null) {
            try {
                // Created before parsing, as in parseCommand, so bad JSON still yields a default
                // record.
                friend = new RoomMemberInfo();
                jb = new JSONObject(jsonStr);
                str = jb.getString(TLChatParams.JSKEY.UIN);
                friend.setUin(str);

                str = jb.getString(TLChatParams.JSKEY.USERNICK);
                // Decoded like the nickname in parseUserList, so both parsers store the same form.
                str = com.weldabex.utils.Base64Codec.decodeToString(str);
                friend.setUserNick(str);

                friend.setCustomFace(jb.getInt(TLChatParams.JSKEY.CUSTOMFACE));
                friend.setDevType(jb.getInt(TLChatParams.JSKEY.DEVTYPE));
                friend.setEnterPic(jb.getString(TLChatParams.JSKEY.ENTERPIC));
                friend.setEnterTitle(jb.getString(TLChatParams.JSKEY.ENTERTITLE));
                friend.setForbidTime(jb.getLong(TLChatParams.JSKEY.FORBITTIME));
                friend.setLevel(jb.getInt(TLChatParams.JSKEY.LEVEL));
                friend.setLordLevel(jb.getInt(TLChatParams.JSKEY.LORDLEVEL));
                friend.setMoney(jb.getString(TLChatParams.JSKEY.MONEY));
                // The message text is stored as received, without the Base64 decoding applied to
                // the nickname.
                friend.setMessage(jb.getString(TLChatParams.JSKEY.MSG));
                friend.setUserRank(jb.getInt(TLChatParams.JSKEY.USERRANK));
                friend.setReceived(jb.getString(TLChatParams.JSKEY.RECEIVED));
                friend.setRichOrder(jb.getInt(TLChatParams.JSKEY.RICHORDER));

                str = jb.getString(TLChatParams.JSKEY.SRCUIN);
                // The source uin goes to the nickname field, as in parseCommand.
                friend.setSrcUin(str);

                friend.setStampId(jb.getLong(TLChatParams.JSKEY.STAMPID));
                friend.setStampTime(jb.getLong(TLChatParams.JSKEY.STAMPTIME));
                // userType is read last, so it is set only when every earlier key was present.
                friend.setUserType(jb.getInt(TLChatParams.JSKEY.USERTYPE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return friend;
    }
    /**
     * Reads only money and message; a missing message key leaves money set and message null, and
     * no other field is touched.
     */
    public static RoomMemberInfo parseMoneyMessage(String jsonStr){
        RoomMemberInfo friend = null;
        JSONObject jb;

        if (jsonStr != null) {
            try {
                friend = new RoomMemberInfo();
                jb = new JSONObject(jsonStr);

                friend.setMoney(jb.getString(TLChatParams.JSKEY.MONEY));
                friend.setMessage(jb.getString(TLChatParams.JSKEY.MSG));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return friend;
    }
    /**
     * If the block-time key is missing, the returned Contact keeps blockTime at -1.
     */
    public static RoomMemberInfo parseBlockTime(String jsonStr){
        RoomMemberInfo friend = null;
        JSONObject jb;

        if (jsonStr != null) {
            try {
                // Built before parsing, so a null result means null input; callers can test
                // getBlockTime() for -1 to see whether the key arrived.
                friend = new RoomMemberInfo();
                jb = new JSONObject(jsonStr);
                int blockTime = jb.getInt(TLChatParams.JSKEY.BLOCKTIME);
                friend.setBlockTime(blockTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return friend;
    }
    /**
     * The device type and room id share one int local; the IP is read between them, so a missing
     * IP leaves roomId at 0.
     */
    public static RoomMemberInfo parseDeviceInfo(String jsonStr) {
        RoomMemberInfo friend = null;
        JSONObject jb;
        int str;
        String ipStr;

        if (jsonStr != null) {
            try {
                // Same create-first pattern: a JSONException returns the record with whatever was
                // read before it.
                friend = new RoomMemberInfo();
                jb = new JSONObject(jsonStr);
                //设备
                str = jb.getInt(TLChatParams.JSKEY.DEVTYPE);
                // Set before the IP is read, so a message with only a device type still fills it.
                friend.setDevType(str);
                //IP地址
                ipStr = jb.getString(TLChatParams.JSKEY.IP);
                friend.setIp(ipStr);
                //房间号
                str = jb.getInt(TLChatParams.JSKEY.ROOMID);
                // Reached only when both earlier keys were present.
                friend.setRoomId(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return friend;
    }
}
