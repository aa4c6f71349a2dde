/*
 * Gson model of the role-list reply data: an agreement entry and the roles.
 */
package app.userrole;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoleListData {
    @SerializedName("user_agreement")
    public TitleAction userAgreement;

    @SerializedName("user_list")
    public List<RoleInfo> userList;
}
