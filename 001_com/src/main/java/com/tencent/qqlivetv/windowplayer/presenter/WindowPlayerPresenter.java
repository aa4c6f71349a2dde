/*
 * Coordinates the native window video player behind a cocos UI, keeping one fragment per player
 * type ("carousel", "detail", "news", "rotate") under a shared ModuleStub. Public calls from cocos
 * mostly update bookkeeping and then queue numbered tasks on a main-looper TaskHandler, which
 * creates or looks up the fragment and forwards enter, open, pause, resume, hide, switch, exit and
 * stop to it. Shared state is the current player type, per-type maps of window type, status and
 * small-window rectangle, and flags that carry hide or resume requests made before a delayed open
 * runs. Expected order is onEnter, then openVideoView, then hide or resume as needed, then onExit,
 * which schedules a stop five seconds later unless another enter is queued. Full-screen switches
 * also lower the cocos render rate and tell WindowPlayerProxy on the GL thread.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.tencent.TvMediaPlayerParams.LocalVideo;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.carousel.CarouselVideoPositionLogic;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.module.PlaySpeeding;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.factory.WindowFragmentFactory;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * Not a singleton here: each instance owns its own handler, fragment cache and maps, so callers
 * must reuse one instance for enter, open and exit of the same player.
 */
public class WindowPlayerPresenter {

    private static final String TAG = "WindowPlayerPresenter";

    /**
     * Listeners are held weakly and notified on enter, exit, and only on real FULL/SMALL changes
     * from setWindowFullStatus.
     */
    public interface OnSwitchPlayerWindowListener {
        void onSwitchPlayerWindow(WindowType type);
        void onPlayerWindowEnter();
        void onPlayerWindowExit();
    }

    /**
     * NULL is set on enter and on resume-before-open, STARTED or HIDE when the open task runs, and
     * STOP only by the delayed stop task.
     */
    public enum WindowStatus {NULL, STARTED, HIDE, STOP}

    public enum WindowType {FULL, SMALL, FLOAT}

    public static final String PLAYER_TYPE_CAROUSEL = "carousel";
    public static final String PLAYER_TYPE_DETAIL = "detail";
    public static final String PLAYER_TYPE_NEWS = "news";
    public static final String PLAYER_TYPE_ROTATE = "rotate";

    public static final String KEY_BUNDLE_CID = "cId";
    public static final String KEY_BUNDLE_COMPONENTID = "componentId";
    public static final String KEY_BUNDLE_VID = "vId";
    public static final String KEY_BUNDLE_VIDEOLIST = "video_list";
    public static final String KEY_BUNDLE_PLAYDATA = "play_data";
    public static final String KEY_BUNDLE_IS_CHANGE_HIDE_STATE = "is_change_hide_state";
    public static final String KEY_BUNDLE_IS_REMOVE_VIEW = "is_remove_view";
    public static final String KEY_BUNDLE_IS_NEW_PLAY = "is_new_play";
    public static final String KEY_BUNDLE_IS_PAUSED = "is_paused";
    public static final String KEY_BUNDLE_IS_CHILD_MODE = "is_child_mode";
    public static final String KEY_BUNDLE_REPORT_JSON = "report_json";
    public static final String KEY_BUNDLE_IS_HIDE_PLAY = "is_hide_play";

    /**
     * Cast in the constructor, so the activity passed in must be a Cocos2dxActivity or
     * construction throws ClassCastException.
     */
    private Cocos2dxActivity mActivity;
    /**
     * Null or empty means no window player is showing; many methods return early or fall back on
     * that.
     */
    private volatile String mCurrentPlayerType;
    /**
     * One fragment per player type, created lazily by getWindowPlayerFragment and never removed
     * here.
     */
    private ConcurrentHashMap<String, BaseWindowPlayerFragment> mFragments;
    /**
     * Missing entry means SMALL to getCurrentWindowType; onExit removes the entry so a later enter
     * starts small again.
     */
    private ConcurrentHashMap<String, WindowType> mWindowTypes;
    private ConcurrentHashMap<String, WindowStatus> mWindowStatus;
    private ModuleStub mViewStub;
    private List<WeakReference<OnSwitchPlayerWindowListener>> mSwitchPlayerWindowListeners;
    /**
     * Each value is {x, y, width, height} of the last small layout, reused by restoreSmallWindow
     * when leaving full screen.
     */
    private ConcurrentHashMap<String, int[]> mWindowLayoutInfos;
    /**
     * Set by openVideoView and cleared by onEnter; hide and resume use it to tell whether an open
     * is still to come.
     */
    private volatile boolean mIsOpenVideo;
    private TaskHandler mTaskHandler;
    /**
     * Message codes for TaskHandler; each carries the player type string from getMessageObj as
     * msg.obj so per-type removal and hasMessages checks can match it.
     */
    private final int TASK_ONENTER = 1;
    private final int TASK_OPEN = 2;
    private final int TASK_RESUME = 3;
    private final int TASK_PAUSE = 4;
    private final int TASK_SWITCH_PLAYER = 5;
    private final int TASK_HIDE_PLAYER = 6;
    private final int TASK_RESUME_PLAYER = 7;
    private final int TASK_EXIT = 8;
    private final int TASK_STOP = 9;
    /**
     * Its obj is mCurrentPlayerType at send time; if that is null the handler finds no fragment
     * and the render rate is not lowered.
     */
    private final int TASK_LOW_PERFORMANCE = 16;
    /**
     * Set when resume arrives while an open is still queued; the open task then forces playback
     * visible and unpaused and clears it.
     */
    private volatile boolean mIsRecordResume = false;
    /**
     * Set when hide arrives before or during a pending open; the open task then starts hidden and
     * paused and clears it.
     */
    private volatile boolean mIsRecordHide = false;

    /**
     * The handler runs on the main looper, so every queued fragment call happens on the UI thread
     * whatever thread calls in.
     */
    public WindowPlayerPresenter(Activity activity) {
        mActivity = (Cocos2dxActivity)activity;
        mTaskHandler = new TaskHandler(Looper.getMainLooper());
    }

    /**
     * Marks the type as current and queues fragment creation and onEnter, then notifies enter
     * listeners synchronously.
     */
    public void onEnter(String playerType) {
        TVCommonLog.i(TAG, "onEnter playerType=" + playerType);
        MediaPlayerContextManager.sRecordTime = System.currentTimeMillis();
        TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG, "cocos  onEnter-------------0");
        // While a detail refresh is being ignored, a re-enter of detail keeps the running player
        // untouched.
        if (mIgnoreRefreshDetail && TextUtils.equals(playerType, PLAYER_TYPE_DETAIL)) {
            return;
        }
        mIsOpenVideo = false;
        mIsRecordResume = false;
        mIsRecordHide = false;
        String obj = getMessageObj(playerType);
        mCurrentPlayerType = playerType;
        // Defaults to SMALL only when no type is known, so a type kept from a full-screen layout
        // survives re-entry.
        if (mWindowTypes == null || !mWindowTypes.containsKey(playerType)) {
            recordWindowType(playerType, WindowType.SMALL);
        }
        // Drops a pending delayed stop and every queued task for this type, including an EXIT not
        // yet run, so enter wins over an earlier exit.
        mTaskHandler.removeMessages(TASK_STOP);
        mTaskHandler.removeCallbacksAndMessages(obj);
        mTaskHandler.sendMessage(mTaskHandler.obtainMessage(TASK_ONENTER, obj));
        if (mSwitchPlayerWindowListeners != null) {
            for (WeakReference<OnSwitchPlayerWindowListener> ref : mSwitchPlayerWindowListeners) {
                if (ref != null) {
                    OnSwitchPlayerWindowListener listener = ref.get();
                    if (listener != null) {
                        listener.onPlayerWindowEnter();
                    }
                }
            }
        }
    }

    /**
     * Replaces any pending pause or resume so only the latest lifecycle call reaches the fragment.
     */
    public void onResume() {
        TVCommonLog.i(TAG, "onResume mCurrentPlayerType = " + mCurrentPlayerType);
        mTaskHandler.removeMessages(TASK_RESUME);
        mTaskHandler.removeMessages(TASK_PAUSE);
        // Skipped when an open for the current type is still queued, because that open task starts
        // playback itself.
        if (!TextUtils.isEmpty(mCurrentPlayerType) && !mTaskHandler.hasMessages(TASK_OPEN, getMessageObj(mCurrentPlayerType))) {
            mTaskHandler.sendMessage(mTaskHandler.obtainMessage(TASK_RESUME, getMessageObj(mCurrentPlayerType)));
        }
    }

    /**
     * Cancels every pending open, for all types, so a delayed open cannot start playback after the
     * activity pauses.
     */
    public void onPause() {
        TVCommonLog.i(TAG, "onPause mCurrentPlayerType = " + mCurrentPlayerType);
        mTaskHandler.removeMessages(TASK_RESUME);
        mTaskHandler.removeMessages(TASK_PAUSE);
        mTaskHandler.removeMessages(TASK_OPEN);
        if (!TextUtils.isEmpty(mCurrentPlayerType)) {
            mTaskHandler.sendMessage(mTaskHandler.obtainMessage(TASK_PAUSE, getMessageObj(mCurrentPlayerType)));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TVCommonLog.i(TAG, "onActivityResult mCurrentPlayerType = " + mCurrentPlayerType);
        BaseWindowPlayerFragment fragment = getCurrentPlayerFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setPlayerViewVisible() {
        BaseWindowPlayerFragment fragment = getCurrentPlayerFragment();
        if (fragment != null) {
            fragment.setPlayerViewVisible();
        }
    }

    /**
     * Returns null when nothing is current or no fragment was created yet; it never creates one,
     * unlike getWindowPlayerFragment.
     */
    public BaseWindowPlayerFragment getCurrentPlayerFragment() {
        if (mFragments == null || mFragments.isEmpty() || TextUtils.isEmpty(mCurrentPlayerType)) {
            return null;
        }
        return mFragments.get(mCurrentPlayerType);
    }

    /**
     * Tears down the current player when an error frame shows and hands key focus back to cocos on
     * the main thread.
     */
    public void onErrorFrameShowing() {
        TVCommonLog.i(TAG, "onErrorFrameShowing " + mCurrentPlayerType);
        if (!TextUtils.isEmpty(mCurrentPlayerType)) {
            // Cleared first, otherwise onExit would return early for the detail type.
            mIgnoreRefreshDetail = false;
            onExit(mCurrentPlayerType);
            mTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    QQLiveTV.cocosRequestFocus();
                }
            });
        }
    }

    /**
     * Cancels any pending exit and stop for all types, keeping the fragment alive.
     */
    public void clearStop() {
        mTaskHandler.removeMessages(TASK_EXIT);
        mTaskHandler.removeMessages(TASK_STOP);
    }

    /**
     * Clears the current type and its window type at once, then queues the fragment's onExit;
     * empty input is ignored.
     */
    public void onExit(String playerType) {
        TVCommonLog.i(TAG, "onExit playerType=" + playerType);
        if (TextUtils.isEmpty(playerType)) {
            return;
        }
        if (mIgnoreRefreshDetail && TextUtils.equals(playerType, PLAYER_TYPE_DETAIL)) {
            return;
        }
        mCurrentPlayerType = null;
        if (mWindowTypes != null) {
            mWindowTypes.remove(playerType);
        }
        // Removes queued tasks for this type so an open or hide scheduled before exit cannot run
        // after it.
        mTaskHandler.removeCallbacksAndMessages(getMessageObj(playerType));
        mTaskHandler.removeMessages(TASK_STOP);
        // Any older STOP was just removed; the EXIT task schedules a fresh one five seconds later.
        mTaskHandler.sendMessage(mTaskHandler.obtainMessage(TASK_EXIT, getMessageObj(playerType)));
        if (mSwitchPlayerWindowListeners != null) {
            for (WeakReference<OnSwitchPlayerWindowListener> ref : mSwitchPlayerWindowListeners) {
                if (ref != null) {
                    OnSwitchPlayerWindowListener listener = ref.get();
                    if (listener != null) {
                        listener.onPlayerWindowExit();
                    }
                }
            }
        }
    }
    
    /**
     * Like onExit's first step without queuing an exit or notifying listeners; honours the same
     * detail-refresh guard.
     */
    public void clearCurrentPlayerType(String playerType) {
        TVCommonLog.i(TAG, "clearCurrentPlayerType: playerType = " + playerType);
        if (TextUtils.isEmpty(playerType)) {
            return;
        }
        if (mIgnoreRefreshDetail && TextUtils.equals(playerType, PLAYER_TYPE_DETAIL)) {
            return;
        }
        mCurrentPlayerType = null;
    }

    /**
     * Runs on the main thread because it touches views; also records the rectangle, or marks the
     * type FULL when width or height is -1.
     */
    private void updatePlayerLayout(final String playerType, final int x, final int y, final int width, final int height) {
        mTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                // Lazily builds the shared stub here too, so a layout update can arrive before any
                // fragment exists.
                if (mViewStub == null) {
                    if (mActivity == null && QQLiveTV.getInstance() != null) {
                        mActivity = QQLiveTV.getInstance();
                    }
                    if (mActivity == null) {
                        TVCommonLog.e(TAG, "updatePlayerLayout activity is null");
                        return;
                    }
                    // The stub of the whole window player (no module class): the fragment's layout is
                    // inflated into the content view at slot 0.
                    mViewStub = new ModuleStub(null, mActivity.getContentView(), 0);
                }
                recordWindowLayoutInfo(playerType, x, y, width, height);
                // Existing params are reused and only size and margins change; a width or height
                // of -1 is MATCH_PARENT for FrameLayout, filling the content view.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewStub.getLayoutParams();
                if (null == params) {
                    params = new FrameLayout.LayoutParams(width, height);
                } else {
                    params.width = width;
                    params.height = height;
                }
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = x;
                params.topMargin = y;
                mViewStub.setContentLayoutParams(params);
                TVCommonLog.i(TAG, "updatePlayerLayout " + playerType + ":" + x + ":" + y + ":" + width + ":" + height);
            }
        });
    }

    /**
     * True while the detail page refreshes without restarting its player; enter, exit, clear and
     * layout calls for detail are ignored or treated as full-screen until a restore, error or
     * full-screen layout clears it.
     */
    private volatile boolean mIgnoreRefreshDetail = false;

    /**
     * Cocos reports where the video area is; x, y, width, height are pixels and -1 for width or
     * height means full screen.
     */
    public void notifyPlayerLayoutLocation(final String playerType, int x, int y, int width, int height, boolean isFull) {
        TVCommonLog.i(TAG, "notifyPlayerLayoutLocation " + playerType + ":" + x + ":" + y + ":" + width + ":" + height + ":" + isFull + ":" + mIgnoreRefreshDetail);
        // Normal small-window path, taken unless full screen was requested or a detail refresh is
        // being ignored; -1 sizes still switch to FULL here.
        if (!isFull && (!mIgnoreRefreshDetail || !TextUtils.equals(playerType, PLAYER_TYPE_DETAIL))) {
            updatePlayerLayout(playerType, x, y, width, height);
            if (width == -1 || height == -1) {
                setWindowFullStatus(WindowType.FULL);
                return;
            }
            setWindowFullStatus(WindowType.SMALL);
            return;
        }
        // Worked case: (0,0,640,360,true) records the rectangle and marks FULL without moving the
        // view; (0,0,-1,-1,true) resizes the view to fill the screen.
        if (width != -1 || height != -1) {
            recordWindowLayoutInfo(playerType, x, y, width, height);
            recordWindowType(playerType, WindowType.FULL);
        } else {
            updatePlayerLayout(playerType, 0, 0, width, height);
        }
        // Any full-screen or ignored-detail report ends the ignore window.
        mIgnoreRefreshDetail = false;
        if (isFull) {
            setWindowFullStatus(WindowType.FULL);
            // WindowPlayerProxy is called on the cocos GL thread, not the UI thread.
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    WindowPlayerProxy.setFullScreen(true);
                }
            });
        }
    }

    /**
     * Example: (100, 50, 640, 360) stores {100, 50, 640, 360} and marks SMALL; (0, 0, -1, -1) only
     * marks FULL and keeps the earlier rectangle for restoring.
     */
    private void recordWindowLayoutInfo(String playerType, int x, int y, int width, int height) {
        if (width == -1 || height == -1) {
            recordWindowType(playerType, WindowType.FULL);
            return;
        }
        int[] info;
        if (mWindowLayoutInfos == null) {
            mWindowLayoutInfos = new ConcurrentHashMap<>();
        }
        // The stored array is updated in place, so a reference handed out earlier sees the new
        // values.
        if (mWindowLayoutInfos.containsKey(playerType)) {
            info = mWindowLayoutInfos.get(playerType);
        } else {
            info = new int[4];
            mWindowLayoutInfos.put(playerType, info);
        }
        info[0] = x;
        info[1] = y;
        info[2] = width;
        info[3] = height;
        recordWindowType(playerType, WindowType.SMALL);
    }

    private void recordWindowType(String playerType, WindowType type) {
        if (mWindowTypes == null) {
            mWindowTypes = new ConcurrentHashMap<>();
        }
        mWindowTypes.put(playerType, type);
    }

    /**
     * Updates only once the status map exists, i.e. after some task has recorded a status; earlier
     * calls are dropped.
     */
    public void updateWindowStatus(String playerType, WindowStatus status) {
        if (mWindowStatus != null) {
            mWindowStatus.put(playerType, status);
        }
    }

    /**
     * Unlike updateWindowStatus, creates the map on first use; called from task handling and
     * resume-before-open.
     */
    private void recordWindowStatus(String playerType, WindowStatus status) {
        if (mWindowStatus == null) {
            mWindowStatus = new ConcurrentHashMap<>();
        }
        mWindowStatus.put(playerType, status);
    }

    /**
     * Creates the stub on first use and caches one fragment per type; returns null for empty type,
     * missing activity, or when the factory yields no fragment.
     */
    private BaseWindowPlayerFragment getWindowPlayerFragment(String playerType) {
        if (!TextUtils.isEmpty(playerType)) {
            if (null == mViewStub) {
                if (mActivity == null && QQLiveTV.getInstance() != null) {
                    mActivity = QQLiveTV.getInstance();
                }
                if (mActivity == null) {
                    TVCommonLog.e(TAG, "getWindowPlayerFragment activity is null");
                    return null;
                }
                mViewStub = new ModuleStub(null, mActivity.getContentView(), 0);
            }
            // The fragment's views are created under the shared stub right after construction,
            // before it is cached.
            if (mFragments == null || mFragments.get(playerType) == null) {
                if (mFragments == null) {
                    mFragments = new ConcurrentHashMap<>();
                }
                BaseWindowPlayerFragment fragment = WindowFragmentFactory.createWindowFragment(playerType);
                if (fragment != null) {
                    fragment.onCreateView(mViewStub);
                    mFragments.put(playerType, fragment);
                    return fragment;
                }
            }
            // Reached both for a cached fragment and when the factory returned null, in which case
            // this is null.
            return mFragments.get(playerType);
        }
        return null;
    }

    public void clearCarouselPlayerHistory() {
        CarouselVideoPositionLogic.getInstance().clearVideoPosition();
    }

    /**
     * Posts the polling source to the fragment as a "multiangle_polling_update" event, creating
     * the fragment if needed.
     */
    public void notifyLivePollingUpdated(final String source, final String playerType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseWindowPlayerFragment fragment = getWindowPlayerFragment(playerType);
                if (fragment != null) {
                    TVCommonLog.d(TAG, "notifyLivePollingUpdatedxxx");
                    PlayerEvent event = EventFactory.creatEventProduct("multiangle_polling_update");
                    event.addSource(source);
                    fragment.postEvent(event);
                }
            }
        });
    }

    /**
     * Creates the fragment if needed, so focus can be set even before an enter task ran.
     */
    public void setPlayerVideoFocused(final String playerType, final boolean focused) {
        TVCommonLog.d(TAG, "setPlayerVideoFocused isFocused = " + focused);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseWindowPlayerFragment fragment = getWindowPlayerFragment(playerType);
                if (fragment != null) {
                    fragment.setFocus(focused);
                }
            }
        });
    }

    /**
     * Posted at the front of the queue so this hide or show runs before tasks already waiting,
     * e.g. before a queued open.
     */
    public void setPlayerCoverPause(final boolean isHidePlay, final String playerType, final boolean isChangeHideState) {
        // Hide with isChangeHideState=true marks HIDE immediately, ahead of the queued hide task
        // that records it again.
        mTaskHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                TVCommonLog.i(TAG, "setPlayerCoverPause  mIsHidePlay = " + isHidePlay + ", isChangeHideState = " + isChangeHideState);
                if (isHidePlay) {
                    if (isChangeHideState) {
                        updateWindowStatus(playerType, WindowStatus.HIDE);
                    }
                    hideWindowPlayer(playerType);
                    return;
                }
                if (isChangeHideState) {
                    updateWindowStatus(playerType, WindowStatus.STARTED);
                }
                resumeWindowPlayer(playerType, isChangeHideState);
            }
        });
    }

    /**
     * State 0 stops the fragment directly on the UI thread, state 1 resumes it and marks it
     * STARTED; other values do nothing.
     */
    public void setVideoViewState(final int state, final String playerType) {
        TVCommonLog.i(TAG, "setVideoViewState   playerType = " + playerType + " state = " + state);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 0:
                        BaseWindowPlayerFragment fragment = getWindowPlayerFragment(playerType);
                        if (fragment != null) {
                            fragment.stopWindowPlayer();
                            return;
                        }
                        return;
                    case 1:
                        resumeWindowPlayer(playerType, true);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Forwards play completion to the fragment on the UI thread, creating it if not yet present.
     */
    public void notifyplayFinished(final String playerType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseWindowPlayerFragment fragment = getWindowPlayerFragment(playerType);
                if (fragment != null) {
                    fragment.notifyPlayFinished();
                }
            }
        });
    }

    public void clickVideoView(final String playerType, final boolean isClickFull) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseWindowPlayerFragment fragment = getWindowPlayerFragment(playerType);
                if (fragment != null) {
                    fragment.clickVideoView(isClickFull);
                }
            }
        });
    }

    /**
     * Fills the screen with the video, marks FULL and tells the GL side; empty type does nothing.
     */
    public void setFullScreen(final String playerType) {
        if(!TextUtils.isEmpty(playerType)){
            updatePlayerLayout(playerType, 0, 0, -1, -1);
            setWindowFullStatus(WindowType.FULL);
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    WindowPlayerProxy.setFullScreen(true);
                }
            });
        }
    }

    /**
     * Positions the window, chooses the video list by type, and queues TASK_OPEN after a
     * type-dependent delay so quick repeated calls collapse into the last one.
     */
    public void openVideoView(final String playerType, int x, int y, int width, int height, String cId, String componentId, ArrayList<LocalVideo> localVideo, String playData, String vId, boolean isChild, boolean isNewPlay, String reportJson, boolean isHidePlay, boolean isPaused) {
        if (!TextUtils.isEmpty(playerType)) {
            TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG, "cocos openVideo -------------" + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
            // mIsOpenVideo is set before queuing so hide or resume calls made during the delay are
            // recorded rather than acted on.
            MediaPlayerContextManager.getInstance().clearStopMediaPlayer();
            ArrayList<Video> videoList = null;
            mIsOpenVideo = true;
            String obj = getMessageObj(playerType);
            mTaskHandler.removeMessages(TASK_STOP);
            mTaskHandler.removeMessages(TASK_RESUME);
            mTaskHandler.removeMessages(TASK_PAUSE);
            // Removes only the pending open for this type; stop, resume and pause are cleared for
            // all types.
            mTaskHandler.removeMessages(TASK_OPEN, obj);
            // During an ignored detail refresh that is already full screen, the new rectangle is
            // saved for later and the player stays full screen.
            if (mIgnoreRefreshDetail && isFullScreen() && TextUtils.equals(playerType, PLAYER_TYPE_DETAIL)) {
                recordWindowLayoutInfo(playerType, x, y, width, height);
                setFullScreen(playerType);
            } else if (width == -1 || height == -1) {
                notifyPlayerLayoutLocation(playerType, x, y, width, height, true);
            } else {
                notifyPlayerLayoutLocation(playerType, x, y, width, height, false);
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        WindowPlayerProxy.setFullScreen(false);
                    }
                });
            }
            // Detail reads its list from the detail cache by cid and component id; carousel and
            // news parse the passed local videos; rotate and unknown types pass null.
            if (TextUtils.equals(playerType, PLAYER_TYPE_DETAIL)) {
                videoList = DetailInfoManager.getInstance().getDetailComponentVideoList(cId, componentId);
            } else if (TextUtils.equals(playerType, PLAYER_TYPE_CAROUSEL)) {
                videoList = TvVideoUtils.parserVideoList(localVideo);
            } else if (TextUtils.equals(playerType, PLAYER_TYPE_NEWS)) {
                videoList = TvVideoUtils.parserVideoList(localVideo);
            } else if (TextUtils.equals(playerType, PLAYER_TYPE_ROTATE)) {
                videoList = null;
            }
            // The second argument is false while a detail refresh is ignored, so the delay can
            // differ for that case.
            int delayTime = TvVideoUtils.getTinyPlayDelayTime(playerType, !mIgnoreRefreshDetail);
            TVCommonLog.i(TAG, "openVideoView delayTime = " + delayTime + "isHidePlay = " + isHidePlay + "isPaused = " + isPaused);
            Message msg = mTaskHandler.obtainMessage(TASK_OPEN, obj);
            setOpenBundle(msg.getData(), videoList, cId, componentId, vId, playData, isChild, isNewPlay, reportJson, isHidePlay, isPaused);
            mTaskHandler.sendMessageDelayed(msg, delayTime);
        }
    }

    /**
     * Queued immediately with no delay and without layout changes; new-play, hide and paused flags
     * are always false.
     */
    public void switchVideoView(String playerType, ArrayList<Video> videoList, String cId, String componentId, String vId, String playData, boolean isChild, String reportJson) {
        Message msg = mTaskHandler.obtainMessage(TASK_SWITCH_PLAYER, getMessageObj(playerType));
        setOpenBundle(msg.getData(), videoList, cId, componentId, vId, playData, isChild, false, reportJson, false, false);
        mTaskHandler.sendMessage(msg);
    }

    /**
     * Writes every open parameter under the KEY_BUNDLE_* keys that the fragment's open and switch
     * read back.
     */
    private void setOpenBundle(Bundle bundle, ArrayList<Video> videoList, String cId, String componentId, String vId, String playData, boolean isChild, boolean isNewPlay, String reportJson, boolean isHidePlay, boolean isPaused) {
        if (null != bundle) {
            bundle.putParcelableArrayList(KEY_BUNDLE_VIDEOLIST, videoList);
            bundle.putString(KEY_BUNDLE_CID, cId);
            bundle.putString(KEY_BUNDLE_COMPONENTID, componentId);
            bundle.putString(KEY_BUNDLE_VID, vId);
            bundle.putString(KEY_BUNDLE_PLAYDATA, playData);
            bundle.putBoolean(KEY_BUNDLE_IS_CHILD_MODE, isChild);
            bundle.putBoolean(KEY_BUNDLE_IS_NEW_PLAY, isNewPlay);
            bundle.putString(KEY_BUNDLE_REPORT_JSON, reportJson);
            bundle.putBoolean(KEY_BUNDLE_IS_HIDE_PLAY, isHidePlay);
            bundle.putBoolean(KEY_BUNDLE_IS_PAUSED, isPaused);
        }
    }

    /**
     * Outside full screen, key focus goes back to cocos; the key is never consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if(!isFullScreen()){
            QQLiveTV.cocosRequestFocus();
        }
        return false;
    }

    /**
     * Consumes Back or key code 111 (KEYCODE_ESCAPE) only in full screen and returns to the small
     * window.
     */
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        boolean ev = false;
        TVCommonLog.i(TAG, "onKeyUp  keyCode=" + keyCode);
        if (isFullScreen() && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 111)) {
            ev = true;
            TVCommonLog.i(TAG, "onKeyUp  KEYCODE_BACK mCurrentPlayerType=" + mCurrentPlayerType);
            if (TextUtils.isEmpty(mCurrentPlayerType)) {
                // With no current type it assumes detail, so Back still restores a window whose
                // current type was cleared.
                mCurrentPlayerType = PLAYER_TYPE_DETAIL;
            }
            QQLiveTV.cocosRequestFocus();
            restoreSmallWindow(mCurrentPlayerType);
        }
        return ev;
    }

    public void restoreSmallWindowDefault() {
        restoreSmallWindow(mCurrentPlayerType);
    }

    /**
     * Leaves full screen: reapplies the saved small rectangle, re-hides a hidden player, restores
     * the cocos render rate and tells the GL side.
     */
    public void restoreSmallWindow(final String playerType) {
        TVCommonLog.i(TAG, "restoreSmallWindow playerType = " + playerType);
        // Cleared even on an empty type, so a restore always ends an ignored detail refresh.
        mIgnoreRefreshDetail = false;
        if (TextUtils.isEmpty(playerType)) {
            TVCommonLog.d(TAG, "restoreSmallWindow return as playerType is NULL!");
            return;
        }
        int[] layoutInfo = null;
        int x, y, w, h;
        if (mWindowLayoutInfos != null) {
            layoutInfo = mWindowLayoutInfos.get(playerType);
        }
        // Without a saved rectangle the view keeps its current size, yet the type still switches
        // to SMALL below.
        if (layoutInfo != null) {
            x = layoutInfo[0];
            y = layoutInfo[1];
            w = layoutInfo[2];
            h = layoutInfo[3];
            updatePlayerLayout(playerType, x, y, w, h);
            // GL focus is requested only when it lacks focus, so cocos receives keys again after
            // full screen.
            if (mActivity.getGLSurfaceView() != null && !mActivity.getGLSurfaceView().isFocused()) {
                mActivity.getGLSurfaceView().requestFocus();
            }
        }
        // A player hidden before going full screen is hidden again so it does not show in the
        // small window.
        if (mWindowStatus != null && mWindowStatus.containsKey(playerType)
                && mWindowStatus.get(playerType) == WindowStatus.HIDE) {
            hideWindowPlayer(playerType);
        }
        setWindowFullStatus(WindowType.SMALL);
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WindowPlayerProxy.setFullScreen(false);
            }
        });
    }

    /**
     * True only when a player is current and its recorded status is HIDE.
     */
    public boolean isHidePlaying() {
        return !TextUtils.isEmpty(mCurrentPlayerType) && mWindowStatus != null
                && mWindowStatus.containsKey(mCurrentPlayerType)
                && mWindowStatus.get(mCurrentPlayerType) == WindowStatus.HIDE;
    }

    /**
     * Runs on the main thread; acts only when a current fragment exists, ending any ignored
     * refresh and leaving full screen first.
     */
    public void notifyNoVideoComponent() {
        mTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                final BaseWindowPlayerFragment fragment = getCurrentPlayerFragment();
                if (fragment != null) {
                    mIgnoreRefreshDetail = false;
                    // In full screen the window is first restored and the loading mask hidden;
                    // otherwise the GL side is just told it is not full screen.
                    if (isFullScreen()) {
                        restoreSmallWindow(getCurrentPlayerType());
                        fragment.hideMaskLoading();
                    } else {
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                WindowPlayerProxy.setFullScreen(false);
                            }
                        });
                    }
                    fragment.showNoDalmeTra();
                }
            }
        });
    }

    /**
     * Convenience form: records the hidden status and keeps the view.
     */
    public void hideWindowPlayer(String playerType) {
        hideWindowPlayer(playerType, true, false);
    }

    /**
     * Queues a hide for the type, replacing an earlier queued hide; also cancels any pending
     * resume request and delayed stop.
     */
    public void hideWindowPlayer(String playerType, boolean isChangeHideState, boolean isRemoveView) {
        if (!TextUtils.isEmpty(playerType)) {
            mIsRecordResume = false;
            String obj = getMessageObj(playerType);
            // If no open has been requested since enter, or one is still waiting, the flag makes
            // that open start hidden and paused.
            if (!mIsOpenVideo || mTaskHandler.hasMessages(TASK_OPEN, obj)) {
                mIsRecordHide = true;
            }
            mTaskHandler.removeMessages(TASK_STOP);
            mTaskHandler.removeMessages(TASK_HIDE_PLAYER, obj);
            Message msg = mTaskHandler.obtainMessage(TASK_HIDE_PLAYER, obj);
            Bundle bundle = msg.getData();
            bundle.putBoolean(KEY_BUNDLE_IS_CHANGE_HIDE_STATE, isChangeHideState);
            bundle.putBoolean(KEY_BUNDLE_IS_REMOVE_VIEW, isRemoveView);
            mTaskHandler.sendMessage(msg);
        }
    }

    /**
     * Resumes a hidden player; when an open is still queued the request is only remembered and
     * applied when the open runs.
     */
    public void resumeWindowPlayer(String playerType, boolean isChangeHideState) {
        if (!TextUtils.isEmpty(playerType)) {
            mIsRecordHide = false;
            String obj = getMessageObj(playerType);
            TVCommonLog.i(TAG, "resumeWindowPlayer isChangeHideState = " + isChangeHideState);
            if (mIsOpenVideo) {
                // Example: openVideoView queued TASK_OPEN with a delay; a resume now sets
                // mIsRecordResume so the open task clears paused and hide flags.
                if (mTaskHandler.hasMessages(TASK_OPEN, obj)) {
                    mIsRecordResume = true;
                    return;
                }
                mTaskHandler.removeMessages(TASK_STOP);
                mTaskHandler.removeMessages(TASK_HIDE_PLAYER, obj);
                mTaskHandler.removeMessages(TASK_RESUME_PLAYER, obj);
                Message msg = mTaskHandler.obtainMessage(TASK_RESUME_PLAYER, obj);
                msg.getData().putBoolean(KEY_BUNDLE_IS_CHANGE_HIDE_STATE, isChangeHideState);
                mTaskHandler.sendMessage(msg);
            } else if (isChangeHideState) {
                TVCommonLog.i(TAG, "resumeWindowPlayer " + playerType);
                recordWindowStatus(playerType, WindowStatus.NULL);
            }
        }
    }

    /**
     * Starts ignoring detail enter, exit and layout calls until a restore or full-screen layout;
     * optionally shows the loading mask.
     */
    public void ignoreRefreshPage(boolean showLoadingView) {
        mIgnoreRefreshDetail = true;
        if (showLoadingView) {
            BaseWindowPlayerFragment fragment = getCurrentPlayerFragment();
            if (fragment != null) {
                fragment.showMaskLoading();
            }
        }
    }

    public void showLoadingView(String tips) {
        BaseWindowPlayerFragment fragment = getCurrentPlayerFragment();
        if (fragment != null) {
            fragment.showLoadingView(tips);
        }
    }

    public void setTipsViewNeedOpenVideo(boolean state) {
        BaseWindowPlayerFragment fragment = getCurrentPlayerFragment();
        if (fragment != null) {
            fragment.setTipsViewNeedOpenVideo(state);
        }
    }

    public void setPlayerVideoForbiddenKey(boolean state) {
        BaseWindowPlayerFragment fragment = getCurrentPlayerFragment();
        if (fragment != null) {
            fragment.setPlayerVideoForbiddenKey(state);
        }
    }

    /**
     * Based on the current type's recorded window type, so it is false when no player is current.
     */
    public boolean isFullScreen() {
        return getCurrentWindowType() == WindowType.FULL;
    }

    public String getCurrentPlayerType() {
        return mCurrentPlayerType;
    }

    /**
     * Reads the volatile field once so the empty check and lookup use the same value; unknown
     * types count as SMALL.
     */
    public WindowType getCurrentWindowType() {
        String playerType = mCurrentPlayerType;
        WindowType type = null;
        if (!TextUtils.isEmpty(playerType) && mWindowTypes != null) {
            type = mWindowTypes.get(playerType);
        }
        if (type == null) {
            return WindowType.SMALL;
        }
        return type;
    }

    /**
     * Skips a listener already registered (by identity); listeners are held weakly and cleared
     * references stay in the list.
     */
    public void setSwitchPlayerWindowListener(OnSwitchPlayerWindowListener listener) {
        if (mSwitchPlayerWindowListeners == null) {
            mSwitchPlayerWindowListeners = new ArrayList<>();
        }
        for (WeakReference<OnSwitchPlayerWindowListener> ref : mSwitchPlayerWindowListeners) {
            if(ref.get() == listener) {
                return;
            }
        }
        mSwitchPlayerWindowListeners.add(new WeakReference<>(listener));
    }

    /**
     * Switches the current type's window mode, throttles or restores cocos rendering, and notifies
     * the fragment and listeners.
     */
    private void setWindowFullStatus(WindowType type) {
        final WindowType status = type;
        // FULL lowers rendering 500 ms later; SMALL cancels that pending task and restores 60 fps
        // and thread priority -2 at once.
        if (type == WindowType.FULL) {
            // lower the cocos render rate shortly after going full screen
            Message msg = mTaskHandler.obtainMessage(TASK_LOW_PERFORMANCE);
            msg.obj = mCurrentPlayerType;
            mTaskHandler.sendMessageDelayed(msg, 500);
        } else {
            if (mActivity != null) {
                mTaskHandler.removeMessages(TASK_LOW_PERFORMANCE);
                mActivity.getGLSurfaceView().getCocos2dxRenderer().setAnimationInterval(1.0f / 60);
                mActivity.getGLSurfaceView().getCocos2dxRenderer().setThreadPrority(-2);
            }
        }
        // Set on every call, even without a current type, so cocos stops handling view events
        // while the video fills the screen.
        Cocos2dxGLSurfaceView.sIsNotPerformEvent = status == WindowType.FULL;
        if (!TextUtils.isEmpty(mCurrentPlayerType)) {
            // Read before the map is written so listeners hear only real changes; a missing old
            // entry counts as SMALL.
            WindowType oldType = getCurrentWindowType();
            if (mWindowTypes == null) {
                mWindowTypes = new ConcurrentHashMap<>();
            }
            mWindowTypes.put(mCurrentPlayerType, status);
            mTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseWindowPlayerFragment fragment = getWindowPlayerFragment(mCurrentPlayerType);
                    if (fragment != null) {
                        fragment.doSwitchWindows(status);
                    }
                }
            });
            TVCommonLog.i(TAG, "setWindowFullStatus Cocos2dxGLSurfaceView.sIsNotPerformEvent=" + Cocos2dxGLSurfaceView.sIsNotPerformEvent);
            if (oldType != status && mSwitchPlayerWindowListeners != null) {
                for (WeakReference<OnSwitchPlayerWindowListener> ref : mSwitchPlayerWindowListeners) {
                    if (ref != null && ref.get() != null) {
                        ref.get().onSwitchPlayerWindow(status);
                    }
                }
            }
        }
    }

    public boolean isShowWindowPlayer() {
        return !TextUtils.isEmpty(mCurrentPlayerType);
    }

    /**
     * Maps to the class constants so every message for a type carries the same object, which
     * Handler matches when removing or checking messages; unknown types map to "".
     */
    private String getMessageObj(String playerType) {
        return TextUtils.equals(playerType, PLAYER_TYPE_CAROUSEL) ? PLAYER_TYPE_CAROUSEL : TextUtils.equals(playerType, PLAYER_TYPE_DETAIL) ? PLAYER_TYPE_DETAIL : TextUtils.equals(playerType, PLAYER_TYPE_NEWS) ? PLAYER_TYPE_NEWS : TextUtils.equals(playerType, PLAYER_TYPE_ROTATE) ? PLAYER_TYPE_ROTATE : "";
    }

    public void notifyDetailPageRefresh() {
        PlaySpeeding playSpeeding = PlaySpeeding.getInstance();
        if (playSpeeding != null) {
            playSpeeding.notifyDetailPageRefresh();
        }
    }

    public void notifyPlayViewDestroy() {
        PlaySpeeding playSpeeding = PlaySpeeding.getInstance();
        if (playSpeeding != null) {
            playSpeeding.notifyPlayViewDestroy();
        }
    }

    /**
     * Runs queued tasks on the main looper; every task needs the fragment for msg.obj, creating it
     * if necessary, and is dropped when none can be found.
     */
    private class TaskHandler extends Handler {

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            // Messages from post() run their Runnable and never reach this method, so obj here is
            // always a type string or null.
            String playerType = (String) msg.obj;
            TVCommonLog.i(TAG, "TaskHandler  playerType = " + playerType + "message = " + msg.what);
            boolean isEnter = msg.what == TASK_ONENTER;
            if (isEnter) {
                TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG, "java  onEnter start-------------" + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
            }
            final BaseWindowPlayerFragment fragment = getWindowPlayerFragment(playerType);
            if (isEnter) {
                TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG, "java  onEnter createWindowPlayerFragment-------------" + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
            }
            if (fragment != null) {
                bundle = msg.getData();
                switch (msg.what) {
                    // Full screen lowers the cocos frame interval to 1/4 s and thread priority to
                    // 10 while the video plays over it.
                    case TASK_LOW_PERFORMANCE:
                        if (mActivity != null) {
                            mActivity.getGLSurfaceView().getCocos2dxRenderer().setAnimationInterval(1.0f / 4);
                            mActivity.getGLSurfaceView().getCocos2dxRenderer().setThreadPrority(10);
                            return;
                        }
                        return;
                    case TASK_ONENTER:
                        // Status resets to NULL on enter so a stale HIDE or STOP from an earlier
                        // session does not carry over.
                        recordWindowStatus(playerType, WindowStatus.NULL);
                        fragment.onEnter();
                        return;
                    case TASK_OPEN:
                        boolean hidePlay = bundle.getBoolean(KEY_BUNDLE_IS_HIDE_PLAY);
                        boolean isPaused = bundle.getBoolean(KEY_BUNDLE_IS_PAUSED);
                        // Status is HIDE when a hide was recorded, or when the caller asked for
                        // hidden and paused and no resume followed; otherwise STARTED.
                        if (mIsRecordHide || (!mIsRecordResume && hidePlay && isPaused)) {
                            recordWindowStatus(playerType, WindowStatus.HIDE);
                        } else {
                            recordWindowStatus(playerType, WindowStatus.STARTED);
                        }
                        // Both recorded flags are reset here so they affect only this one open.
                        if (mIsRecordResume) {
                            bundle.putBoolean(KEY_BUNDLE_IS_PAUSED, false);
                            bundle.putBoolean(KEY_BUNDLE_IS_HIDE_PLAY, false);
                            mIsRecordResume = false;
                        }
                        if (mIsRecordHide) {
                            bundle.putBoolean(KEY_BUNDLE_IS_PAUSED, true);
                            bundle.putBoolean(KEY_BUNDLE_IS_HIDE_PLAY, true);
                            mIsRecordHide = false;
                        }
                        fragment.openPlayerVideo(bundle);
                        return;
                    case TASK_RESUME:
                        fragment.onResume();
                        return;
                    case TASK_PAUSE:
                        fragment.onPause();
                        return;
                    case TASK_SWITCH_PLAYER:
                        fragment.switchPlayerVideo(bundle);
                        return;
                    case TASK_HIDE_PLAYER:
                        if (bundle.getBoolean(KEY_BUNDLE_IS_CHANGE_HIDE_STATE)) {
                            recordWindowStatus(playerType, WindowStatus.HIDE);
                        }
                        fragment.hideWindowPlayer(bundle.getBoolean(KEY_BUNDLE_IS_REMOVE_VIEW));
                        return;
                    case TASK_RESUME_PLAYER:
                        if (bundle.getBoolean(KEY_BUNDLE_IS_CHANGE_HIDE_STATE)) {
                            recordWindowStatus(playerType, WindowStatus.STARTED);
                        }
                        fragment.resumeWindowPlayer();
                        return;
                    // After the fragment exits, a stop follows in 5 seconds unless an enter is
                    // already queued; onEnter also cancels that stop.
                    case TASK_EXIT:
                        fragment.onExit();
                        if (!hasMessages(TASK_ONENTER)) {
                            sendMessageDelayed(obtainMessage(TASK_STOP, playerType), 5 * 1000);
                            return;
                        }
                        return;
                    case TASK_STOP:
                        // Stops only when no player is entered in the media player context, then
                        // also resets the window to SMALL.
                        if (!MediaPlayerContextManager.getInstance().hasEnterPlayer()) {
                            recordWindowStatus(playerType, WindowStatus.STOP);
                            setWindowFullStatus(WindowType.SMALL);
                            fragment.stopWindowPlayer();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

}
