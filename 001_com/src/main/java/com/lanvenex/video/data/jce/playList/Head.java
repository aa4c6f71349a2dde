/*
 * Holds a four-field reply header (ret, message, cost time and code) with public fields that are
 * also reachable through getters and setters. readFrom fills the fields from a Jce stream and
 * writeTo emits them in tag order 0 to 3. Every tag is read as required, so a stream that carries
 * only tags 0 to 2 fails at code instead of leaving it at 0.
 */
package com.lanvenex.video.data.jce.playList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Head extends JceStruct implements Cloneable {
    public int ret = 0;
    public String msg = "";
    public int costTime = 0;
    public int code = 0;

    public Head() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        Head t = (Head) o;
        // Equality covers all four fields, so two heads with the same ret and msg but a different
        // code are unequal.
        return (JceUtil.equals(this.ret, t.ret)) && 
                (JceUtil.equals(this.msg, t.msg)) && 
                (JceUtil.equals(this.costTime, t.costTime)) && 
                (JceUtil.equals(this.code, t.code));
    }

    public int getCode() {
      return this.code;
    }

    public int getCostTime() {
        return this.costTime;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getRet() {
        return this.ret;
    }

    public void readFrom(JceInputStream stream) {
        // The first argument is the value returned when the tag is absent, but because the
        // required flag is set, a missing tag raises an error and that value is never used.
        this.ret = stream.read(this.ret, 0, true);
        this.msg = stream.readString(1, true);
        this.costTime = stream.read(this.costTime, 2, true);
        this.code = stream.read(this.code, 3, true);
    }

    public void setCode(int code) {
      this.code = code;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * The write order and tags mirror readFrom exactly, and every field is written without a null
     * check, so msg must be non-null before this call.
     */
    public void writeTo(JceOutputStream stream) {
        stream.write(this.ret, 0);
        stream.write(this.msg, 1);
        stream.write(this.costTime, 2);
        stream.write(this.code, 3);
    }

    public String className() {
        return "PlayList.Head";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.PlayList.Head";
    }
    public Head(int ret,String msg,int costTime,int code) {
          this.ret = ret;
      	  this.msg = msg;
      	  this.costTime = costTime;
      	  this.code = code;
    }
}
