/*
 * Declares the contract for an episode item component that shows pictures and text. Subclasses
 * decide how backgrounds, titles, playing, selected and label states and image size are applied,
 * and expose two image components. Except for resetState, every method is package-private, so only
 * code in this package can drive it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.Drawable;

import app.ui.text.ImageComponent;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

public abstract class BasePicTextEpisodeComponent extends TVBaseComponent {

    public abstract void resetState();

    abstract void setFocusBackground(Drawable background);

    abstract void setNormalBackground(Drawable background);

    abstract void setEpisodeSubtitle(CharSequence episodeSubtitle);

    abstract void setEpisodeTitle(CharSequence episodeTitle);

    abstract void setPlayingState(boolean playing, boolean focusState);

    abstract void setSelectedState(boolean selected);

    abstract void setImageSize(int width, int height);

    abstract void setLabelVisible(boolean visible);

    abstract ImageComponent getPrimaryImage();

    abstract ImageComponent getSecondaryImage();
}
