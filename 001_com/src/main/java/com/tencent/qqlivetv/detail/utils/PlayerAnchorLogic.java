/*
 * Keeps a player layer's anchor rectangle in step with a weakly held anchor view, the float
 * window, or the full layer or screen bounds. Attach listeners on both the layer and the anchor
 * view call configurePreDrawListener. That method keeps a pre-draw listener on the anchor's view
 * tree only while both views are attached, and each pre-draw recomputes the rect through
 * updateAnchorRect. Leaving the mini screen records the focused view. Entering the mini screen, or
 * detaching outside mini mode, tries to restore focus to that view. A change of anchor type is
 * reported through DatongReportHelper.
 */
package com.tencent.qqlivetv.detail.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.detail.DetailLiveActivity;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import anchor.MiniScreenAnchor;

import app.detail2.ViewAncestorChain;

import app.config2.PlayerAnchorHelper;

import java.lang.ref.WeakReference;

/**
 * Base object to support windows play in detail page.
 */
public class PlayerAnchorLogic extends MiniScreenAnchor {
    /**
     * The rect is shared by every instance. It is cleared, filled and read within a single
     * updateAnchorRect call, so its contents never carry over between calls.
     */
    private static final Rect tempRect = new Rect();
    /**
     * Set once in the constructor. Together with a non-interactive state it allows falling back to
     * the float window when the view rect cannot be used.
     */
    private final boolean fullWindowMode;
    private final ViewAncestorChain focusRecorder = new ViewAncestorChain();
    private WeakReference<View> anchorViewRef = null;
    private final View.OnAttachStateChangeListener layerAttachListener = new WeakAttachListener(this);
    private final View.OnAttachStateChangeListener anchorAttachListener = new WeakAttachListener(this);
    private ViewTreeObserver preDrawObserver = null;
    /**
     * Starts at VIEW, so a first computation while the type is still VIEW sends no window-type
     * report.
     */
    private Anchor.AnchorType lastAnchorType = Anchor.AnchorType.VIEW;
    /**
     * Set to true by setAnchorView with a non-null view and by setAnchorType, and set to false
     * only through setNeedsAnchorUpdate. It is read only when the anchor view is gone, to decide
     * between the float rect and a zero rect.
     */
    private boolean needsAnchorUpdate = true;
    /**
     * Whether the current anchor rect was taken from the anchor view (true) or is an absolute or
     * float rect (false).
     */
    private boolean anchoredToView = false;

    /**
     * The listener always returns true, so the pending draw is never cancelled.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () ->
            PlayerAnchorLogic.this.handlePreDraw();

    public PlayerAnchorLogic(AbstractPlayerFragment aFragment, boolean aIsOneDetailPage) {
        super(aFragment, true);

        boolean fullWindowMode;
        if (!aIsOneDetailPage) {
            fullWindowMode = false;
        } else {
            // Only detail pages may fall back to the float window
            Object dpageGeneric = FrameManager.getInstance().getTopPageGeneric();
            // Float fallback is enabled only on a detail page whose top page is one of these three
            // types; any other top page, or a null one, leaves it off.
            fullWindowMode = dpageGeneric instanceof OneDetailCoverPageFragment
                    || dpageGeneric instanceof DetailLiveActivity
                    || dpageGeneric instanceof DetailMatchActivity;
        }

        this.fullWindowMode = fullWindowMode;
    }

    private void updateAnchor() {
        this.updateAnchorRect(this.layer);
    }

    private boolean canFallbackToFloat() {
        return this.fullWindowMode && !this.interactive;
    }

    /**
     * Attachment is checked again first. If either view has detached, configurePreDrawListener
     * removes the listener, recomputes the rect and sets preDrawObserver to null, so the second
     * update below is skipped and the work is not done twice.
     */
    private boolean handlePreDraw() {
        this.configurePreDrawListener(this.layer, false);
        if (this.preDrawObserver != null) {
            this.updateAnchor();
        }
        return true;
    }

    /**
     * Moves the focus back to the view recorded when the player left the mini screen.
     */
    @Deprecated
    private void resumeFocus() {
        // The recorder is asked first for a list-type view, either TvRecyclerViewGroup or
        // RecyclerView, and only then for any recorded View.
        View list = this.focusRecorder.findMatchingView(true, TvRecyclerViewGroup.class, RecyclerView.class);
        if (list == null) {
            list = this.focusRecorder.findMatchingView(true, View.class);
            TVCommonLog.i(this.tag, "resumeFocus: view = " + list);
        } else {
            TVCommonLog.i(this.tag, "resumeFocus: list = " + list);
        }

        // The record is cleared before any focus attempt, so whether restoring succeeds or fails,
        // it is tried only once.
        this.focusRecorder.setView(null);

        if (list == null) {
            TVCommonLog.i(this.tag, "resumeFocus: no recordedFocus");
            return;
        }

        View currentFocus = list.getRootView().findFocus();
        if (currentFocus == list) {
            return;
        }

        // The loop walks up to the first RecyclerView that contains the current focus. If focus
        // sits in a different item of that list, restoring is skipped and the user's new position
        // is kept. If it is the same item, the walk stops and restoring goes on. Ancestors that
        // are not lists, or lists not holding the focus, are passed over.
        if (currentFocus != null) {
            ViewParent parent = list.getParent();

            RecyclerView rv;

            while (parent instanceof View) {
                if (parent instanceof RecyclerView) {
                    rv = (RecyclerView) parent;
                    RecyclerView.ViewHolder currentHolder = rv.findContainingViewHolder(currentFocus);
                    RecyclerView.ViewHolder recordedHolder = rv.findContainingViewHolder(list);

                    if (currentHolder != null) {
                        if (currentHolder != recordedHolder) {
                            return;
                        } else {
                            break;
                        }
                    }
                }
                parent = parent.getParent();
            }
        }

        if (list.hasFocus()) {
            TVCommonLog.i(this.tag, "resumeFocus: the focus is in the right place");
            return; //It has been in the right place
        }

        if (list.requestFocus()) {
            TVCommonLog.i(this.tag, "resumeFocus: focus resumed");
            return;
        }

        // When the recorded view refuses focus, each ancestor is tried in turn, nearest first,
        // until one accepts.
        ViewParent parent = list.getParent();

        View view;

        while (parent instanceof View) {
            view = (View) parent;

            if (view.requestFocus()) {
                TVCommonLog.i(this.tag, "resumeFocus: focus resumed on the ancestors");
                return;
            }

            parent = view.getParent();
        }

        TVCommonLog.w(this.tag, "resumeFocus: fail to resume focus");
    }

    private void applyAnchorRect() {
        // Only float types carry margins that serve as an absolute rect; for a VIEW type nothing
        // changes.
        if (!this.type.isFloat()) {
            TVCommonLog.e(this.tag, "setAbsoluteAnchorRect: fail to anchor is view type");
            return;
        }

        this.setAnchoredToView(false);
        Anchor.AnchorType type = this.type;
        this.setAnchorRect(type.marginLeft, type.marginTop, type.marginRight, type.marginBottom);
    }

    private void anchorToFloat() {
        Anchor.AnchorType type = Anchor.AnchorType.FLOAT;
        this.setAnchoredToView(false);
        this.setAnchorRect(type.marginLeft, type.marginTop, type.marginRight, type.marginBottom);
    }

    /**
     * Zero rect when there is no layer; layer bounds or the screen when not in mini mode;
     * otherwise the anchor view's rect, the float window or zero.
     */
    private void updateAnchorRect(PlayerLayer aPlayerLayer) {
        // The anchor view is read before the layer check. The cases are: no layer gives a zero
        // rect; outside mini mode the rect is the layer size, or the screen while the layer has no
        // size; in mini mode with no anchor view it is the float rect or zero; otherwise it is
        // worked out from the anchor view.
        View anchor = this.anchorViewRef == null ? null : this.anchorViewRef.get();
        if (aPlayerLayer == null) {
            this.setAnchorRect(0, 0, 0, 0);
        } else if (!this.isMiniMode()) {
            if (!PlayerAnchorHelper.hasSize(aPlayerLayer)) {
                this.setAnchorRect(0, 0, AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
            } else {
                this.setAnchorRect(0, 0, aPlayerLayer.getWidth(), aPlayerLayer.getHeight());
            }
        } else if (anchor == null) {
            // With the anchor view gone, float is used only when fallback is allowed and an update
            // is pending.
            if (this.canFallbackToFloat() && this.needsAnchorUpdate) {
                this.anchorToFloat();
            } else {
                this.setAnchorRect(0, 0, 0, 0);
            }
        } else {
            String windowName;

            boolean widthOk = PlayerAnchorHelper.hasSize(aPlayerLayer);
            boolean widthOk2 = PlayerAnchorHelper.hasSize(anchor);
            // The anchor rect can only be computed when the anchor and the layer share a root
            // view, meaning the same window.
            boolean isOnGoodPlace = anchor.getRootView() == aPlayerLayer.getRootView();

            if (widthOk && widthOk2 && isOnGoodPlace) {
                if (type == Anchor.AnchorType.VIEW) {
                    windowName = "full_window";
                    Rect rect = tempRect;
                    rect.setEmpty();
                    // If computeAnchorRect fails, the float window is used when fallback is
                    // allowed, and otherwise the rect is zero.
                    if (PlayerAnchorHelper.computeAnchorRect(anchor.getRootView(), aPlayerLayer, anchor, rect)) {
                        this.setAnchoredToView(true);
                        this.setAnchorRect(rect.left, rect.top, rect.right, rect.bottom);
                        windowName = "play_window";
                    } else if (this.canFallbackToFloat()) {
                        this.anchorToFloat();
                    } else {
                        this.setAnchorRect(0, 0, 0, 0);
                    }
                } else if (type == Anchor.AnchorType.FLOAT || type == Anchor.AnchorType.COVER_PROFILE_FLOAT) {
                    windowName = "float_window";
                    this.applyAnchorRect();
                } else {
                    windowName = "full_window";
                }
            } else if (!this.canFallbackToFloat() || isOnGoodPlace) {
                windowName = "full_window";
                this.setAnchorRect(0, 0, 0, 0);
            } else {
                windowName = "full_window";
                this.anchorToFloat();
            }

            //记录位置变化
            if (lastAnchorType != type) {
                DatongReportHelper.setWindowType(aPlayerLayer, windowName);
                DatongReportHelper.refreshReport(aPlayerLayer, null);
                lastAnchorType = type;
            }
        }
    }

    public void clearFocusRecord() {
        this.focusRecorder.setView(null);
    }

    public void configurePreDrawListener(PlayerLayer aPlayerLayer, boolean aAnchorViewChanged) {
        View anchor = this.anchorViewRef == null ? null : this.anchorViewRef.get();
        // The pre-draw listener must exist only while the anchor view is present and both it and
        // the layer are attached.
        if (anchor == null || !ViewCompat.isAttachedToWindow(anchor) ||
                aPlayerLayer == null || !ViewCompat.isAttachedToWindow(aPlayerLayer)) {
            if (this.preDrawObserver != null) {
                this.preDrawObserver.removeOnPreDrawListener(this.preDrawListener);
                this.preDrawObserver = null;
                // After removing the listener, the rect is recomputed right away unless a new
                // non-null anchor view was just set.
                if (anchor == null || !aAnchorViewChanged) {
                    this.updateAnchor();
                }

                TVCommonLog.i(this.tag, "configurePreDrawListener: removed PreDrawListener");
            }
        } else if (this.preDrawObserver == null) {
            this.preDrawObserver = anchor.getViewTreeObserver();
            this.preDrawObserver.addOnPreDrawListener(this.preDrawListener);
            // Invalidating the layer asks for a new frame, so the newly added listener runs soon
            // and sets the first rect.
            aPlayerLayer.invalidate();
            TVCommonLog.i(this.tag, "configurePreDrawListener: added PreDrawListener");
        }


    }

    private void setAnchoredToView(boolean aAnchoredToView) {
        anchoredToView = aAnchoredToView;
    }

    public void setNeedsAnchorUpdate(boolean aNeedsAnchorUpdate) {
        needsAnchorUpdate = aNeedsAnchorUpdate;
    }

    public PlayerAnchorLogic setAnchorView(View aView) {
        return this.setAnchorViewResetType(aView, true);
    }

    /**
     * A null view leaves needsAnchorUpdate as it was. Passing the current view again changes
     * nothing beyond the optional reset of the type to VIEW.
     */
    public PlayerAnchorLogic setAnchorViewResetType(View aView, boolean aResetAnchorType) {
        if (aView != null) {
            this.setNeedsAnchorUpdate(true);
        }

        if (aResetAnchorType) {
            this.type = Anchor.AnchorType.VIEW;
        }

        View oldView = this.anchorViewRef == null ? null : this.anchorViewRef.get();
        TVCommonLog.i(this.tag, "setView: current = [" + (oldView == null ? null : oldView.hashCode()) + "]");
        TVCommonLog.i(this.tag, "setView: view = [" + (aView == null ? null : aView.hashCode()) + "]");
        if (oldView != aView) {
            if (oldView != null) {
                // The attach listener moves from the old view to the new one, so only the current
                // anchor view triggers re-evaluation.
                oldView.removeOnAttachStateChangeListener(this.anchorAttachListener);
            }

            if (aView != null) {
                this.anchorViewRef = new WeakReference<>(aView);
                aView.addOnAttachStateChangeListener(this.anchorAttachListener);
            } else {
                this.anchorViewRef = null;
            }

            this.configurePreDrawListener(this.layer, true);
        }

        return this;
    }

    @Override
    protected void onAttach(PlayerLayer aPlayerLayer) {
        super.onAttach(aPlayerLayer);
        // The layer is registered and the listener is set up first, then the rect is computed at
        // once instead of waiting for a draw.
        aPlayerLayer.addOnAttachStateChangeListener(this.layerAttachListener);
        this.configurePreDrawListener(aPlayerLayer, false);
        this.updateAnchorRect(aPlayerLayer);
    }

    @Override
    protected void onDetach(PlayerLayer aPlayerLayer) {
        // Focus returns to the recorded view only when leaving while not in mini mode.
        if (!this.isMiniMode()) {
            this.resumeFocus();
        }

        this.setAnchorRect(0, 0, 0, 0);
        super.onDetach(aPlayerLayer);
        aPlayerLayer.removeOnAttachStateChangeListener(this.layerAttachListener);
        // Passing a null layer forces the pre-draw listener to be removed.
        this.configurePreDrawListener(null, false);
    }

    @Override
    public void setMiniScreen(boolean aMiniScreen) {
        // Asking for the current mode does nothing, so focus is neither recorded nor restored
        // twice.
        if (this.isMiniMode() == aMiniScreen) {
            return;
        }

        if (aMiniScreen) {
            // Focus is restored before switching to the mini screen, and the rect is recomputed
            // only after the mode has changed.
            this.resumeFocus();
            super.setMiniScreen(true);
            this.updateAnchor();
        } else {
            ViewGroup layer = this.layer;
            // The focused view in the layer's window is recorded before leaving the mini screen,
            // so it can be restored later.
            View focus = layer == null ? null : layer.getRootView().findFocus();
            if (focus != null) {
                this.focusRecorder.setView(focus);
            }
            super.setMiniScreen(false);
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", anchorView = [" + this.anchorViewRef + "]" + ", anchoredToView = [" + this.anchoredToView + "]";
    }

    @Override
    public boolean setAnchorType(Anchor.AnchorType aType) {
        boolean result = super.setAnchorType(aType);
        // needsAnchorUpdate becomes true even when the superclass rejects the type, but the rect
        // is recomputed only when the type is accepted.
        this.needsAnchorUpdate = true;
        if (result) {
            this.updateAnchor();
        }

        return result;
    }

    /**
     * The owner is held only weakly, so these listeners, which stay registered on views, do not
     * keep the logic alive. One class serves both the layer and the anchor view, and attach and
     * detach are handled the same way.
     */
    private static class WeakAttachListener implements View.OnAttachStateChangeListener {
        private final WeakReference<PlayerAnchorLogic> ownerRef;

        public WeakAttachListener(PlayerAnchorLogic aLogic) {
            this.ownerRef = new WeakReference<>(aLogic);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            PlayerAnchorLogic owner = this.ownerRef.get();
            if (owner != null) {
                owner.configurePreDrawListener(owner.layer, false);
            }

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            PlayerAnchorLogic owner = this.ownerRef.get();
            if (owner != null) {
                owner.configurePreDrawListener(owner.layer, false);
            }
        }
    }
}
