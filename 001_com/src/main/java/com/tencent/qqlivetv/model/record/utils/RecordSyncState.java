/*
 * Plain mutable holder of a synced flag, a changed flag and a record list.
 */
package com.tencent.qqlivetv.model.record.utils;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;

public class RecordSyncState {
    public boolean synced = false;
    public boolean changed = false;
    public ArrayList<VideoInfo> records = null;
}
