// Stand-in for the player SDK's JCE struct TVK_GetInfoResponse: the vinfo CGI's answer: base info, the video, its cdn urls, formats, watermarks and subtitles (fields only).
package com.tencent.qqlive.ona.protocol.jce;

import java.util.ArrayList;

public class TVK_GetInfoResponse implements java.io.Serializable {
    public TVK_BaseInfo baseInfo;
    public TVK_VidNode vidNode;
    public ArrayList<TVK_URLNode> urlList;
    public ArrayList<TVK_FormatNode> formatList;
    public ArrayList<TVK_WaterMark> watermarkList;
    public ArrayList<TVK_SubtitleNode> softList;
    public String pictureList;
}
