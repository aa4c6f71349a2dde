/*
 * Enum-like set of 27 film list layout constants, each built by the private constructor with an
 * index, an int value and a label. The constructor also stores each instance in the static
 * __values array at its index, so __values must be declared and sized before the static block
 * runs. Index and value are the same for every constant, running from 0 for ERROR to 26. toString
 * returns the label; for example, FILM_LIST_W852_H580 gives "FLVT_FILM_LIST_W852_H580".
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class FilmListViewType
  implements Serializable
{
  private static final long serialVersionUID = 0L;
  /**
   * Sized for exactly 27 constants at indexes 0 to 26. Adding a constant with index 27 without
   * enlarging this array would throw ArrayIndexOutOfBoundsException during class initialisation,
   * which would make the class unusable.
   */
  private static FilmListViewType[] __values = new FilmListViewType[27];
  private String __T = new String();
  private int __value;
  public static final FilmListViewType ERROR;
  public static final FilmListViewType FILM_LIST_W1320H684;
  public static final FilmListViewType FILM_LIST_W1600H668;
  public static final FilmListViewType FILM_LIST_W1600_H532;
  public static final FilmListViewType FILM_LIST_W1740H630;
  public static final FilmListViewType FILM_LIST_W1740H726;
  public static final FilmListViewType FILM_LIST_W1920_H630;
  public static final FilmListViewType FILM_LIST_W376H516;
  public static final FilmListViewType FILM_LIST_W408H561;
  public static final FilmListViewType FILM_LIST_W784H396_ROTATE;
  public static final FilmListViewType FILM_LIST_W784H452_ROTATE;
  public static final FilmListViewType FILM_LIST_W784_H330_ROTATE;
  public static final FilmListViewType FILM_LIST_W784_H396;
  public static final FilmListViewType FILM_LIST_W784_H396_RANK;
  public static final FilmListViewType FILM_LIST_W784_H396_RESERVE;
  public static final FilmListViewType FILM_LIST_W784_H542;
  public static final FilmListViewType FILM_LIST_W784_H628;
  public static final FilmListViewType FILM_LIST_W852H432_ROTATE;
  public static final FilmListViewType FILM_LIST_W852_H364_ROTATE;
  public static final FilmListViewType FILM_LIST_W852_H432;
  public static final FilmListViewType FILM_LIST_W852_H432_APPOINTMENT;
  public static final FilmListViewType FILM_LIST_W852_H432_RANK;
  public static final FilmListViewType FILM_LIST_W852_H432_RESERVE;
  public static final FilmListViewType FILM_LIST_W852_H480;
  public static final FilmListViewType FILM_LIST_W852_H580;
  public static final FilmListViewType FILM_LIST_W852_H616;
  public static final FilmListViewType FILM_LIST_W854H480_ROTATE;

  /**
   * Constants are created in index order, not in the declaration order above. The order of the
   * final field declarations has no effect on the values.
   */
  static
  {
    ERROR = new FilmListViewType(0, 0, "FLVT_ERROR");
    FILM_LIST_W852_H580 = new FilmListViewType(1, 1, "FLVT_FILM_LIST_W852_H580");
    FILM_LIST_W852_H616 = new FilmListViewType(2, 2, "FLVT_FILM_LIST_W852_H616");
    FILM_LIST_W852_H480 = new FilmListViewType(3, 3, "FLVT_FILM_LIST_W852_H480");
    FILM_LIST_W1920_H630 = new FilmListViewType(4, 4, "FLVT_FILM_LIST_W1920_H630");
    FILM_LIST_W852_H432 = new FilmListViewType(5, 5, "FLVT_FILM_LIST_W852_H432");
    FILM_LIST_W852_H432_APPOINTMENT = new FilmListViewType(6, 6, "FIVT_FILM_LIST_W852_H432_APPOINTMENT");
    FILM_LIST_W852_H432_RANK = new FilmListViewType(7, 7, "FIVT_FILM_LIST_W852_H432_RANK");
    FILM_LIST_W852_H364_ROTATE = new FilmListViewType(8, 8, "FIVT_FILM_LIST_W852_H364_ROTATE");
    FILM_LIST_W1740H726 = new FilmListViewType(9, 9, "FIVT_FILM_LIST_W1740H726");
    FILM_LIST_W1740H630 = new FilmListViewType(10, 10, "FIVT_FILM_LIST_W1740H630");
    FILM_LIST_W408H561 = new FilmListViewType(11, 11, "FIVT_FILM_LIST_W408H561");
    FILM_LIST_W854H480_ROTATE = new FilmListViewType(12, 12, "FIVT_FILM_LIST_W854H480_ROTATE");
    FILM_LIST_W852H432_ROTATE = new FilmListViewType(13, 13, "FIVT_FILM_LIST_W852H432_ROTATE");
    FILM_LIST_W1320H684 = new FilmListViewType(14, 14, "FIVT_FILM_LIST_W1320H684");
    FILM_LIST_W852_H432_RESERVE = new FilmListViewType(15, 15, "FIVT_FILM_LIST_W852_H432_RESERVE");
    FILM_LIST_W784_H542 = new FilmListViewType(16, 16, "FLVT_FILM_LIST_W784_H542");
    FILM_LIST_W376H516 = new FilmListViewType(17, 17, "FIVT_FILM_LIST_W376H516");
    FILM_LIST_W1600H668 = new FilmListViewType(18, 18, "FIVT_FILM_LIST_W1600H668");
    FILM_LIST_W784_H396 = new FilmListViewType(19, 19, "FLVT_FILM_LIST_W784_H396");
    FILM_LIST_W784_H330_ROTATE = new FilmListViewType(20, 20, "FIVT_FILM_LIST_W784_H330_ROTATE");
    FILM_LIST_W784H452_ROTATE = new FilmListViewType(21, 21, "FIVT_FILM_LIST_W784H452_ROTATE");
    FILM_LIST_W784_H396_RANK = new FilmListViewType(22, 22, "FIVT_FILM_LIST_W784_H396_RANK");
    FILM_LIST_W784_H396_RESERVE = new FilmListViewType(23, 23, "FIVT_FILM_LIST_W784_H396_RESERVE");
    FILM_LIST_W784_H628 = new FilmListViewType(24, 24, "FLVT_FILM_LIST_W784_H628");
    FILM_LIST_W1600_H532 = new FilmListViewType(25, 25, "FIVT_FILM_LIST_W1600_H532");
    FILM_LIST_W784H396_ROTATE = new FilmListViewType(26, 26, "FIVT_FILM_LIST_W784H396_ROTATE");
  }

  /**
   * Because the constructor is private, there can be no instances beyond those made in the static
   * block. This assignment replaces the new String() default of __T with name.
   */
  private FilmListViewType(int index, int value, String name)
  {
    this.__T = name;
    this.__value = value;
    // A later constant built with the same index would replace the earlier entry in __values.
    __values[index] = this;
  }

  /**
   * Returns the label given at construction rather than the Java field name, so the two differ;
   * for example, ERROR prints as "FLVT_ERROR".
   */
  public String toString()
  {
    return this.__T;
  }
}
