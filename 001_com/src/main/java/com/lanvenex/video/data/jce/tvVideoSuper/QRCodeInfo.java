/*
 * Holds a QR code's type, URL and tip text and maps them to JCE tags 1 to 3; tag 0 is not used.
 * The no-argument constructor sets 0 and empty strings. readFrom fills the fields from a stream,
 * and writeTo always emits the int but each string only when it is non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class QRCodeInfo extends JceStruct implements Cloneable
{
	public QRCodeInfo()
	{
		qr_code_type = 0;
		qr_code_url = "";
		qr_code_tips = "";
	}

	/**
	 * className and fullClassName return different strings here: a short module-qualified name and
	 * a longer package-qualified one.
	 */
	public String className()
	{
		return "TvVideoSuper.QRCodeInfo";
	}
	public String fullClassName()
	{
		return "com.lanvenex.video.data.jce.TvVideoSuper.QRCodeInfo";
	}

	public QRCodeInfo(int qr_code_type, String qr_code_url, String qr_code_tips)
	{
		this.qr_code_type = qr_code_type;
		this.qr_code_url = qr_code_url;
		this.qr_code_tips = qr_code_tips;
	}

	/**
	 * Fields are compared pairwise with JceUtil.equals; the argument must be a QRCodeInfo because
	 * it is cast without a type check.
	 */
	public boolean equals(Object o)
	{
		if (null == o) return false;
		QRCodeInfo lr = (QRCodeInfo) o;
		return (JceUtil.equals(this.qr_code_type, lr.qr_code_type) && JceUtil.equals(this.qr_code_url, lr.qr_code_url) && JceUtil.equals(this.qr_code_tips, lr.qr_code_tips));
	}

	public int hashCode()
	{
		int ret = 0;
		try
		{
			throw new Exception("Need define key first!");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		} catch (CloneNotSupportedException ex)
		{
		}
		return o;
	}

	public int getQr_code_type()
	{
		return qr_code_type;
	}

	public void setQr_code_type(int qr_code_type)
	{
		this.qr_code_type = qr_code_type;
	}

	public String getQr_code_url()
	{
		return qr_code_url;
	}

	public void setQr_code_url(String qr_code_url)
	{
		this.qr_code_url = qr_code_url;
	}

	public String getQr_code_tips()
	{
		return qr_code_tips;
	}

	public void setQr_code_tips(String qr_code_tips)
	{
		this.qr_code_tips = qr_code_tips;
	}

	static int cache_qr_code_type;
	static
	{
		cache_qr_code_type = 0;
	}
	public void readFrom(JceInputStream _is)
	{
		// Numbering starts at tag 1, so anything under tag 0 is ignored. An absent tag 1 leaves
		// qr_code_type unchanged, while absent tags 2 or 3 set the strings to null.
		this.qr_code_type = _is.read(this.qr_code_type, 1, false);
		this.qr_code_url = _is.readString(2, false);
		this.qr_code_tips = _is.readString(3, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		// qr_code_type is an int and goes out even when 0, so tag 1 is present in every record
		// written here.
		_os.write(this.qr_code_type, 1);
		if (null != this.qr_code_url)
		{
			_os.write(this.qr_code_url, 2);
		}
		if (null != this.qr_code_tips)
		{
			_os.write(this.qr_code_tips, 3);
		}
	}

	// 二维码内容类型
	public int qr_code_type;
	// 二维码url
	public String qr_code_url;
	// 二维码提示文字
	public String qr_code_tips;
}
