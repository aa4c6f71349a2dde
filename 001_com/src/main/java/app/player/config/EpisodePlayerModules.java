/*
 * Declares the module set for an episode player window: nineteen view presenters and twelve
 * business modules without a view, stored as Class references. The two plain getters hand back
 * these arrays directly. The module map and both preload lists are derived by ModuleConfigs from
 * this object. It is the only set here that lists StatusRollPresenter, PauseViewPresenter,
 * NoErrorPlayExperienceGuidePresenter and EpisodePreloadModule. Like the basic set, it keeps
 * VoiceControl and BrileFenReportCH.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.EpisodePreloadModule;
import com.tencent.qqlivetv.windowplayer.module.business.ExternalControl;
import com.tencent.qqlivetv.windowplayer.module.business.MediaControl;
import com.tencent.qqlivetv.windowplayer.module.business.MiscModule;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.business.BrileFenReportCH;
import com.tencent.qqlivetv.windowplayer.module.business.PreAuthManager;
import com.tencent.qqlivetv.windowplayer.module.business.VideoCompletion;
import com.tencent.qqlivetv.windowplayer.module.business.VideoPay;
import com.tencent.qqlivetv.windowplayer.module.business.VoiceControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AccountStrikeViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NoErrorPlayExperienceGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SVipTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SoundOffPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.StatusRollPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TimeTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import vmtx.registry.ModuleItemMap;

public class EpisodePlayerModules implements WindowModuleConfig {
    /**
     * Nineteen presenters. Compared with the basic set it adds menu, pause, preview, pre-auth,
     * time-tips and seamless-switch views. It keeps SoundOffPresenter, which the immersive and
     * short-video sets do not list.
     */
    Class[]uiModules = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            AdPlayerPresenter.class,
            ErrorViewPresenter.class,
            StatusRollPresenter.class,
            PauseViewPresenter.class,
            MenuViewPresenter.class,
            TipsViewPresenter.class,
            PreAuthViewPresenter.class,
            PreviewViewPresenter.class,
            TimeTipsPresenter.class,
            LoadingViewPresenter.class,
            SeamlessSwitchPresenter.class,
            AccountStrikeViewPresenter.class,
            PlaySpeedTipsPresenter.class,
            NetFlowTipsPresenter.class,
            SoundOffPresenter.class,
            NoErrorPlayExperienceGuidePresenter.class,
            SVipTipsPresenter.class
    };

    /**
     * Twelve modules. ExternalControl is included here but left out of the basic set, while
     * DefAuthControl, HighCapabilityTipsControl, SShotControl and IncentiveAdModule are absent.
     */
    Class[] nonUiModules = {
            VideoCompletion.class,
            PlayDefinition.class,
            ExternalControl.class,
            MiscModule.class,
            VideoPay.class,
            PlaySpeeding.class,
            BrileFenReportCH.class,
            VoiceControl.class,
            PlayAuth.class,
            MediaControl.class,
            PreAuthManager.class,
            EpisodePreloadModule.class
    };

    /**
     * Returns the live field, not a copy, so edits to the returned array change this instance's
     * configuration.
     */
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * Returns the live presenter array; the same rule as getNonUiModules applies.
     */
    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    /**
     * Built on each call by handing this config to ModuleConfigs; nothing is cached in this class.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        return ModuleConfigs.moduleConfigOf(this);
    }

    /**
     * Derived from this object by ModuleConfigs rather than listed here.
     */
    @Override
    public Class[] getPreloadUiModules() {
        return ModuleConfigs.preloadUiModulesOf(this);
    }

    /**
     * Derived from this object by ModuleConfigs in the same way as the preload presenter list.
     */
    @Override
    public Class[] getVMTXPreloadViewList() {
        return ModuleConfigs.vmtxPreloadViewListOf(this);
    }
}
