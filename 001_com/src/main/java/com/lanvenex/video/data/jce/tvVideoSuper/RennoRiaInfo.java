/*
 * Groups up to five optional panels (video list, star description, play list, section and page)
 * into one JCE struct at tags 1 to 5. readFrom decodes each panel using a static prototype of its
 * type. writeTo emits only the non-null panels, so an instance with every panel null encodes to no
 * tags. RennoRiaResponse carries this struct at its tag 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RennoRiaInfo extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * Prototype instances handed to the reader so it knows which struct type to build for each
     * tag; as static fields, they are shared by all instances of this class.
     */
    static VideoListPanel cache_videoListPanel = new VideoListPanel();
    static StarDescPanel cache_starDescPanel = new StarDescPanel();
    static VideoPlayListPanel cache_videoPlayListPanel = new VideoPlayListPanel();
    static SectionPanel cache_sectionPanel = new SectionPanel();
    static PagePanel cache_pagePanel = new PagePanel();
    public VideoListPanel videoListPanel = null;
    public StarDescPanel starDescPanel = null;
    public VideoPlayListPanel videoPlayListPanel = null;
    public SectionPanel sectionPanel = null;
    public PagePanel pagePanel = null;

    public RennoRiaInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Numbering starts at tag 1 here, and no tag 0 is read or written.
        this.videoListPanel = (VideoListPanel) jceInputStream.read(cache_videoListPanel, 1, false);
        this.starDescPanel = (StarDescPanel) jceInputStream.read(cache_starDescPanel, 2, false);
        this.videoPlayListPanel = (VideoPlayListPanel) jceInputStream.read(cache_videoPlayListPanel, 3, false);
        this.sectionPanel = (SectionPanel) jceInputStream.read(cache_sectionPanel, 4, false);
        this.pagePanel = (PagePanel) jceInputStream.read(cache_pagePanel, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each panel is optional on write just as on read, so a missing panel does not stop
        // encoding.
        VideoListPanel videoListPanel = this.videoListPanel;
        if (videoListPanel != null) {
            jceOutputStream.write(videoListPanel, 1);
        }
        StarDescPanel starDescPanel = this.starDescPanel;
        if (starDescPanel != null) {
            jceOutputStream.write(starDescPanel, 2);
        }
        VideoPlayListPanel videoPlayListPanel = this.videoPlayListPanel;
        if (videoPlayListPanel != null) {
            jceOutputStream.write(videoPlayListPanel, 3);
        }
        SectionPanel sectionPanel = this.sectionPanel;
        if (sectionPanel != null) {
            jceOutputStream.write(sectionPanel, 4);
        }
        PagePanel pagePanel = this.pagePanel;
        if (pagePanel != null) {
            jceOutputStream.write(pagePanel, 5);
        }
    }

    /**
     * Takes the five panels as given, and any of them may be null.
     */
    public RennoRiaInfo(VideoListPanel videoListPanel, StarDescPanel starDescPanel, VideoPlayListPanel videoPlayListPanel, SectionPanel sectionPanel, PagePanel pagePanel) {
        this.videoListPanel = videoListPanel;
        this.starDescPanel = starDescPanel;
        this.videoPlayListPanel = videoPlayListPanel;
        this.sectionPanel = sectionPanel;
        this.pagePanel = pagePanel;
    }
}
