/*
 * Sets up the smallest module set here: two UI presenters and no business modules, with the same
 * ModuleConfigs delegation as the other configs.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import vmtx.registry.ModuleItemMap;

public class MinimalPlayerModules implements WindowModuleConfig {
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    Class[] uiModules = {
        VideoViewPresenter.class,
        AdPlayerPresenter.class
    };
    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    /**
     * An empty array rather than null, so a caller that loops over getNonUiModules sees zero
     * elements and gets no NullPointerException.
     */
    Class[] nonUiModules = new Class[]{};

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
