/*
 * JCE struct for a picture-only menu item: selected, default and focus image URLs, pixel width and
 * height, and default menu text. Unlike the optional-field structs, all six tags, 0 to 5, are read
 * as required. writeTo writes every field without null checks, so no tag is ever omitted.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/// <summary>
/// 仅含一张图的菜单视图（带选中状态）
/// </summary>
public final class PicMenuViewInfo extends JceStruct
{
	/// <summary>
	/// 选中状态的图片URL
	/// </summary>
	public String selectedPicUrl = "";

	/// <summary>
	/// 非聚焦的图片URL
	/// </summary>
	public String defaultPicUrl = "";

	/// <summary>
	/// 聚焦状态的图片URL
	/// </summary>
	public String focusPicUrl = "";

	/// <summary>
	/// 图像宽
	/// </summary>
	public int width = 0;

	/// <summary>
	/// 图像高
	/// </summary>
	public int height = 0;

	/// <summary>
	/// 默认菜单文案
	/// </summary>
	public String defaultMenuText = "";

	public PicMenuViewInfo()
	{
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// Every read passes true, so the input must carry each tag from 0 to 5.
		this.selectedPicUrl = _is.readString(0, true);
		this.defaultPicUrl = _is.readString(1, true);
		this.focusPicUrl = _is.readString(2, true);
		this.width = _is.read(this.width, 3, true);
		this.height = _is.read(this.height, 4, true);
		this.defaultMenuText = _is.readString(5, true);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// The tag numbers mirror readFrom; changing one side alone breaks a write-then-read round
		// trip.
		_os.write(this.selectedPicUrl, 0);
		_os.write(this.defaultPicUrl, 1);
		_os.write(this.focusPicUrl, 2);
		_os.write(this.width, 3);
		_os.write(this.height, 4);
		_os.write(this.defaultMenuText, 5);
	}

	/**
	 * Assigns arguments as given; null strings are kept, and writeTo does not skip them.
	 */
	public PicMenuViewInfo(String selectedPicUrl, String defaultPicUrl, String focusPicUrl, int width, int height, String defaultMenuText)
	{
		this.selectedPicUrl = selectedPicUrl;
		this.defaultPicUrl = defaultPicUrl;
		this.focusPicUrl = focusPicUrl;
		this.width = width;
		this.height = height;
		this.defaultMenuText = defaultMenuText;
	}

	private static final long serialVersionUID = 0;
}
