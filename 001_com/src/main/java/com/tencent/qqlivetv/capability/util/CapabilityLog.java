/*
 * Routes log calls from any thread to the single log HandlerThread. The public level methods pack
 * tag, level, message and the caller's stack frame into a Bundle, and LogHandlerCallback unpacks
 * it on the log thread. From there the entry goes to an ICapabilityLog installed through setILog,
 * or, while none is set, to android.util.Log with the caller's file, method and line prefixed. The
 * caller frame must be captured before sending, because the log thread's stack no longer holds the
 * code that logged.
 */
package com.tencent.qqlivetv.capability.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.qqlivetv.capability.thread.HandlerThreadFactory;

/**
 * 命名：Log
 * 类目：工具类
 * 功能：对外统一提供日志输出入口
 * 备注：需保证接口为静态方法，内部统一为异步线程输出，减轻主线程的负担
 */
public final class CapabilityLog {
	
	/**
	 * Tag used by the one-argument overloads.
	 */
	public static final String DEFAULT_TAG = "CapabilityLog";

    /**
     * debug log
     */
    private static final int D = 0;

    /**
     * error log
     */
    private static final int E = 1;

    /**
     * info log
     */
    private static final int I = 2;

    /**
     * verbose log
     */
    private static final int V = 3;

    /**
     * warn log
     */
    private static final int W = 4;
	
	/**
     * 是否开启log
     */
    private static final boolean OPEN = true;
	
	/**
	 * Written by setILog and read on the log thread in doLogWithILog; while null, output falls
	 * back to doLogDefault.
	 */
	private static ICapabilityLog mILog;
	
	/** 
	 * 不允许实例化该类
	 */
    private CapabilityLog() {
    	
    }
	
	public static void v(String msg) {

        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {

        doLog(tag, V, msg, null);
    }

    public static void d(String msg) {

        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {

        doLog(tag, D, msg, null);
    }

    public static void i(String msg) {

        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {

        doLog(tag, I, msg, null);
    }

    public static void w(String msg) {

        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {

        doLog(tag, W, msg, null);
    }

    public static void e(String msg) {

        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {

        doLog(tag, E, msg, null);
    }
	
	/**
     * @param tag tag
     * @param level Log level
     * @param msg Log message
     * @param t exception throwable
     */
    private static void doLog(String tag, int level, String msg, Throwable t) {
        // Takes a Message from the log Handler's pool; the Bundle keys below are the ones
        // LogHandlerCallback reads back.
        Message message = HandlerThreadFactory.getLogThreadHandler().obtainMessage();
        Bundle data = new Bundle();
        data.putString("tag", tag);
        data.putInt("level", level);
        data.putString("msg", msg);
        // findCaller runs here, on the logging thread; the throwable slot is null for every public
        // entry point.
        data.putSerializable("caller", findCaller());
        data.putSerializable("throwable", t);
        message.setData(data);
        HandlerThreadFactory.getLogThreadHandler().sendMessage(message);
    }

    /**
     * Returns the first frame on the calling thread outside this class.
     */
    private static StackTraceElement findCaller() {
        // The trace begins with findCaller, doLog and the level overload, all in this class, so
        // the first frame of another class is the code that called e.g. CapabilityLog.i(tag, msg).
        StackTraceElement[] trace = (new Throwable()).getStackTrace();
        for (StackTraceElement element : trace) {
            if (!CapabilityLog.class.getName().equals(element.getClassName())) {
                return element;
            }
        }
        // Reached only when every frame belongs to this class; the outermost frame is used so the
        // location is still filled.
        return trace[trace.length - 1];
    }

    /**
     * Log Handler.
     */
    public static class LogHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            String tag = data.getString("tag");
            int level = data.getInt("level");
            String logMsg = data.getString("msg");
            Throwable t = (Throwable) data.getSerializable("throwable");
            StackTraceElement caller = (StackTraceElement) data.getSerializable("caller");
            doLogWithILog(tag, level, logMsg, t, caller);
            // Returning true marks the message handled, so the Handler's own handleMessage is not
            // called.
            return true;
        }
    }
 
	/**
	 * Messages already queued use whichever logger is set at the moment the log thread handles
	 * them.
	 */
	public static void setILog(ICapabilityLog logger) {
		mILog = logger;
	}
	
    private static void doLogWithILog(String tag, int level, String msg, Throwable t, StackTraceElement caller) {
        if (mILog != null) {
            switch (level) {
                case D:
                case I:
                case V:
                    mILog.i(tag, msg);
                    break;
                case E:
                case W:
                    mILog.e(tag, msg);
                    break;
                default:
                    break;
            }
        } else {
            doLogDefault(tag, level, msg, t, caller);
        }

    }
	
	/**
     * default implements
     *
     * @param tag tag
     * @param level Log level
     * @param msg Log message
     * @param t exception throwable
     * @param caller code location captured on the calling thread
     */
    private static void doLogDefault(String tag, int level, String msg, Throwable t, StackTraceElement caller) {
            // The location was captured on the caller's thread before the message was posted, since
            // this method runs on the log thread inside the message dispatch.
            StackTraceElement traceElement = caller;
            // getFileName can be null when the frame has no source information, and getLineNumber
            // is negative when the line is unknown; both are appended as they are.
            String fileName = traceElement.getFileName();
            String methodName = traceElement.getMethodName();
            int lineNumber = traceElement.getLineNumber();
            if (fileName != null && fileName.contains(".java")) {
                fileName = fileName.replace(".java", "");
            }
            StringBuilder logInfoStringBuffer = new StringBuilder();
            // 在Log中添加日志产生的代码位置
            logInfoStringBuffer.append("[");
            logInfoStringBuffer.append(fileName);
            logInfoStringBuffer.append(": ");
            logInfoStringBuffer.append(methodName);
            logInfoStringBuffer.append(": ");
            logInfoStringBuffer.append(lineNumber);
            logInfoStringBuffer.append("]");
            logInfoStringBuffer.append(msg);

            String logStr = logInfoStringBuffer.toString();
            // Each level maps to the matching android.util.Log method, using the three-argument
            // form only when a throwable was supplied.
            switch (level) {
                case V:
                    if (t == null) {
                        Log.v(tag, logStr);
                    } else {
                        Log.v(tag, logStr, t);
                    }
                    break;
                case D:
                    if (t == null) {
                        Log.d(tag, logStr);
                    } else {
                        Log.d(tag, logStr, t);
                    }
                    break;
                case E:
                    if (t == null) {
                        Log.e(tag, logStr);
                    } else {
                        Log.e(tag, logStr, t);
                    }
                    break;
                case I:
                    if (t == null) {
                        Log.i(tag, logStr);
                    } else {
                        Log.i(tag, logStr, t);
                    }
                    break;
                case W:
                    if (t == null) {
                        Log.w(tag, logStr);
                    } else {
                        Log.w(tag, logStr, t);
                    }
                    break;
                default:
                    break;
            }
    }
}
