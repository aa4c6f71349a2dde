/*
 * Handles a change in the user's login state. postAccountChangedEvent posts a state event on the
 * event bus, then logs out and clears cached VIP data, adjusts the default definition, tells the
 * ad SDK and resets incentive ads. postAuthRefreshEvent only posts a text event.
 * scheduleAccountChangedNotify sends the "account_changed" broadcast 500 ms later, and that send
 * also passes account info to upgrade when the upgrade strategy tag is "1".
 */
package com.tencent.qqlivetv.utils;

import android.content.Intent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.receiver.SendAccoutInfoToUpgrade;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.accountcenter.AccountCenterClient;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;

import ad.incentive.IncentiveAdManager;
import app.follow.event.StateHolder;
import app.follow.event.TextSetter;
import app.itemevent.VipPrefs;

import java.util.concurrent.TimeUnit;

public class AccountChangedHelper {
    private static final String TAG = "AccountChangedHelper";

    /**
     * Every step sits inside one try, so an exception from any step skips all the steps after it,
     * down to the message-center broadcast; the error is only logged and never reaches
     * postAccountChangedEvent.
     */
    private static void clearAccountData(int state) {
        try {
            AccountCenterClient.getInstance(ApplicationConfig.getAppContext()).logout("com.lanvenex.video");// 同步登出
            VipPrefs.clearVipInfo(ApplicationConfig.getAppContext());
            // The status bar refresh runs only for states 1, 2 and 3, while logout and VIP
            // clearing above run for every state value.
            if (state == 1
                    || state == 2
                    || state == 3) {
                // 用户登入登出消息通知状态栏更新
                StatusbarHelper.getInstance().reqUserInfo(true, true);
            }

            TvBaseHelper.setStringForKey("kt_extend", "");

            // 根据登录状态调整默认清晰度
            if (2 == state
                    || 3 == state) {
                DefinitionUtils.adjustDefinitionOnLoginInvalid();
            } else {
                DefinitionUtils.adjustDefinitionOnLogin();
            }

            // 清除消息中心用户消息
            Intent intent = new Intent("com.lanvenex.message.center.CLEAR_VIP_MESSAGE");
            // setPackage limits delivery of the clear-message intent to this app's own package.
            intent.setPackage(ApplicationConfig.getAppContext().getPackageName());
            ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception e: " + e.getMessage());
        }
    }

    private static void notifyAccountChanged() {
        sendAccountChangedBroadcast();
    }

    /**
     * Posts a TextSetter that carries only the description; unlike postAccountChangedEvent, it
     * clears no account data.
     */
    public static void postAuthRefreshEvent(String description) {
        TVCommonLog.i(TAG, "postAccountAuthRefreshEvent:from=" + description);
        TextSetter textSetter = new TextSetter();
        textSetter.setText(description);
        InterfaceTools.getEventBus().post(textSetter);
    }

    // 账号状态变化处理
    public static void postAccountChangedEvent(int state, String description) {
        TVCommonLog.i(TAG, "postAccountChangedEvent:status=" + state
                + ",from=" + description);
        StateHolder stateHolder = new StateHolder();
        stateHolder.setState(state);
        stateHolder.setName(description);
        InterfaceTools.getEventBus().post(stateHolder);

        // The state event is posted before this cleanup, and the ad and incentive notifications
        // come after it.
        clearAccountData(state);

        IAdUtil adUtil = AdManager.getAdUtil();
        // getAdUtil can return null here, and then the ad SDK is not told.
        if (adUtil != null) {
            adUtil.notifyLoginStatusChange();
        }

        // 重置激励广告
        IncentiveAdManager.getInstance().reset(false);
    }

    private static void sendAccountChangedBroadcast() {
        // This intent has no setPackage, unlike the clear-message intent in clearAccountData.
        Intent intent = new Intent("account_changed");
        TVCommonLog.i(TAG, "sendAccountChanged");
        ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);

        // 升级策略标记为1时，发送账户信息
        String upgradeMode = TvBaseHelper.getUpgradeStrategyTag();
        // The literal goes first, so a null strategy tag just skips the upgrade send.
        if ("1".equals(upgradeMode)) {
            SendAccoutInfoToUpgrade.sendAccountInfo(ApplicationConfig.getAppContext());
        }
    }

    public static void scheduleAccountChangedNotify() {
        // Each call schedules its own send 500 ms later on the thread pool; calls are not merged,
        // so two calls give two broadcasts.
        ThreadPoolUtils.excuteWithDelay(() -> notifyAccountChanged(), 500, TimeUnit.MILLISECONDS);
    }
}
