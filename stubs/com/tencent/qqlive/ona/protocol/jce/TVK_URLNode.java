// Stand-in for the player SDK's JCE struct TVK_URLNode: one clip of the vinfo answer: duration, size, key id, md5 and its cdn urls (fields only).
package com.tencent.qqlive.ona.protocol.jce;

import java.util.ArrayList;

public class TVK_URLNode implements java.io.Serializable {
    public float duration;
    public long fileSize;
    public String keyID;
    public String md5;
    public ArrayList<TVK_URLItem> urlList;
}
