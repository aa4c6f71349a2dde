/*
 * Passes statistics events from the ICStatInterface callback to DatongReportHelper.reportEvent. It
 * forwards the event name and parameter map and ignores the context.
 */
package com.lanvenex.video.projection;

import android.content.Context;

import com.lanvenex.icbase.stat.ICStatInterface;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;

class StatInterfaceBridge implements ICStatInterface {
    StatInterfaceBridge() {
    }

    @Override // com.lanvenex.icbase.stat.ICStatInterface
    public void reportDengTa(Context context, String event, HashMap<String, Object> params) {
        DatongReportHelper.reportEvent(event, params);
    }
}
