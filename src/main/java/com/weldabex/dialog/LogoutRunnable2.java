/*
 * Deferred logout step. It shows a progress dialog with the logging-out text and clears saved
 * passwords only when the offline reason maps to FORCEOFF_MODIFY_PASSWORD. It then asks
 * CacheManager to log out using the owner's context.
 */
package com.weldabex.dialog;

import com.weldabex.module.R;
import com.weldabex.natives.TLIMParams;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ProgressDialogHelper;

	class LogoutRunnable2 implements Runnable {
			
		final LogoutClickListener2 owner;
		
		LogoutRunnable2(LogoutClickListener2 owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			String str = ResourcesUtil.getString2(owner.context,R.string.logouting);
			ProgressDialogHelper.show(owner.context, str, false, true);

			TLIMParams.ForceOffline offlineType = TLIMParams.ForceOffline.Enumeration(owner.offlineType);

			// equals is called on the constant, so if Enumeration returns null the comparison is
			// false and the passwords are kept.
			if (TLIMParams.ForceOffline.FORCEOFF_MODIFY_PASSWORD.equals(offlineType)) {
				LoginPasswordStore.clearPasswords();// 修改密码清空保存的密码
			}

			CacheManager.getInstance().logout(owner.context);
		}
	}
