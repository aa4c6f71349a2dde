/*
 * Adapter base that wires each attached item view to a shared inner callback and removes those
 * listeners on detach. Focus events are re-checked one message later before the highlight runs and
 * the outside callback is told. Each item's parent also gets a coalesced onParentFocusUpdated call
 * on the next animation frame. Optionally, layout and attach events become onVisible and
 * onInvisible callbacks, with the current state stored as a view tag. A single selected position
 * is kept, and the old and new rows are notified with a selection payload.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.os.Build;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.aiagent.base.ui.widget.EaseBackOutFocusHighlight;

/**
 * <p>RecyclerView.Adapter的封装
 * <p/>
 *
 */

public abstract class DefaultAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "DefaultAdapter";
    /**
     * Shared marker object passed as the payload of every selection notification.
     */
    protected static final Object PAYLOAD_SELECTION = new Object();
    @Nullable
    private Callback mCallback;
    /**
     * Read both when a holder attaches and when it detaches; while false, no visibility callbacks
     * fire.
     */
    private boolean mEnableVisibleCallback = false;
    /**
     * When true, focus is shown through the ease-back highlight; when false, only through the
     * view's selected state.
     */
    private boolean mEnableZoomOutAnimation = true;
    /**
     * -1 means no selection.
     */
    private int mSelectedPosition = -1;
    @Nullable
    private EaseBackOutFocusHighlight mFocusHighlight = null;
    private final Callback mInnerCallback = new Callback() {
        public void onClick(View view) {
            if (DefaultAdapter.this.mCallback != null) {
                DefaultAdapter.this.mCallback.onClick(view);
            }

        }
        public void onFocusChange(final View view, final boolean hasFocus) {
            // Handled one message later: if focus changed again in the meantime, hasFocus no
            // longer matches and this stale event is dropped, so the highlight and callback see
            // the settled state.
            DefaultAdapter.this.mHandler.post(new Runnable() {
                public void run() {
                    if (view.hasFocus() == hasFocus) {
                        DefaultAdapter.this.onItemFocusChanged(view, hasFocus);
                        if (DefaultAdapter.this.mCallback != null) {
                            DefaultAdapter.this.mCallback.onFocusChange(view, hasFocus);
                        }
                    }

                }
            });
            // Every focus change also schedules onParentFocusUpdated for the item's parent.
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                DefaultAdapter.this.mFocusCheckRunnable.scheduleFocusUpdate((View)parent);
            }

        }
        public boolean onHover(View view, MotionEvent event) {
            // Action 9 is MotionEvent.ACTION_HOVER_ENTER, so hovering an item focuses it. A set
            // callback's return value replaces this result, although focus has already been
            // requested.
            boolean value = event.getAction() == 9 && view.requestFocus();
            if (DefaultAdapter.this.mCallback != null) {
                value = DefaultAdapter.this.mCallback.onHover(view, event);
            }

            return value;
        }

        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return DefaultAdapter.this.mCallback != null && DefaultAdapter.this.mCallback.onKey(view, keyCode, event);
        }
    };
    private final View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            TVCommonLog.d("DefaultAdapter", "onLayoutChange() called with: v = [" + view + "]");
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)parent;
                int width = group.getWidth();
                int height = group.getHeight();
                // Bounds lying wholly outside the parent count as invisible regardless of isShown;
                // for example, left 1100 in a parent 1080 wide.
                if (left > width || top > height || right < 0 || bottom < 0) {
                    if (DefaultAdapter.this.isShowing(view)) {
                        DefaultAdapter.this.setShowing(view, false);
                        if (DefaultAdapter.this.mCallback != null) {
                            DefaultAdapter.this.mCallback.onInvisible(view);
                        }
                    }

                    return;
                }

                // Callbacks fire only on transitions, guarded by the tag mark, so repeated layouts
                // do not repeat them.
                if (view.isShown()) {
                    if (!DefaultAdapter.this.isShowing(view)) {
                        DefaultAdapter.this.setShowing(view, true);
                        if (DefaultAdapter.this.mCallback != null) {
                            DefaultAdapter.this.mCallback.onVisible(view);
                        }
                    }
                } else if (DefaultAdapter.this.isShowing(view)) {
                    DefaultAdapter.this.setShowing(view, false);
                    if (DefaultAdapter.this.mCallback != null) {
                        DefaultAdapter.this.mCallback.onInvisible(view);
                    }
                }
            }

        }
    };
    private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        public void onViewAttachedToWindow(View view) {
            // Resets the mark without a callback, so the first layout after attaching reports
            // onVisible if the view is shown.
            DefaultAdapter.this.setShowing(view, false);
        }

        public void onViewDetachedFromWindow(View view) {
            if (DefaultAdapter.this.isShowing(view)) {
                DefaultAdapter.this.setShowing(view, false);
                if (DefaultAdapter.this.mCallback != null) {
                    DefaultAdapter.this.mCallback.onInvisible(view);
                }
            }

        }
    };
    @NonNull
    private final DefaultAdapter<VH>.ParentFocusRunnable mFocusCheckRunnable = new DefaultAdapter<VH>.ParentFocusRunnable();
    @NonNull
    private Handler mHandler = new Handler();

    DefaultAdapter() {
        // Stable ids make getItemId part of the contract: subclasses must keep the same id for the
        // same item.
        this.setHasStableIds(true);
    }

    public void setEnableZoomOutAnimation(boolean enable) {
        this.mEnableZoomOutAnimation = enable;
    }

    public int getSelection() {
        // Drops a selection that no longer fits the item count; for example, selection 5 after the
        // list shrinks to 3 items returns -1.
        if (this.mSelectedPosition != -1 && (this.mSelectedPosition < 0 || this.getItemCount() <= this.mSelectedPosition)) {
            this.mSelectedPosition = -1;
        }

        return this.mSelectedPosition;
    }

    public void setSelection(int position) {
        int last = this.mSelectedPosition;
        // Any out-of-range position, including -1, clears the selection.
        if (position >= 0 && position < this.getItemCount()) {
            this.mSelectedPosition = position;
        } else {
            this.mSelectedPosition = -1;
        }

        // Notifies only when the value changed, and only for rows that exist: the old row loses
        // the mark and the new row gains it.
        if (last != this.mSelectedPosition) {
            if (last >= 0 && last < this.getItemCount()) {
                this.notifyItemChanged(last, PAYLOAD_SELECTION);
            }

            if (this.mSelectedPosition >= 0 && this.mSelectedPosition < this.getItemCount()) {
                this.notifyItemChanged(this.mSelectedPosition, PAYLOAD_SELECTION);
            }
        }

    }

    public void setEnableVisibleCallback(boolean enable) {
        this.mEnableVisibleCallback = enable;
    }

    protected void onParentFocusUpdated(@NonNull View view) {
    }

    private boolean isShowing(@Nullable View view) {
        return view != null && view.getTag(R.id.tag_default_adapter_show_mark) != null;
    }

    private void setShowing(@Nullable View view, boolean showing) {
        if (view != null) {
            // The view itself serves as a non-null marker, and null removes the mark.
            view.setTag(R.id.tag_default_adapter_show_mark, showing ? view : null);
        }

    }

    @CallSuper
    protected void onItemFocusChanged(View view, boolean hasFocus) {
        if (this.mEnableZoomOutAnimation) {
            this.getFocusHighlight().onItemFocused(view, hasFocus);
        } else {
            view.setSelected(hasFocus);
        }
    }

    @NonNull
    private EaseBackOutFocusHighlight getFocusHighlight() {
        // Created on first use, so an adapter with the animation disabled never allocates it.
        if (this.mFocusHighlight == null) {
            this.mFocusHighlight = new EaseBackOutFocusHighlight(false);
        }

        return this.mFocusHighlight;
    }

    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        // All four listeners point at the inner callback, which forwards to whatever mCallback
        // currently is, so setCallback takes effect without rebinding.
        this.attachOnClickListener(holder, this.mInnerCallback);
        this.attachOnFocusChangeListener(holder, this.mInnerCallback);
        this.attachOnHoverListener(holder, this.mInnerCallback);
        this.attachOnKeyListener(holder, this.mInnerCallback);
        if (this.mEnableVisibleCallback) {
            // Runs the attach reset directly, because the holder is already attached when this is
            // called.
            this.mAttachListener.onViewAttachedToWindow(holder.itemView);
            holder.itemView.addOnLayoutChangeListener(this.mLayoutListener);
        }

    }

    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears any focus look before detaching, so a recycled view starts out unfocused.
        if (this.mEnableZoomOutAnimation) {
            this.getFocusHighlight().onItemFocused(holder.itemView, false);
        } else {
            holder.itemView.setSelected(false);
        }

        this.attachOnClickListener(holder, null);
        this.attachOnFocusChangeListener(holder, null);
        this.attachOnHoverListener(holder, null);
        this.attachOnKeyListener(holder, null);
        if (this.mEnableVisibleCallback) {
            this.mAttachListener.onViewDetachedFromWindow(holder.itemView);
            holder.itemView.removeOnLayoutChangeListener(this.mLayoutListener);
        }

    }

    /**
     * Overriding this lets a subclass put the listener on a view other than the item view.
     */
    protected void attachOnClickListener(VH holder, @Nullable View.OnClickListener listener) {
        holder.itemView.setOnClickListener(listener);
    }

    protected void attachOnFocusChangeListener(VH holder, @Nullable View.OnFocusChangeListener listener) {
        holder.itemView.setOnFocusChangeListener(listener);
    }

    protected void attachOnHoverListener(VH holder, @Nullable View.OnHoverListener listener) {
        holder.itemView.setOnHoverListener(listener);
    }

    protected void attachOnKeyListener(VH holder, @Nullable View.OnKeyListener listener) {
        holder.itemView.setOnKeyListener(listener);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public abstract long getItemId(int position);

    /**
     * Each method is a no-op or returns false, so clients override only what they need.
     */
    public abstract static class Callback implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener, View.OnKeyListener {
        public Callback() {
        }

        public void onClick(View view) {
        }

        public void onFocusChange(View view, boolean hasFocus) {
        }

        public boolean onHover(View view, MotionEvent event) {
            return false;
        }

        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return false;
        }

        public void onVisible(View view) {
        }

        public void onInvisible(View view) {
        }
    }

    /**
     * Coalesces parent updates: scheduling removes this runnable from the view's queue before
     * posting it again, so several focus changes on one parent within a frame lead to a single
     * call.
     */
    private class ParentFocusRunnable implements Runnable {
        @Nullable
        private View pendingView;

        private ParentFocusRunnable() {
        }

        private void scheduleFocusUpdate(View groupView) {
            if (groupView == null) {
                View view = this.pendingView;
                if (view != null) {
                    this.cancelPendingUpdate(view);
                }
            } else {
                this.pendingView = groupView;
                this.cancelPendingUpdate(groupView);
                // postOnAnimation exists from API 16; older versions fall back to a plain post.
                if (Build.VERSION.SDK_INT >= 16) {
                    groupView.postOnAnimation(this);
                } else {
                    groupView.post(this);
                }
            }

        }

        private void cancelPendingUpdate(@NonNull View view) {
            view.removeCallbacks(this);
        }

        public void run() {
            View output = this.pendingView;
            // Cleared before the hook runs, so a later scheduleFocusUpdate(null) has nothing to
            // cancel.
            this.pendingView = null;
            if (output != null) {
                DefaultAdapter.this.onParentFocusUpdated(output);
            }

        }
    }
}
