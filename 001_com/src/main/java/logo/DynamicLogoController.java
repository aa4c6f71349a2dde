/*
 * Drives animated logo scene groups drawn over a player video view. setLogoInfo records a key made
 * of vid, definition and action URL. If no config is cached under that key, it starts a download
 * whose response fills a map. setVideoSize only marks a refresh; the next seekTo builds one
 * LogoSceneGroup per cached scene group and moves the previous groups into a timestamped snapshot
 * that is dropped 20 s later. seekTo then advances every active group with the playback position
 * and elapsed realtime. Size changes, from the surface callback, attachView or setLogoInfo, reach
 * both active and snapshot groups.
 */
package logo;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logo.data.LogoSet;
import logo.data.SceneConfig;
import util.LogUtil;
import threadpool.ThreadManager2;

public class DynamicLogoController implements LogoController {

    private Context context;
    public ViewGroup container;
    private int index;
    private String vid;
    private String definition;
    private String actionUrl;
    private String info;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Created lazily by cacheLogoInfo and null until the first download response is cached; keys
     * are vid + definition + actionUrl concatenated.
     */
    private Map<String, SceneConfig> logoInfoCache = null;
    /**
     * Groups currently attached to the container and advanced by seekTo.
     */
    private List<LogoSceneGroup> logoViews = new ArrayList<>();
    /**
     * Replaced groups, already detached, kept only so resizeLogos still reaches them until
     * removeExpiredGroups drops them.
     */
    private List<LogoGroup> logoGroups = new ArrayList<>();
    /**
     * Display/scale mode forwarded to every group; showDynamicLogo also applies it to newly built
     * groups.
     */
    private int state = 0;
    private com.tencent.qqlive.tvkplayer.view.RenderSurface.SurfaceCallback surfaceCallback = new com.tencent.qqlive.tvkplayer.view.RenderSurface.SurfaceCallback() {
        @Override
        public void onSurfaceCreated(Object o) {

        }

        @Override
        public void onSurfaceChanged(Object o, int w, int h) {
            // Reads the container's own size instead of the w and h the callback passes.
            if (container != null) {
                handleSurfaceSizeChanged(container.getWidth(), container.getHeight());
            }
        }

        @Override
        public void onSurfaceDestroy(Object o) {

        }
    };
    /**
     * Set by setVideoSize. It is cleared only when showDynamicLogo finds a non-empty config, so
     * every seekTo retries until the download result has been cached.
     */
    private boolean needsRefresh = false;

    public DynamicLogoController(Context context, ViewGroup container, int playerType) {
        this.context = context;
        this.container = container;
        this.index = playerType;
        // The container must be a TVKPlayerVideoView, otherwise this cast throws.
        if (container != null) {
            ((TVKPlayerVideoView) container).addSurfaceCallBack(surfaceCallback);
        }
    }

    @Override
    public boolean isActive() {
        // Always reports active; the logos are drawn through seekTo rather than here.
        return true;
    }

    @Override
    public synchronized void setDisplayMode(int state) {
        // Skips the loop when the mode is unchanged.
        if (this.state == state) {
            return;
        }
        this.state = state;

        for (LogoSceneGroup logoView : logoViews) {
            logoView.setScaleMode(state);
        }
    }

    @Override
    public void init() {

    }

    @Override
    synchronized public void attachView(ViewGroup container) {
        // Unregisters from the old view first, so its surface changes no longer resize the logos.
        if (this.container != null) {
            ((TVKPlayerVideoView) this.container).removeSurfaceCallBack(surfaceCallback);
        }
        this.container = container;
        if (container != null) {
            ((TVKPlayerVideoView) container).addSurfaceCallBack(surfaceCallback);
            // Applies the new view's current size right away instead of waiting for a surface
            // callback.
            handleSurfaceSizeChanged(this.container.getWidth(), this.container.getHeight());
        }

        // Moves the active groups to the new container; with a null container attachTo(null) only
        // detaches them.
        for (LogoSceneGroup logoView : logoViews) {
            LogUtil.info("TVKDynamicsLogo", "updateView, group:" + logoView);
            logoView.attachTo(container);
        }
    }

    @Override
    synchronized public void seekTo(long timeMs) {
        // Rebuilds only after a video size change, and only once the config for the current key is
        // cached.
        if (needsRefresh) {
            if (showDynamicLogo()) {
                needsRefresh = false;
            }
        }

        // Pruning happens before the update, so an expired snapshot is gone before this pass.
        removeExpiredGroups();
        // One timestamp shared by all groups in this pass, on the same clock setTiming uses.
        long elapsedTime = SystemClock.elapsedRealtime();
        for (LogoSceneGroup logoView : logoViews) {
            logoView.update(timeMs, elapsedTime, definition, info);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public synchronized void release() {
        if (container != null) {
            ((TVKPlayerVideoView) container).removeSurfaceCallBack(surfaceCallback);
        }
        // Snapshot groups are detached and emptied before the active ones, leaving both lists
        // empty.
        for (LogoGroup logoGroup : logoGroups) {
            for (LogoSceneGroup logoView : logoGroup.views) {
                LogUtil.info("TVKDynamicsLogo", "updateView, group:" + logoView);
                logoView.attachTo(null);
            }
            logoGroup.views.clear();
        }
        logoGroups.clear();
        for (LogoSceneGroup logoView : logoViews) {
            LogUtil.info("TVKDynamicsLogo", "updateView, group:" + logoView);
            logoView.attachTo(null);
        }
        logoViews.clear();
    }

    @Override
    public void setLogoInfo(LogoSet logoSet) {
        if (logoSet == null) {
            return;
        }

        LogUtil.info("TVKDynamicsLogo", "updateLogoInfo, vid:" + logoSet.url + ", def:" + logoSet.title + ", actionUrl:"
                + logoSet.path);

        // Copies the container into a local, so the posted task works on the view that was current
        // when the event arrived even if attachView swaps it.
        final ViewGroup container = this.container;
        ThreadManager2.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container == null) {
                    return;
                }
                // While a layout pass is pending the width and height may be stale, so the resize
                // is skipped.
                if (!container.isLayoutRequested()) {
                    handleSurfaceSizeChanged(container.getWidth(), container.getHeight());
                }
            }
        });

        // The key fields are set after the UI task is posted; that task reads only the captured
        // container.
        vid = logoSet.url;
        definition = logoSet.title;
        actionUrl = logoSet.path;

        // Any empty key part makes the lookup return null and triggers a download. A null action
        // URL then makes replaceFirst throw, which the catch below logs.
        SceneConfig logoInfo = findLogoInfoInCache(vid, definition, actionUrl);
        LogUtil.info("TVKDynamicsLogo", "handleDynamicLogoEvent, findLogoInfoInCache, logoInfo:" + logoInfo);
        if (logoInfo == null) {
            try {
                LogUtil.info("TVKDynamicsLogo", "handleDynamicLogoEvent, downloadDynamicLogoInfo, action url:"
                        + logoSet.path);
                // 图标信息未下载, 去下载.
                downloadLogoInfo(logoSet.url, logoSet.title, logoSet.path);
            } catch (Exception e) {
                LogUtil.info("TVKDynamicsLogo", "handleDynamicLogoEvent, downloadDynamicLogoInfo exception.");
                LogUtil.printException("TVKDynamicsLogo", e);
            }
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        LogUtil.info("TVKDynamicsLogo", "onVideoSizeChange, width:" + width + ", height:" + height + ", mVideoW:"
                + this.videoWidth + ", mVideoH:" + this.videoHeight);
        videoWidth = width;
        videoHeight = height;
        // The rebuild is deferred to the next seekTo, which sees the new width and height.
        needsRefresh = true;
    }

    @Override
    public void start() {
        // Restarts the timing of each active group from the current elapsed realtime.
        for (LogoSceneGroup logoView : logoViews) {
            LogUtil.info("TVKDynamicsLogo", "resetStartTime.");
            logoView.setTiming(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Only caches the config; the groups are built later by seekTo while needsRefresh is set.
     */
    public void handleDownloadResponse(String vid, String definition, String actionUrl, SceneConfig logoInfo) {
        LogUtil.info("TVKDynamicsLogo", "handleDownloadResponse, vid:" + vid + ", def:" + definition + ", url:" + actionUrl);
        cacheLogoInfo(vid, definition, actionUrl, logoInfo);
    }

    synchronized public void handleSurfaceSizeChanged(int width, int height) {
        LogUtil.info("TVKDynamicsLogo", "handleUpdateViewEvent, width:" + width + ", height:" + height + ", oldW:"
                + surfaceWidth + ", oldH:" + surfaceHeight);
        // Resizes only on a real change, but the size is stored either way for groups built later.
        if (width != surfaceWidth || height != surfaceHeight) {
            resizeLogos(width, height);
        }
        surfaceWidth = width;
        surfaceHeight = height;
    }

    private void downloadLogoInfo(final String vid, final String definition, final String actionUrl)
            throws IllegalArgumentException {

        // Replaces the first match of a fixed host in the action URL with a value from the player
        // config class.
        String logoUrl = actionUrl.replaceFirst("h5vv.video.qq.com", com.tencent.qqlive.tvkplayer.tools.config.d_2.w);
        LogUtil.info("TVKDynamicsLogo", "downloadDynamicLogoInfo, logo replace url:" + logoUrl);

        LogoInfoDownloader downloader = new LogoInfoDownloader(logoUrl);

        // The callback captures the request's own arguments, so the cache key matches this request
        // even if the fields have changed meanwhile.
        downloader.download(new LogoInfoDownloader.DownloadCallback() {
            @Override
            public void onSuccess5(SceneConfig resp) {
                handleDownloadResponse(vid, definition, actionUrl, resp);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.printException("TVKDynamicsLogo", e);
                LogUtil.info("TVKDynamicsLogo", "downloadDynamicLogoInfo onError, vid:" + vid + ", def:" + definition
                        + ", url:" + actionUrl);
            }
        });
    }

    private boolean showDynamicLogo() {
        SceneConfig logoInfo = findLogoInfoInCache(vid, definition, actionUrl);
        // A missing config or an empty groups array returns false, which keeps needsRefresh set.
        if (logoInfo != null && logoInfo.groups != null && logoInfo.groups.length > 0) {
            final ViewGroup container = this.container;
            // saveCurrentGroup empties logoViews, so the nested attachView call (monitor re-entry
            // on the same thread) only re-registers the callback and refreshes the surface size.
            saveCurrentGroup();
            attachView(container);
            for (int i = 0; i < logoInfo.groups.length; i++) {
                try {
                    // A group that fails to build is logged and skipped; the rest are still built
                    // and the method still returns true.
                    LogoSceneGroup group = new LogoSceneGroup(context, logoInfo.groups[i], index);
                    group.prepare();
                    // Size, video size and scale mode are all set before attachTo, so each group
                    // is sized when it first appears.
                    group.updateViewSize(surfaceWidth, surfaceHeight);
                    group.setVideoSize(videoWidth, videoHeight);
                    group.setScaleMode(state);
                    group.attachTo(container);
                    // The start time uses elapsedRealtime, the same clock seekTo() passes to each
                    // view.
                    group.setTiming(SystemClock.elapsedRealtime());

                    logoViews.add(group);
                    LogUtil.info("TVKDynamicsLogo", "dynamicLogoRun start, group:" + group);
                } catch (Exception e) {
                    LogUtil.printException("TVKDynamicsLogo", e);
                }
            }
            return true;
        } else {
            LogUtil.warn("TVKDynamicsLogo", "initDynamicLogoInit, not found logo info.");
        }
        return false;
    }

    private void resizeLogos(int width, int height) {
        for (LogoSceneGroup logoView : logoViews) {
            logoView.updateViewSize(width, height);
        }

        for (LogoGroup logoGroup : logoGroups) {
            for (LogoSceneGroup logoView : logoGroup.views) {
                logoView.updateViewSize(width, height);
            }
        }
    }

    private synchronized SceneConfig findLogoInfoInCache(String vid, String definition, String actionUrl) {
        // Any empty key part means no lookup.
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(actionUrl) || TextUtils.isEmpty(definition)) {
            return null;
        }

        if (logoInfoCache == null) {
            return null;
        }

        return logoInfoCache.get(vid + definition + actionUrl);
    }

    private void removeExpiredGroups() {
        if (logoGroups.isEmpty()) {
            return;
        }
        // Measured in elapsed wall time. The 20000 ms window must stay on the same clock
        // saveCurrentGroup uses.
        long now = SystemClock.elapsedRealtime();
        for (Iterator<LogoGroup> iterator = logoGroups.iterator(); iterator.hasNext(); ) {
            LogoGroup group = iterator.next();
            // Example: a snapshot taken at 1000 ms is removed on the first call after now exceeds
            // 21000 ms.
            if (now > group.timestamp + 20000) {
                iterator.remove();
            }
        }
    }

    private void saveCurrentGroup() {
        LogoGroup group = new LogoGroup();
        // Copies the list, so clearing logoViews below leaves the snapshot intact.
        group.views = new ArrayList<>(logoViews);
        group.timestamp = SystemClock.elapsedRealtime();
        logoGroups.add(group);

        // Detaches the views of every snapshot, including older ones already detached.
        for (LogoGroup logoGroup : logoGroups) {
            for (LogoSceneGroup logoView : logoGroup.views) {
                LogUtil.info("TVKDynamicsLogo", "updateView, group:" + logoView);
                logoView.attachTo(null);
            }
        }

        logoViews.clear();
    }

    private synchronized void cacheLogoInfo(String vid, String definition, String actionUrl, SceneConfig logoInfo) {
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(actionUrl) || TextUtils.isEmpty(definition)) {
            return;
        }

        if (logoInfoCache == null) {
            logoInfoCache = new HashMap<>();
        }

        // Replaces any earlier entry for the same key. A null config can be stored, and lookups
        // then treat it as missing.
        logoInfoCache.put(vid + definition + actionUrl, logoInfo);
    }

    /**
     * A snapshot of replaced views and the elapsed realtime when it was taken.
     */
    private static class LogoGroup {
        List<LogoSceneGroup> views;
        long timestamp;
    }
}
