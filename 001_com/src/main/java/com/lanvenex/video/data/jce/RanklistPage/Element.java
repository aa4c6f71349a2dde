/*
 * Represents one element with a required id and type under JCE tags 0 and 1, followed by optional
 * ListBlock, DetailBlock and PlayBlock structs and a ReportInfo under tags 2 to 5. readFrom
 * decodes the nested blocks through static prototype instances created when the class loads.
 * writeTo emits the two required fields each time and each block only when it is non-null. The
 * code does not tie type to which block is present, so any of the three blocks may be set at once.
 * display, displaySimple and equals cover all six fields.
 */
package com.lanvenex.video.data.jce.RanklistPage;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Element extends JceStruct implements Cloneable {
   static int cache_type = 0;
   /**
    * These are type templates for tags 2 to 5. Creating the DetailBlock prototype also triggers
    * that class's own static setup of its prototypes.
    */
   static ListBlock cache_list_block;
   static DetailBlock cache_detail_block;
   static PlayBlock cache_play_block;
   static ReportInfo cache_report;
   private static final long serialVersionUID = 0L;
   public String id = "";
   public int type = 0;
   public ListBlock list_block = null;
   public DetailBlock detail_block = null;
   public PlayBlock play_block = null;
   public ReportInfo report = null;

   public Element() {
   }

   /**
    * Stores the arguments as given, without checks; writeTo later skips nulls in the four struct
    * fields.
    */
   public Element(String id, int type, ListBlock list_block, DetailBlock detail_block, PlayBlock play_block, ReportInfo report) {
      this.id = id;
      this.type = type;
      this.list_block = list_block;
      this.detail_block = detail_block;
      this.play_block = play_block;
      this.report = report;
   }

   /**
    * Uses a labeled block: a CloneNotSupportedException from the superclass breaks out to the null
    * fallback, while a successful copy is returned directly inside the block.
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
      return "RanklistPage.Element";
   }

   /**
    * Lists each field under its name at the given indent level, in tag order.
    */
   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.id, "id");
      displayer.display(this.type, "type");
      displayer.display((JceStruct)this.list_block, "list_block");
      displayer.display((JceStruct)this.detail_block, "detail_block");
      displayer.display((JceStruct)this.play_block, "play_block");
      displayer.display((JceStruct)this.report, "report");
   }

   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.id, true);
      displayer.displaySimple(this.type, true);
      displayer.displaySimple((JceStruct)this.list_block, true);
      displayer.displaySimple((JceStruct)this.detail_block, true);
      displayer.displaySimple((JceStruct)this.play_block, true);
      displayer.displaySimple((JceStruct)this.report, false);
   }

   /**
    * Returns false for null. Otherwise it returns true only when id, the int type and all four
    * struct fields match under JceUtil.equals.
    */
   public boolean equals(Object o) {
      boolean notEqual = false;
      boolean result;
      if(o == null) {
         result = notEqual;
      } else {
         Element other = (Element)o;
         boolean same;
         if(JceUtil.equals(this.id, other.id) && JceUtil.equals(this.type, other.type) && JceUtil.equals(this.list_block, other.list_block) && JceUtil.equals(this.detail_block, other.detail_block) && JceUtil.equals(this.play_block, other.play_block) && JceUtil.equals(this.report, other.report)) {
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
      return "com.lanvenex.video.data.jce.RanklistPage.Element";
   }

   public DetailBlock getDetail_block() {
      return this.detail_block;
   }

   public String getId() {
      return this.id;
   }

   public ListBlock getList_block() {
      return this.list_block;
   }

   public PlayBlock getPlay_block() {
      return this.play_block;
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
    * Both tag 0 and tag 1 carry the required flag, so an element lacking either cannot be decoded.
    * The struct tags 2 to 5 are optional.
    */
   public void readFrom(JceInputStream stream) {
      this.id = stream.readString(0, true);
      this.type = stream.read(this.type, 1, true);
      this.list_block = (ListBlock)stream.read((JceStruct)cache_list_block, 2, false);
      this.detail_block = (DetailBlock)stream.read((JceStruct)cache_detail_block, 3, false);
      this.play_block = (PlayBlock)stream.read((JceStruct)cache_play_block, 4, false);
      this.report = (ReportInfo)stream.read((JceStruct)cache_report, 5, false);
   }

   public void setDetail_block(DetailBlock detail_block) {
      this.detail_block = detail_block;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setList_block(ListBlock list_block) {
      this.list_block = list_block;
   }

   public void setPlay_block(PlayBlock play_block) {
      this.play_block = play_block;
   }

   public void setReport(ReportInfo report) {
      this.report = report;
   }

   public void setType(int type) {
      this.type = type;
   }

   /**
    * Writes id and type unconditionally in tag order, then each block only when it is set. This
    * matches what readFrom expects as required and optional.
    */
   public void writeTo(JceOutputStream stream) {
      stream.write(this.id, 0);
      stream.write(this.type, 1);
      if(this.list_block != null) {
         stream.write((JceStruct)this.list_block, 2);
      }

      if(this.detail_block != null) {
         stream.write((JceStruct)this.detail_block, 3);
      }

      if(this.play_block != null) {
         stream.write((JceStruct)this.play_block, 4);
      }

      if(this.report != null) {
         stream.write((JceStruct)this.report, 5);
      }

   }

   static {
      // Sets up the prototypes used by readFrom at class load.
      cache_list_block = new ListBlock();
      cache_detail_block = new DetailBlock();
      cache_play_block = new PlayBlock();
      cache_report = new ReportInfo();
   }
}
