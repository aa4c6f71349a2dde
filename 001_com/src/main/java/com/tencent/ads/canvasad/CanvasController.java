/*
 * Drives one canvas page for its host activity. The activity calls the setters and then load,
 * which builds an LNView, installs three listener objects, shows the view and starts it. The
 * listeners write back into this controller's package-visible fields (monitor, listener,
 * isVertical, mindPinged, lnView) as page, title and video events arrive. pause, resume and
 * dispatchKey forward to the view, and destroy sends the stay report and lets go of the activity.
 * notifyClose must run before destroy, since it needs the activity.
 */
package com.tencent.ads.canvasad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.report.AdCoreReporter;
import com.tencent.adcore.report.ReportEvent;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.canvasad.service.CanvasAdConfig;
import com.tencent.ads.legonative.LNCallbacks;
import com.tencent.ads.legonative.LNView;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;
import com.tencent.ads.legonative.widget.LNOttVideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CanvasController {
    static final String TAG = "f";
    private String canvasUrl;

    private boolean defaultMute;
    private boolean loopVideo;
    private String adType;
    private String oid;
    private String soid;
    private Activity activity;
    /**
     * Keyed by video id, so repeated events for one video update a single entry. The entries are
     * copied into the monitor only when the report is built.
     */
    private Map<String, AdCanvasMonitor.VideoItem> videoItems = new HashMap<>();

    /**
     * Set just before the view starts. Both the first page load time and the stay duration are
     * measured from it.
     */
    long loadStartTime;
    boolean isVertical;
    AdCanvasMonitor monitor = new AdCanvasMonitor();
    CanvasCallback listener;
    /**
     * Guards the first exposure ping so it is sent only once for each controller.
     */
    boolean mindPinged;

    /**
     * Each listener is built with this controller, so its events land in the fields above.
     */
    private LNCallbacks.PagerCallback pagerListener = new LNPagerListener(this);
    private LNCallbacks.TitleCallback titleListener = new TitleListener(this);
    private LNCallbacks.VideoCallback videoListener = new VideoInfoListener(this);
    LNView lnView;

    public CanvasController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every duration here is a difference between two readings of this one clock.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public interface CanvasCallback {
        void onMindPing(String actionId);

        void onMonitorPing(String postBody);

        boolean jumpToLandingPage(String url);

        void onClose();

        void onShare(String shareTitle, String shareContent, String shareUrl, String targetId);
    }


    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public void setData(String data) {
        monitor.setData(data);
    }

    public void setLoopVideo(boolean loop) {
        this.loopVideo = loop;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setCanvasUrl(String canvasUrl) {
        this.canvasUrl = canvasUrl;
    }

    public void setDefaultMute(boolean defaultMute) {
        this.defaultMute = defaultMute;
    }

    public void setListener(CanvasCallback listener) {
        this.listener = listener;
    }

    /**
     * Must be called before pause, resume or destroy, because those use lnView without a null
     * check.
     */
    public void load(Bundle savedInstanceState) {
        monitor.setOid(oid);
        monitor.setSoid(soid);
        monitor.setAdType(adType);
        monitor.setViewHeight(LegoUtils.getScreenHeight());
        // -1 marks that no load time has been measured yet.
        monitor.setLoadDuration(-1);

        // Saved state wins over the intent, so a recreated activity keeps the orientation the page
        // last reported, not the one it was launched with. This also replaces any value given to
        // setVertical.
        if (savedInstanceState != null) {
            this.isVertical = savedInstanceState.getBoolean("isVertical");
        } else {
            this.isVertical = activity.getIntent().getBooleanExtra("isVertical", true);
        }
        // Vertical is recorded as 0 and landscape as 1.
        monitor.setLandScape(this.isVertical ? 0 : 1);

        lnView = new LNView(activity);
        lnView.setDefaultMute(defaultMute);
        lnView.setLoopVideo(loopVideo);
        lnView.setTitleCallback(titleListener);
        lnView.setPagerCallback(pagerListener);
        lnView.setVideoCallback(videoListener);
        lnView.load(canvasUrl, isVertical);
        LegoLog.debug(TAG, "lnView load -> url:" + canvasUrl
                + ", isVertical:" + isVertical);
        activity.setContentView(lnView);
        lnView.requestFocus();
        // The clock is read right before start, so the load and stay times include only the view's
        // own running time.
        loadStartTime = currentTimeMillis();
        lnView.start();
    }

    public void pause() {
        AdLogger.d(TAG, "onPause");
        lnView.pause();
    }

    public void resume() {
        AdLogger.d(TAG, "onResume");
        lnView.resume();
    }

    public boolean dispatchKey(KeyEvent keyEvent) {
        return lnView != null && lnView.dispatchKeyEvent(keyEvent);
    }

    public void destroy() {
        AdLogger.d(TAG, "onDestroy");
        reportBeforeClose();
        lnView.destroy();
        activity = null;
    }

    public void saveState(Bundle outState) {
        AdLogger.d(TAG, "onSaveInstanceState");
        // This writes the orientation that load reads back from the bundle.
        outState.putBoolean("isVertical", isVertical);
    }

    public void notifyClose(int taskId) {
        // 发送广播给其他组件
        Intent localBroadcastIntent = new Intent("AD_LANDING_PAGE_CLOSE");
        localBroadcastIntent.putExtra("oid", oid);
        localBroadcastIntent.putExtra("taskid", taskId);
        // The synchronous send delivers to the registered receivers before returning.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(localBroadcastIntent);
    }

    /**
     * Called both from the title close click and from destroy. The stay time and videos are
     * refreshed on every call, but the reported flag lets only the first call send anything.
     */
    final void reportBeforeClose() {
        LegoLog.debug(TAG, "handlerDp3DataBeforeClose");
        long stayDuration = currentTimeMillis() - loadStartTime;
        monitor.setStayDuration(stayDuration);
        for (AdCanvasMonitor.VideoItem videoItem : videoItems.values()) {
            monitor.addVideoItem(videoItem);
        }
        // Returns if an earlier call has already sent the report.
        if (monitor.getAndSetReported(true)) {
            return;
        }
        JSONObject statJsonObj = monitor.toJson();
        if (statJsonObj == null) {
            return;
        }
        String statUrl = CanvasAdConfig.getInstance().getStatUrl();
        ReportEvent reportEvent = new ReportEvent(statUrl);
        reportEvent.body = statJsonObj.toString();
        AdCoreReporter.getInstance().reportEventNow(reportEvent);
    }

    void handleVideoInfo(Object obj) {
        if (!(obj instanceof LNOttVideoView.VideoInfo)) {
            return;
        }
        LNOttVideoView.VideoInfo videoInfo = (LNOttVideoView.VideoInfo) obj;
        AdLogger.d(TAG, "handlerVideoInfo -> videoId:" + videoInfo.videoId
                + ", videoType:" + videoInfo.videoType
                + ", currentPosition:" + videoInfo.currentPosition
                + "， videoUrl:" + videoInfo.videoUrl);

        // Events without a video id are dropped, because the id is the map key.
        if (TextUtils.isEmpty(videoInfo.videoId)) {
            return;
        }

        AdCanvasMonitor.VideoItem videoItem = videoItems.get(videoInfo.videoId);
        if (videoItem == null) {
            videoItem = new AdCanvasMonitor.VideoItem();
            videoItems.put(videoInfo.videoId, videoItem);
        }

        videoItem.setVideoId(videoInfo.videoId);

        String videoType = videoInfo.videoType;
        // "short" maps to 0 and any other non-empty type maps to 1. An empty type leaves the
        // earlier value in place.
        if (!TextUtils.isEmpty(videoType)) {
            videoItem.setVideoType("short".equals(videoType) ? 0 : 1);
        }

        int maxViewed = videoInfo.currentPosition;
        // Only a position past the furthest one seen so far is kept. For example, positions 5, 12
        // and then 8 leave 12.
        if (maxViewed > videoItem.getMaxViewed()) {
            videoItem.setMaxViewed(maxViewed);
        }

        // Duration and load time are simply overwritten with the latest event's values.
        videoItem.setDuration(videoInfo.videoDuration);
        videoItem.setLoadDuration(videoInfo.videoLoad);
    }

    final String appendParams(String url) {
        try {
            StringBuilder urlBuilder = new StringBuilder(url);
            // A '?' is added only when the URL has none, so the parameters below can always start
            // with '&'.
            if (!url.contains("?")) {
                urlBuilder.append("?");
            }
            return urlBuilder.append("&chid=")
                    .append("0")
                    .append("&oid=")
                    .append(encodeUtf8(oid))
                    .append("&soid=")
                    .append(encodeUtf8(soid))
                    .append("&adtype=")
                    .append(encodeUtf8(adType))
                    .toString();
        } catch (Throwable th) {
            // Any failure gives null, which makes the share callback skip sharing. For example, a
            // null oid, soid or adType makes URLEncoder.encode throw.
            return null;
        }
    }

    private String encodeUtf8(String param) throws UnsupportedEncodingException {
        return URLEncoder.encode(param, "UTF-8");
    }
}
