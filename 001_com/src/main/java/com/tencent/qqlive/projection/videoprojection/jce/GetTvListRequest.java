/*
 * JCE request struct with a single int, version, at tag 0.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTvListRequest extends JceStruct
{
    public int version = 0;

    public GetTvListRequest() {
        this.version = 0;
    }

    public GetTvListRequest(int version1) {
        this.version = 0;
        this.version = version1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.version, 0);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // The current value is the fallback, so a missing tag 0 leaves version as it was, 0 by
        // default.
        this.version = stream.read(this.version, 0, false);
    }
}
