/*
 * Starts the scanner, builds this app's QR links and routes scan results. startCaptureActivity
 * registers ScanResultListener, which stores the context and calls handleScanResult. That method
 * checks the link prefix, Base64-decodes the payload twice into JSON, classifies it with
 * getQrcodeType and dispatches to a contact or site lookup or to the PC login/bind page.
 * Unrecognised results fall back to an error dialog or a web page. The static appContext is shared
 * with the listener classes, is cast to Activity in several places, and must be set before any of
 * them runs.
 */
package com.weldabex.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.activities.TLPublicDetailsActivity;
import com.weldabex.module.binding.TLScanWaittingAuthActivity;
import com.weldabex.module.contact.ScanQrcodeFaildActivity;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.Base64Codec;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.RegexUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.ProgressDialogHelper;

import org.json.JSONObject;

public class QrcodeLogic {
    protected static final String TAG = "TLQrcodeLogic";
    
    /***********开放了两个扫码类型， 以后在后面扩展即可********/
    public static final int SCAN_TYPE_LOGIN = 1001;  //扫码登录
    public static final int SCAN_TYPE_BIND = 1002;   //扫码绑定
    public static final int SCAN_TYPE_ADD_CONTACT = 1003; //从联系人添加中打开了扫码界面

    /*****************用来区分二维码的类型*************/
    public static final int QR_TYPE_MOBILE = 1;   // 移动端二维码
    public static final int QR_TYPE_PC = 2;        // PC端的二维码
    public static final int QR_TYPE_HALL = 3;       //站点二维码
    public static final int QR_TYPE_INVALID = 4;    //错误可者非法的二维码
    public static final int QR_TYPE_CARD = 5;
    public static final int FROM_CARD_SCAN = 6;
    
    /**
     * Context of the scanner screen that is currently handling a result, read later by async
     * replies and dialogs; clearContext nulls it.
     */
    static Context appContext = null;
    
    /**
     * One listener instance of each kind is shared by every scan.
     */
    private static CaptureFragment.ResultCallback scanResultListener = new ScanResultListener();
    private static LoginCallback contactQueryListener = new ContactQueryListener();
    
    
    /**
     * 打开扫码界面
     * @param context
     * @param type 扫码类型
     */
    public static void startCaptureActivity(Context context, int type){
        
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("openType", type);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        // The result callback is registered after the activity starts; context must be an Activity
        // because of the cast above.
        CaptureFragment.setResultCallback(scanResultListener);
    }
    
    
    /**
     * 构建二维码链接
     */
    public static String buildQrcodeUrl(Contact contact, String accountType){
        // Holds platformId, identity (the uin parsed as a long) and an optional accountType. The
        // JSON text is Base64-encoded twice and appended to the fixed prefix, which
        // handleScanResult and decodeQrcode reverse. A null contact yields the encoded empty
        // object "{}".
        JSONObject parent = new JSONObject();
        
        if (contact != null) {

            try {
                long id = NumberUtil.parseLong(contact.getUin());

                parent.put("platformId", contact.getPid());
                parent.put("identity", id);
                
                if (StringUtils.isNotBlank(accountType)) {
                   
                    parent.put("accountType", accountType);
                }
                
                AppLog.log(TAG, parent.toString());
                
            } catch (Exception e) {
               
                // On failure the JSON keeps whatever fields were put before the exception and is
                // still encoded.
                AppLog.log(TAG, "将内容转换为JSON失败！" + e.getMessage());
            }
        }
        
        return "http://www.qrlink.example/r?" + Base64Codec.encodeString(Base64Codec.encodeString(parent.toString()));
    }
    
    
    /** 处理扫码结果
     * @param context 调用该方法的Activity上下文
     * @param openType 扫码类型
     */
    static void handleScanResult(Context context, int openType, int uid, String result) {
        // Stays false unless the link is recognised; false triggers the error or web-page fallback
        // at the end.
        boolean isResolved = false;
        
        if (StringUtils.isNotBlank(result)) {
       
            try{
                // Everything up to and including the first '?' must equal the fixed prefix; the
                // payload is the text after it.
                int firstQM = result.indexOf("?");
                
                // 检查当前二维码链接的合法性
                if (firstQM != -1 && "http://www.qrlink.example/r?".equals(result.substring(0, firstQM + 1))) {

                    String qRCode = result.substring(firstQM + 1, result.length());
                    
                    if (StringUtils.isNotBlank(qRCode)) {
                        
                        String temp = decodeQrcode(qRCode);
                        
                        try {
                            String contactUid = "";
                            String accountType = "";
                            String key = "";
                            int qRType = QR_TYPE_INVALID;
                            
                            // Non-JSON payloads throw here and are caught below, leaving
                            // isResolved false so the raw text goes to the fallback.
                            JSONObject json = new JSONObject(temp);
                            
                            if (json.has("identity")) {
                                // getString also returns the numeric identity written by
                                // buildQrcodeUrl, as text.
                                contactUid = json.getString("identity");
                            }
                            
                            int platformId = 0;
                            
                            if (json.has("platformId")) {
                                platformId = json.getInt("platformId");
                            }
                            if (json.has("accountType")) {
                                accountType = json.getString("accountType");
                            }
                            if (json.has("key")) {
                                key = json.getString("key");
                            }
                            
                            qRType = getQrcodeType(accountType, key);
                            
                            // Only the three scan types dispatch; any other openType is still
                            // marked resolved, and nothing is shown.
                            switch (openType) {
                            
                            case SCAN_TYPE_LOGIN:          //扫码登录
                            case SCAN_TYPE_BIND:          //扫码绑定
                            case SCAN_TYPE_ADD_CONTACT:   //添加联系人
                                dispatchQrcodeType(context, openType, qRType,
                                        uid, contactUid, platformId, accountType,
                                        key);
                                break;

                            }
                            isResolved = true;
                        } catch (Exception e) {
                            // 内容无法解析时按未识别的二维码处理
                        }
                    } else {
                        // A bare prefix with an empty payload counts as resolved, so no fallback
                        // is shown.
                        isResolved = true;
                    }
                }
                
            }catch (Exception e) {
            	// Errors outside the inner try are only logged, leaving isResolved false.
            	AppLog.log(TAG, "Exception is " + e);
            }
        }
        
        if(!isResolved){
            // Login scans of anything unrecognised get the scan-PC-code error; other scans pass
            // the raw text to openWebUrl.
            if(openType == SCAN_TYPE_LOGIN){
                showErrorMessage(ResourcesUtil.getString2(context, R.string.pleaseScanPCQrCode));
            }else{
                openWebUrl(result);
            }
        }
    }
    
    /**
     * 根据accountType和key两个字段判断二维码的类型
     * @param accountType
     * @param key
     * @return
     */
    private static int getQrcodeType(String accountType, String key) {
        
        // Rules in order: accountType empty or containing "User" with no key gives MOBILE;
        // accountType containing "Hall" with no key gives HALL; both present gives INVALID; key
        // alone gives PC. Example: accountType "" with key "abc" fails the first three tests and
        // becomes PC.
        int type = QR_TYPE_INVALID;
        
        if ((StringUtils.isNullOrEmpty(accountType) || StringUtils.isNotBlank(accountType) && accountType.contains("User"))
                && StringUtils.isNullOrEmpty(key)) {
            
            type = QR_TYPE_MOBILE; //移动端加好友二维码
            
            AppLog.log(TAG, "移动端的二维码");
        
        } else  if (StringUtils.isNotBlank(accountType) && accountType.contains("Hall")
        	&& StringUtils.isNullOrEmpty(key)) {
            
        	type = QR_TYPE_HALL; //站点二维码
        
        	AppLog.log(TAG, "站点的二维码");
        
        } else if(StringUtils.isNotBlank(accountType) && StringUtils.isNotBlank(key)){
        	
        	AppLog.log(TAG, "错误的二维码");
        } else if(StringUtils.isNullOrEmpty(accountType) && StringUtils.isNotBlank(key)){
        	
        	type = QR_TYPE_PC;
        	
        	AppLog.log(TAG, "PC端的二维码");
        }
        
        
        return type;
    }


    /**
     * 解析加密的返回字段
     * @param qRCode 加密后的字段
     * @return
     */
    private static String decodeQrcode(String qRCode) {
        // Two decodes mirror the two encodes in buildQrcodeUrl.
        String decodeString = Base64Codec.decodeToString(qRCode);
        
        String decoded = Base64Codec.decodeToString(decodeString);
        
        AppLog.log(TAG, "解码出来的结果为：" + decoded);
        return decoded;
    }


    /**根据扫码类型分发不同的事件
     * @param context 调用该方法事的Activity
     * @param openType 扫码类型
     * @param qRType 二维码类型
     * @param contactUid 用户未被加码的账号（uin）
     * @param platformId 平台id
     * @param accountType 账号类型
     * @param key PC端二维码里用于认证的字段
     */
    private static void dispatchQrcodeType(Context context, int openType,
            int qRType, int uid, String contactUid, int platformId,
            String accountType, String key) {
        
        // INVALID and any other type do nothing here.
        switch (qRType) {
        
        case QR_TYPE_MOBILE: //移动端加好友的二维码
        case QR_TYPE_HALL:
            
            // Passes 5, which equals QR_TYPE_CARD and not FROM_CARD_SCAN, so handleScanContact
            // never takes its card-only shortcut from this path.
            handleScanContact(context, contactUid, platformId, accountType, 5);
            break;

        case QR_TYPE_PC:  //PC端的扫码登录和绑定
            
            handleBindQrcode(context, openType, qRType, uid, contactUid, platformId, key);
            break;   
            
        }
        
    }
    

    /**添加PC二维码绑定功能
     */
    private static void handleBindQrcode(Context context, int openType,
            int qRType, int uid, String contactUid, int platformId,
            String key) {
        if(qRType == QR_TYPE_PC){
            
            // Platform 1 with a bind or add-contact scan shows an error. Every other case opens
            // the waiting-for-auth page with a contact built from the uid and platform, plus the
            // key and scan type, then removes and finishes the scanner activity.
            if(1 == platformId && (openType == QrcodeLogic.SCAN_TYPE_BIND || openType == QrcodeLogic.SCAN_TYPE_ADD_CONTACT)){
                
                String string2 = ResourcesUtil.getString2(context, R.string.youHaveBoundSite);
                showErrorMessage(string2);
            }else{

                Contact contact = new Contact();
                contact.setUin(contactUid);
                contact.setNickName("");
                contact.setPid(platformId);
                
                Intent intent = new Intent(context, TLScanWaittingAuthActivity.class);
                intent.putExtra("contactModel", contact);
                intent.putExtra("scanType", openType);
                intent.putExtra("key", key);
                intent.putExtra("qrCodeType", qRType);
                context.startActivity(intent);
    			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
                ViewManager.getInstance().removeActivity((Activity) context);
                ((Activity) context).finish();
            }
        }else{
            String pleaseScanPCQrCode = ResourcesUtil.getString2(context, R.string.pleaseScanPCQrCode);
            showErrorMessage(pleaseScanPCQrCode);
        }
    }


	private static void restartScanDelayed() {
		// The 100 ms delay comes before RestartScanTask closes and reopens the camera. new
		// Handler() binds to the calling thread's looper, so this must run on a looper thread.
		new Handler().postDelayed(new RestartScanTask(), 100);
	}
    /**添加联系人
     */
	
	public static boolean handleScanContact(Context context, String contactUid, int platformId, String accountType, int type){

		// Matching accounts are ignored: the scanner restarts and false is returned before
		// appContext is updated.
		if(UserAccountLogic.isLeleAccountId(contactUid)) {
			AppLog.log(TAG, "扫描到示例团队10000号了！直接屏蔽掉！！！");

			restartScanDelayed();

			return false;
		}

		String hostKey;

		String openUserInfoUI_param = "";

		// Stored before any request is sent, because ContactQueryListener and the open methods
		// read it after the async reply.
		appContext = context;

		boolean isResolved = false;

		// A blank uid or a negative platformId returns false with nothing shown.
		if (StringUtils.isNotBlank(contactUid) && platformId >= 0) {

			hostKey = ServerKeyUtil.getHostKey();


			// Stricter than getQrcodeType: accountType must be empty or exactly "User". A MOBILE
			// code with accountType "UserX" reaches the Hall test instead and matches neither
			// branch.
			if ((StringUtils.isNullOrEmpty(accountType) || accountType.equals("User")) && platformId == 1) {

				// Card scans while loginMode is 0 or 3 open no page; the id is saved as
				// "uin,platformId", for example "123,1", and the call counts as resolved.
				if ((LoginLogic.getInstance().loginMode == 0 || LoginLogic.getInstance().loginMode == 3) && type == QrcodeLogic.FROM_CARD_SCAN) {
					openUserInfoUI_param = contactUid + "," + platformId;

					isResolved = true;
				} else {

					// A cache miss sends a network request whose reply goes to
					// ContactQueryListener, so this call returns false. When offline it only shows
					// a toast.
					Contact contact = ContactService.getInstance().getContactModelByKey(contactUid, hostKey, platformId);

					if (contact == null) {
						if(NetworkHelper.getInstance().isNetworkAvailable()) {
							ProgressDialogHelper.show(appContext, "", true, false);
							ApiRequests.getPersonInfo(appContext, contactUid, "0", contactQueryListener);
						} else {
							ToastUtils.showToast(appContext, R.string.server_content_err);
						}
					} else {

						openContactInfo(context, contact);

						isResolved = true;    
					}
				}

				// Written on every path of this branch: the saved id for the card shortcut,
				// otherwise an empty string, which clears any earlier value.
				CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("OpenUserInfoUI"), openUserInfoUI_param);

			} else if (accountType.equals("Hall")) {

				// Site branch: a cached site opens public details directly; otherwise a follow
				// request is sent with the platformId as text.
				Contact contact = ContactService.getInstance().getContactModelByKey(contactUid, hostKey, platformId);

				if (contact == null) {
					if(NetworkHelper.getInstance().isNetworkAvailable()) {
						ProgressDialogHelper.show(appContext, "", true, false);
						ApiRequests.followYule(appContext, ""+platformId, 1, contactQueryListener);
					} else {
						ToastUtils.showToast(appContext, R.string.server_content_err);
					}
				} else {

					openPublicDetails(contact);

					isResolved = true;
				}
			} 

		}
        // True only when a page opened or the card id was saved; pending network lookups return
        // false.
        return isResolved;
    }
    
    
    static void openPublicDetails(Contact contact){
    	// With the isExitApp preference unset or true, a toast is shown and no page opens.
    	if(CommonPreferences.getInstance().getBoolean("isExitApp", true)) {
    		ToastUtils.showToast(appContext, "请扫描PC端的二维码");

    		return;
    	}

        Intent intentContact = new Intent(appContext, TLPublicDetailsActivity.class);
        intentContact.putExtra("public_contactModel", contact);
        intentContact.putExtra("open_type", 4); //用户扫码调过去的
        appContext.startActivity(intentContact);
        ((Activity) appContext).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        // Finishes the scanner activity after starting the details page.
        ViewManager.getInstance().finishActivity((Activity) appContext);
    }
    
    
    /**处理名片为二维码的方式展示的名片
     */
    public static boolean handleCardQrcode(Context context, String result){
        
        // The card payload is decoded twice, like decodeQrcode, and must hold identity and
        // platformId; accountType defaults to "". It is passed with FROM_CARD_SCAN so the
        // logged-out shortcut can apply.
        boolean isResolved = false;

        if (!StringUtils.isNullOrEmpty(result)) {

        	// Set before decoding so later steps and async replies have a context even if decoding
        	// fails.
        	appContext = context;

        	try {

        		String decodeResult = Base64Codec.decodeToString(Base64Codec.decodeToString(result));

        		AppLog.log(TAG, "result is " + decodeResult);

        		if (StringUtils.isNotBlank(decodeResult)) {

        			JSONObject json = new JSONObject(decodeResult);

        			// A missing identity or platformId throws, which is caught and returns false.
        			isResolved = handleScanContact(context, json.getString("identity"), json.getInt("platformId"), json.has("accountType") ? json.getString("accountType") : "", FROM_CARD_SCAN);
        		}

        	} catch (Exception e) {

        		AppLog.log(TAG, "解析二维码名片错误");

        		e.printStackTrace();

        	}
        }
        
        return isResolved;
    }
    
    
    /**打开Web连接
     * @param url
     */
    private static void openWebUrl(String url){
        //打开连接的时候需要把加载动画消失掉
        ProgressDialogHelper.dismiss();
        // Blank text shows nothing.
        if(StringUtils.isNotBlank(url)){
            // Text that is not a URL is shown as the error message itself. A URL opens the web
            // view only when the network is available, and the scanner activity is then finished.
            if(RegexUtil.isUrl(url)){
                if(NetworkHelper.getInstance().isNetworkAvailable()){
                    Intent intent = new Intent(appContext, MyWebViewActivity.class);
    				intent.putExtra("weburl", url);
    				intent.putExtra("isShowBar", true);
    				appContext.startActivity(intent);
                    ((Activity) appContext).overridePendingTransition(R.anim.popup_buttom_enter, R.anim.no_anim);
    				ViewManager.getInstance().finishActivity((Activity) appContext);
    			}else{
                    String str = ResourcesUtil.getString2(appContext, R.string.network_unavailable);
                    showErrorMessage(str);
                }
                
            }else{
                showErrorMessage(url);
            }
        }
    }
    
    
    /**弹出错误提示
     * @param result
     */
    private static void showErrorMessage(String result){
        // The camera is closed before the dialog appears; the dialog's own task restarts it as it goes away.
        if(CaptureFragment.getInstance() != null){
            // 关闭相机
            CaptureFragment.getInstance().closeCamera();
        }
        
        // The dialog is shown on appContext, so that must still be set.
        CustomDialogManager.showAutoDismissDialog(appContext, result);
    }
    

    
    /**打开联系人详情页面（包括自己的）
     * @param contact
     */
    static void openContactInfo(Context context, Contact contact){
        // A null contact only shows the user-does-not-exist toast. The isExitApp check works the
        // same way as in openPublicDetails.
        if(contact != null){
        	if(CommonPreferences.getInstance().getBoolean("isExitApp", true)) {
        		ToastUtils.showToast(appContext, "请扫描PC端的二维码");

        		return;
        	}
            Intent intent = new Intent(appContext, ContactInfoActivity.class);
            intent.putExtra("contactModel", contact);
            intent.putExtra("isEditMode", false);
            // The intent is built with appContext but started from the passed context, which must
            // be an Activity for the cast below.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
            ViewManager.getInstance().finishActivity((Activity) context);
        }else{
            String string2 = ResourcesUtil.getString2(appContext, R.string.userIsnotExist);
        	ToastUtils.showToast(appContext, string2, ToastUtils.DURATION_SHORT);
        }
    }
    
    
    /**
     * 扫码账户不存在
     */
    static void openScanFailedPage(){
        
        Intent intent = new Intent(appContext, ScanQrcodeFaildActivity.class);
        appContext.startActivity(intent);
        ((Activity) appContext).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        // The callback is registered after the page starts; its onBack uses appContext.
        ScanQrcodeFaildActivity.setResumeCallback(new ScanFailedListener());
    }
    
    
    /**
     * Call only once no pending reply, dialog or callback still needs appContext, since those uses
     * cast it or start activities from it.
     */
    public static void clearContext(){
        appContext = null;
    }


}
