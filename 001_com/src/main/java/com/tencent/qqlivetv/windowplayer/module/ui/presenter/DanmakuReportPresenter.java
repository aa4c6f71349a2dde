/*
 * Shows a full-screen dialog listing the danmaku now on screen so the user can report them,
 * pausing playback while it is open. The report action opens it. It pulls items from the danmaku
 * view presenter, drops duplicate ids and hands them to the view along with the set of ids already
 * reported. A successful login re-shows the open dialog without reloading its list. The
 * reported-id set lasts across openings. It is cleared on an openPlay event while hidden, or on
 * the next hide after a play event arrives while the dialog is showing.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.danmaku.data.DanmakuItem;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.DanmakuReportView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 弹幕上报对话框
 */
public class DanmakuReportPresenter extends BasePresenter<DanmakuReportView> {
    private static final String TAG = "DanmakuReportPresenter";

    /**
     * Whether the player was already paused when the dialog opened. hideView resumes playback only
     * when this is false.
     */
    private boolean mWasPaused = false;
    /**
     * The same set is handed to the view on every show, and only onPlayEvent and hideView clear
     * it.
     */
    private final Set<Long> mReportedIds = new HashSet<>();// 已经上报过的弹幕id

    // 记录隐藏时是否需要清空已上报的弹幕id
    private boolean needClearReported = false;

    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a back or escape key-up closes the dialog. Key-down and all other keys return
            // false, so they are left unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    hideView();
                    return true;
                }
            }
            return false;
        }
    };

    public DanmakuReportPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_danmaku_report_view);
    }

    @Override
    public void onCreateViewFinish() {
        mView.setCustomOnKeyListener(keyListener);
    }

    @Override
    protected boolean onPreDispatch(MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo playerVideoInfo) {
        // 屏蔽弹幕时，上报弹幕功能不能使用
        if (!DanmakuSettingManager.getInstance().isDanmakuAllowed(mMediaPlayerMgr)) {
            // Returns true without reaching the base dispatch whenever danmaku are not allowed for
            // this player.
            return true;
        }

        return super.onPreDispatch(event, playerMgr, playerVideoInfo);
    }

    @Override
    protected void onCreateEventHandler() {
        // Every play-type event reaches onPlayEvent, but only openPlay clears the reported ids
        // while the dialog is hidden.
        listenTo("play", "openPlay", "adPlay", "played").onEvent(this::onPlayEvent);
        listenTo("open_danmaku_repoort").onAction(this::showWithData);
        listenTo("login_result").onEvent(this::onLoginResult);
    }

    //播放事件
    private void onPlayEvent(PlayerEvent event) {
        // 如果已经显示，不管是否是首次调用播放，都需要去暂停播放器
        if (isShowing()) {
            // A new playback under an open dialog makes the reported ids stale. Clearing is
            // deferred to hideView while the dialog still shows the old list.
            needClearReported = true;
            notifyEventBus("danmaku_repoort_show");

            // Treats the new playback as playing before the dialog so that hiding resumes it, then
            // pauses it under the dialog.
            mWasPaused = false;
            if (!mMediaPlayerMgr.isPaused()) {
                TVCommonLog.i(TAG, "[dm] pause mediaplayer");
                mMediaPlayerMgr.pausePlayback();
            }
        } else {
            // 首次调用播放才清除已上报的弹幕id列表
            if(TextUtils.equals("openPlay", event.getEventName())){
                mReportedIds.clear();
            }
        }
    }

    // 打开弹幕上报界面
    private boolean showWithData() {
        return showReportView(true);
    }

    private void onLoginResult(PlayerEvent event) {
        boolean success = event.getBooleanArg(0);
        if (mView != null) {
            // Re-shows only when the view was waiting for a login and it succeeded. Passing false
            // keeps the list already in the view. The wait flag is reset either way.
            if(mView.getWaitLoginedResult() && success) {
                showReportView(false);
            }
            mView.setWaitLoginedResult(false);
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only in full screen with the dialog visible, and succeeds if the view
        // already has focus or gets it.
        return mIsFull && mView != null && mView.getVisibility() == View.VISIBLE && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);

        // The dialog is only usable in full screen, so leaving full screen closes it and resumes
        // playback that it paused.
        if (!mIsFull) {
            if (mView != null && mView.getVisibility() == View.VISIBLE) {
                hideView();
            }
        }
    }

    //获取去重后的弹幕数据
    private List<DanmakuItem> getUniqueDanmakuList() {

        // Returns null when no danmaku view presenter exists. Otherwise it keeps the first item
        // for each id in list order, e.g. ids 5, 7, 5 yield the items for 5 and 7.
        DanmakuViewPresenter presenter = getModulePresenter(DanmakuViewPresenter.class);
        if (presenter == null) return null;
        List<DanmakuItem> lists = presenter.getDanmakuItems();
        Set<Object> ids = new HashSet<>();
        List<DanmakuItem> uniqueArrayList = new ArrayList<>();
        for (DanmakuItem danmakuItem : lists) {
            if (!ids.contains(danmakuItem.getDanmakuId())) {
                ids.add(danmakuItem.getDanmakuId());
                uniqueArrayList.add(danmakuItem);
            }
        }
        return uniqueArrayList;
    }

    //显示上报对话框
    private boolean showReportView(boolean getNewData) {
        TVCommonLog.i(TAG, "[dm] showView needData " + getNewData);

        List<DanmakuItem> lists = getUniqueDanmakuList();
        if(getNewData) {
            // Only a fresh open checks for data: an empty or null list shows a toast and returns
            // false without pausing. A re-show after login skips this check.
            if (lists == null || lists.size() == 0) {
                TVCommonLog.i(TAG, "[dm] showView has no data ");

                TipsToastManager.getInstance().showToast(ApplicationConfig.getAppContext().getString(R.string.danmaku_report_no_danmaku_tips));
                return false;
            }
        }

        notifyEventBus("danmaku_repoort_show");

        // Records the pause state before pausing, only when the dialog opens, so a re-show after
        // login keeps the state from before the open. The pause call below must come after this
        // read.
        boolean opening = !isShowing();
        if (opening) {
            mWasPaused = mMediaPlayerMgr.isPaused();
        }

        if (!mMediaPlayerMgr.isPaused()) {
            mMediaPlayerMgr.pausePlayback();
        }
        if (opening) {
            // The show report fires once per opening, not on a re-show.
            PlayerReport.playerReport("PlayerActivity", "video_player_barragereport_show", null, null, false, "show", null, "ChosenList", "barrage");
        }
        createView();

        mView.setVisibility(View.VISIBLE);
        ((DanmakuReportView) mView).setReportedIds(mReportedIds);
        mView.setWaitLoginedResult(false);
        if(getNewData) {
            PlayerVideoInfo videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
            mView.setVideoInfo(videoInfo);
            ((DanmakuReportView) mView).setData(lists);
        }
        // Runs on both fresh opens and re-shows.
        mView.resetSelection();
        return true;
    }

    @Override
    public void hideView() {
        TVCommonLog.i(TAG, "[dm] hideView ");

        // Applies the clear deferred by onPlayEvent, then resets the flag so later hides keep the
        // ids.
        if (needClearReported) {
            mReportedIds.clear();
            needClearReported = false;
        }
        // Null when the dialog was never created. The pause-state and event steps below still run.
        if (mView != null) {
            mView.setWaitLoginedResult(false);
            ((DanmakuReportView) mView).setData(new ArrayList<DanmakuItem>());// clear data
            mView.clearFocus();
            mView.setVisibility(View.GONE);
        }

        // The player is resumed only if it was not already paused before the dialog opened.
        if (!mWasPaused && mMediaPlayerMgr.isPaused()) {
            mMediaPlayerMgr.resume();
        }

        // The extra argument is true when the player is playing after the resume step above.
        notifyEventBus("danmaku_repoort_hide", mMediaPlayerMgr.isPaused() == false);
    }

    @Override
    public void notifyEventBus(String event, Object... args) {
        PlayerUtils.notifyEvent(mMediaPlayerEventBus, event, mMediaPlayerMgr, args);
    }
}
