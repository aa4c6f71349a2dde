/*
 * Decides whether a definition authorization request should be sent: only when the player has a
 * non-empty definition list and no info in it has a rank other than -1. A null player, a missing
 * definition or an empty list returns false. For a cast session the answer also depends on cast
 * definition auth being enabled; otherwise it is true.
 */
package com.tencent.qqlivetv.windowplayer.module.business.defauth;

import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.utils.DefinitionUtils;

import java.util.ArrayList;

import app.media.player.PlayerViewHost;

public class DefAuthControlUtil {

     public static boolean shouldRequestDefAuth(PlayerViewHost player) {
         if (player == null) {
             return false;
         }
         Definition definition = player.getPlayer().getDefinition();
         if (definition != null && definition.getNames() != null && !definition.getNames().isEmpty()) {
             ArrayList<String> names = definition.getNames();
             for (int i = 0; i < names.size(); i++) {
                 Definition.DeformatInfo info = definition.getByIndex(i);
                 if (info != null && info.getRank() != -1) {
                     return false;
                 }
             }
             return ProjectionUtils.isCastSession(player.getPlayer()) ? DefinitionUtils.isCastDefinitionAuthEnabled() : true;
         } else {
             return false;
         }
     }
}
