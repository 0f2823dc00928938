/*
 * Handles a tap on a gift. It checks the network and the in-flight guard, picks the gift and the
 * multiple, then starts the send through GiftLogic. The returned packetId is kept in GiftActivity
 * so the result broadcast can be matched.
 */
package com.weldabex.module.gift;

import android.view.View;
import android.widget.AdapterView;

import com.weldabex.common.global.MessageLogic;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.R;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ProgressDialogHelper;

class GiftItemClickListener implements AdapterView.OnItemClickListener {
    final GiftActivity activity;

    GiftItemClickListener(GiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        // Reported once per screen, on the first tap in add-friend mode, even when the send is
        // later refused or offline.
        if (activity.firstClick && activity.openType == 137) { //第一次点击且从添加好友进入
            activity.firstClick = false;

            //统计
            EventReporter.getInstance().reportMakeFriend(activity.context, "完成送花交友");
        }

        if (NetworkHelper.getInstance().isNetworkAvailable()) { //有网络
            // A tap while a send is in flight is ignored.
            if (!activity.sending) {
                activity.sending = true;

                activity.selectedGift = activity.adapter.getGiftAt(position);
                int giftPrice = activity.selectedGift.getCharmValues();

                int multiple;
                TLIMParams.GiftCode giftCode;
                if(activity.openType == 137){
                    MessageLogic.flowerFriendMode = true; //开启送花交友模式

                    //赠送礼物需要等待
                    ProgressDialogHelper.show(activity.context, ResourcesUtil.getString2(activity.context, R.string.please_watting), false, true);

                    giftCode = TLIMParams.GiftCode.IM_GIFT_WITH_ADDFRIEND;
                    // GiftLogic.sendGift multiplies this by the gift's cost to get the amount
                    // charged.
                    multiple = NumberUtil.ceilDivide(activity.friendLevel, giftPrice);
                }else{
                    giftCode = TLIMParams.GiftCode.IM_GIFT_WITHOUT_ADDFRIEND;
                    multiple = 1;
                }

                // sendGift returns the request id as an Object; the cast requires it to be a
                // String or null.
                activity.packetId = (String)GiftLogic.sendGift(activity.context, activity.contact.getUin(), activity.contact.getPid(), activity.balance, giftCode, activity.selectedGift, multiple, activity.sendCallback);
                // Only a null return (nothing sent) dismisses the progress dialog.
                if(activity.packetId == null) ProgressDialogHelper.dismiss();
            }
        } else {
            CustomDialogManager.showSureDialog(activity.context, ResourcesUtil.getString2(activity.context, R.string.check_network_tip));
        }
    }
}
