/*
 * Holds a three-field reply header (an integer ret, a message and a cost time) and converts it to
 * and from Jce tagged fields, with readFrom and writeTo pairing each field with the same tag, 0 to
 * 2. All three tags are read as required, so a stream lacking any of them fails instead of falling
 * back to the field defaults.
 */
package com.lanvenex.video.data.jce.ottProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class OttHead extends JceStruct implements Cloneable {
  public int ret = 0;
  public String msg = "";
  public int cost_time = 0;

  public OttHead() {
  }

  public boolean equals(Object o) {
    if (o == null)
      return false;
    OttHead t = (OttHead) o;
    return (JceUtil.equals(this.ret, t.ret)) && (JceUtil.equals(this.msg, t.msg)) && (JceUtil.equals(this.cost_time, t.cost_time));
  }

  public int getCost_time() {
    return this.cost_time;
  }

  public String getMsg() {
    return this.msg;
  }

  public int getRet() {
    return this.ret;
  }

  public void readFrom(JceInputStream stream) {
    // The tags here must stay in step with writeTo; renumbering only one side makes the other end
    // decode the wrong field.
    this.ret = stream.read(this.ret, 0, true);
    this.msg = stream.readString(1, true);
    this.cost_time = stream.read(this.cost_time, 2, true);
  }

  public void setCost_time(int cost_time) {
    this.cost_time = cost_time;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setRet(int ret) {
    this.ret = ret;
  }

  public void writeTo(JceOutputStream stream) {
    stream.write(this.ret, 0);
    stream.write(this.msg, 1);
    stream.write(this.cost_time, 2);
  }

  public String className()
  {
	  return "OttProto.OttHead";
  }
  
  public String fullClassName()
  {
	  return "OttProto.OttHead";
  }
  
  public OttHead(int ret,String msg,int cost_time)
  {
	  this.ret = ret;
	  this.msg = msg;
	  this.cost_time = cost_time;
  }
}
