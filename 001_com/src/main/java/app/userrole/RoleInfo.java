/*
 * Gson model of one selectable role entry in the role-list reply.
 */
package app.userrole;

import com.google.gson.annotations.SerializedName;

public class RoleInfo {
    /**
     * Gson runs the field initializer, so a reply without "is_valid" leaves this true.
     */
    @SerializedName("is_valid")
    public boolean isValid = true;

    @SerializedName("vuserid")
    public String vuserId;

    @SerializedName("role_name")
    public String roleName;

    @SerializedName("role")
    public int role;

    @SerializedName("nick_name")
    public String nickName;
}
