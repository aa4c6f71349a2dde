/*
 * Wraps a list of Item objects that Gson fills from the JSON key "items" and that a JCE stream
 * reads and writes at tag 1.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class ItemGroup extends JceStruct
{
  /**
   * Prototype handed to the stream reader; its single Item shows the reader the element type of
   * the list at tag 1.
   */
  static ArrayList<Item> cache_items = new ArrayList<>();
  static {
    cache_items.add(new Item());
  }
  @SerializedName("items")
  public ArrayList<Item> mItems;

  public ItemGroup()
  {
  }

  public void readFrom(JceInputStream jceinputstream)
  {
    this.mItems = ((ArrayList)jceinputstream.read(cache_items, 1, false));
  }

  public void writeTo(JceOutputStream jceoutputstream)
  {
    jceoutputstream.write(this.mItems, 1);
  }

  public ItemGroup(ArrayList<Item> paramArrayList)
  {
    this.mItems = paramArrayList;
  }
}
