/*
 * Holds one dynamically typed value whose valueType code, the ordinal of ValueType, says which of
 * the long, double, String, boolean, map or list fields carries the payload. Each typed
 * constructor fills one field and sets the matching code. The getters and setters read and write
 * fields directly without checking the code, so any field that does not match the type keeps its
 * Java default.
 */
package com.tencent.qqlivetv.framemgr;

import java.io.Serializable;

public class ActionValue implements Serializable
{
	private static final long serialVersionUID = 2207391332464822179L;


	public enum ValueType
	{
		VT_NULL,	//空类型
		VT_INT,		//整数类型，使用int64存储
		VT_FLOAT,	//浮点类型
		VT_STRING,	//字符串类型
		VT_BOOL,	//布尔类型
		VT_OBJECT,  //KV类型
		VT_ARRAY	//数组类型
	}
	
	int actionId;
	/**
	 * The no-argument constructor leaves this at 0, which is VT_NULL's ordinal.
	 */
	int valueType; //ValueType的ordinal

	long intVal;
	double floatVal;
	String strVal;
	boolean booVal;
	ActionValueMap objVal;
	ActionValueList arrVal;

	public ActionValue() {
	}
	
	public ActionValue(long value)
	{		
		intVal = value;
		valueType = ValueType.VT_INT.ordinal();
	}

	/**
	 * The int is widened into the same long field, so new ActionValue(5) and new ActionValue(5L)
	 * are equal.
	 */
	public ActionValue(int value) {
		intVal = value;
		valueType = ValueType.VT_INT.ordinal();
	}

	public ActionValue(double value)
	{
		floatVal = value;
		valueType = ValueType.VT_FLOAT.ordinal();
	}
	
	public ActionValue(boolean value)
	{
		booVal = value;
		valueType = ValueType.VT_BOOL.ordinal();
	}
	
	public ActionValue(String value)
	{
		strVal = value;
		valueType = ValueType.VT_STRING.ordinal();
	}

	public ActionValue(ActionValueMap value) {
		objVal = value;
		valueType = ValueType.VT_OBJECT.ordinal();
	}

	public ActionValue(ActionValueList value) {
		arrVal = value;
		valueType = ValueType.VT_ARRAY.ordinal();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ActionValue that = (ActionValue) o;

		// Every field is compared, not just the one named by valueType, so two VT_INT values of 5
		// differ if a setter left a strVal on one of them.
		if (actionId != that.actionId) return false;
		if (valueType != that.valueType) return false;
		if (intVal != that.intVal) return false;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
		if (Double.compare(that.floatVal, floatVal) != 0) return false;
		if (booVal != that.booVal) return false;
		if (strVal != null ? !strVal.equals(that.strVal) : that.strVal != null) return false;
		if (objVal != null ? !objVal.equals(that.objVal) : that.objVal != null) return false;
		return arrVal != null ? arrVal.equals(that.arrVal) : that.arrVal == null;

	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		result = actionId;
		result = 31 * result + valueType;
		// Folds the long into an int by xoring its high and low 32 bits; the double is folded the
		// same way through its bit pattern, which keeps hashing consistent with the Double.compare
		// test in equals.
		result = 31 * result + (int) (intVal ^ (intVal >>> 32));
		temp = Double.doubleToLongBits(floatVal);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (strVal != null ? strVal.hashCode() : 0);
		result = 31 * result + (booVal ? 1 : 0);
		result = 31 * result + (objVal != null ? objVal.hashCode() : 0);
		result = 31 * result + (arrVal != null ? arrVal.hashCode() : 0);
		return result;
	}

	public ActionValueList getArrVal() {
		return arrVal;
	}

	public double getFloatVal() {
		return floatVal;
	}

	public long getIntVal() {
		return intVal;
	}

	public ActionValueMap getObjVal() {
		return objVal;
	}

	public String getStrVal() {
		return strVal;
	}

	public int getValueType() {
		return valueType;
	}

	public boolean isBooVal() {
		return booVal;
	}

	public void setArrVal(ActionValueList arrVal) {
		this.arrVal = arrVal;
	}

	public void setBooVal(boolean booVal) {
		this.booVal = booVal;
	}

	public void setFloatVal(double floatVal) {
		this.floatVal = floatVal;
	}

	public void setIntVal(long intVal) {
		this.intVal = intVal;
	}

	public void setObjVal(ActionValueMap objVal) {
		this.objVal = objVal;
	}

	public void setStrVal(String strVal) {
		this.strVal = strVal;
	}

	/**
	 * Takes a raw ordinal; nothing here checks that it lies within ValueType or matches the filled
	 * field.
	 */
	public void setValueType(int valueType) {
		this.valueType = valueType;
	}
}
