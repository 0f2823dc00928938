/*
 * Runs a live room screen that holds a video view, a singer seat and two more mic seats, a
 * web-based chat log, member and gift pages that slide in from the sides, and an input bar with
 * emoji and tool panels. initViews records the network type and registers this activity's
 * listeners with RoomEventHandler2 and RoomManager. initData builds the views and reads the room
 * from the launching intent, so it needs the context that initViews sets. The room detail is
 * either reused from RoomManager's cache for the same room id or fetched over HTTP, and that reply
 * in onResponse starts the chat connection. State is shared through the RoomManager and
 * WeldabexApp singletons, including the current room and user, permission digits, mute end time
 * and the flagged panel marker. Leaving by the title buttons or the back key logs out when logged
 * in, clears the event listener, shuts down TLChatServerBinder and finishes the activity.
 */
package com.weldabex.module.room;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.chatroom.TLAVStreamView;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.weldabex.module.MainActivity;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.activities.TLPublicUserInfoActivity;
import com.weldabex.module.fanslist.FansListActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.mysetting.UserAddWealthActivity;
import com.weldabex.module.room.model.ChatMessage;
import com.weldabex.module.room.model.MicIndexInfo;
import com.weldabex.module.room.model.MicUser;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.room.model.RoomSetting;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.http.GHttpRequestHelper;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.BaseVisualizerView;
import com.weldabex.widget.ChatWebView;
import com.weldabex.widget.EmoTabView;
import com.weldabex.widget.GiveGiftView;
import com.weldabex.widget.MessageEditTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as click and touch listener for most of its own views and as the LoginCallback for its
 * HTTP requests, so onClick switches on the view id and onResponse switches on the request URL.
 */
public class RoomActivity extends ParentActivity implements View.OnClickListener, View.OnTouchListener, LoginCallback {
    private static final int VISUALIZER_BAR_COUNT = 3;
    private final static String TAG = "RoomActivity";
    private static final float VISUALIZER_HEIGHT_DP = 30;
    /**
     * addVisualizerViews uses this value as the visualizer width in dp, scaled by the screen
     * density. The 120 display-length limit in sendChatMessage is a separate literal and does not
     * read this constant.
     */
    private static final float MAX_CHAT_LENGTH = 120f;

    FrameLayout searchContainer, chatFragmentContainer;
    RelativeLayout singerLayout, titleBar;
    LinearLayout bottomBar, smilePanel, toolPanel;
    MessageEditTextView messageEdit;
    ImageView moreButton, singerAvatar, chatButton, mic2Avatar, mic3Avatar, micStateButton;
    private ImageView faceButton;
    private TextView titleText, collectText;
    TextView userNickText, userIdText, wardText, msgCountText, mic2NameText, mic3NameText;
    private LinearLayout micLayout2, micLayout3;
    Button sendButton;
    SearchResultAdapter contactAdapter;
    UserSortLogic roomMemberAdapter;
    InputMethodManager inputMethodManager;
    ObjectAnimator slideAnimator;
    Context context;
    RoomInfo roomEntry;
    public Contact publicContact;
    Contact selfContact;
    /**
     * Starts empty and gets the child account's uin in loadRoomFromIntent. It is compared against
     * mic seat uins and member uins to tell whether an entry is the current user.
     */
    String selfUin = "";
    WebViewFragment chatWebFragment;
    MemberFragment memberFragment;

    public GiftFragment giftFragment;
    public boolean reportedPoint;
    Dialog currentDialog;
    TLAVStreamView videoView;
    BaseVisualizerView visualizerMic2, visualizerMic3;
    private String screenShotDir;
    /**
     * Sizes the room cover load to a 4:3 box matching the video view set up in initData: a 1080 px
     * screen width gives 1080 by 810.
     */
    private ImageSize displayImageSize = new ImageSize(screenWidth, (int) (screenWidth * 0.75));
    int discount;
    long price;
    /**
     * The room detail with its mic list, owner, level and balance. onClick ignores every view
     * except the two exit buttons while this is null or RoomEventHandler2.loggedIn is false.
     */
    com.weldabex.module.room.model.RoomInfo roomData = null;
    /**
     * atTarget is the member the next chat message is addressed to. It is set by a tap on an
     * occupied mic seat or on a contact list row, and cleared after a send or by the delete
     * button. pendingTarget is passed unchanged to sendChatText.
     */
    RoomMemberInfo pendingTarget, atTarget;
    /**
     * Backing list that contactAdapter shows. Every add in this class is preceded by a clear, so
     * it holds at most the one chosen target.
     */
    List<RoomMemberInfo> pendingTargets = new ArrayList<RoomMemberInfo>();
    /**
     * Mirror the visibility of the emoji panel, the soft keyboard, the tool panel and the search
     * container. They are not derived from the views, so each setVisibility or keyboard call in
     * this class updates the matching flag by hand.
     */
    boolean smilePanelShown, keyboardShown, toolPanelShown, searchShown;
    int unreadPrivateCount = 0;
    int roomId = -1, roomType = 0;
    int publicId;
    /**
     * micState is 1 when rank digit 1 is zero (no mic permission), 2 when joining is allowed, and
     * 3 when the current user sits on seat 2 or 3; applyRoomData sets it. chatMode is 1 after a
     * single tap on the chat button and 2 after a double tap.
     */
    int micState = 0, chatMode = 0;
    public boolean chatButtonEnabled = true, joinRequested, micListWanted = false, mentionPickerShown;
    /**
     * Static, so the value is shared by every instance of this activity. applyRoomData sets it
     * when the user's uin is on seat 2 or 3, applyMicEvent clears it when the user leaves a seat,
     * and onDestroy resets it.
     */
    static boolean isSelfOnMic = false;
    private EmoTabView inputPopup;
    /**
     * Turned false in onResponse once the report reply's count reaches 10. After that the report
     * menu item still shows its toast but takes no snapshot.
     */
    private boolean reportAllowed = true;
    /**
     * Zero means no first tap is pending. The iv_chat case compares the gap between taps against
     * 270 ms to detect a double tap.
     */
    long lastChatClickTime = 0;
    GiveGiftView giveGiftView = null;
    DisplayImageOptions portraitOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_lele_portrait)
            .showImageForEmptyUri(R.drawable.default_lele_portrait).showImageOnFail(R.drawable.default_lele_portrait)
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * These listener objects each hold this activity. initViews and onResume hand them to static
     * registries, while onPause and onDestroy remove the chat web view, audio and room event ones
     * again.
     */
    private EmoTabView.EmoSelectCallback popupListener = new EmojiSendListener(this);
    private TextWatcher textWatcher = new MentionTextWatcher(this);
    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);
    private ChatWebView.NicknameClickListener chatWebListener = new NicknameClickCallback(this);
    private RoomEventHandler2.RoomEventListener chatMessageListener = new RoomEventHandler(this);
    /**
     * Receives message 17 after each chat button tap and message 208 from VideoStreamCallback, and
     * runs the delayed refresh, reload and panel runnables. onDestroy removes every pending
     * message and callback on it.
     */
    Handler handler = new RoomMessageHandler(this);
    private WebViewFragment.PriChatListener fragmentListener = new UnreadCountListener(this);
    private TLChatServerBinder.OnAudioPlayListener audioPlayListener = new AudioPlayCallback(this);
    private RoomEventHandler2.KickListener chatEventListener = new ForceLogoutCallback(this);
    private ParentActivity.ResumeCallback networkChangeListener = new ParentResumeCallback(this);
    private RoomManager.RoomExitCallback roomStateListener = new RoomResetCallback(this);

    /**
     * Uses no views, because the layout is set in initData. It saves the network type that
     * onPauseBroadcast and checkNetworkAndConnect compare against, sets the context that
     * loadRoomFromIntent uses, and registers the event, kick, resume and exit callbacks.
     */
    @Override
    protected void initViews() {

        RoomManager.getInstance().ready = false;

        context = this;
        // Baseline for network change detection: a connectivity broadcast reloads the room only
        // when the type it reads differs from this stored value.
        RoomManager.getInstance().networkType = NetworkHelper.getInstance().getNetworkType();
        AppLog.log(TAG, "当前网络类型"+ RoomManager.getInstance().networkType );
        // Directory under external storage where the report menu item asks the video view to write
        // its snapshot file.
        screenShotDir = Environment.getExternalStorageDirectory().getPath() + File.separator
                + "Weldabex/screenShotCache";
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        RoomEventHandler2.setEventListener(chatMessageListener);
        RoomEventHandler2.setKickListener(chatEventListener);
        setResumeCallback(networkChangeListener);
        RoomManager.getInstance().setExitCallback(roomStateListener);
    }

    /**
     * Order matters here. All views and fragments are looked up before loadRoomFromIntent, because
     * its cached path calls applyRoomData, which touches the mic views, buttons and gift fragment.
     * initMoreMenu must run before the collect-label block below, because it assigns collectText.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_room);
        videoView = (TLAVStreamView) findViewById(R.id.room_video);
        videoView.setErrorListener(new VideoStreamCallback());
        titleBar = (RelativeLayout) findViewById(R.id.room_title_bar);
        bottomBar = (LinearLayout) findViewById(R.id.room_bottom_bar);
        ImageView leftButton = (ImageView) findViewById(R.id.room_left_btn);
        titleText = (TextView) findViewById(R.id.room_title);
        ImageView rightButton = (ImageView) findViewById(R.id.room_right_btn);
        mic2NameText = (TextView) findViewById(R.id.room_voice2);
        mic3NameText = (TextView) findViewById(R.id.room_voice3);
        FrameLayout bottomFrame = (FrameLayout) findViewById(R.id.room_bottom);
        micLayout2 = (LinearLayout) findViewById(R.id.room_linearLayout1);
        micLayout3 = (LinearLayout) findViewById(R.id.room_linearLayout2);
        LinearLayout hisInfoBg = (LinearLayout) findViewById(R.id.his_info_bg);
        TextView hisInfoText = (TextView) findViewById(R.id.tv_his_info);
        singerLayout = (RelativeLayout) findViewById(R.id.room_singer);
        messageEdit = (MessageEditTextView) findViewById(R.id.txtEdit);
        ListView contactList = (ListView) findViewById(R.id.room_contact_list);
        faceButton = (ImageView) findViewById(R.id.iv_face);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        sendButton = (Button) findViewById(R.id.btnSend);

        // The face, more and send buttons stay unclickable until applyRoomData turns them on, so
        // the user cannot type or open panels before a room detail has been applied.
        faceButton.setClickable(false);
        moreButton.setClickable(false);
        sendButton.setClickable(false);
        chatButton = (ImageView) findViewById(R.id.iv_chat);
        mic2Avatar = (ImageView) findViewById(R.id.room_microphone_two);
        mic3Avatar = (ImageView) findViewById(R.id.room_microphone_three);

        userNickText = (TextView) findViewById(R.id.room_user_nick);
        userIdText = (TextView) findViewById(R.id.room_user_id);
        singerAvatar = (ImageView) findViewById(R.id.room_user_avator);
        wardText = (TextView) findViewById(R.id.room_ward);
        msgCountText = (TextView) findViewById(R.id.room_msg_num);
        micStateButton = (ImageView) findViewById(R.id.room_mic_state);
        micStateButton.setOnClickListener(this);
        searchContainer = (FrameLayout) findViewById(R.id.search_framelayout);
        toolPanel = (LinearLayout) findViewById(R.id.linearLayoutTool);
        smilePanel = (LinearLayout) findViewById(R.id.linearLayoutSmile);
        chatFragmentContainer = (FrameLayout) findViewById(R.id.room_chat_fragment);
        LinearLayout micTwoLayout = (LinearLayout) findViewById(R.id.room_mic_two);
        LinearLayout micThreeLayout = (LinearLayout) findViewById(R.id.room_mic_three);
        // The three fragments are declared in the layout. Their views are shown, hidden and slid
        // in and out by switchPage instead of through fragment transactions.
        chatWebFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_fragment);
        memberFragment = (MemberFragment) getSupportFragmentManager().findFragmentById(R.id.member_fragment);
        giftFragment = (GiftFragment) getSupportFragmentManager().findFragmentById(R.id.gif_fragment);
        micLayout2.setOnClickListener(this);
        micLayout3.setOnClickListener(this);
        micTwoLayout.setOnClickListener(this);
        micThreeLayout.setOnClickListener(this);
        videoView.setOnTouchListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        messageEdit.setOnClickListener(this);
        messageEdit.setOnTouchListener(this);
        // Gaining focus runs hidePanels, so tapping into the edit box closes the emoji and tool
        // panels.
        messageEdit.setOnFocusChangeListener(new EditFocusChangeListener());
        moreButton.setOnClickListener(this);
        singerLayout.setOnClickListener(this);
        hisInfoBg.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        mic2Avatar.setOnClickListener(this);
        mic3Avatar.setOnClickListener(this);
        contactList.setOnItemClickListener(new ContactItemClickListener());
        bottomFrame.setOnTouchListener(this);

        // Runs before addVisualizerViews. checkNetworkAndConnect, reached from inside this call,
        // therefore null-checks visualizerMic2 and visualizerMic3 before resetting them.
        loadRoomFromIntent();
        addVisualizerViews();
        initMoreMenu();
        initInputPopup();

        messageEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        messageEdit.setOnEditorActionListener(editorActionListener);
        messageEdit.addTextChangedListener(textWatcher);
        // The adapter is given the pendingTargets list itself. The code below edits that list in
        // place and then calls notifyDataSetChanged to redraw the search container.
        contactAdapter = new SearchResultAdapter(pendingTargets, context);
        contactList.setAdapter(contactAdapter);
        ChatListClearListener clearListener = new ChatListClearListener();
        contactAdapter.setOnDeleteListener(clearListener);
        // Runs RefreshRunnable one second after setup, on the same handler that onDestroy clears.
        handler.postDelayed(new RefreshRunnable(this), 1000);
        loadRoomCover();
        // Shows the collect label and icon that match roomEntry's stored state. The more1 click in
        // onClick flips between the same two texts and drawables.
        if (roomEntry.isCollect()) {
            collectText.setText("已收藏");
            Drawable drawable = getResources().getDrawable(R.drawable.btn_room_collect_selector1);
            // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
            // to the intrinsic minimum size first; without this the icon would have empty bounds
            // and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectText.setCompoundDrawables(null, drawable, null, null);
        } else {
            collectText.setText("收藏");
            Drawable drawable = getResources().getDrawable(R.drawable.btn_room_collect_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectText.setCompoundDrawables(null, drawable, null, null);
        }
        chatWebFragment.setCallback(fragmentListener);
        chatWebFragment.setViews(hisInfoBg, hisInfoText);
        // 初始化显示聚聊页面fragment
        switchPage(0);
        // Gives the video view the full screen width and three quarters of it as height, for
        // example 720 by 540.
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = screenWidth;
        lp.height = (int) (screenWidth * 0.75);
        videoView.setLayoutParams(lp);
        // The give-gift overlay is created here only when RoomEventHandler2 already reports a
        // logged-in session; otherwise giveGiftView stays null and every use of it is skipped.
        if (RoomEventHandler2.loggedIn) {
            initGiftView();
        }
    }

    /**
     * Reads extras "room" (RoomInfo) and "public_contactModel" (Contact) and stores both in
     * RoomManager. The public account's site key must be numeric, because it is parsed as the
     * public id. When no extras exist, roomId stays -1 and that is what gets saved.
     */
    private void loadRoomFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            roomEntry = (RoomInfo) bundle.get("room");
            publicContact = (Contact) bundle.get("public_contactModel");
            RoomManager.getInstance().setContactModel(publicContact);
            RoomManager.getInstance().setRoomInfo(roomEntry);
            publicId = Integer.parseInt(publicContact.getSiteKey());
            // Finds the child account that belongs to this public account. Without one, the top
            // activity is finished and the rest of the setup in this method is skipped.
            selfContact = ChildAccountDaoHelper.getInstance().getChildAccountByPid(publicId,
                    publicContact.getUin());
            if (selfContact == null) {
                ViewManager.getInstance().finishTopActivity();
                return;
            }
            selfUin = selfContact.getUin();
            // Copies the public account's site key onto the child account before it is stored as
            // RoomManager's current user.
            selfContact.setSiteKey(publicContact.getSiteKey());
            RoomManager.getInstance().setCurrentUser(selfContact);
            if (roomEntry != null) {
                roomId = roomEntry.getRoomId();
                // The room's port is kept as roomType and later passed to
                // TLChatServerBinder.StartUpWrapper when the chat connection starts.
                roomType = roomEntry.getPort();
            }
            RoomEventHandler2.setRoomListener(null);
            roomMemberAdapter = new UserSortLogic(context, publicContact);

            // The title is the room name plus the room id in parentheses, built by
            // StringUtils.joinWithEllipsis with a limit of 20. An empty name leaves the layout's
            // title in place.
            if (!TextUtils.isEmpty(roomEntry.getRoomName())) {
                titleText.setText(StringUtils.joinWithEllipsis(20, roomEntry.getRoomName(), "(" + roomId + ")"));
            }
            // If RoomManager already holds this room id, the cached detail is reused and no new
            // request is made. Otherwise the cache and member list are cleared and the settings
            // are fetched. The chat connection then starts from onResponse case 2.
            if (RoomManager.getInstance().getRoomId() == roomId) {
                AppLog.log(TAG, "已经登陆过");
                roomData = RoomManager.getInstance().roomDetail;
                applyRoomData(0, roomData);
            } else {
                AppLog.log(TAG, "没有登录过，去请求码率");
                // Drops the previous room's detail and member list so that nothing from another
                // room is reused while the new settings request is pending.
                RoomManager.getInstance().roomDetail = null;
                WeldabexApp.getInstance().getRoomMembers().clear();
                GHttpRequestHelper.getRoom(context, publicId + "", roomEntry.getRoomId() + "",
                        this);
            }
        }
        AppLog.log(TAG, "保存的房间id是"+ roomId);
        // Saved after the id comparison above, so a later entry into the same room takes the
        // cached branch.
        RoomManager.getInstance().setRoomId(roomId);

        /**
         * 判断网络
         */
        checkNetworkAndConnect(1);
    }

    /**
     * Both views share one LayoutParams of 120 dp by 30 dp scaled by density: at density 2 that is
     * 240 by 60 px. Each view is appended to the end of its mic seat layout.
     */
    private void addVisualizerViews() {
        visualizerMic2 = new BaseVisualizerView(this);
        visualizerMic3 = new BaseVisualizerView(this);
        ViewGroup.LayoutParams lp;
        lp = new ViewGroup.LayoutParams(
                (int) (MAX_CHAT_LENGTH * getResources().getDisplayMetrics().density),
                (int) (VISUALIZER_HEIGHT_DP * getResources().getDisplayMetrics().density));
        visualizerMic2.setLayoutParams(lp);
        visualizerMic3.setLayoutParams(lp);
        micLayout2.addView(visualizerMic2);
        micLayout3.addView(visualizerMic3);
    }

    /**
     * Opens the gift page when the show-gift action arrives and that page is hidden. On a
     * connectivity change, it reloads the room one second later, but only when the network type
     * really differs from the stored one, so repeated broadcasts for the same network do nothing.
     */
    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals("com.weldabex.room.showgift.action")) {
            if (giftFragment.getView().getVisibility() == View.GONE) {
                switchPage(2);
            }
        }
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            String now = NetworkHelper.getInstance().getNetworkType();
            if (!now.equals(RoomManager.getInstance().networkType)) {
                // The new type is stored before the reload is scheduled, so a second broadcast
                // within that second with the same type does not queue another reload.
                RoomManager.getInstance().networkType = now;
                handler.postDelayed(new ReloadRoomRunnable(this), 1000);
            }
        }
    }

    @Override
    protected IntentFilter getPauseFilter() {
        IntentFilter mFilter = new IntentFilter("com.weldabex.room.showgift.action");
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return mFilter;
    }


    /**
     * For the showJs action, paramsList must be present and non-empty. Type 0 posts the first item
     * with the flag false and then posts a second time with the flag true: the second item for a
     * two-item list, else the first item again. Type 1 posts the first item with false, type 2
     * posts it with true, and other types post an empty string with false.
     */
    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals("com.weldabex.module.showJs")) {
            int type1 = intent.getIntExtra("chatType", 0);
            boolean isPub1 = false;
            String content1 = "";
            long time1 = 0;
            List<String> list1 = null;
            list1 = intent.getStringArrayListExtra("paramsList");
            time1 = intent.getLongExtra("curTime", 0);
            if (chatWebFragment != null && list1 != null && list1.size() > 0) {
                switch (type1) {
                    case 0:
                        chatWebFragment.postMessage(false, list1.get(0), time1);
                        if (list1.size() == 2) {
                            content1 = list1.get(1);
                            isPub1 = true;
                            break;
                        } else {
                            content1 = list1.get(0);
                            isPub1 = true;
                            break;
                        }
                    case 1:
                        content1 = list1.get(0);
                        isPub1 = false;
                        break;
                    case 2:
                        content1 = list1.get(0);
                        isPub1 = true;
                        break;
                    default:
                        content1 = "";
                        isPub1 = false;
                        break;
                }
                chatWebFragment.postMessage(isPub1, content1, time1);
            }
        }
        // Reacts only when both the pid and the uin extras match this room's public site key and
        // child account. It then logs out of the room, clears the room info, shuts down the chat
        // binder, unregisters the receiver and returns to the hall. Both extras must be present,
        // because equals is called on them.
        if (intent.getAction().equals("com.weldabex.module.onunbindingresult")) {
            String pid = intent.getStringExtra("pid");
            String uin = intent.getStringExtra("uin");
            if (pid.equals(publicContact.getSiteKey()) && uin.equals(selfContact.getUin())) {
                RoomManager.getInstance().sendLogoutRoom();
                RoomManager.getInstance().setRoomInfo((RoomInfo) null);
                TLChatServerBinder.ShutDown();
                unregisterResumeReceiver();
                ViewManager.getInstance().finishUntilHall();
            }
        }
        super.onResumeBroadcast(context, intent);
    }

    @Override
    protected IntentFilter getResumeFilter() {
        IntentFilter mFilter = new IntentFilter("com.weldabex.module.showJs");
        mFilter.addAction("com.weldabex.module.onunbindingresult");
        return mFilter;
    }

    /**
     * Registers again the nickname and audio listeners that onPause removes, hides the keyboard
     * and resets keyboardShown. hidePanels runs here only when the emoji panel is already gone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChatWebView.setNicknameListener(chatWebListener);
        if (smilePanel.getVisibility() == View.GONE) {
            hidePanels();
        }
        inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        keyboardShown = false;
        TLChatServerBinder.setOnAudioPlayListener(audioPlayListener);
        videoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatWebView.setNicknameListener(null);
        TLChatServerBinder.setOnAudioPlayListener(null);
        videoView.onPause();
    }

    /**
     * Clears the static mic flag and the room event listener, and removes every pending handler
     * task before the fragments are released. Otherwise a queued runnable or message could reach
     * this activity after its fragments are null.
     */
    @Override
    protected void onDestroy() {

        isSelfOnMic = false;
        inputPopup.release();
        if (giveGiftView != null) {
            giveGiftView.changeState(3);
            giveGiftView = null;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        RoomEventHandler2.clearEventListener();

        RoomManager.getInstance().flagged = false;
        RoomManager.getInstance().clearCookies();
        roomData = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        chatWebFragment = null;
        memberFragment = null;
        giftFragment = null;
        super.onDestroy();
    }

    /**
     * Loads the room logo at the 4:3 display size, and RoomBackgroundImageLoader receives the
     * result. applyMicEvent calls this again when the singer seat becomes empty.
     */
    final void loadRoomCover() {
        ImageLoader.getInstance().loadImage(roomEntry.getLogoUrl(), displayImageSize,
                new RoomBackgroundImageLoader(this));
    }

    /**
     * The bar heights are read before any change, because they set how far each bar travels: with
     * a 120 px title bar, the top bar slides from -120 to 0 when shown and from 0 to -120 when
     * hidden, over 200 ms. Only titleBar's visibility is checked, and bottomBar is moved in step
     * with it.
     */
    final void toggleTopBottomBars() {
        int titleHeight = titleBar.getHeight();
        int bottomHeight = bottomBar.getHeight();
        // When hidden, both bars are made visible before their slide-in starts. The top bar's
        // EnterAnimationListener and, in the hide branch, HideBarsAnimListener handle the end of
        // the animation.
        if (titleBar.getVisibility() == View.GONE) {
            titleBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            TranslateAnimation topAnimation = AnimationHelper.getInstance().createTranslateAnimation(0, 0, -titleHeight,
                    0);
            topAnimation.setDuration(200);
            TranslateAnimation bottomAnimation = AnimationHelper.getInstance().createTranslateAnimation(0, 0,
                    bottomHeight, 0);
            bottomAnimation.setDuration(200);
            topAnimation.setAnimationListener(new EnterAnimationListener(this));
            titleBar.setAnimation(topAnimation);
            bottomBar.setAnimation(bottomAnimation);
            bottomBar.startAnimation(bottomAnimation);
            titleBar.startAnimation(topAnimation);
        } else {
            TranslateAnimation topAnimation = AnimationHelper.getInstance().createTranslateAnimation(0, 0, 0,
                    -titleHeight);
            topAnimation.setDuration(200);
            TranslateAnimation bottomAnimation = AnimationHelper.getInstance().createTranslateAnimation(0, 0, 0,
                    bottomHeight);
            bottomAnimation.setDuration(200);
            topAnimation.setAnimationListener(new HideBarsAnimListener(this));
            titleBar.setAnimation(topAnimation);
            titleBar.startAnimation(topAnimation);
            bottomBar.setAnimation(bottomAnimation);
            bottomBar.startAnimation(bottomAnimation);
        }
    }

    /**
     * The emoji tab view writes into messageEdit and reports choices to popupListener. It is
     * placed inside smilePanel, so showing or hiding that panel shows or hides the emoji picker.
     */
    private void initInputPopup() {
        String moneyFormat = ResourcesUtil.getString2(context, R.string.moneyUnitRoom);
        inputPopup = new EmoTabView(context, messageEdit, 2, 10002, moneyFormat);
        inputPopup.setCallback(popupListener);
        smilePanel.addView(inputPopup);
        RoomManager.getInstance().flagged = false;
    }

    /**
     * Inflates the tool panel menu without a parent and adds it to toolPanel. Items more1, more2,
     * more3, more5 and more6 get this activity as their click listener, and more1 becomes
     * collectText, whose label tracks the collect state.
     */
    private void initMoreMenu() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.room_bottom_more, null);
        collectText = (TextView) root.findViewById(R.id.more1);
        TextView more2 = (TextView) root.findViewById(R.id.more2);
        TextView more3 = (TextView) root.findViewById(R.id.more3);
        TextView more5 = (TextView) root.findViewById(R.id.more5);
        TextView more6 = (TextView) root.findViewById(R.id.more6);
        collectText.setOnClickListener(this);
        more2.setOnClickListener(this);
        more3.setOnClickListener(this);
        more5.setOnClickListener(this);
        more6.setOnClickListener(this);
        toolPanel.addView(root);
    }

    /**
     * Checks the trimmed text in order: empty clears the box and shows a toast, a display length
     * over 120 shows a toast and keeps the text, and a mute still running shows a dialog with the
     * time left. Otherwise it sends the text, echoes it into the chat log and empties the box.
     */
    final void sendChatMessage() {
        String msgContent = messageEdit.getText().toString().trim();
        if (msgContent.length() == 0) {
            messageEdit.setText("");
            ToastUtils.showToast(context, "房间消息不能为空");
        } else if (StringUtils.getDisplayLength(msgContent) > 120) {
            ToastUtils.showToast(context, "聊天内容长度不能大于" + 120);
        } else {
            long curMillis = WeldabexApp.getInstance().getMutedUntil();
            long realTime = System.currentTimeMillis();
            // A mute end time still in the future means the user is muted. A zero mute end time
            // means no mute and skips this branch.
            if (curMillis != 0 && realTime - curMillis < 0) {
                // getForbidTime is divided by 60 and compared against minutes, so it is treated as
                // seconds: a forbid time of 300 gives a total of 5 minutes.
                long all = RoomManager.getInstance().findRoomUser(selfUin).getForbidTime() / 60;
                // Minutes left are rounded up and capped at the total. With 150000 ms left, temp
                // is 2.5 and minutes is 2; because 2.5 is more than 2, minutes becomes 3, and with
                // a total of 5 the dialog shows 5 and 3.
                double temp = (curMillis - realTime) / (double) 1000 / 60;
                long minutes = (curMillis - realTime) / 1000 / 60;
                if (temp > minutes) {
                    minutes = minutes + 1;
                }
                if (minutes > all) {
                    minutes = all;
                }
                String content = "你被禁言" + all + "分钟," + "还剩" + minutes + "分钟解封，请稍后再试";
                CustomDialogManager.showMessageDialog(context, "", "确定", content);
            } else {
                // Once the mute time has passed, the mute end time is reset to 0, so later sends
                // skip the countdown check.
                WeldabexApp.getInstance().setMutedUntil(0);
                if (StringUtils.isNotBlank(msgContent.trim())) {
                    ChatMessage chatMessage = new ChatMessage();
                    // A chosen target puts its uin on the local echo and closes the search
                    // container. Without one, the uin is empty.
                    if (atTarget != null) {
                        contactAdapter.setDeleteMode(false);
                        chatMessage.setUin(atTarget.getUin());
                        searchContainer.setVisibility(View.GONE);
                        searchShown = false;
                    } else {
                        chatMessage.setUin("");
                    }
                    chatMessage.setSrcUin(selfUin);
                    chatMessage.setChatType(0);
                    chatMessage.setChatPublic(0);
                    chatMessage.setMsgText(msgContent);
                    // The message goes to the server before the local echo is built, so the echo
                    // does not wait on any reply.
                    RoomManager.getInstance().sendChatText(0, msgContent, pendingTarget, atTarget, null);
                    // 本地刷新刚发送的消息
                    List<String> html = RoomJsHandler.getInstance().buildTextMessages(
                            TLChatParams.CMD.IM_CHAT_TEXT.VALUE, chatMessage, realTime);
                    if (atTarget != null) {
                        // The target is looked up again among the room's users. If that member has
                        // left, atTarget becomes null and the echo below is posted with the flag
                        // false rather than true.
                        atTarget = RoomManager.getInstance().findRoomUser(atTarget.getUin());
                    }
                    if (html != null && html.size() > 0) {
                        if (atTarget == null) {
                            chatWebFragment.postMessage(false, html.get(0), realTime);
                        } else {
                            chatWebFragment.postMessage(true, html.get(0), realTime);
                        }
                    }
                    // The target is cleared after each send, so the next message has no target
                    // unless one is chosen again.
                    atTarget = null;
                    messageEdit.setText("");
                }
            }
        }
    }

    /**
     * The title bar buttons exit the room whatever the login state. Every other id is handled only
     * while RoomEventHandler2.loggedIn is true and roomData is non-null.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.room_right_btn || v.getId() == R.id.room_left_btn) {
            WeldabexApp.getInstance().historyList.clear();
            WeldabexApp.getInstance().nameList.clear();
            RoomManager.getInstance().setRoomInfo((RoomInfo) null);
            if (RoomEventHandler2.loggedIn) {
                RoomManager.getInstance().sendLogoutRoom();
            }
            RoomEventHandler2.clearEventListener();
            TLChatServerBinder.ShutDown();
            ViewManager.getInstance().finishTopActivity();
        }
        if (RoomEventHandler2.loggedIn && roomData != null) {
            switch (v.getId()) {
                // Mic list entry 0 is the singer seat, and a mic uin of 0 marks an empty seat. The
                // profile screen gets a Contact filled from the room member when one is found, or
                // just the uin when not.
                case R.id.room_singer:
                    if (roomData.getMicList().size() > 0
                            && roomData.getMicList().get(0).getMicUin() != 0) {
                        Intent m = new Intent(context, TLPublicUserInfoActivity.class);
                        RoomMemberInfo mb = RoomManager.getInstance().findRoomUser(
                                Long.toString(roomData.getMicList().get(0).getMicUin()));
                        UserProfile mp = new UserProfile();
                        Contact rc = new Contact();
                        if (mb != null) {
                            rc.setUin(mb.getUin());
                            rc.setNickname(mb.getUserNick());
                            mp.setLevel(mb.getLevel());
                            mp.setFriendCount(mb.getLordLevel());
                            mp.setLevelRich(mb.getRichOrder());
                            mp.setCustomFace(mb.getCustomFace());
                            rc.setProfile(mp);
                        } else {
                            rc.setUin(Long.toString(roomData.getMicList().get(0).getMicUin()));
                        }
                        m.putExtra("myContact", rc);
                        m.putExtra("pubContact", publicContact);
                        m.putExtra("isFromRoom", true);
                        startActivity(m);
                        overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                    }
                    break;
                // Checks run in this order: the user sits on seat 2 or seat 3, which opens a
                // confirm dialog to leave the mic; seat 2 is empty, which joins it when rank digit
                // 1 is non-zero; seat 3 is empty, which joins it the same way; all seats are
                // taken, which shows a toast. For example, a 3-entry list with entry 1 taken by
                // someone else and entry 2 empty sends sendMicJoin(3).
                case R.id.room_mic_state:
                    if (roomData != null) {
                        if (micState == 1) {
                            ToastUtils.showToast(context, "没有权限");
                        } else {
                            // 检测是否已经在麦上
                            if (roomData.getMicList().size() >= 2
                                    && Long.toString(roomData.getMicList().get(1).getMicUin())
                                    .equals(selfContact.getUin())) {
                                // While a dialog is already showing, nothing happens, so repeated
                                // taps do not stack confirm dialogs.
                                if (currentDialog != null && currentDialog.isShowing()) {

                                } else {
                                    currentDialog = CustomDialogManager.showConfirmDownMicDialog(context);
                                    if (!currentDialog.isShowing()) {
                                        currentDialog.show();
                                    }
                                }
                            } else if (roomData.getMicList().size() >= 3
                                    && Long.toString(roomData.getMicList().get(2).getMicUin())
                                    .equals(selfContact.getUin())) {
                                if (currentDialog != null && currentDialog.isShowing()) {

                                } else {
                                    currentDialog = CustomDialogManager.showConfirmDownMicDialog(context);
                                    if (!currentDialog.isShowing()) {
                                        currentDialog.show();
                                    }
                                }
                            } else if (roomData.getMicList().size() >= 2
                                    && roomData.getMicList().get(1).getMicUin() == 0) {
                                int rank = RoomManager.getInstance().getRankDigit(1);
                                if (rank == 0) {
                                    ToastUtils.showToast(context, "没有权限", ToastUtils.DURATION_SHORT);
                                    // 没有上麦权限
                                } else {
                                    RoomManager.getInstance().sendMicJoin(2);
                                    // 上麦
                                }
                            } else if (roomData.getMicList().size() >= 3
                                    && roomData.getMicList().get(2).getMicUin() == 0) {
                                int rank = RoomManager.getInstance().getRankDigit(1);
                                if (rank == 0) {
                                    ToastUtils.showToast(context, "没有权限", ToastUtils.DURATION_SHORT);
                                    // 没有上麦权限
                                } else {
                                    RoomManager.getInstance().sendMicJoin(3);
                                }
                            } else if ((roomData.getMicList().size() == 2 && roomData.getMicList().get(1).getMicUin() != 0)
                                    || (roomData.getMicList().size() == 3
                                            && roomData.getMicList().get(2).getMicUin() != 0 && roomData.getMicList()
                                            .get(1).getMicUin() != 0)) {
                                ToastUtils.showToast(context, "麦序已满，无法上麦", ToastUtils.DURATION_SHORT);
                            }
                        }
                    }
                    break;
                // Tapping seat 2's area while another user sits there makes that user the chat
                // target, with member type 200. It also tells the gift fragment and shows the
                // search container holding that single entry in delete mode.
                case R.id.room_linearLayout1:
                    if (roomData.getMicList().size() >= 2
                            && roomData.getMicList().get(1).getMicUin() != 0) {
                        RoomMemberInfo me1 = RoomManager.getInstance().findRoomUser(
                                String.valueOf(roomData.getMicList().get(1).getMicUin()));
                        if (me1 != null && !me1.getUin().equals(selfUin)) {
                            RoomMemberInfo re = new RoomMemberInfo();
                            re.setMemberType(200);
                            re.setUin(me1.getUin());
                            re.setUserNick(me1.getUserNick());
                            if (giftFragment != null) {
                                giftFragment.onMemberSelected(re);
                            }
                            searchContainer.setVisibility(View.VISIBLE);
                            searchShown = true;
                            pendingTargets.clear();
                            pendingTargets.add(re);
                            contactAdapter.setDeleteMode(true);
                            atTarget = re;
                            contactAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Tapping either small mic avatar shows or hides the title and bottom bars, the
                // same as a plain tap on the video.
                case R.id.room_microphone_two:
                case R.id.room_microphone_three:
                    toggleTopBottomBars();
                    break;
                // Opens the profile of the user on seat 2, built the same way as for the singer
                // seat.
                case R.id.room_mic_two:
                    if (roomData.getMicList().size() >= 2
                            && roomData.getMicList().get(1).getMicUin() != 0) {
                        Intent m = new Intent(context, TLPublicUserInfoActivity.class);
                        RoomMemberInfo mb = RoomManager.getInstance().findRoomUser(
                                Long.toString(roomData.getMicList().get(1).getMicUin()));
                        UserProfile mp = new UserProfile();
                        Contact rc = new Contact();
                        if (mb != null) {
                            rc.setUin(mb.getUin());
                            rc.setNickname(mb.getUserNick());
                            mp.setLevel(mb.getLevel());
                            mp.setFriendCount(mb.getLordLevel());
                            mp.setLevelRich(mb.getRichOrder());
                            mp.setCustomFace(mb.getCustomFace());
                            rc.setProfile(mp);
                        } else {
                            rc.setUin(Long.toString(roomData.getMicList().get(1).getMicUin()));
                        }
                        m.putExtra("myContact", rc);
                        m.putExtra("pubContact", publicContact);
                        m.putExtra("isFromRoom", true);
                        startActivity(m);
                        overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                    }
                    break;
                // Opens the profile of the user on seat 3, built the same way as for the singer
                // seat.
                case R.id.room_mic_three:
                    if (roomData.getMicList().size() >= 3
                            && roomData.getMicList().get(2).getMicUin() != 0) {
                        Intent m = new Intent(context, TLPublicUserInfoActivity.class);
                        RoomMemberInfo mb = RoomManager.getInstance().findRoomUser(
                                Long.toString(roomData.getMicList().get(2).getMicUin()));
                        UserProfile mp = new UserProfile();
                        Contact rc = new Contact();
                        if (mb != null) {
                            rc.setUin(mb.getUin());
                            rc.setNickname(mb.getUserNick());
                            mp.setLevel(mb.getLevel());
                            mp.setFriendCount(mb.getLordLevel());
                            mp.setLevelRich(mb.getRichOrder());
                            mp.setCustomFace(mb.getCustomFace());
                            rc.setProfile(mp);
                        } else {
                            rc.setUin(Long.toString(roomData.getMicList().get(2).getMicUin()));
                        }
                        m.putExtra("myContact", rc);
                        m.putExtra("pubContact", publicContact);
                        m.putExtra("isFromRoom", true);
                        startActivity(m);
                        overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                    }
                    break;
                // Same as the seat 2 area, applied to the user on seat 3 at mic list entry 2.
                case R.id.room_linearLayout2:
                    if (roomData.getMicList().size() >= 3
                            && roomData.getMicList().get(2).getMicUin() != 0) {
                        RoomMemberInfo me1 = RoomManager.getInstance().findRoomUser(
                                String.valueOf(roomData.getMicList().get(2).getMicUin()));
                        if (me1 != null && !me1.getUin().equals(selfUin)) {
                            RoomMemberInfo re = new RoomMemberInfo();
                            re.setMemberType(200);
                            re.setUin(me1.getUin());
                            re.setUserNick(me1.getUserNick());
                            if (giftFragment != null) {
                                giftFragment.onMemberSelected(re);
                            }
                            searchContainer.setVisibility(View.VISIBLE);
                            searchShown = true;
                            pendingTargets.clear();
                            pendingTargets.add(re);
                            contactAdapter.setDeleteMode(true);
                            atTarget = re;
                            contactAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Detects a double tap. The first tap stores the time and sets chatMode 1; a
                // second tap within 270 ms sets chatMode 2, disables the button and resets the
                // timer. With taps at 0 and 200 ms the result is a double tap; a second tap at 300
                // ms changes nothing. Message 17 is queued 270 ms after every tap.
                case R.id.iv_chat:
                    if (chatButtonEnabled) {
                        if (smilePanelShown || toolPanelShown) {
                            hidePanels();
                        }
                        if (lastChatClickTime == 0) {
                            lastChatClickTime = System.currentTimeMillis();
                            chatMode = 1;

                        } else {
                            if (System.currentTimeMillis() - lastChatClickTime < 270) {
                                lastChatClickTime = 0;
                                chatMode = 2;
                                chatButtonEnabled = false;

                            }
                        }
                        handler.sendEmptyMessageDelayed(17, 270);
                    }
                    break;
                case R.id.iv_face:
                    // If the edit box did not have focus, this call runs EditFocusChangeListener,
                    // which calls hidePanels first. smilePanelShown is then false, so the branch
                    // below opens the emoji panel instead of closing it.
                    messageEdit.requestFocus();
                    inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
                    keyboardShown = false;
                    if (toolPanelShown) { // 关闭更多菜单面板
                        toolPanel.setVisibility(View.GONE);
                        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_type_select_selector));
                        toolPanelShown = false;
                    }
                    if (!smilePanelShown) {
                        // The emoji panel is shown by ShowInputRunnable 200 ms after the keyboard
                        // hide request. flagged is set to record that a panel is being opened, and
                        // hidePanels or a touch-down clears it.
                        handler.postDelayed(new ShowInputRunnable(this), 200);
                        RoomManager.getInstance().flagged = true;
                    } else {
                        inputMethodManager.showSoftInput(messageEdit, InputMethodManager.SHOW_FORCED);
                        keyboardShown = true;
                        smilePanel.setVisibility(View.GONE);
                        smilePanelShown = false;
                    }
                    break;
                // Mirror of the emoji button for the tool panel. It closes the emoji panel first,
                // then opens the tool panel after 200 ms or, if it was open, closes it and brings
                // the keyboard back. The more icon swaps between its two drawables to match.
                case R.id.iv_more:
                    inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
                    keyboardShown = false;
                    if (smilePanelShown) { // 关闭表情面板
                        smilePanel.setVisibility(View.GONE);
                        smilePanelShown = false;
                    }
                    if (!toolPanelShown) {
                        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_type_select_selector1));
                        handler.postDelayed(new ShowSeatRunnable(this), 200);
                        RoomManager.getInstance().flagged = true;
                    } else {
                        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_type_select_selector));
                        inputMethodManager.showSoftInput(messageEdit, InputMethodManager.SHOW_FORCED);
                        keyboardShown = true;
                        toolPanel.setVisibility(View.GONE);
                        toolPanelShown = false;
                    }
                    break;
                // Closes any panel and the keyboard before sending. sendChatMessage is reached
                // only while logged in.
                case R.id.btnSend: // 发送按钮
                    if (smilePanelShown || toolPanelShown) {
                        hidePanels();
                    }
                    inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
                    keyboardShown = false;
                    if (RoomEventHandler2.loggedIn) {
                        sendChatMessage();
                    }
                    break;
                case R.id.txtEdit: // 输入框
                    if (smilePanelShown || toolPanelShown) {
                        hidePanels();
                    }
                    break;
                // The history screen is told whether the private chat view inside the chat web
                // fragment is currently visible.
                case R.id.his_info_bg:
                    Intent i = new Intent(context, HistoryInfoActivity.class);
                    boolean isPri = chatWebFragment.priChatView.getVisibility() == View.VISIBLE;
                    i.putExtra("isPri", isPri);
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                    break;
                case R.id.more1: // 收藏/取消收藏
                    // The collect state and label flip immediately, before the server replies.
                    // Request type 2 removes the collect and 1 adds it. The broadcast is sent only
                    // from the reply in onResponse.
                    if (!NetworkHelper.getInstance().isNetworkAvailable()) {
                        ToastUtils.showToast(context, "网络不给力", ToastUtils.DURATION_SHORT);
                    } else {
                        if (roomEntry.isCollect()) { // 已收藏
                            GHttpRequestHelper.collectRoom(context, 2,
                                    "" + publicContact.getUin(), "" + publicContact.getSiteKey(), selfUin,
                                    "" + roomId, System.currentTimeMillis() + "", this);
                            roomEntry.setCollect(false);
                            collectText.setText("收藏");
                            Drawable drawable = getResources().getDrawable(R.drawable.btn_room_collect_selector);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectText.setCompoundDrawables(null, drawable, null, null);
                            ToastUtils.showToast(context, "已取消收藏");
                        }
                        else { // 未收藏
                            GHttpRequestHelper.collectRoom(context, 1,
                                    "" + publicContact.getUin(), "" + publicContact.getSiteKey(), selfUin,
                                    "" + roomId, System.currentTimeMillis() + "", this);
                            roomEntry.setCollect(true);
                            collectText.setText("已收藏");
                            Drawable drawable = getResources().getDrawable(R.drawable.btn_room_collect_selector1);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectText.setCompoundDrawables(null, drawable, null, null);
                            ToastUtils.showToast(context, "收藏成功");
                        }
                    }
                    break;
                // The second putExtra uses the same key as the first and replaces its value, so
                // FansListActivity receives publicContact. The tool panel is then closed.
                case R.id.more2: // 粉丝
                    Intent intentRong = new Intent(context, FansListActivity.class);
                    Contact contactObj = new Contact();
                    contactObj.setSiteKey(publicContact.getSiteKey());
                    intentRong.putExtra("public_contactModel", contactObj);
                    intentRong.putExtra("public_contactModel", publicContact);
                    startActivity(intentRong);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                    toolPanel.setVisibility(View.GONE);
                    moreButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_type_select_selector));
                    toolPanelShown = false;
                    break;
                // Rank digit 8 must be non-zero to open SpeakerActivity with type 1; otherwise a
                // toast is shown and the panel stays open.
                case R.id.more3: // 扬声器
                    int rank = RoomManager.getInstance().getRankDigit(8);
                    if (rank == 0) {
                        ToastUtils.showToast(context, "没有权限", ToastUtils.DURATION_SHORT);
                    } else {
                        Intent ii = new Intent(context, SpeakerActivity.class);
                        ii.putExtra("type", 1);
                        startActivity(ii);
                        overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                        toolPanel.setVisibility(View.GONE);
                        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_type_select_selector));
                        toolPanelShown = false;
                    }
                    break;
                case R.id.more6: // 房间广播
                    discount = RoomManager.getInstance().discount;
                    // discount above 100 is treated as having no permission for the broadcast
                    // screen.
                    if (discount > 100) {
                        ToastUtils.showToast(context, "没有权限", ToastUtils.DURATION_SHORT);
                    } else {
                        // Type 2 passes the price and discount from RoomManager, the room level
                        // from roomData, and the gift fragment's current balance as the user's
                        // money.
                        Intent ii = new Intent(context, SpeakerActivity.class);
                        price = RoomManager.getInstance().price;
                        ii.putExtra("price", price);
                        ii.putExtra("discount", discount);
                        ii.putExtra("level", roomData.getLevel());
                        ii.putExtra("type", 2);
                        ii.putExtra("usermoney", giftFragment.getBalance());
                        startActivity(ii);
                        overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                        toolPanel.setVisibility(View.GONE);
                        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_type_select_selector));
                        toolPanelShown = false;
                    }
                    break;
                // The success toast appears before any request is made. When reportAllowed is
                // still true, the video view is given a timestamped file name in screenShotDir for
                // its snapshot; reportRoom is not called from this case.
                case R.id.more5: // 举报这个房间
                    if (!NetworkHelper.getInstance().isNetworkAvailable()) {
                        ToastUtils.showToast(context, "举报失败");
                    } else {
                        ToastUtils.showToast(context, "举报成功");
                        if (reportAllowed) {
                            String fileName = System.currentTimeMillis() + ".png";
                            videoView.setSnapshotPaths(screenShotDir, fileName);
                        }
                    }
                    break;
                // No click listener for more4 is set up in initMoreMenu, so this case runs only if
                // another listener routes that id here.
                case R.id.more4:
                    Intent ii = new Intent(context, UserAddWealthActivity.class);
                    ii.putExtra("contactModel", HostUserQueue.getInstance().getHostContact());
                    startActivity(ii);
                    toolPanel.setVisibility(View.GONE);
                    moreButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_type_select_selector));
                    toolPanelShown = false;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Builds comma-separated uin lists from the room's members by checking each rank or type bit
     * on its own, so one member can appear in several lists. Room owners equal to roomData's owner
     * are left out of host. For example, A with the owner bit and equal to the owner, and B with
     * the owner and area master bits, give host "B" and admin "B". The reply is read in onResponse
     * case 1.
     */
    void reportRoom(String inputStr) {
        String host = "", man = "", assistant = "", admin = "", contact = "";
        String mic = joinMicUserIds();
        List<RoomMemberInfo> infos = WeldabexApp.getInstance().getRoomMembers();
        if (infos != null && infos.size() > 0) {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                RoomMemberInfo roomMemberInfo = infos.get(i);
                if ((roomMemberInfo.getUserRank() & TLChatParams.RoomUserRankType.USER_RANK_ROOMOWNER.VALUE) != 0) {
                    if (!roomMemberInfo.getUin().equalsIgnoreCase(roomData.getRoomOwner())) {
                        host += roomMemberInfo.getUin() + ",";
                    }
                }
                if ((roomMemberInfo.getUserRank() & TLChatParams.RoomUserRankType.USER_RANK_AREA_MASTER.VALUE) != 0) {
                    // 群主
                    admin += roomMemberInfo.getUin() + ",";
                }
                if ((roomMemberInfo.getUserRank() & TLChatParams.RoomUserRankType.USER_RANK_AREA_ASSISTANT.VALUE) != 0) {
                    // 助理
                    assistant += roomMemberInfo.getUin() + ",";
                }
                if ((roomMemberInfo.getUserRank() & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0) {
                    man += roomMemberInfo.getUin() + ",";
                }
                if ((roomMemberInfo.getUserType()
                        & TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_CONTACT_STAFF.VALUE) != 0) {
                    contact += roomMemberInfo.getUin() + ",";
                }
            }
            // The loop appends a comma after every uin, so one trailing comma is removed from each
            // list that got at least one entry.
            if (host.endsWith(",")) {
                host = host.substring(0, host.length() - 1);
            }
            if (admin.endsWith(",")) {
                admin = admin.substring(0, admin.length() - 1);
            }
            if (assistant.endsWith(",")) {
                assistant = assistant.substring(0, assistant.length() - 1);
            }
            if (man.endsWith(",")) {
                man = man.substring(0, man.length() - 1);
            }
            if (contact.endsWith(",")) {
                contact = contact.substring(0, contact.length() - 1);
            }
        } else {
            host = man = assistant = admin = contact = "";

        }
        ApiRequests.addUserReport(context, "" + publicContact.getSiteKey(),
                "" + publicContact.getUin(), roomId + "", roomData.getRoomOwner(), host, admin, assistant, man,
                contact, mic, "我要举报", inputStr, this);
    }

    /**
     * Empty seats are included as 0, so a mic list with 1001, 0 and 1003 yields "1001,0,1003". A
     * null roomData or an empty list yields an empty string.
     */
    private String joinMicUserIds() {
        String mic = "";
        if (roomData == null || roomData.getMicList().size() == 0) {
            return mic;
        } else {
            List<MicUser> list1 = roomData.getMicList();
            int size = list1.size();
            for (int i = 0; i < size; i++) {
                mic += list1.get(i).getMicUin() + "";
                if (i != size - 1) {
                    mic += ",";
                }
            }
        }
        return mic;
    }

    /**
     * Acts only on ACTION_DOWN and handles the first match: the edit box, then an open search
     * container, a visible member or gift page, an open panel, the keyboard, and finally a tap on
     * the video. Returning true consumes the touch, so the tap that closes something goes no
     * further. The edit box and video branches return false and let the view handle the event too.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RoomManager.getInstance().flagged = false;
            if (v.getId() == R.id.txtEdit) {
                hidePanels();
                messageEdit.requestFocus();
                inputMethodManager.showSoftInput(messageEdit, InputMethodManager.SHOW_FORCED);
                keyboardShown = true;
            } else if (searchShown) {
                // Closing the search container this way empties its list but does not clear
                // atTarget, so the chosen target still applies to the next send. The delete button
                // in ChatListClearListener clears it.
                contactAdapter.setDeleteMode(false);
                pendingTargets.clear();
                contactAdapter.notifyDataSetChanged();
                searchContainer.setVisibility(View.GONE);
                searchShown = false;
                ret = true;
            } else if (memberFragment.getView().getVisibility() == View.VISIBLE
                    || giftFragment.getView().getVisibility() == View.VISIBLE) {
                messageEdit.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
                keyboardShown = false;
                switchPage(0);
                hidePanels();
                ret = true;
            } else if (smilePanelShown || toolPanelShown) {
                hidePanels();
                ret = true;
            } else if (keyboardShown) {
                messageEdit.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
                keyboardShown = false;
                ret = true;
            } else if (v.getId() == R.id.room_video) {
                toggleTopBottomBars();
            }
        }
        return ret;
    }

    /**
     * Also resets the more icon and clears RoomManager's flagged marker, so both panels and their
     * flags return to the closed state together.
     */
    final void hidePanels() {
        RoomManager.getInstance().flagged = false;
        smilePanel.setVisibility(View.GONE);
        toolPanel.setVisibility(View.GONE);
        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_type_select_selector));
        smilePanelShown = false;
        toolPanelShown = false;
    }

    /**
     * 返回键：先收起面板，再退出房间
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true consumes the key. A back press with a panel open only closes the panels; with the
        // chat container hidden it calls switchPage(0). Otherwise the activity leaves the room and
        // returns false, so the default back handling also runs. Every other key and action
        // returns false.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!toolPanelShown && !smilePanelShown) {
                if (chatFragmentContainer.getVisibility() == View.GONE) {
                    switchPage(0);
                } else {
                    WeldabexApp.getInstance().historyList.clear();
                    WeldabexApp.getInstance().nameList.clear();
                    RoomManager.getInstance().setRoomInfo((RoomInfo) null);
                    if (RoomEventHandler2.loggedIn) {
                        RoomManager.getInstance().sendLogoutRoom();
                    }
                    RoomEventHandler2.clearEventListener();
                    TLChatServerBinder.ShutDown();
                    ViewManager.getInstance().finishTopActivity();
                    ret = false;
                }
            } else {
                hidePanels();
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * While logged in, RoomManager.toggleFloatWindow is called as the screen stops. The slide
     * animator is cancelled before the superclass stops.
     */
    @Override
    protected void onStop() {
        if (RoomEventHandler2.loggedIn) {
            RoomManager.getInstance().toggleFloatWindow();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        super.onStop();
    }

    /**
     * Each call builds four horizontal slides between the screen edge and 0, using
     * MainActivity.screenWidth. Direction 0 first closes an open gift count grid or send list and
     * returns; only if neither is open does it slide the member page out to the left and the gift
     * page out to the right. Direction 1 slides the member page in from the left, and direction 2
     * slides the gift page in from the right and hides the give-gift view. Each slide lasts 500
     * ms.
     */
    public void switchPage(int direction) {
        PropertyValuesHolder pvhTranslate = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -MainActivity.screenWidth, 0);
        PropertyValuesHolder pvhTranslate1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -MainActivity.screenWidth);
        PropertyValuesHolder pvhTranslate2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, MainActivity.screenWidth, 0);
        PropertyValuesHolder pvhTranslate3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, MainActivity.screenWidth);
        if (direction == 0) {
            if (giftFragment.getCountGrid() != null && giftFragment.getCountGrid().getVisibility() == View.VISIBLE) {
                giftFragment.toggleCountGrid();
                return;
            }else if (giftFragment.getSendList() != null
                    && giftFragment.getSendList().getVisibility() == View.VISIBLE) {
                giftFragment.toggleSendList();
                return;
            }

            if (memberFragment.getView().getVisibility() == View.VISIBLE) {
                ObjectAnimator objectAnim = ObjectAnimator.ofPropertyValuesHolder(memberFragment.getView(), pvhTranslate1);
                // slideAnimator keeps the last animator started here so onStop and onDestroy can
                // cancel it. When both pages are visible, the gift page's animator replaces the
                // member page's.
                slideAnimator = objectAnim;
                objectAnim.setDuration(500);
                objectAnim.addListener(new HidePanelAnimListener(this));
                objectAnim.start();
            }
            if (giftFragment.getView().getVisibility() == View.VISIBLE) {
                ObjectAnimator objectAnim1 = ObjectAnimator.ofPropertyValuesHolder(giftFragment.getView(),
                        pvhTranslate3);
                slideAnimator = objectAnim1;
                objectAnim1.setDuration(500);
                objectAnim1.addListener(new HideChatAnimListener(this));
                objectAnim1.start();
            }
            if (giveGiftView != null) {
                giveGiftView.resetHideTimer(true);
                giveGiftView.setVisibility(View.VISIBLE);
            }
        }
        if (direction == 1) {
            // The gift page is hidden at once while the member page slides in, so the two pages
            // are not both visible.
            giftFragment.getView().setVisibility(View.GONE);
            ObjectAnimator objectAnim2 = ObjectAnimator.ofPropertyValuesHolder(memberFragment.getView(), pvhTranslate);
            objectAnim2.setDuration(500);
            objectAnim2.start();
            memberFragment.getView().setVisibility(View.VISIBLE);
        }
        if (direction == 2) {
            inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
            keyboardShown = false;

            memberFragment.getView().setVisibility(View.GONE);
            giftFragment.getView().setVisibility(View.VISIBLE);
            ObjectAnimator objectAnim3 = ObjectAnimator.ofPropertyValuesHolder(giftFragment.getView(),
                    pvhTranslate2);
            objectAnim3.setDuration(500);
            objectAnim3.start();

            if (giveGiftView != null) {
                giveGiftView.resetHideTimer(true);
                giveGiftView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing for a null detail. Argument 0 clears the shared member list first;
     * loadRoomFromIntent passes 0. The ACL digits are parsed before getRankDigit(1) is read below,
     * so the mic button reflects this room's permissions.
     */
    void applyRoomData(int i, com.weldabex.module.room.model.RoomInfo roomDetail) {
        if (roomDetail != null) {
            if (i == 0) {
                WeldabexApp.getInstance().getRoomMembers().clear();
            }
            RoomManager.getInstance().sendVisitorCommand();
            RoomManager.getInstance().parseRankDigits(roomDetail.getAclCtrl());
            RoomManager.getInstance().computeUserRank(selfUin, roomDetail.getUserRank());
            roomMemberAdapter.setRoomOwnerName(roomDetail.getRoomOwner());
            int size = 0;
            if (roomDetail.getMicList() == null) {
            } else {
                size = roomDetail.getMicList().size();
            }
            // The balance is read from RoomManager.roomDetail, not from the parameter. On
            // loadRoomFromIntent's cached path they are the same object.
            if (giftFragment != null && roomDetail.getMoney() != null) {
                giftFragment.setBalance(RoomManager.getInstance().roomDetail.getMoney());
            }
            if (!TextUtils.isEmpty(roomEntry.getRoomName())) {
                titleText.setText(StringUtils.joinWithEllipsis(20, roomEntry.getRoomName(), "(" + roomId + ")"));
            }
            // Turns on the edit box and the three buttons that initData left unclickable.
            messageEdit.setEnabled(true);
            faceButton.setClickable(true);
            moreButton.setClickable(true);
            sendButton.setClickable(true);
            // 权限数字不为0就打开上麦开关
            int rank = RoomManager.getInstance().getRankDigit(1);
            if (rank == 0) {
                micState = 1;
                micStateButton.setBackgroundResource(R.drawable.site_room_mic_forbid);
            } else {
                micState = 2;
                micStateButton.setBackgroundResource(R.drawable.site_room_mic_n);
            }
            // Mic list entry 0 fills the singer seat, entry 1 seat 2 and entry 2 seat 3, and
            // entries with uin 0 are skipped. isSelfOnMic is only ever set true here, so a true
            // value left from earlier is kept.
            if (roomDetail.getMicList() == null) {

            } else {
                size = roomDetail.getMicList().size();
                for (int j = 0; j < size; j++) {
                    MicUser micUser = roomDetail.getMicList().get(j);
                    if (micUser.getMicUin() != 0 && j == 0) {
                        singerLayout.setVisibility(View.VISIBLE);
                        userIdText.setText(micUser.getMicUin() + "");
                        ImageLoader.getInstance().displayImage("drawable://2130837785", singerAvatar);
                    }
                    if (micUser.getMicUin() != 0 && j == 1) {
                        mic2NameText.setText(micUser.getMicUin() + "");
                        if (String.valueOf(micUser.getMicUin()).equals(selfUin)) {
                            isSelfOnMic = true;
                        }
                        ImageLoader.getInstance().displayImage("drawable://2130837785", mic2Avatar);
                    }
                    if (micUser.getMicUin() != 0 && j == 2) {
                        mic3NameText.setText(micUser.getMicUin() + "");
                        if (String.valueOf(micUser.getMicUin()).equals(selfUin)) {
                            isSelfOnMic = true;
                        }
                        ImageLoader.getInstance().displayImage("drawable://2130837785", mic3Avatar);
                    }
                }
            }
            // Being on a seat overrides the permission-based state 1 or 2 chosen above with state
            // 3.
            if (isSelfOnMic) {
                micState = 3;
                micStateButton.setBackgroundResource(R.drawable.site_room_mic_enable);
            }
            if (giveGiftView != null) {
                giveGiftView.setVisibility(View.VISIBLE);
                giveGiftView.resetHideTimer(true);
            }
        }
    }

    @Override
    public void onResponse(String urlStr, String resultStr, ErrorInfo errorInfo) {
        // Every request made with this activity as callback reports back here. Only code 0 is
        // processed, and the branch is chosen by exact URL match. onRequestCancelled is left empty.
        if (errorInfo.code == 0) {
            int switchIndex = -1;
            // The URLs are matched exactly, so any other URL leaves switchIndex at -1 and the
            // reply is ignored.
            if (urlStr.equals("mapi/room/collect.html")) {
                switchIndex = 0;
            } else if (urlStr.equals("api.php?act=addUserReport")) {
                switchIndex = 1; // 举报房间
            } else if (urlStr.equals("mapi/yule/getRoom.html")) { // 房间码率
                switchIndex = 2;
            }

            switch (switchIndex) {
                case 0:
                    try {
                        JSONObject result = new JSONObject(resultStr);
                        int type = result.getInt("type"); // 1是收藏，2是取消收藏
                        BroadcastManager.getInstance(context).sendRoomCollect(type, roomEntry);
                    } catch (Exception e) {
                        AppLog.log(TAG, "收藏/取消收藏 失败" + e.toString());
                    }
                    break;
                case 1:
                    try {
                        JSONObject json = new JSONObject(resultStr);
                        int errorStr = json.optInt("error");
                        if (errorStr == 0) {
                            String str = json.optString("message");
                            // The reply message is split on '-', and the part after the first dash
                            // is read as a count. For a message ending in "-10", the count is 10
                            // and further snapshot reports stop. A message without a dash throws,
                            // and the catch only logs it.
                            String[] s = str.split("-");
                            int count = Integer.valueOf(s[1]).intValue();
                            if (count >= 10) {
                                reportAllowed = false;
                            }
                        }
                    } catch (Exception e) {
                        AppLog.log(TAG, "");
                    }
                    break;
                case 2:
                    // A reply that does not parse yields null and starts nothing. Otherwise the
                    // settings are stored in the static RoomEventHandler2.roomConfig before the
                    // chat connection starts with the server IP and the room's port type.
                    RoomSetting mSetting = RoomSetting.fromJson(resultStr);
                    if (mSetting == null) {

                    } else {
                        AppLog.log(TAG, "码率请求回来，去连接chat");
                        RoomEventHandler2.roomConfig = mSetting;
                        TLChatServerBinder.StartUpWrapper(
                                SocketEventHelper.getInstance().getServerIp(), roomType);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestCancelled(String urlStr, String resultStr) {
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Event mic indexes count from 1: 1 is the singer, 2 and 3 are the extra seats, which map to
     * mic list entries 1 and 2. For seats 2 and 3 the name, avatar and visualizer are reset first.
     * If the leaving user is not found among the room's users, the method returns before the mic
     * list entry is replaced with a fresh MicUser.
     */
    void applyMicEvent(MicIndexInfo event) {
        if (event.getMicIndex() == 1) {
            userNickText.setText("");
            userIdText.setText("");
            singerLayout.setVisibility(View.GONE);
            loadRoomCover();
        }
        if (event.getMicIndex() == 2) {
            mic2NameText.setText("");
            RoomMemberInfo un = RoomManager.getInstance().findRoomUser(event.getUin());
            ImageLoader.getInstance().displayImage("drawable://2130838068", mic2Avatar);
            visualizerMic2.resetAmplitudes();
            if (un == null) {
                return;
            }

            // When the current user leaves, the flag and the mic button drawable are reset here,
            // but micState keeps its value.
            if (un.getUin().equals(selfContact.getUin())) {
                isSelfOnMic = false;
                micStateButton.setBackgroundResource(R.drawable.site_room_mic_n);
            }
            if (roomData.getMicList().size() >= 2) {
                MicUser mic1 = new MicUser();
                roomData.getMicList().set(1, mic1);
            }
        }
        if (event.getMicIndex() == 3) {
            mic3NameText.setText("");
            RoomMemberInfo un = RoomManager.getInstance().findRoomUser(event.getUin());
            ImageLoader.getInstance().displayImage("drawable://2130838068", mic3Avatar);
            visualizerMic3.resetAmplitudes();
            if (un == null) {
                return;
            }
            if (un.getUin().equals(selfContact.getUin())) {
                isSelfOnMic = false;
                micStateButton.setBackgroundResource(R.drawable.site_room_mic_n);
            }
            if (roomData.getMicList().size() >= 3) {
                MicUser mic2 = new MicUser();
                roomData.getMicList().set(2, mic2);
            }
        }
    }

    /**
     * Delegates to the member fragment, which onDestroy sets to null.
     */
    public RoomMemberAdapter getMemberAdapter() {
        return memberFragment.getMemberAdapter();
    }

    public com.weldabex.module.room.model.RoomInfo getRoomInfo() {
        return roomData;
    }

    public GiftFragment getGiftFragment() {
        return giftFragment;
    }

    public MemberFragment getMemberFragment() {
        return memberFragment;
    }

    /**
     * Without a network, it shows a dialog whose listeners are NoOpDialogListener and
     * LeaveRoomListener, after stopping the visualizers. With a network, the stored type picks the
     * path: the string "null" does nothing, "wifi" reconnects unless how is 1, and any other type
     * shows a mobile data dialog on every call, with ExitRoomListener for cancel and
     * ReconnectDialogListener for continue.
     */
    final void checkNetworkAndConnect(int how) {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            // currentDialog is also used for the mic confirm dialog, so this replaces whatever
            // dialog it held before.
            currentDialog = CustomDialogManager.createDialog(context, "温馨提示", "网络连接异常,请检查网络", null, "确定", false,
                    new NoOpDialogListener(this), new LeaveRoomListener(this));
            if (!currentDialog.isShowing()) {
                if (visualizerMic2 != null) {
                    visualizerMic2.resetAmplitudes();
                }
                if (visualizerMic3 != null) {
                    visualizerMic3.resetAmplitudes();
                }
                currentDialog.show();
            }
        } else {
            // 网络状态改变切换码率
            if (!RoomManager.getInstance().networkType.equals("null")) {
                if (RoomManager.getInstance().networkType.equals("wifi")) { // 切换到wifi
                    if (how != 1) {
                        AppLog.log(TAG, "切换到wifi");
                        TLChatServerBinder.ReConnect();
                    }
                    // 切换到手机流量
                } else {
                    AppLog.log(TAG, "切换到数据流量");
                    Dialog dialog = CustomDialogManager.createDialog(context, "温馨提示", "你正处于2G/3G/4G网络，观看视频会造成较大流量消耗，建议使用wifi观看", "取消", "继续观看",
                            false, new ExitRoomListener(this), new ReconnectDialogListener(this));
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public Contact getPublicContact() {
        return publicContact;
    }

    /**
     * While the gift page is visible on its first pager item, every touch is also passed to
     * giftFrame before normal dispatch, so that frame sees touches even when another view handles
     * them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (giftFragment.giftPager.getCurrentItem() == 0) {
            if (giftFragment.getView().getVisibility() == View.VISIBLE) {
                giftFragment.giftFrame.onTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Creates the give-gift overlay once. Later calls leave the existing view alone.
     */
    final void initGiftView() {
        if (giveGiftView == null) {
            giveGiftView = new GiveGiftView(context, screenWidth, screenHeight);
            giveGiftView.resetHideTimer(true);
        }
    }

    /**
     * Moves stream errors onto the handler as message 208, so they are handled on the handler's
     * thread and not on the thread the video view reports from.
     */
    private class VideoStreamCallback implements TLAVStreamView.StreamErrorListener {
        @Override
        public void onError(String dirPath, String fileName, Exception e) {
            Message msg = new Message();
            msg.what = 208;
            // The message for what 208 carries one of two types: the Exception itself, or a
            // "dirPath,fileName" String when no exception was given. Whatever handles 208 must check
            // which one it got.
            msg.obj = e == null ? dirPath + ',' + fileName : e;
            handler.sendMessage(msg);
        }
    }

    /**
     * Clears the chat target fully: delete mode off, list emptied, container hidden and atTarget
     * set to null, so the next message is sent without a target.
     */
    private class ChatListClearListener implements SearchResultAdapter.DeleteClickListener {
        @Override
        public void onDeleteClick(View v) {
            contactAdapter.setDeleteMode(false);
            pendingTargets.clear();
            contactAdapter.notifyDataSetChanged();
            searchContainer.setVisibility(View.GONE);
            atTarget = null;
            searchShown = false;
        }
    }

    /**
     * Ignores taps while the adapter is in delete mode. Otherwise the row's nick view tag is read
     * as "uin#nick" and split on '#', so a tag without '#' fails on keys[1]. The chosen member,
     * with member type 100, becomes the only entry and the chat target, and one trailing character
     * is removed from the edit text.
     */
    private class ContactItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!contactAdapter.isDeleteMode()) {
                SearchResultAdapter.SearchViewHolder viewHolder = (SearchResultAdapter.SearchViewHolder) view.getTag();
                String nickKey = (String) viewHolder.nickView.getTag();
                String[] keys = nickKey.split("#");
                pendingTargets.clear();
                contactAdapter.setDeleteMode(true);
                RoomMemberInfo i = new RoomMemberInfo();
                i.setMemberType(100);
                i.setUin(keys[0]);
                i.setUserNick(keys[1]);
                atTarget = i;
                pendingTargets.add(i);
                searchShown = true;
                if (messageEdit.getText().length() > 0) {
                    messageEdit.setText(messageEdit.getText().subSequence(0, messageEdit.getText().length() - 1));
                }
                contactAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Gaining focus closes both panels, which the face button relies on when the edit box did not
     * already have focus.
     */
    private class EditFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                hidePanels();
            }
        }
    }

}
