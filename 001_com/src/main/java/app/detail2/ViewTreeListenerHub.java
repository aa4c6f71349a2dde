/*
 * Multiplexes global focus-change, pre-draw and global-layout listeners for a page, with one hub
 * per view kept in a view tag. Callers register on the hub, and the hub registers one forwarding
 * listener of each kind on its target only while that kind has at least one listener. The target
 * is chosen on attach: the window's ViewTreeObserver through an adapter, or the hub of the
 * enclosing page, so nested hubs forward up to an outer hub that talks to the observer. On detach
 * the target is dropped, but the registered listeners are kept and forwarded again on the next
 * attach.
 */
package app.detail2;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import jq.ColorParser;

import onepage.OnePageUtils;

import java.util.ArrayList;

public class ViewTreeListenerHub implements ViewTreeListenerTarget, View.OnAttachStateChangeListener {
    /**
     * Fixed forwarding instances, so the exact object added to a target is the one later removed
     * from it.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = (view1, view2) -> dispatchFocusChanged(view1, view2);
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> dispatchPreDraw();
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> dispatchGlobalLayout();

    /**
     * Created on first add; null and empty both mean no forwarder of that kind is registered on
     * the target.
     */
    private ListenerList<ViewTreeObserver.OnGlobalFocusChangeListener> focusListeners = null;
    private ListenerList<ViewTreeObserver.OnPreDrawListener> preDrawListeners = null;
    private ListenerList<ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = null;
    /**
     * null while the root view is detached.
     */
    private ViewTreeListenerTarget target = null;

    private void dispatchFocusChanged(View oldFocus, View newFocus) {
        if (focusListeners == null || focusListeners.size2() <= 0) {
            return;
        }
        // Only listeners present at beginIteration are called: ones added during the loop go into
        // the list's copy and wait for the next event, and ones removed during it still run this
        // time. endIteration runs in finally so a throwing listener does not leave the list stuck
        // in iteration; a nested dispatch of the same kind during the loop throws
        // IllegalStateException.
        ListenerList.ListenerSnapshot<ViewTreeObserver.OnGlobalFocusChangeListener>
            snapshot = focusListeners.beginIteration();
        try {
            int count = snapshot.getCount();
            for (int i = 0; i < count; i++) {
                ViewTreeObserver.OnGlobalFocusChangeListener listener = snapshot.get(i);
                listener.onGlobalFocusChanged(oldFocus, newFocus);
            }
        } finally {
            focusListeners.endIteration();
        }
    }
    private void dispatchGlobalLayout() {
        if (layoutListeners == null || layoutListeners.size2() <= 0) {
            return;
        }
        ListenerList.ListenerSnapshot<ViewTreeObserver.OnGlobalLayoutListener>
                snapshot = layoutListeners.beginIteration();
        try {
            int count = snapshot.getCount();
            for (int i = 0; i < count; i++) {
                ViewTreeObserver.OnGlobalLayoutListener listener = snapshot.get(i);
                listener.onGlobalLayout();
            }
        } finally {
            layoutListeners.endIteration();
        }
    }

    private boolean dispatchPreDraw() {
        if (preDrawListeners == null || preDrawListeners.size2() <= 0) {
            // With no listeners, true lets the draw proceed.
            return true;
        }
        boolean ret = true;
        ListenerList.ListenerSnapshot<ViewTreeObserver.OnPreDrawListener>
                snapshot = preDrawListeners.beginIteration();
        try {
            int count = snapshot.getCount();
            for (int i = 0; i < count; i++) {
                ViewTreeObserver.OnPreDrawListener listener = snapshot.get(i);
                // The listener is called before the && so every listener runs even after one
                // returns false, and the result is false if any did. Example: results true, false,
                // true call all three and return false, which cancels this draw.
                ret = listener.onPreDraw() && ret;
            }
        } finally {
            preDrawListeners.endIteration();
        }
        return ret;
    }

    public static ViewTreeListenerHub getForSelf(View pageRoot) {
        return getOrCreate(pageRoot, true);
    }
    public static ViewTreeListenerHub getForParent(View pageRoot) {
        return getOrCreate(pageRoot, false);
    }

    /**
     * With self false, the page view from OnePageUtils replaces the given view when one is found,
     * so all views of a page share that page's hub; otherwise the given view itself holds the hub.
     */
    public static ViewTreeListenerHub getOrCreate(View page, boolean self) {
        if (!self) {
            View pageRoot = OnePageUtils.getPageView(page);
            if (pageRoot != null) {
                page = pageRoot;
            }
        }
        View view = page;
        int tagId = R.id.view_tree_listener_hub;
        Object tag = ColorParser.getTag(view, tagId);
        // A hub already in the tag is returned as is; a tag holding anything else is overwritten
        // by the new hub.
        ViewTreeListenerHub hub = TvVideoUtils.castIfInstance(tag, ViewTreeListenerHub.class);
        if (hub != null) {
            return hub;
        }
        hub = new ViewTreeListenerHub();
        // The tag is set before attachTo so the lookup made while attaching finds this hub instead
        // of creating another one and recursing.
        ColorParser.setTag(view, tagId, hub);
        hub.attachTo(page);
        return hub;
    }

    private ViewTreeListenerHub() {
    }
    /**
     * If the view is already attached, the attach callback will not fire for the current
     * attachment, so it is run directly.
     */
    private void attachTo(View root) {
        if (root == null) {
            return;
        }
        root.addOnAttachStateChangeListener(this);
        if (ViewCompat.isAttachedToWindow(root)) {
            onViewAttachedToWindow(root);
        }
    }
    /**
     * Moves the forwarders from the old target to the new one, adding only the kinds that
     * currently have listeners. Each attach wraps the observer in a fresh adapter that never
     * equals the previous one, so reattaching always re-registers.
     */
    private void switchTarget(ViewTreeListenerTarget target) {
        if (this.target == target) {
            return;
        }
        if (this.target != null) {
            this.target.removeFocusListener(focusListener);
            this.target.removePreDrawListener(preDrawListener);
            this.target.removeGlobalLayoutListener(layoutListener);
        }
        this.target = target;
        if (this.target != null) {
            if (focusListeners != null && focusListeners.size2() > 0) {
                this.target.addFocusListener(focusListener);
            }
            if (preDrawListeners != null && preDrawListeners.size2() > 0) {
                this.target.addPreDrawListener(preDrawListener);
            }
            if (layoutListeners != null && layoutListeners.size2() > 0) {
                this.target.addGlobalLayoutListener(layoutListener);
            }
        }
    }


    @Override
    public void addFocusListener(ViewTreeObserver.OnGlobalFocusChangeListener listener) {
        if (focusListeners == null) {
            focusListeners = new ListenerList<>();
        }
        // The forwarder is registered when the list goes from empty to non-empty; adding a
        // listener that is already present changes nothing.
        if (target != null && focusListeners.size2() == 0) {
            target.addFocusListener(focusListener);
        }
        if (!focusListeners.containsListener(listener)) {
            focusListeners.addListener(listener);
        }
    }

    @Override
    public void addGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (layoutListeners == null) {
            layoutListeners = new ListenerList<>();
        }
        if (target != null && layoutListeners.size2() == 0) {
            target.addGlobalLayoutListener(layoutListener);
        }
        if (!layoutListeners.containsListener(listener)) {
            layoutListeners.addListener(listener);
        }
    }

    @Override
    public void removePreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        if (preDrawListeners == null) {
            return;
        }
        // The forwarder is unregistered only when this call removed something and left the list
        // empty.
        if (preDrawListeners.removeListener(listener) && target != null && preDrawListeners.size2() == 0) {
            target.removePreDrawListener(preDrawListener);
        }
    }

    @Override
    public void removeFocusListener(ViewTreeObserver.OnGlobalFocusChangeListener listener) {
        if (focusListeners == null) {
            return;
        }
        if (focusListeners.removeListener(listener) && target != null && focusListeners.size2() == 0) {
            target.removeFocusListener(focusListener);
        }
    }

    @Override
    public void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (layoutListeners == null) {
            return;
        }
        if (layoutListeners.removeListener(listener) && target != null && layoutListeners.size2() == 0) {
            target.removeGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void addPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        if (preDrawListeners == null) {
            preDrawListeners = new ListenerList<>();
        }
        if (target != null && preDrawListeners.size2() == 0) {
            target.addPreDrawListener(preDrawListener);
        }
        if (!preDrawListeners.containsListener(listener)) {
            preDrawListeners.addListener(listener);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        ViewTreeListenerHub hub = null;
        // A one-page root, or a view whose page resolves to itself, forwards to its own
        // ViewTreeObserver; any other view forwards to its page's hub, which getForParent creates
        // when missing.
        if (!OnePageUtils.isOnePageRootView(v)) {
            hub = getForParent(v);
        }
        if (hub == null || hub == this) {
            switchTarget(new ViewTreeObserverAdapter(v.getViewTreeObserver()));
        } else {
            switchTarget(hub);
        }
    }
    @Override
    public void onViewDetachedFromWindow(View v) {
        // Listener lists are kept so they are forwarded again on the next attach.
        switchTarget(null);
    }

    /**
     * Wraps the observer taken at attach time, mapping each target call onto the matching
     * ViewTreeObserver method.
     */
    private static class ViewTreeObserverAdapter implements ViewTreeListenerTarget {
        private final ViewTreeObserver observer;
        public ViewTreeObserverAdapter(ViewTreeObserver observer) {
            this.observer = observer;
        }

        @Override
        public void addFocusListener(ViewTreeObserver.OnGlobalFocusChangeListener listener) {
            observer.addOnGlobalFocusChangeListener(listener);
        }

        @Override
        public void addGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
            observer.addOnGlobalLayoutListener(listener);
        }

        @Override
        public void removePreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
            observer.removeOnPreDrawListener(listener);
        }

        @Override
        public void removeFocusListener(ViewTreeObserver.OnGlobalFocusChangeListener listener) {
            observer.removeOnGlobalFocusChangeListener(listener);
        }

        @Override
        public void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
            observer.removeOnGlobalLayoutListener(listener);
        }

        @Override
        public void addPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
            observer.addOnPreDrawListener(listener);
        }
    }



    // Changes made while iterating go to a copy that replaces the list when iteration ends
    private static class ListenerList<T> {
        /**
         * The list dispatch reads; replaced by the copy when an iteration that changed it ends.
         */
        private ArrayList<T> listeners = new ArrayList<>();
        private ArrayList<T> copy;
        /**
         * true between beginIteration and endIteration.
         */
        private boolean iterating;

        static class ListenerSnapshot<T> {
            public int count;
            public ArrayList<T> items;

            T get(int ii) {
                return items.get(ii);
            }

            int getCount() {
                return count;
            }
        }
        /**
         * One snapshot object is reused for every iteration, so only one iteration may be active
         * at a time.
         */
        private final ListenerSnapshot<T> snapshot = new ListenerSnapshot<>();
        /**
         * During iteration the first add, remove, contains or size call copies the live list, and
         * all later calls use that copy; outside iteration they use the live list directly.
         */
        private ArrayList<T> getCurrent() {
            if (iterating) {
                if (copy == null) {
                    copy = new ArrayList<>(listeners);
                }
                return copy;
            }
            return listeners;
        }

        ListenerSnapshot<T> beginIteration() {
            if (iterating) {
                throw new IllegalStateException("Iteration already started");
            }
            iterating = true;
            copy = null;
            // The snapshot points at the live list, which stays untouched until iteration ends, so
            // its captured count stays valid.
            snapshot.items = listeners;
            snapshot.count = listeners.size();
            return snapshot;
        }

        void addListener(T listener) {
            getCurrent().add(listener);
        }
        boolean removeListener(T listener) {
            return getCurrent().remove(listener);
        }

        boolean containsListener(T listener) {
            return getCurrent().contains(listener);
        }

        int size2() {
            return getCurrent().size();
        }
        void endIteration() {
            if (!iterating) {
                throw new IllegalStateException("Iteration not started");
            }
            iterating = false;
            // When the list changed during iteration, the copy becomes the live list and the old
            // one, still referenced by the snapshot, is emptied.
            if (copy != null) {
                listeners = copy;
                snapshot.items.clear();
                snapshot.count = 0;
            }
            copy = null;
        }

    }
}
