/*
 * Keeps the player's multi-angle playlist in step with the server's stream list and brings up the
 * entry view that lets the user pick a stream. onEvent first passes each event through
 * checkPlayerEventAvailable, which also refreshes mTvMediaPlayerVideoInfo, and then hands it to
 * one handler. openPlay saves the collection into mCurrData and mPid. A changed polling payload or
 * an opened menu starts a network fetch, and its response rewrites the collection's items and
 * posts "multiangle_update". The first play or error in full screen asks EntryViewChooser for a
 * list or bar entry. Match-auth events patch each video's auth info or post failure, pay or toast
 * events.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import app.keys.MediaEvent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.lanvenex.video.data.jce.baseCommObj.StreamData;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.multiangle.EntryViewChooser;
import com.tencent.qqlivetv.model.multiangle.EntryViewType;
import com.tencent.qqlivetv.model.multiangle.MultiAngleData;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.multiangle.MultiAngleRequest;
import com.tencent.qqlivetv.model.sports.bean.MatchMultiAngleAuthResult;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiAngleModule extends BaseDataPlayerPresenter {
    private String mPid = ""; //支持多视角的pid
    private MultiAngleData mCurrData = null; //当前支持多视角的播放数据
    /**
     * Refreshed by checkPlayerEventAvailable on every event; the handlers use it without a null
     * check because they only run after that check has passed.
     */
    private PlayerVideoInfo mTvMediaPlayerVideoInfo = null;
    /**
     * Set by the first "play" event. While it is true, onEvent ignores "error" events. Only onExit
     * clears it.
     */
    private boolean mIsStartPlay = false;
    /**
     * Lets fetchLiveMultiAngleData have at most one request in flight; both response callbacks
     * clear it, and so does onExit.
     */
    private boolean mIsRequesting = false; //是否正在请求
    /**
     * Set as soon as showMultiAngleEntry runs, so the entry view is chosen at most once until
     * onExit resets it.
     */
    private boolean mIsTipsEventSend = false; //是否已抛出toast气泡
    private boolean mIsPlayError = false; //播放错误
    /**
     * Created in onEnter; if it is still null, showMultiAngleEntry logs an error and chooses
     * nothing.
     */
    private EntryViewChooser mEntryViewChooser = null;
    /**
     * Created lazily on the first showMultiAngleEntry and reused for every later choice.
     */
    private MyChooseListener mChooseListener = null; //多选回调监听

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        ArrayList<String> eventNameList = new ArrayList<>();
        eventNameList.add("openPlay");
        eventNameList.add("play");
        eventNameList.add("multiangle_polling_update");
        eventNameList.add("interSwitchPlayerWindow");
        eventNameList.add("multiangle_switch_stream");
        eventNameList.add("menuViewOpen");
        eventNameList.add("match_multiangle_auth_succ");
        eventNameList.add("match_multiangle_auth_fail");
        eventNameList.add("error");
        mMediaPlayerEventBus.addEventListeners(eventNameList, this);
        mEntryViewChooser = new EntryViewChooser();
    }

    @Override
    public void onExit() {
        super.onExit();
        TVCommonLog.i("MultiAngleModule", "onExit");
        mIsTipsEventSend = false;
        mIsStartPlay = false;
        mIsPlayError = false;
        mIsRequesting = false;
        mPid = "";
        MultiAngleHelper.clear();
    }

    @Override
    public void onPlayStateUpdate(int playState) {

    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        TVCommonLog.i("MultiAngleModule", "MultiAngleModule_onEvent " + event.getEventName());
        if (!checkPlayerEventAvailable(event)) {
            TVCommonLog.i("MultiAngleModule", "checkPlayerEventAvailable false");
            return null;
        }
        // This is a separate if, outside the else-if chain below, but no event name can match both
        // "openPlay" and a later branch.
        if (TextUtils.equals(event.getEventName(), "openPlay")) {
            dealPlayerOpenPlayEvent();
        }
        if (TextUtils.equals(event.getEventName(), "play")) {
            dealPlayerPlayEvent();
        } else if (TextUtils.equals(event.getEventName(), "error")) {
            // Only an error before the first play counts: it records the error and may show the
            // entry view through the error path.
            if (!mIsStartPlay) {
                mIsPlayError = true;
                dealErrorPlayEvent();
            }
        } else if (TextUtils.equals(event.getEventName(), "multiangle_polling_update")) {
            dealPollingUpdateEvent(event);
        } else if (TextUtils.equals(event.getEventName(), "interSwitchPlayerWindow")) {
            // A window switch can change mIsFull, so the full-screen tip check runs again here.
            triggerMultiAngleTips();
        } else if (TextUtils.equals(event.getEventName(), "menuViewOpen")) {
            dealPlayerMenuViewOpenEvent();
        } else if (TextUtils.equals(event.getEventName(), "multiangle_switch_stream")) {

        } else if (TextUtils.equals(event.getEventName(), "match_multiangle_auth_succ")) {
            dealMatchMultiAngleAuthSucc(event);
        } else if (TextUtils.equals(event.getEventName(), "match_multiangle_auth_fail")) {
            dealMatchMultiAngleAuthFail(event);
        }
        return null;
    }

    /**
     * 检查播放器同消息的有效性
     *
     * @param event 从播放器post出来的消息
     */
    private boolean checkPlayerEventAvailable(MediaEvent event) {
        if (mMediaPlayerEventBus == null) {
            TVCommonLog.i("MultiAngleModule", "mTVMediaPlayerEventBus == null");
            return false;
        }
        if (mMediaPlayerMgr == null) {
            TVCommonLog.i("MultiAngleModule", "mTVMediaPlayerMgr == null");
            return false;
        }
        mTvMediaPlayerVideoInfo = mMediaPlayerMgr.getVideoInfo();
        if (mTvMediaPlayerVideoInfo == null) {
            TVCommonLog.i("MultiAngleModule", "mTvMediaPlayerVideoInfo == null");
            return false;
        }
        if (MultiAngleHelper.getMultiAngleFlag(mTvMediaPlayerVideoInfo.getVideoCollection())) {
            return true;
        } else {
            return false;
        }
    }

    private void dealPlayerOpenPlayEvent() {
        TVCommonLog.i("MultiAngleModule", "dealPlayerOpenPlayEvent");
        // mCurrData is the baseline that diffPollingStreams and updatePlayerVideoCollection
        // compare against, and mPid is the id that fetchLiveMultiAngleData requests with.
        mCurrData = generateCurrData(mTvMediaPlayerVideoInfo.getVideoCollection());
        mPid = mTvMediaPlayerVideoInfo.getVideoCollection().pid;
    }

    /**
     * Never returns null. For a null or empty collection it returns a fresh MultiAngleData whose
     * streams are left at that class's default, so "curData = null" in the log describes the
     * input, not the result.
     */
    private MultiAngleData generateCurrData(VideoCollection videoCollection) {
        TVCommonLog.i("MultiAngleModule", "generateCurrData");
        MultiAngleData data = new MultiAngleData();
        if (videoCollection != null && videoCollection.items != null && videoCollection.items.size() > 0) {
            ArrayList<StreamData> streamDataList = new ArrayList<>();
            for (int i = 0; i < videoCollection.items.size(); i++) {
                StreamData streamData = new StreamData();
                Video video = videoCollection.items.get(i);
                // NumberUtils.toInt gives 0 for null or non-numeric text: vid "1024" becomes 1024,
                // "abc" becomes 0. Streams are later compared by this int.
                streamData.stream_id = org.apache.commons.lang.math.NumberUtils.toInt(video.vid);
                streamData.view_id = video.view_id;
                streamData.pay_type = video.payType;
                streamData.paid = video.paid;
                streamData.live_status = video.liveStatus;
                streamData.title = video.title;
                streamData.cover_pic = video.imageUrl;
                streamData.tags = toStreamTags(video.bottomTags);
                streamData.pay_action = video.getPayAction();
                streamDataList.add(streamData);
            }
            data.streams = streamDataList;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("MultiAngleModule", "generateCurrData, curData=" + data.toString());
            }
        } else {
            TVCommonLog.i("MultiAngleModule", "generateCurrData finally curData = null");
        }
        return data;
    }

    private void dealPlayerMenuViewOpenEvent() {
        // Match-type multi-angle has its own auth flow, so only the other types refresh the stream
        // list when the menu opens.
        TVCommonLog.i("MultiAngleModule", "dealPlayerMenuViewOpenEvent");
        LiveStyleControl.MultiAngleType type = MultiAngleHelper.getMultiAngleType(mMediaPlayerMgr);
        if (type != LiveStyleControl.MultiAngleType.MATCH) {
            fetchLiveMultiAngleData();
        }
    }

    private void dealPlayerPlayEvent() {
        TVCommonLog.i("MultiAngleModule", "dealPlayerPlayEvent");
        // Must be set before the tip check, which needs it to be true.
        mIsStartPlay = true;
        triggerMultiAngleTips();
    }

    private void dealErrorPlayEvent() {
        TVCommonLog.i("MultiAngleModule", "dealErrorPlayEvent");
        triggerErrorMultiAngleTips();
    }

    private void triggerErrorMultiAngleTips() {
        // Needs full screen, an error seen before any play, and no entry shown yet; the normal
        // path in triggerMultiAngleTips needs mIsStartPlay instead.
        if (mIsFull && mIsPlayError && !mIsTipsEventSend) {
            showMultiAngleEntry();
        }
    }

    private void triggerMultiAngleTips() {
        TVCommonLog.i("MultiAngleModule", "triggerMultiAngleTips mIsFullScreen=" + mIsFull + ",mIsStartPlay=" + mIsStartPlay + ",mIsTipsEventSend=" + mIsTipsEventSend);
        // Each of the three conditions can become true at a different time (play, window switch),
        // so this check is called from both places.
        if (mIsFull && mIsStartPlay && !mIsTipsEventSend) {
            showMultiAngleEntry();
        }
    }

    private void showMultiAngleEntry() {
        // Set before the asynchronous choice begins, so a second trigger while it is still pending
        // does not start another one.
        mIsTipsEventSend = true;
        if (mEntryViewChooser != null) {
            if (mChooseListener == null) {
                mChooseListener = new MyChooseListener(this);
            }
            // The chooser decides from the collection's live_type and liveStyleControl; the result
            // comes back through MyChooseListener.onChoose.
            mEntryViewChooser.processAsync(mTvMediaPlayerVideoInfo.getVideoCollection().live_type,
                    mTvMediaPlayerVideoInfo.getVideoCollection().liveStyleControl, mChooseListener);
        } else {
            TVCommonLog.e("MultiAngleModule", "mEntryViewChooser==NULL!");
        }
    }

    private void dealPollingUpdateEvent(MediaEvent event) {
        // The first event argument is cast to String and read as a JSON payload; a non-String
        // argument would throw a ClassCastException here.
        MultiAngleData data = generateWaitData((String) event.getArgs().get(0));
        // Any difference in count, stream id, view id or live status starts a fetch, and the fetch
        // itself does nothing while a request is in flight.
        if (diffPollingStreams(mCurrData, data)) {
            TVCommonLog.i("MultiAngleModule", "diffPollingStreams=true.");
            fetchLiveMultiAngleData();
        } else {
            TVCommonLog.i("MultiAngleModule", "diffPollingStreams=false.");
        }
    }

    /**
     * Fills only stream_id, view_id and live_status, the three fields diffPollingStreams compares.
     * Example: {"streams_info":[{"stream_id":"7","view_id":"a","live_status":1}]} gives one
     * StreamData(7, "a", 1). On empty input or invalid JSON, streams is never assigned.
     */
    private MultiAngleData generateWaitData(String playData) {
        StreamData streamData;
        MultiAngleData data = new MultiAngleData();
        if (TextUtils.isEmpty(playData)) {
            TVCommonLog.e("MultiAngleModule", "generateWaitData  playData is empty");
            return data;
        }
        ArrayList<StreamData> streamDataList = new ArrayList<>();
        JSONObject jsonObject;
        JSONObject jsonObjectItem;
        JSONArray jsonArray;
        try {
            jsonObject = new JSONObject(playData);
            // optJSONArray returns null when "streams_info" is missing. The data then gets an
            // empty list, which differs from any non-empty baseline.
            jsonArray = jsonObject.optJSONArray("streams_info");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObjectItem = jsonArray.optJSONObject(i);
                    streamData = new StreamData();
                    // An entry that is not an object still adds a blank StreamData, so positions
                    // stay aligned with the current list. A missing stream_id reads as "" and then
                    // as 0.
                    if (jsonObjectItem != null) {
                        streamData.stream_id = org.apache.commons.lang.math.NumberUtils.toInt(jsonObjectItem.optString("stream_id"));
                        streamData.view_id = jsonObjectItem.optString("view_id");
                        streamData.live_status = jsonObjectItem.optInt("live_status");
                    }
                    streamDataList.add(streamData);
                }
            }
            data.streams = streamDataList;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("MultiAngleModule", "generateWaitData, waitData=" + data.toString());
            }
        } catch (JSONException e) {
            TVCommonLog.e("MultiAngleModule", "generateWaitData  playData = " + playData + "JSONException = " + e.getMessage());
        }
        return data;
    }

    /**
     * A one-sided null counts as a change and two nulls count as no change. Otherwise the lists
     * are compared position by position, so order matters: current [(7,a,1),(8,b,1)] against new
     * [(8,b,1),(7,a,1)] returns true at index 0.
     */
    private boolean diffPollingStreams(MultiAngleData currData, MultiAngleData data) {
        if (currData == null) {
            if (data == null) {
                //两个都为null
                return false;
            }
            //currData为null,data不为null
            return true;

        } else {
            if (data == null) {
                //currData不为null,data为null
                return true;
            }
        }
        //两个都不为null,data不为null
        ArrayList<StreamData> currDataList = currData.streams;
        ArrayList<StreamData> dataList = data.streams;
        // A different stream count is a change without comparing any fields.
        if (currDataList.size() != dataList.size()) {
            return true;
        }

        for (int i = 0; i < currDataList.size(); i++) {
            StreamData currStreamData = currDataList.get(i);
            StreamData streamData = dataList.get(i);
            if (currStreamData.stream_id != streamData.stream_id) {
                return true;
            }
            // TextUtils.equals treats two null view ids as equal.
            if (!TextUtils.equals(currStreamData.view_id, streamData.view_id)) {
                return true;
            }
            if (currStreamData.live_status != streamData.live_status) {
                return true;
            }
        }
        return false;
    }

    private void fetchLiveMultiAngleData() {
        // Falls back to the collection's pid when openPlay has not set one. An empty pid or a
        // request in flight means no request is sent.
        TVCommonLog.i("MultiAngleModule", "fetchLiveMultiAngleData mPid=" + mPid + ",mIsRequesting=" + mIsRequesting);
        if (TextUtils.isEmpty(mPid)) {
            mPid = mTvMediaPlayerVideoInfo.getVideoCollection().pid;
        }
        if (!TextUtils.isEmpty(mPid) && !mIsRequesting) {
            ITVRequest netWorkTask = new MultiAngleRequest(mPid);
            netWorkTask.setRequestMode(3);
            // The response keeps only a weak reference to this module, and mIsRequesting is set
            // right after the request is queued.
            InterfaceTools.netWorkService().get(netWorkTask, new MultiAngleResponse(this));
            mIsRequesting = true;
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    /**
     * Needs a baseline from openPlay, and skips the work when the new data equals it. Each
     * non-null stream becomes a Video marked isMultiAngle. When the string form of a stream id
     * matches the current video's vid (stream_id 1024 gives "1024"), the new object becomes the
     * current video.
     */
    private void updatePlayerVideoCollection(PlayerVideoInfo videoInfo, MultiAngleData data) {
        if (mCurrData == null) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("MultiAngleModule", "updatePlayerVideoCollection data=" + data.toString() + ",mCurrData=" + mCurrData.toString());
        }
        if (data.equals(mCurrData)) {
            TVCommonLog.i("MultiAngleModule", "updatePlayerVideoCollection data == mCurrData");
            return;
        }
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        StreamData streamData;
        ArrayList<Video> videoList = new ArrayList<>();
        for (int i = 0; i < data.streams.size(); i++) {
            streamData = data.streams.get(i);
            if (streamData != null) {
                Video video = new Video();
                video.vid = String.valueOf(streamData.stream_id);
                video.view_id = streamData.view_id;
                video.payType = streamData.pay_type;
                video.paid = streamData.paid;
                video.isMultiAngle = true;
                video.liveStatus = streamData.live_status;
                video.title = streamData.title;
                video.imageUrl = streamData.cover_pic;
                video.bottomTags = toVideoTags(streamData.tags);
                video.setPayAction(streamData.pay_action);
                videoList.add(video);
                if (TextUtils.equals(video.vid, videoCollection.getCurrentVideo().getVid())) {
                    TVCommonLog.i("MultiAngleModule", "updatePlayerVideoCollection currentVideo find");
                    videoCollection.setCurrentVideo(video);
                }
            }
        }
        // An all-null or empty stream list leaves the collection, mCurrData and listeners
        // untouched. Otherwise the items are replaced in place and the new baseline is stored
        // before the update is posted.
        if (videoList.size() > 0) {
            videoCollection.items.clear();
            videoCollection.items.addAll(videoList);
            videoInfo.setCollection(videoCollection);
            mCurrData = data;
            TVCommonLog.i("MultiAngleModule", "updatePlayerVideoCollection post EventName.MULTIANGLE_UPDATE");
            MediaEvent mdevent = PlayerEventFactory.createEvent("multiangle_update");
            mMediaPlayerEventBus.postEvent(mdevent);
        }
    }

    /**
     * The Video's bottom tags as the stream's tag images (picture, width, height), as the
     * multicameras MultiAngleModule keeps them; null stays null.
     */
    private static ArrayList<OttTagImage> toStreamTags(List<BottomTag> tags) {
        if (tags == null) {
            return null;
        }
        ArrayList<OttTagImage> result = new ArrayList<>();
        for (BottomTag tag : tags) {
            OttTagImage image = null;
            if (tag != null) {
                image = new OttTagImage();
                image.strPicUrl = tag.picUrl;
                image.width = tag.width;
                image.height = tag.height;
            }
            // Null entries are kept as null, so the result has the same length and order as the
            // input.
            result.add(image);
        }
        return result;
    }

    /**
     * The reverse of toStreamTags: the stream's tag images as the Video's bottom tags; null stays
     * null.
     */
    private static List<BottomTag> toVideoTags(List<OttTagImage> tags) {
        if (tags == null) {
            return null;
        }
        List<BottomTag> result = new ArrayList<>();
        for (OttTagImage image : tags) {
            BottomTag tag = null;
            if (image != null) {
                tag = new BottomTag();
                tag.picUrl = image.strPicUrl;
                tag.width = image.width;
                tag.height = image.height;
            }
            // Null entries stay null here as well, so a round trip through both converters keeps
            // positions.
            result.add(tag);
        }
        return result;
    }

    private void postEntryViewListEvent() {
        // Posts nothing when the manager or the bus is missing; postEntryViewBarEvent follows the
        // same rule with an early return.
        if (mMediaPlayerMgr != null && mMediaPlayerEventBus != null) {
            MediaEvent mdEvent = PlayerEventFactory.createEvent("multiangle_play_entryview_list");
            mMediaPlayerEventBus.postEvent(mdEvent);
        } else {
            TVCommonLog.i("MultiAngleModule", "postEntryViewListEvent,but mTVMediaPlayerMgr or mTVMediaPlayerEventBus is null!");
        }
    }

    private void postEntryViewBarEvent() {
        if (mMediaPlayerMgr == null || mMediaPlayerEventBus == null) {
            TVCommonLog.i("MultiAngleModule", "postEntryViewBarEvent,but mTVMediaPlayerMgr or mTVMediaPlayerEventBus is null!");
            return;
        }
        MediaEvent mdEvent = PlayerEventFactory.createEvent("multiangle_play_entryview_bar");
        mMediaPlayerEventBus.postEvent(mdEvent);
    }

    private void dealMatchMultiAngleAuthSucc(MediaEvent event) {
        // Expects the auth result as the first argument. A null or empty camera list shows the
        // same failure toast as an auth that updates nothing.
        MatchMultiAngleAuthResult authResult = (MatchMultiAngleAuthResult) event.getArgs().get(0);
        if (authResult == null || authResult.authCameras == null || authResult.authCameras.size() <= 0) {
            TVCommonLog.i("MultiAngleModule", "dealMatchMultiAngleAuthSucc,authCameras empty");
            showToastTipsTop(ApplicationConfig.getAppContext().getResources().getString(R.string.match_multi_angel_auth_fail));
            return;
        }
        HashMap<String, MatchMultiAngleAuthResult.AuthCamera> authMap = new HashMap<>();
        for (MatchMultiAngleAuthResult.AuthCamera item : authResult.authCameras) {
            // Keyed by camera pid; if two cameras share a pid, the later one wins.
            authMap.put(item.pid, item);
        }
        boolean needUpdate = updateMatchAuthInfo(authMap);
        TVCommonLog.i("MultiAngleModule", "dealMatchMultiAngleAuthResult post needUpdate=" + needUpdate);
        // The update event carries the player manager, unlike the one posted by
        // updatePlayerVideoCollection.
        if (needUpdate) {
            event = PlayerEventFactory.createEvent("multiangle_update");
            event.addArg(mMediaPlayerMgr);
            mMediaPlayerEventBus.postEvent(event);
        } else {
            showToastTipsTop(ApplicationConfig.getAppContext().getResources().getString(R.string.match_multi_angel_auth_fail));
        }
    }

    /**
     * For each video whose matchMultiAngleInfo has a non-empty pid present in authMap, copies
     * authState, vid and authInfo. Example: map {"p1"→camera with vid "v9"} with videos of pid
     * "p1" (viewType 0) and "p2" gives the first video authVid and vid "v9", leaves the second
     * unchanged, and returns true.
     */
    private boolean updateMatchAuthInfo(HashMap<String, MatchMultiAngleAuthResult.AuthCamera> authMap) {
        if (mMediaPlayerMgr == null) {
            return false;
        }
        PlayerVideoInfo mediaPlayerVideoInfo = mMediaPlayerMgr.getVideoInfo();
        if (mediaPlayerVideoInfo == null) {
            return false;
        }
        VideoCollection videoCollection = mediaPlayerVideoInfo.getVideoCollection();
        if (videoCollection == null) {
            return false;
        }
        boolean isUpdate = false;
        List<Video> playList = videoCollection.items;
        if (playList != null && !playList.isEmpty()) {
            for (Video video : playList) {
                if (video == null || video.matchMultiAngleInfo == null) {
                    continue;
                }
                String matchPid = video.matchMultiAngleInfo.pid;
                if (TextUtils.isEmpty(matchPid)) {
                    continue;
                }
                MatchMultiAngleAuthResult.AuthCamera result = authMap.get(matchPid);
                if (result == null) {
                    continue;
                }
                video.matchMultiAngleInfo.authState = result.authState;
                video.matchMultiAngleInfo.authVid = result.vid;
                video.matchMultiAngleInfo.authInfo = result.authInfo;
                if (video.matchMultiAngleInfo.viewType != 1) {
                    //此为单视角，会播放视频，需要更新实际色vid
                    video.vid = result.vid;
                }
                isUpdate = true;
            }
        }
        return isUpdate;
    }

    private void dealMatchMultiAngleAuthFail(MediaEvent event) {
        // The first argument is unboxed to int; a null argument would throw here.
        int failCode = (int) event.getArgs().get(0);
        TVCommonLog.i("MultiAngleModule", "dealMatchMultiAngleAuthFail,failcode=" + failCode);
        switch (failCode) {
        case 1000:
            // Code 1000 posts an error state, stops playback and then posts the fail-code update,
            // in that order. With no manager it does nothing.
            if (mMediaPlayerMgr != null) {
                // Error model 1022, what 1, in the player's error state as VideoCompletion posts it.
                app.compare.CompareState errorInfo = new app.compare.CompareState();
                errorInfo.firstValue = 1022;
                errorInfo.secondValue = 1;
                TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "error", mMediaPlayerMgr, errorInfo);
                mMediaPlayerMgr.stop();

                event = PlayerEventFactory.createEvent("MATCH_MULTIANGLE_FAILCODE_UPDATE");
                event.addArg(1000);
                if (mMediaPlayerEventBus != null) {
                    mMediaPlayerEventBus.postEvent(event);
                }
            }
            break;
        case 4000: //vip
        case 4001: //vip
            // The VIP source is set before the pay event is posted, so whatever handles the event
            // can read it.
            VipSourceManager.getInstance().setFirstSource(712);
            event = PlayerEventFactory.createEvent("MATCH_MULTIANGLE_PAY");
            if (mMediaPlayerEventBus != null) {
                mMediaPlayerEventBus.postEvent(event);
            }
            break;
        default:
            // Every other code only shows the generic failure toast.
            showToastTipsTop(ApplicationConfig.getAppContext().getResources().getString(R.string.match_multi_angel_auth_fail));
            break;
        }
    }

    /**
     * Full screen shows the top toast directly, and a small window forwards the title as a
     * "smallWindowsToast" event. In any other window state nothing is shown.
     */
    protected final void showToastTipsTop(String title) {
        TVCommonLog.i("MultiAngleModule", "showToastTipsTop title");

        if (mIsFull) { //全屏状态
            TipsToastManager.getInstance().showTopTextCompat(title, 1);
        } else if (mIsSmall) { //小窗状态
            TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "smallWindowsToast", title);
        }
    }

    static class MultiAngleResponse extends ITVResponse<MultiAngleData> {
        /**
         * Weak, so a pending network request does not keep the module reachable; callbacks give up
         * once it is gone or no longer alive.
         */
        private WeakReference<MultiAngleModule> mModuleRef;

        public MultiAngleResponse(MultiAngleModule module) {
            mModuleRef = new WeakReference<>(module);
        }

        @Override
        public void onSuccess(MultiAngleData data, boolean fromCache) {
            MultiAngleModule module = this.mModuleRef != null ? (MultiAngleModule) this.mModuleRef.get() : null;
            if (module == null || !module.mIsAlive) {
                TVCommonLog.i("MultiAngleModule", "MultiAngleResponse onSuccess multiAngleModule is null or mIsExited, return.");
                return;
            }
            // Cleared before the data is checked, so a later fetch can run even when this response
            // is discarded. If the module was gone, onExit has already reset the flag.
            module.mIsRequesting = false;
            TVCommonLog.i("MultiAngleModule", "MultiAngleResponse onSuccess fromCache=" + fromCache);
            if (data != null && data.streams.size() > 0) {
                // Only the first stream's status is checked; status 3 drops the whole response and
                // leaves the collection unchanged.
                if (data.streams.get(0).live_status == 3) {
                    TVCommonLog.i("MultiAngleModule", "MultiAngleResponse live after");
                    return;
                }
                MultiAngleData currData = data;
                MediaPlayerManager mediaPlayerMgr = (MediaPlayerManager) module.mMediaPlayerMgr;
                if (mediaPlayerMgr != null) {
                    PlayerVideoInfo mediaPlayerVideoInfo = mediaPlayerMgr.getVideoInfo();
                    if (mediaPlayerVideoInfo != null) {
                        module.updatePlayerVideoCollection(mediaPlayerVideoInfo, currData);
                    }
                }
            } else {
                TVCommonLog.e("MultiAngleModule", "MultiAngleResponse onSuccess data == null.");
            }
        }

        @Override
        public void onFailure(TVRespErrorData err) {
            String errMsg;
            MultiAngleModule module = this.mModuleRef != null ? (MultiAngleModule) this.mModuleRef.get() : null;
            if (module == null || !module.mIsAlive) {
                TVCommonLog.w("MultiAngleModule", "MultiAngleResponse onFailure multiAngleModule is null or mIsExited, return.");
                return;
            }
            module.mIsRequesting = false;
            int errCode = 0;
            int bizErrCode = 0;
            if (err != null) {
                errCode = err.errCode;
                bizErrCode = err.bizCode;
                errMsg = err.errMsg;
            } else {
                errMsg = "";
            }
            TVCommonLog.i("MultiAngleModule", "MultiAngleResponse onFailure errorCode=" + errCode + ",bizCode=" + bizErrCode + ",errMsg=" + errMsg);
        }
    }

    /**
     * Holds the module weakly, like MultiAngleResponse. A choice marks the tips as showable and
     * posts the list or bar event; any other type only sets the flag.
     */
    static class MyChooseListener implements EntryViewChooser.ChooseListener {

        private WeakReference<MultiAngleModule> mModuleRef;

        public MyChooseListener(MultiAngleModule multiAngleModule) {
            this.mModuleRef = new WeakReference<>(multiAngleModule);
        }

        @Override
        public void onChoose(EntryViewType type) {
            MultiAngleModule multiAngleModule = this.mModuleRef != null ? (MultiAngleModule) this.mModuleRef.get() : null;
            if (multiAngleModule == null || !multiAngleModule.mIsAlive) {
                TVCommonLog.w("MultiAngleModule", "MultiAngleResponse onChoose multiAngleModule is null or mIsExited, return.");
            } else {
                TVCommonLog.i("MultiAngleModule", "onChoose,type=" + type.name());
                MultiAngleHelper.sIsMultiAngleTipsCanShow = true;
                if (type == EntryViewType.TYPE_LIST) {
                    multiAngleModule.postEntryViewListEvent();
                } else if (type == EntryViewType.TYPE_BAR) {
                    multiAngleModule.postEntryViewBarEvent();
                }
            }
        }
    }
}
