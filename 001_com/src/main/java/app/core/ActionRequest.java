/*
 * Pairs an integer action code with the ActionValueMap holding its parameters.
 */
package app.core;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

public class ActionRequest {
    public int actionCode;
    public ActionValueMap actionValues;

    public ActionRequest(int code, ActionValueMap values) {
        this.actionCode = code;
        this.actionValues = values;
    }
}
