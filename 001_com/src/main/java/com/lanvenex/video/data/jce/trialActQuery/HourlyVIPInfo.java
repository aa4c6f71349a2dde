/*
 * JCE struct with a flag at tag 1 and a text at tag 2; readFrom and writeTo must use the same tag
 * numbers for each field, or a written struct would not read back into the same fields.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class HourlyVIPInfo extends JceStruct {
    private static final long serialVersionUID = 0L;
    public boolean is_use_hourly_vip = false;
    public String hourly_vip_open_toast = "";

    @Override
    public void readFrom(JceInputStream stream) {
        // The current value is passed as the fallback, so a stream without tag 1 leaves the flag
        // as it was (false on a new instance).
        this.is_use_hourly_vip = stream.read(this.is_use_hourly_vip, 1, false);
        this.hourly_vip_open_toast = stream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.is_use_hourly_vip, 1);
        String hourly_vip_open_toast = this.hourly_vip_open_toast;
        if (hourly_vip_open_toast != null) {
            stream.write(hourly_vip_open_toast, 2);
        }
    }
}
