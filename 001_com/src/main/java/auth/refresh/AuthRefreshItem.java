/*
 * Holds the token data of a key refresh reply, filled by Gson from the JSON keys named in each
 * annotation.
 */
package auth.refresh;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * <p>请求刷新key返回数据
 */
public class AuthRefreshItem {
    /**
     * String fields start as empty strings, so keys missing from the reply leave "" rather than
     * null; refreshType stays 0 in that case.
     */
    @SerializedName("access_token")
    public String accessToken = "";
    @SerializedName("vuserid")
    public String vuserid = "";
    @SerializedName("vusession")
    public String vusession = "";
    @SerializedName("refresh_type")
    public int refreshType;
    @SerializedName("appid")
    public String appId = "";
    @SerializedName("openid")
    public String openId = "";
    @SerializedName("p_vuserid")
    public String pVuserid = "";
    @SerializedName("role_name")
    public String roleName = "";
    @SerializedName("role")
    public String role = "";
    @SerializedName("caller_id")
    public String callerId = "";
    @SerializedName("video_token_type")
    public String videoTokenType = "";
    @SerializedName("face")
    public String face = "";
    @SerializedName("kt_nick_name")
    public String ktNickName = "";
    // 扩展字段
    @SerializedName("extend_field")
    public JsonObject extendField;

    /**
     * Prints the tokens, ids, roles and extend_field (empty text when it is null) but omits appId,
     * openId, callerId, videoTokenType, face and ktNickName; refreshType is printed inside quotes
     * like the strings.
     */
    @Override
    public String toString() {
        return "AuthRefreshItem{" +
                "accessToken='" + accessToken + '\'' +
                ", vuserid='" + vuserid + '\'' +
                ", vusession='" + vusession + '\'' +
                ", refreshType='" + refreshType + '\'' +
                ", role='" + role + '\'' +
                ", roleName='" + roleName + '\'' +
                ", p_vuserid='" + pVuserid + '\'' +
                ", extend_field='" + (extendField == null ? "" : extendField.toString()) +
                '\'' +
                '}';
    }
}
