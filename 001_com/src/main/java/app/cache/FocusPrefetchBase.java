/*
 * Prefetch task tied to a TvViewModel held only through a WeakReference, so the task does not keep
 * the view model alive. The constructor passes cancel as the second callback of scheduleOnAttach
 * on the host's ViewScheduler2. getHost cancels the task the first time it finds the host
 * collected, and isSameAs treats two tasks as duplicates only when they share a class and the same
 * live host.
 */
package app.cache;

import app.scene.ClientSceneProxy;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.schedule.ViewScheduler2;

import java.lang.ref.WeakReference;

public abstract class FocusPrefetchBase extends LoadTask {
    private static Boolean enabled = null;
    private final WeakReference<TvViewModel<?>> taskRef;
    private volatile boolean started2;

    /**
     * Computed on first call from two ClientSceneProxy flags and then reused: true only when the
     * cid cache is on and the full detail cover is off.
     */
    public static boolean isEnabled() { // should be constant
        Boolean val = enabled;
        if (val == null) {
            enabled = val = ClientSceneProxy.isDetailCoverUseCidCache() && !ClientSceneProxy.isDetailCoverFullEnabled();
        }
        return val;
    }

    private static void noop() {

    }

    @Override
    protected boolean isSameAs(PrefetchQueue.PrefetchTask task) {
        if (getClass() != task.getClass()) {
            return false;
        }
        // A collected host never matches, so a task whose host is gone is never taken as a
        // duplicate.
        TvViewModel<?> loader = getHost();
        if (loader == null) {
            return false;
        }
        return loader == ((FocusPrefetchBase) task).getHost();
    }

    @Override
    protected boolean isPrefetchable() {
        TvViewModel<?> host = getHost();
        return false;
    }

    protected TvViewModel<?> getHost() {
        TvViewModel<?> task = taskRef.get();
        if (task == null) {
            // started2 makes this cancel run at most once, on the first call that finds the host
            // collected.
            if (!started2) {
                cancel(); // cancel ourself
            }
            started2 = true;
        }
        return task;
    }

    protected FocusPrefetchBase(String tag, TvViewModel<?> host, PrefetchQueue queue) {
        super(tag, queue);
        ViewScheduler2.forView(host).scheduleOnAttach(FocusPrefetchBase::noop, this::cancel);
        taskRef = new WeakReference<>(host);
        started2 = false;
    }
}
