/*
 * Reports changes of a parent's direct focused child to a listener. The watcher registers for
 * attach-state callbacks on the parent, and while attached, for global focus changes on its view
 * tree observer. Each focus event re-reads the parent's focused child and calls the listener only
 * if that child differs from the last one reported. On detach it unregisters and reports a change
 * to null.
 */
package com.lanvenex.video.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

public class FocusedChildWatcherHelper implements View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    private final ViewGroup mParent;
    private final FocusedChildListener mListener;

    /**
     * Last child reported to the listener; null before attach and after detach.
     */
    private View mFocusedChild = null;

    public interface FocusedChildListener {
        void onFocusedChildChanged(View oldChild, View newChild);
    }

    private FocusedChildWatcherHelper(ViewGroup parent, FocusedChildListener listener) {
        mParent = parent;
        mListener = listener;
    }
    
    public static void add(ViewGroup parent, FocusedChildListener listener) {
        FocusedChildWatcherHelper watcher = new FocusedChildWatcherHelper(parent, listener);
        parent.addOnAttachStateChangeListener(watcher);
        // A parent that is already attached gets no attach callback, so the attach path is run
        // directly.
        if (ViewCompat.isAttachedToWindow(parent)) {
            watcher.onViewAttachedToWindow(parent);
        }
    }

    private void setFocusedChild(View newFocusedChild) {
        if (newFocusedChild == mFocusedChild) {
            return;
        }

        View oldFocusedChild = mFocusedChild;
        mFocusedChild = newFocusedChild;
        mListener.onFocusedChildChanged(oldFocusedChild, newFocusedChild);
    }

    private void updateFocusedChild() {
        setFocusedChild(mParent.getFocusedChild());
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        updateFocusedChild();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        mParent.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        updateFocusedChild();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mParent.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        setFocusedChild(null);
    }
}
