package com.lanvenex.game.manual;

/**
 * Sizes the cloud game manual list takes from the screen that shows it.
 */
public interface IManualStyleFactory {

    /**
     * Space between two manual items, in pixels.
     */
    int getItemSpacing();

    /**
     * Vertical offset of the manual list, in pixels.
     */
    float getTranslationY();
}
