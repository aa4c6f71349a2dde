/*
 * Drives KanTa mode for on-demand playback. When a video starts, it asks KanTaManager for that
 * episode's KanTa data. When a result for the current cid/vid arrives, it turns the player's KanTa
 * mode on or off based on the KanTaSetting record saved for the collection or the video. onEnter
 * subscribes to player events and data results, and onEvent routes play, prepared, completion and
 * auto-next events. onKanTaSuccess checks each result against the playing video, applies it once
 * per vid, broadcasts state changes and prefetches the next episode. mLastVid,
 * mCurVidKanTaDataReceived and mPlayNextHappened carry state between these callbacks, and onExit
 * resets them.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.kanta.KanTaUtils;
import com.tencent.qqlivetv.model.kanta.OnKanTaDataResultListener;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSetting;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSettingManager;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;

public class KanTaModule implements OnKanTaDataResultListener, ITVMediaPlayerEventListener, IModuleBase {
    private static final String TAG = "KanTaModule";
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private TVMediaPlayerVideoInfo mTvMediaPlayerVideoInfo;
    private boolean mIsExited = false;
    /**
     * Kept in step with the window type by doSwitchWindows; showToastTipsTop reads it to pick how
     * a message is shown.
     */
    private boolean mIsFull = false;
    /**
     * Makes each vid's result apply only once. Cleared on prepared, on completion, on exit, and
     * when a play event brings a different non-empty vid.
     */
    private boolean mCurVidKanTaDataReceived = false;
    /**
     * Vid seen at the last play event; emptied by prepared, completion and exit, so the next play
     * counts as a new video.
     */
    private String mLastVid = "";
    /**
     * Set by the auto-play-next event. The missing-clip toast shows only while it is set, and it
     * is cleared after each applied result.
     */
    private boolean mPlayNextHappened = false;

    @Override
    public void onEnter(TVMediaPlayerMgr mediaPlayer, TVMediaPlayerEventBus eventBus) {
        mIsExited = false;
        this.mTVMediaPlayerEventBus = eventBus;
        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("openPlay");
        eventList.add("play");
        eventList.add("prepared");
        eventList.add("completion");
        eventList.add("KANTA_AUTO_PLAY_NEXT");
        this.mTVMediaPlayerEventBus.addBatcEventListener(eventList, this);
        KanTaManager.getInstance().addKanTaDataResultListener(this);
        // Must run before onKanTaSuccess looks up setting records by cid or vid.
        KanTaSettingManager.init(false);
    }

    @Override
    public void onPlayStateUpdate(int state) {

    }

    @Override
    public void onExit() {
        TVCommonLog.d(TAG, "onExit");
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }
        mIsExited = true;
        mLastVid = "";
        mCurVidKanTaDataReceived = false;
        mPlayNextHappened = false;
        KanTaManager.getInstance().removeKanTaDataResultListener(this);
        KanTaManager.getInstance().reset();
        KanTaUtils.clearKanTaMode(mTVMediaPlayerMgr);
        KanTaSettingManager.cleanRecord();
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent playerEvent) {
        if (!checkPlayerEventAvailable(playerEvent)) {
            TVCommonLog.i(TAG, "checkPlayerEventAvailable false");
            return null;
        }
        if (!checkIsLive()) {
            if (TextUtils.equals(playerEvent.getEvent(), "play")) {
                dealPlayerPlayEvent();
            } else if (TextUtils.equals("prepared", playerEvent.getEvent())) {
                mLastVid = "";
                mCurVidKanTaDataReceived = false;
            } else if (TextUtils.equals("completion", playerEvent.getEvent())) {
                mLastVid = "";
                mCurVidKanTaDataReceived = false;
            } else if (TextUtils.equals("KANTA_AUTO_PLAY_NEXT", playerEvent.getEvent())) {
                mPlayNextHappened = true;
            }
        }
        return null;
    }

    /**
     * Relies on mTVMediaPlayerMgr, which checkPlayerEventAvailable has just set, so it must run
     * only after that check.
     */
    private boolean checkIsLive() {
        return MultiAngleHelper.getMultiAngleFlag(mTVMediaPlayerMgr)
                || this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isLive();
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    /**
     * Each event refreshes the cached manager and video info. If the event carries no manager as
     * its first source, the previously cached one is kept.
     */
    private boolean checkPlayerEventAvailable(PlayerEvent playerEvent) {
        if (this.mTVMediaPlayerEventBus == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerEventBus == null");
            return false;
        }
        if (playerEvent != null && playerEvent.getSourceVector() != null && playerEvent.getSourceVector().size() > 0
                && (playerEvent.getSourceVector().get(0) instanceof TVMediaPlayerMgr)) {
            this.mTVMediaPlayerMgr = (TVMediaPlayerMgr) playerEvent.getSourceVector().get(0);
        }
        if (this.mTVMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null");
            return false;
        }
        this.mTvMediaPlayerVideoInfo = this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if (this.mTvMediaPlayerVideoInfo == null) {
            TVCommonLog.i(TAG, "mTvMediaPlayerVideoInfo == null");
            return false;
        }
        return true;
    }

    /**
     * A request is sent on every play event, even when the vid is unchanged. Example: mLastVid
     * "a", then play "b" clears the received flag; a second play "b" keeps it, so a repeated
     * result is not applied again. An empty vid never clears the flag.
     */
    private void dealPlayerPlayEvent() {
        String vid = "";
        String cid = "";
        if (mTvMediaPlayerVideoInfo != null && mTvMediaPlayerVideoInfo.getCurrentVideo() != null) {
            vid = mTvMediaPlayerVideoInfo.getCurrentVideo().vid;
        }
        if (mTvMediaPlayerVideoInfo != null && mTvMediaPlayerVideoInfo.getVideoCollection() != null) {
            cid = mTvMediaPlayerVideoInfo.getVideoCollection().id;
        }
        if (!TextUtils.isEmpty(vid)) {
            if (!TextUtils.equals(vid, mLastVid)) {
                mCurVidKanTaDataReceived = false;
            }
        }
        mLastVid = vid;
        KanTaManager.getInstance().startRequest(cid, vid);
        TVCommonLog.d(TAG, "dealPlayerPlayEvent:cid=" + cid + ",vid=" + vid);
    }

    @Override
    public void onKanTaSuccess(String cid, String vid, boolean isFromCache) {
        TVCommonLog.d(TAG, "onKanTaSuccess:cid=" + cid + ",vid=" + vid + ",fromCache=" + isFromCache);
        String curvid = "";
        String curcid = "";
        if (mTvMediaPlayerVideoInfo != null && mTvMediaPlayerVideoInfo.getCurrentVideo() != null) {
            curvid = mTvMediaPlayerVideoInfo.getCurrentVideo().vid;
        }
        if (mTvMediaPlayerVideoInfo != null && mTvMediaPlayerVideoInfo.getVideoCollection() != null) {
            curcid = mTvMediaPlayerVideoInfo.getVideoCollection().id;
        }
        if (!TextUtils.equals(cid, curcid)) {
            TVCommonLog.d(TAG, "onKanTaSuccess cid diff:cid=" + cid + ",curCid=" + curcid);
            return;
        }
        if (!TextUtils.equals(vid, curvid)) {
            TVCommonLog.d(TAG, "onKanTaSuccess vid diff:vid=" + vid + ",curVid=" + curvid);
            return;
        }
        if (mCurVidKanTaDataReceived) {
            TVCommonLog.i(TAG, "onKanTaSuccess:CurVidKanTaDataReceived");
            return;
        }
        // Set before the mode changes, so any later result for the same vid, from cache or not,
        // returns early above.
        mCurVidKanTaDataReceived = true;

        // The record saved under the cid wins; the vid record is used only when cid is empty.
        // Example: cid "" and vid "v1" looks up "v1".
        String curStar = "";
        String title = "";
        if (!TextUtils.isEmpty(cid)) {
            KanTaSetting setting = KanTaSettingManager.getRecordById(cid);
            if (setting != null) {
                curStar = setting.star_id;
                title = setting.title;
            }
        } else if (!TextUtils.isEmpty(vid)) {
            KanTaSetting setting = KanTaSettingManager.getRecordById(vid);
            if (setting != null) {
                curStar = setting.star_id;
                title = setting.title;
            }
        }
        TVCommonLog.d(TAG, "onKanTaSuccess:setting star_id=" + curStar);
        // With a saved star, the outcome depends on the item found for this vid: none, type 1, or
        // any other type.
        if (!TextUtils.isEmpty(curStar)) {
            LookHimItem lookHimItem = KanTaUtils
                    .getLookHimItem(KanTaManager.getInstance().getLookHimVidByVid(vid), curStar);
            // No item for the star in this episode: clear both the mode and the saved record. Tell
            // the user only if the title is known and the episode came from auto-play-next.
            if (lookHimItem == null) {
                TVCommonLog.d(TAG, "onKanTaSuccess:clearKanTaMode,cuz lookHimItem is null,title=" + title);
                KanTaUtils.clearKanTaModeAndRecord(mTVMediaPlayerMgr);
                TVMediaPlayerUtils.notifStateChange(getEventBus(), "KANTA_MODE_CHANGE", false);
                if (!TextUtils.isEmpty(title) && mPlayNextHappened) {
                    showToastTipsTop("本集没有" + title + "片段");
                }
            } else if (lookHimItem.getAdd_onType() == 1) {
                TVCommonLog.d(TAG, "onKanTaSuccess:clearKanTaMode,cuz lookHimItem type is total");
                KanTaUtils.clearKanTaModeAndRecord(mTVMediaPlayerMgr);
                TVMediaPlayerUtils.notifStateChange(getEventBus(), "KANTA_MODE_CHANGE", false);
            } else {
                // Any other type turns KanTa mode on with the item found.
                KanTaUtils.setKanTaMode(mTVMediaPlayerMgr, true, lookHimItem);
                TVMediaPlayerUtils.notifStateChange(getEventBus(), "KANTA_MODE_CHANGE", false);
            }
        } else {
            // With no saved star, only the mode is cleared, unlike the branches above, which also
            // clear the record.
            TVCommonLog.d(TAG, "onKanTaSuccess:clearKanTaMode,cuz star_id is empty");
            KanTaUtils.clearKanTaMode(mTVMediaPlayerMgr);
            TVMediaPlayerUtils.notifStateChange(getEventBus(), "KANTA_MODE_CHANGE", false);
        }
        // Cleared only on the applied path; earlier returns leave it set for the next matching
        // result.
        mPlayNextHappened = false;
        TVMediaPlayerUtils.notifStateChange(getEventBus(), "menu_view_update");
        TVMediaPlayerUtils.notifStateChange(getEventBus(), "KANTA_DATA_UPDATE");
        // Prefetch the data for the following episode
        Video nextVideo = findNextVideo(vid);
        if (nextVideo != null && !TextUtils.isEmpty(nextVideo.vid)) {
            // Skipped when the next entry has the same vid, which would repeat the request just
            // answered.
            if (!TextUtils.equals(nextVideo.vid, vid)) {
                KanTaManager.getInstance().startRequest(cid, nextVideo.vid);
            }
        }
    }

    @Override
    public void onKanTaFailed(String cid, String vid, boolean isFromCache) {
        TVCommonLog.d(TAG, "onKanTaFailed:cid=" + cid + ",vid=" + vid);
    }

    /**
     * curPos holds the index after the first match. Example: list [a,b,c] with curVid b gives
     * curPos 2 and returns c; curVid c gives 3, equal to the size, so null; no match leaves -1, so
     * null.
     */
    private Video findNextVideo(String curVid) {
        Video resultVideo = null;
        if (!TextUtils.isEmpty(curVid) && mTvMediaPlayerVideoInfo != null) {
            if (mTvMediaPlayerVideoInfo.getVideoCollection() != null) {
                ArrayList<Video> list = mTvMediaPlayerVideoInfo.getVideoCollection().items;
                if (list == null || list.size() == 0) {
                    return null;
                }
                int curPos = -1;
                for (int i = 0; i < list.size(); i++) {
                    Video video = list.get(i);
                    if (video != null && TextUtils.equals(curVid, video.vid)) {
                        curPos = i + 1;
                        break;
                    }
                }
                if (curPos >= 0 && curPos < list.size()) {
                    resultVideo = list.get(curPos);
                }
            }
        }
        return resultVideo;
    }

    /**
     * Returns null after onExit, so state-change notices sent then go to a null bus.
     */
    public TVMediaPlayerEventBus getEventBus() {
        return mTVMediaPlayerEventBus;
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {
        this.mIsFull = windowType == WindowPlayerPresenter.WindowType.FULL;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Full-screen shows a bottom toast directly. Otherwise the text goes out as a
     * smallWindowsToast event on the bus.
     */
    protected final void showToastTipsTop(String title) {
        TVCommonLog.i(TAG, "showToastTipsTop title");
        if (mIsFull) {
            ToastTipsNew.getInstance().showToastTipsBottom(title);
        } else {
            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "smallWindowsToast", title);
        }
    }
}
