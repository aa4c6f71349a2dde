package com.tencent.qqlivetv.h5;

import com.lanvenex.video.R;

/**
 * Texts of the H5 page's network error view: the server error text and the no-network text
 * (the same strings the H5 part looks up by name).
 */
public final class H5StringRes {
    public static final int NETWORK_ERROR_TEXT = R.string.video_player_error_server_receiver_comm;
    public static final int DISCONNECT_NETWORK_TEXT = R.string.video_player_error_network_disconnected_comm;

    private H5StringRes() {
    }
}
