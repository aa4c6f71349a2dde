// Stand-in for the player SDK's JCE struct TVK_SubtitleNode: a subtitle of the vinfo answer (fields only).
package com.tencent.qqlive.ona.protocol.jce;

import java.util.ArrayList;

public class TVK_SubtitleNode implements java.io.Serializable {
    public String name;
    public String fileName;
    public ArrayList<String> urlList;
}
