/*
 * Parses a followed-sites JSON reply on its own thread and mirrors it into local storage. The
 * reply's version is saved under a host-prefixed preference key. For each site in dataList, the
 * child-account rows (Announcement, keyed by pid and uin) are reconciled against the site's
 * uinlist, and one contact for the site is inserted or updated. After the loop, each stored
 * contact whose getUnread value is not among the collected pids is deleted. A JSONException stops
 * parsing and is only logged, so writes from earlier entries remain.
 */
package com.weldabex.utils;

import android.text.TextUtils;

import com.weldabex.common.CommonEnums;
import com.weldabex.common.CommonPreferences;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.greendao.UserInfo;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析关注站点json
 */
final class FollowSiteJsonThread extends Thread {
	final String json;

	FollowSiteJsonThread(String json) {
		this.json = json;
	}

	@Override
	public void run() {
		super.run();
		int logo;
		String notice;
		String moneyName;
		int level;
		int pid;
		String uin;
		JSONArray uinlist;
		String createTime;
		String fullName;
		// Declared outside the loops, so it keeps the last row looked up or created, across sites
		// as well; the delete check below needs it non-null.
		Announcement dbChildAccount = null;
		// Pids of each site processed; stored contacts outside this list are removed after the
		// loop.
		List<Integer> notShowIds = new ArrayList<Integer>();
		try {
			JSONObject followSiteJsonObj = new JSONObject(json);
			if (followSiteJsonObj.has("ver_follow_site")) {
				long version = followSiteJsonObj.getLong("ver_follow_site");
				CommonPreferences.getInstance().putLong(ServerKeyUtil.prependHostKey("ver_follow_site"), version);
			}
			if (followSiteJsonObj.has("dataList")) {
				JSONArray dataListArray = followSiteJsonObj.getJSONArray("dataList");
				JSONObject jsonObj;
				if (dataListArray != null) {
					int length = dataListArray.length();
					for (int i = 0; i < length; i++) {
						jsonObj = dataListArray.getJSONObject(i);
						// getInt, getString and getJSONArray throw JSONException when a key is
						// missing, which ends the whole parse at this entry.
						logo = jsonObj.getInt("lt_logo");
						notice = jsonObj.getString("notice");
						level = jsonObj.getInt("level");
						moneyName = jsonObj.getString("moneyname");
						pid = jsonObj.getInt("pid");
						uin = jsonObj.getString("uin");
						createTime = jsonObj.getString("create_time");
						fullName = jsonObj.getString("fullname");
						uinlist = jsonObj.getJSONArray("uinlist");
						//先从本地子账号表获取记录,若有记录,则比对关注站点数据
						List<Announcement> childAccountList = ChildAccountDaoHelper.getInstance()
								.getChildAccountsByPid(pid);
						if (childAccountList.size() != 0) {
							// 判断本地子账号表是否存在
							for (Announcement localChildAccount : childAccountList) {
								boolean isSame = false;
								//比较uinListArray内容和返回的拉取列表比较
								for (int k = 0; k < uinlist.length(); k++) {
									uin = uinlist.getString(k).trim();
									dbChildAccount = ChildAccountDaoHelper.getInstance()
											.getChildAccount(pid, uin);
									// A uin not yet stored becomes a new row; an existing one only
									// gets its sender refreshed, and only when moneyname is
									// non-empty.
									if (dbChildAccount == null) {
										// Announcement holds a child account as title = uin, type
										// = pid, body = host key, url = the site's name and sender = moneyName.
										dbChildAccount = new Announcement(); //如果是新增
										dbChildAccount.setTitle(uin);
										dbChildAccount.setType(pid); //pid
										dbChildAccount.setBody(ServerKeyUtil.getHostKey()); //host
										dbChildAccount.setUrl(fullName); // the name its row and hall show, as a follow stores it
										if (!TextUtils.isEmpty(moneyName)) {
											dbChildAccount.setSender(moneyName);
										}
										ChildAccountDaoHelper.getInstance().insertChildAccount(dbChildAccount);
									}else{
										if (!TextUtils.isEmpty(moneyName)) {
											dbChildAccount.setSender(moneyName);
										} // 更新moneyname
										ChildAccountDaoHelper.getInstance().updateChildAccount(dbChildAccount);
									}
									if (localChildAccount.getTitle().equals(uin)) {
										isSame = true;
									}
								}
								
								//比较结果不同,删除子账号
								if (!isSame && dbChildAccount != null) {
									ChildAccountDaoHelper.getInstance().deleteChildAccount(localChildAccount);
								}
								//删除空父节点站点
								if(uinlist.length() == 0){
									ChildAccountDaoHelper.getInstance().deleteChildAccountsByPid(pid);
								}
							}
						} else {
							//如果没有记录,则直接遍历插入
							for (int k = 0; k < uinlist.length(); k++) {
								uin = uinlist.getString(k).trim();
								dbChildAccount = new Announcement();
								dbChildAccount.setTitle(uin);
								dbChildAccount.setType(pid); //pid
								dbChildAccount.setBody(ServerKeyUtil.getHostKey()); //host
								dbChildAccount.setUrl(fullName);
								if (!TextUtils.isEmpty(moneyName)) {
									dbChildAccount.setSender(moneyName);
								}
								ChildAccountDaoHelper.getInstance().insertChildAccount(dbChildAccount);
							}
						}

						//服务器返回的关注站点空间,在本地不存在则新增到本地通讯录
						//数据库存在的联系人
						Contact contact = ContactService.getInstance().getContactModelByKey("0",ServerKeyUtil.getHostKey(), pid);
						notShowIds.add(pid);
						if (contact == null) {
							contact = new Contact();
							contact.setUin("0");
							contact.getProfile().setWeight(CommonEnums.NewsNotifyType.NEWS_NOTIF_ACC.getValue());
						}
						contact.setGroupId("0");
						contact.setLastSeenTime(pid); //以站点ID为标识
						contact.setPid(pid);
						contact.setSiteKey("" + pid);   //设置业务关键字
						// An empty create_time stores 0 instead of calling
						// DateUtil.parseTimestamp.
						if(TextUtils.isEmpty(createTime)){
							contact.setLastLoginTime(0L);
						}else{
							contact.setLastLoginTime(DateUtil.parseTimestamp(createTime)); //空间创建时间
						}
						contact.setNickname(fullName);
						contact.setRelation(CommonEnums.ContactFilterType.PUBLIC_CONTACT_FOLLOW);
						contact.setLocalUin(ServerKeyUtil.getHostKey()); //设置所属主站点
						contact.getProfile().setLevel(level); //空间等级level
						contact.getProfile().setNotice(notice); //空间公告
						contact.getProfile().setCustomFace(logo);     //空间logo
						ContactService.getInstance().saveContact(contact,true); //新增或更新到通讯录数据库
					}

					//查询所有存在的空间,比较是否需要删除
					List<UserInfo> localContacts = ContactService.getInstance().getAllContacts();
					// Runs only when every entry parsed, since a JSONException jumps past it.
					for(UserInfo localContact : localContacts){
						if(!notShowIds.contains(localContact.getUnread())){
							ContactService.getInstance().getContactDao().delete(localContact); //存在但服务器不存在
						}
					}
				}
			}
		} catch (JSONException e) {
			AppLog.log("JsonUtil", "解析getFollowSiteJson失败-->" + e);
		}
	}
}
