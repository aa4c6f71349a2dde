/*
 * Gson model for a module-loading instruction: an integer load code plus lists of React and Vue
 * module names.
 */
package actions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EvvivoLoadAction {

    @SerializedName("load")
    public int load ;

    @SerializedName("react_modules")
    public List<String> reactModules;

    @SerializedName("vue_modules")
    public List<String> vueModules;

    /**
     * A key absent from the JSON leaves its list null, and the string then shows "null".
     */
    @Override
    public String toString() {
        return "EvvivoLoadAction{" +
                "load=" + load +
                ", reactModuleList=" + reactModules +
                ", vueModuleList=" + vueModules +
                '}';
    }
}
