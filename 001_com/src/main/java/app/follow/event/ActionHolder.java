/*
 * Wraps an Action, either passed in or newly built with only its actionId set.
 */
package app.follow.event;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

public class ActionHolder {

    public final Action action;

    public ActionHolder(Action action) {
        this.action = action;
    }

    public ActionHolder(int actionId) {
        this.action = new Action();
        action.actionId = actionId;
    }
}
