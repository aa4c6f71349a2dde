/*
 * Encodes a name and an optional role as a JCE struct, with the name at tag 0 and the role at tag
 * 1; readFrom and writeTo must keep these tags matched.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DisplayRoleName extends JceStruct {
    private static final long serialVersionUID = 0L;
    public String name = "";
    public String role = "";

    public DisplayRoleName() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required, so decoding fails when the stream lacks a name, while the role at tag
        // 1 may be absent.
        this.name = jceInputStream.readString(0, true);
        this.role = jceInputStream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.name, 0);
        String role = this.role;
        if (role != null) {
            jceOutputStream.write(role, 1);
        }
    }

    public DisplayRoleName(String name, String role) {
        this.name = name;
        this.role = role;
    }
}
