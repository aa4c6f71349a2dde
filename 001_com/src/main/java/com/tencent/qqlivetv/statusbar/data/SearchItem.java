/*
 * Pairs a cid with a title for one hot search entry, mapped to the JSON keys "cid" and "title" and
 * to JCE tags 1 and 2; RichInfo keeps a list of these at its tag 9.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class SearchItem extends JceStruct
{

  @SerializedName("cid")
  public String mCid;

  @SerializedName("title")
  public String mTitle;

  public SearchItem()
  {
  }

  public void readFrom(JceInputStream jceinputstream)
  {
    this.mCid = jceinputstream.readString(1, false);
    this.mTitle = jceinputstream.readString(2, false);
  }

  public void writeTo(JceOutputStream jceoutputstream)
  {
    // Null fields are left out, which the optional reads at tags 1 and 2 accept.
    if (this.mCid != null)
      jceoutputstream.write(this.mCid, 1);
    if (this.mTitle != null)
      jceoutputstream.write(this.mTitle, 2);
  }
}
