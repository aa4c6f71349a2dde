/*
 * Describes one ranked entry as seven text fields plus two report structs, encoded under JCE tags
 * 0 to 8. readFrom and writeTo walk the tags in the same ascending order. The id at tag 0 is the
 * only required field and is written unconditionally; every other field is optional on read and
 * skipped on write when null. The two static prototypes, created in the static block at the end of
 * the class, tell the stream which struct types to decode for tags 7 and 8. display and
 * displaySimple render the same fields for debugging, and equals compares them one by one.
 */
package com.lanvenex.video.data.jce.RanklistPage;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DetailBlock extends JceStruct implements Cloneable {
   /**
    * These are shared type templates for tags 7 and 8. Class initialization fills them before any
    * instance exists, so readFrom never hands the stream a null template.
    */
   static ReportInfo cache_report;
   static DTReportInfo cache_dtReport;
   private static final long serialVersionUID = 0L;
   public String id = "";
   public String ranking_text = "";
   public String main_title = "";
   public String score_text = "";
   public String second_title = "";
   public String third_title = "";
   public String fourth_title = "";
   public ReportInfo report = null;
   public DTReportInfo dtReport = null;

   public DetailBlock() {
   }

   /**
    * Stores every argument as given, including nulls; writeTo later omits null values in the
    * optional fields.
    */
   public DetailBlock(String id, String ranking_text, String main_title, String score_text, String second_title, String third_title, String fourth_title, ReportInfo report, DTReportInfo dtReport) {
      this.id = id;
      this.ranking_text = ranking_text;
      this.main_title = main_title;
      this.score_text = score_text;
      this.second_title = second_title;
      this.third_title = third_title;
      this.fourth_title = fourth_title;
      this.report = report;
      this.dtReport = dtReport;
   }

   /**
    * Delegates to the superclass copy. If that throws CloneNotSupportedException, the method
    * returns null instead of propagating the exception.
    */
   public Object clone() {
      Object fallback = null;

      Object result;
      try {
         result = super.clone();
      } catch (CloneNotSupportedException e) {
         result = fallback;
      }

      return result;
   }

   public String className() {
      return "RanklistPage.DetailBlock";
   }

   /**
    * Emits each field with its name at the given indent level through JceDisplayer, in tag order.
    */
   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.id, "id");
      displayer.display(this.ranking_text, "ranking_text");
      displayer.display(this.main_title, "main_title");
      displayer.display(this.score_text, "score_text");
      displayer.display(this.second_title, "second_title");
      displayer.display(this.third_title, "third_title");
      displayer.display(this.fourth_title, "fourth_title");
      displayer.display((JceStruct)this.report, "report");
      displayer.display((JceStruct)this.dtReport, "dtReport");
   }

   /**
    * A compact form of display that writes values only, without field names.
    */
   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.id, true);
      displayer.displaySimple(this.ranking_text, true);
      displayer.displaySimple(this.main_title, true);
      displayer.displaySimple(this.score_text, true);
      displayer.displaySimple(this.second_title, true);
      displayer.displaySimple(this.third_title, true);
      displayer.displaySimple(this.fourth_title, true);
      displayer.displaySimple((JceStruct)this.report, false);
      displayer.displaySimple((JceStruct)this.dtReport, false);
   }

   /**
    * Returns false for a null argument. Otherwise it compares all nine fields with JceUtil.equals
    * and stops at the first mismatch, so the result is true only when every field matches.
    */
   public boolean equals(Object o) {
      boolean notEqual = false;
      boolean result;
      if(o == null) {
         result = notEqual;
      } else {
         DetailBlock other = (DetailBlock)o;
         boolean same;
         if(JceUtil.equals(this.id, other.id) && JceUtil.equals(this.ranking_text, other.ranking_text) && JceUtil.equals(this.main_title, other.main_title) && JceUtil.equals(this.score_text, other.score_text) && JceUtil.equals(this.second_title, other.second_title) && JceUtil.equals(this.third_title, other.third_title) && JceUtil.equals(this.fourth_title, other.fourth_title) && JceUtil.equals(this.report, other.report) && JceUtil.equals(this.dtReport, other.dtReport)) {
            same = true;
         } else {
            same = false;
         }

         result = notEqual;
         if(same) {
            result = true;
         }
      }

      return result;
   }

   public String fullClassName() {
      return "com.lanvenex.video.data.jce.RanklistPage.DetailBlock";
   }

   public DTReportInfo getDtReport() {
      return this.dtReport;
   }

   public String getFourth_title() {
      return this.fourth_title;
   }

   public String getId() {
      return this.id;
   }

   public String getMain_title() {
      return this.main_title;
   }

   public String getRanking_text() {
      return this.ranking_text;
   }

   public ReportInfo getReport() {
      return this.report;
   }

   public String getScore_text() {
      return this.score_text;
   }

   public String getSecond_title() {
      return this.second_title;
   }

   public String getThird_title() {
      return this.third_title;
   }

   public int hashCode() {
      byte defaultHash = 0;

      int result;
      try {
         throw new Exception("Need define key first!");
      } catch (Exception e) {
         e.printStackTrace();
         result = defaultHash;
         return result;
      }
   }

   /**
    * Reads the tags in ascending order. The true flag marks tag 0 as required, so a stream lacking
    * the id cannot be decoded, while tags 1 to 8 may be absent.
    */
   public void readFrom(JceInputStream stream) {
      this.id = stream.readString(0, true);
      this.ranking_text = stream.readString(1, false);
      this.main_title = stream.readString(2, false);
      this.score_text = stream.readString(3, false);
      this.second_title = stream.readString(4, false);
      this.third_title = stream.readString(5, false);
      this.fourth_title = stream.readString(6, false);
      // Passing the prototype tells the stream which struct class to build for tag 7; tag 8 works
      // the same way with its own prototype.
      this.report = (ReportInfo)stream.read((JceStruct)cache_report, 7, false);
      this.dtReport = (DTReportInfo)stream.read((JceStruct)cache_dtReport, 8, false);
   }

   public void setDtReport(DTReportInfo dtReport) {
      this.dtReport = dtReport;
   }

   public void setFourth_title(String fourth_title) {
      this.fourth_title = fourth_title;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setMain_title(String main_title) {
      this.main_title = main_title;
   }

   public void setRanking_text(String ranking_text) {
      this.ranking_text = ranking_text;
   }

   public void setReport(ReportInfo report) {
      this.report = report;
   }

   public void setScore_text(String score_text) {
      this.score_text = score_text;
   }

   public void setSecond_title(String second_title) {
      this.second_title = second_title;
   }

   public void setThird_title(String third_title) {
      this.third_title = third_title;
   }

   /**
    * Mirrors readFrom. The id goes first with no null check, matching its required tag, and then
    * each optional field is written only when it is non-null.
    */
   public void writeTo(JceOutputStream stream) {
      stream.write(this.id, 0);
      if(this.ranking_text != null) {
         stream.write(this.ranking_text, 1);
      }

      if(this.main_title != null) {
         stream.write(this.main_title, 2);
      }

      if(this.score_text != null) {
         stream.write(this.score_text, 3);
      }

      if(this.second_title != null) {
         stream.write(this.second_title, 4);
      }

      if(this.third_title != null) {
         stream.write(this.third_title, 5);
      }

      if(this.fourth_title != null) {
         stream.write(this.fourth_title, 6);
      }

      if(this.report != null) {
         stream.write((JceStruct)this.report, 7);
      }

      if(this.dtReport != null) {
         stream.write((JceStruct)this.dtReport, 8);
      }

   }

   static {
      // This block runs at class load, after the field initializers above. It must stay, because
      // readFrom passes these objects to the stream as type templates.
      cache_report = new ReportInfo();
      cache_dtReport = new DTReportInfo();
   }
}
