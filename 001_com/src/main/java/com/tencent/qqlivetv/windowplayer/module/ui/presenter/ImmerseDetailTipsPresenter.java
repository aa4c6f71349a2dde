package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.detail.utils.DetailUtils;
import app.player2.MediaPlayerManager;
import app.paging2.PageRequest;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.helper.EventListenerBuilder;
import com.tencent.qqlivetv.windowplayer.model.MediaPlayerInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.view.ImmerseDetailTipsView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

public class ImmerseDetailTipsPresenter extends BasePresenter<ImmerseDetailTipsView> {
    private static final String TAG = "ImmerseDetailTipsPresenter";

    private static final TipsType historyTipsType = new TipsType(3000);
    private static final TipsType copyRightTipsType = new TipsType(5000);

    /**
     * A duration of -1 schedules no advance, so the trial tip stays until showTips or hideTips
     * runs again.
     */
    private static final TipsType trialTipsType = new TipsType(-1);

    private static final TipsType fullScreenTipsType = new TipsType(-1);

    /**
     * TipsType does not override equals or hashCode, so entries are keyed by instance identity
     * with the four static types.
     */
    private final HashMap<TipsType, String> tipsTextCache = new HashMap<>();

    /**
     * Consumed by showTips; every queue method clears it first, so only the latest sequence plays.
     */
    private final LinkedList<TipsType> tipsQueue = new LinkedList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    public ImmerseDetailTipsPresenter(PlayerType playerType, ModuleStub context) {
        super(playerType, context);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_immerse_detailcover_tiny_window_tips_view);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        // Full-screen state is compared before and after the switch so that only real transitions
        // act; a switch between two non-full types does neither.
        boolean wasFullScreen = isFullScreen();
        super.doSwitchWindows(type);
        boolean isFullScreen = isFullScreen();
        if (wasFullScreen && !isFullScreen) {
            onExitFullScreen();
        } else if (isFullScreen && !wasFullScreen) {
            hideTips();
        }
    }


    @Override
    public void onExit() {
        super.onExit();
        if (mainHandler != null) {
            // Cancels any pending advance so no tip appears after exit, and the cleared cache
            // forces texts to be rebuilt next time.
            mainHandler.removeCallbacks(showTipsRunnable);
        }
        hideTips();
        tipsTextCache.clear();
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("openPlay").then(() -> {
            onOpenPlay();
        });

        listenTo("prepared").then(() -> {
            onPrepared();
        });

        // These end-of-play events hide the tips only in immersive detail.
        listenTo("error", "completion", "stop")
                .when((EventListenerBuilder.Condition) this::isImmerseDetail)
                .then(() -> {
                    hideTips();
                });
    }

    private void prepareTips(TipsType... tipsTypes) {
        if (tipsTypes == null || tipsTypes.length == 0) {
            return;
        }

        for (TipsType type : tipsTypes) {
            // Only missing or empty entries are rebuilt, so text already computed in this play is
            // reused, and an empty result is tried again on the next prepare.
            if (TextUtils.isEmpty(tipsTextCache.get(type))) {
                tipsTextCache.put(type, getTipsText(type));
            }
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG,
                    String.format("prepareTips historyTips : %s\ncopyRightTips : %s\ntrialTips : %s\nfullScreenTips : %s",
                            tipsTextCache.get(historyTipsType),
                            tipsTextCache.get(copyRightTipsType),
                            tipsTextCache.get(trialTipsType),
                            tipsTextCache.get(fullScreenTipsType)));
        }
    }

    private String getTipsText(TipsType type) {
        // Matches by identity against the four static types; any other instance yields empty text.
        if (historyTipsType == type) {
            return getHistoryText(getVideoInfo());
        } else if (copyRightTipsType == type) {
            return getCopyRightText(getVideoInfo());
        } else if (trialTipsType == type) {
            return getTrialText();
        } else if (fullScreenTipsType == type) {
            return getFullScreenText();
        }
        return "";
    }


    private void onOpenPlay() {
        // A new play clears the cache so texts for the previous video are not reused.
        tipsTextCache.clear();
        // In immersive detail the sequence waits for the prepared event instead.
        if (!isImmerseDetail() && !isFullScreen()) {
            // Removing before posting leaves only one showTipsRunnable scheduled, so an older
            // timed advance cannot also run on the new queue.
            mainHandler.removeCallbacks(showTipsRunnable);
            queueCopyRightAndFullTips();
            mainHandler.post(showTipsRunnable);
        }
    }

    private void onPrepared() {
        if (isImmerseDetail()) {
            mainHandler.removeCallbacks(showTipsRunnable);
            queueAllTips();
            mainHandler.post(showTipsRunnable);
        }
    }

    private void onExitFullScreen() {
        mainHandler.removeCallbacks(showTipsRunnable);
        if (isImmerseDetail()) {
            queueTrialTips();
        } else {
            queueFullScreenTips();
        }
        mainHandler.post(showTipsRunnable);
    }

    private void queueAllTips() {
        prepareTips(historyTipsType, copyRightTipsType, trialTipsType);

        tipsQueue.clear();
        tipsQueue.addAll(Arrays.asList(historyTipsType, copyRightTipsType, trialTipsType));
    }

    private void queueCopyRightAndFullTips() {
        prepareTips(copyRightTipsType, fullScreenTipsType);

        tipsQueue.clear();
        tipsQueue.addAll(Arrays.asList(copyRightTipsType, fullScreenTipsType));
    }

    private void queueFullScreenTips() {
        prepareTips(fullScreenTipsType);

        tipsQueue.clear();
        tipsQueue.add(fullScreenTipsType);
    }

    private void queueTrialTips() {
        // When trial tips are disabled, the queue is left unchanged, and onExitFullScreen still
        // posts showTipsRunnable, which shows whatever remains or hides the tips when nothing is
        // left.
        if (!getPlayerHelper().isTrialTipsEnabled()) {
            return;
        }

        prepareTips(trialTipsType);

        tipsQueue.clear();
        tipsQueue.add(trialTipsType);
    }

    private boolean canShowTips() {
        // Tips are shown in any window type except full screen.
        return !isFullScreen();
    }

    /**
     * One runnable instance is kept, so that each removeCallbacks matches what was posted.
     */
    private final Runnable showTipsRunnable = this::showTips;

    public void showTips() {
        // Clearing the pending advance first means a direct call does not leave a second timer
        // scheduled.
        mainHandler.removeCallbacks(showTipsRunnable);
        if (!canShowTips()) {
            TVCommonLog.i(TAG, "showTips : failed,fullscreen = " + isFullScreen());
            return;
        }

        TipsType getTipsType = null;
        while (!tipsQueue.isEmpty()) {
            TipsType poll = tipsQueue.pop();
            if (poll == null) {
                continue;
            }

            if (!TextUtils.isEmpty(tipsTextCache.get(poll))) {
                getTipsType = poll;
                break;
            }
        }

        // Nothing showable remains, so the current tip is hidden and the sequence ends.
        if (getTipsType == null) {
            hideTips();
            return;
        }

        createView();

        if (mView == null) {
            TVCommonLog.i(TAG, "showTips: createView failed");
            return;
        }

        String text = tipsTextCache.get(getTipsType);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "showTips: " + text);
        }

        mView.showTips(text);
        notifyEventBus("small_window_tips_show");

        long timeOut = getTipsType.getDurationMs();
        if (timeOut > 0) {
            mainHandler.postDelayed(showTipsRunnable, timeOut);
        }
    }

    private void hideTips() {
        mainHandler.removeCallbacks(showTipsRunnable);
        if (isShowing() && mView != null) {
            mView.hideTips();
            notifyEventBus("small_window_tips_hide");
        }
    }

    /**
     * Holds only the display duration; instances are compared by identity.
     */
    private static class TipsType {
        private final long durationMs;

        public long getDurationMs() {
            return durationMs;
        }

        public TipsType(long durationMs) {
            this.durationMs = durationMs;
        }
    }

    public String getCopyRightText(PlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return "";
        }
        String videoCopyRight = "";
        Video currentVideo = videoInfo.getVideo();
        // The text is the page context followed by the page token when both are non-null, and
        // empty otherwise.
        if (currentVideo != null && currentVideo.getId() != null) {
            VideoCollection videoCollection = (VideoCollection) videoInfo.getCollection();
            PageRequest copyRightInfo = DetailInfoManager.getInstance().getDetailCopyRightInfo(videoCollection.id);
            if (copyRightInfo != null && copyRightInfo.getPageContext() != null && copyRightInfo.getPageToken() != null) {
                videoCopyRight = copyRightInfo.getPageContext() + copyRightInfo.getPageToken();
            }
        }
        return videoCopyRight;
    }

    public String getHistoryText(PlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return "";
        }
        String btn_txt = "";
        long historyPosition = videoInfo.getHistoryPosition();
        // A non-positive position yields empty text, so showTips skips the history tip.
        if (historyPosition <= 0) {
            TVCommonLog.i(TAG, "showToast: history is invalid: " + historyPosition);
        } else {
            String time = PlayerUtils.formatTime(historyPosition);
            btn_txt = getStringRes(R.string.show_player_immerse_detail_history_time_tips, time);
        }
        return btn_txt;
    }

    private String getStringRes(int resId, String arg) {
        // A null argument selects the resource without a format argument.
        if (arg == null) {
            return getContext().getResources().getString(resId);
        }
        return getContext().getResources().getString(resId, arg);
    }


    public String getTrialText() {
        MediaPlayerManager mMediaPlayerMgr = this.mMediaPlayerMgr;
        MediaPlayerInfo mediaInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getMediaPlayerInfo();
        // Applies to trial media or a VIP play type; anything else yields empty text, so the trial
        // tip is skipped.
        if (mediaInfo != null && (mediaInfo.isTrial() || PlayerUtils.isVipType(mediaInfo.getVideoInfo().getPlayType()))) {
            String previewStr = "";

            // The duration is divided by 60 and truncated, so 150 gives 2 and anything under 60
            // gives 0, which selects the text without minutes.
            int previewTime = (int) (mediaInfo.getDuration() / 60);
            if (previewTime <= 0) {
                previewStr = getStringRes(R.string.show_player_trail_tip, null);
            } else {
                previewStr = getStringRes(R.string.show_player_trail_tip_with_minutes, String.valueOf(previewTime));
            }
            return previewStr;
        }
        return "";
    }

    public String getFullScreenText() {
        return getStringRes(R.string.miniplayer_immerse_detail, null);
    }

    public boolean isImmerseDetail() {
        return DetailUtils.isImmerseDetailEnabled();
    }

}
