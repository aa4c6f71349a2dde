/*
 * Exposes ITVDevTypeService by forwarding every call unchanged to the TVDevType singleton. The
 * class holds no state, so all its instances and any direct TVDevType users see the same
 * configuration and values.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.content.Context;

import java.util.List;
import java.util.Map;

class DevTypeServiceImpl implements ITVDevTypeService {

    @Override
    public String getBoard(boolean encode) {
        return TVDevType.getInstance().getBoard(encode);
    }

    @Override
    public String getDevice(boolean encode) {
        return TVDevType.getInstance().getDevice(encode);
    }

    @Override
    public String getExtend(boolean encode) {
        return TVDevType.getInstance().getExtend(encode);
    }

    @Override
    public String getManufacturer(boolean encode) {
        return TVDevType.getInstance().getManufacturer(encode);
    }

    @Override
    public String getModel(boolean encode) {
        return TVDevType.getInstance().getModel(encode);
    }

    @Override
    public String getQua(boolean encode) {
        return TVDevType.getInstance().getQua(encode);
    }

    @Override
    public TVVendorType getVendorType() {
        return TVDevType.getInstance().getVendorType();
    }

    @Override
    public void init(Context context, TVAbsDevConfig config) {
        // Initializing through any instance configures the shared singleton for every other
        // caller.
        TVDevType.getInstance().init(context, config);
    }

    @Override
    public void refreshQua() {
        // This is the same refresh that DevCapReceiver triggers after storing new capabilities.
        TVDevType.getInstance().refreshQua();
    }

    @Override
    public void requestDevCap(List<String> requestKeys, ITVDevCapRequestListener listener) {
        TVDevType.getInstance().requestDevCap(requestKeys, listener);
    }

    @Override
    public String getQua(boolean encode, Map<String, String> extraParams) {
        // This overload passes the extra parameters through to the singleton along with the encode
        // flag.
        return TVDevType.getInstance().getQua(encode, extraParams);
    }

}
