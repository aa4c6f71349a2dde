package com.tencent.qqlivetv.media.tvk;

import android.view.View;

import model.PlayDataBase;

/**
 * Supplies the view that renders the player.
 */
public interface ViewProvider<P extends PlayDataBase> {
    View getView();
}
