package com.lanvenex.transmissionsdk.controlbusiness;

import com.lanvenex.transmissionsdk.api.callback.Business;

/**
 * 反向控制业务
 */
public class ControlBusiness extends Business {

    public static final ControlBusiness INSTANCE = new ControlBusiness();

    @Override
    public String getType() {
        return "control";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
