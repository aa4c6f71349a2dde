/*
 * Configures the largest player window here: 32 presenter classes for the UI and 24 classes in the
 * non-UI list, served through WindowModuleConfig. getUiModules and getNonUiModules return the
 * field arrays directly. getModuleConfig, getPreloadUiModules and getVMTXPreloadViewList hand this
 * instance to ModuleConfigs helpers and return their results unchanged. Adding a module means
 * adding it to the matching array; no method in this class needs changing.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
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
import com.tencent.qqlivetv.windowplayer.module.business.ProjectionControl;
import com.tencent.qqlivetv.windowplayer.module.business.SShotControl;
import com.tencent.qqlivetv.windowplayer.module.business.VideoCompletion;
import com.tencent.qqlivetv.windowplayer.module.business.VideoPay;
import com.tencent.qqlivetv.windowplayer.module.business.VoiceControl;
import com.tencent.qqlivetv.windowplayer.module.business.defauth.DefAuthControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AccountStrikeViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AudioBackgroundPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.CastDefPreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.CastHistoryPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.DiversionPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HalfScreenPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HistoryTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NextVideoTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NoErrorPlayExperienceGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PauseViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PrivateCastPayPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.RecommendTipsBubblePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SVipTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SinglePayAutoPausePresenter;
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

/**
 * The class holds no state apart from the two arrays, which are created per instance by their
 * field initializers.
 */
public class PremiumPlayerModules implements WindowModuleConfig {
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * This list alone includes pay and cast presenters such as PayPanelPresenter,
     * SinglePayAutoPausePresenter, SinglePayCheckTicketPresenter, CastDefPreAuthViewPresenter,
     * IncentiveAdPresenter, HalfScreenPresenter, AudioBackgroundPresenter, DiversionPresenter,
     * RecommendTipsBubblePresenter, SvipHighLevelTipsPresenter and VideoMetadataPresenter. It
     * shares VideoViewPresenter, WaterMaskPresenter and AdPlayerPresenter at the head of the list
     * with ExtendedPlayerModules. The array is raw Class, so the compiler checks none of these
     * entries.
     */
    Class[] uiModules = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            TimeTipsPresenter.class,
            AdPlayerPresenter.class,
            AudioBackgroundPresenter.class,
            SinglePayAutoPausePresenter.class,
            ErrorViewPresenter.class,
            StatusRollPresenter.class,
            PauseViewPresenter.class,
            HalfScreenPresenter.class,
            NextVideoTipsPresenter.class,
            RecommendTipsBubblePresenter.class,
            LoadingViewPresenter.class,
            PreAuthViewPresenter.class,
            PreviewViewPresenter.class,
            TipsViewPresenter.class,
            MenuViewPresenter.class,
            PayPanelPresenter.class,
            SeamlessSwitchPresenter.class,
            AccountStrikeViewPresenter.class,
            VideoEastEggPresenter.class,
            PlaySpeedTipsPresenter.class,
            SvipHighLevelTipsPresenter.class,
            NetFlowTipsPresenter.class,
            IncentiveAdPresenter.class,
            NoErrorPlayExperienceGuidePresenter.class,
            SinglePayCheckTicketPresenter.class,
            HistoryTipsPresenter.class,
            DiversionPresenter.class,
            SVipTipsPresenter.class,
            CastDefPreAuthViewPresenter.class,
            VideoMetadataPresenter.class
    };

    @Override
    public Class[] getUiModules() {
        // Returns the field's array object itself rather than a copy, so a caller that writes into
        // it alters this instance's list.
        return uiModules;
    }

    /**
     * PrivateCastPayPresenter and CastHistoryPresenter come from the presenter package, yet they
     * sit in this array, so getNonUiModules returns them and getUiModules does not.
     * ProjectionControl, DetailPreloadModule, FastVideoControl, AdPreloadControl and AlriTroModule
     * appear in no other config class here. Like ExtendedPlayerModules, this list keeps
     * PlayHistory and LiveControl.
     */
    Class[] nonUiModules = {
            VideoCompletion.class,
            PlayHistory.class,
            PlayDefinition.class,
            ExternalControl.class,
            ProjectionControl.class,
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
            PrivateCastPayPresenter.class,
            CastHistoryPresenter.class,
            AdPreloadControl.class,
            IncentiveAdModule.class,
            AlriTroModule.class
    };

    @Override
    public ModuleItemMap getModuleConfig() {
        // Passes this instance and caches nothing, so each call reaches ModuleConfigs again.
        return ModuleConfigs.moduleConfigOf(this);
    }

    @Override
    public Class[] getPreloadUiModules() {
        // Returns ModuleConfigs.nonUiModulesOf's result for this instance as it is.
        return ModuleConfigs.nonUiModulesOf(this);
    }

    @Override
    public Class[] getVMTXPreloadViewList() {
        // Same delegation as the other config classes, through ModuleConfigs.preloadUiModulesOf,
        // with this instance as the only argument.
        return ModuleConfigs.preloadUiModulesOf(this);
    }
}
