/*
 * Carries a required id plus an optional ItemInfo content and two report structs under JCE tags 0
 * to 3. readFrom decodes the three structs through static prototypes built when the class loads.
 * writeTo writes id every time and the rest only when non-null, keeping the same tag order.
 * display, displaySimple and equals span all four fields. Getters and setters exist for id,
 * content and report, but not for dtReport.
 */
package com.lanvenex.video.data.jce.RanklistPage;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ListBlock extends JceStruct implements Cloneable {
   /**
    * These templates tell the stream which struct classes to decode for tags 1 to 3; they are
    * created in the static block at the end of the class.
    */
   static ItemInfo cache_content;
   static ReportInfo cache_report;
   static DTReportInfo cache_dtReport;
   private static final long serialVersionUID = 0L;
   public String id = "";
   public ItemInfo content = null;
   public ReportInfo report = null;
   public DTReportInfo dtReport = null;

   public ListBlock() {
   }

   /**
    * Assigns all four arguments directly, so the passed structs are held by reference and not
    * copied.
    */
   public ListBlock(String id, ItemInfo content, ReportInfo report, DTReportInfo dtReport) {
      this.id = id;
      this.content = content;
      this.report = report;
      this.dtReport = dtReport;
   }

   /**
    * Returns the superclass copy, or null if the superclass throws CloneNotSupportedException.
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
      return "RanklistPage.ListBlock";
   }

   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.id, "id");
      displayer.display((JceStruct)this.content, "content");
      displayer.display((JceStruct)this.report, "report");
      displayer.display((JceStruct)this.dtReport, "dtReport");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.id, true);
      displayer.displaySimple((JceStruct)this.content, true);
      displayer.displaySimple((JceStruct)this.report, false);
      displayer.displaySimple((JceStruct)this.dtReport, false);
   }

   /**
    * Returns false for null. Otherwise it returns true only when id, content, report and dtReport
    * all match under JceUtil.equals.
    */
   public boolean equals(Object o) {
      boolean notEqual = false;
      boolean result;
      if(o == null) {
         result = notEqual;
      } else {
         ListBlock other = (ListBlock)o;
         boolean same;
         if(JceUtil.equals(this.id, other.id) && JceUtil.equals(this.content, other.content) && JceUtil.equals(this.report, other.report) && JceUtil.equals(this.dtReport, other.dtReport)) {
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
      return "com.lanvenex.video.data.jce.RanklistPage.ListBlock";
   }

   public ItemInfo getContent() {
      return this.content;
   }

   public String getId() {
      return this.id;
   }

   public ReportInfo getReport() {
      return this.report;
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
    * Only tag 0 is marked required, so a stream lacking any of tags 1 to 3 still decodes.
    */
   public void readFrom(JceInputStream stream) {
      this.id = stream.readString(0, true);
      this.content = (ItemInfo)stream.read((JceStruct)cache_content, 1, false);
      this.report = (ReportInfo)stream.read((JceStruct)cache_report, 2, false);
      this.dtReport = (DTReportInfo)stream.read((JceStruct)cache_dtReport, 3, false);
   }

   public void setContent(ItemInfo content) {
      this.content = content;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setReport(ReportInfo report) {
      this.report = report;
   }

   /**
    * Emits the tags in the same ascending order that readFrom consumes them. Null structs are left
    * out instead of being written empty.
    */
   public void writeTo(JceOutputStream stream) {
      stream.write(this.id, 0);
      if(this.content != null) {
         stream.write((JceStruct)this.content, 1);
      }

      if(this.report != null) {
         stream.write((JceStruct)this.report, 2);
      }

      if(this.dtReport != null) {
         stream.write((JceStruct)this.dtReport, 3);
      }

   }

   static {
      // Runs at class load, before any instance's readFrom can use the templates.
      cache_content = new ItemInfo();
      cache_report = new ReportInfo();
      cache_dtReport = new DTReportInfo();
   }
}
