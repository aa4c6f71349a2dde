/*
 * Carries a content identifier, an integer type plus a string, and converts it to and from a JCE
 * stream with idType at tag 0 and id at tag 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 内容的唯一ID
 */
public final class ContentID extends JceStruct {


	public ContentID()
	{
	}

	public ContentID(int idType, String id)
	{
		this.idType = idType;
		this.id = id;
	}

	public void readFrom(JceInputStream jceinputstream)
	{
		idType = jceinputstream.read(idType, 0, false);
		id = jceinputstream.readString(1, false);
	}

	public void writeTo(JceOutputStream jceoutputstream)
	{
		jceoutputstream.write(idType, 0);
		// A null id is not written, so tag 1 is absent from the output.
		if(id != null)
		{
			jceoutputstream.write(id, 1);
		}
	}

	//ID类型,参考枚举类ContentIDType
	public int idType = 0;

	//ID内容
	public String id = "";

	static int cacheIdType;

	static 
	{
		cacheIdType = 0;
	}
}
