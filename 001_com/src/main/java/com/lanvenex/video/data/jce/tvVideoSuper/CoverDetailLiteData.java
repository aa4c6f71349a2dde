/*
 * Pairs an OttHead result with a CoverDetailPageContent and a long expire_timestamp as a Jce
 * struct on tags 0, 1 and 2. All three tags are required on read and are written without null
 * checks.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CoverDetailLiteData extends JceStruct {
   static OttHead cache_result = new OttHead();
   static CoverDetailPageContent cache_data = new CoverDetailPageContent();
   public OttHead result = null;
   public CoverDetailPageContent data = null;
   public long expire_timestamp = 0L;

   public void readFrom(JceInputStream stream) {
      this.result = (OttHead)stream.read(cache_result, 0, true);
      this.data = (CoverDetailPageContent)stream.read(cache_data, 1, true);
      this.expire_timestamp = stream.read(this.expire_timestamp, 2, true);
   }

   public void writeTo(JceOutputStream stream) {
      stream.write(this.result, 0);
      stream.write(this.data, 1);
      stream.write(this.expire_timestamp, 2);
   }
}
