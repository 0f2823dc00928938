/*
 * Shows a bound account (myContact) under a public account (pubContact) and lets the user unbind
 * it. initViews reads both contacts and the isFromRoom flag from the Intent extras; initData
 * builds the layout, picks room or non-room labels and, when myContact is present, fills the
 * fields and requests fresh user info through loadListener. An unbind reply reaching onResponse
 * deletes the local child account and broadcasts onunbindingresult with the uin and site key,
 * which onResumeBroadcast uses to close the matching screen. The unbinding flag gates the confirm
 * dialog.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ToolbarTitleController;

public class TLPublicUserInfoActivity extends ParentActivity implements View.OnClickListener, LoginCallback {

    /**
     * Tag.
     */
    private static final String TAG = "TLHallUserInfoActivity";



    /**
     * Set to this activity in initViews and used for resources, requests, dialogs and image
     * loading.
     */
    Context context = null;

    private ImageView headerImage = null;

    private TextView nickNameView = null;

   /**
    * Label before the money value; showMyInfo sets it to the currency name followed by a colon.
    */
   TextView moneyView = null;

    /**
     * Row holding the money fields; hidden when the screen is opened from a room.
     */
    private RelativeLayout goldLayout = null;

    private TextView userNumView = null;

    private TextView vipView = null;

    private TextView lordView = null;

    private TextView tycoonView = null;

    private TextView moneyValueView = null;

    /**
     * Unbind button; hidden in the room layout.
     */
    private Button btnUnbind;

    private ImageView vipIcon = null;

    private ImageView lordIcon = null;

    private ImageView tycoonIcon = null;


    /**
     * The bound account whose number, levels, rank and money are shown; when null, initData fills
     * none of those fields and sends no user-info request.
     */
    Contact myContact = null;

    /**
     * The public account: its pid selects the avatar URL and the user-info request, and its
     * nickname goes into the labels and title. initData dereferences it, so the extras must
     * include it.
     */
    Contact pubContact = null;

    //判断是否是从聊天室跳转的
    boolean fromRoom = false;

    /**
     * While true, unBind shows no dialog; onResponse and onRequestCancelled set it back to false.
     */
    boolean unbinding = false;

    /**
     * 图片显示设置
     */
    private DisplayImageOptions portraitOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_lele_portrait).showImageForEmptyUri(R.drawable.default_lele_portrait)
            .showImageOnFail(R.drawable.default_lele_portrait).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * The user-info request gets this listener as its callback instead of the activity, so those
     * replies stay out of this activity's onResponse.
     */
    LoginCallback loadListener = new UserInfoResponseListener(this);

    @Override
    protected void initViews() {
        // Assigned first because the rest of setup, the request helpers and the dialogs use it.
        context = this;
        // Without extras all three values keep their defaults: both contacts null and fromRoom
        // false.
        Bundle bundle = ((Activity) context).getIntent().getExtras();
        if (bundle != null) {
            myContact = (Contact) bundle.get("myContact");
            pubContact = (Contact) bundle.get("pubContact");
            // A missing isFromRoom extra means the normal, non-room layout.
            fromRoom=bundle.getBoolean("isFromRoom",false);
        }
    }

    @Override
    protected void initData() {
        // setContentView must run before every findViewById below, or those lookups return null.
        setContentView(R.layout.room_user_info);
        headerImage = (ImageView) this.findViewById(R.id.header);
        nickNameView = (TextView) this.findViewById(R.id.nickName);
        // These four labels are locals because they only get text here; the matching value views
        // are fields that showMyInfo fills later.
        TextView userNum=(TextView)findViewById(R.id.tv_user_num);
        TextView userVip=(TextView)findViewById(R.id.tv_user_vip);
        TextView userLord=(TextView)findViewById(R.id.tv_user_lord);
        TextView userTycoon=(TextView)findViewById(R.id.tv_user_tycoon);

        btnUnbind = (Button)findViewById(R.id.btn_unbind);



        moneyView=(TextView)findViewById(R.id.tv_user_money);

        goldLayout = (RelativeLayout) this.findViewById(R.id.user_gold);
        userNumView = (TextView) this.findViewById(R.id.user_the_num);
        vipView = (TextView) this.findViewById(R.id.user_the_vip);
        lordView = (TextView) this.findViewById(R.id.user_the_lord);
        tycoonView = (TextView) this.findViewById(R.id.user_the_tycoon);
        moneyValueView = (TextView) this.findViewById(R.id.user_the_money);

        vipIcon = (ImageView) this.findViewById(R.id.img_user_vip);
        lordIcon = (ImageView) this.findViewById(R.id.img_user_lord);
        tycoonIcon = (ImageView) this.findViewById(R.id.img_user_tycoon);

        LinearLayout vipLayout=(LinearLayout)findViewById(R.id.layout_vip);
        LinearLayout lordLayout=(LinearLayout)findViewById(R.id.layout_lord);
        LinearLayout tycoonLayout=(LinearLayout)findViewById(R.id.layout_tycoon);

        // appearName is the single format argument for every label string below.
        String appearName=pubContact.getNickname();

        //如果从聊天室那边跳转过来，调整好格式
        if(fromRoom){
            // In the room layout the money row and the unbind button are hidden, the room strings
            // are used and the four value views are pinned to the right edge.
            goldLayout.setVisibility(View.GONE);
            btnUnbind.setVisibility(View.GONE);//聊天室不需要显示解绑按钮
            userNum.setText(String.format(getResources().getString(R.string.hall_user_num),appearName));
            userVip.setText(String.format(getResources().getString(R.string.hall_user_vip),appearName));
            userLord.setText(String.format(getResources().getString(R.string.hall_user_lord),appearName));
            userTycoon.setText(String.format(getResources().getString(R.string.hall_user_tycoon),appearName));


            // Each of the four value views gets the same params: aligned to the parent's right,
            // vertically centred, with a right margin of 20, which LayoutParams reads as pixels
            // rather than dp.
            RelativeLayout.LayoutParams userNumParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            userNumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            userNumParams.addRule(RelativeLayout.CENTER_VERTICAL);
            userNumParams.addRule(RelativeLayout.ALIGN_RIGHT);
            userNumParams.rightMargin=20;
            userNumParams.alignWithParent=true;
            userNumView.setLayoutParams(userNumParams);

            RelativeLayout.LayoutParams vipParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            vipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vipParams.addRule(RelativeLayout.CENTER_VERTICAL);
            vipParams.addRule(RelativeLayout.ALIGN_RIGHT);
            vipParams.rightMargin=20;
            vipParams.alignWithParent=true;
            vipLayout.setLayoutParams(vipParams);

            RelativeLayout.LayoutParams lordParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            lordParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lordParams.addRule(RelativeLayout.CENTER_VERTICAL);
            lordParams.addRule(RelativeLayout.ALIGN_RIGHT);
            lordParams.rightMargin=20;
            lordParams.alignWithParent=true;
            lordLayout.setLayoutParams(lordParams);

            RelativeLayout.LayoutParams tycoonParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            tycoonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tycoonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tycoonParams.addRule(RelativeLayout.ALIGN_RIGHT);
            tycoonParams.rightMargin=20;
            tycoonParams.alignWithParent=true;
            tycoonLayout.setLayoutParams(tycoonParams);
        }
        else{
            // Outside a room the account-info strings are used, the money label also gets the
            // nickname and the layout's own params are kept.
            userNum.setText(String.format(getResources().getString(R.string.hall_user_info_num),appearName));
            userVip.setText(String.format(getResources().getString(R.string.hall_user_info_vip),appearName));
            userLord.setText(String.format(getResources().getString(R.string.hall_user_info_lord),appearName));
            userTycoon.setText(String.format(getResources().getString(R.string.hall_user_info_tycoon),appearName));

            moneyView.setText(String.format(getResources().getString(R.string.hall_user_info_money),appearName));

        }


        // showMyInfo fills the fields at once from the extras; getUserInfo then asks for current
        // data keyed by the public pid and the account uin.
        if (myContact != null) {
            showMyInfo();
            ApiRequests.getUserInfo(context,pubContact.getPid(), myContact.getUin(), loadListener);
        }
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {

    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    /**
     * Finishes this screen when an unbind result for the same account arrives. uin is matched
     * against getUin and pid against getSiteKey, the same values onResponse puts into the
     * broadcast.
     */
    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        // The base handling runs before the unbind check.
        super.onResumeBroadcast(context, intent);
        // This action string must stay identical here, in getResumeFilter and in both broadcasts
        // built in onResponse.
        if (intent.getAction().equals("com.weldabex.module.onunbindingresult")) {
            // Both extras are dereferenced, so a broadcast with this action must carry uin and
            // pid; onResponse puts both into each broadcast it sends.
            String pid = intent.getStringExtra("pid");
            String uin = intent.getStringExtra("uin");
            if (myContact != null && uin.equals(myContact.getUin()) && pid.equals(myContact.getSiteKey())) {
                ViewManager.getInstance().finishActivity(TLPublicUserInfoActivity.this);
            }
        }
    }

    @Override
    protected IntentFilter getResumeFilter() {
        // 侦听解除绑定的结果
        IntentFilter filter = new IntentFilter("com.weldabex.module.onunbindingresult");
        // This filter names only the unbind-result action that onResumeBroadcast checks for.
        return filter;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        /**
         * 返回
         */
            case R.id.ivNavLeft:
                // Finishes without the slide-out animation that onBackPressed adds.
                ViewManager.getInstance().finishActivity(TLPublicUserInfoActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 解除绑定.
     *
     */
    public void unBind(View v){
        // Returns without a dialog while an unbind is pending or when there is no bound account to
        // describe.
        if(!unbinding){
            //弹出点击框提示
            if (myContact != null) {
                // userNum reads uin(nickname) when a nickname exists, e.g. uin 12345 and nickname
                // Tom give "12345(Tom)"; otherwise it is the bare uin.
                String userNum = "";
                if (!TextUtils.isEmpty(myContact.getNickName())) {
                    userNum = myContact.getUin().concat("(")
                            .concat(myContact.getNickName()).concat(")");
                } else {
                    userNum = myContact.getUin();
                }
                 String btnOkText = "确定";
                 String btnCancelText = "取消";

                // un_bind_tips takes the public account's nickname first and userNum second.
                String alertContent = String
                        .format(getResources().getString(
                                R.string.un_bind_tips), pubContact.getNickName(),
                                userNum);
                // The dialog gets two listeners built on this activity; unbinding is not changed
                // here.
                Dialog dialog = CustomDialogManager
                        .createDialog(context, "温馨提示", alertContent, btnOkText,
                                btnCancelText, true, new UserInfoSyncClickListener(this),
                                new DismissClickListener(this));

                dialog.show();
            }
        }
    }

    /**
     * The avatar is loaded only when the profile's custom face id is positive and the built URL is
     * not blank; every other case shows the default portrait, and a null contact leaves the image
     * unchanged.
     */
    private void loadHeaderImage(Contact contact) {
        if (contact != null) {
            String uin = contact.getUin();
            // The site id comes from pubContact, while the uin comes from the contact passed in.
            int pid = pubContact.getPid();
            int portraitId = 0;
            if (contact.getProfile() != null) {
                portraitId = contact.getProfile().getCustomFace();
            }
            if (portraitId > 0) {
                String imageUrl = ApiRequests.avatarUrlByType(pid, uin, portraitId);
                if (StringUtils.isNotBlank(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, headerImage, portraitOptions);
                } else {
                    headerImage.setImageResource(R.drawable.default_lele_portrait);
                }
            } else {
                headerImage.setImageResource(R.drawable.default_lele_portrait);
            }
        }
    }

    /**
     * Needs myContact and its profile to be non-null, since every line below dereferences them;
     * initData calls it only after checking myContact.
     */
    final void showMyInfo() {
        nickNameView.setText(getDisplayName());
        userNumView.setText(myContact.getUin());
        loadHeaderImage(myContact);
        // VIP
        showVipLevel(myContact.getProfile().getVipType());
        // 富豪榜
        showRank(myContact.getProfile().getLevelRich());
        // 等级
        showLordLevel(myContact.getProfile().getGuardLevel());
        // 我的金币
        String moneyLabel=myContact.getProfile().getCurrency();
        // The currency label is used only when present, e.g. "Gold" becomes "Gold:"; otherwise the
        // layout's label stays.
        if (!TextUtils.isEmpty(moneyLabel)) {
            moneyView.setText(moneyLabel+":");
        }
        moneyValueView.setText(myContact.getProfile().getMoney());

    }

    /**
     * Maps vip levels 1 to 12 to an icon and a name. A level above 12 leaves resId 0 and the text
     * empty, so neither view changes; zero or below hides the icon and shows the no_so_far string.
     */
    private void showVipLevel(int vip) {

        if (vip > 0) {

            // 头像下面的VIP
            int resId = 0;
            String vipTxt = "";
            switch (vip) {
                case 1:
                    resId = R.drawable.icon_room_usertype_junion_vip;
                    vipTxt = "初级会员";
                    break;
                case 2:
                    resId = R.drawable.icon_room_usertype_middle_vip;
                    vipTxt = "中级会员";
                    break;
                case 3:
                    resId = R.drawable.icon_room_usertype_higher_vip;
                    vipTxt = "高级会员";
                    break;
                case 4:
                    resId = R.drawable.icon_room_usertype_gole_vip;
                    vipTxt = "白金会员";
                    break;
                case 5:
                    resId = R.drawable.icon_room_usertype_diamond_black_vip;
                    vipTxt = "黑钻VIP";
                    break;
                case 6:
                    resId = R.drawable.icon_room_usertype_diamond_red_vip;
                    vipTxt = "红钻VIP";
                    break;
                case 7:
                    resId = R.drawable.icon_room_usertype_diamond_yellow_vip;
                    vipTxt = "黄钻VIP";
                    break;
                case 8:
                    resId = R.drawable.icon_room_usertype_diamond_green_vip;
                    vipTxt = "绿钻VIP";
                    break;
                case 9:
                    resId = R.drawable.icon_room_usertype_diamond_blue_vip;
                    vipTxt = "蓝钻VIP";
                    break;
                case 10:
                    resId = R.drawable.icon_room_usertype_diamond_pink_vip;
                    vipTxt = "粉钻VIP";
                    break;
                case 11:
                    resId = R.drawable.icon_room_usertype_diamond_pure_vip;
                    vipTxt = "紫钻VIP";
                    break;
                case 12:
                    resId = R.drawable.icon_room_usertype_diamond_colour_vip;
                    vipTxt = "彩钻VIP";
                    break;
                default:
                    break;
            }

            if (resId != 0) {
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setBackgroundResource(resId);
            }

            if (!TextUtils.isEmpty(vipTxt)) {
                vipView.setText(vipTxt);
            }

        } else {
            vipIcon.setVisibility(View.GONE);
            vipView.setText(getResources().getString(R.string.no_so_far));
        }
    }

    /**
     * Maps levels 1 to 6 to a noble-title icon and text; other positive values change nothing.
     * Zero or below hides the icon but, unlike showVipLevel, leaves lordView's text as it was.
     */
    private void showLordLevel(int lord) {

        if (lord > 0) {

            // 底下的贵族
            int resId = 0;
            String lordTxt = "";
            switch (lord) {
                case 1:
                    resId = R.drawable.icon_room_usertype_lord_baron;
                    lordTxt = "男爵";
                    break;
                case 2:
                    resId = R.drawable.icon_room_usertype_lord_viscount;
                    lordTxt = "子爵";
                    break;
                case 3:
                    resId = R.drawable.icon_room_usertype_lord_earl;
                    lordTxt = "伯爵";
                    break;
                case 4:
                    resId = R.drawable.icon_room_usertype_lord_marquess;
                    lordTxt = "侯爵";
                    break;
                case 5:
                    resId = R.drawable.icon_room_usertype_lord_duke;
                    lordTxt = "公爵";
                    break;
                case 6:
                    resId = R.drawable.icon_room_usertype_lord_king;
                    lordTxt = "国王";
                    break;
                default:
                    break;
            }

            if (resId != 0) {
                lordIcon.setVisibility(View.VISIBLE);
                lordIcon.setBackgroundResource(resId);
            }

            if (!TextUtils.isEmpty(lordTxt)) {
                lordView.setText(lordTxt);
            }

        } else {
            lordIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Ranks 1-3, 4-10 and 11-15 each pick an icon background. A rank above 15 sets no background
     * but still shows the icon and the rank text, e.g. 20 gives 第20名; zero or below hides the icon
     * and shows 暂无.
     */
    private void showRank(int rank) {

        if (rank > 0) {

            if (rank >= 1 && rank <= 3) {
                tycoonIcon
                        .setBackgroundResource(R.drawable.icon_room_usertype_rank1_3);
            } else if (rank >= 4 && rank <= 10) {
                tycoonIcon
                        .setBackgroundResource(R.drawable.icon_room_usertype_rank4_10);
            } else if (rank >= 11 && rank <= 15) {
                tycoonIcon
                        .setBackgroundResource(R.drawable.icon_room_usertype_rank11_15);
            }

            tycoonIcon.setVisibility(View.VISIBLE);
            tycoonView.setText("第" + rank + "名");

        } else {
            tycoonIcon.setVisibility(View.GONE);
            tycoonView.setText("暂无");
        }
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController controller) {
        // The title is first set empty and refreshTitle fills it, so the toolbar always starts
        // from a reset state.
        controller.resetTitleBar();
        controller.setToolbarVisibility(View.VISIBLE);
        controller.setLeftText(0, R.drawable.btn_back_selector, 0);
        controller.setTitle("", 0, 0);
        refreshTitle();
    }

    @Override
    public boolean onToolbarItemSelected(int resId) {
        // The back arrow goes through onBackPressed so it gets the slide-out animation; super is
        // still called for every id.
        switch (resId) {
            case R.id.tv_left:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onToolbarItemSelected(resId);
    }

    /**
     * Updates only the money value view and leaves the label as showMyInfo set it.
     */
    public void setMoneyText(String gold) {
        moneyValueView.setText(gold);
    }


    @Override
    public void onBackPressed() {
        // overridePendingTransition right after finishing makes this screen slide out to the right
        // while the screen below stays still.
        ViewManager.getInstance().finishActivity(this);
        this.overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
    }

    @Override
    public String getPageName() {
        return TAG;
    }


    /**
     * Only a null getNickname falls back to the uin, e.g. uin 12345 with nickname Tom gives Tom,
     * and with a null nickname gives 12345.
     */
    private String getDisplayName() {
        String name = myContact.getUin();
        if (myContact.getNickname() != null) {
            name = myContact.getNickname();
        }
        return name;
    }

    final void refreshTitle() {
        // In a room the title is the bound account's display name, which needs myContact;
        // otherwise it is 我的 plus the public nickname, or the my string when that nickname is
        // blank, and the money value is refreshed as well.
        if(fromRoom){
            String name = getDisplayName();
            getToolbarManager().setTitle(name, 0, 0);
        }
        else{
            if (StringUtils.isNotBlank(pubContact.getNickName())) {
                getToolbarManager().setTitle(
                        "我的" + pubContact.getNickName(), 0, 0);
            } else {
                getToolbarManager().setTitle(ResourcesUtil.getString2(context, R.string.my), 0, 0);
            }

            if(myContact!=null){
                moneyValueView.setText(myContact.getProfile().getMoney());
            }
        }

    }

    /**
     * The service name is not checked, so every reply delivered here goes through the unbind
     * handling below.
     */
    @Override
    public void onResponse(String service, String response, ErrorInfo error) {
        if (error.code != 0) {
            // Among error codes, only -100003 still removes the local child account and broadcasts
            // the result as success does; any other error just clears the flag.
            if (error.code == -100003) {

                // 删除本地绑定账号，发广播通知解绑结果
                Announcement account = ChildAccountDaoHelper
                        .getInstance().getChildAccount(myContact.getPid(),myContact.getUin());
                if (account != null) {
                    ChildAccountDaoHelper.getInstance()
                            .deleteChildAccount(account);
                }

                Intent intent = new Intent(
                        "com.weldabex.module.onunbindingresult");
                intent.putExtra("uin", myContact.getUin());
                intent.putExtra("pid", myContact.getSiteKey());
                sendBroadcast(intent);
            }

            unbinding = false;

            return;
        }

        // The flag is cleared before the cleanup, so unBind can show its dialog again even if
        // Integer.parseInt below throws NumberFormatException on a site key that is not a decimal
        // integer, which would end this method before the broadcast.
        unbinding = false;

        // 删除本地绑定账号，发广播通知解绑结果
        Announcement account = ChildAccountDaoHelper.getInstance()
                .getChildAccount(Integer.parseInt(myContact.getSiteKey()),myContact.getUin());
        if (account != null) {
            ChildAccountDaoHelper.getInstance().deleteChildAccount(account);
        }
        // The broadcast carries the uin and the site key as pid, the pair onResumeBroadcast
        // compares against myContact.
        Intent intent = new Intent("com.weldabex.module.onunbindingresult");
        intent.putExtra("uin", myContact.getUin());
        intent.putExtra("pid", myContact.getSiteKey());
        sendBroadcast(intent);
    }

    /**
     * Success replies only clear the flag; the unbind work happens in onResponse.
     */
    @Override
    public void onRequestCancelled(String service, String response) {
        // A cancelled request also clears the flag, so the next unBind call can show the
        // confirmation dialog again.
        unbinding = false;
    }


}
