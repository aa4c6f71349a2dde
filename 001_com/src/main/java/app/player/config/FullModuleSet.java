/*
 * Defines the largest player window configuration shown: 32 presenter classes, 21 non-UI business
 * modules and a separate list of 12 presenters to preload. It is the only set here that keeps its
 * own preload array and returns it directly from getPreloadUiModules, where the other sets get
 * that list from ModuleConfigs.nonUiModulesOf. The UI, non-UI and preload getters all return the
 * stored arrays themselves, while getModuleConfig and getVMTXPreloadViewList pass this instance to
 * ModuleConfigs.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.AdPreloadControl;
import com.tencent.qqlivetv.windowplayer.module.business.DetailPreloadModule;
import com.tencent.qqlivetv.windowplayer.module.business.ExternalControl;
import com.tencent.qqlivetv.windowplayer.module.business.FastVideoControl;
import com.tencent.qqlivetv.windowplayer.module.business.HighCapabilityTipsControl;
import com.tencent.qqlivetv.windowplayer.module.business.AlriTroModule;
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
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HalfScreenPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HistoryTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MonkeyRunnerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NextVideoTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NoErrorPlayExperienceGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.RecommendTipsBubblePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SVipTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SimpleLoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SinglePayAutoPausePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SmallWindowCopyRightPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.StatusRollPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SvipHighLevelTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TimeTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoEastEggPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoMetadataPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui.SinglePayCheckTicketPresenter;
import vmtx.registry.ModuleItemMap;

public class FullModuleSet implements WindowModuleConfig {

    /**
     * Every one of the 12 classes in preloadUiModules is also listed here, so the preload list is
     * a subset of this one. The getter returns this array unchanged, so any consumer sees the
     * presenters in exactly this declared sequence.
     */
    Class[] uiModules = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            TimeTipsPresenter.class,
            AdPlayerPresenter.class,
            StatusRollPresenter.class,
            SinglePayAutoPausePresenter.class,
            ErrorViewPresenter.class,
            PauseViewPresenter.class,
            HalfScreenPresenter.class,
            NextVideoTipsPresenter.class,
            RecommendTipsBubblePresenter.class,
            SeamlessSwitchPresenter.class,
            PreAuthViewPresenter.class,
            PreviewViewPresenter.class,
            LoadingViewPresenter.class,
            MenuViewPresenter.class,
            PayPanelPresenter.class,
            TipsViewPresenter.class,
            AccountStrikeViewPresenter.class,
            VideoEastEggPresenter.class,
            PlaySpeedTipsPresenter.class,
            SvipHighLevelTipsPresenter.class,
            NetFlowTipsPresenter.class,
            MonkeyRunnerPresenter.class,
            SimpleLoadingViewPresenter.class,
            IncentiveAdPresenter.class,
            NoErrorPlayExperienceGuidePresenter.class,
            SinglePayCheckTicketPresenter.class,
            HistoryTipsPresenter.class,
            SVipTipsPresenter.class,
            SmallWindowCopyRightPresenter.class,
            VideoMetadataPresenter.class,
    };

    /**
     * Uses DetailPreloadModule as its preload module, where the short-video and immersive sets use
     * their own. It is also the only set here that includes both PlayHistory and BrileFenReportCH
     * with AlriTroModule.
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
            DetailPreloadModule.class,
            FastVideoControl.class,
            LiveControl.class,
            DefAuthControl.class,
            HighCapabilityTipsControl.class,
            SShotControl.class,
            AdPreloadControl.class,
            IncentiveAdModule.class,
            AlriTroModule.class,
    };

    /**
     * Keeps 12 of the 32 presenters: the video view, water mask, ad player, status roll, error,
     * pre-auth, preview, loading, menu, pay panel, tips and SVIP high-level tips views, and leaves
     * out the time, pause, half-screen, next-video and most other tip presenters. Any class added
     * here must extend AbstractModulePresenter, because getPreloadUiModules returns this raw array
     * under that generic type through an unchecked conversion. The compiler does not check the
     * individual elements.
     */
    Class[] preloadUiModules = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            AdPlayerPresenter.class,
            StatusRollPresenter.class,
            ErrorViewPresenter.class,
            PreAuthViewPresenter.class,
            PreviewViewPresenter.class,
            LoadingViewPresenter.class,
            MenuViewPresenter.class,
            PayPanelPresenter.class,
            TipsViewPresenter.class,
            SvipHighLevelTipsPresenter.class,
    };

    @Override
    public Class<? extends AbstractModulePresenter>[] getPreloadUiModules() {
        // Returns the stored array directly instead of calling ModuleConfigs.nonUiModulesOf as the
        // other sets do, so edits to preloadUiModules show up here with no helper in between.
        return preloadUiModules;
    }

    @Override
    public Class[] getNonUiModules() {
        // Returns the same 21-entry array on every call; changes a caller makes to it persist in
        // this instance.
        return nonUiModules;
    }

    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    @Override
    public ModuleItemMap getModuleConfig() {
        // Hands this whole instance, not a single array, to ModuleConfigs.moduleConfigOf.
        return ModuleConfigs.moduleConfigOf(this);
    }

    @Override
    public Class[] getVMTXPreloadViewList() {
        // Calls ModuleConfigs.preloadUiModulesOf with this instance; in this class it is the one
        // preload getter not answered from a field.
        return ModuleConfigs.preloadUiModulesOf(this);
    }
}
