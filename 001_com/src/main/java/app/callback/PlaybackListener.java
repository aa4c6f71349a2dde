package app.callback;

import obleria.ObleRiaConfig;

/**
 * Callback for playback state changes and for data updates that carry a ObleRiaConfig.
 */
public interface PlaybackListener {
    void onStateChanged(int event, int vodType, int clarity, String vmFlag);

    void onDataUpdated(int epVersion, ObleRiaConfig obleRiaConfig);
}
