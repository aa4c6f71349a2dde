/*
 * JCE struct holding a name/value pair of strings at tags 0 and 1; ClarityData carries a list of
 * these.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ClarityMap extends JceStruct
{
    public String clarityname = "";
    public String clarityvalue = "";
    public ClarityMap() {
        this.clarityname = "";
        this.clarityvalue = "";
    }

    public ClarityMap(String clarityname1, String clarityvalue1) {
        this.clarityname = "";
        this.clarityvalue = "";
        this.clarityname = clarityname1;
        this.clarityvalue = clarityvalue1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Null strings are skipped rather than written. A later readFrom of that output then takes
        // readString's result for the missing tag instead of keeping the earlier value.
        if (null != this.clarityname) {
            stream.write(this.clarityname, 0);
        }
        if (null != this.clarityvalue) {
            stream.write(this.clarityvalue, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.clarityname = stream.readString(0, false);
        this.clarityvalue = stream.readString(1, false);
    }
}
