/*
 * Screen for changing the phone number bound to the hall contact passed in as the "hallContact"
 * extra. initData reads that ContactModel, and initViews inflates change_bond_layout before
 * setting up the title, the nav bar and the inputs, since both need the views. The back button,
 * confirm button, both inputs and both clear icons all share one click listener built with this
 * activity. Each input also gets a text watcher through ClearButtonWatcher, and the inputs are
 * tagged "account" and "pwd" to tell them apart. bindCallback is likewise built with this
 * activity.
 */
package com.weldabex.module.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.module.ActivityStack;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.ContactModel;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.callback.BindCallback;
import com.weldabex.widget.NavigationBarLayout;

/**
 *         更改通讯大厅号码绑定
 * 
 */
public class TLHallChangeBindActivity extends ParentActivity {
    Context context = null;
    InputMethodManager inputMethodManager = null;
    private TextView titleView = null;
    NavigationBarLayout navBar = null;
    EditText accountInput = null;
    EditText pwdInput = null;
    ImageView clearAccountButton = null;
    ImageView clearPwdButton = null;
    Button sureButton = null;
    
    ContactModel hallContact = null;
    
    /**
     * One listener serves the nav back button, the confirm button, both inputs and both clear
     * icons, so it has to tell them apart by view.
     */
    private View.OnClickListener clickListener = new BindClickListener(this);
    
    /**
     * Attaches its own text watcher to the given EditText when built; a null EditText gets no
     * watcher.
     */
    class ClearButtonWatcher {
        EditText editText = null;
        
        public ClearButtonWatcher(EditText et) {
            editText = et;
            if (editText != null) {
                editText.addTextChangedListener(textWatcher);
            }
        }
    
        /**
         * Java runs field initializers before the constructor body, so textWatcher already exists
         * when the constructor registers it.
         */
        private TextWatcher textWatcher = new ClearTextWatcher(this);
    }
    
    @Override
    protected void initData() {
        context = this;
        // The launching intent must carry extras with a "hallContact" entry that is a
        // ContactModel; getExtras() is used here without a null check.
        hallContact = (ContactModel) ((Activity) context).getIntent().getExtras().get("hallContact");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    @Override
    protected void initViews() {
        setContentView(R.layout.change_bond_layout);
        initNavBar();
        initInputs();
    }
    
    @Override
    protected void onReceive(Context context, Intent intent) {
    }
    
    @Override
    protected IntentFilter createIntentFilter() {
        return null;
    }
    
    BindCallback bindCallback = new BindCallbackListener(this);
    
    private void initNavBar() {
        titleView = (TextView) findViewById(R.id.tvNavTitle);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(ResourcesUtil.getString(context, R.string.hall_change_title));
        navBar = (NavigationBarLayout) findViewById(R.id.navBar);
        navBar.setLeftLayoutVisibility(0);
        navBar.setLeftButtonVisibility(0);
        // The right button is made invisible rather than gone, so it still takes up its space.
        navBar.setRightButtonVisibility(View.INVISIBLE);
        navBar.setLeftButtonDrawable(R.drawable.btn_back_selector);
        navBar.setLeftButtonClickListener(clickListener);
    }
    
    private void initInputs() {
        sureButton = (Button) findViewById(R.id.sure_change);
        sureButton.setOnClickListener(clickListener);
        accountInput = (EditText) findViewById(R.id.et_user_change_num);
        pwdInput = (EditText) findViewById(R.id.et_user_change_pwd);
        clearAccountButton = (ImageView) findViewById(R.id.imgClearAccount);
        clearPwdButton = (ImageView) findViewById(R.id.imgClearPwd);
        accountInput.setOnClickListener(clickListener);
        pwdInput.setOnClickListener(clickListener);
        clearAccountButton.setOnClickListener(clickListener);
        clearPwdButton.setOnClickListener(clickListener);
        // The string tags give each input a fixed identity, whichever listener ends up receiving
        // it.
        accountInput.setTag("account");
        pwdInput.setTag("pwd");
        // The watcher objects are not kept in fields; they stay reachable only through the text
        // watcher each one registers.
        new ClearButtonWatcher(accountInput);
        new ClearButtonWatcher(pwdInput);
    }
    
    @Override
    public void onBackPressed() {
        // Back skips the default finish and pops this screen through ActivityStack with a
        // slide-out-to-right animation.
        ActivityStack.getInstance().popActivity(this);
        overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
    }
}
