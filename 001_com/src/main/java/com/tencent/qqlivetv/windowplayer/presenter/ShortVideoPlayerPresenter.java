/*
 * Plays an ordered list of short videos kept in the video collection of a single
 * TVMediaPlayerVideoInfo, which getVideoInfo creates lazily and which getVideoCollection and
 * getVideoList fill in on demand. setVideos replaces the list and posts "videosUpdate". playIndex
 * and playNext pick an entry and call startPlayer2, which opens the video, resumes a pause, or
 * leaves an opening player alone, and returns an int code. A stored definition is applied to the
 * video info's title on each start, on enter and in setDefinition, and is cleared on exit if it is
 * still the title.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerModule;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 短视频播放Presenter
 */
public class ShortVideoPlayerPresenter extends BasePresenter {

    /**
     * Source-retention annotation with no members, so it is not kept in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
    }

    /**
     * Cached position of the current video in the list; it is reused only while the entry at that
     * position has the same vid, and is recomputed by search otherwise.
     */
    private int currentIndex = 0;
    /**
     * Report JSON returned by getReportString; it stays null until setReportParams is called.
     */
    private JSONObject reportParams;
    /**
     * Definition stored by setDefinition; null or empty means no definition is applied.
     */
    private String definition = null;

    public ShortVideoPlayerPresenter(Context context) {
        super(context);
    }

    public int playIndex(int index) {
        TVMediaPlayerVideoInfo videoInfo = getVideoInfo();
        TVMediaPlayerVideoInfo prevVideoInfo = mMediaPlayerManager == null ? null : mMediaPlayerManager.getCurrentVideoInfo();
        // Forces a reopen when this presenter's video info is not the same object the manager is
        // currently playing. The check compares identity, not content.
        boolean forceReopen = (videoInfo != prevVideoInfo);
        return startPlayer2(index, forceReopen);
    }

    /**
     * Returns 0 on success or when no action is needed, -3 with no manager, -1 for an out-of-range
     * index, -5 for a null entry or an empty vid, and -2 if the open call fails.
     */
    private int startPlayer2(int index, boolean forceReopen) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ShortVideoPlayerPresenter", "startPlayer() called with: index = [" + index + "]");
        }

        if (mMediaPlayerManager == null) {
            return -3;
        }

        final List<Video> videos = getVideoList();

        // With 3 entries, only indexes 0 to 2 pass; a -1 from getCurrentVideoIndex2 is rejected
        // here.
        if (index < 0 || videos.size() <= index) {
            // invalid index
            TVCommonLog.w("ShortVideoPlayerPresenter", "startPlayer: invalid index");
            return -1;
        }

        final Video nextVideo = videos.get(index);
        if (nextVideo == null) {
            TVCommonLog.w("ShortVideoPlayerPresenter", "startPlayer: video is NULL");
            return -5;
        }

        if (TextUtils.isEmpty(nextVideo.vid)) {
            TVCommonLog.w("ShortVideoPlayerPresenter", "startPlayer: empty vid");
            return -5;
        }

        final TVMediaPlayerVideoInfo pi = getVideoInfo();
        pi.setAutoNext(false);

        // Reapplies the stored definition before any open, so the title reflects it.
        applyDefinition(definition);

        final VideoCollection coll = getVideoCollection();
        final Video currVideo = coll.getCurrentVideo();
        // A new open is needed when nothing is current, or when the next entry is a different
        // object with a different vid; the same object, or an equal vid, counts as the current
        // video.
        boolean needOpen = (currVideo == null || currVideo != nextVideo && !TextUtils.equals(nextVideo.vid, currVideo.vid));
        if (needOpen) {
            coll.setCurrentVideo(nextVideo);
            coll.name = nextVideo.title;
            // A different video starts from progress 0.
            getVideoInfo().setProgress(0);
        } else if (forceReopen) {
            TVCommonLog.i("ShortVideoPlayerPresenter", "startPlayer: force reopen");
            final TVMediaPlayerVideoInfo videoInfo = getVideoInfo();
            // Reopening the same video resumes from its legacy position instead of from zero.
            videoInfo.setProgress(videoInfo.getLegacyPosition());
        } else if (mMediaPlayerManager.isPausing()) {
            TVCommonLog.i("ShortVideoPlayerPresenter", "startPlayer: do play");
            mMediaPlayerManager.play();
            return 0;
        } else if (mMediaPlayerManager.isOpening()) {
            TVCommonLog.i("ShortVideoPlayerPresenter", "startPlayer: let it be");
            return 0;
        }

        // Also reached when the same video is neither paused nor opening; it is opened again with
        // the progress already stored, which is not reset.
        TVCommonLog.i("ShortVideoPlayerPresenter", "startPlayer: do open");
        boolean ret = mMediaPlayerManager.openVideoWithReport(getVideoInfo(), getReportString());
        return ret ? 0 : -2;
    }

    @Override
    protected JSONObject getReportString() {
        return reportParams;
    }

    public void setReportParams(JSONObject params) {
        reportParams = params;
    }

    /**
     * Stores the definition for later starts, applies it to the title now, and sets it as the play
     * key.
     */
    public void setDefinition(String definition) {
        this.definition = definition;
        applyDefinition(definition);
        getVideoInfo().setPlayKey(definition);
    }

    /**
     * Caps the title with the requested definition. Empty or "auto" requests do nothing; a missing
     * title falls back to the default definition; if that is also empty, the request itself is
     * set; an "auto" title is replaced by getMinDefinition of "shd" and the request; otherwise
     * getMinDefinition of the title and the request is set.
     */
    private void applyDefinition(String definition) {
        if (TextUtils.isEmpty(definition)) return;
        if (TextUtils.equals(definition, "auto")) {
            return;
        }

        // The title is used as a definition name, since it is compared with "auto" and passed to
        // the definition helpers.
        String title = getVideoInfo().getTitle();
        if (TextUtils.isEmpty(title)) {
            title = DefinitionUtils.getDefaultDefinition(mContext);
        }

        if (TextUtils.isEmpty(title)) {
            getVideoInfo().setTitleWithFlag(definition, false);
            return;
        }

        if (TextUtils.equals(title, "auto")) {
            title = DefinitionUtils.getMinDefinition("shd", definition);
            getVideoInfo().setTitleWithFlag(title, false);
            return;
        }

        String targetTitle = DefinitionUtils.getMinDefinition(title, definition);
        // Writes only when the result differs from the current title.
        if (!TextUtils.equals(targetTitle, title)) {
            getVideoInfo().setTitleWithFlag(targetTitle, false);
        }
    }

    public void setVideos(List<Video> videos) {
        // Clears and refills the existing list in place, so the collection keeps the same list
        // instance; the current video and currentIndex are not reset.
        List<Video> list = getVideoList();
        list.clear();
        // videos must not be null: addAll would throw after the clear has already emptied the
        // list.
        list.addAll(videos);
        PlayerUtils.notifyEvent(mTVMediaPlayerEventBus, "videosUpdate");
    }

    public int playNext() {
        final int videoCount = getVideoList().size();
        // With no current video the index is -1, so playback starts at entry 0.
        int nextIndex = getCurrentVideoIndex2() + 1;
        TVMediaPlayerVideoInfo videoInfo = getVideoInfo();
        // Example: with 5 videos and current index 4, the next index is 5. It wraps to 0 only in
        // all-cycle mode; otherwise 5 reaches startPlayer2, which returns -1.
        if (videoInfo != null && videoInfo.isAllCycle() && nextIndex >= videoCount) {
            if (TVCommonLog.isDebug())
                TVCommonLog.d("ShortVideoPlayerPresenter", "playNext: Allcycled");
            nextIndex = 0; // 循环播放
        }
        if (TVCommonLog.isDebug())
            TVCommonLog.d("ShortVideoPlayerPresenter", "playNext: next = [" + nextIndex + "], count = [" + videoCount + "]");

        int result = playIndex(nextIndex);
        if (TVCommonLog.isDebug())
            TVCommonLog.d("ShortVideoPlayerPresenter", "playNext: result = [" + result + "]");

        return result;
    }

    private TVMediaPlayerVideoInfo getVideoInfo() {
        if (mMediaPlayerVideoInfo == null) {
            mMediaPlayerVideoInfo = new PlayerVideoInfo();
        }
        // Every call sets the raw title to "DISABLED", overwriting any raw title set elsewhere on
        // the next access.
        mMediaPlayerVideoInfo.setRawTitle("DISABLED");
        return mMediaPlayerVideoInfo;
    }

    public void clearCurrentVideo() {
        VideoCollection coll = getVideoCollection();
        // The list is left untouched; afterwards getCurrentVideoIndex2 returns -1 until a video is
        // started again.
        coll.setCurrentVideo(null);
    }

    private VideoCollection getVideoCollection() {
        TVMediaPlayerVideoInfo pi = getVideoInfo();
        VideoCollection coll = pi.getVideoCollection();
        if (coll == null) {
            coll = new VideoCollection();
            pi.setVideoCollection(coll);
        }
        return coll;
    }

    private ArrayList<Video> getVideoList() {
        VideoCollection coll = getVideoCollection();
        ArrayList<Video> list = coll.items;
        if (list == null) {
            list = new ArrayList<>();
            coll.items = list;
        }
        return list;
    }

    /**
     * Returns -1 with no current video. Otherwise it reuses currentIndex if the entry there has
     * the same vid, and falls back to a search by vid.
     */
    public int getCurrentVideoIndex2() {
        VideoCollection coll = getVideoCollection();
        Video video = coll.getCurrentVideo();
        if (video == null) {
            return -1;
        }

        ArrayList<Video> videoList = getVideoList();
        if (currentIndex >= 0 && currentIndex < videoList.size()) {
            Video v = videoList.get(currentIndex);
            if (v != null && TextUtils.equals(v.vid, video.vid)) {
                if (TVCommonLog.isDebug())
                    TVCommonLog.d("ShortVideoPlayerPresenter", "getCurrentVideoIndex() returned: " + currentIndex);
                return currentIndex;
            }
        }

        // The search result is cached as is, including whatever findVideoIndex returns when the
        // vid is not in the list.
        currentIndex = PlayerUtils.findVideoIndex(video.vid, videoList);

        if (TVCommonLog.isDebug())
            TVCommonLog.d("ShortVideoPlayerPresenter", "getCurrentVideoIndex() returned: " + currentIndex);

        return currentIndex;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ShortVideoPlayerPresenter", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        }
        super.onActivityResult(requestCode, resultCode, data);

        // A return from a deviation report is handled entirely by the base helper and skips the
        // restart below.
        if (handleBackFromDeviationReport(requestCode, resultCode, data))
            return;

        PlayDefinition module = MediaPlayerLifecycleManager.getInstance().findBusinessModule(PlayDefinition.class);
        if (module instanceof PlayDefinition) {
            // The handled flag is ignored here, and playback is restarted either way.
            module.handleDefinitionResult(requestCode, resultCode, data);
        }

        // Forces a reopen of the current entry; with no current video the index is -1, so
        // startPlayer2 returns -1 without opening anything.
        startPlayer2(getCurrentVideoIndex2(), true);
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
        // Applies the stored definition as soon as the manager is attached through the superclass.
        applyDefinition(definition);
    }

    @Override
    public void onExit() {
        super.onExit();
        // Clears the title only while it still equals the stored definition, so a title changed by
        // other code stays.
        if (!TextUtils.isEmpty(definition) && TextUtils.equals(definition, getVideoInfo().getTitle())) {
            getVideoInfo().setTitle(null);
        }
    }

    @Override
    public String getPlayerType() {
        return "shortVideo";
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo playerVideoInfo, String source) {
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
