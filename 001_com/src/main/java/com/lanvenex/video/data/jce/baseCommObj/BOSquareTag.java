/*
 * Describes a picture tag by its URL and integer height and width, encoded as JCE tags 1 to 3.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BOSquareTag extends JceStruct {
  private static final long serialVersionUID = 0L;
  public String strPicUrl;
  public int height;
  public int width;

  public BOSquareTag() {
    this.strPicUrl = "";
    this.height = 0;
    this.width = 0;
  }

  public BOSquareTag(String strPicUrl, int height, int width) {
    this.strPicUrl = "";
    this.height = 0;
    this.width = 0;
    this.strPicUrl = strPicUrl;
    this.height = height;
    this.width = width;
  }

  public void readFrom(JceInputStream _is) {
    this.strPicUrl = _is.readString(1, false);
    // A missing tag keeps the current number, which is 0 on a fresh tag.
    this.height = _is.read(this.height, 2, false);
    this.width = _is.read(this.width, 3, false);
  }

  public void writeTo(JceOutputStream _os) {
    // A null URL is skipped, so tag 1 is absent, while height and width are always written.
    if (this.strPicUrl != null)
      _os.write(this.strPicUrl, 1);
    _os.write(this.height, 2);
    _os.write(this.width, 3);
  }
}
