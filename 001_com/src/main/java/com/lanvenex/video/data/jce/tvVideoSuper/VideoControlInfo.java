/*
 * Describes the controls for one video: a required id, an optional title, two player buttons, a
 * button list, cover tips, a related-item button and an aspect ratio. readFrom and writeTo map
 * these to JCE tags 0 to 6 and 100, with the static cache_ objects serving as decode templates.
 * The getters and setters give plain field access to a subset of the fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class VideoControlInfo extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0;
    /**
     * These are shared decode templates for the struct and list fields. cache_buttonList gets one
     * ItemInfo in the static block so the reader knows its element type.
     */
    static PlayerButton cache_cpButton = new PlayerButton();
    static PlayerButton cache_shareButton = new PlayerButton();
    static ArrayList<ItemInfo> cache_buttonList = new ArrayList<>();
    static CoverTipsInfo cache_coverTipsInfo = new CoverTipsInfo();
    static ItemInfo cache_relativeButton = new ItemInfo();

    public String videoId = "";
    public String videoTitle = "";
    public PlayerButton cpButton = null;
    public PlayerButton shareButton = null;
    public ArrayList<ItemInfo> buttonList = null;
    public CoverTipsInfo coverTipsInfo = null;
    public ItemInfo relativeButton = null;
    public double aspectRatio = 0.0d;

    static {
        cache_buttonList.add(new ItemInfo());
    }

    public VideoControlInfo() {
    }

    /**
     * Parameter order differs from tag order. aspectRatio arrives as a float and is widened to the
     * double field, so 16/9 passed as 1.7777778f is stored as 1.7777777910232544, not as an exact
     * 16/9.
     */
    public VideoControlInfo(String videoId, String videoTitle, PlayerButton cpButton, PlayerButton shareButton, CoverTipsInfo coverTipsInfo, ItemInfo relativeButton, float aspectRatio, ArrayList<ItemInfo> buttonList) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.cpButton = cpButton;
        this.shareButton = shareButton;
        this.coverTipsInfo = coverTipsInfo;
        this.relativeButton = relativeButton;
        this.aspectRatio = aspectRatio;
        this.buttonList = buttonList;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is the only required tag here, so a stream without a video id fails to decode.
        // Every other field is optional and may be absent.
        this.videoId = jceInputStream.readString(0, true);
        this.videoTitle = jceInputStream.readString(1, false);
        this.cpButton = (PlayerButton) jceInputStream.read(cache_cpButton, 2, false);
        this.shareButton = (PlayerButton) jceInputStream.read(cache_shareButton, 3, false);
        this.coverTipsInfo = (CoverTipsInfo) jceInputStream.read(cache_coverTipsInfo, 4, false);
        this.relativeButton = (ItemInfo) jceInputStream.read(cache_relativeButton, 5, false);
        // The double read passes the current ratio as the fallback, so an absent tag 6 keeps 0.0
        // on a new instance.
        this.aspectRatio = jceInputStream.read(this.aspectRatio, 6, false);
        this.buttonList = (ArrayList) jceInputStream.read(cache_buttonList, 100, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // videoId and aspectRatio are always written. Each object field below is written only when
        // non-null, so tags stay ascending and null values become absent tags.
        jceOutputStream.write(this.videoId, 0);
        String videoTitle = this.videoTitle;
        if (videoTitle != null) {
            jceOutputStream.write(videoTitle, 1);
        }
        PlayerButton cpButton = this.cpButton;
        if (cpButton != null) {
            jceOutputStream.write(cpButton, 2);
        }
        PlayerButton shareButton = this.shareButton;
        if (shareButton != null) {
            jceOutputStream.write(shareButton, 3);
        }
        CoverTipsInfo coverTipsInfo = this.coverTipsInfo;
        if (coverTipsInfo != null) {
            jceOutputStream.write(coverTipsInfo, 4);
        }
        ItemInfo relativeButton = this.relativeButton;
        if (relativeButton != null) {
            jceOutputStream.write(relativeButton, 5);
        }
        jceOutputStream.write(this.aspectRatio, 6);
        ArrayList<ItemInfo> buttonList = this.buttonList;
        if (buttonList != null) {
            jceOutputStream.write(buttonList, 100);
        }
    }

    /**
     * Returns a fixed name string. Neither name method takes part in readFrom or writeTo.
     */
    public String className() {
        return "TvVideoSuper.VideoControlInfo";
    }

    public String fullClassName() {
        return "VideoControlInfo";
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return this.videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public PlayerButton getCpButton() {
        return this.cpButton;
    }

    public void setCpButton(PlayerButton cpButton) {
        this.cpButton = cpButton;
    }

    public PlayerButton getShareButton() {
        return this.shareButton;
    }

    public void setShareButton(PlayerButton shareButton) {
        this.shareButton = shareButton;
    }

    public ArrayList<ItemInfo> getButtonList() {
        return this.buttonList;
    }

    public void setButtonList(ArrayList<ItemInfo> buttonList) {
        this.buttonList = buttonList;
    }
}
