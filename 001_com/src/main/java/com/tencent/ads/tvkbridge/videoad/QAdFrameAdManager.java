/*
 * Coordinates the in-player frame ads: pause, anchor, IVB and super IVB corners, live corners, and
 * the timing of mid-roll requests. Each running ad is a QAdBaseFrameImpl stored in a map under an
 * integer slot. Player events come in through onEvent. The manager first applies its own
 * bookkeeping, then forwards each event to AdTVKEventManager and to every live ad. Position
 * updates walk the break-time lists received from the anchor ad and raise request or countdown
 * events on IQAdMgrListener. A player stop closes every ad and then releases all state.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.tad.core.ThreadManger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.view.AdCoreServiceHandler;
import com.tencent.adcore.view.AdServiceListener;
import com.tencent.ads.event.AdTVKEventManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.ads.tvkbridge.IFrameAdListener;
import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.videoad.breakad.IQAdGetAdBreakTime;
import com.tencent.ads.tvkbridge.videoad.breakad.QAdBreakTimeInfo;
import com.tencent.ads.tvkbridge.videoad.breakad.QAdLiveIVBAdBreakTimeInfo;
import com.tencent.ads.tvkbridge.videoad.impl.QAdAnchorAdImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseFrameImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdIvbCornerImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdLiveCornerAdImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdPauseVideoImpl;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.AdView;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.tads.main.ADRemoteConfig;
import com.tencent.tads.main.AdToggle;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most methods lock on this manager. The ad map is concurrent, so the few unlocked readers can
 * still iterate it while other threads change it.
 */
public class QAdFrameAdManager
{
    public static final String TAG = "QAdFrameAdManager";

    /**
     * Static, so the list is shared by every manager instance. It holds "livepid_seqId" keys for
     * live corner tags already accepted, and any instance's release() empties it.
     */
    private static final List<String> seqIdList = new ArrayList<String>();


    /**
     * Holds at most one ad per slot key. A put silently replaces the previous entry, so each
     * loader calls closeAdByType on its key first, or checks containsKey, before registering a new
     * ad.
     */
    private final ConcurrentHashMap<Integer, QAdBaseFrameImpl> mQAdFrameAdMap = new ConcurrentHashMap<Integer, QAdBaseFrameImpl>();

    /**
     * The context, video, user, common-info and definition fields are the current snapshot. It is
     * copied into every ad created later; the update methods push changes to ads that already
     * exist.
     */
    private volatile Context mContext;
    private volatile QAdVideoInfo mQAdVideoInfo;
    private volatile QAdUserInfo mQAdUserInfo;
    private volatile QAdCommonInfo mQAdCommonInfo;
    private volatile String mDefinition;
    public volatile ViewGroup mFrameAdViewGroup;
    public TVKPlayerVideoView mTVKPlayerVideoView;
    public volatile IQAdMgrListener mQAdMgrListener;
    /**
     * Set by event 1 and cleared on stop. loadAnchorAd reads it to replay event 1 to an anchor ad
     * created after playback had already begun.
     */
    private volatile boolean mPlayerPlayed;
    /**
     * Event 19 sets this to false and event 18 sets it back to true. handleOnPlayerUserPause loads
     * no pause ad while it is false.
     */
    private volatile boolean mCanShowPauseAd = true;

    // ~~~~~~~~~~ 动贴相关 ~~~~~~~~~~
    public volatile List<QAdBreakTimeInfo> mMidBreakTimes;
    /**
     * The IVB, live IVB and super IVB break times are written by GetAdBreakTimeListener once the
     * anchor ad reports them. A null report leaves the previous value in place.
     */
    public volatile List<QAdBreakTimeInfo> mIvbBreakTimes;// IVB 的内容
    public volatile QAdLiveIVBAdBreakTimeInfo mLiveIvbBreakTime;
    public volatile List<QAdBreakTimeInfo> mSIvbBreakTimes;// 超级IVB 的内容

    /**
     * The IVB point whose ad was loaded most recently. handleIvbBreakRequest skips the point with
     * the same index. Seek (event 7) and release clear it so the point can load again.
     */
    private volatile QAdBreakTimeInfo mCurrentIvbAdBreakTime;
    /**
     * The point-trigger mid-roll point currently being handled. Only one such point is handled at
     * a time; it is cleared by reset, by mid-roll completion, or when another point is chosen
     * after it becomes null.
     */
    private volatile QAdBreakTimeInfo mCurrentRealPointMidBreakTime;
    /**
     * The last position that passed the 1000 ms change filter in handlePositionUpdate. release()
     * sets it to -1.
     */
    private volatile long mCurPlayerPosition;
    /**
     * Accumulated playing time in milliseconds. Trigger type 1 compares its mid-roll points
     * against this value instead of the player position.
     */
    private volatile long mTotalPayerDuration;
    /**
     * The wall-clock anchor for accumulating play time. A value of 0 means no anchor, so the next
     * accumulation starts from now and adds nothing for the gap.
     */
    private volatile long mLastUpdateTotalPlayerDurationTime = 0;
    /**
     * The half-width of the position window, in milliseconds, used for mid-roll requests and
     * countdown ranges. getIvbAdActiveTime does the same for IVB points.
     */
    public int getMidAdActiveTime = 10 * 1000;
    public int getIvbAdActiveTime = 10 * 1000;

    // 上次请求动贴时间点
    private volatile int mNextRequestTime;

    // 距离下一个动贴房前的请求时间间隔（秒）
    public volatile int mNextRequestInterval;

    /**
     * This flag makes the break-time rewrite in updateNextRequestInterval happen only on the first
     * call.
     */
    private volatile boolean mIsFirst = true;
    /**
     * The last view size sent as event 26. Used to suppress repeats of the same size.
     */
    private int mViewW = 0, mViewH = 0;

    private boolean mReleased = false;
   

    // 剔除时间
    public volatile int mEvadeInterval;

    // 动贴触发方式
    public volatile int mTriggerAdType;

    // 黑名单
    public volatile List<AnchorAdHelper.ExcludeInfo> mExcludeInfoList;

    /**
     * While true, handleSuperIvbBreakRequest returns at once. closeAdByType(9) and release() clear
     * it.
     */
    private volatile boolean mIsSuperIvbLoaded;
    
    private final IQAdBridge mQAdBridge;

    /**
     * Registers for login and logout callbacks so the anchor ad can be reloaded. release()
     * unregisters, so the two calls pair over the manager's lifetime.
     */
    public QAdFrameAdManager(Context context, IQAdBridge bridge)
    {
        this.mContext = context;
        this.mQAdBridge = bridge;

        registerLoginStatusListener();
    }

    /**
     * 获取时间对齐后的当前时间（毫秒）
     */
    public static long currentTimeMillis()
    {
        // Every wall-clock reading in this class goes through this method: event anchors,
        // play-time accumulation and real-time exclude windows.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public ViewGroup getFrameAdViewGroup()
    {
        return this.mFrameAdViewGroup;
    }

    /**
     * Of the three callbacks, only a surface size change has an effect. It re-measures the view
     * and lets handleUpdateViewSizeEvent decide whether the size really changed.
     */
    private final RenderSurface.SurfaceCallback mSurfaceCb = new RenderSurface.SurfaceCallback()
            {

        @Override
        public void onSurfaceCreated(Object object)
        {
        }

        @Override
        public void onSurfaceDestroy(Object object)
        {
        }

        @Override
        public void onSurfaceChanged(Object object, int width, int height)
        {
            AdLogger.i(TAG, "mSurfaceCb onSurfaceChanged, width:" + width + ", height:" + height);

            // Prefers the player view's size when one was found above the container; otherwise it
            // uses the frame ad container itself.
            final ViewGroup videoView = mTVKPlayerVideoView != null ? mTVKPlayerVideoView : mFrameAdViewGroup; 
            if (videoView != null) {
                handleUpdateViewSizeEvent(videoView.getWidth(), videoView.getHeight());
            }
        }
            };


    /**
     * 更新frameAd 容器
     * @param viewGroup
     */
    public void updateFrameAdViewGroup(ViewGroup viewGroup)
    {
        // The callback must come off the old player view before switching. Otherwise the old view
        // would keep sending size changes for a container that is no longer used.
        if (this.mTVKPlayerVideoView != null) {
            this.mTVKPlayerVideoView.removeSurfaceCallBack(mSurfaceCb);
            this.mTVKPlayerVideoView = null;
        }

        this.mFrameAdViewGroup = viewGroup;

        if (this.mFrameAdViewGroup != null) {
            // Looks for a player view at the container or among its ancestors. Size tracking and
            // the initial size event happen only when one is found.
            this.mTVKPlayerVideoView = findTVKPlayerVideoView(this.mFrameAdViewGroup);
            if (this.mTVKPlayerVideoView != null) {
                this.mTVKPlayerVideoView.addSurfaceCallBack(mSurfaceCb);
                handleUpdateViewSizeEvent(this.mFrameAdViewGroup.getWidth(), this.mFrameAdViewGroup.getHeight());
            }
        }
    }

    /**
     * Checks the given group first, then recurses through the parent chain. It returns null when
     * it reaches a parent that is not a ViewGroup, such as the view root.
     */
    private TVKPlayerVideoView findTVKPlayerVideoView(ViewGroup vg) {
        if (vg == null) {
            return null;
        }

        if (vg instanceof TVKPlayerVideoView) {
            return (TVKPlayerVideoView)vg;
        }

        final ViewParent parent = vg.getParent();
        if (parent instanceof ViewGroup) {
            return findTVKPlayerVideoView((ViewGroup)parent);
        }

        return null;
    }

    /**
     * 更新视频信息
     * @param qAdVideoInfo
     */
    public synchronized void updateVideoInfo(QAdVideoInfo qAdVideoInfo)
    {
        // The stored value is used for ads created later; the loop below updates the ones already
        // in the map. The user, common-info and definition updaters follow the same pattern.
        this.mQAdVideoInfo = qAdVideoInfo;

        for (QAdBaseFrameImpl qAdBaseFrameImpl : mQAdFrameAdMap.values())
        {
            qAdBaseFrameImpl.updateVideoInfo(qAdVideoInfo);
        }
    }

    public synchronized void updateUserInfo(QAdUserInfo qAdUserInfo)
    {
        this.mQAdUserInfo = qAdUserInfo;

        for (QAdBaseFrameImpl qAdBaseFrameImpl : mQAdFrameAdMap.values())
        {
            qAdBaseFrameImpl.updateUserInfo(qAdUserInfo);
        }
    }

    public synchronized void updateQAdCommonInfo(QAdCommonInfo qAdCommonInfo)
    {
        this.mQAdCommonInfo = qAdCommonInfo;

        for (QAdBaseFrameImpl qAdBaseFrameImpl : mQAdFrameAdMap.values())
        {
            qAdBaseFrameImpl.updateQAdCommonInfo(qAdCommonInfo);
        }
    }

    public synchronized void updateDefinition(String definition)
    {
        this.mDefinition = definition;

        for (QAdBaseFrameImpl qAdBaseFrameImpl : mQAdFrameAdMap.values())
        {
            qAdBaseFrameImpl.updateDefinition(definition);
        }
    }

    /**
     * On the first call only, every mid break with trigger_ad_type 1 is moved to interval*1000 ms,
     * and that value becomes mNextRequestTime. For example, interval 30 gives 30000 ms. Later
     * calls only change mNextRequestInterval. A first call with a negative interval stores a
     * negative time, which the request loops then skip because of their startTime <= 0 checks.
     */
    public synchronized void updateNextRequestInterval(int interval) {
        AdLogger.i(TAG, "updateNextRequestInterval, interval: " + interval);
        if (mIsFirst) {
            int nextTime = interval * 1000;
            // 将trigger_ad_type为1的breakTime替换
            AdLogger.i(TAG, "update mid ad break times, breakTime: " + nextTime);
            if (mMidBreakTimes != null) {
                int triggerType;
                for (QAdBreakTimeInfo midBreak : mMidBreakTimes) {
                    triggerType = TadUtil.parseInt(midBreak.getExtraValue("trigger_ad_type"), 0);
                    if (triggerType == 1) {
                        midBreak.adBreakTime = nextTime;
                    }
                }
            }
            mNextRequestTime = nextTime;

            mIsFirst = false;
        }
        // A negative interval is ignored. Zero is accepted, and it makes onMidAdComplete stop
        // adding new trigger-type-1 points.
        if (interval >= 0) {
            this.mNextRequestInterval = interval;
        }
    }

    /**
     * Runs the manager's own handling first, then forwards the event to AdTVKEventManager and to
     * every ad in the map. For events 4, 5 and 6, handleOnPlayerStop has already closed and
     * cleared the map, so the forwarding loop finds no ads.
     */
    public void onEvent(int event, int arg1, int arg2, String str, Object obj)
    {
        switch (event)
        {
        case 11:
        {

            handleOnPlayerGetvinfoResponse();
            break;
        }

        case 9:
        {
            handleOnPlayerUserPause(arg2, str, obj);
            // Clearing the anchor here keeps the paused time from being added. The next
            // accumulation re-anchors to the current time.
            mLastUpdateTotalPlayerDurationTime = 0;
            break;
        }

        case 1:
        {
            handleOnPlayerPlay();
            // Playback starting, or event 3, anchors the accumulation clock to the current time.
            // Events 4, 5, 6 and 21 clear it.
            mLastUpdateTotalPlayerDurationTime = currentTimeMillis();
            break;
        }

        case 3:
        {
            mLastUpdateTotalPlayerDurationTime = currentTimeMillis();
            break;
        }

        case 4:
        case 5:
        case 6:
        {
            mLastUpdateTotalPlayerDurationTime = 0;
            handleOnPlayerStop();
            break;
        }

        case 21:
        {
            mLastUpdateTotalPlayerDurationTime = 0;
            break;
        }

        // A seek forgets the current IVB point so it can load again. It also re-arms every mid
        // break whose midAdType is 1, so those breaks can request again around the new position.
        case 7:
            AdLogger.i(TAG, "[frame] [ivb] start seek");
            mCurrentIvbAdBreakTime = null;
            // Locks because the same list is iterated and changed by synchronized methods on other
            // threads.
            synchronized(this) {
                if (!Utils.isEmpty(mMidBreakTimes)) {
                    for (QAdBreakTimeInfo breakInfo : mMidBreakTimes) {
                        if (breakInfo == null || breakInfo.midAdType != 1) {
                            continue;
                        }
                        breakInfo.isPlayed = false;
                    }
                }
            }
            break;

        case 12:
        {
            // A non-Long payload becomes -1, and handlePositionUpdate discards that value.
            long curPlayerPosition = obj instanceof Long ? (Long)(obj) : -1;
            handlePositionUpdate(curPlayerPosition);
            break;
        }

        case 22:
        {

            onMidAdComplete();
            break;
        }

        case 18:
        {
            // Events 18 and 19 toggle pause-ad permission. Event 19 also marks the current point
            // mid-roll as having really started its countdown.
            mCanShowPauseAd = true;
            break;
        }

        case 19:
        {
            mCanShowPauseAd = false;
            handleMidAdOnStartCountDown();
            break;
        }

        case 10:
        {

            // A non-string payload becomes an empty tag, which is handed to the parser like any
            // other.
            final String m3u8Tag = obj instanceof String ? (String)obj : "";
            handleOnPlayerPrivateHlsM3u8Tag(m3u8Tag);
            break;
        }

        default:
            break;
        }
        AdTVKEventManager.getInstance().onFrameAdEvent(this, event, arg1, arg2, str, obj);

        // Forwarding happens under the manager lock, so no ad can be added or removed by the
        // synchronized loaders while it runs.
        synchronized(this) {
            for (QAdBaseFrameImpl qAdBaseFrameImpl : mQAdFrameAdMap.values()) {
                qAdBaseFrameImpl.onEvent(event, arg1, arg2, str, obj);
            }
        }
    }

    /**
     * A null payload targets the frame container. A ViewGroup payload targets that group. Any
     * other payload leaves no view, so the event is only logged.
     */
    private void handleOnPlayerUserPause(int midAdReqType, String action, Object obj)
    {

        ViewGroup viewGroup = obj == null ? mFrameAdViewGroup : (obj instanceof ViewGroup ? (ViewGroup)obj : null);

        if (viewGroup != null && mCanShowPauseAd)
        {
            // For the "casual_short_video" action, a request type of 0 or a disabled remote switch
            // suppresses the pause ad before anything is loaded.
            if ("casual_short_video".equals(action)) {
                // 氛围短视频：midAdReqType 为 0 或远程配置关闭时不展示暂停广告
                if (midAdReqType == 0) {
                    AdLogger.i(TAG, "[frame] ad process , player_user_pause , casual short video , disable pause ad");
                    return;
                }
                else if (!ADRemoteConfig.enableCasualShortVideoPauseAd()) {
                    AdLogger.i(TAG, "[frame] ad process , player_user_pause , casual short video , disable pause ad");
                    return;
                }
            }
            loadPauseAd(viewGroup);

        }
        else
        {
            AdLogger.i(TAG, "[frame] ad process , player_user_pause , view is error");
        }
    }

    /**
     * Replaces any ad in slot 2. The new ad gets the current snapshot and listeners, and is put
     * into the map before loadAd runs. Callbacks fired during loading, such as onGetFrameAdError,
     * can therefore find and close it.
     */
    private synchronized void loadPauseAd(ViewGroup viewGroup)
    {
        if (!isAdParamsReady())
        {
            AdLogger.i(TAG, "[frame] [anchor] ad process , load ad , but material not ready");
            return;
        }
        AdLogger.i(TAG, "[frame] [pause] ad process , load ad");
        closeAdByType(2);

        QAdPauseVideoImpl qAdPauseVideo = new QAdPauseVideoImpl(mContext, viewGroup);
        qAdPauseVideo.updateVideoInfo(mQAdVideoInfo);
        qAdPauseVideo.updateUserInfo(mQAdUserInfo);
        qAdPauseVideo.updateDefinition(mDefinition);
        qAdPauseVideo.updateQAdCommonInfo(mQAdCommonInfo);
        qAdPauseVideo.setFrameAdListener(mFrameAdListener);
        qAdPauseVideo.setQAdMgrListener(mQAdMgrListener);
        qAdPauseVideo.setQAdBridge(mQAdBridge);
        mQAdFrameAdMap.put(2, qAdPauseVideo);
        qAdPauseVideo.loadAd();
    }

    /**
     * A toggle decides whether loadAnchorAd runs on an AdTaskMgr worker or is posted to the UI
     * thread. In both cases it is synchronized and refuses to load when slot 15 is already filled.
     */
    private void handleOnPlayerGetvinfoResponse()
    {
        if(mFrameAdViewGroup == null)
            return;
        if (AdToggle.getInstance().isEnableSwitchThreadOnLoadAnchorAd()) {
            AdTaskMgr.getInstance().runImmediately(() -> {
                loadAnchorAd();
            });
        } else {
            AdTaskMgr.runOnUIThread(() -> {
                loadAnchorAd();
            }, 0);
        }
    }

    /**
     * Stores the ad in slot 14 when the point's request type is 14, and in slot 9 otherwise. The
     * flag is set after the close because closeAdByType(9) clears mIsSuperIvbLoaded; in the
     * reverse order the flag would end up false.
     */
    private synchronized void loadIvbSuperCornerAd(QAdBreakTimeInfo breakTimeInfo)
    {
        if (!isAdParamsReady())
        {
            AdLogger.i(TAG, "loadIvbSuperCornerAd ad process , load ad , but material not ready");
            return;
        }
        if (breakTimeInfo == null) {
            return;
        }
        AdLogger.i(TAG, "[frame] [ivbSuperCorner] ad process , load ad");
        
        if (breakTimeInfo.requestAdType == 14) {
            closeAdByType(14); 
        } else {
            closeAdByType(9); 
        }
        mIsSuperIvbLoaded = true;

        // This constructor receives true as its last argument, where loadIvbCornerAd passes false.
        QAdIvbCornerImpl qAdIvbCornerImpl = new QAdIvbCornerImpl(mContext, mFrameAdViewGroup, true);
        qAdIvbCornerImpl.updateVideoInfo(mQAdVideoInfo);
        qAdIvbCornerImpl.updateUserInfo(mQAdUserInfo);
        qAdIvbCornerImpl.updateDefinition(mDefinition);
        qAdIvbCornerImpl.updateQAdCommonInfo(mQAdCommonInfo);
        qAdIvbCornerImpl.setFrameAdListener(mFrameAdListener);
        qAdIvbCornerImpl.setQAdBridge(mQAdBridge);

        if (breakTimeInfo.requestAdType == 14) {
            mQAdFrameAdMap.put(14, qAdIvbCornerImpl);
        } else {
            mQAdFrameAdMap.put(9, qAdIvbCornerImpl);
        }

        qAdIvbCornerImpl.loadAd(breakTimeInfo);
    }

    /**
     * Uses the point's requestAdType as the map key, closing whatever occupies that slot first.
     * The point is read without a null check; the only caller skips null points before calling.
     */
    private synchronized void loadIvbCornerAd(QAdBreakTimeInfo breakTimeInfo)
    {
        if (!isAdParamsReady())
        {
            AdLogger.i(TAG, "loadIvbCornerAd ad process , load ad , but material not ready");
            return;
        }
        AdLogger.i(TAG, "[frame] [ivbCorner] ad process , load ad");
        closeAdByType(breakTimeInfo.requestAdType);

        QAdIvbCornerImpl qAdIvbCornerImpl = new QAdIvbCornerImpl(mContext, mFrameAdViewGroup, false);
        qAdIvbCornerImpl.updateVideoInfo(mQAdVideoInfo);
        qAdIvbCornerImpl.updateUserInfo(mQAdUserInfo);
        qAdIvbCornerImpl.updateDefinition(mDefinition);
        qAdIvbCornerImpl.updateQAdCommonInfo(mQAdCommonInfo);
        qAdIvbCornerImpl.setFrameAdListener(mFrameAdListener);
        qAdIvbCornerImpl.setQAdBridge(mQAdBridge);
        mQAdFrameAdMap.put(breakTimeInfo.requestAdType, qAdIvbCornerImpl);
        qAdIvbCornerImpl.loadAd(breakTimeInfo);
    }

    /**
     * Goes no further unless the tag parses and its eventId is "10001". Other tags are only
     * logged.
     */
    private void handleOnPlayerPrivateHlsM3u8Tag(String m3u8Tag)
    {

        QAdLiveCornerInfoFromM3u8 qAdLiveCornerInfoFromM3u8 = QAdLiveCornerInfoFromM3u8.parseLiveIvbInfo(m3u8Tag);
        if (null == qAdLiveCornerInfoFromM3u8)
        {
            AdLogger.i(TAG, "[frame] ad process , player_m3u8_tag , pare error , no live ad event");
            return;
        }

        // 10001 表示广告
        if (!"10001".equals(qAdLiveCornerInfoFromM3u8.eventId))
        {
            AdLogger.i(TAG, "[frame] ad process , player_m3u8_tag , pare error , not live ad event id : " + qAdLiveCornerInfoFromM3u8.eventId);
            return;
        }

        dealLiveCornerAd(qAdLiveCornerInfoFromM3u8);
    }

    /**
     * Order matters: close() ends every ad while it is still in the map, then release() drops them
     * and clears all break-time state. After a stop the manager reports isReleased() as true.
     */
    private synchronized void handleOnPlayerStop()
    {
        AdLogger.i(TAG, "[frame] ad process , player_stop");
        mPlayerPlayed = false;
        close();
        release();
    }

    private synchronized void handleOnPlayerPlay()
    {
        AdLogger.i(TAG, "[frame] ad process , player_play");

        mPlayerPlayed = true;
    }

    /**
     * Adds the wall-clock time elapsed since the anchor. For example, with the anchor at 100000
     * and now at 101500, 1500 ms is added and the anchor moves to 101500. With no anchor (0), it
     * anchors to now and adds 0.
     */
    private synchronized void updateTotalPlayerDuration() {
        if (mLastUpdateTotalPlayerDurationTime == 0) {
            mLastUpdateTotalPlayerDurationTime = currentTimeMillis();
        }
        long now = currentTimeMillis();
        mTotalPayerDuration += now - mLastUpdateTotalPlayerDurationTime;
        mLastUpdateTotalPlayerDurationTime = now;
        AdLogger.i(TAG, "updateTotalPlayerDuration, totalPlayerDuration: " + mTotalPayerDuration);
    }

    /**
     * Ignores changes smaller than one second. For example, after 5000 an update of 5800 is
     * dropped and 5000 is kept, while 6100 is handled. A backward seek of more than a second is
     * also handled. mQAdVideoInfo is dereferenced here, so it must already be set.
     */
    private synchronized void handlePositionUpdate(long curPlayerPosition)
    {
        if (curPlayerPosition == -1) {
            AdLogger.i(TAG, "handlePositionUpdate: position is null");
            return;
        }

        if (mQAdVideoInfo.getPlayType() == 1)// 直播流程
            return;

        if (Math.abs(curPlayerPosition - mCurPlayerPosition) < 1000) {
            return;
        }
        AdLogger.d(TAG, "handlePositionUpdate: position = " + curPlayerPosition);

        handleMidBreakRequest(curPlayerPosition);
        handleIvbBreakRequest(curPlayerPosition);
        handleSuperIvbBreakRequest(curPlayerPosition);

        mCurPlayerPosition = curPlayerPosition;
    }

    /**
     * Fires each point whose time has been reached and which is not yet marked played. The loaded
     * flag is checked only on entry, so every such point reached within one call is loaded in
     * turn. Marks set here are cleared only when the list is replaced or released.
     */
    private synchronized void handleSuperIvbBreakRequest(long curPlayerPosition)
    {
        if (mIsSuperIvbLoaded) {
            return;
        }

        if (Utils.isEmpty(mSIvbBreakTimes)) {
            return;
        }

        if (mQAdVideoInfo.getPlayType() == 1)// 直播流程
        {
            AdLogger.i(TAG, "handleSuperIvbBreakRequest: video is live");
            return;
        }

        for (QAdBreakTimeInfo breakTime : mSIvbBreakTimes) {
            if (breakTime == null) {
                continue;
            }
            if (!breakTime.isPlayed && curPlayerPosition >= breakTime.adBreakTime)
            {
                breakTime.isPlayed = true;
                loadIvbSuperCornerAd(breakTime);
                AdLogger.i(TAG, "[frame] [ivb] ad process , request ad , not live video , need request : " + breakTime);
            }
        }
    }

    /**
     * A point qualifies when the position is within getIvbAdActiveTime of it. For adBreakTime
     * 60000 the window is [50000, 70000]. isPlayed is set but not read here; repeats are avoided
     * by matching the index against mCurrentIvbAdBreakTime.
     */
    private synchronized void handleIvbBreakRequest(long curPlayerPosition)
    {
        if (Utils.isEmpty(mIvbBreakTimes)) {
            return;
        }
        if (mQAdVideoInfo.getPlayType() == 1)// 直播流程
        {
            AdLogger.i(TAG, "handleIvbBreakRequest: video is live");
            return;
        }

        for (QAdBreakTimeInfo breakTime : mIvbBreakTimes)
        {
            if (breakTime == null)
                continue;
            int adBreakTime = breakTime.adBreakTime;
            if (adBreakTime <= 0)
                continue;

            if (curPlayerPosition < adBreakTime - getIvbAdActiveTime)
                continue;
            if (curPlayerPosition > adBreakTime + getIvbAdActiveTime)
                continue;
            // 跳过当前已处理的 IVB 点
            if (mCurrentIvbAdBreakTime != null && breakTime.index == mCurrentIvbAdBreakTime.index) {
                continue;
            }

            breakTime.isPlayed = true;
            mCurrentIvbAdBreakTime = breakTime;
            loadIvbCornerAd(breakTime);
            AdLogger.i(TAG, "[frame] [ivb] ad process , request ad , not live video , need request : " + breakTime);
        }
    }

    /**
     * Type 0 checks the position window around each point. Type 1 checks accumulated play time.
     * Type 2 uses either the point flow (before, request, after) or the total flow fed with the
     * position, depending on a remote switch. Any other value does nothing.
     */
    private synchronized void handleMidBreakRequest(long curPlayerPosition)
    {
        if (mTriggerAdType == 0) {
            handleMidBreakRequest(curPlayerPosition, getMidAdActiveTime);
        } else if (mTriggerAdType == 1) {
            updateTotalPlayerDuration();
            handleTotalRealMidBreakRequest(mTotalPayerDuration);
            handleRealMidBreakStartCountDown(mTotalPayerDuration, curPlayerPosition, getMidAdActiveTime);
        } else if (mTriggerAdType == 2) {
            if (ADRemoteConfig.pointRealMidUseFix()) {
                beforeHandlePointRealMidBreakRequest(curPlayerPosition);
                handlePointRealMidBreakRequest(curPlayerPosition);
                afterHandlePointRealMidBreakRequest(curPlayerPosition);
            } else {
                handleTotalRealMidBreakRequest(curPlayerPosition);
                handleRealMidBreakStartCountDown(curPlayerPosition, curPlayerPosition, getMidAdActiveTime);
            }
        }
    }

    /**
     * Each point is checked on its own, so several points inside their windows can all request in
     * one update.
     */
    private synchronized void handleMidBreakRequest(long curPlayerPosition, long midAdActiveTime) {
        AdLogger.d(TAG, "handleMidBreakRequest, curPosition: " + curPlayerPosition + ", activeTime: " + midAdActiveTime);
        if (Utils.isEmpty(mMidBreakTimes)) {
            return;
        }
        for (QAdBreakTimeInfo midBreakTimeInfo : mMidBreakTimes) {
            requestMidAd(midBreakTimeInfo, curPlayerPosition, midAdActiveTime);
        }
    }

    /**
     * The countdown range for the current point is [adBreakTime - getMidAdActiveTime,
     * adBreakTime]. For adBreakTime 120000 that is [110000, 120000]. Nothing is sent when either
     * the real-countdown or the sent-countdown flag is already "1".
     */
    private synchronized void afterHandlePointRealMidBreakRequest(long curPlayerPosition) {
        AdLogger.i(TAG, "afterHandlePointRealMidBreakRequest, position:" + curPlayerPosition + ", current: " + mCurrentRealPointMidBreakTime);

        if (mCurrentRealPointMidBreakTime != null) {
            final int startCdTime = mCurrentRealPointMidBreakTime.adBreakTime;
            // 选取每个广告位合适的倒计时区间
            final long startCdPosition = startCdTime - getMidAdActiveTime;
            final long endCdPosition = startCdTime;
            String realCountDown = mCurrentRealPointMidBreakTime.getExtraValue("realCountDown");
            if ("1".equals(realCountDown)) {
                AdLogger.i(TAG, "has real start count down");
                return;
            }
            String isCountDown = mCurrentRealPointMidBreakTime.getExtraValue("isCountDown");
            if ("1".equals(isCountDown)) {
                AdLogger.i(TAG, "has send count down");
                return;
            }
            if (curPlayerPosition >= startCdPosition && curPlayerPosition <= endCdPosition) {
                AdLogger.i(TAG, "send count down");
                sendStartCountDown(mCurrentRealPointMidBreakTime);
            } else {
                AdLogger.i(TAG, "not in valid countdown range: [ " + startCdPosition + ", " + endCdPosition + " ]");
            }
        }
    }

    /**
     * If the current point was requested but the position has left [adBreakTime - 15000,
     * adBreakTime], for example after a seek, the point is reset and can be requested again. This
     * does not happen once its countdown has really started.
     */
    private synchronized void beforeHandlePointRealMidBreakRequest(long position) {
        AdLogger.i(TAG, "beforeHandlePointRealMidBreakRequest, position: " + position + ", current: " + mCurrentRealPointMidBreakTime);
        if (mCurrentRealPointMidBreakTime != null && mCurrentRealPointMidBreakTime.isPlayed) {
            final int startCdTime = mCurrentRealPointMidBreakTime.adBreakTime;
            // 选取每个广告位合适的倒计时区间
            final long startCdPosition = startCdTime - 15000;
            final long endCdPosition = startCdTime;
            String realCountDown = mCurrentRealPointMidBreakTime.getExtraValue("realCountDown");
            if ("1".equals(realCountDown)) {
                AdLogger.i(TAG, "real start count down");
                return;
            }
            if (position >= startCdPosition && position <= endCdPosition) {
                AdLogger.i(TAG, "in valid range [ " + startCdPosition + ", " + endCdPosition + " ]");
            } else {
                AdLogger.i(TAG, "not in valid range [ " + startCdPosition + ", " + endCdPosition + " ]");
                resetCurrentRealPointMidAdBreakTime();
            }
        }
    }

    /**
     * Only chooses a point when none is current. It takes the first unplayed point with the
     * position in [start - 15000, start]; for start 90000 that means 75000 to 90000. Without a
     * listener nothing is marked, but the loop still stops at that point.
     */
    private synchronized void handlePointRealMidBreakRequest(long position) {
        AdLogger.d(TAG, "handlePointRealMidBreakRequest, position: " + position + ", currentRealPointMidBreakTime: " + mCurrentRealPointMidBreakTime);
        if (Utils.isEmpty(mMidBreakTimes)) {
            return;
        }
        if (mCurrentRealPointMidBreakTime == null) {
            AdLogger.i(TAG, "start check point");
            int startTime;
            // 提前15s用于检查
            final int activeTime = 15000;
            for (QAdBreakTimeInfo breakTime : mMidBreakTimes) {
                if (breakTime == null) {
                    continue;
                }
                startTime = breakTime.adBreakTime;
                if (startTime <= 0) {
                    continue;
                }
                if (position + activeTime < startTime || position > startTime || breakTime.isPlayed) {
                    continue;
                }
                // 发送内部事件
                if (mQAdMgrListener != null) {
                    AdLogger.i(TAG, "dynamic mid ad start request");
                    breakTime.isPlayed = true;
                    mCurrentRealPointMidBreakTime = breakTime;
                    mQAdMgrListener.onPlayerEvent(20, 0, 0, "", breakTime);
                }
                break;
            }
        }
    }

    /**
     * Re-arms the point by clearing isPlayed and both countdown flags, drops it as current, then
     * sends event 25 with it. It takes no lock itself; its caller already holds the manager lock.
     */
    private void resetCurrentRealPointMidAdBreakTime() {
        AdLogger.i(TAG, "resetCurrentRealPointMidAdBreakTime");

        if (mCurrentRealPointMidBreakTime != null) {
            // 设置为false.
            mCurrentRealPointMidBreakTime.isPlayed = false;
            mCurrentRealPointMidBreakTime.addExtraInfo("realCountDown", "0");
            mCurrentRealPointMidBreakTime.addExtraInfo("isCountDown", "0");

            QAdBreakTimeInfo breakTimeInfo = mCurrentRealPointMidBreakTime;
            mCurrentRealPointMidBreakTime = null;

            mQAdMgrListener.onPlayerEvent(25, 0, 0, "", breakTimeInfo);
        }
    }

    /**
     * Every unplayed point with start <= total + 15000 is requested; there is no upper bound. For
     * example, with total 50000, points at 20000 and 60000 both request, but 70000 waits. Points
     * are marked only when a listener exists.
     */
    private synchronized void handleTotalRealMidBreakRequest(long totalPlayTime) {
        AdLogger.d(TAG, "handleTotalTimeMidBreakRequest, position: " + totalPlayTime);
        if (Utils.isEmpty(mMidBreakTimes)) {
            return;
        }

        int startTime;
        final int activeTime = 15000;
        for (QAdBreakTimeInfo breakTime : mMidBreakTimes) {
            if (breakTime == null) {
                continue;
            }
            startTime = breakTime.adBreakTime;
            if (startTime <= 0) {
                continue;
            }
            if (totalPlayTime + activeTime < startTime) {
                continue;
            }
            if (breakTime.isPlayed) {
                continue;
            }
            // 发送内部事件
            if (mQAdMgrListener != null) {
                AdLogger.i(TAG, "dynamic mid ad start request");
                breakTime.isPlayed = true;
                mQAdMgrListener.onPlayerEvent(20, 0, 0, "", breakTime);
            }
        }
    }

    /**
     * Considers a point only if it was requested, has no countdown sent yet, and adBreakTime <=
     * cmp + activeTime. At most one point is handled per call: type 2 sends at once. Type 1 first
     * checks the exclude windows.
     */
    private synchronized void handleRealMidBreakStartCountDown(long cmp, long curPosition, long activeTime) {
        AdLogger.d(TAG, "handleRealMidBreakStartCountDown, curPosition: " + cmp + ", countDownTime: " + activeTime + ", playPosition: " + curPosition);
        if (Utils.isEmpty(mMidBreakTimes) || mTriggerAdType == 0) {
            return;
        }

        for (QAdBreakTimeInfo breakTime : mMidBreakTimes) {
            if (breakTime == null) {
                continue;
            }
            String isCountDownStr = breakTime.getExtraValue("isCountDown");
            if (breakTime.adBreakTime > cmp + activeTime) {
                continue;
            }
            if (!breakTime.isPlayed) {
                continue;
            }
            if ("1".equals(isCountDownStr)) {
                continue;
            }
            AdLogger.i(TAG, "enter dynamic midroll ad countdown point.");
            if (mTriggerAdType == 2) {
                AdLogger.i(TAG, "dynamic point midroll start countdown");
                sendStartCountDown(breakTime);
                break;
            } else if(mTriggerAdType == 1) {
                if (mExcludeInfoList == null || mExcludeInfoList.isEmpty()) {
                    AdLogger.i(TAG, "exclude info list is empty.");
                    sendStartCountDown(breakTime);
                    break;
                }
                // 判断是否在响应的区间内，如果在就不播放贴片，不在就继续播放
                AnchorAdHelper.ExcludeInfo excludeInfo = null;
                int index = 0;
                long targetTime;
                int infoSize = mExcludeInfoList.size();
                for (; index < infoSize; index++) {
                    excludeInfo = mExcludeInfoList.get(index);
                    if (excludeInfo == null) {
                        continue;
                    }
                    targetTime = curPosition + activeTime;
                    if (excludeInfo.isRealTime) {
                        targetTime = currentTimeMillis() + activeTime;
                    }
                    if (targetTime < excludeInfo.startTime || curPosition > excludeInfo.endTime) {
                        continue;
                    }
                    final JSONObject excludeJSON = excludeInfo.toJSONObject();
                    if (excludeJSON != null) {
                        AdLogger.i(TAG, "exclude : " + excludeJSON);
                        breakTime.addExtraInfo("exclude", excludeJSON.toString());
                        break;
                    }
                }
                // 没有剔除点
                if (index == infoSize) {
                    excludeInfo = null;
                    try {
                        String excludeInfoJSON = breakTime.getExtraValue("exclude");
                        if (!TextUtils.isEmpty(excludeInfoJSON)) {
                            excludeInfo = AnchorAdHelper.ExcludeInfo.fromJSON(new JSONObject(excludeInfoJSON));
                        }
                    } catch (Throwable e) {
                        AdLogger.e(TAG, "parse exclude info error.", e);
                    }
                    if (excludeInfo == null) {
                        AdLogger.i(TAG, "not match exclude point.");
                        sendStartCountDown(breakTime);
                        return;
                    }
                    targetTime = curPosition + activeTime;
                    if (excludeInfo.isRealTime) {
                        targetTime = currentTimeMillis() + activeTime;
                    }
                    AdLogger.i(TAG, "has exclude point: " + excludeInfo + ", targetPosition: " + targetTime);
                    if (targetTime < excludeInfo.startTime || targetTime >= excludeInfo.endTime + mEvadeInterval) {
                        AdLogger.i(TAG, "not in exclude point");
                        sendStartCountDown(breakTime);
                        return;
                    }
                } else {
                    // 命中剔除点，继续检查下一个广告点
                    continue;
                }
            }
            // Reached after a send, or while a saved exclude window still covers the target.
            // Either way, later points wait for the next position update.
            break;
        }
    }

    private synchronized void handleMidAdOnStartCountDown() {
        if (mCurrentRealPointMidBreakTime != null) {
            mCurrentRealPointMidBreakTime.addExtraInfo("realCountDown", "1");
        }
    }

    /**
     * Marks the point before notifying so later position updates do not send its countdown again.
     * Event 24 carries the point to the listener.
     */
    private synchronized void sendStartCountDown(QAdBreakTimeInfo breakTimeInfo) {
        AdLogger.i(TAG, "sendStartCountDown");
        breakTimeInfo.addExtraInfo("isCountDown", "1");
        mQAdMgrListener.onPlayerEvent(24, 0, 0, "", breakTimeInfo);
    }

    /**
     * Requests a point once, when the position is within activeTime of it. For a point at 300000
     * with 10000, that is 290000 to 310000. If no listener is set, the point stays unmarked and
     * can request on a later update.
     */
    private synchronized void requestMidAd(QAdBreakTimeInfo breakTimeInfo, long curPosition, long activeTime) {
        AdLogger.d(TAG, "requestMidAd, breakTimeInfo: " + breakTimeInfo + ", currentPosition: " + curPosition + ", activeTime: " + activeTime);
        if (breakTimeInfo == null) {
            return;
        }

        int breakTime = breakTimeInfo.adBreakTime;
        if (breakTime <= 0) {
            return;
        }

        if (breakTimeInfo.isPlayed) {
            return;
        }

        if (curPosition < breakTime - activeTime || curPosition > breakTime + activeTime) {
            return;
        }

        if (mQAdMgrListener != null) {
            AdLogger.i(TAG, "mid ad start request");
            breakTimeInfo.isPlayed = true;
            mQAdMgrListener.onPlayerEvent(20, 0, 0, "", breakTimeInfo);
        }
    }

    /**
     * For type 1, appends the next point at max(total play time, last request time) + interval
     * seconds. For example, total 95000, last 60000 and interval 30 give 125000. For type 2, it
     * frees the current point so the next one can be chosen.
     */
    private void onMidAdComplete()
    {
        AdLogger.i(TAG, "onMidAdComplete, triggerType: " + mTriggerAdType);
        if (mTriggerAdType == 1) {
            if (mNextRequestInterval == 0) {
                AdLogger.i(TAG, "not has next mid ad.");
                return;
            }
            // 获取当前最大的播放点，然后加上间隔得到新的动贴点
            final int nextBreakTime = (int)Math.max(mTotalPayerDuration, mNextRequestTime) + mNextRequestInterval * 1000;
            AdLogger.i(TAG, "add new mid add, breakTime: " + nextBreakTime);
            if (mMidBreakTimes == null) {
                mMidBreakTimes = new ArrayList<>();
            }
            QAdBreakTimeInfo breakTimeInfo = new QAdBreakTimeInfo();
            breakTimeInfo.index = mMidBreakTimes.size();
            breakTimeInfo.mPlayMode = AdStrategyManager.getInstance().getDefaultTZCDecode().ordinal();
            breakTimeInfo.requestAdType = 4;
            breakTimeInfo.adBreakTime = nextBreakTime;
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("trigger_ad_type", String.valueOf(1));
            extraInfo.put("evade_interval", String.valueOf(mEvadeInterval));
            breakTimeInfo.extraInfo = extraInfo;
            mMidBreakTimes.add(breakTimeInfo);
            mNextRequestTime = nextBreakTime;
        } else if (mTriggerAdType == 2) {
            mCurrentRealPointMidBreakTime = null;
        }
    }

    /**
     * The load is posted to the UI thread. canLoadLiveCorner has already recorded the sequence id
     * at this point, so a repeated tag is refused even if this load never runs.
     */
    private synchronized void dealLiveCornerAd(final QAdLiveCornerInfoFromM3u8 qAdLiveCornerInfoFromM3u8)
    {
        if (!canLoadLiveCorner(qAdLiveCornerInfoFromM3u8))
        {
            return;
        }

        if (mFrameAdViewGroup != null)
        {
            AdTaskMgr.runOnUIThread(new Runnable()
            {

                @Override
                public void run()
                {
                    loadLiveCornerAd(qAdLiveCornerInfoFromM3u8);
                }
            }, 0);
            return;
        }

    }

    /**
     * The key is the livepid request parameter joined to the sequence id with "_". A missing
     * livepid becomes the text "null" through string concatenation. Each new key is appended and
     * stays until some release() clears the list.
     */
    private synchronized boolean checkSeqId(QAdVideoInfo qadVideoInfo, String seqId)

    {
        if (qadVideoInfo == null)
            return false;

        String livePid = qadVideoInfo.getAdRequestParamMap().get("livepid");

        String key = livePid + "_" + seqId;

        for (String sid : seqIdList)
        {
            if (sid.equals(key))
            {
                AdLogger.w(TAG, "checkSeqId failed, repeat key: " + key);
                return false;
            }
        }
        seqIdList.add(key);

        return true;

    }

    /**
     * Requires ready parameters, a container, and play type 1. It then records the sequence id and
     * refuses any it has seen before.
     */
    private synchronized boolean canLoadLiveCorner(QAdLiveCornerInfoFromM3u8 qAdLiveCornerInfoFromM3u8)
    {
        if (!isAdParamsReady() || (mFrameAdViewGroup == null))
        {
            AdLogger.i(TAG, "[frame] [live ivb] ad process , load live ivb ad , but material not ready");
            return false;
        }

        if (mQAdVideoInfo.getPlayType() != 1)// 点播流程
        {
            AdLogger.i(TAG, "[frame] [live ivb] ad process , request live ivb ad, not live video");
            return false;
        }

        if (!checkSeqId(mQAdVideoInfo, qAdLiveCornerInfoFromM3u8.seqId))
        {
            AdLogger.d(TAG, "seqId is equal, should not load ad");
            return false;
        }
        return true;
    }

    /**
     * Common info is not required; ads may be created while mQAdCommonInfo is still null.
     */
    private synchronized boolean isAdParamsReady()
    {
        if ((this.mQAdVideoInfo == null) || (this.mQAdUserInfo == null) || (this.mDefinition == null) || (this.mContext == null))
        {
            return false;
        }
        return true;
    }

    private GetAdBreakTimeListener mGetAdBreakTimeListener;
    private AdServiceListener mLoginStatusListener;

    /**
     * Login finish and logout finish both reload the anchor ad; a cancelled login changes nothing.
     * With no service handler, no listener is registered.
     */
    private void registerLoginStatusListener() {
        AdCoreServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
        if (handler == null) {
            return;
        }
        mLoginStatusListener = new AdServiceListener() {
            @Override
            protected void handleLoginCancel(boolean triggerByLogin, int source) {
                super.handleLoginCancel(triggerByLogin, source);
            }

            @Override
            protected void handleLoginFinish(
                    boolean b, int status, int totalPrice, String payType, String channel
            ) {
                super.handleLoginFinish(b, status, totalPrice, payType, channel);
                reloadAnchorAd();
            }

            @Override
            protected void handleLogoutFinish(boolean b, int source, int resultCode) {
                super.handleLogoutFinish(b, source, resultCode);
                reloadAnchorAd();
            }
        };
        handler.registerLoginStatusListener(mLoginStatusListener);
    }

    private void unRegisterLoginListener() {
        AdCoreServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
        if (handler == null) {
            return;
        }
        if (mLoginStatusListener != null) {
            handler.unregisterLoginStatusListener(mLoginStatusListener);
            mLoginStatusListener = null;
        }
    }

    /**
     * Runs on a pool thread. Slot 15 is closed first because loadAnchorAd returns at once while
     * that key is present.
     */
    public void reloadAnchorAd() {
        ThreadManger.getPool(0).execute(new Runnable() {
            @Override
            public void run() {
                closeAdByType(15);
                loadAnchorAd();
            }
        });
    }

    /**
     * One listener is created and reused across reloads, so break-time callbacks from any anchor
     * ad write into this manager's fields. Live play (type 1) gets no anchor ad. If playback has
     * already started, event 1 is replayed because the new ad missed it.
     */
    public synchronized void loadAnchorAd()
    {
        if (mQAdFrameAdMap.containsKey(15)) {
            // 防止重复加载
            return;
        }

        if (!isAdParamsReady() || (mFrameAdViewGroup == null) || mQAdVideoInfo.getPlayType() == 1)// 直播流程不加载
        {
            AdLogger.i(TAG, "[frame] [anchor] ad process , load ad , but material not ready");
            return;
        }

        if (mGetAdBreakTimeListener == null) {
            mGetAdBreakTimeListener = new GetAdBreakTimeListener();
        }


        AdLogger.i(TAG, "loadAnchorAd");

        QAdAnchorAdImpl qAdAnchorAdImpl = new QAdAnchorAdImpl(mContext, mFrameAdViewGroup);
        qAdAnchorAdImpl.updateVideoInfo(mQAdVideoInfo);
        qAdAnchorAdImpl.updateUserInfo(mQAdUserInfo);
        qAdAnchorAdImpl.updateDefinition(mDefinition);
        qAdAnchorAdImpl.updateQAdCommonInfo(mQAdCommonInfo);
        qAdAnchorAdImpl.setFrameAdListener(mFrameAdListener);
        qAdAnchorAdImpl.setGetAdBreakTimeListener(mGetAdBreakTimeListener);
        qAdAnchorAdImpl.setQAdBridge(mQAdBridge);
        mQAdFrameAdMap.put(15, qAdAnchorAdImpl);

        qAdAnchorAdImpl.loadAd();

        if (mPlayerPlayed)
        {
            qAdAnchorAdImpl.onEvent(1, -1, -1, null, null);
        }
    }

    /**
     * Only one ad is kept in slot 18. No parameter check is made here; it relies on
     * canLoadLiveCorner having passed in dealLiveCornerAd.
     */
    public synchronized void loadLiveCornerAd(QAdLiveCornerInfoFromM3u8 qAdLiveCornerInfoFromM3u8)
    {

        AdLogger.i(TAG, "[frame] [live ivb] ad process , live ,load live ivb ad ");
        if (mQAdFrameAdMap.containsKey(18)) {
            return;
        }

        QAdLiveCornerAdImpl qAdLiveCornerAdImpl = new QAdLiveCornerAdImpl(mContext, mFrameAdViewGroup);
        qAdLiveCornerAdImpl.updateVideoInfo(mQAdVideoInfo);
        qAdLiveCornerAdImpl.updateUserInfo(mQAdUserInfo);
        qAdLiveCornerAdImpl.updateDefinition(mDefinition);
        qAdLiveCornerAdImpl.updateQAdCommonInfo(mQAdCommonInfo);
        qAdLiveCornerAdImpl.setFrameAdListener(mFrameAdListener);
        qAdLiveCornerAdImpl.setQAdBridge(mQAdBridge);
        mQAdFrameAdMap.put(18, qAdLiveCornerAdImpl);
        qAdLiveCornerAdImpl.loadAd(qAdLiveCornerInfoFromM3u8);
    }

    /**
     * Removes the ad under the lock, but closes and releases it outside the lock, so the ad's own
     * callbacks can re-enter the manager. Only key 9 clears the super IVB flag. An empty slot does
     * nothing.
     */
    public void closeAdByType(int type)
    {

        QAdBaseFrameImpl qAdBaseFrameImpl;

        synchronized (this)
        {
            qAdBaseFrameImpl = mQAdFrameAdMap.remove(type);
        }

        if (null != qAdBaseFrameImpl)
        {
            AdLogger.i(TAG, "[frame] [pause] ad process , destroy");
            qAdBaseFrameImpl.closeAd(AdView.SkipCause.USER_RETURN);
            qAdBaseFrameImpl.release();
            if (type == 9) {
                mIsSuperIvbLoaded = false;
            }
        }
    }


    /**
     * The first ad that consumes the event stops the loop. With several ads, which one is asked
     * first depends on the map's iteration order.
     */
    public synchronized boolean onKeyEvent(KeyEvent keyEvent)
    {
        for (QAdBaseFrameImpl qAdBaseFrameImpl : mQAdFrameAdMap.values())
        {
            if (qAdBaseFrameImpl.onKeyEvent(keyEvent))
            {
                return true;
            }
        }

        return false;

    }

    public synchronized boolean onTouchEvent(View adContainerView, MotionEvent event)
    {
        for (QAdBaseFrameImpl qAdBaseFrameImpl : mQAdFrameAdMap.values())
        {
            if (qAdBaseFrameImpl.onTouchEvent(adContainerView, event))
            {
                return true;
            }
        }

        return false;

    }

    /**
     * Iterates without the manager lock. ConcurrentHashMap iterators do not throw
     * ConcurrentModificationException if ads are added or removed meanwhile.
     */
    public boolean onCommandEvent(int commandId)
    {
        for (QAdBaseFrameImpl qAdBaseFrameImpl : mQAdFrameAdMap.values())
        {

            if (qAdBaseFrameImpl.onCommandEvent(commandId))
            {
                return true;
            }
        }
        return false;

    }

    public void updateContext(Context context)
    {
        this.mContext = context;
    }

    public boolean isReleased()
    {
        return mReleased;
    }

    /**
     * Drops the ads without closing them; callers that need them ended call close() first, as
     * handleOnPlayerStop does. Clearing the static sequence list affects every instance.
     * Accumulated play time, trigger type and exclude list keep their values.
     */
    public synchronized void release()
    {
        AdLogger.i(TAG, "[frame] [ivb] ad process , release");

        mReleased = true;
        if(mTVKPlayerVideoView != null) {
            mTVKPlayerVideoView.removeSurfaceCallBack(mSurfaceCb);
            mTVKPlayerVideoView = null;
        }

        unRegisterLoginListener();
        mContext = null;
        mPlayerPlayed = false;
        mQAdMgrListener = null;
        seqIdList.clear();
        mQAdFrameAdMap.clear();
        if (mMidBreakTimes != null) {
            mMidBreakTimes.clear();
            mMidBreakTimes = null;
        }
        if (mIvbBreakTimes != null) {
            mIvbBreakTimes.clear();
            mIvbBreakTimes = null;
            mCurrentIvbAdBreakTime = null;
        }
        if (mSIvbBreakTimes != null) {
            mSIvbBreakTimes.clear();
            mSIvbBreakTimes = null;
        }
        mCurPlayerPosition = -1;
        mIsSuperIvbLoaded = false;
    }

    /**
     * Ends and releases each ad but leaves it in the map. Removal happens in release() or
     * closeAdByType.
     */
    public synchronized void close()
    {
        for (QAdBaseFrameImpl qAdBaseFrameImpl : mQAdFrameAdMap.values())
        {
            qAdBaseFrameImpl.closeAd(AdView.SkipCause.USER_RETURN);
            qAdBaseFrameImpl.release();
        }
    }

    /**
     * Returns null when the slot is empty.
     */
    public PlayerAd getPlayerAdByType(int type)
    {
        PlayerAd playerAd = null;
        QAdBaseFrameImpl qAdBaseFrameImpl = mQAdFrameAdMap.get(type);
        if (qAdBaseFrameImpl != null)
        {
            playerAd = qAdBaseFrameImpl.getPlayerAdView();
        }
        return playerAd;

    }

    public void setQAdMgrListener(IQAdMgrListener qAdMgrListener)
    {
        this.mQAdMgrListener = qAdMgrListener;
    }

    /**
     * This single listener is given to every ad. Close, error and completion callbacks remove the
     * reporting slot through closeAdByType. Most other callbacks forward to mQAdMgrListener only
     * when it is set.
     */
    private volatile IFrameAdListener mFrameAdListener = new IFrameAdListener()
            {

        @Override
        public boolean onCloseFrameAd(int adType)
        {

            AdLogger.i(TAG, "onCloseFrameAd, adType = " + adType);

            closeAdByType(adType);
            return true;
        }

        @Override
        public void onAdAttached(int adType, Map<String, ?> adInfo)
        {
            if (mQAdMgrListener != null)
                mQAdMgrListener.onAdAttached(adType, adInfo);
        }

        @Override
        public void onAdDetached(int adType, Map<String, ?> adInfo)
        {
            if (mQAdMgrListener != null)
                mQAdMgrListener.onAdDetached(adType, adInfo);
        }

        @Override
        public IQAdMgrListener getQAdMgrListener()
        {
            return mQAdMgrListener;
        }

        @Override
        public Object onCustomCommand(int adType, String key, Object value) {
            AdLogger.i(TAG, "frame [pause] ad event , on custom command , type :" + key);

            if (mQAdMgrListener != null) {
                return mQAdMgrListener.onCustomCommand(adType, key, value);
            }
            return null;
        }

        @Override
        public void onPauseAdApplied(int adType)
        {
            if (mQAdMgrListener != null) {
                mQAdMgrListener.onPauseAdApplied(adType);
            }
        }

        @Override
        public void onResumeAdApplied(int adType)
        {
            if (mQAdMgrListener != null) {
                mQAdMgrListener.onResumeAdApplied(adType);
            }
        }

        @Override
        public void onSyncBarrier(long elapsedMs) {
            if (mQAdMgrListener != null) {
                mQAdMgrListener.onCommonSyncBarrier(elapsedMs);
            }
        }

        @Override
        public void onLandingViewWillPresent(int adType) {
            if (mQAdMgrListener != null) {
                mQAdMgrListener.onLandingViewWillPresent(adType);
            }
        }

        @Override
        public void onLandingViewClosed(int adType) {
            if (mQAdMgrListener != null) {
                mQAdMgrListener.onLandingViewClosed(adType);
            }
        }

        @Override
        public void onReceivedFrameAd(int adType, Object adIdInfo) {
            AdLogger.i(TAG, "onReceivedFrameAd, adType = " + adType);
            if (adType == 2) {
                // An ad arriving in slot 2 closes any ad in slot 18.
                closeAdByType(18);
            }
        }

        @Override
        public void onExitFullScreenClick(int adType) {
            if (mQAdMgrListener != null) {
                mQAdMgrListener.onExitFullScreenClick(adType);
            }
        }

        @Override
        public void onGetFrameAdError(int adType, int errorCode, String errorMsg) {
            AdLogger.i(TAG, "onGetFrameAdError, adType = " + adType);
            closeAdByType(adType);
        }

        @Override
        public long onGetPlayerPosition(int adType) {
            if (mQAdMgrListener != null) {
                return mQAdMgrListener.onGetPlayerPosition();
            }
            // Without a manager listener, the position reported to the ad is 0.
            return 0;
        }

        @Override
        public void onAdCompletion(int adType) {
            AdLogger.i(TAG, "onCloseFrameAd, adType = " + adType);

            closeAdByType(adType);
        }
            };

    /**
     * Sent through onEvent as event 26, so every ad and AdTVKEventManager receive the new width
     * and height.
     */
    private void updateAdViewSizes(int w, int h) {
        onEvent(26, w, h, null, null);
    }

    public void handleUpdateViewSizeEvent(int viewW, int viewH) {
        AdLogger.i(TAG, "handleUpdateViewSizeEvent, width:" + viewW + ", height:" + viewH + ", oldW:" + mViewW + ", oldH:" + mViewH);
        // Dispatches only on a real change. The first nonzero size always goes out because the
        // stored size starts at 0 by 0.
        if (viewW != mViewW || viewH != mViewH) {
            updateAdViewSizes(viewW, viewH);
        }

        mViewW = viewW;
        mViewH = viewH;
    }

    /**
     * Receives the break-time lists reported by an anchor ad and stores them on the manager. A
     * null list is only logged.
     */
    private class GetAdBreakTimeListener implements IQAdGetAdBreakTime.GetAdBreakTimeListener
    {

        @Override
        public void onReceivedIVBAdBreakTime(List<QAdBreakTimeInfo> breakTimes) {
            // 兼容没有返回和非空的情况
            if (breakTimes != null) {
                AdLogger.i(TAG, "ad event , receive ivb ad break time , send");

                mIvbBreakTimes = breakTimes;

            } else {
                AdLogger.i(TAG, "ad event , receive ivb ad break time , but null");
            }
        }

        /**
         * Trigger type, evade interval and exclude list come from the first entry that has extra
         * info. For type 1, that entry moves to interval*1000; for example, interval 45 gives
         * 45000. Interval 0 gives 0, which the request loops skip.
         */
        @Override
        public void onReceivedMidAdBreakTime(List<QAdBreakTimeInfo> breakTimes) {
            // 兼容没有返回和非空的情况
            if (breakTimes != null) {
                AdLogger.i(TAG, "ad event , receive mid ad break time , send");
                for (QAdBreakTimeInfo breakTimeInfo : breakTimes) {
                    if (breakTimeInfo == null) {
                        continue;
                    }
                    final Map<String, String> info = breakTimeInfo.extraInfo;
                    if (info == null) {
                        continue;
                    }
                    mTriggerAdType = TadUtil.parseInt(info.get("trigger_ad_type"), 0);
                    mEvadeInterval = TadUtil.parseInt(breakTimeInfo.extraInfo.get("evade_interval"), 0) * 1000;
                    mExcludeInfoList = parseExcludeInfoList(breakTimeInfo.extraInfo.get("exclude_list"));
                    if (mTriggerAdType == 1) {
                        // trigger_ad_type为1时替换breakTime，使用中插配置的interval
                        breakTimeInfo.adBreakTime = mNextRequestInterval * 1000;
                    }
                    AdLogger.i(TAG, "onReceivedMidAdBreakTime, triggerAdType: " + mTriggerAdType + ", evadeInterval: " + mEvadeInterval + ", nextRequestInterval: " + breakTimeInfo.adBreakTime);
                    break;
                }
                mMidBreakTimes = breakTimes;
            } else {
                AdLogger.w(TAG, "ad event , receive mid ad break time , but null");
            }
        }

        @Override
        public void onReceivedLiveIVBAdBreakTime(QAdLiveIVBAdBreakTimeInfo breakTime) {
            // 兼容没有返回和非空的情况
            if (breakTime != null) {
                AdLogger.i(TAG, "ad event , receive live ivb ad break time , send");

                mLiveIvbBreakTime = breakTime;

            } else {
                AdLogger.i(TAG, "ad event , receive live ivb ad break time , but null");
            }
        }

        @Override
        public void onReceivedSuperIVBAdBreakTime(List<QAdBreakTimeInfo> breakTimes) {
            // 兼容没有返回和非空的情况
            if (breakTimes != null) {
                AdLogger.i(TAG, "ad event , receive super ivb ad break time , send");

                mSIvbBreakTimes = breakTimes;

            } else {
                AdLogger.i(TAG, "ad event , receive super ivb ad break time , but null");
            }

        }

        /**
         * Null entries are dropped and the rest sorted in their natural order. A null or malformed
         * string makes JSONArray throw; the exception is caught and null is returned.
         */
        private List<AnchorAdHelper.ExcludeInfo> parseExcludeInfoList(String excludeInfoListStr) {
            AdLogger.i(TAG, "parseExcludeInfoList: " + excludeInfoListStr);
            try {
                JSONArray arr = new JSONArray(excludeInfoListStr);
                int size = arr.length();
                List<AnchorAdHelper.ExcludeInfo> excludeInfoList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    AnchorAdHelper.ExcludeInfo item = AnchorAdHelper.ExcludeInfo.fromJSON(arr.optJSONObject(i));
                    if (item != null) {
                        excludeInfoList.add(item);
                    }
                }
                Collections.sort(excludeInfoList);
                return excludeInfoList;
            } catch (Throwable e) {
                AdLogger.e(TAG, "parse exclude info list error.", e);
            }
            return null;
        }
    }
}
