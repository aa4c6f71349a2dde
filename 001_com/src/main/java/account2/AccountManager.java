/*
 * Holds the current account in memory, mirrors it to the account database, preferences and MMKV,
 * and builds the cookie string that requests carry. A login save, an expiry and a logout each
 * update accountInfo, drop cachedCookie, republish the AccountItem and broadcast the change, and
 * handleAccountTypeEvents clears or resyncs local records. Token freshness is driven by messages
 * on a main-looper handler. The periodic REFRESH_MSG_TYPE message calls authRefresh and re-posts
 * itself, and failures go through scheduleAuthRetry, which counts attempts in refreshCount and
 * posts single retries up to a configured cap. AuthRefreshResponse handles each server reply and
 * calls back here to save, expire or retry, and weakly held login listeners hear each final or
 * interim result.
 */
package account2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.LanmeVan.LanmeVan;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.transmissionsdk.api.ConfigWssChannel;
import com.lanvenex.transmissionsdk.wss.Feedback;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.login.AccountSaveOrBlacklistActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.helper.CapabilityHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.pmonitor.PMonitorHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.account.AccountItem;
import com.lanvenex.video.logic.account.AccountWrapper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.LikeManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.authrefresh.AuthRefreshSource;
import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.start.task.TaskDataBase;
import com.tencent.qqlivetv.utils.AccountChangedHelper;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.utils.LoginDataHelper;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import partner.LoginSupport;
import tvskey.TvskeyCallback;
import api.model.ApiResponse;
import auth.refresh.AuthRefreshRequest;
import data.request.BaseRequest2;
import app.galdazo.OpenPermissionCheck;
import app.login.LoginReportUtils;
import jq.ColorParser;
import app.thirdpay2.ThirdPayProxy;
import app.account2.AccountInfoUtils;
import app.account2.VipInfoUtils;
import app.account.AccountStatusHelper;
import account.db.AccountDbHelper;
import app.history.HistoryManager2;
import storage.SharedPrefsPool;
import app.statusbar2.LastLoginManager;
import logout.ServerLogoutMgr;
import app.feedback2.FeedbackInfoManager;
import app.feedback2.FeedbackInfoUtils;
import app.stat.StatCgiUtil;
import app.bootstrap2.AppBootstrap;
import app.config5.CommonCfgUtils;
import app.session2.AppSessionManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号管理
 */
public final class AccountManager implements UserSessionManager, AccountWrapper.GetCookieListener, NetworkUtils.NetworkStateListener {
    private static final String TAG = "LoginModule";
    /**
     * Defaults that stay in force until loadAuthRefreshConfig reads server values. The two counts
     * cap refreshCount for foreground and background retries, DEFAULT_REFRESH_INTERVAL and
     * DEFAULT_FAIL_REFRESH_INTERVAL are in minutes, and DEFAULT_AUTH_REFRESH_TIMEOUT is in
     * seconds.
     */
    private static final int DEFAULT_MAX_FAIL_COUNT = 5;
    private static final int DEFAULT_MAX_REFRESH_COUNT = 5;
    private static final int DEFAULT_REFRESH_INTERVAL = 100;
    private static final int DEFAULT_FAIL_REFRESH_INTERVAL = 2;
    private static final int DEFAULT_AUTH_REFRESH_TIMEOUT = 10;
    private static final int DEFAULT_AUTH_REFRESH_RETRY = 3;
    /**
     * Minutes between periodic refreshes. getRefreshIntervalMillis converts it, so the default 100
     * gives 6,000,000 ms.
     */
    private int refreshIntervalMinutes = DEFAULT_REFRESH_INTERVAL;
    /**
     * Cap on refreshCount for foreground retries, read from the "max_times" key of
     * failIntervalCfg. scheduleAuthRetry and authRefresh treat reaching it as a final failure.
     */
    private int maxRefreshTimes = DEFAULT_MAX_REFRESH_COUNT;
    // 鉴权刷新网络请求失败时刷新间隔, 服务器下发的格式: {"start_interval":5,"interval_increase":5,"max_interval":30}
    private String failIntervalCfg = null;
    /**
     * Delay in minutes before a background retry, used by scheduleAuthRetry when foreground is
     * false.
     */
    private int failRefreshInterval = DEFAULT_FAIL_REFRESH_INTERVAL;
    /**
     * Cap on refreshCount for background retries, read from the auth_max_times_when_fail config
     * key.
     */
    private int maxFailTimes = DEFAULT_MAX_FAIL_COUNT;
    /**
     * Request timeout and retry count, which requestAuthRefresh applies only to foreground
     * requests through a TVDefaultNetworkRetryPolicy.
     */
    private int requestTimeoutSec = DEFAULT_AUTH_REFRESH_TIMEOUT;
    private int requestRetry = DEFAULT_AUTH_REFRESH_RETRY;
    //已经刷新的次数
    public int refreshCount = 0;

    // 定时刷新相关
    private static final int REFRESH_MSG_TYPE = 0x100001;
    /**
     * REFRESH_MSG_TYPE is the periodic refresh: its handler resets refreshCount and re-posts the
     * message. REFRESH_MSG_TYPE_FOREGROUND is a single retry posted by scheduleAuthRetry, so it
     * keeps the count. For both, arg1 is 1 for a foreground refresh and 0 for background.
     */
    private static final int REFRESH_MSG_TYPE_FOREGROUND = 0x100002;

    /**
     * Receives setHasLogin after each save, plus the VIP state clears and refreshes made by
     * handleAccountTypeEvents.
     */
    private final VipStateManager loginCallback;
    /**
     * Weak references, so registering does not keep a callback alive. The copy-on-write list lets
     * notifyListeners iterate while listeners are added or removed.
     */
    private final CopyOnWriteArrayList<WeakReference<ChasingCallback>> listeners = new CopyOnWriteArrayList();
    /**
     * Bound to the main looper, so every refresh message, and the authRefresh call it makes, runs
     * on the main thread.
     */
    public final Handler handler;
    /**
     * The current account. Null means logged out, and a non-null account may still be expired.
     * AuthRefreshResponse reads it and replaces it through addAccount.
     */
    public AccountInfo accountInfo = null;
    /**
     * Cookie prefix saved by buildCookieString; an empty value makes getCommonCookie rebuild it.
     * clearAccount, onVvipStatusChanged and the cross-process receiver empty it so the next cookie
     * reflects changed account or VIP data.
     */
    public String cachedCookie = "";
    /**
     * Set by authRefresh just before a request goes out, and cleared by AuthRefreshResponse or by
     * a failed tvskey fetch. While it is true, further authRefresh calls return at once.
     */
    public boolean authRefreshing = false;
    /**
     * Receiver for cross-process account changes; it is non-null once registerAccountReceiver has
     * run.
     */
    private AccountChangeReceiver mReceiver;

    /**
     * Result code recorded by hasFlag when a response carries one of its listed codes.
     * requestAuthRefresh sends it, with expiredTag, in the next refresh request.
     */
    private int expiredRet;
    /**
     * Created lazily by putValues, so getExtraParams returns null until the first call.
     */
    private HashMap<String, Value> extraValues;

    /**
     * Server-supplied cookie fragment. When it is non-empty, buildCookieString appends it in place
     * of the LoginSupport fields.
     */
    private String extendCookie = "";
    /**
     * Connectivity seen at the previous onNetworkChanged call, so only a change triggers a
     * restart. It starts false, so the first connected callback counts as a change.
     */
    private final AtomicBoolean networkConnected = new AtomicBoolean(false);

    // App是否在冷启
    public final AtomicBoolean appStarting = new AtomicBoolean(false);
    // 登录态失效时传入的来源，用于鉴权刷新请求
    private String expiredTag = "";


    /**
     * Marks a cold start so requestAuthRefresh sends the app-start source, then posts an immediate
     * foreground periodic refresh. appStarting is cleared by the first delivered reply, by a
     * tvskey fetch failure, or when the foreground retries run out.
     */
    public synchronized void handleAppStart() {
        TVCommonLog.i(TAG, "startAuthRefreshWhenAppStart");
        // App冷启，立刻鉴权刷新
        appStarting.set(true);
        scheduleForegroundAuthRefresh(0);
    }

    /**
     * Runs the refresh messages posted by scheduleAuthRefresh, scheduleForegroundAuthRefresh and
     * scheduleAuthRetry, and returns false for any other message.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean isForground = msg.arg1 == 1 ? true : false;
            switch (msg.what) {
                case REFRESH_MSG_TYPE:
                    // Each periodic cycle starts with no failures counted, so the retry caps apply
                    // per cycle. The next periodic message is re-posted here even when authRefresh
                    // returns early; a failure later handled by scheduleAuthRetry removes it and
                    // posts its own message.
                    refreshCount = 0;
                    authRefresh(false, isForground);
                    int interval = getRefreshIntervalMillis();
                    Message sendMsg = Message.obtain(handler, REFRESH_MSG_TYPE);
                    sendMsg.arg1 = msg.arg1;
                    handler.sendMessageDelayed(sendMsg, interval);
                    return true;
                case REFRESH_MSG_TYPE_FOREGROUND:
                    // Retry path: passing true makes requestAuthRefresh add the X-Retry header
                    // carrying refreshCount.
                    authRefresh(true, isForground);
                    return true;
            }
            return false;
        }
    };

    /**
     * Builds the main-looper handler, then loads the stored account and configs through
     * initAccount during construction.
     */
    public AccountManager(VipStateManager loginCallback) {
        this.loginCallback = loginCallback;
        handler = new Handler(Looper.getMainLooper(), messageCallback);
        initAccount();
    }

    /**
     * Reloads the account from the database and republishes it. It runs at construction, and again
     * in a non-main process whenever the account_changed broadcast arrives. A null account is only
     * logged, which leaves the manager logged out.
     */
    public void initAccount() {
        TaskDataBase.init();
        accountInfo = AccountDbHelper.getCurrentAccount();
        if (accountInfo == null) {
            TVCommonLog.e(TAG, "initAccount done : NULL");
        } else {
            TVCommonLog.i(TAG, "initAccount done, isLogin : " +
                accountInfo.is_login + " isExpired : " + accountInfo.is_expired);
        }
        // Sent even when no account exists, in which case type and id are empty.
        broadcastAccountUpdate();
        AccountWrapper.setCookieListener(this);
        loadConfigs();

        // Registration is posted to the main thread and happens only outside the main process; any
        // exception it throws is ignored.
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                //添加登录状态变化监听(其他进程登录引起的帐号信息变化需要同步本进程)
                if (!ProcessUtils.isInMainProcess()) {
                    try {
                        registerAccountReceiver();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // The VIP refresh runs on a worker thread only when the privacy-agreement flag is not
        // marked updated, isSyncAllowed is true and an account is loaded.
        if(!CommonCfgUtils.isPrivacyAgreementUpdated(ApplicationConfig.getAppContext())
            && OpenPermissionCheck.getInstance().isSyncAllowed()){//这个接口需要在用户同意隐私协议后才能请求
            if (accountInfo != null) {
                ThreadPoolUtils.execTask(()-> refreshUserAccountInfo());
            }
        } else {
            TVCommonLog.i(TAG, "LoginModule not approved privacy Agreement!");
        }
    }

    /**
     * Announces the loaded account through a local broadcast. The type is kt_login, and the id is
     * kt_userid for "qq" logins and vuserid for any other login.
     */
    private void broadcastAccountUpdate() {
        Intent t = new Intent("account_update");
        t.putExtra("type", getKtLogin());
        if (TextUtils.equals("qq", getKtLogin())) {
            t.putExtra("id", getPlatformId());
        } else {
            t.putExtra("id", getUserUin());
        }
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(t);
    }

    /**
     * Entry point for a new login. Passing false for isAuthRefresh makes saveAccountInternal drop
     * the call when the info matches the current account.
     */
    @Override
    public void saveLoginState(AccountInfo info, boolean isAccSwitch, String from, boolean reportLoginSuccess, String loginAccount) {
        saveAccountInternal(info, false, isAccSwitch, from, reportLoginSuccess, loginAccount);
    }

    /**
     * 保存登录信息，可能是登录，也可能是鉴权刷新
     */
    private void saveAccountInternal(AccountInfo info, boolean isAuthRefresh, boolean isAccSwitch, String enterForm,
        boolean reportLoginSuccess, String loginAccount) {
        // For a login that isAccountInfoChanged reports as unchanged, nothing further runs: no
        // broadcasts and no change to the refresh schedule. Auth refreshes skip this check.
        TVCommonLog.i(TAG, "saveAccount isAccSwitch=" + isAccSwitch +",isAuthRefreshSuccess="+isAuthRefresh + ",from="+enterForm);
        //过虑掉重复登录信息
        if (!isAuthRefresh && !AccountInfoUtils.isAccountInfoChanged(accountInfo, info)) {
            TVCommonLog.i(TAG, "saveAccount login not changed, ignore!");
            return;
        }
        saveAccountWithoutCheck(info, isAuthRefresh, isAccSwitch, enterForm, reportLoginSuccess, loginAccount);
    }

    /**
     * Same as saveLoginState, but without the login-success report or its follow-up screen or
     * toast.
     */
    @Override
    public void saveAccountInfo(AccountInfo info, boolean isAccSwitch, String from) {
        saveLoginState(info, isAccSwitch, from, false, "");
    }

    @Override
    public LastAccountInfo getLastAccountInfo() {
        TVCommonLog.i(TAG, "getLastLoginAccount");
        return AccountStatusHelper.getLastAccountInfo();
    }

    /**
     * Applies an account without comparing it to the current one, for a new login, an account
     * switch or an auth refresh (authRefresh true). Order matters: the outgoing account is
     * reported and cleared first, the new account is set before the cookie is rebuilt, and
     * listeners are told only after memory and cookie are updated and the database write has
     * started. With reportLoginSuccess true, info and the stored account must be non-null, because
     * their fields are read without checks.
     */
    public void saveAccountWithoutCheck(AccountInfo info, boolean authRefresh, boolean isAccSwitch, String enterForm,
        boolean reportLoginSuccess, String loginAccount) {
        TVCommonLog.i(TAG, "saveAccountWithoutCheck isAccSwitch=" + isAccSwitch +",isAuthRefreshSuccess="+authRefresh + ",from="+enterForm);
        //账号切换的处理
        if (isAccSwitch) {
            // Reports logout type 0 for whichever account accountInfo holds at this point.
            reportLogoutResult(0, null);
        }
        // 如果以前有登录账号且不是鉴权刷新，清除本地帐号
        if (accountInfo != null && !authRefresh) {
            // A new login replaces the previous account, so its periodic refresh is stopped and
            // its database rows, and possibly its local records, are removed. An auth refresh
            // keeps them.
            cleanLocalAccount();
        }
        //记录第上一次登录
        LastLoginManager.getInstance().saveSecondLastLogin();
        // Runs before saveLastAccount(info) below, so saveLastLogin receives the previously saved
        // last account; the new one is stored only afterwards.
        LastLoginManager.getInstance().saveLastLogin(getLastAccountInfo());
        //保存当前帐号信息
        addAccount(info);
        // Stamps the save time, so isVipUser measures the next refresh interval from now.
        MmkvUtils.setLong("key_last_auth_refresh_time", RenbeLixManager.getInstance().getCurrentTimeSync());
        // Runs once the database write finishes. Only the main process schedules the
        // account-changed notification.
        BaseRequest2.SuccessCallback callback = new BaseRequest2.SuccessCallback(){
            @Override
            public void onSuccess() {
                TVCommonLog.i(TAG, "saveAccount finish");
                if (ProcessUtils.isInMainProcess()) {
                    AccountChangedHelper.scheduleAccountChangedNotify();
                }
            }
        };
        //保存账号到数据库
        if (authRefresh) {
            // A refresh updates the existing row, while a login adds one.
            AccountDbHelper.updateAccount(info, callback);
        }else {
            AccountDbHelper.addAccount(info, callback);
        }
        saveLastAccount(info);
        // Drops the cached cookie and the expired-login record, so saveVideoCookie below rebuilds
        // the cookie from the new account with empty old_ fields.
        clearAccount();
        clearOldLoginRecord();
        if (info != null) {
            saveVideoCookie();
        }
        // Clears the cancelled-account flag, which also resets the dialog-shown flag, because a
        // fresh account is now in place.
        setAccountCancelFlag(false);
        updateAccountItem();
        // broadcastLogin posts the account-changed event only for real logins. Auth refreshes
        // still push the cookie and send the local broadcast.
        broadcastLogin(enterForm, authRefresh);
        loginCallback.setHasLogin(true);
        if (!authRefresh) {
            // Type 1 clears VIP state and resyncs history, follows and likes for the new account;
            // type 5 only clears VIP state.
            handleAccountTypeEvents(1);
        } else {
            handleAccountTypeEvents(5);
        }
        //开启定时鉴权刷新
        if (isLoggedInNotExpired()) {
            // Restarts the periodic refresh one interval from now, for example 100 minutes with
            // the default config. When the entry is ENTER_FORM_CHANGE_ROLE, the refresh starts at
            // once instead.
            int interval = getRefreshIntervalMillis();
            interval = !TextUtils.equals(enterForm, ENTER_FORM_CHANGE_ROLE) ? interval : 0;
            scheduleAuthRefresh(interval);
        }
        // After one second, shows which account is now active, labelled by main_login, or shows
        // the change-role success text for ENTER_FORM_CHANGE_ROLE. The runnable rechecks
        // accountInfo because it can become null before the post runs.
        if (isAccSwitch && accountInfo != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (accountInfo == null) {
                        return;
                    }
                    String toastTips;
                    String accountType = "qq";
                    if (TextUtils.equals("qq", accountInfo.main_login)) {
                        accountType = "qq";
                    } else if (TextUtils.equals("wx", accountInfo.main_login)) {
                        accountType = "微信";
                    } else if (TextUtils.equals("vu", accountInfo.main_login)) {
                        accountType = "手机";
                    }
                    toastTips = "已为您切换至" + accountType + "账号" + accountInfo.kt_nick_name;
                    if (TextUtils.equals(enterForm, ENTER_FORM_CHANGE_ROLE)) {
                        toastTips = LoginConfigManager.getInstance().getChangeRoleSuccessTips();
                    }
                    TVCommonLog.i(TAG, "saveAccount toastTips=" + toastTips);
                    TipsToastManager.getInstance().showText(toastTips);
                }
            }, 1000);
        }
        // Reinitialises the player configuration for the new account; logout does the same.
        AppBootstrap.getPlayerConfig().init();
        if (reportLoginSuccess) {
            //登录成功上报
            LoginReportUtils.reportLoginSuccess(
                loginAccount,
                info.main_login, enterForm, info.vip_status);
            // If the account is not yet stored as a saved account and tryRecordLogin allows it,
            // the account-save screen may open after 500 ms. Otherwise, a login that is not a
            // switch gets a success toast after 500 ms.
            if (!AccountDbHelper.hasAccount(accountInfo.vuserid) && AccountStatusHelper.tryRecordLogin()) {
                boolean isEntry123 = TextUtils.equals(enterForm, "123");
                boolean isVip = isCurrentAccountVip();
                // The screen is skipped only when both conditions hold: entry "123" and a VIP
                // account. Entry "123" without VIP, or any other entry, still opens it.
                if (!isEntry123 || !isVip) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotoSaveAccountAndBlackListActivity2("mode_account_only");
                        }
                    }, 500);
                }
            } else if (!isAccSwitch){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (accountInfo == null) {
                            return;
                        }
                        String toastText = ApplicationConfig.getAppContext().getString(R.string.loginSuccessTips,
                            accountInfo.nick);
                        SpannableStringBuilder sspb = ColorParser.buildColorText(toastText,
                            DrawableGetter.getColor(ResourceIds.tipsTextColor),
                            DrawableGetter.getColor(ResourceIds.tipsHighlightColor));
                        TipsToastManager.getInstance().showText(sspb);
                    }
                }, 500);
            }
        }
        // Lets the feedback info record the new account and its entry.
        FeedbackInfoManager.getInstance().onLogin(info, enterForm);
    }
    /**
     * Account-changed listeners get the login event only for real logins, while the cookie push
     * and the local broadcast also happen for refreshes. Exceptions and errors are logged and
     * swallowed, so a failing receiver cannot abort the save.
     */
    private void broadcastLogin(final String from, boolean isAuthRefresh) {
        try {
            if(!isAuthRefresh){
                AccountChangedHelper.postAccountChangedEvent(1, from);
            }
            notifyAccountChanged("AccountChanged");
            Intent intent = new Intent();
            intent.setAction("accountManager_authRefresh_login");
            LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(intent);
            TVCommonLog.i(TAG, "login sendBroadcast");
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    /**
     * Replaces the in-memory account and the stat vuid; a null info is ignored and the current
     * account is kept. It does not touch cachedCookie, so callers follow it with clearAccount for
     * the cookie to reflect the new account.
     */
    public void addAccount(AccountInfo info) {
        if (info == null) {
            TVCommonLog.e(TAG, "addAccount but account is null");
            return;
        }
        accountInfo = info;
        StatCgiUtil.vuid = info.vuserid;
    }

    /**
     * Stores info as the last account that getLastAccountInfo returns; null is ignored.
     */
    public void saveLastAccount(AccountInfo info) {
        if (info == null) {
            return;
        }
        TVCommonLog.i(TAG, "saveLastAccount  accountInfo : " + info.open_id);
        AccountStatusHelper.saveLastAccount(info);
    }

    /**
     * True only when the stored vip_infos parses as a JSON array containing a basic VIP. Empty or
     * malformed data counts as not VIP.
     */
    private boolean isCurrentAccountVip() {
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.vip_infos)) {
            return false;
        }
        try {
            return LoginDataHelper.hasBasicVip(VipInfoUtils.parseVipInfoArray(new JSONArray(accountInfo.vip_infos)));
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isCurrentAccountVip error:" + e);
        }
        return false;
    }

    /**
     * Opens the account-save screen over the current top activity. With no top activity, nothing
     * happens.
     */
    public static void gotoSaveAccountAndBlackListActivity2(String mode) {
        TVCommonLog.i(TAG, "gotoSaveAccountAndBlackListActivity() : mode = [" + mode + "]");
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AccountSaveOrBlacklistActivity.class);
        intent.putExtra("mode", mode);
        FrameManager.getInstance().startActivity(activity, intent);
    }

    /**
     * Callers pass 1 after a login, 5 after an auth refresh, 2 after logout and 3 on expiry; a
     * value without a case does nothing. Logins resync history, follows and likes. Cases 2 to 4
     * clear the cloud history version, local history, follows, likes and login-dialog counts, and
     * reset VIP state.
     */
    private void handleAccountTypeEvents(int accountType) {
        switch (accountType) {
            case 5: {
                loginCallback.clearVipState();
                break;
            }
            case 1: {
                loginCallback.clearVipState();
                CloudDataWrapper.setHistoryDataVersion("");
                HistoryManager.syncRecordToCloud(true, 17);
                FollowManager.clearFollowRecords();
                LikeManager.syncLikes();
                break;
            }
            case 2:
            case 3:
            case 4: {
                // 清除cloud data的本地版本号，重新获取
                CloudDataWrapper.setHistoryDataVersion("");
                //更新vip状态
                loginCallback.refreshVipState();
                loginCallback.clearVipState();
                // 清除观看历史
                HistoryManager2.getInstance().clearAll();
                HistoryManager.clearHistory(false);
                FollowManager.cleanFollows(false);
                LikeManager.cleanLikes(false);
                HomeDataUtils.clearLoginDialogCounts();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Retries after a failed or empty reply, without the tvskey-failure flag.
     */
    void retryAuthRefresh(boolean foregroud) {
        scheduleAuthRetry(foregroud, false);
    }

    /**
     * Decides what follows a failed refresh. Once refreshCount reaches the foreground or
     * background cap, listeners get a final failure and only the periodic refresh is rescheduled.
     * Otherwise listeners get an interim failure, refreshCount grows by one, and a single retry
     * replaces any pending refresh message. When offline, the next attempt is left to the periodic
     * message and to onNetworkChanged.
     */
    void scheduleAuthRetry(boolean foreground, boolean tvSkeyFailed) {
        TVCommonLog.i(TAG, "startAuthRefreshWhenAuthFail foreground=" + foreground + ",tvskeyFail=" + tvSkeyFailed);
        // With the foreground default cap of 5, the check passes after five counted failures, so
        // at most five retries follow each periodic attempt.
        if (foreground && refreshCount >= maxRefreshTimes) {
            //超过重试次数，发起通知
            notifyListeners(false, true, tvSkeyFailed);
            if (appStarting.get()) {
                appStarting.set(false);
            }
            //设置定时刷新
            int interval = getRefreshIntervalMillis();
            scheduleAuthRefresh(interval);
            return;
        } else if (!foreground && refreshCount >= maxFailTimes) {
            //超过重试次数，发起通知
            notifyListeners(false, true, tvSkeyFailed);
            int interval = getRefreshIntervalMillis();
            scheduleAuthRefresh(interval);
            return;
        }
        // When offline, the attempt is still counted, and the network listener is added so
        // onNetworkChanged can start a new cycle when connectivity returns.
        if (!NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext())) {
            TVCommonLog.i(TAG, "startAuthRefreshWhenAuthFail network disconnected!");
            notifyListeners(false, false, tvSkeyFailed);
            NetworkUtils.addNetworkStateListener(this);
            //网络不通，设置定时刷新
            int interval = getRefreshIntervalMillis();
            scheduleAuthRefresh(interval);
            // 记录刷新次数
            refreshCount++;
            return;
        }
        notifyListeners(false, false, tvSkeyFailed);
        refreshCount++;
        //失败重试
        if (foreground) {
            // The local backoff grows by five seconds per failure: refreshCount 1 gives 5 s, 2
            // gives 10 s and 5 gives 25 s. A parsable failIntervalCfg that yields a positive value
            // overrides it.
            int second = 5 + (refreshCount - 1) * 5;
            if (!TextUtils.isEmpty(failIntervalCfg)) {
                //从服务器配置获取, 格式: {"start_interval":5,"interval_increase":5,"max_interval":30}
                int serverInterval = getIntervalFromServerCfg(failIntervalCfg);
                if (serverInterval > 0) {
                    second = serverInterval;
                }
            }
            TVCommonLog.i(TAG, "startAuthRefreshWhenAuthFail foreground interval=" + second);
            // Both message types are removed so only this retry stays pending. It is posted as
            // REFRESH_MSG_TYPE_FOREGROUND, so refreshCount is not reset when it runs.
            handler.removeMessages(REFRESH_MSG_TYPE);
            handler.removeMessages(REFRESH_MSG_TYPE_FOREGROUND);
            Message msg = Message.obtain(handler, REFRESH_MSG_TYPE_FOREGROUND);
            msg.arg1 = 1;
            handler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(second));
        } else {
            //从本地配置获取
            TVCommonLog.i(TAG, "startAuthRefreshWhenAuthFail background interval=" + failRefreshInterval);
            //设置后台定时刷新
            handler.removeMessages(REFRESH_MSG_TYPE);
            handler.removeMessages(REFRESH_MSG_TYPE_FOREGROUND);
            // Background retries use a fixed delay, 2 minutes by default, whatever refreshCount
            // is.
            Message msg = Message.obtain(handler, REFRESH_MSG_TYPE_FOREGROUND);
            msg.arg1 = 0;
            handler.sendMessageDelayed(msg, TimeUnit.MINUTES.toMillis(failRefreshInterval));
        }
    }

    /**
     * Computes start + increase × (refreshCount − 1), capped at max; missing keys default to 5, 5
     * and 30. For {"start_interval":5,"interval_increase":5,"max_interval":30}, refreshCount 3
     * gives 15 and refreshCount 7 gives 35, capped to 30. Malformed JSON returns 0, which makes
     * the caller keep its local value.
     */
    int getIntervalFromServerCfg(String cfg) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(cfg);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getIntervalFromServerCfg error:" + e.getMessage());
        }
        if (obj == null) {
            return 0;
        }
        int startInterval = obj.optInt("start_interval", 5);
        int incInterval = obj.optInt("interval_increase", 5);
        int maxInterval = obj.optInt("max_interval", 30);
        int interval = startInterval + incInterval * (refreshCount - 1);
        if (interval > maxInterval) {
            return maxInterval;
        } else {
            return interval;
        }
    }

    /**
     * Reloads an account written by another process: initAccount reads the database again, and the
     * cached cookie is dropped so the next request uses the reloaded account. In the main process
     * the broadcast is ignored.
     */
    private class AccountChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i(TAG, "onReceive : " + ProcessUtils.isInMainProcess());
            if (!ProcessUtils.isInMainProcess()) {
                initAccount();
                cachedCookie = "";
            }
        }
    }

    /**
     * Reports each refresh outcome as a tech event, but only for accounts that carry both
     * video_token_type and caller_id. A null result is reported with empty ret and msg.
     */
    void reportAuthResult(ApiResponse result) {
        if (accountInfo == null) {
            TVCommonLog.i(TAG, "reportAuthResult ignore! account is null!");
            return;
        }
        String token = accountInfo.video_token_type == null ? "" : accountInfo.video_token_type;
        String id = accountInfo.caller_id == null ? "" : accountInfo.caller_id;
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(id)) {
            TVCommonLog.i(TAG, "reportAuthResult ignore! token=" + token + ",id=" + id);
            return;
        }
        String login = accountInfo.kt_login == null ? "" : accountInfo.kt_login;
        String token_ac = accountInfo.access_token == null ? "" : accountInfo.access_token;
        NullableProperties properties = new NullableProperties();
        properties.put("kt_login", login);
        properties.put("access_token", token_ac);
        properties.put("video_token_type", token);
        properties.put("caller_id", id);
        if (!TextUtils.isEmpty(accountInfo.roleStr)) {
            properties.put("role", accountInfo.roleStr);
        }
        String pid = accountInfo.p_vuserid == null ? "" : accountInfo.p_vuserid;
        properties.put("p_vuserid", pid);
        properties.put("ret", result == null ? "" : result.ret);
        properties.put("msg", result == null ? "" : result.msg);
        StatHelper.dtReportTechEvent("auth_result_report", properties);
    }

    /**
     * Reports a logout event for the current account: type 0 comes from logout and account
     * switches, and type 1 from a refresh that ends in expiry. Without an account, nothing is
     * sent.
     */
    void reportLogoutResult(int type, ApiResponse result) {
        if (accountInfo == null) {
            return;
        }
        NullableProperties properties = new NullableProperties();
        properties.put("logout_type", type);
        String login = accountInfo.kt_login == null ? "" : accountInfo.kt_login;
        properties.put("kt_login", login);
        String token_ac = accountInfo.access_token == null ? "" : accountInfo.access_token;
        properties.put("access_token", token_ac);
        properties.put("ret", result == null ? "" : result.ret);
        properties.put("msg", result == null ? "" : result.msg);
        StatHelper.dtReportEvent("logout_type_report", properties);
    }

    /**
     * 清除缓存的cookie
     */
    @Override
    public synchronized void clearAccount() {
        cachedCookie = "";
    }

    /**
     * 清除本地帐号
     */
    private void cleanLocalAccount() {
        TVCommonLog.i(TAG, "cleanLocalAccount");
        // Stops the periodic refresh first, so no message fires for the account being removed.
        stopTimingAuthRefresh();
        //删除数据库
        AccountDbHelper.clearAccountInfo();
        // Local history, follows and likes are cleared only when isSynLoginInfo holds and
        // isVuLoginType does not.
        if (TvBaseHelper.isSynLoginInfo() && !CommonCfgUtils.isVuLoginType()) {
            //清空本地记录
            HistoryManager2.getInstance().clearAll();
            HistoryManager.clearHistory(false);
            FollowManager.cleanFollows(false);
            LikeManager.cleanLikes(false);
        }
    }

    /**
     * Empties the old_ login record that markAccountExpired wrote, so buildCookieString and
     * updateAccountItem then read empty values.
     */
    private void clearOldLoginRecord() {
        SharedPreferences record = getSharedPrefs(ApplicationConfig.getAppContext(), "old_login_record", Context.MODE_PRIVATE);
        record.edit().clear().apply();
    }

    /**
     * 删除内存和数据库中的帐号
     */
    private void deleteAccount() {
        // Removes only the in-memory and database copies. Callers clear cachedCookie and the
        // published AccountItem separately, as logout does right after.
        if (accountInfo != null) {
            accountInfo = null;
            //删除数据库
            AccountDbHelper.clearAccountInfo();
        } else {
            TVCommonLog.e(TAG, "deleteAccount but account is null");
        }
    }

    /**
     * 保存视频侧cookie
     */
    private void saveVideoCookie() {
        // Stores whatever getCommonCookie returns now, so callers clear cachedCookie beforehand to
        // store the current account.
        MmkvUtils.setString("video_cookie", getCommonCookie());
    }

    /**
     * 给App层设置一份帐号的AccountItem以及过期前的登录记录
     */
    public synchronized void updateAccountItem() {
        // The published AccountItem is null when there is no account or the account is expired.
        // The old_ fields come from the record markAccountExpired saved, and they are empty after
        // a fresh login.
        AccountWrapper.setAccountItem(toAccountItem(isLogin() && !isFirstLogin() ? accountInfo : null));
        AccountItem.ExpiredLoginInfo expiredLoginInfo = new AccountItem.ExpiredLoginInfo();
        SharedPreferences record = getSharedPrefs(ApplicationConfig.getAppContext(), "old_login_record", Context.MODE_PRIVATE);
        expiredLoginInfo.oldMainLogin = record.getString("old_main_login", "");
        expiredLoginInfo.oldOpenId = record.getString("old_openid", "");
        expiredLoginInfo.oldvuserid = record.getString("old_vuserid", "");
        AccountWrapper.setExpiredLoginInfo(expiredLoginInfo);
    }

    /**
     * Copies only the identity, token and profile fields; roles, VIP data and token type are left
     * out.
     */
    private AccountItem toAccountItem(AccountInfo info) {
        if (info == null) {
            return null;
        }
        AccountItem accountItem = new AccountItem();
        accountItem.ktLogin = info.kt_login;
        accountItem.vuserid = info.vuserid;
        accountItem.vuSession = info.vusession;
        accountItem.openId = info.open_id;
        accountItem.accessToken = info.access_token;
        accountItem.ktUserid = info.kt_userid;
        accountItem.mainLogin = info.main_login;
        accountItem.nick = info.nick;
        accountItem.logo = info.logo;
        accountItem.thdAccountName = info.thd_account_name;
        accountItem.thdAccountId = info.thd_account_id;
        accountItem.md5 = info.md5;
        return accountItem;
    }

    /**
     * With no account, both this and isSessionExpired are false. With a stored account, exactly
     * one of them is true, depending on is_expired.
     */
    @Override
    public synchronized boolean isTokenValid() {
        return accountInfo != null && !accountInfo.is_expired;
    }

    @Override
    public synchronized boolean isSessionExpired() {
        return accountInfo != null && accountInfo.is_expired;
    }

    /**
     * True while an auth refresh request is in flight: only then will the login listeners get a
     * result, so only then may an open wait for it.
     */
    @Override
    public boolean canHoldForAuthRefresh() {
        return authRefreshing;
    }

    /**
     * 将当前帐号标记为过期，发出过期广播并停止定时鉴权刷新
     */
    public void setExpired() {
        TVCommonLog.i(TAG, "setExpired");
        // Marks and saves the account as expired first, so the cookie rebuilt below and the
        // published AccountItem no longer carry its values.
        markAccountExpired();
        clearAccount();
        // 清理视频侧的cookie
        MmkvUtils.setString("video_cookie", "");
        saveVideoCookie();
        updateAccountItem();
        broadcastExpired();
        // Type 3 clears the cloud history version, local history, follows and likes, and resets
        // VIP state.
        handleAccountTypeEvents(3);
        //鉴权失败无需再定时刷新
        stopTimingAuthRefresh();
        AccountStatusHelper.showExpiredDialogIfSupported();
        // Clears the stat vuid, even though accountInfo stays in memory as an expired account.
        StatCgiUtil.vuid = "";
        FeedbackInfoUtils.recordCurrentUser();
    }

    /**
     * Posts expiry event type 3, pushes the cookie as it now stands and sends the expired local
     * broadcast; errors are only logged.
     */
    private void broadcastExpired() {
        try {
            AccountChangedHelper.postAccountChangedEvent(3, "");
            notifyAccountChanged("AccountChanged");

            Intent t = new Intent();
            t.setAction("accountManager_authRefresh_expired");
            LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(t);
            TVCommonLog.i(TAG, "logExpired sendBroadcast");
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    /**
     * Builds from the stored account even when it is expired, unlike getCommonCookie. Because
     * hasInstantRecommand is true, the result also replaces cachedCookie. requestAuthRefresh sends
     * it with each refresh.
     */
    public String getCookie() {
        return buildAccountKey(accountInfo, true);
    }

    /**
     * True when the current video_token_type is exactly "refresh"; an empty or null value gives
     * false.
     */
    @Override
    public boolean isAdult() {
        return isRefreshMode(getVideoTokenType());
    }

    private boolean isRefreshMode(String videoTokenType) {
        if (TextUtils.isEmpty(videoTokenType)) {
            return false;
        }
        return TextUtils.equals(videoTokenType, "refresh");
    }

    /**
     * Returns true only for a non-expired account whose last refresh is at least one interval old
     * and whose video_token_type is "refresh". For any other valid account, it reschedules the
     * periodic refresh for the time left. With a 100-minute interval and the last refresh 40
     * minutes ago, it posts a 60-minute delay. If the interval has already passed, the delay is
     * negative and Handler treats it as zero. With no stored time, the default is now, which gives
     * a full interval.
     */
    @Override
    public boolean isVipUser() {
        if (accountInfo == null || accountInfo.is_expired) {
            return false;
        }
        long lastRefreshTime = MmkvUtils.getLong("key_last_auth_refresh_time", RenbeLixManager.getInstance().getCurrentTimeSync());
        int interval = getRefreshIntervalMillis();
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        if ((now - lastRefreshTime) >= interval) {
            if (isRefreshMode(accountInfo.video_token_type)) {
                return true;
            }
        }
        long delay = interval - (now - lastRefreshTime);
        scheduleAuthRefresh(delay);
        TVCommonLog.i(TAG, "checkAuthRefreshIfNeeded startRefresh delay=" + delay);
        return false;
    }

    /**
     * Converts minutes to int milliseconds: 100 gives 6,000,000. The int result holds intervals up
     * to about 35,791 minutes.
     */
    public int getRefreshIntervalMillis() {
        return (int) TimeUnit.MINUTES.toMillis(refreshIntervalMinutes);
    }

    /**
     * Replaces any pending refresh or retry with one background periodic message after delay ms.
     * hasFlag passes 0 to refresh at once.
     */
    private void scheduleAuthRefresh(long delay) {
        handler.removeMessages(REFRESH_MSG_TYPE_FOREGROUND);
        Message msg = Message.obtain(handler, REFRESH_MSG_TYPE);
        msg.arg1 = 0;
        handler.removeMessages(REFRESH_MSG_TYPE);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Does the same replacement, but with arg1 set to 1. This message and every one it re-posts
     * therefore run as foreground refreshes under the foreground retry rules.
     */
    private void scheduleForegroundAuthRefresh(long delay) {
        handler.removeMessages(REFRESH_MSG_TYPE_FOREGROUND);
        handler.removeMessages(REFRESH_MSG_TYPE);
        Message msg = Message.obtain(handler, REFRESH_MSG_TYPE);
        msg.arg1 = 1;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Removes pending REFRESH_MSG_TYPE messages, ending the periodic cycle until
     * scheduleAuthRefresh or scheduleForegroundAuthRefresh posts a new one.
     */
    public void stopTimingAuthRefresh() {
        TVCommonLog.i(TAG, "stopTimingAuthRefresh");
        if (handler != null) {
            handler.removeMessages(REFRESH_MSG_TYPE);
        }
    }

    /**
     * Entry value passed as enterForm for a role change. It makes saveAccountWithoutCheck refresh
     * at once and show the change-role tip.
     */
    private static final String ENTER_FORM_CHANGE_ROLE = "157";

    /**
     * Starts one refresh unless one is already in flight. With no account, listeners get a final
     * failure. When offline, the attempt is counted but is final only if refreshCount had already
     * reached the cap: foreground with refreshCount 5 and cap 5 gives final, while refreshCount 2
     * gives interim. Otherwise authRefreshing is set and the request goes out, after a forced
     * tvskey fetch if LanmeVan reports the current tvskey invalid.
     */
    public void authRefresh(boolean refreshFail, boolean foregroud) {
        TVCommonLog.i(TAG, "authRefresh mIsAuthRefreshing=" + authRefreshing + ",foreground=" + foregroud);
        if (authRefreshing) {
            return;//鉴权刷新中
        }
        if (this.accountInfo == null) {
            TVCommonLog.i(TAG, "mAccountInfo == null");
            notifyAuthRefreshResult(false, true);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext())) {
            TVCommonLog.i(TAG, "authRefresh network disconnected!");
            // 刷新失败次数有上限，超过上限才算刷新失败
            boolean mustFail = foregroud ? refreshCount >= maxRefreshTimes : refreshCount >= maxFailTimes;
            notifyAuthRefreshResult(false, mustFail);
            NetworkUtils.addNetworkStateListener(this);
            // 记录刷新次数
            refreshCount++;
            return;
        }
        this.authRefreshing = true;
        if (LanmeVan.isTvSkeyValid()) {
            this.requestAuthRefresh(refreshFail, foregroud);
        } else {
            LanmeVan.requestTvskeyFromNetworkForce(new TvskeyCallback() {
                @Override
                public void onSuccess() {
                    requestAuthRefresh(refreshFail, foregroud);
                }

                @Override
                public void onFailure(String reason) {
                    // A failed tvskey fetch ends the cold-start phase and clears the in-flight
                    // flag before scheduling a retry flagged as a tvskey failure, so the guard
                    // above does not block that retry.
                    if (appStarting.get()) {
                        appStarting.set(false);
                    }
                    authRefreshing = false;
                    scheduleAuthRetry(foregroud, true);
                }
            });
        }
    }

    /**
     * Sends the refresh request; AuthRefreshResponse handles the reply with the same foreground
     * flag. The request carries expiredTag and expiredRet from hasFlag, the raw access token even
     * when it is expired, the cookie from getCookie, and the app-start source during a cold start.
     */
    public void requestAuthRefresh(boolean refreshFail, boolean foregroud) {
        TVCommonLog.i(TAG, "requestAuthRefresh isFail=" + refreshFail + ",foreground=" + foregroud + ",appStart=" + appStarting.get());
        // 是否为冷启
        String source = AuthRefreshSource.REFRESH_SOURCE_APP.getValue();
        if (appStarting.get()) {
            source = AuthRefreshSource.REFRESH_SOURCE_APP_START.getValue();
        }
        AuthRefreshRequest request = new AuthRefreshRequest(expiredTag, expiredRet, getAccessTokenRaw(), source);
        String cookie = getCookie();
        request.setCookie(cookie);
        request.setRequestMode(3);
        // 前台刷新时修改retryPolicy
        if (foregroud) {
            // With the defaults, a foreground request gets a 10,000 ms timeout, retry count 3 and
            // multiplier 1.0. Background requests keep the request's default policy.
            int requestTimeout = (int) TimeUnit.SECONDS.toMillis(requestTimeoutSec);
            TVDefaultNetworkRetryPolicy retryPolicy = new TVDefaultNetworkRetryPolicy(requestTimeout, requestRetry, 1.0f);
            request.setRetryPolicy(retryPolicy);
        }
        // Only retries posted by scheduleAuthRetry pass refreshFail true, which adds the X-Retry
        // header with the current refreshCount.
        if (refreshFail) {
            // 添加retry次数
            request.addExtraHeader("X-Retry", String.valueOf(refreshCount));
        }
        InterfaceTools.netWorkService().get(request, new AuthRefreshResponse(this, foregroud));
    }

    /**
     * Reloads the matching config group when the server pushes a new value. cfgValue itself is
     * only logged, and other keys are ignored.
     */
    @Override
    public void saveAccountPair(String key, String cfgValue) {
        TVCommonLog.i(TAG, "updateLoginCfg key=" + key + ", cfgValue=" + cfgValue);
        switch (key){
            case "auth_refresh_configuration":
                loadAuthRefreshConfig();
                break;
            case "extend_cookie":
                loadExtendCookieConfig();
                break;
        }
    }

    /**
     * Restarts refreshing only on a change to connected, and only after at least one counted
     * failure. isGuest then posts an immediate foreground periodic refresh for a valid account,
     * and that refresh resets refreshCount.
     */
    @Override
    public void onNetworkChanged() {
        boolean lastState = networkConnected.get();
        boolean nowState = NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext());
        networkConnected.set(nowState);
        TVCommonLog.i(TAG, "onNetworkChanged isConnected=" + nowState + ",lastConnected=" + lastState + "，times=" + refreshCount);
        if (refreshCount > 0 && lastState != nowState) {
            if (nowState) {
                // 刷新过，且网络恢复连接
                isGuest();
            }
        }
    }

    /**
     * Returns the persisted cancelled-account flag, which AuthRefreshResponse sets when the server
     * reports the account cancelled.
     */
    @Override
    public synchronized boolean isLoginReady() {
        return MmkvUtils.getMultiMmkv("acc_changed_name").getBoolean("is_account_cancel", false);
    }

    /**
     * Stores the two cancel-account values for getExtraParams; a later call overwrites both.
     */
    @Override
    public synchronized void putValues(Value cancelAccUrl, Value cancelAccEvvivo) {
        if (extraValues == null) {
            extraValues = new HashMap<>();
        }
        extraValues.put("cancel_acc_actionurl", cancelAccUrl);
        extraValues.put("cancel_acc_evvivoCfg", cancelAccEvvivo);
    }

    @Override
    public synchronized HashMap<String, Value> getExtraParams() {
        return extraValues;
    }

    /**
     * Persists the cancel flag in the multi-process MMKV store. Clearing it also resets
     * lock_acc_dlg_showed.
     */
    public void setAccountCancelFlag(boolean accountCancelFlag) {
        MmkvUtils.getMultiMmkv("acc_changed_name").putBoolean("is_account_cancel", accountCancelFlag);
        if (!accountCancelFlag) {
            MmkvUtils.getMultiMmkv("acc_changed_name").putBoolean("lock_acc_dlg_showed", false);
        }
    }

    /**
     * Empty when there is no account or the account is expired; getAccessTokenRaw returns the
     * token in either case.
     */
    @Override
    public synchronized String getAccessToken() {
        if (isTokenValid()) {
            return getAccessTokenRaw();
        }
        return "";
    }

    public synchronized String getAccessTokenRaw() {
        return accountInfo == null ? "" : accountInfo.access_token != null ? accountInfo.access_token : "";
    }

    /**
     * Picks the app id in this order: the account's own appid when the token is valid and appid is
     * set, then the device "appid" value, then AppConstants.OPEN_APP_ID. A separate constant is
     * used when a valid account's kt_login is "wx".
     */
    @Override
    public synchronized String getAppId() {
        if (accountInfo != null && isTokenValid()) {
            if (!TextUtils.isEmpty(accountInfo.appid)) {
                return accountInfo.appid;
            }
        }
        String result = DeviceHelper.getStringForKey("appid", "");
        if (TextUtils.isEmpty(result)) {
            result = AppConstants.OPEN_APP_ID;
            if (isTokenValid() && TextUtils.equals(getKtLogin(), "wx")) {
                result = "YOUR_WX_APP_ID";
            }
        }
        return result;
    }

    @Override
    public synchronized String getCommonCookie() {
        return getCommonCookie(true);
    }

    @Override
    public synchronized String getKtLogin() {
        return accountInfo == null ? "" : accountInfo.kt_login;
    }

    @Override
    public synchronized String getPlatformId() {
        return accountInfo == null ? "" : accountInfo.kt_userid;
    }

    @Override
    public synchronized String getMainLogin() {
        return accountInfo == null ? "" : accountInfo.main_login;
    }

    @Override
    public synchronized String getVuSession() {
        return accountInfo == null ? "" : accountInfo.vusession;
    }

    @Override
    public synchronized String getUserUin() {
        return accountInfo == null ? "" : accountInfo.vuserid;
    }

    /**
     * True when there is no account or the account is expired. updateAccountItem uses the same
     * test to withhold the AccountItem.
     */
    @Override
    public synchronized boolean isFirstLogin() {
        return accountInfo == null ? true : accountInfo.is_expired;
    }

    // 这些错误码表示登录态失效，需要触发鉴权刷新
    @Override
    public synchronized boolean hasFlag(String reason, int resultCode) {
        boolean expired;
        // Only a valid session can expire, so with no account or an already expired one, every
        // code returns false.
        if (!isTokenValid()) {
            return false;
        }
        switch (resultCode) {
            case -73:
            case -71:
            case -19:
            case 104:
            case 1002:
            case -24:
            case -23:
            case -22:
            case -21:
            case 100013:
            case 100014:
            case 100015: {
                expired = true;
                TVCommonLog.e(TAG, "checkLoginExpired: ret = " + resultCode);
                StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "Authenticate", 1012, 4, "checkLoginExpired.expired." + resultCode);

                break;
            }
            default:
                expired = false;
        }
        // For a listed code, stores the code and reason for the refresh request, replaces any
        // pending message with an immediate background periodic refresh, and returns true.
        if (expired && accountInfo != null) {
            expiredRet = resultCode;
            expiredTag = reason;
            scheduleAuthRefresh(0);
            return true;
        }
        return false;
    }


    /**
     * Marks the account expired once, writing both account tables, and saves its main_login,
     * open_id and vuserid as the old_ record. These values then appear in every built cookie and
     * in the expired-login info until the next save clears them. A repeat call only logs.
     */
    private void markAccountExpired() {
        if (accountInfo != null) {
            if (accountInfo.is_expired) {
                TVCommonLog.e(TAG, "setExpired but account is already expired");
            } else {
                accountInfo.is_expired = true;
                AccountDbHelper.updateAccount(accountInfo, null);
                AccountDbHelper.updateNewAccount(AccountDbHelper.toNewAccountInfo(accountInfo));
                //保存以前登录的记录
                SharedPreferences record = getSharedPrefs(ApplicationConfig.getAppContext(), "old_login_record", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = record.edit();
                editor.putString("old_main_login", accountInfo.main_login);
                editor.putString("old_openid", accountInfo.open_id);
                editor.putString("old_vuserid", accountInfo.vuserid);
                editor.apply();
            }
        } else {
            TVCommonLog.e(TAG, "setExpired but account is null");
        }
    }

    /**
     * Returns the common cookie followed by the native request cookie, joined with a semicolon
     * only when the native cookie is non-empty.
     */
    @Override
    public synchronized String getLoginTicket() {
        StringBuilder sb = new StringBuilder();
        sb.append(getCommonCookie());
        String videoCookie = AndroidNDKSyncHelper.getAppRequestCookie();
        if (!TextUtils.isEmpty(videoCookie)) {
            sb.append(";");
            sb.append(videoCookie);
        }
        return sb.toString();
    }

    /**
     * Pushes the current common cookie to the device-setting extras channel; the feedback is only
     * logged.
     */
    @Override
    public void notifyAccountChanged(String reason) {
        HashMap map = new HashMap<>();
        map.put("cookie", getCommonCookie());
        ConfigWssChannel.getInstance().refreshDeviceSettingExtras(map, feedback -> logFeedback(feedback));
    }

    /**
     * Appends each non-empty key and value of the account's extend_field JSON as ;key=value. For
     * {"a":"1","b":""} it appends ";a=1". Malformed JSON or an empty field appends nothing.
     */
    private static void appendExtendField(AccountInfo accountInfo, StringBuilder sb) {
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.extend_field)) {
            JSONObject extendFieldOb = null;
            try {
                extendFieldOb = new JSONObject(accountInfo.extend_field);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "appendAccountExtendField err:", e);
            }
            if (extendFieldOb == null) {
                TVCommonLog.i(TAG, "appendAccountExtendField extendFieldOb is null!");
                return;
            }
            Iterator<String> iterator = extendFieldOb.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = extendFieldOb.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    sb.append(";");
                    sb.append(key);
                    sb.append("=");
                    sb.append(value);
                }
            }
        } else {
            TVCommonLog.i(TAG, "appendAccountExtendField accountInfo is null or extendFiled is empty!");
        }
    }

    /**
     * Called at construction; saveAccountPair reloads each part separately when the server pushes
     * it.
     */
    void loadConfigs() {
        loadAuthRefreshConfig();
        loadExtendCookieConfig();
    }

    /**
     * Reads the interval, background cap and background delay from the auth_refresh_configuration
     * group. It then parses failIntervalCfg, which supplies the foreground cap, timeout and retry
     * count. An empty failIntervalCfg leaves those three at their previous values.
     */
    void loadAuthRefreshConfig() {
        refreshIntervalMinutes = ConfigManager.getInstance().getConfigWithFlag("auth_refresh_configuration", "wx_auth_refresh_interval", DEFAULT_REFRESH_INTERVAL);
        maxFailTimes = ConfigManager.getInstance().getConfigWithFlag("auth_refresh_configuration", "auth_max_times_when_fail", DEFAULT_MAX_FAIL_COUNT);
        failRefreshInterval = ConfigManager.getInstance().getConfigWithFlag("auth_refresh_configuration", "auth_interval_when_fail", DEFAULT_FAIL_REFRESH_INTERVAL);
        String cfg = ConfigManager.getInstance().getConfigWithFlag("auth_refresh_configuration", "auth_interval_when_fail_cfg", "");
        if (!TextUtils.equals(cfg, failIntervalCfg)) {
            failIntervalCfg = cfg;
        }
        if (!TextUtils.isEmpty(failIntervalCfg)) {
            parseAuthRefreshConfig(failIntervalCfg);
        }
    }

    /**
     * Keys missing from the JSON fall back to the defaults; malformed JSON changes nothing.
     */
    void parseAuthRefreshConfig(String cfg) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(cfg);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "loadAuthRefreshCfgFromServer error:" + e.getMessage());
        }
        if (obj == null) {
            return;
        }
        // max_times: 鉴权刷新重试最大次数, request_timeout: 请求超时时间, request_retry: 请求重试次数
        maxRefreshTimes = obj.optInt("max_times", DEFAULT_MAX_REFRESH_COUNT);
        requestTimeoutSec = obj.optInt("request_timeout", DEFAULT_AUTH_REFRESH_TIMEOUT);
        requestRetry = obj.optInt("request_retry", DEFAULT_AUTH_REFRESH_RETRY);
    }

    /**
     * An empty value makes buildCookieString use the LoginSupport fields instead.
     */
    void loadExtendCookieConfig() {
        String cfg = ConfigManager.getInstance().getConfigWithFlag("extend_cookie", "extend_cookie", "");
        if (!TextUtils.equals(cfg, extendCookie)) {
            extendCookie = cfg;
        }
    }

    public synchronized String getPVuserid() {
        return accountInfo == null ? "" : accountInfo.p_vuserid;
    }

    public synchronized String getRoleName() {
        return accountInfo == null ? "" : accountInfo.role_name;
    }

    private synchronized String getRoleStr() {
        return accountInfo == null ? "" : accountInfo.roleStr;
    }

    public synchronized int getVipStatus() {
        return accountInfo == null ? 0 : accountInfo.vip_status;
    }

    public synchronized String getExtendField() {
        return accountInfo == null ? "" : accountInfo.extend_field;
    }

    /**
     * Builds with isBuildAccountKey true, so the tv_skey field is added whenever privacy is
     * agreed. hasInstantRecommand decides whether the result refreshes cachedCookie.
     */
    @Override
    public synchronized String buildAccountKey(AccountInfo accountInfo, boolean hasInstantRecommand) {
        return buildCookieString(accountInfo, hasInstantRecommand, true);
    }

    /**
     * Builds the semicolon-separated cookie. A null accountInfo yields the same keys with empty
     * account values, plus the device, VIP and config fields. When the account has no appid,
     * getAppId supplies one based on the current account. When hasInstantRecommand is true, the
     * part before personnal_activity is saved as cachedCookie, and getCommonCookie later appends
     * per-call fields to it.
     */
    public synchronized String buildCookieString(AccountInfo accountInfo, boolean hasInstantRecommand,
        boolean isBuildAccountKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("kt_login=");
        sb.append(accountInfo == null ? "" : accountInfo.kt_login);
        sb.append(";vuserid=");
        sb.append(accountInfo == null ? "" : accountInfo.vuserid);
        sb.append(";vusession=");
        sb.append(accountInfo == null ? "" : accountInfo.vusession);
        String appid = accountInfo == null ? "" : accountInfo.appid;
        if (TextUtils.isEmpty(appid)) {
            appid = getAppId();
        }
        sb.append(";appid=");
        sb.append(appid);
        sb.append(";oauth_consumer_key=");
        sb.append(appid);
        sb.append(";openid=");
        sb.append(accountInfo == null ? "" : accountInfo.open_id);
        sb.append(";access_token=");
        sb.append(accountInfo == null ? "" : accountInfo.access_token);
        sb.append(";kt_userid=");
        sb.append(accountInfo == null ? "" : accountInfo.kt_userid);
        sb.append(";uin=");
        sb.append(accountInfo == null ? "" : accountInfo.kt_userid);
        sb.append(";main_login=");
        sb.append(accountInfo == null ? "" : accountInfo.main_login);
        String token = accountInfo == null ? "" : accountInfo.video_token_type;
        if (!TextUtils.isEmpty(token)) {
            sb.append(";video_token_type=");
            sb.append(token);
        }
        String caller_id = accountInfo == null ? "" : accountInfo.caller_id;
        if (!TextUtils.isEmpty(caller_id)) {
            sb.append(";caller_id=");
            sb.append(caller_id);
        }
        sb.append(";p_vuserid=");
        sb.append(accountInfo == null ? "" : accountInfo.p_vuserid);
        // 添加role
        String role = accountInfo == null ? "" : accountInfo.roleStr;
        // roleStr为空时使用role
        if (accountInfo != null && accountInfo.role > 0 && TextUtils.isEmpty(role)) {
            // Numeric role fallback: an empty roleStr with role 2 gives role=2, while role 0 with
            // an empty roleStr adds no role field.
            role = String.valueOf(accountInfo.role);
        }
        if (!TextUtils.isEmpty(role)) {
            sb.append(";role=");
            sb.append(role);
        }
        // 设备激活信息
        sb.append(";kt_license_account=");
        sb.append(DeviceHelper.getStringForKey("license_account", ""));
        sb.append(";kt_func_flag=");
        sb.append(CommonUtils.getKtFuncFlag());
        // VIP信息
        String vipCookies = MmkvUtils.getString("vip_cookies_vvip_status", "");
        if (!TextUtils.isEmpty(vipCookies)) {
            sb.append(";");
            sb.append(vipCookies);
        }
        if (accountInfo == null) {
            sb.append(";kt_nick_name=");
            sb.append("");
        } else {
            String nick = "";
            // URL-encodes the nickname as UTF-8, so "a b" becomes a+b; a null nickname stays
            // empty.
            try {
                if (accountInfo.kt_nick_name != null) {
                    nick = URLEncoder.encode(accountInfo.kt_nick_name, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(";kt_nick_name=");
            sb.append(nick);
        }
        if (accountInfo != null) {
            String ktExtend = DeviceHelper.getStringForKey("kt_extend", "");
            if (!TextUtils.isEmpty(ktExtend)) {
                sb.append(";kt_extend=");
                sb.append(ktExtend);
            }
        }

        // When set, the server extend cookie replaces the LoginSupport fields rather than adding
        // to them.
        if (TextUtils.isEmpty(extendCookie)) {
            sb = LoginSupport.appendLoginSupport(sb);
        } else {
            sb.append(";");
            sb.append(extendCookie);
        }
        appendExtendField(accountInfo, sb);

        // The old_ login fields are appended on every build, and they are empty after a fresh
        // login.
        SharedPreferences record = getSharedPrefs(ApplicationConfig.getAppContext(), "old_login_record", Context.MODE_PRIVATE);
        sb.append(";old_main_login=");
        sb.append(record.getString("old_main_login", ""));
        sb.append(";old_openid=");
        sb.append(record.getString("old_openid", ""));
        sb.append(";old_vuserid=");
        sb.append(record.getString("old_vuserid", ""));

        // Caps the picture level at 1 and falls back to 0 if the capability lookup throws, so
        // level 3 gives 1.
        int picLevel = 0;
        try {
            picLevel = CapabilityHelper.getPicLevel();
            if (picLevel > 1) {
                picLevel = 1;
            }
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "get pic level Throwable = " + e.getMessage());
        }
        sb.append(";pic_level=").append(picLevel);
        sb.append(";dev_level=").append(3);
        sb.append(";miniapp=yes");
        // Takes the cache snapshot before the fields that getCommonCookie re-adds on each call, so
        // those fields stay current.
        if (hasInstantRecommand) {
            cachedCookie = sb.toString();
        }
        // A stored config of 0 sends personnal_activity=1; any other value sends 0.
        int config = MmkvUtils.getInt("privacy_personnal_activity_config", 0);
        sb.append(";personnal_activity=").append(config == 0 ? 1 : 0);

        String showMode = getShowMode();
        sb.append(";show_mode=").append(showMode);
        // Adds tv_skey only for account keys, and only after privacy consent.
        if (isBuildAccountKey && PMonitorHelper.isAgreedPrivacy()) {
            sb.append(";tv_skey=");
            sb.append(LanmeVan.getTVSKey(ApplicationConfig.getAppContext()));
        }
        sb.append(";").append(AppSessionManager.getInstance().getSessionParam());
        return sb.toString();
    }

    private String getShowMode() {
        return "normal";
    }

    /**
     * 获取通用cookie，有缓存时在缓存的cookie后追加动态字段，否则重新拼接并缓存
     */
    @Override
    public synchronized String getCommonCookie(boolean hasInstantRecommand) {
        // Cached path: appends the show mode, the personalisation flag, tv_skey when requested and
        // consented, the app start mode and the session param to the cached prefix.
        if (!TextUtils.isEmpty(cachedCookie)) {
            StringBuilder sb = new StringBuilder(cachedCookie);
            String showMode = getShowMode();
            sb.append(";show_mode=").append(showMode);
            int config = MmkvUtils.getInt("privacy_personnal_activity_config", 0);
            sb.append(";personnal_activity=").append(config == 0 ? 1 : 0);
            if (hasInstantRecommand && PMonitorHelper.isAgreedPrivacy()) {
                sb.append(";tv_skey=");
                sb.append(LanmeVan.getTVSKey(ApplicationConfig.getAppContext()));
            }
            sb.append(";appStartMode=").append(AppUtils.getAppStartMode());
            sb.append(";").append(AppSessionManager.getInstance().getSessionParam());
            return sb.toString();
        } else {
            // Rebuild path: an expired account is left out, so the cookie carries no account
            // values. The build refills cachedCookie, and the published AccountItem is refreshed
            // afterwards.
            AccountInfo in = null;
            if (isTokenValid()) {
                in = accountInfo;
            } else {
                TVCommonLog.w(TAG, "getCommonCookie not login or login expired");
            }
            String result = buildAccountKey(in, true);
            updateAccountItem();
            TVCommonLog.i(TAG, "getCommonCookie ,cookie updated, length=" + cachedCookie.length());
            return result;
        }
    }

    public synchronized String getMd5() {
        return accountInfo == null ? "" : accountInfo.md5;
    }


    /**
     * True for any stored account, expired or not; isTokenValid tells whether the session is
     * usable.
     */
    @Override
    public synchronized boolean isLogin() {
        return accountInfo != null;
    }

    @Override
    public synchronized String getUserType() {
        return accountInfo == null ? "" : accountInfo.logo;
    }

    /**
     * Returns the account's open_id, and only while the token is valid.
     */
    @Override
    public synchronized String getUserNick() {
        // 无账号或者账号过期时返回空
        if (isTokenValid()) {
            return getOpenId();
        } else {
            return "";
        }
    }

    public synchronized String getUserNick2() {
        return accountInfo == null ? "" : accountInfo.nick;
    }


    public synchronized String getThdAccountId() {
        return accountInfo == null ? "" : accountInfo.thd_account_id;
    }

    public synchronized String getThdAccountName() {
        return accountInfo == null ? "" : accountInfo.thd_account_name;
    }

    public synchronized String getOpenId() {
        return accountInfo == null ? "" : accountInfo.open_id;
    }

    /**
     * Builds a detached copy from the getters, so edits to it do not reach the stored account.
     * Some fields follow token validity: access_token and open_id are empty and is_expired is true
     * when the account is expired or missing, and appid comes from getAppId.
     */
    @Override
    public synchronized AccountInfo getAccountInfo() {
        AccountInfo accountInfo = new AccountInfo();

        accountInfo.access_token = getAccessToken();
        accountInfo.kt_login = getKtLogin();
        accountInfo.kt_nick_name = getKtNickName();
        accountInfo.nick = getUserNick2();
        accountInfo.logo = getUserType();
        accountInfo.is_expired = isFirstLogin();
        accountInfo.main_login = getMainLogin();
        accountInfo.open_id = getUserNick();
        accountInfo.vusession = getVuSession();
        accountInfo.vuserid = getUserUin();
        accountInfo.thd_account_id = getThdAccountId();
        accountInfo.thd_account_name = getThdAccountName();
        accountInfo.md5 = getMd5();
        accountInfo.is_login = this.isLogin();
        accountInfo.kt_userid = getPlatformId();
        accountInfo.appid = getAppId();

        accountInfo.vip_infos = getVipInfos();
        accountInfo.levelPic = getLevelPic();
        accountInfo.caller_id = getCallerId();
        accountInfo.video_token_type = getVideoTokenType();
        accountInfo.roleStr = getRoleStr();
        accountInfo.p_vuserid = getPVuserid();
        accountInfo.role_name = getRoleName();
        accountInfo.vip_status = getVipStatus();
        accountInfo.extend_field = getExtendField();
        accountInfo.levelMiniPic = getUserOpenId();
        return accountInfo;
    }

    private synchronized String getKtNickName() {
        return accountInfo == null ? "" : accountInfo.kt_nick_name;
    }

    private synchronized String getLevelPic() {
        return accountInfo == null ? "" : accountInfo.levelPic;
    }

    @Override
    public synchronized String getUserOpenId() {
        return accountInfo == null ? "" : accountInfo.levelMiniPic;
    }

    /**
     * Returns the extend fields without the leading separator, so ";a=1;b=2" becomes "a=1;b=2";
     * with no fields it returns an empty string.
     */
    @Override
    public synchronized String getExtraCookie() {
        StringBuilder sb = new StringBuilder();
        appendExtendField(accountInfo, sb);
        return sb.length() > 0 ? sb.substring(1) : "";
    }

    /**
     * The VIP cookies are part of cachedCookie, so dropping the cache makes the next
     * getCommonCookie rebuild it.
     */
    @Override
    public synchronized void onVvipStatusChanged() {
        cachedCookie = "";
    }

    /**
     * Applies only when vuserid matches the current account, so VIP data for another account is
     * ignored.
     */
    @Override
    public synchronized void updateVipInfos(String vipInfos, String vuserid) {
        if (accountInfo != null && TextUtils.equals(accountInfo.vuserid, vuserid)) {
            accountInfo.vip_infos = vipInfos;
        }
    }

    public synchronized String getVipInfos() {
        return accountInfo == null ? "" : accountInfo.vip_infos;
    }

    /**
     * Logs out without forcing the quick-login deletion.
     */
    @Override
    public void refreshUserInfo() {
        logout(false);
    }

    /**
     * Without an account it does nothing.
     */
    @Override
    public void logout(boolean pupupQuickLogin) {
        if (this.accountInfo == null) {
            TVCommonLog.i(TAG, "logout not login, no need logout, ignore!");
            return;
        }
        // Captures everything the server logout needs before deleteAccount below nulls
        // accountInfo: the vuserid, a cookie built with hasInstantRecommand false so cachedCookie
        // is untouched, and the role and VIP status that syncLoginState checks.
        final String vuserid = getUserUin();
        final String cookie = buildAccountKey(accountInfo, false);
        TVCommonLog.i(TAG, "logout vuserid=" + vuserid + ", deleteQuickLogin=" + pupupQuickLogin);
        final AccountInfo item = new AccountInfo();
        item.vuserid = getUserUin();
        item.roleStr = getRoleStr();
        item.vip_status = getVipStatus();
        ThirdPayProxy.reportLogout(ApplicationConfig.getAppContext());
        reportLogoutResult(0, null);
        //1.停止鉴权刷新
        stopTimingAuthRefresh();
        //2.删除帐号信息
        deleteAccount();
        //3.清除缓存的cookie
        clearAccount();

        //清除视频侧的cookie
        MmkvUtils.setString("video_cookie", "");
        //4.更新视频侧的用户帐号缓存信息
        updateAccountItem();
        //5.通知
        broadcastLogout();
        //6.处理后续动作
        handleAccountTypeEvents(2);
        if (ProcessUtils.isInMainProcess()) {
            AccountChangedHelper.scheduleAccountChangedNotify();
        }
        StatCgiUtil.vuid = "";
        AppBootstrap.getPlayerConfig().init();
        DeviceHelper.setValueForKey("withoutNotice", 0);
        // The server call runs on a worker thread after local state is already cleared, so logout
        // does not wait for the network.
        ThreadPoolUtils.execTask(() -> {
            syncLoginState(pupupQuickLogin, vuserid, item, cookie);
        });
        FeedbackInfoManager.getInstance().onLogout(vuserid);
    }

    /**
     * Asks the server to delete quick login when the caller requested it or the account is no
     * longer stored, but not when isFvipMainAccountAuthorized holds for the captured account.
     */
    private static void syncLoginState(
        boolean deleteQuickLogin, String vuserid, AccountInfo item, String buildAccountKey) {
        boolean callFromAccountSwitch = deleteQuickLogin || !AccountDbHelper.hasAccount(vuserid);
        deleteQuickLogin = !AccountInfoUtils.isFvipMainAccountAuthorized(item) ? callFromAccountSwitch : false;
        ServerLogoutMgr.getInstance().requestLogout(deleteQuickLogin, buildAccountKey);
    }

    /**
     * Asks the VIP provider to refresh the account's VIP data.
     */
    private static void refreshUserAccountInfo(){
        UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
    }

    /**
     * Changes memory only; without an account, the value is dropped.
     */
    @Override
    public void setLevelMiniPic(String levelMiniPic) {
        if (accountInfo != null) {
            this.accountInfo.levelMiniPic = levelMiniPic;
        }
    }

    /**
     * Posts logout event type 2, pushes the logged-out cookie and sends the logout local
     * broadcast; errors are only logged.
     */
    private void broadcastLogout() {
        try {
            AccountChangedHelper.postAccountChangedEvent(2, "");
            notifyAccountChanged("AccountChanged");
            Intent t = new Intent();
            t.setAction("accountManager_authRefresh_logout");
            LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).sendBroadcast(t);
            TVCommonLog.i(TAG, "logout sendBroadcast");
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    /**
     * With a valid account, posts an immediate foreground periodic refresh that replaces any
     * pending one, and returns true. Otherwise it does nothing and returns false. onNetworkChanged
     * uses it to restart refreshing.
     */
    @Override
    public synchronized boolean isGuest() {
        if (isLoggedInNotExpired()) {
            scheduleForegroundAuthRefresh(0);
            return true;
        }
        return false;
    }

    private synchronized String getVideoTokenType() {
        return accountInfo == null ? "" : accountInfo.video_token_type;
    }

    private synchronized String getCallerId() {
        return accountInfo == null ? "" : accountInfo.caller_id;
    }


    /**
     * Stores the value in the current account's levelPic, in memory only.
     */
    @Override
    public void setUserId(String userId) {
        if (accountInfo != null) {
            this.accountInfo.levelPic = userId;
        }
    }

    private boolean isLoggedInNotExpired() {
        return accountInfo != null && !accountInfo.is_expired;
    }

    /**
     * A second argument of true marks a final result; false marks an interim failure after which
     * more attempts may follow.
     */
    public void notifyAuthRefreshResult(boolean success, boolean tempResultNotification) {
        notifyListeners(success, tempResultNotification, false);
    }

    /**
     * Calls each live callback in list order and skips callbacks that have been garbage collected.
     */
    private void notifyListeners(boolean success, boolean tempResultNotification, boolean isSkeyExpired) {
        for (WeakReference<ChasingCallback> listener : listeners) {
            ChasingCallback callback = listener.get();
            if (callback != null) {
                callback.onResult(success, tempResultNotification, isSkeyExpired);
            }
        }
    }

    /**
     * Adds a callback once, comparing existing entries by identity.
     */
    @Override
    public void addLoginListener(ChasingCallback callback) {
        boolean contain = false;
        for (WeakReference<ChasingCallback> weakOb : listeners) {
            if (weakOb != null && weakOb.get() == callback) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            listeners.add(new WeakReference(callback));
        }
    }

    /**
     * Removes the first entry that holds this callback.
     */
    @Override
    public void removeLoginListener(ChasingCallback callback) {
        WeakReference<ChasingCallback> targetListener = null;
        for (WeakReference<ChasingCallback> listener : listeners) {
            if (listener != null && listener.get() == callback) {
                targetListener = listener;
                break;
            }
        }
        if (targetListener != null) {
            listeners.remove(targetListener);
        }
    }

    /**
     * Registers one receiver instance; later calls do nothing.
     */
    public void registerAccountReceiver() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new AccountManager.AccountChangeReceiver();
        IntentFilter statusFilter = new IntentFilter("account_changed");
        // Registration failures are ignored.
        if (ApplicationConfig.getAppContext() != null) {
            try {
                ContextOptimizer.registerReceiver(ApplicationConfig.getAppContext(), mReceiver, statusFilter);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Updates vip_infos only for the matching vuserid, but passes the JSON to the feedback record
     * in every case.
     */
    @Override
    public void saveString(String json, String openId) {
        if (accountInfo != null && TextUtils.equals(accountInfo.vuserid, openId)) {
            accountInfo.vip_infos = json;
        }
        FeedbackInfoUtils.recordVipUpdate(json);
    }

    /**
     * Takes preferences from SharedPrefsPool, passing whether hook support is off, and falls back
     * to the platform's getSharedPreferences when the pool returns null.
     */
    public static SharedPreferences getSharedPrefs(Context context, String name, int mode) {
        boolean support = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(
            name, mode, context.getApplicationContext(), !support);
        if (sp == null) {
            sp = context.getSharedPreferences(name, mode);
        }
        return sp;
    }

    private static void logFeedback(Feedback feedback) {
        TVCommonLog.w(TAG, "feedBack: " + feedback.code + ", " + feedback.msg);
    }
}
