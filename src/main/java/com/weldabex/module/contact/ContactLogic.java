/*
 * Contact operations shared by the list screens: filling pinyin sort keys, forwarding an article
 * to a contact, deleting a friend, sorting, and adding or removing the built-in team entry.
 * deleteContact updates the in-memory cache and the local database, calls the server, and then
 * hands the follow-up cleanup to ContactDeleteTask on a new thread. The mode passed to the
 * constructor is read only by updateSelfContact.
 */
package com.weldabex.module.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weldabex.common.CommonEnums;
import com.weldabex.common.ImRequests;
import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.dialog.NotificationHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.module.R;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.user.BaseUserInfo;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.PinyinComparator;
import com.weldabex.utils.StrangerUsersUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactLogic {
	/**
	 * Package-private so ContactDeleteTask can send broadcasts with it.
	 */
	Context context = null;
	private int mode = 0;
	private final String TAG;

	public ContactLogic(int int1, Context context) {
		TAG = "ContactLogic";
		mode = int1;
		this.context = context;
	}

	/**
	 * The display name is upper-cased with Locale.CHINA and turned into a sort string. The first
	 * letter of its pinyin key becomes the initial. An empty sort string gives "#", and the final
	 * check also turns a null or empty initial into "#".
	 */
	public void fillPinyin(FriendInfo fri) {
		String name = UserHelper.displayNameOf((BaseUserInfo) fri).toUpperCase(Locale.CHINA);
		String pinyin = PinyinComparator.getSortLetter(name);
		fri.setPinyin(pinyin);
		String initial = !TextUtils.isEmpty(pinyin) ? (pinyin.length() > 0 ? PinyinComparator.getPinyinKey(pinyin).substring(0, 1) : "#") : "#";
		fri.setInitial(initial);
		if (StringUtils.isNullOrEmpty(fri.getInitial()))
			fri.setInitial("#");
	}
	
	/**
	 * Nothing is sent when item is null, but the exit animation still runs. When item is present,
	 * newsInfo must not be null.
	 */
	public void forwardContact(Contact item, Article newsInfo, int requestCode,
			Activity activity) {
		// 转发动作
		if (item != null) {
			String content = newsInfo.content;
			String shareUrl = "";
			String shareType = "";
			List<ImageInfo> images = newsInfo.images;
			// Only the first image is shared. With no images, shareUrl and shareType stay as empty
			// strings.
			if (images != null && images.size() > 0) {
				shareUrl = images.get(0).infoKey;
				shareType = images.get(0).type;
			}

			String infoKey = newsInfo.articleId;

			// requestCode picks the kind of message: 20 sends the text, 21 sends the image, and 22
			// sends both. Any other code sends nothing but still reports success and shows the
			// toast.
			switch (requestCode) {
			case 20: {
				ChatLogic.getInstance().createTuiboMessage(content, infoKey,
						item);
				break;
			}
			case 21: {
				ChatLogic.getInstance().createRoomMessage(shareUrl, shareType,
						infoKey, 100, 100, item);
				break;
			}
			case 22: {
				ChatLogic.getInstance().createRoomShareMessage(content,
						shareUrl, shareType, infoKey, 100, 100, item);
				break;
			}
			default:
				break;
			}
			EventReporter.getInstance().reportTuiboShareComplete(context,
					"成功转发到好友");
			ToastUtils.showToast(context, "转发成功");
		}
		activity.overridePendingTransition(R.anim.no_anim,R.anim.popup_buttom_exit);
	}

	/**
	 * Steps run in order: drop the friend from the memory cache, resolve a missing local id, save,
	 * call the server delete, stamp the friend version, record the deletion, cancel any
	 * notification, and then start the background cleanup.
	 */
	public void deleteContact(FriendInfo contact) {
		ContactHelper.getInstance().removeFriendCache(contact);
		// An id below 1 means the friend has no local row id yet, so it is looked up by uin, local
		// uin and pid before saving.
		if (contact.getUserId() < 1) {
			long userId = ContactService.getInstance().getContactId(
					contact.getUin(), contact.getLocalUin(), contact.getPid());
			contact.setUserId(userId);
		}
		Contact contactModel = UserHelper.friendInfoToContact(contact);
		ContactService.getInstance().saveContact(contactModel);
		//调接口删除好友
		String uin = contactModel.getUin();
		ImRequests.deleteFriend(uin);
		// The friend version is stored in seconds while saveNewUser also gets milliseconds. For
		// example, 123456789 ms gives time 123456.
		long time = DateUtil.getNowMillisAdjusted(true) / 1000;
		HostUserService.getInstance().setHostUserFriendVer("" + time);
		long now = DateUtil.getNowMillisAdjusted(true);
		StrangerUsersUtils.getInstance().saveNewUser(uin,CommonEnums.ContactFilterType.DELETE,now ,time);
		NotificationHelper.cancelNotification(uin);
		// History and unread cleanup run on a plain new thread, so they may finish after this
		// method returns.
		new Thread(new ContactDeleteTask(this, contactModel)).start();
	}

	public void sortContacts(List<FriendInfo> source,
			Comparator<FriendInfo> pinyinComparator) {
		// The legacy merge sort property is set before each attempt. A first failure is logged and
		// the sort is tried once more, and a second failure is only logged, leaving source in
		// whatever order the failed sort left it.
		try {
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(source, pinyinComparator);
		} catch (Exception e1) {
			// 第一次排序失败，再试一次
			try {
				AppLog.log(TAG, "PinyinUtils sort failed 1: " + e1.toString());
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				Collections.sort(source, pinyinComparator);
			} catch (Exception e2) {
				AppLog.log(TAG, "PinyinUtils sort failed 2: " + e2.toString());
			}
		}
	}

	/**
	 * Created once and kept, so contains and remove in updateSelfContact match the same instance
	 * on each call.
	 */
	private FriendInfo selfContact;
	
    /**
     * Mode -1 makes sure the team entry is absent, and any other mode adds it once at the end.
     * Both branches change source in place.
     */
    public void updateSelfContact(List<FriendInfo> source) {
		if (source == null)
			throw new NullPointerException("infos cant be null!!");
		if (selfContact == null) {
			selfContact = UserHelper.createTeamFriend();
		}
		if (this.mode != -1) {
			if (!source.contains(selfContact))
				source.add(selfContact);
		} else {
			if (source.contains(selfContact)) {
				source.remove(selfContact);
			}
		}
	}
}
