/*
 * Static logging facade that forwards every call to one replaceable IVMTXPlayerLogger, which
 * starts as DefaultPlayerLogger. Debug calls are dropped before any formatting unless
 * VMTXPlayerInitConfig.isVerbose() is true. Info, warn and error calls always pass through. Each
 * InContext variant prefixes the message with the player's name when a context is given.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXPlayerContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;

/**
 * 播放器Log封装类
 */
public class PlayerLog {
    /**
     * Shared by all callers. Setting it to null makes every later logging call that reaches it
     * throw NullPointerException.
     */
    private static IVMTXPlayerLogger logger = new DefaultPlayerLogger();

    public static void debug(String tag, String message) {
        if (!VMTXPlayerInitConfig.isVerbose()) {
            return;
        }
        logger.d(tag, message);
    }

    /**
     * The verbosity check comes first, so formatMessage and getPlayerName run only in verbose
     * mode.
     */
    public static void debugInContext(String tag, String message, IVMTXPlayerContext vmtxPlayerContext) {
        if (!VMTXPlayerInitConfig.isVerbose()) {
            return;
        }
        logger.d(tag, formatMessage(message, vmtxPlayerContext));
    }

    public static void error(String tag, String message) {
        logger.e(tag, message);
    }

    public static void errorInContext(String tag, String message, IVMTXPlayerContext vmtxPlayerContext) {
        logger.e(tag, formatMessage(message, vmtxPlayerContext));
    }

    public static void errorWithCause(String tag, String message, Throwable cause) {
        logger.e(tag, message, cause);
    }

    public static void errorWithCauseInContext(String tag, String message, Throwable cause, IVMTXPlayerContext vmtxPlayerContext) {
        logger.e(tag, formatMessage(message, vmtxPlayerContext), cause);
    }

    /**
     * With a player named "main", the message "start" becomes "[VMTXPlayer$$main] start". A null
     * context returns the message unchanged.
     */
    private static String formatMessage(String message, IVMTXPlayerContext context) {
        if (context != null) {
            return "[VMTXPlayer$$" + context.getPlayerName() + "] " + message;
        } else {
            return message;
        }
    }

    public static void info(String tag, String message) {
        logger.i(tag, message);
    }

    public static void infoInContext(String tag, String message, IVMTXPlayerContext vmtxPlayerContext) {
        logger.i(tag, formatMessage(message, vmtxPlayerContext));
    }

    /**
     * Replaces the logger for every caller from the next call on. Calls already in progress keep
     * the logger they read.
     */
    public static void setLogger(IVMTXPlayerLogger logger) {
        PlayerLog.logger = logger;
    }

    public static void warn(String tag, String message) {
        logger.w(tag, message);
    }


    public static void warnInContext(String tag, String message, IVMTXPlayerContext vmtxPlayerContext) {
        logger.w(tag, formatMessage(message, vmtxPlayerContext));
    }
}
