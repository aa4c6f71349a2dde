/*
 * Coordinates a player's video ads: player events come in through onPlayerEvent, which first runs
 * onEvent to decide whether to build a pre-roll, mid-roll or post-roll QAdBaseVideoImpl, then
 * forwards the event to the active impl or queues it. At most one impl is held in
 * mQAdBaseVideoImpl; handlers create a new one only when it is null, and onVideoAdFinish clears
 * it. User info, video info, definition, common info, mute and context are cached here so each new
 * impl is seeded with them, and update calls also push them into the live impl and the frame-ad
 * manager. Most entry points lock on the instance, while the delayed-event queue uses mEventLock.
 */
package com.tencent.ads.tvkbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdEventParams;
import com.tencent.ads.tvkbridge.data.QAdStatus;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.videoad.QAdFrameAdManager;
import com.tencent.ads.tvkbridge.videoad.QAdPreVideoDataPreloader;
import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.ads.tvkbridge.videoad.breakad.QAdBreakTimeInfo;
import com.tencent.ads.tvkbridge.videoad.impl.QAdBaseVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdMidVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdPostVideoImpl;
import com.tencent.ads.tvkbridge.videoad.impl.QAdPreVideoImpl;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.tads.main.ADRemoteConfig;
import com.tencent.tads.main.AdManager;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import threadpool.ThreadManager2;

public class QAdManager implements QAdBaseVideoImpl.IVideoAdFinishListener {
    public static final String TAG = "QAdManager";
    /**
     * Starts as the application context, is swapped for the hosting Activity by the UI-thread
     * lookup, and is nulled by release; a null value makes isParamsValid fail, so no handler
     * builds a new ad after release.
     */
    public volatile Context mContext;
    /**
     * Set to null by resetParams before each new ad impl is built; otherwise only read and written
     * through the public getter and setter.
     */
    private CountDownLatch mAsyncStopCountDown;
    private volatile String mDefinition;
    private volatile ViewGroup mDisplayView;
    private volatile IQAdMgrListener mQAdMgrListener;
    /**
     * The single active ad impl; public callers and the handlers read it once into a local before
     * use because onVideoAdFinish can null it at any time.
     */
    public volatile QAdBaseVideoImpl mQAdBaseVideoImpl;

    private volatile QAdCommonInfo mQAdCommonInfo;
    private volatile QAdUserInfo mQAdUserInfo;
    private volatile QAdVideoInfo mQAdVideoInfo;
    /**
     * Checked inside the UI-thread runnable so that an Activity found after release does not put a
     * context back.
     */
    public volatile boolean mReleased;
    /**
     * Window taken from remote config: the next pre-roll is preloaded once the remaining play time
     * drops to this value or less.
     */
    private long mPreloadAdTimeout;
    private boolean mDelayLoadAd = false;
    /**
     * Reported by isDelayLoadPreVideoAd and set together with mEnableDelayLoadPreVideoAd, but
     * unlike that flag it is not cleared when event 1 arrives.
     */
    private boolean mDelayLoadPreVideoAd = false;
    /**
     * While true, delayHandleEventIfCan queues every player event instead of letting it reach the
     * impl.
     */
    private boolean mEnableOfferEvent = false;
    /**
     * When true, event 13 does not build the pre-roll; it is built on event 1 instead, and this
     * flag is then cleared so the deferral happens once.
     */
    private boolean mEnableDelayLoadPreVideoAd = false;
    private LinkedList<QAdEventParams> mPlayerEventParamsQueue;
    /**
     * Private and only ever set to true, so the next pre-roll preload runs at most once per
     * manager.
     */
    private volatile boolean mHasPreloadDataOfPreVideoAd = false;
    /**
     * Set by post-roll creation or by video completion, after which position events never start a
     * post-roll.
     */
    private volatile boolean mHasHandledPostVideoAd = false;
    private volatile boolean mIsOutputMute = false;
    private IQAdBridge mQAdBridge;
    /**
     * Post-roll window in the same units as the remaining-time calculation; fixed at 4000 in the
     * constructor.
     */
    private long mGetPostRollAdTime;
    /**
     * Receives every event before the video-ad logic and gets the first chance to consume
     * commands, keys and touches.
     */
    public final QAdFrameAdManager mQAdFrameAgManager;
    private final byte[] mEventLock = new byte[0];

    /**
     * Seeds the frame-ad manager with the container and bridge, then asks the UI thread to replace
     * the context with the Activity that hosts the container.
     */
    public QAdManager(Context context, ViewGroup container) {
        this.mContext = context != null ? context.getApplicationContext() : null;
        this.mDisplayView = container;
        this.mPreloadAdTimeout = ADRemoteConfig.preloadNextPreRollTime();
        // getQAdBridge runs before this field is assigned, but the bridge reads the field each
        // time it is called, so later calls return this manager.
        this.mQAdFrameAgManager = new QAdFrameAdManager(this.mContext, getQAdBridge());
        this.mQAdFrameAgManager.updateFrameAdViewGroup(container);
        AdLogger.i(TAG, "create QAdManager, mPreloadAdTimeout = " + this.mPreloadAdTimeout + ", mContext = " + this.mContext + ", mDisplayView = " + this.mDisplayView);
        this.mGetPostRollAdTime = 4000;
        generateActivityContextOnUiThread(context, container);
    }

    public void setConfigInfo(QAdCommonInfo configInfo) {
    }

    /**
     * Returns true when the event was queued, which tells onPlayerEvent to skip direct dispatch.
     * Only active while pre-roll deferral is on. Trace: event 13 turns offering on and empties the
     * queue, then 13 itself is queued; events 3 and 7 are queued; event 1 turns both flags off and
     * replays 13, 3, 7 in order; 1 is not queued because offering is now off, so it returns false
     * and is dispatched directly after the replay.
     */
    private boolean delayHandleEventIfCan(int event, int arg1, int arg2, String msg, Object params) {
        // 如果开启 将事件保存, 然后统一发送
        if (mEnableDelayLoadPreVideoAd) {
            synchronized (mEventLock) {
                // Clearing instead of reallocating keeps a single queue object; leftovers from an
                // earlier round are dropped.
                if (event == 13) {
                    mEnableOfferEvent = true;
                    if (mPlayerEventParamsQueue == null) {
                        mPlayerEventParamsQueue = new LinkedList<QAdEventParams>();
                    } else {
                        mPlayerEventParamsQueue.clear();
                    }
                } else if (event == 1) {
                    mEnableOfferEvent = false;
                    mEnableDelayLoadPreVideoAd = false;
                    if (mPlayerEventParamsQueue != null) {
                        QAdEventParams entity;
                        while (!mPlayerEventParamsQueue.isEmpty()) {
                            entity = mPlayerEventParamsQueue.poll();
                            if (entity != null) {
                                AdLogger.i(TAG, "delayHandleEventIfCan handleVideoImplPlayerEvent, event:" + event);
                                // Replays the entry's msg field through the same path as direct
                                // dispatch.
                                handleVideoImplPlayerEvent(entity.msg);
                            }
                        }
                    }
                }
                if (mEnableOfferEvent) {
                    if (mPlayerEventParamsQueue != null) {
                        mPlayerEventParamsQueue.offer(new QAdEventParams(event, arg1, arg2, msg, params));
                        AdLogger.i(TAG, "delayHandleEventIfCan offer event, event:" + event);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The lookup runs on the UI thread but holds the manager's monitor, so it cannot interleave
     * with the synchronized handlers or release. The Activity is pushed into the current impl and
     * the frame manager; impls built later pick it up from mContext.
     */
    private void generateActivityContextOnUiThread(Context context, final ViewGroup displayView) {
        // 在UI线程中获取承载播放器的Activity, 替换当前的context
        if (displayView != null) {
            AdTaskMgr.runOnUIThread(new Runnable() {
                public void run() {
                    final Activity activityObject = QAdUtils.getActivity(displayView);
                    synchronized (QAdManager.this) {
                        if (activityObject != null && !mReleased) {
                            AdLogger.i(TAG, "generateActivityContextOnUiThread: " + activityObject);
                            mContext = activityObject;
                            QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
                            if (videoImpl != null) {
                                AdLogger.i(TAG, "generateActivityContextOnUiThread, " + videoImpl.getClass().getSimpleName());
                                videoImpl.updateContext(mContext);
                            }
                            mQAdFrameAgManager.updateContext(activityObject);
                        }
                    }
                }
            }, 0);
        } else {
            AdLogger.i(TAG, "displayView is null!");
        }
    }

    /**
     * Created lazily once and handed to the frame manager and to every impl, so all of them share
     * one bridge back to this manager.
     */
    private IQAdBridge getQAdBridge() {
        if (mQAdBridge == null) {
            mQAdBridge = new IQAdBridge() {

                @Override
                public QAdFrameAdManager getQAdFrameAdManager() {
                    return mQAdFrameAgManager;
                }

                @Override
                public QAdManager getQAdManager() {
                    return QAdManager.this;
                }

            };
        }
        return mQAdBridge;
    }

    /*
     * 中插广告
     */
    private synchronized void handleMidVideoAd(Object params) {
        // Builds a mid-roll only from a QAdBreakTimeInfo. With no active impl it creates one. If
        // the active impl is already a mid-roll, it is replaced only when the trigger type is 2
        // and the remote config switch is on; in every other case, such as an active pre or post
        // roll, the event is ignored.
        AdLogger.i(TAG, "handleMidVideoAd");
        QAdUserInfo userInfo = mQAdUserInfo;
        QAdVideoInfo videoInfo = mQAdVideoInfo;
        Context context = mContext;
        if (!isParamsValid(userInfo, videoInfo, context)) {
            AdLogger.i(TAG, "handleMidVideoAd, params is not valid");
            return;
        }

        if (!(params instanceof QAdBreakTimeInfo)) {
            AdLogger.i(TAG, "handleMidVideoAd, params is not AdAnchorItem");
            return;
        }
        if (mQAdBaseVideoImpl == null) {
            AdLogger.i(TAG, "handleMidVideoAd, create new mid impl");
            resetParams();
            QAdMidVideoImpl midVideoImpl = new QAdMidVideoImpl(context, mDisplayView);
            midVideoImpl.updateVideoInfo(videoInfo);
            midVideoImpl.updateUserInfo(userInfo);
            midVideoImpl.updateDefinition(mDefinition);
            midVideoImpl.updateQAdCommonInfo(mQAdCommonInfo);
            midVideoImpl.setOutputMute(mIsOutputMute);
            midVideoImpl.setQAdMgrListener(mQAdMgrListener);
            midVideoImpl.setVideoAdFinishListener(this);
            midVideoImpl.setQAdManager(this);
            midVideoImpl.setQAdBridge(getQAdBridge());
            midVideoImpl.loadAd((QAdBreakTimeInfo) params);
            mQAdBaseVideoImpl = midVideoImpl;
        } else if (mQAdBaseVideoImpl instanceof QAdMidVideoImpl) {
            QAdBreakTimeInfo adAnchorItem = (QAdBreakTimeInfo) params;
            if (adAnchorItem.getTriggerAdType() == 2 && ADRemoteConfig.pointRealMidUseFix()) {
                // The old mid-roll is released and the field cleared before the new one is built,
                // so only one impl is ever live.
                mQAdBaseVideoImpl.release();
                mQAdBaseVideoImpl = null;
                AdLogger.i(TAG, "release old, create new mid impl");
                resetParams();
                QAdMidVideoImpl midVideoImpl = new QAdMidVideoImpl(context, mDisplayView);
                midVideoImpl.updateVideoInfo(videoInfo);
                midVideoImpl.updateUserInfo(userInfo);
                midVideoImpl.updateDefinition(mDefinition);
                midVideoImpl.updateQAdCommonInfo(mQAdCommonInfo);
                midVideoImpl.setOutputMute(mIsOutputMute);
                midVideoImpl.setQAdMgrListener(mQAdMgrListener);
                midVideoImpl.setVideoAdFinishListener(this);
                midVideoImpl.setQAdManager(this);
                midVideoImpl.setQAdBridge(getQAdBridge());
                midVideoImpl.loadAd(adAnchorItem);
                mQAdBaseVideoImpl = midVideoImpl;
            }
        }
    }

    private synchronized void handlePostVideoAd(long currPlayPosition) {
        QAdUserInfo userInfo = mQAdUserInfo;
        QAdVideoInfo videoInfo = mQAdVideoInfo;
        Context context = mContext;
        if (!isParamsValid(userInfo, videoInfo, context)) {
            AdLogger.i(TAG, "handlePostVideoAd, params is not valid");
            return;
        }

        // Remaining time excludes the skipped tail. Example: duration 600000, position 595000,
        // skipEnd 2000 gives 3000, which is within the 4000 window, so a post-roll is built; at
        // position 590000 it is 8000 and nothing happens.
        long leftPlayDuration = videoInfo.getVideoDuration() - currPlayPosition - videoInfo.getSkipEndMilsec();
        // Play types 1, 4 and 5 and play mode "gaotie_LAN" never get a post-roll.
        if (!mHasHandledPostVideoAd && leftPlayDuration > 0 && leftPlayDuration <= mGetPostRollAdTime && 1 != videoInfo.getPlayType()
                && 4 != videoInfo.getPlayType()
                && 5 != videoInfo.getPlayType() && !"gaotie_LAN".equals(videoInfo.getPlayMode())) {
            // The handled flag is set only inside this branch, so while another impl is active
            // later position events keep re-checking the window.
            if (mQAdBaseVideoImpl == null) {
                AdLogger.i(TAG, "handlePostVideoAd, create new post ad");
                resetParams();
                mHasHandledPostVideoAd = true;
                QAdPostVideoImpl postVideoImpl = new QAdPostVideoImpl(context, mDisplayView);
                postVideoImpl.updateVideoInfo(videoInfo);
                postVideoImpl.updateUserInfo(userInfo);
                postVideoImpl.updateDefinition(mDefinition);
                postVideoImpl.updateQAdCommonInfo(mQAdCommonInfo);
                postVideoImpl.setOutputMute(mIsOutputMute);
                postVideoImpl.setQAdMgrListener(mQAdMgrListener);
                postVideoImpl.setVideoAdFinishListener(this);
                postVideoImpl.setQAdManager(this);
                postVideoImpl.setQAdBridge(getQAdBridge());
                postVideoImpl.loadAd();
                mQAdBaseVideoImpl = postVideoImpl;
            }
        }
    }

    /**
     * First fills a missing next vid or cid from the config map keys "next_vid" and "next_cid" and
     * writes them back into the video info. It returns early only when the map is null, so the
     * preload may still run with an empty id when the map lacks a key.
     */
    private synchronized void handlePreLoadOfPreVideoAd(long currPlayPosition) {
        QAdUserInfo userInfo = mQAdUserInfo;
        QAdVideoInfo videoInfo = mQAdVideoInfo;
        Context context = mContext;
        if (!isParamsValid(userInfo, videoInfo, context)) {
            AdLogger.i(TAG, "handlePreLoadOfPreVideoAd, params is not valid");
            return;
        }

        String nextVid = videoInfo.getNextVid();
        String nextCid = videoInfo.getNextCid();
        if (TextUtils.isEmpty(nextVid) || TextUtils.isEmpty(nextCid)) {
            AdLogger.i(TAG, "handlePreLoadOfPreVideoAd, nextVid or nextCid is empty");
            Map<String, String> configMap = videoInfo.getConfigMap();
            if (configMap == null) {
                AdLogger.i(TAG, "handlePreLoadOfPreVideoAd, configMap is null");
                return;
            }
            if (TextUtils.isEmpty(nextVid)) {
                nextVid = configMap.get("next_vid");
                videoInfo.setNextVid(nextVid);
            }

            if (TextUtils.isEmpty(nextCid)) {
                nextCid = configMap.get("next_cid");
                videoInfo.setNextCid(nextCid);
            }
            AdLogger.i(TAG, "handlePreLoadOfPreVideoAd, nextVid = " + nextVid + ", nextCid = " + nextCid);
        }
        // Same remaining-time formula as the post-roll check, compared against the remote-config
        // window.
        long leftPlayDuration = videoInfo.getVideoDuration() - currPlayPosition - videoInfo.getSkipEndMilsec();
        if (!mHasPreloadDataOfPreVideoAd && leftPlayDuration > 0 && leftPlayDuration <= mPreloadAdTimeout) {
            AdLogger.i(TAG, "handlePreLoadOfPreVideoAd, mPreloadAdTimeout = " + mPreloadAdTimeout);
            QAdPreVideoDataPreloader.preLoadNextPreRollAd(videoInfo, mQAdCommonInfo, userInfo, context);
            mHasPreloadDataOfPreVideoAd = true;
        }
    }

    private synchronized void handlePreVideoAd() {
        QAdUserInfo userInfo = mQAdUserInfo;
        QAdVideoInfo videoInfo = mQAdVideoInfo;
        Context context = mContext;
        if (!isParamsValid(userInfo, videoInfo, context)) {
            AdLogger.i(TAG, "handlePreVideoAd, params is not valid");
            return;
        }
        if (mQAdBaseVideoImpl == null) {
            AdLogger.i(TAG, "handlePreVideoAd");

            resetParams();

            // Defaults to requesting in the surface; when the player config switch is off, an ad
            // request param adRequestMode of "1" turns it off.
            boolean isRequestAdInSurface = true;
            if (!TVKMediaPlayerConfig.PlayerConfig.ad_vip_preload_surface_enable.getValue().booleanValue()) {
                if (!(videoInfo == null || videoInfo.getAdRequestParamMap() == null)) {
                    isRequestAdInSurface = "1".equals(videoInfo.getAdRequestParamMap().get("adRequestMode")) ? false : true;
                }

            }
            QAdPreVideoImpl preVideoImpl = new QAdPreVideoImpl(context, mDisplayView, isRequestAdInSurface);
            preVideoImpl.updateVideoInfo(videoInfo);
            preVideoImpl.updateUserInfo(userInfo);
            preVideoImpl.updateDefinition(mDefinition);
            preVideoImpl.updateQAdCommonInfo(mQAdCommonInfo);
            preVideoImpl.setOutputMute(mIsOutputMute);
            preVideoImpl.setQAdMgrListener(mQAdMgrListener);
            preVideoImpl.setVideoAdFinishListener(this);
            preVideoImpl.setQAdManager(this);
            preVideoImpl.setQAdBridge(getQAdBridge());
            // In async mode the status is set to requesting before the load is queued on the pool,
            // and the impl is stored right away, so status queries and later events see the
            // pre-roll while its load is still running.
            if (TVKMediaPlayerConfig.PlayerConfig.is_pre_ad_load_async.getValue().booleanValue()) {
                preVideoImpl.setQAdVideoStatusToRequestingIfCan();
                ThreadManager2.getInstance().getTaskPool().execute(() -> {
                    preVideoImpl.loadAd();
                });
            } else {
                preVideoImpl.loadAd();
            }
            mQAdBaseVideoImpl = preVideoImpl;
        }
    }

    /**
     * Marking the post-roll as handled here stops the position check from building one after the
     * content has ended.
     */
    private synchronized void handleVideoComplete() {
        mHasHandledPostVideoAd = true;
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.handleVideoComplete();
        }
    }

    /**
     * 将事件分发
     */
    private void handleVideoImplPlayerEvent(int event) {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.onPlayerEvent(event);
        }
    }

    /**
     * Nulling the context makes every handler fail isParamsValid, so no new ad is built. The
     * current impl and the frame manager are detached from this manager and from the outer
     * listener; the impl itself stays in the field.
     */
    private synchronized void release() {
        AdLogger.i(TAG, "release");
        mContext = null;
        mReleased = true;
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.setQAdMgrListener(null);
            videoImpl.setVideoAdFinishListener(null);
        }
        mQAdFrameAgManager.setQAdMgrListener(null);
    }

    /**
     * Called before each new impl is built, so a stop latch left by an earlier ad is not reused.
     */
    private void resetParams() {
        setAsyncStopCountDown(null);
    }

    public synchronized void closeAd(int isForce) {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.closeAd(isForce);
        }
    }

    /**
     * Returns -1 when no ad impl is active.
     */
    public long getAdCurrentPosition() {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            return videoImpl.getAdCurrentPosition();
        }
        return -1;
    }

    public int getPlayerCountMode() {
        return 1;
    }

    public QAdStatus getAdStatus() {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            return videoImpl.getAdStatus();
        }
        // With no active impl, callers get a fresh default status object, never null.
        return new QAdStatus();
    }

    public CountDownLatch getAsyncStopCountDown() {
        return mAsyncStopCountDown;
    }

    public QAdBaseVideoImpl getQAdBaseVideoImpl() {
        return mQAdBaseVideoImpl;
    }

    public QAdVideoInfo getQAdVideoInfo() {
        return mQAdVideoInfo;
    }

    /**
     * Returns -1 when no ad impl is active.
     */
    public long getRemainTime() {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            return videoImpl.getRemainTime();
        }
        return -1;
    }

    public boolean isContinuePlaying() {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            return videoImpl.isContinuePlaying();
        }
        return false;
    }

    public boolean isDelayLoadAd() {
        return mDelayLoadAd;
    }

    public boolean isDelayLoadPreVideoAd() {
        return mDelayLoadPreVideoAd;
    }

    /**
     * Frame ads get the first chance; the video ad sees the command only when the frame manager
     * did not consume it.
     */
    public synchronized boolean onCommandEvent(int command) {
        boolean hasConsumed = mQAdFrameAgManager.onCommandEvent(command);
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (!hasConsumed && videoImpl != null) {
            hasConsumed = videoImpl.onCommandEvent(command);
        }
        return hasConsumed;
    }

    /**
     * Maps events to actions: 13 builds the pre-roll unless deferred, 1 builds the deferred one,
     * 20 handles mid-rolls, 12 checks preload and post-roll windows, 5 marks completion, 4 and 6
     * release.
     */
    protected void onEvent(int event, int arg1, int arg2, String msg, Object params) {
        mQAdFrameAgManager.onEvent(event, arg1, arg2, msg, params);
        if (event == 1) {
            if (mEnableDelayLoadPreVideoAd) {
                AdLogger.i(TAG, "handlePreVideoAd after start play");
                handlePreVideoAd();
            }
        } else if (event == 20) {
            handleMidVideoAd(params);
        } else if (event == 4 || event == 6) {
            release();
        } else if (event == 5) {
            handleVideoComplete();
        } else if (event == 13) {
            if (!mEnableDelayLoadPreVideoAd) {
                handlePreVideoAd();
            } else {
                AdLogger.i(TAG, "handlePreVideoAd, but delay load pre video ad");
            }
        } else if (event == 12) {
            // params carries the current play position
            Long currPlayPosition = (Long) params;
            handlePreLoadOfPreVideoAd(currPlayPosition);
            handlePostVideoAd(currPlayPosition);
        }
    }

    /**
     * Consumption chain: frame manager, then the active video ad, then the global AdManager.
     */
    public synchronized boolean onKeyEvent(KeyEvent keyEvent) {
        boolean hasConsumed = mQAdFrameAgManager.onKeyEvent(keyEvent);
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (!hasConsumed && videoImpl != null) {
            hasConsumed = videoImpl.onKeyEvent(keyEvent);
        }
        if (!hasConsumed) {
            hasConsumed = AdManager.getInstance().onKeyEvent(keyEvent);
        }
        return hasConsumed;
    }

    /**
     * onEvent must run first so an impl built for this event exists before the event is queued or
     * dispatched to it.
     */
    public void onPlayerEvent(int event, int arg1, int arg2, String msg, Object params) {
        onEvent(event, arg1, arg2, msg, params);
        if (!delayHandleEventIfCan(event, arg1, arg2, msg, params)) {
            handleVideoImplPlayerEvent(event);
        }
    }

    public synchronized boolean onTouchEvent(View eventTarget, MotionEvent touchEvent) {
        boolean hasConsumed = mQAdFrameAgManager.onTouchEvent(eventTarget, touchEvent);
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (!hasConsumed && videoImpl != null) {
            hasConsumed = videoImpl.onTouchEvent(eventTarget, touchEvent);
        }
        return hasConsumed;
    }

    @Override
    public synchronized void onVideoAdFinish(int adType, boolean autoResume) {
        AdLogger.i(TAG, "onVideoAdFinish, adType = " + adType);
        if (adType == 3 && autoResume) {
            release();
        }
        mQAdBaseVideoImpl = null;
    }

    public synchronized boolean pauseAd() {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.pauseAd();
        }
        return false;
    }

    /**
     * The stored latch is replaced with null by resetParams whenever a new impl is built.
     */
    public void setAsyncStopCountDown(CountDownLatch asyncStopCountDown) {
        this.mAsyncStopCountDown = asyncStopCountDown;
    }

    public void setAudioGainRatio(float role) {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.setAudioGainRatio(role);
        }
    }

    public void setDelayLoadAd(boolean delayLoadAd) {
        this.mDelayLoadAd = delayLoadAd;
    }

    /**
     * Must be set before event 13 arrives for the pre-roll to be deferred to event 1 and for
     * events to be queued in between.
     */
    public void setDelayLoadPreVideoAd(boolean enableDelayLoadPreVideoAd) {
        this.mEnableDelayLoadPreVideoAd = enableDelayLoadPreVideoAd;
        this.mDelayLoadPreVideoAd = enableDelayLoadPreVideoAd;
    }

    public void setEnableClick(boolean enableClick) {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.setEnableClick(enableClick);
        }
    }

    /**
     * The flag is cached so impls built later start with the same mute state; the result comes
     * from the live impl, or false if none.
     */
    public synchronized boolean setOutputMute(boolean isMute) {
        this.mIsOutputMute = isMute;
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            return videoImpl.setOutputMute(isMute);
        }
        return false;
    }

    /**
     * Impls built afterwards receive this listener at creation; an impl that already exists keeps
     * the one it was given.
     */
    public synchronized void setQAdMgrListener(IQAdMgrListener qadMgrListener) {
        this.mQAdMgrListener = qadMgrListener;
        mQAdFrameAgManager.setQAdMgrListener(qadMgrListener);
    }

    public void setRealTimeStrategy(Map<String, Object> strategyMap) {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.setRealTimeStrategy(strategyMap);
        }
    }

    public synchronized boolean skipAd(int auto) {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            return videoImpl.skipAd(auto);
        }
        return false;
    }

    public synchronized boolean startAd() {
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            return videoImpl.startAd();
        }
        return false;
    }

    /**
     * Cached so later impls receive the current definition, and pushed to the frame manager and
     * the live impl.
     */
    public synchronized void updateDefinition(String definition) {
        AdLogger.i(TAG, "updateDefinition, lastDef = " + mDefinition + ", curDef = " + definition);
        this.mDefinition = definition;
        mQAdFrameAgManager.updateDefinition(definition);
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.updateDefinition(definition);
        }
    }

    public synchronized void updateFrameAdViewGroup(ViewGroup viewGroup) {
        AdLogger.i(TAG, "updateFrameAdViewGroup, viewGroup = " + viewGroup);
        mQAdFrameAgManager.updateFrameAdViewGroup(viewGroup);
    }

    public void updateNextRequestInterval(int nexRequestInterval) {
        if (mQAdFrameAgManager != null) {
            mQAdFrameAgManager.updateNextRequestInterval(nexRequestInterval);
        }
    }

    /**
     * The new view is cached for impls built later and also becomes the frame-ad container.
     */
    public synchronized void updatePlayerView(ViewGroup viewGroup) {
        this.mDisplayView = viewGroup;
        updateFrameAdViewGroup(mDisplayView);
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.updatePlayerView(viewGroup);
        }
    }

    /**
     * Cached for later impls and pushed to the frame manager and the live impl.
     */
    public synchronized void updateQAdCommonInfo(QAdCommonInfo qadCommonInfo) {
        AdLogger.i(TAG, "updateQAdCommonInfo: " + qadCommonInfo);
        this.mQAdCommonInfo = qadCommonInfo;
        mQAdFrameAgManager.updateQAdCommonInfo(qadCommonInfo);
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.updateQAdCommonInfo(qadCommonInfo);
        }
    }

    /**
     * Cached for later impls; a null value makes isParamsValid fail, so no new ads are built until
     * it is set again.
     */
    public synchronized void updateUserInfo(QAdUserInfo qadUserInfo) {
        AdLogger.i(TAG, "updateUserInfo");
        this.mQAdUserInfo = qadUserInfo;
        mQAdFrameAgManager.updateUserInfo(qadUserInfo);
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.updateUserInfo(qadUserInfo);
        }
    }

    /**
     * Only the cache and frame-manager update hold the lock; the live impl is updated after the
     * lock is released, using a single read of the field.
     */
    public void updateVideoInfo(QAdVideoInfo qadVideoInfo) {
        synchronized (this) {
            this.mQAdVideoInfo = qadVideoInfo;
            AdLogger.i(TAG, "updateVideoInfo, " + (qadVideoInfo != null ? qadVideoInfo.toString() : ""));
            mQAdFrameAgManager.updateVideoInfo(qadVideoInfo);
        }
        QAdBaseVideoImpl videoImpl = mQAdBaseVideoImpl;
        if (videoImpl != null) {
            videoImpl.updateVideoInfo(qadVideoInfo);
        }
    }

    /**
     * Every ad handler checks this, so a missing user info, video info or context, including the
     * null context left by release, blocks new ads.
     */
    private boolean isParamsValid(QAdUserInfo userInfo, QAdVideoInfo videoInfo, Context context) {
        if (userInfo == null || videoInfo == null || context == null) {
            return false;
        }
        return true;
    }
}
