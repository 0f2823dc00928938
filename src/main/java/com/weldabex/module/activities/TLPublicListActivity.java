/*
 * Lists the sites the user follows and opens whichever row is tapped. initViews builds the empty
 * list and its adapter and reads the optional "type" extra. initData then wires the list view,
 * fills the list from the local database and requests the follow list; the reply to that request
 * is parsed and the list is reloaded again. A tap sends a url request for the row's pid, and its
 * reply stores the parsed urls under that pid and calls openContact, which opens either
 * AddBindActivity or the site's hall. While the screen is resumed, follow, unbind and bind
 * broadcasts keep the list current.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.adapter.PublicContactAdapter;
import com.weldabex.module.model.Contact;
import com.weldabex.module.nearby.PublicListComparator;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;
import com.weldabex.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the followed sites; a site with child accounts is shown as one row per child account
 * instead of its own row. Replies to both requests arrive in onResponse, and error.code 0 there
 * means success.
 */
public class TLPublicListActivity extends ParentActivity implements LoginCallback {

    PublicContactAdapter adapter;
    /**
     * The adapter is built over this same list object, so every change made to contactList needs a
     * notifyDataSetChanged call before it shows.
     */
    ArrayList<Contact> contactList;
    private SwipeMenuListView listView;
    private PopupWindow popupWindow;
    private TextView addAccountView;
    private TextView unBindView;
    private DismissClickListener dismissClickListener;
    /**
     * Holds the pid last passed to requestPublicInfo, not a list position; onResponse uses it as
     * the key when it stores the url list.
     */
    private int menuPosition;
    /**
     * The row that was tapped last. openContact reads it when the url reply arrives, so it has to
     * stay unchanged while that request is pending.
     */
    Contact publicContact;
    Context context;
    private boolean isRequesting = false;
    /**
     * A site pid from the launching intent, or -1 when the extra is absent. Any other value limits
     * the list to that one site.
     */
    private int type = -1;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Checked before publicContact is replaced, so a second tap while a request is pending
            // cannot swap the contact that openContact will open.
            if (isRequesting) {
                return;
            }
            publicContact = (Contact) parent.getAdapter().getItem(position);
            requestPublicInfo(publicContact.getPid());
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position,
                final long id) {
            return false;
        }
    };

    @Override
    protected void onResumeBroadcast(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("com.weldabex.module.pub_follow")) {
                int type = intent.getIntExtra("type", -1);
                final Contact model = (Contact) intent.getSerializableExtra("contact");
                if (model != null) {
                    // A newly followed site is appended as it is: it is not expanded into
                    // child-account rows and the list is not sorted again. contains and remove
                    // rely on Contact's equals.
                    if (type == 1) {// 关注
                        if (!contactList.contains(model)) {
                            contactList.add(model);
                        }
                    } else if (type == 0) {// 取消关注
                        if (contactList.contains(model)) {
                            contactList.remove(model);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.weldabex.module.onunbindingresult")) {
                // Unbind and bind results rebuild the whole list from the database, which also
                // expands child accounts again.
                reloadContacts();
            } else if (action.equals("com.weldabex.module.bind")) {
                reloadContacts();
            }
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
    protected IntentFilter getResumeFilter() {
        // The three actions handled by onResumeBroadcast; getPauseFilter returns null, so no
        // actions are given for the paused state.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldabex.module.pub_follow");
        filter.addAction("com.weldabex.module.onunbindingresult");
        filter.addAction("com.weldabex.module.bind");
        return filter;
    }

    @Override
    public String getPageName() {
        return "TLPublicListActivity";
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.tl_entertainment_public_fragment);
        context = TLPublicListActivity.this;
        contactList = new ArrayList<Contact>();
        dismissClickListener = new DismissClickListener();
        adapter = new PublicContactAdapter(contactList, context);
        // Read here because initData, which runs reloadContacts, depends on it.
        type = getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void initData() {
        listView = (SwipeMenuListView) findViewById(R.id.ptrlv_thepublic);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        View popView = LayoutInflater.from(context).inflate(R.layout.room_list_menu, null);
        addAccountView = (TextView) popView.findViewById(R.id.add_account);
        unBindView = (TextView) popView.findViewById(R.id.un_bind);
        addAccountView.setOnClickListener(dismissClickListener);
        unBindView.setOnClickListener(dismissClickListener);
        // The popup is focusable and outside-touchable, and a background drawable is set along
        // with that. Both entries in its layout only dismiss it.
        popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The swipe menu and its click handling are delegated to helper objects that receive this
        // activity.
        PublicListMenuCreator creator = new PublicListMenuCreator(this);
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new PublicListMenuItemListener(this));
        // The database copy is shown at once. The myFollow reply later triggers a second
        // reloadContacts.
        reloadContacts();
        ApiRequests.getMyFollow(context, this);
    }

    @Override
    public boolean onToolbarItemSelected(final int menuId) {
        switch (menuId) {
            case R.id.tv_left:
                // Closes through ViewManager and slides the screen out to the right, the same exit
                // as onBackPressed.
                ViewManager.getInstance().finishActivity((Activity) context);
                overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
                break;
            case R.id.menu_pub_list:
                Intent searchIntent = new Intent(context, TLPublicSearchActivity.class);
                startActivity(searchIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                break;
            default:
                break;
        }
        // Returns true for every id, including ids this switch does not handle.
        return true;
    }

    @Override
    public boolean isToolbarReady() {
        return true;
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbarManager) {
        super.setUpToolbarTitles(toolbarManager);
        toolbarManager.setTitle(getResources().getString(R.string.entertainment_thepublic), 0, 0);
        toolbarManager.setLeftText(0, R.drawable.btn_back_selector, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_pub_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        ViewManager.getInstance().finishTopActivity();
        overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
    }

    final void openContact() {
        // A uin that is unset or equal to "0" sends the contact to AddBindActivity. Any other uin
        // opens the hall.
        if (StringUtils.isNullOrEmpty(publicContact.getUin()) || publicContact.getUin().equals("0")) {
            Intent intent = new Intent(context, AddBindActivity.class);
            intent.putExtra("mPublicContact", publicContact);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        } else {
            Intent intent = new Intent(context, TLPublicTheHallActivity.class);
            intent.putExtra("public_contactModel", publicContact);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
            // Once the hall has started, the matching child account record, if there is one, gets
            // the current time in milliseconds as its updated value and is saved.
            Announcement child = ChildAccountDaoHelper.getInstance().getChildAccount(
                    publicContact.getPid(), publicContact.getUin());
            if (child != null) {
                child.setUpdated(String.valueOf(System.currentTimeMillis()));
                ChildAccountDaoHelper.getInstance().updateChildAccount(child);
            }
        }
    }

    /**
     * Only one info request runs at a time. The flag is cleared only when a url.html reply reaches
     * onResponse, so further clicks are ignored until then.
     */
    final void requestPublicInfo(int pid) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        this.menuPosition = pid;
        ApiRequests.getYuleUrl(context, this.menuPosition, this);
    }

    @Override
    public void onResponse(String api_name, String result, ErrorInfo error) {
        // On failure, only the url request clears the flag. The progress dialog is not dismissed
        // on this path.
        if (error.code != 0) {
            if ("mapi/yule/url.html".equals(api_name)) {
                isRequesting = false;
            }
        } else {
            if ("mapi/yule/url.html".equals(api_name)) {
                isRequesting = false;
                ProgressDialogHelper.dismiss();
                // menuPosition still holds the pid from requestPublicInfo because only one url
                // request runs at a time. The urls are therefore stored under the tapped site's
                // pid before openContact runs.
                List<String> urlList = JsonUtil.parseSiteUrls(result);
                ServerUrlUtils.getInstance().putUrlList(menuPosition, urlList);
                openContact();
            } else if ("mapi/yule/myFollow.html".equals(api_name)) {
                if (error.code == 0) {
                    AppLog.log("ParentActivity", "获取关注娱乐站列表");
                    // The reply is handed to a parse thread, and the list is then rebuilt from the
                    // database.
                    JsonUtil.startParseThread(result);
                    reloadContacts();
                } else {
                    AppLog.log("ParentActivity", "获取获取站点详情和子账号错误：errorCode:" + error + " msg:" + error.getMessage());
                }
            }
        }
    }

    @Override
    public void onRequestCancelled(String api_name, String result) {
        // Only the progress dialog is handled here; results are processed in onResponse.
        ProgressDialogHelper.dismiss();
    }

    private void reloadContacts() {
        // The list is rebuilt from scratch, so rows added by follow broadcasts are replaced by
        // what the database holds. For example, a type of 7 shows only site 7 and its
        // child-account rows.
        contactList.clear();
        if (type != -1) {
            addPublicContact(ContactDaoHelper.getInstance().getSiteByPid(type));
        } else {
            for (Contact contact : ContactDaoHelper.getInstance().getAllFollowedSites()) {
                addPublicContact(contact);
            }
        }
        // Sorting takes place after expansion, so child-account rows are ordered together with
        // plain site rows.
        Collections.sort(contactList, new PublicListComparator());
        adapter.notifyDataSetChanged();
    }

    private void addPublicContact(Contact contact) {
        List<Announcement> childAccounts = ChildAccountDaoHelper.getInstance().getChildAccountsByPid(
                contact.getPid());
        // A site with two child accounts gives two rows. Each row takes the child's nickname as
        // subName, the site's nickname as parentName, the site's pid as parentPid and the site
        // image as its logo. A site with no child accounts is added as its own row.
        if (childAccounts.size() != 0) {
            for (Announcement childAccount : childAccounts) {
                Contact contactItem = ChildAccountDaoHelper.getInstance().toContactModel(childAccount);
                contactItem.setSubName(contactItem.getNickname());
                contactItem.setParentName(contact.getNickname());
                contactItem.setParentPid(contact.getPid());
                // a child account read from the database has no site status of its own yet
                contactItem.setSite(new com.weldabex.module.model.UserStatus());
                contactItem.getSite().setLogo(contact.getSiteImageUrl());
                contactList.add(contactItem);
            }
        } else {
            contactList.add(contact);
        }
    }

}
