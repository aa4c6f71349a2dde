/*
 * Forwards Java-side status bar events to the native updateStatusbarInfo call. initStatusbar
 * registers three listeners: member info from SvipManager, messages from MessageManager and search
 * titles from SearchManager. Each callback sends its string with an action and an info-type code
 * from StatusbarConst. Static notify methods push network, USB disk and time updates the same way,
 * with no instance needed. mSvipUserInfo caches the last member-info JSON so that reqUserInfo can
 * clear and resend it when the account changes.
 */
package com.tencent.qqlivetv.statusbarmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.statusbarmanager.search.SearchManager;
import com.tencent.qqlivetv.statusbarmanager.svip.SvipManager;

import app.statusbar2.MessageManager;

import java.lang.reflect.Field;

import org.json.JSONObject;
import com.tencent.qqlivetv.externalapk.DownloadApkService;

public class StatusbarManager {
    private static final String TAG = "StatusbarManager";

    private Context mContext;

    /**
     * Makes initStatusbar run its setup only once per instance; later calls only log.
     */
    private boolean mIsStatusBarInitFinished = false;
    /**
     * Last member-info JSON string. reqUserInfo sets it to empty when an account change leaves the
     * user logged out.
     */
    private String mSvipUserInfo = "";
    /**
     * SVIP的回调接口
     */
    private SvipManager.UpdateUserInfoListener updateUserInfoListener = new SvipManager.UpdateUserInfoListener() {
        @Override
        public void updateSvip(String userinfo) {
            TVCommonLog.i(TAG, "StatusbarManager UpdateUserInfoListener mSvipUserInfo");
            mSvipUserInfo = userinfo;
            // Empty info is cached but not forwarded, so the bar keeps what it last showed. The
            // logged-out reset goes through reqUserInfo instead.
            if (TextUtils.isEmpty(mSvipUserInfo)) {
                TVCommonLog.e(TAG, "StatusbarManager updateSvip ERROR MSG ");
                return;
            }
            updateUserInfo();
        }
    };
    /**
     * 消息中心的回调接口
     */
    private MessageManager.MessageListener updateMessageListener = new MessageManager.MessageListener() {
        @Override
        public void onMessage(String messageInfo) {
            TVCommonLog.i(TAG, "StatusbarManager UpdateMessageListener ");
            updateMessageInfo(messageInfo);
        }
    };
    /**
     * 搜索框回调接口
     */
    private SearchManager.UpdateSearchListener updateSearchListener = new SearchManager.UpdateSearchListener() {
        @Override
        public void onUpdate(String title) {
            TVCommonLog.i(TAG, "StatusbarManager updateSearchListener ");
            updateSearchTitle(title);
        }
    };

    public StatusbarManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 状态栏初始化接口
     */
    public void initStatusbar() {
        TVCommonLog.i(TAG, "initStatusbar.");
        if (!mIsStatusBarInitFinished) {
            // Changes a field of the app-wide ViewConfiguration through reflection, before any
            // listener can deliver text.
            setMarqueeEnabled();
            SvipManager.getInstance().setUpdateUserInfoListener(updateUserInfoListener);
            SearchManager.getInstance().setUpdateUserInfoListener(updateSearchListener);
            // Seeds the cache from SvipManager (the saved preference, or the last response) so
            // that reqUserInfo has a value before the first callback arrives.
            mSvipUserInfo = SvipManager.getInstance().getStatudbarSvipInfo();
            // MessageManager exposes its listener as a public field, so this assignment replaces
            // any listener set before it.
            MessageManager.getInstance().listener = updateMessageListener;
            mIsStatusBarInitFinished = true;
        }
    }

    /**
     * 修改系统TextView跑马灯属性
     */
    private void setMarqueeEnabled() {
        // Sets the hidden mFadingMarqueeEnabled field of the app's ViewConfiguration to true
        // through reflection. If the field is missing, or access fails, the exception is only
        // logged and nothing changes.
        ViewConfiguration configuration = ViewConfiguration.get(QQLiveApplication.getAppContext());
        Class viewClass = configuration.getClass();
        try {
            Field field = viewClass.getDeclaredField("mFadingMarqueeEnabled");
            field.setAccessible(true);
            field.set(configuration, true);
        } catch (NoSuchFieldException e) {
            TVCommonLog.e(TAG, "NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            TVCommonLog.e(TAG, "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            TVCommonLog.e(TAG, "IllegalAccessException");
        }
    }

    /**
     * 消息接收广播
     */
    public void sendMessageReceiveBroadcast() {
        MessageManager.getInstance().requestReceiveMessage();
    }

    /**
     * 消息拒收广播
     */
    public void sendMessageRejectBroadcast() {
        MessageManager.getInstance().requestRejectMessage();
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        TVCommonLog.d(TAG, "updateUserInfo,mSvipUserInfo=" + mSvipUserInfo);
        // updateStatusbarInfo is native. Catching Throwable keeps a failure of the native call,
        // such as a link error, from escaping the SVIP callback or reqUserInfo.
        try {
            updateStatusbarInfo(StatusbarConst.UPDATE_STATUSBAR_INFO_NOTICE, StatusbarConst.SVIP,
                    mSvipUserInfo);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "updateUserInfo Throwable : " + e.getMessage());
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        TVCommonLog.i(TAG, "release()");
        MessageManager.getInstance().release();
        // Only the message manager is released here. The listeners given to SvipManager and
        // SearchManager in initStatusbar are not cleared by this method.
        mContext = null;
    }

    /**
     * 消息通知状态栏状态更新
     */
    public void updateMessageInfo(String messageInfo) {
        // Passes messageInfo on as it is, with no empty check, under the MESSAGE info type.
        updateStatusbarInfo(StatusbarConst.UPDATE_STATUSBAR_INFO_NOTICE, StatusbarConst.MESSAGE,
                messageInfo);
    }

    /**
     * 更新搜索框
     */
    private void updateSearchTitle(String searchInfo) {
        TVCommonLog.i(TAG, "updateSearchTitle searchInfo" + searchInfo);
        updateStatusbarInfo(StatusbarConst.UPDATE_STATUSBAR_INFO_NOTICE, StatusbarConst.SEARCH,
                searchInfo);
    }

    /**
     * 请求用户会员信息
     */
    public void reqUserInfo(boolean operate, boolean acountChange) {
        // 如果当前已经退出登录，且请求有效，直接初始化userinfo
        boolean isLogin = AccountProxy.isLoginNotExpired();
        TVCommonLog.i(TAG, "userInfoReq operate = " + operate + ",accountChanged=" + acountChange
                + ",loginNotExpired=" + isLogin);

        // Only a forced request caused by an account change pushes the cache at once. A logged-out
        // user gets an empty string sent straight away, so the bar resets before any network
        // reply. Example: operate=true with acountChange=false skips this block and goes straight
        // to SvipManager.
        if (operate && acountChange) {
            if (!isLogin) {
                mSvipUserInfo = "";
            }
            updateUserInfo();
        }
        // Always delegated. SvipManager decides from operate and its own timer flag whether a
        // network request is really sent.
        SvipManager.getInstance().reqUserInfo(operate);
    }

    /**
     * 更新网络状态
     */
    public static void notifyNetworkUpdateJava() {
        try {
            // Builds a JSON object with netType and netLevel taken from NetworkUtils and sends it
            // under the WIFI info type. A JSON or native failure is only logged.
            JSONObject jsontemp = new JSONObject();
            jsontemp.put("netType",
                    NetworkUtils.getAvailableNetworkType(QQLiveApplication.getAppContext()));
            jsontemp.put("netLevel", NetworkUtils.getWifiRssi(QQLiveApplication.getAppContext()));
            String mWifiInfo = jsontemp.toString();
            TVCommonLog.i(TAG, "notifyNetworkUpdateJava : " + mWifiInfo);
            updateStatusbarInfo(StatusbarConst.UPDATE_STATUSBAR_WIFI_STATE, StatusbarConst.WIFI,
                    mWifiInfo);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 更新usbdisk状态
     */
    public static void notifyUsbDiskStateUpdateJava(boolean isUsbDiskIn) {

        try {
            // The in/out direction is carried only by the action string; the payload is empty in
            // both cases.
            if (isUsbDiskIn) {
                updateStatusbarInfo(StatusbarConst.UPDATE_STATUSBAR_USBDISK_STATE_IN,
                        StatusbarConst.USBSTATE, "");
            } else {
                updateStatusbarInfo(StatusbarConst.UPDATE_STATUSBAR_USBDISK_STATE_OUT,
                        StatusbarConst.USBSTATE, "");
            }
        } catch (Throwable e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 更新系统时间
     */
    public static void notifyTimeUpdateJava() {
        try {
            // Carries no data; the action alone signals a time refresh.
            updateStatusbarInfo(StatusbarConst.UPDATE_STATUSBAR_TIME_STATE, StatusbarConst.TIME,
                    "");
        } catch (Throwable e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 获取应用下载状态标题
     */
    public String getStatusAppTitle(String appTitle, String appInfo) {
        // DownloadApkService is consulted only when appInfo is empty; otherwise appTitle comes
        // back unchanged.
        if (TextUtils.isEmpty(appInfo)) {
            appTitle = DownloadApkService.getStatusAppTitle(appTitle, appInfo);
        }
        return appTitle;
    }

    /**
     * Implemented in native code. This class only calls it and passes the given string through.
     */
    public static native void notifyExernalAppStatus(String externalStatus);

    /**
     * Single native sink for every update in this class: an UPDATE_ action from StatusbarConst,
     * one of its info-type codes, and a payload string that may be empty.
     */
    private static native void updateStatusbarInfo(String action, int infoType, String userInfo);

    public static native void notifySignShow();
}
