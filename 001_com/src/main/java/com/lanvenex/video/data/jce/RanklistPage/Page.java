/*
 * Models a page with a required id and type, a list of Ranklist entries, an int default_ranklist
 * and a ReportInfo, mapped to JCE tags 0 to 4. readFrom decodes the list through a static
 * one-element prototype list and the report through a static prototype struct. writeTo writes id,
 * type and default_ranklist each time, and writes the list and the report only when they are
 * non-null. display, displaySimple and equals cover all five fields.
 */
package com.lanvenex.video.data.jce.RanklistPage;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class Page extends JceStruct implements Cloneable {
   static int cache_type = 0;
   /**
    * Holds one Ranklist so that stream.read can tell the element type of the list at tag 2. Static
    * initializers run in textual order, so this list exists before the static block below adds the
    * element.
    */
   static ArrayList<Ranklist> cache_contents = new ArrayList();
   static ReportInfo cache_report;
   private static final long serialVersionUID = 0L;
   public String id = "";
   public int type = 0;
   public ArrayList<Ranklist> contents = null;
   /**
    * This field is written even when it is 0. On read, its current value serves as the default
    * when tag 3 is missing.
    */
   public int default_ranklist = 0;
   public ReportInfo report = null;

   static {
      Ranklist ranklist = new Ranklist();
      cache_contents.add(ranklist);
      cache_report = new ReportInfo();
   }

   public Page() {
   }

   /**
    * Keeps the passed list itself, so later changes the caller makes to that list show up in this
    * page.
    */
   public Page(String id, int type, ArrayList<Ranklist> contents, int default_ranklist, ReportInfo report) {
      this.id = id;
      this.type = type;
      this.contents = contents;
      this.default_ranklist = default_ranklist;
      this.report = report;
   }

   /**
    * A CloneNotSupportedException breaks out of the labeled block to the null fallback; otherwise
    * the copy is returned from inside the block.
    */
   public Object clone() {
      Object fallback = null;

      Object result;
      cloning: {
         Object copy;
         try {
            copy = super.clone();
         } catch (CloneNotSupportedException e) {
            break cloning;
         }

         result = copy;
         return result;
      }

      result = fallback;
      return result;
   }

   public String className() {
      return "RanklistPage.Page";
   }

   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.id, "id");
      displayer.display(this.type, "type");
      displayer.display(this.contents, "contents");
      displayer.display(this.default_ranklist, "default_ranklist");
      displayer.display((JceStruct)this.report, "report");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.id, true);
      displayer.displaySimple(this.type, true);
      displayer.displaySimple(this.contents, true);
      displayer.displaySimple(this.default_ranklist, true);
      displayer.displaySimple((JceStruct)this.report, false);
   }

   /**
    * Returns false for null. Otherwise it returns true only when id, type, contents,
    * default_ranklist and report all match under JceUtil.equals.
    */
   public boolean equals(Object o) {
      boolean notEqual = false;
      boolean result;
      if(o == null) {
         result = notEqual;
      } else {
         Page other = (Page)o;
         boolean same;
         if(JceUtil.equals(this.id, other.id) && JceUtil.equals(this.type, other.type) && JceUtil.equals(this.contents, other.contents) && JceUtil.equals(this.default_ranklist, other.default_ranklist) && JceUtil.equals(this.report, other.report)) {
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
      return "com.lanvenex.video.data.jce.RanklistPage.Page";
   }

   public ArrayList<Ranklist> getContents() {
      return this.contents;
   }

   public int getDefault_ranklist() {
      return this.default_ranklist;
   }

   public String getId() {
      return this.id;
   }

   public ReportInfo getReport() {
      return this.report;
   }

   public int getType() {
      return this.type;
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
    * Tags 0 and 1 are required. Tag 2 yields a list of Ranklist typed by the prototype list, and
    * tag 3 falls back to the current default_ranklist when it is absent.
    */
   public void readFrom(JceInputStream stream) {
      this.id = stream.readString(0, true);
      this.type = stream.read(this.type, 1, true);
      this.contents = (ArrayList)stream.read((Object)cache_contents, 2, false);
      this.default_ranklist = stream.read(this.default_ranklist, 3, false);
      this.report = (ReportInfo)stream.read((JceStruct)cache_report, 4, false);
   }

   public void setContents(ArrayList<Ranklist> contents) {
      this.contents = contents;
   }

   public void setDefault_ranklist(int default_ranklist) {
      this.default_ranklist = default_ranklist;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setReport(ReportInfo report) {
      this.report = report;
   }

   public void setType(int type) {
      this.type = type;
   }

   /**
    * Uses the same tag order as readFrom. contents and report are skipped when null, but
    * default_ranklist is an int and is written each time.
    */
   public void writeTo(JceOutputStream stream) {
      stream.write(this.id, 0);
      stream.write(this.type, 1);
      if(this.contents != null) {
         stream.write(this.contents, 2);
      }

      stream.write(this.default_ranklist, 3);
      if(this.report != null) {
         stream.write((JceStruct)this.report, 4);
      }

   }
}
