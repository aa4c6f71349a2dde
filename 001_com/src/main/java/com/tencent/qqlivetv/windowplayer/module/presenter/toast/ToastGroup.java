/*
 * Groups PlayerToast constants into a fixed array per player-open situation; both groups hold the
 * same thirteen toasts in the same order, ending with DESIGNATE_TOAST.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter.toast;

public enum ToastGroup {

    ON_CONTINUE_OPEN_PLAYER(
            PlayerToast._4K_CHANNEDL,
            PlayerToast.HDR10,
            PlayerToast.IMAX,
            PlayerToast.VIP_IN_ADVANCE,
            PlayerToast.SWITCH_DOLBY_DEFINITION,
            PlayerToast.DOLBY_AUDIO,
            PlayerToast.SWITCH_4K_DEFINITION,
            PlayerToast.SWITCH_1080P_DEFINITION,
            PlayerToast.SKIP_AD,
            PlayerToast.SUBSIDIARY_VIP_CONTENT,
            PlayerToast.SUBSIDIARY_SKIP_AD,
            PlayerToast.DEF_PAY_SUGGESTION,
            PlayerToast.DESIGNATE_TOAST),

    ON_NEW_OPEN_PLAYER(
            PlayerToast._4K_CHANNEDL,
            PlayerToast.HDR10,
            PlayerToast.IMAX,
            PlayerToast.VIP_IN_ADVANCE,
            PlayerToast.SWITCH_DOLBY_DEFINITION,
            PlayerToast.DOLBY_AUDIO,
            PlayerToast.SWITCH_4K_DEFINITION,
            PlayerToast.SWITCH_1080P_DEFINITION,
            PlayerToast.SKIP_AD,
            PlayerToast.SUBSIDIARY_VIP_CONTENT,
            PlayerToast.SUBSIDIARY_SKIP_AD,
            PlayerToast.DEF_PAY_SUGGESTION,
            PlayerToast.DESIGNATE_TOAST);

    /**
     * This is the varargs array passed to the constructor; the reference is final, but any caller
     * can still reassign its elements.
     */
    public final PlayerToast[] toasts;

    ToastGroup(PlayerToast... toasts) {
        this.toasts = toasts;
    }
}
