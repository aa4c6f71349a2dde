/*
 * Immersive player fragment that adds playOrResume. That method forwards to the OnePlayerPresenter
 * unless the fragment is uninitialized or has no presenter.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.OnePlayerPresenter;

public class ImmersePlayerFragment extends OnePlayerFragment<OnePlayerPresenter> {
    public ImmersePlayerFragment(PlayerType type) {
        super(type);
    }

    public void playOrResume() {
        if (isUninitialized()) return;

        OnePlayerPresenter player = this.player;
        if (player != null) {
            player.playOrResume();
        }
    }
}
