package com.tencent.qqlivetv.arch.history;

import com.lanvenex.video.widget.ListPositionSaver;

/**
 * Ties the home page's history list to the activity that hosts it. The host creates the list
 * view and hides it; the manager keeps the current host and the list's position saver.
 */
public class HistoryListManager {

    /**
     * The activity side of the history list.
     */
    public interface Host {
        void createListViewIfNeeded();

        void hideListView();
    }

    private static final HistoryListManager INSTANCE = new HistoryListManager();

    private Host host;
    private ListPositionSaver positionSaver;

    private HistoryListManager() {
    }

    public static HistoryListManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the current host; null detaches the host that was set.
     */
    public void setHost(Host host) {
        this.host = host;
    }

    public void setPositionSaver(ListPositionSaver positionSaver) {
        this.positionSaver = positionSaver;
    }

    /**
     * Drops the position saver and the host, so no destroyed activity is kept.
     */
    public void release() {
        positionSaver = null;
        host = null;
    }
}
