/*
 * Picks the pull-from value for a playback request by its play type and reads that value from
 * PassConfig; galdazo mode is detected by comparing the vendor's start-play action.
 */
package com.tencent.qqlive.projection.pass;

import com.lanvenex.icbase.vendor.VendorHelper;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;

/**
 * pull-from 策略
 */
public class Strategy {
    public static boolean isGaldaZo() {
        return "galdazo".equals(VendorHelper.getStartPlayAction());
    }

    public static String getPullFrom(ProjectionPlayControl playControl) {
        String fromType;
        // Play type 2 takes the DLNA value, 3 the AirPlay value, and any other type the private
        // value.
        switch (playControl.playType) {
            // dlna
            case 2: {
                fromType = PassConfig.getDlnaPullFrom();
                break;
            }

            // airplay
            case 3: {
                fromType = PassConfig.getAirPlayPullFrom();
                break;
            }

            default: {
                fromType = PassConfig.getPrivatePullFrom();
                break;
            }
        }

        return fromType;
    }
}
