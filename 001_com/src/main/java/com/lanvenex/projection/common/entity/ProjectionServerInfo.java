/*
 * Adds the projection server's Business to the device base; toString gives only its type and
 * version, or an empty string when no Business is set.
 */
package com.lanvenex.projection.common.entity;

import com.lanvenex.transmissionsdk.api.callback.Business;

public class ProjectionServerInfo extends ProjectionDeviceBase {
    public Business projectionBusiness;

    public String toString() {
        if (projectionBusiness != null) {
            return "type:" + projectionBusiness.getType() + " version:" + projectionBusiness.getVersion();
        }

        return "";
    }
}
