/*
 * Holds one delegate each for click, long-click, focus-change and hover, and acts as the listener
 * that receives those callbacks, passing each one to its delegate when one is set. Clicks are
 * first reported to EventCollector, even when no click delegate is set. The static helpers install
 * one proxy into another proxy's empty click and long-click slots. Later they remove it only from
 * slots where it is still the installed listener.
 */
package com.tencent.qqlivetv.uikit.utils;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.uikit.model.ListenerProxy;

public class ListenerHelper implements ListenerProxy {

    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private View.OnHoverListener mOnHoverListener;

    /**
     * Uses identity comparison, so a slot is cleared only if it still holds listenerFrom.
     * Listeners that others set in the meantime are kept.
     */
    public static void clearListener(ListenerProxy listenerFrom, ListenerProxy to) {
        if (listenerFrom == to.getOnClickListener()) {
            to.setOnClickListener(null);
        }
        if (listenerFrom == to.getOnLongClickListener()) {
            to.setOnLongClickListener(null);
        }
    }

    /**
     * Fills only null slots and never replaces an existing listener. clearListener undoes it.
     */
    public static void copyListener(ListenerProxy listenerFrom, ListenerProxy to) {
        if (to.getOnClickListener() == null) {
            to.setOnClickListener(listenerFrom);
        }
        if (to.getOnLongClickListener() == null) {
            to.setOnLongClickListener(listenerFrom);
        }
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return mOnFocusChangeListener;
    }

    public View.OnHoverListener getOnHoverListener() {
        return mOnHoverListener;
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Returns false when there is no delegate, so the hover event is left unconsumed.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (mOnHoverListener != null) {
            return mOnHoverListener.onHover(v, event);
        }
        return false;
    }

    /**
     * Returns false when there is no delegate, so the long press is reported as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mOnLongClickListener != null) {
            return mOnLongClickListener.onLongClick(v);
        }
        return false;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    public void setOnHoverListener(View.OnHoverListener listener) {
        mOnHoverListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }
}
