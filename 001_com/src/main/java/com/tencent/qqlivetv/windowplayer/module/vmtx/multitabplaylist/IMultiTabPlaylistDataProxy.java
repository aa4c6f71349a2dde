/*
 * Callback contract by which the playlist UI reports tab and video selections and clicks by index,
 * and resets the selection.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist;

public interface IMultiTabPlaylistDataProxy {

    void notifyFirstLevelTabSelected(int index);

    void notifySecondLevelTabSelected(int index);

    void notifyVideoSelected(int index);

    void notifyVideoClicked(int index);

    void resetSelection();
}
