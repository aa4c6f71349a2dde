/*
 * Keeps listeners through weak references in a concurrent queue, and every change locks on the
 * queue. register adds a listener once, matched by identity, and prunes cleared references.
 * startNotify calls a callback on each live listener, working from a snapshot taken under the
 * lock.
 */
package com.tencent.tads.reward.followheart.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ListenerMgr<T>
{
    private final ConcurrentLinkedQueue<WeakReference<T>> mListenerQueue = new ConcurrentLinkedQueue<>();

    public void clear()
    {
        synchronized (mListenerQueue)
        {
            mListenerQueue.clear();
        }
    }

    public void register(final T who)
    {
        if (who == null)
        {
            return;
        }

        synchronized (mListenerQueue)
        {
            boolean whoInQueue = false;
            Iterator<WeakReference<T>> iterator = mListenerQueue.iterator();
            while (iterator.hasNext())
            {
                T listener = iterator.next().get();
                if (listener == null)
                {
                    iterator.remove();
                    continue;
                }

                // The match is by identity, so an equal but distinct object is still added.
                if (listener == who)
                {
                    whoInQueue = true;
                }
            }

            if (!whoInQueue)
            {
                WeakReference<T> whoRef = new WeakReference<>(who);
                mListenerQueue.add(whoRef);
            }
        }
    }

    public int size()
    {
        synchronized (mListenerQueue)
        {
            // The count includes cleared references that have not been pruned yet.
            return mListenerQueue.size();
        }
    }

    public void startNotify(final INotifyCallback<T> notifyCallback)
    {
        List<WeakReference<T>> notifyRefList = null;

        synchronized (mListenerQueue)
        {
            if (!mListenerQueue.isEmpty())
            {
                // Callbacks run on this copy outside the lock, so a listener may register or
                // unregister during notification without blocking or disturbing the iteration.
                notifyRefList = new ArrayList<>(mListenerQueue);
            }
        }

        if (notifyRefList == null)
        {
            return;
        }

        for (WeakReference<T> ref : notifyRefList)
        {
            T listener = ref.get();
            if (listener == null)
            {
                continue;
            }

            try
            {
                // Throwables are swallowed so one failing listener does not stop the rest. As a
                // result, exceptions from handleTimeUpLogic never reach BaseTimerRunnable's catch.
                notifyCallback.onNotify(listener);
            }
            catch (Throwable ignore)
            {

            }
        }
    }

    public void unregister(final T who)
    {
        if (who == null)
        {
            return;
        }

        synchronized (mListenerQueue)
        {
            Iterator<WeakReference<T>> iterator = mListenerQueue.iterator();
            while (iterator.hasNext())
            {
                WeakReference<T> listenerRef = iterator.next();
                T listener = listenerRef.get();
                if (listener == who)
                {
                    // Only the first match is removed; register keeps at most one entry per
                    // object. Cleared references are left for register to prune.
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public interface INotifyCallback<T>
    {
        void onNotify(T who);
    }
}
