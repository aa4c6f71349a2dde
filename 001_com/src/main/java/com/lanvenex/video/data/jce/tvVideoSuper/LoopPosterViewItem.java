/*
 * Represents one entry of a rotating poster: main and secondary text, a picture, a click action
 * and a reporting structure, encoded as JCE tags 0 to 4. The nested Action and DTReportInfo are
 * decoded with static prototype instances and, like every field here, are written only when
 * non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LoopPosterViewItem
        extends JceStruct
{
    /**
     * These static prototypes are passed to stream.read so the decoder knows which struct to
     * create for tags 2 and 4. They are shared by all items and are not changed in this class.
     */
    static Action cache_action = new Action();
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    private static final long serialVersionUID = 0L;
    public Action action = null;
    public String mainText = "";
    public String pic = "";
    public String secondaryText = "";
    public DTReportInfo dtReportInfo = null;
    
    public LoopPosterViewItem() {}
    
    public LoopPosterViewItem(String mainText, String secondaryText, Action action, String pic, DTReportInfo dtReportInfo)
    {
        this.mainText = mainText;
        this.secondaryText = secondaryText;
        this.action = action;
        this.pic = pic;
        this.dtReportInfo = dtReportInfo;
    }
    
    /**
     * All five tags are optional. They are read in ascending order, the same order writeTo uses.
     */
    public void readFrom(JceInputStream stream)
    {
        mainText = stream.readString(0, false);
        secondaryText = stream.readString(1, false);
        action = ((Action)stream.read(cache_action, 2, false));
        pic = stream.readString(3, false);
        dtReportInfo = ((DTReportInfo)stream.read(cache_dtReportInfo, 4, false));
    }
    
    /**
     * No field is written unconditionally, so an item whose fields are all null produces no tags
     * at all.
     */
    public void writeTo(JceOutputStream stream)
    {
        if (mainText != null) {
            stream.write(mainText, 0);
        }
        if (secondaryText != null) {
            stream.write(secondaryText, 1);
        }
        if (action != null) {
            stream.write(action, 2);
        }
        if (pic != null) {
            stream.write(pic, 3);
        }
        if (dtReportInfo != null) {
            stream.write(dtReportInfo, 4);
        }
    }
}
