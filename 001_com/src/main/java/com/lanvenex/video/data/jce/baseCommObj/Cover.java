/*
 * Small cover record of title, payment status, type number and cid, mapped to JCE tags 1 to 4.
 * Every tag is optional on read, and writeTo omits only the two strings when they are null.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Cover extends JceStruct {
	private static final long serialVersionUID = 0L;

	public String title = "";
	public int payStatus = 0;

	public int cType = 0;

	public String cid = "";

	public Cover() {

	}

	public Cover(String title, int payStatus, int cType, String cid) {
		this.title = title;
		this.payStatus = payStatus;
		this.cType = cType;
		this.cid = cid;
	}

	@Override
    public void readFrom(JceInputStream _is) {
        title = _is.readString(1, false);
        // Numeric reads pass the current value as the fallback, so missing tags 2 or 3 keep the
        // defaults of 0 on a new instance.
        payStatus = _is.read(payStatus, 2, false);
        cType = _is.read(cType, 3, false);
        cid = _is.readString(4, false);
    }
	
	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != title) {
			_os.write(title, 1);
		}
		_os.write(payStatus, 2);
		_os.write(cType, 3);

		if (null != cid) {
			_os.write(cid, 4);
		}
	}
}
