/*
 * Runs off the UI thread and sends the public account's card to resultContact, built from
 * publicContact, publicInfo and currentUser. If the message box holds text and the activity is not
 * finishing, SendTextRunnable sends that text one second later on the main thread; otherwise a
 * reload broadcast is sent at once.
 */
package com.weldabex.module.activities;

import com.weldabex.utils.NumberUtil;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.lele.chat.ChatLogic;

class SendMessageTask implements Runnable {
    final PublicDetailsClickListener owner;
    SendMessageTask(PublicDetailsClickListener owner){
        this.owner=owner;
    }
    @Override
    public void run() {
        ChatLogic.getInstance().sendStrangerCard(
                owner.activity.publicContact.getUin(),
                owner.activity.publicContact.getPid(),
                owner.activity.publicInfo.getCustomFace(),
                owner.activity.publicContact.getNickName(),
                NumberUtil.parseInt(owner.activity.publicInfo.getBio()),
                String.valueOf(owner.activity.publicInfo.getAccountType()),
                owner.activity.currentUser.getUin(),
                owner.activity.resultContact);

        String text = owner.activity.messageEdit.getText().toString();
        if (!TextUtils.isEmpty(text)&&!owner.activity.isFinishing()) {
            // The Handler is bound to the main Looper because SendTextRunnable clears the
            // EditText, which must happen on the UI thread; the delay of 1000 is in milliseconds.
            Handler handler=new Handler(Looper.getMainLooper());
            handler.postDelayed(new SendTextRunnable(this,text), 1000);
        }else{
            BroadcastManager
                    .getInstance(owner.activity.context).sendReloadLetaoList(
                    4, 0);
        }
    }
}
