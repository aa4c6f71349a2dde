/*
 * JCE request struct with two optional strings, Guid at tag 0 and Name at tag 1.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ModifyDeviceNameRequest extends JceStruct
{
    public String Guid = "";
    public String Name = "";

    public ModifyDeviceNameRequest() {
        this.Guid = "";
        this.Name = "";
    }

    public ModifyDeviceNameRequest(String Guid1, String Name1) {
        this.Guid = "";
        this.Name = "";
        this.Guid = Guid1;
        this.Name = Name1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // A null Guid or Name is left out of the stream instead of being written. readFrom then
        // reassigns both from readString whether or not the tags were sent.
        if (null != this.Guid) {
            stream.write(this.Guid, 0);
        }
        if (null != this.Name) {
            stream.write(this.Name, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.Guid = stream.readString(0, false);
        this.Name = stream.readString(1, false);
    }
}
