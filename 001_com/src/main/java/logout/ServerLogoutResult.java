/*
 * Gson target for the logout reply; only its result block is read, for ret.
 */
package logout;

import com.google.gson.annotations.SerializedName;

import api.model.ApiResponse;

public class ServerLogoutResult {

    @SerializedName("result")
    public ApiResponse result;
}
