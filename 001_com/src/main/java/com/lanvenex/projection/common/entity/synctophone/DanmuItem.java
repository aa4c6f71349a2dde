/*
 * Builds the "danmu" sync item. The constructor writes support, tv_record and code into the
 * inherited value object once, under the keys declared here. A JSONException is only printed, so
 * value may be left partly filled.
 */
package com.lanvenex.projection.common.entity.synctophone;

import androidx.annotation.Keep;

import org.json.JSONException;

@Keep
public class DanmuItem extends SyncToPhoneItem {

    public final static String DANMU_IS_SUPPORT = "support";
    public final static String DANMU_TV_RECORD = "tv_record";
    public final static String DANMU_CODE = "code";

    public DanmuItem(boolean isSupport, boolean tvRecord, int code) {
        super("danmu");
        try {
            value.put(DANMU_IS_SUPPORT, isSupport);
            value.put(DANMU_TV_RECORD, tvRecord);
            value.put(DANMU_CODE, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
