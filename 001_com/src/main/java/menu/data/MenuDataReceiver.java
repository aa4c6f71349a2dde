/*
 * Player-module receiver that feeds page data into its MenuDataModule and sends play reports. Once
 * a player attaches, it listens for menu events, which update the tab selection. It also listens
 * for video-page and live-page model data, which it stores as pending and applies through a
 * rescheduled task. Detaching drops any queued task. After the receiver starts, each "videoUpdate"
 * event launches the module if needed and reports a newly playing vid to the play model or,
 * failing that, to the current player fragment.
 */
package menu.data;

import android.text.TextUtils;

import app.config2.AbstractPlayPresenter;
import app.keys.MediaEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.ScheduleHelper;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import player.callback.LivePageListener;
import player.callback.PlayReportHandler;
import player.callback.VideoPageListener;

import tv.syvinor.event.VmtxMenuEvent;

public class MenuDataReceiver extends VMTXModuleReceiver<MenuDataModule> {

    private final VMTXPlayerCompatHelper compatHelper = VMTXPlayerCompatHelper.forModuleProvider(this);
    private final ScheduleHelper scheduler = new ScheduleHelper();
    /**
     * Each update cancels the pending run before scheduling a new one, so rapid updates collapse
     * into a single flush of the latest pendingData.
     */
    private final ScheduleHelper.ISchedulerTask menuTask = scheduler.createTask(this::flushPendingData);
    /**
     * Written by scheduleMenuUpdate and read by flushPendingData; it keeps its value after a
     * flush.
     */
    private Object pendingData = null;
    /**
     * The last vid that was actually reported. It is set only when a report handler is found, so
     * an event whose lookup failed can still report later.
     */
    private String lastVid;

    /**
     * Runs later on the scheduler, so it checks the receiver and player state again; either may
     * have changed since the task was scheduled.
     */
    private void flushPendingData() {
        if (!isStarted() || !compatHelper.isPlayerValid()) {
            return;
        }
        module.updateMenuData(pendingData);
    }

    /**
     * While the receiver is not started or has no valid player, the data is dropped and
     * pendingData is left unchanged.
     */
    private void scheduleMenuUpdate(Object data) {
        if (!isStarted() || !compatHelper.isPlayerValid()) {
            return;
        }
        this.pendingData = data;
        menuTask.cancel().schedule();
    }

    private void handleMenuEvent(VmtxMenuEvent event) {
        module.updateTabSelection(event.name, event.flag, event.extra);
    }

    /**
     * Each early return below logs a warning and leaves lastVid untouched. A later event for the
     * same video can therefore still report.
     */
    private void handleRequestMenuData(MediaEvent mediaEvent) {
        // The first request also launches the module.
        if (module == null) {
            launchModule();
        }
        VideoCollection collection = compatHelper.getCurrentCollection();
        if (collection == null) {
            TVCommonLog.w("MenuDataReceiver", "handleRequestMenuData: missing video collection");
            return;
        }
        String coverId = collection.id;
        Video video = collection.getCurrentVideo();
        if (video == null) {
            TVCommonLog.w("MenuDataReceiver", "handleRequestMenuData: missing current video");
            return;
        }
        // 1 when the video is paid content, otherwise 0.
        int isPay = video.isPaid ? 1 : 0;
        String vid = collection.getCurrentVideoKey();
        if (TextUtils.isEmpty(vid)) {
            TVCommonLog.w("MenuDataReceiver", "handleRequestMenuData: missing vid");
            return;
        }
        if (TextUtils.equals(vid, lastVid)) {
            return;
        }
        BasePlayModel playModel = compatHelper.getPlayModelOrNull();
        // The play model takes precedence; the fragment is consulted only when the model cannot
        // handle reports.
        if (playModel instanceof PlayReportHandler) {
            lastVid = vid;
            ((PlayReportHandler) playModel).onPlayReport(coverId, vid, collection.videoType, isPay);
            return;
        }
        BasePlayerFragment fragment = AbstractPlayPresenter.getCurrentPlayerFragment();
        if (fragment instanceof PlayReportHandler) {
            lastVid = vid;
            ((PlayReportHandler) fragment).onPlayReport(coverId, vid, collection.videoType, isPay);
        }
    }

    @Override
    protected void onPlayerAttachedHook() {
        super.onPlayerAttachedHook();
        registerEventHandler(VmtxMenuEvent.class, this::handleMenuEvent);
        compatHelper.observeModel(VideoPageListener.class, this::scheduleMenuUpdate);
        compatHelper.observeModel(LivePageListener.class, this::scheduleMenuUpdate);
    }

    @Override
    protected void onPlayerDetachedHook() {
        super.onPlayerDetachedHook();
        // Removes queued flushes so that no menu update runs after the player is gone.
        scheduler.removeAllCallbacks();
    }

    @Override
    protected void onReceiverStarted() {
        super.onReceiverStarted();
        registerLegacyHandler("videoUpdate", this::handleRequestMenuData);
    }
}
