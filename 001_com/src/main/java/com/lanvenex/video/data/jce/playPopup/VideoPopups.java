package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * The popups of one video.
 */
public final class VideoPopups extends JceStruct {
    static ArrayList<Popup> cache_popups = new ArrayList<>();

    static {
        cache_popups.add(new Popup());
    }

    public ArrayList<Popup> popups = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (popups != null) {
            _os.write(popups, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        popups = (ArrayList<Popup>) _is.read(cache_popups, 0, false);
    }
}
