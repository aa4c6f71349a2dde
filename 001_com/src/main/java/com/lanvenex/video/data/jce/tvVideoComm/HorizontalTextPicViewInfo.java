/*
 * Describes a horizontal row made of a background picture, a left picture, a main text and a
 * secondary text, and a right picture. Each of the two texts has an integer alignment. The row can
 * be encoded as JCE tagged binary through readFrom and writeTo, where all seven tags are optional,
 * or as JSON through AccountInfoJson. Getters and setters give plain access to each field, and
 * equals compares all seven fields.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class HorizontalTextPicViewInfo extends JceStruct
  implements Cloneable
{
  public String backgroundPic = "";

  public String leftPic = "";

  public String mainText = "";

  public int mainTextAlign = 0;

  public String secondaryText = "";

  public int secondaryTextAlign = 0;

  public String rightPic = "";
  static int cache_mainTextAlign = 0;
  static int cache_secondaryTextAlign = 0;

  public HorizontalTextPicViewInfo()
  {
  }

  public HorizontalTextPicViewInfo(String backgroundPic, String leftPic, String mainText, int mainTextAlign, String secondaryText, int secondaryTextAlign, String rightPic)
  {
    this.backgroundPic = backgroundPic;
    this.leftPic = leftPic;
    this.mainText = mainText;
    this.mainTextAlign = mainTextAlign;
    this.secondaryText = secondaryText;
    this.secondaryTextAlign = secondaryTextAlign;
    this.rightPic = rightPic;
  }

  /**
   * Returns false for null or any other type because of the instanceof test. Otherwise every field
   * is compared pairwise with JceUtil.equals, the texts and pictures as strings and the alignments
   * as ints.
   */
  public boolean equals(Object other)
  {
    if (!(other instanceof HorizontalTextPicViewInfo))
      return false;
    HorizontalTextPicViewInfo info = (HorizontalTextPicViewInfo)other;
    return JceUtil.equals(this.backgroundPic, info.backgroundPic) && JceUtil.equals(this.leftPic, info.leftPic) && JceUtil.equals(this.mainText, info.mainText) && JceUtil.equals(this.mainTextAlign, info.mainTextAlign) && JceUtil.equals(this.secondaryText, info.secondaryText) && JceUtil.equals(this.secondaryTextAlign, info.secondaryTextAlign) && JceUtil.equals(this.rightPic, info.rightPic);
  }

  public String getBackgroundPic()
  {
    return this.backgroundPic;
  }

  public String getLeftPic()
  {
    return this.leftPic;
  }

  public String getMainText()
  {
    return this.mainText;
  }

  public int getMainTextAlign()
  {
    return this.mainTextAlign;
  }

  public String getRightPic()
  {
    return this.rightPic;
  }

  public String getSecondaryText()
  {
    return this.secondaryText;
  }

  public int getSecondaryTextAlign()
  {
    return this.secondaryTextAlign;
  }

  public void readFrom(JceInputStream stream)
  {
    // Every tag is optional. The alignment ints keep their current value when their tag is
    // missing.
    this.backgroundPic = stream.readString(0, false);
    this.leftPic = stream.readString(1, false);
    this.mainText = stream.readString(2, false);
    this.mainTextAlign = stream.read(this.mainTextAlign, 3, false);
    this.secondaryText = stream.readString(4, false);
    this.secondaryTextAlign = stream.read(this.secondaryTextAlign, 5, false);
    this.rightPic = stream.readString(6, false);
  }

  /**
   * Parses the JSON into a temporary instance and copies its seven fields onto this object, so the
   * object keeps its identity. If the parser throws JSONException, no field has been changed yet.
   */
  public void readFromJsonString(String json) throws JSONException
  {
    HorizontalTextPicViewInfo info = AccountInfoJson.fromJson(json, HorizontalTextPicViewInfo.class);
    this.backgroundPic = info.backgroundPic;
    this.leftPic = info.leftPic;
    this.mainText = info.mainText;
    this.mainTextAlign = info.mainTextAlign;
    this.secondaryText = info.secondaryText;
    this.secondaryTextAlign = info.secondaryTextAlign;
    this.rightPic = info.rightPic;
  }

  public void setBackgroundPic(String backgroundPic)
  {
    this.backgroundPic = backgroundPic;
  }

  public void setLeftPic(String leftPic)
  {
    this.leftPic = leftPic;
  }

  public void setMainText(String mainText)
  {
    this.mainText = mainText;
  }

  public void setMainTextAlign(int mainTextAlign)
  {
    this.mainTextAlign = mainTextAlign;
  }

  public void setRightPic(String rightPic)
  {
    this.rightPic = rightPic;
  }

  public void setSecondaryText(String secondaryText)
  {
    this.secondaryText = secondaryText;
  }

  public void setSecondaryTextAlign(int secondaryTextAlign)
  {
    this.secondaryTextAlign = secondaryTextAlign;
  }

  public void writeTo(JceOutputStream stream)
  {
    // Strings are written only when non-null. Both alignments are always written, so a reader
    // always finds tags 3 and 5.
    if (this.backgroundPic != null)
      stream.write(this.backgroundPic, 0);
    if (this.leftPic != null)
      stream.write(this.leftPic, 1);
    if (this.mainText != null)
      stream.write(this.mainText, 2);
    stream.write(this.mainTextAlign, 3);
    if (this.secondaryText != null)
      stream.write(this.secondaryText, 4);
    stream.write(this.secondaryTextAlign, 5);
    if (this.rightPic != null)
      stream.write(this.rightPic, 6);
  }

  public String writeToJsonString() throws JSONException
  {
    // Serializes the whole object through AccountInfoJson; readFromJsonString performs the
    // reverse.
    return AccountInfoJson.toJson(this);
  }

  public String className()
  {
    // Returns the name qualified with TvVideoComm, while fullClassName below returns the bare
    // class name.
    return "TvVideoComm.HorizontalTextPicViewInfo";
  }

  public String fullClassName()
  {
    return "HorizontalTextPicViewInfo";
  }
}
