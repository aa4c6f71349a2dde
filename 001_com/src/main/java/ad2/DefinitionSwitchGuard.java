/*
 * Decides which 4K (uhd) tip, if any, to show for a chosen definition, using the HEVC capability
 * state from HevcParamLogic, a config flag and a device value. Each tip goes through
 * DefinitionTips.showTip under the key "uhd" with its own type: 1 for supported, -1 for not real
 * 4K and 0 for unsupported. Each type therefore has its own shown-count limit.
 */
package ad2;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import player.params2.HevcParamLogic;

public class DefinitionSwitchGuard {
    public static void showUhdTipIfNeeded(String definition) {
        // Only the "uhd" definition, matched ignoring case, gets the tip, and only on a device
        // decided as HEVC capable with the def4K_tips_cfg flag at 0; every other case returns
        // silently.
        if (!"uhd".equalsIgnoreCase(definition) || !HevcParamLogic.isHevcCapable() || HevcParamLogic.isHevcUndecided() || ConfigManager.getInstance().getConfigWithFlag("def4K_tips_cfg", "surpport_flg", 0) != 0) {
            return;
        }
        if (TvBaseHelper.getContext() != null) {
            DefinitionTips.showTip("uhd", 1, TvBaseHelper.getContext().getResources().getString(R.string.uhd_tip_supported));
        }
    }

    public static boolean showRealUhdTip(String definition, boolean z) {
        boolean supportsReal4k = false;
        // The device value defaults to false, so a missing entry counts as not real 4K.
        Object valueForKey = AppToolsProxy.getInstance().getValueForKey("is_support_real_4k", Boolean.class, Boolean.FALSE);
        if (valueForKey != null) {
            supportsReal4k = ((Boolean) valueForKey).booleanValue();
        }
        if (!"uhd".equalsIgnoreCase(definition) || !HevcParamLogic.isHevcUndecided() || supportsReal4k) {
            return false;
        }
        IPlayerType currentPlayerType = MediaPlayerManager.getLifecycleManager().getCurrentPlayerType();
        // Picks the immerse wording only when a current player type exists and reports immerse.
        // True is returned even when DefinitionTips suppresses the tip because of its count limit.
        DefinitionTips.showTip("uhd", -1, (currentPlayerType == null || !currentPlayerType.isImmerse()) ? ApplicationConfig.getAppContext().getResources().getString(R.string.uhd_tip_not_real_4k) : ApplicationConfig.getAppContext().getResources().getString(R.string.uhd_tip_not_real_4k_immerse));
        return true;
    }

    public static boolean showUhdDowngradeTip(String definition) {
        if (!"uhd".equalsIgnoreCase(definition) || HevcParamLogic.isHevcCapable()) {
            return false;
        }
        // A null context returns false, even though the definition qualified for the tip.
        if (TvBaseHelper.getContext() == null) {
            return false;
        }
        DefinitionTips.showTip("uhd", 0, TvBaseHelper.getContext().getResources().getString(R.string.uhd_tip_unsupported));
        return true;
    }
}
