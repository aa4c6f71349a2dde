/*
 * Playlist menu view model whose default view is TextPlaylistModule; it adds nothing to the base
 * model beyond that view choice, and PlaylistMenuEntity picks it for the text type.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

/**
 * Playlist menu view model shown as text.
 */
public class TextPlaylistMenuVM extends PlaylistMenuVM {
  public TextPlaylistMenuVM(
      VMTXBaseModule<?,?,?> visiting, ActionCallback callback) {
    super(visiting, callback);
  }

  @Override
  public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
    return TextPlaylistModule.class;
  }
}
