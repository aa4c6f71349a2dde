/*
 * Gson target holding the reply's result block, whose ret is checked during parsing.
 */
package logout;

import com.google.gson.annotations.SerializedName;

import api.model.ApiResponse;

public class ClearDevAccountResult {
    @SerializedName("result")
    public ApiResponse result;
}
