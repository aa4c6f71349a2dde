/*
 * Data source of OneRefreshAction values by key that also accepts updates of an Action or a
 * OneRefreshAction for a key.
 */
package app.dataengine;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshAction;

public interface OneRefreshEngine extends DataSource2<OneRefreshAction> {

    void updateAction(String key, Action action);

    void updateOneRefreshAction(String key, OneRefreshAction action);
}
