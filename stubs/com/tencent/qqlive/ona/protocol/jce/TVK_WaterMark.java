// Stand-in for the player SDK's JCE struct TVK_WaterMark: a watermark logo of the vinfo answer (fields only).
package com.tencent.qqlive.ona.protocol.jce;

public class TVK_WaterMark implements java.io.Serializable {
    public int x;
    public int y;
    public int w;
    public int h;
    public int a;
    public String fileMD5;
    public String url;
}
