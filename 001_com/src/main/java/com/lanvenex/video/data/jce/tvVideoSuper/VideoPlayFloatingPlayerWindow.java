/*
 * Describes the small player window: main title text and image, a second title with its icon, a
 * poster, and the PlayableID of the content to play. The six fields map to tags 0 to 5 in
 * declaration order. All of them are optional, and writeTo leaves out any that are null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoPlayFloatingPlayerWindow extends JceStruct {
    private static final long serialVersionUID = 0;
    /**
     * Prototypes that tell the stream reader to decode tag 1 as a Pic and tag 5 as a PlayableID.
     */
    static Pic cache_MainTitlePic = new Pic();
    static PlayableID cache_playableID = new PlayableID();
    //播放器窗 主标题
    public String MainTitle = "";
    //播放器窗 标题图
    public Pic MainTitlePic = null;
    //播放器窗 副标题
    public String secondTitle = "";
    //播放器窗 副标题图标
    public String secondTitleIcon = "";
    //播放器窗 海报
    public String poster = "";
    //数据源id
    public PlayableID playableID = null;

    public VideoPlayFloatingPlayerWindow() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Absent string tags come back as null rather than the empty default, and absent struct
        // tags also come back as null, so callers should check these fields before use.
        this.MainTitle = jceInputStream.readString(0, false);
        this.MainTitlePic = (Pic) jceInputStream.read(cache_MainTitlePic, 1, false);
        this.secondTitle = jceInputStream.readString(2, false);
        this.secondTitleIcon = jceInputStream.readString(3, false);
        this.poster = jceInputStream.readString(4, false);
        this.playableID = (PlayableID) jceInputStream.read(cache_playableID, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Writes go in ascending tag order to match readFrom; skipping a null field does not shift
        // the other fields, because each one is identified by its tag number, not its position.
        String mainTitle = this.MainTitle;
        if (mainTitle != null) {
            jceOutputStream.write(mainTitle, 0);
        }
        Pic pic = this.MainTitlePic;
        if (pic != null) {
            jceOutputStream.write(pic, 1);
        }
        String secondTitleText = this.secondTitle;
        if (secondTitleText != null) {
            jceOutputStream.write(secondTitleText, 2);
        }
        String secondTitleIconUrl = this.secondTitleIcon;
        if (secondTitleIconUrl != null) {
            jceOutputStream.write(secondTitleIconUrl, 3);
        }
        String posterUrl = this.poster;
        if (posterUrl != null) {
            jceOutputStream.write(posterUrl, 4);
        }
        PlayableID currentPlayableID = this.playableID;
        if (currentPlayableID != null) {
            jceOutputStream.write(currentPlayableID, 5);
        }
    }

    /**
     * Parameters follow tag order 0 to 5.
     */
    public VideoPlayFloatingPlayerWindow(String mainTitle, Pic pic, String secondTitle, String secondTitleIcon, String poster, PlayableID playableID) {
        this.MainTitle = mainTitle;
        this.MainTitlePic = pic;
        this.secondTitle = secondTitle;
        this.secondTitleIcon = secondTitleIcon;
        this.poster = poster;
        this.playableID = playableID;
    }
}
