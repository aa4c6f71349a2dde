/*
 * Holds a response made of a header at tag 0 and response data at tag 1, and converts both to and
 * from the JCE stream format. Reading treats the header as required and the data as optional;
 * writing always emits the header and skips the data while it is null.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceUtil;

public final class MultiPageContentResp extends com.qq.taf.jce.JceStruct implements Cloneable
{
  static OttHead cache_head = new OttHead();
  static MultiRespData cache_respData = new MultiRespData();
  public OttHead head = null;
  public MultiRespData respData = null;
  
  public MultiPageContentResp() {}
  
  @Override
  public boolean equals(Object paramObject)
  {
    if (paramObject == null) {
      return false;
    }
    MultiPageContentResp resp = (MultiPageContentResp)paramObject;
    return (JceUtil.equals(head, resp.head)) && (JceUtil.equals(respData, resp.respData));
  }
  
  @Override
  public void readFrom(com.qq.taf.jce.JceInputStream paramJceInputStream)
  {
    // The static cache object only tells read which struct type to decode at this tag.
    head = ((OttHead)paramJceInputStream.read(cache_head, 0, true));
    respData = ((MultiRespData)paramJceInputStream.read(cache_respData, 1, false));
  }
  
  @Override
  public void writeTo(com.qq.taf.jce.JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(head, 0);
    if (respData != null) {
      paramJceOutputStream.write(respData, 1);
    }
  }
}
