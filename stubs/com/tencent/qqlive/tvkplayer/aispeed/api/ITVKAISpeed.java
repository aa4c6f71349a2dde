// Stand-in for the player SDK's ITVKAISpeed: the AI speed (smart playback rate) interface that
// torsarel.TorsaRelManager implements. It declares only the calls TorsaRelManager overrides.
package com.tencent.qqlive.tvkplayer.aispeed.api;

import obleria.ObleRiaConfig;

/**
 * AI speed: takes the rich-media config that carries the speed data, the player's events
 * (stop, download percent, playback position), reports new playback rates to its listener, and
 * is released when playback ends.
 */
public interface ITVKAISpeed {
    void setRichMediaResult(ObleRiaConfig info);

    void onEvent(int msgType, int arg1, int arg2, String msg, Object ext);

    void setOnTorsaRelResultListener(torsarel.a_2 listener);

    void release();
}
