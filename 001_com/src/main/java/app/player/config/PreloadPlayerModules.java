/*
 * Declares the smallest module set here: only the video view and ad presenters, plus
 * UnifiedPreloadModule and PlayAuth. The module map and both preload lists are derived by
 * ModuleConfigs from this object.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;
import com.tencent.qqlivetv.windowplayer.module.business.UnifiedPreloadModule;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import vmtx.registry.ModuleItemMap;

public class PreloadPlayerModules implements WindowModuleConfig {
    Class[]uiModules = {
            VideoViewPresenter.class,
            AdPlayerPresenter.class
    };

    /**
     * Two modules; adding PlayHistory here would make this set match the history preload set.
     */
    Class[] nonUiModules = {
            UnifiedPreloadModule.class,
            PlayAuth.class
    };

    /**
     * Returns the field itself, so changes to the returned array reach this instance.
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
