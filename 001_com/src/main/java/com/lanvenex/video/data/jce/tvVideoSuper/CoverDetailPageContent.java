/*
 * Carries one page of cover detail content as a Jce struct: the cover's CoverControlInfo, the
 * current page's detail sections, a page context string, an ad key string, a section list and a
 * style. readFrom and writeTo bind these to tags 0 through 5. Tags 0 to 2 are required on read and
 * written unconditionally, while tags 3 to 5 are optional and left out of writeTo when null. The
 * static cache_ objects are shared templates that only tell the stream which types to decode.
 * equals, display and displaySimple all walk the six fields in the same tag order.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tv_style.Style;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CoverDetailPageContent extends JceStruct implements Cloneable {
   static CoverControlInfo cache_coverControlInfo;
   static ArrayList<DetailSectionInfo> cache_curPageContent;
   static ArrayList<SectionInfo> cache_sections;
   static Style cache_style;
   public CoverControlInfo coverControlInfo;
   public ArrayList<DetailSectionInfo> curPageContent;
   public String pageContext;
   public String statusBarAdKey;
   public ArrayList<SectionInfo> sections;
   public Style style;

   public CoverDetailPageContent() {
      this.coverControlInfo = null;
      this.curPageContent = null;
      this.pageContext = "";
      this.statusBarAdKey = "";
      this.sections = null;
      this.style = null;
   }

   /**
    * Resets every field to its default and then assigns each argument directly, so the final
    * values are exactly the arguments, nulls included.
    */
   public CoverDetailPageContent(CoverControlInfo coverControlInfo, ArrayList<DetailSectionInfo> curPageContent, String pageContext, String statusBarAdKey, ArrayList<SectionInfo> sections, Style style) {
      this.coverControlInfo = null;
      this.curPageContent = null;
      this.pageContext = "";
      this.statusBarAdKey = "";
      this.sections = null;
      this.style = null;
      this.coverControlInfo = coverControlInfo;
      this.curPageContent = curPageContent;
      this.pageContext = pageContext;
      this.statusBarAdKey = statusBarAdKey;
      this.sections = sections;
      this.style = style;
   }

   /**
    * Compares the six fields in tag order through JceUtil.equals and returns false at the first
    * mismatch; for example, two instances that differ only in style pass the first five checks and
    * fail on the last one.
    */
   public boolean equals(Object o) {
      if(null == o) {
         return false;
      } else {
         CoverDetailPageContent other = (CoverDetailPageContent)o;
         return !JceUtil.equals(this.coverControlInfo, other.coverControlInfo)?false:(!JceUtil.equals(this.curPageContent, other.curPageContent)?false:(!JceUtil.equals(this.pageContext, other.pageContext)?false:(!JceUtil.equals(this.statusBarAdKey, other.statusBarAdKey)?false:(!JceUtil.equals(this.sections, other.sections)?false:JceUtil.equals(this.style, other.style)))));
      }
   }

   /**
    * Always returns 0 after printing the stack trace of an exception it throws and catches itself;
    * every instance therefore shares one hash value, which stays consistent with equals.
    */
   public int hashCode() {
      try {
         throw new Exception("Need define key first!");
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   /**
    * Uses Object.clone, which makes a shallow copy: the clone shares the same CoverControlInfo,
    * lists and Style objects as this instance.
    */
   public Object clone() {
      Object copy = null;

      try {
         copy = super.clone();
      } catch (CloneNotSupportedException e) {
      }
      return copy;
   }

   /**
    * Tags 0 to 2 are required, and if any of them is missing the stream raises a decode error. The
    * optional tags 3 to 5 are read after them in ascending order because the stream scans forward.
    */
   public void readFrom(JceInputStream stream) {
      this.coverControlInfo = (CoverControlInfo)stream.read(cache_coverControlInfo, 0, true);
      this.curPageContent = (ArrayList)stream.read(cache_curPageContent, 1, true);
      this.pageContext = stream.readString(2, true);
      this.statusBarAdKey = stream.readString(3, false);
      this.sections = (ArrayList)stream.read(cache_sections, 4, false);
      this.style = (Style)stream.read(cache_style, 5, false);
   }

   /**
    * Tags 0 to 2 are written without null checks because readFrom requires them; each optional tag
    * is written only when its field is non-null.
    */
   public void writeTo(JceOutputStream stream) {
      stream.write(this.coverControlInfo, 0);
      stream.write(this.curPageContent, 1);
      stream.write(this.pageContext, 2);
      if(this.statusBarAdKey != null) {
         stream.write(this.statusBarAdKey, 3);
      }

      if(this.sections != null) {
         stream.write(this.sections, 4);
      }

      if(this.style != null) {
         stream.write(this.style, 5);
      }

   }

   /**
    * Appends each field with its name label through JceDisplayer at the given indent level, in tag
    * order.
    */
   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.coverControlInfo, "coverControlInfo");
      displayer.display(this.curPageContent, "curPageContent");
      displayer.display(this.pageContext, "pageContext");
      displayer.display(this.statusBarAdKey, "statusBarAdKey");
      displayer.display(this.sections, "sections");
      displayer.display(this.style, "style");
   }

   /**
    * Appends the values without labels; the first five calls pass true to add a separator after
    * each value, and the last passes false so no separator follows style.
    */
   public void displaySimple(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.displaySimple(this.coverControlInfo, true);
      displayer.displaySimple(this.curPageContent, true);
      displayer.displaySimple(this.pageContext, true);
      displayer.displaySimple(this.statusBarAdKey, true);
      displayer.displaySimple(this.sections, true);
      displayer.displaySimple(this.style, false);
   }

   static {
      // Builds the shared templates once at class load; each list template gets one element so the
      // stream knows which element type to decode.
      cache_coverControlInfo = new CoverControlInfo();
      cache_curPageContent = new ArrayList();
      DetailSectionInfo detailSectionInfo = new DetailSectionInfo();
      cache_curPageContent.add(detailSectionInfo);
      cache_sections = new ArrayList();
      SectionInfo sectionInfo = new SectionInfo();
      cache_sections.add(sectionInfo);
      cache_style = new Style();
   }

   /**
    * Returns the Jce type name as module and struct joined by a dot.
    */
   public String className() {
      return "TvVideoSuper.CoverDetailPageContent";
   }

   public String fullClassName() {
      return "com.lanvenex.video.data.jce.TvVideoSuper.CoverDetailPageContent";
   }

   public CoverControlInfo getCoverControlInfo() {
      return this.coverControlInfo;
   }

   public ArrayList<DetailSectionInfo> getCurPageContent() {
      return this.curPageContent;
   }

   public String getPageContext() {
      return this.pageContext;
   }

   public String getStatusBarAdKey() {
      return this.statusBarAdKey;
   }

   public ArrayList<SectionInfo> getSections() {
      return this.sections;
   }

   public void setCoverControlInfo(CoverControlInfo coverControlInfo) {
      this.coverControlInfo = coverControlInfo;
   }

   public void setCurPageContent(ArrayList<DetailSectionInfo> curPageContent) {
      this.curPageContent = curPageContent;
   }

   public void setPageContext(String pageContext) {
      this.pageContext = pageContext;
   }

   public void setStatusBarAdKey(String statusBarAdKey) {
      this.statusBarAdKey = statusBarAdKey;
   }

   public void setSections(ArrayList<SectionInfo> sections) {
      this.sections = sections;
   }
}
