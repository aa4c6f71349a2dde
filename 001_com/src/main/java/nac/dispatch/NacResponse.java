/*
 * Parses the dispatch JSON into a map from unit name to that unit's IPv4 and IPv6 address lists,
 * once, in the constructor. Each early rejection (empty text, invalid JSON, a code other than 0, a
 * missing or empty unitResults) logs and returns the shared empty map, so the result is never
 * null. Units with an empty name or a non-object value are skipped, and addresses failing
 * IpValidator are dropped.
 */
package nac.dispatch;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iputil.IpValidator;

import org.json.JSONArray;
import org.json.JSONObject;

public class NacResponse {
    /**
     * Shared immutable empty map returned for every rejected response.
     */
    private static final Map<String, NacIpAddressList> EMPTY = Collections.emptyMap();
    private Map<String, NacIpAddressList> addressListMap = new HashMap<>();

    public NacResponse(String content) {
        addressListMap = parseResponse(content);
    }

    private List<String> parseIpList(JSONArray jsonArr) {
        // A null or empty array yields an immutable empty list.
        if (null == jsonArr || jsonArr.length() == 0) return Collections.emptyList();

        List<String> ips = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject ipJson = jsonArr.optJSONObject(i);
            if (null == ipJson) continue;

            String ip = ipJson.optString("ip");
            // A missing "type" reads as 0 and is treated as an ordinary entry.
            int role = ipJson.optInt("type");
            // 校验ip合法性
            if (IpValidator.isValidIp(ip)) {
                // Each type-1 entry is inserted at the front, so later ones precede earlier ones;
                // e.g. A(type 0), B(type 1), C(type 1) gives [A], then [B, A], then [C, B, A].
                if (1 == role) {
                    ips.add(0, ip);
                } else {
                    ips.add(ip);
                }
            }
        }
        return ips;
    }

    public Map<String, NacIpAddressList> getAddressListMap() {
        // Callers get a read-only view; the lists inside each NacIpAddressList are not wrapped.
        return Collections.unmodifiableMap(addressListMap);
    }

    //{
    //  "code": 0,
    //  "unitResults": {
    //    "<unit>": {
    //      "endpoints": [{"ip": "<v4 ip>", "type": 1}],
    //      "v6Endpoints": [{"ip": "<v6 ip>", "type": 1}]
    //    }
    //  }
    //}
    // Entries with type 1 are placed first in each list.
    Map<String, NacIpAddressList> parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            TVCommonLog.i("NacResponse", "parseResponse: response is null");
            return EMPTY;
        }

        JSONObject jsonResp;
        try {
            jsonResp = new JSONObject(response);
        } catch (Exception e) {
            TVCommonLog.e("NacResponse", "parseResponse json exception:", e);
            return EMPTY;
        }

        // A missing code defaults to -1, so it fails like any nonzero code.
        if (jsonResp.optInt("code", -1) != 0) {
            TVCommonLog.e("NacResponse", "parseResponse fail, code not zero");
            return EMPTY;
        }

        JSONObject unitResults = jsonResp.optJSONObject("unitResults");
        if (unitResults == null) {
            TVCommonLog.e("NacResponse", "parseResponse fail, unitResults empty");
            return EMPTY;
        }

        Map<String, NacIpAddressList> addressListMap = new HashMap<>();
        JSONArray units = unitResults.names();

        // names() returns null for an object with no keys, so an empty unitResults also gives the
        // empty map.
        if (units == null) {
            TVCommonLog.e("NacResponse", "parseResponse fail, units empty");
            return EMPTY;
        }

        for (int i = 0; i < units.length(); ++i) {
            String unit = units.optString(i);

            if (TextUtils.isEmpty(unit)) {
                continue;
            }

            JSONObject domainJson = unitResults.optJSONObject(unit);

            if (domainJson == null) {
                TVCommonLog.e("NacResponse", "parseResponse continue, domainJson empty");
                continue;
            }

            JSONArray v4IPArray = domainJson.optJSONArray("endpoints");
            JSONArray v6IPArray = domainJson.optJSONArray("v6Endpoints");

            List<String> v4IPs = parseIpList(v4IPArray);
            List<String> v6IPs = parseIpList(v6IPArray);

            NacIpAddressList NacIpAddressList = new NacIpAddressList(v4IPs, v6IPs);
            addressListMap.put(unit, NacIpAddressList);
        }

        return addressListMap;
    }

    @Override
    public String toString() {
        return "NacResponse{" +
                "mNACIPAddressListMap=" + addressListMap +
                '}';
    }
}
