/*
 * Base for playlists that hold a playing flag and notify registered observers when the list or
 * that flag changes. Observers are kept through weak references, so registering does not keep them
 * alive. Each notification works on a snapshot of the list and prunes references whose observer
 * has been collected. Subclasses supply traversal through moveToNext, getNext, getCurrent and
 * setCurrent, and call notifyObservers when their data changes.
 */
package com.tencent.qqlivetv.model.detail;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.qqlive.core.RespErrorData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 媒体播放列表，可以按序遍历。
 * 列表更新时会通知已注册的监听者。
 */
public abstract class IPlaylist<T> {
    /**
     * whether the current list is being played
     */
    private boolean mPlaying = false;
    /**
     * 监听者，以弱引用保存。
     */
    private final ArrayList<WeakReference<PlaylistObserver>> mObservers = new ArrayList<>();

    /**
     * @return true if the current list is being playing, otherwise false.
     */
    public final boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean playing) {
        // Observers are told only when the flag actually changes.
        if (mPlaying == playing) {
            return;
        }
        mPlaying = playing;
        notifyObservers();
    }

    public void registerObserver(@NonNull PlaylistObserver observer) {
        // No duplicate check: registering the same observer twice gives it two callbacks per
        // notification.
        WeakReference<PlaylistObserver> ref = new WeakReference<>(observer);
        mObservers.add(ref);
    }

    public void unregisterObserver(@NonNull PlaylistObserver observer) {
        // Matches by identity and removes every reference to the observer; iterating a snapshot
        // keeps the removals from disturbing the loop.
        Object[] objects = mObservers.toArray();
        for (Object object : objects) {
            WeakReference<PlaylistObserver> ref = (WeakReference<PlaylistObserver>) object;
            PlaylistObserver register = ref.get();
            if (register == observer) {
                mObservers.remove(ref);
            }
        }
    }

    private void unregisterObserver(@NonNull WeakReference<PlaylistObserver> ref) {
        mObservers.remove(ref);
    }

    protected void notifyObservers() {
        // The snapshot lets observers register or unregister from inside onPlaylistUpdated without
        // breaking the iteration, and cleared references are dropped on the way.
        Object[] objects = mObservers.toArray();
        for (Object object : objects) {
            WeakReference<PlaylistObserver> ref = (WeakReference<PlaylistObserver>) object;
            PlaylistObserver observer = ref.get();
            if (observer == null) {
                unregisterObserver(ref);
            } else {
                observer.onPlaylistUpdated();
            }
        }
    }

    /**
     * Same walk as notifyObservers(), but delivers onNetworkFailed, which observers may leave as
     * the default no-op.
     */
    protected void notifyObservers(@Nullable RespErrorData errorData) {
        Object[] objects = mObservers.toArray();
        for (Object object : objects) {
            WeakReference<PlaylistObserver> ref = (WeakReference<PlaylistObserver>) object;
            PlaylistObserver observer = ref.get();
            if (observer == null) {
                unregisterObserver(ref);
            } else {
                observer.onNetworkFailed(errorData);
            }
        }
    }

    /**
     * @return the unique id of the current Playlist
     */
    @NonNull
    public abstract String getId();

    public abstract void visit(int index);

    public abstract void visitByCompletePosition(int index);

    /**
     * @return null if there are no next items any more
     */
    @Nullable
    public abstract T moveToNext();

    @Nullable
    public abstract T getNext();

    @Nullable
    public abstract T getCurrent();

    @CheckResult
    public abstract boolean setCurrent(@NonNull T t);

    @NonNull
    public abstract ArrayList<T> getAll();

    /**
     * callback when Playlist is updated
     */
    public abstract static class PlaylistObserver {
        protected abstract void onPlaylistUpdated();

        /**
         * 默认空实现。
         */
        protected void onNetworkFailed(@Nullable RespErrorData errorData) {
        }
    }
}
