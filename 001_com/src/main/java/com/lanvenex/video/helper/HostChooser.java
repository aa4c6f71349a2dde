/*
 * Maps a host name and a licence key to a concrete host string, using a JSON asset loaded once on
 * the first lookup. The asset holds "v4" and "v6" objects, each shaped as host name to licence to
 * host, and each is parsed into its own HostProvider. getHost picks the IPv6 table when the device
 * is IPv6-compatible. initConfigFile switches the asset name and forces a reload on the next
 * lookup.
 */
package com.lanvenex.video.helper;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.FileUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HostChooser {
    private final HostProvider mV4HostProvider = new HostProvider();
    private final HostProvider mV6HostProvider = new HostProvider();
    private static final String TAG = "HostChooser";

    /**
     * Asset file name; an empty name falls back to the default.
     */
    private String mConfigFileName = "specify_host_config.json";

    private boolean mLoaded = false;

    private static class Holder {
        public static final HostChooser S_INSTANCE = new HostChooser();
    }

    public static com.lanvenex.video.helper.HostChooser getInstance() {
        return Holder.S_INSTANCE;
    }

    /**
     * The instance lock makes concurrent first lookups parse the asset once. mLoaded is set even
     * when parsing failed, so a bad or missing file is not retried until initConfigFile is called.
     */
    private void loadConfigIfNeed() {
        synchronized (this) {
            if (!mLoaded) {
                parseConfig();
                mLoaded = true;
            }
        }
    }

    private void parseConfig() {
        String fileName = TextUtils.isEmpty(mConfigFileName) ? "specify_host_config.json" : mConfigFileName;

        String json = FileUtils.getAssetsFile(ApplicationConfig.getAppContext(), fileName);
        parseConfigImpl(json);
    }

    private void parseConfigImpl(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONObject throws when "v4" is missing, which skips the "v6" table too and leaves
            // both providers with whatever they held before.
            JSONObject v4HostJson = jsonObject.getJSONObject("v4");
            mV4HostProvider.initData(v4HostJson);

            JSONObject v6HostJson = jsonObject.getJSONObject("v6");
            mV6HostProvider.initData(v6HostJson);
        } catch (JSONException ex) {
            TVCommonLog.e(TAG, "parseConfigImpl: json ex: ", ex);
        }
    }

    public String getHost(String hostFullName, String licence) {
        return getHost(hostFullName, licence, DeviceHelper.isIpv6Compat());
    }

    public String getVideoDomain(String hostFullName) {
        // Uses the fixed licence "domain", so this returns a value only when the asset lists a
        // "domain" entry under that host name.
        return getHost(hostFullName, "domain");
    }

    public void initConfigFile(String configFileName) {
        mConfigFileName = configFileName;
        synchronized (this) {
            mLoaded = false;
        }
    }

    public String getHost(String hostFullName, String licence, boolean isIpv6Compat) {
        if (TextUtils.isEmpty(hostFullName) || TextUtils.isEmpty(licence)) {
            return "";
        }

        loadConfigIfNeed();

        // Only the incoming name is lowercased, not the asset keys, so host names in the JSON must
        // be lowercase. For example, getHost("Host1", "domain") looks up "host1" and then
        // "domain", and returns "" if either is absent.
        String lower = hostFullName.toLowerCase();

        if (isIpv6Compat) {
            return mV6HostProvider.getHost(lower, licence);
        } else {
            return mV4HostProvider.getHost(lower, licence);
        }
    }

    public static class HostProvider {
        private final HashMap<String, HashMap<String, String>> mHostMap = new HashMap<String, HashMap<String, String>>();

        HostProvider() {
        }

        public String getHost(String hostFullName, String licence) {
            if (TextUtils.isEmpty(hostFullName) || TextUtils.isEmpty(licence)) {
                return "";
            }

            String host = "";
            // Yields "" rather than null whenever the host or licence is unknown, so callers can
            // test the result with isEmpty.
            HashMap<String, String> map = mHostMap.get(hostFullName);
            if (map != null) {
                String tmpHost = map.get(licence);
                if (tmpHost != null) {
                    host = tmpHost;
                }
            }

            return host;
        }

        public void initData(JSONObject v4HostJson) {
            // Clearing first makes a reload replace the whole table instead of merging with
            // entries from an earlier file.
            mHostMap.clear();
            parseHost(mHostMap, v4HostJson);
        }

        private void parseHost(HashMap<String, HashMap<String, String>> hostMap, JSONObject hostData) {
            if (hostData == null) return;

            if (hostMap == null) {
                hostMap = new HashMap<String, HashMap<String, String>>();
            }

            Iterator<String> subKeys = hostData.keys();
            try {
                // A JSONException on one entry, such as a value that is not an object, ends the
                // loop. Hosts already added are kept and the remaining ones are dropped.
                while (subKeys.hasNext()) {
                    String key = subKeys.next();
                    JSONObject object = hostData.getJSONObject(key);
                    HashMap<String, String> map = parseLicenseHost(object);
                    hostMap.put(key, map);
                }
            } catch (JSONException ex) {
                TVCommonLog.e(TAG, "parseHost: jsonEx", ex);
            }
        }

        private HashMap<String, String> parseLicenseHost(JSONObject jsonObject) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            if (jsonObject == null) {
                return hashMap;
            }

            Iterator<String> subKeys = jsonObject.keys();
            while (subKeys.hasNext()) {
                String key = subKeys.next();
                String host = jsonObject.optString(key, "");
                if (key != null) {
                    hashMap.put(key, host);
                }
            }

            return hashMap;
        }
    }
}
