/*
 * Gson envelope for a login-status reply: the result code plus its data object.
 */
package app.userrole;

import com.google.gson.annotations.SerializedName;

import api.model.ApiResponse;

public class LoginStatusWrapper {
    @SerializedName("result")
    public ApiResponse result;

    @SerializedName("data")
    public LoginStatusData data;
}
