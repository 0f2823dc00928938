/*
 * Shows a tip naming one contact and a button to send it a gift. initViews reads the contact from
 * the "contactModel" extra and requests its gift threshold; onResponse stores the returned sendCnt
 * in the contact's profile. initData fills the tip with the contact's nickname, and the gift
 * button opens GiftActivity once, carrying that contact.
 */
package com.weldabex.module.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.gift.GiftActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ToolbarTitleController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拒绝后的推荐：显示提示，并可赠送鲜花.
 */
public class UserRejectedAcceptedActivity extends ParentActivity implements View.OnClickListener,
        LoginCallback {

    /**
     * Tag.
     */
    protected static final String TAG = "UserRejectedAcceptedActivity";
    
    /**
     * 当前 Context 
     */
    private Context context = null;
    
    /**
     * 当前被拒绝的用户
     */
    private Contact contact = null;

    /**
     * 是否点击了礼物.
     */
    private boolean giftClicked = false;
    
    /**
     * Reads the "contactModel" extra and fetches the status again to get the gift threshold. The
     * reply arrives in onResponse.
     */
    @Override
    protected void initViews() {
        this.context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // initData dereferences contact, so callers must supply the contactModel extra.
            this.contact = (Contact) bundle.get("contactModel");
            
            // 重新获取个人信息(获取门槛)
            if (this.contact != null) {
                // Sent before the layout exists, so the reply can arrive at any later point;
                // onResponse updates only the contact and shows errors, never the views set up in
                // initData.
                ApiRequests.getGiftInfo(context, this.contact.getUin(), this);
            }
            
        }
       
    }

    @Override
    protected void initData() {
        // setContentView runs first so the findViewById calls below find the views.
        this.setContentView(R.layout.user_rejected_accepted_layout);
        
        // 初始化界面
        TextView tvShowTips = (TextView) this.findViewById(R.id.tvShowTips);
        // 赠送鲜花
        Button btnSendGift = (Button) this.findViewById(R.id.btnSendGift);
        
        // 初始化数据
        String showTips = String.format(ResourcesUtil.getString2(this.context, R.string.rejectedAcceptedTips), contact.getNickName());
        // rejectedAcceptedTips takes the contact's nickname as its only format argument.
        tvShowTips.setText(showTips);
        btnSendGift.setOnClickListener(this);
        
    }

    @Override
    protected void onPauseBroadcast(Context arg0, Intent arg1) {
        
    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }
    
    @Override
    public void setUpToolbarTitles(ToolbarTitleController controller) {
        controller.resetTitleBar();
        controller.setToolbarVisibility(View.VISIBLE);
        controller.setTitle(R.string.validationMsg);
        controller.setLeftText(0, R.drawable.btn_back_selector, 0);
    }
    
    @Override
    public boolean onToolbarItemSelected(int resId) {
        switch (resId) {
            case R.id.tv_left:
                // The back arrow finishes directly through ViewManager; super still sees every id.
                ViewManager.getInstance().finishActivity(this);
                break;
            default:
                break;
        }
        return super.onToolbarItemSelected(resId);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendGift:
                // giftClicked is never reset here, so each instance opens GiftActivity at most
                // once, even on rapid double taps.
                if (!this.giftClicked) {
                    this.giftClicked = true;
                  //添加统计
                    EventReporter.getInstance().reportMakeFriend(context, "送花交友");
                    // 赠送鲜花
                    Intent intent = new Intent(context, GiftActivity.class);
                    // The same contact field is passed on, carrying the threshold only if
                    // onResponse has already stored it; 137 is passed as openType.
                    intent.putExtra("contactModel", this.contact);
                    intent.putExtra("openType", 137);
                    ViewManager.getInstance().startActivity(UserRejectedAcceptedActivity.this, intent, true);
                }
                
                break;
            default:
                break;
        }
    }

    
    @Override
    public void onResponse(String service, String response, ErrorInfo error) {
        // 更新门槛
        if ("mapi/gift/gid.html".equals(service)) {
            
            
            // Other services are ignored; for this one, a non-zero code shows the error and leaves
            // the profile unchanged.
            if (error.code == 0) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws JSONException when sendCnt is missing and returns a number
                    // as text, e.g. {"sendCnt":5} gives "5".
                    String minGiftCount = json.getString("sendCnt");
                    
                    AppLog.log(TAG, "获取到用户：" + contact.getUin() + "的门槛值为：" + minGiftCount);
                    
                    UserProfile profile = contact.getProfile();
                    // A contact without a profile gets a new UserProfile so the threshold can
                    // still be stored.
                    if (profile == null) {
                        profile = new UserProfile();
                    }
                    
                    // The threshold is kept as the raw string in the profile's occupation field.
                    profile.setOccupation(minGiftCount);
                    contact.setProfile(profile);
                } catch (JSONException e) {
                    // A parse failure is only logged; the contact keeps its earlier profile.
                    AppLog.log(TAG, "获取门槛值解析JSON失败：" + response);
                    e.printStackTrace();
                }
                
            } else {
                error.show(context);
            }
        }
    }
    
    /**
     * Intentionally empty: the replies this screen needs arrive in onResponse.
     */
    @Override
    public void onRequestCancelled(String service, String response) {
     
    }
    
    @Override
    public String getPageName() {
        return TAG;
    }
    
    @Override
    public void onBackPressed() {
        // Finishes through ViewManager with no transition override.
        ViewManager.getInstance().finishActivity(this);
    }
}
