/*
 * Shows the user's friends as a sorted list with a right-side letter index, a search filter and
 * long-press friend actions, in one of several open modes read from the hosting activity's intent.
 * Friends arrive three ways: on first load, a background database read followed by a server
 * request for nicknames and remarks; otherwise, the app-wide cached friendList; and later,
 * broadcasts that add, replace, remove or reload entries. Each path writes into the friends
 * vector, sorts it with the pinyin comparator, rebuilds the letter index and calls updateList. The
 * handler hides the floating letter after scrolls and index taps, and onDestroy clears its pending
 * messages. initData uses the adapter, grouper and vector created in initViews, so initViews has
 * to run first.
 */
package com.weldabex.module.contactlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonPreferences;
import com.weldabex.data.Article;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.BaseFragment;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.adapter.ContactAdapter;
import com.weldabex.module.contact.ContactHelper;
import com.weldabex.module.contact.ContactLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.nearby.ContactLoader;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.PinyinComparator;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ContactListview;
import com.weldabex.widget.ContactRightCharacterListView;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:通讯录页面 <p>
 */
public class ContactFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, LoginCallback {

    /**
     * Message code sent to the handler with a 500 or 1000 ms delay, each time right after the
     * floating letter view has been shown or the list has stopped scrolling.
     */
    private static final int MSG_HIDE_LETTER = 103;

    private static final String TAG = "ContactFragment";
    public static final int REQUEST_SEND_CONTACT = 101;
    public static final int REQUEST_FORWARD_CONTACT = 102;
    public static final String EXTRA_OPEN_TYPE = "open_type";
    public static final String EXTRA_UIN = "uin";
    public static final String EXTRA_IS_FROM_PUB = "is_from_pub";
    public static final String EXTRA_FORWARD_MODEL = "forward_model";
    public static final String EXTRA_REQUEST_CODE = "request_code";

    public static final String EXTRA_IMG_PATHS = "img_paths";

    /**
     * openType takes one of these values from EXTRA_OPEN_TYPE and defaults to MODE_NORMAL. Only
     * MODE_NORMAL allows long-press actions, and only MODE_SELECT_FRIEND gets its own toolbar
     * title.
     */
    public static final int MODE_SELECT_FRIEND = -1;//选择好友模式
    public static final int MODE_NORMAL = 0;//默认模式
    public static final int MODE_CHAT_SELECT = 1;
    public static final int MODE_SHARE = 2;
    public static final int MODE_FORWARD = 3;
    public static final int MODE_PUBLIC = 4;

    private View rootView;

    //好友数据源
    Vector<FriendInfo> friends;

    //好友列表适配器
    ContactAdapter friendAdapter;
    ArrayList<String> imgPaths;
    Context context;

    /**
     * Given the server-built friend list and this fragment's handler in onResponse, then started.
     */
    private ContactLoader friendSyncHelper;

    private Comparator<FriendInfo> comparator;

    /**
     * Reused copy of friends that filterFriends refills on every call, so the match loop does not
     * read the vector itself.
     */
    private ArrayList<FriendInfo> friendsSnapshot;

    InputMethodManager inputMethodManager;

    ContactRightCharacterListView letterIndexView;
    TextView letterView;
    private TextView notifyView;
    ContactListview listView;
    Article newsInfo;
    ContactResult forwardModel;

    /**
     * Built from openType, so it is created only after the intent extras have been read.
     */
    ContactLogic contactGrouper;

    int openType = MODE_NORMAL;
    int requestCode;

    /**
     * Distinct non-blank initials, in the order they first appear in the sorted friends.
     */
    private ArrayList<String> indexKeys = new ArrayList<String>();
    /**
     * Filled on the loader's worker thread and read by requestFriendDetails, which removes one
     * fixed uin before sending the rest to the server.
     */
    private ArrayList<String> uins = null;
    /**
     * Read from preferences in initData. requestFriendDetails resets it, so the server detail
     * request is sent at most once per fragment instance.
     */
    private boolean isFirstLoading = false;
    private boolean isFromPub = false;
    /**
     * Set only when the cached path is taken in initData. onItemLongClick requires it, so
     * long-press actions are off after a first, server-backed load.
     */
    boolean isCacheMode = false;

    /**
     * Receives every contact that mergeContacts matched to a friend. A contact that matches two
     * friends is added twice.
     */
    ArrayList<Contact> updatedContacts = new ArrayList<Contact>();
    /**
     * Set by the synchronous broadcast and cleared in onResume once friends is not empty. With an
     * empty list it stays set until a later resume.
     */
    private boolean needSync = false;

    /**
     * updateList checks isSearching and searchKey to choose between showing every friend and
     * reapplying the current filter.
     */
    boolean isSearching = false;
    String searchKey = "";
    /**
     * A friend uin from the intent that is left out of the list on the cache path and the database
     * path.
     */
    private String uin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself. rootView is kept for
        // the findViewById calls in initData.
        rootView = inflater.inflate(R.layout.addressbook_list, container, false);
        return rootView;
    }

    @Override
    protected void initViews() {
        context = getActivity();
        comparator = new PinyinComparator<>();
        friendSyncHelper = new ContactLoader();
        friendAdapter = new ContactAdapter(context);
        friends = new Vector<>();
        uins = new ArrayList<String>();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard stays hidden when the page opens, even though the list has a search
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Without extras, every mode field keeps its default: MODE_NORMAL, a null uin, not from
        // pub, and requestCode 0.
        Bundle activeInfo = getActivity().getIntent().getExtras();
        if (activeInfo != null) {
            openType = activeInfo.getInt(EXTRA_OPEN_TYPE, MODE_NORMAL);
            uin = activeInfo.getString(EXTRA_UIN);
            isFromPub = activeInfo.getBoolean(EXTRA_IS_FROM_PUB);
            // A -1 request code marks that the caller passed none.
            requestCode = activeInfo.getInt(EXTRA_REQUEST_CODE, -1);
            newsInfo = (Article) activeInfo.getSerializable("news");
            forwardModel = (ContactResult) activeInfo.get(EXTRA_FORWARD_MODEL);
            imgPaths = (ArrayList<String>) activeInfo.getSerializable(EXTRA_IMG_PATHS);
        }
        contactGrouper = new ContactLogic(openType, context);
    }

    @Override
    protected void initData() {
        letterIndexView = (ContactRightCharacterListView) rootView.findViewById(R.id.rightCharacterListView);
        letterIndexView.setLetterListener(new LetterSelectListener());
        listView = (ContactListview) rootView.findViewById(R.id.lvShow);
        notifyView = (TextView) rootView.findViewById(R.id.tv_notify);
        letterView = (TextView) rootView.findViewById(R.id.tvLetter);
        letterView.setVisibility(View.GONE);
        listView.requestFocus();
        listView.setTextFilterEnabled(true);
        listView.requestFocusFromTouch();
        listView.setOnScrollListener(new ContactScrollListener());
        listView.setAdapter(friendAdapter);
        listView.setSearchListener(contactListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(this);
        // The key is prefixed with the host key, so the first-load flag is kept per account. A
        // missing value counts as a first load.
        isFirstLoading = CommonPreferences.getInstance().getBoolean(ServerKeyUtil.prependHostKey("isContactFirstLoading"), true);
        if (isFirstLoading) {
            AppLog.log(TAG, ">>>>>>>第一次加载通讯录，开始向服务器请求数据>>>>>>>");
            loadData();
        } else {
            AppLog.log(TAG, ">>>>>>>通讯录不需要请求服务器，开始读取缓存数据>>>>>>>");
            isCacheMode = true;
            // Cache mode reads the application-wide friendList. A null or empty list falls back to
            // a database load.
            if (WeldabexApp.getInstance().friendList != null && WeldabexApp.getInstance().friendList.size() > 0) {
                friends.clear();
                // Null entries are skipped. The friend whose uin matches the intent's uin is left
                // out.
                if (TextUtils.isEmpty(uin)) {
                    friends.addAll(WeldabexApp.getInstance().friendList);
                } else {
                    for (FriendInfo element : WeldabexApp.getInstance().friendList) {
                        if (element != null && !element.getUin().equals(uin))
                            friends.add(element);
                    }
                }
                // The self entry is updated before sorting, so it takes its sorted place. The
                // index and adapter are refreshed from the sorted result.
                contactGrouper.updateSelfContact(friends);
                contactGrouper.sortContacts(friends, comparator);
                refreshLetterIndex();
                updateList();
            } else {
                loadData();
            }
        }
    }


    @Override
    public void onResume() {
        AppLog.log(TAG, "contact onResume ");
        // Sync work waits for resume, so a broadcast received in the background is applied once,
        // when the page is visible again.
        if (needSync && !friends.isEmpty()) {
            AppLog.log(TAG, "onResume 通讯录 needSyn");
            // Marking and sorting happen on a copy, and the result then replaces the vector's
            // contents in one clear-and-add step.
            ArrayList<FriendInfo> temp = new ArrayList<FriendInfo>();
            temp.addAll(friends);
            ContactSyncCache.getInstance().markContacts(temp, 32);
            contactGrouper.sortContacts(temp, comparator);
            friends.clear();
            friends.addAll(temp);
            refreshLetterIndex();
            // The shared friend cache is replaced with the re-marked, sorted list so other readers
            // see the same order.
            ContactHelper.getInstance().replaceFriendCache(friends);
            updateList();
            needSync = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending message and callback, including delayed MSG_HIDE_LETTER
        // messages, so none reach this fragment's views after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * These listeners are created when the fragment is constructed, before initViews. Each gets
     * this fragment to call back into.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);

    private ContactListview.OnContactSearchListener contactListener = new ContactSearchListener(this);

    private Handler handler = new ContactHandler(this);

    /**
     * The message is the sendByUser template filled with the contact's resolved nickname and
     * rendered as HTML. Confirm goes to ForwardConfirmListener, cancel to CancelDialogListener.
     */
    void showSendConfirmDialog(Contact contact) {
        Spanned msg = Html.fromHtml(String.format(ResourcesUtil.getString(context, R.string.sendByUser)
                , UserHelper.resolveNickName(contact.getUin(), contact.getNickName())));
        String yesBtnText = ResourcesUtil.getString(context, R.string.confirm);
        String noBtnText = ResourcesUtil.getString(context, R.string.cancel);
        CustomDialogManager.createDialog(context, "", msg, yesBtnText, noBtnText, false,
                new ForwardConfirmListener(this, contact), new CancelDialogListener(this)).show();
    }

    /**
     * The activity is removed from ViewManager before finishing. The exit animation is then
     * overridden with a slide-down.
     */
    final void exitActivity() {
        ViewManager.getInstance().removeActivity((Activity) context);
        ((Activity) context).finish();
        getActivity().overridePendingTransition(R.anim.no_anim, R.anim.popup_buttom_exit);
    }

    /**
     * Same message and buttons as showSendConfirmDialog. Only the listeners differ:
     * ForwardDialogListener and DismissDialogListener.
     */
    void showForwardConfirmDialog(Contact contact) {
        Spanned msg = Html.fromHtml(String.format(ResourcesUtil.getString(context, R.string.sendByUser)
                , UserHelper.resolveNickName(contact.getUin(), contact.getNickName())));
        String yesBtnText = ResourcesUtil.getString(context, R.string.confirm);
        String noBtnText = ResourcesUtil.getString(context, R.string.cancel);
        CustomDialogManager.createDialog(context, "", msg, yesBtnText, noBtnText, false,
                new ForwardDialogListener(this, contact), new DismissDialogListener(this)).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // List positions run one ahead of adapter indexes, so position 0 never opens the menu and
        // position 5 maps to getContact(4). Only normal mode on the cache path qualifies.
        if (openType == MODE_NORMAL && position != 0 && isCacheMode) {
            final FriendInfo item = friendAdapter.getContact(position - 1);
            // The fixed uin 10000 gets no action menu. Returning false lets the long press fall
            // through to other handling.
            if (!item.getUin().equals(String.valueOf(10000l))) {
                new AlertDialog.Builder(context).setCustomTitle(CustomDialogManager.createTitleView(context, "请选择操作"))
                        .setItems(R.array.friend_opration, new DeleteFriendListener(this, item))
                        .show();

                return true;
            }
        }
        return false;
    }

    /**
     * A friend is kept when the key occurs in its uin, nickname, remark or pinyin, checked in that
     * order. It is added once at the first match. Empty nickname, remark or pinyin fields are
     * skipped instead of compared.
     */
    void filterFriends(String key) {
        ArrayList<FriendInfo> temp = new ArrayList<FriendInfo>();
        if (friendsSnapshot == null) {
            friendsSnapshot = new ArrayList<>();
        } else {
            friendsSnapshot.clear();
        }
        friendsSnapshot.addAll(friends);
        int length = friendsSnapshot.size();
        FriendInfo friend;
        for (int i = 0; i < length; i++) {
            friend = friendsSnapshot.get(i);
            // The key is upper-cased with the China locale, so typing "zh" is compared as "ZH" in
            // every field.
            key = key.toUpperCase(Locale.CHINA);
            if (friend.getUin().contains(key)) {
                temp.add(friend);
            } else if (!TextUtils.isEmpty(friend.getNickName()) && friend.getNickName().contains(key)) {
                temp.add(friend);
            } else if (!TextUtils.isEmpty(friend.getFriendMark()) && friend.getFriendMark().contains(key)) {
                temp.add(friend);
            } else if (!TextUtils.isEmpty(friend.getPinyin()) && friend.getPinyin().contains(key)) {
                temp.add(friend);
            }
        }
        friendAdapter.clearContacts();
        friendAdapter.addContacts(temp);
        friendAdapter.notifyDataSetChanged();
        // An empty result shows the notice view and a non-empty one hides it. The adapter is
        // refilled with the matches either way.
        if (temp.size() <= 0) {
            notifyView.setVisibility(View.VISIBLE);
        } else {
            notifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows every friend regardless of isSearching and hides the notice view.
     */
    final void refreshList() {
        if (friendAdapter != null && friends != null) {
            friendAdapter.clearContacts();
            friendAdapter.addContacts(friends);
            friendAdapter.notifyDataSetChanged();
        }
        if (notifyView.getVisibility() != View.GONE) {
            notifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Every pair of contact and friend is compared, so the cost is contacts times friends. Each
     * match copies the friend's fields into the contact, converts it back to a FriendInfo and puts
     * it in the friend's slot. Nothing is updated for a null or empty contacts argument.
     */
    void mergeContacts(ArrayList<Contact> contacts) {
        if (contacts != null && friends != null && contacts.size() > 0) {
            int length = contacts.size();
            Contact element;
            FriendInfo friend;
            int size;
            for (int i = 0; i < length; i++) {
                element = contacts.get(i);
                size = friends.size();
                for (int j = 0; j < size; j++) {
                    friend = friends.get(j);
                    if (element.getUin().equals(friend.getUin())) {
                        element.setFriendMark(friend.getFriendMark());
                        element.setNickName(friend.getNickName());
                        // As written, the contact's signature receives the friend's initial and
                        // its distance text receives the friend's pinyin.
                        element.setSignature(friend.getInitial());
                        element.setDistanceText(friend.getPinyin());
                        element.setRelation(ContactFilterType.FRIEND);
                        // The long user id is cast to int, so ids above the int range lose their
                        // high bits.
                        element.setId((int) friend.getUserId());
                        element.setLocalUin(friend.getLocalUin());
                        FriendInfo newFriend = UserHelper.contactToFriendInfo(element);
                        friends.set(j, newFriend);
                        // Because the loop continues after a match, a friend uin listed twice
                        // replaces both slots and adds the same contact twice.
                        updatedContacts.add(element);
                    }
                }
            }
            updateList();
        }
    }


    @Override
    public void onRequestCancelled(String urlKey, String result) {
        AppLog.log(TAG, "onCancelled, key : " + urlKey + " , result:" + result);
    }

    @Override
    public void onResponse(String urlKey, String result, ErrorInfo errorInfo) {
        // Responses whose error code is not 0 are ignored for both keys.
        if (errorInfo.code == 0) {
            if ("mapi/user/friendInfo.html".equals(urlKey)) {
                try {
                    AppLog.log(TAG, "通讯录------onFinishWithError：获取通讯录昵称和备注的数据返回");
                    JSONObject object = new JSONObject(result);
                    List<FriendInfo> lists1 = new ArrayList<FriendInfo>();
                    // A missing dataList, or a missing field in any entry, throws JSONException.
                    // That aborts the whole parse and leaves friends and the cache unchanged.
                    JSONArray array = object.getJSONArray("dataList");
                    if (StringUtils.isNotEmpty(object)) {
                        String friendMark, nick, uin;
                        int customFace;
                        JSONObject obj;
                        FriendInfo user;
                        int length = array.length();
                        String localUin = ServerKeyUtil.getHostKey();
                        for (int i = 0; i < length; i++) {
                            try {
                                // An entry that is not a JSON object is skipped, and parsing
                                // continues with the next one.
                                obj = array.getJSONObject(i);
                            } catch (Exception e) {
                                continue;
                            }
                            friendMark = obj.getString("friendMark");
                            nick = obj.getString("nick");
                            customFace = obj.getInt("customface");
                            uin = obj.getString("uin");
                            user = new FriendInfo();
                            user.setUin(uin);
                            user.setSex(1);
                            user.setFriendMark(friendMark);
                            user.setNickName(nick);
                            user.setLocalUin(localUin);
                            user.setCustomFace(customFace);
                            user.setRelationType(ContactFilterType.FRIEND);
                            user.setPid(1);
                            // Pinyin is filled for each new entry before the list is sorted below.
                            contactGrouper.fillPinyin(user);
                            lists1.add(user);
                        }
                        if (friends != null) {
                            // The server list replaces friends completely. Database entries absent
                            // from dataList disappear from the page and from the cache written
                            // after it.
                            friends.clear();
                            friends.addAll(lists1);
                            // lists1 is sorted separately and handed, with this fragment's
                            // handler, to the loader before the coordinate load starts.
                            contactGrouper.sortContacts(lists1, comparator);
                            friendSyncHelper.prepare(context, lists1, handler);
                            friendSyncHelper.startLoadingCoordinates();
                            contactGrouper.updateSelfContact(friends);
                            contactGrouper.sortContacts(friends, comparator);
                            updateList();
                            refreshLetterIndex();
                        }
                        ContactHelper.getInstance().replaceFriendCache(friends);
                        // Other listeners are told the contact model changed once the new cache is
                        // in place.
                        BroadcastManager.getInstance(context).sendContactModelChanged(null, false);
                    }
                } catch (JSONException e) {
                    AppLog.log(TAG, "onFinishWithError:解析Json失败-->");
                    e.printStackTrace();
                }
            } else if ("mapi/user/personInfo".equals(urlKey)) {
                AppLog.log(TAG, urlKey + "------onFinishWithError：获取上线的好友的数据返回");
                Contact contact = JsonUtil.parseUserDetail(context, result);
                if (contact != null) {
                    UserHelper.setPinyinAndInitial(contact);
                    contact.setRelation(ContactFilterType.FRIEND);
                    // 将查到的用户（好友）放到ContactSyncCache里面统一管理
                    ContactSyncCache.getInstance().cacheContact(contact);
                    FriendInfo friend = UserHelper.contactToFriendInfo(contact);
                    if (friends.contains(friend)) {
                        int index = friends.indexOf(friend);
                        friends.set(index, friend);
                        contactGrouper.sortContacts(friends, comparator);
                        refreshLetterIndex();
                        updateList();
                    }
                }
            }
        }
    }


    @Override
    protected IntentFilter getResumeFilter() {
        // Both actions are handled in onResumeBroadcast: one sets needSync, the other carries a
        // contact and an actionType.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldabex.module.synchronous");//同步好友通知
        filter.addAction("com.weldabex.module.update_contactevent");//更新好友通知
        return filter;
    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            AppLog.log(TAG, "通讯录onStickyNotify收到广播action为:" + action);
            // The sync broadcast only sets a flag. The re-marking and sorting run in the next
            // onResume.
            if (action.equals("com.weldabex.module.synchronous")) {
                needSync = true;
            } else if (action.equals("com.weldabex.module.update_contactevent")) {
                Contact contactStatus = (Contact) intent.getExtras().get("contactModel");
                FriendInfo tempList = UserHelper.contactToFriendInfo(contactStatus);
                // actionType 1 adds, 2 replaces, 3 removes, 4 reloads from the database and 5
                // fetches person info. Any other value is ignored.
                int actionType = (Integer) intent.getExtras().get("actionType");
                AppLog.log(TAG, "更新通讯录，uin:" + contactStatus.getUin() + ",actionType:" + actionType);
                switch (actionType) {
                    case 1:
                        if (!friends.contains(tempList)) {
                            friends.add(tempList);
                            contactGrouper.sortContacts(friends, comparator);
                            refreshLetterIndex();
                            updateList();
                        }
                        break;
                    case 2:
                        if (friends.contains(tempList)) {
                            int index = friends.indexOf(tempList);
                            friends.set(index, tempList);
                            contactGrouper.sortContacts(friends, comparator);
                            refreshLetterIndex();
                            updateList();
                        }
                        break;
                    case 3:
                        // Removal keeps the existing order, so no sort is needed before the list
                        // and index are refreshed.
                        if (friends.contains(tempList)) {
                            friends.remove(tempList);
                            updateList();
                            refreshLetterIndex();
                        }
                        break;
                    case 4:
                        // The reload repeats the database read. requestFriendDetails does nothing
                        // unless isFirstLoading is still true, so usually no server request
                        // follows.
                        loadData();
                        break;
                    case 5:
                        AppLog.log(TAG, "ReceiveFriendOnlineBroadcast 接受到好友上线的通知,上线的好友uin为：" + contactStatus.getUin());
                        // The contact's uin and note go to getPersonInfo. Its response comes back
                        // through onResponse under the personInfo key. Blank values send nothing.
                        String uin = String.valueOf(contactStatus.getUin());
                        String name = contactStatus.getNote();
                        if (StringUtils.isNotBlank(uin) && StringUtils.isNotBlank(name)) {
                            ApiRequests.getPersonInfo(context, uin, name, this);
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
    protected IntentFilter getPauseFilter() {
        // No pause filter, so onPauseBroadcast receives nothing.
        return null;
    }


    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController instance) {
        instance.setLeftText(0, R.drawable.btn_back_selector, 0);
        String title = getResources().getString(R.string.contacts);
        // Only MODE_SELECT_FRIEND changes the title. Every other mode, including MODE_FORWARD,
        // keeps the contacts title.
        if (openType != MODE_NORMAL) {
            if (openType == MODE_FORWARD) {
                title = getResources().getString(R.string.contacts);
            } else if (openType == MODE_SELECT_FRIEND) {
                title = getResources().getString(R.string.select_friend);
            }
        }
        instance.setTitle(title, 0, 0);
    }

    @Override
    public boolean onToolbarItemSelected(int id) {
        switch (id) {
            // Back finishes the activity through ViewManager. The slide-down exit is used only
            // when opened from pub, and the keyboard is hidden. Every id returns true.
            case R.id.tv_left:
                ViewManager.getInstance().finishActivity((Activity) context);
                if (isFromPub) {
                    getActivity().overridePendingTransition(R.anim.no_anim, R.anim.popup_buttom_exit);
                }
                inputMethodManager.hideSoftInputFromWindow(listView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
        return true;
    }

    /**
     * Both fields start at -1, so the first onScroll callback always updates the floating letter.
     */
    private class ContactScrollListener implements AbsListView.OnScrollListener {

        private int firstVisibleItem = -1;
        private int visibleItemCount = -1;

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {
            // The overlay letter updates when either the first visible row or the visible
            // count differs from the last callback. The stored values are updated on every call.
            if (this.firstVisibleItem != firstVisibleItem || this.visibleItemCount != visibleItemCount) {
                // Steps back one position except at the top, matching the list's one-row offset:
                // firstVisibleItem 3 reads getContact(2), and 0 reads getContact(0).
                int index = firstVisibleItem;
                if (index != 0)
                    index--;
                FriendInfo item = friendAdapter.getContact(index);
                if (item != null) {
                    if (!StringUtils.isNullOrEmpty(item.getPinyin())) {
                        // The overlay shows the first character of the row's pinyin, so a pinyin
                        // of "ZHANG" shows "Z".
                        String pinyin = item.getPinyin().substring(0, 1);
                        letterView.setText(pinyin);
                        letterView.postInvalidate();
                        // A hide is scheduled only when the view was hidden. Letter changes while
                        // it stays visible schedule nothing new.
                        if (letterView.getVisibility() != View.VISIBLE) {
                            letterView.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(MSG_HIDE_LETTER, 500);
                        }
                    }
                }
            }
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: //列表停止滚动时
                    // Each time scrolling stops, a hide is scheduled 500 ms later.
                    handler.sendEmptyMessageDelayed(MSG_HIDE_LETTER, 500);
                    break;
            }
        }

    }

    private class LetterSelectListener implements ContactRightCharacterListView.OnLetterSelectedListener {

        @Override
        public void onLetterSelected(String key) {
            // The tapped letter is shown at once and hidden 1000 ms later, even when the adapter
            // has no match.
            letterView.setText(key);
            letterView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_LETTER, 1000);
            if (friendAdapter == null) {
                return;
            }
            if (friendAdapter.getCount() < 0) {
                return;
            }
            int position = findPositionForLetter(key);
            // Position 0 is selected as is; any other position is shifted by one for the list
            // offset, so an adapter result of 4 selects row 5. A negative result leaves the list
            // where it is.
            if (position >= 0) {
                if (position == 0) {
                    listView.setSelection(position);
                } else {
                    listView.setSelection(position + 1);
                }
            }
        }

    }

    /**
     * Every refresh path goes through here, so an active search stays filtered after data changes
     * instead of showing the full list.
     */
    private void updateList() {
        if (!isSearching) {
            friendAdapter.clearContacts();
            friendAdapter.addContacts(friends);
            friendAdapter.notifyDataSetChanged();
        } else {
            filterFriends(searchKey);
        }
    }


    /**
     * 从服务器请求通讯录新的昵称和备注
     */
    private void requestFriendDetails() {
        // The flag is cleared before checking uins, so an empty uin list still uses up the one
        // request.
        if (isFirstLoading) {   //第一次加载才去都请求服务器
            isFirstLoading = false;
            if (uins != null && uins.size() > 0) {
                if (uins.contains(String.valueOf(10000l)))
                    uins.remove(String.valueOf(10000l));
                AppLog.log(TAG, "uins获取成功，开始去请求昵称和备注信息");
                ApiRequests.getFriendInfo(context, uins, this);
            }
        }
    }

    /**
     * 更新右边的字母列表
     */
    final void refreshLetterIndex() {
        // An empty list hides the index view. A non-empty list rebuilds the letters, for example
        // initials A, A, B, D give [A, B, D].
        int size = friends.size();
        if (size == 0) {
            letterIndexView.setVisibility(View.GONE);
        } else {
            indexKeys.clear();
            String initial;
            for (int i = 0; i < size; i++) {
                initial = friends.get(i).getInitial();
                if (StringUtils.isNotBlank(initial)) {
                    if (!indexKeys.contains(initial))
                        indexKeys.add(initial);
                }
            }
            letterIndexView.setLetters(indexKeys);
            letterIndexView.postInvalidate();
        }
    }

    /**
     * Each call runs a new task, so overlapping calls can finish in either order, and the last to
     * finish sets friends.
     */
    private void loadData() {
        AppLog.log(TAG, "loadData");
        new LoadContactsTask().execute();
    }

    private class LoadContactsTask extends AsyncTask<String, Object, List<FriendInfo>> {

        /**
         * Runs on the AsyncTask worker thread. It writes uins, which
         * requestFriendDetails then reads on the main thread.
         */
        protected List<FriendInfo> loadContacts(String... params) {
            // The self entry is updated even for an empty list. Sorting, caching and uin
            // collection happen only when the list has entries.
            List<FriendInfo> list = ContactDaoHelper.getInstance().getFriendsInfos();
            contactGrouper.updateSelfContact(list);
            if (!list.isEmpty()) {
                contactGrouper.sortContacts(list, comparator);
                // The cache is replaced before the intent's uin is removed, so the cache still
                // holds that friend.
                ContactHelper.getInstance().replaceFriendCache(list);
                if (!TextUtils.isEmpty(uin)) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (list.get(i).getUin().equals(uin)) {
                            // Only the first match is removed, and the loop stops so the shifted
                            // indexes are never read.
                            list.remove(i);
                            break;
                        }
                    }
                }
                // uins is cleared before refilling, so a reload does not keep entries from an
                // earlier load.
                uins.clear();
                int size = list.size();
                FriendInfo item;
                String uin;
                // 把所有好友的uin放入到一个数组中
                for (int i = 0; i < size; i++) {
                    item = list.get(i);
                    uin = item.getUin();
                    // uins keeps each non-blank value once, in list order.
                    if (StringUtils.isNotBlank(uin) && !uins.contains(uin))
                        uins.add(uin);
                }
            }
            return list;
        }

        /**
         * Runs on the main thread: friends is replaced (left empty for a null result), the list
         * and index are refreshed, and the one-time detail request may follow.
         */
        protected void onContactsLoaded(List<FriendInfo> contacts) {
            super.onPostExecute(contacts);
            friends.clear();
            if (contacts != null) {
                friends.addAll(contacts);
            }
            updateList();
            refreshLetterIndex();
            requestFriendDetails();
        }

        @Override
        protected List<FriendInfo> doInBackground(String... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(List<FriendInfo> friendInfos) {
            onContactsLoaded(friendInfos);
        }
    }

    /**
     * If the key equals the first index letter, it returns 0 so the list jumps to the top.
     * Otherwise it returns the adapter's prefix position.
     */
    private int findPositionForLetter(String key) {
        String l = letterIndexView.getLetter(0);
        if (StringUtils.isNotBlank(l)) {
            if (key.equals(l)) {
                return 0;
            }
        }
        return friendAdapter.positionOfPrefix(key);
    }


}
