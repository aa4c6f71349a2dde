package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

/**
 * The popups of a cover, by video id.
 */
public final class CoverPopups extends JceStruct {
    static Map<String, VideoPopups> cache_popups = new HashMap<>();

    static {
        cache_popups.put("", new VideoPopups());
    }

    public Map<String, VideoPopups> popups = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (popups != null) {
            _os.write(popups, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        popups = (Map<String, VideoPopups>) _is.read(cache_popups, 0, false);
    }
}
