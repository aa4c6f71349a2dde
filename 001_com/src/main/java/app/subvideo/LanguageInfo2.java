/*
 * Gson-mapped language entry of a sub-video, bound to the cid, lang and vid keys.
 */
package app.subvideo;

import com.google.gson.annotations.SerializedName;

public class LanguageInfo2 {
    @SerializedName("cid")
    public String cid;
    @SerializedName("lang")
    public String lang;
    @SerializedName("vid")
    public String vid;
}
