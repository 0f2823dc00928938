/*
 * Helper behind the contact profile screen. It turns a Contact into display rows and parses
 * profile, distance and photo JSON into Contact and PhotoInfo2 objects. It also runs the photo
 * wall through a caller-owned PhotoInfo2 list and the UserAlbumsService album store: upload params
 * come from photo URLs, and after upload the image files are re-keyed in the Universal Image
 * Loader disk cache before the list is saved. It shows the unfollow, report, blacklist and delete
 * dialogs, and it carries out reporting and friend removal or blacklisting across local tables,
 * broadcasts and the open chat screen.
 */
package com.weldabex.module.mysetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.ImRequests;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.global.MessageLogic;
import com.weldabex.data.ImageInfo;
import com.weldabex.database.service.AddFriendDaoHelper;
import com.weldabex.database.service.BlackListService;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.database.service.UserAlbumsService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.dialog.NotificationHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.TabarLogic;
import com.weldabex.module.ViewManager;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.BlackListItem;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.ServerUrlUtils.UrlType;
import com.weldabex.utils.StrangerUsersUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ActionSheet.ActionSheetListener;
import com.weldabex.widget.ProgressDialogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides portraitOptions, so one instance can serve several calls.
 */
public class UserProfileHelper {
	
	/**
	 * Values written through PhotoInfo2.setWidth: uploadPhotos stores VIEW_TYPE_1 for freshly
	 * uploaded photos, and parsePhotoList stores VIEW_TYPE_2 for photos parsed from the server.
	 */
	public static final int VIEW_TYPE_1 = 1;
	public static final int VIEW_TYPE_2 = 2;
	public static final int VIEW_TYPE_3 = 3;
	
	/**
	 * Used only by the synchronous loads in uploadPhotos. Disk caching must stay on, because each
	 * loaded file is then looked up with DiskCacheUtils.findInCache so it can be saved again under
	 * its server URL.
	 */
	private final DisplayImageOptions portraitOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.default_lele_portrait)
    .showImageForEmptyUri(R.drawable.default_lele_portrait)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
	
	/**
	 * Fills gaps in saveContact from newContact and returns the same mutated saveContact. Photo
	 * count, city and birthday are copied only when missing (a count of at most 0, or blank text).
	 * Score and profile customFace keep the larger value, e.g. a saved score of 10 and a new one
	 * of 25 gives 25. customFace is compared only when both profiles are non-null.
	 */
	public Contact mergeUserInfo(Contact saveContact, Contact newContact){
    	if (saveContact.getPhotoCount() <= 0) {
    		saveContact.setPhotoCount(newContact.getPhotoCount());
		}
    	if(StringUtils.isNullOrEmpty(saveContact.getCity())) {
			saveContact.setCity(newContact.getCity());
		}
    	if(saveContact.getScore() < newContact.getScore()) {
			saveContact.setScore(newContact.getScore());
		}
    	if(StringUtils.isNullOrEmpty(saveContact.getBirthday())) {
			saveContact.setBirthday(newContact.getBirthday());
		}
    	if(saveContact.getProfile() != null && newContact.getProfile() != null) {
			if(saveContact.getProfile().getCustomFace() < newContact.getProfile().getCustomFace()) {
				saveContact.getProfile().setCustomFace(newContact.getProfile().getCustomFace());
			}
    	}
		return saveContact;
	}
	
	/**
	 * Rebuilds arrayList from scratch: each ContactModel holds the label in name, the shown value
	 * in phone, an icon drawable in type and a colour resource in status. The three level rows
	 * always come first. The user's own profile then adds balance and settings rows, while anyone
	 * else's adds only the non-empty text rows.
	 */
	public void buildProfileItems(Context context, Contact contact, List<ContactModel> arrayList, boolean isSelf) {
		ContactModel contactModel = null;
		arrayList.clear();
		contactModel = new ContactModel();
		contactModel.name = context.getString(R.string.user_grade);
		// The level number is appended to the grade prefix string; getProfile() must be non-null
		// for every row built in this method.
		contactModel.phone = context.getString(R.string.grade) + contact.getProfile().getActiveDayLevel();
		contactModel.type = R.drawable.icon_user_level;
		contactModel.status = R.color.user_level_color;
		arrayList.add(contactModel);

		contactModel = new ContactModel();
		contactModel.name = context.getString(R.string.charm_grade);
		contactModel.phone = context.getString(R.string.grade) + contact.getProfile().getCharmLevel();
		contactModel.type = R.drawable.icon_charm_level;
		contactModel.status = R.color.user_charm_color;
		arrayList.add(contactModel);

		contactModel = new ContactModel();
		contactModel.name = context.getString(R.string.rich_grade);
		contactModel.phone = context.getString(R.string.grade) + contact.getProfile().getWealthLevel();
		contactModel.type = R.drawable.icon_wealth_level;
		contactModel.status = R.color.user_rich_color;
		arrayList.add(contactModel);
		if (isSelf) {
			contactModel = new ContactModel();
			contactModel.name = context.getString(R.string.gold_balance);
			// The balance is formatted with thousand separators by CacheManager; the settings row
			// that follows has an empty value.
			contactModel.phone = CacheManager.getInstance().addThousandSeparators(contact.getProfile().getMoney());
			contactModel.type = R.drawable.icon_money_level;
			contactModel.status = R.color.tuibo_color;
			arrayList.add(contactModel);

			contactModel = new ContactModel();
			contactModel.name = context.getString(R.string.setting);
			contactModel.phone = "";
			contactModel.type = R.drawable.icon_set;
			contactModel.status = R.color.tuibo_color;
			arrayList.add(contactModel);
		} else {

			// City text is built only when a province is present. Province "P" with city "C"
			// becomes "P C", and a province alone stays as is. A city without a province is
			// dropped, which leaves city null and skips that row.
			String city = null;
			if (StringUtils.isNotBlank(contact.getProfile().getProvince())) {
				city = contact.getProfile().getProvince();
				if (StringUtils.isNotBlank(contact.getProfile().getCity())) {
					city += " " + contact.getProfile().getCity();
				}	
			}
			
			String hobby = contact.getProfile().getHobby(); // 爱好
			String company = contact.getProfile().getCompany(); // 公司
			String signature = contact.getProfile().getSign(); // 签名
			String remark = contact.getProfile().getOccupation(); // 职业
			// Each optional row is added only when its text is non-blank and not the literal
			// string "null". The order is fixed: signature, hobby, city, company, occupation, and
			// all of these rows use type 0.
			if (StringUtils.isNotBlank(signature) && !"null".equals(signature)) {
				contactModel = new ContactModel();
				contactModel.name = context.getString(R.string.mysigntrue);
				contactModel.phone = signature;
				contactModel.type = 0;
				contactModel.status = R.color.tuibo_color;
				arrayList.add(contactModel);
			}
			if (StringUtils.isNotBlank(hobby) && !"null".equals(hobby)) {
				contactModel = new ContactModel();
				contactModel.name = context.getString(R.string.hobby);
				contactModel.phone = hobby;
				contactModel.type = 0;
				contactModel.status = R.color.tuibo_color;
				arrayList.add(contactModel);
			}
			if (StringUtils.isNotBlank(city) && !"null".equals(city)) {
				contactModel = new ContactModel();
				contactModel.name = context.getString(R.string.city);
				contactModel.phone = city;
				contactModel.type = 0;
				contactModel.status = R.color.tuibo_color;
				arrayList.add(contactModel);
			}
			if (StringUtils.isNotBlank(company) && !"null".equals(company)) {
				contactModel = new ContactModel();
				contactModel.name = context.getString(R.string.company);
				contactModel.phone = company;
				contactModel.type = 0;
				contactModel.status = R.color.tuibo_color;
				arrayList.add(contactModel);
			}
			if (StringUtils.isNotBlank(remark) && !"null".equals(remark)) {
				contactModel = new ContactModel();
				contactModel.name = context.getString(R.string.job);
				contactModel.phone = remark;
				contactModel.type = 0;
				contactModel.status = R.color.tuibo_color;
				arrayList.add(contactModel);
			}
		}
		
	}
	
	/**
	 * Clears the user's stored albums, then renumbers photoList in place to 1-based positions, so
	 * three photos get indices 1, 2 and 3. The renumbered list is not written back to the album
	 * store here.
	 */
	public void updatePhotoOrder(final ArrayList<PhotoInfo2> photoList, String userId) {
		int size = photoList.size();
		
		UserAlbumsService.getInstance().deleteUserAlbums(userId);
		
		for (int i = 0; i < size; i++) {
			PhotoInfo2 ip2 = photoList.get(i);
			ip2.setIndex(i + 1);
			photoList.set(i, ip2);
		}
	}
	
	public String savePhotos(Contact contact, ArrayList<PhotoInfo2> photoList) {
		// The version is the adjusted current time in whole seconds, e.g. 12345678 ms gives
		// "12345". It is written into the phone field of both the given contact and the host
		// contact, then returned.
		String version = String.valueOf(DateUtil.getNowMillisAdjusted(true) / 1000);
		contact.setPhone(version); 
		contact.setTags(photoList);
        HostUserQueue.getInstance().getHostContact().setPhone(version);
        return version;
	}
	
	/**
	 * Logs a photo-wall event, then produces one JSON string per photo in list order, each holding
	 * the file name and extension of its stripped URL.
	 */
	public ArrayList<String> buildPhotoUploadParams(Context context, ArrayList<PhotoInfo2> tempPhotos) {
		EventReporter.getInstance().reportMe(context,"修改照片墙");
		ArrayList<String> uploadParams = null;
		uploadParams = new ArrayList<String>();
		for (PhotoInfo2 ip2 : tempPhotos) {
			String originalUrl = ip2.getOriginalUrl();
			String info_key = ServerUrlUtils.stripBaseUrl(UrlType.ALI_IMG_URL, originalUrl);
			// Splits at the first dot: "abc.jpg" gives info_key "abc" and type "jpg", while
			// "a.b.jpg" gives "a" and "b.jpg". Every key must contain a dot, because indexOf
			// returns -1 otherwise and substring(0, -1) throws.
			int endIndex = info_key.indexOf(".");
			String infoName = info_key.substring(0, endIndex);
			String infoType = info_key.substring(endIndex + 1, info_key.length());
			HashMap<String, String> uploadRequest = new HashMap<String, String>();
			uploadRequest.put("info_key", infoName);
			uploadRequest.put("type", infoType);
			JSONObject uploadJson = new JSONObject(uploadRequest);
			uploadParams.add(uploadJson.toString());
		}
		return uploadParams;
	}
	
	/**
	 * Pairs entries by index: for each photo in photoList, the first delList entry with the same
	 * index is taken out of delList. That entry's original and thumbnail are evicted from the disk
	 * cache and its original from the memory cache. Afterwards photoList is emptied and whatever
	 * remains in delList is inserted into the album store.
	 */
	public void removeDeletedPhotos(ArrayList<PhotoInfo2> photoList, ArrayList<PhotoInfo2> delList) {
		int size = photoList.size();
		for (int i = 0; i < size; i++) {
			PhotoInfo2 tempts = photoList.get(i);
			for (int j = 0; j < delList.size(); j++) {
				PhotoInfo2 tmpts = delList.get(j);
				if (tempts.getIndex() == tmpts.getIndex()) {
					delList.remove(j);
					ImageLoader.getInstance().getDiskCache().remove(tmpts.getOriginalUrl());
					ImageLoader.getInstance().getDiskCache().remove(tmpts.getThumbnailUrl());
					ImageLoader.getInstance().getMemoryCache().remove(tmpts.getOriginalUrl());
					// The break stops after one match, so duplicate indices in delList lose only
					// one entry per photoList photo.
					break;
				}
			}
		}
		
		photoList.clear();
		UserAlbumsService.getInstance().insertAlbums(delList);
	}
	
	/**
	 * Finishes a photo upload. Entry i of paramsArr (info_key and type) belongs to entry i of
	 * pathOfPhotos (local smallPath and bigPath), so both must be in the same order. Each local
	 * image is loaded into the disk cache, copied under its server URL key and then dropped from
	 * its local key. The matching PhotoInfo2 in tempPhotos then gets its server paths. Finally two
	 * local cache folders are deleted and the whole tempPhotos list is inserted into the album
	 * store.
	 */
	public void uploadPhotos(JSONArray paramsArr, ArrayList<HashMap<String, String>> pathOfPhotos, ArrayList<PhotoInfo2> tempPhotos, Context context) {
	    for (int i = 0; i < paramsArr.length(); i++) {
	        try {
	            // A failure for one photo is caught below and printed, and the loop moves on with
	            // that PhotoInfo2 unchanged. Causes include bad JSON, a paramsArr entry with no
	            // matching path entry, or an I/O error.
	            JSONObject jsonobj = (JSONObject) paramsArr.get(i);
	            String infoKey = jsonobj.getString("info_key");
	            String type = jsonobj.getString("type");
	            HashMap<String, String> pathMap = pathOfPhotos.get(i);
	            ImageInfo imageInfo = new ImageInfo();
	            imageInfo.infoKey = infoKey;
	            imageInfo.type = type;
	            
	            // Style 1 gives the thumbnail URL and style 0 the full image URL; the stripped
	            // forms are what PhotoInfo2 stores.
	            String smallUrl = ApiRequests.imageUrlWithStyle(infoKey, type, 1);
	            String bigUrl = ApiRequests.imageUrlWithStyle(infoKey, type, 0);
	            String smallAblolutePath = ServerUrlUtils.stripBaseUrl(UrlType.ALI_IMG_URL, smallUrl);
	            String bigAblolutePath = ServerUrlUtils.stripBaseUrl(UrlType.ALI_IMG_URL, bigUrl);
	            
	            String smallPath = pathMap.get("smallPath");
	            String bigPath = pathMap.get("bigPath");
	            // loadImageSync blocks until the image is loaded. With disk caching on,
	            // findInCache can then return its file. A null file just skips the copy for that
	            // size.
	            ImageLoader.getInstance().loadImageSync(smallPath, portraitOptions);
	            File smallFile = DiskCacheUtils.findInCache(smallPath, ImageLoader.getInstance().getDiskCache());
	            if (smallFile != null) {
	                FileInputStream smallStream = new FileInputStream(smallFile);
	                ImageLoader.getInstance().getDiskCache().save(smallUrl, smallStream, null);
	                smallStream.close();
	            }
	            
	            ImageLoader.getInstance().loadImageSync(bigPath, portraitOptions);
	            File bigFile = DiskCacheUtils.findInCache(bigPath, ImageLoader.getInstance().getDiskCache());
	            if (bigFile != null) {
	                FileInputStream bigStream = new FileInputStream(bigFile);
	                ImageLoader.getInstance().getDiskCache().save(bigUrl, bigStream, null);
	                bigStream.close();
	            }
	            
	            // The local-path keys are removed only after both copies, so from here on the
	            // server-URL keys hold the cached copies.
	            ImageLoader.getInstance().getDiskCache().remove(smallPath);
	            ImageLoader.getInstance().getDiskCache().remove(bigPath);

	            // New photos are the last pathOfPhotos.size() entries of tempPhotos. With 5 temp
	            // photos and 2 paths, i = 0 maps to position 3 (index 4) and i = 1 maps to
	            // position 4 (index 5).
	            int tpInt = tempPhotos.size() - pathOfPhotos.size() + i;
	            PhotoInfo2 ip2 = tempPhotos.get(tpInt);
	            ip2.setIndex(tpInt + 1);
	            ip2.setThumbnailUrl(smallAblolutePath);
	            ip2.setOriginalUrl(bigAblolutePath);
	            ip2.setWidth(VIEW_TYPE_1);
	            tempPhotos.set(tpInt, ip2);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    
	    // Both local folders are deleted after the loop, whether or not every photo succeeded.
	    String picturesPath = (String)CacheManager.getInstance().getCachePath(context, "WeldabexPictures/", false, "");
	    CacheManager.getInstance().deleteCacheFile(picturesPath);
	    
	    String thumbnailsPath = (String)CacheManager.getInstance().getCachePath(context, "ThumbnailPicthres/", false, "");
	    CacheManager.getInstance().deleteCacheFile(thumbnailsPath);
	    
	    // The whole of tempPhotos is inserted, not only the photos uploaded in this call.
	    UserAlbumsService.getInstance().insertAlbums(tempPhotos);
	}
	
	/**
	 * Without network, only the failure toast is shown. Otherwise a request goes out only when the
	 * formatted stored last-report time differs from DateUtil's current date string; when they
	 * match, the success toast and tips are shown without a request. type picks the reason: 0, 1
	 * and 2 match the three reasons of buildReportDialog case 2, in the same order. Any other type
	 * sends nothing but still shows success.
	 */
	public void reportUser(int type, Context context, Contact contact, LoginCallback loginCallback) {
		
		if (NetworkHelper.getInstance().isNetworkAvailable()) {

			// The stored value is comma separated, and its second item is read as the last report
			// time, e.g. "x,12345" gives 12345. An empty value leaves the time at 0. This method
			// reads the value but never writes it.
			String local_reportUserCodes = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("reportUserCode"), "");

			long local_lastTime = 0;
			if (StringUtils.isNotBlank(local_reportUserCodes)) {
				String[] szArr = local_reportUserCodes.split(",");
				if (szArr.length > 0) {
					local_lastTime = Long.valueOf(szArr[1]);
				}
			}
			
			String nowMillis = DateUtil.formatDateMillis(local_lastTime);
			String currentMillis = DateUtil.getCurrentDateString();

			if (!nowMillis.equals(currentMillis)) {
				// Every report carries the device's ANDROID_ID, the current fragment title and the
				// target uin; the empty string argument is passed through unchanged.
				String androidId = Settings.Secure.getString(WeldabexApp.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

				String current_fragment = CacheManager.getInstance().getFragmentTitle();
				String targetId = String.valueOf(contact.getUin());
				String logId = null;
				switch (type) {
				case 0:
					logId = context.getResources().getString(R.string.malicious_harassment);
					ApiRequests.reportUser(context, targetId, contact.getUin(), logId, androidId, "", current_fragment, loginCallback);
					break;
				case 1:
					logId = context.getResources().getString(R.string.about_sex);
					ApiRequests.reportUser(context, targetId, contact.getUin(), logId, androidId, "", current_fragment, loginCallback);
					break;
				case 2:
					logId = context.getResources().getString(R.string.advertising_sells);
					ApiRequests.reportUser(context, targetId, contact.getUin(), logId, androidId, "", current_fragment, loginCallback);
					break;

				default:
					break;
				}
				
				ToastUtils.showToast(context, R.string.report_success);
				MessageLogic.sendReportTips();
			} else {
				ToastUtils.showToast(context, R.string.report_success);
				MessageLogic.sendReportTips();
			}
		} else {
			ToastUtils.showToast(context, R.string.report_fail);
		}
	}
	
	/**
	 * Copies level and wealth data from the user detail JSON into the contact's profile. All keys
	 * are read before any setter runs, so a missing or mistyped key throws JSONException, which is
	 * printed, and leaves the contact untouched. Values land in setters named differently from the
	 * keys: charm to alias, onlineTime to registerTime, charm_next to currency, wealth to
	 * avatarFrame, wealth_next to email, active_day_next to hometown.
	 */
	public void parseUserDetail(Contact contact, String dataJson) {
		UserProfile profile = contact.getProfile();
		try {
			JSONObject infoObj = new JSONObject(dataJson);
			int charm_level = infoObj.getInt("charm_level"); // 魅力等级
			String charm = infoObj.getString("charm");
			String active_day_next = infoObj.getString("active_day_next");
			int active_day_level = infoObj.getInt("active_day_level"); // 等级
			long onlineTime = infoObj.getLong("onlineTime");
			String charm_next = infoObj.getString("charm_next"); // 魅力等级详情
			String wealth =  infoObj.getString("wealth");
			int wealth_level = infoObj.getInt("wealth_level"); // 财富等级
			String wealth_next = infoObj.getString("wealth_next"); // 财富等级详情
			// lastLoginTime arrives in seconds and is converted to milliseconds, e.g. 1500 becomes
			// 1500000; the result is stored in both addTime and score.
			long lastLoginTime = infoObj.getLong("lastLoginTime") * 1000L; // 上次登录
			
			profile.setCharmLevel(charm_level);
			profile.setAlias(charm);
			profile.setRegisterTime(onlineTime);
			profile.setCurrency(charm_next);
			profile.setAvatarFrame(wealth);
			profile.setWealthLevel(wealth_level);
			profile.setEmail(wealth_next);
			profile.setActiveDayLevel(active_day_level);
			profile.setHometown(active_day_next);
			
			contact.setProfile(profile);
			// 最后一次登录时间
			contact.setAddTime(lastLoginTime);
			contact.setScore(lastLoginTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only the first element of data. An empty array makes get(0) throw JSONException, which
	 * is printed and leaves the contact unchanged. A missing key has the same effect, because
	 * every read comes before the setters.
	 */
	public void parseDistance(Contact contact, JSONArray data) {
		try {
			JSONObject infoObj = (JSONObject) data.get(0);
			String distance = null;
			// dis is in metres and is shown in kilometres with two decimals, e.g. 1234 gives
			// "1.23". String.format uses the default locale, so the decimal separator follows that
			// locale. A distance of exactly 0 is forced to "0.00".
			Double distanceKm = infoObj.getDouble("dis") / 1000;
			distance = String.format("%.2f", distanceKm); // 距离
			long time_add = infoObj.getLong("time_add");
			
			if (distance.equals("null") || distanceKm == 0) {
				distance = "0.00";
			}
			
			int customface = infoObj.getInt("customface");
			// time_add is in seconds and is stored in score as milliseconds. The distance text
			// goes into the avatar URL field and customface into the profile, which must be
			// non-null.
			contact.setScore(time_add * 1000);
			contact.setAvatarUrl(distance);
			
			contact.getProfile().setCustomFace(customface);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds photos from the photo_name array in array order. Each entry is tagged with userId,
	 * gets a 1-based index and VIEW_TYPE_2 as width, and holds the stripped thumbnail (style 1)
	 * and full (style 0) paths. The list is cleared first, so a missing photo_name key yields an
	 * empty list. A bad element partway through keeps the photos parsed before it.
	 */
	public void parsePhotoList(ArrayList<PhotoInfo2> photos, JSONObject jsonObj, String userId) {
		
        try {
        	photos.clear();
			JSONArray photoJA = jsonObj.getJSONArray("photo_name");
			int len = photoJA.length();
			for (int i = 0; i < len; i++) {
				JSONObject photObj = (JSONObject) photoJA.get(i);
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.infoKey = photObj.getString("info_key");
				imageInfo.type = photObj.getString("type");

				String smallUrl = ApiRequests.imageUrlWithStyle(imageInfo.infoKey, imageInfo.type, 1);
				String bigUrl = ApiRequests.imageUrlWithStyle(imageInfo.infoKey, imageInfo.type, 0);

				String smallAblolutePath = ServerUrlUtils.stripBaseUrl(UrlType.ALI_IMG_URL, smallUrl);
				String bigAblolutePath = ServerUrlUtils.stripBaseUrl(UrlType.ALI_IMG_URL, bigUrl);

				PhotoInfo2 vInfo = new PhotoInfo2();
				vInfo.setIdentity(userId);
				vInfo.setIndex(photos.size() + 1);
				vInfo.setThumbnailUrl(smallAblolutePath);
				vInfo.setOriginalUrl(bigAblolutePath);
				vInfo.setWidth(VIEW_TYPE_2);
				photos.add(vInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a confirmation whose confirm button runs UnfollowClickListener with the given user and
	 * callback, and whose cancel button only dismisses.
	 */
	public void showUnfollowConfirm(Context context, String userId, LoginCallback loginCallback) {
		String str1 = ResourcesUtil.getString2(context, R.string.sure);
		
		CustomDialogManager.createDialog(context, null, ResourcesUtil.getString2(context, R.string.attention_dialog_msg), str1, ResourcesUtil.getString2(context, R.string.cancel), false, 
				new UnfollowClickListener(this, context, userId, loginCallback),
				new DismissClickListener(this)).show();
	}
	
	/**
	 * Closes the progress dialog and shows the failure message through ShowDialogActivity with
	 * type 7. The activity is started from the application context, which Android allows only with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public void showPhotoPushFailure(Context context) {
		ProgressDialogHelper.dismiss();
        String msg = ResourcesUtil.getString2(context, R.string.photo_push_failure);
        Context appContext = WeldabexApp.getInstance().getApplicationContext();
        Intent intent = new Intent(appContext, ShowDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 7);
        intent.putExtra("content", msg);
        appContext.startActivity(intent);
	}
	
	/**
	 * 删除好友或者拉黑
	 */
	public void removeContact(Context context, boolean deleteFriend, String userId, Contact contact,ContactFilterType savedRelation) {

		// 删除最近聊天记录
		
		int contactId = contact.getPid();
		
		// Removes a friend when deleteFriend is true, and blacklists the user otherwise. Either
		// way, the user's unread count, chat messages and add-friend entry are cleared first and
		// the new-friend notice is resynced.
		SessionHelper.getInstance().clearUnread(userId, contactId);
		
		ChatMessageManager.getInstance().removeMessagesByUser(userId, contactId);
		// 删除addFriend表
		AddFriendDaoHelper.getInstance().deleteAddFriend(userId);
		ChatMessageManager.getInstance().syncNewFriendNotice();
		
		FriendInfo info = UserHelper.contactToFriendInfo(contact);
		// A new FriendInfo is built from the contact, so removal from friendList depends on
		// FriendInfo equality rather than identity.
		if (WeldabexApp.getInstance().friendList.contains(info)) {
			WeldabexApp.getInstance().friendList.remove(info);
		}

		// This one timestamp is used as the new friend-list version, the blacklist add time and
		// both times saved for the stranger record.
		long currentTimeMillis = DateUtil.getNowMillisAdjusted(true);
		Contact hostContact = HostUserQueue.getInstance().getHostContact();
		if (deleteFriend) {
			ImRequests.deleteFriend(userId);
            contact.setRelation(ContactFilterType.STRANGER);
            ContactService.getInstance().saveContact(contact);
            // The host contact's birthday field receives the same version string that
            // setHostUserFriendVer stores.
            hostContact.setBirthday(currentTimeMillis + "");
			HostUserService.getInstance().setHostUserFriendVer(currentTimeMillis + "");
		} else {
			ImRequests.addBlacklist(userId);
        	// 如果是陌生人关系，则直接放黑名单即可，如果是好友则变成陌生人，再到黑名单
        	if (savedRelation == ContactFilterType.FRIEND) {
        		// Only a former friend is turned into a stranger, announced as a friend change and
        		// given a new friend-list version; a stranger goes straight to the blacklist.
        		contact.setRelation(ContactFilterType.STRANGER);
        		contact.setNickname(""); // 清除别名
				ContactService.getInstance().updateContact(contact);
				BroadcastManager.getInstance(context).sendFriendAdded(contact);
				hostContact.setBirthday(currentTimeMillis + "");
				HostUserService.getInstance().setHostUserFriendVer(currentTimeMillis + "");
        	}
        	// The nickname is cleared and the contact updated in both blacklist cases, so a former
        	// friend gets this update twice.
        	contact.setNickname(""); // 清除别名
        	ContactService.getInstance().updateContact(contact);
            // 放黑名单
			BlackListItem blackListItem = new BlackListItem();
			blackListItem.setAddTime(currentTimeMillis);
			blackListItem.setUin(userId);
			List<BlackListItem> insertList = new ArrayList<BlackListItem>();
			insertList.add(blackListItem);
			// A single-item list holding the user id and add time is inserted, with the true flag
			// passed on unchanged.
			BlackListService.getInstance().insertBlackList(insertList, true);
		}
		
		// Both branches continue here. The user is recorded with DELETE type, a contact update
		// with code 3 is broadcast, the tab badge is refreshed and the user's notification is
		// cancelled.
		StrangerUsersUtils.getInstance().saveNewUser(userId, ContactFilterType.DELETE, currentTimeMillis, currentTimeMillis);
		
		BroadcastManager.getInstance(context).sendContactUpdate(contact, 3);
		// 底部标签红点
		TabarLogic.getInstance(context).sendBadgeUpdate();
		// 控制通知栏显示，未处理信息
		NotificationHelper.cancelNotification(userId);
		
		//删除或者拉黑 发送消息更新ui
		Activity chatActivity = ViewManager.getInstance().findActivityByName("com.weldabex.module.lele.chat.TLLeleChatActivity");
		// An open chat screen is found by its full class name, which must match
		// TLLeleChatActivity, and is handed the updated contact.
		if (chatActivity != null) {
			((TLLeleChatActivity)chatActivity).sendMessage(contact);
		}
	}
	
	/**
	 * Shows an action sheet for the given status and returns it: 1 confirms blacklisting, 2 lists
	 * the three report reasons in the order reportUser uses for types 0 to 2, and 3 confirms
	 * deletion. Any other status returns null. context must be a ContactInfoActivity, because it
	 * is cast to reach its fragment manager. Each sheet's tag is a resource string.
	 */
	public ActionSheet buildReportDialog(int dialogStatus, Context context, ActionSheetListener actionSheetListener) {
		
		ActionSheet actionSheet = null;
		switch (dialogStatus) {
		case 1:
			actionSheet = ActionSheet.createBuilder(context, ((ContactInfoActivity)context).getSupportFragmentManager()).setCancelButtonTitle(R.string.cancle).setOtherButtonTitles(new String[]{context.getResources().getString(R.string.sure)}).setTitle(context.getResources().getString(R.string.user_toblack_tips)).setCancelableOnTouchOutside(true).setListener(actionSheetListener).setTag(context.getResources().getString(R.string.user_toblack)).show();
			break;
		case 2:
			String str_1 = context.getResources().getString(R.string.malicious_harassment);
			String str_2 = context.getResources().getString(R.string.about_sex);
			String str_3 = context.getResources().getString(R.string.advertising_sells);

			actionSheet = ActionSheet.createBuilder(context, ((ContactInfoActivity)context).getSupportFragmentManager()).setCancelButtonTitle(R.string.cancle).setOtherButtonTitles(str_1, str_2, str_3).setTitle(context.getResources().getString(R.string.report)).setCancelableOnTouchOutside(true).setListener(actionSheetListener).setTag(context.getResources().getString(R.string.report)).show();

			break;
			
		case 3:
			actionSheet = ActionSheet.createBuilder(context, ((ContactInfoActivity)context).getSupportFragmentManager()).setCancelButtonTitle(R.string.cancel).setOtherButtonTitles(new String[]{context.getResources().getString(R.string.sure)}).setTitle(context.getResources().getString(R.string.user_delete_tips)).setCancelableOnTouchOutside(true).setListener(actionSheetListener).setTag(context.getResources().getString(R.string.user_delete)).show();
			break;
		default:
			break;
		}
		
		return actionSheet;
	}
	
}
