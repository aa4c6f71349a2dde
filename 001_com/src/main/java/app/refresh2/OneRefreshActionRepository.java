/*
 * Keeps one OneRefreshAction per view id in a concurrent map. updateAction creates an entry the
 * first time an id appears and afterwards only swaps its action. updateOneRefreshAction replaces
 * the whole entry, and fetch reads it back, giving null for unknown ids.
 */
package app.refresh2;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshAction;

import java.util.concurrent.ConcurrentHashMap;

import app.dataengine.DataSource2;
import app.dataengine.OneRefreshEngine;

public class OneRefreshActionRepository implements OneRefreshEngine {


    private ConcurrentHashMap<String, OneRefreshAction> actions = new ConcurrentHashMap<>();

    public static DataSource2<OneRefreshAction> create() {
        return new OneRefreshActionRepository();
    }

    @Override
    public void updateAction(String vid, Action action) {
        // Existing entries are changed in place, so an object already returned by fetch sees the
        // new action, and its viewId stays as first stored.
        if (!actions.containsKey(vid)) {
            OneRefreshAction oneRefreshAction = new OneRefreshAction();
            oneRefreshAction.action = action;
            oneRefreshAction.viewId = vid;
            updateOneRefreshAction(vid, oneRefreshAction);
        } else {
            OneRefreshAction item = actions.get(vid);
            if (item != null) {
                item.action = action;
            }
        }

    }


    @Override
    public void updateOneRefreshAction(String vid, OneRefreshAction refreshAction) {
        actions.put(vid, refreshAction);
    }


    @Override
    public OneRefreshAction fetch(String vid) {
        return actions.get(vid);
    }
}
