/*
 * Configures a player window for short videos with 22 presenters and 17 non-UI modules, using
 * ShortVideoPreloadModule where FullModuleSet uses DetailPreloadModule. Its presenters include
 * text progress, buffer, full-screen switch, first menu, short-video guide and sound-off views
 * that no other set here lists. The two list getters return the stored arrays directly, and the
 * module map and preload lists are obtained from ModuleConfigs by passing this instance.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.ExternalControl;
import com.tencent.qqlivetv.windowplayer.module.business.HighCapabilityTipsControl;
import com.tencent.qqlivetv.windowplayer.module.business.AlriTroModule;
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
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NoErrorPlayExperienceGuidePresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SVipTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SeamlessSwitchPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoGuideViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SoundOffPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.StatusRollPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TextProgressPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoEastEggPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoMetadataPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import vmtx.registry.ModuleItemMap;

public class ShortVideoModuleSet implements WindowModuleConfig {

    /**
     * Leaves out the PayPanel, PreAuthView, PreviewView, PauseView and HalfScreen presenters that
     * FullModuleSet lists. It keeps the shared core of video view, water mask, ad player, loading,
     * tips, error, status roll and menu views.
     */
    Class[] uiModules = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            AdPlayerPresenter.class,
            TextProgressPresenter.class,
            BufferPresenter.class,
            LoadingViewPresenter.class,
            FullScreenSwitchViewPresenter.class,
            FirstMenuViewPresenter.class,
            TipsViewPresenter.class,
            ErrorViewPresenter.class,
            StatusRollPresenter.class,
            MenuViewPresenter.class,
            VideoEastEggPresenter.class,
            PlaySpeedTipsPresenter.class,
            SeamlessSwitchPresenter.class,
            ShortVideoGuideViewPresenter.class,
            NetFlowTipsPresenter.class,
            SoundOffPresenter.class,
            NoErrorPlayExperienceGuidePresenter.class,
            HistoryTipsPresenter.class,
            SVipTipsPresenter.class,
            VideoMetadataPresenter.class,
    };

    /**
     * Against FullModuleSet, this list has no PlayHistory, LiveControl, FastVideoControl or
     * AdPreloadControl, and swaps DetailPreloadModule for ShortVideoPreloadModule. ExternalControl
     * and PlayDefinition also appear in the opposite order.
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
            IncentiveAdModule.class,
            AlriTroModule.class,
    };


    @Override
    public Class[] getNonUiModules() {
        // Returns the same array on each call, not a copy; a caller that changes it changes this
        // instance.
        return nonUiModules;
    }

    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    @Override
    public ModuleItemMap getModuleConfig() {
        // Hands this instance to ModuleConfigs.moduleConfigOf, as every set in this package does.
        return ModuleConfigs.moduleConfigOf(this);
    }

    @Override
    public Class[] getPreloadUiModules() {
        // There is no preload field here, so this delegates to ModuleConfigs.nonUiModulesOf with
        // this instance. Basic, FloatAd, Immerse and Minimal make the same call.
        return ModuleConfigs.nonUiModulesOf(this);
    }

    @Override
    public Class[] getVMTXPreloadViewList() {
        // Delegates to ModuleConfigs.preloadUiModulesOf with this instance.
        return ModuleConfigs.preloadUiModulesOf(this);
    }
}
