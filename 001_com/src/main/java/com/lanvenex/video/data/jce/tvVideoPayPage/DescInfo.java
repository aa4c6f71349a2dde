/*
 * Pairs a number string with description text as optional JCE tags 0 and 1; writeTo omits
 * whichever of the two is null.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DescInfo extends JceStruct {
	public String number = "";

	public String descText = "";

	public void readFrom(JceInputStream jceInputStream) {
		// Both reads are optional, so streams lacking either tag still decode, and number is kept
		// as a string, not parsed.
		this.number = jceInputStream.readString(0, false);
		this.descText = jceInputStream.readString(1, false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		if (this.number != null)
			jceOutputStream.write(this.number, 0);
		if (this.descText != null)
			jceOutputStream.write(this.descText, 1);
	}

	public DescInfo() {
	}

	public DescInfo(String number, String descText) {
		this.number = number;
		this.descText = descText;
	}

	private static final long serialVersionUID = 0L;
}
