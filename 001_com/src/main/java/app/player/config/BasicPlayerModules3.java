/*
 * Describes a small player module set: ten UI presenters and three non-UI modules are held in
 * arrays, while the module map, the presenters to preload and the VMTX preload views are obtained
 * from ModuleConfigs by passing this instance. Unlike the two full configs, it stores no module
 * map of its own.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.ExternalControl;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.business.ProjectionControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AudioBackgroundPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.StatusRollPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import vmtx.registry.ModuleItemMap;

public class BasicPlayerModules3 implements WindowModuleConfig {
    /**
     * Uses MenuViewPresenter rather than NewMenuPresenter, and is the only one of the three
     * configs that lists AudioBackgroundPresenter.
     */
    Class[] uiPresenters = {
            VideoViewPresenter.class,
            AdPlayerPresenter.class,
            AudioBackgroundPresenter.class,
            ErrorViewPresenter.class,
            StatusRollPresenter.class,
            PauseViewPresenter.class,
            LoadingViewPresenter.class,
            TipsViewPresenter.class,
            MenuViewPresenter.class,
            PlaySpeedTipsPresenter.class
    };

    /**
     * ProjectionControl appears only in this config; ExternalControl and PlaySpeeding also appear
     * in the full configs.
     */
    Class[] nonUiModules = {
            ExternalControl.class,
            ProjectionControl.class,
            PlaySpeeding.class
    };

    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    @Override
    public Class[] getUiModules() {
        return uiPresenters;
    }

    /**
     * Each call goes to ModuleConfigs with this instance; no result is kept in a field here, so
     * any reuse between calls depends on ModuleConfigs.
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
