/*
 * Collects playback report records per ad type and sends them as one JSON report. startPlayContext
 * registers a PlayContext for an ad type in a static map. Each report method builds a small JSON
 * object, and addRecord tags it with a Status code and appends it to that context's records.
 * flushPlayContext wraps the records with device, config and play fields, posts them to AdConfig's
 * log URL through AdCoreReporter, and then empties the records. Records and flushes for an ad type
 * with no registered context are logged and dropped, so startPlayContext must come first.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.report.AdCoreReporter;
import com.tencent.adcore.report.ReportEvent;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.utility.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDp3Monitor {
	public enum Status {
		ST_2150(2150), ST_2152(2152), ST_2250(2250), ST_2350(2350), ST_2451(2451), ST_2553(2553), ST_2551(
				2551);

		/**
		 * The code is written into each record as the errorcode string, e.g. ST_2350 becomes
		 * "2350".
		 */
		private Status(int code) {
			this.code = code;
		}

		private int code;
	}

	public static long currentTimeMillis() {
		return RenbeLixManager.getInstance().getCurrentTimeSync();
	}

	public static String separator = "\\|";
	/**
	 * Keyed by ad type, with one context per type; it is static and shared by all callers.
	 */
	private static Map<String, PlayContext> playContexts = new HashMap<String, PlayContext>();

	static class PlayContext {
		String adType;
		String requestId;
		String vid;
		String coverId;
		String channelId;
		String page;
		int playMode;
		/**
		 * Set by startPlayContext and reported as "live".
		 */
		boolean isLive;
		boolean preload;
		int offline;
		JSONArray records;
	}

	public static void startPlayContext(String adtype, String requestid,
			String vid, String cover_id, String channel_id, String page,
			int playmode, boolean islive, boolean preload, int offline) {
		if (TextUtils.isEmpty(adtype)) {
			return;
		}
		PlayContext pc = new PlayContext();
		pc.adType = adtype;
		pc.requestId = requestid;
		pc.vid = vid;
		pc.coverId = cover_id;
		pc.channelId = channel_id;
		pc.page = page;
		pc.playMode = playmode;
		pc.isLive = islive;
		pc.preload = preload;
		pc.offline = offline;
		pc.records = new JSONArray();
		// A later call for the same adtype replaces the context and discards any records not yet
		// flushed.
		playContexts.put(adtype, pc);
	}

	public static void reportStartTime(long starttime) {
		JSONObject des = new JSONObject();
		try {
			des.put("starttime", "" + starttime);
		} catch (JSONException e) {
			AdLogger.e(e.toString());
		}
		// The record goes to type 16, and so does the flush.
		addRecord(AdConstants.AD_TYPE_16, Status.ST_2150, des);
		flushPlayContext(AdConstants.AD_TYPE_16);
	}

	public static void reportAdStart(String oid, int ordertype, int displayid) {
		JSONObject des = new JSONObject();
		try {
			des.put("oid", oid);
			des.put("displayid", "" + displayid);
			des.put("orderAdType", "" + ordertype);
		} catch (JSONException e) {
			AdLogger.e(e.toString());
		}
		// Only appended; it is sent with the next type-16 flush, such as the one in reportAdEnd.
		addRecord(AdConstants.AD_TYPE_16, Status.ST_2250, des);
	}

	public static void reportAdEnd(long oid, String adunitId, String soid,
			String targetid, int displayid, long alladduration, int ordertype,
			long playvidtime, long vidcurrant) {
		JSONObject des = new JSONObject();
		try {
			des.put("oid", "" + oid);
			if(!TextUtils.isEmpty(adunitId)){
				des.put("adunit_id", adunitId);
			}
			des.put("soid", soid);
			des.put("anchorid", targetid);
			des.put("displayid", "" + displayid);
			des.put("allAdDuration", "" + alladduration);
			des.put("orderAdType", "" + ordertype);
			des.put("playVidTime", "" + playvidtime);
			des.put("starttime", "" + vidcurrant);
		} catch (JSONException e) {
			AdLogger.e(e.toString());
		}
		// Only ordertype 14 or 16 is recorded and flushed; for any other value the built des is
		// discarded.
		if (ordertype == 14) {
			addRecord(AdConstants.AD_TYPE_14, Status.ST_2350, des);
			flushPlayContext(AdConstants.AD_TYPE_14);

		} else if (ordertype == 16) {
			addRecord(AdConstants.AD_TYPE_16, Status.ST_2350, des);
			flushPlayContext(AdConstants.AD_TYPE_16);
		}

	}

	public static void reportAdEvent(long oid, String adunitId, String targetid,
									 int ordertype, long alladduration, long vidcurrant) {
		JSONObject des = new JSONObject();
		try {
			des.put("oid", "" + oid);
			if(!TextUtils.isEmpty(adunitId)){
				des.put("adunit_id", adunitId);
			}
			des.put("anchorid", targetid);
			des.put("starttime", "" + vidcurrant);
		} catch (JSONException e) {
			AdLogger.e(e.toString());
		}
		if (ordertype == 14) {
			addRecord(AdConstants.AD_TYPE_14, Status.ST_2553, des);
			flushPlayContext(AdConstants.AD_TYPE_14);
		} else if (ordertype == 16) {
			addRecord(AdConstants.AD_TYPE_16, Status.ST_2553, des);
			flushPlayContext(AdConstants.AD_TYPE_16);
		}
	}

	public static void addRecord(String adtype, Status status, JSONObject des) {
		if (!playContexts.containsKey(adtype)) {
			AdLogger.e("no dps playcontext for adtype " + adtype);
			return;
		}
		if (des == null) {
			des = new JSONObject();
		}
		try {
			// Writes into the caller's des, replacing any errorcode it already had.
			des.put("errorcode", "" + status.code);
		} catch (JSONException e) {
		}
		PlayContext pc = playContexts.get(adtype);
		JSONArray jarray = pc.records;
		if (jarray == null) {
			jarray = new JSONArray();
			pc.records = jarray;
		}
		jarray.put(des);

	}

	public static void flushPlayContext(String adtype) {

		if (!playContexts.containsKey(adtype)) {
			AdLogger.e("no dps playcontext for adtype " + adtype);
			return;
		}
		PlayContext pc = playContexts.get(adtype);
		JSONArray jarray = pc.records;
		// Nothing is sent while no records are pending, so a flush right after another flush does
		// nothing.
		if (jarray == null || jarray.length() == 0) {
			AdLogger.e("empty report array:" + adtype);
			return;
		}
		JSONObject rt = new JSONObject();
		// A JSONException here is swallowed and the fields put so far are still sent.
		try {
			rt.put("chid", String.valueOf(AdCoreSetting.getChid()));
			rt.put("configversion", AdConfig.getInstance().getCdnDomain());
			rt.put("pf", DeviceInfoUtil.getPlatform());
			rt.put("requestid", pc.requestId);
			rt.put("tpid", "");
			rt.put("offline", pc.offline);
			rt.put("live", pc.isLive ? "1" : "0");
			rt.put("preload", pc.preload ? "1" : "0");
			rt.put("style", "0");
			rt.put("data", Utils.getUserData(pc.requestId));
			rt.put("bid", "10021013");
			rt.put("playmode", pc.playMode);
			rt.put("adtype", adtype);
			rt.put("ts", currentTimeMillis());
			rt.put("vid", pc.vid);
			rt.put("coverid", pc.coverId);
			rt.put("channelid", pc.channelId);
			rt.put("page", "detail");
			rt.put("body", jarray);

		} catch (JSONException e) {
		}

		String getActionUrl = AdConfig.getInstance().getLogUrl();
		ReportEvent reportEvent = new ReportEvent(getActionUrl);
		reportEvent.body = rt.toString();
		AdCoreReporter.getInstance().reportEventNow(reportEvent);

		// The records are replaced only after reportEventNow returns; the context stays registered
		// for later records.
		pc.records = new JSONArray();
	}

}
