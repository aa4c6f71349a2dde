/*
 * Listens for pay-related push messages over the configured push channel and turns them into
 * Callback calls. register and unregister add and remove one event object with FastQueryManager; a
 * flag makes repeated calls do nothing, and unregister also resets the counters. The event object
 * asks for three business types and passes raw connection events and messages to
 * ConfigWssChannelDispatcher. Typed messages arrive in onMessage(type, msg), which parses a JSON
 * envelope whose "info" string holds a second JSON object.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.transmissionsdk.api.ConfigWssChannelDispatcher;
import com.lanvenex.transmissionsdk.api.IConfigWssChannelEvent;
import com.lanvenex.utils.log.TVCommonLog;

import app.util.FastQueryManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPanelPushChannel {

    private final PayPanelWssChannelEvent wssChannelEvent;
    /**
     * Set only by register and cleared only by unregister, so each call registers or unregisters
     * the event at most once in a row.
     */
    private boolean registered;

    public PayPanelPushChannel(Callback callback) {
        wssChannelEvent = new PayPanelWssChannelEvent(callback);
    }

    public void unregister() {
        if (registered) {
            FastQueryManager.getInstance().unregisterEvent2(wssChannelEvent);
            wssChannelEvent.resetCounts();
            registered = false;
        }
    }

    public void register() {
        if (!registered) {
            registered = true;
            FastQueryManager.getInstance().registerEvent2(wssChannelEvent);
        }
    }

    public interface Callback {

        void onPayOnly();

        void onVipOnly();

        void onPanelVisibilityChanged(boolean visible);

        void onPanelUpdate(String businessType);
    }

    private static class PayPanelWssChannelEvent implements IConfigWssChannelEvent {

        private final Callback callback;
        /**
         * Incremented once per handled event of each type, and reset to 0 by resetCounts when the
         * channel unregisters.
         */
        private int payOnlyCount;
        private int vipOnlyCount;

        private PayPanelWssChannelEvent(Callback callback) {
            this.callback = callback;
        }

        public void resetCounts() {
            this.vipOnlyCount = 0;
            this.payOnlyCount = 0;
        }

        @Override
        public void onConnected(TransmissionException e) {
            ConfigWssChannelDispatcher.dispatchConnected(this, e);
        }

        @Override
        public void onDisconnected() {
            ConfigWssChannelDispatcher.dispatchDisconnected(this);
        }

        @Override
        public void onMessage(String message) {
            ConfigWssChannelDispatcher.dispatchGroupMessage(this, message);
        }

        @Override
        public List<String> businessTypes() {
            // These are the only business types subscribed; onMessage(type, msg) branches on the
            // same strings.
            return Arrays.asList("vip_only", "pay_only", "scanreport");
        }

        @Override
        public void onMessage(String type, String msg) {
            if (msg == null) {
                return;
            }
            TVCommonLog.i("PayPanelPushChannel", "onMessage" + msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // "info" is itself a JSON string. A missing key yields "", which the JSONObject
                // constructor rejects with a JSONException that the catch below logs.
                String info = jsonObject.optString("info");
                JSONObject value = new JSONObject(info);
                // A missing ret counts as success (0); any non-zero ret drops the message.
                int ret = value.optInt("ret", 0);
                if (ret != 0) {
                    TVCommonLog.e("PayPanelPushChannel", "return code is not 0, type = " + type + ", msg = " + jsonObject);
                    return;
                }
                // Event 1 requests a panel update for the message type, and event 2 is handled per
                // type; a missing event reads as 0, and any other value is ignored. Example: type
                // "pay_only" with info {"ret":0,"event":2} increments payOnlyCount and calls
                // onPayOnly.
                int operation = value.optInt("event");

                if (operation == 1) {
                    callback.onPanelUpdate(type);
                } else if (operation == 2) {
                    if ("scanreport".equals(type)) {
                        // For scanreport, event 2 is also reported as a panel update.
                        callback.onPanelUpdate("scanreport");
                    } else if ("vip_only".equals(type)) {
                        vipOnlyCount++;
                        callback.onVipOnly();
                    } else if ("pay_only".equals(type)) {
                        payOnlyCount++;
                        callback.onPayOnly();
                    } else {
                        TVCommonLog.w("PayPanelPushChannel", "unexpected msg type: " + type + ", msg = " + msg);
                    }
                }
            } catch (JSONException e) {
                TVCommonLog.e("PayPanelPushChannel", "unable to parse message: " + msg, e);
            }
        }
    }
}
