/*
 * On entry, reads a String from the first extra and passes it to player.setUrl. When that read
 * yields null, DevAssertion.mustNot receives true and the handler returns without setting
 * anything.
 */
package com.tencent.qqlivetv.media.tvk;

import com.lanvenex.video.util.DevAssertion;

import app.player2.PlayerDebugUtils;

/**
 * 设置 String Url
 *
 * args:
 *      url
 */
public class StringValueHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext player, Object src, Object dst, Object... extras) {
        super.onEnter(player, src, dst, extras);
        String url = PlayerDebugUtils.getArgOfType(extras, 0, String.class);
        if (DevAssertion.mustNot(url == null)) {
            return;
        }

        player.setUrl(url);
    }
}
