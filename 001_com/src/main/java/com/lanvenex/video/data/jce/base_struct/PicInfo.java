/*
 * Holds one picture's address, height, width and a second address, and converts them to and from
 * the JCE tagged binary form, while the Gson names give JSON keys equal to the field names.
 */
package com.lanvenex.video.data.jce.base_struct;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PicInfo extends JceStruct{
	private static final long serialVersionUID = 0L;

	@SerializedName("picUrl")
	public String picUrl = "";

	@SerializedName("height")
	public int height = 0;

	@SerializedName("width")
	public int width = 0;

	@SerializedName("focusPicUrl")
	public String focusPicUrl = "";

	public PicInfo() {
	}

	/**
	 * Tags 0 to 2 are read as required and tag 3 as optional; the current height and width are
	 * passed in as the fallback values for the numeric reads.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		this.picUrl = jceinputstream.readString(0, true);
		this.height = jceinputstream.read(this.height, 1, true);
		this.width = jceinputstream.read(this.width, 2, true);
		this.focusPicUrl = jceinputstream.readString(3, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(this.picUrl, 0);
		jceoutputstream.write(this.height, 1);
		jceoutputstream.write(this.width, 2);
		// Tag 3 is left out when focusPicUrl is null, which matches its optional read in readFrom.
		if (this.focusPicUrl != null) {
			jceoutputstream.write(this.focusPicUrl, 3);
		}
	}

	public PicInfo(String picUrl, int height, int width, String focusPicUrl) {
		this.picUrl = picUrl;
		this.height = height;
		this.width = width;
		this.focusPicUrl = focusPicUrl;
	}
}
