/*
 * Holds a type code, a string parameter, a next-type code and a raw byte payload, with bean
 * accessors and field-by-field equality. readFrom and writeTo map these to JCE tags 1 to 4, and
 * every tag is optional when reading. The byte payload passes through without interpretation.
 */
package com.lanvenex.video.data.jce.baseCommObj;

public final class TargetInfo extends com.qq.taf.jce.JceStruct implements java.lang.Cloneable
{
	static int defaultType;
	static int defaultNextType;
	/**
	 * A one-byte array whose only role is to make the reader decode tag 4 as a byte array; its
	 * content does not matter.
	 */
	static byte[] defaultVecData;
	static 
	{
		defaultType = 0;
		defaultNextType = 0;
		defaultVecData = new byte[1];
		defaultVecData[0] = 0;
	}
	public int type = 0;
	public java.lang.String strNextParam = "";
	public int nextType = 0;
	/**
	 * Null by default, and writeTo omits tag 4 while it stays null.
	 */
	public byte[] vecData = null;
	public TargetInfo()
	{}

	@Override
	public boolean equals(java.lang.Object o)
	{
		if (o == null)
			return false;
		TargetInfo t = (TargetInfo) o;
		// Equality needs all four fields to match under JceUtil.equals, including the byte
		// payload.
		return (com.qq.taf.jce.JceUtil.equals(this.type, t.type) && com.qq.taf.jce.JceUtil.equals(this.strNextParam, t.strNextParam) && com.qq.taf.jce.JceUtil.equals(this.nextType, t.nextType) && com.qq.taf.jce.JceUtil.equals(this.vecData, t.vecData));
	}

	public int getNextType()
	{
		return nextType;
	}

	public java.lang.String getStrNextParam()
	{
		return strNextParam;
	}

	public int getType()
	{
		return type;
	}

	public byte[] getVecData()
	{
		return vecData;
	}

	public void readFrom(com.qq.taf.jce.JceInputStream _ois)
	{
		this.type = _ois.read(this.type, 1, false);
		this.strNextParam = _ois.readString(2, false);
		this.nextType = _ois.read(this.nextType, 3, false);
		// The byte[] prototype selects an overload that returns byte[] directly, so no cast is
		// needed here, unlike the struct fields.
		this.vecData = _ois.read(defaultVecData, 4, false);
	}

	public void setNextType(int nextType)
	{
		this.nextType = nextType;
	}

	public void setStrNextParam(java.lang.String strNextParam)
	{
		this.strNextParam = strNextParam;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setVecData(byte[] vecData)
	{
		this.vecData = vecData;
	}

	public void writeTo(com.qq.taf.jce.JceOutputStream _oos)
	{
		// type and nextType are always written, even when 0, while the string and the payload are
		// skipped when null.
		_oos.write(this.type, 1);
		if (null != this.strNextParam)
		{
			_oos.write(this.strNextParam, 2);
		}

		_oos.write(this.nextType, 3);
		if (null != this.vecData)
		{
			_oos.write(this.vecData, 4);
		}

	}

	/**
	 * Stores vecData by reference without copying, so later writes to the caller's array show up
	 * in this object.
	 */
	public TargetInfo(int type, java.lang.String strNextParam, int nextType, byte[] vecData)
	{
		this.type = type;
		this.strNextParam = strNextParam;
		this.nextType = nextType;
		this.vecData = vecData;
	}

	public java.lang.String className()
	{
		return "TvChannelList.TargetInfo";
	}

	public java.lang.String fullClassName()
	{
		return "TvChannelList.TargetInfo";
	}
}
