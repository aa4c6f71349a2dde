/*
 * Acknowledging device whose type is always "tv" and whose id comes from the constructor; toString
 * returns its JSON.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;

@Keep
public class AckDevice {

    public String type = "tv";

    public String id;

    public AckDevice(String svId) {
        id = svId;
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
