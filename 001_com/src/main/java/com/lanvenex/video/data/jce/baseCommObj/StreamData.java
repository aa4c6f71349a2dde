/*
 * Carries one stream's record (ids, payment state, times, display text, tags, a pay action, and
 * unlock and polling values) and converts it to and from the JCE tagged binary form. readFrom and
 * writeTo bind each field to the same tag number from 1 to 16, so a struct written by one side
 * decodes field for field on the other. The static prototypes only supply readFrom with the types
 * to build for the list and nested-object fields.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import java.util.ArrayList;

public final class StreamData extends com.qq.taf.jce.JceStruct
{
	private static final long serialVersionUID = 0L;
	/**
	 * Holds a single entry so that the reader can take the element type for tag 9 from it, and so
	 * decode each list item as an OttTagImage.
	 */
	static ArrayList<com.lanvenex.video.data.jce.baseCommObj.OttTagImage> defaultTags;
	/**
	 * Prototype that tells readFrom to decode tag 11 as an Action struct.
	 */
	static com.lanvenex.video.data.jce.tvVideoComm.Action defaultPayAction;
	static 
	{
		defaultTags = new ArrayList<com.lanvenex.video.data.jce.baseCommObj.OttTagImage>();
		com.lanvenex.video.data.jce.baseCommObj.OttTagImage tagImage = new com.lanvenex.video.data.jce.baseCommObj.OttTagImage();
		defaultTags.add(tagImage);

		defaultPayAction = new com.lanvenex.video.data.jce.tvVideoComm.Action();
	}

	public int stream_id = 0;

	public int pay_type = 0;

	public int paid = 0;

	public java.lang.String start_time = "";

	public java.lang.String end_time = "";

	public int live_status = 0;

	public java.lang.String title = "";

	public java.lang.String cover_pic = "";

	/**
	 * Null by default, and writeTo omits tag 9 while it stays null; pay_action below behaves the
	 * same way for tag 11.
	 */
	public ArrayList<com.lanvenex.video.data.jce.baseCommObj.OttTagImage> tags = null;

	public java.lang.String view_id = "";

	public com.lanvenex.video.data.jce.tvVideoComm.Action pay_action = null;

	public java.lang.String lock_title = "";

	public java.lang.String unlock_tips = "";

	public long unlock_time = 0;

	public int polling_interval = 0;

	public java.lang.String icon = "";

	public StreamData()
	{
	}

	public void readFrom(com.qq.taf.jce.JceInputStream _ois)
	{
		// Tags 1 to 3 are read with the required flag set, while the remaining 13 fields pass
		// false and may be absent from a payload.
		this.stream_id = _ois.read(this.stream_id, 1, true);
		this.pay_type = _ois.read(this.pay_type, 2, true);
		this.paid = _ois.read(this.paid, 3, true);
		this.start_time = _ois.readString(4, false);
		this.end_time = _ois.readString(5, false);
		this.live_status = _ois.read(this.live_status, 6, false);
		this.title = _ois.readString(7, false);
		this.cover_pic = _ois.readString(8, false);
		// The cast is unchecked, so the element class comes entirely from the prototype in
		// defaultTags.
		this.tags = (ArrayList<com.lanvenex.video.data.jce.baseCommObj.OttTagImage>) _ois.read(defaultTags, 9, false);
		this.view_id = _ois.readString(10, false);
		this.pay_action = (com.lanvenex.video.data.jce.tvVideoComm.Action) _ois.read(defaultPayAction, 11, false);
		this.lock_title = _ois.readString(12, false);
		this.unlock_tips = _ois.readString(13, false);
		// Passing the long field selects the long overload, which keeps the full 64-bit range for
		// tag 14.
		this.unlock_time = _ois.read(this.unlock_time, 14, false);
		this.polling_interval = _ois.read(this.polling_interval, 15, false);
		this.icon = _ois.readString(16, false);
	}

	public void writeTo(com.qq.taf.jce.JceOutputStream _oos)
	{
		// Primitive fields are always written, even when they are 0, while each reference field is
		// skipped when null and so is simply absent on the wire.
		_oos.write(this.stream_id, 1);
		_oos.write(this.pay_type, 2);
		_oos.write(this.paid, 3);
		if (null != this.start_time)
		{
			_oos.write(this.start_time, 4);
		}

		if (null != this.end_time)
		{
			_oos.write(this.end_time, 5);
		}

		_oos.write(this.live_status, 6);
		if (null != this.title)
		{
			_oos.write(this.title, 7);
		}

		if (null != this.cover_pic)
		{
			_oos.write(this.cover_pic, 8);
		}

		if (null != this.tags)
		{
			_oos.write(this.tags, 9);
		}

		if (null != this.view_id)
		{
			_oos.write(this.view_id, 10);
		}

		if (null != this.pay_action)
		{
			_oos.write(this.pay_action, 11);
		}

		if (null != this.lock_title)
		{
			_oos.write(this.lock_title, 12);
		}

		if (null != this.unlock_tips)
		{
			_oos.write(this.unlock_tips, 13);
		}

		// Both primitives go out unconditionally, so a zero unlock_time or polling_interval is
		// still encoded under tags 14 and 15.
		_oos.write(this.unlock_time, 14);
		_oos.write(this.polling_interval, 15);
		if (null != this.icon)
		{
			_oos.write(this.icon, 16);
		}

	}

	/**
	 * Stores every argument as given, including null; the tags list and pay_action are shared by
	 * reference, so later changes made through the caller's objects show up here.
	 */
	public StreamData(int stream_id, int pay_type, int paid, java.lang.String start_time, java.lang.String end_time, int live_status, java.lang.String title, java.lang.String cover_pic, ArrayList<com.lanvenex.video.data.jce.baseCommObj.OttTagImage> tags, java.lang.String view_id, com.lanvenex.video.data.jce.tvVideoComm.Action pay_action, java.lang.String lock_title, java.lang.String unlock_tips, long unlock_time, int polling_interval, java.lang.String icon)
	{
		this.stream_id = stream_id;
		this.pay_type = pay_type;
		this.paid = paid;
		this.start_time = start_time;
		this.end_time = end_time;
		this.live_status = live_status;
		this.title = title;
		this.cover_pic = cover_pic;
		this.tags = tags;
		this.view_id = view_id;
		this.pay_action = pay_action;
		this.lock_title = lock_title;
		this.unlock_tips = unlock_tips;
		this.unlock_time = unlock_time;
		this.polling_interval = polling_interval;
		this.icon = icon;
	}

}
