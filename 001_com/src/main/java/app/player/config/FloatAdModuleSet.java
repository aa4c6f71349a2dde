/*
 * Configures a player window with three presenters, the float ad mask among them, and no non-UI
 * modules; the module map and preload lists are produced by ModuleConfigs from this instance.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FloatAdMaskPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import vmtx.registry.ModuleItemMap;

public class FloatAdModuleSet implements WindowModuleConfig {

    Class[] uiModules = {
            VideoViewPresenter.class,
            AdPlayerPresenter.class,
            FloatAdMaskPresenter.class
    };

    /**
     * Empty, so getNonUiModules yields a zero-length array rather than null.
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
        // Delegates to ModuleConfigs.nonUiModulesOf with this instance; unlike FullModuleSet, this
        // class keeps no preload array of its own.
        return ModuleConfigs.nonUiModulesOf(this);
    }

    @Override
    public Class[] getVMTXPreloadViewList() {
        return ModuleConfigs.preloadUiModulesOf(this);
    }
}
