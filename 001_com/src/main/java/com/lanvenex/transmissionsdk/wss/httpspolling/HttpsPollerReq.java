/*
 * Holds the poll items sent in one batch-pull request, and toString turns the object into the JSON
 * body through the shared Gson instance.
 */
package com.lanvenex.transmissionsdk.wss.httpspolling;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.transmissionsdk.wss.entity.HttpsPollerReqItem;

import java.util.ArrayList;

@Keep
public class HttpsPollerReq {
    public ArrayList<HttpsPollerReqItem> items = new ArrayList<>();

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
