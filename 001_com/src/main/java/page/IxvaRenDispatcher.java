/*
 * Each event maps to the callback method for the same lifecycle step, called with the same
 * activity, fragment and page name, in the set's iteration order. Elements are typed as Object, so
 * anything that is not an IxvaRenCallback is skipped. An empty set returns before iterating.
 */
package page;

import androidx.fragment.app.FragmentActivity;

import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.lanvenex.video.util.WeakHashSet;
import com.tencent.qqlivetv.framemgr.IxvaRenEvent;

import app.ixvaren.IxvaRenCallback;

/**
 * Fans a page lifecycle event out to every IxvaRenCallback held in a WeakHashSet.
 */
public class IxvaRenDispatcher {

    /**
     * Same as dispatchWithFlag with removeToFront false.
     */
    public static void dispatch(final WeakHashSet instance,
                                final FragmentActivity activity,
                                final BaseOnePageFragment fragment,
                                final String pageName,
                                final IxvaRenEvent event) {
        dispatchWithFlag(instance, activity, fragment, pageName, event, false);
    }

    /**
     * removeToFront reaches callbacks only through onDestroy; every other event ignores it.
     */
    public static void dispatchWithFlag(final WeakHashSet instance,
                                        final FragmentActivity activity,
                                        final BaseOnePageFragment fragment,
                                        final String pageName,
                                        final IxvaRenEvent event,
                                        final boolean removeToFront) {
        if (instance.isEmpty()) {
            return;
        }

        for (Object obj : instance) {
            if (!(obj instanceof IxvaRenCallback)) {
                continue;
            }

            IxvaRenCallback callback = (IxvaRenCallback) obj;
            // An event with no case here calls nothing.
            switch (event) {
                case ON_PRE_ADD:
                    callback.onPreAdd(activity, fragment, pageName);
                    break;
                case ON_ATTACHED:
                    callback.onAttached(activity, fragment, pageName);
                    break;
                case ON_CREATE:
                    callback.onCreate(activity, fragment, pageName);
                    break;
                case ON_VIEW_CREATED:
                    callback.onViewCreated(activity, fragment, pageName);
                    break;
                case ON_START:
                    callback.onStart(activity, fragment, pageName);
                    break;
                case ON_RESUME:
                    callback.onResume(activity, fragment, pageName);
                    break;
                case ON_PAUSE:
                    callback.onPause(activity, fragment, pageName);
                    break;
                case ON_STOP:
                    callback.onStop(activity, fragment, pageName);
                    break;
                case ON_PRE_REMOVE:
                    callback.onPreRemove(activity, fragment, pageName);
                    break;
                case ON_DESTROYED:
                    callback.onDestroy(activity, fragment, pageName, removeToFront);
                    break;
                case ON_DETACHED:
                    callback.onDetach(activity, fragment, pageName);
                    break;
            }
        }
    }
}
