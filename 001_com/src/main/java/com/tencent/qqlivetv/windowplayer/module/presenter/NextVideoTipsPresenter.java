/*
 * Shows and hides an overlay that announces the upcoming video near the end of playback. onEnter
 * subscribes to player events. A show-request event runs shouldShowNextVideoTips against the
 * playback position and duration. If that passes, createTips builds coloured text from the next
 * variety cover or the next collection item, and showNextVideoTips attaches the view. Seek, speed,
 * loading, stop, error and similar events either re-check the window or hide the tips, and every
 * hide runs through hideRunnable on the main-thread handler.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.VarietyCoverData;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.NextVideoTipsView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 即将播放下一个视频的提示
 */
public class NextVideoTipsPresenter extends Presenter {
    private static final String TAG = "NextVideoTipsPresenter";
    /**
     * Event that asks for the tips to be evaluated and shown; it is unsubscribed by the event
     * below and subscribed again on each openPlay.
     */
    private static final String KEY_SHOW_NEXT_VIDEO_INFO = "show_next_video_info";
    /**
     * Event that unsubscribes KEY_SHOW_NEXT_VIDEO_INFO, so show requests are ignored until the
     * next openPlay.
     */
    private static final String KEY_REMOVE_SHOW_NEXT_VIDEO_INFO = "remove_show_next_video_info";
    /**
     * Bound to the main looper, so hideRunnable always touches the view on the UI thread, whatever
     * thread calls hideNextVideoTips.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing unless the tips are showing, so a run that is posted twice or arrives late is
     * harmless.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "mHideNextVideoTipsRunnable.run() called");
            }

            if (isShowing()) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "mHideNextVideoTipsRunnable.run: calling removeView()");
                }
                ((NextVideoTipsView) moduleView).setVisibility(View.GONE);
                removeModuleView();
                ToastTipsNew.obtain().setEnabled(true);
                PlayerUtils.notifyEvent(getEventBus(), "next_video_tips_view_hided");
            }
        }
    };

    public NextVideoTipsPresenter(String from, WindowHost playerContainer) {
        super(from, playerContainer);
    }

    @Override
    public ModuleView onCreateView(WindowHost here) {
        return createView(here);
    }

    /**
     * 创建view
     */
    public NextVideoTipsView createView(WindowHost here) {
        // Unexplained layout resource id; the inflated view is cast to NextVideoTipsView, so the
        // layout root must be that type.
        int layoutId = 2131361992;
        here.setLayout(layoutId);
        moduleView = (NextVideoTipsView) here.getLayoutView();
        return (NextVideoTipsView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager manager, PlayerContext playerContext) {
        super.onEnter(manager, playerContext);
        // Besides the show and remove requests, this list covers every event that onEvent uses to
        // hide the tips or re-check the countdown window.
        ArrayList<String> eventNames = new ArrayList<String>();
        eventNames.add("stop");
        eventNames.add("error");
        eventNames.add("switchPlayerWindow");
        eventNames.add(KEY_SHOW_NEXT_VIDEO_INFO);
        eventNames.add(KEY_REMOVE_SHOW_NEXT_VIDEO_INFO);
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
        getEventBus().registerEvents(eventNames, this);
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onEvent=" + event.getEventName());
        }
        // A new playback re-subscribes the show request, which a KEY_REMOVE_SHOW_NEXT_VIDEO_INFO
        // event may have dropped, and hides any tips left from the previous video.
        if (TextUtils.equals(event.getEventName(), "openPlay")) {
            if (getEventBus() != null) {
                ArrayList<String> eventNames = new ArrayList<>();
                eventNames.add(KEY_SHOW_NEXT_VIDEO_INFO);
                getEventBus().registerEvents(eventNames, this);
            }
            if (isShowing()) {
                hideNextVideoTips();
            }
        } else if (TextUtils.equals(event.getEventName(), "speedControlStart")
                || TextUtils.equals(event.getEventName(), "pauseViewOpen")
                || TextUtils.equals(event.getEventName(), "switchDefinition")
                || TextUtils.equals(event.getEventName(), "adPlay")
                || TextUtils.equals(event.getEventName(), "interSwitchPlayerWindow")
                || TextUtils.equals(event.getEventName(), "stop")
                || TextUtils.equals(event.getEventName(), "error")
                || TextUtils.equals(event.getEventName(), "startBuffer")) {
            if (isShowing()) {
                hideNextVideoTips();
            }
        } else if (TextUtils.equals(event.getEventName(), "LOADINGVIEW_STATE")) {
            // Argument 0 is read as whether the loading view is now visible; a null or false value
            // leaves the tips alone.
            Boolean isShowLoading = PlayerUtils.getEventArg(event, Boolean.class, 0);
            if (isShowLoading != null && isShowLoading && isShowing()) {
                hideNextVideoTips();
            }
        } else if (TextUtils.equals(event.getEventName(), "seekComplete")) {
            // After a seek the position may have left the last-five-seconds window. The window is
            // re-checked with the player's live position and duration, and the tips are hidden if
            // it no longer holds.
            if (isShowing() && mediaPlayerManager != null) {
                TVMediaPlayerVideoInfo info = mediaPlayerManager.getVideoInfo();
                if (!shouldShowNextVideoTips((info == null) ? null : info.getCurrentVideo(), TVMediaPlayerUtils.shouldSkipVideoTitle(getContext()),
                        mediaPlayerManager.getCurrentPosition(), mediaPlayerManager.getDuration())) {
                    hideNextVideoTips();
                }
            }
        } else if (TextUtils.equals(event.getEventName(), "speedCControlComplete")) {
            if (isShowing()) {
                // The speed-change check uses the video info's stored position and time rather
                // than the player's live values.
                TVMediaPlayerVideoInfo info = (this.mediaPlayerManager == null) ? null : this.mediaPlayerManager.getVideoInfo();
                if (info != null && !shouldShowNextVideoTips(info.getCurrentVideo(), TVMediaPlayerUtils.shouldSkipVideoTitle(getContext()),
                        info.getLegacyPosition(), info.getLegacyTime())) {
                    hideNextVideoTips();
                }
            }
        } else if (TextUtils.equals(event.getEventName(), "seek_time")) {
            if (isShowing()) {
                MediaPlayerManager mgr = this.mediaPlayerManager;
                // The target seek position is read from argument 1 and defaults to 0. It is
                // checked in place of the current position, so tips hide as soon as a seek leaves
                // the window.
                long seekTime = PlayerUtils.getEventArgOrDefault(event, Integer.class, 1, 0).intValue();
                if (mgr != null) {
                    TVMediaPlayerVideoInfo mediaPlayerVideoInfo = mgr.getVideoInfo();
                    if (!shouldShowNextVideoTips(mediaPlayerVideoInfo == null ? null : mediaPlayerVideoInfo.getCurrentVideo(), TVMediaPlayerUtils.shouldSkipVideoTitle(getContext()), seekTime, mgr.getDuration())) {
                        hideNextVideoTips();
                    }
                }
            }
        } else if (TextUtils.equals(event.getEventName(), KEY_SHOW_NEXT_VIDEO_INFO)) {
            TVMediaPlayerVideoInfo info = null;
            if (mediaPlayerManager != null) {
                info = this.mediaPlayerManager.getVideoInfo();
            }
            if (info != null) {
                // The show path uses the same stored position and time as the speed-change check.
                // showNextVideoTips may still show nothing if createTips returns null.
                if (shouldShowNextVideoTips(info.getCurrentVideo(), TVMediaPlayerUtils.shouldSkipVideoTitle(getContext()),
                        info.getLegacyPosition(), info.getLegacyTime())) {
                    showNextVideoTips();
                }
            }
        } else if (TextUtils.equals(event.getEventName(), KEY_REMOVE_SHOW_NEXT_VIDEO_INFO)) {
            getEventBus().unregisterEvent(this, KEY_SHOW_NEXT_VIDEO_INFO);
        }
        // Returns null for every event.
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Cancels any pending hide, then detaches the view directly instead of posting
        // hideRunnable.
        reset();
        if (isInflated()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onExit: calling removeView()");
            }
            removeModuleView();
        }
    }

    /**
     * 重置
     */
    public void reset() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "reset() called");
        }
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * 隐藏即将播放下一个视频提示
     */
    private void hideNextVideoTips() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "hideNextVideoTips() called");
        }
        // Removing before posting keeps at most one hide queued, however many hide-triggering
        // events arrive together.
        handler.removeCallbacks(hideRunnable);
        handler.post(hideRunnable);
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
    }

    /**
     * 创建即将播放提示文案
     */
    private CharSequence createTips() {
        if (mediaPlayerManager == null) {
            TVCommonLog.w(TAG, "createTips: mgr is NULL");
            return null;
        }

        // Tips are only built during active, unpaused, non-ad playback.
        if (!mediaPlayerManager.isPlaying() || mediaPlayerManager.isPaused() || mediaPlayerManager.isPlayingAd()) {
            TVCommonLog.w(TAG, "createTips: play is not playing");
            return null;
        }

        TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(TAG, "createTips: videoInfo is NULL");
            return null;
        }

        // These three exclusions apply only when the current collection is not a variety with
        // detail data. Variety playback skips them and goes straight to its next cover.
        if (videoInfo.detailResult == null || !com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.isVariety(videoInfo.getVideoCollection())) {
            // The log text speaks of single-cycle mode, but the condition actually tested is
            // videoInfo.isFullScreen().
            if (videoInfo.isFullScreen()) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "createTips: is in single cycle mode");
                }
                return null;
            }

            if (mediaPlayerManager.isPreview()) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "createTips: this is a preview movie");
                }
                return null;
            }

            if (PlayerUtils.isPreviewLikeTrailer(videoInfo.getCurrentVideo())) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "createTips: this is a preview-like trailer");
                }
                return null;
            }
        }

        String tips = null;
        if (videoInfo.detailResult != null && com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.isVariety(videoInfo.getVideoCollection())) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "createTips: playing variety covers");
            }

            // Variety branch: the next cover supplies the title from the first video in its list.
            // Any null step on the way returns null, and a blank title leaves tips null.
            VarietyCoverData varietyCoverData = videoInfo.detailResult.getNextCover();
            if (varietyCoverData == null) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "createTips: there is no next video");
                }
                return null;
            }

            if (varietyCoverData.coverInfo.coverItemData == null) {
                TVCommonLog.w(TAG, "createTips: coverItemData is NULL");
                return null;
            }

            ArrayList<Video> videoList = varietyCoverData.coverInfo.videoList;
            if (videoList == null) {
                TVCommonLog.w(TAG, "switchVarietyCover: videoList is NULL");
                return null;
            }

            Video video = videoList.isEmpty() ? null : videoList.get(0);
            if (video == null) {
                TVCommonLog.w(TAG, "switchVarietyCover: video is NULL");
                return null;
            }

            String title = TextUtils.isEmpty(video.title) ? "" : video.title;
            if (!TextUtils.isEmpty(title) && !isBlank(title)) {
                tips = "即将播放" + " " + title;
            }
        } else {
            // Non-variety branch. If the next item's title looks like an episode number such as
            // "12" or "12a" and the collection has a title, a formatted resource string combines
            // both. altEpisodeFormat picks which of the two string resources is used. Otherwise
            // the bare title follows the prefix.
            String collectionTitle = videoInfo.getCollectionTitle();
            com.lanvenex.video.data.jce.Video nextVideo = findNextVideo(videoInfo);
            if (nextVideo != null && !TextUtils.isEmpty(nextVideo.title) && !isBlank(nextVideo.title) &&
                    !TextUtils.isEmpty(collectionTitle) && !isBlank(collectionTitle) && isSerialNumber(nextVideo.title)) {
                if (nextVideo.altEpisodeFormat) {
                    tips = "即将播放" + QQLiveApplication.getAppContext().
                            getString(2131493354, collectionTitle, nextVideo.title);
                } else {
                    tips = "即将播放" + QQLiveApplication.getAppContext().
                            getString(2131493353, collectionTitle, nextVideo.title);
                }
            } else if (nextVideo != null && !TextUtils.isEmpty(nextVideo.title) && !isBlank(nextVideo.title)) {
                tips = "即将播放" + " " + nextVideo.title;
            }
        }

        if (TextUtils.isEmpty(tips)) {
            return null;
        }

        Context context = WindowPlayerManager.getInstance().getContext();
        SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
        // Each tips value starts with the four-character prefix "即将播放", so the span over
        // characters 0 to 4 colours exactly that prefix and never runs past the text.
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131034308)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    private void showNextVideoTips() {
        CharSequence tips = createTips();
        if (tips == null) {
            return;
        }
        // Attaches the view and broadcasts next_video_tips_view_showed only on the first show;
        // later calls just refresh the text.
        if (!isInflated()) {
            addModuleView();
            PlayerUtils.notifyEvent(getEventBus(), "next_video_tips_view_showed");
        }
        ((NextVideoTipsView) moduleView).setTips(tips);
        // Drops any hide still queued, so a hide posted before this show cannot remove the tips
        // just displayed.
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Returns the first non-null item after the entry whose vid matches the current video, or
     * null. For example, with items [A, B, null, C] and current B, the search matches index 1,
     * skips the null at 2 and returns C.
     */
    private static com.lanvenex.video.data.jce.Video findNextVideo(TVMediaPlayerVideoInfo info) {
        VideoCollection videoCollection = info.getVideoCollection();
        if (videoCollection == null) {
            return null;
        }

        ArrayList<com.lanvenex.video.data.jce.Video> videoList = videoCollection.items;
        if (videoList == null || videoList.isEmpty()) {
            return null;
        }

        com.lanvenex.video.data.jce.Video currentVideo = info.getCurrentVideo();
        if (currentVideo == null 
                || TextUtils.isEmpty(currentVideo.vid)) {
            return null;
        }

        String currentVid = currentVideo.vid;
        com.lanvenex.video.data.jce.Video targetVideo = null;
        // Stops before the last index, because a match there has no following item.
        for (int i = 0; i < (videoList.size() - 1); i++) {
            com.lanvenex.video.data.jce.Video video = videoList.get(i);
            if (video == null || !TextUtils.equals(currentVid, video.vid)) {
                continue;
            }

            // 取当前视频之后第一个不为空的视频
            do {
                i++;
                // If only nulls follow the match, the loop runs off the end and targetVideo stays
                // null.
                if (i >= videoList.size()) {
                    break;
                }
                targetVideo = videoList.get(i);
            } while (targetVideo == null);
            break;
        }
        return targetVideo;
    }

    // 针对空格 换行符等看不到的字符去判断
    private static boolean isBlank(String str) {
        // Walks by code point, so surrogate pairs count as one character. Returns true only if
        // every code point is whitespace.
        int strLen = str.length(), codePoint;
        for (int offset = 0; offset < strLen; offset += Character.charCount(codePoint)) {
            codePoint = Character.codePointAt(str, offset);
            if (!Character.isWhitespace(codePoint)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The string must be non-empty; callers check the title with TextUtils.isEmpty first. It
     * accepts all digits except a last character that may be a letter or digit. For example, "12a"
     * splits into "12" and "a" and passes, while "E12" fails because "E1" is not all digits.
     */
    private static boolean isSerialNumber(String str) {
        int length = str.length();
        String number = str.substring(0, length - 1);
        String alphabet = str.substring(length - 1, length);
        if (!TextUtils.isDigitsOnly(number)) {
            return false;
        }
        return isAlphanumeric(alphabet);
    }

    private static boolean isAlphanumeric(String str) {
        int length = str.length(), codePoint;
        for (int offset = 0; offset < length; offset += Character.charCount(codePoint)) {
            codePoint = Character.codePointAt(str, offset);
            if (!Character.isLetterOrDigit(codePoint)) {
                return false;
            }
        }
        return true;
    }

    // 即将播放下一个视频提示开关
    public static boolean shouldShowNextVideoTips(com.lanvenex.video.data.jce.Video currentVideo, boolean skipEnding, long currentPosition, long duration) {
        long startTime;
        // The tips window is the final five seconds, or 5000 ms; shorter videos never show tips.
        long endTime = TimeUnit.SECONDS.toMillis(5);

        if (duration < endTime) {
            return false;
        }

        if (currentVideo != null && currentVideo.hideNextTips) {
            return false;
        }

        long endMills = 0;
        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.end)) {
            try {
                // The end field is read as whole seconds. A non-numeric value is logged and leaves
                // endMills at 0, so no ending is subtracted.
                endMills = TimeUnit.SECONDS.toMillis(Long.valueOf(currentVideo.end));
            } catch (Exception e) {
                TVCommonLog.w(TAG, "shouldShowNextVideoTips: currentVideo.end = [" + currentVideo.end + "]");
            }
        }

        long remainMills = duration;
        // With skipEnding, the remaining time is measured against duration minus endMills instead
        // of the full duration. Negative positions are clamped to 0 in both cases.
        if (skipEnding) {
            remainMills -= endMills;
            startTime = Math.max(currentPosition, 0);
        } else {
            startTime = Math.max(currentPosition, 0);
        }

        // Trace: duration 60000 and position 57000 without skipping leaves 3000, which is within
        // the window, so the result is true. At position 54000 it leaves 6000, so false. With
        // skipEnding and end "10", 50000 minus 47000 leaves 3000, so true.
        long actRemainMills = remainMills - startTime;
        return 0 < actRemainMills && actRemainMills < endTime;
    }
}
