/*
 * Holds one rank-list row: rank, logo and name strings at tags 0–2, and the per-column values as a
 * string list at tag 3. Each field is written only when non-null and read back as optional.
 */
package com.lanvenex.video.data.jce.gold_list;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MedalRankListViewItem extends JceStruct
{
  /**
   * The three strings become empty, so writeTo emits them. columnValue stays null, so tag 3 is
   * skipped.
   */
  public MedalRankListViewItem()
  {
    this.rank = "";
    this.logo = "";
    this.name = "";
    this.columnValue = null;
  }

  /**
   * The single empty string tells the stream that tag 3 is a list of strings.
   */
  static
  {
    cache_columnValue = new ArrayList();
    MedalRankListViewItem.cache_columnValue.add("");
  }

  public MedalRankListViewItem(String rank, String logo, String name, ArrayList<String> columnValue)
  {
    this.rank = rank; this.logo = logo; this.name = name; this.columnValue = columnValue; }
  public void writeTo(JceOutputStream stream) {
    if (this.rank != null) stream.write(this.rank, 0); 
    if (this.logo != null) stream.write(this.logo, 1); 
    if (this.name != null) stream.write(this.name, 2); 
    if (this.columnValue != null) stream.write(this.columnValue, 3); 
  }

  public void readFrom(JceInputStream stream)
  {
    this.rank = stream.readString(0, false);
    this.logo = stream.readString(1, false);
    this.name = stream.readString(2, false);
    this.columnValue = ((ArrayList)stream.read(cache_columnValue, 3, false));
  }

  static ArrayList<String> cache_columnValue;
  public String rank = null;
  public String logo = null;
  public String name = null;
  public ArrayList<String> columnValue = null;
}
