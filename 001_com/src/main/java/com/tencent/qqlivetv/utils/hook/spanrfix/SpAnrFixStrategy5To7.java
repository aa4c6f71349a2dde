/*
 * Replaces the static QueuedWork.sPendingWorkFinishers collection with a
 * RunnableConcurrentLinkedQueue, so finishers added to it afterwards are wrapped and, when run,
 * are passed to a single background thread. fix names the queue and gives it the executor before
 * swapping the field, because wrappers capture the executor when they are created. Reflection
 * failures are only logged, and the platform field keeps its old value unless the final set call
 * succeeds.
 */
package com.tencent.qqlivetv.utils.hook.spanrfix;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * for android 5.0~7.1
 */
class SpAnrFixStrategy5To7 implements SpAnrFixStrategy {

    /**
     * A single thread, so handed-off finishers run one at a time in submission order.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("spanrfixer-finisher-"));
    private final RunnableConcurrentLinkedQueue runnables = new RunnableConcurrentLinkedQueue();

    private void replaceQueuedWorkFinishers() {
        try {
            Class<?> qwClazz = Class.forName("android.app.QueuedWork");
            Field sPendingWorkFinishersField = qwClazz.getDeclaredField("sPendingWorkFinishers");
            sPendingWorkFinishersField.setAccessible(true);
            // Clearing the FINAL bit in the Field's accessFlags lets set() overwrite the static
            // field even though it is final.
            Field modifiersField = sPendingWorkFinishersField.getClass().getDeclaredField("accessFlags");
            modifiersField.setAccessible(true);
            modifiersField.setInt(sPendingWorkFinishersField, sPendingWorkFinishersField.getModifiers() & ~Modifier.FINAL);
            sPendingWorkFinishersField.set(null, runnables);
        } catch (ClassNotFoundException e) {
            TVCommonLog.e("SpAnrFixStrategy5To7", e.getMessage());
        } catch (NoSuchFieldException e) {
            TVCommonLog.e("SpAnrFixStrategy5To7", e.getMessage());
        } catch (IllegalAccessException e) {
            TVCommonLog.e("SpAnrFixStrategy5To7", e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e("SpAnrFixStrategy5To7", e.getMessage());
        }
    }

    @Override
    public void fix() {

        TVCommonLog.i("SpAnrFixStrategy5To7", "start fixSpAnr");
        runnables.setName("workFinishers");
        runnables.setExecutor(executor);
        replaceQueuedWorkFinishers();
    }
}
