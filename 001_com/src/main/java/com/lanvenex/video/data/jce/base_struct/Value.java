/*
 * Carries one generic value: an integer type code plus slots for integer, floating, string,
 * boolean, map and list payloads, where map values and list elements are themselves Values, so
 * data can nest to any depth. readFrom and writeTo mirror each other tag by tag. Decoding the map
 * and list relies on the two static templates, each holding one empty Value, which show the JCE
 * reader what key and element types to build. Nested entries are decoded and compared through this
 * same class.
 */
package com.lanvenex.video.data.jce.base_struct;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Value extends JceStruct  implements Cloneable{
	static int cache_valueType;

	private static final long serialVersionUID = 0L;

	// 读取时使用的模板对象
	static Map<String, Value> cache_objVal = new HashMap<String, Value>();

	static ArrayList<Value> cache_arrVal;

	static {
		// The single entry under an empty key gives the map template its key and value type, and
		// the list template gets one element for the same reason; these objects only guide
		// decoding.
		Value value = new Value();
		cache_objVal.put("", value);
		cache_arrVal = new ArrayList<Value>();
		Value value1 = new Value();
		cache_arrVal.add(value1);
	}

	public Value() {
	}

	//类型
	@SerializedName("valueType")
	public int valueType = 0;

	//整型value数值
	@SerializedName("intVal")
	public long intVal = 0L;

	//浮点型value数值
	@SerializedName("floatVal")
	public double floatVal = 0.0;

	//字符串value数值
	@SerializedName("strVal")
	public String strVal = "";

	//Bool value数值
	@SerializedName("boolVal")
	public boolean boolVal = true;

	//对象 value数值
	@SerializedName("objVal")
	public Map<String, Value> objVal = null;

	//数组value数值 
	@SerializedName("arrVal")
	public ArrayList<Value> arrVal = null;

	//保留类型
	@SerializedName("clientReserved")
	public boolean clientReserved = true;

	/**
	 * Only tag 0 is required. A missing optional tag returns the value passed in, so on a fresh
	 * instance boolVal and clientReserved stay true and intVal stays 0. Tags 5 and 6 decode into
	 * collections shaped by the templates, with each nested Value filled by this same method.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		this.valueType = jceinputstream.read(this.valueType, 0, true);
		this.intVal = jceinputstream.read(this.intVal, 1, false);
		this.floatVal = jceinputstream.read(this.floatVal, 2, false);
		this.strVal = jceinputstream.readString(3, false);
		this.boolVal = jceinputstream.read(this.boolVal, 4, false);
		this.objVal = (Map)jceinputstream.read(cache_objVal, 5, false);
		this.arrVal = (ArrayList)jceinputstream.read(cache_arrVal, 6, false);
		this.clientReserved = jceinputstream.read(this.clientReserved, 7, false);
	}
	
	/**
	 * Tags 0, 1, 2, 4 and 7 are always written, while 3, 5 and 6 are skipped when null. A
	 * default-constructed Value writes tags 0, 1, 2, 3, 4 and 7, because strVal starts as an empty
	 * string while objVal and arrVal start as null.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(this.valueType, 0);
		jceoutputstream.write(this.intVal, 1);
		jceoutputstream.write(this.floatVal, 2);
		if (this.strVal != null)
			jceoutputstream.write(this.strVal, 3);
		jceoutputstream.write(this.boolVal, 4);
		if (this.objVal != null)
			jceoutputstream.write(this.objVal, 5);
		if (this.arrVal != null)
			jceoutputstream.write(this.arrVal, 6);
		jceoutputstream.write(this.clientReserved, 7);
	}
	
	/**
	 * Stores the map and list references as given, so later changes made through the caller's
	 * references show up in this Value.
	 */
	public Value(int valueType, long intVal, double floatVal, String strVal, boolean boolVal,
		     Map<String, Value> objVal, ArrayList<Value> arrVal,
		     boolean clientReserved)
	{
		this.valueType = valueType;
		this.intVal = intVal;
		this.floatVal = floatVal;
		this.strVal = strVal;
		this.boolVal = boolVal;
		this.objVal = objVal;
		this.arrVal = arrVal;
		this.clientReserved = clientReserved;
	}

	/**
	 * All eight slots are compared, not only the one the type code would select, so two Values
	 * with equal type and intVal still differ if, say, their strVal differ; nested maps and lists
	 * compare through their own equals, which reaches this method for inner Values.
	 */
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		else {
			Value other = (Value)obj;
			return  (JceUtil.equals(this.valueType, other.valueType) && 
			 	JceUtil.equals(this.intVal, other.intVal) && 
			 	JceUtil.equals(this.floatVal, other.floatVal) && 
			 	JceUtil.equals(this.strVal, other.strVal) && 
			 	JceUtil.equals(this.boolVal, other.boolVal) && 
			 	JceUtil.equals(this.objVal, other.objVal) && 
			 	JceUtil.equals(this.arrVal, other.arrVal) && 
			 	JceUtil.equals(this.clientReserved, other.clientReserved));
		}
	}
	
	public ArrayList<Value> getArrVal()
	{
		return this.arrVal;
	}

	public boolean getBoolVal() {
		return this.boolVal;
	}

	public boolean getClientReserved() {
		return this.clientReserved;
	}

	public double getFloatVal() {
		return this.floatVal;
	}

	public long getIntVal() {
		return this.intVal;
	}

	public Map<String, Value> getObjVal() {
		return this.objVal;
	}

	public String getStrVal() {
		return this.strVal;
	}

	public int getValueType() {
		return this.valueType;
	}

	public void setArrVal(ArrayList<Value> arrVal) {
		this.arrVal = arrVal;
	}

	public void setBoolVal(boolean boolVal) {
		this.boolVal = boolVal;
	}

	public void setClientReserved(boolean clientReserved) {
		this.clientReserved = clientReserved;
	}

	public void setFloatVal(double floatVal) {
		this.floatVal = floatVal;
	}

	public void setIntVal(long intVal) {
		this.intVal = intVal;
	}

	public void setObjVal(Map<String, Value> objVal) {
		this.objVal = objVal;
	}

	public void setStrVal(String strVal) {
		this.strVal = strVal;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	/**
	 * Returns the module-qualified short name, while fullClassName returns the Java package path.
	 */
	public String className() {
		return "base_struct.Value";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.base_struct.Value";
	}
}
