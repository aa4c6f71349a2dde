/*
 * Gives the window player its full module set by answering each WindowModuleConfig query from a
 * field that is filled when the object is created. The module map comes from one builder chain run
 * in the field initializer, and the four class arrays are literal initializers, so construction
 * does all the work and the getters do none. No getter copies, sorts or filters its field, so
 * callers receive the stored objects themselves. BasicPlayerModules3 instead asks ModuleConfigs
 * for three of its five answers, while this class stores all five.
 */
package app.player.config;

import app.functionlist.FunctionListModule;
import app.functionlist.FunctionListReceiver;
import app.functionlist.FunctionListView;
import app.language.LanguageModule;
import app.language.LanguageReceiver;
import app.menu2.OtherReceiver;
import app.deviation.DeviationReportModule;
import app.deviation.DeviationReportReceiver;
import app.util4.MenuTabListView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.DetailPreloadModule;
import com.tencent.qqlivetv.windowplayer.module.business.ExternalControl;
import com.tencent.qqlivetv.windowplayer.module.business.FastVideoControl;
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
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenInfoPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HalfScreenPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HistoryTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MonkeyRunnerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NextVideoTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NoCopyrightPresenter;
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
import com.tencent.qqlivetv.windowplayer.module.vmtx.detailcoverfull.DetailCoverFullPageModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.detailcoverfull.DetailCoverFullReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay.LoopPlayModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.loopplay.PlayLoopReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.MenuView2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.func.FunctionMenuView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menudata.MenuDataModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.MultiTabPlaylistModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.MultiTabPlaylistReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.EpisodePlaylistMenuView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.NumberPlaylistMenuView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.PlaylistModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.playlist.PlaylistReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.posterlist.PosterListView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressBarView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressReceiver;
import feature.FeatureModule;
import feature.FeatureReceiver;
import feature.feedback.FeedbackModule;
import feature.feedback.FeedbackReceiver;
import follow.FollowModule;
import follow.FollowReceiver;
import menu.data.MenuDataReceiver;
import more.menu.MoreMenuModule;
import more.menu.MoreMenuReceiver;
import playspeed.PlaySpeedModule;
import playspeed.PlaySpeedReceiver;
import posterlist.PosterListModule;
import posterlist.PosterListReceiver;
import player.definition.DefinitionModule;
import player.definition.DefinitionReceiver;
import vmtx.proportion.ProportionModule;
import vmtx.proportion.ProportionReceiver;
import vmtx.registry.ModuleItemMap;

/**
 * Full-screen module set: a module map built once, VMTX views to preload, UI presenters, non-UI
 * business modules, and presenters to preload. The AlriTro config repeats these lists with two
 * extra non-UI modules, so a change made here may also be needed there.
 */
public class FullPlayerModules2 implements WindowModuleConfig {
    /**
     * Nineteen pairs in chain order; the menu pair comes first and is the only one carrying a
     * presenter, with null passed as its third argument. Two classes named MenuDataModule are
     * registered: the imported vmtx.menudata one with MenuDataReceiver, and
     * app.menu2.MenuDataModule, spelled out in full because the import already holds that simple
     * name, with OtherReceiver. The map is final and built once per instance. AlriTroPlayerModules
     * builds an identical chain, so a pair added here and not there makes the two maps differ.
     */
    private final ModuleItemMap moduleConfig = new ModuleItemMap.Builder().addModuleWithPresenter(
            MenuModule.class, MenuReceiver.class,
            null,
            NewMenuPresenter.class
    ).addModule(
            PlaylistModule.class, PlaylistReceiver.class
    ).addModule(
            MenuDataModule.class, MenuDataReceiver.class
    ).addModule(
            LanguageModule.class, LanguageReceiver.class
    ).addModule(
            DefinitionModule.class, DefinitionReceiver.class
    ).addModule(
            LoopPlayModule.class, PlayLoopReceiver.class
    ).addModule(
            PlaySpeedModule.class, PlaySpeedReceiver.class
    ).addModule(
            MoreMenuModule.class, MoreMenuReceiver.class
    ).addModule(
            FollowModule.class, FollowReceiver.class
    ).addModule(
            DeviationReportModule.class, DeviationReportReceiver.class
    ).addModule(
            ProportionModule.class, ProportionReceiver.class
    ).addModule(
            FeatureModule.class, FeatureReceiver.class
    ).addModule(
            app.menu2.MenuDataModule.class, OtherReceiver.class
    ).addModule(
            FeedbackModule.class, FeedbackReceiver.class
    ).addModule(
            FunctionListModule.class, FunctionListReceiver.class
    ).addModule(
            PosterListModule.class, PosterListReceiver.class
    ).addModule(
            ProgressModule.class, ProgressReceiver.class
    ).addModule(
            DetailCoverFullPageModule.class, DetailCoverFullReceiver.class
    ).addModule(
            MultiTabPlaylistModule.class, MultiTabPlaylistReceiver.class
    ).build();

    /**
     * Eight VMTX view classes, the same in content and order as in the AlriTro config; the
     * trailing comma adds nothing. As a package-private, non-final field that its getter returns
     * as is, it can be changed by any code in the same package, and every later caller sees the
     * change.
     */
    Class[] vmtxPreloadViews = {
            MenuView2.class,
            FunctionListView.class,
            NumberPlaylistMenuView.class,
            EpisodePlaylistMenuView.class,
            ProgressBarView.class,
            FunctionMenuView.class,
            MenuTabListView.class,
            PosterListView.class,
    };

    /**
     * Thirty-four presenters; preloadUiPresenters is drawn from them in the same relative order.
     * For example, LoadingViewPresenter is fifteenth here and eighth there, and presenters that
     * sit before it here but are not preloaded, such as TimeTipsPresenter and HalfScreenPresenter,
     * are simply skipped in the preload list. NewMenuPresenter is listed here as well as being
     * tied to MenuModule in the module map.
     */
    Class[] uiPresenters = {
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
            SVipTipsPresenter.class,
            SmallWindowCopyRightPresenter.class,
            FullScreenInfoPresenter.class,
            HistoryTipsPresenter.class,
            NoCopyrightPresenter.class,
            VideoMetadataPresenter.class
    };

    /**
     * Nineteen business modules. The trailing comma adds no entry. FullScreenQuitToast and
     * AlriTroModule are absent here but present in the AlriTro config.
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
            IncentiveAdModule.class,
    };

    /**
     * Twelve presenters to preload, with a trailing comma that adds no entry; the AlriTro copy
     * lacks the comma but holds the same twelve. Entries should come from uiPresenters. The raw
     * Class[] is handed out as Class<? extends AbstractModulePresenter>[] by an unchecked
     * conversion, so Java does not check that each entry is a presenter class.
     */
    Class[] preloadUiPresenters = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            AdPlayerPresenter.class,
            StatusRollPresenter.class,
            ErrorViewPresenter.class,
            PreAuthViewPresenter.class,
            PreviewViewPresenter.class,
            LoadingViewPresenter.class,
            PayPanelPresenter.class,
            TipsViewPresenter.class,
            SvipHighLevelTipsPresenter.class,
            NoCopyrightPresenter.class,
    };

    /**
     * Returns the same map object on every call for a given instance, since it is built once in
     * the field initializer.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        return moduleConfig;
    }

    /**
     * Returns the nineteen business modules; this is the one getter whose answer differs from the
     * AlriTro config.
     */
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * Declared to return presenter classes, but the raw field reaches the caller without any
     * element check.
     */
    @Override
    public Class<? extends AbstractModulePresenter>[] getPreloadUiModules() {
        return preloadUiPresenters;
    }

    /**
     * Returns the full presenter list, of which getPreloadUiModules returns a twelve-entry subset.
     */
    @Override
    public Class[] getUiModules() {
        return uiPresenters;
    }

    /**
     * Returns the eight view classes, the same array object on every call.
     */
    @Override
    public Class[] getVMTXPreloadViewList() {
        return vmtxPreloadViews;
    }
}
