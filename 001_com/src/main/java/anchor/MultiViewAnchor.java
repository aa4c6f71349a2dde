/*
 * Anchors the player to the first usable view among a weakly held set of candidates added through
 * addView and removeView. Attach listeners on the layer and on each candidate call refreshPreDraw.
 * It hangs one pre-draw listener on the tree of an attached candidate, or drops it and clears the
 * rect when none is attached. Each pre-draw recomputes the rect: candidates are tried in the
 * WeakHashMap's iteration order, which it does not fix. The first one in the layer's window that
 * yields a rect becomes the anchor entry, and AnchorListeners are told when that entry changes.
 */
package anchor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.config2.PlayerAnchorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class MultiViewAnchor extends BaseAnchor {

    private final Rect tempRect = new Rect();
    /**
     * Keys are held weakly, so a view collected elsewhere drops out of the set without removeView;
     * only the keys are read.
     */
    private final WeakHashMap<View, Object> anchorViews = new WeakHashMap<>();
    /**
     * A separate instance from the one for views, so removing the view registrations never touches
     * the layer's registration.
     */
    private final View.OnAttachStateChangeListener attachListener = new AttachListener();
    private final View.OnAttachStateChangeListener viewAttachListener = new AttachListener();
    private final ArrayList<AnchorListener> listeners = new ArrayList<>();
    /**
     * Non-null exactly while preDrawListener is registered, and it is the observer it was added
     * to, so removal goes to the same tree.
     */
    private ViewTreeObserver preDrawObserver = null;
    private Map.Entry<View, Object> anchorEntry = null;
    /**
     * Created once so add and remove pass the same instance.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = this::onPreDraw;
    /**
     * Whole-window size used outside mini mode while the layer has not been measured.
     */
    private final int screenWidth;
    private final int screenHeight;

    public MultiViewAnchor(AbstractPlayerFragment fragment) {
        super(fragment);
        Context app = ApplicationConfig.getAppContext();
        Resources resources = app.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The player starts in its view, as a mini screen (the layer takes the first anchor's
        // state as its own).
        super.setActive(true);
    }

    @Override
    protected void onRelease() {
        releaseResources();
    }

    /**
     * In mini mode the computed rect becomes the anchor rect. Otherwise it becomes the player rect
     * and the anchor covers the whole layer, or the whole screen when the layer has no size yet.
     */
    private void updateAnchorRect() {
        final PlayerLayer layer = super.layer;
        if (layer == null) {
            setAnchorRect(0, 0, 0, 0);
            return;
        }

        boolean hasSize = PlayerAnchorHelper.hasSize(layer);
        Rect tempRect = this.tempRect;
        tempRect.setEmpty();

        Map.Entry<View, Object> entry = null;
        // Without a measured layer no candidate is tried, so tempRect stays empty.
        if (hasSize) {
            View rootView = layer.getRootView();
            for (Map.Entry<View, Object> e : anchorViews.entrySet()) {
                final View view = e.getKey();
                if (view == null || !ViewCompat.isAttachedToWindow(view)) {
                    continue;
                }
                // Candidates in another window (a different root view) are skipped.
                boolean zOrderTop = view.getRootView() == rootView;
                if (!zOrderTop || !PlayerAnchorHelper.hasSize(view)) {
                    continue;
                }
                boolean success = PlayerAnchorHelper.computeAnchorRect(rootView, layer, view, tempRect);
                if (success) {
                    entry = e;
                    break;
                } else {
                    //不成功时，置为空，循环继续
                    tempRect.setEmpty();
                }
            }
        }

        // When no candidate succeeds, the entry becomes null and listeners are notified if one was
        // set before.
        setAnchorEntry(entry);
        //填空
        if (isMiniMode()) {
            setAnchorRect(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
        } else {
            setPlayerRect(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
            //针对多锚点，anchorRect为整窗
            setAnchorRect(0, 0, hasSize ? layer.getWidth() : screenWidth, hasSize ? layer.getHeight() : screenHeight);
        }
    }

    private void disablePreDraw() {
        if (preDrawObserver != null) {
            preDrawObserver.removeOnPreDrawListener(preDrawListener);
            preDrawObserver = null;
            updateAnchorRect();
            TVCommonLog.i(tag, "ensureDisable: removed PreDrawListener");
        }
    }

    private void enablePreDraw(ViewTreeObserver observer) {
        if (preDrawObserver == null) {
            preDrawObserver = observer;
            observer.addOnPreDrawListener(preDrawListener);
            updateAnchorRect();
            TVCommonLog.i(tag, "ensureEnable: added PreDrawListener");
        }
    }

    /**
     * Attachment is re-checked first, which may remove this very listener; the rect is then
     * updated only if the listener is still registered. Returning true lets the frame draw.
     */
    private boolean onPreDraw() {
        refreshPreDraw(this.layer);
        if (preDrawObserver != null) {
            updateAnchorRect();
        }
        return true;
    }

    /**
     * Compares entry identity, so listeners fire only when a different entry, or null, becomes the
     * anchor.
     */
    private void setAnchorEntry(Map.Entry<View, Object> entry) {
        if (this.anchorEntry != entry) {
            this.anchorEntry = entry;
            for (int i = 0; i < listeners.size(); i++) {
                this.listeners.get(i).onAnchorChanged();
            }
        }
    }

    /**
     * A listener already present is not added twice.
     */
    public void addListener(AnchorListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A repeated add is a no-op. A new view gets the view listener and may start pre-draw tracking
     * right away.
     */
    public void addView(View view) {
        if (anchorViews.containsKey(view)) {
            return;
        }
        TVCommonLog.i(tag, "addView: view = [" + view.hashCode() + "]");
        view.addOnAttachStateChangeListener(viewAttachListener);
        anchorViews.put(view, Collections.emptyList());
        refreshPreDraw(this.layer);
    }

    public void refreshPreDraw(PlayerLayer layer) {
        boolean initialized = layer != null && ViewCompat.isAttachedToWindow(layer);
        if (!initialized) {
            disablePreDraw();
            return;
        }

        // Returns at the first attached candidate. enablePreDraw does nothing when a listener is
        // already registered, so the existing registration is kept.
        Set<Map.Entry<View, Object>> entrys = anchorViews.entrySet();
        for (Map.Entry<View, Object> entry : entrys) {
            View view = entry.getKey();
            if (view != null && ViewCompat.isAttachedToWindow(view)) {
                enablePreDraw(view.getViewTreeObserver());
                return;
            }
        }
        disablePreDraw();
        // Cleared after disablePreDraw, which may itself have written a non-empty whole-window
        // rect in non-mini mode.
        setAnchorRect(0, 0, 0, 0);
    }

    public View getAnchorView() {
        return this.anchorEntry == null ? null : this.anchorEntry.getKey();
    }

    public void removeListener(AnchorListener listener) {
        this.listeners.remove(listener);
    }

    public void removeView(View view) {
        if (!anchorViews.containsKey(view)) {
            return;
        }
        anchorViews.remove(view);
        view.removeOnAttachStateChangeListener(viewAttachListener);

        // refreshPreDraw only looks at attached views, so removing a detached one cannot change
        // its result.
        if (ViewCompat.isAttachedToWindow(view)) {
            refreshPreDraw(this.layer);
        }
    }

    @Override
    protected void onAttach(PlayerLayer layer) {
        super.onAttach(layer);
        // Layer attach and detach also re-run refreshPreDraw through this listener.
        layer.addOnAttachStateChangeListener(attachListener);
        refreshPreDraw(layer);
    }

    @Override
    protected void onDetach(PlayerLayer layer) {
        // onRelease runs before the rect is cleared and before super detaches, while the layer
        // is still set.
        if (!isMiniMode()) {
            onRelease();
        }
        setAnchorRect(0, 0, 0, 0);
        super.onDetach(layer);
        layer.removeOnAttachStateChangeListener(attachListener);
        // A null layer makes refreshPreDraw drop the pre-draw listener.
        refreshPreDraw(null);
    }

    @Override
    public void setActive(boolean active) {
        // Read before the base switches so the transition can be detected.
        boolean preMini = isMiniMode();
        super.setActive(active);

        // Recomputed only on the switch into mini mode, since the meaning of the rect changes
        // there.
        final boolean needSync = preMini != active;
        final boolean syncMini = active;
        if (needSync && syncMini) {
            updateAnchorRect();
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", anchorView = [" + anchorViews.size() + "]";
    }

    /**
     * Both callbacks re-run refreshPreDraw with the current layer, whichever view changed.
     */
    protected class AttachListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(View v) {
            refreshPreDraw(MultiViewAnchor.this.layer);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            refreshPreDraw(MultiViewAnchor.this.layer);
        }
    }

    /**
     * Called without arguments; the new view is read through getAnchorView.
     */
    public interface AnchorListener {
        void onAnchorChanged();
    }
}
