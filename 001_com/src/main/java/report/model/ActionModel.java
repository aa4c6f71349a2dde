package report.model;

import java.util.Map;

/**
 * An action as it comes in JSON: the action id and its named arguments.
 */
public class ActionModel {
    public int actionId;
    public Map<String, ValueModel> actionArgs;
}
