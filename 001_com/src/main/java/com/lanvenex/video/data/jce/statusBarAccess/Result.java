/*
 * Holds a numeric code and a message and moves them through the JCE tagged binary format. readFrom
 * and writeTo pair each field with a fixed tag, 0 for code and 1 for msg, and the two display
 * methods render the same two fields as text.
 */
package com.lanvenex.video.data.jce.statusBarAccess;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Result extends JceStruct implements Cloneable {

    public Result() {
    }

    public Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String className() {
        return "StatusBarAccess.Result";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.StatusBarAccess.Result";
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.code, "code");
        jceDisplayer.display(this.msg, "msg");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.displaySimple(this.code, true);
        jceDisplayer.displaySimple(this.msg, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        // Tag 0 is read as required while msg at tag 1 is optional; the current code is passed in
        // as the default value.
        this.code = inputStream.read(this.code, 0, true);
        this.msg = inputStream.readString(1, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.code, 0);
        String msg = this.msg;
        // Only msg is null-checked, so a null message leaves tag 1 out of the output; code is a
        // primitive and is always written.
        if (msg != null) {
            outputStream.write(msg, 1);
        }
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int code = 0;
    public String msg = "";
}
