/*
 * Supplies the View that displays a player's video.
 */
package com.tencent.qqlivetv.media.tvk;

import android.view.View;

import app.player.base.BasePlayerData;

public interface ViewProvider<P extends BasePlayerData> {
    View getView();
}
