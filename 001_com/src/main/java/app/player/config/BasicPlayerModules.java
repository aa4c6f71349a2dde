/*
 * Declares which modules a basic window player is built from: ten view presenters and fourteen
 * business modules without a view, each held as a Class reference and not as an instance. The two
 * plain getters return these arrays directly. The module map, the preload presenter list and the
 * VMTX preload view list are each produced by ModuleConfigs from this same object. Unlike the
 * episode and immersive sets, this one lists no menu, pause or preview presenter.
 */
package app.player.config;

import com.tencent.qqlivetv.windowplayer.base.ModuleConfigs;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleConfig;
import com.tencent.qqlivetv.windowplayer.module.business.IncentiveAdModule;
import com.tencent.qqlivetv.windowplayer.module.business.MediaControl;
import com.tencent.qqlivetv.windowplayer.module.business.SShotControl;
import com.tencent.qqlivetv.windowplayer.module.business.HighCapabilityTipsControl;
import com.tencent.qqlivetv.windowplayer.module.business.defauth.DefAuthControl;
import com.tencent.qqlivetv.windowplayer.module.business.MiscModule;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.business.BrileFenReportCH;
import com.tencent.qqlivetv.windowplayer.module.business.PreAuthManager;
import com.tencent.qqlivetv.windowplayer.module.business.VideoCompletion;
import com.tencent.qqlivetv.windowplayer.module.business.VideoPay;
import com.tencent.qqlivetv.windowplayer.module.business.VoiceControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AccountStrikeViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.NetFlowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PlaySpeedTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SoundOffPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.WaterMaskPresenter;
import vmtx.registry.ModuleItemMap;

public class BasicPlayerModules implements WindowModuleConfig {
    /**
     * Ten presenters, kept as raw Class literals in written order; every call to getUiModules on
     * this instance returns this same array.
     */
    Class[]uiModules = {
            VideoViewPresenter.class,
            WaterMaskPresenter.class,
            AdPlayerPresenter.class,
            LoadingViewPresenter.class,
            TipsViewPresenter.class,
            ErrorViewPresenter.class,
            AccountStrikeViewPresenter.class,
            PlaySpeedTipsPresenter.class,
            NetFlowTipsPresenter.class,
            SoundOffPresenter.class,
    };

    /**
     * Business modules without a view. This player adds PreAuthManager, the definition-auth,
     * capability-tips and screenshot controls and IncentiveAdModule, but has no ExternalControl.
     */
    Class[] nonUiModules = {
            VideoCompletion.class,
            MiscModule.class,
            PlayDefinition.class,
            VideoPay.class,
            PlaySpeeding.class,
            BrileFenReportCH.class,
            VoiceControl.class,
            PlayAuth.class,
            MediaControl.class,
            PreAuthManager.class,
            DefAuthControl.class,
            HighCapabilityTipsControl.class,
            SShotControl.class,
            IncentiveAdModule.class
    };

    /**
     * Returns the field itself, not a copy, so a caller that writes into the array changes this
     * instance's module list.
     */
    @Override
    public Class[] getNonUiModules() {
        return nonUiModules;
    }

    /**
     * Same rule as getNonUiModules: the returned array is the live field.
     */
    @Override
    public Class[] getUiModules() {
        return uiModules;
    }

    /**
     * The map is not stored here; it is built by passing this config to ModuleConfigs on each
     * call.
     */
    @Override
    public ModuleItemMap getModuleConfig() {
        return ModuleConfigs.moduleConfigOf(this);
    }

    /**
     * Derived by ModuleConfigs from this object, so no preload list is kept in the class.
     */
    @Override
    public Class[] getPreloadUiModules() {
        return ModuleConfigs.preloadUiModulesOf(this);
    }

    /**
     * Also derived from this object by ModuleConfigs, like the two getters above.
     */
    @Override
    public Class[] getVMTXPreloadViewList() {
        return ModuleConfigs.vmtxPreloadViewListOf(this);
    }
}
