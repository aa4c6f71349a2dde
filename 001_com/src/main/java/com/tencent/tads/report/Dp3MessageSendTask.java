/*
 * Builds the dp3 JSON from its own snapshot lists on the thread that runs it. It then attaches the
 * JSON as a gzip body to a PingRequest for the configured monitor URL and dispatches the prepared
 * message to its handler. An empty JSON result means the message is never sent.
 */
package com.tencent.tads.report;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.adcore.report.ReportEvent;
import com.tencent.tads.service.SplashConfigManager;

import java.util.ArrayList;

class Dp3MessageSendTask implements Runnable {

    final Dp3MessageBuffer builder;
    final ArrayList dp3Items;
    final ArrayList costItems;
    final Message message;

    Dp3MessageSendTask(Dp3MessageBuffer builder, ArrayList dp3Items, ArrayList costItems,
            Message message) {
        this.builder = builder;
        this.dp3Items = dp3Items;
        this.costItems = costItems;
        this.message = message;
    }

    @Override
    public void run() {
        // The local named url holds the JSON body, not an address.
        String url = builder.buildMessageJson(dp3Items, costItems);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ReportEvent reportEvent = new PingRequest(
                SplashConfigManager.getInstance().getMonitorUrl());
        reportEvent.gzip = true;
        reportEvent.body = url;
        message.obj = reportEvent;
        message.sendToTarget();
    }
}
