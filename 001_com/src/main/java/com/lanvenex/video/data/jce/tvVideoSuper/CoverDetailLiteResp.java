/*
 * Wraps an OttHead result and a list of CoverDetailLiteData entries as a Jce struct on tags 0 and
 * 1; both tags are required on read and written without null checks.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CoverDetailLiteResp extends JceStruct {
   static OttHead cache_result = new OttHead();
   static ArrayList<CoverDetailLiteData> cache_data = new ArrayList();
   public OttHead result = null;
   public ArrayList<CoverDetailLiteData> data = null;

   public void readFrom(JceInputStream stream) {
      this.result = (OttHead)stream.read(cache_result, 0, true);
      this.data = (ArrayList)stream.read(cache_data, 1, true);
   }

   public void writeTo(JceOutputStream stream) {
      stream.write(this.result, 0);
      stream.write(this.data, 1);
   }

   static {
      // The one element added to the shared list template tells the stream what type each decoded
      // entry has.
      CoverDetailLiteData liteData = new CoverDetailLiteData();
      cache_data.add(liteData);
   }
}
