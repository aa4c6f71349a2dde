/*
 * Describes one star entry: id, name, face image URL, role code, an Action, role name and a
 * DTReportInfo. It is encoded as a JCE struct at tags 0 to 6, and its fields also carry Gson
 * SerializedName keys for JSON. Only starId is required when read; the two primitive fields are
 * always written, and the others only when non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StarInfo extends JceStruct
{
	static Action cache_action;
	static int cache_starRole;
	static DTReportInfo cache_dtReportInfo;
	private static final long serialVersionUID = 0L;

    /**
     * The JSON key is fixed here, so renaming the field keeps the same key in JSON.
     */
    @SerializedName("starId")
    public long starId = 0L;

    @SerializedName("starName")
    public String starName = "";

    @SerializedName("faceUrl")
    public String faceUrl = "";

    @SerializedName("starRole")
    public int starRole = 0;

    @SerializedName("action")
    public Action action = null;

    @SerializedName("roleName")
    public String roleName = "";

    @SerializedName("dtReportInfo")
    public DTReportInfo dtReportInfo = null;

	public StarInfo()
	{
	}

	public void readFrom(JceInputStream stream)
	{
		// Tag 0 is required, so a stream without it fails to decode.
		this.starId = stream.read(this.starId, 0, true);
		this.starName = stream.readString(1, false);
		this.faceUrl = stream.readString(2, false);
		// The current value is the default, so a missing tag 3 keeps 0 on a fresh instance.
		this.starRole = stream.read(this.starRole, 3, false);
		this.action = ((Action)stream.read(cache_action, 4, false));
		this.roleName = stream.readString(5, false);
		this.dtReportInfo = ((DTReportInfo)stream.read(cache_dtReportInfo, 6, false));
	}

	public void writeTo(JceOutputStream stream)
	{
		// Primitives are written unconditionally, so the output always contains tags 0 and 3.
		stream.write(this.starId, 0);
		if (this.starName != null)
			stream.write(this.starName, 1);
		if (this.faceUrl != null)
			stream.write(this.faceUrl, 2);
		stream.write(this.starRole, 3);
		if (this.action != null)
			stream.write(this.action, 4);
		if (this.roleName != null)
			stream.write(this.roleName, 5);
		if (this.dtReportInfo != null)
			stream.write(this.dtReportInfo, 6);
	}

	static
	{
		// Templates telling the decoder which struct types to build for tags 4 and 6.
		cache_action = new Action();
		cache_dtReportInfo = new DTReportInfo();
	}

	public StarInfo(long starId, String starName, String faceUrl, int starRole, Action action, String roleName, DTReportInfo dtReportInfo)
	{
		this.starId = starId;
		this.starName = starName;
		this.faceUrl = faceUrl;
		this.starRole = starRole;
		this.action = action;
		this.roleName = roleName;
		this.dtReportInfo = dtReportInfo;
	}
}
