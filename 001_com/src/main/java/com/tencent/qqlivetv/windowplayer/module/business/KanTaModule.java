/*
 * Drives KanTa mode for the current video by requesting KanTa data from KanTaManager and applying
 * the result to the player. onEnter subscribes to player events and registers this module as a
 * KanTaManager result listener. onKanTaEvent refreshes the cached manager and video info on each
 * event and ignores multi-angle or live content. It requests data on "play", resets per-video
 * tracking on "prepared" and "completion", and records a pending auto-play-next. onKanTaSuccess
 * matches the response to the current cid and vid, resolves the saved star setting, sets the mode,
 * notifies listeners and prefetches the next episode; onExit clears the mode and resets the flags.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import app.keys.EventBus2;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import app.keys.MediaEvent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.kanta.OnKanTaDataResultListener;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSetting;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSettingManager;
import com.tencent.qqlivetv.model.kanta.KanTaModeUtils;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import java.util.ArrayList;
import java.util.List;

public class KanTaModule extends BaseModule implements OnKanTaDataResultListener {
    private static final String TAG = "KanTaModule";
    /**
     * Refreshed from mMediaPlayerMgr on every event that passes checkPlayerEventAvailable, and
     * read by the success callback to match cid and vid.
     */
    private PlayerVideoInfo videoInfo;
    /**
     * Set once the current vid's result has been applied, so a repeated success for that vid is
     * ignored until the vid changes or prepared/completion resets it.
     */
    private boolean vidKanTaReceived = false;
    /**
     * Last vid sent to startRequest from a play event; the next play vid is compared with it to
     * decide whether vidKanTaReceived must be cleared.
     */
    private String currentVid = "";
    /**
     * Set by KANTA_AUTO_PLAY_NEXT and consumed by the next applied success, where it decides
     * whether the missing-clip toast is shown.
     */
    private boolean autoPlayNext = false;

    // ============================== life cycle function ================================
    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        ArrayList<String> eventName = new ArrayList<>();
        eventName.add("openPlay");
        eventName.add("play");
        eventName.add("prepared");
        eventName.add("completion");
        eventName.add("KANTA_AUTO_PLAY_NEXT");
        mMediaPlayerEventBus.addEventListeners(eventName, this);
        // The listener registration here is undone in onExit, together with the KanTaManager reset
        // and the KanTaSettingManager record cleanup.
        KanTaManager.getInstance().addKanTaDataResultListener(KanTaModule.this);
        KanTaSettingManager.init(false);
    }

    @Override
    public void onExit() {
        KanTaModeUtils.clearKanTaMode(mMediaPlayerMgr);
        super.onExit();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onExit");
        }
        // The per-video flags are reset so that a later onEnter starts with no tracked vid and no
        // pending auto-play toast.
        currentVid = "";
        vidKanTaReceived = false;
        autoPlayNext = false;
        KanTaManager.getInstance().removeKanTaDataResultListener(this);
        KanTaManager.getInstance().reset();
        KanTaSettingManager.cleanRecord();
    }

    public SyncEventPlayer.SyncEventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Same event names as the addEventListeners list in onEnter, routed to onKanTaEvent.
        dispatcher().subscribeAll("openPlay", "play", "prepared", "completion", "KANTA_AUTO_PLAY_NEXT")
                .setEventAction(this::onKanTaEvent);
    }

    /**
     * Handles the events subscribed in registerEventListeners; BaseModule's onEvent is final, so
     * events reach this module through dispatcher().
     */
    private SyncEventPlayer.SyncEventResult onKanTaEvent(MediaEvent event) {
        // This check also refreshes mMediaPlayerMgr and videoInfo, so it must run before
        // isKanTaBlocked, which dereferences the manager's video info.
        if (!checkPlayerEventAvailable(event)) {
            TVCommonLog.i(TAG, "checkPlayerEventAvailable false");
            return null;
        }
        if (isKanTaBlocked()) {
            return null;
        }
        if (TextUtils.equals(event.getEventName(), "play")) {
            dealPlayerPlayEvent();
        } else if (TextUtils.equals("prepared", event.getEventName())) {
            // Forgetting the tracked vid lets the next play treat its vid as new, so a fresh
            // result can be applied again.
            currentVid = "";
            vidKanTaReceived = false;
        } else if (TextUtils.equals("completion", event.getEventName())) {
            currentVid = "";
            vidKanTaReceived = false;
        } else if (TextUtils.equals("KANTA_AUTO_PLAY_NEXT", event.getEventName())) {
            autoPlayNext = true;
        }
        return null;
    }

    // 多角度或直播下不处理看TA
    private boolean isKanTaBlocked() {
        boolean isMultiAngle = MultiAngleHelper.getMultiAngleFlag(mMediaPlayerMgr.getVideoInfo().getVideoCollection());

        if (isMultiAngle) {
            return true;
        }

        if (mMediaPlayerMgr.getVideoInfo().isLive()) {
            return true;
        }

        return false;
    }

    private boolean checkPlayerEventAvailable(PlayerEvent event) {
        if (mMediaPlayerEventBus == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerEventBus == null");
            return false;
        }
        // A MediaPlayerManager passed as the event's first parameter replaces the cached one;
        // otherwise the previous manager is kept.
        if (event != null && event.getParams() != null && event.getParams().size() > 0 && event.getParams().get(0) instanceof MediaPlayerManager) {
            mMediaPlayerMgr = (MediaPlayerManager) event.getParams().get(0);
        }
        if (mMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null");
            return false;
        }

        // Re-read on every accepted event, so the callbacks compare against the latest current
        // video and collection.
        videoInfo = mMediaPlayerMgr.getVideoInfo();

        if (videoInfo == null) {
            TVCommonLog.i(TAG, "mTvMediaPlayerVideoInfo == null");
            return false;
        }
        return true;
    }

    private void dealPlayerPlayEvent() {
        String vid = "";
        if (videoInfo != null && videoInfo.getCurrentVideo() != null) {
            vid = videoInfo.getCurrentVideo().vid;
        }

        String cid = "";
        if (videoInfo != null && videoInfo.getCollection() != null) {
            cid = videoInfo.getCollection().id;
        }
        // Only a non-empty vid that differs from currentVid clears the flag. Example: currentVid
        // "a" and a play with "b" clears it, while a second play with "b" keeps it set, so a
        // repeated success is ignored.
        if (!TextUtils.isEmpty(vid) && !TextUtils.equals(vid, currentVid)) {
            vidKanTaReceived = false;
        }
        currentVid = vid;
        // Requested by cid and vid as the player's other KanTa module does; KanTaManager takes no
        // ad info.
        KanTaManager.getInstance().startRequest(cid, vid);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "dealPlayerPlayEvent:cid=" + cid + ",vid=" + vid);
        }
    }

    @Override
    public void onKanTaSuccess(String cid, String vid, boolean fromCache) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onKanTaSuccess:cid=" + cid + ",vid=" + vid + ",fromCache=" + fromCache);
        }
        // The response applies only when both its cid and its vid equal the current ones; a
        // missing collection gives an empty curCid, which matches only an empty response cid.
        String curVid = "";
        if (videoInfo != null && videoInfo.getCurrentVideo() != null) {
            curVid = videoInfo.getCurrentVideo().vid;
        }

        String curCid = "";
        if (videoInfo != null && videoInfo.getCollection() != null) {
            curCid = videoInfo.getCollection().id;
        }
        if (!TextUtils.equals(cid, curCid)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onKanTaSuccess cid diff:cid=" + cid + ",curCid=" + curCid);
            }
            return;
        }
        if (!TextUtils.equals(vid, curVid)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onKanTaSuccess vid diff:vid=" + vid + ",curVid=" + curVid);
            }
            return;
        }
        if (vidKanTaReceived) {
            TVCommonLog.i(TAG, "onKanTaSuccess:CurVidKanTaDataReceived");
            return;
        }
        vidKanTaReceived = true;
        // The setting record is looked up by cid when there is one, else by vid; with both empty
        // nothing is looked up, starId stays empty, and the clear branch runs.
        String starId = "";
        String title = "";
        if (!TextUtils.isEmpty(cid)) {
            KanTaSetting kanTaData = KanTaSettingManager.getRecordById(cid);
            if (kanTaData != null) {
                starId = kanTaData.star_id;
                title = kanTaData.title;
            }
        } else if (!TextUtils.isEmpty(vid)) {
            KanTaSetting kanTaData = KanTaSettingManager.getRecordById(vid);
            if (kanTaData != null) {
                starId = kanTaData.star_id;
                title = kanTaData.title;
            }
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onKanTaSuccess:setting star_id=" + starId);
        }
        // No matching item disables the mode (with a toast only when a title is known and
        // auto-play-next is pending), an item with add-on type 1 also disables it, and any other
        // item enables the mode with that item.
        if (!TextUtils.isEmpty(starId)) {
            LookHimItem kanTaItem = KanTaManager.getInstance().getLookHimItemByStarIds(vid, starId);
            if (kanTaItem == null) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "onKanTaSuccess:clearKanTaMode,cuz lookHimItem is null,title=" + title);
                }
                KanTaModeUtils.disableKanTaMode(mMediaPlayerMgr);
                PlayerUtils.sendEvent(getEventBus(), "KANTA_MODE_CHANGE", false);
                if (!TextUtils.isEmpty(title) && autoPlayNext) {
                    showToast("本集没有" + title + "片段");
                }
            } else if (kanTaItem.getAdd_onType() == 1) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "onKanTaSuccess:clearKanTaMode,cuz lookHimItem type is total");
                }
                KanTaModeUtils.disableKanTaMode(mMediaPlayerMgr);
                PlayerUtils.sendEvent(getEventBus(), "KANTA_MODE_CHANGE", false);
            } else {
                KanTaModeUtils.setKanTaMode(mMediaPlayerMgr, true, kanTaItem);
                PlayerUtils.sendEvent(getEventBus(), "KANTA_MODE_CHANGE", false);
            }
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onKanTaSuccess:clearKanTaMode,cuz star_id is empty");
            }
            // Without a saved star id the mode is cleared instead of disabled.
            KanTaModeUtils.clearKanTaMode(mMediaPlayerMgr);
            PlayerUtils.sendEvent(getEventBus(), "KANTA_MODE_CHANGE", false);
        }
        // The pending auto-play-next is consumed by this applied result whichever branch ran, so
        // each such event can produce at most one toast.
        autoPlayNext = false;
        // Menu and data listeners are refreshed after every applied result, whatever mode was
        // chosen.
        PlayerUtils.sendEvent(getEventBus(), "menu_view_update");
        PlayerUtils.sendEvent(getEventBus(), "KANTA_DATA_UPDATE");

        // 预取下一集的看TA数据
        Video nextVideo = getNextVideo(vid);
        // No prefetch happens when there is no next item, when it has no vid, or when it repeats
        // the current vid.
        if (nextVideo != null && (!TextUtils.isEmpty(nextVideo.vid)) && (!TextUtils.equals(nextVideo.vid, vid))) {
            KanTaManager.getInstance().startRequest(cid, nextVideo.vid);
        }
    }

    @Override
    public void onKanTaFailed(String cid, String vid, boolean fromCache) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onKanTaFailed:cid=" + cid + ",vid=" + vid);
        }
    }

    private Video getNextVideo(String vid) {
        if (TextUtils.isEmpty(vid) || videoInfo == null) {
            return null;
        }
        if (videoInfo.getCollection() == null) {
            return null;
        }
        List<Video> videoList = videoInfo.getCollection().items;
        if (videoList == null || videoList.size() == 0) {
            return null;
        }
        // nextIndex stays -1 when vid is absent, and a match at the last position gives an index
        // equal to the size, so both cases return null. Example: a vid at index 2 of 5 returns the
        // item at index 3.
        int nextIndex = -1;
        for (int i = 0; i < videoList.size(); i++) {
            Video video = videoList.get(i);
            if (video != null && TextUtils.equals(vid, video.vid)) {
                nextIndex = i + 1;
                break;
            }
        }
        if (nextIndex >= 0 && nextIndex < videoList.size()) {
            return videoList.get(nextIndex);
        }

        return null;
    }

    // ============================== getter ================================
    public EventBus2 getEventBus() {
        return mMediaPlayerEventBus;
    }

    /**
     * 显示toast
     *
     * @param title
     */
    protected final void showToast(String title) {
        TVCommonLog.i(TAG, "showToastTipsTop title");
        // Full screen shows the toast directly, the small window forwards the text as a
        // smallWindowsToast event, and any other state shows nothing.
        if (mIsFull) {
            TipsToastManager.getInstance().showToast(title);
        } else if (mIsSmall) {
            PlayerUtils.sendEvent(mMediaPlayerEventBus, "smallWindowsToast", title);
        }
    }
}
