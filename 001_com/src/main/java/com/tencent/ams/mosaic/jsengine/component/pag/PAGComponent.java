package com.tencent.ams.mosaic.jsengine.component.pag;

import com.tencent.ams.hippo.quickjs.android.JSFunction;

/**
 * A PAG animation component as the scripts see it.
 */
public interface PAGComponent {

    void play();

    void stop();

    boolean isPlaying();

    long getDuration();

    void setEventsListener(JSFunction onStart, JSFunction onEnd, JSFunction onCancel, JSFunction onRepeat,
            JSFunction onError);

    void setPath(String path);

    void setRepeatCount(int repeatCount);

    void setAutoPlay(boolean autoPlay);
}
