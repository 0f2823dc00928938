/*
 * Holds one room's listing data (type, versions, description, user counts, hall id, name, logo
 * URL, server address and port, collection flag and activity times) and parses it from server
 * JSON. parseRoomList reads the "roomInfo" array and turns each element into a room through
 * parseRoom. parseRoomSimple reads fewer keys and always marks the room collected. Rooms are equal
 * when their roomId matches, and parseRoomList relies on that to drop repeats. The logo address is
 * built by ServerUrlUtils from the hall id, so it is set only when pid parses as a long.
 */
package com.weldabex.module.model;

import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ServerUrlUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfo implements Serializable
{
	private static final long serialVersionId = 2826202753104034219L;
	
	private int roomType; // 房间类型
	private String maxPrgVer; // 房间最大版本
	private String descript; // 房间描述
	private int virtualUser; // 虚拟在线人数
	private String pid; // 房间所属大厅id
	private int currentUser; // 当前在线人数
	private String roomName; // 房间名称
	private String logoUrl; // 房间logo下载url
	private int serverId; // 房间服务器id
	private long verRoom; // 房间版本
	private int roomId; // 房间id
	private String prgVer; // 房间版本
	private int roomSize; // 房间最大可容纳在线人数
	private String prgName; // 房间对应的程序名字
	private String ip; // 房间ip地址
	private int port; // 房间端口
	/**
	 * isCollect mirrors the "iscollect" key: parseRoom sets it true only for the value 1, and
	 * parseRoomSimple always sets it true.
	 */
	private boolean isCollect; // 是否已收藏
	private int flag; // 收藏flag
	/**
	 * The four time fields, rank and flag are not filled by any parser in this class; they keep 0
	 * until a caller sets them.
	 */
	private long lastActiveTime; // 最后活跃时间
	private long lastLeaveTime; // 最后离开时间
	private long lastJoinTime; // 最后访问时间
	private long lastUpdateTime; // 数据更新时间
	private int rank; //房间排序
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	public long getLastJoinTime() {
		return lastJoinTime;
	}

	public void setLastJoinTime(long lastJoinTime) {
		this.lastJoinTime = lastJoinTime;
	}

	public long getLastLeaveTime() {
		return lastLeaveTime;
	}

	public void setLastLeaveTime(long lastLeaveTime) {
		this.lastLeaveTime = lastLeaveTime;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public RoomInfo()
	{
		super();
	}

	public int getRoomType()
	{
		return roomType;
	}

	public void setRoomType(int roomType)
	{
		this.roomType = roomType;
	}
	
	public String getMaxPrgVer()
	{
		return maxPrgVer;
	}

	public void setMaxPrgVer(String maxPrgVer)
	{
		this.maxPrgVer = maxPrgVer;
	}

	public String getDescript()
	{
		return descript;
	}

	public void setDescript(String descript)
	{
		this.descript = descript;
	}

	public int getVirtualUser()
	{
		return virtualUser;
	}

	public void setVirtualUser(int virtualUser)
	{
		this.virtualUser = virtualUser;
	}

	public String getPid()
	{
		return pid;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	public int getCurrentUser()
	{
		return currentUser;
	}

	public void setCurrentUser(int currentUser)
	{
		this.currentUser = currentUser;
	}

	public String getRoomName()
	{
		return roomName;
	}

	public void setRoomName(String roomName)
	{
		this.roomName = roomName;
	}

	public String getLogoUrl()
	{
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl)
	{
		this.logoUrl = logoUrl;
	}

	public int getServerId()
	{
		return serverId;
	}

	public void setServerId(int serverId)
	{
		this.serverId = serverId;
	}

	public long getVerRoom()
	{
		return verRoom;
	}

	public void setVerRoom(long verRoom)
	{
		this.verRoom = verRoom;
	}

	public int getRoomId()
	{
		return roomId;
	}

	public void setRoomId(int roomId)
	{
		this.roomId = roomId;
	}

	public String getPrgVer()
	{
		return prgVer;
	}

	public void setPrgVer(String prgVer)
	{
		this.prgVer = prgVer;
	}

	public int getRoomSize()
	{
		return roomSize;
	}

	public void setRoomSize(int roomSize)
	{
		this.roomSize = roomSize;
	}

	public String getPrgName()
	{
		return prgName;
	}

	public void setPrgName(String prgName)
	{
		this.prgName = prgName;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}
	
	/**
	 * Equality depends on roomId alone, so two rooms with different names or ports but the same id
	 * are equal. Any object that is not a RoomInfo, and null, goes to Object.equals, which
	 * compares identity and so gives false for those.
	 */
	@Override
	public boolean equals(Object o)
	{
		boolean isSame = false;
		if (o instanceof RoomInfo)
		{
			RoomInfo room = (RoomInfo) o;
			isSame = this.roomId == room.getRoomId();
		}
		else
		{
			isSame = super.equals(o);
		}
		return isSame;
	}
	
	/**
	 * Every key is read with an opt lookup, so missing ints and the long become 0 and missing
	 * strings become "", never null.
	 */
	public static RoomInfo parseRoom(JSONObject jsonObject)
    {
        RoomInfo room = new RoomInfo();

        int roomType = jsonObject.optInt("roomtype");// 房间类型
        String maxPrgVer = jsonObject.optString("maxPrgVer");// 房间最大版本
        String descript = jsonObject.optString("descript");// 房间描述
        int virtualUser = jsonObject.optInt("virturlUser");// 虚拟在线人数
        String pid = jsonObject.optString("pid");// 房间所属大厅id
        int currentUser = jsonObject.optInt("currentuser");// 当前在线人数
        String roomName = jsonObject.optString("roomname");// 房间名称
        String logoUrl = jsonObject.optString("logo");// 房间logo下载url
        int serverId = jsonObject.optInt("serverid");// 房间服务器id
        long verRoom = jsonObject.optLong("ver_room");// 房间版本
        int roomId = jsonObject.optInt("roomid");// 房间id
        String prgVer = jsonObject.optString("prgVer");// 房间版本
        int roomSize = jsonObject.optInt("roomsize");// 房间最大可容纳在线人数
        String prgName = jsonObject.optString("prgName");// 房间对应的程序名字
        String ip = jsonObject.optString("ip");// 房间ip地址
        int port = jsonObject.optInt("port");// 房间端口
        int iscollect = jsonObject.optInt("iscollect");// 是否已收藏
        
        room.setRoomType(roomType);
        room.setMaxPrgVer(maxPrgVer);
        room.setDescript(descript);
        room.setVirtualUser(virtualUser);
        room.setPid(pid);
        room.setCurrentUser(currentUser);
        room.setRoomName(roomName);
        // When logo is blank, or pid is not numeric, logoUrl stays null.
        if (StringUtils.isNotBlank(logoUrl))
        {
            try
            {
                room.setLogoUrl(ServerUrlUtils.buildFullUrl(ServerUrlUtils.UrlType.HALL_URL, Long.valueOf(pid), logoUrl));
            }
            catch (NumberFormatException ex)
            {
                ex.printStackTrace();
            }
        }       
        room.setServerId(serverId);
        room.setVerRoom(verRoom);
        room.setRoomId(roomId);
        room.setPrgVer(prgVer);
        room.setRoomSize(roomSize);
        room.setPrgName(prgName);
        room.setIp(ip);
        room.setPort(port);

        // Only 1 marks the room as collected; 0, 2 or a missing key all give false.
        if (iscollect == 1)
        {
            room.setCollect(true);
        }
        else
        {
            room.setCollect(false);
        }

        return room;
    }

	/**
	 * Reads only port, id, logo, server id, name, type, version, description, ip, hall id and
	 * current users; maxPrgVer, virtualUser, roomSize, prgName and prgVer stay null or 0. Unlike
	 * parseRoom, it builds the logo URL even when the logo is blank.
	 */
	public static RoomInfo parseRoomSimple(JSONObject data)
    {
        RoomInfo result = new RoomInfo();

        int port = data.optInt("port");
        int roomId = data.optInt("roomid");
        String logo = data.optString("logo");
        int serverid = data.optInt("serverid");
        String roomname = data.optString("roomname");
        int roomtype = data.optInt("roomtype");
        long ver_room = data.optLong("ver_room");
        String description = data.optString("descript");
        String ip = data.optString("ip");
        String pid = data.optString("pid");
        int currentuser = data.optInt("currentuser");

        result.setRoomType(roomtype);
        result.setDescript(description);
        result.setCurrentUser(currentuser);
        result.setRoomName(roomname);
        // When pid is missing or not numeric, logoUrl stays null.
        try
        {
            result.setLogoUrl(ServerUrlUtils.buildFullUrl(ServerUrlUtils.UrlType.HALL_URL, Long.valueOf(pid), logo));
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
        }
        result.setServerId(serverid);
        result.setVerRoom(ver_room);
        result.setRoomId(roomId);
        result.setIp(ip);
        result.setPort(port);
        // Rooms built here are always marked collected, whatever the JSON holds.
        result.setCollect(true);
        
        // pid is stored after the URL attempt, so it is kept even when it did not parse as a long.
        result.setPid(pid);

        return result;
    }
	
	/**
	 * Returns an empty list rather than null when the text or its "roomInfo" key is bad; a
	 * JSONException partway through keeps the rooms already added. Because contains uses equals, a
	 * repeated roomId is dropped: ids 5, 7, 5 give two rooms, and the first room 5 is the one
	 * kept. Each check scans the list, so the cost grows with the square of the array length.
	 */
	public static ArrayList<RoomInfo> parseRoomList(String json)
    {
        ArrayList<RoomInfo> result = new ArrayList<RoomInfo>();
        
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("roomInfo");
    
            int length = jsonArray.length();
            
            JSONObject item = null;
            for (int i = 0; i < length; i++)
            {
                item = jsonArray.getJSONObject(i);
                RoomInfo room = RoomInfo.parseRoom(item);
                if (!result.contains(room))
                {
                    result.add(room);
                }
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        
        return result;
    }
}
