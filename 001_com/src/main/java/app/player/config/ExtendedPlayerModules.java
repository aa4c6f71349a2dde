/*
 * Describes one player window's module set as two class lists, 21 presenter classes for the UI and
 * 18 business classes with no view, and serves them through the WindowModuleConfig getters.
 * getUiModules and getNonUiModules return the arrays directly. getModuleConfig,
 * getPreloadUiModules and getVMTXPreloadViewList pass the whole instance to static helpers in
 * ModuleConfigs and return their results unchanged. No method here depends on another being called
 * first, so the class holds no logic beyond choosing and ordering the two lists.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.EpisodePreloadModule;
import com.tencent.qqlivetv.windowplayer.module.business.ExternalControl;
import com.tencent.qqlivetv.windowplayer.module.business.HighCapabilityTipsControl;
import com.tencent.qqlivetv.windowplayer.module.business.IncentiveAdModule;
import com.tencent.qqlivetv.windowplayer.module.business.LiveControl;
import com.tencent.qqlivetv.windowplayer.module.business.MediaControl;
import com.tencent.qqlivetv.windowplayer.module.business.MiscModule;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;
import com.tencent.qqlivetv.windowplayer.module.business.PlayHistory;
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
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HistoryTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NextVideoTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NoErrorPlayExperienceGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SVipTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.StatusRollPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TimeTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoEastEggPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import vmtx.registry.ModuleItemMap;

/**
 * The class has no explicit constructor, so each instance fills its own arrays through the field
 * initializers. The arrays hold raw Class, so the compiler does not check that an entry is a
 * presenter or module type; a wrong class only surfaces wherever the lists are consumed.
 */
public class ExtendedPlayerModules implements WindowModuleConfig {
    @Override
    public Class[] getNonUiModules() {
        // Returns the field's own array object, not a copy, so a caller that writes into it
        // changes what every later call on this instance sees.
        return nonUiModules;
    }

    /**
     * The array keeps this order, and getUiModules hands it out in this order. The field is
     * declared after getNonUiModules, but Java runs field initializers during construction, before
     * any method can run, so both arrays are filled before any getter is called.
     */
    Class[] uiModules = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            TimeTipsPresenter.class,
            AdPlayerPresenter.class,
            StatusRollPresenter.class,
            NextVideoTipsPresenter.class,
            PauseViewPresenter.class,
            LoadingViewPresenter.class,
            ErrorViewPresenter.class,
            TipsViewPresenter.class,
            MenuViewPresenter.class,
            PreAuthViewPresenter.class,
            PreviewViewPresenter.class,
            SeamlessSwitchPresenter.class,
            AccountStrikeViewPresenter.class,
            VideoEastEggPresenter.class,
            PlaySpeedTipsPresenter.class,
            NetFlowTipsPresenter.class,
            NoErrorPlayExperienceGuidePresenter.class,
            HistoryTipsPresenter.class,
            SVipTipsPresenter.class
    };
    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    /**
     * Compared with FullPlayerModules, this list adds PlayHistory and LiveControl, and has
     * EpisodePreloadModule where that class has ShortVideoPreloadModule.
     */
    Class[] nonUiModules = {
            VideoCompletion.class,
            PlayHistory.class,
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
            EpisodePreloadModule.class,
            LiveControl.class,
            DefAuthControl.class,
            HighCapabilityTipsControl.class,
            SShotControl.class,
            IncentiveAdModule.class
    };

    @Override
    public ModuleItemMap getModuleConfig() {
        // Hands over this instance rather than either array and caches nothing, so each call
        // reaches the helper again.
        return ModuleConfigs.moduleConfigOf(this);
    }

    @Override
    public Class[] getPreloadUiModules() {
        // Returns whatever ModuleConfigs.nonUiModulesOf yields for this instance, without changing
        // it.
        return ModuleConfigs.nonUiModulesOf(this);
    }

    @Override
    public Class[] getVMTXPreloadViewList() {
        // All four config classes in this package delegate these three getters in the same way,
        // through the same ModuleConfigs helpers.
        return ModuleConfigs.preloadUiModulesOf(this);
    }
}
