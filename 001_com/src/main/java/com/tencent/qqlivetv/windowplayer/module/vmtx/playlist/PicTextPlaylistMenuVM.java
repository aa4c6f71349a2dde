/*
 * Playlist menu view model that forwards the given action callback to PlaylistMenuVM and uses the
 * episode playlist view as its default.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

public class PicTextPlaylistMenuVM extends PlaylistMenuVM {

    public PicTextPlaylistMenuVM(
            VMTXBaseModule<?, ?, ?> baseModule,
            ActionCallback actionCallback
    ) {
        super(baseModule, actionCallback);
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        // Same constructor as NumPlaylistMenuVM; only this default view class sets the two apart.
        return EpisodePlaylistMenuView.class;
    }

}
