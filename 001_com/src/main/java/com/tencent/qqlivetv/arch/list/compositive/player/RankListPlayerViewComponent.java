/*
 * Keeps one player node that starts hidden and is bounded to the scaled screen size in design
 * pixels; callers show or hide it through setPlayerVisible. The component also records an attached
 * player View and an initialized flag handed in by its callers.
 */
package com.tencent.qqlivetv.arch.list.compositive.player;

import android.view.View;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.score.ClearNode;

import app.rank.RankListUtils;

public class RankListPlayerViewComponent extends TVBaseComponent {
    /**
     * Both sizes are computed once, when the class loads, from RankListUtils' scaled screen size
     * converted to design pixels, so a later change to that screen size is not seen here.
     */
    public static final int PLAYER_WIDTH = AutoDesignUtils.px2designpx(RankListUtils.scaledScreenWidth);
    public static final int PLAYER_HEIGHT = AutoDesignUtils.px2designpx(RankListUtils.scaledScreenHeight);
    public ClearNode playerView;
    /**
     * The player's view shown through the player node; null while no player is attached.
     */
    private View attachedPlayerView;
    private boolean initialized;

    @Override
    public void onInit() {
        super.onInit();
        this.playerView = ClearNode.obtain();
        this.playerView.setVisible(false);
        addElement(this.playerView);
        // The bounds run from the origin to the full player size, so the node covers the whole
        // component area.
        this.playerView.setVisibleBounds(0, 0, PLAYER_WIDTH, PLAYER_HEIGHT);
    }

    @Override
    public void onConfigure() {
        super.onConfigure();
        // Each configuration hides the node again, so a reused component stays blank until
        // setPlayerVisible(true) is called.
        this.playerView.setVisible(false);
    }

    public void setPlayerVisible(boolean visible) {
        this.playerView.setVisible(visible);
    }

    public void setPlayerView(View view) {
        this.attachedPlayerView = view;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
