/*
 * Generic request body with type, scene, TV and phone fields; toString renders it as Gson JSON
 * rather than a debug string.
 */
package com.lanvenex.projection.wan.https.body.request;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.TvInfo;

@Keep
public class CommonReq {
    public String type;
    public String scene;
    public TvInfo tv;
    public PhoneInfo phone;

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
