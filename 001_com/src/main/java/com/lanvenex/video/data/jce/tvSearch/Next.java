/*
 * Paging marker with a required data_completed flag at tag 0 and an optional next_url at tag 1; a
 * fresh instance starts with data_completed set to true.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Next extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	public boolean	data_completed	= true;
	public String	next_url	= "";
	

	public Next() {}
	public void readFrom(JceInputStream _is)
	{
		this.data_completed = _is.read(this.data_completed, 0, true);
		this.next_url = _is.readString(1, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.data_completed, 0);
		// A null next_url is omitted, matching its optional read.
		if (this.next_url != null)
			_os.write(this.next_url, 1);
	}
	

	public Next(boolean data_completed, String next_url)
	{
		this.data_completed = data_completed;
		this.next_url = next_url;
	}
}
