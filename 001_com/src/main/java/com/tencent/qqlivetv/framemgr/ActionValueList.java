/*
 * Wraps an ArrayList of ActionValue. Each add overload boxes its argument in a typed ActionValue,
 * and equality and hashing delegate to the list contents.
 */
package com.tencent.qqlivetv.framemgr;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ActionValueList implements Serializable
{
	private static final long serialVersionUID = 4407606836497132967L;
	
	private ArrayList<ActionValue> values;
	
	public ActionValueList()
	{
		values = new ArrayList<ActionValue>();
	}

	public boolean add(int val) {
		return add(new ActionValue(val));
	}

	public boolean add(double val)
	{
		return add(new ActionValue(val));
	}
	
	public boolean add(boolean val)
	{
		return add(new ActionValue(val));
	}
	
	public boolean add(String val)
	{
		return add(new ActionValue(val));
	}
	
	public boolean add(ActionValue val)
	{
		return values.add(val);
	}
	
	public boolean add(ActionValueList val)
	{
		return add(new ActionValue(val));
	}

	public boolean add(ActionValueMap val) {
		return add(new ActionValue(val));
	}
	
	public ActionValue get(int i)
	{
		// An index at or past the end gives null rather than throwing, while a negative index
		// reaches ArrayList.get, which throws IndexOutOfBoundsException.
		return i < values.size() ? values.get(i) : null;
	}
	
	public int size()
	{
		return values.size();
	}

	public ArrayList<String> toStringList()
	{
		ArrayList<String> final_value = null;
		if (values != null){
			final_value = new ArrayList<String>();
			for(int i = 0; i < values.size(); i++)
			{
				// Reads strVal whatever the element's type, so non-string elements contribute
				// their unset strVal.
				String val = values.get(i).strVal;
				try{
					// URL-decodes the value, for example "a%20b+c" becomes "a b c"; if decoding
					// throws, the raw value is kept.
					val = URLDecoder.decode(val,"utf-8");
				}catch(Exception e){
					
				}
				final_value.add(val);
			}
		}
		return final_value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ActionValueList that = (ActionValueList) o;

		return values != null ? values.equals(that.values) : that.values == null;

	}

	@Override
	public int hashCode() {
		return values != null ? values.hashCode() : 0;
	}
}
