/*
 * JCE envelope pairing a list of TvPlayInteraction with an OttHead header and a data version under
 * tags 0 to 2. The list and header are required on read; version is optional and falls back to its
 * current value.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class TvPlayInteractionInfo extends JceStruct implements Cloneable
{

	//播放引导互动
	public ArrayList<TvPlayInteraction> interactions = null;
	//头信息
	public OttHead head = null;
	//当前数据版本
	public long version = 0L;

	public TvPlayInteractionInfo()
	{
	}

	/**
	 * Decoding templates: the single TvPlayInteraction gives the element type for tag 0, and
	 * defaultHead gives the struct type for tag 1.
	 */
	static ArrayList<TvPlayInteraction> defaultInteractions = new ArrayList<TvPlayInteraction>();
	static
	{
		TvPlayInteraction temp = new TvPlayInteraction();
		defaultInteractions.add(temp);
	}
	static OttHead defaultHead = new OttHead();

	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		TvPlayInteractionInfo t = (TvPlayInteractionInfo) o;
		return (JceUtil.equals(this.interactions, t.interactions))
				&& (JceUtil.equals(this.head, t.head))
				&& (JceUtil.equals(this.version, t.version));
	}

	/**
	 * All three are written unconditionally. interactions and head default to null, so both must
	 * be set first.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.interactions, 0);
		_os.write(this.head, 1);
		_os.write(this.version, 2);
	}

	public void readFrom(JceInputStream _is)
	{
		this.interactions = (ArrayList<TvPlayInteraction>) (_is.read(
				defaultInteractions, 0, true));

		this.head = (OttHead) (_is.read(defaultHead, 1, true));

		this.version = _is.read(this.version, 2, false);

	}

}
