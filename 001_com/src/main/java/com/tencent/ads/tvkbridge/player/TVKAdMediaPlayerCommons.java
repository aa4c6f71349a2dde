/*
 * Plain holders that bundle the arguments of one player call or callback into a single object. A
 * Handler Message carries only two ints and one object, so each holder travels in the obj field
 * and is unpacked field by field on the handler thread.
 */
package com.tencent.ads.tvkbridge.player;

import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCore;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;

import java.util.List;

public class TVKAdMediaPlayerCommons {

    static class TVKOpenPlayerParams {
        List<QAdVideoItem> adVideoItemList;
        long               startPositionMilsec;
    }

    static class TVKOnErrorParams {
        PlayerCore player;
        int        errorType;
        int        errorCode;
        long       arg1;
        long       arg2;
    }

    static class TVKOnInfoParams {
        PlayerCore   player;
        int          what;
        TPOnInfoParam onInfoParam;
    }

    static class TVKOnVideoSizeChangedParams {
        PlayerCore player;
        long    width;
        long    height;
    }
}
