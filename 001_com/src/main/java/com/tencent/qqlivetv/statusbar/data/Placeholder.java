/*
 * Describes styled placeholder text: an index string, a text size, a bold flag and three Color
 * values, exchanged with JSON through Gson and with JCE streams at tags 1 to 6. Text keeps one of
 * these at its tag 7 and counts it as present only when mIndex is non-empty. The static Color
 * instances serve the stream reader as type templates for the color tags.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class Placeholder extends JceStruct
{
  static Color cache_bottom_color;
  static Color cache_color;
  static Placeholder cache_placeholder;
  static Color cache_top_color;

  @SerializedName("bottom_color")
  public Color mBottomColor;

  @SerializedName("color")
  public Color mColor;

  @SerializedName("index")
  public String mIndex;

  @SerializedName("is_bold")
  public boolean mTextBold = false;

  @SerializedName("size")
  public int mTextSize = 0;

  @SerializedName("top_color")
  public Color mTopColor;

  /**
   * Built once when the class loads; readFrom hands these shared instances to the reader as
   * templates for tags 4 to 6.
   */
  static
  {
    cache_color = new Color();
    cache_top_color = new Color();
    cache_bottom_color = new Color();
    cache_placeholder = new Placeholder();
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.mIndex = paramJceInputStream.readString(1, false);
    // Size and bold pass their current values as defaults, 0 and false on a fresh instance, so
    // missing tags keep those values.
    this.mTextSize = paramJceInputStream.read(this.mTextSize, 2, false);
    this.mTextBold = paramJceInputStream.read(this.mTextBold, 3, false);
    this.mColor = ((Color)paramJceInputStream.read(cache_color, 4, false));
    this.mTopColor = ((Color)paramJceInputStream.read(cache_top_color, 5, false));
    this.mBottomColor = ((Color)paramJceInputStream.read(cache_bottom_color, 6, false));
  }

  public String toString()
  {
    return "Placeholder{mIndex='" + this.mIndex + '\'' + ", mTextSize=" + this.mTextSize + ", mTextBold=" + this.mTextBold + ", mColor=" + this.mColor + ", mTopColor=" + this.mTopColor + ", mBottomColor=" + this.mBottomColor + '}';
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    if (this.mIndex != null)
      paramJceOutputStream.write(this.mIndex, 1);
    // Size and bold are always written, even at 0 and false, while the string and color tags are
    // written only when non-null.
    paramJceOutputStream.write(this.mTextSize, 2);
    paramJceOutputStream.write(this.mTextBold, 3);
    if (this.mColor != null)
      paramJceOutputStream.write(this.mColor, 4);
    if (this.mTopColor != null)
      paramJceOutputStream.write(this.mTopColor, 5);
    if (this.mBottomColor != null)
      paramJceOutputStream.write(this.mBottomColor, 6);
  }
}
