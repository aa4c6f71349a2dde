/*
 * Carries one rank-list column as a dataID string at tag 0 and a columnName string at tag 1.
 * writeTo skips a null field, and readFrom reads both tags as optional.
 */
package com.lanvenex.video.data.jce.gold_list;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MedalRankListColumnInfo extends JceStruct
{
  /**
   * Replaces the null field initializers with empty strings, so a fresh instance writes both tags.
   */
  public MedalRankListColumnInfo()
  {
    this.dataID = "";
    this.columnName = "";
  }

  public MedalRankListColumnInfo(String dataID, String columnName)
  {
    this.dataID = dataID; this.columnName = columnName; }
  public void writeTo(JceOutputStream stream) {
    if (this.dataID != null) stream.write(this.dataID, 0); 
    if (this.columnName != null) stream.write(this.columnName, 1); 
  }

  public void readFrom(JceInputStream stream)
  {
    this.dataID = stream.readString(0, false);
    this.columnName = stream.readString(1, false);
  }

  public String dataID = null;
  public String columnName = null;
}
