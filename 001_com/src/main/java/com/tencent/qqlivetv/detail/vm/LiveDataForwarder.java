/*
 * Forwards values from a swappable LiveData source to one Observer callback. While inactive it
 * holds back updates and, on reactivation, replays the source's current value once. Each source is
 * observed through a GuardedObserver that is disabled on detach, and onSourceChanged also ignores
 * any source that is no longer bound. Off the main thread, only VersionedLiveData is accepted: the
 * current value is delivered at once and registration is posted to the main thread, where a
 * VersionedObserver skips values until the source's version changes.
 */
package com.tencent.qqlivetv.detail.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

/**
 * 一个可控的LiveData适配器，可以改变源LiveData，当源LiveData改变时，通知回调
 */
public class LiveDataForwarder<T> implements DataSubscriber<LiveData<T>> {

    private final Observer<T> callback;
    private LiveData<T> source;
    private GuardedObserver observer;

    private boolean disposed;
    private boolean active;
    /**
     * 未激活时，数据是否被刷过
     */
    private boolean hasPendingValue;

    public LiveDataForwarder(Observer<T> callback) {
        this.callback = callback;
    }

    /**
     * Runs later on the main thread and registers only if the same source and observer are still
     * bound, so a detach or update in between cancels the registration.
     */
    private void observeSource(LiveData<T> source, GuardedObserver observer) {
        if (source == this.source && observer == this.observer) {
            source.observeForever(observer);
        }
    }

    private void removeSourceObserver(LiveData<T> source, GuardedObserver observer) {
        source.removeObserver(observer);
    }

    /**
     * On the main thread, observeForever delivers any value the source already holds. Off the main
     * thread, a plain LiveData throws IllegalThreadStateException.
     */
    private void attachSource() {
        if (MainThreadChecker.isMainThread()) {
            observer = new GuardedObserver(source);
            source.observeForever(observer);
        } else {
            LiveData<T> src1 = source;
            if (source instanceof VersionedLiveData) {
                observer = new VersionedObserver((VersionedLiveData) source);
                callback.onChanged(source.getValue());
            } else {
                throw new IllegalThreadStateException("LiveData cannot use in nor main thread.");
            }

            GuardedObserver observer1 = observer;
            ThreadPoolUtils.postRunnableOnMainThread(() -> observeSource(src1, observer1));
        }
    }

    /**
     * The observer is disabled first, so callbacks still queued for the old source are ignored.
     * Off the main thread, the removal itself is posted.
     */
    private void detachSource() {
        if (MainThreadChecker.isMainThread()) {
            observer.disable();
            source.removeObserver(observer);
            source = null;
            observer = null;
        } else {
            LiveData<T> src1 = source;
            GuardedObserver oldObserver = observer;
            oldObserver.disable();
            ThreadPoolUtils.postRunnableOnMainThread(() -> removeSourceObserver(src1, oldObserver));
            source = null;
            observer = null;
        }
    }

    @Override
    public void dispose() {
        if (source != null) {
            detachSource();
        }
        active = false;
        disposed = true;
    }

    /**
     * Keeps the current source and changes only the active state.
     */
    @Override
    public void setActive(boolean active) {
        update(source, active);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * 切换数据源与激活状态；未激活期间的更新在重新激活时补发
     */
    @Override
    public void update(LiveData<T> source, boolean paused) {
        // The second argument is stored into active as given. If the source is the same, only the
        // state changes, and activation after a held-back update delivers the current value once.
        // A null new source sends null to the callback.
        LiveData<T> oldSource = this.source;
        if (source == oldSource && paused == active) {
            return;
        }
        // 不更新源
        if (source == oldSource && paused != active) {
            active = paused;
            if (active && hasPendingValue) {
                callback.onChanged(oldSource != null ? oldSource.getValue() : null);
                hasPendingValue = false;
            }
            return;
        }

        // 解除原有源
        if (oldSource != null) {
            detachSource();
            this.source = null;
        }
        // 注册新源
        this.active = paused;
        this.source = source;
        if (source != null) {
            attachSource();
        } else {
            callback.onChanged(null);
        }
    }

    /**
     * Drops values from any source other than the bound one. While inactive it only notes that an
     * update arrived.
     */
    void onSourceChanged(LiveData<T> source, T value) {
        // 推送的源不是绑定的源时不处理
        if (this.source != source) {
            return;
        }
        if (active) {
            callback.onChanged(value);
        } else {
            // 未激活时需要记录有更新
            hasPendingValue = true;
        }
    }

    private class GuardedObserver implements Observer<T> {

        private boolean enabled = true;
        private LiveData<T> source;

        public GuardedObserver(LiveData<T> source) {
            this.source = source;
        }

        @Override
        public void onChanged(T t) {
            if (enabled) {
                onSourceChanged(source, t);
            }
        }

        public void disable() {
            enabled = false;
        }
    }

    private class VersionedObserver extends GuardedObserver {

        private VersionedLiveData<T> source;
        private int version;

        public VersionedObserver(VersionedLiveData<T> source) {
            super(source);
            this.source = source;
            this.version = source.getVersion();
        }

        @Override
        public void onChanged(T t) {
            // An equal version means no newer value since this observer was created, so the value
            // already delivered directly is not sent again.
            if (version == source.getVersion()) {
                return;
            }
            super.onChanged(t);
        }
    }
}
