/*
 * Carries four integer margins, named in snake_case for Gson and numbered as JCE tags 1 to 4 in
 * the order left, right, top, bottom. That order, not the order the fields are declared in, is
 * shared by readFrom, writeTo and the four-argument constructor, so a new field needs a fresh tag
 * rather than a reshuffle.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class Layout extends JceStruct
{
  @SerializedName("margin_bottom")
  public int mMarginBottom;
  @SerializedName("margin_left")
  public int mMarginLeft;
  @SerializedName("margin_right")
  public int mMarginRight;
  @SerializedName("margin_top")
  public int mMarginTop;

  public Layout()
  {
  }

  public void readFrom(JceInputStream jceinputstream)
  {
    // Each read passes the current field value as the default, so a missing optional tag leaves
    // that margin as it was, 0 on a fresh instance.
    this.mMarginLeft = jceinputstream.read(this.mMarginLeft, 1, false);
    this.mMarginRight = jceinputstream.read(this.mMarginRight, 2, false);
    this.mMarginTop = jceinputstream.read(this.mMarginTop, 3, false);
    this.mMarginBottom = jceinputstream.read(this.mMarginBottom, 4, false);
  }

  public void writeTo(JceOutputStream jceoutputstream)
  {
    jceoutputstream.write(this.mMarginLeft, 1);
    jceoutputstream.write(this.mMarginRight, 2);
    jceoutputstream.write(this.mMarginTop, 3);
    jceoutputstream.write(this.mMarginBottom, 4);
  }

  /**
   * Arguments follow the tag order: new Layout(10, 20, 0, 5) gives left 10, right 20, top 0 and
   * bottom 5.
   */
  public Layout(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.mMarginLeft = paramInt1;
    this.mMarginRight = paramInt2;
    this.mMarginTop = paramInt3;
    this.mMarginBottom = paramInt4;
  }
}
