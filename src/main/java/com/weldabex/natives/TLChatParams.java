/*
 * Maps the chat protocol's symbolic names to the numeric codes and JSON field names the native
 * layer uses. Each nested enum pairs every constant with a key string and asks a
 * TLChatServerBinder method for the matching int when that enum class is first initialised. Each
 * enum has a static Enumeration method that turns a received int back into a constant by linear
 * search. JsonKey works the same way for field names: building it hands the instance to
 * TLChatServerBinder.JsonKeySync, and the single shared instance is JSKEY.
 */
package com.weldabex.natives;

/**
 * Holds no instance state of its own; everything is in nested types and the one static JsonKey
 * instance created when this class is initialised.
 */
public class TLChatParams {

	private static final String TAG = "TLChatParams";

	/**
	 * Command codes for requests sent to, and notifications received from, the chat server; the
	 * numeric value of each constant is set by the binder, not by its ordinal.
	 */
	public static enum CMD {

		/**
		 * Each constant passes its own name as the key, so the binder lookup and toString both use
		 * exactly this text; renaming a constant without changing the string leaves the binder
		 * lookup unchanged.
		 */
		IM_CHAT_CMD_SENDTIMEOUT("IM_CHAT_CMD_SENDTIMEOUT"), IM_CHAT_KEEP_ALIVE("IM_CHAT_KEEP_ALIVE"), IM_CHAT_ACK("IM_CHAT_ACK"), IM_CHAT_PING("IM_CHAT_PING"), IM_CHAT_OBTAIN_IP("IM_CHAT_OBTAIN_IP"),

		/////////////////////////////////////////用户////////////////////////////////////////////
		IM_CHAT_ANDROID_LOGON("IM_CHAT_ANDROID_LOGON"), IM_CHAT_ANDROID_LOGON2("IM_CHAT_ANDROID_LOGON2"),
		/////////////////////////////////////////用户////////////////////////////////////////////

		/////////////////////////////////////////房间////////////////////////////////////////////
		IM_CHAT_LOGON_ROOM("IM_CHAT_LOGON_ROOM"), IM_CHAT_LOGOUT_ROOM("IM_CHAT_LOGOUT_ROOM"), IM_CHAT_KICKOUT("IM_CHAT_KICKOUT"), IM_CHAT_VISITOR("IM_CHAT_VISITOR"),
		/**
		 * 用skmsg加的cmd,主要是禁言
		 **/
		IM_CHAT_FORBID_CHAT("IM_CHAT_FORBID_CHAT"), IM_CHAT_EXTRA_MICTIME("IM_CHAT_EXTRA_MICTIME"), IM_CHAT_MAC_PRESENTLIST("IM_CHAT_MAC_PRESENTLIST"), IM_CHAT_MODIFY_INFO("IM_CHAT_MODIFY_INFO"),
		IM_CHAT_GET_ROOMINFO("IM_CHAT_GET_ROOMINFO"),
		IM_CHAT_MODIFYPASS("IM_CHAT_MODIFYPASS"), IM_CHAT_ROOM_OPEN("IM_CHAT_ROOM_OPEN"), IM_CHAT_ROOM_CLOSE("IM_CHAT_ROOM_CLOSE"), IM_CHAT_MODIFY_MANGER("IM_CHAT_MODIFY_MANGER"),

		IM_CHAT_ROOM_MSG("IM_CHAT_ROOM_MSG"), IM_CHAT_MODIFY_ROOM_INFO_ITEM("IM_CHAT_MODIFY_ROOM_INFO_ITEM"), IM_CHAT_CONF_JOIN("IM_CHAT_CONF_JOIN"), IM_CHAT_CONF_EXIT("IM_CHAT_CONF_EXIT"),
		IM_CHAT_CONF_KICKOUT("IM_CHAT_CONF_KICKOUT"), IM_CHAT_CONF_DRAGIN("IM_CHAT_CONF_DRAGIN"),
		/**
		 * 取消排麦，非排麦用户从排麦队列里面删除
		 */
		IM_CHAT_CANCEL_CFWAIT("IM_CHAT_CANCEL_CFWAIT"),
		/**
		 * 获得排麦麦序列表
		 */
		IM_CHAT_GET_MIC_LIST("IM_CHAT_GET_MIC_LIST"),
		/**
		 * 请求排麦列表
		 */
		IM_CHAT_CFWAITLIST("IM_CHAT_CFWAITLIST"),
		/**
		 * 改变自动麦序
		 */
		IM_CHAT_CHANGE_AUTOMIC("IM_CHAT_CHANGE_AUTOMIC"),
		/**
		 * 管理调整排麦列表
		 */
		IM_CHAT_ADJUST_MIC_QUEUE("IM_CHAT_ADJUST_MIC_QUEUE"),
		IM_CHAT_DRAG_SETTING("IM_CHAT_DRAG_SETTING"),

		/////////////////////////////////////////房间////////////////////////////////////////////

		IM_CHAT_SHAKE("IM_CHAT_SHAKE"),

		/////////////////////////////////////////表情////////////////////////////////////////////
		IM_CHAT_STAMP("IM_CHAT_STAMP"), IM_CHAT_GET_USER_STAMP_INFO("IM_CHAT_GET_USER_STAMP_INFO"),
		/**
		 * 提交删除表情
		 */
		IM_CHAT_ERASESTAMP("IM_CHAT_ERASESTAMP"),
		IM_CHAT_REQUEST_OPENBOX("IM_CHAT_REQUEST_OPENBOX"),
		/////////////////////////////////////////表情////////////////////////////////////////////

		/**
		 * 文本消息
		 */
		IM_CHAT_TEXT("IM_CHAT_TEXT"), IM_CHAT_USEGIFT("IM_CHAT_USEGIFT"), IM_CHAT_AUDIO("IM_CHAT_AUDIO"), IM_CHAT_VIDEO("IM_CHAT_VIDEO"),
		/**
		 * 全局消息
		 */
		IM_CHAT_GLOBLE_MSG("IM_CHAT_GLOBLE_MSG"), IM_CHAT_RTP("IM_CHAT_RTP"), IM_CHAT_RTP_ACK("IM_CHAT_RTP_ACK"), IM_CHAT_RTP_REQ("IM_CHAT_RTP_REQ"), IM_CHAT_RTP_REQ_DIRECT("IM_CHAT_RTP_REQ_DIRECT"), IM_CHAT_USEGIFT_LIST("IM_CHAT_USEGIFT_LIST"),

		IM_CHAT_GAME("IM_CHAT_GAME"),
		/**
		 * 领取系统赠送赫币
		 */
		IM_CHAT_GETPRESENT_MONEY("IM_CHAT_GETPRESENT_MONEY"),
		/**
		 * 宝马抢庄注
		 */
		IM_CHAT_ZZ_BET("IM_CHAT_ZZ_BET"),
		/**
		 * 发送群聊消息
		 */
		IM_CHAT_RELAY_MSG("IM_CHAT_RELAY_MSG"),
		/**
		 * RELAY SERVER SIDE CMD
		 * 通知用户上线
		 */
		IM_CHAT_SRV_USER_ONLINE("IM_CHAT_SRV_USER_ONLINE"),
		/**
		 * 通知用户下线
		 * VCP SERVER SIDE CMD
		 */
		IM_CHAT_SRV_USER_OFFLINE("IM_CHAT_SRV_USER_OFFLINE"), IM_CHAT_SRV_KICKOUT("IM_CHAT_SRV_KICKOUT"),
		/**
		 * 同一帐号的多终端顶号
		 */
		IM_CHAT_SRV_FORCE_OFFLINE("IM_CHAT_SRV_FORCE_OFFLINE"),

		IM_CHAT_SRV_MODIFY_MANGER("IM_CHAT_SRV_MODIFY_MANGER"),
		/**
		 * 用户被禁言
		 */
		IM_CHAT_SRV_FORBIDCHAT_NTY("IM_CHAT_SRV_FORBIDCHAT_NTY"), IM_CHAT_SRV_CONF_JOIN("IM_CHAT_SRV_CONF_JOIN"), IM_CHAT_SRV_CONF_EXIT("IM_CHAT_SRV_CONF_EXIT"),
		/**
		 * 踢下排麦
		 */
		IM_CHAT_SRV_CONF_KICKOUT("IM_CHAT_SRV_CONF_KICKOUT"), IM_CHAT_SRV_ADDCFWAIT("IM_CHAT_SRV_ADDCFWAIT"), IM_CHAT_SRV_REMOVECFWAIT("IM_CHAT_SRV_REMOVECFWAIT"), IM_CHAT_SRV_AUTOMIC_STATUS_CHANGE("IM_CHAT_SRV_AUTOMIC_STATUS_CHANGE"),
		IM_CHAT_SRV_MICTIME_CHANGE("IM_CHAT_SRV_MICTIME_CHANGE"), IM_CHAT_SRV_MICPRESENT("IM_CHAT_SRV_MICPRESENT"), IM_CHAT_SRV_ROOMINFO("IM_CHAT_SRV_ROOMINFO"),
		/**
		 * 房间广播屏蔽
		 */
		IM_CHAT_SRV_ROOM_BROADCAST("IM_CHAT_SRV_ROOM_BROADCAST"),
		/**
		 * 开启房间
		 */
		IM_CHAT_SRV_ROOM_OPEN("IM_CHAT_SRV_ROOM_OPEN"),
		/**
		 * 关闭房间
		 */
		IM_CHAT_SRV_ROOM_CLOSE("IM_CHAT_SRV_ROOM_CLOSE"), IM_CHAT_SRV_USEGIFT("IM_CHAT_SRV_USEGIFT"), IM_CHAT_SRV_NTY_MSG("IM_CHAT_SRV_NTY_MSG"),

		IM_CHAT_SRV_GLOBLE_MSG("IM_CHAT_SRV_GLOBLE_MSG"), IM_CHAT_SRV_PRIZE("IM_CHAT_SRV_PRIZE"), IM_CHAT_SRV_GREAT_GIFT("IM_CHAT_SRV_GREAT_GIFT"),
		/**
		 * IP分和给ios 端现实 查看 IP归属地用
		 */
		IM_CHAT_SRV_IP_INFO("IM_CHAT_SRV_IP_INFO"),
		IM_CHAT_SRV_MARQUEE_MSG("IM_CHAT_SRV_MARQUEE_MSG"),
		/**
		 * 系统消息
		 */
		IM_CHAT_SRV_GENERAL_MSG("IM_CHAT_SRV_GENERAL_MSG"),
		/**
		 * 已提交表情结果
		 */
		IM_CHAT_SRV_STAMP("IM_CHAT_SRV_STAMP"), IM_CHAT_SRV_ERASESTAMP("IM_CHAT_SRV_ERASESTAMP"), IM_CHAT_SRV_GET_USER_STAMP_INFO("IM_CHAT_SRV_GET_USER_STAMP_INFO"),
		IM_CHAT_SRV_REQUEST_OPENBOX("IM_CHAT_SRV_REQUEST_OPENBOX"),
		/**
		 * 更新房间100条最新消息
		 */
		IM_CHAT_SRV_ROOMINFO_CHANGE("IM_CHAT_SRV_ROOMINFO_CHANGE"),

		/**
		 * 领取红包1
		 */
		IM_CHAT_SRV_GET_REDPAPER("IM_CHAT_SRV_GET_REDPAPER"),
		/**
		 * 送出红包2
		 */
		IM_CHAT_SRV_SEND_REDPAPER("IM_CHAT_SRV_SEND_REDPAPER"),

		// 宝马飞鹰或者抢庄游戏开始
		IM_CHAT_SRV_ZZ_BET_START("IM_CHAT_SRV_ZZ_BET_START"),
		// 宝马飞或者抢庄游戏记录
		IM_CHAT_SRV_ZZ_BETMSG("IM_CHAT_SRV_ZZ_BETMSG"),
		// 宝马飞或者抢庄游戏等待开奖
		IM_CHAT_SRV_ZZ_WAITING("IM_CHAT_SRV_ZZ_WAITING"),
		// 宝马飞或者抢庄游戏开始开奖
		IM_CHAT_SRV_ZZ_AWARDING("IM_CHAT_SRV_ZZ_AWARDING"),
		// 宝马飞或者抢庄游戏已经开奖
		IM_CHAT_SRV_ZZ_AWARDED("IM_CHAT_SRV_ZZ_AWARDED"),
		// 宝马飞或者抢庄游戏开奖结果
		IM_CHAT_SRV_ZZ_AWARDMSG("IM_CHAT_SRV_ZZ_AWARDMSG"),
		// 宝马飞或者抢庄游戏游戏封盘，不能下注
		IM_CHAT_SRV_ZZ_STOP("IM_CHAT_SRV_ZZ_STOP"),
		// 宝马飞或者抢庄游戏游戏今天个人得奖
		IM_CHAT_SRV_ZZ_AWARD_TODAY("IM_CHAT_SRV_ZZ_AWARD_TODAY"),
		// 发送语音互动or开唱
		IM_CHAT_SRV2SRV_RTP("IM_CHAT_SRV2SRV_RTP"),
		// 发送语音互动or开唱请求
		IM_CHAT_SRV2SRV_RTP_REQ("IM_CHAT_SRV2SRV_RTP_REQ"),

		/**
		 * Last constant; it gets its VALUE from the binder like the others, so Enumeration can
		 * return it for a matching int.
		 */
		IM_CHAT_CMD_LIMIT("IM_CHAT_CMD_LIMIT");

		/**
		 * Filled once per constant during enum class initialisation and never changed afterwards,
		 * so any int comparison against it is fixed for the life of the process.
		 */
		public final int VALUE;

		/**
		 * Kept only so toString can show the key that was sent to the binder.
		 */
		private final String enumKey;

		// 构造器默认也只能是private, 从而保证构
		// 造函数只能在内部使用
		private CMD(String enumKey) {
			this.enumKey = enumKey;
			// Runs for every constant, in declaration order, the first time CMD is touched; if
			// CmdSync throws, enum initialisation fails and CMD cannot be used at all afterwards.
			this.VALUE = TLChatServerBinder.CmdSync(enumKey);
		}

		/**
		 * Scans values(), which returns a fresh array on each call, and returns the first constant
		 * whose VALUE equals the argument. An unknown code gives null, so a caller that switches
		 * on the result must check for null first. If the binder handed the same int to two
		 * constants, the one declared earlier always wins.
		 */
		public static CMD Enumeration(int enumValue) {
			for (CMD eeType : CMD.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			// For a constant whose VALUE were 5 and key IM_CHAT_TEXT, this yields "enumValue: 5
			// <enumKey>: IM_CHAT_TEXT".
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	//===============================================================//
	// 根据RoomCmdState枚举写的
	public static enum STATE {

		/**
		 * Results of a room logon or room command; every value is fetched through
		 * RoomCmdStateSync, so the order here does not decide the numbers.
		 */
		LOGON_SUCCESS("LOGON_SUCCESS"),

		LOGON_ROOM_FAILED("LOGON_ROOM_FAILED"),

		LOGON_INVALID_UIN("LOGON_INVALID_UIN"),

		LOGON_WRONG_PASSWD("LOGON_WRONG_PASSWD"),

		LOGIN_NO_ROOM_MEMBER("LOGIN_NO_ROOM_MEMBER"),

		LOGON_ROOM_IS_BUSY("LOGON_ROOM_IS_BUSY"),

		LOGON_NO_THIS_ROOM("LOGON_NO_THIS_ROOM"),

		/**
		 * Two constants share this line but are separate values with separate binder lookups.
		 */
		LOGON_REJECT("LOGON_REJECT"), LOGON_REQ("LOGON_REQ"),

		LOGON_VISITOR_ISFULL("LOGON_VISITOR_ISFULL"),

		LOGON_ROOM_CLOSE("LOGON_ROOM_CLOSE"),

		LOGON_WRONG_ROOM_PASSWD("LOGON_WRONG_ROOM_PASSWD"),

		LOGON_ROOM_ISFULL("LOGON_ROOM_ISFULL"),

		LOGON_BLACKLIST_UIN("LOGON_BLACKLIST_UIN"),

		LOGON_BLACKLIST_IP("LOGON_BLACKLIST_IP"),

		LOGON_FORBID_JOIN("LOGON_FORBID_JOIN"),

		LOGON_REQUEST_DATA("LOGON_REQUEST_DATA"),

		LOGON_REQUEST_SUCESS("LOGON_REQUEST_SUCESS"),

		LOGON_ROOM_ONLY_SUBSCRIBER("LOGON_ROOM_ONLY_SUBSCRIBER"),

		LOGON_ROOM_ONLY_VIP("LOGON_ROOM_ONLY_VIP"),

		LOGON_ROOM_PAY_ERROR("LOGON_ROOM_PAY_ERROR"),

		LOGON_ROOM_INGAME("LOGON_ROOM_INGAME"),

		LOGON_BLACKLIST_MAC("LOGON_BLACKLIST_MAC"),

		/**
		 * Last constant of the list; it is resolved through the binder and returned by Enumeration
		 * like any other.
		 */
		LOGON_MAX_LIMIT("LOGON_MAX_LIMIT");

		private final String enumKey;

		public final int VALUE;

		// 构造器默认也只能是private, 从而保证构
		// 造函数只能在内部使用
		private STATE(String enumKey) {
			this.enumKey = enumKey;
			// Called once per constant during STATE initialisation; a failure here makes the whole
			// enum unusable.
			this.VALUE = TLChatServerBinder.RoomCmdStateSync(enumKey);
		}

		/**
		 * Same first-match linear search as CMD.Enumeration, returning null for any int that no
		 * constant received.
		 */
		public static STATE Enumeration(int enumValue) {
			for (STATE eeType : STATE.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	/**
	 * 业务上收到消息的识别类型定义，客户端定义
	 */
	public static enum CHAT_MSG_TYPE {
		/**
		 * Client-side display categories for incoming messages; the binder still supplies the int
		 * for each, through ChatMsgSync.
		 */
		ChatUinMsg("ChatUinMsg"), SystemMsg("SystemMsg"), ImportMsg("ImportMsg"), SystemUinMsg("SystemUinMsg"), UnitMsg("UnitMsg"),

		GiftChatUinMsg("GiftChatUinMsg"),

		ShowGiftName("ShowGiftName"), ShowGift("ShowGift"),

		PromptMsg("PromptMsg"), BroadMsg("BroadMsg"), VipEnterMsg("VipEnterMsg"), WinPrizeMsg("WinPrizeMsg"),

		ShowReceviedGift("ShowReceviedGift"),

		ShowColorTip("ShowColorTip"),

		ColorTip("ColorTip"),

		/**
		 * 自动回复消息
		 */
		Msg_Auto_Reply("Msg_Auto_Reply"),

		/**
		 * Html格式消息
		 */
		ShowHtmlMsg("ShowHtmlMsg"),
		/**
		 * 普通消息，为wa的显示不一样
		 */
		GneralMsg("GneralMsg"),

		/**
		 * 新手期或受限用户无法提交受限词内容时，提示用户信息
		 */
		SystemWarmPromptMsg("SystemWarmPromptMsg"),

		/**
		 * 爆发新表情消息
		 */
		ExpressionMsg("ExpressionMsg"),

		/**
		 * Closes the constant list; the trailing comma on the previous constant is legal, and this
		 * semicolon is what lets the fields and methods follow.
		 */
		;

		private final String enumKey;

		public final int VALUE;

		// 构造器默认也只能是private, 从而保证构
		// 造函数只能在内部使用
		private CHAT_MSG_TYPE(String enumKey) {
			this.enumKey = enumKey;
			// Resolves the display type code through ChatMsgSync when the enum class is
			// initialised.
			this.VALUE = TLChatServerBinder.ChatMsgSync(enumKey);
		}

		/**
		 * Returns null when the int matches no display type, so callers need a fallback for
		 * unknown message kinds.
		 */
		public static CHAT_MSG_TYPE Enumeration(int enumValue) {
			for (CHAT_MSG_TYPE eeType : CHAT_MSG_TYPE.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	/**
	 * Reasons a user is removed from a room, as decoded from a kick notification through
	 * Enumeration.
	 */
	public static enum KO_TYPE {

		ROOM_KICKTYPE_KICKOUT("ROOM_KICKTYPE_KICKOUT"),

		ROOM_KICKTYPE_PUSHOUT("ROOM_KICKTYPE_PUSHOUT"),

		ROOM_KICKTYPE_SVR_RELOGIN("ROOM_KICKTYPE_SVR_RELOGIN"),

		ROOM_KICKTYPE_ONLY_ALLOW_VIP("ROOM_KICKTYPE_ONLY_ALLOW_VIP");

		private final String enumKey;

		public final int VALUE;

		private KO_TYPE(String enumKey) {
			this.enumKey = enumKey;
			// Each kick reason's number comes from KickOutSync during class initialisation.
			this.VALUE = TLChatServerBinder.KickOutSync(enumKey);
		}

		/**
		 * An int with no matching kick reason yields null rather than an exception.
		 */
		public static KO_TYPE Enumeration(int enumValue) {
			for (KO_TYPE eeType : KO_TYPE.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	/**
	 * Connection status codes; Enumeration maps a native status int to one of these four or to
	 * null.
	 */
	public static enum CONNECTION_CODE {
		TL_NET_OK("TL_NET_OK"), TL_NET_TIMEOUT("TL_NET_TIMEOUT"), TL_NET_REMOTE_CLOSE("TL_NET_REMOTE_CLOSE"), TL_NET_LOCAL_CLOSE("TL_NET_LOCAL_CLOSE");

		private final String enumKey;

		public final int VALUE;

		private CONNECTION_CODE(String enumKey) {
			this.enumKey = enumKey;
			// Values come from ConnectionCodeSync, so comparing against a literal int instead of
			// VALUE would skip the binder mapping.
			this.VALUE = TLChatServerBinder.ConnectionCodeSync(enumKey);
		}

		public static CONNECTION_CODE Enumeration(int enumValue) {
			for (CONNECTION_CODE eeType : CONNECTION_CODE.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	/**
	 * Rank levels bounded by a NONE constant and a LIMIT constant; the numbers themselves come
	 * from LordLevelSync, so ordinal order says nothing about numeric order.
	 */
	public static enum LordLevel {
		LORD_LEVEL_NONE("LORD_LEVEL_NONE"),

		LORD_LEVEL_BARON("LORD_LEVEL_BARON"),

		LORD_LEVEL_VISCOUNT("LORD_LEVEL_VISCOUNT"),

		LORD_LEVEL_EARL("LORD_LEVEL_EARL"),

		LORD_LEVEL_MARQUESS("LORD_LEVEL_MARQUESS"),

		LORD_LEVEL_DUKE("LORD_LEVEL_DUKE"),

		LORD_LEVEL_KING("LORD_LEVEL_KING"),

		LORD_LEVEL_LIMIT("LORD_LEVEL_LIMIT");

		private final String enumKey;

		public final int VALUE;

		private LordLevel(String enumKey) {
			this.enumKey = enumKey;
			// One binder call per level during enum initialisation.
			this.VALUE = TLChatServerBinder.LordLevelSync(enumKey);
		}

		public static LordLevel Enumeration(int enumValue) {
			for (LordLevel eeType : LordLevel.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	/**
	 * Membership tiers; each number is fetched through VipLevelSync, and there is no LIMIT
	 * constant in this enum.
	 */
	public static enum VipLevel {
		NOT_VIP("NOT_VIP"),

		JUNION_VIP("JUNION_VIP"),

		MIDDLE_VIP("MIDDLE_VIP"),

		HIGHER_VIP("HIGHER_VIP"),

		GOLD_VIP("GOLD_VIP"),

		DIAMOND_BLACK_VIP("DIAMOND_BLACK_VIP"),

		DIAMOND_RED_VIP("DIAMOND_RED_VIP"),

		DIAMOND_YELLOW_VIP("DIAMOND_YELLOW_VIP"),

		DIAMOND_GREEN_VIP("DIAMOND_GREEN_VIP"),

		DIAMOND_BLUE_VIP("DIAMOND_BLUE_VIP"),

		DIAMOND_PINK_VIP("DIAMOND_PINK_VIP"),

		DIAMOND_PURPLE_VIP("DIAMOND_PURPLE_VIP"),

		DIAMOND_COLOUR_VIP("DIAMOND_COLOUR_VIP");

		private final String enumKey;

		public final int VALUE;

		private VipLevel(String enumKey) {
			this.enumKey = enumKey;
			// Declaration order does not fix the numbers; any comparison between tiers should be
			// made on VALUE as returned by the binder.
			this.VALUE = TLChatServerBinder.VipLevelSync(enumKey);
		}

		public static VipLevel Enumeration(int enumValue) {
			for (VipLevel eeType : VipLevel.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	/**
	 * Site-wide user categories, resolved through GlobleUserTypeSync like the other enums.
	 */
	public static enum GlobleUserType {
		USER_GLOBLE_TYPE_NONE("USER_GLOBLE_TYPE_NONE"),

		USER_GLOBLE_TYPE_SINGER("USER_GLOBLE_TYPE_SINGER"),

		USER_GLOBLE_TYPE_AGENT("USER_GLOBLE_TYPE_AGENT"),

		USER_GLOBLE_TYPE_CONTACT_STAFF("USER_GLOBLE_TYPE_CONTACT_STAFF"),

		USER_GLOBLE_TYPE_SALES("USER_GLOBLE_TYPE_SALES"),

		USER_GLOBLE_TYPE_PRIVILEGES("USER_GLOBLE_TYPE_PRIVILEGES"),

		USER_GLOBLE_TYPE_COO_ASSISTANT("USER_GLOBLE_TYPE_COO_ASSISTANT"),

		USER_GLOBLE_TYPE_COO("USER_GLOBLE_TYPE_COO"),

		USER_GLOBLE_TYPE_MUSIC_SOCIETY("USER_GLOBLE_TYPE_MUSIC_SOCIETY"),

		USER_GLOBLE_TYPE_DANCER("USER_GLOBLE_TYPE_DANCER"),

		USER_GLOBLE_TYPE_FUHAO("USER_GLOBLE_TYPE_FUHAO"),

		USER_GLOBLE_TYPE_STAR("USER_GLOBLE_TYPE_STAR");

		private final String enumKey;

		public final int VALUE;

		private GlobleUserType(String enumKey) {
			this.enumKey = enumKey;
			// Runs once per constant; a binder failure prevents GlobleUserType from initialising.
			this.VALUE = TLChatServerBinder.GlobleUserTypeSync(enumKey);
		}

		public static GlobleUserType Enumeration(int enumValue) {
			for (GlobleUserType eeType : GlobleUserType.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	/**
	 * 用户类型枚举
	 */
	public static enum ChatUserType {

		/**
		 * 普通用户
		 */
		CHAT_USER_GENERAL("chat_user_general"),

		/**
		 * 虚拟用户
		 */
		CHAT_USER_VIRTUAL("chat_user_virtual"),

		/**
		 * 苹果用户
		 */
		CHAT_USER_IOS("chat_user_ios"),

		/**
		 * 安卓用户
		 */
		CHAT_USER_ANDROID("chat_user_android"),;

		/**
		 * Unlike the other enums, the keys here are lower-case strings, not the constant names, so
		 * toString prints for example chat_user_general for CHAT_USER_GENERAL and the binder is
		 * queried with that lower-case text.
		 */
		private final String enumKey;

		public final int VALUE;

		// 构造器默认也只能是private, 从而保证构
		// 造函数只能在内部使用
		private ChatUserType(String enumKey) {
			this.enumKey = enumKey;
			// Uses ChatUserTypeSync with the lower-case key passed to the constructor.
			this.VALUE = TLChatServerBinder.ChatUserTypeSync(enumKey);
		}

		public static ChatUserType Enumeration(int enumValue) {
			for (ChatUserType eeType : ChatUserType.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	/**
	 * Room roles, from visitor up to the area-level roles, ending in a LIMIT boundary constant;
	 * all numbers come from RoomUserRankTypeSync.
	 */
	public static enum RoomUserRankType {
		/**
		 * 普通用户
		 */
		USER_RANK_GENERAL("USER_RANK_GENERAL"),

		/**
		 * 游客
		 */
		USER_RANK_VISITOR("USER_RANK_VISITOR"),

		/**
		 * 普通会员
		 */
		USER_RANK_MEMBER("USER_RANK_MEMBER"),

		/**
		 * 房间管理
		 */
		USER_RANK_ROOMMAN("USER_RANK_ROOMMAN"),

		/**
		 * 房间所有者
		 */
		USER_RANK_ROOMOWNER("USER_RANK_ROOMOWNER"),

		/**
		 * 超级管理
		 */
		USER_RANK_SUPERMAN("USER_RANK_SUPERMAN"),

		/**
		 * 区域管理
		 */
		USER_RANK_AREA_MASTER("USER_RANK_AREA_MASTER"),

		/**
		 * 区域助理
		 */
		USER_RANK_AREA_ASSISTANT("USER_RANK_AREA_ASSISTANT"),

		/**
		 * 上限边界
		 */
		USER_RANK_LIMIT("USER_RANK_LIMIT");

		private final String enumKey;

		public final int VALUE;

		private RoomUserRankType(String enumKey) {
			this.enumKey = enumKey;
			// A binder failure for any one rank makes the whole enum fail to initialise.
			this.VALUE = TLChatServerBinder.RoomUserRankTypeSync(enumKey);
		}

		/**
		 * Returns null for an unrecognised rank int, so rank checks on the result must guard
		 * against null.
		 */
		public static RoomUserRankType Enumeration(int enumValue) {
			for (RoomUserRankType eeType : RoomUserRankType.values()) {
				if (eeType.VALUE == enumValue) {
					return eeType;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return "enumValue: " + this.VALUE + " <enumKey>: " + this.enumKey;
		}
	}

	/**
	 * Created when TLChatParams itself is initialised, so the first access to anything in this
	 * outer class runs JsonKeySync. The nested enums are separate classes and start up on their
	 * own first use.
	 */
	public static final JsonKey JSKEY = new JsonKey();

	/**
	 * Json key 值集合，构造时通过 TLChatServerBinder.JsonKeySync 填充。
	 */
	public static class JsonKey {
		/**
		 * 命令
		 */
		public final String CMD = null;

		/**
		 * 子命令
		 */
		public final String SUBCMD = null;

		/**
		 * 结果字段
		 */
		public final String RESULT = null;

		/**
		 * 包唯一id
		 */
		public final String PACKETID = null;

		/**
		 * 设备类型
		 */
		public final String DEVTYPE = null;

		/**
		 * 禁止时间
		 */
		public final String FORBITTIME = null;

		/**
		 * 禁止时间
		 */
		public final String BLOCKTIME = null;

		/**
		 * Uin
		 */
		public final String UIN = null;

		/**
		 * 密码
		 */
		public final String PASS = null;

		/**
		 * Mac地址
		 */
		public final String MACADDR = null;

		/**
		 * 设备号
		 */
		public final String DEVNUM = null;

		/**
		 * 源Uin
		 */
		public final String SRCUIN = null;

		/**
		 * 源Nick
		 */
		public final String SRCNICK = null;

		/**
		 * 目的Uin
		 */
		public final String DSTUIN = null;

		/**
		 * 目的Nick
		 */
		public final String DSTNICK = null;

		/**
		 * 排麦Uin
		 */
		public final String MICUIN = null;

		/**
		 * 排麦时长(全部时长)
		 */
		public final String MICTIME = null;

		/**
		 * 排麦顺序
		 */
		public final String MICQUEUEINDEX = null;

		/**
		 * 房间ID
		 */
		public final String ROOMID = null;

		/**
		 * 房间名
		 */
		public final String ROOMNAME = null;

		/**
		 * 房间密码
		 */
		public final String ROOMPASS = null;

		/**
		 * 房间拥有者
		 */
		public final String ROOMOWNER = null;

		/**
		 * 房间描述
		 */
		public final String ROOMDES = null;

		/**
		 * 房间广播
		 */
		public final String ROOMBROADCAST = null;

		/**
		 * 是否公开显示
		 */
		public final String ROOMPUBLIC = null;

		/**
		 * 排麦总数目
		 */
		public final String ROOMMAXINDEX = null;

		/**
		 * 当前麦位
		 */
		public final String ROOMMICINDEX = null;

		/**
		 * 最大麦位
		 */
		public final String ROOMMAXMICLIST = null;

		/**
		 * 房间状态
		 */
		public final String ROOMSTATE = null;

		/**
		 * 房间自动上麦
		 */
		public final String ROOMAUTOMIC = null;

		/**
		 * 房间大小
		 */
		public final String ROOMSIZE = null;

		/**
		 * 房间麦序列表
		 */
		public final String ROOMMICLIST = null;

		/**
		 * 用户昵称
		 */
		public final String USERNICK = null;

		/**
		 * 用户头像url
		 */
		public final String CUSTOMFACE = null;

		/**
		 * 用户Rank值
		 */
		public final String USERRANK = null;

		/**
		 * 用户类型
		 */
		public final String USERTYPE = null;

		/**
		 * 用户等级
		 */
		public final String LEVEL = null;

		/**
		 * 爵号等级
		 */
		public final String LORDLEVEL = null;

		/**
		 * 用户列表
		 */
		public final String USERLIST = null;

		/**
		 * 房间进入时提示精华语
		 */
		public final String ENTERTITLE = null;

		/**
		 * 房间进入时提示贵族语
		 */
		public final String ENTERPIC = null;

		/**
		 * 语音参数设置
		 */
		public final String ACLCTRL = null;

		/**
		 * AV音频采样
		 */
		public final String AVSAMPLE = null;

		/**
		 * AV音频采率
		 */
		public final String AVBITRATE = null;

		/**
		 * AV音频上传端口
		 */
		public final String AVPORT = null;

		/**
		 * AV音频上传IP
		 */
		public final String AVIP = null;

		/**
		 * AV音频上传Key值
		 */
		public final String AVKEY = null;

		/**
		 * 赠送赫币类型
		 */
		public final String MONEY = null;

		/**
		 * 收礼
		 */
		public final String RECEIVED = null;

		/**
		 * 开通状态
		 */
		public final String ACCOUNTSTATE = null;

		/**
		 * 富豪排行
		 */
		public final String RICHORDER = null;

		/**
		 * 大奖金额
		 */
		public final String PRIZEMONEY = null;

		/**
		 * 中奖名单
		 */
		public final String PRIZELIST = null;

		/**
		 * 礼物ID
		 */
		public final String GIFTID = null;

		/**
		 * 金额
		 */
		public final String AMOUNT = null;

		/**
		 * 数量
		 */
		public final String COUNT = null;

		/**
		 * 礼物名字
		 */
		public final String GIFTNAME = null;

		/**
		 * Uncommented like the five fields after it; same rule as the rest: null until the
		 * constructor's binder call runs.
		 */
		public final String GIFTURL = null;

		public final String GIFTPRIZE = null;

		public final String GIFTID1 = null;

		public final String GIFTID2 = null;

		public final String AMOUNT1 = null;

		public final String AMOUNT2 = null;

		/**
		 * 是否在麦上
		 */
		public final String ONMICLIST = null;

		/**
		 * 亮色IP
		 */
		public final String FILTERIP = null;

		/**
		 * 亮色标号
		 */
		public final String COLOR = null;

		/**
		 * 字体大小
		 */
		public final String FONTSIZE = null;

		/**
		 * 是否加粗
		 */
		public final String BOLD = null;

		/**
		 * 动作标记
		 */
		public final String ACTIONTYPE = null;

		/**
		 * 消息
		 */
		public final String MSG = null;

		/**
		 * 是否倾斜
		 */
		public final String ITALIC = null;

		/**
		 * 倾听对象
		 */
		public final String ONTOCP = null;

		/**
		 * 公开显示
		 */
		public final String CHATPUBLIC = null;

		/**
		 * 发言时间
		 */
		public final String CHATTIME = null;

		/**
		 * 发言类型
		 */
		public final String CHATTYPE = null;

		/**
		 * 悄悄话
		 */
		public final String CHATRANDOM1 = null;

		/**
		 * Paired with CHATRANDOM1; both are plain field-name holders with no logic of their own.
		 */
		public final String CHATRANDOM2 = null;

		/**
		 * 发送表情时用的表情ID
		 */
		public final String STAMPID = null;

		/**
		 * 表情所代表的时间
		 */
		public final String STAMPTIME = null;

		/**
		 * 便于一次发送多个表情
		 */
		public final String STAMPLIST = null;

		/**
		 * 房间消息逆向
		 */
		public final String STAMREVERSE = null;

		/**
		 * 踢人or下麦
		 */
		public final String KICKFLAG = null;

		/**
		 * 踢人类型
		 */
		public final String KICKTYPE = null;

		/**
		 * 禁or解禁
		 */
		public final String FORBIDORNOT = null;

		/**
		 * IP
		 */
		public final String IP = null;

		/**
		 * 端口
		 */
		public final String PORT = null;

		/**
		 * 礼物版本
		 */
		public final String GIFTVER = null;

		/**
		 * 表情加密标识
		 */
		public final String STAMPVER = null;

		/**
		 * Sort排序标识
		 */
		public final String SORTVER = null;

		/**
		 * 广播价格
		 */
		public final String BROADCASEPRICE = null;

		/**
		 * 绑定登录
		 */
		public final String BINDLOGIN = null;

		/**
		 * 支付方式
		 */
		public final String PASSTYPE = null;

		/**
		 * 折扣
		 */
		public final String DISCOUNT = null;

		/**
		 * 拆包
		 */
		public final String PACKETINDEX = null;

		/**
		 * 总包数
		 */
		public final String TOTALPACKET = null;

		/**
		 * 进入房间时的皮肤展示
		 */
		public final String VIEWSTATE = null;

		/**
		 * 该展示皮肤的主键id
		 */
		public final String VIEWID = null;

		/**
		 * 点赞数
		 */
		public final String LAUDCOUNT = null;

		/**
		 * 是否隐身
		 */
		public final String HIDE = null;

		/**
		 * 请求头像
		 */
		public final String GETVID = null;

		/**
		 * 视频房间标识.1-视频房间 0-非视频房间
		 */
		public final String ROOMVID = null;

		/**
		 * 和ROOMVID一起用,0-直播;1-视频
		 */
		public final String VIDRES = null;

		/**
		 * 作为礼物可见性标识：1-vip可见
		 */
		public final String GIFTORDER = null;

		/**
		 * Passes the half-built instance to the binder before the constructor returns. Because
		 * null is not a constant expression, these final fields are not constant variables, so
		 * each read goes to the field itself and sees whatever value it holds once this call has
		 * finished. Any other JsonKey created with new also runs the binder call.
		 */
		public JsonKey() {
			TLChatServerBinder.JsonKeySync(this);
		}
	}

}
