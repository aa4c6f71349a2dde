/*
 * Picks a distance in px for tip toasts from the player state. The result is the shorter value
 * unless a full-size player fragment shows one of four menu presenters. TipsToastManager uses it
 * as the bottom margin for its duration-based and timed toasts.
 */
package com.tencent.qqlivetv.widget.toast;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ShortVideoImmerseMenuPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;

public class ToastWidthUtils {
    public final static int SHORT_WIDTH = AutoDesignUtils.designpx2px(240.0F);
    public final static int LONG_WIDTH = AutoDesignUtils.designpx2px(412.0F);

    private static final Class<AbstractModulePresenter>[] presenterClasses = new Class[]{
            ImmerseMenuPresenter.class, ShortVideoImmerseMenuPresenter.class,
            MenuViewPresenter.class, NewMenuPresenter.class
    };

    public static int getToastWidth() {
        AbstractPlayerFragment fragment = MediaPlayerLifecycleManager.getInstance()
                .getCurrentPlayerFragment();
        // No current player, or a small-window player, gives SHORT_WIDTH without checking menus.
        if (fragment == null || fragment.isSmallWindow()) {
            return SHORT_WIDTH;
        }
        // The first presenter found showing returns LONG_WIDTH; since every match gives the same
        // result, the order only decides when the loop stops.
        for (Class<AbstractModulePresenter> clz : presenterClasses) {
            if (fragment.isModuleShowing(clz)) {
                return LONG_WIDTH;
            }
        }
        return SHORT_WIDTH;
    }
}
