/*
 * Holds a countdown tip made of prefix text, an end timestamp and suffix text, encoded as JCE tags
 * 0, 1 and 2, all read as optional.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 倒计时提示信息
 */
public final class CountDownTipsInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    public CountDownTipsInfo() {
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.prefix = jceinputstream.readString(0, false);
        // If tag 1 is missing, endTimeStamp keeps its current value, because that value is passed
        // in as the default.
        this.endTimeStamp = jceinputstream.read(this.endTimeStamp, 1, false);
        this.suffix = jceinputstream.readString(2, false);
    }

    public CountDownTipsInfo(String prefix, long endTimeStamp, String suffix) {
        this.prefix = prefix;
        this.endTimeStamp = endTimeStamp;
        this.suffix = suffix;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // A null prefix or suffix is skipped, so its tag is absent from the output. endTimeStamp
        // at tag 1 is always written.
        if (this.prefix != null) {
            jceoutputstream.write(this.prefix, 0);
        }
        jceoutputstream.write(this.endTimeStamp, 1);
        if (this.suffix != null) {
            jceoutputstream.write(this.suffix, 2);
        }
    }

    // 前缀提示语
    public String prefix = "";

    // 结束时间戳
    public long endTimeStamp = 0;

    // 后缀提示语
    public String suffix = "";

}
