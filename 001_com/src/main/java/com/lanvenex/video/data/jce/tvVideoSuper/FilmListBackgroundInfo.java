/*
 * Wire model for the background of a film list, read and written as JCE tags 0 to 8. Only title at
 * tag 0 is required. Every other string, the pattern picture and the background colour are
 * optional, and writeTo skips any of them that is null, so readFrom and writeTo agree on which
 * tags may be missing. The static cache_ instances serve as type prototypes for the two nested
 * struct fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FilmListBackgroundInfo extends JceStruct
{
  private static final long serialVersionUID = 0L;
  static PatternPicInfo cache_patternPic = new PatternPicInfo();
  static BackgroundColor cache_backgroundColor = new BackgroundColor();
  public BackgroundColor backgroundColor = null;
  public String backgroundPic = "";
  public String focusButtonText = "";
  public String ipPic = "";
  public PatternPicInfo patternPic = null;
  public String sepPic = "";
  public String subTitle = "";
  public String title = "";
  public String titlePic = "";

  public FilmListBackgroundInfo()
  {
  }

  public FilmListBackgroundInfo(String title, String subTitle, String backgroundPic, String ipPic, PatternPicInfo patternPic, String titlePic, BackgroundColor backgroundColor, String focusButtonText, String sepPic)
  {
    this.title = title;
    this.subTitle = subTitle;
    this.backgroundPic = backgroundPic;
    this.ipPic = ipPic;
    this.patternPic = patternPic;
    this.titlePic = titlePic;
    this.backgroundColor = backgroundColor;
    this.focusButtonText = focusButtonText;
    this.sepPic = sepPic;
  }

  /**
   * Tag 0 must be present or the read fails. A buffer holding only tag 0 still decodes, leaving
   * the optional tags 1 to 8 without encoded values.
   */
  public void readFrom(JceInputStream stream)
  {
    this.title = stream.readString(0, true);
    this.subTitle = stream.readString(1, false);
    this.backgroundPic = stream.readString(2, false);
    this.ipPic = stream.readString(3, false);
    this.patternPic = ((PatternPicInfo)stream.read(cache_patternPic, 4, false));
    this.titlePic = stream.readString(5, false);
    this.backgroundColor = ((BackgroundColor)stream.read(cache_backgroundColor, 6, false));
    this.focusButtonText = stream.readString(7, false);
    this.sepPic = stream.readString(8, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Title is written unconditionally, so it must be non-null before encoding.
    stream.write(this.title, 0);
    if (this.subTitle != null)
      stream.write(this.subTitle, 1);
    if (this.backgroundPic != null)
      stream.write(this.backgroundPic, 2);
    if (this.ipPic != null)
      stream.write(this.ipPic, 3);
    if (this.patternPic != null)
      stream.write(this.patternPic, 4);
    if (this.titlePic != null)
      stream.write(this.titlePic, 5);
    if (this.backgroundColor != null)
      stream.write(this.backgroundColor, 6);
    if (this.focusButtonText != null)
      stream.write(this.focusButtonText, 7);
    if (this.sepPic != null)
      stream.write(this.sepPic, 8);
  }
}
