/*
 * Edits the remark for one contact passed in the intent, with a length counter maintained by
 * SignatureTextWatcher. initViews reads the contact, and initData sets up a single-line field
 * prefilled with the name UserHelper.resolveNickName gives for it. Confirming through the toolbar
 * menu item or through the custom action view runs the same length check, then calls saveRemark.
 * saveRemark sends the remark to the server, updates the in-memory friend list, the stored contact
 * and the host contact's timestamp, broadcasts the change and closes the screen.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.WeldabexApp;
import com.weldabex.common.ImRequests;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.contact.SignatureTextWatcher;
import com.weldabex.module.model.Contact;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ToolbarTitleController;

/**
 * 更新好友备注Activity
 */
public class UpdateFriendRemarkActivity extends ParentActivity implements OnClickListener{
    private Context mContext = null;
    private Contact contact = null;
    private EditText inputEdit;
    private TextView countView;
    /**
     * 获得系统输入法
     */
    private InputMethodManager inputMethodManager = null;
    /**
     * 备注
     */
    private String originalRemark = null;
    private String remark = null;
    /**
     * 输入内容最大长度
     */
    private final int maxLength = 8;
    private static final String TAG = "UpdateFriendRemarkActivity";

    @Override
    protected void initViews() {
        mContext = UpdateFriendRemarkActivity.this;
        // 获取输入管理实例
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 获取Intent传过来的Bundle对象
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when no extras were set, so this screen must be started with a
        // Contact under "contactModel".
        contact = (Contact) bundle.get("contactModel");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.set_myinfo_activity);
        inputEdit = (EditText) findViewById(R.id.et_info);
        // 显示输入个数的TextView
        countView = (TextView) findViewById(R.id.limit_text_num);
        countView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        countView.setLayoutParams(params);
        countView.setPadding(0, 0, 5, 0);
        // 设置仅支持单行输入
        inputEdit.setLines(1);
        inputEdit.setHint(ResourcesUtil.getString2(mContext, R.string.click_here_input) + ResourcesUtil.getString2(mContext, R.string.user_note));
        inputEdit.addTextChangedListener(new SignatureTextWatcher(mContext, null, inputEdit, countView, maxLength));
        // The prefill may be an existing remark or the nickname; it is also the baseline against
        // which a confirm detects a change.
        originalRemark = UserHelper.resolveNickName(contact.getUin(), contact.getNickName());
        if (StringUtils.isNotBlank(originalRemark)) {
            inputEdit.setText(originalRemark);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity close the keyboard.
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    /**
     * 保存备注
     */
    private void saveRemark() {
        // The server request goes first; the local contact, friend list and database follow.
        ImRequests.modifyRemark(contact.getUin(), remark);
        contact.setFriendMark(remark);
        // 更新好友首字母
        FriendInfo model = UserHelper.contactToFriendInfo(contact);
        // 填充模型
        UserHelper.fillPinyin(model);
        // 更新好友列表
        if (WeldabexApp.getInstance().friendList.contains(model)) {
            // Only a friend already in the list is updated; remove then add puts the entry with
            // its new pinyin at the end, and relies on FriendInfo.equals to find the old entry.
            WeldabexApp.getInstance().friendList.remove(model);
            WeldabexApp.getInstance().friendList.add(model);
        }

        // Seconds from the adjusted clock, stored as text in the host's note, e.g. 123456789 ms
        // gives "123456".
        long nowSeconds_local = DateUtil.getNowMillisAdjusted(true) / 1000;
        //更新更改备注的好友
        ContactService.getInstance().updateContact(contact);
        //更新本人数据,用来更新时间戳
        Contact hostContact = HostUserQueue.getInstance().getHostContact();
        hostContact.setNote(String.valueOf(nowSeconds_local));
        ContactService.getInstance().updateContact(hostContact);
        // Listeners receive the updated contact synchronously, before the screen closes.
        BroadcastManager.getInstance(mContext).sendSynchronous(contact);

        ViewManager.getInstance().finishActivity(UpdateFriendRemarkActivity.this);
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent) {

    }

    @Override
    protected IntentFilter getPauseFilter() {
        return null;
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController toolbarTitleController) {
        toolbarTitleController.resetTitleBar();
        toolbarTitleController.setToolbarVisibility(View.VISIBLE);
        toolbarTitleController.setLeftText(R.string.cancel, 0, 0);
        toolbarTitleController.setTitle(R.string.user_note, 0, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);

        // The confirm button is a custom action view whose clicks go to onClick, while the plain
        // menu item gets the same title.
        MenuItem ml = menu.findItem(R.id.action_menu);
        View rightV = LayoutInflater.from(mContext).inflate(R.layout.toolbar_right_menu,null);
        TextView tv = (TextView) rightV.findViewById(R.id.tv_right);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.confirm);
        rightV.setOnClickListener(UpdateFriendRemarkActivity.this);
        ml.setActionView(rightV);
        menu.getItem(0).setTitle(R.string.confirm);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onToolbarItemSelected(int id) {
        switch (id) {
            case R.id.tv_left: {
                //取消
                inputMethodManager
                        .hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                ViewManager.getInstance().finishActivity(UpdateFriendRemarkActivity.this);
            }
            break;

            case R.id.action_menu: {
                inputMethodManager
                        .hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                // 拿到备注
                remark = inputEdit.getText().toString();
                String countString = countView.getText().toString();
                // The counter text minus its last character is parsed as a number; a negative
                // value means the input is over maxLength, so nothing is saved.
                String num = countString.substring(0, countString.length() - 1);
                if ((Integer.valueOf(num) < 0)) {
                    String txt = String.format(getResources().getString(R.string.text_num_no_more_than), maxLength);
                    ToastUtils.showToast(mContext, txt, Toast.LENGTH_SHORT);
                } else {
                    // 备注不为空,校验备注
                    if (!remark.equals(originalRemark)) {
                        // A changed remark is saved, even one cleared to empty; an unchanged
                        // remark closes the screen only when it is not blank, so an unchanged
                        // blank remark leaves the screen open.
                        saveRemark();
                    } else if (remark.equals(originalRemark) && StringUtils.isNotBlank(remark)) {
                        ViewManager.getInstance().finishActivity(UpdateFriendRemarkActivity.this);
                    }
                }
            }
            break;

        }
        // Both cases still pass the id on to the parent handler.
        return super.onToolbarItemSelected(id);
    }

    @Override
    public String getPageName() {
        return "UpdateFriendRemarkActivity";
    }

    @Override
    public void onClick(View v) {
        // Repeats the action_menu branch of onToolbarItemSelected for clicks on the custom confirm
        // view, matched by the rl_right id.
        switch (v.getId()) {
            case R.id.rl_right: {
                //确定
                inputMethodManager
                        .hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                // 拿到备注
                remark = inputEdit.getText().toString();
                String countString = countView.getText().toString();
                String num = countString.substring(0, countString.length() - 1);
                if ((Integer.valueOf(num) < 0)) {
                    String txt = String.format(getResources().getString(R.string.text_num_no_more_than), maxLength);
                    ToastUtils.showToast(mContext, txt, Toast.LENGTH_SHORT);
                } else {
                    // 备注不为空,校验备注
                    if (!remark.equals(originalRemark)) {
                        saveRemark();
                    } else if (remark.equals(originalRemark) && StringUtils.isNotBlank(remark)) {
                        ViewManager.getInstance().finishActivity(UpdateFriendRemarkActivity.this);
                    }
                }

            }
            break;
        }
    }

}
