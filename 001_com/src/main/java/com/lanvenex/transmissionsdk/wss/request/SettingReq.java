/*
 * Setting request whose caller-built JSONObject args are sent as given, with no Gson conversion.
 */
package com.lanvenex.transmissionsdk.wss.request;

import org.json.JSONObject;

public class SettingReq extends BaseSettingReq<JSONObject> {

    public SettingReq(String category, int sendSeq, String cmd, JSONObject args) {
        super(category, sendSeq, cmd, args);
    }

    @Override
    protected ArgProcessMode getProcessMode() {
        return ArgProcessMode.RAW_JSON;
    }
    // 继承自BaseSettingReq，args需要传JSONObject类型
}
