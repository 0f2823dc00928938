/*
 * Handles the response of the user batch request to show whether a phone number is bound. On
 * success for that URL it stops the loading animation, shows the phone text and re-enables the
 * row. It then extracts the number stored for the contact's uin and publishes a label and bind
 * state to the app, the preferences and the screen. Other URLs, non-zero error codes and
 * cancellation are ignored.
 */
package com.weldabex.module.myinfoedit;

import android.view.View;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.module.R;
import com.weldabex.utils.AnimationHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

class UinBindingResponseHandler implements LoginCallback
{

    final TLShowMySelfInfoActivity activity;

    UinBindingResponseHandler(TLShowMySelfInfoActivity activity) { this.activity = activity; }

    @Override
    public void onRequestCancelled(String url, String response) {
    }

    @Override
    public void onResponse(String url, String response, ErrorInfo ei) {
        if(ei.code == 0)
        {
            if("mapi/user/batch.html".equals(url))
            {
                try
                {
                    JSONObject json = new JSONObject(response);
                    AppLog.log("ShowMySelfInfoActivity", json.toString());
                    AnimationHelper.getInstance().cancelAnimation(activity.phoneBar);
                    activity.phoneText.setVisibility(View.VISIBLE);
                    activity.phoneBar.setVisibility(View.GONE);
                    activity.phoneBord.setEnabled(true);

                    JSONObject uinjson = json.getJSONObject("uinInfos");
                    // uinInfos is keyed by the uin. A missing key throws JSONException, which
                    // skips the rest of the update after the loading state has already been
                    // cleared.
                    activity.phoneNumber = uinjson.getString(activity.contact.getUin());
                    // Drops two characters from each end, so a 15-character value yields its
                    // middle 11 and a 4-character value yields "". A value shorter than 4 throws
                    // StringIndexOutOfBoundsException, which the JSON catch does not handle.
                    activity.phoneNumber = activity.phoneNumber.substring(2, activity.phoneNumber.length() - 2);
                    // selected becomes 0 when a number is bound and 1 when none is.
                    int selected = 0;
                 	String text = "";
                	if(StringUtils.isNotBlank(activity.phoneNumber))
                	{
                		text = ResourcesUtil.getString2(activity.context, R.string.have_lock);
                	} else
                	{
                        activity.phoneNumber = "";
                		selected = 1;
                		text = ResourcesUtil.getString2(activity.context, R.string.un_lock);
                	}
                    WeldabexApp.phoneLockLabel = text;
                    WeldabexApp.getInstance().phoneBindState = selected;
                	WeldabexApp.getInstance().boundPhoneNumber = activity.phoneNumber;
					CommonPreferences.getInstance().putString("user_binding_phone", activity.phoneNumber);
 		            activity.phoneText.setText(text);
                } catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
