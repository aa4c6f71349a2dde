// Stand-in for the player SDK's JCE struct TVK_URLItem: one cdn url of a clip (fields only).
package com.tencent.qqlive.ona.protocol.jce;

public class TVK_URLItem implements java.io.Serializable {
    public String url;
    public int vt;
    public String m3u8;
}
