/*
 * Carries an OttHead under JCE tag 1 and a PageContent under tag 2. readFrom fills both fields
 * from a stream, using the static prototypes to pick the struct types, and treats both tags as
 * optional. writeTo emits only the fields that are non-null.
 */
package com.lanvenex.video.data.jce.DateList;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DateListResp
  extends JceStruct
{
  private static final long serialVersionUID = 0L;
  static OttHead cache_result = new OttHead();
  static PageContent cache_data;
  public PageContent data = null;
  public OttHead result = null;
  
  static
  {
    cache_data = new PageContent();
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.result = ((OttHead)stream.read(cache_result, 1, false));
    this.data = ((PageContent)stream.read(cache_data, 2, false));
  }
  
  public void writeTo(JceOutputStream stream)
  {
    if (this.result != null) {
      stream.write(this.result, 1);
    }
    if (this.data != null) {
      stream.write(this.data, 2);
    }
  }
}
