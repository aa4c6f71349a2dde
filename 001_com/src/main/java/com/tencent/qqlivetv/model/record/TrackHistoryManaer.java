package com.tencent.qqlivetv.model.record;

import com.tencent.qqlivetv.model.jce.Database.TraceHistory;

import java.util.ArrayList;

/**
 * Keeps the footprint (足迹) list that the last cloud record sync returned, so that
 * HistoryJniHelper can read it. The list is held in memory only.
 */
public final class TrackHistoryManaer {

    private static final TrackHistoryManaer INSTANCE = new TrackHistoryManaer();

    private ArrayList<TraceHistory> trackList;

    private TrackHistoryManaer() {
    }

    public static TrackHistoryManaer getInstance() {
        return INSTANCE;
    }

    /**
     * Stores a copy of the list from the sync response; a null list clears it.
     */
    public synchronized void onResponseTrackList(ArrayList<TraceHistory> list) {
        trackList = list == null ? null : new ArrayList<>(list);
    }

    /**
     * Returns a copy of the stored list, or null when no sync has returned one.
     */
    public synchronized ArrayList<TraceHistory> getTrackList() {
        return trackList == null ? null : new ArrayList<>(trackList);
    }
}
