/*
 * Supplies the window player with a second module layout. It carries the same module-and-receiver
 * registry as BasePlayerModules and its own lists of UI presenter classes and business modules.
 * The preload UI presenters and the preload view list are not held here; they are obtained from
 * ModuleConfigs by passing this instance. Field initializers create the registry and both arrays
 * when the object is constructed, and the getters return them directly, so no call order is
 * needed. Compared with the base set, the lists add ProjectionControl and several cast-named
 * classes and leave out three presenters.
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
import com.tencent.qqlivetv.windowplayer.module.business.VMTXBridgeModule;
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
import menu.data.MenuDataReceiver;
import app.language.LanguageModule;
import app.language.LanguageReceiver;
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
 * Implements WindowModuleConfig on its own instead of extending BasePlayerModules. A change to the
 * shared registry, or to entries the two classes have in common, therefore has to be made in both
 * classes.
 */
public class ProjectionPlayerModules implements WindowModuleConfig {
    /**
     * Holds the same module-to-receiver pairs, in the same order, as BasePlayerModules, including
     * addModuleWithPresenter for MenuModule with a null third argument and NewMenuPresenter.
     * app.menu2.MenuDataModule stays fully qualified because the vmtx.menudata class with the same
     * simple name is imported. Each instance builds its own map, and since the field is private
     * and final, the map is reached only through getModuleConfig.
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
     * Differs from the base presenter list in three ways. It adds AudioBackgroundPresenter,
     * DiversionPresenter and CastDefPreAuthViewPresenter, and it leaves out MonkeyRunnerPresenter,
     * SimpleLoadingViewPresenter and SmallWindowCopyRightPresenter. Several shared entries also
     * sit in a different order: StatusRollPresenter after ErrorViewPresenter, LoadingViewPresenter
     * before PreAuthViewPresenter, TipsViewPresenter before NewMenuPresenter, and
     * SeamlessSwitchPresenter after PayPanelPresenter. The field is package-private and not final.
     */
    Class[] uiModules = new Class[]{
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
            NewMenuPresenter.class,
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
            VideoMetadataPresenter.class,
    };

    /**
     * Contains every base non-UI entry in the base order, plus three more. ProjectionControl is
     * placed after ExternalControl, and PrivateCastPayPresenter and CastHistoryPresenter are
     * placed after SShotControl. Those last two are imported from the ui.presenter package yet
     * listed here, so they reach the player through getNonUiModules and not through getUiModules.
     */
    Class[] nonUiModules = new Class[]{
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
            VMTXBridgeModule.class,
            IncentiveAdModule.class,
            AlriTroModule.class
    };


    // Falls back to the interface's default preload view list
    @Override
    public Class[] getVMTXPreloadViewList() {
        // This class holds no view list of its own, unlike BasePlayerModules. The result therefore
        // comes entirely from ModuleConfigs.vmtxPreloadViewListOf, which is passed this instance.
        return ModuleConfigs.vmtxPreloadViewListOf(this);
    }

    /**
     * Returns the map built in the field initializer. As the field is final, every call yields the
     * same object.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        return moduleConfig;
    }

    /**
     * Returns the array itself, not a copy. Writes a caller makes into it are visible to later
     * callers on this instance, and the two cast-named presenter classes in it are delivered as
     * business modules.
     */
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * Returns uiModules by reference, with the same sharing as getNonUiModules. The three
     * presenters this list lacks compared with the base set are simply not offered for this
     * layout.
     */
    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    // Falls back to the interface's default preload UI modules
    @Override
    public Class[] getPreloadUiModules() {
        // Declared with a raw Class[] return type, whereas BasePlayerModules declares Class<?
        // extends AbstractModulePresenter>[]. Since no preload presenter array is held here, the
        // result is whatever ModuleConfigs.preloadUiModulesOf returns for this instance.
        return ModuleConfigs.preloadUiModulesOf(this);
    }

}
