package report.model;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

import java.util.Map;

import app.search5.ValueMapBuilder;

/**
 * Turns the plain models read from JSON (snapshots, reports) into the app's JCE structures.
 */
public class ModelConverter {

    /**
     * Builds an action with the given id whose arguments are the given strings, each stored as a
     * string value under its key. A null map gives an action with no arguments.
     */
    public static Action toActionFromArgs(int actionId, Map<String, String> args) {
        Action action = new Action();
        action.actionId = actionId;
        ValueMapBuilder actionArgs = new ValueMapBuilder();
        if (args != null) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                actionArgs.putString(entry.getKey(), entry.getValue());
            }
        }
        action.actionArgs = actionArgs;
        return action;
    }
}
