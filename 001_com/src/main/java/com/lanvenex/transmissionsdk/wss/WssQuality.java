/*
 * Builds one flat map per link quality event and sends it through ICStat under the single event
 * name ott_websocket_quality, with sub_event_type telling the events apart. WssLinkClient uses the
 * connect and connect-result events.
 */
package com.lanvenex.transmissionsdk.wss;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.stat.ICStat;

import java.util.HashMap;

class WssQuality {

    /**
     * Adds sub_event_type to the caller's map before sending, which is why each public method
     * builds a fresh map.
     */
    private static void report(String type, HashMap<String, Object> data) {
        data.put("sub_event_type", type);
        ICStat.reportDengTa(ICAppContext.getMainContext(), "ott_websocket_quality", data);
    }

    public static void reportConnect(String category, int reconnectCount) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", category);
        data.put("retires_num", reconnectCount);
        report("wss_connect", data);
    }

    /**
     * In WssLinkClient, code 0 means the current client opened, 4 a timeout, 5 and 6 a remote or
     * local close during connecting, and 7 an error; duration is milliseconds of elapsedRealtime
     * since the attempt started.
     */
    public static void reportConnectResult(String category, long time, int reconnectCount, int code, String msg) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", category);
        data.put("duration", time);
        data.put("retires_num", reconnectCount);
        data.put("error_code", code);
        data.put("error_msg", msg);
        report("wss_connect_result", data);
    }

    public static void reportReceiveMsg(String category, String msgType, int code, int seq, int retires) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", category);
        data.put("msg_type", msgType);
        data.put("error_code", code);
        data.put("from_source", "client");
        report("wss_receive_msg", data);
    }

    public static void reportSendMsg(String category, String msgType, int seq) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("from_source", "client");
        data.put("seq", seq);
        data.put("category", category);
        data.put("msg_type", msgType);
        report("wss_send", data);
    }

    /**
     * seq, code and msg come from the Feedback object, so this result shares the seq key with the
     * matching send report.
     */
    public static void reportSendMsgResult(String category, String msgType, long time, Feedback feedback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("from_source", "client");
        data.put("seq", feedback.seq);
        data.put("category", category);
        data.put("msg_type", msgType);
        data.put("duration", time);
        data.put("error_code", feedback.code);
        data.put("error_msg", feedback.msg);
        report("wss_send_result", data);
    }

    public static void reportBind(String category, int reconnectCount) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", category);
        data.put("retires_num", reconnectCount);
        report("wss_bind", data);
    }

    /**
     * Delegates with an empty error message, for results without text.
     */
    public static void reportBindResult(String category, long time, int reconnectCount, int code) {
        reportBindResult(category, time, reconnectCount, code, "");
    }

    public static void reportBindResult(String category, long time, int reconnectCount, int code, String msg) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", category);
        data.put("duration", time);
        data.put("retires_num", reconnectCount);
        data.put("error_code", code);
        data.put("error_msg", msg);
        report("wss_bind_result", data);
    }

}
