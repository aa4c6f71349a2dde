/*
 * Fixed order of four play menu IDs and their display titles, built once when the class loads.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

final public class PlayMenuConstants {

    private static final List<PlayMenuID> playMenuIds = CollectionsKt.listOf(
            PlayMenuID.MULTI_TAB_EPISODE,
            PlayMenuID.EPISODE,
            PlayMenuID.HIGHLIGHT,
            PlayMenuID.SERIES);

    public static final List<String> playMenuTitles;

    static {
        // For this list, collectionSizeOrDefault yields its size, 4, so the default of 10 is not
        // used. Titles keep the same order as playMenuIds.
        playMenuTitles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(playMenuIds, 10));
        for (PlayMenuID playMenuId : playMenuIds) {
            ((ArrayList<String>) playMenuTitles).add(playMenuId.getText());
        }
    }

}
