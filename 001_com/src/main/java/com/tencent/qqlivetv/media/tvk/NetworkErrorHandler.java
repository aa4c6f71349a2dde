/*
 * On entry, when PlayerUtils reports no network connection, dispatches ErrorCall carrying a fixed
 * code and the stored start position; with a connection it does nothing.
 */
package com.tencent.qqlivetv.media.tvk;

import com.tencent.qqlivetv.media.base.MediaCall;

import app.config2.PlayerUtils;

/**
 * 生成网络错误的处理函数
 */
public class NetworkErrorHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext player, Object src, Object dst, Object... extras) {
        if (!PlayerUtils.isNetworkConnected(player.getContext())) {
            long startPosition = player.getPlayerData().getStartPosition();
            player.dispatchCall(MediaCall.ErrorCall,
                5000,
                0,
                startPosition, "",
                null, 0);
        }
    }
}
