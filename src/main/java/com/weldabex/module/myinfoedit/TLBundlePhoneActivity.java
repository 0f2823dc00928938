/*
 * Shows whether the user has a bound phone number and offers a button to bind or change it. Each
 * onResume reads the number and bind state from WeldabexApp and turns the state into one of two
 * label strings held in lockState. updateView then picks the icon, texts and button caption by
 * comparing lockState with those strings. When the state is none of -1, 0 or 1, the number passed
 * in the starting intent decides between falling back to unbound and restoring that number as
 * bound.
 */
package com.weldabex.module.myinfoedit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.ForgetPasswordActivity;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ToolbarTitleController;

/**
 * 绑定手机界面
 */
public class TLBundlePhoneActivity extends ParentActivity implements View.OnClickListener {

    private static final String TAG = "BundlePhoneActivity";

    private Context context = null;

    private ImageView phoneIcon = null;
    private TextView bundleText = null;
    private TextView numberText = null;
    private TextView promptText = null;
    private Button actionButton = null;
    /**
     * Holds either the have_lock or the un_lock string; it stays null until the first onResume
     * sets it, and updateView relies on it being set.
     */
    private String lockState = null;

    private String phoneNum = "";
    /**
     * Number passed in the "phoneNum" extra; onResume uses it to restore the binding when the
     * app-wide state is outside -1, 0 and 1.
     */
    private String extraPhoneNum = "";

    private static final int REQUEST_CHANGE_PHONE = 1;



    @Override
    protected void initViews() {
        context = this;
        // getExtras() must return non-null here, so the activity has to be started with extras.
        extraPhoneNum = getIntent().getExtras().getString("phoneNum");
    }


    /**
     * onResume's updateView uses these views, so they must be bound before the first resume.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.bundle_phone);
        phoneIcon = (ImageView) findViewById(R.id.ivPhone);
        bundleText = (TextView) findViewById(R.id.tvbundleText);
        numberText = (TextView) findViewById(R.id.tvbundleNum);
        promptText = (TextView) findViewById(R.id.tvPrompt);
        actionButton = (Button) findViewById(R.id.btnBundlePhone);
        actionButton.setOnClickListener(this);
    }

    private void updateView() {

        // Compares display strings rather than the numeric state; if lockState matches neither
        // string, no view is changed.
        if (lockState.equals(ResourcesUtil.getString2(context, R.string.have_lock))) {

            String str = maskPhoneNum(phoneNum);

            phoneIcon.setBackgroundResource(R.drawable.bindtelphone);

            //绑定手机号显示： 已绑定手机
            bundleText.setText(ResourcesUtil.getString2(context, R.string.you_have_bundle_phonenum) + str);
            //显示说明
            promptText.setText(ResourcesUtil.getString2(context, R.string.bundle_long_text));
            //显示操作按钮
            actionButton.setText(ResourcesUtil.getString2(context, R.string.change_phonenum));

        } else if (lockState.equals(ResourcesUtil.getString2(context, R.string.un_lock))) {
            // numberText is hidden in the unbound case; the bound branch does not change its
            // visibility.
            if (numberText != null) {
                numberText.setVisibility(View.GONE);
            }
            phoneIcon.setBackgroundResource(R.drawable.notbindtelphone);
            bundleText.setText(ResourcesUtil.getString2(context, R.string.have_not_bundle_phonenum));
            promptText.setText(ResourcesUtil.getString2(context, R.string.unbundle_long_text));
            actionButton.setText(ResourcesUtil.getString2(context, R.string.bungle_phonenum));

        }
    }

    private String maskPhoneNum(String str) {
        // Keeps the first three characters and everything from index 9 on, so 12345678901 becomes
        // 123******01; the input needs at least 9 characters.
        return str.substring(0, 3) + "******" + str.substring(9);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBundlePhone:
                // The same button serves both binding and changing: it opens
                // ForgetPasswordActivity flagged for a number change, with the current number and
                // request code 1.
                Intent bundlePhoneIntent = new Intent(context, ForgetPasswordActivity.class);
                bundlePhoneIntent.putExtra("isChangePhoneNum", true);
                bundlePhoneIntent.putExtra("phoneNum", phoneNum);
                startActivityForResult(bundlePhoneIntent, REQUEST_CHANGE_PHONE);
                overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }


    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    @Override
    protected void onResume() {
        // Re-read on every resume from app-wide fields, so the screen refreshes after returning
        // from the change flow. For phoneBindState, -1 and 1 mean unbound and 0 means bound.
        phoneNum = WeldabexApp.getInstance().boundPhoneNumber;
        // The default branch below covers every state other than -1, 0 and 1.
        switch (WeldabexApp.getInstance().phoneBindState) {
            case -1:
                lockState = ResourcesUtil.getString2(context, R.string.un_lock);
                break;
            case 0:
                lockState = ResourcesUtil.getString2(context, R.string.have_lock);
                break;
            case 1:
                lockState = ResourcesUtil.getString2(context, R.string.un_lock);
                break;
            default:
                // 检查绑定手机号结果
                if (StringUtils.isNullOrEmpty(extraPhoneNum)) {
                    if (StringUtils.isNullOrEmpty(phoneNum)) {
                        ToastUtils.showToast(context, "绑定失败，请重新绑定", Toast.LENGTH_SHORT);
                        numberText.setVisibility(View.GONE);
                        //显示未绑定手机
                        lockState = ResourcesUtil.getString2(context, R.string.un_lock);
                    } else {
                        //显示未绑定手机
                        lockState = ResourcesUtil.getString2(context, R.string.un_lock);
                    }
                } else {
                    ToastUtils.showToast(context, "绑定失败，已绑定回原来的号码", Toast.LENGTH_SHORT);
                    // Restores the original number. Setting phoneBindState to 0 makes later resumes
                    // take the bound branch.
                    phoneNum = extraPhoneNum;
                    WeldabexApp.getInstance().boundPhoneNumber = extraPhoneNum;
                    WeldabexApp.getInstance().phoneBindState = 0;
                    //显示已绑定手机
                    lockState = ResourcesUtil.getString2(context, R.string.have_lock);
                }
                break;
        }
        // Publishes the label to a static field on WeldabexApp and stores the number in
        // preferences under "user_binding_phone" before super.onResume runs.
        WeldabexApp.phoneLockLabel = lockState;
        updateView();
        AppLog.log(TAG, phoneNum);
        CommonPreferences.getInstance().putString("user_binding_phone", phoneNum);
        super.onResume();
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbar) {
        toolbar.resetTitleBar();
        toolbar.setToolbarVisibility(View.VISIBLE);
        toolbar.setLeftText(0, R.drawable.btn_back_selector, 0);
        toolbar.setTitle(R.string.bungle_phone, 0, 0);
    }

    @Override
    public boolean onToolbarItemSelected(int id) {
        switch (id) {
            // The back arrow finishes through onBackPressed, and the id is still passed on to the
            // parent handler afterwards.
            case R.id.tv_left:
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onToolbarItemSelected(id);
    }


    @Override
    public void onBackPressed() {
        // Finishes through ViewManager instead of the default back handling.
        ViewManager.getInstance().finishActivity(this);
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
