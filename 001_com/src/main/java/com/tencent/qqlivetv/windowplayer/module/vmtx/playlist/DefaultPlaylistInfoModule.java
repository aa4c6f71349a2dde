/*
 * Holds the tab currently being played in an observable that starts as null. The playlist module
 * writes it through setCurrentTab, and readers get the same observable from getTabInfoCenter.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableData;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;

/**
 * 选集信息模型的默认实现，由选集模块设置当前播放的标签信息
 */
class DefaultPlaylistInfoModule extends PlaylistInfoModule {
    private final ObservableData<PlaylistTabInfo> tabInfoCenter = new ObservableData<>(null);

    @Override
    public ObservableField2<PlaylistTabInfo> getTabInfoCenter() {
        return tabInfoCenter;
    }

    /**
     * Package-private, so only code in this package can publish the tab; passing null clears it.
     */
    void setCurrentTab(PlaylistTabInfo currentTab) {
        tabInfoCenter.setValue(currentTab);
    }
}
