/*
 * Carries a show flag and three optional strings, a header logo and start and end colors, under
 * tags 0 to 3; writeTo skips any null string, so that field is simply absent from the output.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AreaBackground extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	public boolean	showBackground	= false;
	public String	headerLogo	= "";
	public String	startColor	= "";
	public String	endColor	= "";
	

	public AreaBackground() {}
	public void readFrom(JceInputStream _is)
	{
		// The current field value, false on a fresh instance, is passed to read as the fallback
		// for tag 0.
		this.showBackground = _is.read(this.showBackground, 0, false);
		this.headerLogo = _is.readString(1, false);
		this.startColor = _is.readString(2, false);
		this.endColor = _is.readString(3, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		// showBackground is a primitive, so it is always written, even when false.
		_os.write(this.showBackground, 0);
		if (this.headerLogo != null)
			_os.write(this.headerLogo, 1);
		if (this.startColor != null)
			_os.write(this.startColor, 2);
		if (this.endColor != null)
			_os.write(this.endColor, 3);
	}
	

	public AreaBackground(boolean showBackground, String headerLogo, String startColor, String endColor)
	{
		this.showBackground = showBackground;
		this.headerLogo = headerLogo;
		this.startColor = startColor;
		this.endColor = endColor;
	}
}
