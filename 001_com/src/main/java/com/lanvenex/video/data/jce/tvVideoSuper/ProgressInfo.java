/*
 * Holds a progress flag and a percentage, maps them to JCE tags 0 and 1, and can print them for
 * text dumps. Both fields are primitives, so writeTo emits both tags every time and readFrom keeps
 * the current values when a tag is absent.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ProgressInfo extends JceStruct implements Cloneable
{
	/**
	 * These defaults matter for readFrom: a record without tag 0 leaves progressValid true on a
	 * new object, and one without tag 1 leaves percentage at 0.
	 */
	public ProgressInfo()
	{
		progressValid = true;
		percentage = 0;
	}

	public String className()
	{
		return "TvVideoSuper.ProgressInfo";
	}
	public String fullClassName()
	{
		return "TvVideoSuper.ProgressInfo";
	}

	public ProgressInfo(boolean progressValid, int percentage)
	{
		this.progressValid = progressValid;
		this.percentage = percentage;
	}

	/**
	 * Writes each field with its name label at the given indent level; displaySimple below writes
	 * the same two values without labels.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(progressValid, "progressValid");
		_ds.display(percentage, "percentage");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(progressValid, true);
		_ds.displaySimple(percentage, false);
	}

	/**
	 * Compares both fields through JceUtil.equals; the argument must be a ProgressInfo because it
	 * is cast without a type check.
	 */
	public boolean equals(Object o)
	{
		if (null == o) return false;
		ProgressInfo lr = (ProgressInfo) o;
		return (JceUtil.equals(this.progressValid, lr.progressValid) && JceUtil.equals(this.percentage, lr.percentage));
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

	public boolean getProgressValid()
	{
		return progressValid;
	}

	public void setProgressValid(boolean progressValid)
	{
		this.progressValid = progressValid;
	}

	public int getPercentage()
	{
		return percentage;
	}

	public void setPercentage(int percentage)
	{
		this.percentage = percentage;
	}

	/**
	 * percentage is taken as sent, with no range check, so a value such as 150 or -1 is stored
	 * unchanged.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.progressValid = _is.read(this.progressValid, 0, false);
		this.percentage = _is.read(this.percentage, 1, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.progressValid, 0);
		_os.write(this.percentage, 1);
	}

	// 进度数据是否有效
	public boolean progressValid;
	// 进度百分比
	public int percentage;
}
