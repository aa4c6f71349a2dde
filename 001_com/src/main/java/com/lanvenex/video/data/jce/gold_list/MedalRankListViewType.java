/*
 * Defines a fixed set of two named constants, each pairing an int value with the name toString
 * returns. The constructor is private.
 */
package com.lanvenex.video.data.jce.gold_list;

import java.io.Serializable;

public final class MedalRankListViewType
  implements Serializable
{
  private static MedalRankListViewType[] __values = new MedalRankListViewType[2];
  public static final MedalRankListViewType W376H452 = new MedalRankListViewType(1, 2, "MRLVT_W376H452");

  public static final MedalRankListViewType W408H480 = new MedalRankListViewType(0, 1, "MRLVT_W408H480");
  private int __value;
  private String __T;

  private MedalRankListViewType(int index, int value, String name)
  { this.__T = new String();
    this.__T = name;
    this.__value = value;
    // index fixes each constant's slot in __values: W408H480 at 0 and W376H452 at 1, regardless of
    // declaration order.
    __values[index] = this; }

  public String toString() {
    return this.__T;
  }
}
