/*
 * Contract for a module's display layer: its view, attachment, creation, showing, hiding and
 * removal.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx;

public interface IModuleDisplay {
    ModuleLayerView getModuleLayer();

    boolean isAttached();

    void onCreateView();

    void onHide();

    void onRemoveView();

    void onShow();
}
