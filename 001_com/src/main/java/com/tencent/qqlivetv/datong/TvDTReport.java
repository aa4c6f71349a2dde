/*
 * Sends report events to Beacon, running a concise debug log (first dtEvent overload only) and,
 * for dt_imp on a View, an ad exposure callback. saveBlockConfig stores a remote block config in
 * static fields: the events to suppress and a percentage. rebuildBlockRates turns that config into
 * a per-event allow/deny map with a single random roll, on KitKat YunOS devices only.
 * isEventAllowed checks that map before each send, and a suppressed event returns true without
 * being sent. All instances share this static state.
 */
package com.tencent.qqlivetv.datong;

import ad.AdViewReportHelper;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.qqlive.module.videoreport.Log;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTReport;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.util.RandomHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import collection.ParamMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvDTReport implements IDTReport {

    /**
     * Read once at class load, so enabling debug later does not turn on concise logs or Gson.
     */
    private static final boolean debugEnabled = TVCommonLog.isDebug();
    private Gson gson = null;

    private static final Set<String> blockedEvents = new HashSet<>();
    private static final ParamMap<String, Boolean> eventSwitches = new ParamMap<>();
    /**
     * Holds -1 until a rate is read. Once a config parses, optInt yields 0 for a missing "rate".
     */
    private static int blockRate = -1;

    public TvDTReport() {
        initGson();
    }

    private void initGson() {
        // Gson is created only when debug logging is on, and at most once per instance.
        if (debugEnabled && gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
    }

    private boolean isEventAllowed(String eventName) {
        // An empty map, as left when rebuildBlockRates returns early, allows every event. A listed
        // event follows its rolled switch, and unlisted events are always allowed.
        if (eventSwitches.isEmpty()) {
            return true;
        }
        if (eventSwitches.containsKey(eventName)) {
            return Boolean.TRUE.equals(eventSwitches.get(eventName));
        }
        return true;
    }

    private void logConcise(String eventName, Map<String, String> dtParams) {
        if (!debugEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("concise: ");
        sb.append(eventName);
        // Names containing imp or clck log the element id. Names ending in end, such as imp_end,
        // also log exposure rate, view time and area. This check runs first, so a name containing
        // both imp and pg logs as an element event.
        if (eventName.contains("imp") || eventName.contains("clck")) {
            sb.append(", eid = ");
            sb.append(dtParams.get("dt_eid"));
            if (eventName.endsWith("end")) {
                sb.append(", ele_imp_rate = ");
                sb.append(dtParams.get("dt_ele_imp_rate"));
                sb.append(", lvtm = ");
                sb.append(dtParams.get("dt_element_lvtm"));
                sb.append(", element_area = ");
                sb.append(dtParams.get("dt_element_area"));
                sb.append(", ele_imp_area = ");
                sb.append(dtParams.get("dt_ele_imp_area"));
            }
        } else if (eventName.contains("pg")) {
            // Page events log the interactive flag and area fields only for names ending in out,
            // such as pgout but not pgin. Both log the page id.
            if (eventName.endsWith("out")) {
                sb.append(", dt_is_interactive_flag = ");
                sb.append(dtParams.get("dt_is_interactive_flag"));
                sb.append(", dt_pg_area = ");
                sb.append(dtParams.get("dt_pg_area"));
                sb.append(", dt_pg_imp_area = ");
                sb.append(dtParams.get("dt_pg_imp_area"));
                sb.append(", dt_pg_imp_rate = ");
                sb.append(dtParams.get("dt_pg_imp_rate"));
            }
            sb.append(", pgid = ");
            sb.append(dtParams.get("dt_pgid"));
        } else if (eventName.contains("video_")) {
            sb.append(", pgid = ");
            sb.append(dtParams.get("dt_pgid"));
        }
        Log.d("TvDTReport", sb.toString());
    }

    private boolean reportWithBeacon(String eventName, Map<String, String> params, String appKey) {
        if (!isEventAllowed(eventName)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.e("TvDTReport", "reportWithBeacon blocked " + blockedEvents + ", rate: " + blockRate);
            }
            // A suppressed event reports success without reaching Beacon.
            return true;
        }
        // The event type is always DT_REALTIME, whatever isRealtime value dtEvent received.
        BeaconEvent event = BeaconEvent.builder()
                .withCode(eventName)
                .withType(EventType.DT_REALTIME)
                .withAppKey(appKey)
                .withParams(params)
                .build();
        return BeaconReport.getInstance().report(event).isSuccess();
    }

    public static void saveBlockConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = obj.optJSONArray("values");
            if (jsonArray == null) {
                return;
            }
            // Non-string and empty entries are skipped. Names are added to the existing set, which
            // nothing in this class clears, so events from earlier configs stay listed.
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                if (jsonArray.get(idx) instanceof String) {
                    String item = (String) jsonArray.get(idx);
                    if (!TextUtils.isEmpty(item)) {
                        blockedEvents.add(item);
                    }
                }
            }
            // optInt gives 0 when rate is absent, so after a parsed config the -1 check in
            // rebuildBlockRates only catches an explicit -1.
            blockRate = obj.optInt("rate");
            rebuildBlockRates();
        } catch (JSONException e) {
            // A parse error keeps any names already added but skips the rate update and the
            // rebuild.
            TVCommonLog.e("TvDTReport", "saveDtReportBlockConfig: ", e);
        }
        TVCommonLog.i("TvDTReport", "saveDtReportBlockConfig list: " + blockedEvents + ", rate: " + blockRate);
    }

    private void trackImpression(Object element, String type) {
        // Only the exact type dt_imp counts; dtEvent passes its event name here.
        if (!TextUtils.equals(type, "dt_imp")) {
            return;
        }
        View view = CommonUtils2.castIfInstance(element, View.class);
        if (view == null) {
            return;
        }
        AdViewReportHelper.getInstance().onViewExposed(view);
    }

    private static void rebuildBlockRates() {
        eventSwitches.clear();
        // Blocking applies only on API 19 (KitKat) YunOS devices. Elsewhere the map stays empty
        // after the clear, so nothing is blocked.
        final boolean supportedOs = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && TVUtils.isYunOsDevice();
        if (!supportedOs) {
            return;
        }
        // An empty event list or a rate of -1 also leaves every event allowed.
        if (blockedEvents.isEmpty() || blockRate == -1) {
            return;
        }
        // one roll for all listed events: true lets them through, false blocks them
        boolean isAllowed = RandomHelper.rollPercent(blockRate);
        for (String eventName : blockedEvents) {
            eventSwitches.put(eventName, isAllowed);
        }
    }

    @SuppressLint("ForbidMethodCall")
    @Override
    public boolean dtEvent(Object element, String eventName, Map<String, String> dtParams, boolean isRealtime) {
        // This overload logs and uses the default Beacon app key from TvBaseHelper. isRealtime is
        // not read.
        logConcise(eventName, dtParams);
        trackImpression(element, eventName);
        return reportWithBeacon(eventName, dtParams, TvBaseHelper.getBeaconAppKey());
    }

    @SuppressLint("ForbidMethodCall")
    @Override
    public boolean dtEvent(Object element, String eventName, Map<String, String> dtParams, boolean isRealtime, String accessKey) {
        // There is no concise log here, and the caller's accessKey replaces the default app key.
        trackImpression(element, eventName);
        return reportWithBeacon(eventName, dtParams, accessKey);
    }
}
