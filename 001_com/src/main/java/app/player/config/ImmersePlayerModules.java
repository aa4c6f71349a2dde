/*
 * Declares the module set for an immersive player window: twenty-seven view presenters and fifteen
 * business modules without a view, as Class references. The two plain getters return these arrays
 * directly. The module map and both preload lists are derived by ModuleConfigs from this object.
 * It shares most entries with the short-video set. The differences are pre-auth, preview,
 * history-tips, payment-guide and immersive-menu presenters, plus PreAuthManager, which the
 * short-video set lacks.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.PaymentGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.business.ExternalControl;
import com.tencent.qqlivetv.windowplayer.module.business.FeedsPreloadModule;
import com.tencent.qqlivetv.windowplayer.module.business.HighCapabilityTipsControl;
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
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HistoryTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseNextVideoTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseSingleMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseSmallBufferingPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MonkeyRunnerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseAdPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SVipTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoCheckGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoImmerseMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoPositiveGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SvipHighLevelTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TimeTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import vmtx.registry.ModuleItemMap;

public class ImmersePlayerModules implements WindowModuleConfig {
    /**
     * Twenty-seven entries, the longest presenter list among these configs. PaymentGuidePresenter
     * is imported from the module package rather than from ui.presenter like the rest. The list
     * has no SoundOffPresenter, which the basic and episode sets include.
     */
    Class[]uiModules = {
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
            ShortVideoImmerseMenuPresenter.class,
            PauseAdPresenter.class,
            ImmerseNextVideoTipsPresenter.class,
            TipsViewPresenter.class,
            AccountStrikeViewPresenter.class,
            PlaySpeedTipsPresenter.class,
            SvipHighLevelTipsPresenter.class,
            NetFlowTipsPresenter.class,
            MonkeyRunnerPresenter.class,
            HistoryTipsPresenter.class,
            PaymentGuidePresenter.class,
            ShortVideoPositiveGuidePresenter.class,
            ShortVideoCheckGuidePresenter.class,
            SVipTipsPresenter.class
    };

    /**
     * Fifteen modules. Compared with the episode set it adds PlayHistory, FeedsPreloadModule,
     * LiveControl, DefAuthControl, HighCapabilityTipsControl and SShotControl. It drops
     * EpisodePreloadModule, VoiceControl and BrileFenReportCH. PreAuthManager is kept here but is
     * not in the short-video set.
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
            SShotControl.class
    };

    /**
     * Returns the live field, not a copy; writing into the result alters this instance's module
     * list.
     */
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * The presenter array is returned the same way, as the live field.
     */
    @Override
    public Class[] getUiModules() {
        return uiModules;
    }


    /**
     * Built by passing this config to ModuleConfigs; the map is not held in a field.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        return ModuleConfigs.moduleConfigOf(this);
    }

    /**
     * Derived by ModuleConfigs from this object, not listed in this class.
     */
    @Override
    public Class[] getPreloadUiModules() {
        return ModuleConfigs.preloadUiModulesOf(this);
    }

    /**
     * Also derived from this object by ModuleConfigs.
     */
    @Override
    public Class[] getVMTXPreloadViewList() {
        return ModuleConfigs.vmtxPreloadViewListOf(this);
    }
}
