/*
 * Holds an app id, guid and package name, with the last mapped by Gson to the JSON key "package".
 */
package com.lanvenex.icbase.auth;

import com.google.gson.annotations.SerializedName;

public class AuthIdentity {
    public String appid;
    public String guid;
    @SerializedName("package")
    public String packageName;

}
