/*
 * Holds the account for the current process, loaded from the account database, and derives from it
 * the login cookie, the app id and the player cookie that other code reads. Saving, logging out
 * and marking the account expired each rebuild the cookie, push the login state into
 * AccountWrapper, post an AccountChangedEvent, and reload or clear VIP and history data. For qq
 * and wx logins, a main-looper handler refreshes the token at a configured interval and retries
 * failed refreshes up to a configured limit. A refresh that returns an unhandled code marks the
 * account expired. The main process announces changes with a delayed ACCOUNT_CHANGED broadcast,
 * and other processes reload the account from the database when they receive it.
 */
package com.tencent.qqlivetv.model.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import partner.LoginSupport;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.helper.CapabilityHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.account.AccountItem;
import com.lanvenex.video.logic.account.AccountWrapper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.receiver.SendAccoutInfoToUpgrade;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.hook.core.ActivityStartHook;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlivetv.model.account.db.AccountDBHelper;
import app.account.AccountStatusHelper;
import auth.refresh.AuthRefreshRequest;
import auth.refresh.AuthRefreshResponse;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.provider.request.DBBaseRequest;
import com.tencent.qqlivetv.model.record.LikeManager;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.VipManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import app.itemevent.VipPrefs;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.authrefresh.AuthRefreshSource;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import event.AccountChangedEvent;
import auth.refresh.AuthRefreshRequest;

/**
 * Implements AccountWrapper.GetCookieListener so that, once getInstance registers this instance,
 * cookie requests made through AccountWrapper are answered by getCommonCookie.
 */
public class AccountManager implements AccountWrapper.GetCookieListener {

	/**
	 * 授权失败时重试刷新授权的默认最大次数
	 */
	private static final int REFRESH_MAX_TIMES_WHEN_AUTH_FAIL = 5;

	/**
	 * 授权易失效，多次尝试刷新授权，两次间隔时间，默认2分钟
	 */
	private static final int REFRESH_AUTH_INTERVAL_WHEN_AUTH_FAIL = 2;

	/**
	 * 微信登录授权免登录刷新授权间隔时间，默认100分钟
	 */
	private static final int REFRESH_WX_AUTH_TIME = 100;

	private static final String EXPIRED_TOAST = "登录已过期，请重新登录";

	private static final String TAG = "AccountManager";
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a reference
	 * before the constructor has finished.
	 */
	private static volatile AccountManager mInstance = null;
	/**
	 * Null means logged out, and a non-null record with is_expired true means logged in but
	 * expired. The getters return an empty string while it is null.
	 */
	private AccountInfo mAccountInfo = null;
	/**
	 * Cached cookie without the trailing pic_level part. Empty means getCommonCookie must rebuild
	 * it through getCookie on its next call.
	 */
	private String mCookie = "";
	/**
	 * Set while a refresh request is in flight so that authRefresh ignores overlapping calls. Both
	 * network callbacks clear it.
	 */
	private boolean mIsAuthRefreshing = false;
	/**
	 * Created lazily on the main looper and nulled by stopTimingAuthRefresh, so each start method
	 * recreates it before posting.
	 */
	private Handler mMainHandler = null;
	/**
	 * Counts failure retries since the last periodic refresh; only mAuthRefreshRunnable resets it
	 * to zero.
	 */
	private int mRefreshTimesWhenAuthFail = 0;
	public static final String AUTHREFRESH_LOGIN = "accountManager_authRefresh_login";
	/**
	 * These three values serve both as the reason passed to loadVipAndCloudInfo and as the status
	 * carried by AccountChangedEvent.
	 */
	private static final int STATUS_ON_LOGIN = 1;
	private static final int STATUS_ON_LOGOUT = 2;
	private static final int STATUS_ON_EXPIRED = 3;

    /**
     * Local broadcast action sent by sendBroadcastToProjection each time the account is loaded
     * from the database.
     */
    private static final String ACCOUNT_UPDATE = "account_update";
    /**
     * Cross-process broadcast action. The main process sends it after a save or logout, and other
     * processes receive it and reload the account.
     */
    private static final String ACCOUNT_CHANGED = "account_changed";

	/**
	 * 授权刷新结束后发送的本地广播
	 */
	public static final String AUTHREFRESH_FINISH = "accountManager_authRefresh_finish";
	private static final String OLD_LOGIN_RECORD_NAME = "old_login_record";

	/**
	 * Module and error code of the last expiry error seen by checkLoginExpired, sent with each
	 * refresh request. mErrorCode starts at zero.
	 */
	private String mErrorModule = "";
	private int mErrorCode;

	/**
	 * A single retry after a failed refresh. Unlike mAuthRefreshRunnable, it neither resets the
	 * retry counter nor reschedules itself.
	 */
	private Runnable mAuthRefreshWhenFailRunnable = new Runnable() {
		@Override
		public void run() {
			authRefresh();
		}
	};
	private Runnable mAuthRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Resetting here gives each periodic cycle a fresh budget of failure retries.
			mRefreshTimesWhenAuthFail = 0;
			authRefresh();
			// The config interval is in minutes and is converted to milliseconds: the default 100
			// gives 100 * 60 * 1000 = 6,000,000 ms.
			int intervalMills = ConfigManager.getInstance().getConfigWithFlag(
					"auth_refresh_configuration",
					"wx_auth_refresh_interval", REFRESH_WX_AUTH_TIME) * 60 * 1000;
			// Reposting itself keeps the refresh running until stopTimingAuthRefresh removes it.
			mMainHandler.postDelayed(mAuthRefreshRunnable, intervalMills);
		}
	};

	private static final String REPORT_EVENT_AUTH_REFRESH_SUCCESS = "report_event_auth_refresh_success";
	private static final String REPORT_EVENT_AUTH_REFRESH_FAIL = "report_event_auth_refresh_fail";

	/**
	 * Acts only outside the main process, because the main process sends this broadcast and
	 * already holds the current account.
	 */
	private class AccountChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!ProcessUtils.isInMainProcess()) {
				// Reloads from the database and drops the cached cookie so that the next
				// getCommonCookie builds it from the new record.
				initAccount();
				mCookie = "";
			}
		}
	}

	private AccountChangedReceiver mAccountChangedReceiver;

	/**
	 * Reads the account synchronously on whichever thread first calls getInstance.
	 */
	private AccountManager() {
		initAccount();
	}

	/**
	 * 实例化时主线程初始化，来源于获取实例的任何线程
	 */
	public static AccountManager getInstance() {
		// Double-checked locking: the unsynchronized check skips the lock once the instance
		// exists.
		if (mInstance == null) {
			synchronized (AccountManager.class) {
				if (mInstance == null) {
					mInstance = new AccountManager();
					if (mInstance != null) {
						TVCommonLog.i(TAG, "AccountManager mInstance newed");
					}

					// Both registrations are posted to the main thread, so until this runnable
					// runs, AccountWrapper has no cookie listener from this instance.
					ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
						@Override
						public void run() {
							if (mInstance != null) {
								AccountWrapper.setCookieListener(mInstance);
							}

							// Only non-main processes listen for ACCOUNT_CHANGED. A failed
							// registration is swallowed, and that process then never reloads on
							// change.
							if (!ProcessUtils.isInMainProcess() && mInstance != null) {
								try {
									mInstance.registerAccountChangedReceiver();
								} catch (Exception e) {
								}
							}
						}
					});
				}

			}
		}

		return mInstance;
	}

	/**
	 * Replaces the in-memory account with whatever the database returns, null included, then
	 * announces it.
	 */
	private void initAccount() {
		mAccountInfo = AccountDBHelper.getAccount();
		if (mAccountInfo == null) {
			TVCommonLog.e(TAG, "initAccount done : NULL");
		} else {
			TVCommonLog.i(TAG,
					"initAccount done, isLogin : " + mAccountInfo.is_login + " isExpired : " + mAccountInfo.is_expired);
		}
		sendBroadcastToProjection();
	}

    private void sendBroadcastToProjection() {
        Intent intent = new Intent(ACCOUNT_UPDATE);
        // With no account, both type and id are empty strings.
        intent.putExtra("type", getKtLogin());
        // qq logins are identified by kt_userid; every other kt_login value is identified by
        // vuserid.
        if (TextUtils.equals("qq", getKtLogin())) {
            intent.putExtra("id", getKtUserid());
        } else {
            intent.putExtra("id", getVuserid());
        }
        LocalBroadcastManager.getInstance(QQLiveApplication.getAppContext()).sendBroadcast(intent);
    }

	/**
	 * Acts only when no account is in memory. If the database then yields one, it goes through the
	 * full save path again. Because mAccountInfo is now non-null, that save first runs
	 * cleanLocalAccount, which deletes the stored row (and, when login info is synced, local
	 * history, follows and likes) before the account is written back.
	 */
	public void loginManual() {
		TVCommonLog.i(TAG, "loginManual " + mAccountInfo);
		if (mAccountInfo == null) {
			initAccount();
			if (mAccountInfo != null) {
				saveAccount(mAccountInfo, false);
			}
		}
	}

	/**
	 * 保存账号信息
	 */
	public void saveAccount(AccountInfo accountInfo, boolean isAccSwitch) {
		// Delegates with isMerge false, so any existing account is fully cleaned before the new
		// one is stored.
		saveAccount(accountInfo, false, isAccSwitch);
	}

	/**
	 * 保存账号信息
	 *
	 * @param isMerge     是否合并
	 */
	private void saveAccount(AccountInfo accountInfo, boolean isMerge, boolean isAccSwitch) {
		TVCommonLog.i(TAG, "saveAccount isAccSwitch=" + isAccSwitch);
		// With an account already present, a merge (used by a successful token refresh) only
		// deletes the stored row and keeps local records, while a normal save runs
		// cleanLocalAccount.
		if (mAccountInfo != null) {
			if (isMerge) {
				AccountDBHelper.deleteAccount();
			} else {
				cleanLocalAccount();
			}
		}
		// A null argument is ignored here, so mAccountInfo keeps its previous value.
		setAccountInfo(accountInfo);
		AccountDBHelper.saveAccount(accountInfo, new DBBaseRequest.OnRequestFinishedListener() {
			@Override
			public void onRequestFinished() {
				TVCommonLog.i(TAG, "saveAccount finish");
				// 保存完成后在主进程中通知账号变化
				if (ProcessUtils.isInMainProcess()) {
					sendAccountChangedDelay();
				}
			}
		});
		// The cookie and the old-login records are cleared before the cookie is rebuilt below, so
		// the new cookie carries empty old_* fields.
		saveLastAccount(accountInfo);
		resetCookie();
		resetExpiredLogin();
		// For qq or wx, the rebuilt cookie is written to MMKV. For other logins, MMKV keeps the
		// empty value that resetCookie wrote.
		if (accountInfo != null
				&& (TextUtils.equals(accountInfo.kt_login, "wx") ||
						TextUtils.equals(accountInfo.kt_login, "qq")) ) {
			// update local cookie
			MmkvUtils.setString("video_cookie", getCommonCookie());
		}

		// The new AccountItem is pushed before listeners are notified, so they read the new state.
		refreshCommonLoginInfo();
		notifyLoginImpl();
		// 保存账号信息后通过接口重新拉去VIP数据
		VipManager.getInstance().setNeedSaveVipToLocal(true);
		loadVipAndCloudInfo(STATUS_ON_LOGIN);

		// Starts the periodic refresh for unexpired qq or wx accounts after one full interval
		// (6,000,000 ms by default), not immediately.
		if (isNeedAutoRefreshing()) {
			int intervalMills = ConfigManager.getInstance().getConfigWithFlag(
					"auth_refresh_configuration",
					"wx_auth_refresh_interval", REFRESH_WX_AUTH_TIME) * 60 * 1000;
			startTimingAuthRefresh(intervalMills);
		}

		// 切换账号时提示一下
		if (isAccSwitch) {
			// cleanLocalAccount may have nulled the handler through stopTimingAuthRefresh, so it
			// is recreated here.
			if (mMainHandler == null) {
				mMainHandler = new Handler(Looper.getMainLooper());
			}

			// The toast runs 1000 ms later and reads mAccountInfo at that moment, so a logout
			// within that second suppresses it.
			mMainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mAccountInfo == null) {
						return;
					}
					// main_login "qq" keeps the default label, and "wx" and "vu" get their own
					// labels. Any other value falls back to the qq label.
					String type = "qq";
					if (!TextUtils.equals("qq", mAccountInfo.main_login)) {
						if (TextUtils.equals("wx", mAccountInfo.main_login)) {
							type = "微信";
						} else if (TextUtils.equals("vu", mAccountInfo.main_login)) {
							type = "手机";
						}
					}

					String toastTips = "已为您切换至" + type + "帐号" + mAccountInfo.nick;
					TVCommonLog.i(TAG, "saveAccount toastTips=" + toastTips);
					ToastTipsNew.obtain().showText(toastTips);
				}
			}, 1000);
		}
	}

	/**
	 * 清理本地账号数据
	 */
	private void cleanLocalAccount() {
		TVCommonLog.i(TAG, "cleanLocalAccount");
		// Stopping first prevents a pending refresh from running against the account being
		// replaced.
		stopTimingAuthRefresh();
		AccountDBHelper.deleteAccount();
		// Local history, follows and likes are cleared only when login info syncing is enabled.
		// The history data version is reset either way.
		if (TvBaseHelper.isSynLoginInfo()) {
			HistoryManager.clearHistory(false);
			FollowManager.cleanFollows(false);
			LikeManager.cleanLikes(false);
		}
		CloudDataWrapper.setHistoryDataVersion("");
	}

	/**
	 * 给mAccountInfo赋个值
	 */
	public void setAccountInfo(AccountInfo accountInfo) {
		// A null record is logged and ignored rather than clearing the account; logout is the path
		// that sets it to null.
		if (accountInfo == null) {
			TVCommonLog.e(TAG, "addAccount but account is null");
			return;
		} else {
			mAccountInfo = accountInfo;
		}
	}

	/**
	 * 登出
	 */
	public void logout() {
		TVCommonLog.i(TAG, "logout");
		// Order matters: the account is removed and the cookie cleared before
		// refreshCommonLoginInfo and the logout event, so listeners see the logged-out state.
		stopTimingAuthRefresh();
		deleteAccountImpl();
		resetCookie();
		refreshCommonLoginInfo();
		notifyLogoutImpl();
		loadVipAndCloudInfo(STATUS_ON_LOGOUT);
		if (ProcessUtils.isInMainProcess()) {
			sendAccountChangedDelay();
		}
	}

	/**
	 * 删除账号本地数据
	 * 只被logout调用
	 */
	private void deleteAccountImpl() {
		// Clears both the in-memory record and the stored row. With no account, only an error is
		// logged.
		if (mAccountInfo != null) {
			mAccountInfo = null;
			AccountDBHelper.deleteAccount();
		} else {
			TVCommonLog.e(TAG, "deleteAccount but account is null");
		}
	}

	/**
	 * 设置账号为过期
	 */
	private void setExpired() {
		// setExpiredImpl must run before setCookieExpired, because it writes the old_* records
		// that the rebuilt cookie includes. With the account now expired, that cookie's account
		// fields are empty.
		TVCommonLog.i(TAG, "setExpired");
		setExpiredImpl();
		resetCookie();
		setCookieExpired();
		refreshCommonLoginInfo();
		notifyExpiredImpl();
		loadVipAndCloudInfo(STATUS_ON_EXPIRED);
		// The refresh timer is stopped after the expired event, so no further refresh is attempted
		// for this account.
		stopTimingAuthRefresh();
		VipPrefs.clearVipInfo(ApplicationConfig.getAppContext()); // 登录过期数据清空操作;
	}

	/**
	 * 修改账号为过期
	 * 只被setExpired调用
	 */
	private void setExpiredImpl() {
		// An already-expired account is left unchanged, so the old_* records keep the values from
		// its first expiry.
		if (mAccountInfo != null) {
			if (mAccountInfo.is_expired) {
				TVCommonLog.e(TAG, "setExpired but account is already expired");
			} else {
				mAccountInfo.is_expired = true;
				AccountDBHelper.updateAccount(mAccountInfo);

				Context appContext = QQLiveApplication.getAppContext();
				// The old_* values let later cookies identify the expired login. resetExpiredLogin
				// clears them on the next save.
				SharedPreferences preference = appContext.getSharedPreferences(OLD_LOGIN_RECORD_NAME,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("old_main_login", mAccountInfo.main_login);
				editor.putString("old_openid", mAccountInfo.open_id);
				editor.putString("old_vuserid", mAccountInfo.vuserid);
				editor.apply();
			}
		} else {
			TVCommonLog.e(TAG, "setExpired but account is null");
		}
	}

	// logic buinsess
	public boolean isLogin() {
		// Also true for expired accounts; use isLoginNotExpired to check for a usable login.
		return mAccountInfo != null;
	}

	public boolean isExpired() {
		// With no account this reports expired, so isLogin is needed as well to tell logged-out
		// from expired.
		return mAccountInfo != null ? mAccountInfo.is_expired : true;
	}

	public boolean isLoginNotExpired() {
		return mAccountInfo != null && !mAccountInfo.is_expired;
	}

	public boolean isLoginExpired() {
		return mAccountInfo != null && mAccountInfo.is_expired;
	}

	public String getLogo() {
		String logo = "";
		if (mAccountInfo != null) {
			logo = mAccountInfo.logo;
		}
		return logo;
	}

	public String getNick() {
		String nick = "";
		if (mAccountInfo != null) {
			nick = mAccountInfo.nick;
		}
		return nick;
	}

	public String getThdAccountName() {
		String thdAccountName = "";
		if (mAccountInfo != null) {
			thdAccountName = mAccountInfo.thd_account_name;
		}
		return thdAccountName;
	}

	public String getThdAccountId() {
		String thdAccountId = "";
		if (mAccountInfo != null) {
			thdAccountId = mAccountInfo.thd_account_id;
		}
		return thdAccountId;
	}

	public String getMd5() {
		String md5 = "";
		if (mAccountInfo != null) {
			md5 = mAccountInfo.md5;
		}
		return md5;
	}

	/**
	 * 只有为未过期的账号可以获取，否则看情况调用getOpenIDIgnorExpired()
	 */
	public String getOpenID() {
		final boolean loginNotExpired = isLoginNotExpired();
		return loginNotExpired && mAccountInfo != null ? mAccountInfo.open_id : "";
	}

	public String getOpenIDIgnorExpired() {
		return mAccountInfo != null ? mAccountInfo.open_id : "";
	}

	public String getAccessToken() {
		// isLoginNotExpired guarantees that mAccountInfo is non-null before access_token is read.
		// A null token also gives an empty string.
		return isLoginNotExpired() && mAccountInfo.access_token != null ? mAccountInfo.access_token : "";
	}

	public String getAccessTokenIgnorExpired() {
		return mAccountInfo != null && mAccountInfo.access_token != null ? mAccountInfo.access_token : "";
	}

	public String getMainLogin() {
		return mAccountInfo != null ? mAccountInfo.main_login : "";
	}

	public String getKtLogin() {
		return mAccountInfo != null ? mAccountInfo.kt_login : "";
	}

	public String getKtUserid() {
		return mAccountInfo != null ? mAccountInfo.kt_userid : "";
	}

	public String getVuserid() {
		return mAccountInfo != null ? mAccountInfo.vuserid : "";
	}

	public String getVuSession() {
		return mAccountInfo != null ? mAccountInfo.vusession : "";
	}

	/**
	 * This account manager builds a single cookie form; the flag (account2 appends tv_skey when it
	 * is true) has nothing to add here, so both values give the getCommonCookie() cookie.
	 */
	@Override
	public String getCommonCookie(boolean refresh) {
		return getCommonCookie();
	}

	/**
	 * 只有为未过期的账号可以获取，否则看情况调用getCookieIgnorExpired()
	 */
	@Override
	public String getCommonCookie() {
		// Fast path: the cached cookie plus a freshly read pic_level, so a level change shows up
		// without a rebuild. For example, a cached "kt_login=qq;...;old_vuserid=" with level 2
		// returns "kt_login=qq;...;old_vuserid=;pic_level=2".
		if (!TextUtils.isEmpty(mCookie)) {
			StringBuilder cookieBuilder = new StringBuilder(mCookie);
			// If reading the capability throws, pic_level is sent as 0.
			int v = 0;
			try {
				v = CapabilityHelper.getLevel("pic_level");
			} catch (Exception e) {
				TVCommonLog.e(TAG, "CapabilityProxy get pic level Exception = " + e.getMessage());
			} catch (Throwable e) {
				TVCommonLog.e(TAG, "CapabilityProxy get pic level Throwable = " + e.getMessage());
			}
			cookieBuilder.append(";pic_level=").append(v);
			return cookieBuilder.toString();
		}

		// For a logged-out or expired account, getCookie receives null, so every account field is
		// empty while appid, license, extend and old_* fields are still filled.
		AccountInfo accountInfo = null;
		if (isLoginNotExpired()) { // 登录未过期
			accountInfo = mAccountInfo;
		} else {
			TVCommonLog.w(TAG, "getCommonCookie not login or login expired");
		}

		// getCookie stores its result, without pic_level, in mCookie, and later calls reuse it
		// through the fast path.
		String cookie = getCookie(accountInfo);
		refreshCommonLoginInfo();
		TVCommonLog.i(TAG, "getCommonCookie ,cookie length : " + mCookie.length());
		return cookie;
	}

	/**
	 * Builds the fields in a fixed order, each as ";name=value", with empty values when
	 * accountInfo is null.
	 */
	private String getCookie(AccountInfo accountInfo) {
		StringBuilder builder = new StringBuilder();
		String kt_login = accountInfo == null ? "" : accountInfo.kt_login;
		builder.append("kt_login=");
		builder.append(kt_login);

		String vuserid = accountInfo == null ? "" : accountInfo.vuserid;
		builder.append(";vuserid=");
		builder.append(vuserid);

		String vusession = accountInfo == null ? "" : accountInfo.vusession;
		builder.append(";vusession=");
		builder.append(vusession);

		String appid = getAppId();
		builder.append(";appid=");
		builder.append(appid);

		// oauth_consumer_key repeats appid, and uin below repeats kt_userid, under a second name.
		builder.append(";oauth_consumer_key=");
		builder.append(appid);

		String openid = accountInfo == null ? "" : accountInfo.open_id;
		builder.append(";openid=");
		builder.append(openid);

		String access_token = accountInfo == null ? "" : accountInfo.access_token;
		builder.append(";access_token=");
		builder.append(access_token);

		String kt_userid = accountInfo == null ? "" : accountInfo.kt_userid;
		builder.append(";kt_userid=");
		builder.append(kt_userid);

		builder.append(";uin=");
		builder.append(kt_userid);

		String main_login = accountInfo == null ? "" : accountInfo.main_login;
		builder.append(";main_login=");
		builder.append(main_login);

		String kt_license = DeviceHelper.getStringForKey("license_account", "");
		builder.append(";kt_license_account=");
		builder.append(kt_license);

		String nick = "";
		if (accountInfo == null) {
			builder.append(";kt_nick_name=");
			builder.append(nick);
		} else {
			// The nick is URL-encoded as UTF-8 so that separators in it cannot split the cookie;
			// for example, "a;b c" becomes "a%3Bb+c". A null nick stays empty.
			try {
				if (accountInfo.nick != null) {
					nick = URLEncoder.encode(accountInfo.nick, "UTF-8");
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			builder.append(";kt_nick_name=");
			builder.append(nick);
		}

		// 一些其他要补在kt_extend字段里的项
		if (accountInfo != null) {
			String kt_extend = DeviceHelper.getStringForKey("kt_extend", "");
			if (!TextUtils.isEmpty(kt_extend)) {
				builder.append(";kt_extend=");
				builder.append(kt_extend);
			}
		}

		// 从后台配置读取
		String extendCookie = ConfigManager.getInstance().getConfigWithFlag(
				"extend_cookie", "extend_cookie", "");
		// A configured extend_cookie replaces the LoginSupport additions rather than being added
		// to them.
		if (TextUtils.isEmpty(extendCookie)) {
			builder = LoginSupport.appendLoginSupport(builder);
		} else {
			builder.append(";");
			builder.append(extendCookie);
		}

		// The old_* fields come from the records written by setExpiredImpl and are empty after a
		// save.
		Context appContext = QQLiveApplication.getAppContext();
		SharedPreferences preference = appContext.getSharedPreferences(OLD_LOGIN_RECORD_NAME,
				Context.MODE_PRIVATE);
		String oldMainLogin = preference.getString("old_main_login", "");
		builder.append(";old_main_login=");
		builder.append(oldMainLogin);

		String oldOpenId = preference.getString("old_openid", "");
		builder.append(";old_openid=");
		builder.append(oldOpenId);

		String oldVuserid = preference.getString("old_vuserid", "");
		builder.append(";old_vuserid=");
		builder.append(oldVuserid);

		// Cached before pic_level is appended, so the fast path in getCommonCookie can add a
		// current level.
		mCookie = builder.toString();
		int v = 0;
		try {
			v = CapabilityHelper.getLevel("pic_level");
		} catch (Throwable e) {
			TVCommonLog.e(TAG, "get pic level Throwable = " + e.getMessage());
		}
		builder.append(";pic_level=").append(v);
		return builder.toString();
	}

	/**
	 * 更新本地cookie缓存
	 */
	private void setCookieExpired() {
		// Called after resetCookie, so getCommonCookie rebuilds the cookie instead of using the
		// cache, and MMKV receives the expired-state cookie.
		String cookie = getCommonCookie();
		MmkvUtils.setString("video_cookie", cookie);
	}

	/**
	 * 登录清空expired数据
	 */
	private void resetExpiredLogin() {
		Context appContext = QQLiveApplication.getAppContext();
		SharedPreferences preference = appContext.getSharedPreferences(OLD_LOGIN_RECORD_NAME,
				Context.MODE_PRIVATE);

		// Clears every key in that preference file, which removes all three old_* records.
		preference.edit().clear().apply();
	}

	/**
	 * Uses the account even when it is expired, so the refresh request carries the current tokens.
	 * As with every getCookie call, mCookie is overwritten.
	 */
	private String getCookieIgnorExpired() {
		return getCookie(mAccountInfo);
	}

	/**
	 * 重设Cookie
	 */
	public void resetCookie() {
		// Empties both the in-memory cache and the MMKV copy; the next getCommonCookie rebuilds
		// the cache.
		mCookie = "";

		MmkvUtils.setString("video_cookie", "");
	}

	/**
	 * 处理授权过期错误
	 */
	public boolean checkLoginExpired(String module, int ret) {
		// Only an unexpired login is handled; logged-out or already-expired accounts return false
		// at once.
		if (!isLoginNotExpired()) {
			return false;
		}
		switch (ret) {
			case -19:
			case -21:
			case -22:
			case -23:
			case -24:
			case -71:
			case -73:
			case 1002:
			case 100013:
			case 100014:
			case 100015: // 以上错误码视为授权过期
				TVCommonLog.e(TAG, "checkLoginExpired: ret = " + ret);
				StatHelper.reportEagleEye(QQLiveApplication.getAppContext(),
						4, "Authenticate",
						1012, 4,
						"checkLoginExpired.expired." + ret);
				// qq and wx accounts get an immediate refresh and return true. Any other login is
				// marked expired and returns false, as do codes outside this list.
				if (mAccountInfo != null) {
					if (TextUtils.equals(mAccountInfo.kt_login, "qq")
							|| TextUtils.equals(mAccountInfo.kt_login, "wx")) {
						mErrorCode = ret;
						mErrorModule = module;
						// A delay of 0 runs mAuthRefreshRunnable at once, which also restarts the
						// periodic schedule and resets the retry count.
						startTimingAuthRefresh();
						return true;
					} else {
						setExpired();
					}
				}

				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Starts an immediate refresh, followed by periodic ones, for an unexpired qq or wx account;
	 * otherwise does nothing.
	 */
	public void checkIfNeedAuthRefresh() {
		if (isNeedAutoRefreshing()) {
			startTimingAuthRefresh();
		}
	}

	/**
	 * 即时刷新TOKEN
	 */
	private void authRefresh() {
		TVCommonLog.i(TAG, "authRefresh");
		// The flag blocks overlapping requests, and with no account there is nothing to refresh.
		if (mIsAuthRefreshing || mAccountInfo == null) {
			TVCommonLog.i(TAG,
					"mIsAuthRefreshing " + mIsAuthRefreshing + "|| mAccountInfo == null");
			return;
		}
		mIsAuthRefreshing = true;
		AuthRefreshRequest req = new AuthRefreshRequest(mErrorModule, mErrorCode, mAccountInfo.access_token,
				AuthRefreshSource.REFRESH_SOURCE_APP.getValue());
		// The cookie is built even for an expired account, because the refresh must present the
		// current tokens.
		req.setCookie(getCookieIgnorExpired());
		req.setRequestMode(3);

		InterfaceTools.netWorkService().get(req, new ITVResponse<AuthRefreshResponse>() {
			@Override
			public void onSuccess(AuthRefreshResponse response, boolean isCache) {
				TVCommonLog.i("AppResponseHandler", "authRefresh  onSuccess");
				mIsAuthRefreshing = false;
				if (response != null && response.result != null) {
					if (response.result.ret == 0) { // is Login
						// If the token, vuserid and vusession are unchanged on an unexpired
						// account, nothing is saved. Otherwise the fields are updated in place and
						// saved as a merge, which keeps local records and clears the expired
						// state.
						AccountInfo old_account = mAccountInfo;
						if (old_account != null) {
							if (!old_account.is_expired
									&& TextUtils.equals(old_account.access_token, response.data.accessToken)
									&& TextUtils.equals(old_account.vuserid, response.data.vuserid)
									&& TextUtils.equals(old_account.vusession, response.data.vusession)) {
								// 数据没变
							} else {
								old_account.access_token = response.data.accessToken;
								old_account.vuserid = response.data.vuserid;
								old_account.vusession = response.data.vusession;
								old_account.is_expired = false;
								// isMerge true keeps history, follows and likes, and isAccSwitch
								// false shows no toast.
								saveAccount(old_account, true, false);
							}
						} else {
							TVCommonLog.e("AppResponseHandler",
									"error: auth refresh success, but accountinfo is null");
						}

						reportAuthRefresh(true, response.result.ret + "");
						// AUTHREFRESH_FINISH is sent after a success or an expiry. A -1 code, an
						// empty response or a network failure only schedule a retry and send
						// nothing.
						Intent intent = new Intent();
						intent.setAction(AUTHREFRESH_FINISH);
						LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(
								QQLiveApplication.getAppContext());
						broadcastManager.sendBroadcast(intent);
						TVCommonLog.i(TAG, "authRefresh onSuccess sendBroadcast");
					} else if (response.result.ret == -1) {
						// 失败重试
						startAuthRefreshWhenAuthFail();
						reportAuthRefresh(false, response.result.ret + "");
					} else {
						// 其他错误码设置为过期
						setExpired();
						reportAuthRefresh(false, response.result.ret + "");
						Intent intent = new Intent();
						intent.setAction(AUTHREFRESH_FINISH);
						LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(
								QQLiveApplication.getAppContext());
						broadcastManager.sendBroadcast(intent);
						TVCommonLog.i(TAG, "authRefresh onSuccess sendBroadcast");
					}
				} else {
					// A missing response or result is treated like a retryable failure.
					startAuthRefreshWhenAuthFail();
					reportAuthRefresh(false, "");
				}
			}

			@Override
			public void onFailure(TVRespErrorData errMsg) {
				// The flag is cleared before scheduling so that the retry is not blocked by it.
				mIsAuthRefreshing = false;
				TVCommonLog.e(TAG, "authRefresh onFailure errMsg=" + errMsg.toString());
				startAuthRefreshWhenAuthFail();
				reportAuthRefresh(false, "");
			}
		});
	}

	private void reportAuthRefresh(boolean isSuccess, String ret) {
		// Reports nothing when no account remains, for example after a logout during the request.
		if (mAccountInfo == null)
			return;
		Properties map = new Properties();
		map.put("openId", mAccountInfo.open_id == null ? "" : mAccountInfo.open_id);
		map.put("accessToken", mAccountInfo.access_token == null ? "" : mAccountInfo.access_token);
		map.put("ret", ret == null ? "" : ret);
		if (isSuccess) {
			StatUtil.reportCustomEvent(REPORT_EVENT_AUTH_REFRESH_SUCCESS, map);
		} else {
			StatUtil.reportCustomEvent(REPORT_EVENT_AUTH_REFRESH_FAIL, map);
		}
	}

	/**
	 * With zero delay, the refresh runs on the next main-looper pass.
	 */
	private void startTimingAuthRefresh() {
		startTimingAuthRefresh(0);
	}

	private void startTimingAuthRefresh(long durationMills) {
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}

		// Removing both runnables first keeps at most one of each pending, so repeated starts do
		// not stack timers.
		mMainHandler.removeCallbacks(mAuthRefreshWhenFailRunnable);
		mMainHandler.removeCallbacks(mAuthRefreshRunnable);
		mMainHandler.postDelayed(mAuthRefreshRunnable, durationMills);
	}

	/**
	 * This removes both the periodic runnable and any pending failure retry.
	 * Clearing mMainHandler makes the next start create a fresh main-looper handler.
	 */
	private void stopTimingAuthRefresh() {
		TVCommonLog.i(TAG, "stopTimingAuthRefresh");
		if (mMainHandler != null) {
			mMainHandler.removeCallbacks(mAuthRefreshWhenFailRunnable);
			mMainHandler.removeCallbacks(mAuthRefreshRunnable);
			mMainHandler = null;
		}
	}

	// 授权错误隔段时间在刷新
	private void startAuthRefreshWhenAuthFail() {
		TVCommonLog.i(TAG, "startAuthRefreshWhenAuthFail");

		// The limit comes from config and defaults to 5. The counter goes from 1 to 5 on the first
		// five failures, and the sixth failure returns here without scheduling until the next
		// periodic run resets it.
		int authTimes = ConfigManager.getInstance().getConfigWithFlag(
				"auth_refresh_configuration", "auth_max_times_when_fail",
				REFRESH_MAX_TIMES_WHEN_AUTH_FAIL);

		if (mRefreshTimesWhenAuthFail >= authTimes) {
			return;
		}

		mRefreshTimesWhenAuthFail++;
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}

		// The retry delay is in minutes from config; the default 2 gives 2 * 60 * 1000 = 120,000
		// ms.
		int intervalMills = ConfigManager.getInstance().getConfigWithFlag(
				"auth_refresh_configuration",
				"auth_interval_when_fail", REFRESH_AUTH_INTERVAL_WHEN_AUTH_FAIL) * 60 * 1000;
		mMainHandler.postDelayed(mAuthRefreshWhenFailRunnable, intervalMills);
	}

	/**
	 * Debug string of every account field, tokens included. Empty with no account.
	 */
	public String getAccount2String() {
		if (mAccountInfo != null) {
			return "ktLogin=" + mAccountInfo.kt_login + ",vuserid=" + mAccountInfo.vuserid + ",vuSession="
					+ mAccountInfo.vusession + ",openId=" + mAccountInfo.open_id + ",accessToken="
					+ mAccountInfo.access_token + ",ktUserid=" + mAccountInfo.kt_userid + ",mainLogin="
					+ mAccountInfo.main_login + ",nick=" + mAccountInfo.nick + ",logo=" + mAccountInfo.logo
					+ ",thdAccountName=" + mAccountInfo.thd_account_name + ",thdAccountId=" + mAccountInfo.thd_account_id
					+ ",isExpired=" + mAccountInfo.is_expired;
		}

		return "";
	}

	// 公共登录信息刷新
	public void refreshCommonLoginInfo() {
		// Publishes an AccountItem only for an unexpired login (otherwise null) and always
		// publishes the old_* records from preferences.
		AccountWrapper.setAccountItem(
				getAccountItem(isLogin() && !isExpired() ? mAccountInfo : null));
		AccountItem.ExpiredLoginInfo expired = new AccountItem.ExpiredLoginInfo();
		Context appContext = QQLiveApplication.getAppContext();
		SharedPreferences preference = appContext.getSharedPreferences(OLD_LOGIN_RECORD_NAME,
				Context.MODE_PRIVATE);
		expired.oldMainLogin = preference.getString("old_main_login", "");
		expired.oldOpenId = preference.getString("old_openid", "");
		expired.oldvuserid = preference.getString("old_vuserid", "");
		AccountWrapper.setExpiredLoginInfo(expired);
	}

	private AccountItem getAccountItem(AccountInfo accountInfo) {
		// Null input gives null, which is what AccountWrapper receives for the logged-out and
		// expired states.
		if (accountInfo == null)
			return null;
		AccountItem accountItem = new AccountItem();
		accountItem.ktLogin = accountInfo.kt_login;
		accountItem.vuserid = accountInfo.vuserid;
		accountItem.vuSession = accountInfo.vusession;
		accountItem.openId = accountInfo.open_id;
		accountItem.accessToken = accountInfo.access_token;
		accountItem.ktUserid = accountInfo.kt_userid;
		accountItem.mainLogin = accountInfo.main_login;
		accountItem.nick = accountInfo.nick;
		accountItem.logo = accountInfo.logo;
		accountItem.thdAccountName = accountInfo.thd_account_name;
		accountItem.thdAccountId = accountInfo.thd_account_id;
		accountItem.md5 = accountInfo.md5;
		return accountItem;
	}

	/**
	 * 登录登出刷新VIP数据
	 */
	private void loadVipAndCloudInfo(int reason) {
		// On login, server VIP data is requested and local records are synced. On logout or
		// expiry, the stored VIP data is loaded, the server is asked again, and local history,
		// follows and likes are cleared. Other values do nothing.
		switch (reason) {
			case STATUS_ON_LOGIN:
				VipManagerProxy.reqeustVipDataFromHttp();
				HistoryManager.syncRecordToCloud(true, 17);
				FollowManager.clearFollowRecords();
				LikeManager.syncLikes();
				break;
			case STATUS_ON_LOGOUT:
			case STATUS_ON_EXPIRED:
				VipManagerProxy.loadVipDataFromDB();
				VipManagerProxy.reqeustVipDataFromHttp();

				HistoryManager.clearHistory(false);
				FollowManager.cleanFollows(false);
				LikeManager.cleanLikes(false);
				CloudDataWrapper.setHistoryDataVersion("");
				break;
		}
	}

	/**
	 * Posted on the event bus from InterfaceTools; subscribers read the status value.
	 */
	private void postAccountChangedEvent(int type) {
		TVCommonLog.i(TAG, "postAccountChangedEvent:status=" + type);
		AccountChangedEvent accountEvent = new AccountChangedEvent();
		accountEvent.setStatus(type);
		InterfaceTools.getEventBus().post(accountEvent);
	}

	private void notifyLoginImpl() {
		// Errors are logged and swallowed so that they cannot abort saveAccount after the account
		// is stored.
		try {
			postAccountChangedEvent(STATUS_ON_LOGIN);

			// 本地广播，通知登录成功
			Intent intent = new Intent();
			intent.setAction(AUTHREFRESH_LOGIN);
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(
					QQLiveApplication.getAppContext());
			broadcastManager.sendBroadcast(intent);

			TVCommonLog.i(TAG, "login sendBroadcast");

			// The player cookie is set here only in processes other than the main one.
			if (!ProcessUtils.isInMainProcess()) {
				setP2pCookie();
			}
		} catch (Exception e) {
			TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
		} catch (Throwable e) {
			TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
		}
	}

	private void notifyLogoutImpl() {
		try {
			postAccountChangedEvent(STATUS_ON_LOGOUT);
			if (!ProcessUtils.isInMainProcess()) {
				setP2pCookie();
			}
		} catch (Exception e) {
			TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
		} catch (Throwable e) {
			TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
		}
	}

	private void notifyExpiredImpl() {
		try {
			postAccountChangedEvent(STATUS_ON_EXPIRED);
			if (!ProcessUtils.isInMainProcess()) {
				setP2pCookie();
			}
		} catch (Exception e) {
			TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
		} catch (Throwable e) {
			TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
		}
	}

	public String getAppId() {
		// A server-provided appid wins. Otherwise the result is OPEN_APP_ID, replaced by a fixed
		// wx value while an unexpired wx login is active.
		String ret = DeviceHelper.getStringForKey("appid", "");
		if (TextUtils.isEmpty(ret)) {
			ret = AppConstants.OPEN_APP_ID;
			if (isLoginNotExpired() && TextUtils.equals(getKtLogin(), "wx")) {
				ret = "WX_APP_ID_PLACEHOLDER";
			}
		} else {
			TVCommonLog.i(TAG, "appid from server: " + ret);
		}
		return ret;
	}

	private void registerAccountChangedReceiver() {
		// The same receiver instance is reused across calls.
		if (mAccountChangedReceiver == null) {
			mAccountChangedReceiver = new AccountChangedReceiver();
		}
		IntentFilter intentFilter = new IntentFilter(ACCOUNT_CHANGED);
		// Skipped when there is no app context; registration errors are swallowed.
		if (QQLiveApplication.getAppContext() != null) {
			try {
				// 经由系统调用钩子注册广播接收器
				ActivityStartHook.registerReceiver(QQLiveApplication.getAppContext(), mAccountChangedReceiver, intentFilter,"", "com.tencent.qqlivetv.model.account.AccountManager", "registerAccountChangedReceiver", "(Landroid/content/BroadcastReceiver;Landroid/content/IntentFilter;)Landroid/content/Intent;");
			} catch (Exception e) {
			}
		}
	}

	private void sendAccountChangedDelay() {
		// Waits 500 ms and runs the broadcast on the thread pool rather than on the caller's
		// thread.
		ThreadPoolUtils.excuteWithDelay(() -> {
			sendAccountChanged();
		}, 500, TimeUnit.MILLISECONDS);
	}

	private void sendAccountChanged() {
		Intent intent = new Intent(ACCOUNT_CHANGED);
		TvLog.i(TAG, "sendAccountChanged  ");
		// 经由系统调用钩子发送广播
		ActivityStartHook.sendBroadcast(QQLiveApplication.getAppContext(), intent,"", "com.tencent.qqlivetv.model.account.AccountManager", "sendAccountChanged", "(Landroid/content/Intent;)V");
		// Account info goes to the upgrade component only when the upgrade strategy tag is "1".
		if ("1".equals(TvBaseHelper.getUpgradeStrategyTag())) {
			SendAccoutInfoToUpgrade.sendAccountInfo(QQLiveApplication.getAppContext());
		}
	}

	public String getQQAppId() {
		String ret = "";
		// The device appid is used only for an unexpired qq login. Every other case, and an empty
		// device value, gives OPEN_APP_ID.
		if (isLoginNotExpired() && TextUtils.equals(getKtLogin(), "qq")) {
		    ret = DeviceHelper.getStringForKey("appid", "");
		}
		return TextUtils.isEmpty(ret) ? AppConstants. OPEN_APP_ID : ret;
	}

	private void setP2pCookie() {
		TVCommonLog.i(TAG, "setP2pCookie~~~~");
		// Mirrors the in-memory account into the player. qq sets the open API plus vuserid and
		// vusession, wx sends a longer cookie with an empty open API, any other login sends a
		// phone cookie, and no account clears both.
		if (mAccountInfo != null) {
			if (TextUtils.equals("qq", mAccountInfo.kt_login)) {
				//qq登录
				TVCommonLog.i(TAG, "setCookieForP2p qq open_id: " + mAccountInfo.open_id);
				TVKFactoryManager.getPlayManager().setOpenApi(mAccountInfo.open_id,
						mAccountInfo.access_token,
						getAppId(),
						"qzone");

				String vuserid = mAccountInfo.vuserid;
				String vusession = mAccountInfo.vusession;
				TVKFactoryManager.getPlayManager().setCookie("vuserid=" + vuserid
						+ ";vusession=" + vusession);
			} else if (TextUtils.equals(mAccountInfo.kt_login, "wx")) {
				//微信登录
				StringBuilder builder = new StringBuilder("");
				builder.append("vuserid=");
				builder.append(mAccountInfo.vuserid);

				builder.append(";vusession=");
				builder.append(mAccountInfo.vusession);

				builder.append(";main_login=wx");

				builder.append(";openid=");
				builder.append(mAccountInfo.open_id);

				builder.append(";appid=");
				builder.append(getAppId());
				builder.append(";access_token=");
				builder.append(mAccountInfo.access_token);

				TVCommonLog.i(TAG, "setCookieForP2p wx cookie set");
				TVKFactoryManager.getPlayManager().setCookie(builder.toString());
				TVKFactoryManager.getPlayManager().setOpenApi("", "", "", "");
			} else {
				//手机登录
				String cookie = "vuserid=" + mAccountInfo.vuserid + ";vusession=" + mAccountInfo.vusession + ";main_login=vu";
				TVCommonLog.i(TAG, "setCookieForP2p phone cookie set");
				TVKFactoryManager.getPlayManager().setCookie(cookie);
				TVKFactoryManager.getPlayManager().setOpenApi("", "", "", "");
			}
		} else {
			//退出或过期状态
			TVKFactoryManager.getPlayManager().setOpenApi("", "", "", "");
			TVKFactoryManager.getPlayManager().setCookie("");
		}
	}

	/**
	 * 保存最后登录的账号信息到本地记录
	 */
	public void saveLastAccount(AccountInfo accountInfo) {
		// A null account leaves the stored last-account record unchanged.
		if (accountInfo == null)
			return;
		TVCommonLog.i(TAG, "saveLastAccount  accountInfo : " + accountInfo.open_id);
		AccountStatusHelper.saveLastAccount(accountInfo);
	}

	/**
	 * 获取本地记录的最后的账号信息
	 */
	public LastAccountInfo getLastLoginAccount() {
		TVCommonLog.i(TAG, "getLastLoginAccount");
		return AccountStatusHelper.getLastAccountInfo();
	}

	/**
	 * Periodic refresh applies only to unexpired qq or wx logins; phone and other logins never
	 * refresh automatically.
	 */
	private boolean isNeedAutoRefreshing() {
		return mAccountInfo != null
				&& !mAccountInfo.is_expired
				&& (TextUtils.equals(mAccountInfo.kt_login, "wx")
				|| TextUtils.equals(mAccountInfo.kt_login, "qq") );
	}
}
