/*
 * Swaps QueuedWork's static sFinishers list and, on SDK 26 to 30, its sWork list for
 * RunnableLinkedList instances. Entries in these lists are wrapped so that running one only hands
 * its task to a single-thread executor, with separate executors for finishers and writes. fix
 * first binds each list to its executor, then reads QueuedWork.sLock and performs both swaps while
 * holding it. Entries already present are copied across before each swap. If the lock cannot be
 * read, nothing is replaced, and every reflection failure is only logged.
 */
package com.tencent.qqlivetv.utils.hook.spanrfix;

import android.os.Build;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * for android 8.0~11
 */
class SpAnrFixStrategy8To11 implements SpAnrFixStrategy {

    protected RunnableLinkedList finishers = new RunnableLinkedList();
    protected RunnableLinkedList works = new RunnableLinkedList();
    /**
     * Two separate single-thread executors, so write work and finishers never share a queue, and
     * each runs its own tasks one at a time in order.
     */
    protected ExecutorService writeExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("spanrfixer-write-"));
    protected ExecutorService finisherExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("spanrfixer-finisher-"));

    /**
     * copy items from source list into target list
     */
    private void copyItems(LinkedList source, LinkedList target) {
        if (source == null) {
            TVCommonLog.i("SpAnrFixStrategy8To11", "source list is null");
            return;
        }
        if (source.isEmpty()) {
            TVCommonLog.i("SpAnrFixStrategy8To11", "source list is empty");
            return;
        }
        // Copying keeps entries queued before the swap from being lost when the static field is
        // pointed at the new list; a null or empty source leaves the target as it was.
        target.addAll(source);
    }

    /**
     * Returns QueuedWork's static sLock, or null if any reflection step throws; fix treats null as
     * a reason to skip both swaps.
     */
    private Object getLock() {
        Object lock = null;
        try {
            Class<?> qwClazz = Class.forName("android.app.QueuedWork");
            Field sLockField = qwClazz.getDeclaredField("sLock");
            sLockField.setAccessible(true);
            lock = sLockField.get(null);
        } catch (ClassNotFoundException e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        } catch (NoSuchFieldException e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        } catch (IllegalAccessException e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        }
        return lock;
    }

    /**
     * 判断当前系统版本，针对不同版本，使用不同的注入手段
     */
    private static boolean isAffectedVersion() {
        // SDK 26 to 30 inclusive covers Android 8.0 through 11, so on 31 and above replaceWorks
        // returns before touching sWork even without the 12-plus override.
        int SDK_INT = Build.VERSION.SDK_INT;
        return SDK_INT >= 26 && SDK_INT <= 30;
    }

    @Override
    public void fix() {
        TVCommonLog.i("SpAnrFixStrategy8To11", "start fixSpAnr");
        finishers.setName("finishers");
        finishers.setExecutor(finisherExecutor);
        works.setName("works");
        works.setExecutor(writeExecutor);
        Object lock = getLock();
        if (lock == null) {
            return;
        }

        // Both swaps run under the platform's own lock, so code synchronized on it cannot add to
        // the old list between the copy and the replacement.
        synchronized (lock) {
            replaceFinishers();
            replaceWorks();
        }

    }


    protected void replaceFinishers() {
        try {
            // SP data queue
            Class<?> qwClazz = Class.forName("android.app.QueuedWork");
            Field sFinishersField = qwClazz.getDeclaredField("sFinishers");
            sFinishersField.setAccessible(true);
            LinkedList<Runnable> oldFinishers = (LinkedList<Runnable>) sFinishersField.get(null);
            // copy old finishers items
            copyItems(oldFinishers, finishers);

            // The FINAL bit is cleared from the Field's accessFlags so that set() can overwrite
            // the static field even though it is final.
            Field modifiersField = sFinishersField.getClass().getDeclaredField("accessFlags");
            modifiersField.setAccessible(true);
            modifiersField.setInt(sFinishersField, sFinishersField.getModifiers() & ~Modifier.FINAL);
            sFinishersField.set(null, finishers);
        } catch (ClassNotFoundException e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        } catch (NoSuchFieldException e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        } catch (IllegalAccessException e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        }
    }

    protected void replaceWorks() {
        if (!isAffectedVersion()) {
            return;
        }
        try {
            Class<?> qwClazz = Class.forName("android.app.QueuedWork");
            Field sWorkField = qwClazz.getDeclaredField("sWork");
            sWorkField.setAccessible(true);
            LinkedList<Runnable> oldWorks = (LinkedList<Runnable>) sWorkField.get(null);
            copyItems(oldWorks, works);
            // Unlike sFinishers, no access flags are changed before this write.
            sWorkField.set(null, works);
        } catch (ClassNotFoundException e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        } catch (NoSuchFieldException e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        } catch (IllegalAccessException e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e("SpAnrFixStrategy8To11", e.getMessage());
        }
    }


}
