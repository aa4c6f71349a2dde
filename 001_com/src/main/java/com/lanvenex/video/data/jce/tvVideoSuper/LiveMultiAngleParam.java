/*
 * Holds a pid and a polling interval and moves them through the Jce tagged format. pid (tag 0) is
 * required on read, and both fields are always written.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LiveMultiAngleParam extends JceStruct {
    private static final long serialVersionUID = 0;

    public String pid = "";
    public int polling_interval = 0;

    public LiveMultiAngleParam() {
    }

    public LiveMultiAngleParam(String pid, int polling_interval) {
        this.pid = pid;
        this.polling_interval = polling_interval;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.pid = jceInputStream.readString(0, true);
        // An absent tag 1 keeps the current polling_interval, which is 0 on a fresh instance.
        this.polling_interval = jceInputStream.read(this.polling_interval, 1, false);
    }

    /**
     * For example, pid "a1" with interval 30 gives LiveMultiAngleParam{pid='a1',
     * polling_interval=30}.
     */
    public String toString() {
        return "LiveMultiAngleParam{pid='" + this.pid + '\'' + ", polling_interval=" + this.polling_interval + '}';
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.pid, 0);
        jceOutputStream.write(this.polling_interval, 1);
    }
}
