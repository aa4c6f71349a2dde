/*
 * Holds the decorView and backgroundView shared by the film player background subclasses, exposes
 * the background image, and gives onFocusChanged an empty default that subclasses override.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.score.ClearNode;
import app.ui.text.ImageComponent;

public class FilmPlayerBgBaseComponent extends TVBaseComponent {
    ClearNode decorView;
    ImageComponent backgroundView;

    public ImageComponent getBackgroundView() {
        return backgroundView;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundView.setDrawable(drawable);
    }

    protected void onFocusChanged(boolean focused) {

    }
}
