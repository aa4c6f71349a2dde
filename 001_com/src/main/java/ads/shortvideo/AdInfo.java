/*
 * Gson model of one ad entry: an order string plus an optional map of extended string parameters.
 */
package ads.shortvideo;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AdInfo {
    @SerializedName("extend_param")
    public Map<String,String> extendParams;

    @SerializedName("order")
    public String order;
}
