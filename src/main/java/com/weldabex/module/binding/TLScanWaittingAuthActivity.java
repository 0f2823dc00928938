/*
 * Waits, after a QR code scan, for a PC to accept a login or account binding, and closes itself
 * once the outcome is known. Start-up reads the contact, scan type, key and code type from the
 * intent and fires HTTP requests whose replies arrive in onResponse; login scans also open a
 * socket connection. Socket progress comes back as broadcasts in onResumeBroadcast: connection
 * ready, then a packet reply, then the PC's binding result. The flags expired, confirmedByPc and
 * finishing link both paths and decide whether an auth request is sent, an alert is shown or the
 * page closes.
 */
package com.weldabex.module.binding;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.global.SocketAuthHelper;
import com.weldabex.common.global.SocketEventHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.database.service.ChildAccountDaoHelper;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.natives.TLIMParams;
import com.weldabex.qrcode.CaptureFragment;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.widget.ToolbarTitleController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码后等待PC端授权登录或绑定
 */
public class TLScanWaittingAuthActivity extends ParentActivity implements View.OnClickListener, LoginCallback
{
    private static final String TAG = "TLScanWaittingAuthActivity";
    private Context context = null;
    private ImageView avatarView = null;
    private TextView nickNameView = null;
    private TextView uinView = null;

    private Contact contactModel = null;

    /**
     * Stays -1 only when the intent has no extras; Bundle.getInt gives 0 for a missing key, so
     * extras without scanType give 0.
     */
    private int scanType = -1;
    private String key = null;
    /**
     * Left as QR_TYPE_INVALID without extras, which keeps requestBindStatus from running.
     */
    private int qrCodeType = QrcodeLogic.QR_TYPE_INVALID;

    /**
     * Set from the key check reply; while true, neither the fake login packet nor the login auth
     * request is sent.
     */
    private boolean expired = false;
    /**
     * Set when the PC answers; once true, a later expiry reply shows no alert.
     */
    private boolean confirmedByPc = false;
    /**
     * Second field of the site info reply; used as the nick name of the public contact built on
     * acceptance, and still empty if that reply has not arrived.
     */
    private String sessionToken = "";
    /**
     * Set by finishAuth so that showAlert opens no dialog on a page already closing.
     */
    private boolean finishing = false;
    private boolean siteLoaded = false;

    @Override
    protected void initViews()
    {
        context = this;

        if(getIntent()!= null)
        {
            Bundle extras = getIntent().getExtras() ;
            if(extras != null)
            {
                contactModel = (Contact)extras.get("contactModel");
                scanType = extras.getInt("scanType");
                key = extras.getString("key");

                // 扫码得到的key是登录凭据，不写入日志
                AppLog.log("TLSocketEventHelper", "扫描到的mKey" + (key == null ? "null" : "***")) ;

                qrCodeType = extras.getInt("qrCodeType");
            }
        }

        // Only login scans open this connection; its readiness arrives as the onconnectionready
        // broadcast.
        if(scanType == QrcodeLogic.SCAN_TYPE_LOGIN)
        {
            SocketAuthHelper.startFakeLoginConnection();
        }
        // All three responses come back through onResponse and are told apart by url.
        requestKeyStatus();
        requestContactInfo();

        // The bind check runs only for PC codes that are not login scans; its reply may send the
        // binding request.
        if(qrCodeType == QrcodeLogic.QR_TYPE_PC && scanType != QrcodeLogic.SCAN_TYPE_LOGIN)
        {
            requestBindStatus();
        }

    }

    @Override
    protected void initData()
    {
        setContentView(R.layout.scan_waitting_auth_layout);

        avatarView = (ImageView)findViewById(R.id.ivHeader);
        uinView = (TextView)findViewById(R.id.tvUin);
        nickNameView = (TextView)findViewById(R.id.tvNickName);
        findViewById(R.id.btnSure).setOnClickListener(this);

        nickNameView.setText("");
        uinView.setText("");
        // Needs contactModel from the intent; with faceType 0 this shows the default portrait, an
        // empty nick name and the contact's uin until the site info reply fills them in.
        showUserInfo("", 0, "" + contactModel.getPid());
    }

    @Override
    public boolean onToolbarItemSelected(int id) {
        // The left toolbar button cancels through the same close path as the sure button and Back.
        switch (id) {
            case R.id.tv_left:
                finishAuth();
                break;

        }
        return true;
    }

    @Override
    public void setUpToolbarTitles(ToolbarTitleController controller) {
        super.setUpToolbarTitles(controller);
        controller.setTitle(getResources().getString(R.string.qrcode_scanning), 0,0);
        controller.setLeftText(R.string.cancel, 0,0);
    }

    private void requestKeyStatus()
    {
        ApiRequests.checkPwdTime(TLScanWaittingAuthActivity.this, key, this);
    }

    private void requestContactInfo()
    {
        ApiRequests.fetchByIdName(TLScanWaittingAuthActivity.this,contactModel.getPid(),contactModel.getUin(),this);
    }

    private void requestBindStatus()
    {
        ApiRequests.getYuleBind(TLScanWaittingAuthActivity.this, contactModel.getPid(), contactModel.getUin(), this);
    }

    private void sendAuthResult(int type)
    {
        // Sends the scanned key with this contact's pid and uin; type picks login or binding, as
        // chosen by the two callers.
        int pid = contactModel.getPid();
        String uin = contactModel.getUin();
        AppLog.log(TAG, "发送给PC确认授权登录或授权绑定，uin：" + uin + "，pid：" + pid + "   authType  " + type);

        SocketAuthHelper.sendAuthLogin(key, pid, uin, type);
    }

    private void showUserInfo(String nickName, int faceType, String pid)
    {
        // An avatar loads only for a positive faceType with a non-blank address; 0, a negative
        // value or a blank address give the default portrait. The nick name comes from the
        // argument, the uin always from contactModel.
        if(faceType > 0){
            String url = ApiRequests.avatarUrlByType(contactModel.getPid(),contactModel.getUin(),faceType);
            if(StringUtils.isNotBlank(url)){
                ImageLoader.getInstance().displayImage(url, avatarView);
            }else{
                avatarView.setImageResource(R.drawable.default_lele_portrait);
            }
        }else{
            avatarView.setImageResource(R.drawable.default_lele_portrait);
        }

        nickNameView.setText(nickName);
        uinView.setText(contactModel.getUin());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSure:
                finishAuth();
                break;
        }
    }

    /** 结束当前页面 */
    final void finishAuth()
    {
        finishing = true;
        // Only login scans opened a socket in initViews, so only they disconnect it here.
        if (scanType == QrcodeLogic.SCAN_TYPE_LOGIN)
        {
            SocketEventHelper.disconnectSocket();
        }

        ViewManager.getInstance().finishActivity(this);
    }

    @Override
    protected IntentFilter getResumeFilter()
    {
        // These three actions are the ones onResumeBroadcast tests; an action added here needs a
        // branch there to have any effect.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weldabex.module.onconnectionready");
        intentFilter.addAction("com.weldabex.module.onbindingresult");
        intentFilter.addAction("com.weldabex.module.onpacketback");
        return intentFilter;
    }

    @Override
    protected void onPauseBroadcast(Context context, Intent intent)
    {

    }

    @Override
    protected IntentFilter getPauseFilter()
    {
        return null;
    }

    @Override
    protected void onResumeBroadcast(Context context, Intent intent)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            if ("com.weldabex.module.onconnectionready".equals(action))
            {
                // A missing result extra reads as -1 and so counts as a failed connection.
                int result = intent.getIntExtra("result", -1);

                AppLog.log(TAG, "ON_CONNECTION_READY: " + result);

                // Non-login scans ignore this broadcast, since they opened no connection.
                if (scanType == QrcodeLogic.SCAN_TYPE_LOGIN)
                {
                    if (result == 0)
                    {
                        // With an expired key no fake login is sent and the page stays open.
                        if (!expired)
                        {
                            String strUin = contactModel.getUin();
                            int iPid = contactModel.getPid();

                            AppLog.log(TAG, "网络连接成功，执行伪登录，登录uin为：" + strUin + "，Pid为：" + iPid);

                            addConnectionToIm(iPid, strUin);
                        }
                    }
                    else
                    {
                        String message = ResourcesUtil.getString2(this.context, R.string.connectSerFailed);
                        ToastUtils.showToast(this.context, message, ToastUtils.DURATION_SHORT);

                        finishAuth();
                    }
                }
            }
            else if ("com.weldabex.module.onpacketback".equals(action))
            {
                String strResult = intent.getStringExtra("result");
                // A blank result is ignored and the page keeps waiting.
                if (StringUtils.isNotBlank(strResult))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(strResult);
                        // Result 0 is taken as success, and only then, if the key is still valid,
                        // the login auth request goes to the PC; any other result or bad JSON
                        // closes the page.
                        if(jsonObject.getInt("result") == 0){
                            if (!expired) {
                                sendAuthResult(TLIMParams.AuthorizationLogin.AUTHORIZATION_LOGIN.VALUE);
                            }
                        }else{
                            AppLog.log(TAG, "登录失败");
                            finishAuth();
                        }
                    }
                    catch (JSONException e)
                    {
                        AppLog.log(TAG, "解析登录json失败！" + e.toString());
                        finishAuth();
                    }
                }
            }
            else if ("com.weldabex.module.onbindingresult".equals(action))
            {
                String strResult = intent.getStringExtra("result");
                if (StringUtils.isNotBlank(strResult))
                {
                    try
                    {
                        // Parsing and each of the five reads below throw JSONException on bad
                        // text, a missing field or a wrong type, and the catch then closes the
                        // page.
                        JSONObject jsonObject = new JSONObject(strResult);
                        int iSrcPid = jsonObject.getInt("srcPid");
                        String strSrcUin = jsonObject.getString("srcUin");
                        int iType = jsonObject.getInt("type");
                        int iOkOrNo = jsonObject.getInt("okOrNo");
                        // strKey必须存在，但其值是登录凭据，不写入日志
                        String strKey = jsonObject.getString("strKey");
                        AppLog.log(TAG, "解析成功\r\n"
                                + "srcPid：" + iSrcPid
                                + "，srcUin：" + strSrcUin
                                + "，type：" + iType
                                + "，okOrNo：" + iOkOrNo
                                + "，strKey：***");
                        // okOrNo 0 is a refusal and closes the page; 1 is acceptance; any other
                        // value changes nothing and the page keeps waiting.
                        if (iOkOrNo == 0)
                        {
                            confirmedByPc = false;

                            if (scanType == QrcodeLogic.SCAN_TYPE_LOGIN)
                            {
                                AppLog.log(TAG, "PC不同意你的登录请求");
                            }
                            else if (scanType != QrcodeLogic.SCAN_TYPE_LOGIN && qrCodeType == QrcodeLogic.QR_TYPE_PC)
                            {
                                AppLog.log(TAG, "PC不同意更改绑定账号请求");
                            }

                            finishAuth();
                        }
                        else if (iOkOrNo == 1)
                        {
                            // Built before the switch so it can be parked in
                            // AuthBindingLogic.pendingContact for the login that follows; its nick
                            // name is sessionToken from the site info reply.
                            Contact publicContact = AuthBindingLogic.buildPublicContact(sessionToken, contactModel.getPid());
                            confirmedByPc = true;
                            TLIMParams.AuthorizationLogin type = TLIMParams.AuthorizationLogin.Enumeration(iType);
                            switch (type)
                            {
                                //授权登录
                                case AUTHORIZATION_LOGIN:
                                    // A pid of 1 is not saved as a child account; every other pid
                                    // is stored before any login starts.
                                    if (contactModel.getPid() != 1)
                                    {
                                        ChildAccountDaoHelper.getInstance().saveChildAccountModel(contactModel);
                                    }

                                    if (scanType == QrcodeLogic.SCAN_TYPE_LOGIN)
                                    {
                                        int iType1 = TLIMParams.PassWdType.IM_PHONE_NUMBER_PASSWD.VALUE;

                                        // The scan's own connection is closed first; the login
                                        // then starts with the srcUin sent by the PC rather than
                                        // contactModel's uin, and with the scanned key.
                                        SocketEventHelper.disconnectSocket();

                                        AppLog.log(TAG, "PC同意登录，执行登录，登录srcUin：" + strSrcUin + "，srcPid：" + iSrcPid);

                                        AuthBindingLogic.pendingContact = publicContact;
                                        LoginLogic.getInstance().startLoginProgress(this.context, strSrcUin, key, iType1, false, 0, null, null, null);

                                        //扫手机登录成功【统计】
                                        EventReporter.getInstance().reportUmengEvent(this.context, "QR_Login_suc");
                                    }
                                    break;

                                default:

                                    break;
                            }

                            // On acceptance of any type, this page and the scanner's activity
                            // close directly rather than through finishAuth, so finishing is not
                            // set and the socket is left as it is.
                            ViewManager.getInstance().finishActivity(this);
                            ViewManager.getInstance().finishActivity(CaptureFragment.getInstance().getActivity());
                        }
                    }
                    catch (JSONException e)
                    {
                        AppLog.log(TAG, "解析登录json失败！" + e.toString());
                        finishAuth();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // finishAuth runs before the default back handling, so the finishing flag and any
        // disconnect happen first.
        finishAuth();
        super.onBackPressed();
    }

    @Override
    public void onResponse(String url, String content, ErrorInfo error)
    {
        // A reply with empty content and an error is caught here for every url and only sets
        // siteLoaded, so the url branches below never see it and no alert is shown.
        if (StringUtils.isNullOrEmpty(content) && error != null)
        {
            if (!siteLoaded)
            {
                siteLoaded = true;

            }
        }
        else if ("mapi/yule/site.html".equals(url))
        {
            if (error.code == 0) {
                String publicInfo = JsonUtil.parseSiteNameAndNick(content);

                if (StringUtils.isNotBlank(publicInfo)) {
                    // Expected as nick|token|faceType|city. For example "A|t|2|X" gives nick "A",
                    // token "t", faceType 2 and city "X". "A|t|2|" splits into four parts,
                    // because the negative limit keeps trailing empty fields, so city is "".
                    String[] infoArray = publicInfo.split("\\|", -1);

                    String nickName = infoArray[0] ;
                    sessionToken = infoArray[1];

                    int faceType = NumberUtil.parseInt(infoArray[2]);

                    String city = infoArray[3] ;

                    contactModel.setNickName(nickName);
                    UserProfile profile = contactModel.getProfile() ;
                    // A contact without a profile gets a new one, so contactModel holds a profile
                    // with faceType and city after this reply.
                    if(profile == null){
                        profile = new UserProfile();
                    }
                    profile.setCustomFace(faceType);
                    profile.setLocale(city);
                    contactModel.setProfile(profile);

                    // The site info nick name and faceType now replace the empty values shown at
                    // start-up.
                    showUserInfo(nickName, faceType, sessionToken);

                } else {
                    ToastUtils.showToast(context, "查询扫描的用户站点信息失败！");
                }

            } else {
                error.show(context);
            }

        }
        else if ("mapi/yule/checkPwdTime".equals(url))
        {
            if (error.code == 0)
            {
                // A parsed value of 0 keeps the key valid; any other value, for example 1, marks
                // it expired.
                expired = NumberUtil.parseInt(content) != 0;

                // The alert is skipped once the PC has confirmed; pressing its button closes the
                // page through DialogDismissListener.
                if (expired && !confirmedByPc)
                {
                    String message = ResourcesUtil.getString2(context, R.string.qrCodeIsExpire);
                    showAlert(message);
                }
            }
            else
            {
                // Errors from the key check and the bind check use the closing alert, so
                // dismissing it ends the page; site info errors use error.show instead.
                showAlert(error.getMessage());
            }

        }
        else if ("mapi/yule/getBind.html".equals(url))
        {
            if (error.code == 0)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(content);

                    String strMainPid = jsonObject.getString("pid");
                    String strMainQQ = jsonObject.getString("uin");

                    String strBakPid = jsonObject.getString("lt_pid");
                    String strBakQQ = jsonObject.getString("lt_uin");

                    // The binding request goes out only when pid, uin, lt_pid and lt_uin are all
                    // empty; if any one is set, nothing is sent and the page keeps waiting.
                    boolean bHasNoAuth = StringUtils.isNullOrEmpty(strMainPid)
                            && StringUtils.isNullOrEmpty(strMainQQ) && StringUtils.isNullOrEmpty(strBakPid)
                            && StringUtils.isNullOrEmpty(strBakQQ);

                    // 是否有授权
                    if (bHasNoAuth)
                    {
                        sendAuthResult(TLIMParams.AuthorizationLogin.BINGDING_UIN.VALUE);
                    }
                }
                catch (JSONException e)
                {
                    AppLog.log(TAG, "查询绑定关系和是否登录-->" + e);
                    ToastUtils.showToast(context, "查询账号绑定失败！");
                    finishAuth();
                }
            }
            else
            {
                showAlert(error.getMessage());
            }
        }
    }

    @Override
    public void onRequestCancelled(String url, String content)
    {
        // Any call to onRequestCancelled closes the page, whatever the url.
        finishAuth();
    }

    private void showAlert(String msg)
    {
        // Empty messages are dropped, and so is every alert once finishAuth has run; otherwise the
        // dialog's sure button closes the page.
        if (StringUtils.isNullOrEmpty(msg) || finishing)
        {
            return;
        }

        String title = ResourcesUtil.getString2(context, R.string.alert_title_tips);
        String sure = ResourcesUtil.getString2(context, R.string.sure);

        DialogDismissListener listener = new DialogDismissListener(this);
        CustomDialogManager.showConfirmDialog(context, title, sure, msg, listener);
    }

    private void addConnectionToIm(int iPid, String strUin)
    {//伪登录
        HashMap<String, Object> args = new HashMap<>();

        // Sends the add-connection command with the pid and the uin converted to a long through
        // SocketEventHelper.
        args.put("cmd", TLIMParams.CMD.MOBILE_IM_ADD_CONNCTION_TO_IM.VALUE);
        args.put("pid", iPid);
        args.put("uin", NumberUtil.parseLong(strUin));
        SocketEventHelper.sendPacket(args);
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
