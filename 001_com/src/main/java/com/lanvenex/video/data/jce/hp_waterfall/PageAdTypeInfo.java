/*
 * Describes one ad slot type on a page as three ints, viewType, subType and count, under JCE tags
 * 0 to 2. All three are required on read and always written, so a stream missing any of these tags
 * fails to decode.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PageAdTypeInfo extends JceStruct {

    public int viewType = 0;
    public int subType = 0;
    public int count = 0;

    public PageAdTypeInfo() {
    }
    
    public PageAdTypeInfo(int viewType, int subType, int count) {
        this.viewType = viewType;
        this.subType = subType;
        this.count = count;
    }
  
  
  @Override
  public void readFrom(JceInputStream jceInputStream) {
    // Fields are read in tag order 0, 1, 2, mirroring writeTo.
    this.viewType = jceInputStream.read(viewType, 0, true);
    this.subType = jceInputStream.read(subType, 1, true);
    this.count = jceInputStream.read(count, 2, true);
  }
  
  @Override
  public void writeTo(JceOutputStream jceOutputStream) {
    jceOutputStream.write(viewType, 0);
    jceOutputStream.write(subType, 1);
    jceOutputStream.write(count, 2);
  }
}
