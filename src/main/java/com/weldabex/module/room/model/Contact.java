package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room-side user record built from server JSON; the parse methods below each fill only the fields
 * their message carries and leave the rest at defaults.
 */
public class Contact extends RoomBase{
    private String nickname;
    private String message;
    private long stampTime;
    private long stampId;
    private String enterPic;
    private String enterTitle;
    private int richOrder2;
    private String ip;
	private int level2;
	private int roomId;
	private long forbidTime;
	private String note;
	private int userType;
    private int userRank;
    private String received;
    private int devType;
    /**
     * Starts at -1 and stays there until parseBlockTime or a setter assigns it, so a server value
     * of 0 can be told apart from "not received".
     */
    private int blockTime = -1;
    private int mode = -1;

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
		if (o instanceof Contact) {
			Contact friend = (Contact) o;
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
	public static List<Contact> parseUserList(String jsonStr) {
		List<Contact> list = null;
		Contact friend;
		JSONObject jb;
		JSONArray array;
		String str;
		
		if (jsonStr != null) {
			try {
				// The list exists before parsing starts, so malformed JSON yields an empty list
				// rather than null.
				list = new ArrayList<Contact>();
				jb = new JSONObject(jsonStr);
				array = jb.getJSONArray(TLChatParams.JSKEY.USERLIST);
				
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						jb = array.getJSONObject(i);
						friend = new Contact();
						str = jb.getString(TLChatParams.JSKEY.UIN);
                        friend.setUin(str);

						friend.setCustomFace(jb.getInt(TLChatParams.JSKEY.CUSTOMFACE));
						
						str = jb.getString(TLChatParams.JSKEY.USERNICK);
						// The nickname arrives Base64-encoded and is stored decoded.
						str = com.weldabex.utils.Base64Codec.decodeToString(str);
						friend.setUserNick(str);
						
						friend.setUserRank(jb.getInt(TLChatParams.JSKEY.USERRANK));
						friend.setLevel(jb.getInt(TLChatParams.JSKEY.LEVEL));
						friend.setRichOrder(jb.getInt(TLChatParams.JSKEY.RICHORDER));
						friend.setDevType(jb.getInt(TLChatParams.JSKEY.DEVTYPE));
						friend.setLordLevel(jb.getInt(TLChatParams.JSKEY.LORDLEVEL));
						friend.setForbidTime(jb.getLong(TLChatParams.JSKEY.FORBITTIME));
						friend.setMoney(jb.getString(TLChatParams.JSKEY.MONEY));
						friend.setReceived(jb.getString(TLChatParams.JSKEY.RECEIVED));
						friend.setCustomFace(jb.getInt(TLChatParams.JSKEY.CUSTOMFACE));
                        friend.setUserType(jb.getInt(TLChatParams.JSKEY.USERTYPE));
						list.add(friend);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * Returns null only for null input. Once parsing starts, a missing key still returns the
	 * Contact, with only the fields read before that key set.
	 */
	public static Contact parseCommand(String jsonStr) {
		Contact friend = null;
		JSONObject jb;
		String str;
		
		if (jsonStr != null) {
			try {
				friend = new Contact();
				jb = new JSONObject(jsonStr);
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
    public static Contact parseUserInfo(String jsonStr) {
        Contact friend = null;
        JSONObject jb;
        String str;

        if (jsonStr != null) {
            try {
                friend = new Contact();
                jb = new JSONObject(jsonStr);
                str = jb.getString(TLChatParams.JSKEY.UIN);
                friend.setUin(str);

                str = jb.getString(TLChatParams.JSKEY.USERNICK);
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
                friend.setMessage(jb.getString(TLChatParams.JSKEY.MSG));
                friend.setUserRank(jb.getInt(TLChatParams.JSKEY.USERRANK));
                friend.setReceived(jb.getString(TLChatParams.JSKEY.RECEIVED));
                friend.setRichOrder(jb.getInt(TLChatParams.JSKEY.RICHORDER));

                str = jb.getString(TLChatParams.JSKEY.SRCUIN);
                friend.setSrcUin(str);

                friend.setStampId(jb.getLong(TLChatParams.JSKEY.STAMPID));
                friend.setStampTime(jb.getLong(TLChatParams.JSKEY.STAMPTIME));
                friend.setUserType(jb.getInt(TLChatParams.JSKEY.USERTYPE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return friend;
    }
    public static Contact parseMoneyMessage(String jsonStr){
        Contact friend = null;
        JSONObject jb;

        if (jsonStr != null) {
            try {
                friend = new Contact();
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
    public static Contact parseBlockTime(String jsonStr){
        Contact friend = null;
        JSONObject jb;

        if (jsonStr != null) {
            try {
                friend = new Contact();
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
    public static Contact parseDeviceInfo(String jsonStr) {
        Contact friend = null;
        JSONObject jb;
        int str;
        String ipStr;

        if (jsonStr != null) {
            try {
                friend = new Contact();
                jb = new JSONObject(jsonStr);
                //设备
                str = jb.getInt(TLChatParams.JSKEY.DEVTYPE);
                friend.setDevType(str);
                //IP地址
                ipStr = jb.getString(TLChatParams.JSKEY.IP);
                friend.setIp(ipStr);
                //房间号
                str = jb.getInt(TLChatParams.JSKEY.ROOMID);
                friend.setRoomId(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return friend;
    }
}
