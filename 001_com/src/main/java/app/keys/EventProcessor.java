package app.keys;

import com.tencent.qqlivetv.windowplayer.base.BindableStyle;

/**
 * Contract for handlers that answer a media event with a result.
 */
public interface EventProcessor {
    BindableStyle.EventResult processEvent(MediaEvent mediaEvent);
}
