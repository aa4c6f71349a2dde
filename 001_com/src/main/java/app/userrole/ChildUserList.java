/*
 * Gson model of a main account's child-user list, which AccountInfoManager stores as JSON in MMKV.
 */
package app.userrole;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChildUserList {

    /*
     * 主帐号vuserid
     * */
    @SerializedName("main_vsuerid")
    public String mainVuserId;

    /*
     * 子帐号列表
     * */
    @SerializedName("child_user_list")
    public List<String> childUserList;
}
