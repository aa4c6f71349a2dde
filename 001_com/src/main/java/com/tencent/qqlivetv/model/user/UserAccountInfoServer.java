/*
 * Holds the account services as a lazily created singleton. Construction builds one callback
 * adapter, hands it to each service and sets the static initialized flag. The adapter then routes
 * VipStateManager calls from the services to one of the sibling services. Callers reach each
 * service through getters on getInstance(), which return the objects built at construction.
 */
package com.tencent.qqlivetv.model.user;

import account2.AccountManager;
import account2.PageCallbacks;
import account2.PanelProvider;
import account2.SvipUserInfoManager;
import account2.UserSessionManager;
import account2.VipInfoList;
import account2.VipPanelModule;
import account2.VipStateManager;

/**
 * <pre>
 *  @Description:用户账户信息、Vip、设置相关的所有接口
 * </pre>
 */
public class UserAccountInfoServer {
    private UserSessionManager userInfo;
    private VipInfoList vipProvider;
    private PanelProvider loginProvider;
    private PageCallbacks settingsProvider;
    private PushMessageHandler pushMessageHandler; //登录或者用户信息更新相关的事件处理
    private AccountCallbackAdapter callbackAdapter;
    private final ChildInfoProvider childInfo = new ChildInfoProvider();

    /**
     * Static so it can be checked without creating the singleton; it turns true only after
     * initServices has built the services.
     */
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public UserSessionManager getUserInfo() {
        return userInfo;
    }

    public PanelProvider getLoginProvider() {
        return loginProvider;
    }

    public PushMessageHandler getPushMessageHandler() {
        return pushMessageHandler;
    }

    public PageCallbacks getSettingsProvider() {
        return settingsProvider;
    }

    public VipInfoList getVipProvider() {
        return vipProvider;
    }

    public ChildInfoProvider getChildInfo() {
        return childInfo;
    }

    /**
     * Field initializers such as this one and childInfo run before the constructor body, so both
     * exist before initServices runs.
     */
    private final AccountHelper accountHelper = new AccountHelper();

    /**
     * The account module's hooks into the app's start steps.
     */
    public AccountHelper getAccountHelper() {
        return accountHelper;
    }

    private UserAccountInfoServer() {
        initServices();
    }

    private void initServices() {
        // The adapter must exist first because each service below receives it. Its methods read
        // the service fields only when called, and by the time the constructor returns all five
        // fields are assigned.
        callbackAdapter = new AccountCallbackAdapter();
        //业务服务对象
        userInfo = new AccountManager(callbackAdapter);
        vipProvider = new VipInfoListImpl(callbackAdapter);
        loginProvider = new VipPanelModule(callbackAdapter);
        settingsProvider = new SvipUserInfoManager(callbackAdapter);
        pushMessageHandler = new AccountPushMessageHandler(callbackAdapter);

        initialized = true;
    }

    /**
     * 将会员状态回调转发到各账户服务
     */
    private class AccountCallbackAdapter implements VipStateManager {

        @Override
        public void setVipFlag(boolean refreshVip) {
            settingsProvider.setLoading(refreshVip);
        }

        @Override
        public void refreshVipState() {
            vipProvider.clearVipInfos();
        }

        @Override
        public boolean isVipFlagged() {
            return userInfo.isTokenValid();
        }

        @Override
        public void setHasLogin(boolean hasVip) {
            vipProvider.setVipVisible(hasVip);
        }

        @Override
        public void clearVipState() {
            vipProvider.refreshVips();
        }

        @Override
        public String getVipToken() {
            return userInfo.getUserType();
        }

        @Override
        public void notifyVipChanged() {
            loginProvider.resetPanels();
        }

        @Override
        public String getKtLogin() {
            return userInfo.getKtLogin();
        }

        @Override
        public boolean isVipExpiredState() {
            return userInfo.isFirstLogin();
        }

        @Override
        public boolean hasVipFlag(String vipFlag, int format) {
            return userInfo.hasFlag(vipFlag, format);
        }

        @Override
        public boolean isLogin() {
            return userInfo.isLogin();
        }
    }

    public static UserAccountInfoServer getInstance() {
        return AccountInstanceHolder.INSTANCE;
    }

    // 实现懒加载
    private static class AccountInstanceHolder {
        /**
         * The JVM initializes the holder class on the first getInstance call, which creates the
         * instance exactly once, even when the first calls run concurrently.
         */
        public static final UserAccountInfoServer INSTANCE = new UserAccountInfoServer();
    }

    public enum PushMsgType {
        Login, UserInfo
    }

}
