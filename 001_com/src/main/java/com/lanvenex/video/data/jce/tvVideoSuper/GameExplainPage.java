package com.lanvenex.video.data.jce.tvVideoSuper;

/**
 * The cloud game manual page's data, as the manual view model names it: its pages are
 * {@link PageItem}s. No request of this version fills one.
 */
public final class GameExplainPage {

    /** One page of the cloud game manual. */
    public static final class PageItem {
    }
}
