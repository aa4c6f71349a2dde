/*
 * Runs the login entry of the status bar, which is visible only while the user is logged out. A
 * click starts a frame action with an action URL and an evvivo config, taken from the item's
 * action arguments or from built-in defaults. Static quick-login flags, shared by every instance,
 * change the from value in that config and the click report type, and a click clears
 * quickLoginPending. Lifecycle attach registers for event bus account events and adds an
 * AccountObserver to StatusBarStateManager; detach removes both. Exposure is reported 500 ms after
 * the view is shown with focus, and pending tips views are shown and then cleared on stop or on a
 * boolean change.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableMap;

import app.statusbar.StatusBarReporter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.statusbar.base.TipsViewInfo;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ExtraTextStyle;
import app.follow.event.StateHolder;
import app.statusbar.StatusBarStateManager;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录入口
 */
public class LoginViewModel extends StatusBarBaseViewModel {
    /**
     * Set in onViewCreated. Until then getActionUrl returns null when the item has no usable
     * actionurl.
     */
    private static String defaultActionUrl;
    public final String logTag = "LoginViewModel_" + hashCode();
    private AccountObserver accountObserver;
    /**
     * These flags are static, so all instances share them. buildEvvivoConfig, getEvvivoConfig and
     * onClick read them.
     */
    public static boolean quickLoginPending = false;
    public static boolean quickLoginDone = false;
    /**
     * The value "vip" selects the other from replacement. loginFrom is also passed to the exposure
     * and click reports.
     */
    public static String loginFrom = "";
    private Runnable resetRunnable = () -> LoginViewModel.resetQuickLoginFlags();
    /**
     * Kept in a final field so scheduleRefresh2 can remove this same Runnable before posting it
     * again.
     */
    private final Runnable reportRunnable = () -> refreshExposure();
    public boolean needsRefresh = false;
    /**
     * Held until onBooleanChanged or onStop2 shows it and sets it back to null.
     */
    public TipsViewInfo pendingHeadItem = null;
    public TipsViewInfo pendingTailItem = null;

    /**
     * Watches the state map of StatusBarStateManager. Only key 1 changing to value 2 leads to a
     * dispatch.
     */
    class AccountObserver extends ObservableMap.OnMapChangedCallback<ObservableMap<Integer, Integer>, Integer, Integer> {

        @Override
        public void onMapChanged(ObservableMap<Integer, Integer> sender, Integer key) {
            if (1 == key.intValue()) {
                if (2 != sender.get(key).intValue()) {
                    return;
                }
                // Posted to the handler, so dispatchPendingState runs after the map callback
                // returns, not inside it.
                getHandler().post(() -> notifyLoginChanged());
            }
        }

        private static void notifyLoginChanged() {
            StatusBarStateManager.getInstance().dispatchPendingState();
        }
    }

    /**
     * Marks quick login as finished. With quickLoginDone set, both config methods stop rewriting
     * from, and onClick reports type 1.
     */
    private static void resetQuickLoginFlags() {
        quickLoginDone = true;
        quickLoginPending = false;
        loginFrom = "";
    }

    /**
     * Uses the item's evvivoConfig when present, otherwise the built-in default. While a quick
     * login is pending and not done, from=113 becomes from=136 for "vip" and from=128 for any
     * other source. Configs without from=113 pass through unchanged.
     */
    private String buildEvvivoConfig() {
        Item entranceItem = getItem();
        String defaultConfig = "{\"evvivoModule\":\"Login\",\"evvivoEntryPage\":\"Login\",\"evvivoQuery\":\"bid=31001\\u0026cid=\\u0026from=113\\u0026kt_boss_channel=tx_snm\\u0026kt_login_support=qq%2Cwx%2Cph\\u0026mid=\\u0026pid=\\u0026type=0\\u0026vid=\\u0026viewid=\\u0026vipbid=38\\u0026\",\"evvivoTransparent\":false}}";
        if (entranceItem == null) {
            return defaultConfig;
        }
        // getItem() was checked above, but mAction and actionArgs are assumed non-null here.
        // getEvvivoConfig checks both before calling this.
        Map<String, Value> actionArgs = getItem().mAction.actionArgs;
        String config = defaultConfig;
        if (actionArgs.get("evvivoConfig") != null) {
            config = actionArgs.get("evvivoConfig").strVal;
        }
        // String.replace below rewrites every occurrence of from=113, not only the first one.
        if (!quickLoginPending || quickLoginDone || TextUtils.isEmpty(config) || !config.contains("from=113")) {
            return config;
        }
        return TextUtils.equals(loginFrom, "vip")
                ? config.replace("from=113", "from=136")
                : config.replace("from=113", "from=128");
    }

    /**
     * Falls back to action id 13 when the item or its action is missing. onClick passes this id to
     * startAction.
     */
    private int getActionId() {
        if (getItem() != null && getItem().mAction != null) {
            return getItem().mAction.actionId;
        }
        return 13;
    }

    private String getActionUrl() {
        if (getItem() != null && getItem().mAction != null && getItem().mAction.actionArgs != null) {
            Value actionUrlValue = getItem().mAction.actionArgs.get("actionurl");
            String actionUrl = actionUrlValue == null ? null : actionUrlValue.strVal;
            // A missing or empty actionurl falls back to defaultActionUrl.
            return TextUtils.isEmpty(actionUrl) ? defaultActionUrl : actionUrl;
        }
        return defaultActionUrl;
    }

    private void initDefaultActionUrl() {
        LoginViewModel.defaultActionUrl = "/ktweb/pay/proxy/proxy_tvpay?bid=31001&from=100";
    }

    private void updateAccountEntry() {
        // Logged out attaches item 8 through the status bar controller, and logged in detaches it.
        // The value 8 is also what getType returns.
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        if (!isLogin) {
            getStatusBarController().attach(8).commit();
        } else {
            getStatusBarController().detach(8).commit();
        }
    }

    private void updateLogo(boolean isShowDynamic) {
        // Always hides the VIP mark. isShowDynamic only appears in the debug log.
        getStatusBar2().setVipVisibility(false);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "updateLogo return!isShowDynamic:"
                    + isShowDynamic);
        }

    }

    private void refreshExposure() {
        // Skips the report if the item stopped being active or shown during the 500 ms delay.
        if (!isActive() || !isShowed()) {
            return;
        }
        StatusBarReporter.reportLoginShow(getPageKey(), getDataKey(), loginFrom);
    }

    @Override
    public ExtraTextStyle createCssData() {
        return new ExtraTextStyle();
    }

    @Override
    protected void onAttachedChanged(boolean isAttached) {
        super.onAttachedChanged(isAttached);
        // If the view held focus while detaching, focus moves to item 9 when that item is attached,
        // so focus is not lost.
        if (!isAttached && getRootView() != null && getRootView().hasFocus() &&
                getStatusBarConfig().isAttached(9)) {
            updateStatusBarFocus(9);
        }
    }

    @Override
    protected void onResumedChanged(boolean resumed) {
        super.onResumedChanged(resumed);
        if (resumed) {
            // loaded limits updateAccountEntry to the first resume after a pause.
            // onDetachLifecycle also resets the flag.
            if (!loaded) {
                updateAccountEntry();
                loaded = true;
            }
        } else {
            loaded = false;
        }
    }

    @Override
    protected void onShownAndAttached2(boolean hasFocus) {
        super.onShownAndAttached2(hasFocus);
        if (hasFocus) {
            // Exposure is scheduled only when the item is shown with focus.
            scheduleRefresh2();
            updateLogo(false);
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getStatusBar2().setPadding(0, 24, 20);
        // Writes the static default, so every other instance sees the same value.
        initDefaultActionUrl();
    }

    @Override
    public boolean isVisibleEnabled() {
        return !UserAccountInfoServer.getInstance().getUserInfo().isLogin();
    }

    @Override
    public boolean isActionEnabled() {
        return false;
    }

    @Override
    protected void onBooleanChanged(boolean resumed) {
        super.onBooleanChanged(resumed);
        // Shows the pending tips, then nulls them so a later call does not show them again.
        showTipsView(pendingHeadItem);
        showTipsView(pendingTailItem);
        pendingHeadItem = null;
        pendingTailItem = null;
    }

    public int getType() {
        return 8;
    }

    /**
     * With no item action it returns a fixed config that uses the same from values as
     * buildEvvivoConfig.
     */
    public String getEvvivoConfig() {
        // Any missing link among item, action and args leads here. The three literals differ only
        // in their from value.
        if (getItem() == null || getItem().mAction == null || getItem().mAction.actionArgs == null) {
            if (quickLoginPending && !quickLoginDone) {
                return TextUtils.equals("vip", loginFrom)
                        ? "{\"evvivoModule\":\"Login\",\"evvivoEntryPage\":\"Login\",\"evvivoQuery\":\"bid=31001\\u0026cid=\\u0026from=136\\u0026kt_boss_channel=tx_snm\\u0026kt_login_support=qq%2Cwx%2Cph\\u0026mid=\\u0026pid=\\u0026type=0\\u0026vid=\\u0026viewid=\\u0026vipbid=38\\u0026\",\"evvivoTransparent\":false}}"
                        : "{\"evvivoModule\":\"Login\",\"evvivoEntryPage\":\"Login\",\"evvivoQuery\":\"bid=31001\\u0026cid=\\u0026from=128\\u0026kt_boss_channel=tx_snm\\u0026kt_login_support=qq%2Cwx%2Cph\\u0026mid=\\u0026pid=\\u0026type=0\\u0026vid=\\u0026viewid=\\u0026vipbid=38\\u0026\",\"evvivoTransparent\":false}}";
            }
            return "{\"evvivoModule\":\"Login\",\"evvivoEntryPage\":\"Login\",\"evvivoQuery\":\"bid=31001\\u0026cid=\\u0026from=113\\u0026kt_boss_channel=tx_snm\\u0026kt_login_support=qq%2Cwx%2Cph\\u0026mid=\\u0026pid=\\u0026type=0\\u0026vid=\\u0026viewid=\\u0026vipbid=38\\u0026\",\"evvivoTransparent\":false}}";
        }
        return buildEvvivoConfig();
    }

    public void scheduleRefresh2() {
        // Removing first means repeated calls within 500 ms produce one report, timed from the
        // last call.
        getHandler().removeCallbacks(reportRunnable);
        getHandler().postDelayed(reportRunnable, 500L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(StateHolder stateHolder) {
        // Runs on the main thread and recomputes whether the entry is attached, from the current
        // login state.
        updateAccountEntry();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        ActionValueMap extras = new ActionValueMap();
        extras.put("actionurl", getActionUrl());
        // The config is built before quickLoginPending is cleared below, so this click still gets
        // the rewritten from value.
        extras.put("evvivoConfig", getEvvivoConfig());
        FrameManager.getInstance().startAction(getCurrentActivity(), getActionId(), extras);
        // Example: pending true and done false give click type "0"; any other combination gives
        // "1".
        boolean withQuickLogin = quickLoginPending && !quickLoginDone;
        String iClickType = withQuickLogin ? "0" : "1";
        StatusBarReporter.reportLoginClick(getPageKey(), getDataKey(), iClickType, loginFrom);
        // Only the pending flag is cleared here. quickLoginDone and loginFrom keep their values.
        quickLoginPending = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        registerEventBus();
        // A new observer is created on each attach, and the reference is kept so onDetachLifecycle
        // removes exactly this one.
        accountObserver = new AccountObserver();
        StatusBarStateManager.getInstance().addStateListener(accountObserver);
        updateLogo(false);
    }

    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        unregisterEventBus();
        loaded = false;
        // The null check covers a detach without a matching attach, or a second detach.
        if (accountObserver != null) {
            StatusBarStateManager.getInstance().removeStateListener(accountObserver);
            accountObserver = null;
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        showTipsView(pendingHeadItem);
        showTipsView(pendingTailItem);
        pendingHeadItem = null;
        pendingTailItem = null;
    }
}
