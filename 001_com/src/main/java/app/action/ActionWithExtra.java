/*
 * Pairs an Action with its extra data map in two final fields, as built by FocusActionHelper's
 * info lookups.
 */
package app.action;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;

import java.util.Map;

public class ActionWithExtra {
    public final Action action;
    public final Map<String, Value> extraData;

    public ActionWithExtra(Action action, Map<String, Value> extraData) {
        this.action = action;
        this.extraData = extraData;
    }
}
