/*
 * Jce struct with a name string at tag 0 and a value string at tag 1, each written only when
 * non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TasteChooseItem extends JceStruct {
	private static final long serialVersionUID = 0;

	public String name = "";
	public String value = "";

	public TasteChooseItem() {
	}

	public void writeTo(JceOutputStream os) {
		if (null != name) {
			os.write(name, 0);
		}
		if (null != value) {
			os.write(value, 1);
		}
	}

	/**
	 * Both tags are read as not required, in step with writeTo.
	 */
	public void readFrom(JceInputStream is) {
		name = is.readString(0, false);
		value = is.readString(1, false);
	}
}
