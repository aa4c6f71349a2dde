/*
 * Tracks a single weakly referenced anchor view. setView moves the view attach listener to the new
 * view. configurePreDrawListener hangs a pre-draw listener on the view's tree while both the view
 * and the layer are attached. Each pre-draw recomputes the rect through updateAnchorRect. Attach
 * changes of the layer or the view re-run configurePreDrawListener, and switching into mini mode
 * forces a recompute.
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

import java.lang.ref.WeakReference;

/**
 * Anchors the player to one weakly held view. Outside mini mode it sets the player rect, and the
 * anchor covers the layer or, while the layer has no size, the screen.
 */
public class SingleViewAnchor extends BaseAnchor {

    private final Rect tempRect = new Rect();
    /**
     * Weak, so a collected view reads as null and the computed rect falls back to empty.
     */
    protected WeakReference<View> anchorView = null;
    private final View.OnAttachStateChangeListener attachListener = new ViewAttachListener();
    private final View.OnAttachStateChangeListener viewAttachListener = new ViewAttachListener();
    /**
     * Non-null exactly while preDrawListener is registered, and it holds the observer it was added
     * to.
     */
    private ViewTreeObserver preDrawObserver = null;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = this::onPreDraw;
    private final int screenWidth;
    private final int screenHeight;

    public SingleViewAnchor(AbstractPlayerFragment fragment) {
        super(fragment);
        Context app = ApplicationConfig.getAppContext();
        Resources resources = app.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Example: a measured 1920x1080 layer and a view in another window leave rect empty. Mini mode
     * then gets 0,0,0,0; other modes get an empty player rect and an anchor of 0,0,1920,1080.
     */
    private void updateAnchorRect() {
        final PlayerLayer layer = super.layer;
        final View view = this.anchorView == null ? null : this.anchorView.get();

        if (layer == null) {
            setAnchorRect(0, 0, 0, 0);
            return;
        }

        boolean hasSize = PlayerAnchorHelper.hasSize(layer);
        Rect rect = this.tempRect;
        rect.setEmpty();
        if (view != null) {
            boolean hasSize1 = PlayerAnchorHelper.hasSize(view);
            boolean zOrderTop = view.getRootView() == layer.getRootView();
            // Any failed check leaves rect empty, which gives a zero anchor in mini mode.
            if (!hasSize || !hasSize1 || !zOrderTop) {
                //do nothing
            } else {
                boolean success = PlayerAnchorHelper.computeAnchorRect(view.getRootView(), layer, view, rect);
                if (!success) {
                    //错误的rect，重置
                    rect.setEmpty();
                }
            }
        }

        //填空
        if (isMiniMode()) {
            setAnchorRect(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            setPlayerRect(rect.left, rect.top, rect.right, rect.bottom);
            if (!hasSize) {
                setAnchorRect(0, 0, screenWidth, screenHeight);
            } else {
                setAnchorRect(0, 0, layer.getWidth(), layer.getHeight());
            }
        }
    }

    /**
     * Attachment is re-checked first, which may remove this listener; the rect is recomputed only
     * if it is still registered. Returning true lets the frame draw.
     */
    private boolean onPreDraw() {
        configurePreDrawListener(this.layer);
        if (preDrawObserver != null) {
            updateAnchorRect();
        }
        return true;
    }

    /**
     * Adding and removing both recompute the rect. The root views are not compared here;
     * updateAnchorRect checks them before measuring.
     */
    public void configurePreDrawListener(PlayerLayer layer) {
        final View view = this.anchorView == null ? null : this.anchorView.get();
        boolean viewTopZOrder = view != null && ViewCompat.isAttachedToWindow(view) && layer != null && ViewCompat.isAttachedToWindow(layer);
        if (viewTopZOrder) {
            if (preDrawObserver == null) {
                preDrawObserver = view.getViewTreeObserver();
                preDrawObserver.addOnPreDrawListener(preDrawListener);
                updateAnchorRect();
                TVCommonLog.i(tag, "configurePreDrawListener: added PreDrawListener");
            }
        } else {
            if (preDrawObserver != null) {
                preDrawObserver.removeOnPreDrawListener(preDrawListener);
                preDrawObserver = null;
                updateAnchorRect();
                TVCommonLog.i(tag, "configurePreDrawListener: removed PreDrawListener");
            }
        }
    }

    /**
     * 设置锚点对应的view对象
     */
    public void setView(View view) {
        View current = this.anchorView == null ? null : this.anchorView.get();

        TVCommonLog.i(tag, "setView: current = [" + (current == null ? null : current.hashCode()) + "]");
        TVCommonLog.i(tag, "setView: view = [" + (view == null ? null : view.hashCode()) + "]");

        if (current != view) {
            if (current != null) {
                current.removeOnAttachStateChangeListener(viewAttachListener);
            }
            // Clearing the reference and configuring first removes the listener from the old
            // view's tree; only then can the next call register on the new view's tree.
            this.anchorView = null;
            configurePreDrawListener(this.layer);
            if (view != null) {
                this.anchorView = new WeakReference<View>(view);
                // The attach listener goes on before configuring, so later attach changes of the
                // new view are seen.
                view.addOnAttachStateChangeListener(viewAttachListener);
                configurePreDrawListener(this.layer);
            }
        }
    }

    @Override
    protected void onAttach(PlayerLayer layer) {
        super.onAttach(layer);
        // Layer attach and detach also re-run configurePreDrawListener through this listener.
        layer.addOnAttachStateChangeListener(attachListener);
        configurePreDrawListener(layer);
    }

    @Override
    protected void onDetach(PlayerLayer layer) {
        // onRelease runs only outside mini mode. The rect is then zeroed before the base detaches,
        // and the null layer removes the pre-draw listener.
        if (!isMiniMode()) {
            onRelease();
        }
        setAnchorRect(0, 0, 0, 0);
        super.onDetach(layer);
        layer.removeOnAttachStateChangeListener(attachListener);
        configurePreDrawListener(null);
    }

    @Override
    public void setActive(boolean active) {
        // Read before the base switches; the rect is recomputed only on the switch into mini mode.
        boolean preMini = isMiniMode();
        super.setActive(active);
        final boolean needSync = preMini != active;
        final boolean syncMini = active;
        if (needSync && syncMini) {
            updateAnchorRect();
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", anchorView = [" + anchorView + "]";
    }

    /**
     * Both callbacks re-run configurePreDrawListener with the current layer, for the layer and the
     * view alike.
     */
    private class ViewAttachListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(View v) {
            configurePreDrawListener(SingleViewAnchor.this.layer);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            configurePreDrawListener(SingleViewAnchor.this.layer);
        }
    }
}
