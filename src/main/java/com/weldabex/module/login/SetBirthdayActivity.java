/*
 * Lets the current user pick a birth date, and derives an age and a zodiac sign from it. initData
 * loads the account user and the contact passed in the intent. initView builds the navigation bar
 * and the age and sign views, then opens the date picker at once. applyBirthDate fills the views
 * from a date and calls saveBirthday, which writes the user to ContactDao2 and sends it with
 * FriendSettingSender. Leaving through back runs finishWithResult, which returns the user with
 * result code 4.
 */
package com.weldabex.module.login;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.weldabex.core.AccountManager;
import com.weldabex.core.ContactOperator;
import com.weldabex.database.dao.ContactDao2;
import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.ContactModel;
import com.weldabex.module.mysetting.FriendSettingSender;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.widget.NavigationBarLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * 填写用户出生日期
 * 
 */
public class SetBirthdayActivity extends ParentActivity {
	private static final String logTag = "SetBirtydayActivity";

	/**
	 * Set to this in initData; initNavBar, showDatePicker and hideKeyboard all read it, so
	 * initData has to run before them.
	 */
	private Context activityContext = null;
	
	NavigationBarLayout navBar = null;
	TextView ageView = null;
	TextView constellationView = null;
	 
	/**
	 * Created on the first showDatePicker call and kept afterwards, so later calls reuse it
	 * instead of parsing the stored birthday again.
	 */
	Calendar birthday = null;
	String birthdayText = "";
	private ContactModel currentUser = null;
	/**
	 * The contact passed in the intent extras under contactModel; saveBirthday sends it together
	 * with currentUser.
	 */
	private ContactModel contactModel = null;
	
	boolean dateInitialized = false;
	/**
	 * While true, applyBirthDate recalculates and saves, and finishWithResult returns the edited
	 * currentUser. When false, applyBirthDate does nothing and a fresh user from AccountManager is
	 * returned.
	 */
	boolean autoCalcAge = true;
	/**
	 * Set only after sendUpdate returns without error; finishWithResult pushes the user through
	 * ContactOperator once and then clears it.
	 */
	private boolean saved = false;

	private View.OnClickListener clickListener = new BirthdayClickListener(this); 
	
	private DialogInterface.OnClickListener cancelListener = new BirthdayCancelListener(this);
	private TextWatcher textWatcher = new BirthdayTextWatcher(this);
	
	@Override
	protected void initView() {
		setContentView(R.layout.setbirthday_layout);
		
		initNavBar();
		ageView = (TextView) findViewById(R.id.tvAge);
		constellationView = (TextView) findViewById(R.id.tvConstellation);
		// Both views share one click listener and one text watcher.
		ageView.setOnClickListener(clickListener);
		constellationView.setOnClickListener(clickListener);
		ageView.addTextChangedListener(textWatcher);
		constellationView.addTextChangedListener(textWatcher);
		// Keeps the soft keyboard hidden when the window opens; the date picker is shown right
		// after.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showDatePicker();
	}
	
	@Override
	protected void initData() {
		activityContext = this;
		currentUser = AccountManager.getInstance().getCurrentUser();
		contactModel = (ContactModel)getIntent().getExtras().get("contactModel");
	}
	
	private void initNavBar() {
		navBar = (NavigationBarLayout) findViewById(R.id.navBar);
		navBar.setLeftVisibility(0);
		navBar.setTitleVisibility(0);
		navBar.setRightClickListener(clickListener);
		navBar.setRightTextVisibility(View.VISIBLE);
		navBar.setRightMode(1);
		navBar.setTitle(ResourcesUtil.getString(activityContext, R.string.enter_birthday_title));
		navBar.setLeftImage(R.drawable.btn_back_selector);
		navBar.setRightText(getResources().getString(R.string.complete));
		// The complete text is set but then hidden, and the right button starts disabled.
		navBar.setRightTextVisibility(View.GONE);
		navBar.getRightButton().setEnabled(false);
		navBar.setLeftClickListener(clickListener);
	}
	
	/**
	 * Marks the date as initialized and fills birthday on first use, showing the age and sign for
	 * it. It then opens a non-cancelable picker bounded from January 1, ninety years before the
	 * current year, up to now.
	 */
	final void showDatePicker() {
		dateInitialized = true;
		if (birthday == null) {
			birthday = Calendar.getInstance();
			String birthdayString = currentUser.getBirthday();
			if (StringUtils.isNotEmpty(birthdayString)) {
				//解析用户已有的出生日期
				String yearStr = birthdayString.substring(0,birthdayString.indexOf("-"));
				int year = NumberUtil.parseInt(yearStr);
				// The text is split at the first and last hyphen. A month part of 05 parses to 5,
				// and Calendar is given 4 because its months count from zero.
				String monthStr = birthdayString.substring(birthdayString.indexOf("-")+1,birthdayString.lastIndexOf("-"));
				int month = NumberUtil.parseInt(monthStr);
				String dayStr = birthdayString.substring(birthdayString.lastIndexOf("-")+1,birthdayString.length());
				int day = NumberUtil.parseInt(dayStr);
				birthday.set(year, month-1, day);
			} else {
				//没有出生日期时默认使用今天
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				long currentMilis = System.currentTimeMillis();
				// Today is formatted to the same yyyy-MM-dd text and parsed with the same steps,
				// so both branches end in one set call.
				String birthdayStr = sdf.format(new Date(currentMilis));
				String yearStr = birthdayStr.substring(0,birthdayStr.indexOf("-"));
				int year = NumberUtil.parseInt(yearStr);
				String monthStr = birthdayStr.substring(birthdayStr.indexOf("-")+1,birthdayStr.lastIndexOf("-"));
				int month = NumberUtil.parseInt(monthStr);
				String dayStr = birthdayStr.substring(birthdayStr.lastIndexOf("-")+1,birthdayStr.length());
				int day = NumberUtil.parseInt(dayStr);
				birthday.set(year, month-1, day);
			}
			String constellation = "";
			int age = 0;
			// If DateUtil throws, age stays 0 and the sign stays empty, and the views show those
			// defaults.
			try {
				age = DateUtil.getAge(birthday.getTime());
				constellation = DateUtil.getZodiacSign(birthday.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			constellationView.setText("" + constellation);
			ageView.setText("" + age);
		}
		DatePickerDialog dialog = new DatePickerDialog(activityContext, new BirthdayDateListener(this), birthday.get(Calendar.YEAR), birthday
				.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "",
				cancelListener);
		// Dates after the current moment cannot be picked.
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		// The current year is parsed, 90 is subtracted and the result becomes year-1-1; a current
		// year Y gives January 1 of Y minus 90.
		dialog.getDatePicker().setMinDate(
				DateUtil.parseDate(NumberUtil.parseInt(
						DateUtil.getCurrentYear()) - 90 + "-1-1",
						"yyyy-MM-dd").getTime());
		// The dialog cannot be dismissed with back or an outside tap, only through its buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	//计算年龄和星座
	private void applyBirthDate(Date date) {
		// When autoCalcAge is false, nothing is computed or saved.
		if (autoCalcAge) {
			int age = 0;
			String constellation = "";
			// Age and sign are computed in separate try blocks, so a failure in one still lets the
			// other show. A failure leaves 0 or an empty sign.
			try {
				age = DateUtil.getAge(date);
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.log(logTag, "计算年龄出现了异常-->");
				e.printStackTrace();
			}
			try {
				constellation = DateUtil.getZodiacSign(date);
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.log(logTag, "计算星座出现了异常-->");
				e.printStackTrace();
			}
			AppLog.log(logTag, "age is " + age);
			AppLog.log(logTag, "" + constellation);
			ageView.setText("" + age);
			constellationView.setText("" + constellation);
			// Saving comes last because saveBirthday reads the age back from ageView.
			hideKeyboard();
			saveBirthday();
		}
	}
	
	//保存用户信息
	private void saveBirthday() {
		String strAge = ageView.getText().toString().trim();
		// Requires ageView to hold plain integer text, as applyBirthDate writes it.
		int ageCount = Integer.valueOf(strAge);
		currentUser.setAge(ageCount);
		currentUser.setBirthday(birthdayText);
		// The database row is written before the update time is stamped. The stamp, in seconds,
		// goes out with sendUpdate.
		ContactDao2.getInstance().updateContact(currentUser);
		long updateTime = (DateUtil.getNowMillisAdjusted(true) / 1000);
		currentUser.setUpdateTime(String.valueOf(updateTime));
		FriendSettingSender sender = new FriendSettingSender(activityContext);
		try {
			sender.sendUpdate(currentUser, contactModel);
			// Only reached when sendUpdate did not throw.
			saved = true;
		} catch (JSONException e) {
			AppLog.log(logTag, "");
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and handled by finishWithResult.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	final void finishWithResult() {
		hideKeyboard();
		Intent data = new Intent();
		if (autoCalcAge) {
			data.putExtra("contactModel", currentUser);
		} else {
			data.putExtra("contactModel", AccountManager.getInstance().getCurrentUser());
		}
		if (saved) {
			// Clearing the flag stops a second finish from pushing the same update again.
			ContactOperator.getInstance(activityContext).updateContact(currentUser);
			saved = false;
		}
		// Result code 4 carries the user under the contactModel key.
		setResult(4, data);
		ActivityStack.getInstance().finishActivity(SetBirthdayActivity.this);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard();
		// Returns false, so the touch is not reported as consumed.
		return false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		hideKeyboard();
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		; // do nothing
	}
	
	@Override
	protected IntentFilter getReceiverFilter() {
		return null;
	}
	
	final void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) activityContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of ageView, so initView must have run.
		manager.hideSoftInputFromWindow(ageView.getWindowToken(), 0);
	}
	
	@Override
	public void onBackPressed() {
		// finishWithResult runs before the default back handling.
		finishWithResult();
		super.onBackPressed();
	}
}
