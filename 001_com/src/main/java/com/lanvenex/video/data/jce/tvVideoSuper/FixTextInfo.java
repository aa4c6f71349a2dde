/*
 * Wire model for a text with an optional prefix and suffix, as JCE tags 0 to 2. Only text is
 * required on read and written unconditionally, while a null prefixText or suffixText is left out
 * when encoding.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FixTextInfo extends JceStruct
{
  public String prefixText = "";
  public String suffixText = "";
  public String text = "";

  public FixTextInfo()
  {
  }

  public FixTextInfo(String text, String prefixText, String suffixText)
  {
    this.text = text;
    this.prefixText = prefixText;
    this.suffixText = suffixText;
  }

  public void readFrom(JceInputStream stream)
  {
    this.text = stream.readString(0, true);
    this.prefixText = stream.readString(1, false);
    this.suffixText = stream.readString(2, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.text, 0);
    if (this.prefixText != null)
      stream.write(this.prefixText, 1);
    if (this.suffixText != null)
      stream.write(this.suffixText, 2);
  }
}
