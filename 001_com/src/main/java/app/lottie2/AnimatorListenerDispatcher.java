/*
 * Fans out each animator event to a list of listeners. The list is taken from the recycler pool on
 * the first add and handed back to it by clear. Adding a listener that is already in the list does
 * nothing.
 */
package app.lottie2;

import android.animation.Animator;

import java.util.ArrayList;

import app.recycler.RecyclerHelper;

class AnimatorListenerDispatcher implements Animator.AnimatorListener {

    private final String tag;

    private ArrayList<Animator.AnimatorListener> listeners;

    AnimatorListenerDispatcher(int instanceId) {
        this.tag = "AnimatorListenerImpl_" + instanceId;
    }

    void addListener(Animator.AnimatorListener listener) {
        ArrayList<Animator.AnimatorListener> listeners = this.listeners;
        if (listeners == null) {
            // The list is acquired on first add, so a dispatcher with no listeners holds no pooled
            // list.
            listeners = RecyclerHelper.acquire(ArrayList.class);
            this.listeners = listeners;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void clear() {
        ArrayList<Animator.AnimatorListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }
        // The list is emptied before release so the next user of the pooled list gets no stale
        // listeners. The field is nulled so later events and adds don't touch a list the pool now
        // owns.
        listeners.clear();
        RecyclerHelper.release(listeners);
        this.listeners = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ArrayList<Animator.AnimatorListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ArrayList<Animator.AnimatorListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationCancel(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ArrayList<Animator.AnimatorListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }
        // Iterates over a copy, so a listener whose end callback changes or clears the list
        // doesn't disturb this loop.
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        ArrayList<Animator.AnimatorListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }
        for (Animator.AnimatorListener listener : listeners) {
            listener.onAnimationRepeat(animation);
        }
    }
}
