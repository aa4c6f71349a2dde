/*
 * Gson model of the "data" object in the login-status reply that a role switch returns.
 */
package app.userrole;

import com.google.gson.annotations.SerializedName;

public class LoginStatusData {
    @SerializedName("vuserid")
    public String vuserId;

    @SerializedName("vusession")
    public String vuSession;

    /**
     * Numeric role id; LoginStatusResponse stores it in AccountInfo as its decimal string, e.g. 2
     * becomes "2".
     */
    @SerializedName("role")
    public int role;

    @SerializedName("role_name")
    public String roleName;

    @SerializedName("kt_nick_name")
    public String nickName;

    @SerializedName("head_pic")
    public String headPic;

    @SerializedName("p_vuserid")
    public String pVuserId;

    @SerializedName("appid")
    public String appId;

    @SerializedName("openid")
    public String openId;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("caller_id")
    public String callerId;
}
