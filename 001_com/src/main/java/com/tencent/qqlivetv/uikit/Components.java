package com.tencent.qqlivetv.uikit;

/**
 * The default behaviour of a {@link BaseViewModel.BindListener}, as {@link ComponentEvents} gives
 * it, under the name some listeners call it by.
 */
public final class Components {
    private Components() {
    }

    public static boolean enableEnterEvent(BaseViewModel.BindListener listener) {
        return ComponentEvents.enableEnterEvent(listener);
    }

    public static void onPreData(BaseViewModel.BindListener listener, BaseViewModel viewModel) {
        ComponentEvents.onPreData(listener, viewModel);
    }
}
