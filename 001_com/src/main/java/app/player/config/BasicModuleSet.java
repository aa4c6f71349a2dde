/*
 * Declares one player window configuration as two fixed lists of module classes: presenters for
 * the UI and business modules that have no view. The two list getters return the stored arrays,
 * and the module map and both preload lists come from static ModuleConfigs helpers that are handed
 * this instance.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.MiscModule;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;
import com.tencent.qqlivetv.windowplayer.module.business.BrileFenReportCH;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import vmtx.registry.ModuleItemMap;

/**
 * Adds only MiscModule, BrileFenReportCH and PlayAuth to the two core presenters in
 * MinimalModuleSet.
 */
public class BasicModuleSet implements WindowModuleConfig {

    Class[] uiModules = {
            VideoViewPresenter.class,
            AdPlayerPresenter.class

    };

    Class[] nonUiModules = {
            MiscModule.class,
            BrileFenReportCH.class,
            PlayAuth.class
    };


    @Override
    public Class[] getNonUiModules() {
        // Returns the field itself, not a copy, so writing into the result changes this instance's
        // list.
        return nonUiModules;
    }

    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    @Override
    public ModuleItemMap getModuleConfig() {
        return ModuleConfigs.moduleConfigOf(this);
    }

    @Override
    public Class[] getPreloadUiModules() {
        return ModuleConfigs.nonUiModulesOf(this);
    }

    @Override
    public Class[] getVMTXPreloadViewList() {
        return ModuleConfigs.preloadUiModulesOf(this);
    }
}
