/*
 * A string-keyed map of ActionValue used to pass typed parameters. Typed put overloads wrap
 * values, typed getters unwrap them with defaults, and join and putAll merge in other sources.
 * parseToMap builds a map from JSON in which each key maps to an object carrying value_type and
 * value. The getters read the requested field without checking the stored type.
 */
package com.tencent.qqlivetv.framemgr;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionValueMap implements Serializable
{

	private static final long serialVersionUID = 860696327614620892L;

	private final Map<String, ActionValue> values = new HashMap<>();

	public ActionValueMap()
	{
	}

	public ActionValueMap(ActionValueMap map)
	{
		// Copies only the entries; both maps then share the same ActionValue instances.
		values.putAll(map.values);
	}

	public void join(ActionValueMap map)
	{
		join(map, false);
	}

	/**
	 * Empty or null keys are skipped. With reserved true, existing keys win: merging {a:2, b:3}
	 * into {a:1} gives {a:1, b:3}. With reserved false, the same merge gives {a:2, b:3}.
	 */
	public void join(ActionValueMap map, boolean reserved)
	{
		if (map == null)
		{
			return;
		}
		for (Map.Entry<String, ActionValue> en : map.getValues().entrySet())
		{
			String key = en.getKey();
			ActionValue av = en.getValue();
			if (!TextUtils.isEmpty(key))
			{
				if (!reserved || !containsKey(key))
				{
					put(key, av);
				}
			}
		}
	}

	public void put(String key, long val)
	{
		put(key, new ActionValue(val));
	}

	public void put(String key, int val)
	{
		put(key, new ActionValue(val));
	}

	public void put(String key, double val)
	{
		put(key, new ActionValue(val));
	}

	public void put(String key, boolean val)
	{
		put(key, new ActionValue(val));
	}

	public void put(String key, ActionValueList val)
	{
		put(key, new ActionValue(val));
	}

	public void put(String key, ActionValueMap val)
	{
		put(key, new ActionValue(val));
	}

	public void put(String key, ActionValue val)
	{
		values.put(key, val);
	}

	public void putAll(HashMap<String, String> add)
	{
		if (add == null || add.isEmpty())
		{
			return;
		}
		for (Map.Entry<String, String> entry : add.entrySet())
		{
			String k = entry.getKey();
			String v = entry.getValue();
			// Entries with an empty key or an empty value are dropped, so putAll never stores
			// empty strings.
			if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v))
			{
				put(k, v);
			}
		}
	}

	public void put(String key, String val)
	{
		put(key, new ActionValue(val));
	}

	public Map<String, ActionValue> getValues()
	{
		// This is a read-only view: it reflects later changes to this map, but callers cannot
		// modify the map through it.
		return Collections.unmodifiableMap(values);
	}

	public boolean containsKey(String key)
	{
		return values.containsKey(key);
	}

	public ActionValue get(String key)
	{
		return values.get(key);
	}

	/**
	 * Returns the long field whatever the stored type, and 0 when the key is absent.
	 */
	public long getInt(String key)
	{
		ActionValue v = values.get(key);
		return v != null ? v.intVal : 0;
	}

	public double getFloat(String key)
	{
		ActionValue v = values.get(key);
		return v != null ? v.floatVal : 0;
	}

	public boolean getBoolean(String key)
	{
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def)
	{
		ActionValue v = values.get(key);
		return v != null ? v.booVal : def;
	}

	public String getString(String key)
	{
		return getString(key, null);
	}

	/**
	 * A missing key returns def. A present key returns its URL-decoded strVal, or the raw strVal
	 * if decoding throws, so def is replaced even when strVal is null.
	 */
	public String getString(String key, String def)
	{
		ActionValue v = values.get(key);
		if (v != null)
		{
			def = v.strVal;
			try
			{
				def = URLDecoder.decode(def, "utf-8");
			}
			catch (Exception e)
			{
			}
		}
		return def;
	}

	public String getStringWithoutDecode(String key)
	{
		ActionValue v = values.get(key);
		return v != null ? v.strVal : null;
	}

	public ActionValueList getList(String key)
	{
		ActionValue v = values.get(key);
		return v != null ? v.arrVal : null;
	}

	public ActionValueMap getMap(String key)
	{
		ActionValue v = values.get(key);
		return v != null ? v.objVal : null;
	}

	public ActionValue remove(String key)
	{
		return values.remove(key);
	}

	public ArrayList<String> getKeyList()
	{
		ArrayList<String> klist = new ArrayList<>();
		for (String k : values.keySet())
		{
			klist.add(k);
		}
		return klist;
	}

	public boolean isEmpty()
	{
		return values == null || values.isEmpty();
	}

	/**
	 * Returns null, not an empty map, when json is empty or is not a valid JSON object. Keys whose
	 * entry is not an object, or has no recognised value_type, are left out.
	 */
	public static ActionValueMap parseToMap(String json)
	{
		JSONObject root = toJson(json);
		ActionValueMap av = null;
		if (root != null)
		{
			av = new ActionValueMap();
			Iterator<String> iter = root.keys();
			while (iter.hasNext())
			{
				String key = iter.next();
				JSONObject ins = root.optJSONObject(key);
				ActionValue val = parseToValue(ins);
				if (val != null)
					av.put(key, val);
			}
		}
		return av;
	}

	private static ActionValue parseToValue(JSONObject ins)
	{
		ActionValue av = null;
		if (ins != null)
		{
			// A missing value_type reads as 0, VT_NULL's ordinal, which no branch handles, so the
			// result is null. Example: {"value_type":1,"value":7} gives a VT_INT value of 7.
			int type = ins.optInt("value_type");

			if (type == ActionValue.ValueType.VT_BOOL.ordinal())
			{
				av = new ActionValue(ins.optBoolean("value"));
			}
			else if (type == ActionValue.ValueType.VT_INT.ordinal())
			{
				// optLong keeps integers outside the int range.
				av = new ActionValue(ins.optLong("value"));
			}
			else if (type == ActionValue.ValueType.VT_FLOAT.ordinal())
			{
				av = new ActionValue(ins.optDouble("value"));
			}
			else if (type == ActionValue.ValueType.VT_STRING.ordinal())
			{
				av = new ActionValue(ins.optString("value"));
			}
			else if (type == ActionValue.ValueType.VT_OBJECT.ordinal())
			{
				// The nested value is read as text and parsed again through parseToMap; if that
				// fails, the result is a VT_OBJECT value holding a null map.
				av = new ActionValue(ActionValueMap.parseToMap(ins.optString("value")));
			}
			else if (type == ActionValue.ValueType.VT_ARRAY.ordinal())
			{
				JSONArray list = ins.optJSONArray("value");
				ActionValueList alist = null;
				if (list != null)
				{
					alist = new ActionValueList();
					for (int i = 0; i < list.length(); ++i)
					{
						// Non-object elements parse to null and are still added, so list positions
						// match the JSON array.
						alist.add(parseToValue(list.optJSONObject(i)));
					}
				}
				// A missing array still yields a VT_ARRAY value, with a null list.
				av = new ActionValue(alist);
			}
		}
		return av;

	}

	private static JSONObject toJson(String value)
	{
		if (!TextUtils.isEmpty(value))
		{
			try
			{
				return new JSONObject(value);
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		return "ActionValueMap(" + hashCode() + ") values=" + values;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ActionValueMap that = (ActionValueMap) o;
		return values.equals(that.values);
	}

	@Override
	public int hashCode()
	{
		return values.hashCode();
	}

}
