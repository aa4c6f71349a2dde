/*
 * Pairs a reset type with a time period as two JCE int fields at tags 0 and 1; writeTo always
 * emits both and readFrom decodes them.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ResetPeriod extends JceStruct {

	public int reset_type = 0;
	public int time_period = 0;

	public ResetPeriod() {
	}

	public ResetPeriod(int reset_type, int time_period) {
		this.reset_type = reset_type;
		this.time_period = time_period;
	}

	public void readFrom(JceInputStream jceInputStream) {
		// Passing the current value as the default means an absent optional tag leaves the field
		// unchanged, which is 0 on a new instance.
		this.reset_type = jceInputStream.read(this.reset_type, 0, false);

		this.time_period = jceInputStream.read(this.time_period, 1, false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.reset_type, 0);

		jceOutputStream.write(this.time_period, 1);
	}

	static int cache_reset_type;

	private static final long serialVersionUID = 0L;
}
