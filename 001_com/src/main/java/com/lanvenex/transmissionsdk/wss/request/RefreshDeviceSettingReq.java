/*
 * Setting request with cmd "refresh_device", whose args are the Gson-converted device nested under
 * a "device" key.
 */
package com.lanvenex.transmissionsdk.wss.request;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.wss.entity.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshDeviceSettingReq extends BaseSettingReq<Device> {

    public RefreshDeviceSettingReq(String category, int sendSeq, Device deviceInfo) {
        super(category, sendSeq, "refresh_device", deviceInfo);
    }

    @Override
    protected ArgProcessMode getProcessMode() {
        return ArgProcessMode.WRAPPED_OBJECT;
    }

    @Override
    protected JSONObject wrapArguments(JSONObject deviceJson) {
        JSONObject wrapped = new JSONObject();
        try {
            wrapped.put("device", deviceJson);
        } catch (JSONException e) {
            ICLog.e("RefreshDevice", "Device wrapping failed:" + e);
        }
        return wrapped;
    }
}
