/*
 * Builds and records gift traffic for the chat layer. sendGift prices a selected gift, checks the
 * balance and issues the give-gift request, while sendGiftMessage turns a delivered gift into a
 * local chat message. saveGiftFriends processes gift records parsed from server JSON: it stores
 * each receiver as a friend, posts tip messages and updates the host user's wealth or charm. A
 * level-up triggers a balance refresh through GiftResponseCallback, which also stores the profile
 * fetched after an add-friend gift.
 */
package com.weldabex.module.gift;

import android.content.Context;

import com.weldabex.WeldabexApp;
import com.weldabex.common.ImRequests;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonEnums.FriendRequestType;
import com.weldabex.common.global.MessageLogic;
import com.weldabex.database.greendao.Gift;
import com.weldabex.database.service.AddFriendDaoHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.GiftService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.R;
import com.weldabex.module.TabarLogic;
import com.weldabex.module.contact.ContactHelper;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.GiftGiveItem;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.user.UserHelper;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StrangerUsersUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逻辑层：礼物
 */
public class GiftLogic {
	private static final String TAG = "FXGiftLogic";

	//Begin 发送礼物回调
	public interface GiftSendCallback {
		/**
		 * Called by sendGift with the multiplied cost, before the balance is checked.
		 */
		public void onCostCalculated(int cost); //花费计算后回调
		public void onChecked(boolean result); //检查后回调
		/**
		 * sendGift passes true after a request was issued and false when the balance does not
		 * cover the cost. Blank receivers and failed requests call neither.
		 */
		public void onSendResult(boolean result); //发送结果回调
	}
	//End

	/**
	 * 发送礼物消息
	 */
	public static void sendGiftMessage(com.weldabex.module.model.Contact contact, GiftGiveItem giftItem, Gift gift, int giftType, int msgType){
		// Missing input posts nothing.
		if(contact == null || giftItem == null || gift == null) return;
		String fromUin = contact.getUin();

		// A contact without a local uin is given the host key before the message is built.
		if(StringUtils.isNullOrEmpty(contact.getLocalUin())){
			contact.setLocalUin(ServerKeyUtil.getHostKey());
		}
		// localKey is signed with a timestamp from the sender uin. The content then joins gift
		// name and count, so three of a gift named Rose gives Rose*3.
		String localKey = ServerKeyUtil.signWithTimestamp(fromUin);

		//拼接礼物个数
		String content = gift.getName() + "*" + giftItem.giftCount;

		long sendTimeMillis = giftItem.sendTime;
		// A zero sendTime is replaced by the adjusted current time.
		if(giftItem.sendTime == 0) sendTimeMillis = DateUtil.getNowMillisAdjusted(true);

		String iconUrl = gift.getHostImage();

		boolean isWealth = false;
		long giftId = giftItem.giftId;
		String extendFiled = "";

		//在extendFiled上拼接财富值或魅力值与礼物id
		if(giftType == 10004){
			isWealth = true;
			extendFiled = giftItem.wealthValue + "|" + giftId;
		}else if(giftType == 10005){
			isWealth = false;
			extendFiled = giftItem.charmValue + "|" + giftId;
		}

		// The message is created, then fed through MessageLogic.processReceivedMessage like an
		// incoming message.
		ContactResult contactResult = ChatLogic.getInstance().createTuiboMessageFriend(localKey, content, contact, msgType, 2, sendTimeMillis, iconUrl, isWealth, extendFiled);
		AppLog.log(TAG, "msg is " + contactResult.toString());
		MessageLogic.processReceivedMessage(contactResult);
	}

	/**
	 * 转换赠送礼物返回的数据
	 * @param jsonData
	 */
	public static ArrayList<GiftGiveItem> parseGifts(String jsonData){
		return GiftGiveItem.parseGiveGift(jsonData);
	}


	/**
	 * 赠送礼物
	 */
	public static Object sendGift(Context context, String toUin, int contactType, long balance, TLIMParams.GiftCode giftCodeEnum, Gift selectedGift, int multiple, final GiftSendCallback sendCallback){
		// Returns the object from ImRequests.giveGift, which callers use as the packet id. It
		// returns null when no gift was chosen, the balance is short, toUin is blank, contactType
		// is not positive, or the request could not be made.
		Object result = null;

		if (selectedGift == null)
			return result;

		int giftPrice = selectedGift.getCost();
		int giftCost = NumberUtil.multiply(multiple, giftPrice);

		if(sendCallback != null) sendCallback.onCostCalculated(giftCost);

		// A cost of zero or less is never enough, and the cost must not exceed balance. A cost of
		// 300 with a balance of 250 gives false and shows the insufficient dialog.
		boolean enough = (giftCost <= balance && giftCost > 0);

		AppLog.log(TAG, "赠送这件礼物要花费：" + giftCost + "，自己的余额为：" + balance + "，" + (enough ? "可以赠送" : "余额不足，不可以赠送"));

		if (enough) { //点击立即赠送后,下面是进行提交请求操作
			long giftType = selectedGift.getType().intValue();
			// With a blank receiver or a non-positive contactType nothing is sent and no callback
			// fires.
			if (StringUtils.isNotBlank(toUin) && contactType > 0) {
				result = ImRequests.giveGift(toUin, contactType, giftCodeEnum.VALUE, giftType, multiple, giftCost + "");
				if(result == null){
					// A failed request shows a toast here and returns null, without calling
					// onSendResult.
					ToastUtils.showToast(context, context.getResources().getString(R.string.connect_fail));
					return null;
				}else{
					if(sendCallback != null) sendCallback.onSendResult(true);
					return result;
				}
			}
		} else {
			if(sendCallback != null) sendCallback.onSendResult(false);
			CustomDialogManager.showGiftInsufficientDialog(context, sendCallback) ;
		}

		return result;
	}

	//保存赠送礼物的主观交友
	public static void saveGiftFriends(ArrayList<GiftGiveItem> giftItems, int giftType){
		// A null list does nothing; an empty list still reaches the final broadcast of the host
		// contact.
		if(giftItems == null) return;
		Context context = WeldabexApp.getInstance().getApplicationContext();

		com.weldabex.module.model.Contact hostContact = HostUserQueue.getInstance().getHostContact();
		GiftGiveItem giftItem;
		Gift gift;
		boolean needUpdateContactModel = false;

		for (int i = 0, size = giftItems.size(); i < size; i++) {
			giftItem = giftItems.get(i);
			long giftId = giftItem.giftId;
			gift = GiftService.getInstance().getGiftById(giftId);
			
			//保存赠送礼物的主观交友
			
			com.weldabex.module.model.Contact contact = ContactService.getInstance().loadContactModel("" + giftItem.destUserId, true, false);
			if(contact == null){
				contact = new com.weldabex.module.model.Contact();
				contact.setUin("" + giftItem.destUserId);
				contact.setPid(giftItem.destPid);
				contact.setLocalUin(ServerKeyUtil.getHostKey());
				contact.setRelation(ContactFilterType.FRIEND);
				contact.setNickname(FriendRequestType.ADD_FRIEND_ACCEPTED.toString());
				contact.setDistanceText("#");
				contact.setSignature("#");
				
				ContactService.getInstance().insertContact(contact);
			}else{
				contact.setRelation(ContactFilterType.FRIEND);
				contact.setNickname(FriendRequestType.ADD_FRIEND_ACCEPTED.toString());
				ContactService.getInstance().updateContact(contact);
			}
			
			AppLog.log(TAG, "保存送花交友用户：" + contact.getUin());
			// Each receiver leaves the stranger list, which is saved after every item.
			StrangerUsersUtils.getInstance().removeUser(contact.getUin());
			StrangerUsersUtils.saveUsers();
			
			// Without add-friend, only type 10005 posts a tip, with msgType 7. With add-friend,
			// the friend cache, the accepted mark and handleAddFriendGift run for any type. Other
			// codes only update wealth.
			if(giftItem.giftWithAddFriend == TLIMParams.GiftCode.IM_GIFT_WITHOUT_ADDFRIEND.VALUE){
				if(giftType == 10005){
					AppLog.log(TAG, "已经是好友了收礼物");
					sendGiftTip(giftItem, gift, giftType, 7, contact);
				}
			}else if(giftItem.giftWithAddFriend == TLIMParams.GiftCode.IM_GIFT_WITH_ADDFRIEND.VALUE){
				ContactHelper.getInstance().addFriendCache(UserHelper.contactToFriendInfo(contact)); //加好友
				AddFriendDaoHelper.getInstance().markAccepted(contact.getUin()); //标记为接受好友
				
				handleAddFriendGift(context, giftItem, gift, giftType, contact);
			}

			//更新自己的财富值或魅力值
			if(hostContact != null) needUpdateContactModel |= updateWealth(hostContact, giftItem, giftType);
		}
		
		//更新自己的信息
		if(needUpdateContactModel){
			refreshBalance(context);
		}else{
			BroadcastManager.getInstance(context).sendContactModelChanged(hostContact, false);
		}
	}
	
	/**
	 * 更新自己的财富值和魅力值
	 * @return 等级是否提升
	 */
	private static boolean updateWealth(com.weldabex.module.model.Contact hostContact, GiftGiveItem giftItem, int giftType){
		boolean needUpdate = false;
		
		// A host without a profile is left untouched and reports no level-up.
		UserProfile profile = hostContact.getProfile();
		if(profile == null) return needUpdate;
		
		// Wealth lives in the profile's avatarFrame field and the amount left to the next level in
		// email. For example, wealth 120, next 30 and a gift worth 50 give wealth 170 and next
		// -20, so the level rises by one and -20 is stored. Only one level step happens, however
		// far next falls. Both branches also copy the item's money as the new balance.
		if(giftType == 10004){ //送礼物有财富值
			AppLog.log(TAG, "赠送礼物 计算财富值");
			//更新自己的财富、财富等级、下一财富等级
			
			String wealthStr = profile.getAvatarFrame();
			int currentWealthLevel = profile.getWealthLevel();
			String wealthNextStr = profile.getEmail();
			long wealth = NumberUtil.parseLong(wealthStr);
			long wealthNext = NumberUtil.parseLong(wealthNextStr);
			
			long addWealth = NumberUtil.parseLong(giftItem.wealthValue);
			
			wealth += addWealth;
			
			boolean levelUp = false;
			wealthNext -= addWealth;
			if(wealthNext <= 0) {
				levelUp = true;
				currentWealthLevel++;
				AppLog.log(TAG, "财富等级提升：currentWealthLevel is：" + currentWealthLevel);
			}
			
			profile.setMoney(giftItem.money);
			profile.setAvatarFrame(wealth + "");
			profile.setEmail(wealthNext + "");
			profile.setWealthLevel(currentWealthLevel);
			
			needUpdate = levelUp;
		}
		else if(giftType == 10005){ //收到礼物，说明魅力值加了
			AppLog.log(TAG, "收到礼物 计算魅力值");
			//更新自己的魅力值和魅力值等级、余额
			String charm = profile.getAlias();
			String charmNext = profile.getCurrency();
			long charmValue = NumberUtil.parseLong(charm);
			long charmValueNext = NumberUtil.parseLong(charmNext);

			long addCharmValue = NumberUtil.parseLong(giftItem.charmValue);
			charmValue += addCharmValue;
			charmValueNext -= addCharmValue;
			
			boolean levelUp = false;
			int charmValueLevel = profile.getCharmLevel();
			if(charmValueNext <= 0){
				levelUp = true;
				charmValueLevel++;
				AppLog.log(TAG, "魅力等级提升：currentWealthLevel is：" + charmValueLevel);
			}
			
			profile.setMoney(giftItem.money);
			profile.setAlias(charmValue + "");
			profile.setCurrency(charmValueNext + "");
			profile.setCharmLevel(charmValueLevel);
			
			needUpdate = levelUp;
		}
		
		// The profile is saved for other gift types as well, unchanged.
		hostContact.setProfile(profile);
		HostUserService.getInstance().saveHostUserInfo(hostContact, false, false);
		
		return needUpdate;
	}
	
	//处理加好友之后送的礼物
	private static void handleAddFriendGift(Context context, final GiftGiveItem giftItem, final Gift gift, final int giftType, com.weldabex.module.model.Contact contact){
		// Broadcasts the new friend, updates badges and requests the friend's full profile, then
		// posts the gift tip with msgType 9 plus a friend message.
		BroadcastManager.getInstance(context).sendContactModelChanged(contact, true);
		BroadcastManager.getInstance(context).sendContactUpdate(contact, 1);

		TabarLogic.getInstance(context).sendBadgeUpdate();

		// The profile reply is handled by GiftResponseCallback's personInfo branch.
		ApiRequests.getPersonInfo(context, contact.getUin(), "0", new GiftResponseCallback(context)); //获取用户详细资料

		AppLog.log(TAG, "下面发送一条消息，送花加友成功！");
		sendGiftTip(giftItem, gift, giftType, 9, contact);
		AppLog.log(TAG, "成功了，获取用户：" + contact.getUin() + "的个人资料");
	}
		
	private static void sendGiftTip(GiftGiveItem giftItem, Gift gift, int giftType, int msgType, com.weldabex.module.model.Contact contact){
		sendGiftMessage(contact, giftItem, gift, giftType, msgType);
		// Only msgType 9 adds the separate friend message.
		if(msgType == 9) MessageLogic.processReceivedMessage(ChatLogic.getInstance().createFriendMessage(contact));
	}

	private static void refreshBalance(Context context){
		// Handled by GiftResponseCallback's leftMoney branch.
		ApiRequests.getLeftMoney(context, new GiftResponseCallback(context));
	}
	
	//Begin 获取用户余额与资料
	private static class GiftResponseCallback implements LoginCallback{
		private Context context = null;
		
		public GiftResponseCallback(Context context){
			this.context = context;
		}
		
		@Override
		public void onRequestCancelled(String url, String result) {
		}

		@Override
		public void onResponse(String url, String result, ErrorInfo error) {
			if (!StringUtils.isNullOrEmpty(result)) {
				
				if("mapi/user/leftMoney.html".equals(url)){ //获取用户金币余额
					if (error.code == 0) {
						try {
							// All listed keys are required. A missing one throws JSONException
							// before setHostUserLevelValue, so none of the values are saved.
							JSONObject jsonObject = new JSONObject(result);
							String money = jsonObject.getString("money");// 用户当前金币余额
							String received = jsonObject.getString("received");
							int accstat = jsonObject.getInt("accstat");
							
							//财富、魅力值
							String charm = jsonObject.getString("charm");
							int charm_level = jsonObject.getInt("charm_level");
							String charm_next = jsonObject.getString("charm_next");
							String wealth = jsonObject.getString("wealth");
							int wealth_level = jsonObject.getInt("wealth_level");
							String wealth_next = jsonObject.getString("wealth_next");
							int money_level = jsonObject.getInt("money_level");
							HostUserService.getInstance().setHostUserLevelValue(money, charm_level, charm, wealth, wealth_level, money_level, charm_next, wealth_next);
							
							HostUserService.getInstance().setHostUserAccstatAndReceived(accstat, received);
							
							com.weldabex.module.model.Contact contact = HostUserQueue.getInstance().getHostContact();
							if(contact != null) BroadcastManager.getInstance(context).sendContactModelChanged(contact, false);
						} catch (JSONException e) {
							AppLog.log(TAG, "getUserWealthAndCharm-->json解析失败--->" + result);
							e.printStackTrace();
						}

					} else {
						AppLog.log(TAG, "请求用户的财富、魅力、金币余额等，查询用户余额错误：errorCode:" + error.code + " msg:" + error.getMessage());
					}
				}else if("mapi/user/personInfo".equals(url)){ //获取用户详细资料
					if (error.code == 0) {
						com.weldabex.module.model.Contact contact = JsonUtil.parseUserDetail(context, result);
						if(contact != null){
							AppLog.log(TAG, "获取资料成功回来，contactModel信息为：" + contact);
							UserHelper.setPinyinAndInitial(contact);
							
							if(contact.getId() > 0){
								ContactService.getInstance().updateContact(contact);
							}else{
								ContactService.getInstance().insertContact(contact);
							}
							
							// After storing, the friend cache is refreshed and three broadcasts
							// tell other screens about the new profile.
							ContactHelper.getInstance().refreshFriendCache(UserHelper.contactToFriendInfo(contact));
							BroadcastManager.getInstance(context).sendContactUpdate(contact, 2);
							
							//刷新新朋友界面
							BroadcastManager.getInstance(context).sendNewFriendEvent((ContactResult) null, TLIMParams.MsgType.MSG_AUTH_ACCEPTED.VALUE);

							BroadcastManager.getInstance(context).sendSynchronous(contact);
						}
					} else {
						//刷新新朋友界面
						BroadcastManager.getInstance(context).sendNewFriendEvent((ContactResult) null, TLIMParams.MsgType.MSG_AUTH_ACCEPTED.VALUE);
						AppLog.log(TAG, "获取详情失败：" + "errorcode:" + error.code + " msg:" + error.getMessage());
					}
				}
			}
		}
		
	}
	//End
}
