/*
 * Locates one line on a home page as a section id, an index inside that section and a group-title
 * flag. The three fields travel at JCE tags 0–2; they are written unconditionally and all required
 * on read. The same fields can be copied to and from JSON through AccountInfoJson, and equals
 * compares exactly these three.
 */
package com.lanvenex.video.data.jce.homePageLocal;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class LineIndex extends JceStruct
  implements Cloneable
{
  public LineIndex()
  {
    this.sectionId = "";
    this.secInnerIndex = 0;
    // A fresh index therefore counts as a group title at inner index 0 with an empty section id.
    this.isGroupTitle = true;
  }

  public void writeTo(JceOutputStream stream) {
    stream.write(this.sectionId, 0);
    stream.write(this.secInnerIndex, 1);
    stream.write(this.isGroupTitle, 2);
  }

  public void readFrom(JceInputStream stream)
  {
    this.sectionId = stream.readString(0, true);
    this.secInnerIndex = stream.read(this.secInnerIndex, 1, true);
    this.isGroupTitle = stream.read(this.isGroupTitle, 2, true);
  }

  public LineIndex(String sectionId, int secInnerIndex, boolean isGroupTitle) { this.sectionId = sectionId; this.secInnerIndex = secInnerIndex; this.isGroupTitle = isGroupTitle; }

  public boolean equals(Object obj) { if (obj == null) {
    return false;
  }
  LineIndex other = (LineIndex)obj;
  return (JceUtil.equals(this.sectionId, other.sectionId)) && (JceUtil.equals(this.secInnerIndex, other.secInnerIndex)) && (JceUtil.equals(this.isGroupTitle, other.isGroupTitle)); }

  public String className()
  {
    return "HomePageLocal.LineIndex";
  }

  public void setSectionId(String sectionId)
  {
    this.sectionId = sectionId;
  }

  public String getSectionId()
  {
    return this.sectionId;
  }

  public void setSecInnerIndex(int secInnerIndex)
  {
    this.secInnerIndex = secInnerIndex;
  }

  public int getSecInnerIndex()
  {
    return this.secInnerIndex;
  }

  public void setIsGroupTitle(boolean isGroupTitle)
  {
    this.isGroupTitle = isGroupTitle;
  }

  public boolean getIsGroupTitle()
  {
    return this.isGroupTitle;
  }

  /**
   * Decodes the JSON into a temporary LineIndex, then copies its three fields into this object,
   * updating the instance in place. Any JSONException raised passes to the caller.
   */
  public void readFromJsonString(String json)
    throws JSONException
  {
    LineIndex lindex = AccountInfoJson.fromJson(json, LineIndex.class);

    this.sectionId = lindex.sectionId;
    this.secInnerIndex = lindex.secInnerIndex;
    this.isGroupTitle = lindex.isGroupTitle;
  }

  public String writeToJsonString()
    throws JSONException
  {
    return AccountInfoJson.toJson(this);
  }

  public String fullClassName()
  {
    // Unlike className(), which returns HomePageLocal.LineIndex, this name carries the
    // com.lanvenex.video.data.jce prefix.
    return "com.lanvenex.video.data.jce.HomePageLocal.LineIndex";
  }

  public String sectionId = null;

  public int secInnerIndex = 0;

  public boolean isGroupTitle = true;
}
