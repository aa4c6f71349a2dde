/*
 * Base RecyclerView adapter that routes each attached row's click, focus, hover and key events
 * through one shared listener to a replaceable Callback, and tracks a focused position. Listeners
 * are installed when a holder attaches and removed when it detaches, and detaching also clears the
 * row's focus animation or selected state. Focus changes are handled one main-thread message
 * later, only if the view's focus still matches. Each change also schedules onFocusSettled for the
 * parent view. With focus tracking on, a layout listener marks each row as inside its parent's
 * bounds or not and reports the transitions to the callback.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

import jq.ColorParser;

/**
 * 列表适配器基类，封装了焦点处理
 */
public abstract class DefaultAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    /**
     * Shared marker passed as the payload of focus-only notifyItemChanged calls, so bind code can
     * tell them apart from full rebinds by identity.
     */
    protected final static Object focusPayload = new Object();

    /**
     * 调用回调
     */
    public Callback callback;
    public final FocusCheckScheduler focusScheduler = new FocusCheckScheduler();
    /**
     * Bound to the main looper; deferred focus handling is posted here.
     */
    public Handler handler;
    /**
     * Checked on every attach and detach; set it before rows attach so that each added layout
     * listener is later removed.
     */
    private boolean focusTrackingEnabled = false;
    private boolean useFocusAnimation = true;
    /**
     * 焦点的位置
     */
    private int focusedPosition = -1;
    /**
     * 焦点缩放动画
     */
    private FocusScaleAnimation focusAnimation;

    /**
     * Package-private, so only adapters in this package extend it. Stable ids are switched on
     * here, before any observer registers, so subclasses must return consistent ids from
     * getItemId.
     */
    DefaultAdapter() {
        handler = new Handler(Looper.getMainLooper());
        focusAnimation = null;
        setHasStableIds(true);
    }

    /**
     * Created on first use and shared by all rows of this adapter.
     */
    private FocusScaleAnimation getFocusAnimation() {
        if (focusAnimation == null) {
            focusAnimation = new FocusScaleAnimation(false);
        }
        return focusAnimation;
    }

    /**
     * 设置点击监听器
     */
    protected void setClickListener(VH view, View.OnClickListener clickListener) {
        view.itemView.setOnClickListener(clickListener);
    }

    /**
     * 设置焦点监听器
     */
    protected void setFocusListener(VH view, View.OnFocusChangeListener focusListener) {
        view.itemView.setOnFocusChangeListener(focusListener);
    }

    /**
     * 设置悬停监听器
     */
    protected void setHoverListener(VH view, View.OnHoverListener hoverListener) {
        view.itemView.setOnHoverListener(hoverListener);
    }

    /**
     * 设置按键监听器
     */
    protected void setKeyListener(VH view, View.OnKeyListener keyListener) {
        view.itemView.setOnKeyListener(keyListener);
    }

    /**
     * 返回当前的焦点位置
     */
    public int getFocusedPosition() {
        // A stored position that no longer fits the current count is reset to -1 without
        // notifying; for example, 5 after the list shrinks from 10 to 3 items.
        if (focusedPosition != -1) {
            if (focusedPosition < 0 ||  getItemCount() <= focusedPosition) {
                focusedPosition = -1;
            }
        }
        return focusedPosition;
    }

    public boolean isFocusedView(View view) {
        // The tag holds the view itself when marked and null when not, so non-null means marked.
        return view != null && ColorParser.getTag(view, R.id.focusedViewTag) != null;
    }

    protected void onFocusSettled(View view) {
    }

    /**
     * 设置item焦点变换
     *
     * @param view 当前的View
     */
    protected void onItemFocusChanged(View view, boolean hasfocus) {
        // With animation off, the selected state alone shows focus.
        if (useFocusAnimation) {
            // 执行动画
            getFocusAnimation().onItemFocused(view, hasfocus);
        } else {
            view.setSelected(hasfocus);
        }
    }

    /**
     * 设置调用的回调
     *
     * @param callback 调用设置好的回调
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setUseFocusAnimation(boolean useFocusAnimation) {
        this.useFocusAnimation = useFocusAnimation;
    }

    public void setFocusTrackingEnabled(boolean enabled) {
        this.focusTrackingEnabled = enabled;
    }

    /**
     * 设置焦点的位置，如果相同返回false，当不相同时返回true
     */
    public boolean setFocusedPosition(int newPosition) {
        int oldPosition = focusedPosition;
        // Out-of-range values, including -1, store -1. Moving from 2 to 5 with 10 items notifies
        // rows 2 and 5 and returns true; 12 stores -1 and notifies only row 2.
        if (newPosition >= 0 && newPosition < getItemCount()) {
            focusedPosition = newPosition;
        } else {
            focusedPosition = -1;
        }
        // 同步一个焦点状态
        if (oldPosition != focusedPosition) {
            // The old position is checked against the current count because the list may have
            // shrunk since it was stored.
            if (oldPosition >= 0 && oldPosition < getItemCount()) {
                notifyItemChanged(oldPosition, focusPayload);
            }
            if (focusedPosition >= 0 && focusedPosition < getItemCount()) {
                notifyItemChanged(focusedPosition, focusPayload);
            }
            return true;
        }
        return false;
    }

    public void setFocusedView(View view, boolean focused) {
        if (view != null) {
            ColorParser.setTag(view, R.id.focusedViewTag, focused ? view : null);
        }
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        // Every holder gets the same eventCallback instance, which forwards to whatever callback
        // is current at event time.
        setClickListener(holder, eventCallback);
        setFocusListener(holder, eventCallback);
        setHoverListener(holder, eventCallback);
        setKeyListener(holder, eventCallback);
        if (focusTrackingEnabled) {
            // The attach-state listener is called directly rather than registered, so each newly
            // attached row starts unmarked.
            attachStateListener.onViewAttachedToWindow(holder.itemView);
            holder.itemView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        // 清除焦点动画
        if (useFocusAnimation) {
            getFocusAnimation().onItemFocused(holder.itemView, false);
        } else {
            holder.itemView.setSelected(false);
        }
        setClickListener(holder, null);
        setFocusListener(holder, null);
        setHoverListener(holder, null);
        setKeyListener(holder, null);
        if (focusTrackingEnabled) {
            attachStateListener.onViewDetachedFromWindow(holder.itemView);
            holder.itemView.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * Coalesces focus changes: each schedule replaces pendingView and reposts, and run consumes
     * and clears pendingView. Whichever posted run fires first calls onFocusSettled once, and
     * later runs find null and do nothing.
     */
    private class FocusCheckScheduler implements Runnable {
        private View pendingView;

        private void cancelPending(View view) {
            view.removeCallbacks(this);
        }

        public void schedule(View view) {
            // A null view only cancels the run posted on the pending view.
            if (view == null) {
                final View pending = this.pendingView;
                if (pending != null) {
                    cancelPending(pending);
                }
            } else {
                this.pendingView = view;
                cancelPending(view);
                // From API 16 the run is tied to the next animation frame; older versions use a
                // plain post.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.postOnAnimation(this);
                } else {
                    view.post(this);
                }
            }
        }

        @Override
        public void run() {
            final View pending = this.pendingView;
            this.pendingView = null;
            if (pending != null) {
                onFocusSettled(pending);
            }
        }
    }

    /**
     * The layout bounds are relative to the parent, and a row counts as outside when its left edge
     * is past the parent's width, its top past its height, or its right or bottom edge below 0. A
     * left edge of 2000 in a 1920-wide parent is outside, and an edge equal to the width still
     * counts as inside. Outside, or inside but not shown, clears the mark and calls
     * onViewAttached; inside and shown sets it and calls onViewDetached.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
            TVCommonLog.isDebug();
            ViewParent parent = view.getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            final ViewGroup parentView = (ViewGroup) parent;
            final int parentWidth = parentView.getWidth();
            final int parentHeight = parentView.getHeight();
            if (l > parentWidth || t > parentHeight || r < 0 || b < 0) {
                if (isFocusedView(view)) {
                    setFocusedView(view, false);
                    if (callback != null) {
                        callback.onViewAttached(view);
                    }
                }
            } else if (view.isShown()) {
                if (!isFocusedView(view)) {
                    setFocusedView(view, true);
                    if (callback != null) {
                        callback.onViewDetached(view);
                    }
                }
            } else if (isFocusedView(view)) {
                setFocusedView(view, false);
                if (callback != null) {
                    callback.onViewAttached(view);
                }
            }
        }
    };

    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            setFocusedView(v, false);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // A marked row leaving the window is unmarked and reported through onViewAttached.
            if (isFocusedView(v)) {
                setFocusedView(v, false);
                if (callback != null) {
                    callback.onViewAttached(v);
                }
            }
        }
    };

    /**
     * 项目的事件处理
     */
    private final Callback eventCallback = new Callback() {

        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClicked(view);
            if (callback != null) {
                callback.onClick(view);
            }
        }

        @Override
        public void onFocusChange(final View view, final boolean hasFocus) {
            // Handling is deferred, so focus may have changed again before the message runs; a
            // gain followed by a loss before the post runs sees hasFocus false and skips the stale
            // gain.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view.hasFocus() == hasFocus) {
                        onItemFocusChanged(view, hasFocus);
                        if (callback != null) {
                            callback.onFocusChange(view, hasFocus);
                        }
                    }
                }
            });

            // The parent is scheduled immediately, for both gains and losses.
            ViewParent parentView = view.getParent();
            if (parentView instanceof View) {
                focusScheduler.schedule((View) parentView);
            }
        }

        @Override
        public boolean onHover(View view, MotionEvent motionEvent) {
            // Hover-enter always attempts requestFocus; when a callback is set, its return value
            // replaces the result, but the focus request has already been made.
            boolean handleAction = (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER && view.requestFocus());
            if (callback != null) {
                handleAction = callback.onHover(view, motionEvent);
            }
            return handleAction;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return callback != null && callback.onKey(v, keyCode, event);
        }

    };

    /**
     * Template class that can be used for adapting view holders.
     */
    public abstract static class ViewHolderCallback extends Callback {

        public void onItemClick(RecyclerView.ViewHolder holder) {

        }

        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {

        }

        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            return false;
        }

        public boolean onItemKey(RecyclerView.ViewHolder holder, int keyCode, KeyEvent event) {
            return false;
        }

        public void onItemAttached(RecyclerView.ViewHolder holder) {

        }

        public void onItemDetached(RecyclerView.ViewHolder holder) {

        }

        private static RecyclerView.ViewHolder findViewHolder(View view) {
            if (view != null) {
                ViewParent parent = view.getParent();
                // Walks up the parents until a RecyclerView is found; the parent != view check
                // stops a loop that comes back to the view itself.
                while (parent instanceof View && parent != view) {
                    if (parent instanceof RecyclerView) {
                        return ((RecyclerView) parent).findContainingViewHolder(view);
                    }
                    parent = parent.getParent();
                }
            }
            return null;
        }

        @Override
        public final void onClick(View view) {
            // The click is reported to the event collector before it is dispatched as a holder
            // click.
            EventCollector.getInstance().onViewClicked(view);
            onItemClick(findViewHolder(view));
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return onItemKey(findViewHolder(view), keyCode, event);
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            onItemFocusChange(findViewHolder(view), hasFocus);
        }

        @Override
        public final boolean onHover(View view, MotionEvent event) {
            return onItemHover(findViewHolder(view), event);
        }

        @Override
        public void onViewAttached(View view) {
            onItemAttached(findViewHolder(view));
        }

        @Override
        public void onViewDetached(View view) {
            onItemDetached(findViewHolder(view));
        }


    }

    /**
     * 项目的事件回调
     */
    public abstract static class Callback implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
        @Override
        public void onClick(View v) {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            return false;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }

        public void onViewAttached(View view) {

        }

        public void onViewDetached(View view) {

        }
    }

}
