package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * When a popup shows: from startTime (ms of the video) for duration (ms).
 */
public final class ShowStrategy extends JceStruct {
    static AiGuideStrategy cache_aiGuideStrategy = new AiGuideStrategy();

    public long startTime = 0;
    public int duration = 0;
    public AiGuideStrategy aiGuideStrategy = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(startTime, 0);
        _os.write(duration, 1);
        if (aiGuideStrategy != null) {
            _os.write(aiGuideStrategy, 2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        startTime = _is.read(startTime, 0, false);
        duration = _is.read(duration, 1, false);
        aiGuideStrategy = (AiGuideStrategy) _is.read(cache_aiGuideStrategy, 2, false);
    }
}
