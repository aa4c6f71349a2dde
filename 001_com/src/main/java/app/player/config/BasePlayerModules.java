/*
 * Supplies the window player with fixed lists of classes that describe which modules it hosts.
 * These are a registry that pairs each menu-side module with its receiver, the UI presenter
 * classes, the business modules, a subset of presenters set aside for preloading, and view classes
 * for preloading. Field initializers build every list when an instance is constructed. The five
 * overridden getters hand back those same objects, so no call order has to be kept, and nothing in
 * this class changes the lists after construction. Only class literals are stored here, and
 * nothing in this file instantiates them.
 */
package app.player.config;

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
import com.tencent.qqlivetv.windowplayer.module.business.VMTXBridgeModule;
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
import com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay.LoopPlayModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.MultiTabPlaylistModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.MultiTabPlaylistReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playerwindow.PlayerWindowReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.PlaylistReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.PlaylistModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay.PlayLoopReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playerwindow.PlayerWindowModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuView2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.NumberPlaylistMenuView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.EpisodePlaylistMenuView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressBarView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.func.FunctionMenuView;
import menu.data.MenuDataReceiver;
import app.language.LanguageModule;
import app.language.LanguageReceiver;
import app.util4.MenuTabListView;
import player.definition.DefinitionModule;
import player.definition.DefinitionReceiver;
import playspeed.PlaySpeedModule;
import playspeed.PlaySpeedReceiver;
import more.menu.MoreMenuModule;
import more.menu.MoreMenuReceiver;
import follow.FollowModule;
import follow.FollowReceiver;
import app.deviation.DeviationReportModule;
import app.deviation.DeviationReportReceiver;
import vmtx.proportion.ProportionModule;
import vmtx.proportion.ProportionReceiver;
import feature.FeatureModule;
import feature.FeatureReceiver;
import app.menu2.OtherReceiver;
import feature.feedback.FeedbackModule;
import feature.feedback.FeedbackReceiver;
import app.functionlist.FunctionListModule;
import app.functionlist.FunctionListReceiver;
import posterlist.PosterListModule;
import posterlist.PosterListReceiver;
import vmtx.registry.ModuleItemMap;

/**
 * Implements WindowModuleConfig by holding each list in its own field. Each getter returns the
 * field itself, not a copy, so a caller that writes into a returned array changes what every later
 * caller of this instance sees.
 */
public class BasePlayerModules implements WindowModuleConfig {
    /**
     * Built once per instance through ModuleItemMap.Builder, where each addModule call pairs a
     * module class with the receiver class registered for it. The first entry uses
     * addModuleWithPresenter instead, passing null as its third argument and tying
     * NewMenuPresenter to MenuModule. Two different classes share the simple name MenuDataModule.
     * The vmtx.menudata one is imported, so the app.menu2 one must be written fully qualified, and
     * swapping them would pair each receiver with the other module. Being private and final, the
     * map is reachable only through getModuleConfig.
     */
    private final ModuleItemMap moduleConfig = new ModuleItemMap.Builder()
            .addModuleWithPresenter(MenuModule.class, MenuReceiver.class, null, NewMenuPresenter.class)
            .addModule(PlaylistModule.class, PlaylistReceiver.class)
            .addModule(MenuDataModule.class, MenuDataReceiver.class)
            .addModule(LanguageModule.class, LanguageReceiver.class)
            .addModule(DefinitionModule.class, DefinitionReceiver.class)
            .addModule(LoopPlayModule.class, PlayLoopReceiver.class)
            .addModule(PlaySpeedModule.class, PlaySpeedReceiver.class)
            .addModule(MoreMenuModule.class, MoreMenuReceiver.class)
            .addModule(FollowModule.class, FollowReceiver.class)
            .addModule(DeviationReportModule.class, DeviationReportReceiver.class)
            .addModule(ProportionModule.class, ProportionReceiver.class)
            .addModule(FeatureModule.class, FeatureReceiver.class)
            .addModule(app.menu2.MenuDataModule.class, OtherReceiver.class)
            .addModule(FeedbackModule.class, FeedbackReceiver.class)
            .addModule(FunctionListModule.class, FunctionListReceiver.class)
            .addModule(PosterListModule.class, PosterListReceiver.class)
            .addModule(ProgressModule.class, ProgressReceiver.class)
            .addModule(PlayerWindowModule.class, PlayerWindowReceiver.class)
            .addModule(MultiTabPlaylistModule.class, MultiTabPlaylistReceiver.class)
            .build();

    /**
     * Presenter classes for the player's on-screen parts, held in a raw Class array. The field is
     * package-private and not final, so code in app.player.config can replace it, and getUiModules
     * returns whatever it holds at that moment. NewMenuPresenter is listed here, in the registry
     * above and in preloadUiModules, so removing it from one place leaves it in the other two.
     */
    Class[] uiModules = new Class[]{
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
            NewMenuPresenter.class,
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
     * Business module classes with no presenter, returned by getNonUiModules. Like the other
     * arrays, it keeps the order written here and is shared with every caller rather than copied.
     */
    Class[] nonUiModules = new Class[]{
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
            VMTXBridgeModule.class,
            IncentiveAdModule.class,
            AlriTroModule.class
    };

    /**
     * Presenters set aside for preloading. Each of its twelve entries also appears in uiModules,
     * so at present it is a strict subset of that list.
     */
    Class[] preloadUiModules = new Class[]{
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            AdPlayerPresenter.class,
            StatusRollPresenter.class,
            ErrorViewPresenter.class,
            PreAuthViewPresenter.class,
            PreviewViewPresenter.class,
            LoadingViewPresenter.class,
            NewMenuPresenter.class,
            PayPanelPresenter.class,
            TipsViewPresenter.class,
            SvipHighLevelTipsPresenter.class
    };

    /**
     * View classes from the vmtx menu, playlist, progress and function-menu packages, plus
     * MenuTabListView, returned as they are by getVMTXPreloadViewList. Unlike
     * ProjectionPlayerModules, this class keeps its own list instead of asking ModuleConfigs for
     * one.
     */
    Class[] vmtxPreloadViewList = new Class[]{
            MenuView2.class,
            NumberPlaylistMenuView.class,
            EpisodePlaylistMenuView.class,
            ProgressBarView.class,
            FunctionMenuView.class,
            MenuTabListView.class
    };


    /**
     * Returns the vmtxPreloadViewList field, which is the same array object on every call for the
     * life of this instance unless the package-private field is reassigned.
     */
    @Override
    public Class[] getVMTXPreloadViewList() {
        return vmtxPreloadViewList;
    }

    /**
     * Hands out the registry built in the field initializer. Because moduleConfig is final, every
     * call returns the same ModuleItemMap object.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        return moduleConfig;
    }

    /**
     * Returns nonUiModules by reference, so the result reflects any reassignment of that
     * package-private field made before the call.
     */
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * Returns uiModules by reference. Every presenter listed in preloadUiModules is found in this
     * array as well.
     */
    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    /**
     * The declared return type is Class<? extends AbstractModulePresenter>[], but the field behind
     * it is a raw Class array, so the compiler does not check its entries. Any class added to
     * preloadUiModules should therefore extend AbstractModulePresenter to match what callers are
     * told they receive.
     */
    @Override
    public Class<? extends AbstractModulePresenter>[] getPreloadUiModules() {
        return preloadUiModules;
    }
}
