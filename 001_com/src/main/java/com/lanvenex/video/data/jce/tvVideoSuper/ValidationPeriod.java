/*
 * Holds a validity window as two long date bounds and two int second bounds, which readFrom and
 * writeTo map to tags 0 to 3. Every tag is optional on read. writeTo always emits all four, so
 * zero defaults are sent as real values.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ValidationPeriod extends JceStruct {
    public long valid_date_begin = 0;
    public long valid_date_end = 0;
    public int valid_seconds_begin = 0;
    public int valid_seconds_end = 0;

    public ValidationPeriod() {
    }

    public ValidationPeriod(long valid_date_begin, long valid_date_end, int valid_seconds_begin, int valid_seconds_end) {
        this.valid_date_begin = valid_date_begin;
        this.valid_date_end = valid_date_end;
        this.valid_seconds_begin = valid_seconds_begin;
        this.valid_seconds_end = valid_seconds_end;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each read passes the field's current value as the fallback. An absent tag therefore
        // leaves the field at 0 on a fresh instance, or at whatever it held before on a reused
        // one.
        this.valid_date_begin = jceInputStream.read(this.valid_date_begin, 0, false);
        this.valid_date_end = jceInputStream.read(this.valid_date_end, 1, false);
        this.valid_seconds_begin = jceInputStream.read(this.valid_seconds_begin, 2, false);
        this.valid_seconds_end = jceInputStream.read(this.valid_seconds_end, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.valid_date_begin, 0);
        jceOutputStream.write(this.valid_date_end, 1);
        jceOutputStream.write(this.valid_seconds_begin, 2);
        jceOutputStream.write(this.valid_seconds_end, 3);
    }
}
