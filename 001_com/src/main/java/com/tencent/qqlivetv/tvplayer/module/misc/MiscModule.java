/*
 * Listens on the player event bus for playback lifecycle events and handles small playback extras:
 * a resume-from-history toast, a skip-opening toast, and starting or stopping a periodic
 * UpdateRunnable that is driven through a WrapperRunnable on a main-looper Handler. onEnter must
 * run first to supply the manager and the bus. Every onEvent first passes
 * checkPlayerEventAvailable, which refreshes mVideoInfo and creates or rebinds the runnable, so
 * the runnable exists only after the first accepted event. openPlay clears the per-video flags and
 * reloads the static skip setting, prepared restarts the updates, and stop, error or completion
 * halt them. Window switches are copied into the runnable so its toasts match the window size.
 */
package com.tencent.qqlivetv.tvplayer.module.misc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.module.IModuleBase;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;

/**
 * MiscModule
 * 作用：记录各种杂七杂八的小功能
 */

public class MiscModule implements ITVMediaPlayerEventListener, IModuleBase {
    private static final String TAG = "MiscModule";
    //ui 变量
    private Handler mHandler;
    //管理器变量
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private TVMediaPlayerVideoInfo mVideoInfo;
    //功能变量
    // 当前播放窗为全屏还是小窗
    private Boolean mIsFull = false;
    // 定时更新数据 runnable
    private WrapperRunnable mWrapperRunnable;
    private UpdateRunnable mUpdateRunnable;
    // 标识记忆播放 和 片头片尾 提示是否已经提示过
    private boolean mIsSkipStartVideoToastShow = false;

    /**
     * Created on first use and bound to the main looper. The same handler goes to the
     * WrapperRunnable and is used in resetUpdateRunnableStat.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void onEnter(TVMediaPlayerMgr mediaPlayerMgr, TVMediaPlayerEventBus eventBus) {
        mTVMediaPlayerMgr = mediaPlayerMgr;
        mTVMediaPlayerEventBus = eventBus;
        // Registers for eight event types. interSwitchPlayerWindow has no branch in onEvent, but
        // it still passes the check there, which refreshes mVideoInfo and the runnable's
        // references.
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add("openPlay");
        typeList.add("play");
        typeList.add("prepared");
        typeList.add("stop");
        typeList.add("completion");
        typeList.add("error");
        typeList.add("position_runnable_switch");
        typeList.add("interSwitchPlayerWindow");
        mTVMediaPlayerEventBus.addBatcEventListener(typeList, this);
    }

    @Override
    public void onPlayStateUpdate(int playState) {

    }

    @Override
    public void onExit() {
        TVCommonLog.i(TAG, "onExit");

        // Stops and resets the runnable before the references are dropped. The UpdateRunnable
        // instance is kept and receives the new manager and bus from createUpdateRunnable on the
        // next accepted event.
        resetUpdateRunnableStat();
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }
        mTVMediaPlayerMgr = null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {
        // Any window type other than FULL counts as the small window.
        mIsFull = (windowType == WindowPlayerPresenter.WindowType.FULL);
        if (mUpdateRunnable != null) {
            mUpdateRunnable.setFull(mIsFull);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public EventResult onEvent(final PlayerEvent event) {
        // Events arriving before onEnter or after onExit are rejected here because the bus or
        // manager is null.
        if (!checkPlayerEventAvailable(event)) {
            TVCommonLog.i(TAG, "checkPlayerEventAvailable false");
            return null;
        }

        // This is a separate if, not part of the chain below. It starts each new video with a
        // cleared runnable, cleared toast flags, and a freshly read skip setting that both this
        // class and UpdateRunnable use.
        if (TextUtils.equals("openPlay", event.getEvent())) {
            resetUpdateRunnableStat();
            mIsSkipStartVideoToastShow = false;
            UpdateRunnable.mSystemSkipSetting = TVMediaPlayerUtils.getSystemSkipSetting(QQLiveApplication.getAppContext());
        }

        if (TextUtils.equals("play", event.getEvent())) {
            // Only the first matching branch runs. A preview or an already handled toast ends the
            // chain. For example, a history of 600,000 ms with the player at 0 shows the resume
            // toast. The skip-opening branch is tried only when there is no history position.
            if (mVideoInfo.isPreViewMovie()) { /*预览不显示 头尾提示*/;}
            else if (mIsSkipStartVideoToastShow) {;}
            //添加 记忆播放 提示
            else if (mVideoInfo.getPlayHistoryPos() > 0
                    && mVideoInfo.getPlayHistoryPos() >= mTVMediaPlayerMgr.getCurrentPostion()
                    && mVideoInfo.isNeedShowStartDlg()) {
                // The resume text is sent only to the small window. In full window nothing is
                // shown here, but the history is still cleared and the flag is set.
                if (!mIsFull) {
                    long history_pos = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getPlayHistoryPos();
                    TVCommonLog.i(TAG, "historyPos = " + history_pos);
                    String title = QQLiveApplication.getAppContext().getResources().getString(ResHelper.getStringResIDByName(QQLiveApplication.getAppContext(), "video_player_loading_play"), TVMediaPlayerUtils.formatTime(history_pos));
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "smallWindowsToast", title);
                }
                // 重置
                mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setPlayHistoryPos(0l);
                // Writing 0 back and pushing the info to the manager keeps the resume condition
                // from matching again for this video.
                mTVMediaPlayerMgr.updateTvMediaPlayerVideoInfo(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());
                mIsSkipStartVideoToastShow = true;
            }
            //添加跳片头
            else if (mVideoInfo.getPlayHistoryPos() <= 0 && mVideoInfo.getCurrentVideo() != null
                    && !TextUtils.isEmpty(mVideoInfo.getCurrentVideo().cover) && UpdateRunnable.mSystemSkipSetting
                    && Long.valueOf(mVideoInfo.getCurrentVideo().cover) * 1000 > 0 && mVideoInfo.isNeedShowStartDlg()) {
                // The cover field is read as seconds. For example, "90" becomes 90,000 ms, which
                // is greater than 0. The toast appears only when the system skip setting is on.
                mIsSkipStartVideoToastShow = true;
                showToastTipsTop(QQLiveApplication.getAppContext().getResources().getString(ResHelper.getStringResIDByName(QQLiveApplication.getAppContext(), "video_player_loading_start")));
            }
        } else if (TextUtils.equals("prepared", event.getEvent())) {
            // On prepared, the runnable's flags are cleared, and the update loop is stopped and
            // then started again with no delay.
            resetUpdateRunnableStat();
            stopUpdateRunnable();
            startUpdateRunnable(0l);
        } else if (TextUtils.equals("error", event.getEvent()) || TextUtils.equals("stop", event.getEvent()) || TextUtils.equals("completion", event.getEvent())) {
            stopUpdateRunnable();
        } else if (TextUtils.equals("position_runnable_switch", event.getEvent())) {
            // The last element of the source vector is read as a Boolean. A null or empty vector
            // gives false, which stops the updates.
            boolean switchFlag = false;
            if (event.getSourceVector() != null && event.getSourceVector().size() > 0) {
                switchFlag = (Boolean) event.getSourceVector().get(event.getSourceVector().size() - 1);
            }
            TVCommonLog.d(TAG,"POSITION_RUNNABLE_SWITCH isStart=" + switchFlag);
            if (switchFlag) {
                startUpdateRunnable(0l);
            } else {
                stopUpdateRunnable();
            }
        }

        return null;
    }

    /**
     * 检测事件的有效性
     */
    private boolean checkPlayerEventAvailable(final PlayerEvent playerEvent) {
        if (mTVMediaPlayerEventBus == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerEventBus == null");
            return false;
        }

        if (mTVMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null");
            return false;
        }

        // Refreshed on every accepted event, so the onEvent branches always read the manager's
        // current info.
        mVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if (mVideoInfo == null) {
            TVCommonLog.i(TAG, "mTvMediaPlayerVideoInfo == null");
            return false;
        }
        createUpdateRunnable();
        return true;
    }

    //更新 runnable
    private void createUpdateRunnable() {
        // The threshold stays 0 unless the platform check matches. A value of 0 turns off the
        // near-end notice in UpdateRunnable.
        if (mUpdateRunnable == null) {
            mUpdateRunnable = new UpdateRunnable(mTVMediaPlayerMgr, mTVMediaPlayerEventBus);

            int mVodFinishNotifyThreshold = 0;
            if("CHIQ".equals(TvBaseHelper.getPt())){
                mVodFinishNotifyThreshold = AndroidNDKSyncHelper.getVodFinishThresholdConfig();
                TVCommonLog.i(TAG, "### get mVodFinishNotifyThreshold:"+mVodFinishNotifyThreshold);
            }
            mUpdateRunnable.setVodFinishNotifyThreshold(mVodFinishNotifyThreshold);
            mWrapperRunnable = new WrapperRunnable(mUpdateRunnable, getHandler());
        } else {
            // Rebinding matters after onExit and onEnter, when the manager and bus instances may
            // have changed.
            mUpdateRunnable.updateMediaPlayerMgrAndEvBus(mTVMediaPlayerMgr, mTVMediaPlayerEventBus);
        }
    }

    /**
     * 启动更新节目信息
     */
    private void startUpdateRunnable(long delay) {
        if (mWrapperRunnable != null) {
            mWrapperRunnable.startUpdateRunnable(delay);
        }
    }

    /**
     * 停止更新节目信息
     */
    private void stopUpdateRunnable() {
        if (mWrapperRunnable != null) {
            mWrapperRunnable.stopUpdateRunnable();
        }
    }

    /**
     * 停止更新并重置更新状态
     */
    private void resetUpdateRunnableStat() {
        stopUpdateRunnable();
        // Also removes any pending post of the UpdateRunnable itself from the shared handler, in
        // addition to stopping the wrapper.
        getHandler().removeCallbacks(mUpdateRunnable);
        if (mUpdateRunnable != null) {
            mUpdateRunnable.reset();
            // reset clears only the once-per-video flags, so the current window mode is applied
            // again here.
            mUpdateRunnable.setFull(mIsFull);
        }
    }

    /**
     * 显示一些 全局 提醒
     */
    protected final void showToastTipsTop(final String title) {
        TVCommonLog.i(TAG, "showToastTipsTop title");
        // Full window uses the global bottom toast, while the small window gets a
        // smallWindowsToast event on the bus.
        if (mIsFull) {
            ToastTipsNew.getInstance().showToastTipsBottom(title);
        } else {
            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "smallWindowsToast", title);
        }
    }
}
