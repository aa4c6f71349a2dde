package com.tencent.qqlivetv.uikit;

public final class ComponentEvents<T> {

    /**
     * Always returns false. applyTo below leaves the component unchanged.
     */
    public static boolean isSupported(BaseViewModel.BindListener listener) {
        return false;
    }

    public static void applyTo(BaseViewModel.BindListener listener, BaseViewModel component) {
    }

}
