/*
 * Configures a player window for an immersive mode with 26 presenters and 16 non-UI modules. The
 * presenters include the Immerse menu, single-menu, small-buffering and up-down guide presenters,
 * plus a pause ad and a pre-ad title. The two list getters return the stored arrays as they are.
 * The class keeps no preload array, so the module map and both preload lists come from
 * ModuleConfigs helpers that are given this instance.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.PaymentGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.business.ExternalControl;
import com.tencent.qqlivetv.windowplayer.module.business.FeedsPreloadModule;
import com.tencent.qqlivetv.windowplayer.module.business.HighCapabilityTipsControl;
import com.tencent.qqlivetv.windowplayer.module.business.IncentiveAdModule;
import com.tencent.qqlivetv.windowplayer.module.business.LiveControl;
import com.tencent.qqlivetv.windowplayer.module.business.MediaControl;
import com.tencent.qqlivetv.windowplayer.module.business.MiscModule;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;
import com.tencent.qqlivetv.windowplayer.module.business.PlayHistory;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.business.PreAuthManager;
import com.tencent.qqlivetv.windowplayer.module.business.SShotControl;
import com.tencent.qqlivetv.windowplayer.module.business.VideoCompletion;
import com.tencent.qqlivetv.windowplayer.module.business.VideoPay;
import com.tencent.qqlivetv.windowplayer.module.business.defauth.DefAuthControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AccountStrikeViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BufferingLoadingPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseSingleMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseSmallBufferingPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseUpDownGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MonkeyRunnerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseAdPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAdTitlePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SVipTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SvipHighLevelTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TimeTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import vmtx.registry.ModuleItemMap;

public class ImmerseModuleSet implements WindowModuleConfig {

    /**
     * Compared with FullModuleSet, this list drops presenters such as PauseView, HalfScreen,
     * NextVideoTips, StatusRoll and VideoMetadata. It adds the Immerse presenters along with
     * BufferingLoading, PauseAd, PaymentGuide and PreAdTitle. It keeps both MenuViewPresenter and
     * ImmerseMenuPresenter, and both LoadingViewPresenter and the two buffering presenters.
     */
    Class[] uiModules = {
            VideoViewPresenter.class,
            AdPlayerPresenter.class,
            WaterMaskPresenter.class,
            TimeTipsPresenter.class,
            ErrorViewPresenter.class,
            ImmerseSingleMenuPresenter.class,
            ImmerseSmallBufferingPresenter.class,
            SeamlessSwitchPresenter.class,
            PreAuthViewPresenter.class,
            PreviewViewPresenter.class,
            BufferingLoadingPresenter.class,
            LoadingViewPresenter.class,
            MenuViewPresenter.class,
            ImmerseMenuPresenter.class,
            PayPanelPresenter.class,
            PauseAdPresenter.class,
            ImmerseUpDownGuidePresenter.class,
            TipsViewPresenter.class,
            AccountStrikeViewPresenter.class,
            PlaySpeedTipsPresenter.class,
            SvipHighLevelTipsPresenter.class,
            NetFlowTipsPresenter.class,
            MonkeyRunnerPresenter.class,
            PaymentGuidePresenter.class,
            PreAdTitlePresenter.class,
            SVipTipsPresenter.class,
    };

    /**
     * FeedsPreloadModule is the preload module here. Unlike FullModuleSet, this set has no
     * BrileFenReportCH, VoiceControl, AlriTroModule, FastVideoControl or AdPreloadControl.
     */
    Class[] nonUiModules = {
            VideoCompletion.class,
            PlayHistory.class,
            PlayDefinition.class,
            ExternalControl.class,
            MiscModule.class,
            VideoPay.class,
            PlaySpeeding.class,
            PlayAuth.class,
            MediaControl.class,
            PreAuthManager.class,
            FeedsPreloadModule.class,
            LiveControl.class,
            DefAuthControl.class,
            HighCapabilityTipsControl.class,
            SShotControl.class,
            IncentiveAdModule.class,
    };


    @Override
    public Class[] getNonUiModules() {
        // Returns the stored 16-entry array itself; unlike ShortVideoModuleSet, it contains
        // PlayHistory and LiveControl.
        return nonUiModules;
    }

    @Override
    public Class[] getUiModules() {
        // Returns the array field unchanged, so the declared order above is the order the caller
        // receives.
        return uiModules;
    }

    @Override
    public ModuleItemMap getModuleConfig() {
        // Passes this instance to ModuleConfigs.moduleConfigOf rather than any one of its arrays.
        return ModuleConfigs.moduleConfigOf(this);
    }

    @Override
    public Class[] getPreloadUiModules() {
        // No preload array exists in this class, so the answer comes from
        // ModuleConfigs.nonUiModulesOf applied to this instance.
        return ModuleConfigs.nonUiModulesOf(this);
    }

    @Override
    public Class[] getVMTXPreloadViewList() {
        // Also delegated, to ModuleConfigs.preloadUiModulesOf, so both preload answers here depend
        // on that helper class and not on a field.
        return ModuleConfigs.preloadUiModulesOf(this);
    }
}
