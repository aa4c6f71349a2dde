/*
 * Contract for objects that supply an Action and say whether it is available.
 */
package app.action;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

public interface ActionProvider {

    Action getAction();

    boolean isActionAvailable();
}
