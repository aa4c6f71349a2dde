/*
 * Wraps a CoverDetailPageContent together with an OttHead result as a Jce struct, and converts it
 * to and from a JSON string through AccountInfoJson. On the Jce path, tag 0 (result) is required
 * and tag 1 (data) is optional, so writeTo leaves data out when it is null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import app.json2.AccountInfoJson;

public final class CoverDetailResp extends JceStruct implements Cloneable {
   static OttHead cache_result;
   static CoverDetailPageContent cache_data;
   public OttHead result;
   public CoverDetailPageContent data;

   public CoverDetailResp() {
      this.result = null;
      this.data = null;
   }

   public CoverDetailResp(OttHead result, CoverDetailPageContent data) {
      this.result = null;
      this.data = null;
      this.result = result;
      this.data = data;
   }

   /**
    * Compares result and then data with JceUtil.equals, stopping at the first mismatch.
    */
   public boolean equals(Object o) {
      if(null == o) {
         return false;
      } else {
         CoverDetailResp other = (CoverDetailResp)o;
         return !JceUtil.equals(this.result, other.result)?false:JceUtil.equals(this.data, other.data);
      }
   }

   /**
    * Always returns 0 after printing a stack trace, the same as the hashCode of
    * CoverDetailPageContent.
    */
   public int hashCode() {
      try {
         throw new Exception("Need define key first!");
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   public void readFrom(JceInputStream stream) {
      this.result = (OttHead)stream.read(cache_result, 0, true);
      this.data = (CoverDetailPageContent)stream.read(cache_data, 1, false);
   }

   public void writeTo(JceOutputStream stream) {
      stream.write(this.result, 0);
      if(this.data != null) {
         stream.write(this.data, 1);
      }

   }

   /**
    * Serializes this whole object through AccountInfoJson.toJson and returns the string.
    */
   public String writeToJsonString() throws JSONException {
      return AccountInfoJson.toJson(this);
   }

   /**
    * Parses into a separate instance and then copies result and data onto this one, so callers
    * holding this reference see the new values; a parse failure throws before either field
    * changes.
    */
   public void readFromJsonString(String json) throws JSONException {
      CoverDetailResp parsed = AccountInfoJson.parseObject(json, CoverDetailResp.class);
      this.result = parsed.result;
      this.data = parsed.data;
   }

   static {
      cache_result = new OttHead();
      cache_data = new CoverDetailPageContent();
   }

   public String className() {
      return "TvVideoSuper.CoverDetailResp";
   }

   public String fullClassName() {
      return "com.lanvenex.video.data.jce.TvVideoSuper.CoverDetailResp";
   }

   public OttHead getResult() {
      return this.result;
   }

   public void setResult(OttHead result) {
      this.result = result;
   }

   public CoverDetailPageContent getData() {
      return this.data;
   }

   public void setData(CoverDetailPageContent data) {
      this.data = data;
   }
}
