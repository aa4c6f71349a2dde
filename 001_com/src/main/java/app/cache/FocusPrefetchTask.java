/*
 * Prefetches detail data for a focused view model: when the host's action has id 1 or 2 and
 * carries a cid, createLoader builds a LoadRequest keyed by that cid against the cover model
 * source. The constructor copies the host's ViewScheduler2 and schedules noop and onDeactivate on
 * the copy. noop starts the task if it has not started, or, once it has finished, cancels the
 * registration and creates a new task for the same host; onDeactivate cancels. start is the entry
 * point and does nothing unless isEnabled returns true.
 */
package app.cache;

import app.scene.ClientSceneProxy;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.schedule.ViewScheduler2;

import app.detail2.DetailPageUtils;

public class FocusPrefetchTask extends FocusPrefetchBase {
    private final ViewScheduler2 registration;

    private void noop() {
        // A finished task is not restarted; it drops its own registration and a fresh task with
        // its own schedule takes over for the host.
        if (isFinished()) {
            logInfo("activate task but done ");

            TvViewModel<?> host = getHost();
            if (host != null) {
                registration.cancel();
                start(host);
            } else {
                logWarning("recycled! but still get callback");
            }
        } else if (!isStarted()) {
            logInfo("activate task and not start");

            start();
        } else {
            logInfo("activate task but started");
        }
    }

    private Loader<?> buildRequest(Action action) {
        if (!ClientSceneProxy.isDetailCoverUseCidCache()) {
            return null;
        }

        String cid = DetailPageUtils.getActionArgValue(action);
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        if (action.pageSnapshot != null) {
            // The snapshot is stored under the cid while the request is built, before any load
            // runs.
            CoverPageCaches.getInstance().getSnapshotUrlCache().put(cid, action.pageSnapshot);
        }

        // Memory on, disk off; fallback follows isDetailPageFocusBgBlue, and with fallback set a
        // CacheLoader answers from contains alone and returns info 273 instead of the value.
        return LoadRequest.createDefault()
                .setKey(cid)
                .setNoCache(false)
                .setNoDisk(true)
                .setFallback(ClientSceneProxy.isDetailPageFocusBgBlue())
                .setTag(cid)
                .setSource(CoverDetailDataPipes.getInstance().getModelSource());
    }

    private void onDeactivate() {
        logInfo("deactivate task");
        cancel();
    }

    @Override
    protected boolean isHigherPriorityThan(PrefetchQueue.PrefetchTask task) {
        return false;
    }

    @Override
    protected boolean isPrefetchable() {
        // The result is discarded, but the call still runs getHost, which cancels the task if the
        // host is gone.
        super.isPrefetchable();

        return true;
    }

    @Override
    protected Loader<?> createLoader() {
        TvViewModel<?> host = getHost();
        if (host == null) {
            return null;
        }

        Action action = host.resolveAction();
        if (action == null) {
            return null;
        }

        // Only action ids 1 and 2 lead to a request; any other id returns null, as a missing host
        // or action does.
        switch (action.actionId) {
            case 1:
            case 2: {
                return buildRequest(action);
            }
        }

        return null;
    }

    public static void start(TvViewModel<?> host) {
        if (isEnabled()) {
            // The constructor registers the task with the scheduler, so the instance is not kept
            // here.
            new FocusPrefetchTask(host);
        }
    }

    private FocusPrefetchTask(TvViewModel<?> host) {
        super("VMFocusPrefetch", host, PrefetchKinds.focusPrefetch);
        registration = (ViewScheduler2) ViewScheduler2.forView(host)
                .copy();
        registration.schedule(392, this::noop, this::onDeactivate);
    }
}
