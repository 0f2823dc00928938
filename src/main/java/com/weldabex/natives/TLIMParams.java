/*
 * Groups constants whose numeric codes come from the native library rather than from Java. Each
 * nested enum keeps its constant's key name, and its constructor asks a TLIMServerBinder *Sync
 * method for the matching int. The first use of an enum therefore makes one native call per
 * constant, and that binder's library must be loadable. Enumeration maps a received int back to a
 * constant by linear search, and toString shows both the int and the key.
 */
package com.weldabex.natives;

public class TLIMParams {

	/**
	 * VALUE is whatever AuthLoginSync returns for the key, so code should compare codes with
	 * VALUE, not with ordinal() or a literal.
	 */
	public enum AuthorizationLogin {
		AUTHORIZATION_LOGIN("AUTHORIZATION_LOGIN"), BINGDING_UIN("BINGDING_UIN"), CANCEL_BINGING(
				"CANCEL_BINGING"), MANUAL_BINDING("MANUAL_BINDING");

		public final int VALUE;
		private final String enumKey;

		private AuthorizationLogin(String key) {
			enumKey = key;
			// Runs during enum class initialization, once per constant, so a native failure here
			// makes the whole enum unusable.
			VALUE = TLIMServerBinder.AuthLoginSync(key);
		}

		@Override
		public String toString() {
			// Replaces the default name output: a constant with VALUE 7 and key MANUAL_BINDING
			// prints as "enumValue: 7 <enumKey>: MANUAL_BINDING"; valueOf still uses name(), which
			// here equals the key.
			return "enumValue: " + VALUE + " <enumKey>: " + enumKey;
		}

		/**
		 * Scans a fresh values() array on every call and returns the first match in declaration
		 * order; an unknown code gives null, so callers must check.
		 */
		public static AuthorizationLogin Enumeration(int enumInt) {
			AuthorizationLogin[] enums = AuthorizationLogin.values();
			for (AuthorizationLogin enum1 : enums) {
				if (enum1.VALUE == enumInt)
					return enum1;
			}
			return null;
		}
	}

	/**
	 * VALUE comes from TLIMServerBinder.CmdSync, not from the chat binder's method of the same
	 * name.
	 */
	public enum CMD {
		MOBILE_IM_LOGIN("MOBILE_IM_LOGIN"), MOBILE_IM_LOGOUT(
				"MOBILE_IM_LOGOUT"), MOBILE_IM_SEARCH_FRIEND(
				"MOBILE_IM_SEARCH_FRIEND"), MOBILE_IM_GETCONTACTLIST(
				"MOBILE_IM_GETCONTACTLIST"), MOBILE_IM_GETUSER_INFO(
				"MOBILE_IM_GETUSER_INFO"), MOBILE_IM_MODIFY_INFO(
				"MOBILE_IM_MODIFY_INFO"), MOBILE_IM_DELETE_FRIEDN(
				"MOBILE_IM_DELETE_FRIEDN"), MOBILE_IM_SEND_MESSAGE(
				"MOBILE_IM_SEND_MESSAGE"), MOBILE_IM_SEND_ISINPUT(
				"MOBILE_IM_SEND_ISINPUT"), MOBILE_IM_MESSAGE_ISREADED(
				"MOBILE_IM_MESSAGE_ISREADED"), MOBILE_IM_ADDFRIEND(
				"MOBILE_IM_ADDFRIEND"), MOBILE_IM_MODIFY_PASSWORD(
				"MOBILE_IM_MODIFY_PASSWORD"), MOBILE_IM_DELETE_ADDFRIEND(
				"MOBILE_IM_DELETE_ADDFRIEND"), MOBILE_IM_SEND_TIMEOUT(
				"MOBILE_IM_SEND_TIMEOUT"), MOBILE_IM_GIVE_GIFT(
				"MOBILE_IM_GIVE_GIFT"), MOBILE_IM_ADD_BLACKLIST(
				"MOBILE_IM_ADD_BLACKLIST"), MOBILE_IM_DELETE_BLACKLIST(
				"MOBILE_IM_DELETE_BLACKLIST"), MOBILE_IM_GET_BLACKLIST(
				"MOBILE_IM_GET_BLACKLIST"), MOBILE_IM_MODIFY_REMARK(
				"MOBILE_IM_MODIFY_REMARK"), MOBILE_IM_MODIFY_COORDINATE(
				"MOBILE_IM_MODIFY_COORDINATE"), MOBILE_IM_MOBILE_INFO_GET(
				"MOBILE_IM_MOBILE_INFO_GET"), MOBILE_IM_MOBILE_INFO_UPDATE(
				"MOBILE_IM_MOBILE_INFO_UPDATE"), MOBILE_IM_UPLOAD_DEVICE_INFO(
				"MOBILE_IM_UPLOAD_DEVICE_INFO"), MOBILE_IM_UPLOAD_PUSH_TOKEN(
				"MOBILE_IM_UPLOAD_PUSH_TOKEN"), MOBILE_IM_ISNOT_FRIEND(
				"MOBILE_IM_ISNOT_FRIEND"), MOBILE_IM_KEEPLIVE(
				"MOBILE_IM_KEEPLIVE"), MOBILE_IM_NEW_GIFT("MOBILE_IM_NEW_GIFT"), MOBILE_IM_USER_ONLINE_NOTIFY(
				"MOBILE_IM_USER_ONLINE_NOTIFY"), MOBILE_IM_FORCE_OFFLINE(
				"MOBILE_IM_FORCE_OFFLINE"),
		MOBILE_IM_BC_MSG("MOBILE_IM_BC_MSG"), MOBILE_IM_POPUP_MSG(
				"MOBILE_IM_POPUP_MSG"), MOBILE_IM_GET_URL("MOBILE_IM_GET_URL"), MOBILE_IM_PHONE_NUM_LOGIN(
				"MOBILE_IM_PHONE_NUM_LOGIN"), MOBILE_IM_UPDATE_PUSH_TIMES(
				"MOBILE_IM_UPDATE_PUSH_TIMES"), MOBILE_NEW_SITUATION_NOTIFY_USER(
				"MOBILE_NEW_SITUATION_NOTIFY_USER"), MOBILE_ADD_FRIEND_MSG(
				"MOBILE_ADD_FRIEND_MSG"), MOBILE_IM_NEW_REVIEW_NOTIFY(
				"MOBILE_IM_NEW_REVIEW_NOTIFY"), MOBILE_IM_GET_ROOM_ADDR(
				"MOBILE_IM_GET_ROOM_ADDR"), MOBILE_IM_SYS_NOTIC_NEW(
				"MOBILE_IM_SYS_NOTIC_NEW"), MOBILE_IM_SEND_BINGDING_NOTIFY(
				"MOBILE_IM_SEND_BINGDING_NOTIFY"), MOBILE_IM_ADD_CONNCTION_TO_IM(
				"MOBILE_IM_ADD_CONNCTION_TO_IM"), MOBILE_IM_CANCEL_BINGDING_NOTIFY(
				"MOBILE_IM_CANCEL_BINGDING_NOTIFY");

		public final int VALUE;
		private final String enumKey;

		private CMD(String key) {
			enumKey = key;
			VALUE = TLIMServerBinder.CmdSync(key);
		}

		@Override
		public String toString() {
			return "enumValue: " + VALUE + " <enumKey>: " + enumKey;
		}

		/**
		 * Any code that no constant here carries yields null rather than an exception.
		 */
		public static CMD Enumeration(int enumInt) {
			CMD[] enums = CMD.values();
			for (CMD enum1 : enums) {
				if (enum1.VALUE == enumInt)
					return enum1;
			}
			return null;
		}
	}

	/**
	 * Keys are the constant names as written, and MsgTypeSync resolves each one.
	 */
	public enum MsgType {
		MSG_TEXT("MSG_TEXT"), MSG_AUTO_REPLY("MSG_AUTO_REPLY"), MSG_AUTH_ACCEPTED(
				"MSG_AUTH_ACCEPTED"), MSG_AUTH_REQ("MSG_AUTH_REQ"), MSG_AUTH_REJECTED(
				"MSG_AUTH_REJECTED"), MSG_ADDED("MSG_ADDED"), MSG_TCP_REQUEST(
				"MSG_TCP_REQUEST"), MSG_TCP_ACCEPTED("MSG_TCP_ACCEPTED"), MSG_TCP_REJECTED(
				"MSG_TCP_REJECTED"), MSG_XML("MSG_XML"), MSG_UPGRADE(
				"MSG_UPGRADE"), MSG_FILTER("MSG_FILTER"), MSG_FILTER_ONLINE(
				"MSG_FILTER_ONLINE"), MSG_XML_AUTH("MSG_XML_AUTH"), MSG_NOTIFY(
				"MSG_NOTIFY"), MSG_PLUGIN("MSG_PLUGIN"), MSG_NEW_SYSMSG(
				"MSG_NEW_SYSMSG"), MSG_PLUGIN_NEW("MSG_PLUGIN_NEW"), MSG_POPMSG(
				"MSG_POPMSG"), MSG_IMAGE("MSG_IMAGE"), MSG_VOICE("MSG_VOICE"), MSG_VIDEO(
				"MSG_VIDEO"), MSG_LOCATION("MSG_LOCATION"), MSG_CONTACT(
				"MSG_CONTACT"), MSG_GIFT("MSG_GIFT"), MSG_SNAP_PICTURE(
				"MSG_SNAP_PICTURE"), MSG_IMAGE_TEXT("MSG_IMAGE_TEXT"), MSG_NEED_TRANS_SRCUIN(
				"MSG_NEED_TRANS_SRCUIN"), MSG_NOT_NEED_TRANS_SRCUIN(
				"MSG_NOT_NEED_TRANS_SRCUIN"), MSG_NEWS("MSG_NEWS"), MSG_ROOM(
				"MSG_ROOM"), MSG_EXPRESSION("MSG_EXPRESSION"), MSG_TUIBO(
				"MSG_TUIBO"), MSG_COMPLEX("MSG_COMPLEX");

		public final int VALUE;
		private final String enumKey;

		private MsgType(String key) {
			enumKey = key;
			VALUE = TLIMServerBinder.MsgTypeSync(key);
		}

		@Override
		public String toString() {
			return "enumValue: " + VALUE + " <enumKey>: " + enumKey;
		}

		/**
		 * If the native side gave two keys the same int, the lookup always returns the one
		 * declared earlier.
		 */
		public static MsgType Enumeration(int enumInt) {
			MsgType[] enums = MsgType.values();
			for (MsgType enum1 : enums) {
				if (enum1.VALUE == enumInt)
					return enum1;
			}
			return null;
		}
	}

	
	/**
	 * Result codes for a gift attempt, each resolved by GiftCodeSync.
	 */
	public enum GiftCode {
		IM_GIFT_GIVE_SUCCESS("IM_GIFT_GIVE_SUCCESS"), IM_GIFT_GIVE_FAILD(
				"IM_GIFT_GIVE_FAILD"), IM_GIFT_NOT_THIS_GIFT(
				"IM_GIFT_NOT_THIS_GIFT"), IM_GIFT_IS_NOT_CHARM_GIFT(
				"IM_GIFT_IS_NOT_CHARM_GIFT"), IM_GIFT_NOT_HAVE_ENOUGH_MONEY(
				"IM_GIFT_NOT_HAVE_ENOUGH_MONEY"), IM_GIFT_GIVE_GIFT_IN_GAME(
				"IM_GIFT_GIVE_GIFT_IN_GAME"), IM_GIFT_NO_HAVE_THIS_GIFT(
				"IM_GIFT_NO_HAVE_THIS_GIFT"), IM_GIFT_WITHOUT_ADDFRIEND(
				"IM_GIFT_WITHOUT_ADDFRIEND"), IM_GIFT_WITH_ADDFRIEND(
				"IM_GIFT_WITH_ADDFRIEND"), IM_GIFT_IN_BLACKLIST(
				"IM_GIFT_IN_BLACKLIST"), IM_GIFT_IS_NOT_FRIEND(
				"IM_GIFT_IS_NOT_FRIEND"), 
				IM_GIFT_IS_REPORTED(
				"IM_GIFT_IS_REPORTED");

		public final int VALUE;
		private final String enumKey;

		private GiftCode(String key) {
			enumKey = key;
			VALUE = TLIMServerBinder.GiftCodeSync(key);
		}

		@Override
		public String toString() {
			return "enumValue: " + VALUE + " <enumKey>: " + enumKey;
		}

		/**
		 * Unmatched codes return null, so a caller switching on the result needs a null branch
		 * first.
		 */
		public static GiftCode Enumeration(int enumInt) {
			GiftCode[] enums = GiftCode.values();
			for (GiftCode enum1 : enums) {
				if (enum1.VALUE == enumInt)
					return enum1;
			}
			return null;
		}
	}
	

	/**
	 * Two-constant enum; its values come from PassWdTypeSync, so they are not guaranteed to be 0
	 * and 1.
	 */
	public enum PassWdType {
		IM_UIN_PASSWD("IM_UIN_PASSWD"), IM_PHONE_NUMBER_PASSWD(
				"IM_PHONE_NUMBER_PASSWD");

		public final int VALUE;
		private final String enumKey;

		private PassWdType(String key) {
			enumKey = key;
			VALUE = TLIMServerBinder.PassWdTypeSync(key);
		}

		@Override
		public String toString() {
			return "enumValue: " + VALUE + " <enumKey>: " + enumKey;
		}

		public static PassWdType Enumeration(int enumInt) {
			PassWdType[] enums = PassWdType.values();
			for (PassWdType enum1 : enums) {
				if (enum1.VALUE == enumInt)
					return enum1;
			}
			return null;
		}
	}

	/**
	 * Socket failure reasons resolved through SocketErrorSync.
	 */
	public enum SocketError {
		SELECT_ERROR("SELECT_ERROR"), CLOSE_SOCKET("CLOSE_SOCKET"), SERVER_CLOSE_SOCKET(
				"SERVER_CLOSE_SOCKET"), READ_DATA_ERROR("READ_DATA_ERROR"), KEEPLIVE_TIMEOUT(
				"KEEPLIVE_TIMEOUT"), LOGIN_TIMEOUT("LOGIN_TIMEOUT");

		public final int VALUE;
		private final String enumKey;

		private SocketError(String key) {
			enumKey = key;
			VALUE = TLIMServerBinder.SocketErrorSync(key);
		}

		@Override
		public String toString() {
			return "enumValue: " + VALUE + " <enumKey>: " + enumKey;
		}

		public static SocketError Enumeration(int enumInt) {
			SocketError[] enums = SocketError.values();
			for (SocketError enum1 : enums) {
				if (enum1.VALUE == enumInt)
					return enum1;
			}
			return null;
		}
	}

	/**
	 * Every constant but LOGIN_EXCEPTION gets its value from LoginResultSync.
	 */
	public enum LoginResult {
		LOGIN_EXCEPTION("LOGIN_EXCEPTION"), LOGIN_SUCCESS("LOGIN_SUCCESS"), LOGIN_INVALID_UIN(
				"LOGIN_INVALID_UIN"), LOGIN_WRONG_PASSWD("LOGIN_WRONG_PASSWD"), LOGIN_LOCKED(
				"LOGIN_LOCKED"), LOGIN_FAILED("LOGIN_FAILED"), LOGIN_LOW_VER(
				"LOGIN_LOW_VER"), LOGIN_OTHER_DEVICE_LOGIN("LOGIN_OTHER_DEVICE_LOGIN"), LOGIN_USER_LAST_SCAN("LOGIN_USER_LAST_SCAN"),LOGIN_USER_LAST_ACCREDIT("LOGIN_USER_LAST_ACCREDIT");

		public final int VALUE;
		private final String enumKey;

		private LoginResult(String key) {
			enumKey = key;
			// LOGIN_EXCEPTION is fixed at -1 without a native call; since it is declared first,
			// Enumeration(-1) returns it even if the native side also maps another key to -1.
			if ("LOGIN_EXCEPTION".equals(key)) {
				VALUE = -1;
			} else
				VALUE = TLIMServerBinder.LoginResultSync(key);

		}

		@Override
		public String toString() {
			return "enumValue: " + VALUE + " <enumKey>: " + enumKey;
		}

		/**
		 * Because LOGIN_EXCEPTION is -1 here, a caller can use it for Java-side failures and still
		 * get it back from this lookup.
		 */
		public static LoginResult Enumeration(int enumInt) {
			LoginResult[] enums = LoginResult.values();
			for (LoginResult enum1 : enums) {
				if (enum1.VALUE == enumInt)
					return enum1;
			}
			return null;
		}
	}

	/**
	 * Reasons a session is ended by force, resolved by ForceOfflineSync.
	 */
	public enum ForceOffline {
		FORCEOFF_ANOTHER("FORCEOFF_ANOTHER"), FORCEOFF_BLOCKED(
				"FORCEOFF_BLOCKED"), FORCEOFF_MODIFY_PASSWORD(
				"FORCEOFF_MODIFY_PASSWORD");

		public final int VALUE;
		private final String enumKey;

		private ForceOffline(String key) {
			enumKey = key;
			VALUE = TLIMServerBinder.ForceOfflineSync(key);
		}

		@Override
		public String toString() {
			return "enumValue: " + VALUE + " <enumKey>: " + enumKey;
		}

		/**
		 * Returns null when the code matches none of the three reasons.
		 */
		public static ForceOffline Enumeration(int enumInt) {
			ForceOffline[] enums = ForceOffline.values();
			for (ForceOffline enum1 : enums) {
				if (enum1.VALUE == enumInt)
					return enum1;
			}
			return null;
		}
	}

}
