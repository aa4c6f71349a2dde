/*
 * Configures the shared upload thread for flow logs: it uploads whenever any network is connected
 * or connecting, each record starts as an empty JSON object, and payloads go through Utils.encode.
 */
package com.tencent.oma.log;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

class FlowReporter extends LogReporterBase {

    private Context context;

    public FlowReporter(Context context, String logReportUrl, String logDir) {
        super(context, logReportUrl, logDir);
        this.context = context;
    }

    @Override
    boolean canReport() {
        // Unlike LogReporter, any network type qualifies, not only Wi-Fi or Ethernet.
        return Utils.isNetworkAvailable(context);
    }

    @Override
    JSONObject createRecord() {
        return new JSONObject();
    }

    @Override
    String encode(String stream) {
        try {
            return Utils.encode(stream);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
