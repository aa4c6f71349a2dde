/*
 * Holds poster card view data, the same fields as PosterCardGrid plus a list of button items, and
 * encodes it in Jce tagged form. readFrom and writeTo share one tag numbering from 0 to 11 and
 * must be changed together. Tags 0 to 7 line up with PosterCardGrid, but buttonList takes tag 8,
 * which moves briefPrefixLogo, briefSuffixLogo and bottomMaskPic to 9, 10 and 11, so bytes written
 * by one class and read by the other disagree from tag 8 on. The static caches are decoding
 * templates shared by all instances.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PosterCardViewInfo
  extends JceStruct
{
  /**
   * Holds one default ItemInfo, added in the static block, so the stream knows to decode tag 8 as
   * a list of ItemInfo structs.
   */
  static ArrayList<ItemInfo> cache_buttonList = new ArrayList();
  static int cache_subType;
  static ArrayList<String> cache_category = new ArrayList();
  private static final long serialVersionUID = 0L;
  public String bgColor = "";
  public String bottomFrontColor = "";
  public String bottomMaskPic = "";
  public String brief = "";
  public String briefPrefixLogo = "";
  public String briefSuffixLogo = "";
  public ArrayList<ItemInfo> buttonList = null;
  public ArrayList<String> category = null;
  public String pic = "";
  public String secondTitle = "";
  public int subType = 0;
  public String title = "";
  
  static
  {
    cache_category.add("");
    cache_buttonList.add(new ItemInfo());
  }
  
  public PosterCardViewInfo() {}
  
  /**
   * Arguments are stored as they are, in tag order, with buttonList placed between
   * bottomFrontColor and briefPrefixLogo to match tag 8.
   */
  public PosterCardViewInfo(int subType, String pic, String title, String secondTitle, String brief, ArrayList<String> category, String bgColor, String bottomFrontColor, ArrayList<ItemInfo> buttonList, String briefPrefixLogo, String briefSuffixLogo, String bottomMaskPic)
  {
    this.subType = subType;
    this.pic = pic;
    this.title = title;
    this.secondTitle = secondTitle;
    this.brief = brief;
    this.category = category;
    this.bgColor = bgColor;
    this.bottomFrontColor = bottomFrontColor;
    this.buttonList = buttonList;
    this.briefPrefixLogo = briefPrefixLogo;
    this.briefSuffixLogo = briefSuffixLogo;
    this.bottomMaskPic = bottomMaskPic;
  }
  
  @Override
  public void readFrom(JceInputStream stream)
  {
    this.subType = stream.read(this.subType, 0, false);
    this.pic = stream.readString(1, false);
    this.title = stream.readString(2, false);
    this.secondTitle = stream.readString(3, false);
    this.brief = stream.readString(4, false);
    this.category = ((ArrayList)stream.read(cache_category, 5, false));
    this.bgColor = stream.readString(6, false);
    this.bottomFrontColor = stream.readString(7, false);
    // Tag 8 is the list that shifts the later tags; for example, PosterCardGrid writes
    // briefPrefixLogo at tag 8, which lands where this method expects buttonList.
    this.buttonList = ((ArrayList)stream.read(cache_buttonList, 8, false));
    this.briefPrefixLogo = stream.readString(9, false);
    this.briefSuffixLogo = stream.readString(10, false);
    this.bottomMaskPic = stream.readString(11, false);
  }
  
  @Override
  public void writeTo(JceOutputStream stream)
  {
    // Only subType is written unconditionally; every reference field is emitted only when
    // non-null, so null lists and strings simply drop their tag.
    stream.write(this.subType, 0);
    if (this.pic != null) {
      stream.write(this.pic, 1);
    }
    if (this.title != null) {
      stream.write(this.title, 2);
    }
    if (this.secondTitle != null) {
      stream.write(this.secondTitle, 3);
    }
    if (this.brief != null) {
      stream.write(this.brief, 4);
    }
    if (this.category != null) {
      stream.write(this.category, 5);
    }
    if (this.bgColor != null) {
      stream.write(this.bgColor, 6);
    }
    if (this.bottomFrontColor != null) {
      stream.write(this.bottomFrontColor, 7);
    }
    if (this.buttonList != null) {
      stream.write(this.buttonList, 8);
    }
    if (this.briefPrefixLogo != null) {
      stream.write(this.briefPrefixLogo, 9);
    }
    if (this.briefSuffixLogo != null) {
      stream.write(this.briefSuffixLogo, 10);
    }
    if (this.bottomMaskPic != null) {
      stream.write(this.bottomMaskPic, 11);
    }
  }
}
