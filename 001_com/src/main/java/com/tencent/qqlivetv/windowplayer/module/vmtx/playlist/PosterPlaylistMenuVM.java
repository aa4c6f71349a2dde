/*
 * Playlist menu view model whose default view is PosterPlaylistModule; it adds nothing to the base
 * model beyond that view choice, and PlaylistMenuEntity picks it for the poster type.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

/**
 * Playlist menu view model shown as posters.
 */
public class PosterPlaylistMenuVM extends PlaylistMenuVM {
  public PosterPlaylistMenuVM(
      VMTXBaseModule<?,?,?> visiting, ActionCallback callback) {
    super(visiting, callback);
  }

  @Override
  public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
    return PosterPlaylistModule.class;
  }
}
