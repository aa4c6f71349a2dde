/*
 * Gson model carrying a flat string-to-string map of general info, read from the "general_infos"
 * key.
 */
package actions;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class UploadInfoAction {

    @SerializedName("general_infos")
    public HashMap<String, String> generalInfos;

    @Override
    public String toString() {
        return "UploadInfoAction{" +
                "generalInfo=" + generalInfos +
                '}';
    }
}
