/*
 * Converts server JSON strings into the app's Contact, UserProfile, UserStatus and ContactResult
 * models, and turns share, emoticon and image parameters into JSON or pipe-separated strings and
 * back. Most parsers read required fields with getInt/getString, so a missing key throws
 * JSONException; that is caught and logged, and the caller gets null, "" or the results built so
 * far. parseLoginResult stores the session key, host key and server-time offset in ServerKeyUtil.
 * The other parsers read that host key with getHostKey and stamp it on each contact, so login
 * parsing must run before them. Builders flatten Maps and Collections through mapToJson and
 * wrapValue, and the to...Param methods read those JSON shapes back into pipe-joined strings.
 */
package com.weldabex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.R;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.model.UserStatus;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.database.service.BlackListService;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.natives.TLIMServerBinder;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理json解析的类
 */
public class JsonUtil {
	/**
	 * 一些常量
	 */
	private static final int linkMsgType = 50; // 弹窗类型为Link Message

	/**
	 * Relative link target that parseSystemPopupMsg puts in its link tag when a popup's msgtype
	 * equals linkMsgType.
	 */
	public static final String loginAwdUrl = "biz/mbsamp/loginawd.html?"; // server下发的特有格式网址

	/**
	 * Tag passed to every AppLog call in this class.
	 */
	private static final String tag = "JsonUtil";

	/**
	 * 将JSONArray转为带引号、逗号分隔的字符串
	 * 
	 * @param JSONArray
	 *            jsonArray
	 * @return 字符串
	 */
	public static String arrayToQuotedString(JSONArray jsonArray) {

		// Collects the quoted items; it stays empty for a null or empty array, so the result is ""
		// in both cases.
		StringBuffer nameItems = new StringBuffer();

		if (jsonArray != null) {
			// If get fails partway, the exception is printed and the text built so far is
			// returned.
			try {
				// produce a string of quoted names, like this:
				// 'name','anothername'
				for (int iParam = 0; iParam < jsonArray.length(); iParam++) {
					Object name = jsonArray.get(iParam);
					// Only the last element is written without a trailing comma, so ["a", 3] gives
					// 'a','3'. Values are added through their string form, without escaping.
					if (iParam == jsonArray.length() - 1) {
						nameItems.append("'" + name + "'");
					} else {
						nameItems.append("'" + name + "',");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return nameItems.toString();
	}

	/**
	 * 将一个Map变成JSON对象
	 * 
	 * @param Map
	 *            map
	 * @return JSONObject
	 */
	public static JSONObject mapToJson(Map<?, ?> map) {

		// The map must be non-null, because entrySet is called on it with no check.
		JSONObject json = new JSONObject();

		// Iterate over each item.
		for (Map.Entry<?, ?> entry : map.entrySet()) {

			// Grab the key.
			String key = (String) entry.getKey();
			// Keys are cast to String before this check, so a non-String key throws
			// ClassCastException. A null key throws this NullPointerException to the caller, since
			// it sits outside the try.
			if (key == null) {
				throw new NullPointerException("mapToJson-->key is null");
			}
			// A failing put only logs and skips that entry; the remaining entries are still added.
			try {
				// Grab the value.
				json.put(key, wrapValue(entry.getValue()));
			} catch (Exception ex) {
				AppLog.log(tag, "mapToJson-->Exception is " + ex);
			}
		}
		return json;
	}

	/**
	 * 将一个集合变成一个JSON数组
	 * 
	 * @param Collection
	 *            collection
	 * @return JSONArray
	 */
	public static JSONArray collectionToJson(Collection<?> collection) {

		// A null collection yields an empty array rather than null.
		JSONArray array = new JSONArray();

		if (collection != null) {

			for (Object item : collection) {
				// Each item is converted recursively, so nested maps and lists become nested JSON.
				// Items that wrapValue cannot convert are added as null entries.
				array.put(wrapValue(item));
			}
		}
		return array;
	}

	/**
	 * 将一个数组变成一个JSON数组
	 * 
	 * @param Array
	 *            array
	 * @return JSONArray
	 */
	public static JSONArray arrayToJson(Object array) throws JSONException {

		// Guards Array.getLength below, which accepts any array, including primitive arrays. A
		// null argument fails earlier, at getClass.
		if (!array.getClass().isArray()) {
			throw new JSONException(
					"Not a primitive data: " + array.getClass());
		}
		// Array.get boxes primitive elements, so int[]{1, 2} becomes [1, 2]: each Integer passes
		// through wrapValue unchanged.
		final int length = Array.getLength(array);

		// Create a new list for the results.
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < length; ++i) {
			jsonArray.put(wrapValue(Array.get(array, i)));
		}
		return jsonArray;
	}

	/**
	 * 将一个对象变成一个JSON对象
	 * 
	 * @param Object
	 *            object
	 * @return Object
	 */
	private static Object wrapValue(Object object) {
		// Shared converter for mapToJson, collectionToJson and arrayToJson, which call each other
		// back through it for nested values.
		try {
			if (object == null) {
				return null;
			}
			// Values that are already JSON are reused as they are, not copied.
			if ((object instanceof JSONArray) || (object instanceof JSONObject)) {
				return object;
			}
			// Checks run in this order: Collection, array, Map, then boxed primitives and String,
			// which JSON can hold directly.
			if (object instanceof Collection) {
				return collectionToJson((Collection<?>) object);
			} else if (object.getClass().isArray()) {
				return arrayToJson(object);
			} else if (object instanceof Map) {
				return mapToJson((Map<?, ?>) object);
			} else if ((object instanceof Boolean) || (object instanceof Byte)
					|| (object instanceof Character)
					|| (object instanceof Double) || (object instanceof Float)
					|| (object instanceof Integer) || (object instanceof Long)
					|| (object instanceof Short) || (object instanceof String)) {
				return object;
			} else if (object.getClass().getPackage().getName()
					.startsWith("java.")) {
				// Other classes whose package name starts with "java." are reduced to their
				// toString text; a java.math.BigDecimal becomes its decimal string.
				return object.toString();
			}

		} catch (Exception ex) {
			// Any exception here, such as a JSONException from a nested arrayToJson or a class
			// with no package, is logged and turned into null.
			AppLog.log(tag, "wrap-->Exception is " + ex);
			return null;
		}
		// Objects of classes outside the java.* packages, such as the app's own models, are
		// converted to null.
		return null;
	}

	/**
	 * 
	 * 登录成功后数据的解析方法
	 * 
	 * @param String
	 *            data
	 * @return Contact
	 */
	public static Contact parseLoginResult(String data) {
		// Stays null if parsing fails before a contact is chosen. A failure after that point
		// returns the contact filled up to that step.
		Contact contact = null;

		try {
			// Every field is read with a required getter before any state changes, so a missing
			// key leaves ServerKeyUtil and EventReporter untouched.
			JSONObject jsonObject = new JSONObject(data);

			int accstat = jsonObject.getInt("accstat");
			int companyMgr = jsonObject.getInt("companyMgr");
			int customFace = jsonObject.getInt("customFace");
			String friendListVer = jsonObject.getString("friendListVer");
			String ip = jsonObject.getString("ip");
			int level = jsonObject.getInt("level");
			int levelEndDays = jsonObject.getInt("levelEndDays");
			int lordLevel = jsonObject.getInt("lordLevel");
			String money = jsonObject.getString("money");
			Long onlinetimes = jsonObject.getLong("onlinetimes");
			String received = jsonObject.getString("received");
			int richOrder = jsonObject.getInt("richOrder");
			long stime = jsonObject.getLong("serverTime");
			String sessionKey = jsonObject.getString("sessionkey");
			String str = jsonObject.getString("str");
			String uin = jsonObject.getString("uin");
			String userInfoVer = jsonObject.getString("userInfoVer");
			int userttype = jsonObject.getInt("usertype");
			int voipport = jsonObject.getInt("voipport");

			AppLog.log(tag, "receive login result");

			// The host key is derived from the uin with a fixed second argument of 1L. It is
			// stored below and later read by every parser that sets a contact's local uin.
			String hostKey = ServerKeyUtil.hashWithTimestamp(uin, 1L);
			// 毫秒级时间差
			long stampDiff = stime * 1000 - DateUtil.getNowMillisAdjusted(false);
			AppLog.log(tag, "登录成功的=>时间差为：" + stampDiff + "(ms)");
			// Session state is written here, before the contact is built, so it stays set even if
			// a later step throws.
			ServerKeyUtil.setSessionKey(sessionKey);
			ServerKeyUtil.setHostKey(hostKey);
			// The offset is server time in milliseconds minus the adjusted local time. For
			// serverTime 1000 s and a local value of 999,500 ms, it is 1,000,000 − 999,500 = 500
			// ms.
			ServerKeyUtil.setServerTime(stampDiff);

			// Logging in with a uin that differs from the stored login number sets switchPending
			// to true. The same number sets it to false.
			if (LoginPasswordStore.getLoginNumber().equals(uin)) {
				EventReporter.getInstance().switchPending = false;
			} else {
				EventReporter.getInstance().switchPending = true;
			}

			// The larger of LoginLogic's retryCount and the server's customFace becomes the
			// profile's face value. retryCount 3 with customFace 5 gives 5; with customFace 2 it
			// gives 3.
			int finalUserIcon = LoginLogic.getInstance().retryCount;
			if (customFace > finalUserIcon) {
				finalUserIcon = customFace;
			}

			// The cached host contact is reused only if its uin matches the new login. Otherwise a
			// new Contact is built, so fields from another account are not carried over.
			contact = HostUserQueue.getInstance().getHostContact();
			if (contact == null) {
				contact = new Contact();
			} else {
				if (!uin.equals(contact.getUin())) {
					contact = new Contact();
				}
			}

			// An empty friend-list version is stored as "0".
			contact.setBirthday(TextUtils.isEmpty(friendListVer) ? "0"
					: friendListVer);// 还原上次登录好友表版本
			contact.setNote(userInfoVer);
			contact.setUin(uin);
			// The login user's own record always gets pid 1 and relation SELF.
			contact.setPid(1);
			contact.setLocalUin(hostKey);
			contact.setRelation(CommonEnums.ContactFilterType.SELF);

			// An existing status is updated in place, so its fields not set below keep their
			// earlier values.
			UserStatus status = contact.getSite();
			if (status == null) {
				status = new UserStatus();
			}
			status.setAccstat(accstat);
			status.setCompanyMgr(companyMgr);
			status.setIp(ip);
			status.setLevel(level);
			status.setLevelEndDays(levelEndDays);
			status.setLordLevel(lordLevel);
			status.setReceived(received);
			status.setRichOrder(richOrder);
			status.setLoginstr(str);
			status.setUserType(userttype);
			status.setVoipport(voipport);

			// The profile is used as getProfile returns it, without a null check. A Contact must
			// already carry a profile for this step to succeed.
			UserProfile profile = contact.getProfile();
			profile.setMoney(money);
			profile.setRegisterTime(onlinetimes);
			profile.setCustomFace(finalUserIcon);

			contact.setSite(status);
			contact.setProfile(profile);

		} catch (JSONException exception) {
			AppLog.log(tag, "解析login receive json失败");
			exception.printStackTrace();
		} catch (Exception exception) {
			AppLog.log(tag, "解析login receive json失败");
			exception.printStackTrace();
		}
		return contact;
	}

	/**
	 * 
	 * 登录成功后解析URL
	 * 
	 * @param String
	 *            data
	 */
	public static void parseClientUrl(String data) {

		// A missing clientUrl key only logs; ServerUrlUtils is not called.
		try {
			JSONObject jsonObject = new JSONObject(data);
			String clientUrl = jsonObject.getString("clientUrl");
			// Only a non-blank URL string is handed to ServerUrlUtils.parseUrls.
			if (StringUtils.isNotBlank(clientUrl)
					&& StringUtils.isNotBlank(clientUrl)) {
				AppLog.log(tag, "解析出来的网址为：" + clientUrl);
				// 解析出来的网址情况
				ServerUrlUtils.getInstance().parseUrls(clientUrl);
			}

		} catch (JSONException exception) {
			AppLog.log(tag, "解析url receive json失败-->" + exception);
		}
	}

	/**
	 * 
	 * 登录成功后获取用户好友列表的解析
	 * 
	 * @param String
	 *            data
	 * @return List<Contact> list
	 */
	public static List<Contact> parseFriendList(String data) {
		// Returns null when there is no friendlist key, the array counts as empty, or parsing
		// fails before the first item.
		List<Contact> list = null;

		try {
			JSONObject jsonObject = new JSONObject(data);
			// The key is checked with has, so its absence gives null instead of an exception.
			if (jsonObject.has("friendlist")) {
				JSONArray friendArray = jsonObject.getJSONArray("friendlist");
				if (StringUtils.isNotEmpty(friendArray)) {
					list = new ArrayList<Contact>();
					// The host key is read once and stamped on every friend.
					String hostKey = ServerKeyUtil.getHostKey();
					for (int i = 0, length = friendArray.length(); i < length; i++) {
						JSONObject item = friendArray.getJSONObject(i);
						// A missing frienduin stops the loop; the catch then returns the friends
						// already added.
						String uin = item.getString("frienduin");
						// The logged-in user's own id is skipped, so it never appears in their
						// friend list.
						if (!uin.equals(HostUserQueue.getInstance().getUserId())) {
							// A cached contact is reused so its stored fields survive. Only
							// identity, relation and sort fields are overwritten.
							Contact contact = ContactService.getInstance()
									.getContactModel(uin);
							if (contact == null) {
								contact = new Contact();
							}
							contact.setUin(uin);
							contact.setLocalUin(hostKey);
							contact.setPid(1);
							contact.setRelation(CommonEnums.ContactFilterType.FRIEND);
							// 默认为好友，排序首字母与拼音为#
							contact.setSignature("#");
							contact.setDistanceText("#");
							list.add(contact);
						}
					}
				}
			}
		} catch (JSONException exception) {
			AppLog.log(tag, "getFriendListReceiveJson解析好友列表失败-->" + data);
			exception.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * 离线消息、历史聊天、实时订阅消息解析
	 * 
	 * @param String
	 *            data
	 * @return List<ContactResult>
	 */
	public static List<ContactResult> parseMessageList(Context context,
			String data) {
		// Stays null if the payload or msgData cannot be read. A later failure returns the
		// messages parsed so far.
		List<ContactResult> list = null;

		try {
			JSONObject jsonObject = new JSONObject(data);
			// getJSONArray throws if msgData is missing, which leads to the catch.
			JSONArray jsonArray = jsonObject.getJSONArray("msgData");

			if (jsonArray != null) {
				list = new ArrayList<ContactResult>();
				String hostKey = ServerKeyUtil.getHostKey();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);

					String src = jsonObject1.getString("src");
					// Messages from blacklisted senders are dropped before any of their fields are
					// read.
					if (BlackListService.getInstance().isUserInBlackList(src)) {
						continue;
					}
					String Msgid = jsonObject1.getString("msgid");
					String text = jsonObject1.getString("text");
					// The message type is stored as the result's page.
					int pg = jsonObject1.getInt("type");
					// Server seconds become milliseconds, and the current millisecond within the
					// second is added. when = 100 s with a current time ending in 437 ms gives
					// 100,437.
					long when = jsonObject1.getLong("when") * 1000
							+ DateUtil.getNowMillisAdjusted(false) % 1000;

					ContactResult item = new ContactResult();
					Contact contact;
					// Sender ids recognized by isLeleAccountId get the contact from
					// createLeleAccount, and none of its fields are overwritten here.
					if (UserAccountLogic.isLeleAccountId(src)){
						contact = UserAccountLogic.createLeleAccount();
					} else {
						contact = ContactService.getInstance().getContactModel(src);
						if (contact == null) {
							contact = new Contact();
						}
						contact.setUin(src);
						contact.setLocalUin(hostKey);
						// The relation is looked up with a fixed pid of 1L, the same value passed
						// to the host-key hash at login.
						contact.setRelation(ContactService.getInstance().getRelationType(src,
								ServerKeyUtil.getHostKey(),
								1L));
						// pid is fixed at 1. Below, the nickname is replaced by the friend-request
						// enum's string, overwriting any cached name.
						contact.setPid(1);
						// 添加好友申请
						contact
								.setNickname(CommonEnums.FriendRequestType.ADD_FRIEND_AUTH_REQ
										.toString());
					}
					item.setToken(Msgid);
					item.setContact(contact);
					item.setDetail(text);
					item.setPage(pg);
					item.setTimestamp(when);
					// Code 2 is also set by parseSystemBcMsg, parseSystemPopupMsg and
					// parseWeldabexPush; parseIsReadedList uses 3.
					item.setCode(2);

					list.add(item);
				}
			}
		} catch (JSONException exception) {
			// Logs the whole payload; the list returned may be null or partly filled.
			AppLog.log(tag, "getMessageReceiveJson receive json失败-->" + data);
			exception.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * 正在输入通知
	 * 
	 * @param String
	 *            data
	 * @return String
	 */
	public static String parseIsInputParam(String data) {
		// Returned unchanged as "" if any field is missing.
		String param = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				String destuin = jsonObject.getString("destuin");
				// needTrans is read only to require its presence; its absence makes the method
				// return "".
				jsonObject.getInt("needTrans");
				int nflag = jsonObject.getInt("nflag");
				int srcPid = jsonObject.getInt("srcPid");
				int subcmd = jsonObject.getInt("subcmd");
				// The order differs from the read order. destuin "1001", srcPid 1, nflag 0, subcmd
				// 2 give "1001|1|0|2".
				param = destuin + "|" + srcPid
						+ "|" + nflag
						+ "|" + subcmd;
			}
		} catch (JSONException exception) {
			AppLog.log(tag, "解析getIsInputReceiveJson receive json失败-->" + data);
			exception.printStackTrace();
		}
		return param;
	}

	/**
	 * 
	 * 消息已读通知的解析
	 * 
	 * @param String
	 *            data
	 * @return List<ContactResult>
	 */
	public static List<ContactResult> parseIsReadedList(String data) {
		// Null unless msgid is non-blank and parsing gets that far.
		List<ContactResult> list = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				String destid = jsonObject.getString("destid");
				// statu must be present but is not used.
				jsonObject.getInt("statu");
				// One Contact instance is shared by every result in the list.
				Contact contact = new Contact();
				contact.setUin(destid);
				contact.setPid(1);
				contact.setLocalUin(ServerKeyUtil.getHostKey());
				// msgid holds a JSON array encoded as a string, which is parsed again below.
				// "[\"a\",\"b\"]" yields two results, with tokens a and b.
				String msgid = jsonObject.getString("msgid");
				if (StringUtils.isNotBlank(msgid)) {
					list = new ArrayList<ContactResult>();
					// Invalid array text throws JSONException, and the catch returns the list
					// created just above, still empty.
					JSONArray jsonArray = new JSONArray(msgid);
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							String item = jsonArray.getString(i);
							ContactResult contactResult = new ContactResult();
							contactResult.setContact(contact);
							contactResult.setCode(3);// 消息已读
							contactResult.setToken(item);
							list.add(contactResult);
						}
					}
				}
			}
		} catch (JSONException exception) {
			AppLog.log(tag, "解析getIsReadedReceiveJson receive json失败-->"
					+ data);
			exception.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * 消息已读通知的解析
	 * 
	 * @param String
	 *            data
	 * @return ContactResult
	 */
	public static ContactResult parseReadedResult(String data) {
		// Null if any of destid, error or type is missing.
		ContactResult contactResult = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				String destid = jsonObject.getString("destid");
				// The numeric error is kept as the result's message text, and type becomes its
				// page.
				int error = jsonObject.getInt("error");
				int type = jsonObject.getInt("type");
				contactResult = new ContactResult();
				contactResult.setMessage("" + error);
				Contact contact = new Contact();
				contact.setUin(destid);
				contact.setLocalUin(ServerKeyUtil.getHostKey());
				contact.setPid(1);
				// The timestamp is the adjusted local time (flag true), not a value from the
				// payload.
				long timestamp = DateUtil.getNowMillisAdjusted(true);
				contactResult.setTimestamp(timestamp);
				contactResult.setContact(contact);
				contactResult.setPage(type);
			}
		} catch (JSONException exception) {
			AppLog.log(tag, "解析getIsReadedReceiveJson receive json失败-->"
					+ data);
			exception.printStackTrace();
		}
		return contactResult;
	}

	/**
	 * 
	 * 好友在线通知
	 * 
	 * @param String
	 *            data
	 * @return Contact
	 */
	public static Contact parseUserOnlineNotify(String data) {
		// Null if any required field is missing.
		Contact contact = null;

		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				int customFace = jsonObject.getInt("customFace");
				String destid = jsonObject.getString("destid");
				int deviceType = jsonObject.getInt("deviceType");
				String ip = jsonObject.getString("ip");
				int level = jsonObject.getInt("level");
				String money = jsonObject.getString("money");
				long onlineTimes = jsonObject.getLong("onlineTimes");
				String hostKey = ServerKeyUtil.getHostKey();

				// A cached contact is updated in place, so callers see the same object the service
				// holds.
				contact = ContactService.getInstance().getContactModel(destid);
				if (contact == null) {
					contact = new Contact();
				}
				contact.setUin(destid);
				contact.setDeviceType(deviceType);
				contact.setLocalUin(hostKey);
				contact.setPid(1);
				// The relation is forced to FRIEND, whatever relation is stored for this contact.
				contact.setRelation(CommonEnums.ContactFilterType.FRIEND);

				// Unlike parseLoginResult, a missing profile is replaced with a new one here.
				UserProfile profile = contact.getProfile();
				if (profile == null) {
					profile = new UserProfile();
				}
				profile.setCustomFace(customFace);
				profile.setMoney(money);
				profile.setRegisterTime(Long.valueOf(onlineTimes));
				contact.setProfile(profile);

				// A new UserStatus replaces any existing one, so status fields other than ip and
				// level are reset.
				UserStatus status = new UserStatus();
				status.setIp(ip);
				status.setLevel(level);
				contact.setSite(status);
			}

		} catch (JSONException exception) {
			AppLog.log(tag, "解析getUserOnlineNotify receive json失败-->" + data);
			exception.printStackTrace();
		}
		return contact;
	}

	/**
	 * 
	 * 系统广播的解析
	 * 
	 * @param String
	 *            data
	 * @return ContactResult
	 */
	public static ContactResult parseSystemBcMsg(Context context, String data) {
		// Null on missing fields, or when a non-zero pid has no stored site.
		ContactResult contactResult = null;

		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				// type and form must be present but are not used.
				jsonObject.getInt("type");
				String title = jsonObject.getString("title");
				String msgText = jsonObject.getString("msgText");
				jsonObject.getString("form");
				// pid is optional and defaults to 0, which the check below treats like pid 1.
				int pid = 0;
				if (jsonObject.has("pid")) {
					pid = jsonObject.getInt("pid");
				}
				long when = jsonObject.getLong("when");
				// Same time scheme as parseMessageList: when 100 s plus a current 437 ms gives
				// 100,437.
				long timestamp = DateUtil.getNowMillisAdjusted(false) % 1000
						+ when * 1000;

				Contact contact = null;
				// pid 0 or 1 uses the account from createLeleAccount. Any other pid must match a
				// stored site, or the method returns null at once.
				if (pid == 1 || pid == 0) {
					contact = UserAccountLogic.createLeleAccount();
				} else {
					contact = ContactDaoHelper.getInstance().getSiteByPid(pid);
					if (contact == null) {
						return null;
					}
					contact.setRelation(CommonEnums.ContactFilterType.FRIEND);
				}
				// The title and the text are joined with CRLF into one detail string.
				String detail = title + "\r\n"
						+ msgText;

				contactResult = new ContactResult();
				contactResult.setContact(contact);
				contactResult.setDetail(detail);
				contactResult.setPage(1);
				contactResult.setTimestamp(timestamp);
				contactResult.setOutgoing(false);
				contactResult.setCode(2);
				// The token is when and the uin joined with no separator, so when 1234 and uin
				// "88" give "123488".
				contactResult.setToken(when + contact.getUin());
			}
		} catch (JSONException exception) {
			AppLog.log(tag, "解析getSystemBCMsgReceiveJson-->receive json失败-->"
					+ data);
			exception.printStackTrace();
		}
		return contactResult;
	}

	/**
	 * 
	 * 系统弹窗的处理
	 * 
	 * @param String
	 *            data
	 * @return ContactResult
	 */
	public static ContactResult parseSystemPopupMsg(Context context, String data) {
		// Null if a field is missing or the pid has no stored site.
		ContactResult contactResult = null;

		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				String msg = jsonObject.getString("msg");
				int msgtype = jsonObject.getInt("msgtype");
				// roomoid and src must be present as numbers but are not used.
				jsonObject.getLong("roomoid");
				jsonObject.getLong("src");
				String url = jsonObject.getString("url");
				int pid = jsonObject.getInt("pid");
				// The timestamp is the unadjusted local time, because the payload carries none.
				long when = DateUtil.getNowMillis();

				Contact contact = null;
				if (pid == 1 || pid == 0) {
					contact = UserAccountLogic.createLeleAccount();
				} else {
					contact = ContactDaoHelper.getInstance().getSiteByPid(pid);
					if (contact == null) {
						// contactResult is still null here, so this returns null.
						return contactResult;
					}
					contact.setRelation(CommonEnums.ContactFilterType.FRIEND);
				}
				String newMsg;
				// Link popups (type 50) get the text, CRLF, and a link tag pointing to loginAwdUrl
				// with a fixed label. Other types become a link only when url is non-blank: url
				// "x" and msg "hi" give "<_vglinkx>x|hi</_vglinkx>".
				if (linkMsgType == msgtype) {
					newMsg = msg + "\r\n";
					newMsg += "<_vglinkx>" + loginAwdUrl + "|点击查看详情</_vglinkx>";
				} else {
					newMsg = msg;
					if (StringUtils.isNotBlank(url)) {
						newMsg = "<_vglinkx>" + url + "|" + msg + "</_vglinkx>";
					}
				}
				contactResult = new ContactResult();
				contactResult.setContact(contact);
				contactResult.setDetail(newMsg);
				contactResult.setPage(1);
				contactResult.setTimestamp(when);
				contactResult.setOutgoing(false);
				contactResult.setCode(2);
			}
		} catch (JSONException exception) {
			AppLog.log(tag, "解析getSystemPopupMsgReceiveJson-->receive json失败-->"
					+ data);
			exception.printStackTrace();
		}
		return contactResult;
	}

	/**
	 * 
	 * 移除黑名单结果的处理
	 * 
	 * @param String
	 *            data
	 * @return String
	 */
	public static String parseRemoveBlacklistResult(String data) {
		// Returned as "" if destid is missing.
		String destId = "";

		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				destId = jsonObject.getString("destid");
			}
		} catch (JSONException exception) {
			AppLog.log(tag, "解析getRemoveBlacklistReceiveJson-->receive json失败-->"
					+ data);
			exception.printStackTrace();
		}
		return destId;
	}

	/**
	 * 
	 * 搜索用户列表解析
	 * 
	 * @param Context
	 *            context
	 * @param JSONArray
	 *            users
	 * @param int
	 *            partId
	 * @return List<Contact>
	 */
	public static List<Contact> parseUserList(Context context,
			JSONArray users, int partId) {
		// Null only when users is null; otherwise a list, possibly empty.
		List<Contact> items = null;

		if (users != null) {
			try {
				items = new ArrayList<Contact>();
				String hostKey = ServerKeyUtil.getHostKey();

				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					int level = user.getInt("level");// 用户等级
					int customface = user.getInt("customface");// 好友头像id
					String uin = user.getString("uin");// 用户ID
					String nickName = user.getString("nick");// 昵称
					int lordLevel = user.getInt("lordlevel");// 贵族等级
					int rich = user.getInt("rich");// 财富等级
					String expense = user.getString("expense");// 总消费金额
					// Unlike most parsers here, pid comes from each user entry instead of being
					// fixed at 1.
					int pID = user.getInt("pid");

					// Fresh contacts are built, with no cache lookup and no relation set.
					Contact contact = new Contact();
					contact.setPid(pID);
					contact.setUin(uin);
					contact.setNickname(nickName);
					contact.setLocalUin(hostKey);

					UserProfile profile = new UserProfile();
					profile.setGuardLevel(lordLevel);
					profile.setLevel(level);
					profile.setLevelRich(rich);
					profile.setExpense(expense);
					profile.setCustomFace(customface);

					contact.setProfile(profile);
					items.add(contact);

				}
			} catch (JSONException e) {
				// A bad entry ends the loop; the users parsed before it are still returned.
				AppLog.log(tag, "解析Json失败-->" + e);
			}
		}
		return items;
	}

	/**
	 * 
	 * 好友互动信息解析
	 * 
	 * @param String
	 *            data
	 * @param Context
	 *            context
	 * @return Contact
	 */
	public static Contact parseUserDetail(Context context, String data) {
		Contact contact = null;
		// Null or empty data returns null without parsing.
		if (StringUtils.isNullOrEmpty(data)) {
			return contact;
		}
		try {
			// Every getX below is required, including values read but not used, such as face,
			// oldMsgId, locked and hide. Any missing key sends control to the catch, which sets
			// contact to null.
			JSONObject jsonObject = new JSONObject(data);
			// 基本信息
			String uin = jsonObject.getString("uin");// 用户ID
			String pid = jsonObject.getString("pid");// 平台ID
			String nick = jsonObject.getString("nick");// 昵称
			jsonObject.getInt("face");// 头像ID
			int age = jsonObject.getInt("age");// 年龄
			String name = jsonObject.getString("name");// 姓名
			int auth = jsonObject.getInt("auth");// 申请加好友验证方式
			int level = jsonObject.getInt("level");// 用户等级
			int gender = jsonObject.getInt("gender");// 性别
			String province = jsonObject.getString("province");// 省份
			jsonObject.getString("oldMsgId");
			String city = jsonObject.getString("city");// 城市
			String country = jsonObject.getString("country");// 国家
			String email = jsonObject.getString("email");// 邮箱

			long onlineTime = jsonObject.getLong("onlineTime");// 用户的在线时间
			jsonObject.getInt("locked");// 是否已锁定
			jsonObject.getInt("hide");// 是否已隐身
			int customface = jsonObject.getInt("customface");// 好友头像id
			jsonObject.getString("promoteid"); // 推广ID
			int userttype = jsonObject.getInt("usertype"); // 用户类型

			// 个性信息
			String address = jsonObject.getString("address");// 联系地址
			String zipcode = jsonObject.getString("zipcode");// 邮编
			String tel = jsonObject.getString("tel");// 电话
			int blood = jsonObject.getInt("blood");// 血型
			String college = jsonObject.getString("college");// 毕业学校
			String profession = jsonObject.getString("profession");// 职业
			String homepage = jsonObject.getString("homepage");// 主页
			String intro = jsonObject.getString("intro");// 自我介绍
			jsonObject.getString("enterTitle");
			jsonObject.getString("enterpic");

			// 用户信息
			int lordLevel = jsonObject.getInt("lordLevel");// 贵族等级
			int lordLevelEndDays = jsonObject.getInt("levelEndTime");// 贵族剩余日期
			int accStat = jsonObject.getInt("accstat");// 用户在线状态
			String money = jsonObject.getString("money");// 金币数量
			String received = jsonObject.getString("received");
			jsonObject.getInt("flowinout");// 流入流出
			jsonObject.getInt("level2");
			jsonObject.getInt("levelEndTime2");
			jsonObject.getString("lordEnd"); // 贵族到期日
			jsonObject.getString("carTitle"); // 爱车
			jsonObject.getString("carUrl"); // 爱车url
			jsonObject.getString("carExpire");// 爱车过期日期
			int companyMgr = jsonObject.getInt("companyMgr");
			jsonObject.getInt("car_default"); // 默认爱车ID

			/*** 获取魅力相关的数据 ***/
			String charm = jsonObject.getString("charm");// 魅力值
			int charmLevelContent = jsonObject.getInt("charm_level");// Level号魅力等级
			String charmLevelUpgrade = jsonObject.getString("charm_next");// 升级所需魅力值

			/*** 获取财富相关的数据 ***/
			String wealth = jsonObject.getString("wealth");// 财富
			int wealthLevelContent = jsonObject.getInt("wealth_level");// Level号财富等级
			String wealthLevelUpgrade = jsonObject.getString("wealth_next");// 升级所需财富

			/*** 在线时间相关的数据 ***/
			String activeDay = jsonObject.getString("active_day");// 在线天数
			int activeDayLevelContent = jsonObject.getInt("active_day_level");// Level号在线时间等级
			String activeDayUpgrade = jsonObject.getString("active_day_next");// 升级所需在线时间

			// 获取个人签名
			String signature = jsonObject.getString("signature");// 个人签名
			int userFavoriateId = jsonObject.getInt("major_group");

			String hobby = jsonObject.getString("hobby"); // 兴趣爱好
			String company = jsonObject.getString("company");// 公司
			String lastLoginTime = jsonObject.getString("lastLoginTime");// 最后登录时间
			String wallpaperUrl = jsonObject.getString("wallpaper");
			String birthdate = jsonObject.getString("birthdate");
			jsonObject.getString("bankmoney");
			jsonObject.getInt("money_level");

			String remark = jsonObject.getString("remark"); // 备注
			int levelRich = jsonObject.getInt("level_rich");
			int sortRich = jsonObject.getInt("sort_rich");
			String terminalType = jsonObject.getString("terminal_type");
			jsonObject.getString("user_symbol");
			String verUserInfo = jsonObject.getString("ver_user_info");
			int friendGiftId = jsonObject.getInt("friend_giftid");
			String bindTel = "";
			long registerTime = 0;
			// regtime and bind_tel are optional, defaulting to 0 and "".
			if (jsonObject.has("regtime")) {
				registerTime = DateUtil.parseTimestamp(jsonObject.getString("regtime"));
			}
			if (jsonObject.has("bind_tel")) {
				bindTel = jsonObject.getString("bind_tel");
			}
			String hostKey = ServerKeyUtil.getHostKey();

			// A cached contact is updated in place when one exists.
			contact = ContactService.getInstance().getContactModel(uin);
			if (contact == null) {
				contact = new Contact();
			}
			contact.setUin(uin);
			
			// The pid arrives as a string and is converted with NumberUtil before the relation
			// lookup and setPid.
			int pIDIntType = NumberUtil.parseInt(pid);
			CommonEnums.ContactFilterType relation;
			// A uin and pid that HostUserQueue matches as its own device become SELF, with the
			// remark cleared.
			if (HostUserQueue.getInstance().matchesDevice(uin, pIDIntType)){
				relation = CommonEnums.ContactFilterType.SELF;
				remark = "";
			} else {
				relation = ContactService.getInstance().getRelationType(uin, hostKey, pIDIntType);
			}
			contact.setRelation(relation);
			contact.setNickname(ContactService.getInstance().getContactName(uin, hostKey, pIDIntType));
			contact.setPid(pIDIntType);
			// The payload's nick replaces the name set from getContactName above, and is also
			// stored through setNickName.
			contact.setNickname(nick);
			contact.setNickName(nick);
			contact.setAge(Integer.valueOf(age));
			contact.setRemark(remark);// 备注
			contact.setGender(Integer.valueOf(gender));
			long lastLogin = NumberUtil.parseLong(lastLoginTime);
			// 秒转毫秒
			lastLogin *= 1000L;
			// A lastLoginTime of "1500" seconds becomes 1,500,000 ms, stored as both last-login
			// and last-seen time.
			contact.setLastLoginTime(lastLogin);
			contact.setLastSeenTime(lastLogin);
			contact.setBirthday(birthdate);
			contact.setTerminalType(terminalType);
			contact.setNote(verUserInfo);
			contact.setLocalUin(hostKey);
			contact.setAddTime(registerTime);
			contact.setDeviceId(bindTel);

			UserProfile profile = contact.getProfile();
			if (profile == null) {
				profile = new UserProfile();
			}
			profile.setAuth(auth); // 申请加好友验证方式
			profile.setLevel(level); // 用户等级

			// Several payload fields go into setters with other names: onlineTime→setRegisterTime,
			// address→setHometown, zipcode→setNativePlace, tel→setAlias, blood→setGender,
			// active_day_next→setMotto. Readers of UserProfile must follow these mappings.
			profile.setProvince(province);
			profile.setCity(city);
			profile.setCountry(country);
			profile.setEmail(email);
			profile.setRegisterTime(Long.valueOf(onlineTime));
			profile.setCustomFace(customface);
			profile.setHometown(address);
			profile.setNativePlace(zipcode);
			profile.setAlias(tel);
			profile.setGender(blood);
			profile.setCollege(college);
			profile.setOccupation(profession);
			profile.setBannerUrl(homepage);
			profile.setBio(intro);
			profile.setMoney(money); // 金币数量

			// 保存魅力相关的数据
			profile.setCurrency(charm);// 魅力值
			profile.setCharmLevel(charmLevelContent);// Level号魅力等级
			profile.setCharmNext(charmLevelUpgrade);// 升级所需魅力值

			// 保存财富相关的数据
			profile.setWealth(wealth);// 财富
			profile.setWealthLevel(wealthLevelContent);// Level号财富等级
			profile.setWealthNext(wealthLevelUpgrade);// 升级所需财富

			// 保存在线时间相关的数据
			profile.setActiveDay(activeDay);
			profile.setActiveDayLevel(activeDayLevelContent);// Level号在线时间等级
			profile.setMotto(activeDayUpgrade);// 升级所需在线时间
			// 保存签名信息
			profile.setSign(signature);
			// major_group is written to two profile fields.
			profile.setFavoriteGroupId(userFavoriateId);
			profile.setMajorGroup(userFavoriateId);

			profile.setHobby(hobby);
			profile.setCompany(company);
			profile.setCover(wallpaperUrl);
			profile.setFriendGiftId(friendGiftId);
			// The real name goes into the profile's nickname, while the contact's nickname holds
			// nick.
			profile.setNickname(name);
			profile.setLevelRich(levelRich);
			profile.setGuardLevel(lordLevel);

			contact.setProfile(profile);

			// A new UserStatus replaces any existing one.
			UserStatus status = new UserStatus();
			status.setLevel(level);
			status.setUserType(userttype);
			status.setLordLevel(lordLevel);
			status.setLevelEndDays(lordLevelEndDays);
			status.setAccstat(accStat);
			status.setReceived(received);
			status.setCompanyMgr(companyMgr);
			status.setRichOrder(sortRich);
			contact.setSite(status);

		} catch (JSONException e) {
			// Returns null even when a cached contact above has already received some of the new
			// values.
			contact = null;
			AppLog.log(tag, "getUserDetailReceiveJson-->json解析失败--->" + data);
			e.printStackTrace();
		}
		return contact;
	}

	/**
	 * 大厅查看详情解析
	 * 
	 * @param data
	 *            大厅的json值
	 * @return 将要返回Contact
	 */
	public static Contact parseSiteDetail(String data) {
		// Null if data or dataList is unreadable. Later failures return the contact filled so far.
		Contact pubContact = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			// dataList is required, but its own fields are read with opt, so missing ones become 0
			// or "".
			JSONObject dataItem = jsonObject.getJSONObject("dataList");
			if (dataItem != null) {
				pubContact = new Contact();
				UserProfile profile = new UserProfile();
				profile.setHeight(dataItem.optInt("room_num"));
				int pid = dataItem.optInt("pid");
				int level = dataItem.optInt("level");
				String logo = dataItem.optString("lt_logo");
				String createTime = dataItem.optString("create_time");
				String notice = dataItem.optString("notice");
				String fullName = dataItem.optString("fullname");
				// A site contact is marked by uin "0", with its pid as site key.
				pubContact.setUin("0");
				pubContact.setSiteKey("" + pid);
				pubContact.setAddTime(DateUtil.parseTimestamp(createTime));
				// The logo version becomes a query on the image path. pid 7 and logo "3" give
				// "site_img/7.png?ver=3" on the EMO_API_URL base.
				pubContact.setLocation(ServerUrlUtils.getFullUrl(
						ServerUrlUtils.UrlType.EMO_API_URL, "site_img/" + pid
								+ ".png?ver=" + logo));
				pubContact.setNickname(fullName);
				pubContact.setPid(pid);
				profile.setLevel(level);
				profile.setBio(notice);
				// lt_logo must be numeric. Otherwise Integer.valueOf throws, the generic catch
				// logs, and the contact is returned without its profile.
				profile.setCustomFace(Integer.valueOf(logo));
				pubContact.setProfile(profile);
			}
			AppLog.log(tag, " Contact   pubContact------->" + pubContact.getUin());
		} catch (Exception e) {
			AppLog.log(tag, "大厅详情JSON解析错误");
			e.printStackTrace();
		}

		return pubContact;
	}

	/**
	 *
	 * 获取用户资料（简要）
	 *
	 * @param String
	 *            data
	 * @return Contact
	 */
	public static Contact parseUserDetailBrief(String data) {
		Contact contact = null;
		// Blank input and the literal "{}" return null without parsing.
		if (StringUtils.isNotBlank(data) && !data.equals("{}")) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// 基本信息
				String uin = jsonObject.getString("uin");// 用户ID
				String pid = jsonObject.getString("pid");// 平台ID
				String nick = jsonObject.getString("nick");// 昵称
				String name = jsonObject.getString("name");// 姓名
				int level = jsonObject.getInt("level");// 用户等级
				int customface = jsonObject.getInt("customface");// 好友头像id

				// 用户信息
				int lordLevel = jsonObject.getInt("lordLevel");// 贵族等级
				String money = jsonObject.getString("money");// 金币数量

				int levelRich = jsonObject.getInt("level_rich");
				String remark = jsonObject.getString("remark"); // 备注
				int pIDIntType = NumberUtil.parseInt(pid);
				// Looks up a child account by pid and uin, instead of going through ContactService
				// as parseUserDetail does.
				contact = ChildAccountDaoHelper.getInstance()
						.getChildAccountByPid(pIDIntType, uin);
				if (contact == null) {
					contact = new Contact();
				}
				contact.setUin(uin);
				contact.setLocalUin(ServerKeyUtil.getHostKey());
				contact.setPid(pIDIntType);
				contact.setNickname(nick);
				contact.setRemark(remark);// 备注

				UserProfile profile = contact.getProfile();
				if (profile == null) {
					profile = new UserProfile();
				}
				profile.setLevel(level);
				profile.setCustomFace(customface);
				profile.setMoney(money); // 金币数量

				profile.setNickname(name);
				profile.setLevelRich(levelRich);
				profile.setGuardLevel(lordLevel);

				contact.setProfile(profile);
			} catch (JSONException e) {
				AppLog.log(tag, "getUserDetailReceiveJson-->json解析失败--->" + e);
			}
		}
		return contact;
	}

	/**
	 * 自定义的错误码
	 * 
	 * @param json
	 * @return Integer
	 * @throws JSONException
	 */
	public static int parseErrorCode(JSONObject json) throws JSONException {
		// Returns -1 when StringUtils rejects the object. Otherwise "error" is required, and a
		// JSONException goes to the caller.
		if (StringUtils.isNotEmpty(json)) {
			return json.getInt("error");
		}
		return -1;
	}

	/**
	 * 组装参数
	 * 
	 * @param shareParam
	 *            角色号|平台id|昵称|头像id
	 * @return String
	 */
	public static String buildContactParam(String shareParam) {
		// Positions of the four pipe-separated fields in shareParam.
		int uinLength = 0;
		int partnerLength = 1;
		int nickLength = 2;
		int faceLength = 3;

		JSONObject json = new JSONObject();
		try {
			if (StringUtils.isNotBlank(shareParam)) {
				// A literal pipe split. String.split drops trailing empty fields, so "1|2|nick|"
				// has only three parts, the index read fails, and "{}" is returned.
				String[] properties = shareParam.split("\\|");

				String shareUin = properties[uinLength];
				int sharePartId = NumberUtil.parseInt(properties[partnerLength]);
				String shareNick = properties[nickLength];
				int shareFaceId = NumberUtil.parseInt(properties[faceLength]);

				long uin = 0;
				if (StringUtils.isNotBlank(shareUin)) {
					// Every read runs before any put, so a non-numeric uin or a short input leaves
					// the object empty.
					uin = Long.parseLong(shareUin);
				}
				json.put("uin", uin);
				json.put("partner", sharePartId);
				// The key "nickename" must match the one toContactParam reads. "123|1|nick|5"
				// gives {"uin":123,"partner":1,"nickename":"nick","customFace":5}.
				json.put("nickename", shareNick);
				json.put("customFace", shareFaceId);
			}
		} catch (JSONException e) {
			AppLog.log(tag, "getContactParamJson-->JSONException is " + e);
		} catch (Exception e) {
			AppLog.log(tag, "getContactParamJson-->Exception is " + e);
		}
		return json.toString();
	}

	/**
	 * 组装参数
	 * 
	 * @param shareParam
	 * @return String
	 */
	public static String buildRecommendRoomParam(String shareParam) {
		// Stays empty on any failure, so the result is then "{}".
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Positions of the seven pipe-separated fields. Input with fewer fields fails at an
			// index read and yields "{}".
			int uinLength = 0;
			int partIdLength = 1;
			int nickLength = 2;
			int faceLength = 3;
			int levelLength = 4;
			int signatureLength = 5;
			int accountFlagLength = 6;

			if (StringUtils.isNotBlank(shareParam)) {
				String[] properties = shareParam
						.split("\\|");

				String shareUin = properties[uinLength];
				String tempPartId = properties[partIdLength];
				// Blank fields take defaults: partner 1, customFace 0, level 1, accountFlags 1.
				int sharePartId = 1;
				if (StringUtils.isNotBlank(tempPartId)){
					sharePartId = NumberUtil.parseInt(tempPartId);
				}
				String shareNick = properties[nickLength];

				String tempFaceId = properties[faceLength];
				int shareFaceId = 0;
				if (StringUtils.isNotBlank(tempFaceId)){
					shareFaceId = NumberUtil.parseInt(tempFaceId);
				}

				String tempLevel = properties[levelLength];
				int shareLevel = 1;
				if (StringUtils.isNotBlank(tempLevel)) {
					shareLevel = NumberUtil.parseInt(tempLevel);
				}

				String shareSignature = properties[signatureLength];

				String tempAccountFlag = properties[accountFlagLength];
				int shareAccountFlag = 1;
				if (StringUtils.isNotBlank(tempAccountFlag)){
					shareAccountFlag = NumberUtil.parseInt(tempAccountFlag);
				}

				long uin = 0;
				if (StringUtils.isNotBlank(shareUin)) {
					uin = NumberUtil.parseLong(shareUin);
				}
				// "9|2|n|4|5|s|0" gives uin 9, partner 2, name n, customFace 4, level 5, signature
				// s, accountFlags 0.
				map.put("uin", uin);
				map.put("partner", sharePartId);
				map.put("name", shareNick);
				map.put("customFace", shareFaceId);
				map.put("signature", shareSignature);
				map.put("accountFlags", shareAccountFlag);
				map.put("level", shareLevel);
			}
		} catch (Exception e) {
			AppLog.log(tag, "getRecommendRoomParamJson-->Exception is " + shareParam);
			e.printStackTrace();
		}
		// Converts the map through mapToJson, so values that are null are handled there.
		return mapToJson(map).toString();
	}

	/**
	 * 付费表情发送消息的内部结构
	 * 
	 * @param emoticonId
	 *            表情索引
	 * @param pID
	 *            表情包ID
	 * @param remain
	 *            表情文件名
	 * @return
	 */
	public static String buildChargeEmoParam(int emoticonId, int pID,
			String remain) {
		Map<String, Object> param = new HashMap<String, Object>();
		// A null remain throws at lastIndexOf, and the result is "{}".
		try {
			String defHead = "", defEnd = "";
			// The file name is split at its last dot. "smile.gif" gives "smile" and "gif"; a name
			// with no dot gives "" for both parts.
			int dotIndex = remain.lastIndexOf(".");
			if (dotIndex != -1) {
				defHead = remain.substring(0, dotIndex);
				defEnd = remain.substring(dotIndex + 1, remain.length());
			}

			// pID 3, name "smile.gif" and emoticonId 7 give "{3,smile,7,gif}", the four-part form
			// that parseChargeEmoMsg matches.
			String msgFormatStr = "{" + pID + ","
					+ defHead + "," + emoticonId + ","
					+ defEnd + "}";
			param.put("msg", msgFormatStr);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("expressionId", emoticonId);
			map.put("num", 1);
			map.put("packetId", pID);

			// A one-entry list, which wrapValue turns into a JSON array holding one object.
			Collection<Map<String, Object>> collection = new ArrayList<Map<String, Object>>();
			collection.add(map);
			param.put("expInfo", collection);
		} catch (Exception e) {
			AppLog.log(tag, "getChargeEmoParamJson-->Exception is " + e);
		}
		return mapToJson(param).toString();
	}

	/**
	 * 推播分享发送方法
	 * 
	 * @param result
	 * @return String
	 */
	public static String buildShareTuiboMsgText(ContactResult result) {
		Map<String, Object> param = new HashMap<String, Object>();
		boolean isImgType = false;

		try {
			int page = result.getPage();
			// Page 20 sends only text, 21 only an image, and 22 both. Other pages send neither msg
			// nor image fields.
			switch (page) {
			case 20:

				String msgStr = result.getDetail();
				param.put("msg", msgStr);
				break;
			case 21:

				isImgType = true;
				break;
			case 22:

				String msgEmoStr = result.getDetail();
				param.put("msg", msgEmoStr);
				
				isImgType = true;
				break;
			default:
				break;
			}

			// The description comes from the app's string resources.
			String mDescription = ResourcesUtil.getString2(WeldabexApp
					.getInstance().getApplicationContext(),
					R.string.msgVerDescription);
			param.put("description", mDescription);
			param.put("msgType", page);
			// the shared post's id, which createChatMessage keeps as the cursor of 20, 21 and 22
			param.put("id", result.getCursor());
			if (isImgType) {
				// Image fields are taken from the result's message through
				// ChatImageLogic.getPathPart, at positions 4, 1, 2 and 3 for info_key, extension,
				// width and height. Width and height go through NumberUtil.parseInt.
				String pathStr = result.getMessage();
				String infoKey = ChatImageLogic.getPathPart(
						4, false, pathStr);
				String extension = ChatImageLogic.getPathPart(
						1, false, pathStr);
				int width = NumberUtil.parseInt(ChatImageLogic.getPathPart(
						2, false, pathStr));
				int height = NumberUtil.parseInt(ChatImageLogic.getPathPart(
						3, false, pathStr));

				param.put("info_key", infoKey);
				param.put("extension", extension);
				param.put("width", width);
				param.put("height", height);
			}
		} catch (Exception e) {
			AppLog.log(tag, "getShareTuiboMsgText-->Exception is " + e);
		}
		return mapToJson(param).toString();
	}

	/**
	 * 检测参数
	 * 
	 * @param contactParam
	 * @return String
	 */
	public static String toContactParam(String contactParam) {
		// Returned as "" if any key is missing, because every read precedes the concatenation.
		String contact = "";

		try {
			JSONObject json = new JSONObject(contactParam);

			if (json != null) {
				// getString also accepts the numeric uin that buildContactParam writes, and
				// "nickename" is that method's spelling.
				String uin = json.getString("uin");
				int pID = json.getInt("partner");
				String nickname = json.getString("nickename");
				int faceId = json.getInt("customFace");

				// The output adds a constant fifth field. uin 123, partner 1, nick, face 5 give
				// "123|1|nick|5|0".
				contact += uin + "|";
				contact += pID + "|";
				contact += nickname + "|";
				contact += faceId + "|";
				contact += 0;
			}
		} catch (JSONException e) {
			AppLog.log(tag, "getContactParamJson-->" + e);
		}
		return contact;
	}

	/**
	 * 检测参数
	 * 
	 * @param contactParam
	 *            连接包参数
	 * @return 解析后的字符串
	 */
	public static String toEmoInfoParam(String contactParam) {
		String contact = "";

		try {
			JSONObject json = new JSONObject(contactParam);
			if (json != null) {
				String infoKey = json.getString("info_key");
				int width = json.getInt("width");
				int height = json.getInt("height");

				String defHead = "", defEnd = "";
				// info_key is split at its last dot. "abc.png" with 10 × 20 gives "abc|png|10|20";
				// with no dot it gives "||10|20".
				int dotIndex = infoKey.lastIndexOf(".");
				if (dotIndex != -1) {
					defHead = infoKey.substring(0, dotIndex);
					defEnd = infoKey
							.substring(dotIndex + 1, infoKey.length());
				}

				contact += defHead + "|";
				contact += defEnd + "|";
				contact += width + "|";
				contact += height;
			}
		} catch (JSONException e) {
			AppLog.log(tag, "getContactParamJson-->" + e);
		}
		return contact;
	}

	/**
	 * 检测参数,转为特殊结构
	 * 
	 * @param contactParam
	 *            连接包参数
	 * @return 特殊结构包的字符串
	 */
	public static String toEmoDurationParam(String contactParam) {
		String contact = "";
		try {
			JSONObject json = new JSONObject(contactParam);
			if (json != null) {
				String infoKey = json.getString("info_key");
				int duration = json.getInt("duration");

				// info_key "v1" with duration 3 gives "v1|3".
				contact += infoKey + "|";
				contact += "" + duration;
			}
		} catch (JSONException e) {
			AppLog.log(tag, "getContactParamJson-->" + e);
		}
		return contact;
	}

	/**
	 * 组装参数
	 * 
	 * @param shareParam
	 * @return String
	 */
	public static String toRecommendRoomParam(String shareParam) {
		String contactParam = "";
		try {
			final JSONObject json = new JSONObject(shareParam);
			if (json != null) {
				// Reads the keys that buildRecommendRoomParam writes and puts them out in that
				// method's input order.
				final String shareUin = json.getString("uin");
				final int shareAccountFlags = json
						.getInt("accountFlags");
				final int shareLevel = json.getInt("level");
				final String shareNick = json
						.getString("name");
				final int shareFaceId = json
						.getInt("customFace");
				final String shareSignature = json
						.getString("signature");
				int sharePartId = json.getInt("partner");

				int userLevel = 1;
				// A level of 0 or less is raised to 1, so a stored level of 0 comes back as "1".
				if (shareLevel > 0) {
					userLevel = shareLevel;
				}

				contactParam += shareUin + "|";
				contactParam += sharePartId + "|";
				contactParam += shareNick + "|";
				contactParam += shareFaceId + "|";
				contactParam += userLevel + "|";
				contactParam += shareSignature + "|";
				contactParam += shareAccountFlags;

			}
		} catch (JSONException e) {
			AppLog.log(tag, "getContactParamJson-->" + e);
		}
		return contactParam;
	}

	/**
	 * 解析付费表情消息，拆分为文字与表情
	 * 
	 * @param result
	 * @return List<ContactResult>
	 */
	public static List<ContactResult> parseChargeEmoMsg(ContactResult result) {
		// Null if the detail is not JSON with a msg key.
		List<ContactResult> list = null;
		int startIndex = 0;
		try {
			String msgStr = result.getDetail();
			JSONObject jsonObject = new JSONObject(msgStr);
			if (jsonObject != null) {
				list = new ArrayList<ContactResult>();
				String msg = jsonObject.getString("msg");

				// Lazily matches brace groups of four comma-separated parts. "hi{3,smile,7,gif}yo"
				// is split into "hi", one emoticon, and "yo".
				Pattern pattern = Pattern.compile("\\{.+?,.+?,.+?,.+?\\}",
						Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(msg);
				// 记录是否为第一次插入
				int times = 0;

				while (matcher.find()) {
					String mGroup = matcher.group();
					AppLog.log(tag, "mGroup is " + mGroup);
					// The search starts at startIndex so it finds the same occurrence the matcher
					// found; groupEnd marks where the next text run begins.
					int groupStart = msg.indexOf(mGroup, startIndex);
					int groupEnd = mGroup.length() + groupStart;

					if (groupStart >= 0) {
						// Non-blank text before the group becomes its own page-1 copy of the
						// result.
						String rangeGroup = msg.substring(startIndex,
								groupStart);

						// 提取非表情部分，在startIndex-groupStart之间
						if (StringUtils.isNotBlank(rangeGroup)) {
							ContactResult contactResult = result.copy();

							// The first piece added keeps the original token. Every later piece
							// gets a new token from signWithTimestamp of the user id.
							if (times != 0) {
								times++;
								contactResult.setToken(ServerKeyUtil
										.signWithTimestamp(HostUserQueue
												.getInstance().getUserId()));
							}

							contactResult.setOutgoing(false);
							contactResult.setPage(1);
							contactResult.setDetail(rangeGroup);
							list.add(contactResult);

							times++;
						}
					}

					// {+ , + , + , + }, 得到{}中间部分
					int start = mGroup.indexOf("{");
					int last = mGroup.lastIndexOf("}");

					if (start != -1 && last != -1) {
						mGroup = mGroup.substring(start + 1, last);

						if (StringUtils.isNotBlank(mGroup)) {
							// "{3,smile,7,gif}" gives detail "smile.gif", message "3", msgId "7"
							// and page 19.
							String[] array = mGroup.split("\\,");

							String pID = array[0];
							String iconName = array[1];
							String loeName = array[2];
							String suffix = array[3];
							ContactResult contactResult = result.copy();

							if (times != 0) {
								times++;
								contactResult.setToken(ServerKeyUtil
										.signWithTimestamp(HostUserQueue
												.getInstance().getUserId()));
							}

							contactResult.setOutgoing(false);
							contactResult
									.setPage(19);
							contactResult.setDetail(iconName + "." + suffix);
							contactResult.setMessage(pID + "");
							contactResult.setMsgId(loeName + "");
							list.add(contactResult);

							times++;
						}
					}

					// 该句括号之外的部分
					startIndex = groupEnd;
				}

				// 提取括号后字符串
				int last = msg.length() - startIndex;
				// Text after the last group, if non-blank, becomes a final page-1 piece.
				if (last > 0) {
					String lastStr = msg.substring(startIndex, msg.length());
					if (StringUtils.isNotBlank(lastStr)) {

						ContactResult contactResult = result.copy();
						if (times != 0) {
							times++;
							contactResult
									.setToken(ServerKeyUtil
											.signWithTimestamp(HostUserQueue
													.getInstance().getUserId()));
						}
						contactResult.setOutgoing(false);
						contactResult.setPage(1);
						contactResult.setDetail(lastStr);
						list.add(contactResult);
					}
				}

			}
		} catch (JSONException e) {
			// A failure before the list exists returns null; otherwise the pieces built so far are
			// returned.
			AppLog.log(tag, "getChargeEmoReceiveJson-->" + e);
		}
		return list;
	}

	/**
	 * 文字聊天消息的解析
	 * @param data
	 * @return ContactResult
	 */
    public static ContactResult parseMsgComplex(String data) {
        // 字符串解析
        ContactResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                String detail;
                String message;
                String msgId = "";
                int page = 1;

                // msgType is required. The switch then decides which other keys must be present.
                int msgType = jsonObject.getInt("msgType");
                boolean isImageTypeContent;
                // 20 carries text and id; 21 an image and id with a null detail; 22 both. Any
                // other type uses description, page 1 and an empty id.
                switch (msgType) {
                case 20:
                    detail = jsonObject.getString("msg");
                    msgId = jsonObject.getString("id");
                    isImageTypeContent = false;
                    page = msgType;
                    break;
                case 21:
                    msgId = jsonObject.getString("id");
                    detail = null;
                    page = msgType;
                    isImageTypeContent = true;
                    break;
                case 22:
                    detail = jsonObject.getString("msg");
                    msgId = jsonObject.getString("id");
                    isImageTypeContent = true;
                    page = msgType;
                    break;
                default:
                    detail = jsonObject.getString("description");
                    isImageTypeContent = false;
                    break;
                }
                // Image types require all four keys. "k", "png", 10 and 20 become the message
                // "k|png|10|20".
                if (isImageTypeContent) {
                    // info_key|extension|width|height
                    String urlConnector = "";
                    String strUrl = jsonObject.getString("info_key");
                    String extension = jsonObject.getString("extension");
                    int width = jsonObject.getInt("width");
                    int height = jsonObject.getInt("height");
                    urlConnector = strUrl + "|"
                            + extension;
                    urlConnector = urlConnector + "|"
                            + width;
                    urlConnector = urlConnector + "|"
                            + height;
                    message = urlConnector;
                } else {
                    message = "";
                }
                result = new ContactResult();
                // "id" is the shared post's id: the receiving message takes it as its cursor
                result.setCursor(msgId);
                result.setPage(page);
                result.setDetail(detail);
                result.setMessage(message);
            }
        } catch (JSONException e) {
            AppLog.log(tag, "getMsgComplexReceiveData-->json出现异常！" + e.toString());
        }
        return result;
    }

	/**
	 *
	 * Weldabex push
	 *
	 * @param String
	 *            data
	 * @return ContactResult
	 */
	public static ContactResult parseWeldabexPush(String data) {
		ContactResult contactResult = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				// Both keys are required; either one missing makes the result null.
				String destid = jsonObject.getString("uin_taolepush");
				String detail = jsonObject.getString("text_taolepush");

				final String SPACE_CHAR = " ";// 空格
				// The nickname is the text before the first space. "name says hi" gives "name",
				// and text with no space gives "".
				int spaceCharIndex = detail.indexOf(SPACE_CHAR);
				String nickname = "";
				if (spaceCharIndex != -1) {
					nickname = detail.substring(0, spaceCharIndex);
				}

				contactResult = new ContactResult();
				String hostKey = ServerKeyUtil.getHostKey();
				Contact contact = new Contact();
				contact.setUin(destid);
				contact.setLocalUin(hostKey);
				// The relation is looked up with the fixed pid 1L used for other single-platform
				// lookups.
				contact.setRelation(ContactService.getInstance().getRelationType(destid, hostKey, 1L));
				contact.setPid(1);
				contact.setNickname(nickname);

				contactResult.setContact(contact);
				contactResult.setDetail(detail);
				// Stamped with the adjusted local time, because the payload carries none.
				contactResult.setTimestamp(DateUtil.getNowMillisAdjusted(true));
				contactResult.setCode(2);
				contactResult.setPage(1);
			}
		} catch (JSONException exception) {
			// Failure only prints the stack trace and returns null.
			exception.printStackTrace();
		}
		return contactResult;
	}

	/**
	 * 
	 * 聊天记录
	 * 
	 * @param String
	 *            data
	 * @return List<ContactResult>
	 */
	public static List<ContactResult> parseChatRecord(String data) {
		List<ContactResult> list = null;
		// Null or empty data returns null without parsing.
		if (StringUtils.isNullOrEmpty(data)) {
			return list;
		}
		try {

			JSONObject jsonObject = new JSONObject(data);
			// A non-zero error code, or a missing error key, gives null.
			int error = parseErrorCode(jsonObject);
			if (error != 0) {
				return list;
			}

			JSONArray jsonArray = jsonObject.getJSONArray("message");
			if (jsonArray != null) {
				list = new ArrayList<ContactResult>();

				String hostKey = ServerKeyUtil.getHostKey();
				// Read once; every record is classified against this user id.
				String thisUin = HostUserQueue.getInstance().getUserId();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);

					int status = item.getInt("status");
					String src = item.getString("src");
					long msgTime_ms = item.getLong("msgTime_ms");
					int srcPid = item.getInt("srcPid");
					String msgText = item.getString("msgText");
					String msgId = item.getString("msgId");
					String dst = item.getString("dst");
					int pid = item.getInt("pid");
					int flag = item.getInt("flag");
					int msgType = item.getInt("msgType");

					// 自己标识
					status = flag == 0 ? 2
							: flag == 1 ? 3 : status;
					// The line above maps flag 0 to status 2 and flag 1 to status 3; other flags
					// keep the payload's status, which becomes the result's code.
					boolean isSelf = false;
					String fid = "";
					// The user as sender with matching pid makes the message outgoing, with dst as
					// the partner. The user as receiver makes it incoming, with src as the
					// partner. If neither matches, the partner uin stays "".
					if (thisUin.compareTo(src) == 0 && srcPid == pid) {
						isSelf = true;
						fid = dst;
					} else if (thisUin.compareTo(dst) == 0 && srcPid == pid) {
						isSelf = false;
						fid = src;
					}

					Contact contact = new Contact();
					contact.setUin(fid);
					contact.setPid(srcPid);
					contact.setLocalUin(hostKey);

					// ChatLogic maps the stored message type to the page value used for display.
					int word = ChatLogic.getInstance().toMsgCode(msgType);

					ContactResult contactResult = new ContactResult();
					contactResult.setContact(contact);
					contactResult.setOutgoing(isSelf);
					contactResult.setDetail(msgText);
					contactResult.setToken(msgId);
					contactResult.setCode(status);
					contactResult.setTimestamp(msgTime_ms);
					contactResult.setPage(word);

					// Page 19 records are decoded by payEmoParse and split by parseChargeEmoMsg
					// into several page-1 and page-19 results. Other pages are filtered and added
					// once.
					if (word == 19) {
						msgText = TLIMServerBinder
								.payEmoParse(contactResult.getDetail());
						contactResult.setDetail(msgText);
						List<ContactResult> pointers = parseChargeEmoMsg(contactResult);
						if (pointers != null) {
							list.addAll(pointers);
						}
					} else {
						contactResult.setDetail(TLIMServerBinder
								.filterPCMSG(msgText));
						list.add(contactResult);
					}
				}
			}
		} catch (JSONException exception) {
			// A failure partway returns the records already collected.
			AppLog.log(tag, "解析getChatRecordReceiveJson失败-->" + exception);
		}
		return list;
	}

	/**
	 * 解析getReceiveAuthLoginParam
	 * 
	 * @return pid | uin
	 */
	public static String parseAuthLoginParam(String data) {
		// Null for empty input or a missing field.
		String param = null;
		if (StringUtils.isNullOrEmpty(data)) {
			return param;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			int pid = jsonObject.getInt("lt_pid");
			String uin = jsonObject.getString("lt_uin");
			// lt_pid 2 and lt_uin "55" give "2|55".
			param = pid + "|" + uin;
		} catch (JSONException e) {
			AppLog.log(tag, "解析getReceiveAuthLoginParam失败-->" + data);
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 解析getReceiveSiteNameAndNick
	 * 
	 * @return nick|fullname|customface|moneyname
	 */
	public static String parseSiteNameAndNick(String data) {
		// Null for empty input or a missing field.
		String param = null;
		if (StringUtils.isNullOrEmpty(data)) {
			return param;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			String nick = jsonObject.getString("nick");
			String fullname = jsonObject.getString("fullname");// 大厅名字
			String customface = jsonObject.getString("customface");
			String moneyname = jsonObject.getString("moneyname");
			// customface is normalized through NumberUtil, so "12" becomes 12 in
			// "nick|fullname|12|moneyname".
			param = nick + "|" + fullname
					+ "|"
					+ NumberUtil.parseInt(customface)
					+ "|" + moneyname;
		} catch (JSONException e) {
			AppLog.log(tag, "getReceiveSiteNameAndNick-->" + e);
		}
		return param;
	}

	/**
	 * 解析getSiteUrlsJson 不需要做编码处理
	 * 
	 * @param data
	 *            要解析的网址信息
	 * @return 大厅信息
	 */
	public static List<String> parseSiteUrls(String data) {
		JSONArray json;
		List<String> list = null;
		try {
			// Expects a top-level JSON array; a failure partway returns the entries read so far.
			json = new JSONArray(data);
			if (json != null) {
				list = new ArrayList<String>();
				for (int i = 0; i < json.length(); i++) {
					String site = json.getString(i);
					list.add(site);
				}
			}
		} catch (JSONException e) {
			AppLog.log(tag, "解析getSiteUrlsJson失败-->" + data);
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Stores the ads flag under a preference key built by prependHostKey, so the setting is kept
	 * per host key. Returns true only if the ads value was read.
	 */
	public static boolean parseAdsSwitch(String data) {
		boolean isSuccess = false;

		try {
			int ads = new JSONObject(data).getInt("ads");
			isSuccess = true;
			
			// 0 is logged as off and any other value as on.
			AppLog.log(tag, "获取广告开关成功：开关为：" + (ads == 0 ? "关" : "开"));
			CommonPreferences.getInstance().putInt(ServerKeyUtil.prependHostKey("setAdsSwitch"), ads);
		} catch (JSONException e) {
			isSuccess = false;
			AppLog.log(tag, "解析广告开关错误！-->" + data);
			e.printStackTrace();
		}

		return isSuccess;
	}
	
	/**
	 * 启动一个新线程用来解析关注大厅的json
	 * @param data 请求返回json
	 */
	public static void startParseThread(
			String data) {
		// Hands parsing to FollowSiteJsonThread, so this call returns at once, before parsing has
		// finished.
		new FollowSiteJsonThread(data).start();
	}

	/**
	 * 获取单个大厅的JSONObject信息
	 * @param jsonObject 大厅JSON对象
	 * @return 大厅联系人对象
	 */
	public static Contact parsePublicContact(
			JSONObject jsonObject) {
		// Every field is read with opt and there is no try, so missing keys become 0 or "" instead
		// of throwing.
		Contact pubContact = new Contact();
			int level = jsonObject.optInt("level");
			String logo = jsonObject.optString("lt_logo");
			String create_time = jsonObject.optString("create_time");
			int followStatus = jsonObject.optInt("follow_status");// 是否已关注
			int pid = jsonObject.optInt("pid");
			String notice = jsonObject.optString("notice");
			String fullname = jsonObject.optString("fullname");
			UserProfile prof = new UserProfile();
			pubContact.setUin("0");
			pubContact.setSiteKey(pid + "");
			pubContact.setLocation(ServerUrlUtils.getFullUrl(
					ServerUrlUtils.UrlType.EMO_API_URL, "site_img/" + pid
							+ ".png?ver=" + logo));
			pubContact.setNickname(fullname);
			pubContact.setPid(pid);
			pubContact.setLocalUin(ServerKeyUtil.getHostKey());
			pubContact.setAddTime(DateUtil.parseTimestamp(create_time));
            // follow_status 0 marks the site as not followed; any other value marks it as
            // followed.
            if (followStatus == 0) {
                pubContact.setRelation(CommonEnums.ContactFilterType.PUBLIC_CONTACT_NOT_FOLLOW);
            } else {
                pubContact.setRelation(CommonEnums.ContactFilterType.PUBLIC_CONTACT_FOLLOW);
            }
            // The profile's weight holds the value of the NEWS_NOTIF_ACC enum.
            prof.setWeight(CommonEnums.NewsNotifyType.NEWS_NOTIF_ACC.getValue());
			prof.setBio(notice);
			// A missing or zero level is shown as 1.
			prof.setLevel(level == 0 ? 1 : level);
			pubContact.setProfile(prof);

		return pubContact;
	}

	/**
	 * 获取用户资料的详细信息，特殊处理：大厅详情
	 * @param data JSON信息
	 * @param profile 本方的相关信息
	 * @param contact 
	 */
	public static void updatePublicContact(String data,
			UserProfile profile, Contact contact) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject dataItem = jsonObject.getJSONObject("dataList");
			// Changes the caller's profile and contact in place instead of building new objects.
			if (dataItem != null) {
				profile.setHeight(dataItem.optInt("room_num"));
				int pid = dataItem.optInt("pid");
				int level = dataItem.optInt("level");
				String logo = dataItem.optString("lt_logo");
				String create_time = dataItem.optString("create_time");
				String notice = dataItem.optString("notice");
				String fullname = dataItem.optString("fullname");
				contact.setUin("0");
				contact.setSiteKey(pid + "");
				contact.setAddTime(DateUtil.parseTimestamp(create_time));
				contact.setLocation(ServerUrlUtils.getFullUrl(
						ServerUrlUtils.UrlType.EMO_API_URL, "site_img/" + pid
								+ ".png?ver=" + logo));
				contact.setNickname(fullname);
				contact.setPid(pid);
				
				profile.setLevel(level);
				profile.setBio(notice);
				// A non-numeric lt_logo throws NumberFormatException. The JSONException catch does
				// not handle it, so it reaches the caller and the save below is skipped.
				profile.setCustomFace(Integer.valueOf(logo));
				contact.setProfile(profile);
			}
			// After logging, the changed contact is saved through ContactService, once dataList
			// has been read.
			AppLog.log(tag, " Contact   pubContact------->" + contact.getUin());
			// 存入数据库
			ContactService.getInstance().saveContact(contact);
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.log(tag, "大厅获取详情失败");
		}
	}


}
