package com.tencent.qqlivetv.widget.plist;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one executor per plist view, keyed by the view's uuid.
 */
public class PlistTaskManager {
    private static final PlistTaskManager INSTANCE = new PlistTaskManager();

    private final ConcurrentHashMap<String, PlistTaskExecutorService> executors = new ConcurrentHashMap<>();

    public static PlistTaskManager getInstance() {
        return INSTANCE;
    }

    public PlistTaskExecutorService addTskExcutor(String uuid) {
        PlistTaskExecutorService executor = new PlistTaskExecutorService();
        executors.put(uuid, executor);
        return executor;
    }

    public PlistTaskExecutorService getTaskExcutor(String uuid) {
        return executors.get(uuid);
    }

    /**
     * Removes the view's executor; the tasks already queued still run, then its thread ends.
     */
    public void removeTaskExcutorAsync(String uuid) {
        PlistTaskExecutorService executor = executors.remove(uuid);
        if (executor != null) {
            executor.shutdown();
        }
    }
}
