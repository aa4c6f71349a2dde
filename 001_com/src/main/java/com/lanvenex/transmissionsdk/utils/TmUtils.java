/*
 * Serializes the server's business entries into a JSON string of the form
 * {"i_business":[{"i_type":..,"i_v":..},...]}, with one element per value of getBusinesses() in
 * that map's iteration order.
 */
package com.lanvenex.transmissionsdk.utils;

import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmUtils {
    /**
     * 拼接{@link Business}转为JSON格式。
     *
     * e.g. {"i_business":[{"i_type":0,"i_v":1},{"i_type":1,"i_v":1},{"i_type":2,"i_v":1},{"i_type":6,"i_v":1},{"i_type":5,"i_v":1},{"i_type":3,"i_v":1}]}
     */
    public static String getBusinessJsonString(ServerInfo serverInfo) {
        JSONObject businessJson = new JSONObject();
        JSONArray iBusinessJson = new JSONArray();
        for (Business business : serverInfo.getBusinesses().values()) {
            JSONObject json = new JSONObject();
            try {
                json.put("i_type", business.getType());
                json.put("i_v", business.getVersion());
                // An entry whose put throws is logged and left out, because it is added to the
                // array only after both fields are set.
                iBusinessJson.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            businessJson.put("i_business", iBusinessJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no businesses the result is {"i_business":[]}.
        return businessJson.toString();
    }
}
