/*
 * ControlReader that passes each getter straight through to the matching field of a
 * CoverControlInfo, with no defaults or conversion.
 */
package playback.control;

import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;

public class CoverControlReader implements ControlReader {

    /**
     * Public so callers can reach the raw info; the getters read its fields at call time.
     */
    public final CoverControlInfo info;

    CoverControlReader(CoverControlInfo info) {
        this.info = info;
    }

    @Override
    public String getPlayDefinition() {
        return info.playDefinition;
    }

    @Override
    public String getTitle() {
        return info.title;
    }

    @Override
    public String getCoverId() {
        return info.coverId;
    }

    @Override
    public String getPageContentVid() {
        return info.pageContentVid;
    }

    @Override
    public int getPaystatus() {
        return info.paystatus;
    }

    @Override
    public int getType() {
        return info.type;
    }

}
