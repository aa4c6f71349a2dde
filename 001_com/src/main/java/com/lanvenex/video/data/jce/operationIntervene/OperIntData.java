package com.lanvenex.video.data.jce.operationIntervene;

import com.lanvenex.video.data.jce.playPopup.CoverPopups;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * The intervention data of a cover: continuous-play bubbles and popups.
 */
public final class OperIntData extends JceStruct {
    static ArrayList<ContinuousPlayInfo> cache_continuousPlayInfos = new ArrayList<>();
    static CoverPopups cache_coverPopups = new CoverPopups();

    static {
        cache_continuousPlayInfos.add(new ContinuousPlayInfo());
    }

    public ArrayList<ContinuousPlayInfo> continuousPlayInfos = null;
    public CoverPopups coverPopups = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (continuousPlayInfos != null) {
            _os.write(continuousPlayInfos, 0);
        }
        if (coverPopups != null) {
            _os.write(coverPopups, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        continuousPlayInfos = (ArrayList<ContinuousPlayInfo>) _is.read(cache_continuousPlayInfos, 0, false);
        coverPopups = (CoverPopups) _is.read(cache_coverPopups, 1, false);
    }
}
