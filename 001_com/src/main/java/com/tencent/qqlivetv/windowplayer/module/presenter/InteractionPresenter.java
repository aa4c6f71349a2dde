/*
 * Drives the interactive overlay shown over the player: star pages, votes, vote rankings, red
 * packets and timed guide text. onEnter reads the backend switch, creates the main-thread handler
 * and registers for player events. The "openPlay" event asks InteractionDataManager for star and
 * guide data, and the manager reports back through onInteractionGuideUpdate and
 * onInteractionStarUpdate. Those callbacks turn each interaction into delayed messages on the
 * handler, and MyHandler later decides whether a page may be shown. Key events and view callbacks
 * switch pages, run actions and pause or resume playback, and onExit removes pending messages,
 * detaches the listener and clears guide data.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import static com.tencent.qqlivetv.windowplayer.module.view.InteractionView.PageType.GUIDE;
import static com.tencent.qqlivetv.windowplayer.module.view.InteractionView.PageType.NONE;
import static com.tencent.qqlivetv.windowplayer.module.view.InteractionView.PageType.REDPACKET;
import static com.tencent.qqlivetv.windowplayer.module.view.InteractionView.PageType.STARS;
import static com.tencent.qqlivetv.windowplayer.module.view.InteractionView.PageType.STARSJUMP;
import static com.tencent.qqlivetv.windowplayer.module.view.InteractionView.PageType.VOTE;
import static com.tencent.qqlivetv.windowplayer.module.view.InteractionView.PageType.VOTE_RANK;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvInteractionCfg.InteractionResultCfg;
import com.lanvenex.video.data.jce.tvInteractionCfg.StarsVoteInfo;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvPlayInteraction;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvPlayInteractionInfo;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteConfig;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.module.interaction.InteractionDataManager;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.InteractionView;
import com.tencent.qqlivetv.windowplayer.module.view.InteractionView.PageType;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 卖萌/互动 presenter
 */
public class InteractionPresenter extends Presenter implements InteractionDataManager.InteractionListener, InteractionView.InteractionListener {
    private static final String TAG = "InteractionPresenter";

    /**
     * Single main-looper handler shared by every scheduling path. It is created lazily in onEnter,
     * scheduleAutoHide, the two delayed-send helpers and onInteractionStarUpdate, so whichever
     * runs first creates it and later calls reuse it.
     */
    private Handler handler;
    /**
     * shortTimeout is the guide auto-hide for non-type-8 interactions and the timer that
     * left/right keys restart. longTimeout applies to type 8 interactions, menuTimeout backs
     * sendLongDelayedMessage and voteTimeout backs sendShortDelayedMessage. All values are
     * milliseconds.
     */
    private final int shortTimeout = 5000;        //5s 引导页自动消失
    private final int longTimeout = 10000;        //10s 文案提醒自动消失
    private final int menuTimeout = 3500;         //3.5s 长延时
    private final int voteTimeout = 2000;         //2s 短延时

    /**
     * Recomputed on each onEnter. Besides gating event registration there, it is checked again
     * when MSG_SHOW_STARS and MSG_SHOW_MOREINFO fire, so a page switch already queued is skipped
     * if the switch is off.
     */
    private boolean interactionEnabled = true;//用来判断后台配置控制，若为空则为可以使用状态

    @Override
    public ModuleView createView(WindowHost windowHost) {
        return initView(windowHost);
    }

    public InteractionPresenter(String id, WindowHost windowHost) {
        super(id, windowHost);
    }

    /**
     * Inflates the module layout through the host, keeps it as moduleView, starts it hidden and
     * routes its page callbacks to this presenter.
     */
    public InteractionView initView(WindowHost windowHost) {
        windowHost.inflateView(2131361903);
        moduleView = (InteractionView) windowHost.getView();
        ((InteractionView) moduleView).setVisibility(View.GONE);
        ((InteractionView) moduleView).setModuleListener(this);
        return (InteractionView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
        // Clears messages left over from a previous session before anything new is scheduled, so
        // stale reminders cannot fire against the new video.
        cancelPendingMessages();
        // The config default is "1", so a missing backend key leaves interaction enabled; any
        // value other than "1" disables it.
        interactionEnabled = TextUtils.equals(ConfigManager.getInstance().getConfig("is_support_play_interaction", "1"), "1");

        // When this check fails, neither the data listener nor the player events are registered,
        // so the presenter stays inert for this session.
        if (interactionEnabled && AndroidNDKSyncHelper.getDevLevelStatic() != 2) {
            //初始化handler
            if (handler == null) {
                // Bound to the main looper so every scheduled message runs on the UI thread that
                // owns the view.
                handler = new MyHandler(Looper.getMainLooper());
            }
            //InteractionDataManager 回调设置
            InteractionDataManager.getInstance().setInteractionListener(this);
            //监听消息
            ArrayList<String> events = new ArrayList<>();
            // The first tag is the one that opens the interaction view. The rest drive data
            // loading, clearing and hiding in handleEvent.
            events.add(PlayerEventDispatcher.buildEventTag(19, 1));
            events.add("openPlay");
            events.add("played");
            events.add("completion");
            events.add("stop");
            events.add("error");
            events.add("showTips");
            events.add("adPlay");
            events.add("switchVideo");
            events.add("def_guide_show");
            getEventDispatcher().registerEvents(events, this);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // View teardown happens only if the layout was ever inflated; otherwise moduleView was
        // never created.
        if (isInflated()) {
            if (isModuleShowing()) {
                hideInteractionView();
            }
            if (moduleView != null) {
                ((InteractionView) moduleView).release();
            }
        }
        // Cleanup runs after the view is released. Resetting the listener means later data
        // callbacks from the manager are no longer routed to this presenter.
        cancelPendingMessages();
        //InteractionDataManager监听重置
        InteractionDataManager.getInstance().setInteractionListener(null);
        //清空数据
        InteractionDataManager.getInstance().clearGuideData();
    }

    @Override
    protected boolean isAvailable() {
        // True only while in foreground with a non-guide page showing, so a guide text banner by
        // itself does not make the module count as available.
        return inForeground && isShowingNonGuidePage();
    }

    /**
     * 消息派发
     */
    @Override
    public EventResult handleEvent(final PlayerEvent event) {
        // Each branch only reacts to the event and returns null, so no event is consumed or
        // answered here.
        final String tag = event.getTag();

        if (TextUtils.equals(tag, PlayerEventDispatcher.buildEventTag(19, 1))) {
            // Triggered by the open-menu tag; every visibility check lives in openInteractionView.
            openInteractionView();

        } else if (TextUtils.equals(tag, "openPlay")) {
            //逻辑处理: 开始拉取数据，若拉取不到数据不显示
            cancelPendingMessages();
            // The view is hidden and guide data dropped before new data is requested, so nothing
            // from the previous video stays on screen while the request is pending.
            hideInteractionView();
            //清空数据
            InteractionDataManager.getInstance().clearGuideData();
            // Playback start is the only place in this presenter where both data sets are
            // requested together.
            requestStarAndGuideData();

        } else if (TextUtils.equals(tag, "completion")
                || TextUtils.equals(tag, "stop")
                || TextUtils.equals(tag, "error")) {
            //逻辑处理 清空消息
            if (isModuleShowing()) {
                // Completion, stop and error end the session for this video: hide, drop pending
                // messages and forget guide data.
                hideInteractionView();
            }
            cancelPendingMessages();
            //清空数据
            InteractionDataManager.getInstance().clearGuideData();

        } else if (TextUtils.equals(tag, "adPlay")
                || TextUtils.equals(tag, "showTips")) {
            // Ads and tips only hide the view. Pending reminders stay queued and re-check
            // canShowInteraction when they fire.
            if (isModuleShowing()) {
                hideInteractionView();
            }

        } else if (TextUtils.equals(tag, "switchVideo")) {
            if (isModuleShowing()) {
                hideInteractionView();
            }
            // Switching video cancels the schedule but keeps guide data; the following "openPlay"
            // clears and reloads it.
            cancelPendingMessages();

        } else if (TextUtils.equals(tag, "def_guide_show")) {
            if (isModuleShowing()) {
                hideInteractionView();
            }
            // The definition guide takes the screen, so the overlay is hidden and its pending
            // reminders are dropped.
            cancelPendingMessages();
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        // No asynchronous events are handled.
        return null;
    }

    /**
     * 开始播放后拉取引导数据和卖萌数据
     */
    private void requestStarAndGuideData() {
        // Does nothing when video info or its collection is missing.
        if (mediaPlayerManager.getPlayerVideoInfo() != null
                && mediaPlayerManager.getPlayerVideoInfo().getVideoCollection() != null) {
            int cType = mediaPlayerManager.getPlayerVideoInfo().getVideoCollection().coverType;
            // Only cover types 1, 2 and 10 request data; any other type is logged and skipped.
            if (cType == 1 || cType == 2 || cType == 10) {
                String cid = mediaPlayerManager.getPlayerVideoInfo().getVideoCollection().id;
                String vid = getCurrentVid();
                InteractionDataManager.getInstance().requestStarsData(cid, vid);
                InteractionDataManager.getInstance().requestGuideData(cid, vid);
            } else {
                TVCommonLog.i(TAG, "not requestStarAndGuideData cType = " + cType);
            }
        }
    }

    /**
     * 弹出菜单时先检查是否需要显示、其他的页面是否已经打开
     */
    public void openInteractionView() {
        // All gating is in canShowInteraction; if it fails, nothing is created or reported.
        if (canShowInteraction()) {
            //引导页正在显示时先隐藏
            if (isModuleShowing() && moduleView != null && ((InteractionView) moduleView).isPageShowing(GUIDE)) {
                ((InteractionView) moduleView).hidePage(GUIDE, false);
            }
            // createView runs after any guide page is hidden and before the stars or vote page is
            // chosen.
            createView();
            showStarsOrVoteView();
            // Posted even when showStarsOrVoteView ends up showing no page.
            notifyEventBus("InteractionViewOpen");
        }
    }

    private void showStarsOrVoteView() {
        // Config is looked up per current vid. Type 1 shows stars, and type 2 shows a vote only
        // when the cover type is 10. Other combinations show nothing.
        TvStarsOrVoteConfig config = InteractionDataManager.getInstance().getConfig(getCurrentVid());
        if (config != null) {
            // Reads the current video collection without a null check, unlike
            // requestStarAndGuideData.
            if (config.type == 1 && moduleView != null) {
                ((InteractionView) moduleView).showStars(config);
                //打开卖萌时上报
                reportEvent("player_up_click");
            } else if (config.type == 2 && mediaPlayerManager.getPlayerVideoInfo().getVideoCollection().coverType == 10) {
                // The vote entry is chosen by the current playback position, so the same config
                // can yield different votes over time.
                StarsVoteInfo startsVoteInfo = InteractionDataManager.getInstance().getStarsVoteInfo(config, mediaPlayerManager.getCurrentPosition());
                if (startsVoteInfo != null) {
                    InteractionView.PageType pageType = InteractionDataManager.getInstance().getPageType(startsVoteInfo);
                    if (moduleView != null) {
                        // VOTE and NONE both open the plain vote page. VOTE_RANK opens the ranking
                        // at the index the manager returns, and any other page type shows nothing,
                        // though the report below is still sent.
                        if (pageType == VOTE || pageType == NONE) {
                            //展示投票页
                            ((InteractionView) moduleView).showVotePage(startsVoteInfo, config.actionUrl);
                        } else if (pageType == VOTE_RANK) {
                            //展示投票排行页
                            int itemIndex = InteractionDataManager.getInstance().getVoteRankIndex(startsVoteInfo);
                            ((InteractionView) moduleView).showVoteRankPage(startsVoteInfo, itemIndex, config.actionUrl);
                        }
                    }
                    //卖萌投票打开时上报
                    reportEvent("player_vote_up_click");
                }
            }
        }
    }

    /**
     * 判断当前是否可以弹出互动页面
     */
    private boolean canShowInteraction() {
        // Checks run in order and stop at the first reason to refuse; true only when every check
        // passes.
        if (!inForeground) {
            //非播放器不显示
            return false;
        }

        //无后台配置不显示
        TvStarsOrVoteConfig config = InteractionDataManager.getInstance().getConfig(getCurrentVid());
        // With no config for the current vid there is nothing to show.
        if (config == null) {
            return false;
        }

        //若是投票，starsVoteInfo为null不显示
        if (config.type == 2) {
            // A vote is shown only if one applies at the current playback position.
            StarsVoteInfo starsVoteInfo = InteractionDataManager.getInstance().getStarsVoteInfo(config, mediaPlayerManager.getCurrentPosition());
            if (starsVoteInfo == null) {
                return false;
            }
        }
        // Ad playback blocks the popup. The checks after it look up sibling presenters by simple
        // class name, and an absent presenter counts as not showing, so only one that exists and
        // is visible blocks the popup.
        if (mediaPlayerManager.isAdPlaying()) {
            return false;
        }

        //以下页面显示时不弹出
        Presenter loadingViewPresenter = findPresenter(LoadingViewPresenter.class.getSimpleName());
        //处于加载状态，不弹出
        if (loadingViewPresenter != null && loadingViewPresenter.isModuleShowing()) {
            return false;
        }
        //处于暂停状态，不弹出
        Presenter pausePresenter = findPresenter(PauseViewPresenter.class.getSimpleName());
        if (pausePresenter != null && pausePresenter.isModuleShowing()) {
            return false;
        }
        //处于提示状态，不弹出
        Presenter tipsPresenter = findPresenter(TipsViewPresenter.class.getSimpleName());
        if (tipsPresenter != null && tipsPresenter.isModuleShowing()) {
            return false;
        }
        //处于错误信息状态，不弹出
        Presenter errorPresenter = findPresenter(ErrorViewPresenter.class.getSimpleName());
        if (errorPresenter != null && errorPresenter.isModuleShowing()) {
            return false;
        }
        //处于推荐页，不弹出
        Presenter recommendPresenter = findPresenter(RecommendViewPresenter.class.getSimpleName());
        if (recommendPresenter != null && recommendPresenter.isModuleShowing()) {
            return false;
        }
        //处于菜单状态，不弹出
        Presenter menuPresenter = findPresenter(MenuViewPresenter.class.getSimpleName());
        if (menuPresenter != null && menuPresenter.isModuleShowing()) {
            return false;
        }
        //处于预览状态，不弹出
        Presenter previewPresenter = findPresenter(PreviewViewPresenter.class.getSimpleName());
        if (previewPresenter != null && previewPresenter.isModuleShowing()) {
            return false;
        }
        //处于菜单温馨提示状态，不弹出
        Presenter menuTipsPresenter = findPresenter(MenuTipsPresenter.class.getSimpleName());
        if (menuTipsPresenter != null && menuTipsPresenter.isModuleShowing()) {
            return false;
        }
        //处于状态滚动提示时，不弹出
        Presenter statusRollPresenter = findPresenter(StatusRollPresenter.class.getSimpleName());
        if (statusRollPresenter != null && statusRollPresenter.isModuleShowing()) {
            return false;
        }
        //处于倍速Tip显示状态，不弹出
        Presenter playSpeedTipsPresenter = findPresenter(PlaySpeedTipsPresenter.class.getSimpleName());
        if (playSpeedTipsPresenter != null && playSpeedTipsPresenter.isModuleShowing()) {
            return false;
        }
        //处于清晰度引导Tip显示状态，不弹出
        Presenter definitionGuidePresenter = findPresenter(DefinitionGuidePresenter.class.getSimpleName());
        if (definitionGuidePresenter != null && definitionGuidePresenter.isModuleShowing()) {
            return false;
        }

        // A seamless switch in progress blocks the popup even though it is tested with isSwitching
        // rather than by visibility.
        SeamlessSwitchPresenter seamlessSwitchPresenter = (SeamlessSwitchPresenter) findPresenter
                (SeamlessSwitchPresenter.class.getSimpleName());
        if (seamlessSwitchPresenter != null && seamlessSwitchPresenter.isSwitching()) {

            return false;
        }
        // Reached only when no check above refused.
        return true;
    }

    @Override
    public void onInteractionGuideUpdate(TvPlayInteractionInfo tvPlayInteractionInfo) {
        // A null or empty list returns early and leaves the existing schedule untouched.
        if (tvPlayInteractionInfo == null || tvPlayInteractionInfo.interactions == null || tvPlayInteractionInfo.interactions.isEmpty()) {
            return;
        }
        TVCommonLog.i(TAG, "onInteractionGuideUpdate ~~~~");
        // These five kinds are all scheduled from this callback. Removing them first makes a new
        // update replace the old schedule instead of adding duplicates.
        this.handler.removeMessages(MSG_PLAYER_GUIDE_TIPS_PLAYTIME);
        this.handler.removeMessages(MSG_PLAYER_GUIDE_TIPS_AT_TIME);
        this.handler.removeMessages(MSG_GUIDE_PLAYTIME_REMIND);
        this.handler.removeMessages(MSG_GUIDE_COPY_REMIND);
        this.handler.removeMessages(MSG_GUIDE_DEFAULT_REMIND);

        // Each entry is dispatched by type. Types other than 1, 2, 3, 8 and 9 are ignored.
        for (int i = 0; i < tvPlayInteractionInfo.interactions.size(); i++) {
            // A null entry stops the loop, so later entries in the list are not scheduled either.
            if (tvPlayInteractionInfo.interactions.get(i) == null) {
                break;
            }
            TvPlayInteraction tvPlayInteraction = tvPlayInteractionInfo.interactions.get(i);
            switch (tvPlayInteraction.type) {
                case 1: //按播放时间点提醒文案
                    // Posted right away; its handler then re-posts itself every second and watches
                    // the playback position.
                    this.handler.sendMessage(this.handler.obtainMessage(MSG_PLAYER_GUIDE_TIPS_PLAYTIME, tvPlayInteraction));
                    break;
                case 2: //按时间点加载引导文案
                    // The startTime seconds on the server clock are converted to a delay from the
                    // aligned server time. A start time of zero or less, or one already passed, is
                    // skipped.
                    long atTimeDelay = tvPlayInteraction.startTime * 1000 - RenbeLixManager.getInstance().getCurrentTimeSync();
                    // Example: a startTime of 1,000 s is 1,000,000 ms. If the synced time is
                    // 999,400 ms, the delay is 600 ms; if the synced time is already past, nothing
                    // is posted.
                    if (tvPlayInteraction.startTime > 0 && atTimeDelay > 0) {
                        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_PLAYER_GUIDE_TIPS_AT_TIME, tvPlayInteraction), atTimeDelay);
                    }
                    break;
                case 3: //按时间进度提醒
                    // A positive status is stored with the manager before scheduling; zero or
                    // negative stores nothing.
                    if (tvPlayInteraction.status > 0)
                        InteractionDataManager.getInstance().saveInteraction(tvPlayInteraction, tvPlayInteraction.status);

                    // Here endTime counts seconds from the moment of this update, not from a
                    // playback position; 30 gives a 30,000 ms delay.
                    if (tvPlayInteraction.endTime > 0) {
                        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_GUIDE_PLAYTIME_REMIND, tvPlayInteraction), tvPlayInteraction.endTime * 1000);
                    }
                    break;
                case 8: //文案提醒
                    if (tvPlayInteraction.status > 0)
                        InteractionDataManager.getInstance().saveInteraction(tvPlayInteraction, tvPlayInteraction.status);

                    // A delay of zero or less means this copy reminder is never scheduled from
                    // here.
                    if (tvPlayInteraction.delay > 0) {
                        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_GUIDE_COPY_REMIND, tvPlayInteraction), tvPlayInteraction.delay * 1000);
                    }
                    break;
                case 9: //进度提醒
                    if (tvPlayInteraction.status > 0)
                        InteractionDataManager.getInstance().saveInteraction(tvPlayInteraction, tvPlayInteraction.status);

                    Handler handler = this.handler;
                    // Posted right away; its handler polls until the playback window opens.
                    handler.sendMessage(handler.obtainMessage(MSG_GUIDE_DEFAULT_REMIND, tvPlayInteraction));
                    break;
            }
        }
        // version is read as seconds on the synced clock at which star data is fetched again. A
        // value of zero or less leaves any earlier refetch in place.
        if (tvPlayInteractionInfo.version > 0) {
            this.handler.removeMessages(MSG_GUIDE_CLEAR_SWITCHOFF);
            // Example: version * 1000 lying 90,000 ms ahead of the synced time gives a refetch in
            // 90 s; a time already passed schedules nothing, after the old message has been
            // removed.
            if (tvPlayInteractionInfo.version * 1000 - RenbeLixManager.getInstance().getCurrentTimeSync() > 0) {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_GUIDE_CLEAR_SWITCHOFF), tvPlayInteractionInfo.version * 1000 - RenbeLixManager.getInstance().getCurrentTimeSync());
            }
        }
    }

    @Override
    public void onInteractionStarUpdate(TvStarsOrVoteConfig tvStarsOrVoteConfig) {
        // The handler may be created here because this callback can arrive before any other path
        // needs it.
        TVCommonLog.i(TAG, "onInteractionStarUpdate ~~~~");
        if (this.handler == null) {
            this.handler = new MyHandler(Looper.getMainLooper());
        }
        // timestamp works like the guide version, but in reverse: it schedules a guide-data
        // refetch at that synced time in seconds.
        if (tvStarsOrVoteConfig.timestamp > 0) {
            this.handler.removeMessages(MSG_GET_INTERACTION_DATA);
            if (tvStarsOrVoteConfig.timestamp * 1000 - RenbeLixManager.getInstance().getCurrentTimeSync() > 0) {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_GET_INTERACTION_DATA), tvStarsOrVoteConfig.timestamp * 1000 - RenbeLixManager.getInstance().getCurrentTimeSync());
            }
        }
    }

    /**
     * what codes for MyHandler. MSG_GUIDE_CLEAR_SWITCHOFF and MSG_GET_INTERACTION_DATA are
     * scheduled from the guide and star callbacks respectively, each refreshing the other data
     * set.
     */
    private static final int MSG_GUIDE_DEFAULT_HIDE = 1;           //自动隐藏引导页
    private static final int MSG_SHOW_STARS = 2;                   //展示卖萌页面
    private static final int MSG_SHOW_MOREINFO = 3;                //展示红包
    private static final int MSG_VOTE_RANK_JUMP = 4;               //投票排行页跳转
    private static final int MSG_GUIDE_CLEAR_SWITCHOFF = 5;        //重新拉取卖萌数据
    private static final int MSG_GET_INTERACTION_DATA = 6;         //重新拉取引导数据
    private static final int MSG_PLAYER_GUIDE_TIPS_PLAYTIME = 7;   //按当前播放时间点提醒文案
    private static final int MSG_PLAYER_GUIDE_TIPS_AT_TIME = 8;    //按绝对时间点提醒文案
    private static final int MSG_GUIDE_PLAYTIME_REMIND = 9;        //按播放进度提醒文案
    private static final int MSG_GUIDE_COPY_REMIND = 16;           //文案提醒
    private static final int MSG_GUIDE_DEFAULT_REMIND = 17;        //默认提醒

    /**
     * 处理互动相关的延时消息
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            TVCommonLog.i(TAG, "handleMessage what = " + msg.what);
            // Only the guide messages carry a TvPlayInteraction; for empty messages this is null,
            // and those cases never read it.
            TvPlayInteraction interaction = (TvPlayInteraction) msg.obj;
            switch (msg.what) {
                case MSG_GUIDE_DEFAULT_HIDE:  //引导页自动消失
                    // Hides only when the guide page is the one on screen, so an auto-hide timer
                    // cannot close a stars or vote page opened since.
                    if (isModuleShowing() && moduleView != null && ((InteractionView) moduleView).getShowingPage() == GUIDE) {
                        hideInteractionView();
                    }
                    break;

                case MSG_SHOW_STARS:            //展示卖萌页面
                    // Fires menuTimeout after a star click. It switches to STARS only if the jump
                    // page is still showing, so a user who left that page is not interrupted.
                    if (interactionEnabled) {
                        if (!isInflated()) {
                            createView();
                        }
                        // moduleView is cast without a null check here; createView above is relied
                        // on to provide it.
                        if (((InteractionView) moduleView).isPageShowing(STARSJUMP)) {
                            ((InteractionView) moduleView).showPage(STARS);
                        }
                    }
                    break;
                case MSG_SHOW_MOREINFO:         //展示红包界面
                    if (interactionEnabled) {
                        if (!isInflated()) {
                            createView();
                        }
                        // The red packet replaces the jump page only if that page is still up.
                        // Playback is paused while it is shown, and back or a close action resumes
                        // it.
                        if (((InteractionView) moduleView).isPageShowing(STARSJUMP)) {
                            TvStarsOrVoteConfig tvStarsOrVoteConfig = InteractionDataManager.getInstance().getConfig(getCurrentVid());
                            if (tvStarsOrVoteConfig != null) {
                                ((InteractionView) moduleView).showRedPacket(tvStarsOrVoteConfig, STARSJUMP);
                            }
                            if (mediaPlayerManager.isPlaying()) {
                                pausePlayer();
                            }
                        }
                    }
                    break;
                case MSG_VOTE_RANK_JUMP:
                    // Runs voteTimeout after a vote click, and only if the ranking page is still
                    // up. The vote is resolved again at the current position rather than taken
                    // from the click.
                    if (moduleView != null && ((InteractionView) moduleView).isPageShowing(VOTE_RANK)) {
                        TvStarsOrVoteConfig voteConfig = InteractionDataManager.getInstance().getConfig(getCurrentVid());
                        StarsVoteInfo voteInfo = InteractionDataManager.getInstance().getStarsVoteInfo(voteConfig, mediaPlayerManager.getCurrentPosition());
                        // The red packet button action goes through handleAction: action id 0
                        // resumes and hides that page, any other id starts the action and hides
                        // the view.
                        if (voteInfo != null && voteInfo.redPacketBtn != null && voteInfo.redPacketBtn.action != null) {
                            handleAction(voteInfo.redPacketBtn.action, VOTE_RANK);
                        }
                        if (mediaPlayerManager.isPlaying()) {
                            pausePlayer();
                        }
                    }
                    break;
                case MSG_GUIDE_CLEAR_SWITCHOFF:
                    // Star data is cleared and requested again for the current cid and vid;
                    // without video info nothing happens.
                    if (mediaPlayerManager.getPlayerVideoInfo() != null && mediaPlayerManager.getPlayerVideoInfo().getVideoCollection() != null) {
                        InteractionDataManager.getInstance().clearStarsData();
                        String cid = mediaPlayerManager.getPlayerVideoInfo().getVideoCollection().id;
                        String vid = getCurrentVid();
                        InteractionDataManager.getInstance().requestStarsData(cid, vid);
                    }
                    break;
                case MSG_GET_INTERACTION_DATA:
                    // Guide data is cleared even when video info is missing and no new request can
                    // be made.
                    InteractionDataManager.getInstance().clearGuideData();
                    if (mediaPlayerManager.getPlayerVideoInfo() != null && mediaPlayerManager.getPlayerVideoInfo().getVideoCollection() != null) {
                        String cid = mediaPlayerManager.getPlayerVideoInfo().getVideoCollection().id;
                        String vid = getCurrentVid();
                        InteractionDataManager.getInstance().requestGuideData(cid, vid);
                    }
                    break;
                case MSG_PLAYER_GUIDE_TIPS_PLAYTIME:
                    // endTime is a playback position in seconds; entries without a positive
                    // endTime stop polling here.
                    if (interaction != null && interaction.endTime > 0) {
                        // Example: endTime 60 and position 61,500 ms give 1,500 ms, inside the 0
                        // to 3,000 ms window, so the text shows. At 59,000 ms the value is
                        // negative and nothing shows yet.
                        long mModuleStartTime = mediaPlayerManager.getCurrentPosition() - interaction.endTime * 1000;
                        if (mModuleStartTime > 0 && mModuleStartTime <= 3 * 1000 && canShowInteraction()
                                && ((!isModuleShowing()) || (isModuleShowing() && moduleView != null && ((InteractionView) moduleView).getShowingPage() == GUIDE))) {
                            createView();
                            ((InteractionView) moduleView).showGuideView(interaction.content);
                            scheduleAutoHide(interaction.type == 8);
                        }
                        // Re-posted every second whether or not the text was shown. The poll stops
                        // only when the message is removed by cancelPendingMessages or a new guide
                        // update.
                        sendMessageDelayed(handler.obtainMessage(MSG_PLAYER_GUIDE_TIPS_PLAYTIME, interaction), 1000);
                    }
                    break;
                case MSG_PLAYER_GUIDE_TIPS_AT_TIME:
                    // Shows guide text when allowed and the screen is free or already on a guide
                    // page. If refused, it is dropped with no retry.
                    if (canShowInteraction() && interaction != null
                            && ((!isModuleShowing()) || (isModuleShowing() && moduleView != null && ((InteractionView) moduleView).getShowingPage() == GUIDE))) {
                        createView();
                        ((InteractionView) moduleView).showGuideView(interaction.content);
                        scheduleAutoHide(interaction.type == 8);
                    }
                    break;
                case MSG_GUIDE_PLAYTIME_REMIND:
                    // Unlike the other guide cases, this one needs nothing showing at all, not
                    // even another guide page.
                    if (interaction != null && canShowInteraction() && !isModuleShowing()) {
                        createView();
                        // The show count kept by the data manager caps how often this text
                        // appears; once the cap is reached, nothing further is scheduled.
                        int maxCount = InteractionDataManager.getInstance().getMaxCount(interaction);
                        int alreadyShowCount = InteractionDataManager.getInstance().getShownCount(interaction);
                        if (alreadyShowCount < maxCount && moduleView != null) {
                            ((InteractionView) moduleView).showGuideView(interaction.content);
                            InteractionDataManager.getInstance().setShownCount(interaction, alreadyShowCount + 1);
                            scheduleAutoHide(interaction.type == 8);
                            TVCommonLog.i(TAG, "MSG_GUIDE_DEFAULT_REMIND delay time = " + interaction.duration);
                            // Repeats every duration seconds, but only for durations of 10 s or
                            // more; shorter values show once per trigger.
                            if (interaction.duration >= 10) {
                                handler.sendMessageDelayed(handler.obtainMessage(MSG_GUIDE_PLAYTIME_REMIND, interaction), interaction.duration * 1000);
                            }
                            break;
                        }
                        // Reached when the cap is hit or the view is null; the reminder then ends.
                        TVCommonLog.i(TAG, "alreadyShowtime = " + alreadyShowCount);
                    }
                    break;
                case MSG_GUIDE_COPY_REMIND:
                    if (interaction != null) {
                        int alreadyShowDefaultCount = InteractionDataManager.getInstance().getShownCount(interaction);
                        // When the popup is blocked, a retry is queued only if this text has never
                        // been shown.
                        if (!canShowInteraction()) {
                            if (alreadyShowDefaultCount < 1) {
                                long delayTime = 0L;
                                if (interaction.duration >= 10) {
                                    // Example: delay 30 and duration 20 retry after 20 s; delay 5
                                    // and duration 8 retry after 5 s, because durations under 10
                                    // fall back to delay.
                                    delayTime = interaction.delay < interaction.duration ? interaction.delay : interaction.duration;
                                } else {
                                    delayTime = interaction.delay;
                                }
                                if (delayTime > 0) {
                                    handler.sendMessageDelayed(handler.obtainMessage(MSG_GUIDE_COPY_REMIND, interaction), delayTime * 1000);
                                }
                            }
                            break;
                        }
                        // Allowed only when nothing is showing or a guide page is showing; another
                        // page drops this firing without a retry.
                        if ((!isModuleShowing()) || (isModuleShowing() && moduleView != null && ((InteractionView) moduleView).getShowingPage() == GUIDE)) {
                            createView();
                            // A shown copy reminder counts toward the cap and, with a duration of
                            // 10 s or more, re-arms itself.
                            if (alreadyShowDefaultCount < InteractionDataManager.getInstance().getMaxCount(interaction)) {
                                ((InteractionView) moduleView).showGuideView(interaction.content);
                                InteractionDataManager.getInstance().setShownCount(interaction, ++alreadyShowDefaultCount);
                                scheduleAutoHide(interaction.type == 8);
                                if (interaction.duration >= 10) {
                                    handler.sendMessageDelayed(handler.obtainMessage(MSG_GUIDE_COPY_REMIND, interaction), interaction.duration * 1000);
                                }
                            }
                        }
                    }
                    break;
                case MSG_GUIDE_DEFAULT_REMIND:
                    // Same position window as the play-time tips: the text qualifies only within 3
                    // s after endTime seconds of playback.
                    if (interaction != null && interaction.endTime > 0) {
                        // Example: endTime 120 and position 121,000 ms give 1,000 ms, inside the
                        // window; at 125,000 ms the value is 5,000 and the window has passed.
                        long alreadyHadShowTime = mediaPlayerManager.getCurrentPosition() - interaction.endTime * 1000;
                        int time = InteractionDataManager.getInstance().getMaxCount(interaction);
                        int shownTime = InteractionDataManager.getInstance().getShownCount(interaction);
                        if (alreadyHadShowTime > 0 && alreadyHadShowTime <= 3 * 1000 && canShowInteraction()
                                && ((!isModuleShowing()) || (isModuleShowing() && moduleView != null && ((InteractionView) moduleView).getShowingPage() == GUIDE))) {
                            createView();
                            if (shownTime < time) {
                                ((InteractionView) moduleView).showGuideView(interaction.content);
                                InteractionDataManager.getInstance().setShownCount(interaction, shownTime + 1);
                                scheduleAutoHide(interaction.type == 8);
                                if (interaction.duration >= 10) {
                                    sendMessageDelayed(handler.obtainMessage(MSG_GUIDE_DEFAULT_REMIND, interaction), interaction.duration * 1000);
                                }
                            }
                        }
                        // Uses the count read before any show in this pass. While it was zero the
                        // message polls every second, so a never-shown reminder keeps waiting for
                        // its window.
                        if (shownTime == 0) {
                            sendMessageDelayed(handler.obtainMessage(MSG_GUIDE_DEFAULT_REMIND, interaction), 1000);
                        }
                    }
                    break;
            }
            // The base Handler.handleMessage does nothing by default; the call is kept after the
            // switch.
            super.handleMessage(msg);
        }
    }

    /**
     * 设置多长时间后隐藏引导页
     */
    private void scheduleAutoHide(boolean isLongTime) {
        // Each call restarts the auto-hide timer, so only the newest guide text decides when the
        // page closes.
        if (handler == null) {
            handler = new MyHandler(Looper.getMainLooper());
        }
        handler.removeMessages(MSG_GUIDE_DEFAULT_HIDE);
        // Type 8 interactions pass true and stay 10 s; all others stay 5 s.
        int timeout = isLongTime ? longTimeout : shortTimeout;
        handler.sendEmptyMessageDelayed(MSG_GUIDE_DEFAULT_HIDE, timeout);
    }


    /**
     * 取消待处理的消息
     */
    private void cancelPendingMessages() {
        // MSG_VOTE_RANK_JUMP and MSG_GUIDE_DEFAULT_HIDE are not removed here.
        if (handler != null) {
            // Called from onEnter, onExit and the openPlay, completion, stop, error, switchVideo
            // and def_guide_show events.
            handler.removeMessages(MSG_GUIDE_DEFAULT_REMIND);
            handler.removeMessages(MSG_SHOW_STARS);
            handler.removeMessages(MSG_PLAYER_GUIDE_TIPS_PLAYTIME);
            handler.removeMessages(MSG_PLAYER_GUIDE_TIPS_AT_TIME);
            handler.removeMessages(MSG_GUIDE_PLAYTIME_REMIND);
            handler.removeMessages(MSG_GUIDE_COPY_REMIND);
            handler.removeMessages(MSG_SHOW_MOREINFO);
            handler.removeMessages(MSG_GET_INTERACTION_DATA);
            handler.removeMessages(MSG_GUIDE_CLEAR_SWITCHOFF);
        }
    }

    @Override
    public boolean isModuleShowing() {
        // A page counts as showing only once the view is inflated and reports a current page; any
        // page type, the guide included, qualifies.
        return isInflated() && moduleView != null && ((InteractionView) moduleView).getShowingPage() != null;
    }

    /**
     * 判断互动类页面是否为不是导流页显示
     */
    public boolean isShowingNonGuidePage() {
        // Like isModuleShowing, except that the guide page is excluded.
        return isInflated() && moduleView != null && ((InteractionView) moduleView).getShowingPage() != null
                && ((InteractionView) moduleView).getShowingPage() != GUIDE;
    }

    /**
     * 直接隐藏互动类页面
     */
    public void hideInteractionView() {
        // The null page argument hides whatever page is current.
        if (isModuleShowing()) {
            ((InteractionView) moduleView).hidePage(null, true);
        }
    }

    /**
     * 处理按键事件
     *
     * @param keyEvent 按键事件
     * @return 返回true，表示已经处理此事件
     */
    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        // Keys pass through untouched while in background or when no page is up.
        if (!inForeground || !isModuleShowing()) {
            return false;
        }

        TVCommonLog.i(TAG, "event.getKeyCode() = " + keyEvent.getKeyCode() + " action =  " + keyEvent.getAction());
        int keyCode = keyEvent.getKeyCode();
        // Back and escape are always consumed while a page is up, on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            //按下时只拦截，抬起时处理
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Consuming the down event keeps other handlers from acting on the first half of
                // the press.
                return true;
            }

            if (moduleView != null) {
                // Content and guide pages close entirely. A red packet resumes playback, since its
                // display paused it, and a jump page returns to the stars page.
                if (((InteractionView) moduleView).isPageShowing(STARS) || ((InteractionView) moduleView).isPageShowing(VOTE)
                        || ((InteractionView) moduleView).isPageShowing(InteractionView.PageType.VOTE_RANK)
                        || ((InteractionView) moduleView).isPageShowing(InteractionView.PageType.GUIDE)) {
                    hideInteractionView();
                } else if (((InteractionView) moduleView).isPageShowing(REDPACKET)) {
                    startPlayer();
                    ((InteractionView) moduleView).hidePage(REDPACKET, false);
                } else if (((InteractionView) moduleView).isPageShowing(STARSJUMP)) {
                    ((InteractionView) moduleView).showStarsPage();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // On a guide page, horizontal navigation restarts the 5 s auto-hide without consuming
            // the key.
            if (isModuleShowing() && moduleView != null && ((InteractionView) moduleView).getShowingPage() == GUIDE) {
                handler.removeMessages(MSG_GUIDE_DEFAULT_HIDE);
                handler.sendEmptyMessageDelayed(MSG_GUIDE_DEFAULT_HIDE, shortTimeout);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu is handled only on key up; the down event and any key with no page showing pass
            // through.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP || !isModuleShowing()) {
                return false;
            }
            if (((InteractionView) moduleView).isPageShowing(STARS) || ((InteractionView) moduleView).isPageShowing(VOTE)
                    || ((InteractionView) moduleView).isPageShowing(InteractionView.PageType.VOTE_RANK)) {
                TVCommonLog.i(TAG, "KEYCODE_MENU  hideView ~~");
                hideInteractionView();

                // Without the player or its context the key cannot be forwarded, so it is reported
                // unhandled.
                if (mediaPlayerManager == null || playerContext == null) {
                    TVCommonLog.e(TAG, "notifKeyEvent fail,can;t get mMediaPlayerMgr");
                    return false;
                }
                PlayerEvent e = PlayerEventFactory.createEvent("keyEvent");
                e.addArg(mediaPlayerManager);
                e.addArg(keyEvent);

                // After the overlay hides, the menu key is passed on to the dispatcher so the
                // player menu can still respond to the same press.
                PlayerEventDispatcher.notifyKeyEvent(playerContext, e, keyEvent);
            }
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Only up-arrow releases reach here, because this branch comes before the generic
            // arrow branch. It closes the stars page or a vote ranking and stops the guide timer.
            if (isModuleShowing() && moduleView != null && (((InteractionView) moduleView).getShowingPage() == STARS
                    || ((InteractionView) moduleView).getCurrentVotePage() == VOTE_RANK)) {
                handler.removeMessages(MSG_GUIDE_DEFAULT_HIDE);
                hideInteractionView();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Down-arrow events and up-arrow presses are consumed while the vote ranking is
            // current, so focus cannot leave it.
            if (isInflated() && moduleView != null && ((InteractionView) moduleView).getCurrentVotePage() == VOTE_RANK) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Select on a guide page is consumed with no action.
            if (isModuleShowing() && moduleView != null && ((InteractionView) moduleView).getShowingPage() == PageType.GUIDE) {
                return true;
            }
            // On other pages, select cancels the guide auto-hide and is passed on unconsumed.
            handler.removeMessages(MSG_GUIDE_DEFAULT_HIDE);
        }
        return false;
    }

    /**
     * 根据onItemClick状态处理按钮点击事件
     */
    @Override
    public void onItemClick(View view, String clickStatus, int tag, int index) {
        //点击状态及位置上报
        if (mediaPlayerManager.getPlayerVideoInfo() != null && mediaPlayerManager.getPlayerVideoInfo().getVideoCollection() != null) {
            // The click is reported before anything else, and only when video info is available.
            String cid = mediaPlayerManager.getPlayerVideoInfo().getVideoCollection().id;
            String vid = getCurrentVid();
            InteractionDataManager.getInstance().reportItemClick(cid, vid, clickStatus, tag, index, 0);
        }

        // The vote info and the per-vid config are both looked up by the manager; either may be
        // null.
        TvStarsOrVoteInfo tvStarsOrVoteInfo = InteractionDataManager.getInstance().getVoteInfo();
        TvStarsOrVoteConfig config = InteractionDataManager.getInstance().getConfig(getCurrentVid());

        //卖萌点击
        if (tvStarsOrVoteInfo != null && tag == 0 && index == 1) {
            if (moduleView != null && config != null) {
                ((InteractionView) moduleView).showStarsJump(tvStarsOrVoteInfo, config);
            }
            // Queued even when the jump page could not be shown. It switches to STARS after
            // menuTimeout only if the jump page is on screen then.
            sendLongDelayedMessage(MSG_SHOW_STARS);
        } else
            //红包点击
            if (tag == 1 && index == 1) {
                // tag 1 with index 1 is the red-packet button; other tag and index pairs only get
                // the report above.
                if (moduleView != null && config != null && tvStarsOrVoteInfo != null) {
                    ((InteractionView) moduleView).showStarsJump(tvStarsOrVoteInfo, config);
                }
                // The red packet follows only when the config has result content to show.
                if (hasResultContent(config)) {
                    sendLongDelayedMessage(MSG_SHOW_MOREINFO);
                }
            }
    }

    /**
     * 根据onStarsVoteClick状态处理投票选择按钮点击事件
     */
    @Override
    public void onStarsVoteClick(View view, StarsVoteInfo startsVoteInfo, int index) {
        //点击状态及位置上报
        if (mediaPlayerManager.getPlayerVideoInfo() != null && mediaPlayerManager.getPlayerVideoInfo().getVideoCollection() != null) {
            // startsVoteInfo must be non-null and index must lie within voteInfos, since the
            // subtitle is read directly for the report.
            String cid = mediaPlayerManager.getPlayerVideoInfo().getVideoCollection().id;
            String vid = getCurrentVid();
            InteractionDataManager.getInstance().reportItemClick(cid, vid, startsVoteInfo.voteInfos.get(index).subtitle, 2, 1, 0);
        }

        //有跳转地址时延时处理跳转
        TvStarsOrVoteConfig config = InteractionDataManager.getInstance().getConfig(getCurrentVid());
        // Both branches open the ranking at the clicked index; only a vote with an action URL also
        // schedules the jump.
        if (config != null) {
            if (hasActionUrl(startsVoteInfo)) {
                if (moduleView != null) {
                    ((InteractionView) moduleView).showVoteRankPage(startsVoteInfo, index, config.actionUrl);
                }
                // After voteTimeout, MSG_VOTE_RANK_JUMP runs the button action if the ranking is
                // still on screen.
                sendShortDelayedMessage(MSG_VOTE_RANK_JUMP);
            } else {
                if (moduleView != null) {
                    ((InteractionView) moduleView).showVoteRankPage(startsVoteInfo, index, config.actionUrl);
                }
            }
        }
    }


    /**
     * 根据onRedPacketClick状态处理红包点击事件
     */
    @Override
    public void onRedPacketClick(Action action, PageType nType) {
        // Red-packet buttons share the same action handling as the vote-rank jump.
        handleAction(action, nType);
    }

    private void handleAction(Action action, PageType nType) {
        // Action id 0 means "close and resume playback". Any other action is started on the
        // player's host activity.
        if (action.getActionId() == 0) {
            startPlayer();
            if (moduleView != null) {
                ((InteractionView) moduleView).hidePage(nType, false);
            }
        } else {
            WindowPlayerManager.getInstance().startAction(action);
            // Starting an action hides the whole overlay, not just the page that raised it.
            hideInteractionView();
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        // If the switch leaves this presenter in background, any visible page is hidden.
        super.doSwitchWindows(windowType);

        if (!inForeground && isModuleShowing()) {
            hideInteractionView();
        }
    }

    private void startPlayer() {
        // Does nothing without a player; a false result from start() is only logged as a warning.
        if (mediaPlayerManager != null) {
            TVCommonLog.i(TAG, "startPlayer: start player");
            if (mediaPlayerManager.start()) {
                return;
            }
            TVCommonLog.w(TAG, "startPlayer: player is starting");
            return;
        }
        return;
    }

    private void pausePlayer() {
        // Called when a red packet or a vote-rank jump takes over the screen.
        if (mediaPlayerManager != null) {
            TVCommonLog.i(TAG, "pause player");
            mediaPlayerManager.pause();
        } else {
            TVCommonLog.w(TAG, "pausePlayer: mMediaPlayerMgr is NULL");
        }

    }

    /**
     * Key releases are already handled through ACTION_UP in handleKeyEvent.
     */
    @Override
    public void onKeyUp(KeyEvent keyEvent) {
    }

    /**
     * 长延时（3.5秒）
     */
    private void sendLongDelayedMessage(int msg) {
        if (handler == null) {
            handler = new MyHandler(Looper.getMainLooper());
        }
        // Removing before sending restarts the timer, so repeated clicks leave a single pending
        // message.
        handler.removeMessages(msg);
        handler.sendEmptyMessageDelayed(msg, menuTimeout);
    }

    /**
     * 短延时（2秒）
     */
    private void sendShortDelayedMessage(int msg) {
        if (handler == null) {
            handler = new MyHandler(Looper.getMainLooper());
        }
        // Same restart rule as the long delay, with voteTimeout.
        handler.removeMessages(msg);
        handler.sendEmptyMessageDelayed(msg, voteTimeout);
    }

    private boolean hasResultContent(TvStarsOrVoteConfig config) {
        // True when any of button text, jump URL, tip or a non-empty red-packet button list is
        // present; a null config gives false.
        if (config != null) {
            InteractionResultCfg resultCfg = config.resultCfg;
            if (!TextUtils.isEmpty(resultCfg.buttonText)) {
                return true;
            } else if (!TextUtils.isEmpty(resultCfg.jumpUrl)) {
                return true;
            } else if (!TextUtils.isEmpty(resultCfg.tip)) {
                return true;
            } else if (resultCfg.redPacketBtns != null && resultCfg.redPacketBtns.size() > 0) {
                return true;
            }
        }
        return false;
    }

    //投票信息中是否带有跳转地址
    private boolean hasActionUrl(StarsVoteInfo startsVoteInfo) {
        // Walks the red-packet button, its action and its args, and returns true only for a
        // non-empty "actionurl" string value; any null link gives false.
        return startsVoteInfo != null && startsVoteInfo.redPacketBtn != null && startsVoteInfo.redPacketBtn.action != null
                && startsVoteInfo.redPacketBtn.action.actionArgs != null && startsVoteInfo.redPacketBtn.action.actionArgs.get("actionurl")
                != null && !TextUtils.isEmpty(startsVoteInfo.redPacketBtn.action.actionArgs.get("actionurl").getStrVal());
    }

    private void reportEvent(String eventCode) {
        // Builds a click report with the event name, cid and current vid, tags it with the
        // "interactionView" element and the recent navigation path, then sends it.
        Properties property = new Properties();
        property.put("event_name", eventCode);
        // Reads the video collection without null checks; callers run only after a config was
        // found for this video.
        property.put("cid", mediaPlayerManager.getPlayerVideoInfo().getVideoCollection().id);
        property.put("vid", getCurrentVid());
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("", "interactionView", "", "", "", "");
        StatUtil.setUniformStatData(statData, property, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(statData);
    }
}
