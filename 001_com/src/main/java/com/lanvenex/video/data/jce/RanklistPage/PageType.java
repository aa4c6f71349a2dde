/*
 * Defines two page-type constants, each mapping an index and an int value to a label that toString
 * returns.
 */
package com.lanvenex.video.data.jce.RanklistPage;

import java.io.Serializable;

public final class PageType implements Serializable {
   /**
    * Declared before the constants so that the array exists when their constructors store
    * themselves into it.
    */
   private static final PageType[] __values = new PageType[2];
   public static final PageType UNKNOWN = new PageType(0, 0, "PAGE_UNKNOWN");
   public static final PageType NORMAL = new PageType(1, 1, "PAGE_NORMAL");
   private static final long serialVersionUID = 0L;
   private String __T = new String();
   private int __value;

   private PageType(int index, int value, String name) {
      this.__T = name;
      this.__value = value;
      __values[index] = this;
   }

   public String toString() {
      return this.__T;
   }
}
