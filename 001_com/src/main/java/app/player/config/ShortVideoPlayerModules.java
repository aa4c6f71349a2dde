/*
 * Declares the module set for a short-video player window: twenty-six view presenters and fourteen
 * business modules without a view, held as Class references. The two plain getters return these
 * arrays directly. The module map and both preload lists are derived by ModuleConfigs from this
 * object. It mirrors the immersive set closely but swaps some presenters. SingleTitlePresenter,
 * CommonShortVideoMenuPresenter, ShortVideoAdContainerPresenter and VideoEastEggPresenter come in,
 * and the pre-auth, preview, history-tips, payment-guide and immersive-menu presenters go out.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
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
import com.tencent.qqlivetv.windowplayer.module.business.SShotControl;
import com.tencent.qqlivetv.windowplayer.module.business.VideoCompletion;
import com.tencent.qqlivetv.windowplayer.module.business.VideoPay;
import com.tencent.qqlivetv.windowplayer.module.business.defauth.DefAuthControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AccountStrikeViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BufferingLoadingPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.CommonShortVideoMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseNextVideoTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseSingleMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseSmallBufferingPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MonkeyRunnerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseAdPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SVipTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoAdContainerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoCheckGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoPositiveGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SingleTitlePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SvipHighLevelTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TimeTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoEastEggPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import vmtx.registry.ModuleItemMap;

public class ShortVideoPlayerModules implements WindowModuleConfig {
    /**
     * Twenty-six presenters. The first eight entries appear in the same order as in the immersive
     * set; after SeamlessSwitchPresenter the two lists diverge.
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
            SingleTitlePresenter.class,
            BufferingLoadingPresenter.class,
            LoadingViewPresenter.class,
            MenuViewPresenter.class,
            CommonShortVideoMenuPresenter.class,
            PauseAdPresenter.class,
            ImmerseNextVideoTipsPresenter.class,
            TipsViewPresenter.class,
            AccountStrikeViewPresenter.class,
            PlaySpeedTipsPresenter.class,
            SvipHighLevelTipsPresenter.class,
            NetFlowTipsPresenter.class,
            MonkeyRunnerPresenter.class,
            ShortVideoPositiveGuidePresenter.class,
            ShortVideoCheckGuidePresenter.class,
            ShortVideoAdContainerPresenter.class,
            SVipTipsPresenter.class,
            VideoEastEggPresenter.class
    };

    /**
     * Fourteen modules, the immersive list without PreAuthManager. Like that set, it leaves out
     * VoiceControl and BrileFenReportCH and keeps FeedsPreloadModule and LiveControl.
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
            FeedsPreloadModule.class,
            LiveControl.class,
            DefAuthControl.class,
            HighCapabilityTipsControl.class,
            SShotControl.class
    };

    /**
     * Returns the live field, not a copy, so a caller writing into the array changes this
     * instance's configuration.
     */
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * Returns the live presenter array under the same rule.
     */
    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    /**
     * Built on each call by passing this config to ModuleConfigs; nothing is cached here.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        return ModuleConfigs.moduleConfigOf(this);
    }

    /**
     * Derived by ModuleConfigs from this object instead of being listed in the class.
     */
    @Override
    public Class[] getPreloadUiModules() {
        return ModuleConfigs.preloadUiModulesOf(this);
    }

    /**
     * Derived from this object by ModuleConfigs, like the preload presenter list above.
     */
    @Override
    public Class[] getVMTXPreloadViewList() {
        return ModuleConfigs.vmtxPreloadViewListOf(this);
    }
}
