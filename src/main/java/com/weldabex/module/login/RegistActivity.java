/*
 * Collects a mobile number for registration, sends it an SMS code and opens the code-entry screen.
 * The register button validates the number and compares it with the number saved on the last jump
 * to the code screen. It then either sends a code or, if the code screen was already opened, jumps
 * straight there; isSending blocks repeat sends until onResponse or onRequestCancelled runs. The
 * last number is kept in CommonPreferences under LastRegistMobilePhone, and countdown seconds from
 * a time broadcast go into LoginLogic. The toolbar back button, the back key, onBackPressed and
 * onDestroy all call exitCountdown, which broadcasts a cancel for the saved number, clears it and
 * resets the countdown.
 */
package com.weldabex.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.common.CommonPreferences;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.InputValidator;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.texts.TLTextClickableSpan;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

public class RegistActivity extends ParentActivity implements View.OnClickListener, LoginCallback {
    private static final String TAG = "RegistActivity";
    Context context = null;
    EditText mobileEdit = null;
    ImageButton clearButton = null;
    Button registButton = null;
    private InputMethodManager inputMethodManager = null;
    /**
     * Number trimmed at the last register tap; onResponse opens the code screen with it, because
     * the callback does not carry the number.
     */
    private String mobile = "";
    /**
     * True from the SMS request until onResponse or onRequestCancelled, so taps in between send
     * nothing.
     */
    boolean isSending = false;
    /**
     * Set after the first jump to the code screen; later register taps then jump again without
     * requesting another SMS.
     */
    boolean isJump = false;
    /**
     * Optional number from the launching intent; when not blank it prefills the field and enables
     * the register button.
     */
    private String initMobile = "";

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void initViews() {
        context = this;

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initMobile = extras.getString("mobile");
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.regist_layout);
        mobileEdit = (EditText) this.findViewById(R.id.etMobilePhone);
        clearButton = (ImageButton) this.findViewById(R.id.imgClear);

        registButton = (Button) this.findViewById(R.id.btnRegist);


        TextView agreement = (TextView) this.findViewById(R.id.tvAgreement);

        if (StringUtils.isNotBlank(initMobile)) {
            registButton.setEnabled(true);
            mobileEdit.setText(initMobile);
        } else {
            registButton.setEnabled(false);

        }

        Resources resources = context.getResources();
        String content = resources.getString(R.string.regist_agree_tips);
        agreement.setText(content);
        // The clickable span runs from the first 《 to just past the last 》, so both brackets are
        // linked. For example, with 《 at index 4 and the last 》 at 9, the span covers 4 up to 10,
        // end exclusive. The resource text has to contain both characters, since the indices go
        // into setSpan unchecked.
        int start = content.indexOf("《");
        int end = content.lastIndexOf("》") + 1;
        int color = ResourcesUtil.getColor2(context, R.color.blue_argeement_color);
        SpannableString spannable = new SpannableString(content);
        spannable.setSpan(new TLTextClickableSpan(null, color, new UserAgreementClickListener(this)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(spannable);
        // LinkMovementMethod is what lets the clickable span receive taps on this TextView.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());

        mobileEdit.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        mobileEdit.addTextChangedListener(mobileWatcher);

        LoginLogic.getInstance().focusInput(mobileEdit, false);
        inputMethodManager.showSoftInput(mobileEdit, InputMethodManager.SHOW_IMPLICIT);
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, for example when the code screen opens
        // over it.
        inputMethodManager.hideSoftInputFromWindow(mobileEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        // Running it again after a back handler only resets the countdown to 0, because the saved
        // number is already blank by then.
        exitCountdown();

        super.onDestroy();
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbar) {
        toolbar.setTitle(getResources().getString(R.string.regist_account), 0, 0);
        toolbar.setLeftText(0, R.drawable.btn_back_selector, 0);
    }

    @Override
    public boolean onToolbarItemSelected(int id) {
        switch (id) {
        case R.id.tv_left:// 左上角Back按钮监听
            inputMethodManager.hideSoftInputFromWindow(mobileEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            exitCountdown();
            ViewManager.getInstance().finishActivity(this);
            break;
        default:
            break;
        }
        return true;
    }

    private TextWatcher mobileWatcher = new RegistTextWatcher(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.etMobilePhone:
            // On a tap the clear button is shown only when the field has text.
            if (mobileEdit.getText().toString().length() != 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            break;
        case R.id.imgClear:
            mobileEdit.setText("");
            break;
        case R.id.btnRegist:
            final String mobilePhone = mobileEdit.getText().toString().trim();
            mobile = mobilePhone;


            // 显示带确认按钮的提示框
            String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
            String confirm = ResourcesUtil.getString2(context, R.string.confirm);
            String cancel = ResourcesUtil.getString2(context, R.string.cancel);


            // An invalid number gets a single-button dialog with the validator's message and the
            // tap ends here, so no SMS is sent.
            InputValidator.ValidateResult result = InputValidator.validatePhone(context, mobilePhone);
            final String message = result.message;
            if (!result.isValid()) {
                CustomDialogManager.createDialog(context, title, message, confirm,
                        null, false, new RegistDialogListener(this), null).show();
                return;
            }

            // A number that fails the match check against the last saved one asks for
            // confirmation. RegistConfirmListener gets both numbers, RegistCancelListener handles
            // cancel, and this tap ends here either way.
            String lastMobilePhone = CommonPreferences.getInstance().getString("LastRegistMobilePhone", "");
            if (!InputValidator.validatePhoneMatch(context, lastMobilePhone, mobilePhone).isValid()) {
                String content = ResourcesUtil.getString2(context, R.string.enter_mobilephone_different);
                CustomDialogManager.createDialog(context, title, content,
                        confirm, cancel, false, new RegistConfirmListener(this, lastMobilePhone, mobilePhone),
                        new RegistCancelListener(this)).show();
                return;
            }

            // 发送确认
            if (!isSending) {
                if (isJump) {
                    goToRegistCode(mobilePhone);
                } else {
                    isSending = true;
                    sendSmsCode(mobilePhone);
                    // 注册统计打点
                    EventReporter.getInstance().reportUmengEvent(context, "Mobile_reg");
                }
            }

            break;
        default:
            break;
        }
    }


    /**
     * 发送验证码
     * 
     * @param mobilePhone
     */
    void sendSmsCode(final String mobilePhone) {
        // 显示等待
        String msg = ResourcesUtil.getString2(context, R.string.please_watting);
        // The wait dialog stays up until onResponse or onRequestCancelled dismisses it.
        ProgressDialogHelper.show(context, msg, false, false);
        // 发送验证码
        ApiRequests.sendMobileMsg(context, mobilePhone, this);
    }

    /**
     * 进入验证码输入界面
     * 
     * @param mobilePhone
     */
    void goToRegistCode(final String mobilePhone) {
        // Saving the number here makes it the reference for the mismatch check and the number
        // exitCountdown later cancels.
        CommonPreferences.getInstance().putString("LastRegistMobilePhone", mobilePhone);

        Intent intent = new Intent(context, RegistCodeActivity.class);
        intent.putExtra("mobile", mobilePhone);
        // isJump is passed before it is set below, so the first visit sends false and later visits
        // send true.
        intent.putExtra("isJump", isJump);

        ViewManager.getInstance().startActivity(this, intent, false);

        isJump = true;
    }


    /** 退出时取消倒计时并清空保存的手机号 */
    private void exitCountdown() {
        AppLog.log(TAG, "exitTask退出发广播取消倒计时任务");
        try {
            // Only a non-blank saved number gets a cancel broadcast and is then cleared, so a
            // second call sends nothing. The LoginLogic countdown is reset to 0 unless an earlier
            // step throws, and any exception is logged and swallowed so closing continues.
            String savedPhone = CommonPreferences.getInstance().getString("LastRegistMobilePhone", "");
            if (StringUtils.isNotBlank(savedPhone)) {
                sendCancelBroadcast(savedPhone);
                AppLog.log(TAG, "将保存下来的手机号置为空");
                CommonPreferences.getInstance().putString("LastRegistMobilePhone", "");
            }
            LoginLogic.getInstance().setCountdown(0);
        } catch (Exception e) {
            AppLog.log(TAG, "exitTask-->is Exception ");
            e.printStackTrace();
        }
    }

    /** 退出时发广播结束验证码倒计时 */
    private void sendCancelBroadcast(String mobile) {
        Intent intent = new Intent();
        intent.setAction("com.weldabex.module.smsverificationcodeevent");
        intent.putExtra("type", "cancel");
        intent.putExtra("SMSType", "SMSCodeRegistType");
        intent.putExtra("mobile", mobile);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        default:
            inputMethodManager.hideSoftInputFromWindow(mobileEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        }
        // Always returns false, so the touch is not reported as consumed after the keyboard is
        // hidden.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:// 拦截退出键
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Only an exact STATE_VISIBLE mode is switched to hidden; the local attrs copy is
            // updated too so it matches the window.
            if (attrs.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
            }
            exitCountdown();
            ViewManager.getInstance().finishActivity(this);
            // Back is consumed, so onBackPressed does not repeat the cleanup and finish.
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    protected IntentFilter createIntentFilter() {
        return null;
    }

    @Override
    protected IntentFilter getResumeFilter() {
        IntentFilter filter = new IntentFilter();
        // This filter feeds onResumeBroadcast with the countdown time events.
        filter.addAction("com.weldabex.module.smsverificationcode_timeevent");
        return filter;
    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        String type = intent.getExtras().getString("type");
        int time = intent.getExtras().getInt("time", 0);
        AppLog.log(TAG, "接收验证码时间：" + time + "秒，type is " + type);
        // Only time events of the registration SMS type update the countdown; other types are
        // logged and ignored. For example, type SMSCodeRegistType with time 45 sets the LoginLogic
        // countdown to 45.
        if (type.compareTo("SMSCodeRegistType") == 0) {
            LoginLogic.getInstance().setCountdown(time);
        }
        super.onResumeBroadcast(context, intent);
    }

    @Override
    public void onResponse(String url, String content, ErrorInfo errorInfo) {
        ProgressDialogHelper.dismiss();
        // isSending is reset before the URL is checked, so any response unlocks the next send.
        isSending = false;
        if ("mapi/mobile/sendMsg.html".equals(url)) {
            int code = errorInfo.code;
            // Code 0 opens the code screen with the number saved from the tap; any other code
            // shows the error instead.
            if (code == 0) {
                // 成功弹到验证码输入界面
                goToRegistCode(mobile);
            } else {
                errorInfo.show(context);
            }
        }
    }

    @Override
    public void onRequestCancelled(String url, String content) {
        // A failure closes the wait dialog and unlocks sending, so the next tap can retry.
        ProgressDialogHelper.dismiss();
        isSending = false;
    }

    @Override
    public void onBackPressed() {
        // Runs the same cleanup as the toolbar and key back paths before super finishes the
        // activity.
        exitCountdown();
        ViewManager.getInstance().finishActivity(this);
        super.onBackPressed();
    }
}
