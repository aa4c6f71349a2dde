/*
 * Holds a countdown's remaining time, its end timestamp and a flag for whether to count down. All
 * three move to and from a JCE stream as tags 0, 1 and 2.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CountDownData extends JceStruct {
    private static final long serialVersionUID = 0L;

    public CountDownData() {
    }

    public CountDownData(long countDownRemains, long countDownEndTime, boolean needCountDown) {
        this.countDownRemains = countDownRemains;
        this.countDownEndTime = countDownEndTime;
        this.needCountDown = needCountDown;
    }

    /**
     * Each read is optional and passes the current field value as its default. A tag missing from
     * the input therefore leaves that field at its prior value.
     */
    public void readFrom(JceInputStream jceinputstream) {
        this.countDownRemains = jceinputstream.read(this.countDownRemains, 0, false);
        this.countDownEndTime = jceinputstream.read(this.countDownEndTime, 1, false);
        this.needCountDown = jceinputstream.read(this.needCountDown, 2, false);
    }

    /**
     * All three fields are primitives, so each one is written every time.
     */
    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.countDownRemains, 0);
        jceoutputstream.write(this.countDownEndTime, 1);
        jceoutputstream.write(this.needCountDown, 2);
    }

    // 剩余时长
    public long countDownRemains = 0;

    // 结束时间戳
    public long countDownEndTime = 0;

    // 是否需要倒计时
    public boolean needCountDown = false;

}
