/*
 * Shows the login screen in one of two modes: mode 1 for a stored account with a host-user record,
 * mode 0 otherwise. initViews reads optional share data from the intent and the stored number,
 * password and type. initData then builds the views, hands the share data to both login layouts
 * and picks the starting mode. updateLoginState is where a mode set on loginLayout becomes toolbar
 * items, right-button text and which of the third-party and QR panels is visible. Back from the
 * toolbar or the back key can return from mode 0 to the saved account instead of closing, and
 * activity results go to the third-party layout.
 */
package com.weldabex.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldabex.data.Article;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.database.service.HostUserService;
import com.weldabex.natives.TLIMParams;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.TLLoginLogicLinearlayout;
import com.weldabex.widget.TLOtherLoginLogicLinearLayout;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;

public class LoginActivity extends ParentActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    Context context = null;
    ScrollView scrollView = null;
    TLLoginLogicLinearlayout loginLayout = null;
    TLOtherLoginLogicLinearLayout otherLoginLayout = null;
    private LinearLayout qrcodeLoginLayout = null;
    InputMethodManager inputMethodManager = null;
    TextView rightTextView;
    private boolean hasLoginAccount = false;

    private String savedUin = "";
    private String savedPasswd = "";
    /**
     * Stays true until updateLoginState shows mode 1; after that the toolbar back button returns
     * to the saved account instead of closing the screen.
     */
    private boolean isInitialState = true;// 初始状态

    /**
     * Default login type until loadLoginInfo replaces it with the stored type.
     */
    private int passwdType = TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE;

    /**
     * Host-user record for the stored number, looked up once in initData; when non-null, both back
     * paths can restore mode 1 with it instead of closing.
     */
    private Contact savedRecord = null;

    // 转发相关
    private int shareType = 0;
    /**
     * shareType 2 fills news, 1 fills either imagePaths or forwardModel, and 0 leaves all three
     * null; all four go unchanged to both login layouts.
     */
    private ContactResult forwardModel;
    private Article news;
    private ArrayList<String> imagePaths;


    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void initViews() {
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Extras are optional: with no bundle, shareType stays 0 and nothing is shared. For
        // share_type 1 the share_muti_imgs flag chooses between an image path list and a single
        // forward model, so only one of the two is set here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shareType = bundle.getInt("share_type", 0);
            if (shareType == 2) {
                news = (Article) bundle.getSerializable("news");
            } else if (shareType == 1) {
                if (bundle.getBoolean("share_muti_imgs", false)) {
                    imagePaths = (ArrayList<String>) bundle.getSerializable("img_paths");
                } else {
                    forwardModel = (ContactResult) bundle.getSerializable("forward_model");
                }
            }
        }
        // Loads savedUin here because initData decides the starting mode from it, so this has to
        // run before initData.
        loadLoginInfo();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.login_layout);
        scrollView = (ScrollView) this.findViewById(R.id.svView);
        loginLayout = (TLLoginLogicLinearlayout) this.findViewById(R.id.llLogin);
        loginLayout.setLoginParams(shareType, forwardModel, news, imagePaths);

        otherLoginLayout = (TLOtherLoginLogicLinearLayout) this.findViewById(R.id.llOtherLogin);
        otherLoginLayout.setLoginParams(shareType, forwardModel, news, imagePaths);
        otherLoginLayout.applyTextColor(getResources().getColor(R.color.btn_third_party_login));
        qrcodeLoginLayout = (LinearLayout) this.findViewById(R.id.llQrcodeLogin);
        // 二维码登录
        Button btnQrcodeLogin = (Button) this.findViewById(R.id.btnQRCodeLogin);
        btnQrcodeLogin.setOnClickListener(this);
        // 注册事件
        scrollView.setOnTouchListener(new LoginTouchListener(this));

        // 注册布局变化监听器
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new LoginLayoutListener(this));
        loginLayout.setContainerColor(R.color.transparent);
        // Mode 1 needs both a stored number and a host-user record for it; a blank number or a
        // missing record falls back to mode 0.
        if (StringUtils.isNotBlank(savedUin)) {
            savedRecord = HostUserService.getInstance().getHostUser(savedUin);
            if (savedRecord != null) {
                loginLayout.setMode(1);
                updateLoginState(savedRecord);
            } else {
                loginLayout.setMode(0);
                updateLoginState(null);
            }
        } else {
            loginLayout.setMode(0);
            updateLoginState(null);
        }
    }

    @Override
    protected void onResume() {
        savedPasswd = LoginPasswordStore.getLoginPassword();
        if (StringUtils.isNullOrEmpty(savedPasswd)) {
            hasLoginAccount = true;
            loginLayout.setHasLoginAccount(hasLoginAccount);
        }
        // Dismissed on each resume, so a wait dialog still showing when another screen opened is
        // gone once this one returns.
        ProgressDialogHelper.dismiss();
        super.onResume();
    }
    
    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbar) {
        toolbar.resetTitleBar();
        toolbar.setTitle(getResources().getString(R.string.login_letalk), 0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more_action, menu);
        MenuItem item = menu.findItem(R.id.action_more);
        // rightTextView is assigned only here, and updateLoginState may run from initData before
        // this; that is why updateLoginState checks it for null.
        View action = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
        rightTextView = (TextView) action.findViewById(R.id.tv_right);
        rightTextView.setVisibility(View.VISIBLE);
        action.setOnClickListener(new LoginButtonListener(this));
        item.setActionView(action);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-labels the right item from the current mode: 0 shows the register text and 1 the
        // change-account text, while any other mode keeps the previous text.
        switch (loginLayout.getMode()) {
        case 0:
            rightTextView.setText(getResources().getString(R.string.regist));
            break;
        case 1:
            rightTextView.setText(getResources().getString(R.string.chnage_account));
            break;
        default:
            break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onToolbarItemSelected(int id) {
        switch (id) {
        case R.id.tv_left:
            inputMethodManager.hideSoftInputFromWindow(loginLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // updateLoginState adds the left back item only in mode 0 and clears it in mode 1.
            // Once mode 1 has been shown and a saved record exists, this returns to it; otherwise
            // it closes the screen.
            if (!isInitialState && savedRecord != null) {
                loginLayout.setMode(1);
                updateLoginState(savedRecord);
            } else {
                ViewManager.getInstance().finishActivity(this);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * 手机号码、密码
     */
    private void loadLoginInfo() {
        savedUin = LoginPasswordStore.getLoginNumber();
        passwdType = LoginPasswordStore.getLoginType();
        savedPasswd = LoginPasswordStore.getLoginPassword();
        if (StringUtils.isNullOrEmpty(savedPasswd)) {
            hasLoginAccount = false;
        }
    }

    /**
     * Re-reads the stored login info first, so the layout gets the current number, password and
     * type. It then applies the mode already set on loginLayout, so callers set the mode before
     * calling. Mode 0 shows the back item, register text and third-party panel; mode 1 clears the
     * back item, shows the change-account text and QR panel, and ends the initial state.
     */
    void updateLoginState(Contact imUser) {
        loadLoginInfo();
        loginLayout.setLoginUser(passwdType, savedUin, savedPasswd, imUser);
        loginLayout.refreshView();

        switch (loginLayout.getMode()) {
        case 0:
            if (getToolbarManager() != null) {
                getToolbarManager().setLeftText(0, R.drawable.btn_back_selector, 0);
            }
            if (rightTextView != null) {
                rightTextView.setText(getResources().getString(R.string.regist));
            }
            otherLoginLayout.setVisibility(View.VISIBLE);
            qrcodeLoginLayout.setVisibility(View.GONE);
            break;
        case 1:
            isInitialState = false;
            if (getToolbarManager() != null) {
                getToolbarManager().clearLeft();
            }
            if (rightTextView != null) {
                rightTextView.setText(getResources().getString(R.string.chnage_account));
            }
            otherLoginLayout.setVisibility(View.GONE);
            qrcodeLoginLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The switch has only a default branch, so every touch action hides the keyboard before
        // passing to super.
        switch (event.getAction()) {
        default:
            inputMethodManager.hideSoftInputFromWindow(loginLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:// 拦截退出键
            // Unlike the toolbar button, this checks the current mode rather than isInitialState.
            // From mode 0 with a saved record it goes back to mode 1; otherwise it calls finishAll
            // and then finishes this activity.
            if (loginLayout.getMode() == 0 && savedRecord != null) {
                inputMethodManager.hideSoftInputFromWindow(loginLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                loginLayout.setMode(1);
                updateLoginState(savedRecord);
            } else {
                ViewManager.getInstance().finishAll();
                ViewManager.getInstance().finishActivity(this);
            }
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        // For the back key handled stays false, since that branch does not call super.
        return handled;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    protected IntentFilter createIntentFilter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // otherLoginLayout is set only in initData, hence the null check; every result, whatever
        // its request code, is forwarded to it before super runs.
        if (otherLoginLayout != null) {
            otherLoginLayout.onAuthResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        ViewManager.getInstance().finishActivity(this);
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnQRCodeLogin:
            EventReporter.getInstance().reportUmengEvent(context, "QR_Login");
            // Records the QR login event first, then starts the scanner with request code 1001.
            QrcodeLogic.startCaptureActivity(context, 1001);
            break;
        default:
            break;
        }
    }

}
