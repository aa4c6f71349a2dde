/*
 * Configures the shared upload thread for general logs: uploads run only when Wi-Fi or Ethernet is
 * reported available, each record starts as an empty JSON object, and payloads go through
 * Utils.encode, giving null on an unsupported encoding.
 */
package com.tencent.oma.log;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class LogReporter extends LogReporterBase {

    private final Context context;

    public LogReporter(Context context, String logDir, String logReportUrl) {
        super(context, logReportUrl, logDir);
        this.context = context;
    }

    @Override
    boolean canReport() {
        return isWifiEnable(context);
    }

    /**
     * Checks availability, not connection, of the Wi-Fi and Ethernet networks; either one
     * suffices, and a missing ConnectivityManager gives false.
     */
    private static boolean isWifiEnable(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connect != null
                && (connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable()
                || connect.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).isAvailable());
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
