/*
 * Pairs a popup id with notification text. The id is required tag 0 on read and always written,
 * while the text under tag 1 is optional and written only when it is non-null.
 */
package com.lanvenex.video.data.jce.commonPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Notification extends JceStruct {
    private static final long serialVersionUID = 0L;

    public Notification() {
    }


    /**
     * Defaults to 0 until it is read or set.
     */
    public int popupId = 0;
    public String notification = "";


    public void readFrom(JceInputStream _is) {
        popupId = _is.read(popupId, 0, true);
        notification = _is.readString(1, false);

    }

    public void writeTo(JceOutputStream _os) {
        _os.write(popupId, 0);
        if (null != notification) {
            _os.write(notification, 1);
        }

    }

    public Notification(int popupId, String notification) {
        this.popupId = popupId;
        this.notification = notification;
    }
}
