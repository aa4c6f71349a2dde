/*
 * Gson target for the refresh reply: its result status and the refreshed token data.
 */
package auth.refresh;

import com.google.gson.annotations.SerializedName;

import api.model.ApiResponse;

public class AuthRefreshResponse {
    @SerializedName("data")
    public AuthRefreshItem data;
    @SerializedName("result")
    public ApiResponse result;
}
