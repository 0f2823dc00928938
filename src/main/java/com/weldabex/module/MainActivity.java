/*
 * Hosts the four-page main screen. fragments, tabViews and tabIds share indices 0 to 3, and the
 * ViewPager's current item picks the fragment that onResume refreshes, that onToolbarItemSelected
 * forwards to and that onKeyDown consults. initViews handles share intents, may start the socket
 * connection and loads contact data. initData builds the pager and tab badges and requests the
 * user's bound phone; onResponse stores the reply in WeldabexApp and CommonPreferences. Broadcast
 * handlers link the screen to room state: screen off leaves the room, unlocking restarts the chat
 * server, one action fills the context menu, and another holds or releases a wake lock.
 */
package com.weldabex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.common.global.TaskQueue;
import com.weldabex.data.Article;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.database.service.NewsDbService;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.lele.news.LeleNewsFragment;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.mysetting.ContactInfoFragment;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.near.FoundFragment;
import com.weldabex.module.room.RoomActivity;
import com.weldabex.module.room.RoomEventHandler2;
import com.weldabex.module.room.RoomManager;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.tuibo.TuiboFragment;
import com.weldabex.module.tuibo.release.ReleaseTuiboActivity;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.module.tuibo.view.ContextMenuBuilder;
import com.weldabex.module.tuibo.view.ContextMenuView;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ClickCallback;
import com.weldabex.utils.MetaDataUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StrangerUsersUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.BadgeTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ParentActivity implements View.OnClickListener, ClickCallback, LoginCallback {

    /**
     * Filled in initData in tab order, so the index used for tabViews, tabIds and the pager page
     * also picks the fragment here.
     */
    Fragment[] fragments;

    private TuiboFragment tuiboFragment = new TuiboFragment();

    private LeleNewsFragment leleFragment = new LeleNewsFragment();

    private FoundFragment nearFragment = new FoundFragment();

    private ContactInfoFragment contactFragment = new ContactInfoFragment();

    // 当前的选中的tab索引
    int currentTab;

    /**
     * Holds the value currentTab had before the last switch made through onClick or onResume.
     */
    int previousTab;

    private ViewPager viewPager;

    private PowerManager.WakeLock wakeLock;

    private static final String TAG = "MainActivity";

    /**
     * Cleared on the first onResume, so the delayed LoginRunnable is posted once per activity
     * instance.
     */
    private boolean firstResume = true;

    /**
     * Assigned first thing in initViews, before handleShareType uses it; findViews, onResponse and
     * the broadcast handlers also need it to be set.
     */
    Context activityContext;

    private ContextMenuView contextMenu;

    TextView[] tabViews = new TextView[4];

    /**
     * Each value becomes the tag of the BadgeTextView built in findViews for the tab at the same
     * index.
     */
    private final int[] tabIds = {1011, 1012, 1018, 1014};

    private long lastBackPressTime = 0;

    @Override
    protected void initViews() {
        activityContext = this;
        handleShareType(getIntent().getIntExtra("share_type", 0));
        // Only login modes 0 and 3 open the socket here, with reconnectDisabled set before
        // startConnection is called.
        if (LoginLogic.getInstance().loginMode == 0 || LoginLogic.getInstance().loginMode == 3) {
            SocketEventHelper.reconnectDisabled = true;
            SocketEventHelper.startConnection();
        }
        ContactSyncCache.getInstance().loadCache(activityContext);
        WeldabexApp.getInstance().friendList = ContactDaoHelper.getInstance().getFriendsInfos();
        // 只清理一次评论和动态
        if (!CommonPreferences.getInstance().getBoolean("deleteCommentAndDynamic", false)) {
            NewsDbService.getInstance().clearAllCommentAndDynamic();
            CommonPreferences.getInstance().putBoolean("deleteCommentAndDynamic", true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the context menu is shown it receives every touch and its result is returned, so
        // the rest of the window gets none; contextMenu comes from findViews.
        if (contextMenu.isShown()) {
            return contextMenu.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_main);
        findViews();
        fragments = new Fragment[] {tuiboFragment, leleFragment, nearFragment, contactFragment};
        MainPagerAdapter adapter = new MainPagerAdapter(MainActivity.this, getSupportFragmentManager());
        // A limit of 4 with four pages keeps the fragments of all non-visible pages instead of
        // destroying them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
        tabViews[0].setSelected(true);
        currentTab = 0;
        previousTab = 0;
        // The reply comes back through onResponse.
        ApiRequests.getUserBatch(this, HostUserQueue.getInstance().getUserId(),
                "bind_tel", this);
        CommonPreferences.getInstance().putBoolean("gameautoempower", true);
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.main_fragemnet_container);
        contextMenu = (ContextMenuView) findViewById(R.id.context_menu);
        tabViews[0] = (TextView) findViewById(R.id.radio_tuibo);
        tabViews[1] = (TextView) findViewById(R.id.radio_news);
        tabViews[2] = (TextView) findViewById(R.id.radio_find);
        tabViews[3] = (TextView) findViewById(R.id.radio_me);
        // Every tab gets a hidden BadgeTextView with its tabIds tag and the same margins, padding
        // and position.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
            BadgeTextView badgeView = new BadgeTextView(activityContext, tabViews[i]);
            // For tab 0, the plain listener set just above is replaced by the
            // ThrottledClickListener that setTapListener builds around this ClickCallback;
            // onClick's switch has no case for radio_tuibo.
            if (i == 0) {
                setTapListener(tabViews[0], this);
            } else {
                tabViews[i].setOnClickListener(this);
            }
            badgeView.setTag(tabIds[i]);
            badgeView.setMarginTop(8);
            badgeView.setMarginRight(33);
            badgeView.setHorizontalPadding(3);
            badgeView.setPosition(2);
            badgeView.hide();
        }
        // The contacts button of the chats tab's toolbar counts the friend requests (TabarLogic's 1013).
        final View contactButton = findViewById(R.id.tv_left);
        BadgeTextView contactBadge = new BadgeTextView(activityContext, contactButton);
        contactBadge.setTag(1013);
        contactBadge.setPosition(2);
        contactBadge.hide();
        // The other tabs hide the button; the badge's wrapper follows it, so the badge shows only with its button.
        final View contactWrapper = (View) contactBadge.getParent();
        // Runs on each global layout pass and copies the button's current visibility to the
        // wrapper.
        contactButton.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contactWrapper.setVisibility(contactButton.getVisibility());
            }
        });
        TabarLogic.getInstance(activityContext).refreshBadge();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This static flag makes one resume jump to tab 1; it is cleared first so later resumes
        // keep the current page.
        if (TabarLogic.contactOpened) {
            TabarLogic.contactOpened = false;
            previousTab = currentTab;
            currentTab = 1;
            tabViews[1].setSelected(true);
            viewPager.setCurrentItem(1, false);
        }
        if (firstResume) {
            firstResume = false;
            // Posts LoginRunnable 2000 ms after the first resume, on a Handler tied to the looper
            // of the thread running onResume.
            new Handler().postDelayed(new LoginRunnable(this), 2000);
        }
        // viewPager.getCurrentItem() indexes fragments, so it must stay within 0..3.
        CacheManager.getInstance().setFragmentName(fragments[viewPager.getCurrentItem()].getClass().getName());
        // Only the visible page's fragment gets its resume-time refresh, and each of pages 0 to 3
        // uses a different method.
        if (viewPager.getCurrentItem() == 0) {
            tuiboFragment.refreshList();
            tuiboFragment.refreshIfNeeded();
        } else if (viewPager.getCurrentItem() == 1) {
            leleFragment.onSelected();
        } else if (viewPager.getCurrentItem() == 2) {
            nearFragment.onSelected();
        } else if (viewPager.getCurrentItem() == 3) {
            contactFragment.onTabResume();
        }
        // A pending chat is opened with the stored lastContact, then the flag and the contact are
        // both cleared so it opens only once.
        if (TabarLogic.chatOpened) {
            TabarLogic.chatOpened = false;
            TabarLogic.openChat(this, TabarLogic.lastContact);
            TabarLogic.lastContact = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TaskQueue.saveTasks();
        // Expired strangers are removed before saveUsers, so the saved set no longer contains
        // them.
        StrangerUsersUtils.getInstance().removeExpiredUsers();
        StrangerUsersUtils.saveUsers();
    }


    @Override
    protected void onDestroy() {
        // The badge-exit broadcast is sent and the socket closed before super.onDestroy; a held
        // wake lock is also released here.
        BroadcastManager.getInstance(activityContext).sendBadgeExit();
        AppLog.log(TAG, "MainActivity中onDestroy要调用断开网络连接了");
        SocketEventHelper.disconnectSocket();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }


    @Override
    public void onRequestCancelled(String url, String content) {
    }

    @Override
    public void onResponse(String url, String content, ErrorInfo error) {
        // A non-zero error code is only logged; otherwise only the user batch URL is handled and
        // any other URL is ignored.
        if (error.code != 0) {
            AppLog.log(TAG, error.getMessage());
        } else if ("mapi/user/batch.html".equals(url)) {
            try {
                JSONObject object = new JSONObject(content);
                AppLog.log(TAG, object.toString());
                // uinInfos is keyed by the current user id; a missing key or malformed content
                // throws JSONException, which is only printed, leaving the bind state unchanged.
                String phoneNumber = object.getJSONObject("uinInfos")
                        .getString(HostUserQueue.getInstance().getUserId());
                // Drops two characters from each end; for a 15-character value, substring(2, 13)
                // keeps the 11 characters in between.
                phoneNumber = phoneNumber.substring(2, phoneNumber.length() - 2);
                // A non-blank result marks the phone as bound (state 0) and stores it; otherwise
                // state 1 and empty strings are stored in memory and preferences.
                if (StringUtils.isNotBlank(phoneNumber)) {
                    WeldabexApp.getInstance().phoneBindState = 0;
                    WeldabexApp.phoneLockLabel = ResourcesUtil.getString2(activityContext, R.string.have_lock);
                    WeldabexApp.getInstance().boundPhoneNumber = phoneNumber;
                    CommonPreferences.getInstance().putString("user_binding_phone", phoneNumber);
                } else {
                    WeldabexApp.getInstance().phoneBindState = 1;
                    WeldabexApp.phoneLockLabel = ResourcesUtil.getString2(activityContext, R.string.un_lock);
                    WeldabexApp.getInstance().boundPhoneNumber = "";
                    CommonPreferences.getInstance().putString("user_binding_phone", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // previousTab is saved before the switch; tab 0 has its own listener, so only the other
        // three ids are handled here.
        previousTab = currentTab;
        switch (v.getId()) {
            case R.id.radio_news:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.radio_find:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.radio_me:
                viewPager.setCurrentItem(3, false);
                break;
        }
        // Read back from the pager rather than set in each case, so currentTab matches the page
        // actually shown.
        currentTab = viewPager.getCurrentItem();
    }


    public void showNewsTab() {
        viewPager.setCurrentItem(1, false);
        // onSelected runs only if the pager actually moved to page 1.
        if (viewPager.getCurrentItem() == 1) {
            leleFragment.onSelected();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pages 0 and 3 get the key first; if their handler consumes it, the back-to-exit logic is
        // skipped.
        if (viewPager.getCurrentItem() == 0 && TuiboFragment.dispatchBackKey(keyCode, event)) {
            return true;
        } else if (viewPager.getCurrentItem() == 3 && contactFragment.handleKeyDown(keyCode, event)) {
            return true;
        } else if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit the app. A press at 10000 ms shows the toast, one at
            // 11500 ms (1500 apart) exits, and one at 12500 ms (2500 apart) would show the toast
            // again. The starting value of 0 makes the first press always toast.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(activityContext, getResources()
                        .getString(R.string.action_down_again_to_finish_program));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Before exiting, a logged-in room session is left and the chat server is shut
                // down; then every activity in ViewManager is finished and the process ends.
                if (RoomEventHandler2.loggedIn) {
                    RoomManager.getInstance().copyRoomUser((RoomMemberInfo) null);
                    RoomManager.getInstance().sendLogoutRoom();
                    TLChatServerBinder.ShutDown();
                }
                ViewManager.getInstance().finishAll();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }


    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }


    @Override
    protected IntentFilter getResumeFilter() {
        // Registers screen, system-dialog and two app actions; onResumeBroadcast handles four of
        // the six and does nothing for screen-on and close-system-dialogs.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.weldabex.tubo.showContextMenu");
        filter.addAction("com.weldabex.module.keepScreenOnOrNot");
        return filter;
    }


    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppLog.log(TAG, "Screen off");
            // Screen off leaves the room only while logged in: the mic exit and logout are sent,
            // then the chat server is shut down.
            if (RoomEventHandler2.loggedIn) {
                RoomManager.getInstance().sendMicExit();
                RoomManager.getInstance().sendLogoutRoom();
                TLChatServerBinder.ShutDown();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            AppLog.log(TAG, "Wake Up");
            // On unlock with the app in the foreground, an open RoomActivity gets joinRequested
            // reset and the chat server restarted; without one, the server restarts only if not
            // already logged in.
            if (!MetaDataUtils.isAppInBackground(activityContext)) {
                Activity activity = ViewManager.getInstance().findActivityByName(
                        "com.weldabex.module.room.RoomActivity");
                if (activity != null) {
                    ((RoomActivity) activity).joinRequested = false;
                    RoomManager.getInstance().startUpChatServer();
                } else if (!RoomEventHandler2.loggedIn) {
                    RoomManager.getInstance().startUpChatServer();
                }
            }
        } else if (action.equals("com.weldabex.tubo.showContextMenu")) {
            // The menu is filled only when MainActivity is on top, from the Article in the news
            // extra; once it is shown, dispatchTouchEvent routes every touch to it.
            if (ViewManager.getInstance().getTopActivity().getLocalClassName().equals("MainActivity")) {
                Article article = (Article) intent.getExtras().get("news");
                ContextMenuBuilder builder = new ContextMenuBuilder();
                builder.populate(contextMenu, article);
            }
        } else if (action.equals("com.weldabex.module.keepScreenOnOrNot")) {
            boolean isKeepOn = intent.getBooleanExtra("isKeepOn", false);
            // Keeping the screen on adds FLAG_KEEP_SCREEN_ON and one wake lock, created on first
            // use and acquired only when not held, so repeated broadcasts don't stack
            // acquisitions.
            if (isKeepOn) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                AppLog.log(TAG, "wakeLock 收到常亮的广播 wakeLock == null 之前");
                if (wakeLock == null) {
                    PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                            TAG);
                }
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                    AppLog.log(TAG, "wakeLock 收到常亮的广播");
                }
            } else {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                    AppLog.log(TAG, "wakeLock 收到关闭常亮的广播");
                }
            }
        }
    }


    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because handleShareType reads its extras through getIntent().
        setIntent(intent);
        handleShareType(getIntent().getIntExtra("share_type", 0));
    }

    /**
     * Type 1 opens ContactActivity, 2 opens ReleaseTuiboActivity and 3 opens TuiboDetailActivity;
     * 0, the default when the extra is absent, and any other value start nothing.
     */
    private void handleShareType(int type) {
        // 转发到好友（联系人）
        if (type == 1) {
            Intent forwardIntent = new Intent(activityContext, ContactActivity.class);
            forwardIntent.putExtra("open_type", 4); // 固定传值
            forwardIntent.putExtra("uin", "");
            // 从相册或照片共享过来的分享
            ArrayList imgs = (ArrayList) getIntent().getSerializableExtra("img_paths");
            if (imgs != null) { // 说明是从相册的照片分享过来
                forwardIntent.putExtra("img_paths", imgs);
            } else { // 说明是其余的分享
                forwardIntent.putExtra("forward_model", (ContactResult) getIntent().getSerializableExtra("forward_model"));
            }
            startActivity(forwardIntent);
            CommonPreferences.getInstance().putBoolean("IsTheFirstRunApp", false);
        } else if (type == 2) { // 转发到推播发布页
            Intent forwardTuiboIntent = new Intent(activityContext, ReleaseTuiboActivity.class);
            forwardTuiboIntent.putExtra("news", (Article) getIntent().getSerializableExtra("news"));
            startActivity(forwardTuiboIntent);
            CommonPreferences.getInstance().putBoolean("IsTheFirstRunApp", false);
        }
        // Type 3 is tested in its own if, apart from the 1/2 chain, and unlike those two it leaves
        // IsTheFirstRunApp untouched.
        if (type == 3) {
            Intent forwardTuiboIntent = new Intent(activityContext, TuiboDetailActivity.class);
            forwardTuiboIntent.putExtra("news", (Article) getIntent().getSerializableExtra("news"));
            forwardTuiboIntent.putExtra("time_add", getIntent().getLongExtra("time_add", 0));
            forwardTuiboIntent.putExtra("comefrom", 4);
            startActivity(forwardTuiboIntent);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public int getCurrentTab() {
        return currentTab;
    }


    @Override
    public boolean onToolbarItemSelected(int taskCode) {

        // Casts the current tab's fragment to BaseFragment, so currentTab must be 0 to 3 and every
        // entry in fragments must be a BaseFragment.
        return ((BaseFragment) fragments[currentTab]).onToolbarItemSelected(taskCode);
    }

    /**
     * 控件连续点击
     */
    public static void setTapListener(View target, ClickCallback callback) {
        // A null callback leaves the view's existing click listener in place.
        if (null != callback) {
            target.setOnClickListener(new ThrottledClickListener(callback));
        }
    }

    @Override
    public void onSingleClick(View view) {
        // On tab 0 a tap refreshes it, first showing the remote tab if the host-scoped
        // showRidePoint preference is true; on any other tab it only switches to page 0.
        if (currentTab == 0) {
            if (CommonPreferences.getInstance().getBoolean(ServerKeyUtil.prependHostKey("showRidePoint"), false)) {
                tuiboFragment.showRemoteTab();
            }
            tuiboFragment.refresh();
        } else {
            viewPager.setCurrentItem(0, false);
        }

    }

    @Override
    public void onDoubleClick(View view) {
        // Switches to page 0 when needed, then scrolls the first tab's fragment to the top in
        // either case.
        if (currentTab != 0) {
            viewPager.setCurrentItem(0, false);
        }
        tuiboFragment.scrollToTop();
    }

    public Fragment getFragment(int i) {
        // Returns null for indices outside 0 to 3 instead of indexing the array.
        return i > 3 || i < 0 ? null : fragments[i];
    }

}
