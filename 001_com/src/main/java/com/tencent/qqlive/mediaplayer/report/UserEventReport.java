/*
 * Sends a custom key-value event to the statistics service, starting from the common required
 * report properties and adding config_id and the caller's pairs.
 */
package com.tencent.qqlive.mediaplayer.report;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;

public class UserEventReport {
    public static final String TAG = "UserEventReport";

    public synchronized static void reportUserEvent(String event, String... Keys) {
        ReportProperties properties = new ReportProperties(CommonReport.getRequiredReportValue().getProperties());
        properties.put(ReportKeys.recommend.CONFIG_ID, PlayerStrategy.getAdChId());

        if (Keys != null && Keys.length >= 2) {
            // Keys is read as key, value pairs. With five entries the bound is 5/2*2 = 4, so pairs
            // (0,1) and (2,3) are used and the fifth entry is dropped.
            for (int i = 0; i < Keys.length / 2 * 2; i += 2) {
               String key = Keys[i];
               String value = Keys[i + 1];
               if(key != null && value != null){
                   properties.put(key,value);
               }
            }
        }

        try {
            // Exceptions from the tracking call are swallowed, so a failed report never reaches
            // the caller.
            StatService.trackCustomKVEvent(TencentVideo.getApplicationContext(), event, properties.getProperties(), MtaOptions.getMtaSpecifInfo());
        }catch (Exception e){

        }
    }
}
