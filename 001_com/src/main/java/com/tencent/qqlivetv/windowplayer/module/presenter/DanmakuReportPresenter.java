/*
 * Drives the danmaku report panel. attachPlayer registers six events, and all of them are ignored
 * unless danmaku is opened locally. open_danmaku_repoort shows the panel with deduplicated items
 * taken from DanmakuViewPresenter and pauses playback. A playback event that arrives while the
 * panel is open pauses again, and a back or escape key-up hides the panel and may resume.
 * reportedIds carries over between openings and is cleared on openPlay while the panel is hidden,
 * or on the next hide after a playback event arrived during display.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.danmaku.data.DanmakuItem;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.DanmakuReportView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DanmakuReportPresenter extends Presenter {
    private boolean wasPlaying = false;
    /**
     * Ids already reported, passed to the view on each show so earlier reports stay marked while
     * the same video plays.
     */
    private final Set<Long> reportedIds = new HashSet<>();
    /**
     * Set when a playback event arrives while the panel shows; makes the next hideView clear
     * reportedIds once.
     */
    private boolean shouldClearReported = false;

    public DanmakuReportPresenter(String pageSource, WindowHost windowHost) {
        super(pageSource, windowHost);
    }

    @Override
    public DanmakuReportView createView(WindowHost windowHost) {
        windowHost.setLayoutId(R.layout.view_danmaku_report);
        moduleView = (DanmakuReportView) windowHost.getView();
        ((DanmakuReportView) moduleView).setCustomOnKeyListener(keyListener);
        return (DanmakuReportView) moduleView;
    }

    @Override
    public void attachPlayer(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.attachPlayer(playerManager, playerContext);
        final ArrayList<String> eventList = new ArrayList<String>();
        eventList.add("open_danmaku_repoort");
        eventList.add("openPlay");
        eventList.add("play");
        eventList.add("played");
        eventList.add("adPlay");
        eventList.add("login_result");
        getEventBus().registerEvents(eventList, this);
    }

    @Override
    public EventResult handlePlayerEvent(PlayerEvent event) {
        if (!DanmakuSettingManager.getInstance().isLocalOpened()) {
            return null;
        }
        if (TextUtils.equals("play", event.getName())
                || TextUtils.equals("openPlay", event.getName())
                || TextUtils.equals("adPlay", event.getName())
                || TextUtils.equals("played", event.getName())) {
            // A playback start while the panel is open is paused again; setting wasPlaying to
            // false here makes hideView resume the player if it is still paused.
            if (isViewShowing()) {
                shouldClearReported = true;
                notifyEventBus("danmaku_repoort_show");
                wasPlaying = false;
                if (!mediaPlayerManager.isPaused()) {
                    TVCommonLog.i("DanmakuReportPresenter", "[dm] pause mediaplayer");
                    mediaPlayerManager.pause();
                }
            } else if (TextUtils.equals("openPlay", event.getName())) {
                // A new video opened while the panel is hidden starts with no reported ids.
                reportedIds.clear();
            }
        } else if (TextUtils.equals("open_danmaku_repoort", event.getName())) {
            showView(true);
        } else if (TextUtils.equals("login_result", event.getName())) {
            boolean loginResult = (boolean) event.getArgs().get(0);
            if (moduleView != null) {
                // Only a pending login that succeeded reopens the panel, keeping its current items
                // (needData false); the waiting flag is reset either way.
                if (((DanmakuReportView) moduleView).isWaitingForLogin() && loginResult) {
                    showView(false);
                }
                ((DanmakuReportView) moduleView).setWaitLoginedResult(false);
            }
        }
        return null;
    }

    /**
     * Takes focus only in full screen with the panel visible, requesting it when the panel does
     * not already hold it.
     */
    @Override
    protected boolean onAssignedFocus() {
        return fullScreen &&
                moduleView != null &&
                ((DanmakuReportView) moduleView).getVisibility() == View.VISIBLE &&
                (((DanmakuReportView) moduleView).hasFocus() || ((DanmakuReportView) moduleView).requestFocus());
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType newType) {
        super.doSwitchWindows(newType);
        // The panel exists only in full screen, so a switch to a small window closes it and
        // restores playback.
        if (!fullScreen && moduleView != null && ((DanmakuReportView) moduleView).getVisibility() == View.VISIBLE) {
            hideView();
        }
    }

    /**
     * Keeps the first item for each danmaku id in list order, e.g. ids 5, 7, 5 give the items for
     * 5 and 7; null when no DanmakuViewPresenter is found.
     */
    private List<DanmakuItem> getUniqueDanmakuList() {
        DanmakuViewPresenter presenter = (DanmakuViewPresenter) findPresenter(DanmakuViewPresenter.class.getSimpleName());
        if (presenter == null) {
            return null;
        }
        List<DanmakuItem> list = presenter.getDanmakuItems();
        Set<Long> set = new HashSet<>();
        List<DanmakuItem> m = new ArrayList<>();
        for (DanmakuItem item : list) {
            if (!set.contains(item.getDanmakuId())) {
                set.add(item.getDanmakuId());
                m.add(item);
            }
        }
        return m;
    }

    /**
     * With needData true an empty or missing list shows a toast and returns false before playback
     * is touched; otherwise the panel is shown, playback paused and the selection reset.
     */
    private boolean showView(boolean needData) {
        TVCommonLog.i("DanmakuReportPresenter", "[dm] showView needData " + needData);
        List<DanmakuItem> list = getUniqueDanmakuList();
        if (needData && (list == null || list.size() == 0)) {
            TVCommonLog.i("DanmakuReportPresenter", "[dm] showView has no data ");
            ToastTipsNew.obtain().showText(QQLiveApplication.getAppContext().getString(R.string.danmaku_no_data));
            return false;
        }
        notifyEventBus("danmaku_repoort_show");
        // wasPlaying stores isPaused(), i.e. true when playback was already paused. It is recorded
        // only when the panel opens, so a re-show after login keeps the state from before it.
        if (!isViewShowing()) {
            wasPlaying = mediaPlayerManager.isPaused();
        }
        if (!mediaPlayerManager.isPaused()) {
            mediaPlayerManager.pause();
        }
        // The show report is sent only on the change from hidden to shown, not on a re-show after
        // login.
        if (!isViewShowing()) {
            PlayerReport.playerReport("PlayerActivity", "video_player_barragereport_show", null, null, false, "show", null, "ChosenList", "barrage");
        }
        createView();
        ((DanmakuReportView) moduleView).setVisibility(View.VISIBLE);
        ((DanmakuReportView) moduleView).setReportedIds(reportedIds);
        ((DanmakuReportView) moduleView).setWaitLoginedResult(false);
        // A re-show without data keeps whatever items the view already holds.
        if (needData) {
            TVMediaPlayerVideoInfo info = mediaPlayerManager.getVideoInfo();
            ((DanmakuReportView) moduleView).setVideoInfo(info);
            ((DanmakuReportView) moduleView).setData(list);
        }
        ((DanmakuReportView) moduleView).resetSelection();
        return true;
    }

    /**
     * Example: panel opened during playback sets wasPlaying false, so a paused player resumes on
     * hide; opened while already paused, it stays paused. The hide event carries whether the
     * player ended up playing.
     */
    private void hideView() {
        TVCommonLog.i("DanmakuReportPresenter", "[dm] hideView ");
        if (shouldClearReported) {
            reportedIds.clear();
            shouldClearReported = false;
        }
        if (moduleView != null) {
            ((DanmakuReportView) moduleView).setWaitLoginedResult(false);
            ((DanmakuReportView) moduleView).setData(new ArrayList<DanmakuItem>());
            ((DanmakuReportView) moduleView).clearFocus();
            ((DanmakuReportView) moduleView).setVisibility(View.GONE);
        }
        if (!wasPlaying && mediaPlayerManager.isInPauseState()) {
            mediaPlayerManager.resume();
        }
        notifyEventBus("danmaku_repoort_hide", !mediaPlayerManager.isInPauseState());
    }

    /**
     * Events go through the player context together with the player manager, so listeners receive
     * them with that manager attached.
     */
    @Override
    public void notifyEventBus(String name, Object... args) {
        PlayerUtils.sendEvent(playerContext, name, mediaPlayerManager, args);
    }

    /**
     * Consumes only the up action of back or escape; the down action returns false and is left to
     * other handlers.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) &&
                    event.getAction() == KeyEvent.ACTION_UP) {
                hideView();
                return true;
            }
            return false;
        }
    };

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
