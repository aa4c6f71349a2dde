/*
 * Configures a player window with 18 presenter classes for the UI and 16 business classes with no
 * view, and serves them through WindowModuleConfig. The two list getters return the fields
 * themselves. The three remaining getters pass this instance to ModuleConfigs helpers and return
 * their results as they are, so the two arrays are the only part that sets this class apart from
 * the other configs here.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.ExternalControl;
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
import com.tencent.qqlivetv.windowplayer.module.business.ShortVideoPreloadModule;
import com.tencent.qqlivetv.windowplayer.module.business.VideoCompletion;
import com.tencent.qqlivetv.windowplayer.module.business.VideoPay;
import com.tencent.qqlivetv.windowplayer.module.business.VoiceControl;
import com.tencent.qqlivetv.windowplayer.module.business.defauth.DefAuthControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BufferPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FirstMenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenSwitchViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HistoryTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoGuideViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SoundOffPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.StatusRollPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoEastEggPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import vmtx.registry.ModuleItemMap;

/**
 * There is no constructor or other state, so every instance builds its own copies of the two
 * arrays when it is created.
 */
public class FullPlayerModules implements WindowModuleConfig {
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * BufferPresenter, FirstMenuViewPresenter, FullScreenSwitchViewPresenter,
     * ShortVideoGuideViewPresenter and SoundOffPresenter appear in this list and in no other
     * config class of this package. The list also leaves out TimeTipsPresenter,
     * PauseViewPresenter, PreAuthViewPresenter and PreviewViewPresenter, which
     * ExtendedPlayerModules includes. Raw Class entries are not type-checked, so anything added
     * here is trusted to be a presenter.
     */
    Class[] uiModules = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            AdPlayerPresenter.class,
            LoadingViewPresenter.class,
            FullScreenSwitchViewPresenter.class,
            FirstMenuViewPresenter.class,
            TipsViewPresenter.class,
            ErrorViewPresenter.class,
            BufferPresenter.class,
            StatusRollPresenter.class,
            MenuViewPresenter.class,
            VideoEastEggPresenter.class,
            PlaySpeedTipsPresenter.class,
            SeamlessSwitchPresenter.class,
            ShortVideoGuideViewPresenter.class,
            NetFlowTipsPresenter.class,
            SoundOffPresenter.class,
            HistoryTipsPresenter.class
    };
    @Override
    public Class[] getUiModules() {
        // Returns the field's array itself, so changes made through the returned reference persist
        // on this instance.
        return uiModules;
    }

    /**
     * This is the only config that lists ShortVideoPreloadModule. Unlike ExtendedPlayerModules and
     * PremiumPlayerModules, it has neither PlayHistory nor LiveControl. ExternalControl comes
     * before PlayDefinition here, and the returned array keeps that order.
     */
    Class[] nonUiModules = {
            VideoCompletion.class,
            ExternalControl.class,
            PlayDefinition.class,
            MiscModule.class,
            VideoPay.class,
            PlaySpeeding.class,
            BrileFenReportCH.class,
            VoiceControl.class,
            PlayAuth.class,
            MediaControl.class,
            PreAuthManager.class,
            ShortVideoPreloadModule.class,
            DefAuthControl.class,
            HighCapabilityTipsControl.class,
            SShotControl.class,
            IncentiveAdModule.class
    };

    @Override
    public ModuleItemMap getModuleConfig() {
        // No result is stored, so each call asks ModuleConfigs to build the map again from this
        // instance.
        return ModuleConfigs.moduleConfigOf(this);
    }

    @Override
    public Class[] getPreloadUiModules() {
        // Passes the result of ModuleConfigs.nonUiModulesOf straight through for this instance.
        return ModuleConfigs.nonUiModulesOf(this);
    }

    @Override
    public Class[] getVMTXPreloadViewList() {
        return ModuleConfigs.preloadUiModulesOf(this);
    }
}
