/*
 * Holds the two rule strings of one style policy, read by Gson from device_rule and media_rule,
 * with a toString for logging.
 */
package app.cyrarex;

import com.google.gson.annotations.SerializedName;

public class StyleExpression {

    @SerializedName("device_rule")
    public String deviceRule;

    @SerializedName("media_rule")
    public String mediaRule;

    @Override
    public String toString() {
        return "Expression{" +
                "deviceRule='" + deviceRule + '\'' +
                ", mediaRule='" + mediaRule + '\'' +
                '}';
    }
}
