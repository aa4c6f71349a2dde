/*
 * Enum-like pair, ET_NONE with value 0 and ET_DETAIL with value 1, whose toString returns the
 * label.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class GroupExtendType
  implements Serializable
{
  private static GroupExtendType[] __values = new GroupExtendType[2];
  /**
   * Runs before the static block but after __values is created, because static initialisers follow
   * textual order.
   */
  public static final GroupExtendType ET_DETAIL = new GroupExtendType(1, 1, "ET_DETAIL");
  public static final GroupExtendType ET_NONE;
  private String __T = new String();
  private int __value;

  static
  {
    ET_NONE = new GroupExtendType(0, 0, "ET_NONE");
  }

  private GroupExtendType(int index, int value, String name)
  {
    this.__T = name;
    this.__value = value;
    __values[index] = this;
  }

  public String toString()
  {
    return this.__T;
  }
}
