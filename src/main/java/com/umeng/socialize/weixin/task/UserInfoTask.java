/*
 * Builds a request URL from the stored code, has the owner fetch a Bundle with it off the UI
 * thread, then passes that Bundle to the owner's helper. The format is WEIXIN_CIRCLE or WEIXIN,
 * chosen by the owner's isCircle flag.
 */
package com.umeng.socialize.weixin.task;

import android.os.Bundle;

import com.umeng.socialize.bean.DefaultFormatHolder;
import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.weixin.utils.WeiXinUtils;

class UserInfoTask extends BackgroundTask {
    final WeiXinTask owner;
    private final String code;

    UserInfoTask(final WeiXinTask owner, final String code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    protected void onPostExecute(Object o) {
        // The background result is cast here and routed to the Bundle overload; null passes the
        // cast, other types throw ClassCastException.
        this.onPostExecute((Bundle) o);
    }

    @Override
    protected Object doInBackground() {
        return this.fetchBundle();
    }

    protected Bundle fetchBundle() {
        String u = WeiXinUtils.buildRequestUrl(this.code);
        return this.owner.requestBundle(u);
    }

    // Hands the result to the owner's listener, tagged with the platform that was used.
    protected void onPostExecute(Bundle b) {
        super.onPostExecute(b);
        // isCircle is read at completion, not at construction.
        this.owner.helper.onComplete(b, this.owner.isCircle ? DefaultFormatHolder.WEIXIN_CIRCLE : DefaultFormatHolder.WEIXIN);
    }
}
