/*
 * Chooses which AuthManager subclass authenticates the device. isNeedAuth reads the stored
 * "auth_flag_value" setting, and only a value of 1 turns authentication on. When it is on, the
 * license tag picks the manager. When it is off, or the tag is unrecognised, a DefaultAuthManager
 * is returned, so the result is never null.
 */
package com.tencent.qqlivetv.model.auth;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.model.auth.impl.AuthICNTVManager;
import com.tencent.qqlivetv.model.auth.impl.AuthManager;
import com.tencent.qqlivetv.model.auth.impl.AuthSNMManager;
import com.tencent.qqlivetv.model.auth.impl.DefaultAuthManager;

public class AuthFactory {
	
	private static final String TAG = "AuthFactory";

	private static final int AUTH_FLAG_META_NO_NEEDAUTH = 0;
	
	private static final int AUTH_FLAG_META_NEEDAUTH =1;
	
	private static boolean isNeedAuth() {
    	String pr = TvBaseHelper.getPr();
    	// The default depends on the platform: with pr "LAUNCHER" and nothing stored, authValue is
    	// 0 and authentication is skipped, but a stored 1 still turns it on.
    	int value = (TextUtils.equals(pr, "LAUNCHER") ? AUTH_FLAG_META_NO_NEEDAUTH : AUTH_FLAG_META_NEEDAUTH);
    	int authValue = TvBaseHelper.getIntegerForKey("auth_flag_value", value);
    	boolean needAuth = (authValue == AUTH_FLAG_META_NEEDAUTH);
		return needAuth;
	}
	
	public static AuthManager getAuthManager(Context context, String domin) {
		
		AuthManager manager = null;
		
		if (isNeedAuth()) {
			String lincese_tag = TvBaseHelper.getLicenseTag();
			
			if (TextUtils.equals(lincese_tag, "icntv")) {
				manager = new AuthICNTVManager(context, domin);
			} else if (TextUtils.equals(lincese_tag, "snm")) {
				// Only the "snm" manager also receives the application object in addition to the
				// given context.
				manager = new AuthSNMManager(ApplicationConfig.getApplication(), context, domin);
			} else {
				manager = new DefaultAuthManager(context, domin);
			}
		} else {
			TVCommonLog.e(TAG, "auth switch is closed");
			manager = new DefaultAuthManager(context, domin);
		}
		
		return manager;
	}

}
