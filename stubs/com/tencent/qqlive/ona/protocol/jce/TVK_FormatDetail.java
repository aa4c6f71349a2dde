// Stand-in for the player SDK's JCE struct TVK_FormatDetail: a format's file: size, bitrate, sha and name (fields only).
package com.tencent.qqlive.ona.protocol.jce;

public class TVK_FormatDetail implements java.io.Serializable {
    public int width;
    public int height;
    public int bitrate;
    public String sha;
    public String name;
}
