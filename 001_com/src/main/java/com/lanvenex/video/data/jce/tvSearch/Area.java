/*
 * Area is a JCE record with a required string id and int type at tags 0 and 1, plus an optional
 * AreaBaseInfo at tag 2. readFrom and writeTo use the same tags, so the read and write layouts
 * match.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Area extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	static AreaBaseInfo cache_base_info = new AreaBaseInfo();
	
	static int cache_type;
	
	public String	id	= "";
	public int	type	= 0;
	public AreaBaseInfo	base_info = null;
	

	public Area() {}
	public void readFrom(JceInputStream _is)
	{
		this.id = _is.readString(0, true);
		this.type = _is.read(this.type, 1, true);
		// Tag 2 is optional, and the static cache_base_info is passed in as the template that
		// tells the stream which struct type to decode.
		this.base_info = (AreaBaseInfo)_is.read(cache_base_info, 2, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.id, 0);
		_os.write(this.type, 1);
		if (this.base_info != null)
			_os.write(this.base_info, 2);
	}
	

	public Area(String id, int type, AreaBaseInfo base_info)
	{
		this.id = id;
		this.type = type;
		this.base_info = base_info;
	}
}
