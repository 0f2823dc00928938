/*
 * Chat thumbnail that, while pressed, loads a picture into a separately inflated view and
 * coordinates with other code through broadcasts. A press registers a receiver for return-status
 * broadcasts and one for exit broadcasts, loads the image named by the ContactResult tag into
 * snapImage and posts showTask after 300 ms. Release cancels that task, broadcasts the tag with a
 * status, removes snapView from windowManager if one is set and clears the busy flag.
 * SnapReturnReceiver ignores broadcasts about other messages, updates the time text on status 6
 * and tears everything down on status 7. ExitMessageReceiver unregisters receivers when the
 * broadcast matches the tagged contact.
 */
package com.weldabex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.lele.ChatContextMenuListener;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;

public class SnapImageView extends ImageView implements View.OnTouchListener {

    private static final  String TAG = "SnapImageView";
    public SnapImageView(Context context) {
        super(context);
        initViews();
    }

    public SnapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressWarnings("deprecation")
    WindowManager windowManager = null;
    private ImageView snapImage = null;
    protected FrameLayout frameLayout = null;
    TextView timeView = null;
    View snapView = null;
    private Bitmap bitmap = null;
    private SnapReturnReceiver snapReturnReceiver = null;
    private ContactResult currentChat = null;
    private ContactResult receivedChat = null;
    private ExitMessageReceiver exitReceiver = null;


    /**
     * snapView is inflated without a parent, so it is not part of this view; the receivers write
     * into its image and time views.
     */
    private void initViews(){
        this.setOnTouchListener(this);

        snapView = LayoutInflater.from(getContext()).inflate(R.layout.snap_show_image_view,  null);
        frameLayout = ((FrameLayout) snapView.findViewById(R.id.fr_layout));
        snapImage = ((ImageView)snapView.findViewById(R.id.ivSnapImage));
        timeView = (TextView)snapView.findViewById(R.id.tvTime);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag != null) {
            ContactResult chat = (ContactResult) tag;
            int snapFlag = NumberUtil.parseInt(chat.getCursor());

            // When the message is not a success or its cursor parses to 1, the header image goes
            // into snapImage instead of the snap picture.
            if (!chat.isSuccess()||snapFlag == 1) {
                ChatImageLogic.displayHeaderImage(chat.getDetail(), snapImage);
            }
        }
    }

    public void enableTouch(){
        this.setOnTouchListener(this);
    }

    private Handler handler = new Handler();
    /**
     * Delay in milliseconds before showTask runs; a release inside this window removes it first.
     */
    private long longPressDelay = 300;

    private Runnable showTask = new SnapImageShowTask(SnapImageView.this);


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking strips the pointer-index bits so down and up match even in multi-touch events.
        switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN:
                //更新状态
                ChatLogic.getInstance().setBusy(true);
                if (getTag() != null) {

                    //每次点击，都重新定义一个广播接收器的对象
                    if (snapReturnReceiver != null) {
                        // Unregistering the previous instance first keeps a single return
                        // receiver; failures are logged and ignored.
                        try {
                            getContext().unregisterReceiver(snapReturnReceiver);
                        } catch (Exception e) {
                            AppLog.log(TAG, "取消snap图片里的广播失败！" + e.getMessage());
                        }
                    }
                    snapReturnReceiver = new SnapReturnReceiver();

                    //注册一个广播接收器:返回状态
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.weldabex.module.mysnapreturnevent");
                    try {
                        getContext().registerReceiver(snapReturnReceiver, filter);
                    } catch (Exception e) {
                        AppLog.log(TAG, "注册snap图片里的广播失败！" + e.getMessage());
                    }

                    // Created once and reused across presses.
                    if(exitReceiver == null){
                        exitReceiver = new ExitMessageReceiver();
                    }


                    IntentFilter exitFilter = new IntentFilter();
                    exitFilter.addAction("com.weldabex.module.exitmessagechatevent");
                    try {
                        getContext().registerReceiver(exitReceiver, exitFilter);
                    } catch (Exception e) {
                        AppLog.log(TAG, "注册snap提示文字退出广播失败！" + e.getMessage());
                    }

                    final ContactResult tag = (ContactResult) getTag();
                    int snapFlag = NumberUtil.parseInt(tag.getCursor());
                    if(!tag.isSuccess()||snapFlag == 1 ){

                        ChatImageLogic.displayHeaderImage(tag.getDetail(), snapImage);
                    } else{
                        // Otherwise the picture is loaded asynchronously with a placeholder while
                        // loading and on failure, memory and disk caching, and RGB_565, which uses
                        // 2 bytes per pixel instead of 4.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.default_lele_portrait) // resource or
                                // drawable
                                .showImageForEmptyUri(0) // resource or
                                // drawable
                                .showImageOnFail(R.drawable.default_lele_portrait) // resource or
                                // drawable
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build();
                        ImageLoader.getInstance().displayImage(tag.getDetail(), snapImage, options);
                    }
                    // Only posted when a tag exists; release removes it, so a short tap never runs
                    // it.
                    handler.postDelayed(showTask, longPressDelay);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(showTask);

                // The release broadcast always carries type 0, upstatu 8 and the current tag, even
                // when the tag is null.
                Intent intent = new Intent();
                intent.setAction("com.weldabex.module.mysnapevent");
                intent.putExtra("type",0);
                intent.putExtra("upstatu",8);
                intent.putExtra("chatModel",(ContactResult)getTag());
                getContext().sendBroadcast(intent);
                // Removal errors are swallowed so the rest of the release still runs.
                try{
                    if(windowManager!=null&&snapView!=null){
                        windowManager.removeView(snapView);
                    }
                } catch(Exception ex){
                }
                windowManager = null;
                ChatLogic.getInstance().setBusy(false);

                break;
        }
        return true;
    }


    /**
     * 广播接收器
     */
    private class SnapReturnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                //更新状态
                int statu = intent.getExtras().getInt("statu");
                receivedChat = (ContactResult)intent.getExtras().get("chatModel");
                currentChat = (ContactResult)getTag();
                AppLog.log(TAG, "statu is " + statu);

                if(receivedChat != null && currentChat != null){
                    // Page, timestamp, token, contact uin and local uin must all match the current
                    // tag; any difference means the broadcast is about another message and is
                    // ignored.
                    if (receivedChat.getPage() != currentChat.getPage()||
                            receivedChat.getTimestamp() != currentChat.getTimestamp()||
                            receivedChat.getToken().compareTo(currentChat.getToken()) != 0||
                            receivedChat.getContact().getUin().compareTo(currentChat.getContact().getUin()) != 0||
                            receivedChat.getContact().getLocalUin().compareTo(currentChat.getContact().getLocalUin()) != 0){
                        return;
                    }

                    if (statu == 6) {//表示还未读完
                        // The time is shown and stored with a '' suffix, so 5 becomes "5''";
                        // setTag stores it and reruns the header-image check.
                        long time = intent.getExtras().getLong("time");
                        if(timeView!=null){
                            ((TextView)timeView).setText(time+"''");
                        }
                        currentChat.setMessage(time + "''");
                        SnapImageView.this.setTag(currentChat);
                    } else if (statu == 7) {//表示读完2不显示图片



                        //读完2的时候把状态显示为未查看

                        handler.removeCallbacks(showTask);
                        // Replaces the picture with the snap icon after cancelling any pending
                        // showTask.
                        SnapImageView.this.setImageResource(R.drawable.icon_snap);

                        // Removes the stored picture for this message's cursor and detail.
                        ChatImageLogic.removeSnapImage(currentChat.getCursor(), currentChat.getDetail());

                        try{
                            if(windowManager!=null&&snapView!=null){
                                windowManager.removeView(snapView);
                            }
                        } catch(Exception ex){

                        }
                        bitmap = null;
                        windowManager = null;


                        //初始化
                        currentChat.setDetail("");
                        currentChat.setMessage("");
                        SnapImageView.this.setTag(currentChat);
                        //取消拦截
                        ChatLogic.getInstance().setBusy(false);


                        //取消snap广播注册
                        if (snapReturnReceiver != null) {
                            try {
                                getContext().unregisterReceiver(snapReturnReceiver);
                            } catch (Exception e) {
                                AppLog.log(TAG, "取消snap图片里的广播失败！" + e.getMessage());
                            }
                            snapReturnReceiver = null;
                        }

                        //监听事件打开，可以长按，弹出操作菜单
                        SnapImageView.this.setOnTouchListener(null);

                        // Builds the menu listener with this view, the page, the literal "chat",
                        // the message and a name resolved from uin and nickname.
                        String tagTitle = UserHelper.resolveNickName(currentChat.getContact().getUin(), currentChat.getContact().getNickName());
                        ChatContextMenuListener contactMenu = new ChatContextMenuListener(
                                SnapImageView.this, currentChat.getPage(),
                                "chat", currentChat,
                                tagTitle);
                    }
                }
            }
        }
    }

    /**
     * 描述：退出广播接受者
     *
     */
    private class ExitMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                //获取广播的内容
                boolean isExit = intent.getExtras().getBoolean("isExit", true);
                String uin = intent.getExtras().getString("uin");
                int pid = intent.getExtras().getInt("pid", 0);
                String hostKey = intent.getExtras().getString("hostKey");

                // The tag is assumed to be a ContactResult; a null tag throws here.
                Contact contact = ((ContactResult)getTag()).getContact();

                // Starts as true, so a tag with no contact counts as the current chat.
                boolean isCurrentChat = true;
                if(contact != null){
                    // A different uin, pid or host key marks the broadcast as belonging to another
                    // chat.
                    if((uin.compareTo(contact.getUin())!=0
                            ||pid != contact.getPid())
                            || hostKey.compareTo(contact.getLocalUin()) != 0){
                        isCurrentChat = false;
                    }
                }

                // snapReturnReceiver is unregistered and nulled, while exitReceiver stays assigned
                // and is registered again on the next press.
                if (isExit&&isCurrentChat) {//退出当前会话
                    try {
                        //取消snap广播注册
                        if (snapReturnReceiver != null) {
                            try {
                                getContext().unregisterReceiver(snapReturnReceiver);
                            } catch (Exception e) {
                                AppLog.log(TAG, "取消snap图片里的广播失败！" + e.getMessage());
                            }
                            snapReturnReceiver = null;
                        }
                        if (exitReceiver != null) {
                            try {
                                getContext().unregisterReceiver(exitReceiver);
                            } catch (Exception e) {
                                AppLog.log(TAG, "取消注册退出广播失败！" + e.getMessage());
                            }
                        }


                    } catch (Exception e) {
                        AppLog.log(TAG, "失败！" + e.getMessage());
                    }
                }
            }

        }
    }

}
