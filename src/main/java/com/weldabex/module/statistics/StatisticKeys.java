/*
 * Holds the parameter names that ChatStat's setters use as keys in a record's map. It also holds
 * enums that pair statistics categories, types and error codes with fixed numbers or labels. Each
 * int enum exposes its number through getValue, except StatisticErrorCode, which uses getCode and
 * a public code field.
 */
package com.weldabex.module.statistics;

public class StatisticKeys {
	public static final String TAG = "TLStatisticEnum";
	
	/**
	 * KEY_TYPE also names the top-level type field written by ChatStat.toJsonString, apart from
	 * its use inside content.
	 */
	public static final String KEY_TYPE = "type";
	public static final String KEY_SIZE = "size";
	public static final String KEY_EXTENSION = "extension";
	public static final String KEY_DES = "des";
	public static final String KEY_RET_CODE = "retCode";
	public static final String KEY_FUNC = "func";
	public static final String KEY_ACK = "ack";
	public static final String KEY_RESPONSE = "response";
	public static final String KEY_PACKET_ID = "packetId";
	public static final String KEY_CMD = "cmd";
	public static final String KEY_DOMAIN = "domain";
	public static final String KEY_IP = "ip";
	public static final String KEY_PORT = "port";
	public static final String KEY_UIN = "uin";
	public static final String KEY_MD5 = "md5";
	public static final String KEY_URL = "url";
	public static final String KEY_LEVEL = "level";
	/**
	 * Some keys are all lower case, such as roomid and pagename, while others are camel case. The
	 * string stored here is exactly what appears in the JSON content, so changing a value changes
	 * the output.
	 */
	public static final String KEY_ROOM_ID = "roomid";
	public static final String KEY_PID = "pid";
	public static final String KEY_PAGE_NAME = "pagename";
	public static final String KEY_START_TIME = "startTime";
	public static final String KEY_END_TIME = "endTime";
	public static final String KEY_CONNECT_TIME = "connectTime";
	public static final String KEY_READ_START_TIME = "readStartTime";
	public static final String KEY_REQUEST_KEY = "requestKey";
	public static final String KEY_MSG_TYPE = "msgType";
	public static final String KEY_LOGIN_TYPE = "loginType";
	public static final String KEY_WATCH_TYPE = "watchType";
	public static final String KEY_NEWS_TYPE = "newsType";
	public static final String KEY_ARTICLE_ID = "articleId";
	public static final String KEY_COUNT = "count";
	public static final String KEY_UID = "uid";
	public static final String KEY_UIN2 = "uin2";
	public static final String KEY_SOURCE = "source";
	

	public static final int INVALID_VALUE = -888;
	public static final int DEFAULT_VALUE = 0;



	/**
	 * Categories numbered 1 to 3 in declaration order.
	 */
	public enum EventCategory{
		FAILURE(1),PERFORMANCE(2),ACTION(3);
		int value;
		EventCategory(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Monitor types use the 30000 range, one number per constant from 30000 to 30002.
	 */
	public enum MonitorType{
		RECHARGEMENT(30000), 		// 充值
		PUSH_COUNTER(30001),		// 推送计数器
		IMAGE_CHECKER(30002);		// 图片检测
		int value;
		MonitorType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Performance types run from 20000 to 20008 with no gaps, in declaration order.
	 */
	public enum PerformanceType {
		API(20000), 		
		IM(20001), 		
		CHAT(20002), 	
		AV(20003),
		IM_CONNECT(20004),
		CHAT_CONNECT(20005),
		DATA_DOWNLOAD(20006),
		DATA_UPLOAD(20007),
		PAGE_LAUNCH_TIME(20008);
		int value;
		PerformanceType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}

	/**
	 * Disconnect types use only 10003 and 10006.
	 */
	public enum DisconnectType{
		IM_DISCONNECT(10003), 	
		CHAT_DISCONNECT(10006);		
		int value;
		DisconnectType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	/**
	 * Error codes are negative and run from -10000 to -10049 with no gaps. -10043 is written with
	 * a space after the minus sign but has the same value. getCode returns the same number as the
	 * public code field.
	 */
	public enum StatisticErrorCode{
		DOWNLOAD_TIMEOUT(-10000),
		DOWNLOAD_EXCEPTION(-10001),
		UPLOAD_TIMEOUT(-10002),
		UPLOAD_EXCEPTION(-10003),
		SELECT_ERROR(-10004),
		CLOSE_ERROR(-10005),
		SERVER_CLOSE_ERROR(-10006),
		READ_DATA_ERROR(-10007),
		KEEPLIVE_TIMEOUT(-10008),
		LOGIN_TIMEOUT(-10009),
		LOGIN_EXCEPTION(-10010),
		LOGIN_INVALID_UIN(-10011),			
		LOGIN_WRONG_PASSWD(-10012),	
		LOGIN_LOCKED(-10013),				
		LOGIN_FAILED(-10014),				
		LOGIN_LOW_VER(-10015),			
		CHAT_CONNECTION_ERROR(-10016),
		LOGON_ROOM_FAILED(-10017),       
		LOGON_INVALID_UIN(-10018),       
		LOGON_WRONG_PASSWD(-10019),      
		LOGIN_NO_ROOM_MEMBER(-10020),    
		LOGON_ROOM_IS_BUSY(-10021),      
		LOGON_NO_THIS_ROOM(-10022),      
		LOGON_REJECT(-10023),            
		LOGON_REQ(-10024),               
		LOGON_VISITOR_ISFULL(-10025),    
		LOGON_ROOM_CLOSE(-10026),        
		LOGON_WRONG_ROOM_PASSWD(-10027), 
		LOGON_ROOM_ISFULL(-10028),  
		LOGON_BLACKLIST_UIN(-10029), 	 
		LOGON_BLACKLIST_IP(-10030),		 
		LOGON_FORBID_JOIN(-10031),		 
		LOGON_REQUEST_DATA(-10032),		 
		LOGON_REQUEST_SUCESS(-10033),	 
		LOGON_ROOM_ONLY_SUBSCRIBER(-10034),
		LOGON_ROOM_ONLY_VIP(-10035),
		LOGON_ROOM_PAY_ERROR(-10036),
		LOGON_ROOM_INGAME(-10037),
		LOGON_BLACKLIST_MAC(-10038),	
		LOGON_MAX_LIMIT(-10039),
		LOGIN_OTHER_DEVICE_LOGIN(-10040),
		LOGON_ROOM_EXCEPTION(-10041),
		UPLOAD_TIMEOUT_MANUAL(-10042),
		IM_SEND_TIMEOUT(- 10043),
		IM_RECEIVE_TIMEOUT(-10044),
		CHAT_SEND_TIMEOUT(-10045),
		CHAT_RECEIVE_TIMEOUT(-10046),
		HTTP_API_TIMEOUT(-10047),
		HTTP_API_DISCONNECT(-10048),
		HTTP_API_EXCEPTION(-10049);

		public int code;
		
		StatisticErrorCode(int code){
			this.code  = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * News, watch and picture-source values are separate small numbering schemes, so the same
	 * number means different things in different enums, such as 1 for TEXT and for TUIBO.
	 */
	public enum NewsType {
		TEXT(1),TBNEWS(2);
		private int value;

		NewsType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	public enum WatchType {
		ONCLICK(100),IMAGEWATCHER(101);
		private int value;

		WatchType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}

	public enum PictureSource {
		TUIBO(1),ALBUM(2),AVATAR(3),CHAT(4);
		private int value;

		PictureSource(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}

	/**
	 * Each label is the same text as the constant's name, so getLabel returns what name() would.
	 */
	public enum ImageFormat{
		JPG("JPG"),GIF("GIF"),PNG("PNG"),ARM("ARM"),COMP("COMP");
		private String label;

		ImageFormat(String label){
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

	}


}
