/*
 * On entry, reads the requested definition name from the first extra and asks the player to switch
 * to it. An empty or null name stops at the assertion, and nothing else happens. The stored player
 * data is changed only when switchDefinition returns true.
 */
package com.tencent.qqlivetv.media.tvk;

import android.text.TextUtils;

import com.lanvenex.video.util.DevAssertion;

import app.player.base.BasePlayerData;
import app.player2.PlayerDebugUtils;

/**
 * 切换清晰度
 *
 * args:
 *      definition: selected definition
 */
public class SwitchDefinitionHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext player, Object src, Object dst, Object... extras) {
        super.onEnter(player, src, dst, extras);

        String newDefinition = PlayerDebugUtils.getArgOfType(extras, 0, String.class);
        if (DevAssertion.mustNot(TextUtils.isEmpty(newDefinition))) {
            return;
        }

        BasePlayerData data = player.getPlayerData();
        // pervious definition
        String prevDefinition = data.getDefinitionName();
        // A false result leaves the player data exactly as it was.
        if (player.switchDefinition(newDefinition)) {
            data.setDefinition(newDefinition);
            data.setAudioTrack(prevDefinition);
        }
    }
}
