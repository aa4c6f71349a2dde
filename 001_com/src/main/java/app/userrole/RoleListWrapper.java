/*
 * Gson envelope for a role-list reply: the result code plus its data.
 */
package app.userrole;

import com.google.gson.annotations.SerializedName;

import api.model.ApiResponse;

public class RoleListWrapper {
    @SerializedName("result")
    public ApiResponse result;

    @SerializedName("data")
    public RoleListData data;
}
