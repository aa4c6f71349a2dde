/*
 * Places the player over one strongly held view in mini mode and over the full layer otherwise. A
 * pre-draw listener recomputes the rect on each frame; it sits on the view's tree, or on the
 * layer's own tree when no view is set. An attach listener that holds this anchor weakly re-runs
 * configurePreDrawListener when the view or the layer attaches or detaches. preDrawing and
 * preDrawDone record whether the current view has reached a pre-draw, which isAnchorUpdatable
 * gives to subclasses such as DetailAnchor.
 */
package anchor;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.config2.PlayerAnchorHelper;

import java.lang.ref.WeakReference;

/**
 * Anchors the player to a single view in mini mode and to the whole layer otherwise; while
 * invisible, the rect is parked off-screen.
 */
public class ViewAnchor extends BaseAnchor implements VisibilityAware {

    /**
     * A 10 by 10 rect above and left of the origin, used while invisible.
     */
    private static final Rect emptyBounds = new Rect(-10, -10, 0, 0);
    /**
     * Static, so every instance shares it; it is filled and read within one updateAnchorRect call.
     */
    private static final Rect tempBounds = new Rect();
    /**
     * Holds this anchor weakly, so a registration left on a view does not keep the anchor
     * reachable.
     */
    private final WeakAttachListener attachListener = new WeakAttachListener(this);
    private View view = null;
    private ViewTreeObserver preDrawObserver = null;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = this::onPreDraw;
    private boolean visible = true;
    /**
     * preDrawDone is reset by setView and set again on the next pre-draw.
     */
    private boolean preDrawing = false, preDrawDone = false;

    public ViewAnchor(AbstractPlayerFragment fragment) {
        super(fragment);
    }

    public ViewAnchor(AbstractPlayerFragment fragment, boolean needSteady) {
        super(fragment, needSteady);
    }

    /**
     * After the owner is collected, the next attach change on a view removes this listener, posted
     * to the main thread.
     */
    private static class WeakAttachListener implements View.OnAttachStateChangeListener {

        private final WeakReference<ViewAnchor> ownerRef;

        private WeakAttachListener(ViewAnchor owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            dispatchAttach(v);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            dispatchAttach(v);
        }

        private void dispatchAttach(final View view) {
            ViewAnchor owner = ownerRef.get();
            if (owner != null) {
                owner.configurePreDrawListener(owner.layer);
            } else if (view != null) {
                MainThreadUtils.post(() -> removeSelfListener(view));
            }
        }

        private void removeSelfListener(View view) {
            view.removeOnAttachStateChangeListener(this);
        }
    }

    private void clearRect() {
        setAnchorRect(0, 0, 0, 0);
    }

    private boolean isPreDrawDone() {
        return preDrawDone;
    }

    private boolean isPreDrawing() {
        return preDrawing;
    }

    private boolean onPreDraw() {
        // preDrawing is true during this call, so isAnchorUpdatable accepts rects produced within
        // it. preDrawDone then stays true until setView changes the view.
        preDrawing = true;
        configurePreDrawListener(this.layer);
        // Outside mini mode the rect follows the layer size, so it is updated even after the
        // listener was removed.
        if (preDrawObserver != null || !isMiniMode()) {
            updateAnchorRect();
        }
        preDrawing = false;
        preDrawDone = true;
        return true;
    }

    /**
     * Invisibility wins over everything. Outside mini mode the layer size is used; mini mode needs
     * a sized view in the layer's window, or it gets zero. The visible branches call the
     * overridable setAnchorRect, so DetailAnchor sees them, while the invisible branch calls the
     * base directly.
     */
    protected void updateAnchorRect() {
        //不可见时，直接设置为最小尺寸
        if (!visible) {
            super.setAnchorRect(emptyBounds.left, emptyBounds.top, emptyBounds.right, emptyBounds.bottom);
            return;
        }

        final PlayerLayer layer = super.layer;
        final View view = this.view;
        if (layer == null) {
            clearRect();
        } else if (!isMiniMode()) {
            setAnchorRect(0, 0, layer.getWidth(), layer.getHeight());
        } else if (view == null) {
            clearRect();
            return;
        } else if (!PlayerAnchorHelper.hasSize(view)) {
            TVCommonLog.isDebug();
            clearRect();
        } else if (view.getRootView() != layer.getRootView()) {
            TVCommonLog.isDebug();
            clearRect();
        } else {
            Rect tempRect = tempBounds;
            tempRect.setEmpty();
            // computeRect empties the rect on failure, so a failed measurement lands as 0,0,0,0.
            computeRect(view.getRootView(), view, layer, tempRect);
            setAnchorRect(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
        }
    }

    public void configurePreDrawListener(PlayerLayer layer) {
        //如果锚点可用，且当前层可用，且锚点和当前层根视图相同，则添加预绘制监听
        // With no view (a full-screen page's anchor) the layer's own drawing keeps the rect.
        View view = this.view != null ? this.view : layer;
        boolean viewTopZOrder = view != null && ViewCompat.isAttachedToWindow(view) && layer != null
                && ViewCompat.isAttachedToWindow(layer) && view.getRootView() == layer.getRootView();
        // Adding recomputes the rect, while removing clears it to zero instead of recomputing.
        if (viewTopZOrder) {
            if (preDrawObserver == null) {
                preDrawObserver = view.getViewTreeObserver();
                preDrawObserver.addOnPreDrawListener(preDrawListener);
                updateAnchorRect();
                TVCommonLog.i(tag, "configurePreDrawListener: added PreDrawListener");
            }
        } else {//否则移除预绘制监听，并置空当前位置
            if (preDrawObserver != null) {
                preDrawObserver.removeOnPreDrawListener(preDrawListener);
                preDrawObserver = null;
                clearRect();
                TVCommonLog.i(tag, "configurePreDrawListener: removed PreDrawListener");
            }
        }
    }

    public void computeRect(View anchorRootView, View anchorView,
                            View layer, Rect resultRect) {
        // A failed or empty computation is normalised to an empty result rect.
        if (!PlayerAnchorHelper.computeAnchorRect(anchorRootView, layer, anchorView, resultRect)
                || resultRect.isEmpty()) {
            resultRect.setEmpty();
        }
    }

    public boolean hasView() {
        return this.view != null;
    }

    protected boolean isAnchorUpdatable() {
        // True without a view. With a view it is true only from its first pre-draw onward, which
        // onPreDraw sets and setView resets.
        return this.view == null || isPreDrawing() || isPreDrawDone();
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        // An unchanged value does not trigger a recompute.
        if (this.visible != visible) {
            TVCommonLog.i(tag, "setVisible: " + visible);
            this.visible = visible;
            updateAnchorRect();
        }
    }

    public void setView(View view) {
        TVCommonLog.i(tag, "setView: view = [" + view + "]");
        // Return if nothing changes
        if (this.view == view) {
            return;
        }
        if (this.view != null) {
            this.view.removeOnAttachStateChangeListener(attachListener);
        }
        this.view = view;
        // The new view has not pre-drawn yet, so isAnchorUpdatable is false for it until its first
        // pre-draw.
        preDrawDone = false;
        if (this.view != null) {
            this.view.addOnAttachStateChangeListener(attachListener);
        }
        configurePreDrawListener(this.layer);
    }

    public void setVisibleAndReset(boolean visible) {
        // Steady is turned off before the visibility change so the resulting rect is applied with
        // it off, unless DetailAnchor forces a value.
        setNeedSteady(false);
        setVisible(visible);
    }

    @Override
    protected void onAttach(PlayerLayer layer) {
        TVCommonLog.i(tag, "onAttach() called with: layer = [" + layer + "]");
        super.onAttach(layer);
        layer.addOnAttachStateChangeListener(attachListener);
        // Removing before adding keeps the view from holding the same listener twice.
        if (this.view != null) {
            view.removeOnAttachStateChangeListener(attachListener);
            view.addOnAttachStateChangeListener(attachListener);
        }
        configurePreDrawListener(layer);
    }

    @Override
    protected void onDetach(PlayerLayer layer) {
        TVCommonLog.i(tag, "onDetach() called with: layer = [" + layer + "]");
        // onRelease runs only outside mini mode, before the rect is cleared and the base detaches.
        if (!isMiniMode()) {
            onRelease();
        }
        clearRect();
        super.onDetach(layer);
        layer.removeOnAttachStateChangeListener(attachListener);
        if (this.view != null) {
            this.view.removeOnAttachStateChangeListener(attachListener);
        }
        configurePreDrawListener(null);
    }
}
