/*
 * Wire model for a film list view, carried as JCE tags 0 to 4: a type code, a background, the film
 * items, a rotation duration and the button items. Tags 0 and 1 are required on read, and tags 2
 * to 4 are optional.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class FilmListViewInfo extends JceStruct
{
  static int cache_type = 0;
  private static final long serialVersionUID = 0L;
  static FilmListBackgroundInfo cache_background = new FilmListBackgroundInfo();
  static ArrayList<ItemInfo> cache_filmList = new ArrayList();
  static ArrayList<ItemInfo> cache_buttonList = new ArrayList();
  static int cache_rotateDurationMs = 0;
  public ArrayList<ItemInfo> buttonList = null;
  public FilmListBackgroundInfo background = null;
  public ArrayList<ItemInfo> filmList = null;
  public int rotateDurationMs = 0;
  public int type = 0;

  /**
   * Each prototype list holds one ItemInfo, so the decoder can take the element type for the lists
   * at tags 2 and 4 from it.
   */
  static
  {
    ItemInfo filmListItem = new ItemInfo();
    cache_filmList.add(filmListItem);
    ItemInfo buttonListItem = new ItemInfo();
    cache_buttonList.add(buttonListItem);
  }

  public FilmListViewInfo()
  {
  }

  public FilmListViewInfo(int type, FilmListBackgroundInfo background, ArrayList<ItemInfo> filmList, int rotateDurationMs, ArrayList<ItemInfo> buttonList)
  {
    this.type = type;
    this.background = background;
    this.filmList = filmList;
    this.rotateDurationMs = rotateDurationMs;
    this.buttonList = buttonList;
  }

  public void readFrom(JceInputStream stream)
  {
    this.type = stream.read(this.type, 0, true);
    this.background = ((FilmListBackgroundInfo)stream.read(cache_background, 1, true));
    this.filmList = ((ArrayList)stream.read(cache_filmList, 2, false));
    // When tag 3 is absent the current value is kept, which is 0 on a new object, because that
    // value is passed as the default.
    this.rotateDurationMs = stream.read(this.rotateDurationMs, 3, false);
    this.buttonList = ((ArrayList)stream.read(cache_buttonList, 4, false));
  }

  /**
   * The int at tag 3 is always written even though it is optional on read, while null lists are
   * skipped.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.type, 0);
    stream.write(this.background, 1);
    if (this.filmList != null)
      stream.write(this.filmList, 2);
    stream.write(this.rotateDurationMs, 3);
    if (this.buttonList != null)
      stream.write(this.buttonList, 4);
  }
}
