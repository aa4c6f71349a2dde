/*
 * Shows a countdown tip that names the next episode during the last seconds of playback, and
 * removes it when the player state makes it stale. A "show_next_video_info" event starts a
 * main-thread handler loop that runs checkNextVideoTips every 500 ms. Each pass computes the
 * remaining time, then either shows the tip through showTips and createTipsText or posts the
 * shared hideTipsTask. The countdown state lives in nextTipsTime and showTimeMillis; the hide task
 * and reset set it back to -1, so the next display starts a fresh timer. Player events such as
 * stop, buffering, ads, seeks or speed changes hide or recheck the tip, and onExit stops the loop
 * and removes the view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.NextVideoTipsView;

import annotation.EnterTrack;

import app.detail2.DetailPageUtils;

import app.config2.PlayerUpdateRunnable;
import app.config2.PlayNextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

import app.keys.MediaEvent;

/**
 * Presenter for the tips view. The listeners registered in onEnter feed onEvent, which both starts
 * the polling loop and hides the tip.
 */
@EnterTrack(enterTime = EnterTime.custom, enterEvent = "show_next_video_info")
public class NextVideoTipsPresenter extends BaseModulePresenter<NextVideoTipsView> {
    /**
     * Remaining milliseconds captured when the current countdown started. -1 means no countdown is
     * running, so the next displayed tip restarts the timer and reports exposure again.
     */
    public long nextTipsTime = -1;
    private final Handler handler;
    /**
     * elapsedRealtime when the countdown started; together with nextTipsTime it gives the seconds
     * still to show.
     */
    private long showTimeMillis;
    /**
     * elapsedRealtime of the latest seek event. Checks made within DETECT_DELAY_MILLIS (1500 ms)
     * of it hide the tip instead of showing it.
     */
    private long lastSeekTime;

    public NextVideoTipsPresenter(PlayerType type, ModuleStub stub) {
        super(type, stub);
        // The handler uses the main looper, so checks and view changes run on the UI thread.
        // Message what == 1 drives the checking loop, and hideTipsTask is posted to the same
        // queue.
        handler = new Handler(Looper.getMainLooper(), this::handleTipsMessage);
    }

    /**
     * Removing before posting keeps at most one hide task queued, and showTips cancels it if new
     * tips arrive before it runs.
     */
    private void postHideTips() {
        TVCommonLog.isDebug();
        handler.removeCallbacks(hideTipsTask);
        handler.post(hideTipsTask);
    }

    /**
     * True when every character but the last is a digit and the last is a letter or digit, e.g.
     * "12" or "12b", but not "Finale". The label must be non-empty, since substring would throw;
     * createTipsText checks the title for emptiness before calling this.
     */
    private static boolean isEpisodeLabel(String label) {
        int length = label.length();
        String suffix = label.substring(length - 1, length);
        String prefix = label.substring(0, length - 1);
        if (TextUtils.isDigitsOnly(prefix) && isLetterOrDigitsOnly(suffix)){
            return true;
        }
        return false;
    }

    /**
     * Walks the string by code point so a surrogate pair is tested as one character; an empty
     * string returns true.
     */
    private static boolean isLetterOrDigitsOnly(String text) {
        for (int index = 0, count = text.length(); index < count; ) {
            int value = Character.codePointAt(text, index);
            if (!Character.isLetterOrDigit(value)) {
                return false;
            }
            index += Character.charCount(value);
        }
        return true;
    }

    /**
     * Uses the same code-point walk and returns true for an empty or whitespace-only string, which
     * createTipsText uses to skip titles that would print nothing visible.
     */
    private static boolean isBlankText(String text) {
        for (int index = 0, count = text.length(); index < count; ) {
            int value = Character.codePointAt(text, index);
            if (!Character.isWhitespace(value)) {
                return false;
            }
            index += Character.charCount(value);
        }
        return true;
    }

    private boolean handleTipsMessage(Message message) {
        // Returning false for any other message lets it fall through to the Handler's own
        // handleMessage.
        if (message.what != 1) {
            return false;
        }

        checkNextVideoTips();
        return true;
    }

    private void checkNextVideoTips() {
        PlayerVideoInfo videoInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getCurrentVideoInfo();
        BasePlayerData playerData = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getPlayerData();
        // The result is -1 when the manager, video info or player data is missing, or when
        // computeRemainingTime rejects the values.
        long remainingTime = videoInfo != null && playerData != null ? computeRemainingTime(videoInfo.getCurrentVideo(), PlayerUpdateRunnable.sSmallWindowActive, playerData.getStartPosition(), playerData.getRawPosition()) : -1;
        // -1 ends the loop: the tip is hidden and queued checks are cancelled, so only a later
        // "show_next_video_info" restarts it.
        if (remainingTime == -1) {
            postHideTips();
            cancelCheck();
            return;
        }
        // A remaining time between 5000 and 7000 ms, a seek in the last 1500 ms, or a showing
        // status roll hides the tip but keeps polling.
        if (SystemClock.elapsedRealtime() - lastSeekTime >= DETECT_DELAY_MILLIS && shouldShowTips(remainingTime)) {
            long remainTimeSeconds;
            // A fresh countdown freezes the first remaining time. Later passes count down by
            // elapsed clock time instead of re-reading the position.
            boolean freshTimer = nextTipsTime < 0;
            if (freshTimer) {
                nextTipsTime = remainingTime;
                showTimeMillis = SystemClock.elapsedRealtime();
                remainTimeSeconds = remainingTime / 1000;
            } else {
                // Example: the first pass sees 4200 ms and shows 5. 500 ms later, (4200 - 500) /
                // 1000 = 3, which shows 4. After 5000 ms, -800 / 1000 truncates to 0, which shows
                // 1.
                remainTimeSeconds = (nextTipsTime - SystemClock.elapsedRealtime() + showTimeMillis) / 1000;
            }
            // The +1 turns the rounded-down seconds into a countdown that ends at 1 rather than 0.
            showTips(Math.max(remainTimeSeconds, 0) + 1);
            // Exposure is reported once per countdown, on the pass that starts the timer.
            if (freshTimer) {
                DatongReportHelper.traverseExposure();
            }
        } else {
            postHideTips();
        }
        // The loop reschedules itself only while the window player is showing; otherwise polling
        // stops after this pass.
        if (MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer()){
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }


    /**
     * Tags the view as element "serial_toast" with fixed module parameters once the view is
     * created. updateReportParams later adds the cid, vid and type for the current next video.
     */
    private void reportToastExposure() {
        HashMap<String, String> datong_report_params = new HashMap<>();
        datong_report_params.put("mod_id_tv", "episodic_recommend");
        datong_report_params.put("mod_type", "");
        datong_report_params.put("mod_title", "");
        datong_report_params.put("mod_idx", "0");
        datong_report_params.put("group_idx", "0");
        datong_report_params.put("component_idx", "0");
        datong_report_params.put("line_idx", "0");
        datong_report_params.put("grid_idx", "0");
        datong_report_params.put("item_idx", "0");
        datong_report_params.put("jump_to", "");
        datong_report_params.put("jump_to_extra", "");
        DatongReportHelper.setElementIdAndParams(mView, "serial_toast", datong_report_params);
    }

    // ---------------------START tips checking------------------------------
    private static final long DETECT_DELAY_MILLIS = 1500;
    /**
     * Tips appear only when less than this remains, although computeRemainingTime passes values up
     * to 7000 ms. DETECT_DELAY_MILLIS above is the quiet period after a seek.
     */
    private static final long DETECT_BEFORE_END_MILLIS = 5000;

    /**
     * Requires 0 < remainingTime < 5000 ms and no showing StatusRollPresenter; the -1 from
     * computeRemainingTime always fails the range check.
     */
    public static boolean shouldShowTips(long remainingTime) {
        AbstractModulePresenter statusRollPresenter = MediaPlayerLifecycleManager.getInstance().findModulePresenter(StatusRollPresenter.class);
        if (statusRollPresenter != null && statusRollPresenter.isShowing()) {
            return false;
        }
        return 0 < remainingTime && remainingTime < DETECT_BEFORE_END_MILLIS;
    }

    /**
     * The seek and speed events use this to recheck a tip already on screen against the values the
     * caller passes.
     */
    public static boolean shouldShowTipsFor(Video currentVideo, boolean isSmallWindowActive, long playTime, long duration) {
        long remainingTime = computeRemainingTime(currentVideo, isSmallWindowActive, playTime, duration);
        return shouldShowTips(remainingTime);
    }

    /**
     * Returns the milliseconds left when they fall strictly between 0 and 7000, otherwise -1. It
     * also returns -1 when the duration argument is under 7 s or the video sets hideNextTips. The
     * video's end point, given in seconds, is subtracted from duration only in the small window.
     * Example: duration 60000, end "10", small window and playTime 46000 give 50000 - 46000 =
     * 4000; outside the small window the same values give 14000, so -1.
     */
    private static long computeRemainingTime(Video currentVideo, boolean isSmallWindowActive, long playTime, long duration) {
        long remainingTime;
        if (duration < 7 * 1000) {
            return -1;
        }
        if (currentVideo != null && currentVideo.hideNextTips) {
            return -1;
        }
        long endTime = 0;
        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.end)) {
            try {
                long seconds = Long.parseLong(currentVideo.end);
                endTime = TimeUnit.SECONDS.toMillis(seconds);
            } catch (Exception e) {
                TVCommonLog.w("NextVideoTipsPresenter", "shouldShowNextVideoTips: currentVideo.end = [" + currentVideo.end + "]");
            }
        }
        if (isSmallWindowActive) {
            duration -= endTime;
            // Negative play times count as 0 in both branches.
            playTime = Math.max(playTime, 0);
            remainingTime = duration - playTime;
        } else {
            playTime = Math.max(playTime, 0);
            remainingTime = duration - playTime;
        }
        if (0 < remainingTime && remainingTime < 7 * 1000) {
            return remainingTime;
        } else {
            return -1;
        }
    }

    /**
     * Returns without change when the recommend panel is disabled or createTipsText returns null;
     * a null text does not hide a tip already on screen.
     */
    private void showTips(long remainTimeSeconds) {
        if (!PlayNextHelper.isRecommendPanelAllowed()) {
            TVCommonLog.i("NextVideoTipsPresenter", "showNextVideoTips:show next video tips disable");
            return;
        }

        CharSequence tipsText = createTipsText(remainTimeSeconds);
        if (tipsText == null) {
            return;
        }
        // The view is inflated only on first display, and "next_video_tips_view_showed" is posted
        // once per inflation. hideTipsTask removes the view, so the next display inflates it and
        // announces it again.
        if (!isInflatedView()) {
            createView();
            TVMediaPlayerUtils.postEventWithArgs(getEventBus(), "next_video_tips_view_showed");
        }
        mView.setTips(tipsText);
        // Cancels a queued hide, so a tip updated in this pass is not removed by a hide posted
        // earlier.
        handler.removeCallbacks(hideTipsTask);
    }

    // 开始检测是否需要展示提示，之后每 500 ms 检测一次
    private void scheduleCheck() {
        if (handler.hasMessages(1)) {
            return;
        }
        handler.sendEmptyMessage(1);
    }

    private void cancelCheck() {
        handler.removeMessages(1);
    }

    /**
     * Does nothing unless the view is inflated. Otherwise it clears the countdown, hides and
     * removes the view, suspends TipsToastManager and posts "next_video_tips_view_hided".
     */
    private final Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.isDebug();
            if (isInflatedView()) {
                TVCommonLog.isDebug();
                nextTipsTime = -1;
                mView.setVisibility(View.GONE);
                removeView();
                TipsToastManager.getInstance().setSuspended(true);
                TVMediaPlayerUtils.postEventWithArgs(getEventBus(), "next_video_tips_view_hided");
            }
        }
    };

    /**
     * cid falls back to the collection id when the next video has none. A null video leaves the
     * parameters set earlier unchanged.
     */
    private void updateReportParams(Video nextVideo, final String collectionIdPrepared) {
        if (nextVideo == null) {
            TVCommonLog.w("NextVideoTipsPresenter", "updateReportParams: video is null");
            return;
        }
        String cid;
        if (!TextUtils.isEmpty(nextVideo.cid)) {
            cid = nextVideo.cid;
        } else {
            cid = collectionIdPrepared;
        }
        DatongReportHelper.setElementParam(mView, "cid", cid);
        DatongReportHelper.setElementParam(mView, "vid", nextVideo.vid);
        DatongReportHelper.setElementParam(mView, "serial_toast_type", DetailPageUtils.isFeedsButtonAction(nextVideo.getAction()) ? "recom" : "default");
    }

    // 生成提示字符串
    private CharSequence createTipsText(long remainTimeSeconds) {
        // The field is read once into a local, and every check below uses that copy.
        MediaPlayerManager mediaPlayerMgr = this.mMediaPlayerMgr;
        if (mediaPlayerMgr == null) {
            TVCommonLog.w("NextVideoTipsPresenter", "createTips: mgr is NULL");
            return null;
        }
        // No text is built while the player is not started, is buffering or is playing an ad, nor
        // for cached videos or during a switch. Each case returns null, so showTips leaves the
        // view as it is.
        if (!mediaPlayerMgr.isStarting() || mediaPlayerMgr.isBuffering() || mediaPlayerMgr.isAdPlaying()) {
            TVCommonLog.w("NextVideoTipsPresenter", "createTips: play is not playing");
            return null;
        }
        PlayerVideoInfo playerVideoInfo = mediaPlayerMgr.getCurrentVideoInfo();
        if (playerVideoInfo == null) {
            TVCommonLog.w("NextVideoTipsPresenter", "createTips: videoInfo is NULL");
            return null;
        }
        if (playerVideoInfo.isCached()) {
            TVCommonLog.isDebug();
            return null;
        }
        if (mediaPlayerMgr.isSwitching()) {
            TVCommonLog.isDebug();
            return null;
        }
        // The countdown part, e.g. "5" followed by the suffix resource; its length sets the
        // highlighted span below.
        CharSequence firstString = remainTimeSeconds + ApplicationConfig.getAppContext().getString(R.string.nextVideoCountdownSuffix);
        Video nextVideo;
        String collectionTitle = playerVideoInfo.getCollectionTitle();
        String cid;
        nextVideo = findNextVideo(playerVideoInfo);
        VideoCollection videoCollection = playerVideoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.w("NextVideoTipsPresenter", "createTips: collection is null");
            cid = "";
        } else {
            cid = videoCollection.id;
        }
        // Report parameters are updated on every pass, before it is known whether any text will be
        // shown.
        updateReportParams(nextVideo, cid);
        if (nextVideo == null) {
            TVCommonLog.i("NextVideoTipsPresenter", "createTips: next video is null");
        }
        CharSequence tipsText = null;
        // Text is built only when the next video has a non-blank title; otherwise tipsText stays
        // null and the method returns null.
        if (nextVideo != null && !TextUtils.isEmpty(nextVideo.title) && !isBlankText(nextVideo.title)) {
            // The episode formats are used when the collection title is non-blank and the next
            // title is an episode label such as "12". altEpisodeFormat picks which format resource
            // receives the collection title and the episode title.
            if (!TextUtils.isEmpty(collectionTitle) && !isBlankText(collectionTitle) && isEpisodeLabel(nextVideo.title)) {
                if (nextVideo.altEpisodeFormat) {
                    tipsText = firstString + ApplicationConfig.getAppContext().getString(R.string.nextEpisodeTipsAltFormat,
                            collectionTitle,
                            nextVideo.title);
                } else {
                    tipsText = firstString + ApplicationConfig.getAppContext().getString(R.string.nextEpisodeTipsFormat,
                            collectionTitle,
                            nextVideo.title);
                }
            } else {
                // Otherwise the next title follows the countdown after a single space.
                tipsText = firstString + " " + nextVideo.title;
            }
        }
        if (TextUtils.isEmpty(tipsText)) {
            return null;
        }
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tipsText);
        // Colors only the countdown prefix, from index 0 to its length, with tipsHighlightColor
        // and leaves the rest of the text unstyled.
        stringBuilder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.tipsHighlightColor)),
                0, firstString.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE
        );
        return stringBuilder;
    }


    /**
     * 下一集
     *
     * @return 当前视频的下一集
     */
    private Video findNextVideo(PlayerVideoInfo playerVideoInfo) {
        // 剧集
        VideoCollection videoCollection = playerVideoInfo.getVideoCollection();
        if (videoCollection == null) {
            return null;
        }

        ArrayList<Video> videoList = videoCollection.items;
        if (videoList == null || videoList.isEmpty()) {
            return null;
        }
        // 当前 Video
        Video currentVideo = playerVideoInfo.getCurrentVideo();
        // 正在播放的视频
        if (currentVideo == null) {
            return null;
        }
        String currentVid = currentVideo.vid;
        String collectionId = videoCollection.id;
        if (TextUtils.isEmpty(currentVid)) {
            return null;
        }

        Video nextVideo = null;
        // The loop stops before the last item, so a current video at the end of the list has no
        // next video. Only the first item whose vid matches counts.
        for (int i = 0; i < videoList.size() - 1; i++) {
            Video video = videoList.get(i);
            if (video != null && TextUtils.equals(currentVid, video.vid)) {
                int tmp = i + 1;
                // Skips null entries after the match and takes the first non-null one; if every
                // later entry is null, nextVideo stays null.
                while (nextVideo == null) {
                    nextVideo = videoList.get(tmp);
                    tmp ++;
                    if (tmp >= videoList.size()) {
                        break;
                    }
                }
                break;
            }
        }
        // A paid next video is dropped unless refresh-recommend is enabled for this collection id.
        if (PlayNextHelper.isPayVideo(nextVideo) && !PlayNextHelper.isRefreshRecommendEnable(collectionId)) {
            return null;
        }
        return nextVideo;
    }
    //---------------------END tips checking------------------------------


    public void reset() {
        TVCommonLog.isDebug();
        // Stops the polling loop, clears the countdown and drops any queued hide. The view itself
        // stays; onExit removes it separately.
        cancelCheck();
        nextTipsTime = -1;
        handler.removeCallbacks(hideTipsTask);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.nextVideoTipsLayout);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // Exposure parameters are attached each time the view is created, which happens again
        // after every hide.
        reportToastExposure();
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Subscribes to the events that start the check loop, hide the tip, or recheck it after a
        // seek or speed change.
        ArrayList<String> eventNames = new ArrayList<>();
        eventNames.add("stop");
        eventNames.add("error");
        eventNames.add("switchPlayerWindow");
        eventNames.add("show_next_video_info");
        eventNames.add("interSwitchPlayerWindow");
        eventNames.add("openPlay");
        eventNames.add("speedControlStart");
        eventNames.add("pauseViewOpen");
        eventNames.add("switchDefinition");
        eventNames.add("switchDefinitionInnerStar");
        eventNames.add("speedCControlComplete");
        eventNames.add("seekComplete");
        eventNames.add("adPlay");
        eventNames.add("startBuffer");
        eventNames.add("seek_time");
        eventNames.add("LOADINGVIEW_STATE");
        eventNames.add("recommend_tips_bubble_show");
        getEventBus().addEventListeners(eventNames, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("NextVideoTipsPresenter", "onEvent=" + event.getName());
        }
        // openPlay registers for "show_next_video_info" again and hides any tip left from the
        // previous play.
        if (TextUtils.equals(event.getName(), "openPlay")) {
            if (getEventBus() != null) {
                getEventBus().addEventListener("show_next_video_info", this);
            }
            if (isInflatedView()) {
                postHideTips();
            }
        } else if (TextUtils.equals(event.getName(), "speedControlStart")
                || TextUtils.equals(event.getName(), "pauseViewOpen")
                || TextUtils.equals(event.getName(), "switchDefinition")
                || TextUtils.equals(event.getName(), "adPlay")
                || TextUtils.equals(event.getName(), "interSwitchPlayerWindow")
                || TextUtils.equals(event.getName(), "stop")
                || TextUtils.equals(event.getName(), "error")
                || TextUtils.equals(event.getName(), "startBuffer")
                || TextUtils.equals(event.getName(), "recommend_tips_bubble_show")
            ) {
            if (isInflatedView()) {
                postHideTips();
            }
        } else if (TextUtils.equals(event.getName(), "LOADINGVIEW_STATE")) {
            // Argument 0 is the loading view state; only a showing loading view hides the tip.
            Boolean isShowing = TVMediaPlayerUtils.getArgumentOfType(event, Boolean.class, 0);
            if (Boolean.TRUE.equals(isShowing) && isInflatedView()) {
                postHideTips();
            }
        } else if (TextUtils.equals(event.getName(), "seekComplete")) {
            // Recording the seek time suppresses new tips for 1500 ms even when no view is
            // inflated. An inflated tip is hidden if shouldShowTipsFor rejects the manager's
            // current values.
            lastSeekTime = SystemClock.elapsedRealtime();
            if (isInflatedView()) {
                MediaPlayerManager mediaPlayerMgr = this.mMediaPlayerMgr;
                if (mediaPlayerMgr != null) {
                    PlayerVideoInfo videoInfo = mediaPlayerMgr.getCurrentVideoInfo();
                    Video currentVideo = videoInfo == null ? null : videoInfo.getCurrentVideo();
                    boolean result = shouldShowTipsFor(currentVideo, PlayerUpdateRunnable.sSmallWindowActive, mediaPlayerMgr.getDuration(), mediaPlayerMgr.getPlayTime());
                    if (!result) {
                        postHideTips();
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "speedCControlComplete")) {
            if (isInflatedView()) {
                MediaPlayerManager mediaPlayerMgr = mMediaPlayerMgr;
                PlayerVideoInfo videoInfo = mediaPlayerMgr == null ? null : mediaPlayerMgr.getCurrentVideoInfo();
                if (videoInfo != null) {
                    // The same times as on seekComplete.
                    boolean result = shouldShowTipsFor(videoInfo.getCurrentVideo(), PlayerUpdateRunnable.sSmallWindowActive, mediaPlayerMgr.getDuration(), mediaPlayerMgr.getPlayTime());
                    if (!result) {
                        postHideTips();
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "seek_time")) {
            lastSeekTime = SystemClock.elapsedRealtime();
            if (isInflatedView()) {
                MediaPlayerManager mediaPlayerMgr = this.mMediaPlayerMgr;
                // The new position is read from argument 1 and defaults to 0 when absent.
                Integer newTime = TVMediaPlayerUtils.getArgumentOr(event, Integer.class, 1, 0);
                long newTime2 = newTime.intValue();
                if (mediaPlayerMgr != null) {
                    PlayerVideoInfo videoInfo = mediaPlayerMgr.getCurrentVideoInfo();
                    Video currentVideo = videoInfo == null ? null : videoInfo.getCurrentVideo();
                    boolean result = shouldShowTipsFor(currentVideo, PlayerUpdateRunnable.sSmallWindowActive, newTime2, mediaPlayerMgr.getPlayTime());
                    if (!result) {
                        postHideTips();
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "show_next_video_info")) {
            // scheduleCheck ignores this event while a check is already queued, so repeats never
            // start a second loop.
            scheduleCheck();
        }
        // Returns null for every event.
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // reset runs before removeView, so no queued check or hide runs after exit.
        reset();
        if (isInflatedView()) {
            TVCommonLog.isDebug();
            removeView();
        }
    }
}
