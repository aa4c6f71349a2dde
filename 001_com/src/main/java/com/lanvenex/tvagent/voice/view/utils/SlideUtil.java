package com.lanvenex.tvagent.voice.view.utils;

import android.view.View;

/**
 * Moves a view by a distance in a direction (0 left, 1 right, 2 down, 3 up) from where its layout
 * put it. A step of a running move keeps the view's animation; a move that is not part of one
 * first cancels it.
 */
public class SlideUtil {

    public static void slide(View view, int direction, int distance, boolean moving) {
        if (view == null) {
            return;
        }
        if (!moving) {
            view.animate().cancel();
        }
        switch (direction) {
            case 0:
                view.setTranslationX(-distance);
                break;
            case 1:
                view.setTranslationX(distance);
                break;
            case 2:
                view.setTranslationY(distance);
                break;
            case 3:
            default:
                view.setTranslationY(-distance);
                break;
        }
    }
}
