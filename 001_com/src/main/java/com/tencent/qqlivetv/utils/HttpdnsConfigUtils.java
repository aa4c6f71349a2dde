/*
 * Supplies host names per brand and a lazily built HTTPDNS host configuration. The brand methods
 * map "snm", "icntv", "cibntv" and "sarft" to fixed host lists or to a QR API host, and give an
 * empty result for anything else. loadConfig parses JSON from ClientSceneProxy into black,
 * supported and prefetch host lists once and caches the result in config. getSupportedHosts and
 * getBlackHosts trigger that load on first use, and the three synchronized methods share the class
 * lock.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpdnsConfigUtils {
	
	/**
	 * Lists from Arrays.asList are fixed-size, so callers cannot add or remove entries.
	 */
	public static final List<String> snmHosts = Arrays.asList(
			"tv.main.partner-a.example",
			"tv6.main.partner-a.example",
			"vv.play.main.partner-a.example",
			"vv6.play.main.partner-a.example",
			"btrace.play.main.partner-a.example",
			"htrace.play.main.partner-a.example"
			);
	
	public static final List<String> icntvHosts = Arrays.asList(
			"tv.main.partner-b.example",
			"tv6.main.partner-b.example",
			"vv.play.main.partner-b.example",
			"vv6.play.main.partner-b.example",
			"btrace.play.main.partner-b.example",
			"htrace.play.main.partner-b.example"
			);
	
	public static final List<String> cibntvHosts = Arrays.asList(
			"tv.main.partner-c.example",
			"tv6.main.partner-c.example",
			"vv.play.main.partner-c.example",
			"vv6.play.main.partner-c.example",
			"btrace.play.main.partner-c.example",
			"htrace.play.main.partner-c.example"
			);
	
	public static final List<String> sarftHosts = Arrays.asList(
			"tv.ott.video.vendor.example",
			"tv6.ott.video.vendor.example",
			"vv.play.ott.video.vendor.example",
			"vv6.play.ott.video.vendor.example",
			"btrace.play.ott.video.vendor.example",
			"htrace.play.ott.video.vendor.example"
			);
	
	/**
	 * A String switch compares with equals, so matching is case-sensitive and "SNM" gets the empty
	 * list. The empty check also keeps null out of the switch.
	 */
	public static List<String> getHostsByBrand(String brand) {
		if (TextUtils.isEmpty(brand)) {
			// Collections.emptyList() is immutable.
			return Collections.emptyList();
		}
		switch (brand) {
			case "snm" :
				return snmHosts;
			
			case "icntv" :
				return icntvHosts;
				
			case "cibntv" :
				return cibntvHosts;
				
			case "sarft" :
				return sarftHosts;
				default:
					break;
		}
		return Collections.emptyList();
	}

	/**
	 * Builds "qrapi.play." plus the brand's domain; for example, "icntv" gives
	 * "qrapi.play.main.partner-b.example". An empty or unknown brand gives "".
	 */
	public static String getQrApiHost(String brand) {
		if(TextUtils.isEmpty(brand)){
			return "";
		}
		String qrBrand = "";
		switch (brand){
			case "snm":
				qrBrand="main.partner-a.example";
				break;
			case "icntv":
				qrBrand="main.partner-b.example";
				break;
			case "cibntv":
				qrBrand="main.partner-c.example";
				break;
			case "sarft":
				qrBrand="ott.video.vendor.example";
				break;
			default:
				break;
		}
		if(TextUtils.isEmpty(qrBrand)){
			return "";
		}
		return "qrapi.play."+ qrBrand;
	}
	
	/**
	 * Loads the config on the first call; later calls return the same cached list instance.
	 */
	static synchronized ArrayList<String> getSupportedHosts() {
        if (config == null) {
            config = loadConfig();
        }
        return (config == null) ? null : config.supportedHosts;
    }

    static synchronized ArrayList<String> getBlackHosts() {
        if (config == null) {
            config = loadConfig();
        }
        return (config == null) ? null : config.blackHosts;
    }

    /**
     * Null until the first load.
     */
    static volatile HttpdnsConfig config;

    static class HttpdnsConfig {
        ArrayList<String> supportedHosts;
        ArrayList<String> blackHosts;
        ArrayList<String> prefetchHosts;
    }

    static synchronized HttpdnsConfig loadConfig() {
        if (config != null) {
            return config;
        }
        // The object is assigned before parsing, so a later call finds it and returns without
        // parsing again.
        config = new HttpdnsConfig();

        ArrayList<String> blackHosts = new ArrayList<>();
        ArrayList<String> supportedHosts = new ArrayList<>();
        ArrayList<String> prefetchHosts = new ArrayList<>();

        TVCommonLog.i("HttpdnsConfigUtils", "parseConfigHosts");
        // The expected shape is an object with "black_hosts", "supported_hosts" and
        // "prefetch_hosts" arrays; a missing key just leaves that list empty.
        String supportStr = app.scene.ClientSceneProxy.getHttpDnsSupportConfig();
        if (!TextUtils.isEmpty(supportStr)) {
            TVCommonLog.i("HttpdnsConfigUtils", "parseConfigHosts.supportStr=" + supportStr);
            try {
                JSONObject json = new JSONObject(supportStr);
                JSONArray blackArray = json.optJSONArray("black_hosts");
                if (blackArray != null) {
                    for (int i = 0; i < blackArray.length(); i++) {
                        // optString turns each entry into text, so a number such as 5 is stored as
                        // "5".
                        String host = blackArray.optString(i);
                        blackHosts.add(host);
                    }
                }
                JSONArray supportedArray = json.optJSONArray("supported_hosts");
                if (supportedArray != null) {
                    for (int i = 0; i < supportedArray.length(); i++) {
                        String host = supportedArray.optString(i);
                        supportedHosts.add(host);
                    }
                }
                JSONArray prefetchArray = json.optJSONArray("prefetch_hosts");
                if (prefetchArray != null) {
                    for (int i = 0; i < prefetchArray.length(); i++) {
                        String host = prefetchArray.optString(i);
                        prefetchHosts.add(host);
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor throws here, so malformed input leaves all three
                // lists empty and the defaults below apply.
                TVCommonLog.e("HttpdnsConfigUtils",
                        "parseConfigHosts JSONException:" + e.getMessage());
            }
        }

        config.blackHosts = blackHosts;
        config.supportedHosts = supportedHosts;
        config.prefetchHosts = prefetchHosts;


        // Defaults apply only when no supported hosts were configured, and the prefetch defaults
        // are then appended to any configured prefetch hosts. For example, a config with only
        // prefetch_hosts ["a"] ends with prefetch ["a", "vmat.vendor-img4.example", video domain].
        if (config.supportedHosts == null || config.supportedHosts.size() <= 0) {
            String[] templateSupportedHosts = {
                    ".vendor.example", ".vendor-img1.example", ".vendor-img2.example", ".vendor-img3.example", ".vendor-img4.example",
                    ".partner-d.example",
                    ".partner-b.example", ".partner-c.example", ".partner-a.example", "irs01.com",
                    "miaozhen.com", "vendor-ads.example", "vqq.admaster.com.cn", "reachmax.cn",
                    ".partner-e.example"};
            String domain = GlobalCompileConfig.getVideoDomain();
            TVCommonLog.isDebug();
            // The second prefetch entry comes from GlobalCompileConfig.getVideoDomain().
            String[] templatePrefetchHosts = {"vmat.vendor-img4.example", domain};

            config.supportedHosts.addAll(Arrays.asList(templateSupportedHosts));
            config.prefetchHosts.addAll(Arrays.asList(templatePrefetchHosts));
        }



        return config;
    }
}
