/*
 * Shows the stored friend requests in a list and lets the user clear them through an action sheet.
 * The list created in initViews is handed to the ContactAdapter in initData. reloadRequests
 * refills that list in place from AddFriendDaoHelper on each onResume and on some broadcasts, and
 * shows or hides the toolbar clear button to match. onPauseBroadcast reacts to send results,
 * socket timeouts, new-friend events and add-friend results by dismissing the progress dialog and
 * reloading where needed. The static isRunning flag and the app-wide newFriendsScreenOpen flag are
 * raised while the screen is alive and lowered in onDestroy; accept, item-click and delete
 * handling sit in separate listener classes that each receive this activity.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.TabarLogic;
import com.weldabex.module.ViewManager;
import com.weldabex.module.contact.ContactAdapter;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.ContentInfo;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;
import com.weldabex.database.service.AddFriendDaoHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewFriendActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Also returned as the page name by getPageName.
     */
    private static final String TAG4 = "AddNewFriendActivity";
    Context context = null;
    ArrayList<ContentInfo> friendList;
    ContactAdapter adapter;
    private ActionSheet actionSheet;
    TextView rightMenuView;
    /**
     * Compared with the packetId extra of send-result and timeout broadcasts; those branches act
     * only when both ids are non-null and equal, so while this is null they do nothing.
     */
    String pendingPacketId = null;

    /**
     * Static, so every instance shares it; it is true from initViews until the end of onDestroy,
     * and with two instances open, destroying either one clears it.
     */
    public static boolean isRunning = false;

    @Override
    protected void initViews() {
        // Kept as a field because the toasts, the action sheet builder, the adapter and
        // ResourcesUtil calls below all take this Context.
        context = this;
        isRunning = true;
        // Created here because initData hands this same list to the adapter. reloadRequests changes
        // it only in place, so replacing the reference would leave the adapter showing a stale
        // list.
        friendList = new ArrayList<ContentInfo>();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.addnewfriend_layout);

        // reloadRequests calls notifyDataSetChanged on the adapter built here, so this method must
        // have run before the first onResume.
        ListView lvNewFriend = (ListView) findViewById(R.id.lvNewFriend);
        TextView tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvEmpty.setText(ResourcesUtil.getString2(context,
                R.string.AddNewFriendEmpty));
        // When the list has no rows the ListView shows tvEmpty instead, so an empty reload needs
        // no extra view handling.
        lvNewFriend.setEmptyView(tvEmpty);

        // adapterListener and itemClickListener are field initializers, so they are already set
        // when the adapter and click listener are wired here.
        adapter = new ContactAdapter(context, friendList, adapterListener);
        lvNewFriend.setAdapter(adapter);
        lvNewFriend.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onResume() {
        // Set on every resume and cleared only in onDestroy, so it stays true while this screen is
        // paused behind another one.
        WeldabexApp.getInstance().newFriendsScreenOpen = true;
        super.onResume();

        // Reloads on every resume so requests stored while the screen was hidden appear; this also
        // refreshes the clear button's visibility.
        reloadRequests();

        // 当前页面无小红点显示
        TabarLogic.getInstance(context).sendBadgeUpdate();
    }

    @Override
    protected void onDestroy() {
        WeldabexApp.getInstance().newFriendsScreenOpen = false;
        // Clears the unread count for the session keyed "1" under the current host key as the
        // screen closes; isRunning is lowered only after super.onDestroy returns.
        SessionHelper.getInstance().clearUnreadFor("1", 0L, ServerKeyUtil.getHostKey());
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The sheet is built once and reused. The theme must be set before creating or
                // showing it, and the isShowing check stops a second tap from showing the same
                // fragment twice. onToolbarItemSelected repeats this block for R.id.action_clear, so keep
                // both in step.
                if (actionSheet == null) {
                    //设置主题
                    setTheme(R.style.ActionSheetStyleIOS7);
                    actionSheet = ActionSheet.createBuilder(context, getSupportFragmentManager())
                            // 提示框消息
                            .setTitle(ResourcesUtil.getString2(context, R.string.choice_your_action))
                            // 提示取消按钮显示的文字
                            .setCancelButtonTitle(ResourcesUtil.getString2(context, R.string.cancel))
                            // 提示按钮内容
                            .setOtherButtonTitles(new String[]{ResourcesUtil.getString2(context, R.string.clear_history_news)})
                            .setCancelableOnTouchOutside(true)
                            .setListener(this.actionSheetListener).show();
                } else if (!actionSheet.isShowing()) {
                    //设置主题
                    setTheme(R.style.ActionSheetStyleIOS7);
                    actionSheet.show(getSupportFragmentManager(), "");
                }
                break;
        }
    }

    @Override
    protected IntentFilter getPauseFilter() {
        // These four actions are exactly the ones onPauseBroadcast branches on; adding an action
        // here needs a matching branch there.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weldabex.module.onsendmsg");
        intentFilter.addAction("com.weldabex.module.onsockettimeout");
        intentFilter.addAction("com.weldabex.module.new_friendevent");
        intentFilter.addAction("com.weldabex.module.onaddfriendresult");
        return intentFilter;
    }

    @Override
    protected void onPauseBroadcast(Context ctx, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        if (action.equals("com.weldabex.module.onsockettimeout")) {
            // Only a timeout for the pending packet is handled: the progress dialog is dismissed
            // and a fixed timeout toast is shown.
            String _packetId = intent.getStringExtra("packetId");
            if (_packetId != null && pendingPacketId != null
                    && pendingPacketId.equals(_packetId)) {
                ProgressDialogHelper.dismiss();
                ToastUtils.showToast(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        } else if ("com.weldabex.module.onsendmsg".equals(action)) {
            // A missing result extra reads as -1 and falls to the default branch, so anything
            // other than 0 is reported as a request timeout.
            int result = intent.getIntExtra("result", -1);
            String _packetId = intent.getStringExtra("packetId");

            if (_packetId != null && pendingPacketId != null
                    && pendingPacketId.equals(_packetId)) {
                switch (result) {
                    case 0:
                        AppLog.log(TAG4, "\u63a5\u6536\u6210\u529f");
                        ProgressDialogHelper.dismiss();
                        break;
                    default:
                        String detail = ResourcesUtil.getString2(context, R.string.requestTimeout);
                        ToastUtils.showToast(context, detail);
                        ProgressDialogHelper.dismiss();
                        break;
                }
            }
        } else if (action.equals("com.weldabex.module.new_friendevent")) {
            // With no extras, type stays 0 and contact stays null, so neither log runs and only
            // the reload and badge update below take effect.
            ContactResult contact = null;
            int type = 0;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                contact = (ContactResult) bundle.get("chatModel");
                type = bundle.getInt("type");
            }
            if (type == TLIMParams.MsgType.MSG_AUTH_REQ.VALUE) {
                AppLog.log(TAG4, "\u63a5\u6536\u5230\u65b0\u670b\u53cb\u8bf7\u6c42");
            } else if (type == TLIMParams.MsgType.MSG_AUTH_ACCEPTED.VALUE) {
                AppLog.log(TAG4, "\u9a8c\u8bc1\u901a\u8fc7");
            }
            // Reloads only when the event carries no chatModel; an event with a contact leaves the
            // list as it is, while the badge update below runs either way.
            if (contact == null) {
                reloadRequests();
            }
            // 更新底部小红点
            TabarLogic.getInstance(context).sendBadgeUpdate();

        } else if ("com.weldabex.module.onaddfriendresult".equals(action)) {

            // The extra is a JSON object whose integer result field picks the outcome. For
            // example, {"result":0} dismisses the dialog and reloads the list, {"result":1} leaves
            // the dialog showing, and {"result":2} only dismisses it. A missing or non-integer
            // field raises JSONException, which also dismisses the dialog; a blank extra is
            // ignored.
            String result = intent.getStringExtra("result");
            if (StringUtils.isNotBlank(result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int opttype = jsonObj.getInt("result");
                    if (opttype != 1) {
                        ProgressDialogHelper.dismiss();
                    }
                    switch (opttype) {
                        case 0:
                            reloadRequests();
                            break;
                    }
                } catch (JSONException e) {
                    AppLog.log(TAG4, "\u89e3\u6790\u6dfb\u52a0\u597d\u53cbjson\u5931\u8d25\uff01" + result);
                    ProgressDialogHelper.dismiss();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base class handles the back press first, then ViewManager is told to finish this
        // activity.
        ViewManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean isToolbarReady() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_newfriend_clear, menu);

        MenuItem itemPriority = menu.findItem(R.id.action_clear);
        // The action_clear item's view is replaced by this custom layout, so taps on its tv_right
        // text reach onClick rather than the menu-item path.
        View item = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
        // Kept so reloadRequests can show or hide the button. It is null until the menu is created,
        // which is why reloadRequests checks for null.
        rightMenuView = (TextView) item.findViewById(R.id.tv_right);
        rightMenuView.setVisibility(View.VISIBLE);
        rightMenuView.setText(getResources().getText(R.string.clear));
        rightMenuView.setOnClickListener(this);
        itemPriority.setActionView(item);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController an) {
        an.setTitle(getResources().getString(R.string.new_friend), 0, 0);
        // Puts the back icon on the left; its taps arrive in onToolbarItemSelected as
        // R.id.tv_left.
        an.setLeftText(0, R.drawable.btn_back_selector, 0);
    }

    @Override
    public boolean onToolbarItemSelected(int menuId) {
        switch (menuId) {
            case R.id.tv_left:
                // Finishes through ViewManager and replaces the exit animation with a slide out to
                // the right.
                ViewManager.getInstance().finishActivity((Activity) context);
                overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
                break;
            case R.id.action_clear:
                // Same sheet logic as the tv_right branch in onClick, reached when the menu id
                // itself is delivered here.
                if (actionSheet == null) {
                    //设置主题
                    setTheme(R.style.ActionSheetStyleIOS7);
                    actionSheet = ActionSheet.createBuilder(context, getSupportFragmentManager())
                            // 提示框消息
                            .setTitle(ResourcesUtil.getString2(context, R.string.choice_your_action))
                            // 提示取消按钮显示的文字
                            .setCancelButtonTitle(ResourcesUtil.getString2(context, R.string.cancel))
                            // 提示按钮内容
                            .setOtherButtonTitles(new String[]{ResourcesUtil.getString2(context, R.string.clear_history_news)})
                            .setCancelableOnTouchOutside(true)
                            .setListener(this.actionSheetListener).show();
                } else if (!actionSheet.isShowing()) {
                    //设置主题
                    setTheme(R.style.ActionSheetStyleIOS7);
                    actionSheet.show(getSupportFragmentManager(), "");
                }
                break;
            default:
                break;
        }
        // Returns true for every id, the default case included.
        return true;
    }

    /**
     * Created at construction with a reference to this activity; the action sheet built in onClick
     * or onToolbarItemSelected sends its button taps here.
     */
    private ActionSheet.ActionSheetListener actionSheetListener = new AddNewFriendDeleteListener(this);

    private void reloadRequests() {
        // getAllRequest must not return null, since isEmpty is called on its result directly.
        ArrayList<ContentInfo> tempList = AddFriendDaoHelper.getInstance().getAllRequest();
        // Example: three stored requests replace the list contents with those three, are passed to
        // editCount with 0, and show the clear button; no stored requests empty the list and hide
        // the button, and editCount is not called.
        if (!tempList.isEmpty()) {
            friendList.clear();
            friendList.addAll(tempList);
            adapter.notifyDataSetChanged();
            AddFriendDaoHelper.getInstance().editCount(tempList, 0);
            // rightMenuView is null until onCreateOptionsMenu has run, so the first reload from
            // onResume may skip the button update.
            if (null != rightMenuView) {
                rightMenuView.setVisibility(View.VISIBLE);
            }
        } else {
            friendList.clear();
            adapter.notifyDataSetChanged();
            if (null != rightMenuView) {
                rightMenuView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passed to the ContactAdapter in initData and holds this activity, so row actions can act on
     * the screen.
     */
    private ContactAdapter.OnAcceptListener adapterListener = new AddNewFriendVerifyListener(this);

    /**
     * Set on the ListView in initData; it also holds this activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AddNewFriendItemClickListener(this);

    @Override
    public String getPageName() {
        return TAG4;
    }

}
