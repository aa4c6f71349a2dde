/*
 * Helpers that move data between Maps, arrays and org.json objects, plus a per-thread Gson
 * instance. Most methods absorb bad input rather than throw. Null containers give empty results,
 * and JSON exceptions are logged through ALog, after which the entry is skipped or the call
 * returns an empty value. String arrays inside maps are converted by toJSONArray so they are
 * stored as JSONArray values.
 */
package com.lanvenex.aiagent.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvenex.aiagent.base.log.ALog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON {

	/**
	 * ThreadLocal gives each thread its own Gson, created on that thread's first GSON() call.
	 */
	private static final ThreadLocal<Gson> GSON = new ThreadLocal<Gson>() {

		@Override
		protected Gson initialValue() {
			return new Gson();
		}

	};

	public static Gson GSON() {
		return GSON.get();
	}

	public static void addToJSONObject(JSONObject json,
									   Map<String, ?> map) {
		if (json == null || map == null) {
			return;
		}
		Iterator<?> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
			// Keys must be Strings: this cast runs outside the try, and the catch below only takes
			// JSONException.
			String key = (String) entry.getKey();
			Object val = entry.getValue();
			try {
				// A String[] is turned into a JSONArray of its items before storing, instead of
				// putting the array object itself.
				if (val instanceof String[]) {
					json.put(key, toJSONArray((String[]) val));
				} else {
					json.put(key, val);
				}
			} catch (JSONException e) {
				ALog.printStackTrace(e);
			}
		}
	}

	/**
	 * Copies by serializing and reparsing, so nested objects are not shared with the original; if
	 * reparsing fails, the same instance is returned instead of a copy.
	 */
	public static JSONObject copyJSONObject(JSONObject json) {
		try {
			return new JSONObject(json.toString());
		} catch (JSONException e) {
		}
		return json;
	}

	public static Map<String, String> jsonObjetToMap(JSONObject json) {
		Map<String, String> m = new HashMap<String, String>();
		if (json == null) {
			return m;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns each value into text, so the number 5 becomes "5" and a nested
			// object becomes its JSON string.
			String value = json.optString(key);
			m.put(key, value);
		}
		return m;
	}

	/**
	 * Unlike addToJSONObject, this catches any Exception per entry, so an entry with a non-String
	 * key is logged and skipped.
	 */
	public static JSONObject mapToJSONObject(Map<?, ?> map) {
		JSONObject json = new JSONObject();
		if (map == null) {
			return json;
		}
		Iterator<?> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
			try {
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				if (value instanceof String[]) {
					json.put(key, toJSONArray((String[]) value));
				} else {
					json.put(key, value);
				}
			} catch (Exception e) {
				ALog.printStackTrace(e);
			}

		}
		return json;
	}

	public static String mapToJSONString(Map<String, String> params) {
		// A null or empty map yields an empty string, not "{}".
		if (params == null || params.isEmpty()) {
			return "";
		}
		try {
			JSONObject json = new JSONObject(params);
			return json.toString();
		} catch (Exception e) {
			ALog.printStackTrace(e);
		}
		return "";
	}

	public static int[] parseIntArray(JSONArray json) {
		if (json != null) {
			int count = json.length();
			int[] tmp = new int[count];
			for (int i = 0; i < count; i++) {
				// optInt yields 0 for entries that are not numeric, so [1, "x", 3] parses to {1,
				// 0, 3}.
				tmp[i] = json.optInt(i);
			}
			return tmp;
		}
		return new int[0];
	}

	public static int[] parseIntArray(JSONObject json, String key) {
		// Unlike the String overloads, this one has no null check on json.
		return parseIntArray(json.optJSONArray(key));
	}

	public static JSONObject parseJSONObject(String txt) {
		try {
			// Unparseable or null text is logged and replaced by an empty JSONObject, so this
			// never returns null.
			return new JSONObject(txt);
		} catch (Exception e) {
			ALog.printStackTrace(e);
		}
		return new JSONObject();
	}

	public static String[] parseStringArray(JSONArray json) {
		if (json != null) {
			int count = json.length();
			String[] tmp = new String[count];
			for (int i = 0; i < count; i++) {
				// optString gives the text form of entries that are not strings.
				tmp[i] = json.optString(i);
			}
			return tmp;
		}
		return new String[0];
	}

	public static String[] parseStringArray(JSONObject json, String key) {
		if (json != null) {
			return parseStringArray(json.optJSONArray(key));
		}
		return new String[0];
	}

	public static List<String> parseStringList(JSONArray json) {
		if (json != null) {
			int count = json.length();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				list.add(json.optString(i));
			}
			return list;
		}
		return new ArrayList<String>();
	}

	public static List<String> parseStringList(JSONObject json, String key) {
		if (json != null) {
			return parseStringList(json.optJSONArray(key));
		}
		return new ArrayList<String>();
	}

	public static void putValueQuietly(JSONObject json,
			String key, Object value) {
		// A null json or an empty key makes this do nothing; a value that JSONObject.put rejects,
		// such as a NaN double, is logged instead of thrown.
		if (json != null && (!TextUtils.isEmpty(key))) {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				ALog.printStackTrace(e);
			}
		}
	}

	public static JSONArray toJSONArray(Collection<String> array) {
		JSONArray json = new JSONArray();
		if (array == null) {
			return json;
		}
		for (String i : array) {
			json.put(i);
		}
		return json;
	}

    public static JSONArray toJSONArray(String[] array) {
        JSONArray json = new JSONArray();
        if (array == null) {
            return json;
        }
        for (String i : array) {
            json.put(i);
        }
        return json;
    }

    public static JSONArray toJSONArray(Object[] array) {
        JSONArray json = new JSONArray();
        if (array == null) {
            return json;
        }
        for (Object i : array) {
            json.put(i);
        }
        return json;
    }
}
