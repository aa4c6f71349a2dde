/*
 * Holds a parsed token response: Gson fills accessToken from the JSON key access_token, alongside
 * its ttl.
 */
package com.lanvenex.aiagent.base.auth;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.http.dto.BaseDTO;

@Keep
public class AuthDTO extends BaseDTO {

    public Data data = new Data();

    @Keep
    public static class Data {
        @SerializedName("access_token")
        public String accessToken;
        public long ttl;
    }
}
