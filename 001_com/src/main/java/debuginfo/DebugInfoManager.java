/*
 * Drives an on-screen debug overlay for a video player. It owns a TVKDebugInfoView, puts it into
 * or takes it out of a host ViewGroup, and fills it with player type, video id, format, decode fps
 * and periodic CPU, memory and surface-frame-rate readings. Public entry points post their view
 * work to the main thread through ThreadManager2, and the private helpers that touch views rely on
 * running there. The view is created only by a task the constructor posts, so each helper returns
 * early while debugView is null.
 */
package debuginfo;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginEntry;
import com.tencent.qqlive.tvkplayer.plugin.debuginfo.ui.TVKDebugInfoView;
import com.tencent.qqlive.tvkplayer.view.DisplayViewProvider;

import java.util.LinkedList;
import java.util.List;

import app.util5.FrameRateMonitor;
import app.util5.FrameStats;

import util.CpuInfoReader;
import common.CpuMonitor;
import util.LogUtil;
import threadpool.ThreadManager2;

public class DebugInfoManager {

    /**
     * Stays null until the task posted by init runs on the main thread.
     */
    public TVKDebugInfoView debugView;
    private final Context context;
    private ViewGroup viewGroup;
    /**
     * Built lazily from the host's SurfaceView and cleared when the host changes, so the next
     * sample rebuilds it against the new host.
     */
    private FrameRateMonitor fpsCollector;
    private final CpuMonitor cpuMonitor = new CpuMonitor();
    /**
     * Holds the last 40 surface-frame samples, which are passed to the view as a history.
     */
    public final FpsBuffer fpsHistory = new FpsBuffer(40);

    /**
     * Schedules a single reorder check 1000 ms later; it is called only after addDebugView has
     * inserted the view.
     */
    private void scheduleRefresh() {
        ThreadManager2.getInstance().postDelayed(() -> ensureDebugViewOnTop(), 1000);
    }

    /**
     * A fixed-capacity FIFO that takes ownership of each added FrameStats. Once the size exceeds
     * capacity, the oldest entry is removed and recycled. With capacity 40, adding the 41st sample
     * evicts and recycles the first, leaving 40.
     */
    private static class FpsBuffer {
        private final int capacity;
        private LinkedList<FrameStats> samples;

        /**
         * Returns the internal list itself, so callers see later additions and evictions.
         */
        public List<FrameStats> getSamples() {
            return samples;
        }

        public void add(FrameStats frameStats) {
            samples.addLast(frameStats);
            if (samples.size() > capacity) {
                FrameStats s = samples.removeFirst();
                if (s != null) s.recycle();
            }
        }

        private FpsBuffer(int capacity) {
            if (capacity <= 0) throw new IllegalArgumentException("buffer size <=0");
            this.capacity = capacity;
            this.samples = new LinkedList<FrameStats>();
        }

    }

    /**
     * Returns the cached monitor, or creates one only when the host implements DisplayViewProvider
     * and its current display view is a SurfaceView; otherwise it returns null and sampleFps skips
     * sampling. It is synchronized because attachToViewGroup clears the cache on the main thread
     * while sampling runs on the caller of updatePrefInfo.
     */
    private synchronized FrameRateMonitor getFpsCollector() {
        if (fpsCollector != null) {
            return fpsCollector;
        }
        if (!(viewGroup instanceof DisplayViewProvider)) {
            return null;
        }
        View displayView = ((DisplayViewProvider) viewGroup).getCurrentDisplayView();
        if (!(displayView instanceof SurfaceView)) {
            return null;
        }
        fpsCollector = new FrameRateMonitor((SurfaceView) displayView);
        return fpsCollector;
    }

    public DebugInfoManager(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.viewGroup = viewGroup;
        init();
        LogUtil.e("TVKDebugInfoMgr", "TVKDebugInfoMgr Created viewGroup = " + viewGroup);
    }

    private void init() {
        ThreadManager2.getInstance().postToMain(() -> ensureDebugView());
    }

    // 保证调试视图位于最上层
    private void ensureDebugViewOnTop() {
        if (debugView == null) {
            return;
        }
        if (viewGroup == null) {
            return;
        }
        if (debugView.getParent() != viewGroup) {
            return;
        }

        View lastChild = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        if (lastChild!=debugView) {
            viewGroup.removeView(debugView);
            viewGroup.addView(debugView);
            LogUtil.e("TVKDebugInfoMgr", "ensureDebugViewOnTop , viewGroup  child count: " + viewGroup.getChildCount());
        }

    }

    private void updateVideoInfo(TVKNetVideoInfo tvkNetVideoInfo){
        if (debugView == null) {
            return;
        }
        debugView.setVid(tvkNetVideoInfo.getVid());

        TVKNetVideoInfo.DefnInfo curDefinition = tvkNetVideoInfo.getCurDefinition();
        // When there is no current definition, the format id is reported as -1.
        int formatId = curDefinition == null ? -1 : curDefinition.getDefnId();
        debugView.setFormatIdInfo(formatId);

    }

    private void setPlayerType(String playerType) {
        if (debugView == null) {
            return;
        }
        debugView.setPlayerTypeInfo(playerType);
    }

    private void addDebugView() {
        if (debugView == null) {
            return;
        }

        if (debugView.getParent() != null) {
            return;
        }

        if (viewGroup == null) {
            return;
        }
        // A width and height of -1 mean MATCH_PARENT, so the overlay fills the host. The parent
        // check above keeps the view from being added twice.
        viewGroup.addView(debugView,-1,-1);
        LogUtil.e("TVKDebugInfoMgr", "view added, viewGroup child count: " + viewGroup.getChildCount());
        scheduleRefresh();
    }


    private void removeDebugView() {
        if (debugView == null) {
            return;
        }
        if (debugView.getParent() == null) {
            return;
        }
        if (viewGroup == null) {
            return;
        }
        LogUtil.e("TVKDebugInfoMgr", "view removed, viewGroup child count: " + viewGroup.getChildCount());
        this.debugView.resetInfo();
        viewGroup.removeView(debugView);
    }

    private void ensureDebugView() {
        if (debugView == null) {
            debugView = new TVKDebugInfoView(context);
        }
    }

    private void updateFps(long now, float fps){
        if (debugView == null) {
            return;
        }
        debugView.setDecodeInfo(now, fps);
    }

    /**
     * Moves the overlay to a new host and keeps its visibility. It records whether the view had a
     * parent, detaches it from whichever ViewGroup holds it, and re-adds it only if it was shown
     * and the new host is non-null. Passing null just detaches it.
     */
    private synchronized void attachToViewGroup(ViewGroup viewGroup){
        this.viewGroup = viewGroup;

        if (debugView == null) {
            return;
        }

        boolean shown = this.debugView.getParent() != null;
        // 移除旧的DebugView
        if (this.debugView.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.debugView.getParent()).removeView(this.debugView);
        }

        // 添加新的DebugView
        if (shown && this.viewGroup != null) {
            this.viewGroup.addView(this.debugView, -1, -1);
        }

        this.fpsCollector = null;

    }



    /**
     * CPU usage is read and then reset on each call. A reading of 0.37 formats with %.0f as
     * "cpu:37%".
     */
    private String buildInfoString() {
        float cpu = cpuMonitor.getCpuUsage();
        cpuMonitor.reset();
        long availMem = CpuInfoReader.getAvailableMemory(context);
        long rss = CpuInfoReader.getRssMemory();
        return String.format("cpu:%.0f%%, rss:%dM, availMem:%dM", cpu * 100f, rss / 1024, availMem);
    }

    /**
     * Fills a FrameStats from FrameStats.obtain over 1000 ms. On success, ownership passes to the
     * caller. On failure, the sample is recycled here and null is returned, as it also is when no
     * monitor can be built.
     */
    private FrameStats sampleFps() {
        FrameRateMonitor frameRateMonitor = getFpsCollector();
        if (frameRateMonitor == null) {
            return null;
        }
        FrameStats fs = FrameStats.obtain();
        if (frameRateMonitor.collectFrameStats(fs, 1000)) {
            return fs;
        }
        fs.recycle();
        return null;
    }

    /**
     * Gathers readings on the calling thread and posts only the view updates to the main thread. A
     * successful sample goes into fpsHistory, which may recycle the oldest entry.
     */
    public void updatePrefInfo() {

        String info = buildInfoString();
        FrameStats stats = sampleFps();
        ThreadManager2.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {

                // update info
                debugView.setPrefInfo(info);
                if (stats != null) {
                    fpsHistory.add(stats);
                    debugView.setSurfaceFps(fpsHistory.getSamples());
                }

            }
        });

    }


    public void setViewGroup(ViewGroup viewGroup) {
        ThreadManager2.getInstance().postToMain(() ->  attachToViewGroup(viewGroup));
    }


    public void onVideoInfo(TVKNetVideoInfo tvkNetVideoInfo){
        if (tvkNetVideoInfo == null) {
            return;
        }

        ThreadManager2.getInstance().postToMain(() -> updateVideoInfo(tvkNetVideoInfo));

    }

    /**
     * Maps 1 to "system", 2 to "self" and 3 to "self_soft"; any other type stays "unknown".
     */
    public void onPlayerType(PluginEntry entry) {
        if (entry == null) {
            return;
        }
        String playerType = "unknown";
        switch (entry.entryType) {
            case 1:
                playerType = "system";
                break;
            case 2:
                playerType = "self";
                break;
            case 3:
                playerType = "self_soft";
                break;
        }
        String finalType = playerType;
        ThreadManager2.getInstance().postToMain(() -> setPlayerType(finalType));
    }

    public void showDebugView() {
        ThreadManager2.getInstance().postToMain(() -> addDebugView());
    }

    public void hideDebugView() {
        ThreadManager2.getInstance().postToMain(() -> removeDebugView());
    }

    public void onFps(long now, float fps) {
        ThreadManager2.getInstance().postToMain(() -> updateFps(now, fps));
    }
}
