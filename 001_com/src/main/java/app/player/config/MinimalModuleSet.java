/*
 * Configures the smallest player window shown: only the video view and ad player presenters and no
 * non-UI modules. These are the same two presenters that BasicModuleSet and FloatAdModuleSet start
 * from.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import vmtx.registry.ModuleItemMap;

public class MinimalModuleSet implements WindowModuleConfig {

    Class[] uiModules = {
            VideoViewPresenter.class,
            AdPlayerPresenter.class

    };

    /**
     * Empty, so callers get a zero-length array instead of null, and any loop over it does
     * nothing.
     */
    Class[] nonUiModules = {
    };


    @Override
    public Class[] getNonUiModules() {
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
