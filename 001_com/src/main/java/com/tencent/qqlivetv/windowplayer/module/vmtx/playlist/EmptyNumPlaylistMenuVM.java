/*
 * Playlist menu view model that wires in a callback ignoring every selection, click and button
 * press. It shows a placeholder view instead of a numbered list.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import android.view.View;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

public class EmptyNumPlaylistMenuVM extends PlaylistMenuVM {

    /**
     * Each method is empty, so events from the menu have no effect.
     */
    private static class NoOpActionCallback implements ActionCallback {
        @Override
        public void onItemSelected(Video video, int index) {

        }

        @Override
        public void onItemClicked(Video video, int index, View itemView) {

        }

        @Override
        public void onButtonClicked(ItemInfo itemInfo) {

        }

    }

    public EmptyNumPlaylistMenuVM(VMTXBaseModule<?, ?, ?> baseModule) {
        super(baseModule, new NoOpActionCallback());
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        // Placeholder view rather than the numbered view used by NumPlaylistMenuVM.
        return PlaceholderPlaylistMenuView.class;
    }

}
