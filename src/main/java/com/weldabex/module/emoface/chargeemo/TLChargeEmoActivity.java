/*
 * Shows a two-tab emoticon store page. Its left and right fragments share one container and are
 * switched by hiding and showing instances that are created on first use. initData sets the
 * context and layout and shows the left fragment. setUpToolbarTitles inflates the tab title view,
 * wires both tabs to onClick and selects the left one; tab clicks rely on the fragment manager
 * that initData stores. The right menu icon opens TLMyChargeEmoActivity, mHandler lets the right
 * fragment enter its search mode, and onBackPressed leaves that mode before leaving the page.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.FastClickFilter;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ToolbarTitleController;

/**
 * 商城表情
 * 
 */
public class TLChargeEmoActivity extends ParentActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

    /**
     * Set to this activity in initData; selectTab and the inflation in setUpToolbarTitles use it,
     * so they depend on initData having run first.
     */
    private Context context = null;
    private static final String TAG = "TLChargeEmoActivity";
    private ToolbarTitleController titleBar;
    private TextView leftTab = null;
    private TextView rightTab = null;
    /**
     * Assigned in showLeftFragment; the tab cases of onClick use it directly, so a tab click
     * before initData would find it null.
     */
    private FragmentManager fragmentManager = null;
    public static final int REQUEST_CODE_FIRST = 10001;
    public static final int REQUEST_CODE_SECOND = 10002;
    public static final int REQUEST_CODE_THIRD = 10003;

    /**
     * Each fragment is created at most once, on its first display, and after that is only hidden
     * or shown, so its state and adapter survive tab switches.
     */
    private ChargeEmoLeftFragment leftFragment = null;
    private ChargeEmoRightFragment rightFragment = null;

    /**
     * Static, so it outlives this activity; TLChargeEmoInfoActivity reads packages from it by emo
     * id and stores the packages it parses from local XML.
     */
    public static LruEmoCache emoCache = new LruEmoCache(20, 1.0f, true);

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        context = this;
        setContentView(R.layout.charge_emo);
        showLeftFragment();
    }

    /**
     * Hides any existing fragments, then adds the left fragment once and shows it, so the page
     * opens on the left tab that setUpToolbarTitles selects.
     */
    private void showLeftFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (leftFragment == null) {
            leftFragment = new ChargeEmoLeftFragment();
            transaction.add(R.id.flContainer, leftFragment);
        }
        transaction.show(leftFragment);
        transaction.commit();
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int whichButton) {
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /** 选中一个Tab */
    private void selectTab(TextView tv) {
        // The underline is half the screen wide and 3 dp tall: with a screenWidth of 1080 its
        // bounds are 0..540 by 0..dipToPx(3). setCompoundDrawables draws only drawables whose
        // bounds are already set, so setBounds must come first.
        Drawable drawable = getResources().getDrawable(R.drawable.nav_line);
        int screenWidth = MainActivity.screenWidth / 2;
        if (drawable != null) {
            drawable.setBounds(0, 0, screenWidth, DensityUtil.dipToPx(context, 3f));// 设置边界
        }
        tv.setCompoundDrawables(null, null, null, drawable);
        tv.setSelected(true);
        // Only the left tab's id is tested, so any other TextView is handled as the right tab. The
        // chosen tab gets 18 sp and the other 14 sp, is unselected and loses its underline.
        if (tv.getId() == R.id.tvEmoLeft) {
            leftTab.setTextSize(18f);
            rightTab.setTextSize(14f);
            rightTab.setSelected(false);
            rightTab.setCompoundDrawables(null, null, null, null);
        } else {
            leftTab.setTextSize(14f);
            rightTab.setTextSize(18f);
            leftTab.setSelected(false);
            leftTab.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation and menu taps pass through FastClickFilter, but the two tab cases do not, so
        // each tab tap runs its own fragment transaction.
        switch (v.getId()) {
        case R.id.ivNavLeft:// 返回
            if (!FastClickFilter.isFastClick()) {
                ViewManager.getInstance().finishActivity(this);
            }
            break;
        // Does the same as the ivNavRight case; neither passes the costUnit extra that
        // onToolbarItemSelected forwards.
        case R.id.rl_right:
            if (!FastClickFilter.isFastClick()) {
                Intent intent = new Intent(context, TLMyChargeEmoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
            }
            break;
        case R.id.tvEmoLeft:// 可抓取
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before switching to the left tab, for example when it was
            // left open by the right fragment's search box.
            imm.hideSoftInputFromWindow(leftTab.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            selectTab(leftTab);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is added only on its first selection and only shown on later ones; the
            // other fragment is hidden in the same transaction.
            if (leftFragment == null) {
                leftFragment = new ChargeEmoLeftFragment();
                transaction.add(R.id.flContainer, leftFragment);
                transaction.show(leftFragment);
            } else {
                transaction.show(leftFragment);
            }
            if (rightFragment != null) {
                transaction.hide(rightFragment);
            }
            transaction.commit();
            // commit runs asynchronously, so this refresh acts on the fragment's existing adapter;
            // it is skipped while the fragment has no adapter yet.
            if (leftFragment.adapter != null) {
                leftFragment.adapter.notifyDataSetChanged();
            }
            break;
        case R.id.tvEmoRight:// 已抓取
            selectTab(rightTab);
            // Reuses the transaction variable declared in the left-tab case, because all cases of
            // a switch share one scope; a new transaction is begun here.
            transaction = fragmentManager.beginTransaction();
            if (rightFragment == null) {
                rightFragment = new ChargeEmoRightFragment();
                transaction.add(R.id.flContainer, rightFragment);
                transaction.show(rightFragment);
            } else {
                transaction.show(rightFragment);
            }
            if (leftFragment != null) {
                transaction.hide(leftFragment);
            }
            transaction.commit();
            if (rightFragment.emoAdapter != null) {
                rightFragment.emoAdapter.notifyDataSetChanged();
            }
            break;
        case R.id.ivNavRight:// 已抓取
            if (!FastClickFilter.isFastClick()) {
                Intent intent = new Intent(context, TLMyChargeEmoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
            }
            break;
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (leftFragment != null) {
            transaction.hide(leftFragment);
        }
        if (rightFragment != null) {
            transaction.hide(rightFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are redrawn on every resume, so changes to shared data made while this page
        // was hidden show up.
        if (rightFragment != null && rightFragment.emoAdapter != null) {
            rightFragment.emoAdapter.notifyDataSetChanged();
        }
        if (leftFragment != null && leftFragment.adapter != null) {
            leftFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Broadcasts an exit for file downloads, then drops every pending message on both
        // fragments' handlers so that none runs against a destroyed page, all before
        // super.onDestroy.
        BroadcastManager.getInstance(context).sendExitDownloadFile();
        if (rightFragment != null && rightFragment.handler != null) {
            rightFragment.handler.removeCallbacksAndMessages(null);
        }
        if (leftFragment != null && leftFragment.handler != null) {
            leftFragment.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController controller) {
        controller.setLeftText(0, R.drawable.btn_back_selector, 0);// 设置返回按钮
        // 设置标题
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.charge_emo_title_view, null);
        controller.setCenterView(relativeLayout);

        // 获取Tab
        leftTab = (TextView) findViewById(R.id.tvEmoLeft);
        rightTab = (TextView) findViewById(R.id.tvEmoRight);
        // 设置Tab Listener
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        this.titleBar = controller;

        // Selects the left tab to match the fragment that initData shows.
        selectTab(leftTab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        MenuItem item = menu.findItem(R.id.action_menu);
        View view = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_right);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.btn_charge_emo);
        // A custom action view takes over the item's clicks, so taps arrive in onClick rather than
        // onToolbarItemSelected.
        view.setOnClickListener(this);

        item.setActionView(view);
        menu.getItem(0).setTitle(getResources().getString(R.string.mychargeemo));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onToolbarItemSelected(int itemid) {
        switch (itemid) {
        case R.id.tv_left:// 返回
            if (!FastClickFilter.isFastClick()) {
                ViewManager.getInstance().finishActivity(this);
            }
            break;
        case R.id.action_menu:// 已抓取
            if (!FastClickFilter.isFastClick()) {
                // Forwards this activity's costUnit extra, which may be null, to the next page.
                String costUnit = getIntent().getStringExtra("costUnit");
                Intent intent = new Intent(context, TLMyChargeEmoActivity.class);
                intent.putExtra("costUnit", costUnit);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
            }
            break;
        }
        return super.onToolbarItemSelected(itemid);
    }
    
    @Override
    public void onBackPressed() {
    	// While the right fragment's search layout is visible, back only closes the search and the
    	// activity stays open; otherwise normal back handling runs.
    	if (rightFragment != null && rightFragment.searchLayout != null && rightFragment.searchLayout.getVisibility() == View.VISIBLE) {
            rightFragment.hideSearchView();
            return;
        }
    	super.onBackPressed();
    }

    /**
     * Null until setUpToolbarTitles has run.
     */
    public ToolbarTitleController getTitleBar() {
        return titleBar;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /** Message 500 from the right fragment's search box: its search layout takes the title's place. */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so the fragment can send from any thread and
            // the views still change on the UI thread. Other message codes are ignored.
            if (msg.what == 500 && rightFragment != null) {
                rightFragment.titleLayout.setVisibility(View.GONE);
                rightFragment.searchLayout.setVisibility(View.VISIBLE);
                rightFragment.refreshLayout.setEnabled(false);
            }
        }
    };

    /**
     * Closes the page through ViewManager like the back button does, but with no fast-click check.
     */
    public void finishSelf() {
        ViewManager.getInstance().finishActivity(this);
    }
}
