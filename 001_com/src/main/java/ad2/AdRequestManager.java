/*
 * Keeps one current widget ad request in a lazily created singleton. loadAd builds a new
 * WidgetAdManager2, starts its load, swaps it in as current under the lock and then destroys the
 * request it replaced. showWidgetAd asks the current request for an ad. It wraps the caller's
 * callback so that completion is posted to the main thread and delivered only if that request is
 * still current then.
 */
package ad2;

import app.player4.PlayerVideoInfo;
import app.player.base.PlayerApi;

import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.ads.view.widget.WidgetAd;

import java.util.concurrent.Executor;

// 保存当前的广告请求，新的请求会替换并销毁旧的请求。
public class AdRequestManager {
    /**
     * One executor instance is handed to every request created by loadAd, so all requests share
     * it.
     */
    private final Executor executor = new TVMediaPlayerUtils.SerialExecutor(ThreadPoolUtils::execTask);
    /**
     * Volatile so showWidgetAd can read the latest request without taking the lock that loadAd
     * uses for the swap.
     */
    private volatile WidgetAdManager2 currentRequest = null;

    public static AdRequestManager getInstance() {
        return AdRequestManager.SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        public static final AdRequestManager instance = new AdRequestManager();
    }

    public WidgetAd showWidgetAd(int adType, Callback2 callback) {
        WidgetAdManager2 request = currentRequest;
        if (request == null) {
            return null;
        }
        // A null callback is passed on as null rather than wrapped; with no current request there
        // is no ad at all.
        return request.getAd(adType, callback != null ? new MainThreadCallback(request, callback) : null);
    }

    /**
     * Compares by identity, so a completion from a request that loadAd has since replaced is
     * dropped silently.
     */
    public void notifyIfCurrent(WidgetAdManager2 request, Callback2 callback) {
        if (request == this.currentRequest) {
            callback.onComplete();
        }
    }

    private static class MainThreadCallback implements Callback2 {
        private final WidgetAdManager2 request;
        private final Callback2 callback;

        public MainThreadCallback(WidgetAdManager2 request, Callback2 callback) {
            this.request = request;
            this.callback = callback;
        }

        private void dispatch() {
            AdRequestManager.getInstance().notifyIfCurrent(this.request, this.callback);
        }

        @Override
        public void onComplete() {
            // The identity check runs inside the posted task, so a request replaced between
            // completion and the main-thread run is also dropped.
            MainThreadUtils.post(this::dispatch);
        }
    }

    public void loadAd(PlayerVideoInfo playerVideoInfo, PlayerApi<?, ?, ?, ?> playbackContext) {
        String title = TVMediaPlayerUtils.getCollectionTitle(playerVideoInfo);
        String videoTitle = playbackContext.getVideoTitle();
        String coverId = playbackContext.getCoverId();
        boolean isBuffering = playbackContext.isBuffering();
        String collectionType = TVMediaPlayerUtils.getCollectionType(playerVideoInfo);
        WidgetAdManager2 pending = new WidgetAdManager2(executor);
        // Loading starts before the swap, so the request is already loading when it becomes
        // visible to showWidgetAd.
        pending.loadAd(title, videoTitle, coverId, isBuffering, "NORMAL", collectionType);
        WidgetAdManager2 old;
        // Only the read and write of currentRequest are locked; destroy runs after the lock is
        // released.
        synchronized (this) {
            old = currentRequest;
            currentRequest = pending;
        }
        if (old != null) {
            old.destroy();
        }
    }

    private AdRequestManager() {
    }

}
