/*
 * Drives inline short-video playback for a feed card inside a shared player fragment. On
 * activation it records the card's video, attaches the subclass's player callback and a lifecycle
 * observer, and posts a delayed play message to a main-looper handler. Deactivation, hiding, data
 * updates and lifecycle detach cancel that message, and may pause or exit the player. When the
 * message fires, playCurrentVideo builds a play list, builds a report JSON, and starts the player
 * at the index of the card's video. The play list comes from the section's shared short-video
 * list, or from a single-video fallback. The static lastVideo is shared across all instances, and
 * progress callbacks render a minutes:seconds badge.
 */
package feeds;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.AppUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;

import app.config2.AutoPlayWatcher;
import detail.DetailItemTypes;
import app.detail2.FragmentLifecycleObserver;
import app.follow.event.ScrollToLineEvent;
import app.home.data.ShortVideosDataHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the player callback, which this class sets on activation and clears on
 * deactivation or hide.
 */
public abstract class HomeFeedsCardViewModel<T extends JceStruct> extends BasePresenter2<T> {

    /**
     * Read once when the class loads; isViewVisible uses both values to require that the card lies
     * strictly inside the screen.
     */
    private static final int SCREEN_WIDTH = AppUtils.getScreenWidth();
    private static final int SCREEN_HEIGHT = AppUtils.getScreenHeight();
    protected abstract ShortVideoPlayerFragment.PlayerCallback getPlayerCallback();
    /**
     * The identity hash keeps log lines from different card instances apart.
     */
    private final String tag = "HomeFeedsCardViewModel_" + hashCode();


    /**
     * Static, so every card instance shares it; only recordLastVideo writes it, and it is read on
     * activation for logging.
     */
    protected static VideoIdentity lastVideo = null;

    /**
     * Index into the shared short-video data; -1 means setSectionIdx has not been called, which
     * buildPlayList logs in debug builds.
     */
    private int sectionIdx = -1;
    /**
     * Private and never reassigned in this class, so isTinyPlayEnabled returns true here.
     */
    private boolean tinyPlayEnabled = true;
    /**
     * Filled from getVideo() on activation and compared with the player's current vid to decide
     * between restarting playback and leaving it running.
     */
    protected VideoIdentity currentVideo = null;

    /**
     * The fragment and its observer are created together in getPlayerFragment4; the observer stays
     * null until that first call, so register and unregister do nothing before it.
     */
    private ShortVideoPlayerFragment playerFragment = null;
    private FragmentLifecycleObserver lifecycleObserver = null;

    /**
     * Set when onPlayerSwitchReady starts playback and cleared on deactivation; while true,
     * activation in tiny mode does not schedule another play.
     */
    private boolean hasStartPlay;

    @Override
    protected boolean isPosterEnabled() {
        return true;
    }

    /**
     * Message what 1 is the delayed play request; it plays with force true, so the lifecycle must
     * also be resumed when it fires.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                playCurrentVideo(true);
            }
            return false;
        }
    });

    /**
     * Reused by every isViewVisible call, so the check allocates no new array.
     */
    protected final int[] locationInWindow = new int[2];

    @SafeVarargs
    protected static ArrayList<ReportInfo> collectReportInfos(List<ItemInfo> ... items) {
        ArrayList<ReportInfo> reportInfos = new ArrayList<>();
        if (items == null) {
            return reportInfos;
        }
        for (List<ItemInfo> itemList : items) {
            if (itemList == null) {
                continue;
            }
            for (ItemInfo itemInfo: itemList) {
                if (itemInfo == null) {
                    continue;
                }
                reportInfos.add(itemInfo.reportInfo);
            }
        }
        return reportInfos;
    }

    /**
     * A null video leaves the previous currentVideo in place; a null vid or title becomes an empty
     * string through VideoIdentity.of.
     */
    protected void recordCurrentVideo(com.lanvenex.video.data.jce.baseCommObj.Video currentVideo) {
        if (currentVideo != null) {
            this.currentVideo = VideoIdentity.of(currentVideo.vid, currentVideo.title);
        }
    }
    protected void refreshCurrentVideo() {
        recordCurrentVideo(getVideo());
    }

    /**
     * A null argument only logs and keeps the previous shared value.
     */
    protected void recordLastVideo(VideoIdentity videoIdentity) {
        if (videoIdentity == null) {
            TVCommonLog.i(tag, "recordLastVideo: get null video!");
            return;
        }
        lastVideo = new VideoIdentity(videoIdentity);
    }

    /**
     * Does nothing when no observer has been created yet or the owner is gone.
     */
    protected void registerLifecycle() {
        if (this.lifecycleObserver != null) {
            WeakReference<TVLifecycleOwner> ownerReference = getLifecycleOwnerRef();
            TVLifecycleOwner tvLifecycleOwner = ownerReference == null ? null : ownerReference.get();
            if (tvLifecycleOwner != null) {
                // The observer belongs to the cached player fragment, so getPlayerFragment4 must
                // have run first; onActivated calls it before this method.
                tvLifecycleOwner.getTVLifecycle().addObserver(this.lifecycleObserver);
            }
        }
    }

    protected void unregisterLifecycleObserver() {
        if (this.lifecycleObserver != null) {
            WeakReference<TVLifecycleOwner> ownerReference = getLifecycleOwnerRef();
            TVLifecycleOwner tvLifecycleOwner = ownerReference == null ? null : ownerReference.get();
            if (tvLifecycleOwner != null) {
                tvLifecycleOwner.getTVLifecycle().removeObserver(this.lifecycleObserver);
            }
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        // Cancels any pending play so it cannot fire after the card has left its lifecycle owner.
        handler.removeMessages(1);
        unregisterLifecycleObserver();
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        ArrayList<ReportInfo> reportInfos = collectReportInfos(getItemList(), getSecondaryItems());
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "getReportInfos() feedsCardViewInfo.title" + getTitle());
        }
        return reportInfos;
    }
    public String getVideoTitle() {
        String actionUrl = getActionUrl();
        return TextUtils.isEmpty(actionUrl) ? "" : actionUrl;
    }

    public String getPlayButtonText() {
        PlayerButton playButton = getPrimaryButton();
        // Empty when there is no primary button or no id can be derived from it.
        String pgcId = playButton != null ? DetailItemTypes.getPgcIdFromButton(playButton) : null;
        return pgcId != null ? pgcId : "";
    }

    protected boolean isMiniScreenNow2() {
        // Negation of isPlayerStarted; the playback branches below treat this as the not-started
        // (inline) case.
        return !getPlayerFragment4().isPlayerStarted();
    }
    public boolean isTinyPlayEnabled() {
        return tinyPlayEnabled;
    }
    protected boolean isPlayerVisible() {
        return getPlayerFragment4().isFullWindow();
    }

    /**
     * Type 1 moves focus down unless the playing vid is the last one in the section's list; a list
     * with one entry never moves. Type 0 posts a scroll event when the playing vid differs from
     * this card's video. Returns true only when focus moved or the event was posted. Example: with
     * list [a,b,c], type 1 and playing b, focus searches downward; with playing c, it returns
     * false.
     */
    protected boolean moveToNext(int type, String playingVid) {
        //type 1: 焦点移到下一个卡片; type 0: 滚动到正在播放的vid所在行
        String lastVid = null;
        if (type == 1 && !TextUtils.isEmpty(playingVid)) {
            ArrayList<Video> videoList = ShortVideosDataHelper.getInstance().getShortVideos(sectionIdx);

            if (videoList != null && videoList.size() > 1 && videoList.get(videoList.size() - 1) != null) {
                lastVid = videoList.get(videoList.size() - 1).vid;
                if (!TextUtils.equals(lastVid, playingVid) && getRootView() != null) {
                    View next = getRootView().focusSearch(View.FOCUS_DOWN);
                    // Focus is left alone while a half-screen page is showing on top.
                    if (next != null && !HalfScreenUtils.isTopActivityHalfScreenShowing()) {
                        return next.requestFocus();
                    }
                }
            }
        } else if (type == 0 && !TextUtils.isEmpty(playingVid) && !TextUtils.equals(playingVid, this.currentVideo == null ? null : this.currentVideo.getVid())) {
            InterfaceTools.getEventBus().post(new ScrollToLineEvent(playingVid,isPlayerVisible() ,type));
            return true;
        }
        TVCommonLog.i(tag, "moveToNext Fail vid == " + playingVid + " state = " + type + "lastVid = " + lastVid + " "+ playingVid + " " + ((currentVideo == null) ? null : currentVideo.getVid()));
        return false;
    }

    /**
     * Prefers the section's shared list; when it is empty, it falls back to one video built from
     * this card with menu items derived from its buttons, and it returns an empty list when the
     * card has no video.
     */
    private ArrayList<Video> buildPlayList() {
        if (TVCommonLog.isDebug() && sectionIdx == -1) {
            TVCommonLog.e(tag,  "error: mSectionIdx=" + sectionIdx);
        }
        ArrayList<Video> videoList = ShortVideosDataHelper.getInstance().getShortVideos(sectionIdx);
        if (videoList == null) {
            videoList = new ArrayList<Video>();
        }
        TVCommonLog.i(tag, "readyPlayList mSectionIdx:" + sectionIdx + ",videoList == " + videoList.toString());
        if (videoList.size() == 0) {
            TVCommonLog.i(tag,  "ShortVideosDataHelper.getInstance().getShortVideos() == " + videoList + " || size == 0 ");
            if (getVideo() == null) {
                return videoList;
            }
            Video videoInfo = TvVideoUtils.toVideo(getVideo(),0,0,0);

            // Menu order is PGC then FOLLOW (only with a primary button), POSITIVE, SHARE, and
            // finally LIKE and DISLIKE, which are always present. Example: only a secondary button
            // gives POSITIVE, LIKE, DISLIKE.
            List<FirstMenuDynamicItemInfo> menuItems = new ArrayList<>(0);
            if (!DetailItemTypes.isButtonEmpty(getPrimaryButton())) {
                menuItems.add(DetailItemTypes.buildMenuItem(getPrimaryButton(), FirstMenuDynamicItemInfo.MenuItemType.PGC));
                menuItems.add(DetailItemTypes.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.FOLLOW));
            }
            if (!DetailItemTypes.isButtonEmpty(getSecondaryButton())) {
                menuItems.add(DetailItemTypes.buildMenuItem(getSecondaryButton(), FirstMenuDynamicItemInfo.MenuItemType.POSITIVE));
            }
            if (!DetailItemTypes.isButtonEmpty(getTertiaryButton())) {
                menuItems.add(DetailItemTypes.buildMenuItem(getTertiaryButton(), FirstMenuDynamicItemInfo.MenuItemType.SHARE));
            }
            menuItems.add(DetailItemTypes.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.LIKE));
            menuItems.add(DetailItemTypes.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.DISLIKE));
            videoInfo.menuItems = menuItems;
            videoList.add(videoInfo);
        }
        return videoList;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (!isViewVisible()) {
            return;
        }
        // Schedules a first play only when the player is uninitialized and either it has started
        // or tiny play is supported.
        if (!isMiniScreenNow2() || isTinySupported()) {
            boolean isExited = getPlayerFragment4().isUninitialized();
            if (isExited) {
                schedulePlay(true);
            }
            TVCommonLog.i(tag,  "onShow isMiniScreenNow() == false isExited=" + isExited + " mIsSupportTiny=" + isTinySupported());
        }
    }

    protected void onProgressUpdate(long playCurrentTime, long playTotalTime) {
        showProgressView();
        updateProgressText(playCurrentTime, playTotalTime);
    }

    protected void showProgressView() {
        if (binding.badgeText.getVisibility() != View.VISIBLE) {
            binding.badgeText.setVisibility(View.VISIBLE);
        }
    }
    protected void hideProgressView() {
        if (binding.badgeText.getVisibility() != View.INVISIBLE) {
            binding.badgeText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (!isViewVisible()) {
            return;
        }

        // Only in the not-started case with tiny support: cancels the pending play, exits the
        // player and detaches this card's callback.
        if (isMiniScreenNow2() && isTinySupported()) {
            handler.removeMessages(1);
            ShortVideoPlayerFragment player4 = getPlayerFragment4();
            boolean isExited = player4.isUninitialized();
            if (!isExited) {
                player4.exitPlayer();
                player4.clearCallback(getPlayerCallback());
            }
            TVCommonLog.i(tag,  "onHide isMiniScreenNow() == true isExited="+isExited+" mIsSupportTiny="+isTinySupported());
        }
    }

    @Override
    protected void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);
        handleAnchorAttach(isActive);
    }

    @Override
    protected void notifyRootFocusChanged(boolean isViewFocusIn2) {
        super.notifyRootFocusChanged(isViewFocusIn2);
        // State flag 2 mirrors whether focus is inside the card root.
        setStateFlag(2, isViewFocusIn2);
    }

    @Override
    protected void onActivated() {
        refreshCurrentVideo();
        String title  = getTitle();
        String lastTitle = lastVideo == null ? null : lastVideo.getTitle3();
        TVCommonLog.i(tag,  "become: " + title + ",lastTitle："+lastTitle+",mCurrentVideo vid:" + (currentVideo != null ? currentVideo.getVid() : null) + ",isSupportTinyPlay():" + isTinySupported() + ",mHasStartPlay:" + hasStartPlay);
        ShortVideoPlayerFragment player4 = getPlayerFragment4();
        String currentId = currentVideo == null ? "" : currentVideo.getVid();
        if (player4 != null) {
            registerLifecycle();
            player4.setCallback(getPlayerCallback());
            // Playback is reconsidered only when the player holds another vid or is idle;
            // otherwise the running video is kept and only the window state refreshes.
            if (!player4.getCurrentVid().equals(currentId) || player4.isIdle()) {
                if (isMiniScreenNow2()) {
                    player4.pausePlayer4(true);
                }
                if (isTinySupported()) {
                    // Skipped when onPlayerSwitchReady already started playback for this
                    // activation.
                    if (!hasStartPlay) {
                        AutoPlayWatcher.getInstance().markUserInteraction(1);
                        schedulePlay(true);
                    }
                } else {
                    // Without tiny support, it only reschedules when a started player sits idle.
                    if (player4.isPlayerStarted() && player4.isIdle()) {
                        schedulePlay(true);
                    }
                }
            } else {
                updateWindowState();
                return;
            }
        }
        updateWindowState();
        return;
    }

    protected void resizeMiniPlayer() {
        // Acts only when the player is in full window and tiny play is supported.
        if (!isPlayerVisible()) {
            return;
        }
        if (!isTinySupported()) {
            return;
        }
        hideProgressView();
        BaseLifecycleManager.doSwitchPlayerSize();
    }

    @Override
    protected void onDeactivated() {
        hasStartPlay = false;
        String title = getTitle();
        TVCommonLog.i(tag, "leave: " + title);
        ShortVideoPlayerFragment player4 = getPlayerFragment4();
        String currentId = currentVideo == null ? "" : currentVideo.getVid();
        if (player4 != null) {
            // Pauses only when the player is still on this card's video, is not idle and has not
            // started, and reports stop to the helper in that case.
            if (player4.getCurrentVid().equals(currentId) && !player4.isIdle()
                    && isMiniScreenNow2()) {
                player4.pausePlayer4(true);
                if (compatibleHelper != null) {
                    compatibleHelper.onPlayStateChanged(PlayState.stop);
                }
            }
            // The pending play and the callback are removed in every case, so a later play cannot
            // target a deactivated card.
            handler.removeMessages(1);
            player4.clearCallback(getPlayerCallback());
        }
        updateWindowState();
        hideProgressView();
    }

    /**
     * Plays at once with force false, which skips the resumed-lifecycle check, but only while the
     * player is not yet ready.
     */
    public void onPlayerSwitchReady() {
        if (getPlayerFragment4() != null && !getPlayerFragment4().isPlayerReady2()) {
            hasStartPlay = true;
            playCurrentVideo(false);
            BaseLifecycleManager.doSwitchPlayerSize();
        }
    }

    protected void hidePlayer() {
        hideProgressView();
    }

    protected void schedulePlay(boolean initialize) {
        // At most one pending play at a time; a call while one is waiting keeps the earlier delay.
        if (handler.hasMessages(1)) {
            return;
        }
        // 600 ms for an initial play and 300 ms for the retry used while the list scrolls.
        handler.sendEmptyMessageDelayed(1, initialize? 600 : 300);
    }

    protected void playCurrentVideo(boolean force) {
        // Visibility is always required; the resumed lifecycle is required only for forced plays.
        if ((force && !isLifecycleResumed()) || !isViewVisible()) {
            TVCommonLog.i(tag,  "lifecycleOwner.isResumed() " + isLifecycleResumed() + " " + isViewVisible());
            return;
        }

        if (isScrolling()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(tag, "lifecycleOwner isScrolling");
            }
            schedulePlay(false);
            return;
        }
        ArrayList<Video> videoList = buildPlayList();
        // Stays 0 when the card's vid is not in the list; for list [x,y] and vid y it becomes 1.
        int playIndex = 0;
        com.lanvenex.video.data.jce.baseCommObj.Video video = getVideo();
        String realVid = video == null ? null : video.vid;
        for (int i = 0; i < videoList.size(); i++) {
            if (TextUtils.equals(videoList.get(i).vid, realVid)) {
                playIndex = i;
                break;
            }
        }

        boolean isPlayListFromPage = true;
        TVCommonLog.isDebug();
        JSONObject jsonReport = new JSONObject();
        try {
            final String PAGE_ID = "page_id";
            jsonReport.put("scene", "feeds");
            jsonReport.put(PAGE_ID, MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
            Object activity  = FrameManager.getInstance().getTopPageGeneric();
            // The source of page_type depends on which page class is on top; another page leaves
            // it unset.
            if (activity instanceof AbsHomeUIFragment) {
                jsonReport.put("page_type", MediaPlayerLifecycleManager.getInstance().getHomeCurrentChannelId());
            } else if (activity instanceof ShortVideosActivity) {
                final String CHANNEL_ID = "channel_id";
                jsonReport.put("page_type", MediaPlayerLifecycleManager.getInstance().getShortVideoListType());
                jsonReport.put(CHANNEL_ID, MediaPlayerLifecycleManager.getInstance().getShortVideosChannelId());
                jsonReport.put("index_id", MediaPlayerLifecycleManager.getInstance().getShortVideosListId());
            } else if (activity instanceof SelectionActivity) {
                jsonReport.put("page_type", MediaPlayerLifecycleManager.getInstance().getAreaId());
            }
            // "0" when tiny play is supported, "1" otherwise.
            jsonReport.put("play_type", isTinySupported() ? "0" : "1");
            jsonReport.put("play_scene", "homepagefeeds");
        } catch (JSONException e) {
            TVCommonLog.e(tag,  "onCreate: fail to create report json", e);
        }
        final String PLAY_SCENE = "PlayScene";
        // Added outside the try block: 7 when home is on top, otherwise 10.
        TvVideoUtils.putJsonOpt(jsonReport, PLAY_SCENE, FrameManager.getInstance().isHomeOnTop() ? 7 : 10);
        recordLastVideo(this.currentVideo);
        getAnchor(true);
        ShortVideoPlayerFragment player4 = getPlayerFragment4();
        player4.enterPlayer();
        player4.setVideos(videoList, null, isPlayListFromPage);
        player4.setReportJsonAndPlayer(jsonReport);
        // Restarts only when the vid or the index differs or the player is idle; otherwise the new
        // list and report are set and the current playback continues.
        if (!TextUtils.equals(player4.getCurrentVid(), realVid) || player4.getDefinitionIndex() != playIndex || player4.isIdle()) {
            if (compatibleHelper != null) {
                compatibleHelper.onPlayStateChanged(PlayState.playing);
            }
            player4.startPlayer(playIndex, 10);
        }
    }

    @Override
    protected boolean onUpdateUI(T data) {
        boolean result = super.onUpdateUI(data);
        // A play scheduled before the data changed is dropped so it does not run against the new
        // data.
        handler.removeMessages(1);
        TVCommonLog.i(tag,  "onUpdateUIStep");
        return result;
    }

    /**
     * Pairs a vid with a title, and equality and hash use both; of() maps null parts to empty
     * strings.
     */
    static class VideoIdentity {
        private final String title;
        private final String vid;

        public VideoIdentity(String vid, String data) {
            this.vid = vid;
            this.title = data;
        }

        public static VideoIdentity of(String vid, String data) {
            return new VideoIdentity(vid == null ? "":vid, data == null ? "" : data);
        }

        public String getTitle3() {
            return title;
        }

        public String getVid() {
            return vid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VideoIdentity)) return false;
            VideoIdentity menuConfig = (VideoIdentity) o;
            return vid.equals(menuConfig.vid) &&
                    title.equals(menuConfig.title);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{vid, title});
        }

        /**
         * Copy constructor used by recordLastVideo for the shared lastVideo.
         */
        public VideoIdentity(VideoIdentity other) {
            this.vid = other.vid;
            this.title = other.title;
        }
    }

    /**
     * Example: 65000 of 600000 ms gives 1 min 5 s of 10 min, and width max(2,2)=2 yields
     * "01:05/10:00". A total of 6000000 ms is 100 minutes, so width 3 gives "001:05/100:00".
     */
    private void updateProgressText(long playCurrentTime, long playTotalTime) {
        long playedMinutes = TimeUnit.MILLISECONDS.toMinutes(playCurrentTime);
        long playedLeftSecond =
                TimeUnit.MILLISECONDS.toSeconds(playCurrentTime)
                        - TimeUnit.MINUTES.toSeconds(playedMinutes);
        long totalMinutes = TimeUnit.MILLISECONDS.toMinutes(playTotalTime);
        long totalLeftSecond =
                TimeUnit.MILLISECONDS.toSeconds(playTotalTime)
                        - TimeUnit.MINUTES.toSeconds(totalMinutes);
        int digitCount = Math.max(2, String.valueOf(totalMinutes).length());
        String formatPattern = "%1$0" + digitCount + "d:%2$02d/%3$0" + digitCount + "d:%4$02d";
        binding.badgeText.setText(
                String.format(
                        Locale.CHINA,
                        formatPattern,
                        playedMinutes,
                        playedLeftSecond,
                        totalMinutes,
                        totalLeftSecond));

    }

    protected boolean isViewVisible() {
        // Detached or missing root views count as invisible.
        if (getRootView() == null || !ViewCompat.isAttachedToWindow(getRootView())) {
            return false;
        }
        getRootView().getLocationInWindow(locationInWindow);
        // The bounds test is strict, so a card touching any screen edge, for example at x = 0, is
        // treated as not visible.
        if (!(locationInWindow[1] > 0
                && (locationInWindow[1] + getRootView().getHeight() < SCREEN_HEIGHT)
                && locationInWindow[0] > 0
                && (locationInWindow[0] + getRootView().getWidth() < SCREEN_WIDTH))) {
            return false;
        }
        return true;
    }

    protected boolean isLifecycleResumed() {
        // False when the owner reference is missing or cleared.
        TVLifecycleOwner tvLifecycleOwner = getLifecycleOwnerRef() == null ? null : getLifecycleOwnerRef().get();
        return tvLifecycleOwner != null && tvLifecycleOwner.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED);
    }
    protected boolean isScrolling() {
        TVLifecycleOwner tvLifecycleOwner = getLifecycleOwnerRef() == null ? null : getLifecycleOwnerRef().get();
        // A cleared owner counts as not scrolling, so playback is not deferred.
        return tvLifecycleOwner != null && tvLifecycleOwner.isScrolling();
    }

    public void setSectionIdx(int sectionIdx) {
        this.sectionIdx = sectionIdx;
    }

    @Override
    protected ShortVideoPlayerFragment getPlayerFragment4() {
        // Caches the superclass fragment on the first call and creates its lifecycle observer at
        // the same time; later calls return the cache.
        if (playerFragment != null) {
            return playerFragment;
        }
        playerFragment = super.getPlayerFragment4();
        lifecycleObserver = FragmentLifecycleObserver.create(playerFragment);
        return playerFragment;
    }

}
