/*
 * Carries a show-dot flag and a text as optional JCE fields at tags 0 and 1; writeTo always writes
 * the flag and skips a null text.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DescArrayConfig extends JceStruct {
	public boolean showDot = true;

	public String text = "";

	public void readFrom(JceInputStream jceInputStream) {
		// The current value is the default, so an absent tag leaves showDot true on a new
		// instance.
		this.showDot = jceInputStream.read(this.showDot, 0, false);

		this.text = jceInputStream.readString(1, false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.showDot, 0);

		String str = this.text;

		if (null != str) {
			jceOutputStream.write(str, 1);
		}
	}

	public DescArrayConfig() {
	}

	public DescArrayConfig(boolean showDot, String text) {
		this.showDot = showDot;
		this.text = text;
	}

	private static final long serialVersionUID = 0L;
}
