/*
 * Two mutable flags, needsSync and needsRefresh, both starting false.
 */
package com.tencent.qqlivetv.model.record.utils;

public class SyncState {

    public boolean needsSync = false;

    public boolean needsRefresh = false;
}
