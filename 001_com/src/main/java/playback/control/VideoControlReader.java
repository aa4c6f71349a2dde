/*
 * ControlReader over VideoControlInfo in which only the title comes from the info; every other
 * getter returns a fixed value.
 */
package playback.control;

import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;

class VideoControlReader implements ControlReader {

    public final VideoControlInfo info;

    VideoControlReader(VideoControlInfo info) {
        this.info = info;
    }

    @Override
    public String getPlayDefinition() {
        // Definition is null, cover id and content vid are empty strings, and type is 0, whatever
        // the info holds.
        return null;
    }

    @Override
    public String getTitle() {
        return info.videoTitle;
    }

    @Override
    public String getCoverId() {
        return "";
    }

    @Override
    public String getPageContentVid() {
        return "";
    }

    @Override
    public int getPaystatus() {
        return 8;
    }

    @Override
    public int getType() {
        return 0;
    }
}
