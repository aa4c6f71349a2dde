package com.tencent.ads.utility;

import android.text.TextUtils;

import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.view.AdRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Answers a rich media ad's questions about the request and the device: each "|" separated key
 * is looked up in the request's info, then in the device's common params.
 */
public class FastQueryManager {

    /**
     * The values found for one key.
     */
    public static class QueryItem {

        private final String key;

        private final ArrayList<String> values = new ArrayList<String>();

        QueryItem(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public ArrayList<String> getValues() {
            return values;
        }
    }

    private final AdRequest request;

    private final String params;

    public FastQueryManager(AdRequest request, String params) {
        this.request = request;
        this.params = params;
    }

    public static Map<String, String> getGlobalInfo() {
        return DeviceInfoUtil.getCommonParams();
    }

    /**
     * One item per key that has a value.
     */
    public ArrayList<QueryItem> query() {
        ArrayList<QueryItem> items = new ArrayList<QueryItem>();
        if (TextUtils.isEmpty(params)) {
            return items;
        }
        Map<String, String> global = getGlobalInfo();
        for (String key : params.split("\\|")) {
            String value = request == null ? null : request.getSingleRequestInfo(key);
            if (value == null && global != null) {
                value = global.get(key);
            }
            if (value != null) {
                QueryItem item = new QueryItem(key);
                item.values.add(value);
                items.add(item);
            }
        }
        return items;
    }
}
