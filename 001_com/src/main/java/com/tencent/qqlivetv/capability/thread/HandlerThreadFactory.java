/*
 * Starts five named background HandlerThreads when the class is first loaded and hands out a
 * Handler bound to each thread's Looper, so callers post work to a fixed thread through the
 * matching getter. Each LooperThread starts its thread before building the Handler, because
 * getLooper() waits for a started thread's Looper to be ready. The log thread's Handler gets
 * CapabilityLog.LogHandlerCallback, which handles its plain messages. A sixth, test thread is
 * created on first request and only in debug mode; otherwise its getter returns null.
 */
package com.tencent.qqlivetv.capability.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.qqlivetv.capability.model.CapabilityManager;
import com.tencent.qqlivetv.capability.util.CapabilityLog;

public final class HandlerThreadFactory {

    private static LooperThread sLoopThread;
    private static LooperThread sWriteLogThread;
    private static LooperThread sMainThread;
    private static LooperThread sMonitorThread;
    private static LooperThread sLogThread;
    private static LooperThread sTestThread;
	
	/**
	 * Throws on construction, so even reflective instantiation fails and the class is used only
	 * through its static getters.
	 */
	private HandlerThreadFactory() {
        throw new InstantiationError("Must not instantiate this class");
    }
	
	static {
		sLoopThread = new LooperThread("loop");
        sWriteLogThread = new LooperThread("writer");
        // Despite its tag, this is a background HandlerThread named Capability-main, not the
        // Android UI thread.
        sMainThread = new LooperThread("main");
        sMonitorThread = new LooperThread("monitor");
        sLogThread = new LooperThread("log", new CapabilityLog.LogHandlerCallback());
        sTestThread = null;
	}
	
	public static Handler getTimerThreadHandler() {
        return sLoopThread.getHandler();
    }

    public static Handler getWriteLogThreadHandler() {
        return sWriteLogThread.getHandler();
    }

    public static Handler getMonitorThreadHandler() {
        return sMonitorThread.getHandler();
    }

    public static Handler getLogThreadHandler() {
        return sLogThread.getHandler();
    }

    public static Handler getMainThreadHandler() {
        return sMainThread.getHandler();
    }

    public static Handler getTestThreadHandler() {
        if (CapabilityManager.getInstance().isDebug()) {
            // the test thread is created once and shared by all callers
            if (sTestThread == null) {
                sTestThread = new LooperThread("test");
            }
            return sTestThread.getHandler();
        } else {
            return null;
        }
    }
	
	private static class LooperThread {

        private Handler handler = null;

        public LooperThread(String tag, Handler.Callback callback){
            HandlerThread thread = new HandlerThread("Capability-" + tag);
            thread.start();
            // With a null callback, which the one-argument constructor passes, the Handler runs
            // posted Runnables and ignores plain messages.
            handler = new Handler(thread.getLooper(), callback);
        }

        public LooperThread(String thread) {
            this(thread, null);
        }

        public Handler getHandler() {
            return handler;
        }
    }

}
