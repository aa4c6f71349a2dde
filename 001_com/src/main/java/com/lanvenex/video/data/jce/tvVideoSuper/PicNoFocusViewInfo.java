/*
 * JCE struct for a non-focusable poster with a subtype and picture and gif URLs, all read as
 * optional tags 0 to 2. writeTo always emits the int subType but skips either URL when it is null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/// <summary>
/// 不可聚焦的海报视图
/// </summary>
public final class PicNoFocusViewInfo extends JceStruct
{
	static int cache_subType;

	/// <summary>
	/// 不可聚焦海报模板类型，用于区分功能类型
	/// </summary>
	public int subType = 0;

	/// <summary>
	/// 图片URL
	/// </summary>
	public String picUrl = "";

	/// <summary>
	/// gif图URL
	/// </summary>
	public String gifUrl = "";

	public PicNoFocusViewInfo()
	{
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// Unlike the poster grid structs, subType is optional here, and the current value is
		// passed as its default.
		this.subType = _is.read(this.subType, 0, false);
		this.picUrl = _is.readString(1, false);
		this.gifUrl = _is.readString(2, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.subType, 0);
		// A null URL drops tag 1 from the output rather than being written.
		if (null != this.picUrl)
		{
			_os.write(this.picUrl, 1);
		}
		if (null != this.gifUrl)
		{
			_os.write(this.gifUrl, 2);
		}
	}

	public PicNoFocusViewInfo(int subType, String picUrl, String gifUrl)
	{
		this.subType = subType;
		this.picUrl = picUrl;
		this.gifUrl = gifUrl;
	}

	private static final long serialVersionUID = 0;
	static
	{
		cache_subType = 0;
	}
}
