/*
 * Gson model carrying a list of model info entries declared as Object, so Gson fills them with
 * generic maps, lists or primitives.
 */
package actions;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SmartClientAction {
    @SerializedName("model_infos")
    public ArrayList<Object> modelInfos;

    @Override
    public String toString() {
        return "SmartClientAction{"
            + "models="
            + modelInfos
            + '}';
    }
}
