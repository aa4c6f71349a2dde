// Stand-in for the player SDK's JCE struct TVK_VidNode: the vinfo answer's video: ids, title, container, clips, head/tail/preview times, pay limit, status, DRM key (fields only).
package com.tencent.qqlive.ona.protocol.jce;

public class TVK_VidNode implements java.io.Serializable {
    public String vid;
    public String title;
    public String action;
    public String drmKey;
    public String link;
    public String fileKey;
    public int encID;
    public int iFlag;
    public int containerType;
    public int clipNum;
    public int head;
    public int tail;
    public int preview;
    public int limit;
    public int mediaStatus;
    public int mediaType;
    public int status;
    public int cookieTime;
    public int p2p;
    public float totalTime;
}
