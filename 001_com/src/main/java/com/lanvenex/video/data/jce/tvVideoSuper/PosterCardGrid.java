/*
 * Holds the data for one poster card and converts it to and from the Jce tagged binary format.
 * readFrom and writeTo walk the same numbering, from tag 0 for subType up to tag 10 for
 * bottomMaskPic, so the two methods must be changed together for data to round-trip.
 * cache_category is the element template handed to the stream when the category list is decoded.
 * Every tag is read as optional, and reference fields that are null are left out of the output.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PosterCardGrid
  extends JceStruct
{
  static int cache_subType;
  /**
   * Template list holding one empty string, added in the static block, so the stream can decode
   * tag 5 as a list of strings; it is shared by every instance and readFrom depends on it keeping
   * that element.
   */
  static ArrayList<String> cache_category = new ArrayList();
  private static final long serialVersionUID = 0L;
  public String bgColor = "";
  public String bottomFrontColor = "";
  public String bottomMaskPic = "";
  public String brief = "";
  public String briefPrefixLogo = "";
  public String briefSuffixLogo = "";
  public ArrayList<String> category = null;
  public String pic = "";
  public String secondTitle = "";
  public int subType = 0;
  public String title = "";
  
  static
  {
    cache_category.add("");
  }
  
  public PosterCardGrid() {}
  
  /**
   * Stores each argument as given, with no null checks; the parameter order matches the tag order,
   * and any null reference argument is skipped later by writeTo.
   */
  public PosterCardGrid(int subType, String pic, String title, String secondTitle, String brief, ArrayList<String> category, String bgColor, String bottomFrontColor, String briefPrefixLogo, String briefSuffixLogo, String bottomMaskPic)
  {
    this.subType = subType;
    this.pic = pic;
    this.title = title;
    this.secondTitle = secondTitle;
    this.brief = brief;
    this.category = category;
    this.bgColor = bgColor;
    this.bottomFrontColor = bottomFrontColor;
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
    this.briefPrefixLogo = stream.readString(8, false);
    this.briefSuffixLogo = stream.readString(9, false);
    this.bottomMaskPic = stream.readString(10, false);
  }
  
  @Override
  public void writeTo(JceOutputStream stream)
  {
    // subType is a primitive and is written unconditionally, so a default instance still emits tag
    // 0 with value 0 and the empty strings, while the null category list at tag 5 is omitted.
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
    if (this.briefPrefixLogo != null) {
      stream.write(this.briefPrefixLogo, 8);
    }
    if (this.briefSuffixLogo != null) {
      stream.write(this.briefSuffixLogo, 9);
    }
    if (this.bottomMaskPic != null) {
      stream.write(this.bottomMaskPic, 10);
    }
  }
}
