package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.HighCapabilityTipsControl;
import com.tencent.qqlivetv.windowplayer.module.business.IncentiveAdModule;
import com.tencent.qqlivetv.windowplayer.module.business.MediaControl;
import com.tencent.qqlivetv.windowplayer.module.business.MiscModule;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.business.BrileFenReportCH;
import com.tencent.qqlivetv.windowplayer.module.business.PreAuthManager;
import com.tencent.qqlivetv.windowplayer.module.business.SShotControl;
import com.tencent.qqlivetv.windowplayer.module.business.VideoCompletion;
import com.tencent.qqlivetv.windowplayer.module.business.VideoPay;
import com.tencent.qqlivetv.windowplayer.module.business.VoiceControl;
import com.tencent.qqlivetv.windowplayer.module.business.defauth.DefAuthControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AccountStrikeViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SoundOffPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import vmtx.registry.ModuleItemMap;

/**
 * Reduced module set that keeps the playback, auth and pay modules but drops the menu and status
 * UI.
 */
public class BasicPlayerModules implements WindowModuleConfig {
    /**
     * Returns the field itself, so changes made by a caller are visible to later calls.
     */
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * Ten presenters, in the order written. AccountStrikeViewPresenter appears here but not in the
     * full set, while the menu, buffer and status-roll presenters are left out.
     */
    Class[] uiModules = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            AdPlayerPresenter.class,
            LoadingViewPresenter.class,
            TipsViewPresenter.class,
            ErrorViewPresenter.class,
            AccountStrikeViewPresenter.class,
            PlaySpeedTipsPresenter.class,
            NetFlowTipsPresenter.class,
            SoundOffPresenter.class
    };

    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    /**
     * Same business modules as the full set, except ExternalControl and ShortVideoPreloadModule.
     */
    Class[] nonUiModules = {
        VideoCompletion.class,
        MiscModule.class,
        PlayDefinition.class,
        VideoPay.class,
        PlaySpeeding.class,
        BrileFenReportCH.class,
        VoiceControl.class,
        PlayAuth.class,
        MediaControl.class,
        PreAuthManager.class,
        DefAuthControl.class,
        HighCapabilityTipsControl.class,
        SShotControl.class,
        IncentiveAdModule.class
    };

    /**
     * Built from this instance through ModuleConfigs, so edits to either array change the map.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        return ModuleConfigs.moduleConfigOf(this);
    }

    /**
     * Delegates to ModuleConfigs.nonUiModulesOf with this instance.
     */
    @Override
    public Class[] getPreloadUiModules() {
        return ModuleConfigs.nonUiModulesOf(this);
    }

    /**
     * Delegates to ModuleConfigs.preloadUiModulesOf with this instance.
     */
    @Override
    public Class[] getVMTXPreloadViewList() {
        return ModuleConfigs.preloadUiModulesOf(this);
    }
}
