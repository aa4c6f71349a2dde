/*
 * Holds one page of listing data under JCE tags 0 to 4: a channel id, a list of SectionInfo
 * entries, a paging context string, an end flag and a background picture. readFrom treats every
 * tag as optional and decodes the nested list and picture through static prototypes built when the
 * class loads. writeTo walks the same tags in ascending order and skips null references, while the
 * boolean isEnd is written each time.
 */
package com.lanvenex.video.data.jce.DateList;

import com.lanvenex.video.data.jce.hp_waterfall.BackGroundPic;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PageContent extends JceStruct {
   /**
    * The single placeholder element lets stream.read learn the element type of the list at tag 1.
    */
   static ArrayList<SectionInfo> cache_curPageContent = new ArrayList();
   static BackGroundPic cache_backGroundPic;
   private static final long serialVersionUID = 0L;
   public String channelId = "";
   public ArrayList<SectionInfo> curPageContent = null;
   public String pageContext = "";
   public boolean isEnd = true;
   public BackGroundPic backGroundPic = null;

   static {
      SectionInfo info = new SectionInfo();
      cache_curPageContent.add(info);
      cache_backGroundPic = new BackGroundPic();
   }

   public void readFrom(JceInputStream stream) {
      this.channelId = stream.readString(0, false);
      this.curPageContent = (ArrayList)stream.read((Object)cache_curPageContent, 1, false);
      this.pageContext = stream.readString(2, false);
      // The current isEnd is passed as the default, so a stream without tag 3 leaves the flag at
      // its prior value, which is true on a fresh object.
      this.isEnd = stream.read(this.isEnd, 3, false);
      this.backGroundPic = (BackGroundPic)stream.read((JceStruct)cache_backGroundPic, 4, false);
   }

   public void writeTo(JceOutputStream stream) {
      if(this.channelId != null) {
         stream.write(this.channelId, 0);
      }

      if(this.curPageContent != null) {
         stream.write(this.curPageContent, 1);
      }

      if(this.pageContext != null) {
         stream.write(this.pageContext, 2);
      }

      stream.write(this.isEnd, 3);
      if(this.backGroundPic != null) {
         stream.write((JceStruct)this.backGroundPic, 4);
      }

   }
}
