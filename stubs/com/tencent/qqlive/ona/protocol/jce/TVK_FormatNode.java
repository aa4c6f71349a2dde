// Stand-in for the player SDK's JCE struct TVK_FormatNode: one format (definition) of the vinfo answer (fields only).
package com.tencent.qqlive.ona.protocol.jce;

public class TVK_FormatNode implements java.io.Serializable {
    public int formatID;
    public String name;
    public String cname;
    public int tag;
    public int vFormat;
    public int aFormat;
    public int encrypt;
    public int selected;
    public int convType;
    public int profile;
    public long fileSize;
    public TVK_FormatDetail detail;
}
