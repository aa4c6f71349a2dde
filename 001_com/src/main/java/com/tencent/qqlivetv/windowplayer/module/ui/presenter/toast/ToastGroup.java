/*
 * Defines two named groups of player toasts, each holding a fixed array of PlayerToast values.
 * ON_CONTINUE_OPEN_PLAYER and ON_NEW_OPEN_PLAYER list the same fourteen toasts in the same order.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast;

public enum ToastGroup {
    ON_CONTINUE_OPEN_PLAYER(
        PlayerToast._4K_CHANNEDL,
        PlayerToast.HDR10,
        PlayerToast.VVIP_NEW_PAY_PLAY,
        PlayerToast.VVIP_NORMAL_PAY_PLAY,
        PlayerToast.VIP_IN_ADVANCE,
        PlayerToast.SWITCH_4K_DEFINITION,
        PlayerToast.SWITCH_1080P_DEFINITION,
        PlayerToast.SKIP_AD,
        PlayerToast.SUBSIDIARY_VIP_CONTENT,
        PlayerToast.SUBSIDIARY_SKIP_AD,
        PlayerToast.DEF_PAY_SUGGESTION,
        PlayerToast.DESIGNATE_TOAST,
        PlayerToast.SUHD,
        PlayerToast.MAXPLUS
    ),

    ON_NEW_OPEN_PLAYER(
        PlayerToast._4K_CHANNEDL,
        PlayerToast.HDR10,
        PlayerToast.VVIP_NEW_PAY_PLAY,
        PlayerToast.VVIP_NORMAL_PAY_PLAY,
        PlayerToast.VIP_IN_ADVANCE,
        PlayerToast.SWITCH_4K_DEFINITION,
        PlayerToast.SWITCH_1080P_DEFINITION,
        PlayerToast.SKIP_AD,
        PlayerToast.SUBSIDIARY_VIP_CONTENT,
        PlayerToast.SUBSIDIARY_SKIP_AD,
        PlayerToast.DEF_PAY_SUGGESTION,
        PlayerToast.DESIGNATE_TOAST,
        PlayerToast.SUHD,
        PlayerToast.MAXPLUS
    );

    /**
     * Holds the toasts in the order they were passed to the constructor. The field reference is
     * final, but the array's elements can still be written.
     */
    public final PlayerToast[] toasts;

    ToastGroup(PlayerToast... toasts) {
        this.toasts = toasts;
    }
}
