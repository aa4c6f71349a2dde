/*
 * Carries one boolean switch under tag 0, read as optional and always written.
 */
package com.lanvenex.video.data.jce.commonPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
                                    * 弹窗配置
                                    */
public final class PopupConfig extends JceStruct {
    private static final long serialVersionUID = 0L;

    public PopupConfig() {
    }


    /**
     * Stays false when tag 0 is missing, since the current value is passed as the read fallback.
     */
    public boolean daily_fetch_switch = false;


    public void readFrom(JceInputStream _is) {
        daily_fetch_switch = _is.read(daily_fetch_switch, 0, false);

    }

    public void writeTo(JceOutputStream _os) {
        _os.write(daily_fetch_switch, 0);

    }

    public PopupConfig(boolean daily_fetch_switch) {
        this.daily_fetch_switch = daily_fetch_switch;
    }
}
