/*
 * Keeps a player's multi-angle live stream list in step with the server, shows the multi-angle
 * entry tips, and handles camera authorization results, all driven by named events on the player
 * event bus. onEnter subscribes this module to the bus. onEvent drops every event unless
 * checkPlayerEventAvailable passes, and that check also refreshes mTvMediaPlayerVideoInfo for the
 * handlers that follow. On openPlay the current VideoCollection is snapshotted into mCurrData and
 * mPid. Polling updates are compared with that snapshot, and a difference starts a single
 * LiveMultiAngleRequest whose response rebuilds the collection's items and posts
 * "multiangle_update". Async callbacks hold the module weakly and ignore results once onExit has
 * set mIsExited.
 */
package com.tencent.qqlivetv.tvplayer.module.multicameras;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RequestHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.multiangle.EntryViewChooser;
import com.tencent.qqlivetv.model.multiangle.EntryViewType;
import com.tencent.qqlivetv.model.multiangle.LiveMultiAngleData;
import com.tencent.qqlivetv.model.multiangle.LiveMultiAngleRequest;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.sports.bean.MatchAuthCameras;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.IModuleBase;
import com.tencent.qqlivetv.tvplayer.module.menu.MultiAngleListViewAdapter;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多机位播放界面处理类
 */
public class MultiAngleModule implements ITVMediaPlayerEventListener, IModuleBase {
    private static final String TAG = "MultiAngleModule";
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private TVMediaPlayerVideoInfo mTvMediaPlayerVideoInfo;
    /**
     * Collection id captured on openPlay and used as the key of LiveMultiAngleRequest; while it is
     * empty fetchLiveMultiAngleData sends nothing.
     */
    private String mPid = "";
    private EntryViewChooser mEntryViewChooser;
    /**
     * Created on the first tips request and reused afterwards; it holds this module only weakly.
     */
    private MultiAngleChooseListener mChooseListener;
    /**
     * Set by the first "play" event. It gates the normal tips path, and any "error" that arrives
     * before it is treated as an error on first play.
     */
    private boolean mIsStartPlay = false;
    /**
     * Written by interSwitchPlayerWindow events and by doSwitchWindows. It gates the tips and
     * chooses how showToastTipsTop shows a message.
     */
    private boolean mIsFullScreen = false;
    /**
     * Allows at most one LiveMultiAngleRequest in flight. Both response callbacks clear it, and
     * onExit does too.
     */
    private boolean mIsRequesting = false;
    /**
     * Last stream list applied to the player. Polling diffs and the equality check in
     * updatePlayerVideoCollection compare against it. It is replaced only when a fetched list
     * produces at least one Video.
     */
    private LiveMultiAngleData mCurrData;
    /**
     * Read by the weak-reference callbacks so that results arriving after onExit are dropped.
     */
    private boolean mIsExited = false;
    /**
     * Once set, no further tips are requested until onExit resets it, so tips appear at most once
     * per enter/exit cycle.
     */
    private boolean mIsTipsEventSend = false;
    /**
     * Marks that an error arrived before playback started; it lets triggerMultiAngleTipsForError
     * show the tips without mIsStartPlay.
     */
    private boolean mIsErrorFirstPlay = false;

    @Override
    public void onEnter(TVMediaPlayerMgr mPlayerMgr, TVMediaPlayerEventBus mEventBus) {
        // Cleared here so that callbacks belonging to this entry are accepted again after an
        // earlier exit.
        mIsExited = false;
        mTVMediaPlayerMgr = mPlayerMgr;
        mTVMediaPlayerEventBus = mEventBus;
        // onEvent dispatches on exactly these names; a new event must be added here as well as
        // there.
        ArrayList<String> mEventsList = new ArrayList<String>();
        //订阅相应事件
        mEventsList.add("openPlay");
        mEventsList.add("play");
        mEventsList.add("multiangle_polling_update");
        mEventsList.add("interSwitchPlayerWindow");
        mEventsList.add("multiangle_switch_stream");
        mEventsList.add("menuViewOpen");
        mEventsList.add("match_multiangle_auth_succ");
        mEventsList.add("match_multiangle_auth_fail");
        mEventsList.add("error");

        mTVMediaPlayerEventBus.addBatcEventListener(mEventsList, this);

        // A fresh chooser is created on each entry, so nothing chosen during an earlier session
        // carries over.
        mEntryViewChooser = new EntryViewChooser();
    }

    @Override
    public void onExit() {
        TVCommonLog.i(TAG, "onExit");
        // After the bus is nulled, checkPlayerEventAvailable rejects every event, so a late event
        // cannot reach the handlers.
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }

        // Set before the other fields are reset, so a pending response or chooser callback sees
        // the exit and returns without touching module state.
        mIsExited = true;

        mIsTipsEventSend = false;

        mIsStartPlay = false;
        mIsErrorFirstPlay = false;
        mIsFullScreen = false;
        mIsRequesting = false;

        // An empty pid stops fetchLiveMultiAngleData until the next openPlay sets it again.
        mPid = "";
        mTVMediaPlayerMgr = null;

        MultiAngleHelper.clear();
    }

    @Override
    public void onPlayStateUpdate(int state) {
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        // Nothing is handled asynchronously; all work happens in onEvent.
        return null;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {

        // Every event passes this gate first. Besides filtering, it stores the current video info
        // in mTvMediaPlayerVideoInfo, which the openPlay and tips handlers read afterwards.
        if (!checkPlayerEventAvailable(event)) {
            TVCommonLog.i(TAG, "checkPlayerEventAvailable false");
            return null;//一定要return
        }
        // Kept outside the else-if chain below. Since "openPlay" matches none of those names, only
        // the snapshot runs for it.
        if (TextUtils.equals(event.getEvent(), "openPlay")) {
            //初始化数据
            dealPlayerOpenPlayEvent();
        }

        if (TextUtils.equals(event.getEvent(), "play")) {
            //第一次起播"弹播显示"
            dealPlayerPlayEvent();
        } else if (TextUtils.equals(event.getEvent(), "error")) {
            //起播前出错时也弹提示文案
            if (!mIsStartPlay) {
                // Only an error before the first "play" counts. Errors after playback has started
                // leave the tips state alone.
                mIsErrorFirstPlay = true;
                dealErrorPlayEvent();
            }
        } else if (TextUtils.equals(event.getEvent(), "multiangle_polling_update")) {
            dealMultiAngelPollingUpdateEvent(event);
        } else if (TextUtils.equals(event.getEvent(), "interSwitchPlayerWindow")) {
            // Index 1 of the source vector must hold a Boolean. Switching into full screen after
            // playback has started can show the tips at that moment.
            mIsFullScreen = (boolean) (event.getSourceVector().get(1));
            triggerMultiAngleTips();
        } else if (TextUtils.equals(event.getEvent(), "menuViewOpen")) {
            dealPlayerMenuViewOpenEvent();
        } else if (TextUtils.equals(event.getEvent(), "multiangle_switch_stream")) {
            //切流的时候不做处理
        } else if (TextUtils.equals(event.getEvent(), "match_multiangle_auth_succ")) {
            dealMatchMultiAngleAuthSucc(event);
        } else if (TextUtils.equals(event.getEvent(), "match_multiangle_auth_fail")) {
            dealMatchMultiAngleAuthFail(event);
        }
        return null;//一定要return
    }

    /**
     * 检测回调事件是否正确
     */
    private boolean checkPlayerEventAvailable(PlayerEvent event) {

        // The order matters: the bus and the manager are checked before the manager is asked for
        // video info.
        if (mTVMediaPlayerEventBus == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerEventBus == null");
            return false;//一定要return

        }
        if (mTVMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null");
            return false;//一定要return

        }
        mTvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if (mTvMediaPlayerVideoInfo == null) {
            TVCommonLog.i(TAG, "mTvMediaPlayerVideoInfo == null");
            return false;//一定要return

        }
        // Content without the multi-angle flag is ignored for every subscribed event, including
        // the auth results.
        if (!MultiAngleHelper.getMultiAngleFlag(mTVMediaPlayerMgr)) {
            return false;//一定要return
        }
        return true;
    }

    /**
     * 首次openPlay事件时(数据源准备),生成当前数据对象mCurrData
     */
    private void dealPlayerOpenPlayEvent() {
        TVCommonLog.i(TAG, "dealPlayerOpenPlayEvent");
        // The snapshot becomes the baseline that later polling updates are diffed against.
        mCurrData = generateCurrData(mTvMediaPlayerVideoInfo.getVideoCollection());
        // This id is the request key for every later fetch of the stream list.
        mPid = mTvMediaPlayerVideoInfo.getVideoCollection().id;
    }

    /**
     * 将当前VideoCollection对象转换为自定义的数据对象LiveMultiAngleData
     *
     * @param videoCollection 当前VideoCollection对象
     * @return LiveMultiAngleData
     */
    private LiveMultiAngleData generateCurrData(VideoCollection videoCollection) {

        TVCommonLog.i(TAG, "generateCurrData");
        // A new object is always returned. For a null or empty collection this method leaves its
        // streams_info unset.
        LiveMultiAngleData curData = new LiveMultiAngleData();
        if (videoCollection != null && videoCollection.items != null && videoCollection.items.size() > 0) {
            ArrayList<LiveMultiAngleData.StreamData> streams_info = new ArrayList<>();
            for (int i = 0; i < videoCollection.items.size(); i++) {
                LiveMultiAngleData.StreamData streamData = new LiveMultiAngleData.StreamData();
                Video video = videoCollection.items.get(i);
                // These are the same fields that updatePlayerVideoCollection copies back into each
                // Video. A new field must be added in both directions, or it is lost on the first
                // update.
                streamData.stream_id = video.vid;
                streamData.view_id = video.view_id;
                streamData.pay_type = video.payType;
                streamData.paid = video.paid;
                streamData.live_status = video.liveStatus;
                streamData.title = video.title;
                // the angle menu shows imageUrl (MultiAngleListViewAdapter)
                streamData.cover_pic = video.imageUrl;
                // Tags are converted to the list form LiveMultiAngleData keeps and are converted
                // back with toVideoTags.
                streamData.mBottomTags = toStreamTags(video.bottomTags);
                streams_info.add(streamData);
            }
            curData.streams_info = streams_info;
            TVCommonLog.d(TAG, "generateCurrData, curData=" + curData.toString());
        } else {
            TVCommonLog.i(TAG, "generateCurrData finally curData = null");
        }
        return curData;
    }

    /**
     * 每次打开分集页面，非比赛类型时主动发送更新请求
     */
    private void dealPlayerMenuViewOpenEvent() {

        TVCommonLog.i(TAG, "dealPlayerMenuViewOpenEvent");
        // MATCH content is refreshed through the auth events instead. Other types refetch each
        // time the menu opens, subject to the single-request guard.
        if (MultiAngleHelper.getMultiAngleType(mTVMediaPlayerMgr) != LiveStyleControl.MultiAngleType.MATCH) {
            fetchLiveMultiAngleData();
        }
    }

    /**
     * 起播第一次弹提示文案
     */
    private void dealPlayerPlayEvent() {
        TVCommonLog.i(TAG, "dealPlayerPlayEvent");
        // Set before triggering, so that this first "play" satisfies the mIsStartPlay condition.
        mIsStartPlay = true;
        triggerMultiAngleTips();
    }

    private void dealErrorPlayEvent() {
        TVCommonLog.i(TAG, "dealErrorPlayEvent");
        triggerMultiAngleTipsForError();
    }

    private void triggerMultiAngleTipsForError() {

        // Same gate as triggerMultiAngleTips, except that an error on first play replaces the
        // started-play condition.
        if (mIsFullScreen && mIsErrorFirstPlay && !mIsTipsEventSend) {
            sendMultiAngleTips();
        }
    }

    /**
     * 起播且全屏，且第一次展示多机位提示文案
     */
    private void triggerMultiAngleTips() {

        TVCommonLog.i(TAG,
                "triggerMultiAngleTips mIsFullScreen=" + mIsFullScreen + ",mIsStartPlay=" + mIsStartPlay
                        + ",mIsTipsEventSend=" + mIsTipsEventSend);
        // Example: "play" in a small window shows nothing. A later interSwitchPlayerWindow
        // carrying true shows the tips. Any later switch shows nothing, because mIsTipsEventSend
        // is then set.
        if (mIsFullScreen && mIsStartPlay && !mIsTipsEventSend) {
            sendMultiAngleTips();
        }
    }

    private void sendMultiAngleTips() {
        // Set before the async choice, so the tips are requested only once even if the chooser
        // never calls back.
        mIsTipsEventSend = true;
        if (mEntryViewChooser != null) {
            if (mChooseListener == null) {
                mChooseListener = new MultiAngleChooseListener(this);
            }
            // The chooser decides from live_type and liveStyleControl which entry view to use,
            // then reports it through MultiAngleChooseListener.onChoose.
            mEntryViewChooser.processAsync(mTvMediaPlayerVideoInfo.getVideoCollection().live_type,
                    mTvMediaPlayerVideoInfo.getVideoCollection().liveStyleControl, mChooseListener);
        } else {
            TVCommonLog.e(TAG, "mEntryViewChooser==NULL!");
        }
    }

    private void dealMultiAngelPollingUpdateEvent(PlayerEvent event) {

        // Index 0 of the source vector is the polling JSON string.
        LiveMultiAngleData waitData = generateWaitData((String) (event.getSourceVector().get(0)));
        // mCurrData is not replaced here, only when a fetched result is applied. As long as the
        // poll keeps differing, each poll tries another fetch, limited by mIsRequesting.
        boolean diff = diffPollingStreams(mCurrData, waitData);
        if (diff) {
            TVCommonLog.i(TAG, "diffPollingStreams=true.");
            fetchLiveMultiAngleData();
        } else {
            TVCommonLog.i(TAG, "diffPollingStreams=false.");
        }
    }

    /**
     * 轮询返回playJsonData，将其转换为自定义对象LiveMultiAngleData
     *
     * @param playJsonData 播放的JSON数据
     * @return LiveMultiAngleData
     */
    private LiveMultiAngleData generateWaitData(String playJsonData) {

        TVCommonLog.i(TAG, "generateWaitData,playJsonData=" + playJsonData);
        LiveMultiAngleData waitData = new LiveMultiAngleData();
        // An empty string yields an object whose streams_info this method never assigns.
        if (TextUtils.isEmpty(playJsonData)) {
            TVCommonLog.e(TAG, "generateWaitData  playData is empty");
        } else {
            ArrayList<LiveMultiAngleData.StreamData> streams_info = new ArrayList<>();
            try {
                JSONObject playData = new JSONObject(playJsonData);
                JSONArray streams = playData.optJSONArray("streams_info");
                // A missing "streams_info" array gives an empty list. A null element still adds a
                // StreamData with default fields, so list sizes stay comparable.
                if (streams != null) {
                    for (int i = 0; i < streams.length(); i++) {
                        JSONObject stream = streams.optJSONObject(i);
                        LiveMultiAngleData.StreamData streamData = new LiveMultiAngleData.StreamData();
                        if (stream != null) {
                            streamData.stream_id = stream.optString("stream_id");
                            streamData.view_id = stream.optString("view_id");
                            streamData.live_status = stream.optInt("live_status");
                        }
                        streams_info.add(streamData);
                    }
                }
                waitData.streams_info = streams_info;
                TVCommonLog.d(TAG, "generateWaitData, waitData=" + waitData.toString());
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "generateWaitData  playData = " + playJsonData + "JSONException = " + e.getMessage());
            }
        }
        return waitData;
    }

    /**
     * 比较两个LiveMultiAngleData的streams_info列表是否一样，只比较stream_id,view_id,live_status，其他字段忽略
     *
     * @param oldData 第一个数据
     * @param newData 第二个数据
     * @return 不一样则返回true
     */
    private boolean diffPollingStreams(LiveMultiAngleData oldData, LiveMultiAngleData newData) {
        // The do-while(false) lets each case break out with diff already set. Two null inputs give
        // false.
        boolean diff = false;
        do {
            if (oldData == null) {
                diff = (newData != null);
                break;
            }
            if (newData == null) {
                diff = true;
                break;
            }

            int oldSize, newSize;
            ArrayList<LiveMultiAngleData.StreamData> oldStreams = oldData.streams_info;
            ArrayList<LiveMultiAngleData.StreamData> newStreams = newData.streams_info;

            // Both lists are read directly, so each streams_info must be non-null at this point.
            oldSize = oldStreams.size();
            newSize = newStreams.size();
            if (oldSize != newSize) {
                diff = true;
                break;
            }

            // Entries are compared by position, so order matters. Example: old [A,B] and new [B,A]
            // give true at index 0 even though the set of streams is the same.
            for (int i = 0; i < oldStreams.size(); i++) {
                LiveMultiAngleData.StreamData oldStream = oldStreams.get(i);
                LiveMultiAngleData.StreamData newStream = newStreams.get(i);
                if (!TextUtils.equals(oldStream.stream_id, newStream.stream_id)) {
                    diff = true;
                    // This break leaves only the for loop; the enclosing do-while(false) then ends
                    // anyway.
                    break;
                }
                if (!TextUtils.equals(oldStream.view_id, newStream.view_id)) {
                    diff = true;
                    break;
                }
                // Example: the same stream_id and view_id with live_status changing from 1 to 2
                // still count as a difference and trigger a fetch.
                if (oldStream.live_status != newStream.live_status) {
                    diff = true;
                    break;
                }
            }
        } while (false);
        return diff;
    }

    private void fetchLiveMultiAngleData() {

        TVCommonLog.i(TAG, "fetchLiveMultiAngleData mPid=" + mPid + ",mIsRequesting=" + mIsRequesting);
        if (!TextUtils.isEmpty(mPid)) {
            // While a request is pending, further triggers are dropped rather than queued.
            if (!mIsRequesting) {
                RequestHandler requestHandler = new LiveMultiAngleRequest(mPid);
                requestHandler.setRequestMode(3);
                GlobalManager.getInstance().getAppEngine().get(requestHandler, new MultiAngleResponseHandler(this));
                // The flag is set after dispatch. The response handler clears it on both success
                // and failure.
                mIsRequesting = true;
            }
        }
    }

    /**
     * Holds the module weakly, so a pending request does not keep an exited module in memory.
     */
    static class MultiAngleResponseHandler extends AppResponseHandler<LiveMultiAngleData> {

        private WeakReference<MultiAngleModule> moduleRef;

        public MultiAngleResponseHandler(MultiAngleModule module) {
            this.moduleRef = new WeakReference<>(module);
        }

        @Override
        public void onSuccess(LiveMultiAngleData result, boolean isCache) {
            handleSuccess(result, isCache);
        }

        public void handleSuccess(LiveMultiAngleData result, boolean isCache) {

            MultiAngleModule multiAngleModule = null;
            if (moduleRef != null) {
                multiAngleModule = moduleRef.get();
            }
            // After exit, mIsRequesting is left as onExit reset it.
            if (multiAngleModule == null || multiAngleModule.mIsExited) {
                TVCommonLog.i(TAG, "MultiAngleResponse onSuccess multiAngleModule is null or mIsExited, return.");
                return;
            }
            // Cleared before the result is validated, so an empty result still allows the next
            // fetch.
            multiAngleModule.mIsRequesting = false;
            TVCommonLog.i(TAG, "MultiAngleResponse onSuccess fromCache=" + isCache);
            // An empty list is ignored, and mCurrData keeps the previous streams.
            if (result == null || result.streams_info.size() <= 0) {
                TVCommonLog.e(TAG, "MultiAngleResponse onSuccess data == null.");
                return;
            }
            TVMediaPlayerMgr playerMgr = multiAngleModule.mTVMediaPlayerMgr;
            if (playerMgr == null) {
                return;
            }
            TVMediaPlayerVideoInfo playerVideoInfo = playerMgr.getTvMediaPlayerVideoInfo();
            if (playerVideoInfo == null) {
                return;
            }

            multiAngleModule.updatePlayerVideoCollection(playerVideoInfo, result);//更新分集列表
        }

        @Override
        public void onFailure(RespErrorData errData) {
            // These defaults are logged when errData is null.
            int errorCode = 0, bizCode = 0;
            String errorMsg = "";

            MultiAngleModule multiAngleModule = null;
            if (moduleRef != null) {
                multiAngleModule = moduleRef.get();
            }
            if (multiAngleModule == null || multiAngleModule.mIsExited) {
                TVCommonLog.w(TAG, "MultiAngleResponse onFailure multiAngleModule is null or mIsExited, return.");
                return;
            }
            // Failure only clears the flag and logs. mCurrData is unchanged, so the next differing
            // poll or menu open retries.
            multiAngleModule.mIsRequesting = false;
            if (errData != null) {
                errorCode = errData.errCode;
                bizCode = errData.bizCode;
                errorMsg = errData.errMsg;
            }
            TVCommonLog.i(TAG, "MultiAngleResponse onFailure errorCode=" + errorCode + ",bizCode=" + bizCode + ",errMsg=" + errorMsg);
            return;
        }
    }

    /**
     * The stream's tags in the form LiveMultiAngleData keeps (picture, width, height), each
     * converted by MultiAngleListViewAdapter.toViewTag; null stays null.
     */
    private static List<com.tencent.qqlive.core.model.BottomTag> toStreamTags(List<BottomTag> tags) {
        // Each element is converted one-to-one, so positions match the stream's video tags.
        if (tags == null) {
            return null;
        }
        List<com.tencent.qqlive.core.model.BottomTag> result = new ArrayList<>();
        for (BottomTag tag : tags) {
            result.add(MultiAngleListViewAdapter.toViewTag(tag));
        }
        return result;
    }

    /**
     * The reverse of toStreamTags: LiveMultiAngleData's tags as the Video's; null stays null.
     */
    private static List<BottomTag> toVideoTags(List<com.tencent.qqlive.core.model.BottomTag> tags) {
        if (tags == null) {
            return null;
        }
        List<BottomTag> result = new ArrayList<>();
        for (com.tencent.qqlive.core.model.BottomTag tag : tags) {
            // A null tag is kept as a null entry, so the list stays the same length as the input.
            BottomTag videoTag = null;
            if (tag != null) {
                videoTag = new BottomTag();
                videoTag.picUrl = tag.strPicUrl;
                videoTag.width = tag.width;
                videoTag.height = tag.height;
            }
            result.add(videoTag);
        }
        return result;
    }

    private void updatePlayerVideoCollection(TVMediaPlayerVideoInfo playerVideoInfo,
                                             LiveMultiAngleData data) {
        TVCommonLog.i(TAG, "updatePlayerVideoCollection data=" + data.toString() + ",mCurrData=" + mCurrData.toString());
        // Relies on LiveMultiAngleData.equals; when it reports a match, the collection is left as
        // it is and no event is posted.
        if (data.equals(mCurrData)) {
            TVCommonLog.i(TAG, "updatePlayerVideoCollection data == mCurrData");
            return;//返回的数据和之前的一样
        }
        //获取当前VideoCollection对象
        VideoCollection videoCollection = playerVideoInfo.getVideoCollection();
        // Each stream gets a new Video instead of mutating the old ones, so fields not copied
        // below are not carried over.
        ArrayList<Video> currVideoList = new ArrayList<>();
        for (int i = 0; i < data.streams_info.size(); i++) {
            //针对每个Video,用LiveMultiAngleData重新生成一个
            LiveMultiAngleData.StreamData newData = data.streams_info.get(i);
            if (newData != null) {
                Video videoTemp = new Video();
                videoTemp.vid = newData.stream_id;
                videoTemp.setVid(videoTemp.vid); // getVid and equals read videoId (as SelectAndSeeActivity)
                videoTemp.view_id = newData.view_id;
                videoTemp.payType = newData.pay_type;
                videoTemp.paid = newData.paid;
                // Every rebuilt entry is marked live, whatever the stream's status.
                videoTemp.isLive = true;
                videoTemp.liveStatus = newData.live_status;
                videoTemp.title = newData.title;
                videoTemp.imageUrl = newData.cover_pic;
                videoTemp.bottomTags = toVideoTags(newData.mBottomTags);
                currVideoList.add(videoTemp);

                // The current video is matched by stream id and swapped for its rebuilt copy, so
                // the current item points into the new list. If no stream matches, the old current
                // video stays.
                if (TextUtils.equals(newData.stream_id, videoCollection.getCurrentVideo().getId())) {     //当前视频
                    TVCommonLog.i(TAG, "updatePlayerVideoCollection currentVideo find");
                    videoCollection.setCurrentVideo(videoTemp);
                }
            }
        }
        // If every entry was null, the list is empty: the collection, mCurrData and listeners are
        // all left untouched.
        if (currVideoList.size() > 0) {
            // Clearing and refilling keeps the same items list object, so anything holding a
            // reference to it sees the new entries.
            videoCollection.items.clear();
            videoCollection.items.addAll(currVideoList);

            playerVideoInfo.setVideoCollection(videoCollection);

            // The applied list becomes the new baseline for polling diffs.
            mCurrData = data;

            TVCommonLog.i(TAG, "updatePlayerVideoCollection post EVENT_NAME.MULTIANGLE_UPDATE");
            PlayerEvent updateEvent = EventFactory.creatEventProduct("multiangle_update");
            mTVMediaPlayerEventBus.postEvent(updateEvent);
        }
    }

    /**
     * Holds the module weakly, like the response handler, and ignores choices made after exit.
     */
    static class MultiAngleChooseListener implements EntryViewChooser.ChooseListener {
        private WeakReference<MultiAngleModule> moduleRef;

        public MultiAngleChooseListener(MultiAngleModule module) {
            this.moduleRef = new WeakReference<>(module);
        }

        @Override
        public void onChoose(EntryViewType type) {
            MultiAngleModule multiAngleModule = null;
            if (moduleRef != null) {
                multiAngleModule = moduleRef.get();
            }
            if (multiAngleModule == null || multiAngleModule.mIsExited) {
                TVCommonLog.w(TAG, "MultiAngleResponse onChoose multiAngleModule is null or mIsExited, return.");
                return;
            }
            TVCommonLog.i(TAG, "onChoose,type=" + type.name());
            // The flag is set for every choice, but only TYPE_LIST and TYPE_BAR post an event; any
            // other type posts nothing.
            MultiAngleHelper.sIsMultiAngleTipsCanShow = true;
            if (type == EntryViewType.TYPE_LIST) {
                multiAngleModule.postEntryViewListEvent();//发送分集子入口事件
            } else if (type == EntryViewType.TYPE_BAR) {
                multiAngleModule.postEntryViewBarEvent();//发送库子入口事件
            }

        }
    }

    private void postEntryViewListEvent() {

        // Both references are nulled by onExit, so an entry event is never posted after exit.
        if (mTVMediaPlayerMgr == null || mTVMediaPlayerEventBus == null) {
            TVCommonLog.i(TAG, "postEntryViewListEvent,but mTVMediaPlayerMgr or mTVMediaPlayerEventBus is null!");
            return;
        }
        PlayerEvent listEvent = EventFactory.creatEventProduct("multiangle_play_entryview_list");
        mTVMediaPlayerEventBus.postEvent(listEvent);
    }

    private void postEntryViewBarEvent() {

        if (mTVMediaPlayerMgr == null || mTVMediaPlayerEventBus == null) {
            TVCommonLog.i(TAG, "postEntryViewBarEvent,but mTVMediaPlayerMgr or mTVMediaPlayerEventBus is null!");
            return;
        }

        PlayerEvent barEvent = EventFactory.creatEventProduct("multiangle_play_entryview_bar");
        mTVMediaPlayerEventBus.postEvent(barEvent);

    }

    private void dealMatchMultiAngleAuthSucc(PlayerEvent event) {
        boolean needUpdate = false;
        // Index 0 of the source vector is the MatchAuthCameras result.
        MatchAuthCameras authCameras = (MatchAuthCameras) event.getSourceVector().get(0);
        if (authCameras != null && authCameras.multi_cameras != null && authCameras.multi_cameras.size() > 0) {
            HashMap authCameraMap = new HashMap<>();
            for (MatchAuthCameras.MatchAuthCamera authCamera : authCameras.multi_cameras) {
                // Cameras are keyed by position; if a position appears twice, the later camera
                // wins.
                authCameraMap.put(authCamera.position, authCamera);
            }
            MatchAuthCameras.MatchAuthCamera authCamera = null;
            if (mTVMediaPlayerMgr != null) {
                TVMediaPlayerVideoInfo videoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
                if (videoInfo != null) {
                    VideoCollection videoCollection = videoInfo.getVideoCollection();
                    if (videoCollection != null) {
                        ArrayList<Video> videos = videoCollection.items;
                        if (videos != null && videos.size() > 0) {
                            for (Video v : videos) {
                                if (v != null && v.matchCamera != null) {
                                    String position = v.matchCamera.position;
                                    if (!TextUtils.isEmpty(position)) {
                                        authCamera = (MatchAuthCameras.MatchAuthCamera) authCameraMap.get(position);
                                        if (authCamera != null) {
                                            v.matchCamera.can_play = authCamera.can_play;
                                            v.matchCamera.streamId = authCamera.stream_id;
                                            // A main camera (main_camera == 1) keeps its vid.
                                            // Example: a side camera at a matched position whose
                                            // authorized stream_id is "s2" now plays "s2".
                                            if (v.matchCamera.main_camera != 1) {
                                                v.vid = authCamera.stream_id;
                                            }
                                            needUpdate = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            TVCommonLog.i(TAG, "dealMatchMultiAngleAuthResult post needUpdate=" + needUpdate);
            // needUpdate is true when at least one video's position matched. The update event
            // carries the player manager as its source.
            if (needUpdate) {
                PlayerEvent updateEvent = EventFactory.creatEventProduct("multiangle_update");
                updateEvent.addSource(mTVMediaPlayerMgr);
                mTVMediaPlayerEventBus.postEvent(updateEvent);
            } else {
                // No video matched any authorized position, so the success result is reported to
                // the user as an auth failure.
                showToastTipsTop(QQLiveApplication.getAppContext().getResources().getString(ResHelper.getStringResIDByName(QQLiveApplication.getAppContext(), "match_multi_angel_auth_fail")));
            }
        } else {
            TVCommonLog.i(TAG, "dealMatchMultiAngleAuthSucc,authCameras empty");
            showToastTipsTop(QQLiveApplication.getAppContext().getResources().getString(ResHelper.getStringResIDByName(QQLiveApplication.getAppContext(), "match_multi_angel_auth_fail")));
        }
    }

    private void dealMatchMultiAngleAuthFail(PlayerEvent event) {
        // Index 0 must hold the integer fail code.
        int failcode = (int) event.getSourceVector().get(0);
        TVCommonLog.i(TAG, "dealMatchMultiAngleAuthFail,failcode=" + failcode);
        switch (failcode) {
            // Code 1000 raises a player error, stops playback, and then posts the code to
            // listeners. Nothing happens for this code if the manager is already gone.
            case 1000:
                if (mTVMediaPlayerMgr != null) {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.model = 1022;
                    errorInfo.what = 1;
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "error", mTVMediaPlayerMgr,
                            new Object[] { errorInfo });
                    mTVMediaPlayerMgr.stopPlaying();
                    PlayerEvent failEvent = EventFactory.creatEventProduct("MATCH_MULTIANGLE_FAILCODE_UPDATE");
                    failEvent.addSource(1000);
                    if (mTVMediaPlayerEventBus != null) {
                        mTVMediaPlayerEventBus.postEvent(failEvent);
                    }
                }
                break;
            // Codes 4000 and 4001 share one path: a pay event is posted and playback is left
            // running.
            case 4000:
            case 4001:
                PlayerEvent payEvent = EventFactory.creatEventProduct("MATCH_MULTIANGLE_PAY");
                if (mTVMediaPlayerEventBus != null) {
                    mTVMediaPlayerEventBus.postEvent(payEvent);
                }
                break;
            // Any other code only shows the generic auth-failure message.
            default:
                showToastTipsTop(QQLiveApplication.getAppContext().getResources().getString(ResHelper.getStringResIDByName(QQLiveApplication.getAppContext(), "match_multi_angel_auth_fail")));
                break;
        }
    }

    //展示库提示
    protected final void showToastTipsTop(String title) {
        TVCommonLog.i(TAG, "showToastTipsTop title");
        // In full screen the message goes to ToastTipsNew. Otherwise a "smallWindowsToast" event
        // lets the small-window player show it.
        if (mIsFullScreen) {
            //全屏展示提示库
            ToastTipsNew.getInstance().showToastTipsBottom(title, 1);
        } else {
            //小窗展示提示库通知
            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "smallWindowsToast", title);
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {
        // Updates the same flag as interSwitchPlayerWindow, but unlike that event it does not
        // trigger the tips.
        mIsFullScreen = (windowType == WindowPlayerPresenter.WindowType.FULL);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
