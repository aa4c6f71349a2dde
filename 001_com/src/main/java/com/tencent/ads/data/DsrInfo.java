package com.tencent.ads.data;

import org.json.JSONObject;

public class DsrInfo {

    public static DsrInfo fromJson(JSONObject jSONObject) {
        return null;
    }
}
