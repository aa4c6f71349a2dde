/*
 * Carries a timeout, success and failure toast texts and an animation type number, moved under
 * tags 0 to 3 with every tag optional on read.
 */
package com.lanvenex.video.data.jce.comm_page;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PopupPageData extends JceStruct {
    private static final long serialVersionUID = 0L;

    public PopupPageData() {
    }


    /**
     * Defaults to 10, and a stream without tag 0 leaves it at that because the current value is
     * the read fallback.
     */
    public int timeOut = 10;
    public String successToast = "";
    public String failureToast = "";
    public int benefitAnimType = 0;


    public void readFrom(JceInputStream _is) {
        timeOut = _is.read(timeOut, 0, false);
        successToast = _is.readString(1, false);
        failureToast = _is.readString(2, false);
        benefitAnimType = _is.read(benefitAnimType, 3, false);

    }

    /**
     * Both ints are always written, and each toast string only when it is non-null.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(timeOut, 0);
        if (null != successToast) {
            _os.write(successToast, 1);
        }
        if (null != failureToast) {
            _os.write(failureToast, 2);
        }
        _os.write(benefitAnimType, 3);

    }

    public PopupPageData(int timeOut, String successToast, String failureToast, int benefitAnimType) {
        this.timeOut = timeOut;
        this.successToast = successToast;
        this.failureToast = failureToast;
        this.benefitAnimType = benefitAnimType;
    }
    static int cache_benefitAnimType;

}
