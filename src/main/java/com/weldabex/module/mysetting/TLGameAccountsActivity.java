/*
 * Lets the user pick one child account from the sites they follow, then either passes that account
 * back to a waiting screen or starts an installed game app with it. initViews builds the account
 * list from the local database and, when no game object came in the intent, requests the game
 * list. onClick stores the chosen account, sets pendingRequest and requests the server list,
 * fetching the game list first if it has not yet arrived. onResponse handles both replies: the
 * game list fills games and resumes a pending request, and a valid server list leads to an upgrade
 * dialog, an EventBus post or launchGame. Connection and login broadcasts complete the IM login
 * started in initData.
 */
package com.weldabex.module.mysetting;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.common.ImRequests;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.data.MessageItem;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.HostUserQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.model.typed.TypedItem;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.module.nearby.PublicListComparator;
import com.weldabex.module.room.RoomManager;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 打开游戏房的主页面
 *
 */

public class TLGameAccountsActivity extends ParentActivity implements View.OnClickListener,LoginCallback {
    public static final String TAG = "TLGameAccountsActivity";
    private Context mContext;
    private MessageItem game;
    /**
     * Room types that get a fixed fallback download link in getDownloadUrl when games holds no
     * entry for gameType.
     */
    private int blctRoomType = 26;
    private int ppcRoomType = 27;

    /**
     * Child accounts of every followed site, sorted once in initViews; adapter positions and row
     * tags index into this list.
     */
    private ArrayList<Contact> accounts;
    /**
     * Set by onClick and read by the server-list request and its response; it stays null if the
     * user leaves before tapping a row, so the back paths can post a TypedItem with a null
     * account.
     */
    private Contact selectedAccount;
    private AccountAdapter adapter = null;
    /**
     * Room type of the target game, taken from the passed game or the "game_roomtype" string
     * extra; it is -1 when that extra is absent and 0 when there are no extras at all.
     */
    private int gameType;
    /**
     * When true, a successful server list is posted back through EventBus instead of launching the
     * game; it is cleared after one use.
     */
    private boolean gameEmpower = false;
    /**
     * Set once a row is tapped, so that a game list arriving later knows to continue with the
     * server-list request.
     */
    private boolean pendingRequest = false;
    /**
     * True once games may be searched: either a game came in the intent, or the list response
     * returned, even if its parsing failed.
     */
    private boolean gameListLoaded = false;
    /**
     * Games parsed from the list response, deduplicated by MessageItem.equals; searched by
     * gameType for the version, package and download URL.
     */
    private List<MessageItem> games = new ArrayList<>();

    @Override
    protected void initViews() {
        setContentView(R.layout.accounts_layout);
        mContext = this;
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            game = (MessageItem) bd.get("game");
            if (game != null) {
                gameType = game.roomType;
            } else {
                // Integer.valueOf throws NumberFormatException if the extra is not numeric.
                gameType = Integer.valueOf(bd.getString("game_roomtype", "-1"));
            }
            gameEmpower = bd.getBoolean("game_empower", false);
        }
        accounts = new ArrayList<>();
        // Each followed site adds its child accounts through loadAccountsFor, and the merged list
        // is sorted afterwards with PublicListComparator.
        List<Contact> sites = ContactDaoHelper.getInstance().getAllFollowedSites();
        for (Contact site : sites) {
            loadAccountsFor(site);
        }
        Collections.sort(accounts, new PublicListComparator());
        if (accounts.isEmpty()) {
            Toast.makeText(mContext, "您还没有关注任何站点", Toast.LENGTH_SHORT).show();
        }
        // The adapter reads accounts directly, so it is created only after the list is filled.
        adapter = new AccountAdapter();
        // 请求所有游戏的列表
        if (game == null) {
            // Without a game object, the package and version can only come from the list response,
            // so it is requested up front; a tap made before it arrives triggers the request again
            // in onClick.
            ApiRequests.getGameList(mContext, this);
        } else {
            gameListLoaded = true;
        }
    }

    @Override
    protected void initData() {
        RecyclerView accountListView = (RecyclerView) findViewById(R.id.rv_account);
        accountListView.setLayoutManager(new LinearLayoutManager(mContext));
        accountListView.setAdapter(adapter);
        // Login mode 2 counts as logged in; otherwise the socket connection starts and the dialog
        // stays up until onResumeBroadcast sees a successful login.
        if (LoginLogic.getInstance().loginMode != 2) {
            AppLog.log(TAG, "IM还没登录,需要去登录");
            // 连接im服务器
            SocketEventHelper.startConnection();
            ProgressDialogHelper.show(mContext, "正在获取信息,请稍候", false, true);
        }

    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {
    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    @Override
    public boolean isToolbarReady() {
        return true;
    }

    @Override
    public void onResponse(String requestCode, String response, ErrorInfo error) {
        AppLog.log(TAG, response);
        // Every response closes the progress dialog, whichever request it answers.
        ProgressDialogHelper.dismiss();
        if (error.code == 0) {
            if ("mapi/game/serverList.html".equals(requestCode)) {
                // getServerVersion gives 0 when games has no entry for gameType, as when the game
                // came in the intent, and getInstalledVersionCode gives 0 when the package is
                // missing; so a listed version of 17 with no package installed shows the upgrade
                // dialog, while 17 against 17 goes on to authorisation or launch.
                try {
                    // 仅校验返回内容是否为合法JSON
                    new JSONObject(response);

                    // 检查版本
                    if (getServerVersion() > getInstalledVersionCode()) {
                        CustomDialogManager.showUpgradeDialog(mContext, getDownloadUrl());
                    } else if (gameEmpower) { // 游戏授权
                        gameEmpower = false;
                        // The account and the raw server-list JSON go to the subscriber as type 1;
                        // the back paths post type 0 with an empty string.
                        EventBus.getDefault().post(new TypedItem(selectedAccount, response, 1));
                        ViewManager.getInstance().finishActivity(TLGameAccountsActivity.this);
                    } else { // 登入游戏
                        launchGame(selectedAccount, response);
                    }
                } catch (JSONException e) {
                    // Invalid JSON in the server list ends here with a login-failure toast and no
                    // launch.
                    e.printStackTrace();
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                }
            } else if ("mapi/game/list.html".equals(requestCode)) {
                // Set before parsing, so even a malformed list counts as loaded and a later tap
                // goes straight to the server-list request.
                gameListLoaded = true;
                // 缓存所有游戏类型的数据
                try {
                    JSONObject info = new JSONObject(response);
                    JSONArray data = info.getJSONArray("dataList");
                    int size = data.length();
                    // Cleared first, so a repeated response replaces the cache instead of
                    // appending to it.
                    games.clear();
                    for (int i = 0; i < size; i++) {
                        JSONObject game = data.getJSONObject(i);
                        String logo = game.optString("logo");
                        String name = game.optString("roomname");
                        String packageName = game.optString("android_package_name");
                        String downloadUrl = game.optString("android_download_url");
                        int roomType = game.optInt("roomtype");
                        String descr = game.optString("descr");
                        int version = game.optInt("ver_int");

                        MessageItem item = new MessageItem();
                        // The logo URL is kept in the error field of MessageItem.
                        item.error = logo;
                        item.name = name;
                        item.roomType = roomType; // 游戏id
                        item.packageName = packageName; // 包名
                        item.downloadUrl = downloadUrl; // 下载url
                        item.descr = descr;
                        item.type = 2; // 游戏类型
                        item.identity = String.valueOf(roomType); // 游戏按id去重
                        item.version = String.valueOf(version);
                        // A missing or zero ver_int is replaced by a fixed version for packages
                        // ending in "ppc" or "coc"; any other package keeps "0".
                        if (version == 0) {
                            if (packageName.endsWith("ppc")) {
                                item.version = "17";
                            } else if (packageName.endsWith("coc")) {
                                item.version = "11";
                            }
                        }
                        if (!games.contains(item)) {
                            games.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A tap made before the list arrived resumes here with the stored account and
                // gameType.
                if (pendingRequest) {
                    ApiRequests.getGameServerList(mContext, selectedAccount.getPid(), gameType, TLGameAccountsActivity.this);
                }
            }
        } else {
            if ("mapi/game/serverList.html".equals(requestCode)) {
                AppLog.log(TAG, "errorCode:" + error.code);
                // This error code gets its own message; any other code is shown as a number.
                if (-200901 == error.code) {
                    Toast.makeText(mContext, "娱乐站没有该类型的游戏", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "获取信息失败,错误码为:" + error.code, Toast.LENGTH_SHORT).show();
                }
            } else if ("mapi/game/list.html".equals(requestCode)) {
                // A failed startup fetch stays silent; the toast appears only when a tap is
                // waiting on the list.
                if (pendingRequest) {
                    Toast.makeText(mContext, "获取信息失败,错误码为:" + error.code, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestCancelled(String key, String result) {
        ProgressDialogHelper.dismiss();
    }

    @Override
    protected IntentFilter getResumeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // These two actions drive the login flow started in initData.
        intentFilter.addAction("com.weldabex.module.onconnectionready");
        intentFilter.addAction("com.weldabex.module.onloginresult");
        return intentFilter;
    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        super.onResumeBroadcast(context, intent);
        String action = intent.getAction();
        AppLog.log(TAG, action);
        switch (action) {
            case "com.weldabex.module.onconnectionready":
                int result = intent.getIntExtra("result", -1);
                AppLog.log(TAG, "ON_CONNECTION_READY: " + result);
                // A failed connection, or one reported while already in mode 2, is re-broadcast as
                // a login error; the toast is skipped when reconnect is disabled.
                if (result != 0 || 2 == LoginLogic.getInstance().loginMode) {
                    if (!SocketEventHelper.reconnectDisabled) {
                        ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.connectSerFailed));
                    }
                    Intent connectionFailedIntent = new Intent("com.weldabex.module.login.error");
                    mContext.sendBroadcast(connectionFailedIntent);
                } else if (SocketEventHelper.reconnectDisabled) {
                    AppLog.log(TAG, "小登录");
                    ImRequests.smallLogin();
                } else {
                    boolean isAuth = intent.getBooleanExtra("isAuth", false);
                    if (!isAuth) {
                        SocketEventHelper.getInstance().phoneNumLogin(LoginPasswordStore.getLoginNumber(), LoginPasswordStore.getLoginPassword(), 1, LoginPasswordStore.getLoginType(), true);
                    }
                }
                break;
            case "com.weldabex.module.onloginresult":
                // Only a result that leaves the login mode at 2 closes the dialog; any other
                // result leaves it showing.
                if (2 == LoginLogic.getInstance().loginMode) {
                    ProgressDialogHelper.dismiss();
                    ToastUtils.showToast(mContext, "获取信息成功");
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position set in bindHolder.
        int position = (int) v.getTag();
        selectedAccount = accounts.get(position);
        ProgressDialogHelper.show(mContext, "", true, true);
        pendingRequest = true;
        // Without the game list, the server-list request is deferred and onResponse sends it once
        // the list arrives.
        if (gameListLoaded) {
            ApiRequests.getGameServerList(mContext, selectedAccount.getPid(), gameType, TLGameAccountsActivity.this);
        } else {
            ApiRequests.getGameList(mContext, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Type 0 with empty content tells the subscriber that no server data was chosen;
        // selectedAccount may still be null.
        EventBus.getDefault().post(new TypedItem(selectedAccount, "", 0));
        ViewManager.getInstance().finishTopActivity();
        TLGameAccountsActivity.this.overridePendingTransition(R.anim.no_anim,
                R.anim.out_to_right);
    }


    @Override
    public boolean onToolbarItemSelected(int id) {
        switch (id) {
            case R.id.tv_left:
                EventBus.getDefault().post(new TypedItem(selectedAccount, "", 0));
                ViewManager.getInstance().finishActivity(TLGameAccountsActivity.this);
                TLGameAccountsActivity.this.overridePendingTransition(R.anim.no_anim,
                        R.anim.out_to_right);
                break;
        }

        return true;
    }



    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbarTitleController) {
        toolbarTitleController.resetTitleBar();
        toolbarTitleController.setToolbarVisibility(View.VISIBLE);
        toolbarTitleController.setLeftText(0, R.drawable.btn_back_selector, 0);
        toolbarTitleController.setTitle("请选择账号", 0, 0);
    }

    @Override
    public String getPageName() {
        return "TLPublicListActivity";
    }

    private void loadAccountsFor(Contact site) {
        // The site key must parse as an integer, otherwise parseInt throws; a site with no child
        // accounts adds nothing.
        List<Announcement> accountEntries = ChildAccountDaoHelper.getInstance().getChildAccountsByPid(Integer.parseInt(site.getSiteKey()));
        if (accountEntries.size() == 0) {
            return;
        }
        for (Announcement entry : accountEntries) {
            Contact account = ChildAccountDaoHelper.getInstance().toContactModel(entry);
            // Each account keeps its own nickname in extra and carries the site's nickname, key
            // and address (stored as hometown), so rows and later requests can refer back to the
            // site.
            account.setExtra(account.getNickName());
            account.setFriendMark(site.getNickName());
            account.setSiteKey(site.getSiteKey());
            account.getProfile().setHometown(site.getAddress());
            accounts.add(account);
        }
    }

    /**
     * 启动游戏
     */
    private void launchGame(Contact selectedAccount, String content) {
        // When no game was passed in, the first games entry with a matching room type is used and
        // kept in game for this launch.
        if (game == null) {
            for (MessageItem item : games) {
                if (item.roomType == gameType) {
                    game = item;
                    break;
                }
            }
        }
        // There is no launch intent when the game is unknown or its package is not installed; both
        // cases show the same toast.
        Intent intent = game == null ? null : mContext.getPackageManager().getLaunchIntentForPackage(game.packageName);
        if (intent == null) {
            Toast.makeText(mContext, "您还没有安装该游戏", Toast.LENGTH_SHORT).show();
            return;
        }

        // 游戏登入统计
        EventReporter.getInstance().onMobEvent(mContext, "GAME_AUTH_EVENT", String.valueOf(game.roomType), String.valueOf(selectedAccount.getPid()));

        intent.putExtra("uin", selectedAccount.getUin());
        // An empty account nickname falls back to the host user's nickname.
        intent.putExtra("nick", TextUtils.isEmpty(selectedAccount.getNickName()) ?
                HostUserQueue.getInstance().getHostContact().getNickName() : selectedAccount.getNickName());
        intent.putExtra("pid", String.valueOf(selectedAccount.getPid()));
        intent.putExtra("customface", ApiRequests.rawAvatarUrl(selectedAccount.getUin(), selectedAccount.getProfile().getCustomFace()));
        intent.putExtra("pwd", LoginPasswordStore.getLoginPassword());
        intent.putExtra("roompwd", "");
        intent.putExtra("ip", SocketEventHelper.getInstance().getServerIp());
        intent.putExtra("roomdata", content);
        intent.putExtra("passType", LoginPasswordStore.getLoginType());
        intent.putExtra("imgpre", ServerUrlUtils.getInstance().getAliImgUrl(selectedAccount.getPid()));
        // bindLogin is 0 when the account pid matches the host's default type, compared as
        // strings, and 1 otherwise.
        if (String.valueOf(selectedAccount.getPid()).equals(String.valueOf(HostUserQueue.getInstance().getDefaultType()))) {
            intent.putExtra("bindLogin", 0);
        } else {
            intent.putExtra("bindLogin", 1);
        }
        // A stored identifier is reused; when none exists, one is generated from the current time
        // and saved with that time, so later launches send the same macKey.
        String key = RoomManager.getUniqueIdentifier();
        if (key == null || key.equals("")) {
            long millis = System.currentTimeMillis();
            key = TLChatServerBinder.getUniqueIdentifierNumeric(millis);
            RoomManager.saveIdentifier(key, millis);
        }
        intent.putExtra("macKey", key);
        AppLog.log(TAG, "imgpre:" + ServerUrlUtils.getInstance().getAliImgUrl(selectedAccount.getPid()));
        ((ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(game.packageName);
        startActivity(intent);
        ViewManager.getInstance().finishActivity(TLGameAccountsActivity.this);
    }

    /**
     * 当前游戏的版本,用于检查是否需要更新
     */
    private int getServerVersion() {
        // Returns 0 when no entry matches; Integer.valueOf would throw on a non-numeric version,
        // but versions parsed in onResponse are always digits.
        int version = 0;
        for (MessageItem item : games) {
            if (item.roomType == gameType) {
                version = Integer.valueOf(item.version);
                break;
            }
        }
        return version;
    }

    /**
     * 已安装游戏版本号
     */
    private int getInstalledVersionCode() {
        // Gives 0 when no game matches or the package is not installed; here the last match wins,
        // unlike the other lookups, which stop at the first.
        int versionCode = 0;
        PackageManager pm = mContext.getPackageManager();
        String gamePkg = null;

        for (MessageItem item : games) {
            if (item.roomType == gameType) {
                gamePkg = item.packageName;
            }
        }
        try {
            versionCode = pm.getPackageInfo(gamePkg,
                    PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取下载url
     */
    private String getDownloadUrl() {
        // A fixed link for the two known room types is only a fallback; a matching games entry
        // always overrides it, even with an empty URL, because optString returns "" for a missing
        // key.
        String url = "";
        if (gameType == blctRoomType) {
            url = "http://fir.im/blct";
        } else if (gameType == ppcRoomType) {
            url = "http://fir.im/ppc";
        }
        for (MessageItem item : games) {
            if (item.roomType == gameType) {
                url = item.downloadUrl;
                break;
            }
        }
        return url;
    }

    public class AccountAdapter extends RecyclerView.Adapter {
        /**
         * The same placeholder shows while loading and on failure; images are cached in memory and
         * on disk and decoded as RGB_565.
         */
        private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(
                        R.drawable.site_port_lele_logo).showImageOnFail(
                        R.drawable.site_port_lele_logo).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AccountViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        public AccountViewHolder createHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.account_item, parent, false);
            AccountViewHolder holder = new AccountViewHolder(item);
            return holder;
        }

        public void bindHolder(AccountViewHolder holder, int position) {
            Contact account = accounts.get(position);
            ImageLoader.getInstance().displayImage(account.getAvatarUrl(),
                    holder.avatarView, imageOptions);
            holder.nameView.setText(account.getNickName());
            // The second line shows the uin, with the remark in parentheses when one exists, e.g.
            // "12345(work)".
            if (TextUtils.isEmpty(account.getRemark())) {
                holder.noticeView.setText(account.getUin());
            } else {
                holder.noticeView.setText(account.getUin() + "(" + account.getRemark() + ")");
            }
            // onClick reads this position back; the tag is reset on every bind, so recycled rows
            // report their current position.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(TLGameAccountsActivity.this);
        }

        class AccountViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public ImageView avatarView;
            public TextView nameView;
            public TextView noticeView;

            AccountViewHolder(View view) {
                super(view);
                itemView = view;
                avatarView = (ImageView) view.findViewById(R.id.iv_account);
                nameView = (TextView) view.findViewById(R.id.tv_name_public);
                noticeView = (TextView) view.findViewById(R.id.tv_notice_public);
            }

        }

    }
}
