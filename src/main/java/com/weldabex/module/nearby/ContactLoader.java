/*
 * Contact coordinates are fetched page by page. prepare must run first: it collects the friends'
 * uins, computes the page count and reads the saved location. Before that, LoadTask finds
 * contactIds null and sends nothing. Each LoadTask run advances pageIndex and sends one request
 * with this object as callback. onResponse turns the returned list into Contact objects and starts
 * the next request before posting the current page to the handler. The last page is posted as
 * message 102 with an OK or error flag in arg1. pageIndex, pageCount and hasError are shared
 * between the request threads and the callback.
 */
package com.weldabex.module.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldabex.common.CommonPreferences;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads coordinates for a contact list page by page. LoadTask sends each page request on a new
 * thread. The response comes back through onResponse, which delivers that page and requests the
 * next.
 */
public class ContactLoader implements LoginCallback {
	/**
	 * FLAG_OK and FLAG_ERROR are placed in arg1 of the final message 102.
	 */
	public static final int FLAG_OK = 1;
	public static final int FLAG_ERROR = 2;
	/**
	 * Drives the page count; LoadTask passes its own literal 20 as the request page size.
	 */
	private final int pageSize = 20;
	private Handler handler;
	Context context;
	ArrayList<String> contactIds;
	/**
	 * longitude and latitude come from loadLocation; radius stays 0 and is sent as is.
	 */
	double longitude = 0, latitude = 0, radius = 0;
	final String tag=ContactLoader.class.getSimpleName();
	/**
	 * Set on a JSON parse failure and only ever set to true here, so the final message reports
	 * FLAG_ERROR if any page failed to parse.
	 */
	private boolean hasError=false;
	int pageCount = 0;
	/**
	 * 0 before the first request; LoadTask increments it before each request, so the first page
	 * requested is 1.
	 */
	int pageIndex = 0;

	/**
	 * A null contact list leaves the loader unprepared. For 45 contacts, pageCount is ceil(45 /
	 * 20.0) = 3; an empty list gives 0 pages, so no request is sent and no message is ever posted.
	 */
	public void prepare(Context context, List<FriendInfo> contacts, Handler handler) {
		if (contacts != null) {
			contactIds = new ArrayList<String>();
			this.context = context;			
			int count = contacts.size();
			for (int i = 0; i < count; i++) {
				FriendInfo friendInfo = contacts.get(i);
				contactIds.add(friendInfo.getUin());
			}
			this.handler = handler;
			pageCount = (int) Math.ceil(contacts.size() * 1.0 / pageSize);
			loadLocation();
		}
	}

	/**
	 * Call only after prepare, since LoadTask does nothing while contactIds is null.
	 */
	public void startLoadingCoordinates() {
		AppLog.log(tag, "------昵称已经获取完毕----------startDownContacts---开始获取坐标时间----------------------------------");
		startLoadThread();
	}

	/**
	 * One LoadTask instance is shared by every thread that startLoadThread starts.
	 */
	private Runnable loadRunnable = new LoadTask(this);

	public synchronized void startLoadThread() {
		new Thread(loadRunnable).start();
	}

	/**
	 * Stepping back one page lets LoadTask's increment request the same page again, e.g. pageIndex
	 * 3 becomes 2, then 3 again. From 0 it goes to -1, which LoadTask clamps to page 1.
	 */
	public void retryLoad() {
		AppLog.log(tag, "-------contactLoader 下载第：" + pageIndex + " 失败，开始重新下载---------");
		pageIndex--;
		startLoadThread();
	}

	@Override
	public void onRequestCancelled(String key, String result) {

	}

	/**
	 * Responses for other keys or with a non-zero code are ignored, so nothing is posted and no
	 * further page is requested.
	 */
	@Override
	public void onResponse(String key, String result, ErrorInfo error) {
		
		// Only a code 0 response for this endpoint is handled, and its JSON body arrives in result.
		if (error.code == 0 && "mapi/position/userCoordinate.html".equals(key)) {
			try {
				JSONObject dataJson = new JSONObject(result);
				AppLog.log(tag, "——————————分页加载的第" + pageIndex + "页数据，数据成功返回——————————");
				JSONArray dataList = dataJson.getJSONArray("dataList");
				int count = dataList.length();
				List<Contact> contacts = new ArrayList<Contact>();
				for (int i = 0; i < count; i++) {
					JSONObject dataJO = dataList.getJSONObject(i);
					String uin = dataJO.getString("uin");
					long timeAdd = dataJO.getLong("time_add");
					double distance = dataJO.getDouble("dis");
					String birthday = dataJO.optString("birthday");
					int charmLv = dataJO.optInt("charm_lv");
					String nickName = dataJO.optString("nickname");
					int careerInt = dataJO.optInt("career");
					String pid = dataJO.optString("pid");
					int rankvalue = dataJO.optInt("rankValue");
					int charm = dataJO.optInt("charm");
					int wealth_lv = dataJO.optInt("wealth_lv");
					int age = dataJO.optInt("age");
					int wealth = dataJO.optInt("wealth");
					int gender= dataJO.optInt("gender");						
					double longitude = dataJO.optDouble("longitude");
					double latitude = dataJO.optDouble("latitude");
					int customface = dataJO.optInt("customface");
					String signature = dataJO.optString("signature");
					
					// time_add is multiplied by 1000 to form the score that PublicListComparator
					// sorts on.
					long score = timeAdd * 1000;
					// Meters to kilometers with two decimals, e.g. 1234.5 becomes "1.23";
					// String.format uses the default locale, so the decimal separator can be a
					// comma.
					String formatedDistance = String.format("%.2f", distance / 1000);
					// A contact already stored by ContactService is reused, so fields not
					// overwritten below keep their stored values.
					Contact contact = ContactService.getInstance().getContactModel(uin);
					if (contact == null) {
						contact = new Contact();
					}
					contact.setUin(uin);
					contact.setScore(score);
					// The distance text is stored in avatarUrl, the birthday in city, the age in
					// messageCount and the gender in photoCount.
					contact.setAvatarUrl(formatedDistance);
					contact.setCity(birthday);
					contact.setMessageCount(age);
					contact.setNickName(nickName);
					contact.setRelation(ContactFilterType.FRIEND);
					// The server latitude is passed to setLongitude and the server longitude to
					// setLatitude.
					contact.setLongitude(latitude);
					contact.setLatitude(longitude);
					contact.setPhotoCount(gender);
					// A missing or non-numeric pid gives 0.
					contact.setLastSeenTime(NumberUtil.parseInt(pid));
					UserProfile profile = contact.getProfile();
					if (profile == null){
						profile = new UserProfile();
					}
					profile.setCharmLevel(charmLv);
					profile.setAlias(String.valueOf(charm));
					profile.setFansCount(rankvalue);
					profile.setWealthLevel(wealth_lv);
					profile.setAvatarFrame(String.valueOf(wealth));
					profile.setSign(signature);
					profile.setCustomFace(customface);
					// The career value is what goes into the profile's gender.
					profile.setGender(careerInt);
					contact.setProfile(profile);						
					contacts.add(contact);
				}
				if (handler != null) {
					// With pageCount 3, pages 1 and 2 take this branch: the next request starts
					// before this page's message 101 is posted. Page 3 posts message 102 instead.
					if (pageIndex < pageCount) {
						// more pages follow: request the next one and deliver this page
						startLoadThread();
						Message message = handler.obtainMessage();
						message.obj = contacts;
						message.what = 101;
						handler.sendMessage(message);
					} else {
						// last page delivered
						Message message = handler.obtainMessage();
						message.obj = contacts;
						message.arg1 = hasError ? FLAG_ERROR : FLAG_OK;
						message.what = 102;
						handler.sendMessage(message);
					}
				}
			} catch (JSONException e) {
				// A parse failure skips this page; the next page is requested, or on the last page
				// an empty final message with FLAG_ERROR is posted.
				hasError=true;
				AppLog.log(tag, "解析Json失败-->"+e);
				if (handler != null) {
					if (pageIndex < pageCount) {
						startLoadThread();
					} else {
						Message message = handler.obtainMessage();
						message.obj = new ArrayList<Contact>();
						message.arg1 = FLAG_ERROR;
						message.what = 102;
						handler.sendMessage(message);
					}
				}
			}
		}
	}

	/**
	 * Reads a "latitude,longitude" string stored under the host-prefixed key, e.g. "30.5,120.1". A
	 * value without a comma sets latitude and then throws at the second index, which the catch
	 * below logs, leaving longitude unchanged.
	 */
	private void loadLocation() {
		String key = "LatitudeAndLongitude";
		String savedLocation = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey(key), "");
		if (StringUtils.isNotBlank(savedLocation)) {
			try {
				String[] locationArray = savedLocation.split("\\,");
				latitude = NumberUtil.parseDouble(locationArray[0]);
				longitude = NumberUtil.parseDouble(locationArray[1]);
			} catch (Exception e) {
				AppLog.log(tag, "getLocationInf 跪了：" + e.toString());
			}
		}
	}
	
	


}
