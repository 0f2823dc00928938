/*
 * Lets the user write a short validation message and send a friend request to the contact passed
 * in the launching intent. Tapping the toolbar confirm button checks the length counter, shows a
 * progress dialog and sends an add-friend request, keeping its packet id in pendingPacketId and
 * closing canSend until a reply arrives. The add-friend result broadcast then picks the next step:
 * finish on direct success, send the typed message as an authorization request when verification
 * is needed, open the rejection screen, or show the report-limit dialog. Send-result and timeout
 * broadcasts that carry the pending packet id reopen sending, dismiss the dialog and report the
 * outcome.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weldabex.common.ImRequests;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.contact.SignatureTextWatcher;
import com.weldabex.module.model.Contact;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;
import com.weldabex.widget.ToolbarTitleController;

import org.json.JSONException;
import org.json.JSONObject;

public class SendValidationMessagesActivity extends ParentActivity implements
        View.OnClickListener {

    private static final String TAG6 = "ValidationActivity";
    private Context context = null;

    private EditText messageInput = null;
    /**
     * Counter kept up to date by the SignatureTextWatcher; onClick parses its text to decide
     * whether the message is too long.
     */
    private TextView fontCountView = null;

    private InputMethodManager inputMethodManager = null;
    private Contact contact = null;

    /**
     * Format string filled with the limit 20 for the over-limit toast; that 20 must match the
     * limit given to the watcher in initData.
     */
    private String wordLimitFormat = "";
    /**
     * Holds the id of the last request sent, first from ImRequests.addFriend and then from the
     * authorization send; send-result and timeout broadcasts act only when their packetId extra
     * equals it.
     */
    private String pendingPacketId = null;

    /**
     * Makes the make-friend event be reported only on the first confirm tap of this instance.
     */
    private boolean isFirstSend = false;
    /**
     * 是否可以发送，默认可以发
     */
    private boolean canSend = true;

    @Override
    protected void initViews() {
        context = this;
        isFirstSend = true;

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        wordLimitFormat = ResourcesUtil.getString2(context, R.string.howManyWords);

        Bundle bundle = getIntent().getExtras();
        // contact stays null when the intent has no extras or no contactModel; onClick then sends
        // nothing.
        if (bundle != null) {
            contact = (Contact) bundle.get("contactModel");
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.send_validation_messages_layout);

        messageInput = (EditText) findViewById(R.id.etValidationMsg);
        fontCountView = (TextView) findViewById(R.id.tvFontCount);

        // Limit of 20, the same number used in the over-limit toast in onClick.
        SignatureTextWatcher watcher = new SignatureTextWatcher(context, null, messageInput, fontCountView, 20);
        messageInput.addTextChangedListener(watcher);
        messageInput.setOnEditorActionListener(new EnterKeyEditorListener(
                this));
    }

    @Override
    protected void onResume() {
        // Each resume reopens sending, so a request still blocked by canSend can be retried once
        // the screen is back in front.
        canSend = true;
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send_validation, menu);

        MenuItem itemPriority = menu.findItem(R.id.send_sure);
        View item = LayoutInflater.from(context).inflate(R.layout.toolbar_right_menu, null);
        TextView btnSure = (TextView) item.findViewById(R.id.tv_right);
        btnSure.setVisibility(View.VISIBLE);
        btnSure.setText(getResources().getText(R.string.sure));
        btnSure.setOnClickListener(this);
        // Both the text view and its container get this listener; onClick handles R.id.tv_right
        // and R.id.rl_right the same way.
        item.setOnClickListener(this);
        itemPriority.setActionView(item);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController an) {
        an.setTitle(getResources().getString(R.string.validationMsg), 0, 0);
        an.setLeftText(R.string.cancel, 0, 0);
    }

    @Override
    public boolean onToolbarItemSelected(int menuId) {
        // Hides the keyboard for every toolbar selection, before the id is even checked.
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        switch (menuId) {
            case R.id.tv_left:
                ViewManager.getInstance().finishActivity((Activity) context);
                overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
                break;
        }
        return true;
    }

    @Override
    protected IntentFilter getPauseFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weldabex.module.onaddfriendresult");
        intentFilter.addAction("com.weldabex.module.onsendmsg");
        intentFilter.addAction("com.weldabex.module.onsockettimeout");
        return intentFilter;
    }

    @Override
    protected void onPauseBroadcast(Context ctx, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        if ("com.weldabex.module.onsendmsg".equals(action)) {
            AppLog.log(TAG6,
                    "SendValidationMessagesActivity\u91cc\u6536\u5230\u5e7f\u64ad\uff1aON_SEND_MESSAGE");
            // A missing result extra reads as -1 and falls to the generic failure branch; 1 is the
            // request-timeout case.
            int result = intent.getIntExtra("result", -1);

            String _packetId = intent.getStringExtra("packetId");

            if (_packetId != null && pendingPacketId != null
                    && pendingPacketId.equals(_packetId)) {
                // Any matching reply ends the wait, so the dialog is dismissed and sending
                // reopened before the outcome is reported.
                ProgressDialogHelper.dismiss();
                canSend = true;

                switch (result) {
                    case 0:
                        AppLog.log(TAG6, "\u53d1\u9001\u9a8c\u8bc1\u4fe1\u606f\u6210\u529f\uff01");
                        String detail = ResourcesUtil.getString2(context, R.string.sendVmsgSuccess);
                        ToastUtils.showToast(context, detail);
                        // On success the screen closes itself after the toast.
                        ViewManager.getInstance().finishActivity(this);
                        break;
                    case 1:
                        AppLog.log(TAG6, "\u53d1\u9001\u9a8c\u8bc1\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u6c42\u8d85\u65f6\uff01");
                        String detail2 = ResourcesUtil.getString2(context, R.string.requestTimeout);
                        ToastUtils.showToast(context, detail2);
                        break;
                    default:
                        AppLog.log(TAG6, "\u53d1\u9001\u9a8c\u8bc1\u4fe1\u606f\u5931\u8d25\uff01");
                        String detail3 = ResourcesUtil.getString2(context, R.string.sendVmsgFailed);
                        ToastUtils.showToast(context, detail3);
                        break;
                }
            }
        } else if ("com.weldabex.module.onaddfriendresult".equals(action)) {

            // Unlike the other two branches, this one compares no packet id; it acts on every
            // add-friend result broadcast received while registered.
            String result = intent.getStringExtra("result");
            if (StringUtils.isNotBlank(result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    int opttype = jsonObj.getInt("result");
                    AppLog.log(TAG6, "SendValidationMessagesActivity\u91cc\u53d1\u9001\u9a8c\u8bc1\u4e4b\u540e\u670d\u52a1\u5668\u8fd4\u56de\u5bf9\u65b9\u7684\u8bbe\u7f6e\u4ee3\u7801\uff1a" + opttype);
                    // Code 1 starts a second request, so the dialog and the send lock stay in
                    // place for it; every other code ends the wait here. Example: result 0
                    // dismisses, shows the success toast and finishes, while result 1 keeps the
                    // dialog while the typed message is sent.
                    if (opttype != 1) {
                        ProgressDialogHelper.dismiss();
                        canSend = true;
                    }
                    switch (opttype) {
                        case 0:
                            String detail = ResourcesUtil.getString2(context, R.string.addFriendSuccess);
                            ToastUtils.showToast(context, detail);
                            ViewManager.getInstance().finishActivity(this);
                            break;
                        case 1:// 需要验证
                            String destUin = contact.getUin();
                            int pid = contact.getPid();
                            String msg = messageInput.getText().toString().trim();

                            AppLog.log(TAG6, "\u9a8c\u8bc1\u6d88\u606f\u4e3a\uff1a" + msg);
                            // The trimmed message goes out as an MSG_AUTH_REQ to the contact's uin
                            // and pid; its packet id replaces the add-friend one, so the later
                            // send-result or timeout broadcast is matched against this send.
                            pendingPacketId = (String) SocketEventHelper.getInstance().sendMessage("0", TLIMParams.MsgType.MSG_AUTH_REQ.VALUE, msg, destUin, pid);
                            // A null id means no send was made and no broadcast will match it, so
                            // the wait is ended here.
                            if (pendingPacketId == null) {
                                ProgressDialogHelper.dismiss();
                                canSend = true;
                                ToastUtils.showToast(context, ResourcesUtil.getString2(context, R.string.sendVmsgFailed));
                            }
                            break;
                        case 2:// 拒绝
                            // Announces an auth change for this uin, then opens the rejection
                            // screen with the same contact.
                            BroadcastManager.getInstance(context).sendAuthChange(
                                    contact.getUin());
                            Intent toIntent = new Intent(context,
                                    UserRejectedAcceptedActivity.class);
                            toIntent.putExtra("contactModel", contact);
                            ViewManager.getInstance().startActivity(this, toIntent, true);
                            break;
                        case 6:// 当前时间段内被用户举报多次
                            // reportTime stays 0 when the JSON has no reportTime field, and
                            // optLong also yields 0 for a value that is not a number.
                            long reportTime = 0;
                            if (jsonObj.has("reportTime")) {
                                reportTime = jsonObj.optLong("reportTime");
                            }
                            ProgressDialogHelper.dismiss();
                            CustomDialogManager.showUnlockTipsDialog(context, reportTime, true);
                            break;
                    }
                } catch (JSONException e) {
                    AppLog.log(TAG6, "\u89e3\u6790\u6dfb\u52a0\u597d\u53cbjson\u5931\u8d25\uff01" + result);
                    // Malformed JSON or a missing integer result field ends the wait the same way
                    // a failure reply does.
                    ProgressDialogHelper.dismiss();
                    canSend = true;
                    e.printStackTrace();
                }
            }
        } else if ("com.weldabex.module.onsockettimeout".equals(action)) {
            AppLog.log(TAG6,
                    "SendValidationMessagesActivity \u91cc\u6536\u5230\u5e7f\u64ad ON_SOCKET_TIMEOUT");
            String _packetId = intent.getStringExtra("packetId");
            // A timeout for the pending packet reopens sending and shows the request-timeout
            // toast.
            if (_packetId != null && pendingPacketId != null
                    && pendingPacketId.equals(_packetId)) {
                canSend = true;
                String detail = ResourcesUtil.getString2(context, R.string.requestTimeout);
                ToastUtils.showToast(context, detail);
                ProgressDialogHelper.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // ViewManager is told first, then the base class handles the back press.
        ViewManager.getInstance().finishActivity(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_right:
            case R.id.tv_right:
                // 收起键盘
                inputMethodManager.hideSoftInputFromWindow(
                        messageInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                if (isFirstSend) {
                    isFirstSend = false;
                    EventReporter.getInstance().reportMakeFriend(context, "\u5b8c\u6210\u9a8c\u8bc1\u4ea4\u53cb");
                }
                // The counter text ends in one character after the number; that character is
                // dropped and the rest is parsed. Example: a counter showing -3 followed by that
                // character parses to -3, so the message is three over the limit and the tap is
                // rejected with a toast.
                String number = fontCountView.getText().toString();
                number = number.substring(0, number.length() - 1);
                // 超过字数限制
                if (NumberUtil.parseInt(number) < 0) {
                    String detail = String.format(
                            ResourcesUtil.getString2(context, R.string.no_more_than),
                            String.format(wordLimitFormat, 20)
                    );
                    String detail2 = ResourcesUtil.getString2(context,
                            R.string.validationMsg) + detail;
                    ToastUtils.showToast(context, detail2);
                    return;
                }
                // 发送请求给Im服务端进行验证申请
                String msg = ResourcesUtil.getString2(context, R.string.please_watting);
                // Shown before canSend and contact are checked; a reply, a timeout or a failed
                // send dismisses it later.
                ProgressDialogHelper.show(context, msg, true, true);

                if (canSend) {
                    if (contact != null) {
                        // A null packet id means the request was not sent; canSend stays true so
                        // the user can tap again.
                        Object pid = ImRequests.addFriend(contact.getUin());
                        if (pid != null) {
                            pendingPacketId = pid.toString();
                            // Blocks further requests until a matching reply, a timeout, a parse
                            // failure or the next onResume sets it back to true.
                            canSend = false;
                        } else {
                            ProgressDialogHelper.dismiss();
                            ToastUtils.showToast(context, "\u53d1\u9001\u8bf7\u6c42\u5931\u8d25");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public String getPageName() {
        return TAG6;
    }

}
