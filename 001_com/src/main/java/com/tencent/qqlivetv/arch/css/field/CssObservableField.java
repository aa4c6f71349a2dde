/*
 * Observable field with a pending value beside the published one. setValue publishes at once only
 * if the last publish came from setValue or applyPending, or nothing was set since; after a direct
 * set it just stores the value until applyPending. Example: set(A), then setValue(B), keeps A
 * shown and applyPending then publishes B. All methods lock the instance.
 */
package com.tencent.qqlivetv.arch.css.field;

import androidx.databinding.ObservableField;

public class CssObservableField<T> extends ObservableField<T> {
    private boolean notified;
    private boolean changed;
    protected T value;

    public CssObservableField() {
    }

    public CssObservableField(T value) {
        super(value);
    }

    @Override
    public synchronized void set(T t) {
        super.set(t);

        notified = false;
        // A direct set makes later setValue calls hold their values instead of publishing.
        changed = true;
    }

    public synchronized void clear() {
        value = null;
        notified = false;
        // set(null) marks the field changed, so changed is reset after it; that lets the next
        // setValue publish.
        this.set(null);
        changed = false;
    }

    public synchronized void reset() {
        clear();
    }

    public synchronized boolean hasValue() {
        // Only the pending value counts, not what is published.
        return value != null;
    }

    public synchronized void setValue(T value) {
        this.value = value;
        if (notified || !changed) {
            this.set(value);
            notified = true;
            changed = false;
        }
    }

    /**
     * Publishes the value at once.
     */
    public synchronized void update(T value) {
        set(value);
    }

    /**
     * Stores the value as the pending one, as setValue does.
     */
    public synchronized void setPending(T value) {
        setValue(value);
    }

    public synchronized boolean applyPending() {
        // Publishes the stored value and sets notified so later setValue calls publish directly;
        // returns false with nothing pending.
        if (hasValue()) {
            this.set(value);
            notified = true;

            return true;
        }

        return false;
    }
}
