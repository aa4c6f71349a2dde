/*
 * Declares a small module set for a history preload player: two view presenters and three business
 * modules. It matches the plain preload set except that PlayHistory is added. The module map and
 * both preload lists are derived by ModuleConfigs from this object.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;
import com.tencent.qqlivetv.windowplayer.module.business.PlayHistory;
import com.tencent.qqlivetv.windowplayer.module.business.UnifiedPreloadModule;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import vmtx.registry.ModuleItemMap;

public class HistoryPreloadModules implements WindowModuleConfig {
    Class[]uiModules = {
            VideoViewPresenter.class,
            AdPlayerPresenter.class
    };

    /**
     * Only UnifiedPreloadModule, PlayAuth and PlayHistory; no completion, definition or pay module
     * is listed.
     */
    Class[] nonUiModules = {
            UnifiedPreloadModule.class,
            PlayAuth.class,
            PlayHistory.class
    };

    /**
     * Returns the field itself, so a caller's changes to the array reach this instance.
     */
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    /**
     * Built by ModuleConfigs from this object on each call.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        return ModuleConfigs.moduleConfigOf(this);
    }

    @Override
    public Class[] getPreloadUiModules() {
        return ModuleConfigs.preloadUiModulesOf(this);
    }

    @Override
    public Class[] getVMTXPreloadViewList() {
        return ModuleConfigs.vmtxPreloadViewListOf(this);
    }
}
