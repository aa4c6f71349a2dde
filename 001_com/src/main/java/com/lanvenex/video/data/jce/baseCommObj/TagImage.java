/*
 * Holds an image, an integer image type and a CSS id string, with bean accessors, field-by-field
 * equality and a fixed class name. It encodes and decodes these over JCE tags 1 to 3, and every
 * tag is optional on read.
 */
package com.lanvenex.video.data.jce.baseCommObj;

public final class TagImage extends com.qq.taf.jce.JceStruct implements java.lang.Cloneable
{
	/**
	 * Prototype that tells readFrom to decode tag 1 as an ImageInfo.
	 */
	static ImageInfo defaultStImage;
	static int defaultTagImageTyp;
	static 
	{
		defaultStImage = new ImageInfo();
		defaultTagImageTyp = 0;
		
	}
	public ImageInfo stImage = null;
	public int tagImageTyp = 0;
	public java.lang.String strCssId = "";
	public TagImage()
	{}

	@Override
	public boolean equals(java.lang.Object o)
	{
		if (o == null)
			return false;
		TagImage t = (TagImage) o;
		// Two tags are equal only when the image, the type code and the CSS id all match under
		// JceUtil.equals.
		return (com.qq.taf.jce.JceUtil.equals(this.stImage, t.stImage) && com.qq.taf.jce.JceUtil.equals(this.tagImageTyp, t.tagImageTyp) && com.qq.taf.jce.JceUtil.equals(this.strCssId, t.strCssId));
	}

	public ImageInfo getStImage()
	{
		return stImage;
	}

	public java.lang.String getStrCssId()
	{
		return strCssId;
	}

	public int getTagImageTyp()
	{
		return tagImageTyp;
	}

	public void readFrom(com.qq.taf.jce.JceInputStream _ois)
	{
		// All three tags are optional, so a payload can leave out any of them.
		this.stImage = (ImageInfo) _ois.read(defaultStImage, 1, false);
		this.tagImageTyp = _ois.read(this.tagImageTyp, 2, false);
		this.strCssId = _ois.readString(3, false);
	}

	public void setStImage(ImageInfo stImage)
	{
		this.stImage = stImage;
	}

	public void setStrCssId(java.lang.String strCssId)
	{
		this.strCssId = strCssId;
	}

	public void setTagImageTyp(int tagImageTyp)
	{
		this.tagImageTyp = tagImageTyp;
	}

	public void writeTo(com.qq.taf.jce.JceOutputStream _oos)
	{
		// stImage and strCssId are skipped when null, but tagImageTyp is always written, even as
		// 0.
		if (null != this.stImage)
		{
			_oos.write(this.stImage, 1);
		}

		_oos.write(this.tagImageTyp, 2);
		if (null != this.strCssId)
		{
			_oos.write(this.strCssId, 3);
		}

	}

	public TagImage(ImageInfo stImage, int tagImageTyp, java.lang.String strCssId)
	{
		this.stImage = stImage;
		this.tagImageTyp = tagImageTyp;
		this.strCssId = strCssId;
	}

	/**
	 * className and fullClassName return the same fixed qualified name string.
	 */
	public java.lang.String className()
	{
		return "TvChannelList.TagImage";
	}

	public java.lang.String fullClassName()
	{
		return "TvChannelList.TagImage";
	}
}
