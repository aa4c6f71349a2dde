/*
 * Holds a begin colour and an end colour as two required JCE string fields, tags 0 and 1, which
 * writeTo always writes and readFrom demands.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ColorInfo extends JceStruct {
	public String beginColor = "";

	public String endColor = "";

	public void readFrom(JceInputStream jceInputStream) {
		// Both reads are required, so a stream lacking either tag fails to decode.
		this.beginColor = jceInputStream.readString(0, true);

		this.endColor = jceInputStream.readString(1, true);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.beginColor, 0);

		jceOutputStream.write(this.endColor, 1);
	}

	public ColorInfo() {
	}

	public ColorInfo(String beginColor, String endColor) {
		this.beginColor = beginColor;
		this.endColor = endColor;
	}

	private static final long serialVersionUID = 0L;
}
