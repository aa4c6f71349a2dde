/*
 * Head fields of a TmMessage. Each instance gets a new random UUID as its id, and Gson maps
 * sessionId to the JSON name "session_id".
 */
package com.lanvenex.transmissionsdk.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import org.json.JSONObject;

@Keep
public class TmMessageHead {
    public static final String SESSION_ID_VALUE = "session_id";
    public JSONObject auth;
    public String cmd = "";
    public String from = "";
    public String id = UUID.randomUUID().toString();
    @SerializedName(value = SESSION_ID_VALUE)
    public String sessionId;
}
