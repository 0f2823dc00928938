/*
 * Shows one user's profile page: the host user's own when in edit mode or when the passed contact
 * has the host's uin, and otherwise another contact's, which is treated as a friend or a stranger.
 * Setup reads the launch extras, resolves the relation, merges the stored contact and album,
 * builds the profile rows into a RecyclerView adapter, then fires several API requests. Replies
 * come back through onResponse, keyed by API path; they change the shared contact and set the
 * dirty and photoDirty flags, which saveChanges writes to local storage in onPause. Broadcasts
 * received while resumed replace the contact, change the relation or add freshly cut pictures,
 * which are uploaded and finished in onFailure. The bottom buttons and the options menu follow the
 * relation, blacklist and new-friend flags.
 */
package com.weldabex.module.mysetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.ImRequests;
import com.weldabex.data.ImageInfo;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.database.service.UserAlbumsService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.ViewManager;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.activities.SendValidationMessagesActivity;
import com.weldabex.module.activities.UserRejectedAcceptedActivity;
import com.weldabex.module.gift.GiftActivity;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.module.myinfoedit.TLShowMySelfInfoActivity;
import com.weldabex.module.pictureaction.PhotoLogic;
import com.weldabex.module.pictureaction.ShowImageViewActivity;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.module.setting.TLSettingActivity;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.tuibo.TuiboFragmentActivity;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.ActivityResultListener;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.callback.ServiceCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.upload.task.UploadLauncher;
import com.weldabex.utils.upload.task.UploadTask;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.DragGridView;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoFragment extends BaseFragment implements View.OnClickListener,
        ActivityResultListener, LoginCallback, ServiceCallback {

    /**
     * Also returned by getPageName, so the page is reported under this name.
     */
    private final String logTag = "ContactInfoFragment";
    Context context = null;
    ProfileAdapter profileAdapter;
    /**
     * Holds the same value that the profile-edit and balance pages are started with, and that
     * handleActivityResult checks as a literal.
     */
    private final int refreshRequestCode = 4;
    private final int pageSize = 5;
    public ActionSheet actionSheet = null;
    /**
     * Fans count from the fansTotal reply. Follow and unfollow replies step it up or down and
     * write it into the contact's last-seen-time field.
     */
    private int fansCount = 0;
    /**
     * The customface value for which the avatar URLs were last built.
     */
    private int lastLevel = -1;
    /**
     * Large avatar URL built in updateLevelInfo. The header click copies it into the contact's
     * location field before opening the viewer.
     */
    private String headUrl = null;
    /**
     * Raw avatar URL that goes with headUrl. The header click copies it into the contact's bio
     * field.
     */
    private String smallHeadUrl = null;
    /**
     * Photo version from the photoVer reply. It is parsed as an integer and compared with the
     * version the contact keeps in its phone field.
     */
    String photoVersion = "";

    String photoFileName = "";
    /**
     * Album shown on the photo wall. The adapter and the image viewer get this same list, and new
     * uploads are appended to it.
     */
    ArrayList<PhotoInfo2> photoList = null;
    /**
     * Pictures of the current upload batch. pushPhotos creates and clears it, the imgCutOk handler
     * fills it, and onFailure clears it once the upload is done.
     */
    ArrayList<PhotoInfo2> selectedPhotos = null;
    /**
     * One map per cut picture from the imgCutOk broadcast, with the keys oriPath, bigPath and
     * smallPath.
     */
    ArrayList<HashMap<String, String>> photoPathMaps = null;
    /**
     * Big-picture paths of the current batch. These are the files handed to the uploader.
     */
    ArrayList<String> photoUrls = new ArrayList();
    Contact contact = null;
    PhotoWallAdapter photoGridAdapter = null;
    /**
     * Relation of the shown user to the host: SELF, FRIEND or STRANGER as resolved in
     * loadContactData, then updated by updateButtonVisibility and setFriendState.
     */
    ContactFilterType relation = null;
    Intent launchIntent = null;
    private View rootView = null;
    UserProfileHelper infoHelper = null;
    /**
     * At most one upload is tracked. A new batch cancels the previous one, and onDestroy cancels
     * the last one.
     */
    UploadTask uploadTask = null;

    /**
     * Stops showMoreMenu from opening a second sheet. While set, handleKeyDown consumes keys.
     */
    public boolean actionSheetShown = false;
    public boolean reportSheetShown = false;

    /**
     * Set when the accept request is sent, so repeated taps send nothing more. It is reset only in
     * onDestroy.
     */
    private boolean addFriendPending = false;
    /**
     * Set after a coordinate reply. From then on, a contact loaded or broadcast from elsewhere
     * keeps this page's avatar URL and score.
     */
    private boolean hasLocalEdits = false;
    /**
     * Set once the photoVer reply has been handled, including when it failed or could not be
     * parsed.
     */
    boolean photoInfoLoaded = false;
    /**
     * Checked and cleared in onTabResume, which then reorders, saves and re-sends the album.
     */
    boolean needsRefreshPhotos = false;

    /**
     * Defaults to true. It is replaced only when the launch extras contain isEditMode.
     */
    private boolean editMode = true;
    private boolean blackList = false;
    private boolean isSelf = false;
    /**
     * Set by the synchronous broadcast and cleared when the cached contact is applied.
     */
    private boolean syncPending = false;
    /**
     * Contact fields changed. saveChanges writes the contact and clears the flag.
     */
    boolean dirty = false;
    /**
     * Album changed. saveChanges clears it together with dirty after one save.
     */
    boolean photoDirty = false;
    /**
     * A stranger opened from a new-friend request gets a single accept button. A
     * contactModel_change broadcast marked isNewFriend clears this flag.
     */
    private boolean addNewFriend = false;
    /**
     * Current follow state. It is set by follow replies, refreshOnResume and nothing else.
     */
    boolean attention = false;
    boolean wasAttention = false;
    /**
     * False on the first onResume, so refreshOnResume skips that pass; loadContactData has just
     * issued the same requests.
     */
    private boolean resumedOnce = false;
    /**
     * Rows rebuilt by buildProfileItems. onClick matches a row's tag against the names of the
     * first five items, so their order matters.
     */
    private List<ContactModel> infoItems = null;
    private ContactRecycleView recyclerView = null;

    private TextView addFriendButton;
    private TextView sendMessageButton;
    private RelativeLayout sendFlowerLayout;
    private RelativeLayout checkFriendLayout;
    private LinearLayout bottomStrangerLayout;

    /**
     * Message 4 is sent after each change to photoList. onDestroy drops any message still pending.
     */
    Handler handler = new ContactInfoHandler(this);

    /**
     * Each listener below gets this fragment and works on its state.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ContactGridItemClickListener(this);
    private ShowImageViewActivity.ImageChangeListener imageCallback = new PhotoSelectCallback(this);
    private DragGridView.OnDragFinishListener gridListener = new ContactDragFinishListener(this);
    private ShowDialogActivity.ValueCallback dialogCallback = new ContactDialogCallback(this);


    ActionSheet.ActionSheetListener actionSheetListener = new ContactActionSheetListener(this);
    ActionSheet.ActionSheetListener sheetDismissListener = new ContactUserActionListener(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires. The view is kept for findViews.
        rootView = inflater.inflate(R.layout.myinfo_setting_activity, container, false);
        return rootView;
    }

    @Override
    protected void initViews() {
        // The host activity. Later code casts it to Activity to read the launch intent and to set
        // transitions.
        context = getActivity();
        infoHelper = new UserProfileHelper();

        int marginWidth = context.getResources().getDimensionPixelSize(R.dimen.thirteen_dp);
        int gapWidth = context.getResources().getDimensionPixelSize(R.dimen.six_dp);
        // Four photo columns with two outer margins and three gaps. For example, a screen of 1080
        // px, 39 px margins and 18 px gaps gives (1080 - 78 - 54) / 4 = 237 px.
        int itemWidth = (MainActivity.screenWidth - marginWidth * 2 - gapWidth * 3) / 4;

        // The other extras are read only when isEditMode is present. Without it, editMode stays
        // true and contact stays null, so loadContactData takes the host path.
        Bundle intent = ((Activity) context).getIntent().getExtras();
        if (intent != null && intent.containsKey("isEditMode")) {
            editMode = intent.getBoolean("isEditMode", false);
            contact = (Contact) intent.get("contactModel");
            blackList = intent.getBoolean("isBlackList", false);
            addNewFriend = intent.getBoolean("isAddNewFriend", false);
        }

        photoGridAdapter = new PhotoWallAdapter(context, itemWidth);
        infoItems = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // Views must be found before loadContactData, which sets the adapter on the RecyclerView
        // and changes the buttons.
        findViews();
        loadContactData();
    }

    @Override
    public void onResume() {
        // A sync broadcast only sets a flag. It is applied here when another user's profile is
        // shown, and for the host user in onTabResume.
        if (!editMode && syncPending) {
            syncPending = false;
            if (ContactSyncCache.getInstance().fillFromCache(contact, 1562) != null) {
                refreshView();
            }
        }

        // Runs after the sync check, so refreshOnResume sees the contact as updated from the
        // cache.
        super.onResume();
        refreshOnResume();
    }

    @Override
    public void onPause() {
        // Unsaved changes are written before the page leaves the foreground.
        saveChanges();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops an upload still in progress when the page goes away.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        resumedOnce = false;
        addFriendPending = false;

        // The photo grid adapter's cache is released with the page.
        photoGridAdapter.clearCache();
        actionSheet = null;

        // Passing null removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu item gets a custom action view. Clicks on that view go to onClick, because a
        // view set with setActionView receives its own clicks.
        inflater.inflate(R.menu.menu_toolbar, menu);
        MenuItem item = menu.findItem(R.id.action_menu);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View moreView = layoutInflater.inflate(R.layout.toolbar_right_menu, null);
        ImageView rightimg = (ImageView) moreView.findViewById(R.id.iv_right);
        rightimg.setVisibility(View.VISIBLE);
        rightimg.setImageResource(R.drawable.btn_more_selector);
        moreView.setOnClickListener(this);
        item.setActionView(moreView);
        MenuItem moreItem = menu.getItem(0);
        // Only the title of the first item is set, which shows the more-options label.
        moreItem.setTitle(R.string.more);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean isToolbarReady() {
        // The toolbar is reported ready only when another user's profile is shown.
        if (editMode) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onToolbarItemSelected(int viewId) {
        switch (viewId) {

            //返回按钮
            case R.id.tv_left:
                // Back closes the host activity and slides it out to the right.
                ViewManager.getInstance().finishActivity((Activity) context);
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
                break;
            case R.id.action_menu:
                // The same sheet can also be opened from the custom menu view through onClick.
                showMoreMenu();
            break;
        }
        return super.onToolbarItemSelected(viewId);
    }


    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbarTitleController) {
        toolbarTitleController.resetTitleBar();
        if (editMode) {
            toolbarTitleController.setTitle(R.string.personalinfo, 0, 0);
        } else {
            toolbarTitleController.setLeftText(0, R.drawable.btn_back_selector, 0);
            // The title needs a non-null contact, which the launch extras supply when editMode is
            // false.
            String title = UserHelper.resolveNickName(contact.getUin(), contact.getNickname());
            toolbarTitleController.setTitle(title);
        }

    }

    @Override
    public String getPageName() {
        return logTag;
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
    protected IntentFilter getPauseFilter() {
        IntentFilter myFilter = null;
        return myFilter;
    }

    @Override
    protected IntentFilter getResumeFilter() {
        // Actions handled while resumed. zan_or_not_action and forword_tuibo_success have no case
        // here and reach only the base class.
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.weldabex.module.contactModel_change");
        myFilter.addAction("com.weldabex.module.imgCutOk");
        myFilter.addAction("com.weldabex.module.onaddfriendresult");
        myFilter.addAction("com.weldabex.module.zan_or_not_action");
        myFilter.addAction("com.weldabex.module.forword_tuibo_success");
        myFilter.addAction("com.weldabex.module.synchronous");
        myFilter.addAction("com.weldabex.module.onauthchange");
        return myFilter;
    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.weldabex.module.contactModel_change": {
                Contact updateContact = (Contact) intent.getExtras().get("contactModel");
                // The update applies only when both the uin and the pid match the shown contact.
                if (updateContact != null && contact.getUin().compareTo(updateContact.getUin()) == 0 && contact.getPid() == updateContact.getPid()) {
                    // A new-friend update only switches the buttons. The shown contact object is
                    // kept.
                    if (intent.getExtras().getBoolean("isNewFriend", false)) {
                        addNewFriend = false;
                        setFriendState();
                    } else {
                        // After a coordinate reply, the page's avatar URL and score win over those
                        // in the incoming copy.
                        if (hasLocalEdits) {
                            updateContact.setAvatarUrl(contact.getAvatarUrl());
                            updateContact.setScore(contact.getScore());
                        }

                        contact = updateContact;
                        refreshView();
                    }
                }
                break;
            }
            case "com.weldabex.module.imgCutOk":
                try {
                    // Only batches with comefrom 1 are handled here. Other values are ignored.
                    int comefrom = intent.getExtras().getInt("comefrom");

                    AppLog.log(logTag, "收到切图完成的广播");
                    if (comefrom == 1) {

                        photoPathMaps = (ArrayList<HashMap<String, String>>) intent.getExtras().get("mapPaths");
                        photoUrls.clear();

                        if (photoPathMaps != null && photoPathMaps.size() > 0) {//结果不为空不为零
                            int count = photoPathMaps.size();

                            for (int i = 0; i < count; i++) {
                                HashMap<String, String> map = photoPathMaps.get(i);
                                // Indexes continue after the existing photos and are 1-based. With
                                // 3 photos shown and 2 new pictures, the new ones get 4 and 5;
                                // photoList is not changed until after the loop.
                                int index = photoList.size() + i + 1;
                                PhotoInfo2 photoModel = new PhotoInfo2();
                                String oriPath = map.get("oriPath");
                                // The description field carries the original picture path.
                                photoModel.setDescription(oriPath);
                                String bigPath = map.get("bigPath");
                                AppLog.log(logTag, "originalUrl:"+bigPath);
                                photoModel.setOriginalUrl(bigPath);
                                photoModel.setThumbnailUrl(map.get("smallPath"));
                                photoModel.setIdentity(contact.getUin());
                                photoModel.setIndex(index);
                                photoModel.setWidth(1);
                                // selectedPhotos was created and cleared by pushPhotos before the
                                // pictures were cut.
                                selectedPhotos.add(photoModel);
                                photoUrls.add(bigPath);
                            }

                            // The whole batch joins the wall at once, then the handler is told
                            // about the change.
                            photoList.addAll(selectedPhotos);
                            handler.sendEmptyMessage(4);

                            if (uploadTask != null) {
                                uploadTask.cancel(true);
                            }
                            // Only the big pictures are uploaded, with this fragment as callback.
                            // The result is handled in onFailure.
                            uploadTask = UploadLauncher.uploadFiles("album", photoUrls, null, this);

                        } else {
                            // An empty or missing batch shows a toast and closes the progress
                            // dialog opened when the upload began.
                            ToastUtils.showToast(context, R.string.at_least_need_one_pic);
                            ProgressDialogHelper.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case "com.weldabex.module.onaddfriendresult":
                // The payload is JSON with a result code and a destid.
                String payload = intent.getStringExtra("result");
                if (StringUtils.isNotBlank(payload)) {

                    try {
                        JSONObject jsonObj = new JSONObject(payload);
                        int retCode = jsonObj.getInt("result");

                        if (retCode == 0) {
                            // Only a successful result for the shown user changes the page.
                            if (jsonObj.getString("destid").equals(contact.getUin())) {
                                setFriendState();
                                // The same sortIndex value the follow handling uses for a followed
                                // user.
                                contact.setSortIndex(1);
                                dirty = true;
                                // Closes the dialog opened by the accept button.
                                ProgressDialogHelper.dismiss();
                            }

                        } else {
                            AppLog.log(logTag, "添加好友广播，错误结果码为：" + retCode);
                        }

                    } catch (JSONException e) {
                        AppLog.log(logTag, "解析添加好友json失败！" + payload);
                        e.printStackTrace();
                    }

                }
                break;
            case "com.weldabex.module.synchronous": {
                // Only a flag is set. onResume or onTabResume applies the cached contact later.
                syncPending = true;
                break;
            }
            case "com.weldabex.module.onauthchange": {
                if (contact != null && contact.getProfile() != null && contact.getUin().equals(intent.getExtras().get("uin"))) {
                    // Auth status 2 is the value that makes the verify button open the
                    // accepted/rejected page. It is set on the stored copy for the broadcast uin,
                    // and on the shown contact when it is that user.
                    contact.getProfile().setAuth(2);
                }
                // The stored copy is updated whether or not it is the shown user.
                String uin = (String) intent.getExtras().get("uin");
                if (uin != null) {
                    Contact uiContact = ContactService.getInstance().getContactModel(uin);
                    if (uiContact != null && uiContact.getProfile() != null) {
                        uiContact.getProfile().setAuth(2);
                        ContactService.getInstance().updateContact(uiContact);
                    }
                }
                break;
            }
        }
        super.onResumeBroadcast(context, intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header:
                // The viewer reads the avatar URLs from these fields of the contact passed as
                // images.
                contact.setLocation(headUrl);
                contact.setBio(smallHeadUrl);
                launchIntent = new Intent(context, ShowImageViewActivity.class);
                launchIntent.putExtra("index", 1);
                launchIntent.putExtra("images", contact);
                launchIntent.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_HEAD_IMAGE);
                launchIntent.putExtra("IsEditMode", false);
                launchIntent.putExtra("contactModel", contact);
                startActivity(launchIntent);
                getActivity().overridePendingTransition(R.anim.zoom_enter, 0);
                break;
            case R.id.header_bord:
                launchIntent = new Intent(context, TLShowMySelfInfoActivity.class);
                launchIntent.putExtra("contactModel", contact);
                // Started with request code 4. A result code of 4 makes handleActivityResult call
                // refreshView.
                startActivityForResult(launchIntent, 4);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;
            case R.id.person_push:
                // The list type is stored on the app class before the activity starts: 2 for the
                // host's own list, 3 for anyone else.
                switch (relation) {
                    case SELF:
                        EventReporter.getInstance().reportMe(context, "查看个人推播");
                        WeldabexApp.tuiboListType = 2;
                        break;
                    default:
                        WeldabexApp.tuiboListType = 3;
                        break;
                }
                launchIntent = new Intent(context, TuiboFragmentActivity.class);
                String nick = UserHelper.resolveNickName(contact.getUin(), contact.getNickname());
                launchIntent.putExtra("nickName", nick);
                launchIntent.putExtra("uin_dst", contact.getUin());
                launchIntent.putExtra("isAttention", attention);
                startActivity(launchIntent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;
            case R.id.send_flower:
                EventReporter.getInstance().reportMakeFriend(context, "送花交友");
                Intent intent = new Intent(context, GiftActivity.class);
                intent.putExtra("contactModel", contact);
                intent.putExtra("openType", 137);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;
            case R.id.check_friend:
                EventReporter.getInstance().reportMakeFriend(context, "验证交友");
                // Without a contact or profile the status is -1, which like any value other than 2
                // opens the validation message page.
                int authStatus = contact != null && contact.getProfile() != null ? contact.getProfile().getAuth() : -1;
                if (authStatus == 2) {
                    Intent intent1 = new Intent(context, UserRejectedAcceptedActivity.class);
                    intent1.putExtra("contactModel", contact);
                    startActivity(intent1);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                } else {
                    launchIntent = new Intent(context, SendValidationMessagesActivity.class);
                    launchIntent.putExtra("contactModel", contact);
                    startActivity(launchIntent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                }
                break;
            case R.id.send_message:
                launchIntent = new Intent(context, TLLeleChatActivity.class);
                launchIntent.putExtra("ContactModel", contact);
                startActivity(launchIntent);
                // Every activity except the main one is finished after the chat is started.
                ViewManager.getInstance().finishAllExceptMain();

                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;

            case R.id.ok_to_be_friend:
                // The guard stops repeated taps from sending more accept requests.
                if (!addFriendPending) {
                    addFriendPending = true;
                    String id = contact.getUin();
                    int pid = contact.getPid();
                    String externMsg = ResourcesUtil.getString2(context, R.string.verificationBy);
                    // The onaddfriendresult handler closes this dialog when its destid matches
                    // this contact.
                    ImRequests.sendRequest("0", TLIMParams.MsgType.MSG_AUTH_ACCEPTED.VALUE, externMsg, id, pid);
                    String message = ResourcesUtil.getString2(context, R.string.please_watting);
                    ProgressDialogHelper.show(context, message, true, true);
                }
                break;
            case R.id.rl_right:
                showMoreMenu();
                break;
            default:
                // Rows carry their item name as tag. As buildProfileItems orders them, the first
                // five open, in turn, the active-day level, charm level and wealth level pages,
                // the balance page and app settings.
                if (v.getTag().equals(infoItems.get(0).name)) {
                    EventReporter.getInstance().reportMe(context, "查看用户等级");
                    String dayLevelKey = contact.getProfile().getDayLevelKey();
                    // The level page URL is built from the level value, its key and the uin.
                    String levelUrl = ApiRequests.LevelUrls.activeDayLevelUrl(String.valueOf(contact.getProfile().getActiveDayLevel()), dayLevelKey, contact.getUin());
                    openWebPage(levelUrl);
                } else if (v.getTag().equals(infoItems.get(1).name)) {
                    EventReporter.getInstance().reportMe(context, "查看魅力等级");
                    String dayCharmKey = contact.getProfile().getCharmKey();
                    String levelUrl = ApiRequests.LevelUrls.activeCharmLevelUrl(String.valueOf(contact.getProfile().getCharmLevel()), dayCharmKey, contact.getUin());
                    openWebPage(levelUrl);
                } else if (v.getTag().equals(infoItems.get(2).name)) {
                    EventReporter.getInstance().reportMe(context, "查看财富等级");
                    String dayWealthKey = contact.getProfile().getWealthKey();
                    String levelUrl = ApiRequests.LevelUrls.activeWealthLevelUrl(String.valueOf(contact.getProfile().getWealthLevel()), dayWealthKey, contact.getUin());
                    openWebPage(levelUrl);
                } else if (v.getTag().equals(infoItems.get(3).name)) {
                    EventReporter.getInstance().reportMe(context, "查看乐豆余额");
                    // Started with request code 4 so that a result code of 4 refreshes the page.
                    launchIntent = new Intent(context, UserAddWealthActivity.class);
                    launchIntent.putExtra("contactModel", contact);
                    startActivityForResult(launchIntent, 4);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                } else if (v.getTag().equals(infoItems.get(4).name)) {
                    EventReporter.getInstance().reportMe(context, "app设置");
                    launchIntent = new Intent(context, TLSettingActivity.class);
                    startActivity(launchIntent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                }

                break;
        }
    }

    @Override
    public void onResponse(String apiString, String result, ErrorInfo error) {
        // drop anything after '#' in the request path
        int paramIndex = apiString.indexOf('#');
        // For example, "mapi/user/photoVer.html#x" becomes "mapi/user/photoVer.html" before it is
        // matched below.
        if (paramIndex > -1) {
            apiString = apiString.substring(0, paramIndex);
        }
        // Code 0 is success. The reply is then dispatched by API path, and any exception inside is
        // caught below.
        if (error.code == 0) {
            try {
                if ("mapi/user/photoVer.html".equals(apiString)) {
                    JSONObject json = new JSONObject(result);
                    photoVersion = json.getString("photo_ver");
                    // The album is taken when no version is stored or the server's is not older.
                    // With "3" stored, "5" is taken and "2" is ignored; a non-numeric value
                    // throws, and the catch marks photos loaded.
                    if (contact.getPhone() == null ||
                            Integer.valueOf(photoVersion).intValue() >= Integer.valueOf(contact.getPhone())) {
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                        }
                        infoHelper.parsePhotoList(photoList, json, contact.getUin());
                        // When the version is "0" the list is still stored, but nothing is marked
                        // dirty and no refresh is sent.
                        if (!photoVersion.equals("0")) {
                            photoDirty = true;
                            contact.setPhone(photoVersion);
                            contact.setTags(photoList);
                            if (editMode || isSelf) {
                                contact.setPhone(photoVersion);
                            }
                            handler.sendEmptyMessage(4);
                        }
                        // The parsed album is written to local storage in every accepted case.
                        UserAlbumsService.getInstance().insertAlbums(photoList);
                        photoInfoLoaded = true;
                    }
                } else if ("mapi/position/userCoordinate.html".equals(apiString)) {
                    JSONObject json = new JSONObject(result);
                    JSONArray arrList = json.getJSONArray("dataList");
                    if (arrList != null && arrList.length() > 0) {
                        // For the host, the host contact replaces the page's copy before the
                        // distance is parsed into it.
                        if (editMode || isSelf) {
                            contact = HostUserQueue.getInstance().getHostContact();
                        }
                        infoHelper.parseDistance(contact, arrList);
                        updateLevelInfo(contact);
                        hasLocalEdits = true;
                        dirty = true;
                        // Only the first row, the user header, is redrawn.
                        profileAdapter.notifyItemChanged(0);
                        BroadcastManager.getInstance(context).sendSynchronous(contact);
                    }
                } else if ("mapi/user/personInfo".equals(apiString)) {
                    Contact contactInfo = JsonUtil.parseUserDetail(context, result);
                    if (contactInfo != null) {
                        // In edit mode the diffVerAdjust preference is reset once the details
                        // arrive.
                        if (editMode) {
                            CommonPreferences.getInstance().putBoolean("diffVerAdjust", false);
                        }
                        UserHelper.mergeContact(contact, contactInfo);
                        // The merged contact is pointed back at photoList, so the wall and the
                        // contact share one list.
                        contact.setTags(photoList);
                        infoHelper.buildProfileItems(context, contact, infoItems, editMode);
                        profileAdapter.notifyDataSetChanged();
                        dirty = true;
                        BroadcastManager.getInstance(context).sendSynchronous(contact);
                    }
                } else if ("mapi/user/getUserExt.html".equals(apiString)) {
                    // The extended details are parsed into the contact, broadcast, and the whole
                    // view is rebuilt.
                    infoHelper.parseUserDetail(contact, result);
                    dirty = true;
                    BroadcastManager.getInstance(context).sendSynchronous(contact);
                    refreshView();
                } else if ("mapi/user/updatePhoto.html".equals(apiString)) {
                    AppLog.log(logTag, "照片墙更新成功");
                } else if ("mapi/user/fansTotal.html".equals(apiString)) {
                    // The praise total goes into the first-seen-time field and the fans count into
                    // the last-seen-time field.
                    JSONObject json = new JSONObject(result);
                    int total_praise_num = json.getInt("total_praise_num");
                    fansCount = json.getInt("fans_num");
                    contact.setFirstSeenTime(total_praise_num);
                    contact.setLastSeenTime(fansCount);
                    dirty = true;
                    profileAdapter.notifyItemChanged(0);
                } else if ("mapi/follow/list.html".equals(apiString)) {
                    // The body is a plain integer: 1 means followed and 0 means not followed. Any
                    // other number leaves the state as it was.
                    if (Integer.valueOf(result) == 1) {
                        contact.setSortIndex(1);
                        attention = true;
                    } else if (Integer.valueOf(result) == 0) {
                        contact.setSortIndex(0);
                        attention = false;
                    }
                    dirty = true;
                    profileAdapter.refreshUser(contact);
                } else if ("mapi/follow/index.html".equals(apiString)) {
                    // wasAttention decides the direction. An unfollow drops the fans count, never
                    // below 0, so 10 becomes 9. A follow raises it and shows a toast.
                    if (wasAttention) {
                        attention = false;
                        contact.setSortIndex(0);
                        if (fansCount > 0) {
                            contact.setLastSeenTime(--fansCount);
                        }
                        // refreshOnResume reads friendIds and clears the follow state on later
                        // resumes.
                        WeldabexApp.getInstance().friendIds.add(contact.getUin());
                    } else {
                        attention = true;
                        contact.setSortIndex(1);
                        ToastUtils.showToast(context, getResources().getString(R.string.attention_success));
                        contact.setLastSeenTime(++fansCount);
                    }
                    dirty = true;
                    profileAdapter.refreshUser(contact);
                }
            } catch (Exception e) {
                // A failed parse of the photo reply still counts as loaded.
                if ("mapi/user/photoVer.html".equals(apiString)) {
                    photoInfoLoaded = true;
                }
                e.printStackTrace();
            }
        } else if (error.code == 24) {
            // The value stored is "24,<millis>", under a key prefixed for the host user.
            String time = String.valueOf(System.currentTimeMillis());
            CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("reportUserCode"), error.code + "," + time);
        } else if (error.code == -200001) {
            // This error makes the page request the user's extended details instead.
            ApiRequests.getUserExt(context, contact.getUin(), contact.getPid(), this);
        } else if ("mapi/user/photoVer.html".equals(apiString)) {
            // Any other error on the photo request still ends the loading.
            photoInfoLoaded = true;
        }
    }

    @Override
    public void onRequestCancelled(String api, String result) {

    }

    /**
     * The upload outcome arrives here. Code 0 means the upload finished and sources holds a JSON
     * array; a parse error shows the failure toast.
     */
    @Override
    public void onFailure(int httpstatus, String sources, ErrorInfo error) {
        try {
            switch (error.code) {
                case 0:

                    JSONArray arrResult = new JSONArray(sources);
                    AppLog.log(logTag, "图片上传成功");
                    // The batch lists are cleared before the work goes to a background thread.
                    selectedPhotos.clear();
                    photoUrls.clear();
                    // ContactLoadTask gets this fragment and the upload result, and runs off the
                    // main thread.
                    new Thread(new ContactLoadTask(this, arrResult)).start();

                    break;
                default:
                    AppLog.log(logTag, "error 不为0，上传失败");
                    // Any other code shows the failed photo upload message.
                    infoHelper.showPhotoPushFailure(context);
                    break;
            }
        } catch (Exception e) {
            infoHelper.showPhotoPushFailure(context);
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String rawBody) {
        infoHelper.showPhotoPushFailure(context);
    }

    @Override
    public void onStatus(int statusCode) {

    }

    /**
     * The work is done in handleActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * A second public entry that does the same work as onActivityResult.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        handleActivityResult(requestCode, resultCode, data);
    }


    private void findViews() {
        // The whole page is one ContactRecycleView with a vertical linear layout.
        recyclerView = (ContactRecycleView) rootView.findViewById(R.id.recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The bottom buttons are shown and hidden by updateButtonVisibility and setFriendState.
        bottomStrangerLayout = (LinearLayout) rootView.findViewById(R.id.bottom_stranger);
        addFriendButton = (TextView) rootView.findViewById(R.id.ok_to_be_friend);
        sendFlowerLayout = (RelativeLayout) rootView.findViewById(R.id.send_flower);
        checkFriendLayout = (RelativeLayout) rootView.findViewById(R.id.check_friend);
        sendMessageButton = (TextView) rootView.findViewById(R.id.send_message);
    }

    private void loadContactData() {
        // When editMode is false, contact must have been set from the extras, or this line throws.
        if (editMode || contact.getUin().equals(HostUserQueue.getInstance().getUserId())) {
            isSelf = true;
            contact = HostUserQueue.getInstance().getHostContact();
            relation = ContactFilterType.SELF;
            // Without a stored host contact nothing else is set up: no adapter, no requests, no
            // menu.
            if (contact == null) {
                return;
            }
            // For the host, the album comes from local storage.
            photoList = UserAlbumsService.getInstance().getUserAlbums(contact.getUin());
        } else {
            // A user counts as a friend when the event list holds the same uin and pid;
            // otherwise as a stranger (the team account: below).
            if (WeldabexApp.getInstance().friendList != null) {
                for (FriendInfo eventUser : WeldabexApp.getInstance().friendList) {
                    if (eventUser.getUin().equals(contact.getUin()) && eventUser.getPid() == contact.getPid()) {
                        relation = ContactFilterType.FRIEND;
                        break;
                    }
                }
            }
            if (relation == null) {
                relation = ContactFilterType.STRANGER;
            }
            // The relation is written to the contact, where updateButtonVisibility and
            // updateOptionsMenu read it back.
            contact.setRelation(relation);
            // A stored copy of this user, if any, is merged with the copy passed in.
            Contact cachedContact = ContactService.getInstance().loadContactModel(contact.getUin(), true, true);
            if (cachedContact != null) {
                if (hasLocalEdits) {
                    cachedContact.setAvatarUrl(contact.getAvatarUrl());
                    cachedContact.setScore(contact.getScore());
                }
                contact = infoHelper.mergeUserInfo(cachedContact, contact);
                // A stored copy also supplies the album, from its tags.
                photoList = (ArrayList<PhotoInfo2>) cachedContact.getTags();
            }
            // the team account is every user's friend (StrangerUsersUtils.isFriend), whatever the
            // event list or a stored copy holds
            if (UserAccountLogic.isLeleAccount(contact)) {
                contact.setRelation(ContactFilterType.FRIEND);
            }
            // This request is sent only for other users.
            ApiRequests.getFollowList(context, contact.getUin(), 1, this);
        }
        if (photoList == null) {
            photoList = new ArrayList<>();
        }

        // The rows are built before the adapter that shows them.
        infoHelper.buildProfileItems(context, contact, infoItems, editMode);

        // The adapter shares infoItems, photoList and the grid adapter, so later rebuilds only
        // need a notify.
        profileAdapter = new ProfileAdapter(context, infoItems, this, gridListener, itemClickListener, photoGridAdapter, editMode, contact, photoList);
        recyclerView.setAdapter(profileAdapter);
        String note = contact.getNote();

        // An empty note is sent as "0".
        if (!StringUtils.isNullOrEmpty(note)) {

        } else {
            note = "0";
        }

        ApiRequests.getPersonInfo(context, contact.getUin(), note, this);

        if (!editMode) {
            ArrayList<String> uinList = new ArrayList<>();
            uinList.add(contact.getUin());
            // Coordinates are requested only outside edit mode, for this one uin.
            ApiRequests.getUserCoordinate(context, uinList, this);

        }

        // These replies may arrive in any order. Each branch of onResponse works on the current
        // contact.
        ApiRequests.getPhotoVersion(context, contact.getUin(), this);

        ApiRequests.getFansTotal(context, contact.getUin(), this);

        // Relations other than FRIEND and STRANGER leave the options menu as it is.
        updateOptionsMenu();

        // Applies avatar URLs and buttons at once. The rows are rebuilt again here.
        refreshView();
    }


    private void updateButtonVisibility() {
        // In edit mode the bottom buttons are left as the layout has them.
        if (!editMode) {
            relation = contact.getRelation();
            switch (relation) {
                // The host's own profile gets no bottom buttons.
                case SELF: {
                    sendMessageButton.setVisibility(View.GONE);
                    addFriendButton.setVisibility(View.GONE);
                    bottomStrangerLayout.setVisibility(View.GONE);
                }
                break;
                // A friend gets only the send-message button.
                case FRIEND: {
                    bottomStrangerLayout.setVisibility(View.GONE);
                    addFriendButton.setVisibility(View.GONE);
                    sendMessageButton.setVisibility(View.VISIBLE);
                    sendMessageButton.setOnClickListener(this);
                }
                break;
                case STRANGER: {
                    // A blacklisted stranger gets no buttons.
                    if (blackList) {
                        sendMessageButton.setVisibility(View.GONE);
                        addFriendButton.setVisibility(View.GONE);
                        bottomStrangerLayout.setVisibility(View.GONE);
                    } else {
                        // A stranger from a new-friend request gets only the accept button.
                        if (addNewFriend) {
                            bottomStrangerLayout.setVisibility(View.GONE);
                            sendMessageButton.setVisibility(View.GONE);
                            addFriendButton.setVisibility(View.VISIBLE);
                            addFriendButton.setOnClickListener(this);
                        } else {
                            // Any other stranger gets the send-flower and verify options.
                            sendMessageButton.setVisibility(View.GONE);
                            addFriendButton.setVisibility(View.GONE);
                            bottomStrangerLayout.setVisibility(View.VISIBLE);
                            sendFlowerLayout.setOnClickListener(this);
                            checkFriendLayout.setOnClickListener(this);
                        }
                    }
                }
                break;
            }
        }
    }


    /**
     * Rebuilds the avatar URLs, then the buttons, then the rows. The rows are skipped while the
     * adapter does not exist yet.
     */
    private void refreshView() {
        updateLevelInfo(contact);
        updateButtonVisibility();

        if (profileAdapter != null) {
            infoHelper.buildProfileItems(context, contact, infoItems, editMode);
            profileAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The viewer's index is 1-based. A tap on the third thumbnail, index 2, opens picture 3.
     */
    void openPhotoAlbum(int index, Contact creator) {
        Intent viewer = new Intent(context, ShowImageViewActivity.class);
        viewer.putExtra("index", index + 1);
        viewer.putExtra("images", photoList);
        viewer.putExtra("IsEditMode", editMode);
        viewer.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_PHOTO_ALBUM);
        viewer.putExtra("contactModel", creator);
        startActivity(viewer);
        getActivity().overridePendingTransition(R.anim.zoom_enter, 0);

        // The listener is stored in a static field of the viewer class after the viewer is
        // started. The latest registration wins.
        ShowImageViewActivity.setChangeListener(imageCallback);
    }



    private void openWebPage(String url) {
        Intent webIntent = new Intent(context, MyWebViewActivity.class);
        webIntent.putExtra("weburl", url);
        webIntent.putExtra("isShowBar", false);
        startActivity(webIntent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
    }

    /**
     * Works on the contact passed in, which may not be the field.
     */
    private void updateLevelInfo(Contact contact) {
        if (contact.getProfile() != null) {
            int level = contact.getProfile().getCustomFace();
            // Avatar URLs are rebuilt only when the avatar version (customface) rises; lastLevel
            // starts below every version, so the first profile builds them.
            if (level > lastLevel) {
                // Both URLs are built from the uin and the avatar version.
                headUrl = ApiRequests.avatarUrl(contact.getUin(), level);
                smallHeadUrl = ApiRequests.rawAvatarUrl(contact.getUin(), level);
                contact.setLocation(headUrl);
                contact.setBio(smallHeadUrl);
                lastLevel = level;
            }
        }
    }

    /**
     * Resets the two lists that the imgCutOk handler fills, then hands the paths to the cache
     * manager, sized to the screen. A null list does nothing.
     */
    private void pushPhotos(ArrayList<String> pathList) {
        if (pathList != null) {
            if (photoPathMaps == null) {
                photoPathMaps = new ArrayList<>();
            }
            photoPathMaps.clear();

            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<>();
            }
            selectedPhotos.clear();
            CacheManager.getInstance().prepareUploadPictures(context, pathList, MainActivity.screenWidth, MainActivity.screenHeight, 0, 1);
        }
    }

    /**
     * A back press while the sheet is shown closes it and consumes the key. Otherwise keys are
     * consumed only while the sheet is still flagged as shown.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (actionSheetShown) {
                actionSheet.dismiss();
                actionSheetShown = false;
                return true;
            }
        }


        return actionSheetShown;
    }

    /**
     * Switches to the friend buttons and records FRIEND on both the field and the contact.
     */
    private void setFriendState() {
        addFriendButton.setVisibility(View.GONE);
        bottomStrangerLayout.setVisibility(View.GONE);
        sendMessageButton.setVisibility(View.VISIBLE);
        relation = ContactFilterType.FRIEND;
        contact.setRelation(relation);
        sendMessageButton.setOnClickListener(this);
    }

    /**
     * The host's data goes to the host user store and any other user's to the contact store. One
     * save clears both flags when photos changed, and only dirty when only fields changed.
     */
    private void saveChanges() {
        if (!(editMode || isSelf) && (photoDirty || dirty)) {
            // a friendship made while the page was open stays: the page's copy is older than it
            Contact stored = ContactService.getInstance().loadContactModel(contact.getUin(), false, false);
            if (stored != null && stored.getRelation() == ContactFilterType.FRIEND) {
                contact.setRelation(stored.getRelation());
            }
        }
        if (photoDirty) {
            if (editMode || isSelf) {
                HostUserService.getInstance().saveHostUserInfo(contact, false, false);
            } else {
                ContactService.getInstance().saveContact(contact);
            }

            dirty = false;
            photoDirty = false;
        } else if (dirty) {
            if (editMode || isSelf) {
                HostUserService.getInstance().saveHostUserInfo(contact, false, false);
            } else {
                ContactService.getInstance().saveContact(contact);
            }

            dirty = false;
        }
    }

    /**
     * The first call only sets resumedOnce. Later calls reapply the follow state from the app-wide
     * id sets and request the fans count again.
     */
    private void refreshOnResume() {
        if (resumedOnce) {
            // selectedIds is checked first, so a uin in both sets counts as followed.
            if (WeldabexApp.getInstance().selectedIds.contains(contact.getUin())) {
                contact.setSortIndex(1);
                attention = true;
            } else if (WeldabexApp.getInstance().friendIds.contains(contact.getUin())) {
                contact.setSortIndex(0);
                attention = false;
            }
            profileAdapter.refreshUser(contact);
            ApiRequests.getFansTotal(context, contact.getUin(), this);
        }
        resumedOnce = true;
    }

    /**
     * Unlike onResume, the pending sync is applied here in edit mode too.
     */
    public void onTabResume() {
        ShowDialogActivity.setIntCallback(dialogCallback);

        if (syncPending) {
            syncPending = false;
            if (ContactSyncCache.getInstance().fillFromCache(contact, 1562) != null) {
                refreshView();
            }
        }
        // Pending album edits are applied in order: drop deleted photos, renumber, save, mark
        // dirty, redraw, then send the new order to the server.
        if (needsRefreshPhotos) {
            needsRefreshPhotos = false;
            infoHelper.removeDeletedPhotos(selectedPhotos, photoList);
            infoHelper.updatePhotoOrder(photoList, contact.getUin());
            photoVersion = infoHelper.savePhotos(contact, photoList);
            photoDirty = true;
            handler.sendEmptyMessage(4);
            ApiRequests.updatePhoto(context, infoHelper.buildPhotoUploadParams(context, photoList).toString(), this);
        }
    }

    /**
     * Request code 4 is the profile refresh, 115 is the picture picker and 111 is the camera. Any
     * exception is only printed.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (photoList == null) {
                photoList = new ArrayList<>();
            }

            if (requestCode == 4) {
                if (resultCode == 4) {
                    refreshView();
                }
            } else if (requestCode == 115) {
                // Nothing happens when the pick is cancelled or returns no data.
                if (data != null && resultCode != Activity.RESULT_CANCELED) {
                    ArrayList<String> resultList = new ArrayList<>();
                    String tips = ResourcesUtil.getString2(context, R.string.is_pushing);

                    ProgressDialogHelper.show(context, tips, false, true);
                    // The picker returns its choices under result-data. Only their paths are
                    // passed on.
                    List<GPhotoPickEntry> list1 = (ArrayList<GPhotoPickEntry>) data.getExtras().get("result-data");
                    for (int i = 0; i < list1.size(); i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.thumbnailUrl = list1.get(i).path;
                        resultList.add(list1.get(i).path);
                    }
                    pushPhotos(resultList);
                }
            } else if (requestCode == 111) {
                // The camera result is read from photoFileName, and it is uploaded only if that
                // file exists.
                if (data == null) {
                    data = new Intent();
                }
                data.putExtra("fileName", photoFileName);
                if (SdFileUtil.getInstance().fileExists(photoFileName)) {
                    String message = ResourcesUtil.getString2(context, R.string.is_pushing);

                    ProgressDialogHelper.show(context, message, false, true);

                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(photoFileName);
                    pushPhotos(pathList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the follow event, then sends the follow request with this fragment as callback.
     */
    final void followProfile() {
        EventReporter.getInstance().reportConcernUser(context, "个人资料关注");
        ApiRequests.requestByIdIndex(context, contact.getUin(), 1, this);
    }

    private void updateOptionsMenu() {

        ContactFilterType type = contact.getRelation();

        // Friends get the menu. Strangers get it unless blacklisted.
        switch (type) {
            case FRIEND:
                setHasOptionsMenu(true);
                break;
            case STRANGER:
                if (!blackList) {
                    setHasOptionsMenu(true);
                } else {
                    setHasOptionsMenu(false);
                }
                break;

        }
    }

    private void showMoreMenu() {
        // While a sheet is shown, further calls do nothing.
        if (!actionSheetShown) {
            String listTitle = getResources().getString(R.string.please_choose);
            // The sheet theme is set on the activity before the builder is created.
            getActivity().setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet.Builder builder = ActionSheet.createBuilder(getActivity(),
                    getActivity().getSupportFragmentManager())
                    .setCancelButtonTitle(R.string.cancel).setTitle(listTitle)
                    .setCancelableOnTouchOutside(true).setListener(actionSheetListener).setTag(listTitle);
            actionSheetShown = true;

            String addToBlack = getResources().getString(R.string.user_toblack);
            String report = getResources().getString(R.string.user_report);
            // Snapshot read by the follow response in onResponse.
            wasAttention = attention;
            String action = null;

            // The last button switches between follow and unfollow to match the current state.
            if (attention) {
                action = getResources().getString(R.string.user_no_attention);
            } else {
                action = getResources().getString(R.string.user_attention);
            }
            switch (relation) {
                // Friends get five buttons: note, blacklist, report, delete and follow. Everyone
                // else gets three: blacklist, report and follow.
                case FRIEND:
                    String note = getResources().getString(R.string.user_note);
                    String del = getResources().getString(R.string.user_delete);
                    actionSheet = builder.setOtherButtonTitles(note, addToBlack, report, del, action).show();
                    break;
                default:

                    actionSheet = builder.setOtherButtonTitles(addToBlack, report, action).show();
                    break;
            }

        }
    }


}
