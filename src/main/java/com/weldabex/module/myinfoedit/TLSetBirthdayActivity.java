/*
 * Lets the host user pick a birthday, shows the resulting age and zodiac sign, and saves the
 * change. initData opens a DatePickerDialog at once, and showDatePicker seeds its calendar from
 * the birthday the contact keeps in its city field, or from today. A BirthdaySetListener built
 * with this activity receives the chosen date; updateAgeAndConstellation writes the texts and
 * calls saveBirthday, which uploads field 4 and updates the local database. Leaving through back
 * sets result code 4 with the contact and broadcasts it once if it changed.
 */
package com.weldabex.module.myinfoedit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.UserInfoUploader;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.widget.ToolbarTitleController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择出日期后，自动写入界面的控件上
 */
public class TLSetBirthdayActivity extends ParentActivity {

    private static final String TAG = "SetBirthdayActivity";
    private Context context = null;
    private TextView ageText = null;
    private TextView constellationText = null;

    // 日历控件
    Calendar calendar = null;

    // 生日
    String birthdayText = "";

    /**
     * Host contact that saveBirthday mutates and stores; finishWithResult returns it unless
     * isExistingContact is false, and in that case updateAgeAndConstellation does nothing.
     */
    private Contact contactModel = null;

    // 是否显示Dialog
    boolean dateDialogShown = false;

    // 是否是一个存在的联系人
    boolean isExistingContact = true;
    /**
     * Set by saveBirthday and cleared after the broadcast in finishWithResult, so each run of
     * saves is broadcast at most once.
     */
    private boolean contactChanged = false;

    @Override
    protected void initViews() {
        context = this;
        contactModel = HostUserQueue.getInstance().getHostContact();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.setbirthday_layout);
        ageText = (TextView) findViewById(R.id.tvAge);
        constellationText = (TextView) findViewById(R.id.tvConstellation);
        // Both listener fields are set by field initializers during construction, so they already
        // exist here.
        ageText.setOnClickListener(dateClickListener);
        constellationText.setOnClickListener(dateClickListener);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs after the two text views are bound, because showDatePicker writes into them.
        showDatePicker();
    }

    /**
     * 年龄和星座的点击事件
     */
    private View.OnClickListener dateClickListener = new AgeClickListener(this);

    /**
     * Opens the date picker. The calendar is built only once, so later calls
     * reopen at the last date set.
     */
    @SuppressWarnings("deprecation")
    final void showDatePicker() {
        dateDialogShown = true;

        if (calendar == null) {
            calendar = Calendar.getInstance();
            String cityBirthday = contactModel.getCity();// 用city储存birthday的值
            if (StringUtils.isNotBlank(cityBirthday)) {
                // Expects year, month and day separated by hyphens; a stored month of 5 becomes
                // Calendar index 4 through month - 1 below, since Calendar months start at 0.
                int year = NumberUtil.parseInt(cityBirthday.substring(0, cityBirthday.indexOf("-")));
                int month = NumberUtil.parseInt(cityBirthday.substring(cityBirthday.indexOf("-") + 1, cityBirthday.lastIndexOf("-")));
                int day = NumberUtil.parseInt(cityBirthday.substring(cityBirthday.lastIndexOf("-") + 1, cityBirthday.length()));
                calendar.set(year, month - 1, day);
            } else {
                // Today's date is formatted and parsed back the same way, so both branches set the
                // calendar through identical steps.
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String cityBirth = s.format(new java.util.Date(System.currentTimeMillis()));
                int year = NumberUtil.parseInt(cityBirth.substring(0, cityBirth.indexOf("-")));
                int month = NumberUtil.parseInt(cityBirth.substring(cityBirth.indexOf("-") + 1, cityBirth.lastIndexOf("-")));
                int day = NumberUtil.parseInt(cityBirth.substring(cityBirth.lastIndexOf("-") + 1, cityBirth.length()));
                calendar.set(year, month - 1, day);
            }

            String constellation = "";
            int age = 0;
            // If getAge throws, the sign is not computed either, and the texts show 0 and an empty
            // string.
            try {
                age = DateUtil.getAge(calendar.getTime());
                constellation = DateUtil.getZodiacSign(calendar.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            constellationText.setText(constellation + "");
            this.ageText.setText(age + "");
        }

        DatePickerDialog dlg = new DatePickerDialog(context, new BirthdaySetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", cancelListener);
        // The picker ranges from January 1 of the year 90 years before the current one up to the
        // present moment.
        dlg.getDatePicker().setMaxDate(System.currentTimeMillis());
        dlg.getDatePicker().setMinDate(TimeUtils.parseTimestamp(NumberUtil.parseInt(DateUtil.getCurrentYear()) - 90 + "-1-1",
                "yyyy-MM-dd"));
        // Not cancelable, so the dialog closes only through its buttons; the negative one goes to
        // cancelListener.
        dlg.setCancelable(false);
        dlg.show();
    }

    private DialogInterface.OnClickListener cancelListener = new BirthdayDialogListener(this);

    // 更新年龄和星座
    void updateAgeAndConstellation(Date date) {
        if (isExistingContact) {
            int age = 0;
            String constellation = "";
            // Age and sign are computed in separate try blocks, so a failure in one still lets the
            // other be shown.
            try {
                age = DateUtil.getAge(date);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.log(TAG, "计算年龄出现了异常-->");
                e.printStackTrace();
            }
            try {
                constellation = DateUtil.getZodiacSign(date);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.log(TAG, "计算星座出现了异常-->");
                e.printStackTrace();
            }
            AppLog.log(TAG, "age is " + age);
            AppLog.log(TAG, "星座：-->" + constellation);
            ageText.setText(age + "");
            constellationText.setText(constellation + "");
            // Saving happens each time a date is set, not when leaving the screen.
            hideKeyboard();
            saveBirthday();
        }
    }

    private void saveBirthday() {
        String birthdayAge = ageText.getText().toString().trim();
        // ageText holds the decimal form of an int set just before, so Integer.valueOf parses it
        // back; the age is kept in the messageCount field.
        contactModel.setMessageCount(Integer.valueOf(birthdayAge));
        // The birthday string is stored in the contact's city field, the same place showDatePicker
        // reads it from.
        contactModel.setCity(birthdayText);
        // The note field gets the current time in seconds from DateUtil's adjusted clock.
        long timestamp = DateUtil.getNowMillisAdjusted(true) / 1000;
        contactModel.setNote(String.valueOf(timestamp));
        // 提交资料到服务器
        // 4生日
        int[] fields = {4};
        String[] values = {birthdayText};
        UserInfoUploader helper = new UserInfoUploader();
        helper.saveUserInfo(contactModel.getUin(), fields, values);
        // 更新数据库
        HostUserService.getInstance().saveHostUserInfo(contactModel, false, false);// 只更新数据库
        ContactService.getInstance().updateContact(contactModel);
        contactChanged = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with a result and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 完成后返回
     */
    private void finishWithResult() {
        hideKeyboard();
        Intent data = new Intent();
        if (isExistingContact) {
            data.putExtra("contactModel", contactModel);
        } else {
            data.putExtra("contactModel", HostUserQueue.getInstance().getHostContact());
        }
        if (contactChanged) {
            // Broadcasts only after a save, then clears the flag so a later finish does not
            // resend.
            BroadcastManager.getInstance(context).sendSynchronous(contactModel);
            contactChanged = false;
        }
        // Result code 4 is returned with the contact in the "contactModel" extra.
        setResult(4, data);
        ViewManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();
        // Returning false leaves the touch unconsumed after the keyboard is hidden.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
    }

    /*
      標題
     *
     */
    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbar) {
        toolbar.resetTitleBar();
        toolbar.setToolbarVisibility(View.VISIBLE);
        toolbar.setLeftText(0, R.drawable.btn_back_selector, 0);
        toolbar.setTitle(R.string.enter_birthday_title, 0, 0);
    }

    /*
      所有點擊事件
     *
     */
    @Override
    public boolean onToolbarItemSelected(int id) {
        switch (id) {
            case R.id.tv_left:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onToolbarItemSelected(id);
    }

    /*
       onPause廣播
      *
     */
    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    /*
         onPause過濾器
     *
     */
    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses ageText's window token, so the views must already be bound by initData.
        imm.hideSoftInputFromWindow(ageText.getWindowToken(), 0);
    }

    /**
     * android物理按键按下监听
     */
    @Override
    public void onBackPressed() {
        // finishWithResult sets the result and finishes through ViewManager before the parent back
        // handling runs.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
