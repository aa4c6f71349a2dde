/*
 * Fixes the playlist-type menus as EPISODE then HIGHLIGHT. When the class loads, it derives the
 * list of their text forms in that same order.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** 选集类菜单的ID */
public final class PlaylistMenuIds {
    private static final List<PlayMenuID> playMenuIds = CollectionsKt.listOf(
            PlayMenuID.EPISODE, PlayMenuID.HIGHLIGHT);

    /** 选集类菜单ID的文本形式 */
    public static final List<String> playMenuIdStrings;

    static {
        // collectionSizeOrDefault returns the list's size, here 2, which becomes the initial
        // capacity.
        ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(playMenuIds, 10));
        Iterator<PlayMenuID> iterator = playMenuIds.iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next().getText());
        }
        playMenuIdStrings = list;
    }
}
