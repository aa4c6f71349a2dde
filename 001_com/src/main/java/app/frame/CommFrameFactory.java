/*
 * Routes numeric frame-manager actions to screens, dialogs, follow and like toggles, pay panels
 * and events. FrameManager calls startAction, which runs the interceptor list in order (network,
 * login, half player) and stops at the first one that consumes the action. Otherwise it looks the
 * id up in the primary table, then the secondary table, and runs the matching handler. The action
 * 4 entry in the primary table and the detail launch path both depend on pageMode, which is read
 * once in the constructor from OnePageConfig, so the one-page activity used for detail and home
 * actions is fixed for the factory's lifetime. Most handlers build an Intent carrying the caller's
 * ActionValueMap as extras and start it through FrameManager, and several write keys into that
 * shared map first.
 */
package app.frame;

import app.scene.OnePageConfig;
import app.scene.ClientSceneProxy;

import ad.AdUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.msg.lib.view.PushMsgActivity;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.AdFloatActivity;
import com.lanvenex.video.activity.ChannelActivity;
import com.lanvenex.video.activity.MovieComingActivity;
import com.lanvenex.video.activity.DLAPKLaunchActivity;
import com.lanvenex.video.activity.PersonalLiveActivity;
import com.lanvenex.video.activity.ExternalAppLaunchActivity;
import com.lanvenex.video.activity.FeedBackNewActivity;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.activity.MedalListActivity;
import com.lanvenex.video.activity.MenuSortActivity;
import com.lanvenex.video.activity.MovieRankActivity;
import com.lanvenex.video.activity.NetworkSniffActivity;
import com.lanvenex.video.activity.NoCopyRightActivity;
import com.lanvenex.video.activity.PluginLaunchActivity;
import com.lanvenex.video.activity.SearchActivity;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.activity.ShortVideoLikeActivity;
import com.lanvenex.video.activity.ShortVideoRelatedListActivity;
import com.lanvenex.video.activity.ShortVideoTopicListActivity;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.activity.DaltaTixNoRightActivity;
import com.lanvenex.video.activity.StickyHeaderCommListActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.UpgradeBootActivity;
import com.lanvenex.video.activity.YoungMvActivity;
import com.lanvenex.video.activity.detail.CidListPlayerActivity;
import com.lanvenex.video.activity.detail.DetailLiveActivity;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.activity.detail.DetailStarActivity;
import com.lanvenex.video.activity.detail.DetailVideoActivity;
import com.lanvenex.video.activity.login.ChangeRoleActivity;
import com.lanvenex.video.activity.onepage.HomeExclusiveTaskActivity;
import com.lanvenex.video.activity.onepage.HomeNormalActivity;
import com.lanvenex.video.activity.onepage.HomeSingleTaskActivity;
import com.lanvenex.video.activity.onepage.NormalOnePageActivity;
import com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.activity.projection.QrProjectionVerifyActivity;
import com.lanvenex.video.activity.self.AboutUsActivity;
import com.lanvenex.video.activity.self.SoftwareInfoActivity;
import com.lanvenex.video.activity.self.UserSettingNewActivity;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.ads.canvasad.AdCanvasActivity;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.externalapk.ExternalAppLauncher;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameFactoryIf;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.guide.GuideManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.moviecoming.AttentionToRemindFragment;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.LikeManager;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.rank.RankImmerseActivity;
import com.tencent.qqlivetv.start.preload.DvSourceManager;
import com.tencent.qqlivetv.start.preload.IDvSource;
import com.tencent.qqlivetv.utils.ConnectivityHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.LoginExitDialog;
import com.tencent.qqlivetv.widget.PersonalInfoDialog;
import com.tencent.qqlivetv.widget.popup.TvCommonPopupActivity;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DetailPayPanelReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayCheckTicketViewModel;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.reward.RewardCenterActivity;

import app.detail2.DetailPageUtils;
import event.ChannelSwitchEvent;
import event.PageRefreshEvent;
import app.follow.event.PassThroughTwentyEight;
import app.home.JceDeepCopy;
import app.launcher.LauncherBridge;
import app.galdazo.GaldaZoParser;
import app.perf2.ChoreographerInjectorHelper;
import app.benefits.ExemptedBenefitsHelper;
import app.config5.CommonCfgUtils;
import app.popup.PopupStatistics;
import pay.panel.PayPanelHelper;
import page.render.PageRenderReport;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds both handler tables and the interceptor list. They are filled in the
 * constructor and only read afterwards, so a new action is added by putting an entry in
 * registerPrimaryHandlers or registerSecondaryHandlers.
 */
public class CommFrameFactory implements FrameFactoryIf {

    /**
     * Fallback table, consulted only when primaryHandlers has no entry for the id. Keys are action
     * ids and values run the matching jump, toggle or event post.
     */
    private final SparseArray<ActionHandler> secondaryHandlers = new SparseArray<>();
    /**
     * Looked up first, so an id present here overrides the same id in secondaryHandlers. It holds
     * the detail-style actions and the action 4 route that depends on the page mode.
     */
    private final SparseArray<ActionHandler> primaryHandlers = new SparseArray<>();
    /**
     * Run in insertion order before any table lookup. The first interceptor that returns true ends
     * dispatch, and no handler runs for that action.
     */
    private final List<ActionInterceptor> interceptors = new ArrayList<>();

    /**
     * Task mode from OnePageConfig; the initial 1 is overwritten in the constructor before any
     * handler is registered. In dispatchBundleLaunch, 1 starts NormalOnePageActivity, 2 does the
     * same when no one-page activity is on top, 4 reorders HomeNormalActivity to the front, and 3
     * or any other value starts HomeExclusiveTaskActivity.
     */
    private int pageMode = 1;

    public CommFrameFactory() {
        // pageMode must be set before registerPrimaryHandlers, because resolveMode reads it to
        // pick the action 4 handler. Swapping the order would register the route for the field's
        // initial value 1 whatever the configuration says.
        pageMode = OnePageConfig.getTaskMode();
        registerPrimaryHandlers();
        registerSecondaryHandlers();
        registerInterceptors();
    }

    @Override
    public FrameFactoryPriority getPriority() {
        // The priority is a constant; it does not depend on pageMode or on which actions are
        // registered.
        return FrameFactoryPriority.FF_Low;
    }

    @Override
    public boolean startAction(final Activity context, final int actionId, final ActionValueMap values,
                               FrameManager.IActionResultCallback callback) {
        // Returns true when an interceptor or a handler consumed the action, and false when this
        // factory has no route for actionId.
        return dispatchAction(context, actionId, values, callback);
    }

    private boolean dispatchAction(Activity context, int actionId, ActionValueMap values,
                                   FrameManager.IActionResultCallback callback) {
        // The choreographer hook timer is stopped at the start of every dispatch, even when the
        // action is later intercepted or has no handler.
        ChoreographerInjectorHelper.stopHookTimer();
        // Null entries are skipped. An interceptor that returns true bypasses both tables and the
        // callback, so this method does not call onActionSuccess for intercepted actions.
        for (ActionInterceptor interceptor : interceptors) {
            if (interceptor != null
                    && interceptor.intercept(context, actionId, values, callback)) {
                return true;
            }
        }
        // Example: with pageMode 3, id 4 is found in the primary table and runs the exclusive-task
        // route. Id 15 misses the primary table and falls through to handleDetailLive in the
        // secondary one.
        ActionHandler handler = primaryHandlers.get(actionId);
        if (handler == null) {
            handler = secondaryHandlers.get(actionId);
        }
        if (handler != null) {
            // Handlers return nothing, so a failure that a handler catches and logs still counts
            // as success here. An uncaught exception propagates out of startAction before the
            // callback or the render report.
            handler.handle(context, actionId, values);
            if (callback != null) {
                // The callback is optional. Success is reported synchronously right after the
                // handler returns, not when the started activity appears.
                callback.onActionSuccess();
            }
            // Render reporting is notified only for handled actions, and only after the callback.
            PageRenderReport.onActionStart(false);
            return true;
        }
        // Reached when no interceptor consumed the action and neither table has the id.
        return false;
    }

    /**
     * Public entry that action 244 also reaches. It passes the activity, id and values to
     * checkLoginAndFetchBenefits on the benefits helper singleton.
     */
    public static void dispatchWeAction(Activity activity, int actionId, ActionValueMap values) {
        ExemptedBenefitsHelper.getInstance().checkLoginAndFetchBenefits(activity, actionId, values);
    }

    // Action 4 is routed by the configured page mode; the detail actions always get their own route
    private int resolveMode(int pageMode, int actionId) {
        // Example: resolveMode(4, 4) returns 4, resolveMode(1, 4) returns 2, resolveMode(3, 7)
        // returns 1, and resolveMode(3, 1) returns 5 whatever the page mode.
        if (actionId == 1 || actionId == 2) {
            return 5;
        }
        if (actionId == 4) {
            if (pageMode == 3) {
                return 3;
            }
            if (pageMode == 4) {
                return 4;
            }
            return 2;
        }
        // These ids are the remaining primary-table entries, so every primary id other than 4
        // resolves to 5.
        if (actionId == 115 || actionId == 286 || actionId == 293) {
            return 5;
        }
        // Any id not listed, including every secondary-table id, resolves to 1. Only the result
        // for action 4 is used in this class.
        return 1;
    }

    /**
     * Fills the table that dispatchAction checks first. The five detail-style entries are fixed,
     * and only the action 4 entry varies with pageMode.
     */
    private void registerPrimaryHandlers() {
        // Ids 1, 2 and 115 all reach jumpToDetail through separate wrappers. They behave the same
        // except for the action_id they carry into the bundle.
        primaryHandlers.put(1, (context, id, values) -> handleDetail(context, id, values));
        primaryHandlers.put(2, (context, id, values) -> handleDetailAlt(context, id, values));
        // Id 286 skips the cover-full check in jumpToDetail and always uses the direct bundle
        // launch without a preload. Id 293 gets the same bundle launch through
        // jumpToPlayerWithoutCheck.
        primaryHandlers.put(286, (context, id, values) -> handleDetailDirect(context, id, values));
        primaryHandlers.put(115, (context, id, values) -> handleDetailAltTwo(context, id, values));
        primaryHandlers.put(293, (context, id, values) -> handleBundleNoRefresh(context, id, values));
        // Mode 2 (from pageMode 1, 2 or any value other than 3 and 4) uses HomeSingleTaskActivity,
        // 3 uses HomeExclusiveTaskActivity, and 4 reorders HomeNormalActivity to the front.
        // Because the primary table is consulted first, the entry registered here is what action 4
        // runs.
        int menuMode = resolveMode(pageMode, 4);
        switch (menuMode) {
            case 2:
                primaryHandlers.put(4, (context, id, values) -> handleSingleTaskRoute(context, id, values));
                break;
            case 3:
                primaryHandlers.put(4, (context, id, values) -> handleExclusiveTaskRoute(context, id, values));
                break;
            case 4:
                primaryHandlers.put(4, (context, id, values) -> handleHomeNormalRoute(context, id, values));
                break;
            default:
                break;
        }
    }

    /**
     * Fallback routes. Most entries wrap a single jump method, but 58 and 221 call their jump
     * methods directly, and 208 posts an event without opening a screen.
     */
    private void registerSecondaryHandlers() {
        secondaryHandlers.put(15, (context, id, values) -> handleDetailLive(context, id, values));
        secondaryHandlers.put(4, (context, id, values) -> handleHomeAction(context, id, values));
        secondaryHandlers.put(194, (context, id, values) -> handleLauncherAction(context, id, values));
        secondaryHandlers.put(199, (context, id, values) -> handleExternalOperation(context, id, values));
        secondaryHandlers.put(18, (context, id, values) -> handleDetailMatch(context, id, values));
        secondaryHandlers.put(33, (context, id, values) -> handleYoungMvRoute(context, id, values));
        secondaryHandlers.put(93, (context, id, values) -> handleYoungMv(context, id, values));
        // Action 7 opens TVPlayerActivity after jumpToPlayer flattens values into individual
        // extras. Action 16 opens the same activity in live mode with far fewer extras.
        secondaryHandlers.put(7, (context, id, values) -> handlePlayer(context, id, values));
        secondaryHandlers.put(16, (context, id, values) -> handleLivePlayer(context, id, values));
        secondaryHandlers.put(53, (context, id, values) -> handleLoginH5(context, id, values));
        secondaryHandlers.put(56, (context, id, values) -> handleAdFlow(context, id, values));
        secondaryHandlers.put(68, (context, id, values) -> handlePluginDownload(context, id, values));
        secondaryHandlers.put(70, (context, id, values) -> handlePushMsg(context, id, values));
        secondaryHandlers.put(74, (context, id, values) -> handleAttentionRemind(context, id, values));
        secondaryHandlers.put(81, (context, id, values) -> handleNetworkSniff(context, id, values));
        secondaryHandlers.put(88, (context, id, values) -> handleShortVideos(context, id, values));
        secondaryHandlers.put(91, (context, id, values) -> handleAdCanvas(context, id, values));
        secondaryHandlers.put(92, (context, id, values) -> handleExternalApp(context, id, values));
        // Action 47 opens the feedback screen in direct mode. Action 94 also lands in feedback,
        // through clearCache.
        secondaryHandlers.put(47, (context, id, values) -> handleFeedBack(context, id, values));
        secondaryHandlers.put(94, (context, id, values) -> handleClearCache(context, id, values));
        secondaryHandlers.put(98, (context, id, values) -> handleFullScreen(context, id, values));
        secondaryHandlers.put(106, (context, id, values) -> handlePayH5(context, id, values));
        // Actions 100 and 110 toggle like and dislike state for a vid, so dispatching the same
        // action twice undoes it.
        secondaryHandlers.put(100, (context, id, values) -> handleLikeVideo(context, id, values));
        secondaryHandlers.put(110, (context, id, values) -> handleDislike(context, id, values));
        // Action 73 toggles a follow for a topic, cover, video or PGC id, while 228 only adds a
        // follow. When the user is logged out and values are not empty, LoginInterceptor stops
        // both actions first.
        secondaryHandlers.put(73, (context, id, values) -> handleTopicFollow(context, id, values));
        secondaryHandlers.put(228, (context, id, values) -> handleFollowVideo(context, id, values));
        // Action 71 resets FrameManager's wait status. Action 90 does the same after showing a
        // dialog.
        secondaryHandlers.put(71, (context, id, values) -> handleResetWait(context, id, values));
        secondaryHandlers.put(90, (context, id, values) -> handleShowLoading(context, id, values));
        secondaryHandlers.put(72, (context, id, values) -> handleChannelEvent(context, id, values));
        secondaryHandlers.put(35, (context, id, values) -> handleSelectionNormal(context, id, values));
        // Ids 12, 10 and 209 open the same history and follow screen, passing values only under
        // actionArgs.
        secondaryHandlers.put(12, (context, id, values) -> handleHistoryFollow(context, id, values));
        secondaryHandlers.put(10, (context, id, values) -> handleHistoryFollowAlt(context, id, values));
        secondaryHandlers.put(209, (context, id, values) -> handleHistoryFollowAltTwo(context, id, values));
        secondaryHandlers.put(3, (context, id, values) -> handleChannel(context, id, values));
        secondaryHandlers.put(89, (context, id, values) -> handleMovieRank(context, id, values));
        secondaryHandlers.put(58, (context, id, values) -> jumpToMovieComing(context, values));
        secondaryHandlers.put(102, (context, id, values) -> handleAdFloat(context, id, values));
        secondaryHandlers.put(9, (context, id, values) -> handleSearch(context, id, values));
        secondaryHandlers.put(14, (context, id, values) -> handleDetailStar(context, id, values));
        secondaryHandlers.put(45, (context, id, values) -> handleAboutUs(context, id, values));
        secondaryHandlers.put(42, (context, id, values) -> handleSoftwareInfo(context, id, values));
        secondaryHandlers.put(48, (context, id, values) -> handleUserSetting(context, id, values));
        secondaryHandlers.put(62, (context, id, values) -> handleDaltaTix(context, id, values));
        secondaryHandlers.put(205, (context, id, values) -> handleMenuSort(context, id, values));
        secondaryHandlers.put(207, (context, id, values) -> handleFollowPgc(context, id, values));
        secondaryHandlers.put(208, (context, id, values) -> postRefreshEvent(context, id, values));
        secondaryHandlers.put(103, (context, id, values) -> handleDetailVideo(context, id, values));
        // Ids 28, 13 and 51 share startReverseOrEvvivo, which follows, asks for login or opens a
        // pay panel depending on flags in values.
        secondaryHandlers.put(28, (context, id, values) -> handleReverseButton(context, id, values));
        secondaryHandlers.put(13, (context, id, values) -> handleReverseButtonAlt(context, id, values));
        secondaryHandlers.put(51, (context, id, values) -> handleReverseAction(context, id, values));
        secondaryHandlers.put(37, (context, id, values) -> handleNoCopyRight(context, id, values));
        secondaryHandlers.put(109, (context, id, values) -> handleRankImmerse(context, id, values));
        secondaryHandlers.put(226, (context, id, values) -> handlePluginLaunch(context, id, values));
        secondaryHandlers.put(116, (context, id, values) -> handleImmerseMenu(context, id, values));
        secondaryHandlers.put(119, (context, id, values) -> handleDetailVideoWithVid(context, id, values));
        secondaryHandlers.put(120, (context, id, values) -> handleTopicList(context, id, values));
        secondaryHandlers.put(227, (context, id, values) -> handleMedalList(context, id, values));
        // Shows a dialog only when the common config supplies a tips url.
        secondaryHandlers.put(122, (context, id, values) -> handlePopupTip(context, id, values));
        secondaryHandlers.put(124, (context, id, values) -> handleShortVideoRelated(context, id, values));
        // Action 229 shows a toast with toast_text and opens no screen.
        secondaryHandlers.put(229, (context, id, values) -> handleToast(context, id, values));
        secondaryHandlers.put(230, (context, id, values) -> handleQrProjection(context, id, values));
        // An anchor's personal live (anchor_id, live_plat_id), as the live end and recommend views
        // open it.
        secondaryHandlers.put(221, (context, id, values) -> jumpToPersonalLive(context, values));
        secondaryHandlers.put(234, (context, id, values) -> handleLogin(context, id, values));
        // Action 244 goes to dispatchWeAction. Actions 245 and 247 open TvCommonPopupActivity with
        // their own id as page_id, and NetworkInterceptor lets these two through while offline on
        // non-launcher builds.
        secondaryHandlers.put(244, (context, id, values) -> handleBenefitAction(context, id, values));
        secondaryHandlers.put(245, (context, id, values) -> handleBenefitPopup(context, id, values));
        // Parses the uri string from values and runs the parsed action.
        secondaryHandlers.put(125, (context, id, values) -> jumpWithUri(context, id, values));
        secondaryHandlers.put(247, (context, id, values) -> handleBenefitPopupAlt(context, id, values));
        secondaryHandlers.put(250, (context, id, values) -> handleRankList(context, id, values));
        secondaryHandlers.put(252, (context, id, values) -> handleUpgradeBoot(context, id, values));
        // Action 254 runs the single-pay ticket check on the current activity. Action 256 chooses
        // between the full-screen pay panel, the half panel and Evvivo.
        secondaryHandlers.put(254, (context, id, values) -> handleCheckTicket(context, id, values));
        secondaryHandlers.put(255, (context, id, values) -> handleStickyHeader(context, id, values));
        secondaryHandlers.put(256, (context, id, values) -> handlePayPanel(context, id, values));
        secondaryHandlers.put(263, (context, id, values) -> handleCidListPlayer(context, id, values));
        secondaryHandlers.put(264, (context, id, values) -> handleGuideAlt(context, id, values));
        secondaryHandlers.put(272, (context, id, values) -> handleLoginAction(context, id, values));
        // Action 276 opens the reward center after the ad util, when one exists, has seen the
        // intent.
        secondaryHandlers.put(276, (context, id, values) -> handleRewardCenter(context, id, values));
    }

    /**
     * Order matters: the network check runs first, so an offline user gets the network message
     * rather than a login prompt. HalfPlayerInterceptor only runs for actions that neither of the
     * others consumed.
     */
    private void registerInterceptors() {
        interceptors.add(new NetworkInterceptor());
        interceptors.add(new LoginInterceptor());
        interceptors.add(new HalfPlayerInterceptor());
    }

    private void handleDetail(Activity context, int actionId, ActionValueMap values) {
        jumpToDetail(actionId, context, values);
    }

    private void handleDetailAlt(Activity context, int actionId, ActionValueMap values) {
        jumpToDetail(actionId, context, values);
    }

    private void handleDetailDirect(Activity context, int actionId, ActionValueMap values) {
        jumpToDetailPlayerDirect(actionId, context, values);
    }

    private void handleDetailAltTwo(Activity context, int actionId, ActionValueMap values) {
        jumpToDetail(actionId, context, values);
    }

    private void handleBundleNoRefresh(Activity context, int actionId, ActionValueMap values) {
        jumpToPlayerWithoutCheck(actionId, context, values);
    }

    private void handleSingleTaskRoute(Activity context, int actionId, ActionValueMap values) {
        jumpToSingleTask(actionId, context, values);
    }

    private void handleExclusiveTaskRoute(Activity context, int actionId, ActionValueMap values) {
        jumpToExclusiveTask(actionId, context, values);
    }

    private void handleHomeNormalRoute(Activity context, int actionId, ActionValueMap values) {
        jumpToHomeNormal(actionId, context, values);
    }

    private void handleHomeAction(Activity context, int actionId, ActionValueMap values) {
        jumpToHomeAction(context, values);
    }

    private void handleLauncherAction(Activity context, int actionId, ActionValueMap values) {
        runLauncherAction(context, values);
    }

    private void handleDetailMatch(Activity context, int actionId, ActionValueMap values) {
        jumpToDetailMatch(context, values);
    }

    private void handlePlayer(Activity context, int actionId, ActionValueMap values) {
        jumpToPlayer(context, values);
    }

    private void handleChannelEvent(Activity context, int actionId, ActionValueMap values) {
        postChannelEvent(context, values);
    }

    private void handleSelectionNormal(Activity context, int actionId, ActionValueMap values) {
        jumpToSelection(context, values);
    }

    private void handleHistoryFollow(Activity context, int actionId, ActionValueMap values) {
        jumpToHistoryFollow(context, values);
    }

    private void handleHistoryFollowAlt(Activity context, int actionId, ActionValueMap values) {
        jumpToHistoryFollow(context, values);
    }

    private void handleHistoryFollowAltTwo(Activity context, int actionId, ActionValueMap values) {
        jumpToHistoryFollow(context, values);
    }

    private void handleChannel(Activity context, int actionId, ActionValueMap values) {
        jumpToChannel(context, values);
    }

    private void handleMovieRank(Activity context, int actionId, ActionValueMap values) {
        jumpToMovieRank(context, values);
    }

    private void handleAdFloat(Activity context, int actionId, ActionValueMap values) {
        jumpToAdFloat(context, values);
    }

    private void handleSearch(Activity context, int actionId, ActionValueMap values) {
        jumpToSearch(context, values);
    }

    private void handleDetailStar(Activity context, int actionId, ActionValueMap values) {
        jumpToDetailStar(context, values);
    }

    private void handleRankList(Activity context, int actionId, ActionValueMap values) {
        jumpToRankList(context, values);
    }

    private void handleAboutUs(Activity context, int actionId, ActionValueMap values) {
        jumpToAboutUs(context, values);
    }

    private void handleSoftwareInfo(Activity context, int actionId, ActionValueMap values) {
        jumpToSoftwareInfo(context, values);
    }

    private void handleUserSetting(Activity context, int actionId, ActionValueMap values) {
        jumpToUserSetting(context, values);
    }

    private void handleDaltaTix(Activity context, int actionId, ActionValueMap values) {
        jumpToDaltaTix(context, values);
    }

    private void handleMenuSort(Activity context, int actionId, ActionValueMap values) {
        jumpToMenuSort(context, values);
    }

    private void handleFollowPgc(Activity context, int actionId, ActionValueMap values) {
        followPgcList(context, values);
    }

    /**
     * Ignores its arguments. Listeners receive a PassThroughTwentyEight that carries no data from
     * the action.
     */
    private static void postRefreshEvent(Activity context, int actionId, ActionValueMap values) {
        InterfaceTools.getEventBus().post(new PassThroughTwentyEight());
    }

    private void handleDetailVideo(Activity context, int actionId, ActionValueMap values) {
        jumpToDetailVideo(context, values);
    }

    private void handleReverseButton(Activity context, int actionId, ActionValueMap values) {
        startReverseOrEvvivo(context, actionId, values);
    }

    private void handleReverseButtonAlt(Activity context, int actionId, ActionValueMap values) {
        startReverseOrEvvivo(context, actionId, values);
    }

    private void handleReverseAction(Activity context, int actionId, ActionValueMap values) {
        startReverseOrEvvivo(context, actionId, values);
    }

    private void handleNoCopyRight(Activity context, int actionId, ActionValueMap values) {
        jumpToNoCopyRight(context, actionId, values);
    }

    private void handleRankImmerse(Activity context, int actionId, ActionValueMap values) {
        jumpToRankImmerse(context, values);
    }

    private void handlePluginLaunch(Activity context, int actionId, ActionValueMap values) {
        jumpToPluginLaunch(context, values);
    }

    private void handleImmerseMenu(Activity context, int actionId, ActionValueMap values) {
        // Activity and values are ignored; the immerse menu is opened on the media player
        // lifecycle manager singleton.
        jumpToImmerseMenu2();
    }

    private void handleDetailVideoWithVid(Activity context, int actionId, ActionValueMap values) {
        jumpToDetailVideoWithVid(context, values);
    }

    private void handleTopicList(Activity context, int actionId, ActionValueMap values) {
        jumpToShortVideoTopic(context, values);
    }

    private void handleMedalList(Activity context, int actionId, ActionValueMap values) {
        jumpToMedalList(context, values);
    }

    private void handlePopupTip(Activity context, int actionId, ActionValueMap values) {
        showPopupTip(context, values);
    }

    private void handleShortVideoRelated(Activity context, int actionId, ActionValueMap values) {
        jumpToShortVideoRelated(context, values);
    }

    private static void handleToast(Activity context, int actionId, ActionValueMap values) {
        showToast(values);
    }

    private static void handleQrProjection(Activity context, int actionId, ActionValueMap values) {
        jumpToQrProjection(context, values);
    }

    private static void handleLogin(Activity context, int actionId, ActionValueMap values) {
        startLoginNative(context, actionId, values);
    }

    private static void handleBenefitAction(Activity context, int actionId, ActionValueMap values) {
        dispatchWeAction(context, actionId, values);
    }

    /**
     * The page id is the action id itself, so the popup and its statistics can tell 245 from 247.
     */
    private static void handleBenefitPopup(Activity context, int actionId, ActionValueMap values) {
        showCommonPopup(245, context, values);
    }

    private static void handleBenefitPopupAlt(Activity context, int actionId, ActionValueMap values) {
        showCommonPopup(247, context, values);
    }

    private void handleUpgradeBoot(Activity context, int actionId, ActionValueMap values) {
        jumpToUpgradeBoot(context, values);
    }

    private void handleCheckTicket(Activity context, int actionId, ActionValueMap values) {
        jumpToCheckTicket2(context, values);
    }

    private void handleStickyHeader(Activity context, int actionId, ActionValueMap values) {
        jumpToStickyHeader(context, values);
    }

    private void handlePayPanel(Activity context, int actionId, ActionValueMap values) {
        jumpToHalfScreenPayPanel(context, actionId, values);
    }

    private void handleCidListPlayer(Activity context, int actionId, ActionValueMap values) {
        jumpToCidListPlayer(context, values);
    }

    private static void handleGuideAlt(Activity context, int actionId, ActionValueMap values) {
        showGuide(actionId, context, values);
    }

    private void handleLoginAction(Activity context, int actionId, ActionValueMap values) {
        jumpToChangeRole(context, values);
    }

    private static void handleRewardCenter(Activity context, int actionId, ActionValueMap values) {
        jumpToRewardCenter(context, values);
    }

    private void handleAdFlow(Activity context, int actionId, ActionValueMap values) {
        jumpToHomeAd(context, values);
    }

    private void handleExternalOperation(Activity context, int actionId, ActionValueMap values) {
        reportOperationAndOpen(context, values);
    }

    private void handlePayH5(Activity context, int actionId, ActionValueMap values) {
        jumpToH5Pay(context, values);
    }

    private static void handleFollowVideo(Activity context, int actionId, ActionValueMap values) {
        followVideo(values);
    }

    private void handleClearCache(Activity context, int actionId, ActionValueMap values) {
        clearCache(context, values);
    }

    private void handleLikeVideo(Activity context, int actionId, ActionValueMap values) {
        likeVideo(context, values);
    }

    private void handleDislike(Activity context, int actionId, ActionValueMap values) {
        dislikeVideo(context, values);
    }

    private void handleTopicFollow(Activity context, int actionId, ActionValueMap values) {
        followTopicOrVideo(values);
    }

    /**
     * Resets FrameManager's wait status without touching the UI.
     */
    private static void handleResetWait(Activity context, int actionId, ActionValueMap values) {
        FrameManager.getInstance().resetWaitStatus();
    }

    private void handleShowLoading(Activity context, int actionId, ActionValueMap values) {
        showLoadingAndReset(context, values);
    }

    private void handleFeedBack(Activity context, int actionId, ActionValueMap values) {
        jumpToFeedBack(context, values);
    }

    private void handleFullScreen(Activity context, int actionId, ActionValueMap values) {
        setFullScreen3(context, values);
    }

    private void handleNetworkSniff(Activity context, int actionId, ActionValueMap values) {
        jumpToNetworkSniff(context, values);
    }

    private void handlePluginDownload(Activity context, int actionId, ActionValueMap values) {
        jumpToPluginDownload(context, values);
    }

    private void handleExternalApp(Activity context, int actionId, ActionValueMap values) {
        jumpToExternalAppLaunch(context, values);
    }

    private void handleLoginH5(Activity context, int actionId, ActionValueMap values) {
        loginH5(context, values);
    }

    private void handleAttentionRemind(Activity context, int actionId, ActionValueMap values) {
        jumpToAttentionRemind(context, values);
    }

    private void handlePushMsg(Activity context, int actionId, ActionValueMap values) {
        jumpToPushMsg(context);
    }

    private void handleAdCanvas(Activity context, int actionId, ActionValueMap values) {
        // Only the "data" string is forwarded, and callAdCanvas returns early when that string is
        // null.
        callAdCanvas(context, values.getString("data"));
    }

    private void handleShortVideos(Activity context, int actionId, ActionValueMap values) {
        jumpToShortVideos(context, values);
    }

    private void handleLivePlayer(Activity context, int actionId, ActionValueMap values) {
        jumpToLivePlayer(context, values);
    }

    private void handleDetailLive(Activity context, int actionId, ActionValueMap values) {
        jumpToDetailLive(context, values);
    }

    private void handleYoungMvRoute(Activity context, int actionId, ActionValueMap values) {
        jumpToYoungMv(context, values);
    }

    private void handleYoungMv(Activity context, int actionId, ActionValueMap values) {
        jumpToYoungMv(context, values);
    }

    /**
     * A fresh LoginExitDialog is built on every call. No reference is kept, so nothing here can
     * dismiss it later.
     */
    private void showLoadingDialog(Context context) {
        new LoginExitDialog(context).show();
    }

    private void showLoadingAndReset(Activity context, ActionValueMap values) {
        showLoadingDialog(context);
        // The wait status is reset right after show() returns, not when the dialog is closed.
        FrameManager.getInstance().resetWaitStatus();
    }

    private void jumpToRankList(Activity context, ActionValueMap values) {
        // Writes area_id into the caller's map: album_list_id when that key is present, otherwise
        // the fixed rank list id. Example: {album_list_id: "x1"} gives area_id "x1", and a map
        // without that key gives "page_sec_ranklist".
        if (values.containsKey("album_list_id")) {
            values.put("area_id", values.getString("album_list_id"));
        } else {
            values.put("area_id", "page_sec_ranklist");
        }
        // Both flags are written into the shared map as well, so they travel in both the
        // actionArgs and extra_data extras.
        values.put("need_status_bar", false);
        values.put("is_rank_list", true);
        Intent intent = new Intent(context, SelectionActivity.class);
        // The same map object goes in as actionArgs and as extra_data, so the receiver reads
        // identical values under either key.
        intent.putExtra("actionArgs", values);
        intent.putExtra("from_package_name", context.getPackageName());
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToSelection(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, SelectionActivity.class);
        intent.putExtra("actionArgs", values);
        intent.putExtra("from_package_name", context.getPackageName());
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToHomeAction(Activity context, ActionValueMap values) {
        // The frame stack is cleared first. Home is then started with NEW_TASK, CLEAR_TOP and
        // action_id 4 as a request for a result.
        FrameManager.getInstance().clearStack(true);
        Intent intent = new Intent(context, HomeOnePageBaseActivity.getActivityClass());
        intent.putExtra("actionArgs", values);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_id", 4);
        // A failure to start is caught and logged, so dispatchAction still reports success.
        try {
            FrameManager.getInstance().startTvActivityForResult(context, intent, 0x2710);
        } catch (Exception e) {
            TVCommonLog.e("CommFrameFactory.java", "startHomeAction " + e.getMessage());
        }
    }

    private void jumpToChannel(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToMovieRank(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, MovieRankActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    // The coming-soon page reads the action's values (upcoming_id, position_cid) from req_params.
    private void jumpToMovieComing(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, MovieComingActivity.class);
        intent.putExtra("req_params", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToAdFloat(Activity context, ActionValueMap values) {
        // Action values are not forwarded, and the ad float screen opens without a transition
        // animation.
        Intent intent = new Intent(context, AdFloatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToSearch(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToRankImmerse(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, RankImmerseActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToImmerseMenu2() {
        MediaPlayerLifecycleManager.getInstance().jumpToImmerseMenu();
    }

    private void jumpToShortVideoRelated(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, ShortVideoRelatedListActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToShortVideoTopic(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, ShortVideoTopicListActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToMenuSort(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, MenuSortActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToMedalList(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, MedalListActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToFeedBack(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, FeedBackNewActivity.class);
        // The feedback screen gets isDirectFeedBack set and no action values.
        intent.putExtra("isDirectFeedBack", true);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToNetworkSniff(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, NetworkSniffActivity.class);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToNoCopyRight(Activity context, int actionId, ActionValueMap values) {
        Intent intent = new Intent(context, NoCopyRightActivity.class);
        // Stamps the triggering id into the caller's map before attaching it, so the receiver sees
        // action_id (37 when reached through the table).
        values.put("action_id", actionId);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToPluginDownload(Activity context, ActionValueMap values) {
        // Only these five fields are copied. requestCode is never put in this bundle, so
        // jumpToDlApk falls back to -1.
        Bundle bundle = new Bundle();
        bundle.putString("plugin_name", values.getString("plugin_name"));
        bundle.putString("activity_name", values.getString("activity_name"));
        bundle.putString("package_name", values.getString("package_name"));
        bundle.putString("download_link", values.getString("download_link"));
        bundle.putInt("version_code", (int) values.getInt("version_code"));
        jumpToDlApk(context, bundle);
    }

    public void jumpToExternalAppLaunch(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, ExternalAppLaunchActivity.class);
        intent.putExtra("actionArgs", values);
        // from_scene is fixed to "status_bar" whatever the caller is.
        intent.putExtra("from_scene", "status_bar");
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToPluginLaunch(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, PluginLaunchActivity.class);
        // The plugin launcher gets the three names as separate string extras, plus the full map
        // under extra_data.
        intent.putExtra("plugin_name", values.getString("plugin_name"));
        intent.putExtra("activity_name", values.getString("activity_name"));
        intent.putExtra("package_name", values.getString("package_name"));
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToUserSetting(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, UserSettingNewActivity.class);
        // Null values are accepted; the screen then opens without extra_data.
        if (values != null) {
            intent.putExtra("extra_data", values);
        }
        FrameManager.getInstance().startActivity(context, intent);
    }

    public static void showToast(ActionValueMap values) {
        // values must be non-null. A null toast_text shows nothing.
        String text = values.getString("toast_text");
        if (text != null) {
            TipsToastManager.getInstance().showText(text);
        }
    }

    public static void startLoginNative(Activity activity, int actionId, ActionValueMap values) {
        H5Helper.startLoginNative(activity, actionId, values);
    }

    public void jumpToDlApk(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, DLAPKLaunchActivity.class);
        intent.putExtras(bundle);
        // Callers that do not put requestCode in the bundle get -1.
        int requestCode = bundle.getInt("requestCode", -1);
        FrameManager.getInstance().startTvActivityForResult(activity, intent, requestCode);
    }

    public static void jumpToQrProjection(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, QrProjectionVerifyActivity.class);
        if (values != null) {
            intent.putExtra("extra_data", values);
        }
        FrameManager.getInstance().startActivity(context, intent);
    }

    public static void jumpToPersonalLive(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, PersonalLiveActivity.class);
        if (values != null) {
            intent.putExtra("extra_data", values);
        }
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToSoftwareInfo(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, SoftwareInfoActivity.class);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToAboutUs(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        FrameManager.getInstance().startActivity(context, intent);
    }

    /**
     * Starts the common popup for a result with request code 53500, then reports benefit_occur
     * with the page id and show_type. Example: page 245 with {show_type: 2} reports (245, 2),
     * while null values report (245, -1) and send no extra_data.
     */
    public static void showCommonPopup(int pageId, Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, TvCommonPopupActivity.class);
        int showType = -1;
        if (values != null) {
            if (values.containsKey("show_type")) {
                showType = (int) values.getInt("show_type");
            }
            intent.putExtra("extra_data", values);
        }
        intent.putExtra("page_id", pageId);
        FrameManager.getInstance().startTvActivityForResult(context, intent, 53500);
        // Reporting follows the start request directly; it does not wait for the popup's result.
        PopupStatistics.reportPopupWithType("benefit_occur", pageId, showType);
    }

    private void loginH5(Activity activity, ActionValueMap values) {
        // When the third-party pay SDK setting equals the constant checked below, login goes
        // through that SDK's static login() method, found by reflection. The H5 login is then not
        // opened, even when the reflective call fails.
        String useThirdpartyPaySdk = TvBaseHelper.getUseThirdpartyPaySdk();
        if ("MEIXUN".equals(useThirdpartyPaySdk)) {
            try {
                TVCommonLog.i("CommFrameFactory.java", "startActivity, MeiXun SDK login");
                Class<?> clsClass = Class.forName("com.tencent.qqlivetv.thirdpartypay.meixunpay.MeiXunUtils");
                Method methodLogin = clsClass.getMethod("login", new Class[0]);
                // A null target is passed because login is looked up as a static method with no
                // parameters.
                ReflectMonitor.invoke(methodLogin, null, new Object[0]);
                return;
            } catch (Exception e) {
                TVCommonLog.e("CommFrameFactory.java", "startActivity, " + e.getMessage());
                return;
            }
        }
        String str = values.getString("from");
        // The bundle kept for auth refresh is cleared before every H5 login started from here.
        H5Helper.clearBundleForAuthRefresh();
        // An empty "from" becomes null, so the login page gets no source rather than an empty one.
        if (TextUtils.isEmpty(str)) {
            H5Helper.startH5PageLogin(activity, null);
        } else {
            H5Helper.startH5PageLogin(activity, str);
        }
    }

    private void jumpToChangeRole(Activity activity, ActionValueMap values) {
        Intent intent = new Intent(activity, ChangeRoleActivity.class);
        intent.putExtra("actionArgs", values);
        intent.putExtra("from_package_name", activity.getPackageName());
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(activity, intent);
    }

    public static void jumpToRewardCenter(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, RewardCenterActivity.class);
        // page_source comes from the current context. All values are then copied as individual
        // extras through TvVideoUtils.putExtras.
        String pageSource = DetailPageUtils.getPageSourceForAd2(context);
        intent.putExtra("page_source", pageSource);
        TvVideoUtils.putExtras(intent, values);
        IAdUtil iAdUtil = AdManager.getAdUtil();
        // The ad util hook is optional; when AdManager has none, the activity starts without it.
        if (iAdUtil != null) {
            iAdUtil.onBeforeStartActivity("RewardCenterActivity", intent);
        }
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void callAdCanvas(Context context, String str) {
        // Both null checks return silently, so action 91 without a data string opens nothing while
        // dispatchAction still reports success.
        if (str == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // Missing JSON fields fall back to optString's empty string and optBoolean's false.
            // Malformed JSON is caught and logged below.
            JSONObject jsonObject = new JSONObject(str);
            String canvasUrl = jsonObject.optString("canvasUrl");
            boolean isVertical = jsonObject.optBoolean("isVertical");
            boolean isVideoDefaultMute = jsonObject.optBoolean("isVideoDefaultMute");
            String oid = jsonObject.optString("oid");
            String soid = jsonObject.optString("soid");
            String adtype = jsonObject.optString("adtype");
            Intent intent = new Intent(context, AdCanvasActivity.class);
            intent.putExtra("canvasUrl", canvasUrl);
            intent.putExtra("isVertical", isVertical);
            intent.putExtra("isVideoDefaultMute", isVideoDefaultMute);
            intent.putExtra("oid", oid);
            intent.putExtra("soid", soid);
            intent.putExtra("adtype", adtype);
            // NEW_TASK lets the start work when the Context passed in is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FrameManager.getInstance().startActivity(context, intent);
        } catch (Exception e) {
            TVCommonLog.e("CommFrameFactory.java", "callAdCanvasActivity: ", e);
        }
    }

    private void jumpToHomeAd(Activity context, ActionValueMap values) {
        // Only the value 1 counts as a splash ad; any other value is treated as not a splash ad.
        boolean isSplashAd = (int) values.getInt("splashAd") == 1;
        String oid = values.getString("oid");
        int type = (int) values.getInt("type");
        // The nested action map is required. Without it, nothing is clicked and only an error is
        // logged.
        ActionValueMap actionMap = values.getMap("action");
        if (actionMap == null) {
            TVCommonLog.e("CommFrameFactory.java", "error: actionMap is null");
            return;
        }
        // The landing-page keys are copied verbatim into the JSON, so their spelling must match
        // what AdUtil.doAdClick reads. Example: oid "o1" and type 2 give
        // {"oid":"o1","type":2,"action":{...}} with both landing-page entries inside action.
        String order = actionMap.getString("AD_LANDING_PAGE_OERDER");
        String url = actionMap.getString("AD_LANDING_PAGE_URL");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oid", oid);
            jsonObject.put("type", type);
            JSONObject actionObject = new JSONObject();
            actionObject.put("AD_LANDING_PAGE_OERDER", order);
            actionObject.put("AD_LANDING_PAGE_URL", url);
            jsonObject.put("action", actionObject);
            AdUtil.doAdClick(context, jsonObject.toString(), isSplashAd);
        } catch (JSONException e) {
            TVCommonLog.e("CommFrameFactory.java", "HomeAd: startActivity JSONException: " + e.getMessage());
        }
    }

    private void preloadSource(int actionId, ActionValueMap values) {
        // Data sources are looked up by action id. An id without a registered source is skipped,
        // and a source that is found receives the values before the page starts.
        IDvSource dataSource = DvSourceManager.getInstance().getDataSource(actionId);
        if (dataSource != null) {
            dataSource.applyActionValues(values);
        }
    }

    private void jumpToDetail(int actionId, Activity context, ActionValueMap values) {
        TVCommonLog.i("CommFrameFactory.java", "jumpToDetail~~~");
        // With cover-full enabled, the detail page opens without the data-source preload;
        // otherwise dispatchBundleLaunch may preload. Both paths build the same bundle.
        if (ClientSceneProxy.isDetailCoverFullEnabled()) {
            jumpToDetailPlayerDirect(actionId, context, values);
        } else {
            jumpToDetailWithBundle(actionId, context, values);
        }
    }

    private void jumpToDetailVideo(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, DetailVideoActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToDetailVideoWithVid(Activity context, ActionValueMap values) {
        // Copies video_id into vid in the caller's map, so action 119 reaches jumpToDetailVideo
        // with vid set from video_id.
        values.put("vid", values.get("video_id"));
        jumpToDetailVideo(context, values);
    }

    private void jumpToDetailStar(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, DetailStarActivity.class);
        intent.putExtra("actionArgs", values);
        intent.putExtra("from_package_name", context.getPackageName());
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    /**
     * Public and typed on Context, so it can be called without an Activity.
     */
    public void jumpToDetailMatch(Context context, ActionValueMap values) {
        Intent intent = new Intent(context, DetailMatchActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToDetailLive(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, DetailLiveActivity.class);
        intent.putExtra("actionArgs", values);
        intent.putExtra("from_package_name", context.getPackageName());
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToPlayerWithoutCheck(int actionId, Activity activity, ActionValueMap values) {
        Bundle bundle = new Bundle();
        // Same bundle shape as the detail launches, passed on with preload false.
        bundle.putSerializable("actionArgs", values);
        bundle.putString("from_package_name", activity.getPackageName());
        bundle.putSerializable("extra_data", values);
        dispatchBundleLaunch(actionId, activity, bundle, false);
    }

    private void jumpToPlayer(Activity activity, ActionValueMap values) {
        String videoId = values.getString("video_id");
        String videoName = values.getString("video_name");
        String reqScene = values.getString("req_scene");
        String videoDuration = values.getString("video_duration");
        boolean fromVoice = values.getBoolean("from_voice");
        boolean hasUhd = values.getBoolean("has_uhd");
        boolean isIgnoreCopyRight = values.getBoolean("isIgnoreCopyRight");
        // Child mode is on only when is_child_mode equals 1.
        boolean isChildMode = values.getInt("is_child_mode") == 1;
        String id = values.getString("id");
        // The "id" key wins over cover_id unless it is empty. Example: {id: "a", cover_id: "b"}
        // gives "a", and {id: "", cover_id: "b"} gives "b".
        String coverId = !TextUtils.isEmpty(id) ? id : values.getString("cover_id");
        String coverIds = values.getString("cover_ids");
        String videoDefinition = values.getString("VideoDefinition");
        String loadingInfo = values.getString("loading_info");
        String componentId = values.getString("componentId");
        String reportInfo = values.getString("report_info");
        String vvReportPreFrame = null;
        // native_params is optional. When present, it supplies vv_report and, if report_info is
        // empty, a JSON report built from three pre-frame fields. Example: rec_scene "s",
        // bucket_id "1", algorithm_id "2" give
        // {"rec_scene":"s","bucket_id":"1","algorithm_id":"2"}. A null field is left out, because
        // JSONObject.put with a null value removes the key.
        ActionValueMap reportPreFrameMap = values.getMap("native_params");
        if (reportPreFrameMap != null) {
            vvReportPreFrame = reportPreFrameMap.getString("report_preFrame_vv_report");
            if (TextUtils.isEmpty(reportInfo)) {
                String preRcSceneStr = reportPreFrameMap.getString("report_preFrame_rec_scene");
                String preBucketIdStr = reportPreFrameMap.getString("report_preFrame_bucket_id");
                String preAlgorithmIdStr = reportPreFrameMap.getString("report_preFrame_algorithm_id");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("rec_scene", preRcSceneStr);
                    jsonObject.put("bucket_id", preBucketIdStr);
                    jsonObject.put("algorithm_id", preAlgorithmIdStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportInfo = jsonObject.toString();
            }
        }
        String entrancePageUrl = values.getString("entrance_page_url");
        String playListStr = values.getString("play_list");
        ArrayList<Video> videoList = null;
        // play_list is a JSON string holding an object whose "play_list" array lists the videos.
        // Entries that are not objects are skipped.
        if (!TextUtils.isEmpty(playListStr)) {
            try {
                videoList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(playListStr);
                JSONArray jSONArray = jsonObject.optJSONArray("play_list");
                // A missing array leaves an empty list, and jumpToTvPlayer does not attach an
                // empty list.
                if (jSONArray != null) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject2 = jSONArray.optJSONObject(i);
                        if (jSONObject2 != null) {
                            Video video = new Video();
                            // Fields map onto Video by position: the picture url goes into genre,
                            // the duration in seconds into description, and aspectRatio into
                            // score. score falls back to negative infinity when aspectRatio is
                            // absent or not numeric.
                            video.vid = jSONObject2.optString("vid");
                            video.title = jSONObject2.optString("title");
                            video.genre = jSONObject2.optString("pic_332x187");
                            video.description = jSONObject2.optString("timelong_sec");
                            video.score = jSONObject2.optDouble("aspectRatio", Double.NEGATIVE_INFINITY);
                            videoList.add(video);
                        }
                    }
                }
            } catch (JSONException e2) {
                // A malformed play list is dropped entirely
                videoList = null;
            }
        }
        String ptag = values.getString("ptag");
        // save_history_flag defaults to true and is read only when the key exists, so only an
        // explicit false turns off history saving.
        boolean saveHistoryFlag = true;
        if (values.containsKey("save_history_flag")) {
            saveHistoryFlag = values.getBoolean("save_history_flag");
        }
        TVCommonLog.isDebug();
        // Only keys present in values go into this bundle. jumpToTvPlayer merges it into the
        // intent only when the bundle is not empty.
        Bundle bundle = new Bundle();
        if (values.containsKey("isLoopPlay")) {
            bundle.putBoolean("isLoopPlay", values.getBoolean("isLoopPlay"));
        }
        if (values.containsKey("play_mode")) {
            bundle.putString("play_mode", values.getString("play_mode"));
        }
        if (values.containsKey("max_def")) {
            bundle.putString("max_def", values.getString("max_def"));
        }
        // Arguments must follow jumpToTvPlayer's parameter order exactly. Many neighbours share a
        // type (String or boolean), so a swap still compiles.
        jumpToTvPlayer(activity, videoId, videoName, fromVoice, reqScene, hasUhd, isIgnoreCopyRight, coverId, coverIds, videoDefinition, isChildMode, loadingInfo, componentId, reportInfo, vvReportPreFrame, entrancePageUrl, videoDuration, ptag, videoList, saveHistoryFlag, bundle);
    }

    private void jumpToLivePlayer(Activity activity, ActionValueMap values) {
        String videoId = values.getString("video_id");
        String videoName = values.getString("video_name");
        String pid = values.getString("pid");
        TVCommonLog.i("CommFrameFactory.java", "ACTION_LIVE_PLAYER pid: " + pid);
        // The two empty strings fill the string slots that jumpToTvPlayerLive does not put into
        // the intent.
        jumpToTvPlayerLive(activity, videoId, videoName, "", "", pid, values.getString("play_data"), values.getBoolean("from_voice"));
    }

    public void jumpToTvPlayerLive(Context context, String videoId, String videoName, String unusedFirst,
            String unusedSecond, String pid, String playData, boolean fromVoice) {
        Intent intent = new Intent(context, TVPlayerActivity.class);
        // The live intent carries isLive true with only the video, pid, play_data and voice
        // extras; none of the other player extras are set.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("video_id", videoId);
        intent.putExtra("video_name", videoName);
        intent.putExtra("isLive", true);
        intent.putExtra("pid", pid);
        intent.putExtra("play_data", playData);
        intent.putExtra("from_voice", fromVoice);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToH5Pay(Activity activity, ActionValueMap values) {
        // A TVActivity is marked before the pay page opens; other activity types go straight to H5
        // pay.
        if (activity instanceof TVActivity) {
            ((TVActivity) activity).setProtectFromStrictMemory(true);
        }
        String cid = values.getString("cid");
        String vid = values.getString("vid");
        // cid, pid and vid come from values; the remaining arguments are fixed for this action.
        H5Helper.startH5Pay(activity, -1, 1, cid, values.getString("pid"), vid, "", 0, 0, "menu.deviation_report", "", null);
    }

    private void jumpToDetailWithBundle(int actionId, Activity context, ActionValueMap values) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("actionArgs", values);
        bundle.putString("from_package_name", context.getPackageName());
        bundle.putSerializable("extra_data", values);
        // preload true lets dispatchBundleLaunch feed data source 1 when the one-page activity on
        // top will not reuse its page fragment.
        dispatchBundleLaunch(actionId, context, bundle, true);
    }

    private void jumpToDetailPlayerDirect(int actionId, Activity context, ActionValueMap values) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("actionArgs", values);
        bundle.putString("from_package_name", context.getPackageName());
        bundle.putSerializable("extra_data", values);
        dispatchBundleLaunch(actionId, context, bundle, false);
    }

    private void dispatchBundleLaunch(int actionId, Activity activity, Bundle bundle, boolean preload) {
        // action_id is stamped into the bundle, so whichever activity or page receives it can read
        // the action.
        bundle.putInt("action_id", actionId);
        // Mode 1 always starts NormalOnePageActivity, even when a one-page activity is already on
        // top.
        if (pageMode == 1) {
            launchNormalOnePage(activity, bundle);
        } else {
            // In other modes, a one-page activity already on top handles the page itself instead
            // of a new activity being started.
            Activity topActivity = FrameManager.getInstance().getTopActivity();
            if (topActivity instanceof OnePageActivity) {
                OnePageActivity onePageActivity = (OnePageActivity) topActivity;
                // Preload page data only when the current page fragment will not be reused
                if (preload && !onePageActivity.isWillReusePageFragment(actionId, bundle)) {
                    // The preload uses data source 1 whatever the action id, unlike preloadSource,
                    // which looks the source up by actionId.
                    IDvSource dataSource = DvSourceManager.getInstance().getDataSource(1);
                    if (dataSource != null) {
                        // actionArgs is read back from the bundle. A value that is not an
                        // ActionValueMap skips the preload.
                        Serializable serializable = bundle.getSerializable("actionArgs");
                        if (serializable instanceof ActionValueMap) {
                            dataSource.applyActionValues((ActionValueMap) serializable);
                        }
                    }
                }
                onePageActivity.startPage(actionId, bundle);
            } else {
                // Example: pageMode 2 with no one-page activity on top starts
                // NormalOnePageActivity, 4 reorders HomeNormalActivity to the front, and 3 or any
                // other value starts HomeExclusiveTaskActivity with NEW_TASK.
                int mode = pageMode;
                if (mode == 2) {
                    launchNormalOnePage(activity, bundle);
                } else if (mode == 4) {
                    launchHomeNormal(actionId, activity, bundle);
                } else {
                    launchExclusiveTask(actionId, activity, bundle);
                }
            }
        }
    }

    private void launchNormalOnePage(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, NormalOnePageActivity.class);
        // The bundle's keys become intent extras: actionArgs, from_package_name, extra_data and
        // action_id.
        intent.putExtras(bundle);
        FrameManager.getInstance().startActivity(activity, intent);
    }

    private void launchExclusiveTask(int actionId, Activity activity, Bundle bundle) {
        // Shares jumpWithBundleClass with jumpToExclusiveTask, so both start with NEW_TASK.
        jumpWithBundleClass(actionId, activity, bundle, HomeExclusiveTaskActivity.class);
    }

    private void jumpToExclusiveTask(int actionId, Activity activity, ActionValueMap values) {
        // Action 4 route for mode 3: preloads by action id, builds the bundle, then starts in a
        // new task.
        jumpWithActionClass(actionId, activity, values, HomeExclusiveTaskActivity.class);
    }

    private void jumpToSingleTask(int actionId, Activity activity, ActionValueMap values) {
        // Action 4 route for every page mode other than 3 and 4.
        jumpWithActionClass(actionId, activity, values, HomeSingleTaskActivity.class);
    }

    private void launchHomeNormal(int actionId, Activity activity, Bundle bundle) {
        // Mode 4 fallback in dispatchBundleLaunch. It shares reorderWithBundleClass with the
        // action 4 route, which clears the stack only when actionId is 4.
        reorderWithBundleClass(actionId, activity, bundle, HomeNormalActivity.class);
    }

    private void jumpToHomeNormal(int actionId, Activity activity, ActionValueMap values) {
        reorderWithActionClass(actionId, activity, values, HomeNormalActivity.class);
    }

    private void jumpWithActionClass(int actionId, Activity activity, ActionValueMap values, Class actionClass) {
        // The data source for actionId receives the values before the bundle is built and the
        // activity starts.
        preloadSource(actionId, values);
        Bundle bundle = new Bundle();
        bundle.putSerializable("actionArgs", values);
        bundle.putString("from_package_name", activity.getPackageName());
        bundle.putSerializable("extra_data", values);
        bundle.putInt("action_id", actionId);
        jumpWithBundleClass(actionId, activity, bundle, actionClass);
    }

    private void reorderWithBundleClass(int actionId, Activity activity, Bundle bundle, Class actionClass) {
        // Only the home action clears the frame stack before the reorder; other ids just bring the
        // activity forward.
        if (actionId == 4) {
            FrameManager.getInstance().clearStack(true);
        }
        Intent intent = new Intent(activity, actionClass);
        intent.putExtras(bundle);
        // REORDER_TO_FRONT brings an existing instance of the class to the front of its task
        // instead of stacking a new one, and that instance then gets the new intent through
        // onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        FrameManager.getInstance().startActivity(activity, intent);
    }

    private void reorderWithActionClass(int actionId, Activity activity, ActionValueMap values, Class actionClass) {
        preloadSource(actionId, values);
        Bundle bundle = new Bundle();
        bundle.putSerializable("actionArgs", values);
        bundle.putString("from_package_name", activity.getPackageName());
        bundle.putSerializable("extra_data", values);
        bundle.putInt("action_id", actionId);
        reorderWithBundleClass(actionId, activity, bundle, actionClass);
    }

    private void jumpToDaltaTix(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, DaltaTixNoRightActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    public static void showGuide(int actionId, Activity activity, ActionValueMap values) {
        // Defaults: empty place id, need resource true, show immediately false. The trigger comes
        // from guide_trigger_action.
        String placeId = values.getString("guide_place_id", "");
        int trigger = (int) values.getInt("guide_trigger_action");
        boolean needResource = values.getBoolean("guide_need_resource", true);
        boolean showImmediately = values.getBoolean("guide_show_immediately", false);
        // showGuideNow does not receive guide_need_resource; only the tryShowGuide path passes it
        // on.
        if (showImmediately) {
            GuideManager.getInstance().showGuideNow(activity, placeId, trigger, null);
        } else {
            GuideManager.getInstance().tryShowGuide(activity, placeId, trigger, needResource, null);
        }
    }

    private void jumpToHalfScreenPayPanel(Activity context, int actionId, ActionValueMap values) {
        // The Action is always built with id 13, whatever id was dispatched. The Evvivo fallback
        // below uses that id, not actionId.
        Action action = TvVideoUtils.createAction(13, values);
        boolean needDetermineInMini = values.getBoolean("need_determine_in_mini", true);
        // Full screen takes priority over the other choices. A cover page then shows the half
        // panel only in mini screen, unless need_determine_in_mini is false, in which case it
        // shows the panel in any mode. Everything else opens Evvivo.
        if (BaseLifecycleManager.isFullScreen() && PayPanelViewModel.isCurrentNeedPayPanel()) {
            PayPanelViewModel.startPayPanel(0, values, action);
            return;
        }
        // The top page is read from FrameManager when the action runs. Example: on a cover page
        // with need_determine_in_mini true and the player not in mini screen, neither half-panel
        // branch matches, and Evvivo opens with id 13.
        boolean isCoverPage = FrameManager.getInstance().getTopPageGeneric() instanceof OneDetailCoverPageFragment;
        if (isCoverPage && needDetermineInMini && BaseLifecycleManager.isMiniScreen()) {
            TVCommonLog.i("CommFrameFactory.java", "jumpToHalfScreenPayPanel need determine miniScreen");
            showHalfPayPanel(actionId, context, values);
        } else if (isCoverPage && !needDetermineInMini) {
            TVCommonLog.i("CommFrameFactory.java", "jumpToHalfScreenPayPanel by svipReminderBanner");
            showHalfPayPanel(actionId, context, values);
        } else {
            H5Helper.startEvvivo(context, action.actionId, values, true);
        }
    }

    public static void showHalfPayPanel(int actionId, Activity context, ActionValueMap values) {
        // Only values reach the panel. It opens through the PayPanelHelper singleton with the
        // click-button reason every time.
        PayPanelHelper.getInstance().startPayPanel(values, DetailPayPanelReason.REASON_CLICK_BTN);
    }

    private void startReverseOrEvvivo(Activity activity, int actionId, ActionValueMap values) {
        boolean isReverseBtn = values.getBoolean("is_reverse_btn");
        boolean isFollowed = values.getBoolean("is_followed");
        // A reverse button on an item that is already followed calls followVideo directly and
        // skips the login check.
        if (isReverseBtn && isFollowed) {
            followVideo(values);
            return;
        }
        if (isReverseBtn) {
            // Logged-in users follow at once. Others go to H5 login with a copy of values carrying
            // login_success_do_action, the action id and from_login "809".
            if (UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
                followVideo(values);
            } else {
                ActionValueMap extraData = new ActionValueMap(values);
                extraData.put("login_success_do_action", true);
                extraData.put("action_id", actionId);
                extraData.put("from_login", "809");
                H5Helper.startH5PageLogin(activity, "809", extraData);
            }
            return;
        }
        // Without a reverse button, the switch value "1" chooses the native half pay panel over
        // Evvivo.
        if (TextUtils.equals(values.getString("half_pay_panel_switch"), "1")) {
            showHalfPayPanel(actionId, activity, values);
        } else {
            H5Helper.startEvvivo(activity, actionId, values, true);
        }
    }

    private void clearCache(Activity activity, ActionValueMap values) {
        // Only opens feedback through FeedBackUtils; values are not read.
        FeedBackUtils.gotoFeedBack(activity);
    }

    public void jumpToYoungMv(Context context, ActionValueMap values) {
        Intent intent = new Intent(context, YoungMvActivity.class);
        // CLEAR_TOP and NEW_TASK are both set, and values travel under req_params.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("req_params", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    /**
     * cid takes priority over vid; with neither, nothing is recorded. Every path sets
     * has_subscribed true and follow_video_scene_args, which defaults to empty.
     */
    public static void followVideo(ActionValueMap values) {
        String cid = values.getString("cid");
        String vid = values.getString("vid");
        boolean fromLogin = values.getBoolean("attr.local.from_login", false);
        boolean onlyAddChase = values.getBoolean("attr.local.only_add_chase", false);
        if (!TextUtils.isEmpty(cid)) {
            VideoInfo info = new VideoInfo();
            info.c_cover_id = cid;
            info.c_title = values.getString("title");
            info.dtReportMap = CloudDataWrapper.buildItemReportParams(info.c_cover_id, "", "", info.c_title, "poster");
            VideoInfo videoInfo = FollowManager.getVideoFollow(cid, "");
            info.isOnline = TvVideoUtils.isOnline(values);
            boolean hasCid = videoInfo != null && !TextUtils.isEmpty(videoInfo.c_cover_id);
            // Example: a cid "c1" that is not followed yet, or any cid when
            // attr.local.only_add_chase is true, goes through addVideoInfoWithFlag with the
            // from-login flag. An already followed "c1" goes through addVideoInfo with the record
            // built above.
            if (!hasCid || onlyAddChase) {
                info.has_subscribed = true;
                info.follow_video_scene_args = values.getString("follow_video_scene_args", "");
                FollowManager.addVideoInfoWithFlag(info, fromLogin);
            } else {
                info.has_subscribed = true;
                info.follow_video_scene_args = values.getString("follow_video_scene_args", "");
                FollowManager.addVideoInfo(info);
            }
        } else if (!TextUtils.isEmpty(vid)) {
            VideoInfo videoInfo = FollowManager.getVideoFollow("", vid);
            boolean hasVid = videoInfo != null && !TextUtils.isEmpty(videoInfo.v_vid);
            // A new record is built only when no stored one exists or only_add_chase is set.
            // Otherwise the stored record is updated in place and passed back.
            if (!hasVid || onlyAddChase) {
                VideoInfo info = new VideoInfo();
                info.v_vid = vid;
                info.c_title = values.getString("title");
                info.dtReportMap = CloudDataWrapper.buildItemReportParams("", info.v_vid, "", info.c_title, "poster");
                info.has_subscribed = true;
                info.isOnline = TvVideoUtils.isOnline(values);
                info.follow_video_scene_args = values.getString("follow_video_scene_args", "");
                FollowManager.addVideoInfoWithFlag(info, fromLogin);
            } else {
                videoInfo.has_subscribed = true;
                videoInfo.follow_video_scene_args = values.getString("follow_video_scene_args", "");
                FollowManager.addVideoInfo(videoInfo);
            }
        }
    }

    private void followPgcList(Activity context, ActionValueMap values) {
        String pgcIds;
        // Login is checked first. A logged-out or expired user gets a toast and the H5 login with
        // source "104", and the list is not processed.
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            TvBaseHelper.showToastByAndroidToast(ApplicationConfig.getAppContext().getString(R.string.loginRequiredTip));
            H5Helper.startH5PageLogin(context, "104");
        } else if (values.containsKey("pgc_id_list")) {
            ActionValue actionValue = values.get("pgc_id_list");
            pgcIds = actionValue.getStrVal();
            if (TextUtils.isEmpty(pgcIds)) {
                return;
            }
            // Drops the first and last characters, then splits on commas and trims each part.
            // Example: "[p1, p2]" becomes "p1, p2" and yields the ids "p1" and "p2".
            pgcIds = pgcIds.substring(1, pgcIds.length() - 1);
            String[] arr = pgcIds.split(",");
            ArrayList<PgcInfo> pgcList = new ArrayList<>();
            for (String item : arr) {
                PgcInfo pgcInfo = new PgcInfo();
                pgcInfo.pgc_id = item.trim();
                pgcList.add(pgcInfo);
            }
            if (!pgcList.isEmpty()) {
                FollowManager.addPgcInfos(pgcList);
            } else {
                TVCommonLog.i("CommFrameFactory.java", "_ACTION_ALL_FOLLOW no pgcList!");
            }
        }
    }

    /**
     * Toggles a follow. area_id wins, then cid, then vid, then pgc_id; an existing follow is
     * removed and a missing one is added.
     */
    private void followTopicOrVideo(ActionValueMap values) {
        String areaId = values.getString("area_id");
        if (!TextUtils.isEmpty(areaId)) {
            TopicInfo info = new TopicInfo();
            info.topic_id = areaId;
            info.title = values.getString("title");
            info.pic_url = values.getString("topic_follow_url");
            Map staticsInfo = CloudDataWrapper.buildItemReportParams("", "", "", info.title, "poster");
            // The report map from buildItemReportParams gets area_id added and is copied through
            // JceDeepCopy into the topic's DTReportInfo.
            staticsInfo.put("area_id", areaId);
            DTReportInfo dtReportInfo = new DTReportInfo();
            dtReportInfo.reportData = JceDeepCopy.copyMap(staticsInfo, null, null);
            info.dtReportInfo = dtReportInfo;
            TopicInfo topicInfo = FollowManager.getTopicInfo(areaId);
            if (topicInfo == null || TextUtils.isEmpty(topicInfo.topic_id)) {
                FollowManager.addTopicInfo(info);
            } else {
                FollowManager.removeTopicInfo(info);
            }
        } else {
            String cid = values.getString("cid");
            String vid = values.getString("vid");
            if (!TextUtils.isEmpty(cid)) {
                VideoInfo info = new VideoInfo();
                info.c_cover_id = cid;
                info.c_title = values.getString("title");
                info.dtReportMap = CloudDataWrapper.buildItemReportParams(info.c_cover_id, "", "", info.c_title, "poster");
                VideoInfo videoInfo = FollowManager.getVideoFollow(cid, "");
                boolean hasCid = videoInfo != null && !TextUtils.isEmpty(videoInfo.c_cover_id);
                // In the cid branch, removal is given the newly built record. The vid branch below
                // removes the stored record instead.
                if (hasCid) {
                    FollowManager.removeVideoInfo(info);
                } else {
                    FollowManager.addVideoInfo(info);
                }
            } else if (!TextUtils.isEmpty(vid)) {
                VideoInfo info = FollowManager.getVideoFollow("", vid);
                boolean hasVid = info != null && !TextUtils.isEmpty(info.v_vid);
                if (hasVid) {
                    FollowManager.removeVideoInfo(info);
                } else {
                    info = new VideoInfo();
                    info.v_vid = vid;
                    info.c_title = values.getString("title");
                    info.dtReportMap = CloudDataWrapper.buildItemReportParams("", info.v_vid, "", info.c_title, "poster");
                    FollowManager.addVideoInfo(info);
                }
            } else {
                String pgcId = values.getString("pgc_id");
                if (!TextUtils.isEmpty(pgcId)) {
                    // PGC follows check isLogin rather than isLoginNotExpired. When it is false,
                    // only a toast is shown and no login page opens.
                    boolean login = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
                    if (!login) {
                        TvBaseHelper.showToastByAndroidToast(ApplicationConfig.getAppContext().getString(R.string.loginRequiredTip));
                        return;
                    }
                    PgcInfo pgcInfo = new PgcInfo();
                    pgcInfo.pgc_id = pgcId;
                    Map staticsInfo = CloudDataWrapper.buildItemReportParams("", "", pgcId, pgcInfo.title, "head");
                    DTReportInfo dtReportInfo = new DTReportInfo();
                    dtReportInfo.reportData = JceDeepCopy.copyMap(staticsInfo, null, null);
                    pgcInfo.dtReportInfo = dtReportInfo;
                    PgcInfo pgcInfo2 = FollowManager.getPgcInfo(pgcId);
                    if (pgcInfo2 == null || TextUtils.isEmpty(pgcInfo2.pgc_id)) {
                        FollowManager.addPgcInfo(pgcInfo);
                    } else {
                        FollowManager.removePgcInfo(pgcInfo);
                    }
                }
            }
        }
    }

    private void dislikeVideo(Activity activity, ActionValueMap values) {
        String vid = values.getString("vid");
        if (!TextUtils.isEmpty(vid)) {
            LikeInfo likeInfo = LikeManager.getLikeInfo(vid);
            // A missing record, or a dislikeStatus of 0, adds a dislike; otherwise the stored
            // record is deleted. Example: the first dispatch for vid "v1" adds a dislike, and the
            // second clears it.
            if (likeInfo == null || TextUtils.isEmpty(likeInfo.v_vid) || likeInfo.dislikeStatus == 0) {
                likeInfo = new LikeInfo();
                likeInfo.v_vid = vid;
                likeInfo.title = values.getString("title");
                LikeManager.addLike(likeInfo, LikeManager.ClickLikeType.ADD_DISLIKE);
            } else {
                LikeManager.deleteLike(likeInfo, LikeManager.ClickLikeType.DELETE_DISLIKE);
            }
        }
    }

    private void likeVideo(Activity activity, ActionValueMap values) {
        String vid = values.getString("vid");
        if (!TextUtils.isEmpty(vid)) {
            LikeInfo likeInfo = LikeManager.getLikeInfo(vid);
            // Same toggle as dislikeVideo, keyed on thumb_up_status instead.
            if (likeInfo == null || TextUtils.isEmpty(likeInfo.v_vid) || likeInfo.thumb_up_status == 0) {
                likeInfo = new LikeInfo();
                likeInfo.v_vid = vid;
                likeInfo.title = values.getString("title");
                LikeManager.addLike(likeInfo, LikeManager.ClickLikeType.ADD_LIKE);
            } else {
                LikeManager.deleteLike(likeInfo, LikeManager.ClickLikeType.DELETE_LIKE);
            }
        }
    }

    private void jumpToShortVideos(Activity activity, ActionValueMap values) {
        TVCommonLog.i("CommFrameFactory.java", "callShortVideosActivity() called");
        String strVal = values.getString("video_like");
        // video_like "LIKE" opens the liked-videos screen with only video_index. Any other value
        // opens ShortVideosActivity with all values.
        if (TextUtils.equals(strVal, "LIKE")) {
            long longVal = values.getInt("video_index");
            Intent intent = new Intent(activity, ShortVideoLikeActivity.class);
            intent.putExtra("video_index", longVal);
            FrameManager.getInstance().startActivity(activity, intent);
            return;
        }
        Intent intent = new Intent(activity, ShortVideosActivity.class);
        ArrayList<String> keyList = values.getKeyList();
        if (keyList != null) {
            for (String key : keyList) {
                ActionValue value = values.get(key);
                if (value != null) {
                    String result = "";
                    // Every value becomes a string extra: ints as decimal text, strings as they
                    // are, and any other type as an empty string. Example: video_index 3 becomes
                    // "3".
                    if (value.getValueType() == ActionValue.ValueType.VT_INT.ordinal()) {
                        result = String.valueOf(value.getIntVal());
                    } else if (value.getStrVal() != null) {
                        result = value.getStrVal();
                    }
                    TVCommonLog.i("CommFrameFactory.java", "callShortVideosActivity: key = [" + key + "], value = [" + result + "]");
                    intent.putExtra(key, result);
                }
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FrameManager.getInstance().startActivity(activity, intent);
    }

    private void jumpToPushMsg(Activity context) {
        String tagStr = TvBaseHelper.getMessageStrategyTag();
        // Opens the external message center by class name when the strategy tag is "service" (in
        // any case) and that package is installed. Nothing from values and no caller package is
        // passed there.
        if (tagStr.equalsIgnoreCase("service") && PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.message.center")) {
            Intent intent = new Intent();
            intent.setClassName("com.lanvenex.message.center", "com.lanvenex.msg.lib.view.PushMsgActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextOptimizer.startActivity(context, intent);
            return;
        }
        // Fallback to the in-app screen; from_package_name is added only when context is not null.
        Intent intent = new Intent(context, PushMsgActivity.class);
        if (context != null) {
            intent.putExtra("from_package_name", context.getPackageName());
        }
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void jumpToAttentionRemind(Activity activity, ActionValueMap values) {
        String url = values.getString("url");
        Intent intent = new Intent(activity, AttentionToRemindFragment.class);
        intent.putExtra("url", url);
        String cid = values.getString("cid");
        // cid is added only when it is not empty, while url, main_tips and sub_tips are always
        // put, even when null.
        if (!TextUtils.isEmpty(cid)) {
            intent.putExtra("cid", values.getString("cid"));
        }
        intent.putExtra("main_tips", values.getString("main_tips"));
        intent.putExtra("sub_tips", values.getString("sub_tips"));
        FrameManager.getInstance().startActivity(activity, intent);
    }

    private void jumpWithBundleClass(int actionId, Activity activity, Bundle bundle, Class actionClass) {
        Intent intent = new Intent(activity, actionClass);
        intent.putExtras(bundle);
        // NEW_TASK is always set; actionId does not change the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FrameManager.getInstance().startActivity(activity, intent);
    }

    private void setFullScreen3(Activity activity, ActionValueMap values) {
        // Activity and values are ignored; full screen is requested on the media player lifecycle
        // manager singleton.
        MediaPlayerLifecycleManager.getInstance().setFullScreen();
    }

    private void jumpWithUri(final Activity activity, int actionId, ActionValueMap values) {
        String uri = "";
        // Null values or an empty uri stop with a log line, and dispatchAction still reports
        // success.
        if (values != null) {
            uri = values.getString("uri");
        }
        if (TextUtils.isEmpty(uri)) {
            TVCommonLog.i("CommFrameFactory.java", "jumpWithURI: uri is empty!!");
            return;
        }
        GaldaZoAction action = GaldaZoParser.parseUrl(activity, uri);
        if (action != null) {
            TVCommonLog.i("CommFrameFactory.java", "jumpWithURI: success uri: " + uri);
            // doAction(true) runs the parsed action; a uri that fails to parse is only logged.
            action.doAction(true);
        } else {
            TVCommonLog.i("CommFrameFactory.java", "jumpWithURI: fail to parse uri: " + uri);
        }
    }

    private void jumpToHistoryFollow(Activity context, ActionValueMap values) {
        Intent intent = new Intent(context, HistoryFollowActivity.class);
        // Values go only under actionArgs, not under extra_data.
        intent.putExtra("actionArgs", values);
        FrameManager.getInstance().startActivity(context, intent);
    }

    private void showPopupTip(Activity activity, ActionValueMap values) {
        String url = CommonCfgUtils.getPrivacyPersonalInfoDlTips();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PersonalInfoDialog info = new PersonalInfoDialog(activity, url);
        // A new dialog is built on every call and shown if it is not already showing.
        if (!info.isShowing()) {
            info.show();
        }
    }

    private void postChannelEvent(Activity activity, ActionValueMap values) {
        // Null values post an empty channel id; listeners get the ChannelSwitchEvent either way.
        String channelId = values != null ? values.getString("channel_id") : "";
        InterfaceTools.getEventBus().post(new ChannelSwitchEvent(channelId));
    }

    private void runLauncherAction(Activity activity, ActionValueMap values) {
        // Activity and values are not used; the launcher bridge proxy starts its own action.
        LauncherBridge.getProxy().startLauncherAction();
    }

    private void jumpToCheckTicket2(Activity activity, ActionValueMap values) {
        // The ticket view model is scoped to a FragmentActivity, so any other activity only logs
        // and returns.
        if (!(activity instanceof FragmentActivity)) {
            TVCommonLog.i("CommFrameFactory.java",
                    "jumpToCheckTicket() not FragmentActivity context = [" + activity + "], values = [" + values + "]");
            return;
        }
        // When showPanelIfNeeded returns false the page is refreshed, which the log treats as the
        // ticket already being checked.
        if (!ViewModelProviders.of((FragmentActivity) activity).get(SinglePayCheckTicketViewModel.class).showPanelIfNeeded()) {
            TVCommonLog.i("CommFrameFactory.java", "jumpToCheckTicket: already checked, refresh page");
            InterfaceTools.getEventBus().post(new PageRefreshEvent());
        }
    }

    private void jumpToStickyHeader(Activity activity, ActionValueMap values) {
        // A null activity is logged and ignored, while null values just leave out extra_data.
        if (activity == null) {
            TVCommonLog.i("CommFrameFactory.java", "jumpToStickyHeaderCommList: invalid action");
            return;
        }
        Intent intent = new Intent(activity, StickyHeaderCommListActivity.class);
        if (values != null) {
            intent.putExtra("extra_data", values);
        }
        FrameManager.getInstance().startActivity(activity, intent);
    }

    private void jumpToUpgradeBoot(Activity activity, ActionValueMap values) {
        if (activity == null) {
            TVCommonLog.i("CommFrameFactory.java", "jumpToUpgradeBootPage: invalid action");
            return;
        }
        Intent intent = new Intent(activity, UpgradeBootActivity.class);
        if (values != null) {
            intent.putExtra("extra_data", values);
        }
        FrameManager.getInstance().startActivity(activity, intent);
    }

    public void jumpToCidListPlayer(Activity activity, ActionValueMap values) {
        Intent intent = new Intent(activity, CidListPlayerActivity.class);
        intent.putExtra("extra_data", values);
        // Started for a result with request code 1000.
        FrameManager.getInstance().startTvActivityForResult(activity, intent, 1000);
    }

    public void reportOperationAndOpen(Activity activity, ActionValueMap values) {
        if (values != null) {
            // Attaches a fixed report map (operation_from HOMEPAGE, section_id 1, group_id 2) to
            // the caller's values under reportInfo, then passes them to
            // ExternalAppLauncher.launchInstall with "operation_pos". Null values do nothing.
            ActionValueMap reportInfo = new ActionValueMap();
            reportInfo.put("operation_from", "HOMEPAGE");
            reportInfo.put("section_id", "1");
            reportInfo.put("group_id", "2");
            values.put("reportInfo", reportInfo);
            ExternalAppLauncher.launchInstall(activity, values, "operation_pos");
        }
    }

    public void jumpToTvPlayer(Context context, String videoId, String videoName, boolean fromVoice, String reqScene, boolean hasUhd, boolean isIgnoreCopyRight, String coverId, String coverIds, String videoDefinition, boolean isChildMode, String loadingInfo, String componentId, String reportInfo, String vvReport, String entrancePageUrl, String videoDuration, String ptag, ArrayList<Video> videoList, boolean saveHistoryFlag, Bundle bundle) {
        Intent intent = new Intent(context, TVPlayerActivity.class);
        // CLEAR_TOP removes activities above an existing player instance in the task instead of
        // stacking another player.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("video_id", videoId);
        intent.putExtra("video_name", videoName);
        intent.putExtra("req_scene", reqScene);
        intent.putExtra("from_voice", fromVoice);
        intent.putExtra("has_uhd", hasUhd);
        intent.putExtra("isIgnoreCopyRight", isIgnoreCopyRight);
        intent.putExtra("cover_id", coverId);
        intent.putExtra("cover_ids", coverIds);
        intent.putExtra("VideoDefinition", videoDefinition);
        intent.putExtra("is_child_mode", isChildMode);
        intent.putExtra("loading_info", loadingInfo);
        intent.putExtra("componentId", componentId);
        intent.putExtra("report_info", reportInfo);
        intent.putExtra("vv_report", vvReport);
        intent.putExtra("entrance_page_url", entrancePageUrl);
        intent.putExtra("video_duration", videoDuration);
        intent.putExtra("ptag", ptag);
        intent.putExtra("save_history_flag", saveHistoryFlag);
        // A null or empty play list is not attached, so the player then gets no videoList extra.
        if (videoList != null && videoList.size() > 0) {
            intent.putParcelableArrayListExtra("videoList", videoList);
        }
        if (bundle != null && bundle.size() > 0) {
            // The bundle is merged last, so its keys override any extras of the same name set
            // above.
            intent.putExtras(bundle);
        }
        FrameManager.getInstance().startActivity(context, intent);
    }

    /**
     * Second in the chain; it acts only when the user is logged out or the login has expired.
     */
    private static class LoginInterceptor implements ActionInterceptor {
        @Override
        public boolean intercept(Activity activity, int actionId, ActionValueMap values, FrameManager.IActionResultCallback callback) {
            // A valid login skips every check below.
            if (UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
                return false;
            }
            // isLoginRequired returns false for every id, so a logged-out user passes through
            // whenever values is null or empty. Past this point values is not null.
            if (!isLoginRequired(actionId) && (values == null || values.getKeyList() == null || values.getKeyList().isEmpty())) {
                return false;
            }
            boolean isReverseBtn = values.getBoolean("is_reverse_btn");
            // An is_online value of "0" sets the reverse-button flag in the caller's map, which
            // changes the login source for action 228.
            if (!isReverseBtn && values.containsKey("is_online") && "0".equals(values.getString("is_online"))) {
                values.put("is_reverse_btn", true);
                isReverseBtn = true;
            }
            String from = null;
            // Example: action 228 with is_online "0" gets "809", action 228 otherwise gets "808",
            // and 73 gets "807". Any other id gets no source and passes through.
            if (actionId == 228) {
                from = isReverseBtn ? "809" : "808";
            } else if (actionId == 73) {
                from = "807";
            } else if (isLoginRequired(actionId)) {
                from = "160";
            }
            if (!TextUtils.isEmpty(from)) {
                ActionValueMap extraData = new ActionValueMap(values);
                extraData.put("login_success_do_action", true);
                extraData.put("action_id", actionId);
                extraData.put("from_login", from);
                // The login page gets a copy of values with login_success_do_action, action_id and
                // from_login. Returning true stops dispatch, so the follow is not applied now.
                H5Helper.startH5PageLogin(activity, from, extraData);
                return true;
            }
            return false;
        }

        private boolean isLoginRequired(int actionId) {
            return false;
        }
    }

    /**
     * Never consumes an action. It only hides the half-player fragments of a one-page activity
     * before jumps that are not on its skip list.
     */
    static class HalfPlayerInterceptor implements ActionInterceptor {
        @Override
        public boolean intercept(Activity activity, int actionId, ActionValueMap values, FrameManager.IActionResultCallback callback) {
            if (!(activity instanceof OnePageActivity)) {
                return false;
            }
            if (shouldSkipHalfPlayerHide(actionId, values)) {
                return false;
            }
            ((OnePageActivity) activity).hideHalfPlayerFragmentsBeforeJump();
            // Returns false even after hiding, so the table lookup still runs.
            return false;
        }

        boolean shouldSkipHalfPlayerHide(int actionId, ActionValueMap values) {
            // Returns true for the listed ids, which leave the half-player fragments in place;
            // values is not consulted. Some listed ids, such as 99 and 108, have no handler in
            // this class.
            switch (actionId) {
                case 71:
                case 73:
                case 98:
                case 99:
                case 100:
                case 108:
                case 110:
                case 116:
                case 117:
                case 118:
                case 228:
                case 229:
                case 249:
                case 253:
                case 254:
                case 256:
                case 260:
                case 269:
                case 273:
                case 281:
                case 283:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * First in the chain, so connectivity is checked before login.
     */
    private static class NetworkInterceptor implements ActionInterceptor {
        @Override
        public boolean intercept(Activity activity, int actionId, ActionValueMap values, FrameManager.IActionResultCallback callback) {
            // With an empty frame stack, the network is not checked and every action passes
            // through.
            if (FrameManager.getInstance().isEmptyStack()) {
                return false;
            }
            if (!NetworkUtils.isNetworkConnected(activity)) {
                // On a launcher build, home action 4 passes while offline; any other action shows
                // the launcher's no-network tips and is consumed.
                if (TvBaseHelper.isLauncher()) {
                    if (actionId != 4) {
                        LauncherBridge.getProxy().showNoNetworkTips();
                        return true;
                    }
                    return false;
                }
                // On other builds, the popups 245 and 247 pass while offline. Any other action is
                // consumed exactly when checkAndShowNetworkErrorToast returns true.
                if (actionId != 247 && actionId != 245) {
                    return ConnectivityHelper.getInstance().checkAndShowNetworkErrorToast();
                }
            }
            // Reached when connected, and for the offline cases above that are let through.
            return false;
        }
    }

    /**
     * Each table entry adapts a jump method to this signature; returning normally counts as
     * success in dispatchAction.
     */
    interface ActionHandler {
        void handle(Activity activity, int actionId, ActionValueMap values);
    }

    /**
     * Interceptors may change values, as LoginInterceptor does, before later interceptors and the
     * handler see them.
     */
    interface ActionInterceptor {
        /**
         * 返回 true 表示拦截本次动作。
         */
        boolean intercept(Activity activity, int actionId, ActionValueMap values, FrameManager.IActionResultCallback callback);
    }
}
