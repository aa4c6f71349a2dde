package com.lanvenex.video;

/**
 * Page slide animations of the menu sort page switcher (MenuSortActivity): going to the next page
 * the new page comes in from the right and the old one leaves to the left; going back is the mirror.
 */
public final class Playlist {
    public static final int page_next_in = R.anim.page_next_in;
    public static final int page_next_out = R.anim.page_next_out;
    public static final int page_previous_in = R.anim.page_previous_in;
    public static final int page_previous_out = R.anim.page_previous_out;

    private Playlist() {
    }
}
