/*
 * Static helper taking an attach listener and a TvRecyclerViewGroup parent.
 */
package com.lanvenex.video.widget;

public final class RecyclerViewGroupUtils {
    public static void attachListener(TvRecyclerViewGroup.AdapterAttachListener listener, TvRecyclerViewGroup parent) {
    }
}
