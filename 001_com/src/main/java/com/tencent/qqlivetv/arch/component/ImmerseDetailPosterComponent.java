/*
 * Draws a fixed-size poster with a centred icon: onMeasure ignores the offered size and sets the
 * layout to 1480 by 836, fills it with the poster, and places a 160-square icon in the middle.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class ImmerseDetailPosterComponent extends BaseComponent {
    com.lanvenex.video.hive.canvas.DrawableNode posterView;
    com.lanvenex.video.hive.canvas.DrawableNode iconView;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(posterView,iconView);
        iconView.setDrawable(DrawableGetter.getDrawable(R.drawable.icon_video_feeds_player_unfocus));
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize layout) {
        layout.setSize(1480, 836);
        // The origin 660, 338 is (1480 - 160) / 2 and (836 - 160) / 2.
        iconView.setDesignRect(660, 338, 660+160, 338+160);
        posterView.setDesignRect(0, 0, 1480, 836);
    }

    public com.lanvenex.video.hive.canvas.DrawableNode getPosterNode() {
        return posterView;
    }
}
