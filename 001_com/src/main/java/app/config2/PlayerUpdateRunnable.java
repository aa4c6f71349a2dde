package app.config2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRequest;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;

import ad2.TVMediaPlayerUtils;
import app.keys.EventBus2;
import app.playback.model.PlaybackContext;
import app.player.base.BasePlayerData;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.util.TimeUtils2;
import pay.panel.PayPanelHelper;

import java.util.concurrent.TimeUnit;

public class PlayerUpdateRunnable implements Runnable {
    private MediaPlayerManager playerController;
    private EventBus2 eventReporter;
    private PlayerSession playerHelper;
    private boolean useAltPayType = false;

    private int reachEndSeconds = 0;
    private boolean hasReachedEnd = false;
    private boolean recommendShown = false;

    private boolean payPanelForced = false;

    private String lastCoverId = null;
    private long headStartMillis = Long.MIN_VALUE;
    private String lastTailSecondsText = null;
    private long tailMillis = Long.MIN_VALUE;
    private final long startTimeMillis;
    private boolean payPanelShown;
    public static boolean sSmallWindowActive;


    public PlayerUpdateRunnable(MediaPlayerManager playerController, EventBus2 eventReporter, PlayerSession playerHelper) {
        this.playerController = playerController;
        this.eventReporter = eventReporter;
        this.playerHelper = playerHelper;
        this.startTimeMillis = PlayNextHelper.getEndPos();
    }

    private void maybeStartFastQuery(BasePlayerData<?> playInfo, long remainingMillis) {
        boolean isPotentialTrailer = remainingMillis <= 180000 && remainingMillis >= 10000;
        if (FastVideoRecordUtil.isFastVideoEnabled() && !FastVideoRecordUtil.isFastVideoActive()
                && playInfo.isVip() && isPotentialTrailer && playInfo.getRawPosition() > 180000) {
            FastVideoRecordUtil.activateFastVideo();
            TVMediaPlayerUtils.postEventWithArgs(eventReporter, "fast_video_query_start");
        }
    }

    private void maybeShowRecommendTips(PlayerVideoInfo videoMeta, long remainingMillis) {
        if (!videoMeta.isCached()
                && 0 < remainingMillis
                && remainingMillis < TimeUnit.SECONDS.toMillis(13)) {
            getEventReporter().postEventWithArgs("show_recommend_tips_bubble");
        }
    }

    private void maybeShowNextVideoToast(PlayerVideoInfo videoMeta, BasePlayerData<?> playInfo, Video video, long endMillis, long elapsedMillis) {
        if (!playInfo.isPreviewMovie() && !recommendShown && !playerController.isShowingAd()
                && !videoMeta.getCollection().items.isEmpty()) {
            Video lastInCollection = videoMeta.getCollection().items
                    .get(videoMeta.getCollection().items.size() - 1);
            if (TextUtils.equals(video.vid, lastInCollection.vid)) {
                if (videoMeta.isSeekable() && !videoMeta.isCached()
                        && elapsedMillis < TimeUnit.SECONDS.toMillis(10)) {
                    this.recommendShown = true;
                }
            } else if (endMillis > 0 && sSmallWindowActive
                    && elapsedMillis <= TimeUnit.SECONDS.toMillis(5)) {
                if (PlayNextHelper.isNextVideoPanelSupported(playerController)) {
                    return;
                }
                if (useAltPayType) {
                    if (!TVMediaPlayerUtils.isSkipAdToastShowing()) {
                        String s = ApplicationConfig.getAppContext().getResources().getString(R.string.tc);
                        TipsToastManager.getInstance().showTextCompat(s, 1);
                    }
                } else {
                    String s = ApplicationConfig.getAppContext().getResources().getString(R.string.tc);
                    TVMediaPlayerUtils.postEventWithArgs(eventReporter, "smallWindowsToast", s);
                }

                this.recommendShown = true;
            }
        }
    }

    private void maybeReportReachEnd(PlayerVideoInfo videoMeta, long elapsedMillis) {
        if (TvBaseHelper.sendPlayWillEndBroadcast()) {
            if (!videoMeta.isVipContent() && reachEndSeconds > 0 && !hasReachedEnd
                    && elapsedMillis < reachEndSeconds * 1000) {
                hasReachedEnd = true;
                getEventReporter().postEventWithArgs("vodReachEnd", reachEndSeconds);
            }
        }
    }

    @Nullable
    private ActionValueMap buildPayPanelArgs(PlaybackContext playInfo) {
        if (playInfo == null) {
            TVCommonLog.i("MISC-UpdateRunnable", "show pay panel, playerData is null");
            return null;
        }
        Action action = playInfo.getPlayAction();
        if (action == null || action.actionArgs == null) {
            TVCommonLog.i("MISC-UpdateRunnable", "show pay panel, action is null");
            return null;
        }
        ActionValueMap args = PayPanelInfoRequest.buildParams(playInfo,
                getPayTag(playInfo), String.valueOf(useAltPayType ? 7009 : 7010), "");
        String cid = PlayNextHelper.getCurrentCid();
        if (TextUtils.isEmpty(cid)) {
            return null;
        } else {
            args.put("vid", cid);
        }
        return args;
    }

    private void skipTrailer() {
        if (playerController == null) {
            return;
        }
        // 控制是否跳过片头片尾
        if (!playerController.getSession().matches(
                MediaState.PREPARED,
                MediaState.STARTING,
                MediaState.STARTED,
                MediaState.PAUSED,
                MediaState.USER_PAUSED
        )) { // 只有播放中才跳过片头片尾
            return;
        }
        Video video = playerController.getVideo();
        if (video == null) {
            return;
        }
        if (playerController.getPlayerData().isPreviewMovie()) {
            return;
        }
        // 从 Video 对象获取跳过时间
        if (!TextUtils.equals(video.cover, lastCoverId) || !TextUtils.equals(video.name, lastTailSecondsText)) {
            lastCoverId = video.cover;
            headStartMillis = TimeUnit.SECONDS.toMillis(TimeUtils2.parseLong(lastCoverId, 0));
            lastTailSecondsText = video.name;
            tailMillis = TimeUnit.SECONDS.toMillis(TimeUtils2.parseLong(lastTailSecondsText, 0));
        }

        if (headStartMillis < 0 && tailMillis < 0) { // 片头片尾均无效
            return;
        }
        long duration = playerController.getDuration();
        long playTimeMs = playerController.getPlayTime();
        if (duration <= 0 || playTimeMs <= 0) { // 无有效播放进度不跳过
            return;
        }
        boolean hasTrailer = duration < headStartMillis;
        boolean hasTail = 0 < tailMillis && (playTimeMs - tailMillis - TimeUnit.SECONDS.toMillis(10)) < duration;
        sSmallWindowActive = TVMediaPlayerUtils.shouldSkipVideoTitle(ApplicationConfig.getApplication());
        if (PlayNextHelper.isNextVideoPanelSupported(playerController)) {
            if (payPanelShown) {
                return;
            }
            payPanelShown = true;
            if (sSmallWindowActive && startTimeMillis > 0) {
                playerController.seekToRangeNoSave(
                        headStartMillis, Math.max(0, tailMillis - TimeUnit.SECONDS.toMillis(startTimeMillis)));
            } else {
                playerController.seekToRangeNoSave(0, 0);
            }
            return;
        }

        if (hasTrailer || hasTail) {
            if (sSmallWindowActive) {
                playerController.seekToRangeNoSave(headStartMillis, tailMillis);
            } else {
                playerController.seekToRangeNoSave(0, 0);
            }
        }
    }

    private boolean isPayPanelShowing() {
        PayPanelPresenter presenter = MediaPlayerLifecycleManager.getInstance().
                findModulePresenter(PayPanelPresenter.class);
        if (presenter != null) {
            return presenter.isShowing();
        }
        return false;
    }

    private void showPayPanelFullScreen(MediaPlayerManager playerController) {
        TVCommonLog.i("MISC-UpdateRunnable", "show pay panel, full screen, prepare");
        if (isPayPanelShowing()) {
            TVCommonLog.i("MISC-UpdateRunnable", "show pay panel, full screen, is already showing");
            return;
        }
        PlaybackContext playInfo = playerController.getPlayerData();
        if (playInfo == null) {
            TVCommonLog.i("MISC-UpdateRunnable", "show pay panel, full screen, playerData is null");
            return;
        }
        ActionValueMap args = buildPayPanelArgs(playInfo);
        if (args == null) {
            TVCommonLog.i("MISC-UpdateRunnable", "show pay panel, full screen, argument is null");
            return;
        }
        TVCommonLog.i("MISC-UpdateRunnable", "show pay panel, full screen, start");
        payPanelForced = true;
        PayPanelViewModel.startPayPanel(3, args, playInfo.getPlayAction());
    }

    public void maybeShowPayPanel(long remainingMillis) {
        if (payPanelForced) {
            return;
        }
        if (playerController.isShowingAd()) {
            return;
        }
        if (!PlayNextHelper.isNextVideoPanelSupported((playerController))) {
            return;
        }
        if (remainingMillis < TimeUnit.SECONDS.toMillis(1) && useAltPayType) {
            showPayPanelFullScreen(playerController);
            return;
        }
    }

    public void run() {
        if (playerController == null) {
            TVCommonLog.e("MISC-UpdateRunnable", "player mgr is null, UpdateRunnable fail !!!!");
            return;
        }
        if (MediaPlayerLifecycleManager.getInstance().getMediaPlayerScene() != MediaPlayerConstants.PlayerScene.SHOW) {
            return;
        }
        PlayerVideoInfo videoMeta = playerController.getCurrentVideoInfo();
        if (videoMeta == null || videoMeta.getDuration() < 0) {
            TVCommonLog.e("MISC-UpdateRunnable", "UpdateRunnable fail !!!!");
            return;
        }

        skipTrailer();
        Video video = videoMeta.getCurrentVideo();

        BasePlayerData<?> playInfo = playerController.getPlayerHelper();
        if (video == null || playInfo.getRawPosition() <= TimeUnit.SECONDS.toMillis(5)) {
            return;
        }
        long endMillis;
        if (!TextUtils.isEmpty(video.name)) {
            endMillis = ValueCastUtil.parseLong(video.name) * 1000L;
        } else {
            endMillis = 0;
        }
        long elapsedMillis;
        if (endMillis <= 0) {
            elapsedMillis = playInfo.getRawPosition() - playInfo.getStartPosition();
        } else {
            elapsedMillis = playInfo.getRawPosition() - playInfo.getStartPosition() - endMillis;
        }

        long remainingMillis;
        if (sSmallWindowActive) {
            remainingMillis = playInfo.getRawPosition() - playInfo.getStartPosition() - endMillis;
        } else {
            remainingMillis = playInfo.getRawPosition() - playInfo.getStartPosition();
        }
        if (remainingMillis < TimeUnit.SECONDS.toMillis(7) && !video.isPrePlay) {
            TVMediaPlayerUtils.postEventWithArgs(eventReporter, "show_next_video_info");
        }
        maybeStartFastQuery(playInfo, remainingMillis);
        maybeShowNextVideoToast(videoMeta, playInfo, video, endMillis, elapsedMillis);
        maybeReportReachEnd(videoMeta, elapsedMillis);
        maybeShowPayPanel(elapsedMillis);
        maybeShowRecommendTips(videoMeta, remainingMillis);
    }

    public EventBus2 getEventReporter() {
        return this.eventReporter;
    }

    public String getPayTag(@Nullable PlaybackContext plyaerData) {
        return plyaerData == null ? ""
                : TvVideoUtils.getFrom(plyaerData.getPlayAction(),
                plyaerData.isSubtitleOn() ? 206 : 201);
    }

    public void reset() {
        TVCommonLog.i("MISC-UpdateRunnable", "reset");
        recommendShown = false;
        hasReachedEnd = false;
        payPanelForced = false;
        payPanelShown = false;
        if (PayPanelHelper.getInstance().isFreeFinish()) {
            if (PayPanelHelper.getInstance().isPanelShowing()) {
                PayPanelHelper.getInstance().releaseFragment(FrameManager.getInstance().getTopActivity());
            }
        }
    }

    public void setUseAltPayType(boolean useAltPayType) {
        this.useAltPayType = useAltPayType;
    }

    public void setReachEndSeconds(int reachEndSeconds) {
        this.reachEndSeconds = reachEndSeconds;
    }

    public void rebind(MediaPlayerManager playerController, EventBus2 eventBus, PlayerSession playerHelper) {
        this.playerController = playerController;
        this.eventReporter = eventBus;
        this.playerHelper = playerHelper;
    }
}
