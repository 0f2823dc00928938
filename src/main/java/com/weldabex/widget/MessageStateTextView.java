/*
 * Shows a chat message's state: the text starts as the sending string, and every text change
 * repaints the background from the state code of the ContactResult held as the view tag. The owner
 * calls registerReceivers to listen for a message-state action and an exit action on the view's
 * context, and calls unregisterReceivers to stop. The exit receiver can also stop listening by
 * itself when a broadcast matches the tagged contact.
 */
package com.weldabex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;

/**
 * 消息状态文字
 */
public class MessageStateTextView extends TextView {
    private static final String TAG = "MessageStateTextView";
    /**
     * Null means not registered; registerReceivers checks it, so repeated calls register only
     * once.
     */
    private MessageReceiver messageReceiver = null;
    private ExitReceiver exitReceiver = null;

    public MessageStateTextView(Context context) {
        super(context);
        initView();
    }

    public MessageStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * This text passes through the setText override, which skips the background while the tag is
     * still null.
     */
    private void initView() {
        this.setText(getResources().getString(R.string.sending));
    }

    /**
     * Does nothing while messageReceiver is set. A failed registration is only logged and the
     * field stays set, so a later call does not retry.
     */
    public void registerReceivers(){
        if(this.messageReceiver == null){
            this.messageReceiver = new MessageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.weldabex.module.message_state_inchatevent");
            try {
                this.getContext().registerReceiver(messageReceiver, filter);
            } catch (Exception e) {
                AppLog.log(TAG,"注册消息状态广播失败！"+e.getMessage());
            }

            if(exitReceiver == null){
                exitReceiver = new ExitReceiver();
            }
            IntentFilter filterExit = new IntentFilter();
            filterExit.addAction("com.weldabex.module.exitmessagechatevent");
            try {
                this.getContext().registerReceiver(exitReceiver, filterExit);
            } catch (Exception e) {
                AppLog.log(TAG,"注册snap提示文字退出广播失败！"+e.getMessage());
            }
        }
    }

    /**
     * This releases the message receiver and the exit receiver. ExitReceiver also calls this
     * when a matching exit broadcast arrives.
     */
    public void unregisterReceivers(){
        // Each field is nulled even if unregistering throws, so registerReceivers can register
        // again afterwards.
        if(this.messageReceiver != null){
            try {
                this.getContext().unregisterReceiver(this.messageReceiver);
            } catch (Exception e) {
                AppLog.log(TAG,"取消消息状态广播注册失败！"+e.getMessage());
            }
            this.messageReceiver = null;
        }
        if(this.exitReceiver != null){
            try {
                this.getContext().unregisterReceiver(this.exitReceiver);
            } catch (Exception e) {
                AppLog.log(TAG,"取消注册退出广播失败！"+e.getMessage());
            }
            this.exitReceiver = null;
        }
    }

    /**
     * The tag must be null or a ContactResult because of the unchecked cast, and it should be set
     * before the text so the icon matches.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        ContactResult cr = (ContactResult) this.getTag();
        if(cr != null){
            this.setBackgroundResource(ResourcesUtil.getChatStateIcon(cr.getCode()));
        }
    }

    private class MessageReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private class ExitReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                // Missing extras default to isExit true and pid 0. The intent must carry extras,
                // and uin and hostKey must be present whenever the tagged contact is non-null.
                boolean isExit = intent.getExtras().getBoolean("isExit", true);
                String uin = intent.getExtras().getString("uin");
                int pid = intent.getExtras().getInt("pid", 0);
                String hostKey = intent.getExtras().getString("hostKey");
                Contact contact = ((ContactResult) MessageStateTextView.this.getTag()).getContact();
                boolean isMatch=true;
                // With no contact, every exit broadcast matches. Otherwise uin, pid and hostKey
                // must equal the contact's uin, pid and local uin.
                if(contact!=null)
                    isMatch= (uin.compareTo(contact.getUin()) == 0 && pid == contact.getPid() && hostKey.compareTo(contact.getLocalUin())==0)?true:false;
                if(isExit&&isMatch){
                    try{
                        unregisterReceivers();
                        if(exitReceiver != null){
                            try {
                                getContext().unregisterReceiver(exitReceiver);
                            } catch (Exception e) {
                                AppLog.log(TAG,"取消注册退出广播失败！"+e.getMessage());
                            }
                        }
                        exitReceiver = null;
                    }catch(Exception ex){
                        AppLog.log(TAG, "失败！" + ex.getMessage());
                    }
                }
            }
        }
    }
}
