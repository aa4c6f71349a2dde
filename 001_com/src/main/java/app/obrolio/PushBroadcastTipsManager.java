/*
 * Shows one broadcast push tip at a time over the top activity and hides it again, driven by
 * EventBus events, key presses, activity pauses and a one-second countdown on the main looper.
 * showTipsWithCallback runs a chain of gates, then builds a strategy around the shared tipsView
 * and stores pushItem, pushActionParams and pushSource. It then sends exposure, reward and
 * impression reports and starts the countdown. hideTips cancels the pending tasks, dismisses the
 * strategy, resets the flags, posts the view removal, reports the hide reason and notifies
 * listeners. pushItem is not cleared on hide, so doJump can still use it right after hideTips.
 */
package app.obrolio;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.ActionRequest;
import app.core.KeyMenuEvent;
import app.core.PushController;
import app.core.PushMsgCarrier;
import app.core.PushMsgHolder;
import app.core.PushMsgPostEvent;
import app.core.WssChannelManager;
import event.HomeDataNeedRefreshEvent;
import app.follow.event.PassThroughFive;
import app.follow.event.PassThroughSeventeen;
import app.frequency.FrequencyController;
import app.alritro.AlriTroManager;
import app.account2.VipInfoUtils;
import app.galdazo.GaldaZoParser;
import app.galdazo.SchemeUtils;
import app.player2.MediaPlayerManager;
import app.session.PlayerEventManager;
import app.statusbar.IncentiveAdEvent;
import ad.incentive.IncentiveAdManager;

import com.lanvenex.msg.lib.item.OperatorPushMsgManager;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.detail.BaseOneDetailPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.tencent.qqlivetv.framemgr.ActivityLifecycleCallbacksImpl;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.widget.toast.ToastWidthUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdPreAuthEvent;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;

import strategy.TipsViewStrategy;

import cardhelper.HourCardReceivedEvent;
import app.brarotra.AlriTroUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * func：管理广播tips
 */
public class PushBroadcastTipsManager {

    private static final String TAG = "PushBroadcastTipsManager";

    /**
     * Created only while null and never reset here, so later tips reuse the view built with the
     * activity that was on top at the first show; removeTipsView only detaches and unbinds it.
     */
    private HiveView tipsView;//广播tips的根view
    /**
     * Rebuilt on each show and set to null in removeTipsView; while it is null, hideTips returns
     * early and updateCountdown does nothing.
     */
    private TipsViewStrategy<?> tipsViewStrategy;

    /**
     * The item currently or last shown; hideTips does not clear it, so doJump, isStickyPush and
     * the key-event reports that run after a hide still read it.
     */
    private PushMsgItem pushItem;
    /**
     * Parsed from the item's jumpConf; when it is non-null, doJump starts this action instead of
     * following the URL.
     */
    private ActionRequest pushActionParams;
    /**
     * Action code taken from pushActionParams, or parsed from jumpUri when there is none; it is
     * passed to every impression and click report.
     */
    private int pushSource;

    private boolean initialized = false;//标识是否已初始化

    /**
     * Set to true only after a strategy was built; hideTips returns early while it is false, so
     * repeated hides are no-ops, and handleKeyEvent consumes keys only while it is true.
     */
    private boolean showing = false;//标识是否正在显示
    /**
     * Set by onScanSuccessEvent only while a tip is showing, and reset by hideTips.
     */
    private volatile boolean scanFinished = false;
    private PauseHideCallback lifecycleCallback;
    /**
     * Created once so that removeCallbacks in exposeIncentiveAd and hideTips cancel the same
     * Runnable instance that postDelayed queued.
     */
    private Runnable exposureTask = this::exposeTips;

    /**
     * Keyed by the string form of the item's hashCode; hideTips calls onHide on every entry but
     * then removes only the current item's key.
     */
    private ConcurrentHashMap<String, TipsVisibilityListener> tipsCallbacks = new ConcurrentHashMap<>();

    /**
     * msg.arg1 carries the seconds last shown, and each tick subtracts one before displaying it.
     * Example with showTime 3: the view shows 3, then 2, 1 and 0 one second apart, and the tick at
     * about four seconds computes -1 and hides with the auto reason.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RUN_COUNTING:
                    int leftSeconds = msg.arg1 - 1;
                    if (leftSeconds >= 0) {
                        updateCountdown(leftSeconds);
                        Message message = Message.obtain(handler, MSG_RUN_COUNTING);
                        message.arg1 = leftSeconds;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        hideTips(true, false);
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    };

    /**
     * Used both as the message what and as the key for removeMessages, so one removal cancels any
     * pending tick.
     */
    private final static int MSG_RUN_COUNTING = 1;

    /**
     * 通过这个handler，运行秒级定时器，来实现tips倒计时自动隐藏
     */
    public Handler handler = new Handler(Looper.getMainLooper(), messageCallback);

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private PushBroadcastTipsManager() {
    }

    /**
     * 第一次倒计时时间是可配置的，读取tips里的showTime字段
     *
     * @param item 广播tips内容
     */
    private void scheduleCountdown(PushMsgItem item) {
        int showTime = item.showTime;
        // Values outside 0..600 fall back to 5; for example -1 or 900 become 5. A value of 0 shows
        // 0 and hides on the first tick, one second later.
        if (showTime < 0 || showTime > 600) {
            showTime = 5;//默认5秒
        }
        updateCountdown(showTime);
        // Drops a countdown left over from an earlier tip, so only one chain of ticks runs at a
        // time.
        handler.removeMessages(MSG_RUN_COUNTING);//移除旧的倒计时
        Message message = Message.obtain(handler, MSG_RUN_COUNTING);
        message.arg1 = showTime;
        handler.sendMessageDelayed(message, 1000);
    }

    private void exposeIncentiveAd(PushMsgItem pushItem) {
        // Applies only to broadcast items of material type 5. It reports exposure with kind 1 at
        // once, and exposeTips reports with kind 2 one second later. Any queued task is removed
        // first, so at most one delayed report is pending.
        if (pushItem.broadcast && pushItem.materialType == 5) {
            IAdUtil adUtil = AdManager.getAdUtil();
            if (adUtil == null) {
                return;
            }
            Map<String, String> args = new HashMap<>();
            args.put("loid", "41");
            args.put("adInfo", pushItem.adOrderData);
            //上报曝光
            adUtil.doExposure(1, args);
            //1秒后再次上报
            handler.removeCallbacks(exposureTask);
            handler.postDelayed(exposureTask, 1000);
        }
    }

    private void postRewardEvents(PushMsgItem pushItem, Activity activity) {
        //收到时长卡的广播tips时发出刷新事件
        if (pushItem == null || !pushItem.refreshEnable) {
            return;
        }
        if (pushItem.broadcast && pushItem.materialType == 7) {
            // Posts a home refresh tagged with a reason string, followed by an hour-card event, in
            // that order.
            InterfaceTools.getEventBus().post(new HomeDataNeedRefreshEvent("ReceivedAlriTro"));
            InterfaceTools.getEventBus().post(new HourCardReceivedEvent());
        }
    }

    /**
     * Works from the stored pushItem, so it behaves the same whether or not hideTips just ran.
     */
    private void doJump() {
        if (pushItem == null) {
            TVCommonLog.i(TAG, "doJump PushMsgItem is null!");
            return;
        }
        // Appends a fixed pull_from parameter to jumpUri; only the URL branch reads the result.
        String jumpUrl = pushItem.jumpUri + "&pull_from=100101";
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity == null) {
            TVCommonLog.i(TAG, "doJump activity is null");
            return;
        }
        if (pushActionParams != null) {
            jumpToAction(topActivity, pushActionParams);
        } else {
            jumpByUrl(jumpUrl, topActivity);
        }
        // Material type 5 with an empty jumpUri and no action request also starts action 276 on
        // the top activity. This runs after jumpByUrl has been tried with the bare parameter
        // string.
        if (pushItem.materialType == 5
                && TextUtils.isEmpty(pushItem.jumpUri)
                && pushActionParams == null) {
            FrameManager.getInstance().startAction(topActivity, 276, null);
        }
    }

    /**
     * The JVM initializes InstanceHolder on the first call, so the instance is created lazily and
     * exactly once.
     */
    public static PushBroadcastTipsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Decides eligibility by material type. Items that match no branch return true, and so do type
     * 7 items for users who are logged in, not expired and neither kind of VIP.
     */
    private boolean isNeedShowTips(PushMsgItem item) {
        if (item.broadcast && item.materialType == 4) {
            //登出active push
            LastAccountInfo lastAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();
            // Type 4 is shown only when the last account has a non-empty vuserid that equals the
            // item's vUserId; with no last account info it is not shown.
            if (lastAccountInfo == null) {
                return false;
            }
            TVCommonLog.i(TAG, "isNeedShowTips LOGOUT vuid=" + lastAccountInfo.vuserid
                    + ",item.vuid=" + item.vUserId);
            return !TextUtils.isEmpty(lastAccountInfo.vuserid)
                    && TextUtils.equals(item.vUserId, lastAccountInfo.vuserid);
        } else if (item.broadcast && item.materialType == 5 && item.adTipsType != 1) {
            //激励广告召回
            boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
            TVCommonLog.i(TAG, "isNeedShowTips INCENTIVE_AD vuid=" + vuid
                    + ",item.vuid=" + item.vUserId);
            // Because && binds tighter than ||, an item with an empty vUserId is shown to anyone,
            // while a targeted item also needs the current user to be logged in.
            return TextUtils.isEmpty(item.vUserId)
                    || TextUtils.equals(item.vUserId, vuid) && isLogin;
        } else if (BroadcastObroLioUtils.isTypeOneAd(item)) {
            //激励广告召回
            if (FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment) {
                return !IncentiveAdManager.getInstance().isEntryShowed(true);
            } else if (FrameManager.getInstance().getTopActivity() instanceof DetailBaseActivity
                    || FrameManager.getInstance().getTopPageGeneric() instanceof BaseOneDetailPageFragment) {
                return !IncentiveAdManager.getInstance().isEntryShowed(false);
            }
            return false;
        }  else if (item.broadcast && (item.materialType == 7
                || item.materialType == 8)) {
            // Types 7 and 8 both need an active AlriTroManager countdown and no full-screen
            // playback.
            if (!AlriTroManager.getInstance().isCountingDown()) {
                TVCommonLog.i(TAG, "isNeedShowTips: has no remain time");
                return false;
            }
            if (BroadcastObroLioUtils.isFullScreenPlaying()) {
                TVCommonLog.i(TAG, "isNeedShowTips: is fullscreen playing not show hour card");
                return false;
            }
            boolean isLoginAndExpired = UserAccountInfoServer.getInstance().getUserInfo().isLoginExpired();
            boolean isSVip = UserAccountInfoServer.getInstance().getVipProvider().isVip();
            boolean isFVip = VipInfoUtils.isFvipFromUserCache();
            // Type 8 is shown to expired or non-VIP users, and only if the current player allows
            // it; for example, a logged-in SVIP who is not expired gets false.
            if (item.materialType == 8) {
                //登录过期或非会员，且允许展示时长卡时才显示
                return (isLoginAndExpired || !isSVip && !isFVip) && AlriTroUtils.shouldShowPushForCurrentPlayer();
            } else if (isLoginAndExpired) {
                TVCommonLog.i(TAG, "isNeedShowTips: show hour card isLoginAndExpired");
                return true;
            } else if (isSVip || isFVip) {
                TVCommonLog.i(TAG, "isNeedShowTips: not show hour card user isSVip: "
                        + isSVip + ",isFVip: " + isFVip);
                return false;
            }
        }
        return true;
    }

    /**
     * The parameter shadows the field of the same name; a null value only logs a warning.
     */
    private void jumpToAction(Activity topActivity, ActionRequest pushActionParams) {
        if (pushActionParams == null) {
            TVCommonLog.w(TAG, "jumpToAction pushActionParams is null,return!");
            return;
        }
        FrameManager.getInstance().startAction(topActivity, pushActionParams.actionCode,
                pushActionParams.actionValues);
    }

    private void jumpByUrl(String jumpUrl, Activity topActivity) {
        String jumpConfig = SchemeUtils.normalizeScheme(jumpUrl);
        GaldaZoAction action = GaldaZoParser.parseUrl(topActivity, jumpConfig);
        // The action runs only when parsing produced an action whose actionName is neither 0 nor
        // 228; otherwise nothing happens.
        if (action != null && action.actionName != 0
                && action.actionName != 228) {
            TVCommonLog.i(TAG, "GaldaZoLogic open JumpToActivity");
            action.doAction(true);
        }
    }

    /**
     * Any exception in the block is logged and stops the remaining steps, including the reset of
     * tipsViewStrategy.
     */
    private void removeTipsView(ViewGroup decorView) {
        try {
            //从decorview中移除tipsView
            if (decorView != null && tipsView != null) {
                decorView.removeView(tipsView);
            }
            //tipsView仍挂在某个父view中时从中移除
            if (tipsView != null && tipsView.getParent() != null) {
                ((FrameLayout) tipsView.getParent()).removeView(tipsView);
            }
            if (tipsView != null) {
                // Unbinds the old content so that the reused view holds no stale item.
                tipsView.bind(null, null);
            }
            tipsViewStrategy = null;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hideTips removeView error: " + e.getMessage());
        }
    }

    /**
     * Passed as a callback to AlriTroManager, which decides when the show runs.
     */
    private void showTipsFromEvent(PushMsgCarrier event) {
        showTips(event.msgItem);
    }

    /**
     * Static so that it can be posted as a method reference; it only clears PushController's
     * tips-showing flag.
     */
    private static void clearSuppressFlag() {
        PushController.getInstance().setTipsShowing(false);
    }

    /**
     * Notifies every registered listener, not just the one for the current item, and skips null
     * values.
     */
    private void hideAllCallbacks() {
        for (TipsVisibilityListener call : tipsCallbacks.values()) {
            if (call == null) {
                continue;
            }
            call.onHide();
        }
    }

    /**
     * Reads pushItem when the task runs, one second after it was posted; it does nothing if the ad
     * util or the item is missing.
     */
    private void exposeTips() {
        IAdUtil adUtil = AdManager.getAdUtil();
        if (adUtil == null || pushItem == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("loid", "41");
        args.put("adInfo", pushItem.adOrderData);
        adUtil.doExposure(2, args);
    }

    private static final class InstanceHolder {

        public static final PushBroadcastTipsManager instance =
                new PushBroadcastTipsManager();
    }

    /**
     * The menu key acts on ACTION_DOWN and the back key on ACTION_UP, and each is consumed only
     * while a tip is showing. Menu pauses the incentive ad when an ad push is on a full-screen
     * player, then hides the tip, jumps and reports event 2. Back only hides and reports event 3.
     * The reports run after the hide and still see pushItem.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN
                && showing) {
            MediaPlayerManager mediaPlayerManager = PlayerEventManager.getInstance().getDispatcher();
            if (BroadcastObroLioUtils.isAdPush(pushItem)
                    && mediaPlayerManager != null
                    && mediaPlayerManager.isFull()) {
                IncentiveAdManager.getInstance().setPaused(true);
            }

            getInstance().hideTipsAndDoAction();
            if (pushItem != null && !TextUtils.isEmpty(pushItem.msgId)) {
                PopupManager.reportPopupEventByString(pushItem.msgId, 2);
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && showing) {
            getInstance().hideTips(false, true);
            if (pushItem != null && !TextUtils.isEmpty(pushItem.msgId)) {
                PopupManager.reportPopupEventByString(pushItem.msgId, 3);
            }
            return true;
        }
        return false;
    }

    /**
     * 菜单键、返回键、手动隐藏，或者倒计时为0的自动隐藏
     *
     * @param isCountdown  是否自动隐藏
     * @param isKeyBackClick 是否返回键隐藏（其他情况为菜单键）
     */
    public synchronized void hideTips(boolean isCountdown, boolean isKeyBackClick) {
        // The guards run in this order: view, strategy, top activity, decor view, and only then
        // the showing flag, so any earlier failure returns without touching the countdown.
        if (tipsView == null) {
            TVCommonLog.i(TAG, "hideTips tipsview is null, ignore!");
            return;
        }
        if (tipsViewStrategy == null) {
            TVCommonLog.i(TAG, "hideTips tipsviewstrategy is null, ignore!");
            return;
        }
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity == null) {
            TVCommonLog.i(TAG, "hideTips getDecorView: cant find top activity");
            return;
        }
        ViewGroup decorView = BroadcastObroLioUtils.getDecorView(topActivity);
        if (decorView == null) {
            TVCommonLog.i(TAG, "hideTips decorView is null! pushItem=" + pushItem);
            return;
        }
        if (!showing) {
            TVCommonLog.i(TAG, "hideTips already hide! pushItem=" + pushItem);
            return;
        }

        // Vip-upgrade tips post a pre-auth event when they are hidden, whatever the reason.
        if (BroadcastObroLioUtils.isVipUpgradeTips(pushItem)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "hideTips adTipsPreAuthRequest!");
            }
            InterfaceTools.getEventBus().post(new IncentiveAdPreAuthEvent());
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "hideTips not adTipsPreAuthRequest!");
            }
        }

        // Cancels the pending exposure and countdown before dismissing, so no second exposure
        // report or countdown tick fires after the hide.
        handler.removeCallbacks(exposureTask);
        handler.removeMessages(MSG_RUN_COUNTING);//移除倒计时
        tipsViewStrategy.dismiss();
        PushController.getInstance().setTipsShowing(false);
        showing = false;
        scanFinished = false;
        // Removal is posted rather than done here, so reportClick below still gets the attached
        // tipsView; decorView is captured from the activity on top at hide time.
        handler.post(() -> removeTipsView(decorView));

        // report
        String reportType = "";
        // The countdown flag wins over the back flag: (true, any) gives auto, (false, true) gives
        // back, and (false, false) gives menu, which is also what login success and
        // hideTipsAndDoAction report.
        if (isCountdown) {
            reportType = "auto";
        } else {
            reportType = (isKeyBackClick ? "back" : "menu");
        }
        BroadcastObroLioReporter.reportClick(tipsView, pushItem, reportType, pushSource, topActivity);

        hideAllCallbacks();

        boolean isTypeOneAd = BroadcastObroLioUtils.isTypeOneAd(pushItem);
        // Only a back-key hide of a type-one ad counts as negative feedback, but every hide of
        // such an ad marks the entry invisible and notifies the player.
        if (isKeyBackClick && isTypeOneAd) {
            IncentiveAdManager.getInstance().recordNegativeFeedback();
        }

        if (isTypeOneAd) {
            IncentiveAdManager.getInstance().setEntryVisible(false);
            MediaPlayerLifecycleManager.getInstance().notifyEventBus("incentive_ad_entry_hide");
        }
        // Lets PushController move on to its next tip message once this one is gone, provided it
        // has been initialized.
        if (PushController.getInstance().isInitialized()) {
            PushController.getInstance().triggerTipsMsg();
        }
        if (pushItem != null) {
            // Removes only the listener stored under the current item's hash; listeners stored for
            // other items stay in the map.
            tipsCallbacks.remove(String.valueOf(pushItem.hashCode()));
        }
    }

    /**
     * 隐藏tips后立即执行push跳转
     */
    public synchronized void hideTipsAndDoAction() {
        TVCommonLog.i(TAG, "hideTipsAndDoAction");
        // doJump runs even when hideTips returned early, for example when nothing is showing, and
        // then follows the last stored pushItem. hideTips is synchronized on the same instance and
        // is entered reentrantly.
        hideTips(false, false);
        doJump();
    }

    /**
     * 当前push需要在全屏时隐藏时，尝试隐藏tips
     *
     * @param isKeyDel  是否自动隐藏
     * @param isKeyBack 是否返回键隐藏
     */
    public void hideIfNeeded(boolean isKeyDel, boolean isKeyBack) {
        // Hides when the current item asks to be hidden at full screen, or when PushController
        // requests it; isKeyDel is forwarded as the countdown flag.
        if (isStickyPush() || PushController.getInstance().isHideTipsAtFull()) {
            getInstance().hideTips(isKeyDel, isKeyBack);
        }
    }

    public synchronized void init(Application application) {
        TVCommonLog.i(TAG, "init " + initialized);
        if (!initialized) {
            lifecycleCallback = new PauseHideCallback();
            application.registerActivityLifecycleCallbacks(lifecycleCallback);
            WssChannelManager.getInstance().setWssEventCallback(FollowRecordManager.getInstance());
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                InterfaceTools.getEventBus().register(this);
            }
            initialized = true;
        }
    }

    /**
     * 当前push是否需要在全屏时隐藏
     *
     * @return 是否隐藏
     */
    public boolean isStickyPush() {
        // Because pushItem survives a hide, this can still report the flag of the last tip after
        // it has disappeared.
        return pushItem != null && pushItem.hideAtFull;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(PassThroughFive event) {
        // A login success closes any open tip, and the hide is reported as a menu hide.
        hideTips(false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushIncentiveAdEvent(PushMsgPostEvent event) {
        if (event == null || event.msgItem == null) {
            TVCommonLog.i(TAG, "onObroLioEvent event=" + event);
            return;
        }

        // Handles only broadcast material type 5. The ad util gets the unlock update and the
        // completion check, and a completed reward removes the first stored push message.
        if (event.msgItem.broadcast
                && event.msgItem.materialType == 5) {
            IAdUtil adUtil = AdManager.getAdUtil();
            boolean handleTipResult = false;
            String videoInfoJson = event.msgItem.videoInfoJson;
            if (adUtil != null) {
                adUtil.notifyRewardUnlockUpdate(event.msgItem.unlockUpdatePush);
                handleTipResult = adUtil.notifyRewardComplete(videoInfoJson);
            }
            TVCommonLog.i(TAG, "onPushIncentiveAdEvent handleTipResult=" + handleTipResult
                    + "，adTipsType=" + event.msgItem.adTipsType);
            if (handleTipResult) {
                //任务已经完成，删除该条push
                OperatorPushMsgManager.getInstance(ApplicationConfig.getAppContext()).removeFirstMsg();
            }

            // With VIP status, any adTipsType other than 7 reopens the incentive ad. Type 7 resets
            // the finished flag; during special playback it posts pre-auth and sets the flag
            // again, and otherwise it reopens only with VIP status.
            if (BroadcastObroLioUtils.hasVipStatus() && event.msgItem.adTipsType != 7) {
                PlayerEventManager.getInstance().getDispatcher().incentiveAdReopen();
            } else {
                //AD_PRIVILEGE
                if (event.msgItem.adTipsType == 7) {
                    IncentiveAdManager.getInstance().setFinished(false);

                    if (BroadcastObroLioUtils.isSpecialPlaying()) {
                        InterfaceTools.getEventBus().post(new IncentiveAdPreAuthEvent());
                        IncentiveAdManager.getInstance().setFinished(true);
                    } else if (BroadcastObroLioUtils.hasVipStatus()) {
                        PlayerEventManager.getInstance().getDispatcher().incentiveAdReopen();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushLogoutEvent(PushMsgHolder event) {
        TVCommonLog.i(TAG, "onPushLogoutEvent event=" + event);
        // Logs out only when the helper says this item requires it.
        if (!BroadcastObroLioUtils.isNeedLogout(event.msgItem)) {
            return;
        }
        AccountProxy.logout();
    }

    /**
     * 收到广播push，显示tips
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObroLioEvent(PushMsgCarrier event) {
        TVCommonLog.i(TAG, "onObroLioEvent event=" + event);

        if (event == null || event.msgItem == null) {
            TVCommonLog.i(TAG, "onObroLioEvent event=" + event);
            return;
        }

        // During full-screen special playback, type-seven ads are dropped before any routing.
        if (BroadcastObroLioUtils.isFullScreenPlaying()
                && BroadcastObroLioUtils.isSpecialPlaying()
                && BroadcastObroLioUtils.isTypeSevenAd(event.msgItem)) {
            //特权播放中，不处理
            TVCommonLog.i(TAG, "onObroLioEvent AD_PRIVILEGE isFullScreenPlayingPreAd ignore!");
            return;
        }

        if (event.msgItem.broadcast
                && event.msgItem.materialType == 7) {
            // When the feature is disabled, the controller's showing flag is cleared so later tips
            // are not blocked; otherwise AlriTroManager decides when to call showTipsFromEvent.
            if (AlriTroUtils.isAlriTroDisabled()) {
                PushController.getInstance().setTipsShowing(false);
                return;
            }
            AlriTroManager.getInstance().onReceivedVipMessage(() -> showTipsFromEvent(event));
        } else if (event.msgItem.broadcast
                && event.msgItem.materialType == 5) {
            //全屏播放时改为展示吐司
            if (BroadcastObroLioUtils.isFullScreenPlaying()) {
                TipsToastManager.getInstance().showTextWithWidth(event.msgItem.toastTips, ToastWidthUtils.getToastWidth());
                //延迟200ms重置tips显示状态
                handler.postDelayed(PushBroadcastTipsManager::clearSuppressFlag, 200);
            } else {
                showTips(event.msgItem);
            }
        } else {
            showTips(event.msgItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObroLioHideEvent(KeyMenuEvent event) {
        TVCommonLog.i(TAG, "onObroLioHideEvent");
        // Hides the tip and then jumps, and the jump happens even when no tip is showing.
        hideTipsAndDoAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanSuccessEvent(PassThroughSeventeen event) {
        //扫码成功后停止倒计时
        handler.removeMessages(MSG_RUN_COUNTING);
        if (showing) {
            scanFinished = true;
        }
    }

    public boolean isShowing() {
        // A plain read of a non-volatile field, with no synchronization.
        return showing;
    }

    public synchronized void showTips(PushMsgItem pushItem) {
        showTipsWithCallback(pushItem, null);
    }

    /**
     * The gates run in order: null item, top activity, push suppressor, already showing,
     * eligibility, frequency limits. Only the eligibility and frequency failures clear
     * PushController's showing flag; the other early returns, and a null strategy, leave it
     * unchanged.
     */
    public synchronized void showTipsWithCallback(PushMsgItem pushItem, TipsVisibilityListener callback) {
        if (pushItem == null) {
            TVCommonLog.i(TAG, "showTips: PushMsgItem is null!");
            return;
        }
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        Object topPageGeneric = FrameManager.getInstance().getTopPageGeneric();
        if (topActivity == null) {
            TVCommonLog.i(TAG, "showTips getDecorView: cant find top activity");
            return;
        }

        if (!initialized) {
            // Lazy initialization, so a show can happen before anything else has called init.
            init(ApplicationConfig.getApplication());
        }

        // A top activity that implements PushSuppressor can block every tip while isSuppressPush
        // returns true.
        PushSuppressor suppressor = TvVideoUtils.castIfInstance(topActivity, PushSuppressor.class);
        if (suppressor != null && suppressor.isSuppressPush()) {
            TVCommonLog.i(TAG, "showTips: suppressPush in " + suppressor);
            return;
        }

        if (showing) {
            TVCommonLog.i(TAG, "showTips is already show! pushItem=" + pushItem.toLogString());
            return;
        }
        if (!isNeedShowTips(pushItem)) {
            PushController.getInstance().setTipsShowing(false);
            return;
        }
        if (!AlriTroUtils.isFrequencyCheckDisabled() && FrequencyController.isLimited(pushItem.frequencyLimiters)) {
            PushController.getInstance().setTipsShowing(false);
            TVCommonLog.i(TAG, "showTips: isLimited by server limiters: " + pushItem);
            return;
        }

        if (tipsView == null) {
            tipsView = new HiveView(topActivity);
        }

        // Hides the incentive entry before the strategy is built, so this happens even if no
        // strategy can be created.
        IncentiveAdManager.getInstance().setEntryVisible(false);

        //创建tipsview策略
        tipsViewStrategy = TipsViewStrategyFactory.buildTipsViewStrategy(pushItem, tipsView, topActivity);
        if (tipsViewStrategy == null) {
            TVCommonLog.i(TAG, "showTips: tipsViewStrategy is null! msgItem=" + pushItem);
            return;
        }
        // showing and pushItem are set only once a strategy exists; a failed build leaves the
        // previous pushItem in place.
        showing = true;
        this.pushItem = pushItem;
        if(callback != null) {
            // Two items with equal hashCode share one slot, and a later put replaces the earlier
            // listener.
            tipsCallbacks.put(String.valueOf(pushItem.hashCode()), callback);
        }
        ActionRequest requestParams = PluginAppUtils2.parseActionParams(pushItem.jumpConf);
        pushActionParams = requestParams;
        if (requestParams != null) {
            pushSource = requestParams.actionCode;
        } else {
            pushSource = GaldaZoParser.parseActionCode(pushItem.jumpUri);
        }

        // The order matters: scheduleCountdown calls updateCountdown, which needs tipsViewStrategy
        // set above. Frequencies are recorded only after a successful show, and the impression
        // report follows.
        exposeIncentiveAd(pushItem);

        postRewardEvents(pushItem, topActivity);

        scheduleCountdown(pushItem);

        MediaPlayerLifecycleManager.getInstance().notifyEventBus("push_tips_view_show");

        FrequencyController.recordFrequencies(pushItem.frequencyLimiters);

        BroadcastObroLioReporter.reportImpression(tipsView, pushItem, pushSource, topActivity);
        if (this.pushItem != null && !TextUtils.isEmpty(this.pushItem.msgId)) {
            PopupManager.reportPopupEventByString(this.pushItem.msgId, 1);
        }
        // Records which entry was shown, mirroring the home and detail checks in isNeedShowTips.
        if (BroadcastObroLioUtils.isTypeOneAd(pushItem)) {
            if (topPageGeneric instanceof AbsHomeUIFragment) {
                IncentiveAdManager.getInstance().recordEntryShown(true);
            } else if (topActivity instanceof DetailBaseActivity
                    || topPageGeneric instanceof BaseOneDetailPageFragment) {
                IncentiveAdManager.getInstance().recordEntryShown(false);
            }
        }
        if (pushItem.materialType == 5) {
            InterfaceTools.getEventBus().post(new IncentiveAdEvent());
        }
    }

    public void updateCountdown(int second) {
        // Ticks that arrive after removeTipsView has cleared the strategy are ignored.
        if (tipsViewStrategy == null) {
            return;
        }
        tipsViewStrategy.updateCountdown(second);
    }

    /**
     * Any activity pause hides the current tip with the auto reason; when nothing is showing,
     * hideTips returns early.
     */
    static class PauseHideCallback extends ActivityLifecycleCallbacksImpl {

        public PauseHideCallback() {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            PushBroadcastTipsManager.getInstance().hideTips(true, false);
        }
    }
}
