/*
 * Holds two flags and a package ID as optional JCE fields at tags 0 to 2; writeTo always writes
 * both flags and skips a null pkgID.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DoubleCheckInfo extends JceStruct {
	public boolean showQrMaskInfo = false;

	/**
	 * This defaults to true, and readFrom passes the current value as the default, so an absent
	 * tag 1 keeps it true.
	 */
	public boolean checkFrequency = true;

	public String pkgID = "";

	public void readFrom(JceInputStream jceInputStream) {
		this.showQrMaskInfo = jceInputStream.read(this.showQrMaskInfo, 0, false);

		this.checkFrequency = jceInputStream.read(this.checkFrequency, 1, false);

		this.pkgID = jceInputStream.readString(2, false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.showQrMaskInfo, 0);

		jceOutputStream.write(this.checkFrequency, 1);

		String str = this.pkgID;

		if (null != str) {
			jceOutputStream.write(str, 2);
		}
	}

	public DoubleCheckInfo() {
	}

	public DoubleCheckInfo(boolean showQrMaskInfo, boolean checkFrequency, String pkgID) {
		this.showQrMaskInfo = showQrMaskInfo;
		this.checkFrequency = checkFrequency;
		this.pkgID = pkgID;
	}

	private static final long serialVersionUID = 0L;
}
