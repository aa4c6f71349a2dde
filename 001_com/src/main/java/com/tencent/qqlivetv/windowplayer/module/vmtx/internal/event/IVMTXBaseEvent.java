package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event;

/**
 * Base contract for events, naming them and declaring which thread they may be posted from.
 */
public interface IVMTXBaseEvent {
    String getEventName();

    /**
     * return true if this event can be posted in sub-thread.
     *
     * @return true if this event can be posted in sub-thread
     */
    boolean canPostInSubThread();

    /**
     * Takes a flag and returns a boolean; the shown interface fixes nothing more about its
     * meaning.
     */
    boolean assertMainThread(boolean flag);
}
