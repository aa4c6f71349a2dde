/*
 * Drives a player over a list of short videos kept in a VideoCollection inside one lazily created
 * PlayerVideoInfo: callers fill the list with setVideoList, then start, advance or preload entries
 * by index. startPlayerAt and playNext both go through startPlayer, which checks the index,
 * applies the chosen definition, records the current entry and then resumes, leaves alone or
 * reopens the player. The definition string and page tag live in fields and are stamped onto the
 * video info on every access, and the stored report JSON goes along with each open and preload.
 * The presenter joins the shared event bus in onEnter and leaves it in onExit.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ad2.TVMediaPlayerUtils;

import app.follow.event.PassThroughSixteen;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.player4.PlayerVideoInfo;

import app.player.base.Episode;

import app.keys.MediaEvent;

public class ShortVideoPlayerPresenter extends BasePlayerPresenter {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
    }

    /**
     * Codes returned by startPlayer, and so by startPlayerAt and playNext; zero means the player
     * was opened, resumed or already active, and each negative value names the check or step that
     * stopped it.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR_INVAID_INDEX = -1;
    public static final int RESULT_ERROR_FAIL_ON_OPENING = -2;
    public static final int RESULT_ERROR_NO_PLAYER = -3;
    public static final int RESULT_ERROR_INVALID_VIDEO_DATA = -5;

    private static final String TAG = "ShortVideoPlayerPresenter";
    /**
     * Definition chosen through setDefinition; null or empty means no definition is forced, and it
     * is also copied into the title override on every getVideoInfo call.
     */
    private String definition = null;
    /**
     * Never returns null: a missing collection is created and attached to the video info, so the
     * list and current index stored in it persist across calls.
     */
    private VideoCollection getVideoCollection(){
        PlayerVideoInfo videoInfo = getVideoInfo();
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if(videoCollection == null){
            videoCollection = new VideoCollection();
            videoInfo.setCollection(videoCollection);
        }
        return videoCollection;
    }

    @Override
    protected void setPlayHisPosition(PlayerVideoInfo videoInfo, String cid) {
        //禁止自动续播
    }

    @Override
    public PlayerVideoInfo getPlayerVideoInfo() {
        return getVideoInfo();
    }

    /**
     * Every call stamps the fixed title, the current pageTag and the definition override onto the
     * cached info, so a new setPageTag or setDefinition value takes effect on the next call even
     * if the info already exists.
     */
    private PlayerVideoInfo getVideoInfo(){
        if(mMediaPlayerVideoInfo == null){
            mMediaPlayerVideoInfo = createVideoInfo();
        }
        mMediaPlayerVideoInfo.setTitle("DISABLED");
        mMediaPlayerVideoInfo.setPageTag(pageTag);
        mMediaPlayerVideoInfo.setTitleOverride(definition);
        return mMediaPlayerVideoInfo;
    }

    /**
     * Hands out the collection's own list, not a copy; setVideoList fills it in place and
     * startPlayer and preloadPlayer read entries from it by index.
     */
    private ArrayList<Video> getVideoList() {
        VideoCollection videoCollection = getVideoCollection();
        ArrayList<Video> videoList = videoCollection.items;
        if(videoList == null){
            videoList = new ArrayList<>();
            videoCollection.items = videoList;
        }
        return videoList;
    }

    private JSONObject reportJsonObj;

    private String pageTag = "";

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    @Override
    protected JSONObject getReportString() {
        return reportJsonObj;
    }

    public void setReportJsonObj(JSONObject reportJsonObj) {
        this.reportJsonObj = reportJsonObj;
    }

    /**
     * Merges keys into the stored report object, converting every value to a string through
     * optString and skipping empty keys. When nothing is stored yet the passed object itself is
     * kept, so later appends change that same object.
     */
    public void appendReportJsonObj(JSONObject jsonObject) {
        if(reportJsonObj == null){
            setReportJsonObj(jsonObject);
            return ;
        }
        for(Iterator<String> it = jsonObject.keys(); it.hasNext();){
            String key = it.next();
            if(TextUtils.isEmpty(key)) continue;
            try {
                reportJsonObj.put(key, jsonObject.optString(key, ""));
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "appendReportJsonObj exception: " + e.getMessage());
            }
        }
    }

    /**
     * Replaces the contents of the shared list in place and then posts "videosUpdate" on the
     * player event bus; the list is cleared before addAll, so a null argument fails with the list
     * already empty.
     */
    public void setVideoList(List<Video> videoList){
        List<Video> list = getVideoList();
        list.clear();
        list.addAll(videoList);
        TVMediaPlayerUtils.postEventWithArgs(getTVMediaPlayerEventBus(), "videosUpdate");
    }

    /**
     * The second argument is true when the presenter's video info is not the object the manager is
     * currently playing, including when there is no manager, though startPlayer then returns
     * RESULT_ERROR_NO_PLAYER anyway.
     */
    public int startPlayerAt(int position) {

        PlayerVideoInfo playerVideoInfo = getVideoInfo();
        return startPlayer(position, playerVideoInfo != (mMediaPlayerManager == null ? null : mMediaPlayerManager.getCurrentVideoInfo()));
    }

    public int playNext() {
        // With 3 videos and the current index at 2, newPosition becomes 3; with looping on it
        // wraps to 0, otherwise startPlayer rejects it with RESULT_ERROR_INVAID_INDEX.
        int newPosition = getCurrentIndex() + 1;
        int videoCollectionSize = getVideoList().size();
        PlayerVideoInfo videoInfo = getPlayerVideoInfo();
        if(videoInfo != null && videoInfo.isLoopEnabled() && newPosition >= videoCollectionSize){
            TVCommonLog.isDebug();
            newPosition = 0;
        }
        TVCommonLog.isDebug();
        int result =  startPlayerAt(newPosition);
        TVCommonLog.isDebug();
        return result;
    }

    @ResultCode
    private int startPlayer(int newPosition, boolean isNewVideoInfo) {
        TVCommonLog.isDebug();
        if (mMediaPlayerManager == null) {
            return RESULT_ERROR_NO_PLAYER;
        }
        List<Video> videoList = getVideoList();
        if ((newPosition < 0) || (videoList.size() <= newPosition)) {
            TVCommonLog.w(TAG, "startPlayer: invalid index");
            return RESULT_ERROR_INVAID_INDEX;
        }
        Video newVideo = videoList.get(newPosition);
        if(newVideo == null){
            TVCommonLog.w(TAG, "startPlayer: video is NULL");
            return RESULT_ERROR_INVALID_VIDEO_DATA;
        }
        if(TextUtils.isEmpty(newVideo.vid)){
            TVCommonLog.w(TAG, "startPlayer: empty vid");
            return RESULT_ERROR_INVALID_VIDEO_DATA;
        }
        // Preload is reset and the definition is reapplied before the decision below, so an open
        // that follows uses the current definition.
        PlayerVideoInfo videoInfo = getVideoInfo();
        videoInfo.setPreloaded(false);
        applyDefinition(definition);
        VideoCollection videoCollection = getVideoCollection();
        Video currentEpisode = videoCollection.getCurrentVideo();

        // Counts as the same video when it is the identical object or has an equal vid; the new
        // entry and index are recorded either way before the branch runs.
        boolean isSameVideo = currentEpisode != null && (currentEpisode == newVideo || newVideo.vid.equals(currentEpisode.vid));
        videoCollection.setCurrentVideoWithIndex(newVideo, newPosition);
        // A different video opens from 0; the same video with a new info object reopens at the
        // current play position; a paused player is resumed; an active player is left alone. If
        // play() fails, or the same video is neither paused nor active, control falls through to a
        // full open.
        if (!isSameVideo) {
            getVideoInfo().setStartPosition(0);
        } else if (isNewVideoInfo) {
            TVCommonLog.i(TAG, "startPlayer: force reopen");
            videoInfo = getVideoInfo();
            getVideoInfo().setStartPosition(mMediaPlayerManager.getPlayPosition());
        } else if (mMediaPlayerManager.isPaused()) {
            TVCommonLog.i(TAG, "startPlayer: do play");
            if (mMediaPlayerManager.play()) {
                return RESULT_OK;
            }
        } else if (mMediaPlayerManager.isPlayerActive()) {
            TVCommonLog.i(TAG, "startPlayer: let it be");
            return RESULT_OK;
        }
        TVCommonLog.i(TAG, "startPlayer: do open");
        return mMediaPlayerManager.openMediaPlayer(getVideoInfo(), getReportString()) ? RESULT_OK : RESULT_ERROR_FAIL_ON_OPENING;
    }

    /**
     * Ignores an index outside the list or a call made before a manager exists; it passes the
     * shared info, the collection and the chosen entry to the manager's forced preload.
     */
    public void preloadPlayer(int index){
        if (mMediaPlayerManager == null) {
            return;
        }
        List<Video> videoList = getVideoList();
        if(index < 0 || index >= videoList.size()){
            return;
        }
        TVCommonLog.i(TAG, "preloadPlayer: position = [" + index + "]");
        Video video = videoList.get(index);
        mMediaPlayerManager.preloadMediaPlayerForce(getVideoInfo(), getVideoCollection(), video, getReportString(), true);
    }

    /**
     * Empty and "auto" requests change nothing. With no current source id the default definition
     * is used as the baseline; if that is empty too, the request is set as is, and an "auto"
     * baseline caps the request at "shd" via getMinDefinition. Otherwise the source id is
     * rewritten only when getMinDefinition of the baseline and the request differs from the
     * baseline.
     */
    private void applyDefinition(String newDefinition) {
        if(TextUtils.isEmpty(newDefinition)){
            return;
        }
        if(TextUtils.equals(newDefinition, "auto")){
            return;
        }
        String curDefinition = getVideoInfo().getSourceId();
        if(TextUtils.isEmpty(curDefinition)){
            curDefinition = PlayDefinitionUtils.getDefaultDefinition(mContext);
        }
        if(TextUtils.isEmpty(curDefinition)){
            getVideoInfo().setSourceWithFlag(newDefinition, false);
            return ;
        }
        if(TextUtils.equals(curDefinition, "auto")){
            getVideoInfo().setSourceWithFlag(PlayDefinitionUtils.getMinDefinition("shd", newDefinition), false);
            return ;
        }
        String mergedDefinition = PlayDefinitionUtils.getMinDefinition(curDefinition, newDefinition);
        if(!TextUtils.equals(mergedDefinition, curDefinition)){
            getVideoInfo().setSourceWithFlag(mergedDefinition, false);
        }
    }

    /**
     * Stores the value first so onEnter and startPlayer reapply it, then applies it and sets the
     * title override at once for an info that already exists.
     */
    public void setDefinition(String definition) {
        this.definition = definition;
        applyDefinition(definition);
        getVideoInfo().setTitleOverride(definition);
    }

    public int getCurrentIndex(){
        VideoCollection videoCollection = getVideoCollection();
        return videoCollection.getCurrentIndex();
    }

    public String getCurrentVid(){
        VideoCollection videoCollection = getVideoCollection();
        Video episode = videoCollection.getCurrentVideo();
        return episode == null ? "" : episode.vid;
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        applyDefinition(definition);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Clears the source id only when it still equals this presenter's definition, so a
        // definition applied here does not stay on the info after exit.
        if(!TextUtils.isEmpty(definition) && TextUtils.equals(definition, getVideoInfo().getSourceId())){
            getVideoInfo().setSourceId(null);
        }
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent mediaEvent) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TVCommonLog.isDebug();
        super.onActivityResult(requestCode, resultCode, data);
        // A result consumed by the deviation-report handler stops here; otherwise the definition
        // module reads it and the current entry is restarted with isNewVideoInfo true, which
        // reopens the same video at its current position.
        if(handleBackFromDeviationReport(requestCode, resultCode, data)){
            return ;
        }
        PlayDefinition pd = findBusinessModule(PlayDefinition.class);
        if(pd != null) {
            pd.handleDefinitionResult(requestCode, resultCode, data);
        }
        startPlayer(getCurrentIndex(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Deprecated
    public void onHomeChannelSwitchEvent(PassThroughSixteen event) {
        // Drops the cached info, so the next getVideoInfo call builds a fresh one through
        // createVideoInfo, with a new empty collection.
        mMediaPlayerVideoInfo = null;
    }

    @Override
    protected PlayerVideoInfo createVideoInfo() {
        PlayerVideoInfo videoInfo = super.createVideoInfo();
        // Every info made here has history saving turned off.
        videoInfo.setSaveHistory(false);
        return videoInfo;
    }
}
