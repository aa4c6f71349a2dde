package app.playback.model;

import ad.PayTypeRegistry;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdData;

import java.util.concurrent.atomic.AtomicInteger;

import app.player.data.PlayerVideoModel;
import player.params.PlayParams;

/**
 * 鉴权过程中的播放参数封装。
 */
public class PlaybackContext extends PlayerVideoModel<TvVideoData> {
    /**
     * A process-wide counter, so each instance gets a distinct id starting at 1 that can be told
     * apart across threads.
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * Built once at class load from the app context, so it is shared by every caller and must not
     * be mutated per playback.
     */
    public static final PlaybackContext DEFAULT_INSTANCE = new PlaybackContext(new TvVideoData(ApplicationConfig.getAppContext()));

    private int instanceId; // 实例id
    private PreAuthData preAuthData = null;
    private PayTypeRegistry selectionTracker = null;
    private IncentiveAdData incentiveAdData = null;
    /**
     * True while a pre-auth request for this playback is in flight (set by PreAuthController),
     * so views that show pre-auth data wait for the answer instead of using stale or absent data.
     */
    private boolean requestingPreAuth = false;

    private String sourceTag = "";

    /**
     * The definition id (TVKNetVideoInfo.DefnInfo#getDefnId) that the last video info of a live
     * playback named as current; empty until one arrives.
     */
    private String currentDefnId = "";

    /**
     * True once the player finished a definition switch of its own (not asked for by the user)
     * during this playback.
     */
    private boolean innerSwitchFinished = false;

    /**
     * The play parameters of this playback; a reopen of it hands them to the video info that is
     * opened again (MediaPlayerLifecycleManager.reopenMediaPlayer).
     */
    private final PlayParams playParams = new PlayParams();

    public PlaybackContext(TvVideoData videoData) {
        super(videoData);
        instanceId = idCounter.incrementAndGet();
    }

    // 须返回非null
    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * The album (cover) id of the video being played; null when no video is set, so callers fall
     * back to the media info's collection id.
     */
    @Override
    public String getPageId() {
        Video video = getPlayer().getVideo2();
        return video == null ? null : video.cid;
    }

    public String getCollectionId() {
        return getPageId();
    }

    /**
     * The cover id of the video being played, which TvVideoData keeps in its own cid (the item's
     * cid, else its collection's id).
     */
    @Override
    public String getCid() {
        return getPlayer().getCid();
    }

    /**
     * The live program id of the video being played; null when no video is set.
     */
    public String getPid() {
        Video video = getPlayer().getVideo2();
        return video == null ? null : video.pid;
    }

    public int getInstanceId() {
        return this.instanceId;
    }

    /**
     * True for the shared placeholder (DEFAULT_INSTANCE) that a player holds before real play data
     * is set; its pre-auth and video data belong to no playback.
     */
    public boolean isInvalid() {
        return this == DEFAULT_INSTANCE;
    }

    public IncentiveAdData getIncentiveAdData() {
        // Created lazily but refreshed from the pre-auth data on every call, so callers always see
        // the current state.
        if (incentiveAdData == null) {
            incentiveAdData = new IncentiveAdData(getVideoId(), getCoverId());
        }
        incentiveAdData.updateFromPreAuth(this);
        return incentiveAdData;
    }


    public Action getPlayAction() {
        Video video = getPlayer().getVideo2();
        if (video == null) {
            // Returns null when there is no video, so callers must check for null.
            return null;
        }
        if (video instanceof PrePlayVideo) {
            // For a preview video, when the player is already playing the same vid, that live
            // video's action is used instead. An empty vid never matches.
            Video currentVideo = MediaPlayerLifecycleManager.getInstance().getCurrentVideo();
            // 当前播放的vid和试看的vid一致时使用当前播放器的视频
            if (currentVideo != null && !TextUtils.isEmpty(currentVideo.vid)
                && TextUtils.equals(video.vid, currentVideo.vid)) {
                video = currentVideo;
            }
        }
        return video.getAction();
    }

    public PayTypeRegistry getSelectionTracker() {
        if (selectionTracker == null) {
            selectionTracker = new PayTypeRegistry();
        }
        return selectionTracker;
    }

    public PreAuthData getPreAuthData() {
        return this.preAuthData;
    }

    public void setSourceTag(String tag) {
        this.sourceTag = tag == null ? "" : tag;
    }

    public void setPreAuthData(PreAuthData preAuthData) {
        this.preAuthData = preAuthData;
    }

    public void setCurrentDefnId(String defnId) {
        this.currentDefnId = defnId == null ? "" : defnId;
    }

    /**
     * Called when the player reports that its own definition switch is done.
     */
    public void finishInnerSwitch() {
        innerSwitchFinished = true;
    }

    /**
     * Re-applies the account's login and VIP state to the video data, so the next open or
     * reopen of this playback carries the current user info.
     */
    public void refreshPlayState() {
        getPlayer().setUserInfoForOpening();
    }

    public PlayParams getPlayParams() {
        return playParams;
    }

    public boolean isRequestingPreAuth() {
        return requestingPreAuth;
    }

    public void setRequestingPreAuth(boolean requesting) {
        this.requestingPreAuth = requesting;
    }
}
